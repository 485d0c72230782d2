/*
 * Holds host, port and credentials and opens or closes one workspace through the shared
 * MetadataWorkspace, recording the last failure message instead of throwing. The user name and
 * password must be set through the setters before connect or testConnection, because
 * connectToWorkspace reads them from the fields. Each connect first closes any workspace already
 * held. testConnection opens a workspace, closes it on success and returns a localized result
 * string.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.WAdminResource;

/**
 * IOMConnection -- This class manages an IOM connection.
 */
public class IOMConnection  {
  /**
   * Null whenever no workspace is held; disconnectFromWorkspace uses this to decide whether there
   * is anything to close.
   */
  protected IWorkspace m_workspace;
  protected String m_strHost;
  protected String m_strPort;
  protected String m_strProtocol;
  protected String m_strUserName;
  protected String m_strPassword;
  protected boolean m_bIsConnected = false;
  /**
   * Reset to an empty string at the start of each connect attempt and each close of a held
   * workspace, and replaced by the exception message when that attempt fails.
   */
  protected String m_strErrorMessage;
  
  protected static final WAdminResource bundle = new WAdminResource(IOMConnection.class);

  /**
   * Acquire connection attributes
   */
  public String getHost() { return m_strHost; }
  public void setHost(String strHost) { m_strHost = strHost; }
  public String getPort() { return m_strPort; }
  public void setPort(String strPort) { m_strPort = strPort; }
  public String getUserName() { return m_strUserName; }
  public void setUserName(String strUserName) { m_strUserName = strUserName; }
  public String getPassword() { return m_strPassword; }
  public void setPassword(String strPassword) { m_strPassword = strPassword; }
  
  public boolean isConnected() { return m_bIsConnected; }
  public String getErrorMessage() { return m_strErrorMessage; }
  public IWorkspace getWorkspace() { return m_workspace; }

  public IWorkspace connect() { 
    return connectToWorkspace(getHost(), getPort());
  }
  public void disconnect() { 
    disconnectFromWorkspace();
  }

  // Manager methods 
  protected IWorkspace connectToWorkspace(String host, String port) 
  {
    // Any workspace already held is closed before a new one is opened.
    disconnectFromWorkspace();
    // Remember the host and port used for this connection.
    setHost(host);
    setPort(port);
    m_strErrorMessage = new String();
    try {
      m_workspace = MetadataWorkspace.getWorkspace().makeIOMConnection(host, port, getUserName(), getPassword());
      m_bIsConnected = true;
      Util.printOutputln(bundle.messageString("IOMConnection.ConnectionOpen.fmt", getHost() ) );
    } catch (Exception e) {
      // On failure nothing new is stored, and only the message records the cause.
      m_strErrorMessage = e.getMessage();
    }
    // Callers treat a null result as failure and read getErrorMessage for the reason.
    return m_workspace;
  }

  protected void disconnectFromWorkspace() 
  {
    // With no workspace held, nothing changes, including the error message left by the last
    // attempt.
    if( m_workspace != null ) {
      m_strErrorMessage = new String();
      try {
        MetadataWorkspace.getWorkspace().closeIOMConnection(m_workspace);
        m_workspace = null;
        m_bIsConnected = false;
        Util.printOutputln(bundle.messageString("IOMConnection.ClosedConnection.fmt", getHost() ) );
      } catch (Exception e) {
        m_strErrorMessage = e.getMessage();
      }
    }
  }

  /**
   * Stores host and port as the current values, then closes the workspace opened for the test, so
   * a successful test ends with isConnected false once closing succeeds.
   */
  public String testConnection(String host, String port)
  {
    IWorkspace ws = connectToWorkspace(host, port);
    String strMessage = "";
    
    if (ws != null) {
      strMessage = bundle.getString("IOMConnection.ConnectionSuccessful.txt");
      disconnectFromWorkspace();
    } else {    
      strMessage = bundle.getString("IOMConnection.ConnectionFailed.txt");  
    }
    return strMessage;
  }
  
  /**
   * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError carrying
   * the same message.
   */
  static Class class$(String x0)
  {
    try
    {
      return Class.forName(x0);
    }
    catch ( ClassNotFoundException x1 )
    {
      throw new NoClassDefFoundError( x1.getMessage() );
    }
  }
}
