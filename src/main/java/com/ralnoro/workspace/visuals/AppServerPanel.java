package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPasswordField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsStatusBarUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The AppServerPanel class creates a panel that supports browsing for,
 * and testing connection to, a SAS\Connect application server.
 */
public class AppServerPanel extends WAPropertyTab {
	static Class cachedAppServerPanelClass;
	/**
	 * Resource strings are resolved against this class, which is looked up once and kept in the
	 * static field.
	 */
	static WAdminResource bundle = new WAdminResource(cachedAppServerPanelClass == null ? (cachedAppServerPanelClass = classForName("com.ralnoro.workspace.visuals.AppServerPanel")) : cachedAppServerPanelClass);
	protected WAPanel m_dcPanel;
	protected WAComboBox m_dcField;
	protected WATextField m_userField;
	protected WAPasswordField m_passwordField;
	protected JCheckBox m_checkBoxDefaultServer;
	protected boolean m_initializedOnce = false;
	
	/* When true, validateData() and test() bring up an error message box 
	   on failure */ 
	protected boolean m_fDisplayMessages = true;
	protected String m_sLastErrorMessage = null;

	/* Initial values of control fields, used to determine if the controls 
	   were changed by the user */
	protected ServerContext m_objDCInitialValue;
	/**
	 * These start empty; doDataExchange compares the trimmed user text and the password against
	 * them to decide whether new credentials must be stored.
	 */
	protected String m_strUserFieldInitialValue = new String("");
	protected String m_strPasswordFieldInitialValue = new String("");
	
	protected String m_strPortFieldInitialValue;
	protected String m_strMachineFieldInitialValue;

	/**
	 * When false, changed credentials are still written to the workspace file, but
	 * updateMetadataAll is skipped.
	 */
	protected boolean m_OKToWriteChanges = true;

	protected Workspace m_workspace;
	protected WorkspaceFile m_wsFile;
	protected AppServer m_appServer;
	protected ServerContext m_dc;
	protected TCPIPConnection m_iomConn;
	protected Login m_login;
	protected String m_strInfo;
	protected boolean m_fBorder = false;
	protected JButton m_test;
	protected boolean m_testButton = true;
	protected ArrayList m_reposDCList;

	/**
	 * Workspace property holding the FQID of the default server context; an empty value means no
	 * default is set.
	 */
	public static String DefaultServerId = "AppServer.Default";

	// Workspace file_properties information associated with this dialog
	public static String ServerUser     = "AppServerUser.";
	public static String ServerPassword = "AppServerPassword.";

	// Whether or not we have made "irrevocable" changes 
	protected boolean m_writeMetadata = false;

	protected ArrayList m_passwordList = new ArrayList();
	protected ArrayList m_userList = new ArrayList();

	/**
	 * True while setupData rebuilds the combo box, so the selection listener ignores the events
	 * this causes.
	 */
	protected boolean fReinitializing = false;
	protected boolean fInitialized = false;
	/**
	 * When false, a checked default box does not write DefaultServerId on save.
	 */
	private boolean m_bUpdateDefault = true;
	
	/**
	 * Creates new AppServerPanel.
	 * @param appserver AppServer from the wizard
	 * @param hasBorder boolean true if the panel should have a border, false otherwise
	 */
	public AppServerPanel(AppServer appserver,boolean hasBorder) {
		m_fBorder = hasBorder;
		m_workspace = Workspace.getWorkspace();
		m_wsFile = m_workspace.getAppDefaultsFile();
		m_appServer = appserver;
		
		setHelpTopic("options_sasserver_tab");
		initialize();
		layoutWidgets();
	}

	/**
	 * Creates new AppServerPanel.
	 * @param appserver AppServer from the wizard
	 * @param hasBorder boolean true if the panel should have a border, false otherwise
	 * @param testButton boolan true if test button is shown, false otherwise
	 */
	public AppServerPanel(AppServer appserver,boolean hasBorder ,boolean testButton) {
		m_fBorder = hasBorder;
		// Must be set before initialize(), which creates m_test only when this is true.
		m_testButton = testButton;
		m_workspace = Workspace.getWorkspace();
		m_wsFile = m_workspace.getAppDefaultsFile();
		m_appServer = appserver;
		
		setHelpTopic("options_sasserver_tab");
		initialize();
		layoutWidgets();
	}

	/**
	 * Sets the updateDefeult flag.
	 * @param b A boolean value. 
	 */	
	public void setUpdateDefault(boolean b) {
		m_bUpdateDefault = b;
	}

	/**
	 * Checks if updateDefeult flag.
	 * returns true if updateDefeult flag set to true.
	 */	
	public boolean isUpdateDefault() {
		return m_bUpdateDefault;
	}
	
	/**
	 * Sets the AppServer for this panel.
	 * @param aAppServer AppServer from the wizard
	 */
	public void setAppSever(AppServer aAppServer) {
		m_appServer = aAppServer;
	}

	/**
	 * Gets the AppServer for this panel.
	 */
	public AppServer getAppServer() {
		return m_appServer;
	}

	protected void initialize() {
		m_dcPanel = new WAPanel();
		m_dcField = new WAComboBox();
		m_dcField.setToolTipText(bundle.getString("AppServerPanel.ServernameToolTip.txt"));
		// The text only sets the preferred width of the server combo box; the field is never
		// added.
		WATextField sizingField = new WATextField("THIS IS JUST FOR SIZING M_DCFIELD COMPONENT     ");
		m_dcField.setPreferredSize(sizingField.getPreferredSize());
		
		m_userField = new WATextField(20);
		m_userField.setEditable(true);
		m_userField.setToolTipText(bundle.getString("AppServerPanel.UsernameToolTip.txt"));
		
		m_passwordField = new WAPasswordField(20);
		m_passwordField.setToolTipText(bundle.getString("AppServerPanel.PasswordToolTip.txt"));
		
		m_checkBoxDefaultServer = new JCheckBox(bundle.getString("AppServerPanel.Useasdefault.txt"));
		m_checkBoxDefaultServer.setToolTipText(bundle.getString("AppServerPanel.DefaultToolTip.txt"));		
		m_checkBoxDefaultServer.setMnemonic(bundle.getString("AppServerPanel.Default.mnem").charAt(0));
		m_checkBoxDefaultServer.setSelected(false);
		if (m_testButton) {
	       m_test = new JButton(bundle.getString("AppServerPanel.TestConnection.txt"));
	       m_test.setToolTipText(bundle.getString("AppServerPanel.TestConnectionToolTip.txt"));		
	       m_test.setMnemonic(bundle.getString("AppServerPanel.TestConnection.mnem").charAt(0));
		}
		super.initialize();
	}

	/**
	 * Will show or hide messages upon test or data validation.
	 * @param fShow boolean true to show messages, false otherwise
	 */
	public void setShowMessageBoxes(boolean fShow) {
		m_fDisplayMessages = fShow;
	}

	/**
	 * Returns the last error message recorded by validateData(), test() or data setup.
	 */
	public String getLastErrorMessage() {
		return m_sLastErrorMessage;
	}

	/**
	 * Tests to make sure that the app server can be reached.
	 */
	public boolean test() {
		// Put up hourglass cursor while we try to connect.
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			// Test the connection.
			m_appServer.testConnection();
		} catch (AppServerException e) {
			m_userField.requestFocus();
			if (m_fDisplayMessages) MessageUtil.displayMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
			m_sLastErrorMessage = e.getMessage();
			getTopLevelAncestor().setCursor(null);
			return false;
		}

		getTopLevelAncestor().setCursor(null);
		return true;
	}

	/**
	 * Validate that the user-entered data is valid.
	 */
	public boolean validateData() {
		String sErrorMessage = null;

		// An empty server list counts as valid; with items present, having no selection fails.
		if (m_dcField.getItemCount() == 0)
			return true;

		if (m_dcField.getSelectedIndex() == -1) { 
			m_dcField.requestFocus();
			sErrorMessage = bundle.getString("AppServerPanel.Msg.InvDC.txt");
		}

		if (sErrorMessage != null) {
			if (m_fDisplayMessages)
				MessageUtil.displayMessage(sErrorMessage, JOptionPane.ERROR_MESSAGE);
			m_sLastErrorMessage = sErrorMessage;
			return false;
		} else return true;
	}

	/**
	 * Transfers data to or from the user interface.
	 * When fSave is false the controls are initialized from the
	 * Workspace property file; when true, changed settings are
	 * stored back.
	 * @return boolean always true
	 */
	public boolean doDataExchange(boolean fSave) throws MdException {
		// first time, get default settings and initialize the controls
		if (fSave == false) {
			int doOverride = 1;
			if (m_wsFile.getPropertyString(DefaultServerId).length() == 0) {
				doOverride = 0;
			}

			if (!fInitialized) {
				// Call essentially-common processing to setup data and
				// setup listeners.
				initializeData();
				fInitialized = true;
			}
			else
				reinitializeData();

			if (doOverride != 0) {
				// Reset the changed state.
				setDataChanged(false);
			}
		}
		else { // fSave is true, so writing metadata

			if (m_dc == null)
				return true;

			// Credentials are stored per server, keyed by this FQID.
			String featureId = m_dc.getFQID();
			// Get all the new settings, store them in the WorkspaceFile
			if (hasDataChanged()) {
				m_writeMetadata = false;

				//user name
				String username_text = m_userField.getText().trim();

				boolean usernameChanged = (username_text.compareTo(m_strUserFieldInitialValue) == 0) ? false : true;

				//password
				char[] password_text = m_passwordField.getPassword();

				boolean passwordChanged = false;

				String passwordString = m_strPasswordFieldInitialValue;
				// A different length counts as a change without comparing characters.
				if (password_text.length == m_strPasswordFieldInitialValue.length()) {
					for (int i=0; i < password_text.length; i++) {
						if (password_text[i] != m_strPasswordFieldInitialValue.charAt(i)) {
							passwordChanged = true;
							passwordString = String.valueOf(password_text);
							break;
						}
					}
				}
				else {
					passwordChanged = true;
					passwordString = String.valueOf(password_text);
				}

				if (passwordChanged) {
					// ...bring up password dialog and confirm...
					ArrayList password_array = new ArrayList();
					new PasswordDialog(m_strPasswordFieldInitialValue, passwordString, password_array).show(); 
					// handle possible cancel from password confirm dialog
					String confirm_password = (String) password_array.get(0);
					if (confirm_password == "") {
						passwordChanged = false; // use the original password
						passwordString = m_strPasswordFieldInitialValue;
					} else {
						passwordString = confirm_password;
					}

				}

				// If information has changed, store it using a key tied to this connection string
				if (usernameChanged || passwordChanged) {
					// The user name was trimmed at the same point, so both values are stored
					// without surrounding blanks.
					String new_password_text = passwordString.trim();

					// encrypt the password
					String encr_password = Util.safeEncrypt(new_password_text);
					m_wsFile.setPropertyString(ServerUser + featureId, username_text);
					m_wsFile.setPropertyString(ServerPassword + featureId, encr_password);
					m_writeMetadata = true;
				}					

				// Metadata is updated only when credentials changed and writing is allowed;
				// AppServerTab turns writing off.
				if (m_writeMetadata && m_OKToWriteChanges) {
					m_appServer.updateMetadataAll();
				}

				// A checked box sets the default, but an unchecked box never clears an existing
				// one.
				if (m_checkBoxDefaultServer.isSelected() && m_bUpdateDefault) {
					m_wsFile.setPropertyString(DefaultServerId, featureId);
					
					// update statusbar if appserper panel is shown
					if (WsStatusBarUtilities.isAppserverPanelShown()) {
						WsStatusBarUtilities.updateAppserverPanel();
					}
				}
			}
		}

		return true;
	}

	/**
	 * Listeners are attached after the list is filled, so populating it does not run the selection
	 * listener. The later setSelectedIndex does run it, which loads the stored user and password.
	 * Index 0 is used when there is no context; any exception, such as an empty list, is ignored.
	 */
	private void initializeData() {
	
		setupData();
		setupListeners();
		try {
			int stepNumber = 0;		
			if (m_dc != null)
				stepNumber = m_dcField.getIndexOf(m_dc);
			m_dcField.setSelectedIndex(stepNumber);
		} catch (Exception e) {
		}
	}
	
	protected void reinitializeData() {
		// initialize a flag used to prevent ActionListener code from executing.
		fReinitializing = true;
		m_reposDCList.clear();
		m_appServer.clearReposServerContexts();
		m_dc = null;

		setupData();

		// Cleared before the selection below so that the listener runs and refreshes the login
		// fields. Nothing is selected when m_dc is not in the list.
		fReinitializing = false;

		int stepNumber = -1;		
		if (m_dc != null) {
			stepNumber = m_dcField.getIndexOf(m_dc);
		}
		try {
			if(stepNumber > -1) {			
				m_dcField.setSelectedIndex(stepNumber);
			}
		} catch (Exception e) {
			Util.printStackTrace(e);
		}
	}

	/**
	 * Choosing the context follows this priority: the app server's own context, then the stored
	 * default, then the first repository context. With no repository contexts the test button is
	 * disabled and nothing else changes.
	 */
	private void setupData() {
		
		m_reposDCList = m_appServer.getReposServerContexts();
		if (m_reposDCList.size() == 0) {
			if (m_test != null)
				m_test.setEnabled(false);
			return;
		}
		else if (m_test != null)
			m_test.setEnabled(true);
			

		String defaultFeatureId = new String("");
		defaultFeatureId = m_wsFile.getPropertyString(DefaultServerId);
	
		m_dc = m_appServer.getServerContext();
	
		// if the app server has no server context,
		//    use default server
		//    if there is no default server, use first server in list
		if (m_dc == null) {
			if (defaultFeatureId.length() > 0) {
				try {
					m_dc = m_appServer.setServerContext(defaultFeatureId);
				} catch (AppServerException e) { // in case known repository cannot be connected to
					String sMessage = bundle.getString("AppServerPanel.Msg.NoDC.fmt.txt") + "  " + e.getMessage();
					Workspace.getWorkspace().getMessagesWindow().addMessage(sMessage);
					m_sLastErrorMessage = sMessage;
					// The unreachable default is cleared and the file saved, so later loads do not
					// retry it.
					m_wsFile.setPropertyString(DefaultServerId , "");
					m_wsFile.setPropertyString("Changed", "true"); 
					m_wsFile.saveExisting();
					m_dc = null;
				}

				// make sure the default server context is in list
				//    if it is not, use first server in list
				if (m_dc != null) {
					boolean scPresent = false;
					// A default that connects but is not among the repository contexts is
					// discarded and reported.
					for (int i=0; i<m_reposDCList.size(); i++) {
						CMetadata sc = (CMetadata)m_reposDCList.get(i);
						if (m_dc.getId().equals(sc.getId())) {
							scPresent = true;
							break;
						}
					}
					if (scPresent == false) {
						m_dc = null;
						String sMessage = bundle.getString("AppServerPanel.Msg.NoDC.fmt.txt");
						Workspace.getWorkspace().getMessagesWindow().addMessage(sMessage);
						m_sLastErrorMessage = sMessage;
					}		
				}
			}
		
			if (m_dc == null && m_reposDCList.size() > 0) { // use first server in list
				// Get the first server from the list
				m_dc = (ServerContext)m_reposDCList.get(0);
				defaultFeatureId = m_dc.getFQID();
				m_appServer.setServerContext(defaultFeatureId);
			}
		}

		m_dcField.removeAllItems();   
		// The combo box shows sorted order, so its positions differ from m_reposDCList; lookups
		// use getIndexOf.
		m_dcField.setSorted(true);
		for (int i=0; i<m_reposDCList.size(); i++) {
			ServerContext sc = (ServerContext)m_reposDCList.get(i);
			m_dcField.addItem(sc);
		}
		
		m_objDCInitialValue = m_dc;

 		// The box is checked only when the chosen context's FQID equals the stored default.
 		if (defaultFeatureId.length() > 0 && m_dc != null && defaultFeatureId.equals(m_dc.getFQID())) {
			m_checkBoxDefaultServer.setSelected(true);
		}
		else {
			m_checkBoxDefaultServer.setSelected(false);
		}
	}

	/**
	 * Called only from initializeData, which fInitialized guards, so each listener is added once.
	 */
	private void setupListeners() {
		// We only want to initialize these listeners once.
	
		m_dcField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				if (!fReinitializing) {	//  must occur after reinitialization of data is complete.
					m_dc = (ServerContext)m_dcField.getSelectedItem();
					if (m_dc != null) {
						m_appServer.setServerContext(m_dc);
						setConnectionFields();
						m_appServer.setLogin(m_userField.getText(), new String(m_passwordField.getPassword()));
						// Any user selection checks the default box, overriding what
						// setConnectionFields just set.
						m_checkBoxDefaultServer.setSelected(true);
					}
				}
			}		
		});

		if (m_testButton) {
			m_test.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (validateData()) {
						// The login is taken from the current field text, so edits are tested
						// before they are saved.
						m_appServer.setLogin(m_userField.getText(), new String(m_passwordField.getPassword()));
	
						if (test()) {
							MessageUtil.displayMessage(bundle.getString("AppServerPanel.ConnectionOK.txt"), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			});
		}
	}

	/**
	 * m_dc must be non-null; its FQID is read without a check. The stored password is encrypted
	 * and decrypted here for display.
	 */
	private void setConnectionFields() {
		String defaultFeatureId = m_wsFile.getPropertyString(DefaultServerId);

		if (defaultFeatureId.length() > 0 && m_dc != null && defaultFeatureId.equals(m_dc.getFQID())) {
			m_checkBoxDefaultServer.setSelected(true);
		} else { 
			m_checkBoxDefaultServer.setSelected(false);
		}

		String featureId = m_dc.getFQID();
			
		m_userField.setText(m_wsFile.getPropertyString(ServerUser + featureId));			

		m_passwordField.setText(Util.safeDecrypt(m_wsFile.getPropertyString(ServerPassword + featureId)));
		m_strUserFieldInitialValue = m_userField.getText().trim();
		m_strPasswordFieldInitialValue = String.valueOf(m_passwordField.getPassword());
	}

	/**
	 * Lays out the components in the panel.
	 */
	protected void layoutWidgets() {
		setLayout(new GridBagLayout());

		JLabel label1 = new JLabel(bundle.getString("AppServerPanel.Label.Servername.txt"));
		label1.setDisplayedMnemonic(bundle.getString("AppServerPanel.Label.Servername.mnem").charAt(0));
		label1.setLabelFor(m_dcField);
		add(label1, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(m_dcField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		m_dcPanel.setLayout(new GridBagLayout());

		// Selections in the server list mark the panel changed, which the save path requires.
		listenForDataChangesTo(m_dcField);
		
		add(m_dcPanel, new GridBagConstraints(0, 1, 5, 4, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));	

		if (m_testButton) {
			add(m_test, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}
	}

	/**
	 * Sets whether or not to actually write changes back to metadata.
	 * @param OKtoWriteChanges boolean true to write changes, false otherwise
	 */
	public void setWrite(boolean OKtoWriteChanges) {
		m_OKToWriteChanges  = OKtoWriteChanges;
	}

	/**
	 * Returns whether or not we actually wrote changes back to
	 * metadata.
	 */
	public boolean getChangeState() {
		return m_writeMetadata;
	}

	/**
	 * Saves settings, then terminates the app server if there is one.
	 */
	public void saveSettingsAndCleanUp() {
		// The base class saves first; the app server is terminated after that.
		super.saveSettingsAndCleanUp();

		if (m_appServer != null) {
			m_appServer.termAppServer();
		}
	}

	/**
	 * Sets the state of the controls in this panel.
	 * @param toggle true if the controls should be enabled for editing by the user, false otherwise
	 */
	public void setEditable(boolean toggle) {
		super.setEditable(toggle);
		m_dcField.setEnabled(toggle);
		m_userField.setEditable(toggle);
		m_passwordField.setEditable(toggle);
		m_checkBoxDefaultServer.setEnabled(toggle);
		// m_test exists only when m_testButton is true.
		if (m_testButton)
			m_test.setEnabled(toggle);
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so this can run inside a static
	 * initializer.
	 */
	static Class classForName(String className) {
    		try {
      			return Class.forName(className);
    		} catch (ClassNotFoundException e) {
     			 throw new NoClassDefFoundError(e.getMessage());
    		}	
  	}
}
