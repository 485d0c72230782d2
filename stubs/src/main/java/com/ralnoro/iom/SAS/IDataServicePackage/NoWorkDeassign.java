// Stand-in for the application server client library: the WORK library cannot be deassigned
package com.ralnoro.iom.SAS.IDataServicePackage;

public class NoWorkDeassign extends org.omg.CORBA.UserException {
    public NoWorkDeassign(String msg) { super(msg); }
}
