// Stand-in for the application server client library: the library is in use
package com.ralnoro.iom.SAS.IDataServicePackage;

public class LibraryInUse extends org.omg.CORBA.UserException {
}
