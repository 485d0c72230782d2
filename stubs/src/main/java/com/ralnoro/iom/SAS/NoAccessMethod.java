// Stand-in for the application server client library: the file access method is not known
package com.ralnoro.iom.SAS;

public class NoAccessMethod extends org.omg.CORBA.UserException {
}
