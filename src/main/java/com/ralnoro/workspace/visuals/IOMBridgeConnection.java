/*
 * Supplies the toolbar and context-menu actions and the connection test for TCP/IP connections
 * whose application protocol is bridge, and shows the results in Swing dialogs. _getActions offers
 * a TestConnectAction for such connections. That action calls testConnection, which sends the
 * connection to testSPConnection when its source component carries a particular class identifier.
 * Otherwise testConnection builds a BridgeServer from the host, port and encryption properties,
 * asks for credentials, opens a workspace and closes it again. setParentComponent must be called
 * before any test, because the logon dialog and the cursor changes use that component. The connect
 * and disconnect actions share m_workspace and m_bIsConnected with their owner, and _setState sets
 * their enabled flags from that flag.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SASIOMCommon.IServerStatus;
import com.ralnoro.iom.SASIOMCommon.IServerStatusHelper;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * IOMBridgeConnection -- This class manages and tests IOM Bridge connections.
 */
public class IOMBridgeConnection implements ServerConnectionInterface {
  /**
   * Set by _connectToWorkspace and cleared by _disconnectFromWorkspace; isConnected looks only at
   * this field, not at m_bIsConnected.
   */
  protected IWorkspace m_workspace;
  /**
   * _setState keeps these two actions in opposite enabled states, so both must be assigned before
   * _setState runs.
   */
  protected ConnectAction m_connectAction;
  protected DisconnectAction m_disconnectAction;
  protected boolean m_bIsConnected = false;            // is the connection open
  /**
   * The logon dialog is built as a child of this component when it is a Dialog or a Frame, and the
   * cursor is changed on it.
   */
  protected Component m_parentComponent;

  /**
   * Resource bundle that supplies the labels, icons, mnemonics, dialog titles and messages used in
   * this class.
   */
  protected static final WAdminResource bundle = new WAdminResource(IOMBridgeConnection.class);

  /**
   * Returns the same kind of list as getToolBarActions, and each call builds new action objects
   * bound to the given connection.
   */
  public List getContextMenuActions(Connection connection) {
    return _getActions(connection);
  }

  public List getToolBarActions(Connection connection) {
    return _getActions(connection);
  }

  protected List _getActions(Connection connection) {
    List actions = new Vector();

    // A non-TCP/IP connection gets an empty list rather than null, so callers can iterate over the
    // result without a null check.
    if ( !(connection instanceof TCPIPConnection) ) {
      return actions;
    }

    // Only a test action is offered for bridge connections
    if (connection.getApplicationProtocol().equalsIgnoreCase("bridge")) {
      actions.add(new TestConnectAction(this, connection));
    }
    
    return actions;
  }

  /**
   * Returns false for a non-TCP/IP connection, after showing a message when reading the source
   * fails, when the logon is cancelled, and when the narrowed workspace is null. Any other
   * exception resets the cursor and is rethrown as ConnectionFailedException.
   */
  public boolean testConnection(Connection connection) throws ConnectionFailedException {
    if ( !(connection instanceof TCPIPConnection) )
      return false;

    // check to see if SP connection
    DeployedComponent dc = null;
    try {
      dc = connection.getSource();
    } catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
      return false; 
    }
    // When the source's class identifier matches, ignoring case, the connection is tested by a
    // status query with no logon instead of the workspace path below.
    if (dc != null && dc.getClassIdentifier().equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) {
      return testSPConnection(connection);
    }
    String host  = null;
    int    port  = -1;
    String policy = null;
    String contents = null;
    String algorithms = null;

    try {
      TCPIPConnection tcpConn = (TCPIPConnection)connection;
      // Host, port and encryption options are read only when the protocol equals "Bridge", ignoring
      // case; otherwise host stays null and port stays -1.
      if ("Bridge".equalsIgnoreCase(tcpConn.getApplicationProtocol())) {
        host = tcpConn.getHostName();
        port = tcpConn.getPort();

        // extract encryption connection options
        AssociationList aList = tcpConn.getProperties();
        // Property default values are gathered into a name-to-value map. The
        // RequiredEncryptionLevel check is case-sensitive: credentials or authentication give
        // required plus authentication, everything or all give required plus all, and any other
        // value leaves both null. For example, everything yields policy required and contents all.
        if (aList != null) {
          Map properties = new HashMap();
          addProperties(aList, properties);
          String rel = (String)properties.get("RequiredEncryptionLevel"); 
          if ("credentials".equals(rel) || "authentication".equals(rel)) {
            policy = "required";
            contents = "authentication";
          } else if ("everything".equals(rel) || "all".equals(rel)) {
            policy = "required";
            contents = "all";
          }
          // The algorithms string is passed through unchanged; when it is absent it stays null and
          // its setter below is skipped.
          algorithms = (String) properties.get("ServerEncryptionAlgorithms");
        }
      }

      ManualConnectionFactoryConfiguration cfc;

      // workspace server class identifier
      BridgeServer bs = new BridgeServer("440196d4-90f0-11d0-9f41-00a024bb830c", host, port);

      // set connection options here
      if (policy != null) {
        // Each encryption option is applied only when it was found, so an unset option is never
        // passed to the BridgeServer.
        bs.setEncryptionPolicy(policy);
      }
      if (contents != null) {
        bs.setEncryptionContent(contents);
      }
      if (algorithms != null) {
        bs.setEncryptionAlgorithms(algorithms);
      }
      cfc = new ManualConnectionFactoryConfiguration(bs);
      
      // The logger is configured first, under the name the manager derives from this
      // configuration, and the factory is obtained after that.
      MetadataWorkspace.configLogger(ConnectionFactoryManager.getConnectionFactoryLoggerName(cfc));
      ConnectionFactoryInterface cf = ConnectionFactoryManager.getConnectionFactory(cfc);

      // The dialog title is the localized log-on text followed by the host name.
      WAStandardDialog dlg = null;
      if ( m_parentComponent instanceof Dialog )
        dlg = new WAStandardDialog((Dialog)m_parentComponent, bundle.getString("IOMBridgeConnection.LogOnTo.txt")+host, true);
      else if ( m_parentComponent instanceof Frame )
        dlg = new WAStandardDialog((Frame)m_parentComponent, bundle.getString("IOMBridgeConnection.LogOnTo.txt")+host, true);

      LogonView view = new LogonView();
      dlg.setMainPanel(view);
      // The return value and the entered user name and password are read right after show returns.
      dlg.show();
      // 2 = dialog cancelled
      if (dlg.getReturnValue() == 2) {
        return false;
      }
      // Opens a connection with the entered credentials and narrows the returned object to the
      // workspace interface before it is checked.
      Object res = cf.getConnection(view.getUserName(), view.getPassword()).getObject();
      IWorkspace ws = IWorkspaceHelper.narrow((org.omg.CORBA.Object)res);
      if (ws == null) {
        return false;
      }

      // disconnect
      MetadataWorkspace.getWorkspace().closeIOMConnection(ws);

    } catch (Exception e) {
      // The default cursor is restored before rethrowing. Only the localized message is kept in
      // the new exception, not the original cause.
      m_parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      throw new ConnectionFailedException( e.getLocalizedMessage() );
    }
    // Reaching this point means a workspace was obtained and closed again, so a successful test
    // leaves no connection open.
    return true;
  }

  public boolean isConnected() {
    if ( m_workspace == null )
      return false;
    else
      return true;
  }

  public void setParentComponent(Component component) {
    m_parentComponent = component;
  }

  /**
   * Enables connect only while disconnected and disconnect only while connected, based on
   * m_bIsConnected.
   */
  protected void _setState() {
    m_connectAction.setEnabled(!m_bIsConnected);
    m_disconnectAction.setEnabled(m_bIsConnected);
  }

  /**
   * Asks for credentials, then opens the workspace through the shared MetadataWorkspace while a
   * wait cursor is shown. Returns null when the logon is cancelled. If makeIOMConnection throws,
   * the exception propagates and the fields keep their earlier values.
   */
  protected IWorkspace _connectToWorkspace(String host, String port) throws Exception {
    WAStandardDialog dlg = null;
    if ( m_parentComponent instanceof Dialog )
      dlg = new WAStandardDialog((Dialog)m_parentComponent, bundle.getString("IOMBridgeConnection.LogOnTo.txt")+host, true);
    else if ( m_parentComponent instanceof Frame )
      dlg = new WAStandardDialog((Frame)m_parentComponent, bundle.getString("IOMBridgeConnection.LogOnTo.txt")+host, true);

    LogonView view = new LogonView();
    dlg.setMainPanel(view);
    dlg.show();
    // 2 = dialog cancelled
    if (dlg.getReturnValue() == 2) {
      return null;
    }

    String username = view.getUserName();
    String password = view.getPassword();

    m_parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    m_workspace = MetadataWorkspace.getWorkspace().makeIOMConnection(host, port, username, password);
    m_bIsConnected = true;
    m_parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return m_workspace;
  }

  /**
   * Does nothing when no workspace is held. If closing throws, the fields are left as they were
   * and the exception reaches the caller.
   */
  protected void _disconnectFromWorkspace() throws Exception {
    if ( m_workspace != null ) {
      MetadataWorkspace.getWorkspace().closeIOMConnection(m_workspace);
      m_workspace = null;
      m_bIsConnected = false;
    }
  }
  
  /**
   * Copies each Property's name and default value into m. A null list adds nothing, and when a
   * name repeats the later entry overwrites the earlier one.
   */
  private static void addProperties(List aList, Map m) {
    int size = (aList != null ? aList.size() : 0);
    for (int i = 0; i < size; i++) {
      Property property = (Property)aList.get(i);
      m.put(property.getPropertyName(), property.getDefaultValue());
    }
  }

  /**
   * Opens a connection with no credentials and narrows it to the server status interface, turning
   * any failure there into ConnectionFailedException. The cast to TCPIPConnection happens before
   * the try block, so only TCP/IP connections should be passed in.
   */
  public boolean testSPConnection(Connection connection) throws ConnectionFailedException {

    IServerStatus ss = null;
    ConnectionInterface cx = null;
    TCPIPConnection tcpConn = (TCPIPConnection)connection;

    try {
      ManualConnectionFactoryConfiguration cfc;

      BridgeServer bs = new BridgeServer("15931e31-667f-11d5-8804-00c04f35ac8c", tcpConn.getHostName(), tcpConn.getPort() );

      cfc = new ManualConnectionFactoryConfiguration(bs);
      MetadataWorkspace.configLogger(ConnectionFactoryManager.getConnectionFactoryLoggerName(cfc));
      ConnectionFactoryInterface cf = ConnectionFactoryManager.getConnectionFactory(cfc);

      cx = cf.getConnection();
      Object o = cx.getObject();
      ss = IServerStatusHelper.narrow( (org.omg.CORBA.Object)o );
    } catch (Exception e) {
      throw new ConnectionFailedException( e.getLocalizedMessage() );
    }
    
    // 2 = server running; the state is read before the connection is closed
    int state = ss.ServerStatusState().value();
    cx.close();
    if (state == 2) {
      return true;
    }
    return false;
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

  /**
   * Action that disconnects from the workspace.
   */

  protected static class DisconnectAction extends AbstractAction {
    protected Connection m_connection;
    private final IOMBridgeConnection owner;

    public DisconnectAction(IOMBridgeConnection owner, Connection connection) {
      this.owner = owner;
      m_connection = connection;

      putValue(Action.NAME, bundle.getString("IOMBridgeConnection.DisconnectAction.Name.txt"));
      putValue(Action.SMALL_ICON, bundle.getImageIcon("IOMBridgeConnection.DisconnectAction.Icon.image"));
      // When a mnemonic string is present, its first character becomes the mnemonic key.
      String mnemonic = bundle.getString("IOMBridgeConnection.DisconnectAction.Mnemonic.txt");
      if ( mnemonic != null )
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
    }

    /**
     * Shows an error for a non-TCP/IP connection. Otherwise it releases the owner's workspace,
     * reports any failure in a dialog, and refreshes both actions' enabled states in either case.
     */
    public void actionPerformed(ActionEvent e) {
      if ( !(m_connection instanceof TCPIPConnection) ) {
        JOptionPane.showMessageDialog(owner.m_parentComponent, bundle.getString("IOMBridgeConnection.UnableToDisconnect.txt"), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
        return;
      }

      TCPIPConnection conn = (TCPIPConnection)m_connection;

      // disconnect
      try {
        owner._disconnectFromWorkspace();
      } catch (Exception ce) {
        JOptionPane.showMessageDialog(owner.m_parentComponent, ce.getMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
      }
      owner._setState();
    }
  }

  /**
   * Action that connects to the workspace.
   */

  protected static class ConnectAction extends AbstractAction {
    protected Connection m_connection;
    private final IOMBridgeConnection owner;

    public ConnectAction(IOMBridgeConnection owner, Connection connection) {
      this.owner = owner;
      m_connection = connection;

      putValue(Action.NAME, bundle.getString("IOMBridgeConnection.ConnectAction.Name.txt"));
      putValue(Action.SMALL_ICON, bundle.getImageIcon("IOMBridgeConnection.ConnectAction.Icon.image"));
      String mnemonic = bundle.getString("IOMBridgeConnection.ConnectAction.Mnemonic.txt");
      if ( mnemonic != null )
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
    }

    /**
     * Delegates to owner.testConnection and ignores its boolean result. Exceptions are shown in an
     * error dialog, and afterwards the enabled states are refreshed and the default cursor is
     * restored.
     */
    public void actionPerformed(ActionEvent e) {
      if ( !(m_connection instanceof TCPIPConnection) ) {
        JOptionPane.showMessageDialog(owner.m_parentComponent, bundle.getString("IOMBridgeConnection.UnableToConnect.txt"), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
        return;
      }

      TCPIPConnection conn = (TCPIPConnection)m_connection;

      // connect to workspace
      try {
        owner.testConnection(conn);
      } catch (Exception ce) {
        owner.m_parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(owner.m_parentComponent, ce.getMessage(), bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
      }
      owner._setState();
      owner.m_parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }
  
  /**
   * Action that tests the connection.
   */
  protected static class TestConnectAction extends AbstractAction {
    protected Connection m_connection;
    private final IOMBridgeConnection owner;

    public TestConnectAction(IOMBridgeConnection owner, Connection connection) {
      this.owner = owner;
      m_connection = connection;

      putValue(Action.NAME, bundle.getString("IOMBridgeConnection.TestConnectAction.Name.txt"));
      putValue(Action.SMALL_ICON, bundle.getImageIcon("IOMBridgeConnection.TestConnectAction.Icon.image"));
      // Unlike the other two actions, this one also sets the tooltip, using the same text as its
      // name.
      putValue(Action.SHORT_DESCRIPTION, bundle.getString("IOMBridgeConnection.TestConnectAction.Name.txt"));
      String mnemonic = bundle.getString("IOMBridgeConnection.TestConnectAction.Mnemonic.txt");
      if ( mnemonic != null )
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
    }

    /**
     * A success message appears only when testConnection returns true. A false result, from a
     * cancelled logon, a non-TCP/IP connection or a metadata error, shows nothing more here. A
     * ConnectionFailedException shows its message as an error.
     */
    public void actionPerformed(ActionEvent e) {
      // connect to workspace
      int code = 0;
      try {
        boolean bConnectionSuccess = owner.testConnection(m_connection);
        if (bConnectionSuccess)
        JOptionPane.showMessageDialog(owner.m_parentComponent, bundle.getString("Common.Connection.TestSuccess.txt"), bundle.getString("Common.Connection.Test.txt"),JOptionPane.INFORMATION_MESSAGE);
      } catch (ConnectionFailedException ce) {
        String msg = ce.getMessage();
        JOptionPane.showMessageDialog(owner.m_parentComponent, msg, bundle.getString("Common.Connection.Test.txt"),JOptionPane.ERROR_MESSAGE);
      }
    }
  }

}
