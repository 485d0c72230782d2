/*
 * A property tab that lists application servers in a sorted combo box, lets the user pick one,
 * test its connection and optionally make it the default. doDataExchange drives the flow. On load,
 * populateStore fetches the server list once into a private store, then moveDataToView fills the
 * combo and selects the requested FQID, else the default, else the first entry. On save,
 * moveDataToStore records the chosen FQID, copies the server into the return store if one was set,
 * and updates the default when that flag is on. test and validateData each build a short-lived
 * WsAppServer from the selection and dispose it, while getAppServer keeps one cached until
 * saveSettingsAndCleanUp releases it.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreUtil;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsStatusBarUtilities;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class WsAppServerPanel extends WAPropertyTab
{
  /**
   * The Class object is resolved once through the static appServerPanelClass field and used to
   * build the message bundle shared by all instances, including the inner action.
   */
  private static WAdminResource bundle = new WAdminResource(WsAppServerPanel.appServerPanelClass == null ? (WsAppServerPanel.appServerPanelClass = classForName("com.ralnoro.workspace.visuals.WsAppServerPanel")) : WsAppServerPanel.appServerPanelClass);
  // UI
  private JLabel             m_lblDescription;
  private JSeparator         m_sepDescription;
  private WAComboBox         m_cmbServers;
  private JLabel             m_lblServers;
  private WsAbstractAction m_actTestConnection;
  private JButton            m_btnTestConnection;
  // Data
  private List               m_lServers;
  /**
   * Private store that receives the server list; it is owned by this panel and disposed in
   * saveSettingsAndCleanUp.
   */
  private MdObjectStore      m_store = MdObjectFactory.createObjectStore(null, "WsAppServerPanel");
  /**
   * Optional caller-supplied store; while it is null, saving records only the FQID and m_oServer
   * stays unset.
   */
  private MdObjectStore      m_storeReturn;
  private String             m_sServerFQID;
  /**
   * FQID selected when the view was loaded; test and validateData compare the current choice
   * against it when deciding whether to strip credentials.
   */
  private String             m_sOriginalFQID;
  /**
   * Copy of the selected server created inside m_storeReturn by moveDataToStore.
   */
  private ServerContext      m_oServer;
  private boolean            m_bShowTestButton;
  /**
   * When true, saving makes the selection the default, and testing a server other than the
   * original removes its credentials.
   */
  private boolean            m_bUpdateDefault;
  /**
   * Decides whether change listening resumes after moveDataToView, i.e. whether later selections
   * mark the tab as changed.
   */
  private boolean            m_bWillSetDataChanged;

  /**
   * Cached server handed out by getAppServer; it is rebuilt when the selection's FQID changes.
   */
  private WsAppServer   m_wsAppServer;
  // end of member declarations

  public WsAppServerPanel()
  {
    this(null);
  }

  public WsAppServerPanel(String sTitle)
  {
    // default properties
    this.setUpdateDefault(false);
    this.setWillSetDataChanged(true);

    m_bShowTestButton = true;

    // set contextual help
    this.setHelpTopic("options_sasserver_tab");

    // initialize
    this.initialize(sTitle);
  }

  /**
   * With a null title, the description label and separator are never created, and rows 0 and 1 of
   * the grid stay empty.
   */
  protected void initialize(String sTitle)
  {
    if (sTitle != null)
    {
      m_lblDescription = new JLabel(sTitle);
      m_sepDescription = new JSeparator();
    }

    m_cmbServers = new WAComboBox();
    // The prototype value fixes the combo's preferred width, so sizing does not depend on the
    // server names loaded later.
    m_cmbServers.setPrototypeDisplayValue("THIS IS JUST FOR SIZING m_cmbServers COMPONENT     ");
    m_cmbServers.setSorted(true);
    // Selection changes are reported as data changes, except while moveDataToView has listening
    // switched off.
    this.listenForDataChangesTo(m_cmbServers);
    m_lblServers = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbServers, bundle, "WsAppServerPanel.Label.Server");

    m_actTestConnection = new cTestAction(this);
    m_btnTestConnection = new JButton(m_actTestConnection);
    m_btnTestConnection.setVisible(m_bShowTestButton);

    this.setLayout(new GridBagLayout());

    if (sTitle != null)
    {
      this.add(m_lblDescription, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.add(m_sepDescription, new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
    }
    this.add(m_lblServers,         new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_cmbServers,         new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    this.add(m_btnTestConnection,  new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // Empty filler panel with both weights at 1 absorbs the spare space, keeping the real widgets
    // packed at the top left.
    this.add(new JPanel(),         new GridBagConstraints(0, 3, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
  }

  // About 'ReturnStore':
  //   If a valid MdObjectStore object is set - the selected ServerContext (also selected FQID) will be copied into this store
  //   To access the copy of the ServerContext -> getSelectedServer()
  public void setReturnStore(MdObjectStore store)
  {
    m_storeReturn = store;
  }

  public MdObjectStore getReturnedObjectsStore()
  {
    return m_storeReturn;
  }

  public void setUpdateDefault(boolean b)
  {
    m_bUpdateDefault = b;
  }

  public boolean willUpdateDefault()
  {
    return m_bUpdateDefault;
  }

  public void setWillSetDataChanged(boolean b)
  {
    m_bWillSetDataChanged = b;
  }

  public boolean willSetDataChanged()
  {
    return m_bWillSetDataChanged;
  }

  public void setSelectedServerFQID(String fqid)
  {
    m_sServerFQID = fqid;
  }

  public String getSelectedServerFQID()
  {
    return m_sServerFQID;
  }

  public ServerContext getSelectedServer()
  {
    return m_oServer;
  }

  /**
   * Returns the cached server when its FQID matches the current selection; otherwise it disposes
   * the old one and creates a new one from the selected ServerContext.
   */
  public WsAppServer getAppServer()
  {
    if (m_wsAppServer != null)
    {
      ServerContext sc = (ServerContext)m_cmbServers.getSelectedItem();
      String fqid = null;
      if (sc != null)
          fqid = sc.getFQID();

      if (m_wsAppServer.getServerFQID().compareTo(fqid) != 0)
      {
        m_wsAppServer.dispose();
        m_wsAppServer = WsAppServer.createAppServer((ServerContext)m_cmbServers.getSelectedItem());
      }
    }
    else
      m_wsAppServer = WsAppServer.createAppServer((ServerContext)m_cmbServers.getSelectedItem());

    return m_wsAppServer;
  }

  /**
   * Validates the selected definition, then attempts a connection, reporting the outcome in a
   * message dialog and returning false on any failure. A failure from validateDefinition shows the
   * generic invalid-definition text, while a failure from server.test() shows that exception's own
   * message. The finally block restores the cursor and disposes the temporary server even when an
   * unexpected exception escapes.
   */
  public boolean test()
  {
    boolean b = true;
    ServerContext oServer = (ServerContext)m_cmbServers.getSelectedItem();
    WsAppServer server = WsAppServer.createAppServer(oServer);
    this.getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      try
      {
        server.validateDefinition();

        // remove credentials if override...
        if (m_bUpdateDefault == true && oServer.getFQID().equals(m_sOriginalFQID) == false)
          server.removeCredentials();

        try
        {
          server.test();
          MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.ConnectionOK.txt"), (short)1);
        }
        catch (WsAppServerFailException ex)
        {
          MessageUtil.displayMessage(ex.getMessage(), (short)0);
          b = false;
        }
      }
      catch (WsAppServerFailException ex)
      {
        MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.InvalidServerDefinition.txt"), (short)0);
        b = false;
      }
      catch (MdException ex)
      {
        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        b = false;
      }
    }
    finally
    {
      this.getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
      server.dispose();
    }

    return b;
  }

  /**
   * An empty list and a metadata read error both still return true. An invalid definition asks for
   * confirmation, and the panel is rejected unless the dialog returns 1.
   */
  public boolean validateData()
  {
    // If there are no servers - assume it's OK
    if (m_cmbServers.getItemCount() == 0)
      return true;

    ServerContext oServer = (ServerContext)m_cmbServers.getSelectedItem();
    WsAppServer server = WsAppServer.createAppServer(oServer);
    try
    {
      server.validateDefinition();

      // remove credentials if override...
      if (m_bUpdateDefault == true && oServer.getFQID().equals(m_sOriginalFQID) == false)
        server.removeCredentials();
    }
    catch (MdException ex)
    {
      MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      return true;
    }
    catch (WsAppServerFailException ex)
    {
      if (MessageUtil.displayMessage(bundle.getString("WsAppServerPanel.InvalidServerSelectionConfirmation.txt"), (short)2, (short)0) != 1)
        return false;
    }
    finally
    {
      server.dispose();
    }

    return true;
  }

  /**
   * False loads data into the view; true saves the view's selection.
   */
  public boolean doDataExchange(boolean bSaveData) throws MdException
  {
    if (bSaveData == false)
    {
      this.populateStore();
      this.moveDataToView();
    }
    else
      this.moveDataToStore();

    return true;
  }

  /**
   * The populated flag makes repeated loads reuse m_lServers instead of querying the store again.
   */
  public void populateStore() throws MdException
  {
    if (this.isStorePopulated())
      return;

    m_lServers = WsAppServer.getAppServers(m_store);
    this.setStorePopulated(true);
  }

  /**
   * Listening is switched off first so that clearing and refilling the combo does not flag the tab
   * as changed. Example: if m_sServerFQID is not in the list, findServer returns -1, so the
   * default FQID is tried, and if that is also missing, index 0 is selected. With no servers,
   * nothing is selected and the test action is disabled.
   */
  public void moveDataToView() throws MdException
  {
    int i = -1;

    this.setListeningForChanges(false);

    m_cmbServers.removeAllItems();
    m_cmbServers.addItems(m_lServers);

    if (m_sServerFQID != null)
      i = findServer(m_sServerFQID);

    if (i == -1)
      i = this.findServer(WsAppServer.getDefaultAppServerFQID());

    if (i == -1)
      i = 0;

    if (m_cmbServers.getItemCount() > 0)
    {
      m_cmbServers.setSelectedIndex(i);
      m_actTestConnection.setEnabled(true);

      ServerContext oServer = (ServerContext)m_cmbServers.getSelectedItem();
      m_sOriginalFQID = oServer.getFQID();
    }
    else
      m_actTestConnection.setEnabled(false);

    this.setListeningForChanges(m_bWillSetDataChanged == true);
  }

  /**
   * Does nothing when the combo has no selection.
   */
  public void moveDataToStore() throws MdException
  {
    ServerContext oServer = (ServerContext)m_cmbServers.getSelectedItem();

    if (oServer != null)
    {
      m_sServerFQID = oServer.getFQID();
      if (m_storeReturn != null)
      {
        // A new object is created in the return store from the selected server, and its attributes
        // are then copied over, so callers read it through getSelectedServer.
        m_oServer = (ServerContext)Workspace.getWorkspace().getMdObjectFactory().createComplexMetadataObject(m_storeReturn, oServer);

        MdStoreUtil.copyObjectAttributes(oServer, m_oServer, 2);
      }

      if (m_bUpdateDefault == true)
      {
        WsAppServer.setDefaultAppServerFQID(m_sServerFQID);
        // The status bar is refreshed only when its app-server panel is currently displayed.
        if (WsStatusBarUtilities.isAppserverPanelShown())
          WsStatusBarUtilities.updateAppserverPanel();
      }
    }
  }

  /**
   * Linear scan of the combo items by FQID; returns the first matching index or -1.
   */
  private int findServer(String sServerFQID)
  {
    for (int i = 0; i < m_cmbServers.getItemCount(); i++)
    {
      ServerContext oServer = (ServerContext)m_cmbServers.getItemAt(i);
      if (oServer.getFQID().equals(sServerFQID))
        return i;
    }

    return -1;
  }

  /**
   * Releases the private store and the cached server, nulling the latter so a later getAppServer
   * call creates a fresh one.
   */
  public void saveSettingsAndCleanUp()
  {
    super.saveSettingsAndCleanUp();

    m_store.dispose();
    if (m_wsAppServer != null)
    {
      m_wsAppServer.dispose();
      m_wsAppServer = null;
    }
    MdObjectFactory.dumpDetailHashMap();
  }

  /**
   * Only the combo follows the editable flag; the test button keeps its own enabled state.
   */
  public void setEditable(boolean b)
  {
    super.setEditable(b);
    m_cmbServers.setEnabled(b);
  }

  // INNER CLASS -------------
  private static class cTestAction extends WsAbstractAction
  {
    public cTestAction(WsAppServerPanel oParent)
    {
      super(bundle, "WsAppServerPanel.Action.TestConnection", false, false);
      owner = oParent;
    }

    /**
     * Runs the owning panel's test; the boolean result is not used here.
     */
    public void actionPerformed(ActionEvent e)
    {
      owner.test();
    }

    private final WsAppServerPanel owner;
  }
  // end of INNER CLASS ----------

  static Class appServerPanelClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the static bundle
	 * initializer can call it.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
