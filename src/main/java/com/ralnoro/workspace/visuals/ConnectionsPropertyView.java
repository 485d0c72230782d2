/*
 * Builds a wizard tab that either creates a new source connection for a server's deployed
 * component or edits one of its existing ones, chosen by m_type (0 create, 1 manage). The combo
 * box drives the flow. doDataExchange(false) fills it either with connection prototype names from
 * the component prototype's SourceConnections association or with the names of the component's
 * existing source connections. Each selection runs onConnectionTypeChanged, which picks
 * m_connection and m_connectionPrototype and then rebuilds the whole panel through _layoutWidgets,
 * placing a PropertiesPropertyView for that pair in the lower area. onNext and onBack push and pop
 * the connection on the wizard's shared SourceConnections list, and onNext also sets the condition
 * state for the following tab.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Keeps the selected connection and prototype in fields between events; widgets are created once
 * in _initialize, while _layoutWidgets can run many times and adds the same widget objects to a
 * fresh GridBagLayout each time.
 */
public class ConnectionsPropertyView extends WsDescriptionWizardTab {

    protected Server m_server;
    protected Connection m_connection;
    protected AuthenticationDomain m_domain;
    /**
     * Only 0 and 1 are tested; any other value skips both combo fill branches and both upper
     * layout rows.
     */
    protected int m_type; // 0 = create, 1 = manage

    protected JLabel m_connNameLabel;
    protected JTextField m_connNameText;
    protected JLabel m_connDescLabel;
    protected JTextField m_connDescText;
    protected JLabel m_typeLabel;
    /**
     * Holds prototype names in create mode and connection names in manage mode;
     * onConnectionTypeChanged finds the matching object by comparing these names.
     */
    protected JComboBox m_typeChoice;
    protected JSeparator m_separator;
    /**
     * Replaced on every layout pass; validateData and _setViewProperties act on it only when it is
     * a PropertiesPropertyView.
     */
    protected JPanel m_lowerPanel;
    protected JButton m_testButton;
    protected JPanel m_eaterPanel;

    /**
     * Set only by the create-mode fill in doDataExchange, from wizard data; onNext reads its
     * associations.
     */
    protected Prototype m_deployedComponentPrototype;
    protected Prototype m_connectionPrototype;
    protected List m_connectionsPrototypesList;
    /**
     * Filled only in manage mode, from the deployed component's source connections.
     */
    protected List m_sourceConnectionsList;
    protected List m_providerConnectionsList;

    /**
     * Recomputed from the server on every selection change, then read by _layoutWidgets.
     */
    protected boolean m_bShowTest = false;
    /**
     * Set to true only in the create-mode fill when more than one prototype is associated, and
     * never reset to false here.
     */
    protected boolean m_bShowConnectionType = false;

    /**
     * Caches the Class object for the bundle; it is null when the static initializer runs, so
     * loadClass fills it then.
     */
    static Class classCache;
    // Bundle to allow for string localization
    protected static final WAdminResource bundle =
            new WAdminResource((classCache == null ? (classCache = loadClass("com.ralnoro.workspace.visuals.ConnectionsPropertyView")) : classCache));


    /**
     * Layout runs at once with both show flags false, so at first only the lower placeholder and
     * the filler panel appear; the type row is added when the first selection triggers a relayout.
     */
    public ConnectionsPropertyView(Server server, int type) {
        super(bundle.getString("ConnectionsPropertyView.WizardTitle.txt"));

        // Save the server and the view type
        m_server = server;
        m_type = type;

        // Must come before _layoutWidgets, which adds the widgets created here.
        _initialize();
        _layoutWidgets();
    }

    /**
     * Transfers the data between the View and the model
     *
     * @param toView true if we are loading the view and false if caputuring view field data
     *
     * @return false for now
     */
    public boolean doDataExchange(boolean toView) {
        // Loading the view only does work in manage mode; the method always returns false.
        if (toView) {
            if (m_type == 1) {
                _setViewProperties();

            }
        }
        else {
            //Cursors
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // First load the combo box with ConnectionPrototypes
            if (m_type == 0) {
                // Clearing first keeps a repeated fill from duplicating entries; the listener's
                // empty check covers the events this fires.
                m_typeChoice.removeAllItems();
                // Get the DeployedComponentPrototype from the wizard data
                m_deployedComponentPrototype = (Prototype)((WAWizardDialog)getTopLevelAncestor()).getWizardData("DeployedComponentPrototype");

                try {
                    List associationProps = m_deployedComponentPrototype.getAssociations();

                    for (int f = 0; f < associationProps.size(); f++ ) {
                        AssociationProperty assProp = (AssociationProperty)associationProps.get(f);
                        // If several associations carry this name, the last one decides
                        // m_connectionsPrototypesList.
                        if (assProp.getAssociationName().equals("SourceConnections")) {
                            m_connectionsPrototypesList = assProp.getAssociatedPrototypes();

                            // Only show the type choice when there is more than one kind to pick
                            if (m_connectionsPrototypesList.size() > 1) {
                                m_bShowConnectionType = true;
                            }

                            for (int g = 0; g < m_connectionsPrototypesList.size(); g++ ) {
                                Prototype conn = (Prototype)m_connectionsPrototypesList.get(g);
                                // Identity comparison leaves out the component's own prototype
                                // when it appears in its own association list.
                                if (conn != m_deployedComponentPrototype) {
                                    String template = bundle.getString("Prototype.Template.All.notrans");
                                    // Fetches the prototype's metadata with the bundle template;
                                    // the name shown in the combo box comes from this fetched
                                    // copy.
                                    Prototype newConn = (Prototype)MetadataUtil.getMetadataAllDepths(conn,
                                                                                                     new Vector(),
                                                                                                     new Vector(),
                                                                                                     template,
                                                                                                     268);
                                    // Adding the first item to an empty combo box selects it and
                                    // fires SELECTED, so onConnectionTypeChanged already runs
                                    // inside this loop and creates the first connection.
                                    m_typeChoice.addItem(newConn.getName());
                                }
                            }
                        }
                    }
                }
                catch (MdException me) {
                    // The error is shown and the fill stops, so the combo box may hold only part
                    // of the list.
                    MessageUtil.displayMetadataExceptionMessage(me, "Reading");
                }
            }

            // Load the existing source connections into the combobox
            if (m_type == 1) {
                m_typeChoice.removeAllItems();
                try {
                    m_sourceConnectionsList = m_server.getDeployedComponent().getSourceConnections();
                    for (int h = 0; h < m_sourceConnectionsList.size(); h++) {
                        Connection conn = (Connection)m_sourceConnectionsList.get(h);
                        // Connections for which no prototype is found are left out of the combo
                        // box.
                        Prototype prototype = m_server.getConnectionPrototype(conn, getTopLevelAncestor());
                        if (prototype != null) {
                            m_typeChoice.addItem(conn.getName());
                            // These fields are set for each listed connection, so after the loop
                            // they show the last one's description and prototype name, while the
                            // selected item is the first one added.
                            m_connDescText.setText(conn.getDesc());
                            m_connNameText.setText(prototype.getName());
                            // The name field is read-only in manage mode, and matching the panel
                            // background makes it look like a label.
                            m_connNameText.setEditable(false);
                            m_connNameText.setBackground(getBackground());
                        }
                    }
                }

                catch (MdException me) {
                    MessageUtil.displayMetadataExceptionMessage(me, "Reading");
                }
            }
            //Cursors
            getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return false;
    }

    /**
     * Placeholder panels have nothing to check, so only a PropertiesPropertyView can make the
     * result false.
     */
    public boolean validateData() {
        boolean result = true;
        if (m_lowerPanel instanceof PropertiesPropertyView) {
            result = ((PropertiesPropertyView)m_lowerPanel).validateData();
        }
        return result;
    }
    /**
     * Sets the properties on the view and model.
     */
    protected void _setViewProperties() {
        try {
            // The name is the bundle label, a space and the component's name; the second argument
            // is passed as it stands.
            m_connection.setName(bundle.getString("ConnectionPropertyView.ConnectionLabel.txt")
                                 + " " + m_server.getDeployedComponent().getName(), 1);
            if (m_lowerPanel instanceof PropertiesPropertyView) {
                ((PropertiesPropertyView)m_lowerPanel).setViewProperties();
            }

            // Remove an empty AuthenticationDomain from this connection
            if ((m_connection.getAuthenticationType() != null) &&
                (m_connection.getAuthenticationType().equalsIgnoreCase("none"))) {
                // The test reads getDomain, but the clearing acts on the whole getDomains
                // collection.
                if (m_connection.getDomain() != null) {
                    m_connection.getDomains().removeAllElements();
                }
            }

        }
        catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
    }

    /**
     * Stores the connection in the wizard data and sets the condition
     * state that decides which tab follows.
     */
    public void onNext() {

        // The cast requires the tab to sit inside a WAWizardDialog.
        WAWizardDialog parentWizard = (WAWizardDialog)getTopLevelAncestor();
        parentWizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Field values are written into m_connection before the prototype is attached and before
        // it is stored in the wizard data.
        _setViewProperties();
        // Set the connection's prototype
        m_connection.setUsingPrototype(m_connectionPrototype);

        // The wizard's existing list is reused and modified in place; a new Vector is made only
        // when none is stored yet.
        List cons = (List)parentWizard.getWizardData("SourceConnections");
        if (cons == null)
            cons = new Vector();

        // NEXT is the default; either check below can change it to TRANSFORMATIONS, and nothing
        // sets it back.
        setConditionState("NEXT");
        // A logical server whose prototype has InitProcesses goes on to the transformations step
        try {
            List associationProps = m_deployedComponentPrototype.getAssociations();

            // Stops at the first InitProcesses association, and only a LogicalServer component
            // qualifies.
            for (int e = 0; e < associationProps.size(); e++ ) {
                AssociationProperty assProp = (AssociationProperty)associationProps.get(e);
                if (assProp.getAssociationName().equals("InitProcesses")
                    && m_server.getDeployedComponent() instanceof LogicalServer) {
                    setConditionState("TRANSFORMATIONS");
                    break;
                }
            }

            // The IOM Spawner always goes on to the transformations step
            if (m_server.getDeployedComponent().getClassIdentifier() != null) {
                if (m_server.getDeployedComponent().getClassIdentifier().equalsIgnoreCase("IOM Spawner")) {
                    setConditionState("TRANSFORMATIONS");
                }
            }
        }
        catch (MdException me) {
            // After an error the condition state keeps whatever was set so far, and the connection
            // is still appended below.
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        }

        // Next keeps earlier entries: an earlier copy of the current connection is dropped and
        // the current connection appended. With [A] the list becomes [A, m_connection].
        // onBack undoes this by removing the last entry.
        if (!cons.isEmpty())
            cons.remove(m_connection);
        cons.add(m_connection);
        // The list is stored back under the same key even when it is the object that was read.
        parentWizard.replaceWizardData("SourceConnections", cons);

        parentWizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Performs backward navigation to remove the last source connection from the list
     */
    public void onBack() {

        WAWizardDialog parentWizard = (WAWizardDialog)getTopLevelAncestor();
        List auth = (List)parentWizard.getWizardData("SourceConnections");
        // A missing or empty list leaves the wizard data untouched.
        if (auth != null && !auth.isEmpty()) {
            // Removes the last entry whatever connection it holds, relying on onNext having
            // appended last.
            auth.remove(auth.size() - 1);
            parentWizard.replaceWizardData("SourceConnections", auth);
        }
    }

    /**
     * Creates a string for finish page of the wizard
     *
     * @return a string for the finish page with the label and the connection name
     */
    public String createFinishString() {
        // Produces the label, a newline, a tab, the name field text and two newlines; a name of
        // Conn1 gives the label then "\n\tConn1\n\n".
        String finishString = "";
        finishString += bundle.getString("ConnectionPropertyView.ConnectionLabel.txt")
            + "\n\t" + m_connNameText.getText() + "\n\n";
        return finishString;
    }

    /**
     * Runs only for the event of the selected item, so one change of selection calls it once.
     * getSelectedItem returns the new item. An empty combo box returns early, which also covers
     * removeAllItems.
     */
    public void onConnectionTypeChanged() {

        String connName = "";
        String typeSelected = "";
        if (m_typeChoice.getItemCount() == 0) {
            return;
        }
        typeSelected =(String)(m_typeChoice.getSelectedItem());

        // In manage mode m_connection takes each connection in turn and stops on a name match;
        // with no match it ends as the last connection in the list.
        if (m_type == 1) {
            try {
                List conns = m_server.getDeployedComponent().getSourceConnections();

                for (int d = 0; d < conns.size(); d++) {
                    m_connection = (Connection)conns.get(d);
                    if (typeSelected.equals(m_connection.getName()))
                        break;
                }
                // The prototype found here is what later decides the lower panel and the test
                // button.
                m_connectionPrototype = m_server.getConnectionPrototype(m_connection,
                                                                      getTopLevelAncestor());
                m_connDescText.setText(m_connection.getDesc());
            }
            catch (MdException me) {
                MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
            }
        }
        if (m_type == 0) {
            // Same search in create mode; with no name match m_connectionPrototype ends as the
            // last prototype in the list.
            for (int i = 0; i < m_connectionsPrototypesList.size(); i++ ) {
                m_connectionPrototype = (Prototype)m_connectionsPrototypesList.get(i);
                if (typeSelected.equals(m_connectionPrototype.getName())) {
                    break;
                }
            }
            // Create mode resets the name field to the bundle label plus the component name on
            // every change.
            m_connNameText.setText(bundle.getString("ConnectionPropertyView.ConnectionLabel.txt") + " " +
                                   m_server.getDeployedComponent().getName());

            // Each change of selection asks the server for a new connection object of the
            // prototype's metadata type; the compares are case-sensitive, and a type matching none
            // of the five leaves m_connection as it was.
            if (m_connectionPrototype.getMetadataType().equals("SASClientConnection"))
            {
                m_connection = m_server.addSASClientConnection();
            }
            if (m_connectionPrototype.getMetadataType().equals("TCPIPConnection"))
            {
                m_connection = m_server.addTCPIPConnection();
            }
            if (m_connectionPrototype.getMetadataType().equals("COMConnection"))
            {
                m_connection = m_server.addCOMConnection();
            }
            if (m_connectionPrototype.getMetadataType().equals("OpenClientConnection"))
            {
                m_connection = m_server.addOpenClientConnection();
            }
            if (m_connectionPrototype.getMetadataType().equals("Connection"))
            {
                m_connection = m_server.addConnection();
            }
        }

        // Now determine if we show the Test button
        m_bShowTest = m_server.canTestConnection(m_connectionPrototype);

        // All children are removed so _layoutWidgets can add them again under a new GridBagLayout;
        // revalidate then redoes the layout.
        removeAll();

        _layoutWidgets();
        revalidate();
    }

    public void onTestConnection() {
        Container topLevelFrame = getTopLevelAncestor();

        // The current field values are pushed into m_connection so the test uses what is on
        // screen.
        _setViewProperties();

        boolean result = false;
        // This default is shown when the server offers no connection interface or the test returns
        // false without throwing.
        String message = bundle.getString("Common.Connection.UnableToTest.txt");
        ServerConnectionInterface conn = m_server.getServerConnection(m_connection);

        if (conn != null) {
            conn.setParentComponent(topLevelFrame);
            try {
                result = conn.testConnection(m_connection);
            }
            catch (ConnectionFailedException cfe) {
                // A failed test replaces the default text with the exception's own message.
                message = cfe.getMessage();
            }
        }

        if (result) {
            JOptionPane.showMessageDialog(topLevelFrame,
                                          bundle.getString("Common.Connection.TestSuccess.txt"),
                                          bundle.getString("Common.Connection.Test.txt"),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(topLevelFrame,
                                          message,
                                          bundle.getString("Common.Connection.Test.txt"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Initializes the panel to get it setup. Individual components of the
     * panel <B>MUST</B> be initialized here.
     *
     */
    protected void _initialize()
    {
        // Set the title of the Tab
        setName(bundle.getString("ConnectionsPropertyView.TabName.txt"));

        // Now, we need to create a bunch of components
        m_typeLabel = new JLabel(bundle.getString("ConnectionsPropertyView.ConnectionType.txt"));
        m_typeChoice = new JComboBox();
        // Only SELECTED events pass, so the DESELECTED event of the same change does not cause a
        // second rebuild.
        m_typeChoice.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    onConnectionTypeChanged();
                }
            }

        });

        m_connNameLabel = new JLabel(bundle.getString("ConnectionsPropertyView.ConnectionName.txt"));
        m_connNameText  = new JTextField();

        m_connDescLabel = new JLabel(bundle.getString("ConnectionsPropertyView.ConnectionDescription.txt"));
        m_connDescText  = new JTextField();

        // Created always, but _layoutWidgets adds it only when m_bShowTest is true.
        m_testButton = new JButton(bundle.getString("ConnectionPropertyView.TestConnectionLabel.txt"));
        m_testButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onTestConnection();
            }
        });
    }

    /**
     * Lays out the widgets on the panel from top to bottom. Individual
     * widgets <B>MUST NOT</B> be laid out in any other method.
     */
    protected void _layoutWidgets()
    {
        GridBagConstraints c;
        GridBagLayout gridbag = new GridBagLayout();
        // Row counter; it is incremented after each row so later rows stack below, whichever
        // optional rows were added.
        int nexty = 0;
        setLayout(gridbag);

        //Allow the type Combo Box to be hidden if no options
        if ((m_type == 0) && (m_bShowConnectionType)) {
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(12, 12, 0, 0);
            gridbag.setConstraints(m_typeLabel, c);
            add(m_typeLabel);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = nexty;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
            // REMAINDER makes the combo box take the rest of the row after the label in column 0.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_typeChoice, c);
            add(m_typeChoice);

            ++nexty;

            m_separator = new JSeparator();
            // The minimum width keeps the separator visible when the panel is squeezed.
            m_separator.setMinimumSize(new Dimension(315, 2));

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_separator, c);
            add(m_separator);

            ++nexty;
        }

        // Manage mode reuses the same combo box on this row but labels it with the connection name
        // label.
        if ((m_type == 1) && (m_bShowConnectionType)) {
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(12, 12, 0, 0);
            gridbag.setConstraints(m_connNameLabel, c);
            add(m_connNameLabel);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = nexty;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_typeChoice, c);
            add(m_typeChoice);

            ++nexty;

            m_separator = new JSeparator();
            m_separator.setMinimumSize(new Dimension(315, 2));

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_separator, c);
            add(m_separator);

            ++nexty;


        }

        // A fresh lower panel is built on each pass, so it always reflects the current
        // m_connection and m_connectionPrototype.
        m_lowerPanel =  _layoutPropertiesWidgets();

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = nexty;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(12, 0, 0, 12);
        gridbag.setConstraints(m_lowerPanel, c);
        add(m_lowerPanel);
        ++nexty;

        // A separator and a right-aligned test button are added only when the server can test the
        // chosen prototype.
        if (m_bShowTest) {

            m_separator = new JSeparator();
            m_separator.setMinimumSize(new Dimension(315, 2));

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_separator, c);
            add(m_separator);

            ++nexty;

            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = nexty;
            c.anchor = GridBagConstraints.EAST;
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.insets = new Insets(12, 12, 0, 12);
            gridbag.setConstraints(m_testButton, c);
            add(m_testButton);

            ++nexty;

        }
        // Takes all extra vertical space through weighty 1.0 and fill BOTH, so the rows above stay
        // packed at the top.
        m_eaterPanel = new JPanel();
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = nexty;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(m_eaterPanel, c);
        add(m_eaterPanel);
    }

    /**
     * Returns a PropertiesPropertyView only when both a connection and a prototype are set;
     * otherwise it returns an empty placeholder panel.
     */
    protected JPanel _layoutPropertiesWidgets() {

        // Layout the property panel below depending on which type we have selected
        if (m_connection != null && m_connectionPrototype != null) {
            try {
                PropertiesPropertyView  pView = new PropertiesPropertyView(m_connection,
                                                                           m_connectionPrototype.getPrimaryPropertyGroup(),
                                                                           m_type);
                // Called with false before the view is shown.
                pView.doDataExchange(false);
                pView.setMinimumViewHeight(250);
                return pView;

            }
            catch (MdException mde) {
                // On a metadata error the message is shown and a blank panel with a minimum size
                // of 475 by 300 takes the place of the property view.
                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                JPanel panel = new JPanel();
                panel.setMinimumSize(new Dimension(475, 300));
                return panel;
            }
        }
        // Before any selection, the placeholder's preferred size of 475 by 300 reserves room for
        // the later property view.
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(475, 300));
        return panel;
    }



    /**
     * Used only to fill classCache for the bundle.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // so the static initializer can call this method.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
