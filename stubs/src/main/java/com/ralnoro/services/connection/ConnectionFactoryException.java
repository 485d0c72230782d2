// Stand-in for the connection services library: a connection could not be made
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
    public ConnectionFactoryException(String msg) { super(msg); }

    public ConnectionFactoryException(String msg, Throwable cause) { super(msg, cause); }

    /** The innermost cause; this exception when it has none. */
    public Throwable getRootException() {
        Throwable t = this;
        while (t.getCause() != null && t.getCause() != t)
            t = t.getCause();
        return t;
    }
}
