// Stand-in for the application server client library: the general server error
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends org.omg.CORBA.UserException {
    public GenericError() { }
    public GenericError(String msg) { super(msg); }
}
