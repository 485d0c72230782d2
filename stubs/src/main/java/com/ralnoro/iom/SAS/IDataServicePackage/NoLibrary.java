// Stand-in for the application server client library: the library does not exist
package com.ralnoro.iom.SAS.IDataServicePackage;

public class NoLibrary extends org.omg.CORBA.UserException {
    public NoLibrary(String msg) { super(msg); }
}
