package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.LoginSearchModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SortUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The DBMS libname properties view.  This view adds the properties
 * to the library's datapackage needed for DBMS (relational database)
 * libnames.
 */
public class DBMSLibnamePropertyView extends WsDescriptionWizardTab  {

	// Local variables to keep track of the library
    protected Library m_library;
    protected int m_type;

    // Local variables to keep track of the selected server, domain and schema
    protected DeployedComponent m_selectedServer;
    protected AuthenticationDomain m_currentDomain;
    protected DatabaseSchema m_blankSchema;

    // Temporary logins and schemas lists
    protected List m_serversList;
    protected List m_loginsList;
    protected List m_schemasList;
    protected List m_remoteLibrariesList;

    // Variable to keep track of the previously selected Login
    private Login m_currentLogin;

    // Variable to keep track of the currently selected Login
    private Login m_selectedLogin;

    // Widgets for the view
    protected JLabel m_serverLabel;
    protected JComboBox m_serverChoice;
    protected JButton m_serverButton;
    protected WATextArea m_selectionText;
    protected JLabel m_loginLabel;
    protected JComboBox m_loginChoice;
    protected JLabel m_schemaLabel;
    protected JComboBox m_schemaChoice;
    protected JButton m_schemaButton;

    // Flag indicating if a share server is selected
    protected boolean m_bShareServer;

    // Flag indicating if SPD server is selected
    protected boolean m_bSPDServer;

    // The resource bundle for the view
    protected static final WAdminResource bundle = new WAdminResource(DBMSLibnamePropertyView.class);

    /**
     * Constructs the DBMS libname view with the given library
     * object.
     *
     * @param library the library object
     * @param type the view type
     */
    public DBMSLibnamePropertyView(Library library, int type) {
        m_library = library;
        m_type = type;
        // _initialize must run first, because _layoutWidgets adds the widgets it creates.
        _initialize();
        _layoutWidgets();
    }
    /**
     * Moves the data between the view and its store.<br>
     *
     * @param toStore <code>true</code> to move data from the view to the store,
     * <code>false</code> to move data from the store to the view
     * @return <code>false</code>
     */
    public boolean doDataExchange(boolean toStore) {
        if (toStore) {
            moveDataToStore();
        } else {
            populateStore();
            moveDataToView();
        }
        // Returns false on both paths.
        return false;
    }
    /**
     * Moves the data from the view to the store.
     */
    public void moveDataToStore() {
        // Only a view of type 1 writes back here; other types write through onNext and onBack.
        if (m_type == 1) {
	        _setViewProperties();
        }
    }

    /**
     * Populates the store
     */
    public void populateStore() {
    }

    /**
     * Moves the data from the store to the view.
     */
    public void moveDataToView() {

	    // SPD libraries keep the tab name; only the description and help topic change.
	    if (m_library!=null &&
	        ( ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().startsWith("REMOTE"))) {
            // Change the name of the tab for share servers
            setName(bundle.getString("DBMSLibname.ShareServerTabName.txt"));
            setDescription(bundle.getString("DBMSLibname.ShareServerTabDesc.txt"));
            setHelpTopic("libwiz_4a_share");
	    } else if (m_library!=null &&
	        ( ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().startsWith("SASSPDS"))) {
	        setDescription(bundle.getString("DBMSLibname.SPDServerTabDesc.txt"));
	        setHelpTopic("libwiz_5_spds");
        } else {
            setName(bundle.getString("DBMSLibname.TabName.txt"));
            setDescription(bundle.getString("DBMSLibname.TabDesc.txt"));
            setHelpTopic("libwiz_4a");
        }

        // Fetch all servers
        String type = "ServerComponent";
        String template = "<TEMPLATES>"
            + "<ServerComponent Name=\"\">"
            + "<SourceConnections/>"
            + "<DataPackages/>"
            + "</ServerComponent>"
            + "<SASClientConnection><Domain/></SASClientConnection>"
            + "<AuthenticationDomain Name=\"\"><Logins/></AuthenticationDomain>"
            + "<Login Name=\"\" UserID=\"\" />"
            + "<DatabaseSchema Name=\"\" />"
            + "</TEMPLATES>";
        // Must run before the share and SPD checks below, because _getClassID clears and then sets
        // m_bShareServer and m_bSPDServer as a side effect.
        String engineId = _getClassID(m_library, true);
        String classidSearch = engineId;
        if (m_bShareServer) {
            classidSearch = "SHARE";
        }
        // Only servers whose ClassIdentifier equals the derived class ID are listed, for example
        // "SHARE" for any engine starting with "REMOTE".
        String search = "<XMLSELECT search=\"*[@ClassIdentifier='" + classidSearch + "']\"/>";
        String xml = template + search;
        // Metadata retrieval flags
        int flags = 8604;

        try {
            m_serversList = MetadataUtil.getMetadataObjectsSubset(
                m_library.getDeployedDataPackage().getObjectStore(),
                m_library.getContext(),
                type, flags, xml);
        } catch (MdException mdex) {
            MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
            // On a read failure, the server combo and labels keep whatever they showed before.
            return;
        }

        if (m_bShareServer) {
            m_serverLabel.setText(bundle.getString("DBMSLibname.ShareServerLabel.txt"));
            m_schemaLabel.setText(bundle.getString("DBMSLibname.RemoteLibraryLabel.txt"));
            m_selectionText.setText(bundle.getString("DBMSLibname.ShareServerSelectionDescription.txt"));
        } else if (m_bSPDServer) {
            m_serverLabel.setText(bundle.getString("DBMSLibname.SPDServerLabel.txt"));
            m_schemaLabel.setText(bundle.getString("DBMSLibname.SPDSchemaLabel.txt"));
            m_selectionText.setText(bundle.getString("DBMSLibname.SPDSelectionDescription.txt"));
        } else {
            m_serverLabel.setText(bundle.getString("DBMSLibname.ServerLabel.txt"));
            m_schemaLabel.setText(bundle.getString("DBMSLibname.SchemaLabel.txt"));
            m_selectionText.setText(bundle.getString("DBMSLibname.SelectionDescription.txt"));
        }

        // Clearing and refilling fire item events, so onServerChanged runs from the listener while
        // this loop adds servers.
        m_serverChoice.removeAllItems();
        if (m_serversList != null) {
            for (int i = 0; i < m_serversList.size(); i++) {
                DeployedComponent server = (DeployedComponent) m_serversList.get(i);
                m_serverChoice.addItem(server);
            }
        }

        try {
            SASLibrary ph = (SASLibrary) m_library.getDeployedDataPackage();
            if (ph!=null) {
                // Get library connection
                SASClientConnection conn = ph.getLibraryConnection();
                // Set to the selected server
                if (conn!=null) {
	                DeployedComponent s = (DeployedComponent) conn.getSource();
	                // A non-editable combo only selects an item equal to one it holds. If the
	                // library's server is missing from the query result, the first server added
	                // stays selected.
	                m_serverChoice.setSelectedItem(s);
                }
                // Populate lists
                onServerChanged();
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }

        invalidate();
        revalidate();
    }

    /**
     * Validates the data.
     *
     * @return <code>true</code> if the data is valid
     */
    public boolean validateData() {
        if (m_serverChoice.getSelectedItem() == null) {
            if (m_bShareServer) {
                JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    bundle.getString("DBMSLibname.NoShareServerError.txt"),
                    bundle.getString("Common.Error.txt"),
                    JOptionPane.ERROR_MESSAGE);
            } else if (m_bSPDServer) {
                JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    bundle.getString("DBMSLibname.NoSPDServerError.txt"),
                    bundle.getString("Common.Error.txt"),
                    JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(getTopLevelAncestor(),
                    bundle.getString("DBMSLibname.NoServerError.txt"),
                    bundle.getString("Common.Error.txt"),
                    JOptionPane.ERROR_MESSAGE);
            }
        	return false;

        } else if (!((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("OLEDB") &&
          !((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("ODBC") &&
          !((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("EXCEL") &&
          !((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("ACCESS") &&
          !((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("MYSQL") &&
          !((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("SASIOSR3")) {
            if (m_schemaChoice.getSelectedItem() == null) {
                if (m_bShareServer) {
                    JOptionPane.showMessageDialog(getTopLevelAncestor(),
                        bundle.getString("DBMSLibname.NoRemoteLibraryError.txt"),
                        bundle.getString("Common.Error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                } else if (m_bSPDServer) {
                    JOptionPane.showMessageDialog(getTopLevelAncestor(),
                        bundle.getString("DBMSLibname.NoDomainError.txt"),
                        bundle.getString("Common.Error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(getTopLevelAncestor(),
                        bundle.getString("DBMSLibname.NoSchemaError.txt"),
                        bundle.getString("Common.Error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                }
    	        return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Fires when the 'Server' choice has changed.
     */
    public void onServerChanged() {

        // Set the cursor
        Container container = getTopLevelAncestor();
        // Every return below must restore the default cursor, because the wait cursor is set on
        // the whole top-level window.
        container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Login and schema widgets stay disabled when there is no server, and always for the EXCEL
        // and SASIOSR3 engines. MYSQL keeps logins but not schemas. Engine names are compared with
        // exact case here.
        boolean hasChildren = m_serverChoice.getItemCount() > 0;

        // Disable logins and schemas for the EXCEL and SASIOSR3 engines
        if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL")
        ||  ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3")) {
            hasChildren = false;
        }
        boolean useSchema = true;
        if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("MYSQL")) {
            useSchema = false;
        }
        boolean bEditable = isEditable();
        m_loginChoice.setEnabled(bEditable && hasChildren);
        m_schemaChoice.setEnabled(bEditable && hasChildren && useSchema);
        m_schemaButton.setEnabled(bEditable && hasChildren && useSchema);

        // Clear combo boxes
		m_loginsList = new Vector();
        m_schemasList = null;
        m_remoteLibrariesList = null;
        m_loginChoice.removeAllItems();
        m_schemaChoice.removeAllItems();

        if (m_serverChoice.getItemCount() == 0) {
            container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Get the selected option from the combo box
        m_selectedServer = (DeployedComponent) m_serverChoice.getSelectedItem();
        // Any exception here, such as a missing product name, is ignored, and the schema widgets
        // keep the state set above.
        try {
            // Excel and Access through ODBC or OLEDB support no schema
            if (m_selectedServer.getProductName().equals("ODBCEXCEL")
            ||  m_selectedServer.getProductName().equals("OLEDBEXCEL")
            ||  m_selectedServer.getProductName().equals("OLEDBACCESS")
            ||  m_selectedServer.getProductName().equals("ODBCACCESS")) {
                m_schemaChoice.setEnabled(false);
                m_schemaButton.setEnabled(false);
            }
        } catch (Exception e) {
        }

        try {
            // Get the domain used by the server
            if (!m_selectedServer.getSourceConnections().isEmpty()) {
	            // Only the first source connection is consulted, and without a domain the login
	            // combo stays disabled. When the server has no source connections, m_currentDomain
	            // keeps its earlier value.
	            m_currentDomain = ((SASClientConnection) (m_selectedServer.getSourceConnections().get(0))).getDomain();
	            m_loginChoice.setEnabled(bEditable && hasChildren && (m_currentDomain != null));
            }
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Fetch recently used logins from workspace prefs
        List logins = new Vector(3);
        String domain = null;
        String login = null;
        for (int i = 1; i < 4; i++) {
            domain = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Domain." + Integer.toString(i));
            login = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Login." + Integer.toString(i));
            // A slot saved without a domain holds a single space (see saveSettingsAndCleanUp). It
            // passes the length test but is kept only when it equals the current domain's name.
            if ((domain.length() > 0) && (login.length() > 0) && m_currentDomain != null
                    && domain.equalsIgnoreCase(m_currentDomain.getName())) {
                logins.add(domain);
                logins.add(login);
            }
        }

        // Fetch recently used logins from metadata
        String logtemplate = "<TEMPLATES><Login><Domain/></Login></TEMPLATES>";
        String logsearch = null;
        String logxml = null;
        for (int i = 0; i < logins.size(); i += 2) {
            // Trimming turns the single-space marker into an empty string, which selects the login
            // by user ID alone.
            domain = ((String) logins.get(i)).trim();
            login = (String) logins.get(i + 1);
            logsearch = "<XMLSELECT search=\"Login[@UserId='" + MetadataUtil.cleanStringForXML(login) + "']" +
                "[Domain/AuthenticationDomain[@Name='" + MetadataUtil.cleanStringForXML(domain) + "']]" + "\" />";
            if (domain.length() == 0) { // No domain used
                logsearch = "<XMLSELECT search=\"Login[@UserId='" + MetadataUtil.cleanStringForXML(login) + "']" + "\" />";
            }
            int flags = 8604;
            logxml = logtemplate + logsearch;

            try {
                // Include recently used logins
                List tempLoginsList = MetadataUtil.getMetadataObjectsSubset(
                    m_library.getDeployedDataPackage().getObjectStore(),
                    m_library.getContext(),
                    "Login", flags, logxml);
                for (int j = 0; j < tempLoginsList.size(); j++) {
                    Login tempLogin = (Login)tempLoginsList.get(j);
                    // Logins are matched with contains, so a login found through several slots is
                    // listed once.
                    if (!m_loginsList.contains(tempLogin)) {
                        m_loginsList.add(tempLogin);
                    }
                }
            } catch (MdException mdex) {
                MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
            }
        }
        // Populate the view
        populateLogins();

        String type = "";
        String template = "";
        String search = "";

        // Fetch schemas or remote libraries supported by the selected server
        if (m_bShareServer) {
            type = "SASLibrary";
            // The filter matches on the server's Name; ViewListener matches on its Id instead.
            template =  "<XMLSELECT search=\"*[DeployedComponents/ServerComponent[@Name='"
                + MetadataUtil.cleanStringForXML(m_selectedServer.getName()) + "']]\"/>";
        } else {
            type = "DatabaseSchema";
            template =  "<XMLSELECT search=\"*[DeployedComponents/ServerComponent[@Name='"
                + MetadataUtil.cleanStringForXML(m_selectedServer.getName()) + "']]\"/>";
        }
        search = template;
        int flags = 8584;

        try {
            if (m_bShareServer) {
            	m_remoteLibrariesList = MetadataUtil.getMetadataObjectsSubset(
                    m_library.getDeployedDataPackage().getObjectStore(),
                    m_library.getContext(),
                    type, flags, search);
            } else {
            	m_schemasList = MetadataUtil.getMetadataObjectsSubset(
                    m_library.getDeployedDataPackage().getObjectStore(),
                    m_library.getContext(),
                    type, flags, search);
            }
        } catch (MdException mdex) {
            MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
            container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Add a 'None' choice for engines supporting no schema
        if ((((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("OLEDB")) ||
           (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ODBC")) ||
           (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL")) ||
           (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ACCESS")) ||
           (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("MYSQL")) ||
           (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3"))) {
            // The plain "None" string is how _setViewProperties recognises "no schema": it checks
            // instanceof String and the exact text. As the first item added to the emptied combo,
            // it becomes the default selection.
            m_schemaChoice.addItem(new String("None"));
        }

        // Populate schemas
        if (m_schemasList != null) {
            for (int i = 0; i < m_schemasList.size(); i++) {
                DatabaseSchema schema = (DatabaseSchema) m_schemasList.get(i);
                m_schemaChoice.addItem(schema);
            }
        }

        // Populate remote libraries
        if (m_remoteLibrariesList != null) {
            for (int i = 0; i < m_remoteLibrariesList.size(); i++) {
                SASLibrary remoteLibrary = (SASLibrary) m_remoteLibrariesList.get(i);
                // Filter out base engine remote libraries
                if (!remoteLibrary.getEngine().startsWith("REMOTE")) {
                    m_schemaChoice.addItem(remoteLibrary);
                }
            }
        }

        // Check to see if the selected DeployedComponent is new or not.
        // If it is new then it will contain the $temp_guid_xx in the id.
        if (m_selectedServer.getFQID().indexOf("$")!=-1) {
            _updateDependentComboBoxes(m_selectedServer);
        }

        SASLibrary ph;
        Login defaultLogin;
        try {
            if (!m_bShareServer) { // If it is a server
                // Set the login and schema to reflect the library
                ph = (SASLibrary) m_library.getDeployedDataPackage();
                if (ph!=null) {
                    // The default login is added when absent, because setSelectedItem ignores an
                    // item the combo does not hold. populateLogins then re-sorts and rebuilds the
                    // list.
                    defaultLogin = (Login)ph.getDefaultLogin();
                    if (defaultLogin!=null) {
                        if (!m_loginsList.contains(defaultLogin)) {
                            m_loginsList.add(defaultLogin);
                            populateLogins();
                        }
                        m_loginChoice.setSelectedItem(defaultLogin);
                        // m_currentLogin records the login the library started with.
                        // saveSettingsAndCleanUp updates the recent-login slots only when a
                        // different login is chosen.
                        m_currentLogin = defaultLogin;
                    }
                    // Set the schemaChoice based on library/schema association
                    if (((List) ph.getUsingPackages()).size() > 0) {
                        DatabaseSchema schema = (DatabaseSchema) ph.getUsingPackages().get(0);
    	                m_schemaChoice.setSelectedItem(schema);
                    }
                }
            } else {
                // Set the login and schema to reflect the library
                ph = (SASLibrary) m_library.getDeployedDataPackage();
                if (ph!=null) {
                    defaultLogin = (Login)ph.getDefaultLogin();
                    if (defaultLogin!=null) {
                        if (!m_loginsList.contains(defaultLogin)) {
                            m_loginsList.add(defaultLogin);
                            populateLogins();
                        }
                        m_loginChoice.setSelectedItem(defaultLogin);
                        m_currentLogin = defaultLogin;
                    }
                    // Set the schemaChoice based on library/schema association
                    if (ph.getUsingPackages().size() > 0) {
                        SASLibrary shareServerLibrary = (SASLibrary) ph.getUsingPackages().get(0);
                        m_schemaChoice.setSelectedItem(shareServerLibrary);
                    }
                }

            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }

        // Must follow the enabling above, because entries are hidden only in combos found
        // disabled.
        _hideDisabledComboBoxEntries();

        invalidate();
        revalidate();
        container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Fires when the login combo box is ItemListener is fired: "More Logins..."
     */
    protected void onMoreLogins(ItemEvent event) {
        // Every rebuild of the login list fires SELECTED events for "None" and for restored
        // logins. Only the exact "More Logins..." text opens the search dialog; every other item
        // is ignored here.
        if (event.getStateChange() != ItemEvent.SELECTED)
            return;

        // Determine what the event was
        Object source = event.getItem();

        // Show the search panel if the user selects 'More Logins...'
        if (!(source instanceof String))
        	return;
        String more = (String) source;
        if (more.equalsIgnoreCase(bundle.getString("LoginSearchPanel.MoreLogins.txt"))) {
            LoginSearchModel model = new LoginSearchModel(Workspace.getWorkspace().getCMRHandle(), 
				(com.ralnoro.metadata.MdObjectStore) m_library.getDeployedDataPackage().getObjectStore(),
				m_library.getContext());
			// The search starts from the server's domain and from the login chosen when the view
			// loaded, when these are known.
			if (m_currentDomain != null)
				model.setAuthDomain(m_currentDomain);
			if (m_currentLogin != null)
				model.setUserID(m_currentLogin.getUserID());

			LoginSearchPanel loginSearchPanel = new LoginSearchPanel(model);
			WAStandardDialog dialog = null;

			Container container = getTopLevelAncestor();
			if (container instanceof JFrame) {
				dialog = new WAStandardDialog((JFrame)container);
			}
			if (container instanceof Dialog) {
				dialog = new WAStandardDialog((Dialog)container);
			}
			dialog.setModal(true);
			dialog.setTitle(bundle.getString("LoginSearchPanel.Title.txt"));
			dialog.setMainPanel(loginSearchPanel);
			// Blocks until the modal dialog closes.
			dialog.show();

			// Act on the dialog's return value
			if (dialog.getReturnValue() == 1) {
				List results = model.getResults();
				if (results.size() > 0) {
					Login login = (Login)results.get(0);
					if (login != m_currentLogin && !m_loginsList.contains(login)) {
						m_loginsList.add(login);
						populateLogins();
					}
					m_loginChoice.setSelectedItem(login);
				}
			} else {
			    // Cancelling must move the selection off "More Logins...". Index 0 is always the
			    // "None" entry that populateLogins adds first.
			    if (m_currentLogin != null) {
			        m_loginChoice.setSelectedItem(m_currentLogin);
			    } else {
			        m_loginChoice.setSelectedIndex(0);
			    }
			}

			// The model is disposed whether the dialog was accepted or cancelled.
			model.dispose();
			model = null;
			loginSearchPanel = null;
	    }
    }

    /**
     * Populates/repopulates the login combobox.
     */
    private void populateLogins() {
        // clear the existing contents from the login combo
        m_loginChoice.removeAllItems();

        // add a 'None' option
        m_loginChoice.addItem(new String("None"));

        // sort the logins
        m_loginsList = SortUtil.sortAscending(m_loginsList);

        // populate the combo
        if (m_loginsList != null) {
            // The list always reads None, then the sorted logins, then "More Logins...".
            // onMoreLogins relies on index 0 being None and on the last entry's text matching its
            // bundle string.
            for (int i=0; i<m_loginsList.size(); i++) {
                Login login = (Login) m_loginsList.get(i);
    	        m_loginChoice.addItem(login);
            }
        }

        // add a 'more logins...' line
        m_loginChoice.addItem(new String(bundle.getString("LoginSearchPanel.MoreLogins.txt")));
    }

    /**
     * Invokes the "New Server" wizard.
     */
    public void onNewServer() {
        // Listen for when the server gets saved to metadata
        ViewListener listener = new ViewListener(m_serverChoice,
            "ServerComponent");
        // Registered before the wizard opens so the save event is caught. On cancel it is removed
        // below; otherwise it removes itself once it finds the saved server.
        MdObjectFactory.addMdObjectFactoryListener(listener);

        // This call also re-derives m_bShareServer and m_bSPDServer from the library's engine.
        String classId = _getClassID(m_library, true);

        // Known class IDs are replaced by display titles for the wizard title. Any other class ID
        // is shown as it stands.
        String classidTitle = classId;
		if (classidTitle != null) {
            if (classidTitle.equals("SASIOSR3"))
                classidTitle = bundle.getString("DBMSLibnamePropertyView.SAPR3Title.txt");
		}
		if (classidTitle != null) {
		    if (classidTitle.equals("SHARE"))
		        classidTitle = bundle.getString("DBMSLibnamePropertyView.SHARETitle.txt");
		}
        if (classidTitle != null) {
            if (classidTitle.equals("DB2OS390"))
                classidTitle = bundle.getString("DBMSLibnamePropertyView.DB2zOSTitle.txt");
        }
        if (classidTitle != null) {
            if (classidTitle.equals("DB2UNXPC"))
                classidTitle = bundle.getString("DBMSLibnamePropertyView.DB2UNXPCTitle.txt");
        }
        if (classidTitle != null) {
            if (classidTitle.equals("SASSPDS"))
                classidTitle = bundle.getString("DBMSLibnamePropertyView.SASSPDSTitle.txt");
        }

        ServerWizard wizard = null;
        Container container = getTopLevelAncestor();
		// A separate object store for the wizard, disposed once the wizard closes.
		MdObjectStore MdOS = MdObjectFactory.createObjectStore();

        // Without a class ID, the generic wizard opens with no server type preset.
        if (classId == null) {
            if (container instanceof JFrame) {
            	wizard = new ServerWizard((JFrame)container, m_library.getContext(),
            		bundle.getString("LibraryWizard.Title.txt"), MdOS);
            } else if (container instanceof Dialog) {
            	wizard = new ServerWizard((Dialog)container, MdOS, m_library.getContext(),
                bundle.getString("LibraryWizard.Title.txt"));
            }
        } else {
            if (container instanceof JFrame) {
            	wizard = new ServerWizard((JFrame)container, m_library.getContext(),
                bundle.messageString("DBMSLibname.ServerWizard.Title.fmt.txt", classidTitle), classId, MdOS);
            } else if (container instanceof Dialog) {
                wizard = new ServerWizard((Dialog)container, MdOS, m_library.getContext(),
                bundle.messageString("DBMSLibname.ServerWizard.Title.fmt.txt", classidTitle), classId);
            }
        }

    	wizard.show();

        // 2 = cancelled
        if (wizard.getReturnValue() == 2) {
            MdObjectFactory.removeMdObjectFactoryListener(listener);
        }

        if (MdOS != null) {
            MdOS.dispose();
        }

    }

    /**
     * Invokes the "New Using Package" wizard (ex. library) or a new
     * schema wizard.
     */
    public void onNewUsingPackage() {
        // Determine the type of wizard to invoke
        String classId = m_selectedServer.getClassIdentifier();
        Container container = getTopLevelAncestor();
		MdObjectStore MdOS = MdObjectFactory.createObjectStore();

        // A share server gets a remote library wizard; any other class ID gets a schema wizard.
        if (classId.equals("SHARE")) {
            // Listen for when the library gets saved to metadata
            ViewListener listener = new ViewListener(m_schemaChoice,
                "SASLibrary");
            MdObjectFactory.addMdObjectFactoryListener(listener);

            LibraryWizard wizard = null;
            // The context minus its first nine characters, the length of "Packages/". For example,
            // "Packages/Sales" becomes "Sales".
            SASLibrary sl = (SASLibrary) MdObjectFactory.createComplexMetadataObject(MdOS, null, "Library", "SASLibrary", m_library.getContext().substring("Packages/".length()));

            Hashtable libAttrs = new Hashtable();
            Hashtable assnAttrs = new Hashtable();

            // Presets the new object's DeployedComponents association to the selected server.
            assnAttrs.put("AssociationName", "DeployedComponents");   // Name of assn
            assnAttrs.put("MetadataType", "ServerComponent");         // Type of assn
            assnAttrs.put("DefaultValue", m_selectedServer);               // Object

            // Populate the hashtable
            libAttrs.put(sl, new Hashtable[] { assnAttrs });

            if (container instanceof JFrame) {
                wizard = new LibraryWizard((JFrame)container, m_library.getContext(),
                    bundle.getString("DBMSLibname.RemoteLibraryWizard.Title.txt"), null, MdOS, libAttrs);
            } else if (container instanceof Dialog) {
                wizard = new LibraryWizard((Dialog)container, m_library.getContext(),
                    bundle.getString("DBMSLibname.RemoteLibraryWizard.Title.txt"), null, MdOS, libAttrs);
            }

        	wizard.show();

            // 1 = finished
            if (wizard.getReturnValue() == 1) {
                // Add the library to the library choice/list
                SASLibrary library =
                    (SASLibrary) ((Library) wizard.getWizardData("Library")).getDeployedDataPackage();
                // The new library is copied into the selected server's object store, and the combo
                // lists the copy rather than the wizard's object.
                SASLibrary remoteLibrary = ((SASLibrary)
                Server.createNewEditableObject(library));
                // Copy the remote library into the selected server's object store
                SASLibrary sl2 = (SASLibrary) MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_selectedServer.getObjectStore(), MdOS, remoteLibrary);

                // Add the remote library to the combo box
        	    m_schemaChoice.addItem(sl2);
            }

            // 2 = cancelled
            if (wizard.getReturnValue() == 2) {
                MdObjectFactory.removeMdObjectFactoryListener(listener);
            }
        } else {
            // Listen for when the schema gets saved to metadata
            ViewListener listener = new ViewListener(m_schemaChoice,
                "DatabaseSchema");
            MdObjectFactory.addMdObjectFactoryListener(listener);

            SchemaWizard wizard = null;
            // Use the metadatafactory to create the schema
            DatabaseSchema ds = (DatabaseSchema) MdObjectFactory.createComplexMetadataObject(MdOS, null, "DatabaseSchema", "DatabaseSchema", m_library.getContext().substring("Packages/".length()));

            Hashtable schemaAttrs = new Hashtable();

            Hashtable assnAttrs = new Hashtable();
            assnAttrs.put("AssociationName", "DeployedComponents");   // Name of assn
            assnAttrs.put("MetadataType", "ServerComponent");         // Type of assn
            assnAttrs.put("IsUpdateable", "0");
            assnAttrs.put("DefaultValue", m_selectedServer);               // Object

            // Populate the hashtable
            schemaAttrs.put(ds, new Hashtable[] { assnAttrs });

            // The raw class ID goes to the wizard; only the title uses the display names.
            String []classids = {classId};
            // Use display titles for the DB2 class IDs
            String spdClassId = classId;
            if (spdClassId != null) {
                if (spdClassId.equals("DB2OS390"))
                    spdClassId = bundle.getString("DBMSLibnamePropertyView.DB2zOSTitle.txt");
            }
            if (spdClassId != null) {
                if (spdClassId.equals("DB2UNXPC"))
                    spdClassId = bundle.getString("DBMSLibnamePropertyView.DB2UNXPCTitle.txt");
            }
            String schemaWizardTitle = bundle.messageString("DBMSLibname.SchemaWizard.Title.fmt.txt", spdClassId);
            // SPD servers use a fixed domain title instead of the formatted one.
            if (classId != null)
                if (classId.equals("SASSPDS"))
                    schemaWizardTitle = bundle.getString("DBMSLibnamePropertyView.SPDDomainTitle.txt");

            if (container instanceof JFrame) {
                wizard = new SchemaWizard((JFrame)container, m_library.getContext(),
                    schemaWizardTitle, classids,
                    MdOS, schemaAttrs);
            } else if (container instanceof Dialog) {
                wizard = new SchemaWizard((Dialog)container, m_library.getContext(),
                    schemaWizardTitle, classids,
                    MdOS, schemaAttrs);
            }

	    	wizard.show();

            // 1 = finished
            if (wizard.getReturnValue() == 1) {
                // Warn if the new schema belongs to a different server
                DatabaseSchema schema = (DatabaseSchema) wizard.getMetadataObject();

                try {
                    // Only the first deployed component is compared, by FQID. A mismatched schema
                    // is kept; only a message is shown.
                    List assnServers = schema.getDeployedComponents();
                    if (assnServers.size() > 0) {
                        ServerComponent dc = (ServerComponent) assnServers.get(0);
                        if (!dc.getFQID().equals(m_selectedServer.getFQID())) {
                            JOptionPane.showMessageDialog(getTopLevelAncestor(),
                                bundle.getString("DBMSLibname.SelectedServerError.txt"),
                                bundle.getString("Common.Error.txt"),
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (MdException mdex) {
                    MessageUtil.displayMetadataExceptionMessage(mdex, "Accessing");
                }
            }

            // 2 = cancelled
            if (wizard.getReturnValue() == 2) {
                MdObjectFactory.removeMdObjectFactoryListener(listener);
            }
        }
        if (MdOS != null) {
            MdOS.dispose();
        }
    }

    /**
     * Sets the view properties on the library object
     */
    protected void _setViewProperties() {
        SASClientConnection conn;
        Login login;
        DatabaseSchema schema;
        DatabaseSchema blankSchema;
        SASLibrary ph;
        SASLibrary schemalib;
        boolean blankSchemaExists;
        try {
            ph = (SASLibrary) m_library.getDeployedDataPackage();
            if (m_serverChoice.getSelectedItem()!=null
                && !((DeployedComponent) m_serverChoice.getSelectedItem()).getSourceConnections().isEmpty()) {
                // The library connects through the first source connection of the selected server.
                // The connection is replaced only when it is a different object.
                conn = (SASClientConnection) (((DeployedComponent) m_serverChoice.getSelectedItem()).getSourceConnections().get(0));
                if (ph.getLibraryConnection()!=conn) {
                    ph.setLibraryConnection(conn);
                }
            }

            // Determine login
            login = null;
            // Any non-Login selection, such as "None", clears the library's default logins.
            // m_selectedLogin remembers only real logins, for the recent-login slots.
            if (m_loginChoice.getSelectedItem() instanceof Login) {
                login = (Login) m_loginChoice.getSelectedItem();
                m_selectedLogin = login;
            }
            if (login==null && ((SASLibrary) ph).getDefaultLogins().size()>0) {
	            ((SASLibrary) ph).getDefaultLogins().removeAllElements();
            }
            if (login!=null && ((SASLibrary) ph).getDefaultLogin()!=login) {
	            ((SASLibrary) ph).setDefaultLogin(login);
            }

            // Associate the library with the selected schema
            if (!m_bShareServer) {
				schema = null;
				if (m_schemaChoice.getSelectedItem() instanceof DatabaseSchema) {
					schema = (DatabaseSchema) m_schemaChoice.getSelectedItem();
				}
				if (schema == null && ((SASLibrary) ph).getUsingPackages().size()>0) {
					((SASLibrary) ph).getUsingPackages().removeAllElements();
				}
				// Using packages are cleared before adding, so the library keeps at most one.
				if (schema!=null && !((SASLibrary)ph).getUsingPackages().contains(schema)) {
					((SASLibrary) ph).getUsingPackages().removeAllElements();
					((SASLibrary)ph).getUsingPackages().add(schema);
				}
				// If the user selected 'None' for schema and the selected server
				// does not have a blank schema create a blank schema
				if ((((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("OLEDB") ||
					 ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("ODBC")  ||
					 ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("EXCEL") ||
					 ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("ACCESS")||
					 ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("MYSQL") ||
					 ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equalsIgnoreCase("SASIOSR3")) &&
				   m_schemaChoice.getSelectedItem() instanceof String &&
				   ((String) m_schemaChoice.getSelectedItem()).toString().equals("None") ) {
					// Users can select None if there is a blank schema
					if (m_blankSchema == null) {
						AssociationList dataPackages = m_selectedServer.getDataPackages();
						blankSchema = null;
						blankSchemaExists = false;
						// A blank schema is a data package whose SchemaName is empty. Every data
						// package of the server is cast to DatabaseSchema.
						for (int i = 0; i < dataPackages.size(); i++) {
							blankSchema = (DatabaseSchema) dataPackages.get(i);
							if (blankSchema.getSchemaName().length() == 0) {
								// A blank schema exists
								blankSchemaExists = true;
								break;
							}
						}
						((SASLibrary) ph).getUsingPackages().removeAllElements();

						// blankSchema holds the last package checked, but it is used only when the
						// loop found a blank one.
						if (!blankSchemaExists) {
							// Create the blank schema
							m_blankSchema = (DatabaseSchema) MdObjectFactory.createComplexMetadataObject(m_library.getStore(),
								null,
								bundle.getString("DBMSLibnamePropertyView.SchemaLabel.txt") + " " + m_selectedServer.getName(),
								"DatabaseSchema",
								m_library.getContext().substring("Packages/".length()),
								null);
							m_blankSchema.setDesc(bundle.messageString("DBMSLibnamePropertyView.SchemaDesc.txt", m_selectedServer.getName()));
							// Associate the server with the schema for future deletes
							m_selectedServer.getDataPackages().add(m_blankSchema);
							// Associate the library with the schema
							((SASLibrary)ph).getUsingPackages().add(m_blankSchema);
						} else {
							// Associate the library with the schema
							((SASLibrary)ph).getUsingPackages().add(blankSchema);
						}
					} else {
						// Associate the library with the schema created earlier
						((SASLibrary)ph).getUsingPackages().add(m_blankSchema);
					}
				}
			} else { // It must be a remote server
            	schemalib = null;
				// Remote libraries follow the same rule of at most one using package.
				if (m_schemaChoice.getSelectedItem() instanceof SASLibrary) {
					schemalib = (SASLibrary) m_schemaChoice.getSelectedItem();
				}
				if (schemalib == null && ((SASLibrary) ph).getUsingPackages().size()>0) {
					((SASLibrary) ph).getUsingPackages().removeAllElements();
				}
				if (schemalib!=null && !((SASLibrary)ph).getUsingPackages().contains(schemalib)) {
					((SASLibrary) ph).getUsingPackages().removeAllElements();
					((SASLibrary)ph).getUsingPackages().add(schemalib);
				}
				// Associate the server with the remote library for future deletes
                if (m_serverChoice.getSelectedItem()!=null && schemalib!=null) {
					// The chosen remote library is added to the server's data packages once;
					// contains prevents duplicates.
					if (!((DeployedComponent) m_serverChoice.getSelectedItem()).getDataPackages().contains(m_schemaChoice.getSelectedItem())) {
						((DeployedComponent) m_serverChoice.getSelectedItem()).getDataPackages().add(m_schemaChoice.getSelectedItem());
					}
                }
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    /**
     * Invokes the "Next" button to advance the wizard.
     */
    public void onNext() {
        // With no servers nothing is written; onBack writes regardless.
        if (m_serverChoice.getItemCount() == 0)
	        return;
        _setViewProperties();
    }

    /**
     * Invokes the "Back" button to return the wizard to the previous tab.
     */
    public void onBack() {
    	// Set the properties so they will be available if returning to the tab
    	_setViewProperties();
    }

    /**
     * Returns the finish string for this tab.
     *
     * @return the finish string for this tab
     */
    public String createFinishString() {
		String finishString = bundle.getString("DBMSLibname.ServerLabel.txt") + "\n\t"
			+ MetadataObjectCellRenderer.getDisplayName(m_selectedServer) + "\n";
		// Only metadata objects are listed, so a "None" login or schema leaves its line out.
		if (m_loginChoice.getSelectedItem() instanceof Root) {
			finishString += bundle.getString("DBMSLibname.LoginLabel.txt") + "\n\t"
				+ MetadataObjectCellRenderer.getDisplayName((Root) m_loginChoice.getSelectedItem()) + "\n";
		}
		if (m_schemaChoice.getSelectedItem() instanceof Root) {
			finishString += bundle.getString("DBMSLibname.SchemaLabel.txt") + "\n\t"
				+ MetadataObjectCellRenderer.getDisplayName((Root) m_schemaChoice.getSelectedItem()) + "\n";
		}
        return finishString;
    }

    /**
     * Gets the class ID (matched against a server's ClassIdentifier)
     * from the given library
     *
     * @param library the library for which to get the class ID
     * @return the class ID
     */
    protected String _getClassID(Library library) {
        return _getClassID(library, false);
    }

    /**
     * Gets the class ID (a.k.a. engine ID) for the given library.
     *
     * @param library the library for which to get the class ID
     * @param createNew passed on when fetching the data package prototype
     * @return the class ID
     */
    protected String _getClassID(Library library, boolean createNew) {
        // Initialize flag indicating if the server is a share server
        m_bShareServer = false;
        m_bSPDServer = false;

        // Use the engine name by default
        String classID = ((SASLibrary) library.getDeployedDataPackage()).getEngine();

        // Get the class ID for heterogeneous relationals
        if (classID.equalsIgnoreCase("DB2")) {
            try {
                Prototype prototype =
                    library.getDeployedDataPackagePrototype(getTopLevelAncestor(),
                    createNew);

                if (prototype == null)
                    return classID;

                List extensions = prototype.getExtensions();

                for (int i = 0; i < extensions.size(); i++) {
                    Extension extension = (Extension)extensions.get(i);
                    if (extension.getName().equals("ServerClassIdentifier")) {
                        classID = extension.getValue();
                        break;
                    }
                }
            } catch (MdException mdex) {
                MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
                // On a read failure the engine name is returned, and both flags stay false.
                return classID;
            }
        }

        // Set flag if it is a share server
        if (classID.startsWith("REMOTE")) {
            classID = "SHARE";
            m_bShareServer = true;
        }

        // Set flag if it is a SPD server
        if (classID.startsWith("SASSPDS")) {
            m_bSPDServer = true;
        }

        return classID;
    }

    /**
     * Updates the dependent combo boxes (logins and schemas) for the given
     * server component.
     *
     * @param server the server for which to update the dependent
     * combo boxes
     */
    protected void _updateDependentComboBoxes(DeployedComponent server) {
    	List associations;
        Login login;
        try {
            // Populate domain logins
            associations = new Vector();
            if (!server.getSourceConnections().isEmpty()
                && ((SASClientConnection)server.getSourceConnections().get(0)).getDomain() != null) {
                associations = ((SASClientConnection)server.getSourceConnections().get(0)).getDomain().getLogins();
            }
            for (int i = 0; i < associations.size(); i++) {
                login = (Login) associations.get(i);
                if (!m_loginsList.contains(login)) {
                    m_loginsList.add(login);
                    // The login combo is rebuilt after each new login, so the logins stay sorted
                    // between None and "More Logins...".
                    populateLogins();
                }
            }
            // Populate datapackages (schemas)
            associations = server.getDataPackages();
            // Schemas are appended without a duplicate check.
            for (int i = 0; i < associations.size(); i++) {
                DatabaseSchema schema = (DatabaseSchema) associations.get(i);
                m_schemaChoice.addItem(schema);
            }
        } catch (MdException mdex) {
            MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
        }
    }

    /**
     * Hide items which do not apply to the engine
     */
    protected void _hideDisabledComboBoxEntries() {
    	final boolean isLoginEnabled;

    	isLoginEnabled = m_loginChoice.isEnabled();

      // Excel, Access and SASIOSR3 do not support logins
      // If PC Files Products, do not support logins
      boolean hideLoginItems = false;
      // Entries are blanked only when the combo is disabled and the engine or server product is
      // listed. Otherwise the metadata renderer is restored. ACCESS appears here although
      // onServerChanged does not disable logins for it, so its logins stay visible while the combo
      // is enabled.
      if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL") ||
          ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ACCESS") ||
          ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3") ||
           "ODBCEXCEL".equals(m_selectedServer.getProductName()) ||
           "OLEDBEXCEL".equals(m_selectedServer.getProductName()) ||
           "OLEDBACCESS".equals(m_selectedServer.getProductName()) ||
           "ODBCACCESS".equals(m_selectedServer.getProductName())) {
         hideLoginItems = true;
      }
      m_loginChoice.getRenderer();
 	   if (!isLoginEnabled && hideLoginItems) {
        // Every cell renders as a single space, so the combo keeps its entries but shows no text.
        m_loginChoice.setRenderer(new DefaultListCellRenderer() {
               public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                  Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                  JLabel label = (JLabel)cell;
                  label.setText(" ");
                  return (label);
               }
            });
      } else {
         m_loginChoice.setRenderer(new MetadataObjectCellRenderer());
      }
      m_loginChoice.invalidate();
      m_loginChoice.revalidate();

    	final boolean isSchemaEnabled;

    	isSchemaEnabled = m_schemaChoice.isEnabled();

      // Excel, Access, SASIOSR3 and Mysql do not support schemas
      // If PC Files Products, do not support schemas
      boolean hideSchemaItems = false;
      // MYSQL is listed for schemas only, matching its useSchema rule in onServerChanged.
      if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL") ||
          ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ACCESS") ||
          ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3") ||
          ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("MYSQL") ||
           "ODBCEXCEL".equals(m_selectedServer.getProductName()) ||
           "OLEDBEXCEL".equals(m_selectedServer.getProductName()) ||
           "OLEDBACCESS".equals(m_selectedServer.getProductName()) ||
           "ODBCACCESS".equals(m_selectedServer.getProductName())) {
         hideSchemaItems = true;
      }
      m_schemaChoice.getRenderer();
 	   if (!isSchemaEnabled && hideSchemaItems) {
        m_schemaChoice.setRenderer(new DefaultListCellRenderer() {
               public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                  Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                  JLabel label = (JLabel)cell;
                  label.setText(" ");
                  return (label);
               }
            });
      } else {
         m_schemaChoice.setRenderer(new MetadataObjectCellRenderer());
      }
      m_schemaChoice.invalidate();
      m_schemaChoice.revalidate();

    }

	/**
	 * Sets the editable status on this view.
	 *
	 * @param editable <code>true</code> to set the view to editable
	 */
	public void setEditable(boolean editable) {
		super.setEditable(editable);
        m_serverChoice.setEnabled(editable);
        m_serverButton.setEnabled(editable);

        // Repeats the engine rules of onServerChanged and must change with them. The domain and
        // product-name conditions applied there are not checked here.
        boolean hasChildren = m_serverChoice.getItemCount() > 0;

        // EXCEL and SASIOSR3 do not support logins or schemas
        if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL")
        ||  ((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3")) {
            hasChildren = false;
        }
        boolean useSchema = true;
        if (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("MYSQL")) {
            useSchema = false;
        }

		m_loginChoice.setEnabled(editable && hasChildren);
        m_schemaChoice.setEnabled(editable && hasChildren && useSchema);
        m_schemaButton.setEnabled(editable && hasChildren && useSchema);
	}

	/**
	 * Save the library property settings
	 */
	public void saveSettingsAndCleanUp() {
	    // Recent logins shift down one slot: slot 3 is dropped, 2 moves to 3, 1 moves to 2, and
	    // the chosen login goes to 1. For example, [A, B, C] with D chosen becomes [D, A, B]. This
	    // runs only when a login was chosen in _setViewProperties and it is not the one the
	    // library started with. Choosing a login already in slot 2 stores it twice; loading lists
	    // it once.
	    String tempDomain = "";
	    String tempLogin = "";

		// Save the most recently used logins
        if ((m_selectedLogin != null) && (m_currentLogin != m_selectedLogin)) {
        	// Remove the last recently used login
        	Workspace.getWorkspace().getWorkspaceFile().removeProperty("DBMSLibname.MRU.Domain.3");
        	Workspace.getWorkspace().getWorkspaceFile().removeProperty("DBMSLibname.MRU.Login.3");
        	// Get the secondary selected login
        	tempDomain = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Domain.2");
        	tempLogin = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Login.2");
            // An empty slot is not copied, so the slot after it stays cleared.
            if ((tempDomain.length() > 0) && (tempLogin.length() > 0)) {
                // Save the secondary selected login as the last recently used login
			    Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Domain.3", tempDomain);
			    Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Login.3", tempLogin);
            }
            tempDomain = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Domain.1");
        	tempLogin = Workspace.getWorkspace().getWorkspaceFile().getPropertyString("DBMSLibname.MRU.Login.1");
            if ((tempDomain.length() > 0) && (tempLogin.length() > 0)) {
            	// Save the primary selected login as the secondary selected login
                Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Domain.2", tempDomain);
			    Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Login.2", tempLogin);
            }
            // Save the currently selected login(s) as the primary
            try {
                if (m_selectedLogin.getDomain()!=null) {
                	Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Domain.1", m_selectedLogin.getDomain().getName());
                } else { // No domain used
                	// A single space marks "no domain", so the slot passes the non-empty test when
                	// onServerChanged loads it.
                	Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Domain.1", " ");
                }
			    Workspace.getWorkspace().getWorkspaceFile().setPropertyString("DBMSLibname.MRU.Login.1", m_selectedLogin.getUserID());
		    } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }

			// save the changes
	    	Workspace.getWorkspace().getWorkspaceFile().saveExisting();
        }
	}

    /**
     * Initializes instance variables. Set the description for the tab and choose the help topic.
     */
    protected void _initialize() {
        setDescription(bundle.getString("DBMSLibname.TabDesc.txt"));
        setHelpProduct("newlibrary");
        setHelpTopic("libwiz_4a");

        m_serverLabel = new JLabel();

        m_serverChoice = new JComboBox();
        // Fires for both DESELECTED and SELECTED events, so one change of server rebuilds the
        // login and schema lists twice. Adding the first server to an empty combo, or clearing it,
        // also lands here.
        m_serverChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
    	        onServerChanged();
            }
        } );

        m_serverButton = new JButton(bundle.getString("Common.New....txt"));
        m_serverButton.setMargin(new Insets(0,4,0,4));
        m_serverButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onNewServer();
            }
        } );

        m_selectionText = new WATextArea();
        m_selectionText.setEditable(false);
        m_selectionText.setLineWrap(true);
        m_selectionText.setWrapStyleWord(true);
        m_selectionText.setBorder(null);
        m_selectionText.setBackground(getBackground());

        m_loginLabel = new JLabel(bundle.getString("DBMSLibname.LoginLabel.txt"));

        m_loginChoice = new JComboBox();
        m_loginChoice.setRenderer(new MetadataObjectCellRenderer());
        m_loginChoice.setEnabled(false);  // Disabled until a server is selected
        m_loginChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                onMoreLogins(event);
            }
        } );

        m_schemaLabel = new JLabel();

        m_schemaChoice = new JComboBox();
        m_schemaChoice.setRenderer(new MetadataObjectCellRenderer());
        m_schemaChoice.setEnabled(false);  // Disabled until a server is selected

        m_schemaButton = new JButton(bundle.getString("Common.New....txt"));
        m_schemaButton.setEnabled(false);  // Disabled until a server is selected
        m_schemaButton.setMargin(new Insets(0,4,0,4));
        m_schemaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onNewUsingPackage();
            }
        } );
    }

    /**
     * Layout the widgets for this view.
     */
    protected void _layoutWidgets() {
        GridBagConstraints c;
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        // Rows are 0 server, 1 description text, 2 login, 3 schema and 4 spacer. Column 1 takes
        // the extra width.
        int row = 0;

        // m_serverLabel
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,12,0,0);  // top, left, bottom, right
        layout.setConstraints(m_serverLabel, c);
        add(m_serverLabel);

        // m_serverChoice
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,12,0,0);  // top, left, bottom, right
        layout.setConstraints(m_serverChoice, c);
        add(m_serverChoice);

        // Server 'New' button
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = row;
        c.insets = new Insets(12,12,0,12);  // top, left, bottom, right
        layout.setConstraints(m_serverButton, c);
        add(m_serverButton);
        row++;

        // m_selectionText
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,12,0,12);  // top, left, bottom, right
        layout.setConstraints(m_selectionText, c);
        add(m_selectionText);
        row++;

        // m_loginLabel
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        // The 27-pixel left inset indents the login and schema labels 15 pixels beyond the server
        // label's 12.
        c.insets = new Insets(12,27,0,0);  // top, left, bottom, right
        layout.setConstraints(m_loginLabel, c);
        add(m_loginLabel);

        // m_loginChoice
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        // Spans columns 1 and 2 because the login row has no New button.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,12,0,12);  // top, left, bottom, right
        layout.setConstraints(m_loginChoice, c);
        add(m_loginChoice);
        row++;

        // m_schemaLabel
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,27,0,0);  // top, left, bottom, right
        layout.setConstraints(m_schemaLabel, c);
        add(m_schemaLabel);

        // m_schemaChoice
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,12,0,0);  // top, left, bottom, right
        layout.setConstraints(m_schemaChoice, c);
        add(m_schemaChoice);

        // Remote library 'New' button
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = row;
        c.insets = new Insets(12,12,0,12);  // top, left, bottom, right
        layout.setConstraints(m_schemaButton, c);
        add(m_schemaButton);
        row++;

    	// Just to take up space
        JPanel spacer = new JPanel();
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.weightx = 1.0;
		// Takes all the extra height so the rows stay packed at the top.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		layout.setConstraints(spacer, c);
		add(spacer);

    }

    /**
     * Class to add the created or edited item to the given choice
     */
    protected class ViewListener implements MdObjectFactoryListener {
        protected JComboBox m_choice;
        protected String m_strMetadataType;

        /**
         * Creates the listener which adds newly created objects of the
         * given metadata type to the given choice.
         */
        public ViewListener(JComboBox choice, String strMetadataType) {
            m_choice = choice;
            m_strMetadataType = strMetadataType;
        }

        /**
         * Listener method for new object creation.
         *
         * <p>The default implementation of this listener method invokes
         * {@link #_onCreate(List)}.
         *
         * @param e <code>MdEvent</code> received when the object was
         * created
         * @param objId the <code>String</code> ID of the object created
         */
        public void MdObjectCreated(MdEvent e, String objId) {
            List ids = new ArrayList(1);
            ids.add(objId);
            _onCreate(ids);
        }

        /**
         * Listener method for multiple new object creation.
         *
         * <p>The default implementation of this listener method invokes
         * {@link #_onCreate(List)}.
         *
         * @param e <code>MdEvent</code> received when the objects were
         * created
         * @param objIds the <code>java.util.List</code> of the IDs of the
         * objects created
         */
        public void MdObjectsCreated(MdEvent e, List objIds) {
            _onCreate(objIds);
        }

        /**
         * Listener method for object deletion.
         *
         * @param e <code>MdEvent</code> received when the object was
         * deleted
         * @param objId the <code>String</code> ID of the object deleted
         */
        public void MdObjectDeleted(MdEvent e, String objId) {
        }

        /**
         * This method selects the newly created or edited object
         * in the choice box which corresponds with the object ID.
         *
         * @param objIds the <code>java.util.List</code> of the IDs of the
         * objects created
         */
        protected void _onCreate(List objIds) {
            boolean bFound = false;
            for (int i = 0; i < objIds.size(); i++) {
                CMetadata object = MdObjectFactory.getObject((String)objIds.get(i));
                // Each matching object clears and refills the whole combo from metadata. Clearing
                // the server combo runs onServerChanged through its item listener.
                if (object.getCMetadataType().equals(m_strMetadataType)) {
                    Root editedObject = (Root) object;
                    m_choice.removeAllItems();

                    Root root = null;
                    List objs = null;
                    String type = m_strMetadataType;
                    String template = "";
                    String search = "";

                    if (m_strMetadataType.equals("ServerComponent")) {
                        template = "<TEMPLATES>"
                            + "<ServerComponent><SourceConnections/><DataPackages/></ServerComponent>"
                            + "<SASClientConnection><Domain/></SASClientConnection>"
                            + "<AuthenticationDomain><Logins/></AuthenticationDomain>"
                            + "<Login/>"
                            + "<DatabaseSchema/>"
                            + "</TEMPLATES>";
                        // The one-argument form also resets m_bShareServer and m_bSPDServer. A
                        // null class ID leaves the search empty, so the query uses only the
                        // template.
                        String engineId = _getClassID(m_library);
                        if (engineId != null) {
                            search = "<XMLSELECT search=\"*[@ClassIdentifier='" + engineId + "']"+ "\"/>";
                        }
                    }

                    if (m_strMetadataType.equals("DatabaseSchema")) {
                        template = "<TEMPLATES><DatabaseSchema><DeployedComponents/></DatabaseSchema></TEMPLATES>";
                        // Schemas and remote libraries are found here by the selected server's Id,
                        // whereas onServerChanged matches by server name.
                        String fqid = m_selectedServer.getFQID();
                        search = "<XMLSELECT search=\"*[DeployedComponents/*[@Id='" + fqid + "']]\"/>";
                    }

                    if (m_strMetadataType.equals("SASLibrary")) {
		                template = "<TEMPLATES><SASLibrary><DeployedComponents/></SASLibrary></TEMPLATES>";
                        String fqid = m_selectedServer.getFQID();
		                search = "<XMLSELECT search=\"*[DeployedComponents/*[@Id='" + fqid + "']]\"/>";
		            }

                    String xml = template + search;

                    int flags = 8604;
                    try {
                        objs = MetadataUtil.getMetadataObjectsSubset(
                        m_library.getDeployedDataPackage().getObjectStore(),
                        m_library.getContext(),
                        type, flags, xml);
                    } catch (MdException mdex) {
                        // On failure the choice stays empty and the listener stays registered.
                        MessageUtil.displayMetadataExceptionMessage(mdex, "Reading");
                        return;
                    }

                    // Add a 'None' choice only for OLEDB/ODBC/Excel/Access/Mysql/SASIOSR3 engines
                    if ((m_strMetadataType.equals("DatabaseSchema")) &&
                      ((((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("OLEDB")) ||
                      (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ODBC")) ||
                      (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("EXCEL")) ||
                      (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("ACCESS")) ||
                      (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("MYSQL")) ||
                      (((SASLibrary) m_library.getDeployedDataPackage()).getEngine().equals("SASIOSR3")))) {
                        m_choice.addItem(new String("None"));
                    }

                    for (int j=0; objs!=null && j<objs.size(); j++) {
                        root = (Root) objs.get(j);
        	            m_choice.addItem(root);
    	                // The created object is selected by matching FQID, not by object identity.
    	                if (root.getFQID().equals(editedObject.getFQID())) {
		                    m_choice.setSelectedItem(root);
		                    bFound = true;
                        }
                    }
                }
            }
            // The listener removes itself only after the created object was found and selected.
            // After a finished wizard whose object never matches, it stays registered.
            if (bFound) {
                MdObjectFactory.removeMdObjectFactoryListener(this);
            }
        }
    }
}
