// Stand-in for the connection services library: names the server a connection factory connects to
package com.ralnoro.services.connection;

public interface ConnectionFactoryConfiguration {
    BridgeServer getServer() throws ConnectionFactoryException;
}
