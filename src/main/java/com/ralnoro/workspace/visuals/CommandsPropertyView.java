/*
 * Builds a property tab with a startup command field, a multiple-users check box and a user name
 * field, and moves their values to and from the server's deployed component metadata. The
 * constructor creates the widgets and then lays them out, nesting the command, check box and login
 * rows inside a toggle panel. doDataExchange reads the Command and IsMultiUser properties and the
 * login name into the fields, or writes them back through _setViewProperties, which updates a
 * matching property or creates a new one. The user name lives on a Login that _findLogin locates
 * in the init processes, so reading and writing both go through it. In wizard use, onNext saves
 * the fields and may request the service type step, while onBack removes both properties again.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <code>CommandsPropertyView</code> defines the Commands tab on the wizard for
 * both the Server/Wizard dialog and the standalone property dialog.
 * 
 */
public class CommandsPropertyView extends WAPropertyTab {

    /**
     * Server whose deployed component holds the properties and init processes this tab reads and
     * writes; it also supplies the store and context used to create new metadata objects.
     */
    protected Server m_server;
    /**
     * Selects the tab's mode: 0 adds a read-only title text above the panel, and only 1 makes
     * doDataExchange move data to or from the metadata.
     */
    protected int m_type;

    // Main panel.
    protected WATextArea m_titleText;
    /**
     * Toggle panel headed by the define check box; its interior panel receives the statement,
     * multiple-users and login rows built by _layoutInteriorPanel.
     */
    protected ToggleButtonPanel m_definePanel;
    protected JCheckBox m_defineCheckBox;
    protected JLabel m_stmtLabel;
    /**
     * Holds the command statement, which is stored as the Command property only when it is
     * non-empty.
     */
    protected JTextField m_stmtText;
    /**
     * Its selection is stored as IsMultiUser with the values "1" or "0", and it decides whether
     * the login rows are enabled.
     */
    protected JCheckBox m_multipleCheckBox;
    protected TitledSeparator m_titledSeparator;
    protected JLabel m_usernameLabel;
    /**
     * Its text is written to the Login found by _findLogin, or to a new Login when none exists and
     * multiple users is selected.
     */
    protected JTextField m_usernameText;

    /**
     * Cached class object for this type, filled on first use by the bundle initializer so that
     * loadClass runs only once.
     */
    static Class commandsViewClass;
    /**
     * Resource bundle for the tab's texts, looked up through this class; the conditional
     * assignment stores the loaded class in commandsViewClass before passing it on.
     */
    protected static final WAdminResource bundle = new WAdminResource(
            commandsViewClass==null ? (commandsViewClass=loadClass("com.ralnoro.workspace.visuals.CommandsPropertyView")) : commandsViewClass);

    /**
     * Order matters: m_type is set first because both steps read it, and _initialize must create
     * every widget before _layoutWidgets places them.
     */
    public CommandsPropertyView(Server srv, int type) {
        super();
        m_server = srv;
        m_type = type;

        _initialize();
        _layoutWidgets();
    }

    /**
     * Exchanges data between the tab fields and the server metadata.
     * @param topdown Whether the tab fields are written into the metadata;
     *                otherwise the metadata is read into the tab fields.
     * @return always false.
     */
    public boolean doDataExchange(boolean topdown) {
        // Writing happens only for type 1; other types leave the metadata untouched.
        if (topdown) {
            // Export data to prototype.
            if (m_type == 1)
                _setViewProperties();
        } else {
            // Import metadata.
            if (m_type == 1) {
                try {
                    // Scans every property: the Command value goes into the statement field, and
                    // IsMultiUser sets the check box, with "1" meaning selected and any other
                    // value meaning cleared.
                    List<Property> properties = m_server.getDeployedComponent().getProperties();
                    for (int i = 0; i < properties.size(); i++) {
                        Property property = (Property)properties.get(i);
                        if (property.getPropertyName().equals("Command")) {
                            m_stmtText.setText(property.getDefaultValue());
                        }
                        if (property.getPropertyName().equals("IsMultiUser")) {
                            m_multipleCheckBox.setSelected(property.getDefaultValue().equals("1"));
                            // Fill in the user name.
                            Login login = _findLogin();
                            if (login != null)
                                m_usernameText.setText(login.getName());
                        }
                    }
                }
                catch (MdException mdEx) {
                    // A metadata failure is reported and the remaining properties are skipped, but
                    // the widget state below is still refreshed.
                    MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
                }
            }
            // Runs for every type after reading, so the enabled state of the login rows follows
            // the check box selection just loaded.
            m_definePanel.setState();
            onMultipleSelected();
        }

        return false;
    }

    /**
     * Validate data before writing to the dialog's prototype.
     * @return whether fields are properly filled for this dialog to continue.
     */
    public boolean validateData() {
        // No field is checked: an empty statement or user name is accepted, and _setViewProperties
        // simply skips an empty command.
        return true;
    }

    /**
     * Take the appropriate actions after the check box gets selected or
     * unselected.
     */
    public void onDefineStartup() {
        // Whether we need to enable or disable the controls.
        onMultipleSelected();
        if (!m_multipleCheckBox.isEnabled()) {
            m_titledSeparator.setEnabled(false);
            m_usernameLabel.setEnabled(false);
            m_usernameText.setEnabled(false);
        }
    }

    /**
     * Take the appropriate actions after the multiple users check box gets selected or
     * unselected.
     */
    public void onMultipleSelected() {
        // The login separator, label and field are enabled only when the multiple-users box is
        // both selected and enabled; a box that is selected but disabled still leaves them greyed
        // out.
        if (m_multipleCheckBox.isSelected() && m_multipleCheckBox.isEnabled()) {
            m_titledSeparator.setEnabled(true);
            m_usernameLabel.setEnabled(true);
            m_usernameText.setEnabled(true);
        } else {
            m_titledSeparator.setEnabled(false);
            m_usernameLabel.setEnabled(false);
            m_usernameText.setEnabled(false);
        }
    }
    /**
     * Write data into the underlying prototype (at run time).
     */
    protected void _setViewProperties() {

        // Each value follows the same pattern: update the first property whose name matches
        // ignoring case, or else create a String-typed property tied to the deployed component and
        // add it.
        try {
            List<Property> properties = m_server.getDeployedComponent().getProperties();
            String newStmt = m_stmtText.getText();
            // We do not need to store an empty command.
            if (newStmt != null && !newStmt.equals("")) {
                boolean existed = false;

                for (int i = 0; i < properties.size(); i++) {
                    Property property = (Property)properties.get(i);
                    if (property.getPropertyName().equalsIgnoreCase("Command")) {
                        property.setDefaultValue(newStmt, 1);
                        existed = true;
                        // Only the first matching property is updated.
                        break;
                    }
                }
                if (!existed) {
                    // New metadata objects are created in the server's store, named with the
                    // server context from its tenth character on; the owning type is a String
                    // PropertyType created the same way.
                    Property property = (Property)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                              "Command", 
                                                                                              "Property", 
                                                                                              m_server.getContext().substring(9));
                    property.setPropertyName("Command", 1);
                    property.setDefaultValue(newStmt, 1);
                    property.setAssociatedObject(m_server.getDeployedComponent());
                    property.setOwningType((PropertyType)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                                      "String", 
                                                                                                      "PropertyType", 
                                                                                                      m_server.getContext().substring(9)));
                    // The new property is added through the deployed component's property list, so
                    // a later search here or in doDataExchange finds it.
                    m_server.getDeployedComponent().getProperties().add(property);
                }
            }

            // Store multiple users use.
            boolean newBoolean = m_multipleCheckBox.isSelected();
            // IsMultiUser is written whether or not the box is selected, so a later read always
            // finds "1" or "0" once this method has got this far.
            boolean existed = false;
            for (int i = 0; i < properties.size(); i++) {
                Property property = (Property)properties.get(i);
                if (property.getPropertyName().equalsIgnoreCase("IsMultiUser")) {
                    property.setDefaultValue(newBoolean ? "1" : "0", 1);
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                Property property = (Property)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                          "IsMultiUser", 
                                                                                          "Property", 
                                                                                          m_server.getContext().substring(9));
                property.setPropertyName("IsMultiUser", 1);
                property.setDefaultValue(newBoolean ? "1" : "0", 1);
                property.setAssociatedObject(m_server.getDeployedComponent());
                property.setOwningType((PropertyType)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                                  "String", 
                                                                                                  "PropertyType", 
                                                                                                  m_server.getContext().substring(9)));
                m_server.getDeployedComponent().getProperties().add(property);
            }
            // The user name is attached as a Login source of a Transformation in the deployed
            // component's init processes. doDataExchange reads it back from that same place.
            if (newBoolean && !_updateLogin(m_usernameText.getText())) {
                // We need to create the logic behind multiple users. This
                // is via the init processes of the DeployedComponent object.
                Transformation transformation = (Transformation)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                                            "Transformation", 
                                                                                                            "Transformation", 
                                                                                                            m_server.getContext().substring(9));
                // A new Transformation and Login are created only when multiple users is selected
                // and _updateLogin found no login to rename; when the box is cleared, any existing
                // login is left as it is.
                Login login = (Login)MdObjectFactory.createComplexMetadataObject(m_server.getStore(), null, 
                                                                                 "Login", 
                                                                                 "Login", 
                                                                                 m_server.getContext().substring(9));

                login.setName(m_usernameText.getText(), 1);
                // The login becomes a source of the transformation, and the transformation joins
                // the init processes, which is where _findLogin searches: it checks only the first
                // Transformation there.
                transformation.getTransformationSources().add(login);
                m_server.getDeployedComponent().getInitProcesses().add(transformation);
            }

        } catch (MdException mdEx) {
            // Any metadata failure stops the remaining writes, and changes already made stay in
            // place.
            MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
        }
    }

    /**
     * The login that holds the user name: the first Login source of the first Transformation in
     * the deployed component's init processes, or null.
     */
    private Login _findLogin() throws MdException {
        // Init processes that are not Transformations are skipped; the search stops at the first
        // Transformation and returns its first Login source, or null if it has none, without
        // looking at later Transformations.
        Iterator<AbstractTransformation> it = m_server.getDeployedComponent().getInitProcesses().iterator();
        while (it.hasNext()) {
            AbstractTransformation transformation = it.next();
            if (transformation instanceof Transformation) {
                Iterator<Root> jt = ((Transformation)transformation).getTransformationSources().iterator();
                while (jt.hasNext()) {
                    Root root = jt.next();
                    if (root instanceof Login)
                        return (Login)root;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Sets the name of the login that doDataExchange reads, if one exists.
     * @return whether such a login was found.
     */
    private boolean _updateLogin(String name) throws MdException {
        // Renames the existing login; the result tells _setViewProperties whether it must create a
        // new Transformation and Login instead.
        Login login = _findLogin();
        if (login != null)
            login.setName(name, 1);
        return login != null;
    }

    /**
     * Method called to transfer control to the next option in the wizard
     * sequence. This method calls <code>setConditionState()</code> on this
     * tab when service types have to be prompted for.
     */
    public void onNext() {
        // We first gather data from the UI controls into the prototype.
        WAWizardDialog wd = (WAWizardDialog)getTopLevelAncestor();

        // The fields are saved first, so the deployed component already holds the command and user
        // settings before the wizard moves on.
        try {
            // Store data into the prototype.
            _setViewProperties();

            // Determines whether or not we continue and prompt for service types.
            boolean promptType = false;
            // The prototype comes from the wizard's shared data under
            // "DeployedComponentPrototype"; if any of its associations is named "ServiceTypes",
            // the service type step is requested, and otherwise no condition state is set here.
            List<AssociationProperty> associations = ((Prototype)wd.getWizardData("DeployedComponentPrototype")).getAssociations();
            for (int i = 0; i < associations.size(); i++) {
                AssociationProperty association = (AssociationProperty)associations.get(i);
                if (association.getAssociationName().equals("ServiceTypes")) {
                    promptType = true;
                    break;
                }
            }

            if (promptType)
                setConditionState("SERVICETYPE");

        } catch (MdException mdEx) {
            MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
        }
    }

    /**
     * Method called to transfer control to the previous option in the wizard
     * sequence. Removes the command and multiple users properties from the
     * server's deployed component.
     */
    public void onBack() {
        // Removes every Command and IsMultiUser property, not only those added by this tab; the
        // login and its transformation stay in the init processes.
        try {
            // Delete any newly modified properties in the server's fields.
            List<Property> properties = m_server.getDeployedComponent().getProperties();
            for (int i = 0; i < properties.size(); i++) {
                Property property = (Property)properties.get(i);
                if (property.getPropertyName().equals("Command")) {
                    try {
                        // After a removal the index is reset to -1, so the loop's increment
                        // restarts the scan at 0 over the shifted list; for example, removing
                        // index 2 of 5 moves the old index 3 to index 2.
                        m_server.getDeployedComponent().getProperties().remove(property);
                        // Restart the scan after removing an element.
                        i = -1;
                    } catch (MdException mdEx) {
                        MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
                        // If removing a Command fails, continue moves to the next index without
                        // checking the same property against IsMultiUser.
                        continue;
                    }
                }
                if (property.getPropertyName().equals("IsMultiUser")) {
                    try {
                        m_server.getDeployedComponent().getProperties().remove(property);
                        i = -1;
                    } catch (MdException mdEx) {
                        MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
                    }
                }
            }

        } catch (MdException mdEx) {
            // Catches failures in fetching the deployed component or its property list, which end
            // the whole removal.
            MessageUtil.displayMetadataExceptionMessage(mdEx, "Accessing");
        }
    }
    /**
     * Initialize the tab.
     */
    protected void _initialize() {
        // The tab name comes from the bundle; the title text is built only for type 0, matching
        // _layoutWidgets, which adds it only for that type.
        setName(bundle.getString("CommandsPropertyView.TabName.txt"));

        if (m_type == 0) {
            m_titleText = new WATextArea(bundle.getString("CommandsPropertyView.WizardTitle.txt"));
            m_titleText.setEditable(false);
            m_titleText.setLineWrap(true);
            m_titleText.setWrapStyleWord(true);
            // Removing the border and copying the tab's background makes the read-only text area
            // look like plain text on the tab.
            m_titleText.setBorder(null);
            m_titleText.setBackground(getBackground());
        }

        // Main panel.
        // 1- Define Startup commands check box.
        m_defineCheckBox = new JCheckBox();
        // The define box starts cleared; its listener and the multiple-users listener both refresh
        // the enabled state of the login rows.
        m_defineCheckBox.setSelected(false);
        m_defineCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onDefineStartup();
                }
            });
        // The toggle panel takes the define check box as its toggle, with the label text from the
        // bundle.
        m_definePanel = new ToggleButtonPanel(bundle.getString("CommandsPropertyView.DefineStartup.txt"), m_defineCheckBox);
        // 2- The statement line.
        m_stmtLabel = new JLabel(bundle.getString("CommandsPropertyView.Statement.txt"));
        m_stmtText = new JTextField();
        // 3- Multiple users check box.
        m_multipleCheckBox = new JCheckBox(bundle.getString("CommandsPropertyView.MultipleUsers.txt"));
        m_multipleCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onMultipleSelected();
                }
            });
        // 4- The login separator line.
        m_titledSeparator = new TitledSeparator(bundle.getString("CommandsPropertyView.Login.txt"));
        // 5- The user name line.
        m_usernameLabel = new JLabel(bundle.getString("CommandsPropertyView.UserName.txt"));
        m_usernameText = new JTextField();
    }

    /**
     * Layout the controls.
     */
    protected void _layoutWidgets() {

        // Prepare the main panel.
        _layoutInteriorPanel();

        // _layoutInteriorPanel runs first, so the toggle panel is already filled when it is added
        // to this grid.
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Rows are counted so the define panel goes to row 1 when a title occupies row 0, and to
        // row 0 otherwise.
        int row = 0;
        if (m_type == 0) {
            // Wizard title.
            GridBagConstraints constraints = new GridBagConstraints();

            constraints.gridx = 0;
            constraints.gridy = row;
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(12,12,0,12);
            layout.setConstraints(m_titleText, constraints);
            add(m_titleText);
            row++;
        }

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(12,12,0,12);
        layout.setConstraints(m_definePanel, constraints);
        add(m_definePanel);
        row++;

        // A filler with weight 1.0 in both directions takes all remaining space, keeping the rows
        // above packed at the top.
        JPanel fillerPanel = new JPanel();

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(12,12,12,12);
        layout.setConstraints(fillerPanel, constraints);
        add(fillerPanel);
    }

    /**
     * Builds a grid of six rows: statement label, statement field, multiple-users box, login
     * separator, user name sub-panel and a filler, then adds the grid to the toggle panel's
     * interior.
     */
    protected void _layoutInteriorPanel() {

        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel();
        panel.setLayout(layout);
        int row = 0;

        // 1) command statement line
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12,12,0,0);
        layout.setConstraints(m_stmtLabel, constraints);
        panel.add(m_stmtLabel);
        row++;

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2,12,0,12);
        layout.setConstraints(m_stmtText, constraints);
        panel.add(m_stmtText);
        row++;
        // 2) multiple users check box.
        constraints = new GridBagConstraints();
        // The check box has no fill or weight, so it keeps its preferred width at the left.
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12,12,0,0);
        layout.setConstraints(m_multipleCheckBox, constraints);
        panel.add(m_multipleCheckBox);
        row++;
        // 3) separator line
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12,12,0,12);
        layout.setConstraints(m_titledSeparator, constraints);
        panel.add(m_titledSeparator);
        row++;

        // The user name label and field share their own grid, so the label keeps its preferred
        // width while the field stretches over the rest.
        JPanel usernamePanel = new JPanel();
        GridBagLayout usernameLayout = new GridBagLayout();
        usernamePanel.setLayout(usernameLayout);

        // 4) user name line (has to have a panel, so label takes exact size!)
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12,12,0,0);
        usernameLayout.setConstraints(m_usernameLabel, constraints);
        usernamePanel.add(m_usernameLabel);

        constraints = new GridBagConstraints();
        // Column 1 with weightx 1.0 gives all extra width in the sub-panel to the text field.
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12,12,0,12);
        usernameLayout.setConstraints(m_usernameText, constraints);
        usernamePanel.add(m_usernameText);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        // The sub-panel itself has no insets; the 12-pixel left inset on its label lines it up
        // with the rows above.
        layout.setConstraints(usernamePanel, constraints);
        panel.add(usernamePanel);
        row++;

        JPanel fillerPanel = new JPanel();
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(12,12,12,12);
        layout.setConstraints(fillerPanel, constraints);
        panel.add(fillerPanel);

        // The finished grid goes into the toggle panel's interior, so it is in place before
        // doDataExchange fills the fields.
        m_definePanel.getInteriorPanel().add(panel);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
     * from the static field initializer without a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }
}
