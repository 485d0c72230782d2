// Stand-in for the application server client library: the library engine is not known
package com.ralnoro.iom.SAS.IDataServicePackage;

public class InvalidEngine extends org.omg.CORBA.UserException {
    public InvalidEngine(String msg) { super(msg); }
}
