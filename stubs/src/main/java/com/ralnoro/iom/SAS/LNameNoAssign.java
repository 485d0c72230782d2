// Stand-in for the application server client library: the libref or fileref is not assigned
package com.ralnoro.iom.SAS;

public class LNameNoAssign extends org.omg.CORBA.UserException {
    public LNameNoAssign(String msg) { super(msg); }
}
