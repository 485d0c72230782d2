// Stand-in for the application server client library: the server's format service
package com.ralnoro.iom.SAS;

public interface IFormatService extends org.omg.CORBA.Object {
}
