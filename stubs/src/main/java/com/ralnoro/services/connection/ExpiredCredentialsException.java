// Stand-in for the connection services library: the user's password has expired
package com.ralnoro.services.connection;

public class ExpiredCredentialsException extends LoginException {
    public ExpiredCredentialsException(String msg) { super(msg); }
}
