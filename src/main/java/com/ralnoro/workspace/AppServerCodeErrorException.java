/*
 * Unchecked subtype of AppServerException that marks an application-server failure as a code
 * error.
 */
package com.ralnoro.workspace;

public class AppServerCodeErrorException extends AppServerException
{
  public AppServerCodeErrorException()
  {
        super();
  }

  public AppServerCodeErrorException( java.lang.String str )
  {
      super(str);
  }
}
