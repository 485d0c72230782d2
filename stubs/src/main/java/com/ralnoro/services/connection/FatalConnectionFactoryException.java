// Stand-in for the connection services library: the server could not be reached
package com.ralnoro.services.connection;

public class FatalConnectionFactoryException extends ConnectionFactoryException {
    public FatalConnectionFactoryException(String msg, Throwable cause) { super(msg, cause); }
}
