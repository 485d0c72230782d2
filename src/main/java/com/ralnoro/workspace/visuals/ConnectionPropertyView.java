package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.COMConnection;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
* Tab showing the properties of a connection.
*/
public class ConnectionPropertyView extends WsDescriptionWizardTab {
    /*****************************************************************************
    ** MEMBER VARIABLES
    *****************************************************************************/
    /** The server. */
    protected Server m_server;

    /** The connection. */
    protected Connection m_connection;

    /** The SAS client connection. */
    protected SASClientConnection m_sasConnection;

    /** The TCP connection. */
    protected TCPIPConnection m_tcpConnection;

    /** The COM connection. */
    protected COMConnection m_comConnection;

    /** The connection prototype */
    protected Prototype m_connectionPrototype;

    /** True if the test connection button should be shown. */
    protected boolean m_bShowTest = true;

    /** The type of connection: 0 for new, 1 for existing. */
    protected int m_type;

    /**  The properties view. */
    protected JPanel m_view;

    /**
    * Separator which divides the properties view from the options view.
    */
    protected JSeparator m_separator;

    /** The test connection button. */
    protected JButton m_testButton;

    /** Resource bundle. */
    protected final static WAdminResource bundle = new WAdminResource(ConnectionPropertyView.class);

    /*****************************************************************************
    ** PUBLIC METHODS
    *****************************************************************************/
    public ConnectionPropertyView(int type) {
        this(null, type);
    }

    /**
    * Constructor. Builds tab's components.
    *
    * @param connection  the connection.
    * @param type        the type of connection: 0 for new, 1 for existing.
    */
    public ConnectionPropertyView(Connection connection, int type) {
        // At construction m_connectionPrototype is still null, so the first layout always shows
        // the plain placeholder panel, without a hint. The real properties view is built only when
        // doDataExchange(false) runs.
        super(bundle.getString("ConnectionPropertyView.Title.txt"));
        m_connection = connection;
        m_type = type;
        _initialize();
        _layoutWidgets(false);
    }

    /**
    * Transfers data between member variables and view components.
    *
    * @param bToView User data to view indicator
    * @return false if this method executed successfully and without
    *         user intervention; true otherwise.
    */
    public boolean doDataExchange(boolean bToView) {
        // Only types 0 and 1 are handled. Any other value leaves the connection and prototype
        // untouched and just rebuilds the view.
        if (bToView) {
            if (m_type == 1) {
                if (m_view instanceof PropertiesPropertyView) {
                    _setViewProperties();
                }
            }
        } else {
            //set the cursor to indicate server activity
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            ServerComponent connectionSource = null;
            //new component/connection -- retrieve usable data from the wizard
            if (m_type == 0) {
                WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
                connectionSource = (ServerComponent)dialog.getWizardData("DeployedComponent");
                m_connection = (Connection)dialog.getWizardData("Connection");
                m_connectionPrototype = (Prototype)dialog.getWizardData("ConnectionPrototype");
            }

            //existing component/connection -- retrieve usable data and derive protocol
            if (m_type == 1) {
                try {
                    connectionSource = (ServerComponent)m_connection.getSource();
                    // The context string is the fixed prefix plus the first eight characters of
                    // the component's FQID. The same form is built in four places, so they must
                    // stay identical. An FQID shorter than eight characters makes substring throw.
                    Server server = new Server((MdObjectStore)connectionSource.getObjectStore(),
                        "A0000001." + connectionSource.getFQID().substring(0, 8),
                        connectionSource);
                    m_connectionPrototype = server.getConnectionPrototype(m_connection, (Container)getTopLevelAncestor());
                    // A missing prototype is only logged to standard output. The rebuild below
                    // then falls back to the placeholder panel.
                    if (m_connectionPrototype == null) {
                        System.out.println(bundle.messageString("ConnectionPropertyView.NoApplicationProtocol.LogMessage.fmt.txt",
                                                                new Date(System.currentTimeMillis()), m_connection.getName()));
                    }
                } catch (MdException mde) {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
                }
            }

            // m_bShowTest must be settled before the view is rebuilt below, because _layoutWidgets
            // reads it for the button row. If connectionSource stays null, the previous value is
            // kept. The old widgets are removed first so the rebuild does not stack a second copy.
            if (connectionSource != null) {
                Server server = new Server((MdObjectStore)connectionSource.getObjectStore(),
                                        "A0000001." + connectionSource.getFQID().substring(0, 8),
                                        connectionSource);


                if (m_connectionPrototype != null) {
                    //determine if connection can be tested
                    m_bShowTest = server.canTestConnection(m_connectionPrototype);
                } else
                    m_bShowTest = false;
            }


            //remove all components from view
            removeAll();

            //replace outdated views
            _layoutWidgets(true);

            //force updates of view's state
            revalidate();

            //reset the cursor
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Always false: this tab never reports user intervention from a data exchange.
        return false;
    }

    /**
    * Returns true if the data in the tab is validated according to specific
    * criteria.
    *
    * @return true if all data in the tab is valid; otherwise, false.
    */
    public boolean validateData() {
        // The placeholder panel has nothing to check, so it always counts as valid.
        if (m_view instanceof PropertiesPropertyView)
            return ((PropertiesPropertyView)m_view).validateData();
        else return true;
    }

    /*****************************************************************************
    ** PROTECTED INSTANCE METHODS
    *****************************************************************************/
    /**
    * Applies the connection name, description and properties from the view to
    * the connection and updates the component's associated machine.
    */
    protected void _setViewProperties() {
        // Properties are applied only when m_view is a PropertiesPropertyView.
        // Metadata errors are shown to the user here; the caller carries on.
        try {
            //update connection name/description
            if (m_type == 0) {
                WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
                ServerComponent component = (ServerComponent)dialog.getWizardData("DeployedComponent");
                String name = (String)dialog.getWizardData("ConnectionName");
                String desc = (String)dialog.getWizardData("ConnectionDesc");

                //update properties - provide default value for connection name
                if (name == null) {
                    // Default name is the connection label, a space, then the component name, e.g.
                    // label "Connection" and component "Foo" give "Connection Foo".
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(bundle.getString("ConnectionPropertyView.ConnectionLabel.txt"));
                    buffer.append(" ");
                    buffer.append(component.getName());
                        m_connection.setName(buffer.toString(), 1);
                } else {
                    m_connection.setName(name, 1);
                }
                // A null description leaves the existing one unchanged rather than clearing it.
                if (desc != null) {
                    m_connection.setDesc(desc, 1);
                }
            }

            //update connection's properties
            if (m_view instanceof PropertiesPropertyView)
                ((PropertiesPropertyView)m_view).setViewProperties();

            //update component's associated machine
            if (m_type == 1) {
                ServerComponent component = (ServerComponent)m_connection.getSource();
                Server server = new Server((MdObjectStore)component.getObjectStore(),
                                        "A0000001." + component.getFQID().substring(0, 8),
                                        component);
                Machine machine = server.getMachine(m_connection);
                // Reference comparison, so the machine is set only when a different object comes
                // back.
                if (component.getAssociatedMachine() != machine) {
                    component.setAssociatedMachine(machine);
                }
            }
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Writing"); //$NON-NLS-1$
        }
    }

    /**
    * Saves the widgets attributes in the temp object store.
    */
    public void onNext() {
        // Properties are written back first so that the wizard data replaced below carries the
        // edited values.
        WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();

        //save properties
        _setViewProperties();
        ServerComponent component = (ServerComponent)dialog.getWizardData("DeployedComponent");

        //associate this connection with the selected component metadata object
        try {
            // Guards against adding the same connection to the component twice when the user
            // returns to this page.
            if (!component.getSourceConnections().contains(m_connection)) {
                component.getSourceConnections().add(m_connection);
            }

            //re-associate the component's machine to be correct for the host name specified in the connection properties
            Machine oldMachine = component.getAssociatedMachine();
            if (oldMachine != null) {
                List toBeRemoved = new Vector();
                // Only machines whose id contains '$' are removed from the store; any other
                // machine stays in the store even when it is replaced below.
                if (oldMachine.getId().indexOf('$') != -1) //dynamically added machine
                {
                    toBeRemoved.add(oldMachine);
                    ((MdObjectStore)component.getObjectStore()).removeObjectsFromStore(toBeRemoved);
                }
            }

            //get the server context
            Server server = (Server)dialog.getWizardData("Server");
            // Uses the store and context of the wizard's Server rather than deriving the context
            // from the FQID as the other methods do.
            Server connectionServer = new Server(server.getStore(), server.getContext(), component);
            Machine machine = connectionServer.getMachine(m_connection);
            component.setAssociatedMachine(machine);
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
        }


        // Runs even after a metadata error above, so the wizard always advances with whatever
        // state was reached.
        dialog.replaceWizardData("DeployedComponent", component);
        dialog.replaceWizardData("Connection", m_connection);
        setConditionState("NEXT");

        //for components of this class, flag the OLAPSCHEMA condition unless the server context already holds an OLAP schema
        if (component.getClassIdentifier().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
            try {
                boolean metacomponentExists = false;

                LogicalServer logicalServer = (LogicalServer) dialog.getWizardData("LogicalServer");
                ServerContext serverContext = (ServerContext) dialog.getWizardData("ServerContext");

                //fall back to the first component using the logical server when the wizard has no server context
                if (serverContext == null && logicalServer != null && logicalServer.getUsedByComponents().size() > 0) {
                    // The first component using the logical server is cast to ServerContext; any
                    // other type there throws ClassCastException.
                    serverContext = (ServerContext) logicalServer.getUsedByComponents().get(0);
                }

                if (serverContext != null) {
                    List datapackages = serverContext.getDataPackages();
                    for (int i = 0; i < datapackages.size(); i++) {
                        DeployedDataPackage package1 = (DeployedDataPackage) datapackages.get(i);
                        if (package1 instanceof OLAPSchema) {
                            metacomponentExists = true;
                            break;
                        }
                    }
                }

                // Set when no context was found at all, as well as when the context holds no
                // OLAPSchema package.
                if (!metacomponentExists) setConditionState("OLAPSCHEMA");

            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
            }
        }
    }

    /**
    * Saves the data from the tab in the wizard state machine
    */
    public void onBack() {
        WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();

        //save properties
        _setViewProperties();
        dialog.replaceWizardData("Connection", m_connection);
    }

    /**
    * Returns a string describing the contents of <code>this</code> instance
    */
    public String createFinishString() {
        String strOutput = new String();
        // Inside a ConnectionWizard the header is left out and only the property summary is
        // returned. Elsewhere the text starts with the label line followed by a tab-indented name
        // line.
        if (!(getTopLevelAncestor() instanceof ConnectionWizard)) {
            strOutput = bundle.getString("ConnectionPropertyView.ConnectionLabel.txt")
                        + "\n" +
                        "\t" + m_connection.getName() + "\n";
        }
        if (m_view instanceof PropertiesPropertyView)
            strOutput += ((PropertiesPropertyView)m_view).createFinishString();
        return strOutput;
    }

    /***************************************************
    ACTION MANAGEMENT METHODS
    ***************************************************/
    /**
    * Tests the connection and reports the result to the user.
    */
    public void onTestConnection() {
        Container container = getTopLevelAncestor();

        // Writes the edited properties to the connection first, so the test uses what is on screen
        // rather than what was last saved.
        _setViewProperties();
        boolean testSucceeded = false;
        // This message stands when no server connection could be obtained or the test returns
        // false; only a ConnectionFailedException replaces it.
        String testFailedMessage = bundle.getString("Common.Connection.UnableToTest.txt");
        ServerConnectionInterface serverConnection = null;
        try {
            ServerComponent connectionSource = (ServerComponent)m_connection.getSource();
            if (connectionSource == null && m_type == 0) // a new connection joins its component on Next
                connectionSource = (ServerComponent)((WAWizardDialog)container).getWizardData("DeployedComponent");
            Server server = new Server((MdObjectStore)connectionSource.getObjectStore(), "A0000001." +
                                    connectionSource.getFQID().substring(0, 8),
                                    connectionSource);
            serverConnection = server.getServerConnection(m_connection);
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
        }
        if (serverConnection != null) {
            serverConnection.setParentComponent(container);
            try {
                testSucceeded = serverConnection.testConnection(m_connection);
            } catch (ConnectionFailedException cfe) {
                testFailedMessage = cfe.getMessage();
            }
        }

        if (testSucceeded)
            JOptionPane.showMessageDialog(container, bundle.getString("Common.Connection.TestSuccess.txt"), bundle.getString("Common.Connection.Test.txt"), JOptionPane.INFORMATION_MESSAGE);
        else MessageUtil.displayMessage(testFailedMessage, bundle.getString("Common.Connection.Test.txt"), JOptionPane.ERROR_MESSAGE);

    }

    /***************************************************
    PROTECTED INSTANCE METHODS
    ***************************************************/
    /**
    * Instantiates and configures GUI components.
    */
    protected void _initialize() {
        setName(bundle.getString("Common.TabTitle.Options.txt"));
        // The button is created once and reused: each rebuild in _layoutWidgets adds the same
        // instance again after removeAll.
        m_testButton = new JButton(bundle.getString("ConnectionPropertyView.TestConnectionLabel.txt"));
        m_testButton.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent actionevent) {
                                            onTestConnection();
                                        }
                                    });
    }

    /**
    * Lays out GUI components.
    *
    * @param showHint  if true, a hint will be displayed in gui if no properties are set
    */
    protected void _layoutWidgets(boolean showHint) {
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);
        int y = 0;
        PropertyGroup propertyInfo = null;
        try {
            if (m_connectionPrototype != null)
                propertyInfo = m_connectionPrototype.getPrimaryPropertyGroup();
        } catch (MdException mdade) {
            mdade.printStackTrace();
        }
        if (propertyInfo != null) {
            Hashtable propertyDetails = null;
            if (m_type == 0) {
                // For a new connection the per-property flags come from the wizard and may be
                // null.
                propertyDetails = (Hashtable)((WAWizardDialog)getTopLevelAncestor()).getWizardData("Properties");
            }
            if (m_type == 1)  {
                //derive the update-ability of the connection from its source component
                try {
                    ServerComponent connectionSource = (ServerComponent)m_connection.getSource();
                    // This exact-case check decides the host-name lock; the OLAP check in onNext
                    // compares its identifier ignoring case.
                    if (connectionSource.getClassIdentifier().equals("IOM Spawner")) {
                        //disallow edit of the host name for spawner connections
                        Hashtable connectionProperty = new Hashtable();
                        connectionProperty.put("PropertyName", "HostName");
                        connectionProperty.put("MetadataType","Connection");
                        connectionProperty.put("IsUpdateable", "0");
                        propertyDetails = new Hashtable();
                        Hashtable[] propertyFlags = {connectionProperty};
                        // The flags are keyed by the connection object itself and hold one entry
                        // marking HostName as not updateable ("IsUpdateable" = "0").
                        propertyDetails.put(m_connection, propertyFlags);
                    }
                } catch (MdException mde) {
                    MessageUtil.displayMetadataExceptionMessage(mde, "Reading"); //$NON-NLS-1$
                }

            }
            m_view = new PropertiesPropertyView(m_connection, propertyInfo, m_type, propertyDetails);
            try {
                List extensions = propertyInfo.getExtensions();
                // If several extensions share a name, the last one wins.
                for (int i = 0; i < extensions.size(); i++) {
                    Extension extension = (Extension)extensions.get(i);
                    if (extension.getName().equalsIgnoreCase("HelpSet")) {
                        setHelpProduct(extension.getValue());
                    }
                    if (extension.getName().equalsIgnoreCase("HelpTopicSimple")) {
                        setHelpTopic(extension.getValue());
                    }
                }
            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing"); //$NON-NLS-1$
            }

            ((PropertiesPropertyView)m_view).doDataExchange(false);
            ((PropertiesPropertyView)m_view).setMinimumViewHeight(300);
        } else {
            m_view = new JPanel();
            m_view.setPreferredSize(new Dimension(475, 300));
            // The hint is shown only on rebuilds after a data exchange, never at construction,
            // where a missing prototype is expected.
            if (showHint)
                m_view.add(new JLabel(bundle.getString("Common.UnableToShowProperties.ViewLog.txt")));
        }
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // With the button shown, RELATIVE gives the view every row but the last, leaving the final
        // row (y = 1) to the button. Otherwise the view takes all remaining rows.
        gbc.gridheight = (m_bShowTest) ? GridBagConstraints.RELATIVE : GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12, 0, 0, 12);
        gb.setConstraints(m_view, gbc);
        add(m_view);
        y++;

        if (m_bShowTest) {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = y;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.insets = new Insets(12, 12, 0, 12);
            gb.setConstraints(m_testButton, gbc);
            add(m_testButton);
        }
    }

}
