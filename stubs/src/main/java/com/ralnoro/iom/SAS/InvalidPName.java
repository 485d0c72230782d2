// Stand-in for the application server client library: the physical name (path) is not valid
package com.ralnoro.iom.SAS;

public class InvalidPName extends org.omg.CORBA.UserException {
    public InvalidPName(String msg) { super(msg); }
}
