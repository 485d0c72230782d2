// Stand-in for the connection services library: the server refused the user or password
package com.ralnoro.services.connection;

public class LoginException extends ConnectionFactoryException {
    public LoginException(String msg) { super(msg); }
}
