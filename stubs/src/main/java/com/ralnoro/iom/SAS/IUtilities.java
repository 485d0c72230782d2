// Stand-in for the application server client library: a workspace's utility services
package com.ralnoro.iom.SAS;

public interface IUtilities extends org.omg.CORBA.Object {
    IHostSystem HostSystem();
    IFormatService FormatService();
}
