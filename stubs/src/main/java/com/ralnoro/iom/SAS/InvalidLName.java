// Stand-in for the application server client library: the libref or fileref name is not valid
package com.ralnoro.iom.SAS;

public class InvalidLName extends org.omg.CORBA.UserException {
    public InvalidLName(String msg) { super(msg); }
}
