// Stand-in for the connection services library: opens connections to one server
package com.ralnoro.services.connection;

import java.util.List;

public interface ConnectionFactoryInterface {
    List getDomains();
    ConnectionInterface getConnection() throws ConnectionFactoryException;
    ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException;
    ConnectionInterface getConnection(PasswordCredential credential) throws ConnectionFactoryException;
    ConnectionInterface getConnection(PasswordCredential credential, long timeoutMillis) throws ConnectionFactoryException;
}
