/*
 * Unchecked base exception for application-server errors, created with or without a message.
 */
package com.ralnoro.workspace;

public class AppServerException extends java.lang.RuntimeException
{
    public AppServerException()
    {
        super();
    }

    public AppServerException( java.lang.String str )
    {
        super(str);
    }
}
