// Stand-in for the connection services library: an open connection to a server object
package com.ralnoro.services.connection;

public interface ConnectionInterface {
    org.omg.CORBA.Object getObject();
    void close();
}
