/*
 * Builds a Swing form that edits the name and description of a metadata object and, depending on
 * constructor flags, its role, its tree (group) placement and a table of responsible parties. The
 * constructor stores the flags before calling initialize and layoutWidgets, because the optional
 * widgets and actions are created and placed only when their flag is set. doDataExchange drives
 * data both ways: populateStore reads metadata once per store population, moveDataToView fills the
 * widgets with change tracking paused, and moveDataToStore writes back only values that differ.
 * The tree choice lives in m_oTree, m_oOriginalTree and m_bTreeChanged; onSelectGroup and the
 * undoable edit set them, and moveDataToStore consumes them.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Role;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.Timestamp;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Displays a panel for editing the name and description of an object.
 * Most metadata objects whow properties that include name and description
 * for the object.  This is a general panel that can be used to view and
 * edit that data.  There are several optional components that
 * can be turned on or off using the constructor.
 *
 *
 */

public class WAGeneralPanel
        extends WAPanel {
    private static WAdminResource bundle = new WAdminResource(WAGeneralPanel.class);
    protected String m_strFeatureMessage;
    protected Root m_oMetadata;
    protected Tree m_oTree;
    /**
     * Tree association as last read by getCustomTree or last saved; moveDataToStore removes it
     * from the object's Trees when a different tree is written.
     */
    protected Tree m_oOriginalTree;
    protected boolean m_bShowRole;
    protected boolean m_bShowGroup;
    protected boolean m_bShowAbout;
    protected boolean m_bShowResponsibleParties;
    /**
     * Set only in the constructor and only when metadata is passed there; setMetadataObject does
     * not recompute it, so it stays false for panels built with the metadata-less constructor.
     */
    protected boolean m_bIsPhysicalTable;
    /**
     * Raised by onSelectGroup and by undo or redo of a group selection, and cleared once
     * moveDataToStore has written the tree, so an unchanged tree is never rewritten.
     */
    protected boolean m_bTreeChanged;

    //----------------------------------------------------------------------
    // Widgets
    //----------------------------------------------------------------------

    protected javax.swing.JLabel m_lblName;
    protected WATextField m_txtName;

    protected javax.swing.JLabel m_lblDescription;
    protected JScrollPane m_scrDescription;
    protected WATextArea m_txtDescription;
    protected javax.swing.JLabel m_lblTimestamp;
    protected javax.swing.JButton m_btnAbout;

    protected javax.swing.JLabel m_lblRole;
    protected WAComboBox m_cmbRole;

    protected javax.swing.JLabel m_lblGroup;
    protected WATextField m_txtGroup;
    protected javax.swing.JButton m_btnGroup;

    protected javax.swing.JLabel m_lblResponsibleParties;
    protected WsTable m_tblResponsibleParties;
    protected ResponsiblePartyTableModel m_mdlResponsibleParties;
    protected javax.swing.JScrollPane m_scrResponsibleParties;
    protected javax.swing.JButton m_btnNew;
    protected javax.swing.JButton m_btnDelete;
    protected javax.swing.JPanel m_pnlButtons;


    //----------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------

    protected WsAbstractAction m_actAbout;
    protected WsAbstractAction m_actNew;
    protected WsAbstractAction m_actDelete;
    protected WsAbstractAction m_actGroup;

    //----------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------

    public WAGeneralPanel(CMetadata cMetadata, String strFeatureMessage) {
        // Defaults to no About button, no role, no group, but with the responsible parties table.
        this(cMetadata, strFeatureMessage, false, false, true);
    }

    public WAGeneralPanel(String featureMessage, boolean showAbout, boolean showRole, boolean showResponsibleParties) {
        // Leaves the metadata null, so setMetadataObject must be called before populateStore or
        // the data exchange methods, which dereference it without a check.
        this(null, featureMessage, showAbout, showRole, showResponsibleParties);
    }

    public WAGeneralPanel(CMetadata cMetadata, String strFeatureMessage,
                          boolean bShowAbout, boolean bShowRole, boolean bShowResponsibleParties) {
        this(cMetadata, strFeatureMessage,
                bShowAbout, bShowRole, bShowResponsibleParties, false);
    }

    public WAGeneralPanel(CMetadata cMetadata, String strFeatureMessage,
                          boolean bShowAbout, boolean bShowRole, boolean bShowResponsibleParties,
                          boolean bShowGroup) {
        // The cast fails with ClassCastException for a CMetadata that is not a Root; null passes
        // through.
        m_oMetadata = (Root) cMetadata;
        m_strFeatureMessage = strFeatureMessage;

        if (m_oMetadata != null)
            m_bIsPhysicalTable = (m_oMetadata instanceof DataTable);

        m_bShowAbout = bShowAbout;
        m_bShowRole = bShowRole;
        m_bShowResponsibleParties = bShowResponsibleParties;
        m_bShowGroup = bShowGroup;

        // create, layout
        initialize();
        layoutWidgets();

        setHelpTopic("general_tab");
        // The help product depends only on whether the group row is shown.
        setHelpProduct(m_bShowGroup ? "wdb" : "shared");
    }

    //----------------------------------------------------------------------
    // General Methods
    //----------------------------------------------------------------------

    public javax.swing.text.JTextComponent getNameComponent() {
        return m_txtName;
    }

    public javax.swing.text.JTextComponent getDescriptionComponent() {
        return m_txtDescription;
    }

    public boolean validateData() {
        // Trimmed, so a name of only spaces counts as empty and is rejected below.
        String name = m_txtName.getText().trim();

        if (name.length() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    bundle.getString("WAGeneralPropertyTab.noname.txt"),
                    bundle.getString("WAGeneralPropertyTab.nameError.txt"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);

            m_txtName.requestFocus();
            return false;
        }

        Workspace workspace = Workspace.getWorkspace();
        // The duplicate-name check runs only when the application defaults enable it; otherwise
        // only the empty-name and cell-editing checks apply.
        if (workspace.getAppDefaultsFile().getPropertyBoolean
                ("Workspace.EnableDuplicateNameWarnings", false)) {
            //If this is an existing object, and the new object name the same as the current name,
             //then don't bother alerting the user as the object's Name ODS property
             //will not have to be updated.
            if (m_oMetadata.isNewObject() || !(m_oMetadata.getName().equals(name))) {
                String metadataType = m_oMetadata.getCMetadataType();
                //TransformationStep and Prototype objects are also allowed to have duplicate names.
                if (!"Prototype".equals(metadataType) && !"TransformationStep".equals(metadataType)) {
                    // A duplicate is only a warning: a Yes answer returns false and puts focus
                    // back on the name, while any other answer lets the duplicate name be saved.
                    if (!WsMetadataNameUtil.isNameUnique(m_oMetadata, name)) {  //Duplicate name.
                        String title = bundle.getString
                                ("WAGeneralPanel.ChangeDuplicateName.YesNo.title");
                        String msg = bundle.getString
                                ("WAGeneralPanel.ChangeDuplicateName.YesNo.txt");
                        int result = MessageUtil.displayMessage(msg, title, 2, 0);
                        if (result == JOptionPane.YES_OPTION) {
                            m_txtName.requestFocus();
                            return false;
                        }
                    }
                }
            }
        }

        if (m_bShowResponsibleParties) {
            // An open cell editor must commit first; if the table refuses to stop editing, the
            // whole validation fails so a half-typed cell is not lost.
            if (!m_tblResponsibleParties.stopCellEditing())
                return false;
        }
        return true;
    }

    /**
     * true writes widgets into the metadata; false reads metadata (only if not yet read) and then
     * shows it. The result is always true; failures surface as MdException.
     */
    public boolean doDataExchange(boolean bToStorage)
            throws MdException {
        if (bToStorage)
            moveDataToStore();
        else {
            populateStore();
            moveDataToView();
        }
        return true;
    }

    public void setStorePopulated(boolean bPopulated) {
        // Only a reset to false is passed on to the responsible parties model, so clearing the
        // panel's flag forces that model to reload as well on the next populateStore.
        super.setStorePopulated(bPopulated);

        if (!bPopulated) {
            // tell table model of responible parties
            if (m_bShowResponsibleParties)
                m_mdlResponsibleParties.setStorePopulated(bPopulated);
        }
    }

    public void populateStore()
            throws MdException {
        // Once populated, later calls do nothing until setStorePopulated(false) is called.
        if (isStorePopulated())
            return;

        if (m_bShowResponsibleParties)
            m_mdlResponsibleParties.setMetadata(m_oMetadata);

        // Only read metadata when the FQID has no '$' in it.
        if (m_oMetadata.getFQID().indexOf('$') == -1) {
            if (m_bShowResponsibleParties) {
                // populate responsible parties
                m_mdlResponsibleParties.populateStore();
            }

            if (m_bShowGroup || m_bShowRole) {
                // populate tree, groups, software component and role metadata
                StringBuffer template = new StringBuffer("<Templates>");
                Vector associations = new Vector();

                if (m_bShowGroup) {
                    template.append("<Tree><Groups/><ParentTree/></Tree>");
                    template.append("<Group><SoftwareComponents/></Group>");
                    // A Tree object reaches its tree through ParentTree; any other type goes
                    // through its Trees association, matching the branches in getCustomTree and
                    // moveDataToStore.
                    if (m_oMetadata.getCMetadataType().equals("Tree"))
                        associations.add("ParentTree");
                    else
                        associations.add("Trees");
                }
                if (m_bShowRole)
                    associations.add("Roles");
                template.append("</Templates>");

                MetadataUtil.getMetadataAllDepths(m_oMetadata, null, associations,
                        template.toString(), 12);
            }

            // This plain read happens only when none of the optional sections requested its own
            // read above.
            if (!m_bShowGroup && !m_bShowRole && !m_bShowResponsibleParties) {
                // populate metadata property metadata
                MetadataUtil.getMetadataAllDepths(m_oMetadata, null, null, "", 8);
            }
        }

        setStorePopulated(true);
    }

    public void moveDataToView()
            throws MdException {
        // Paused so that filling the widgets is not taken as a user edit; the table model listener
        // checks this flag, and it is switched back on at the end of the method.
        setListeningForChanges(false);

        // name
        m_txtName.setText(m_oMetadata.getName());

        // description
        m_txtDescription.setText(m_oMetadata.getDesc());

        // timestamp
        AssociationList aList = m_oMetadata.getTimestamps();
        // Only the first timestamp is shown; with none, the label is hidden so the row takes no
        // visible space.
        if (aList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("SAS Institute Supplied Object: ");
            sb.append(((Timestamp) aList.get(0)).getName());
            m_lblTimestamp.setText(sb.toString());
            m_lblTimestamp.setVisible(true);
        } else {
            m_lblTimestamp.setVisible(false);
        }

        if (m_bShowRole) {
            if (m_bIsPhysicalTable) {
            }

            // set role on the workspace object associated with the metadata object
            String role = getWARole().getObjectRole();

            // With no stored role, the first combo entry is selected.
            if (role == null) {
                m_cmbRole.setSelectedIndex(0);
            } else {
                // set role on combo box
                m_cmbRole.setSelectedItem(role);
            }
        }

        if (m_bShowGroup) {
            // custom tree and path
            getCustomTree();
            setCustomTreePath();
        }

        if (m_bShowResponsibleParties) {
            // Update the model
            m_mdlResponsibleParties.moveDataToModel();
            // Refreshes New and Delete enabling for the freshly loaded rows.
            updateActions();
        }
        setListeningForChanges(true);
    }

    public void moveDataToStore()
            throws MdException {
        // Returns at once when nothing was edited, so an untouched panel writes nothing to the
        // metadata.
        if (!(hasDataChanged() == true)) {
            return;
        }
        // name
        String oldName = m_oMetadata.getName();
        String newName = m_txtName.getText().trim();
        // Name and description are trimmed before comparing, so only added or removed surrounding
        // spaces do not count as a change. A null stored value always counts as changed.
        if (!newName.equals(oldName)) {
            m_oMetadata.setName(newName);
        }

        // description
        String oldDesc = m_oMetadata.getDesc();
        String newDesc = m_txtDescription.getText().trim();
        if (!newDesc.equals(oldDesc)) {
            m_oMetadata.setDesc(newDesc);
        }

        if (m_bShowRole) {
            // set role on the workspace object associated with the metadata object
            String role = m_cmbRole.getSelectedItem().toString();
            Role waRole = getWARole();
            String oldRole = waRole.getObjectRole();
            if (oldRole == null || !oldRole.equals(role)) {
                waRole.setObjectRole(role);
            }
        }

        if (m_bShowGroup && m_bTreeChanged) {

            // A Tree gets its parent replaced; any other object gets the new tree added to its
            // Trees and the previously saved one removed.
            if (m_oMetadata.getCMetadataType().equals("Tree"))
                ((Tree) m_oMetadata).setParentTree(m_oTree);
            else {
                AssociationList trees = m_oMetadata.getTrees(false);
                trees.add(m_oTree);

                if (m_oOriginalTree != null)
                    trees.remove(m_oOriginalTree);

                // Example: saved under A, user picks B: B is added, A removed, and A's slot is now
                // B, so picking C later removes B rather than A.
                m_oOriginalTree = m_oTree;
            }

            m_bTreeChanged = false;
        }

        if (m_bShowResponsibleParties) {
            m_mdlResponsibleParties.moveDataToStore();
        }
        // Cleared last so a failure above leaves the panel still marked as changed.
        setDataChanged(false);
    }

    public void setWAUndoManager(WAUndoManager um) {
        super.setWAUndoManager(um);
        // The table keeps its own undo manager reference, so it has to be updated here too.
        if (m_bShowResponsibleParties)
            m_tblResponsibleParties.setUndoManager(um);
    }

    /**
     * Walks each tree, each of its groups and each group's software components, and stops at the
     * first component whose class identifier equals the fixed string below, taking that tree as
     * both the original and the current one. If nothing matches, m_oTree and m_oOriginalTree keep
     * their previous values.
     */
    protected void getCustomTree()
            throws MdException {
        AssociationList trees;

        if (m_oMetadata.getCMetadataType().equals("Tree"))
            trees = ((Tree) m_oMetadata).getParentTrees();
        else
            trees = m_oMetadata.getTrees();

        for (int i = 0, numTrees = trees.size(); i < numTrees; i++) {
            AssociationList groups = ((Tree) (trees.get(i))).getGroups();
            for (int j = 0, numGroups = groups.size(); j < numGroups; j++) {
                AssociationList components = ((Group) (groups.get(j))).getSoftwareComponents();
                for (int k = 0,
                     numComponents = components.size(); k < numComponents; k++) {
                    SoftwareComponent component =
                            (SoftwareComponent) components.get(k);

                    if (component.getClassIdentifier().equals("com.ralnoro.wadmin.visuals.TheAppWA")) {
                        m_oOriginalTree = (Tree) trees.get(i);
                        m_oTree = m_oOriginalTree;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds a dotted path from m_oTree upward, up to the topmost tree (the one with no parent).
     * Example: C under B under A gives "A.B.C". A null m_oTree gives an empty field. On a read
     * error the message is shown and the partial path is displayed.
     */
    protected void setCustomTreePath() {
        StringBuffer sb = new StringBuffer();
        String delim = "";

        if (m_oTree != null) {
            try {
                Tree tree = m_oTree;

                while (tree != null) {
                    // Each parent is inserted in front, so the path reads from the topmost tree
                    // down to m_oTree.
                    sb.insert(0, delim);
                    sb.insert(0, tree.getName());
                    tree = tree.getParentTree();
                    delim = ".";
                }

                if (sb.length() == 0)
                    sb.append(delim);
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }

        }
        m_txtGroup.setText(sb.toString());
    }

    /**
     * Base version returns null; moveDataToView and moveDataToStore call methods on the result
     * whenever the role row is shown.
     */
    protected Role getWARole() {
        return null;
    }

    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);

        if (m_bShowResponsibleParties) {
            // Only the New and Delete actions follow the workspace active state; group and About
            // actions are left as they are.
            m_actNew.setActive(bActive);
            m_actDelete.setActive(bActive);
        }
    }

    public void setEditable(boolean isEditable) {
        super.setEditable(isEditable);

        // The group text field is not touched here; the group action's enabling goes through
        // updateActions below.
        m_txtName.setEditable(isEditable);
        m_txtDescription.setEditable(isEditable);

        if (m_bShowRole)
            m_cmbRole.setEnabled(isEditable);

        if (m_bShowResponsibleParties) {
            m_tblResponsibleParties.setEditable(isEditable);
        }

        updateActions();
    }

    //----------------------------------------------------------------------
    // Event Methods
    //----------------------------------------------------------------------

    public void onNew() {
        // New rows are only allowed when the model offers at least one person; otherwise a message
        // is shown and nothing is inserted.
        if (m_mdlResponsibleParties.getPersons().length == 0)
            MessageUtil.displayMessage(bundle.getString
                    ("WAGeneralPanel.NoPersonsError.txt"));
        else
            m_tblResponsibleParties.undoableInsertNewRowAfterLastSelectedRow();
    }

    public void onDelete() {
        // Goes through the table's undoable delete so the removal can be undone.
        m_tblResponsibleParties.undoableDeleteSelectedRows();
    }

    /**
     * Shows a fixed information dialog only.
     */
    public void onAbout() {
        // Placeholder for About dialog
        javax.swing.JOptionPane.showMessageDialog(
                this,
                "About object dialog",
                "About ...",
                javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    protected void onSelectGroup() {
        GroupSelectorDialog dlg = new GroupSelectorDialog(m_oMetadata);
        String repository;

        // When the object lives in the project repository, the dialog browses the check-in
        // repository instead.
        repository = m_oMetadata.getRepositoryID();
        if (repository.equals(Workspace.getWorkspace().getProjectRepositoryId()))
            repository = Workspace.getWorkspace().getCheckinRepositoryId();

        dlg.setRepository(repository);
        dlg.setStore(m_oMetadata.getObjectStore());
        dlg.setSelectedTree(m_oTree);
        dlg.show();

        // Only a return value of 1 proceeds; a null selection is ignored.
        if (dlg.getReturnValue() == 1) {
            Tree tree = dlg.getSelectedTree();

            if (tree == null)
                return;

            // Trees are compared by FQID, so choosing the tree already shown changes nothing and
            // records no undo entry.
            if (m_oTree == null || !tree.getFQID().equals(m_oTree.getFQID())) {
                Tree oldValue = m_oTree;

                m_oTree = tree;
                setCustomTreePath();
                setDataChanged(true);
                m_bTreeChanged = true;

                // The undoable keeps the old and new trees so undo and redo can swap m_oTree and
                // redraw the path.
                cUndoableGroupSelection undoable =
                        new cUndoableGroupSelection(this, oldValue, m_oTree);
                waum.addEdit(undoable);
            }
        }
    }

    //------------------------------------------------------------------
    // Initialize
    //------------------------------------------------------------------

    protected void initialize() {
        // Actions must exist before the buttons below are built from them.
        createActions();

        m_lblTimestamp = new javax.swing.JLabel();

        m_txtName = new WATextField();
        // Name is capped at 60 characters and description at 200.
        m_txtName.setMaxCharacters(60);
        m_txtName.setToolTipText(
                bundle.getString("GeneralProperties.Tooltip.Name.txt"));
        m_lblName = new javax.swing.JLabel(
                bundle.getString("GeneralProperties.Label.Name.txt"));
        // Each mnemonic is the first character of its resource string; an empty string would throw
        // at charAt(0).
        m_lblName.setDisplayedMnemonic(
                bundle.getString("GeneralProperties.Label.Name.mnem").charAt(0));
        m_lblName.setLabelFor(m_txtName);
        listenForDataChangesTo(m_txtName);

        m_txtDescription = new WATextArea();
        m_txtDescription.setMaxCharacters(200);
        m_txtDescription.setLineWrap(true);
        m_txtDescription.setWrapStyleWord(true);
        m_txtDescription.setToolTipText(
                bundle.getString("GeneralProperties.Tooltip.Desc.txt"));
        m_lblDescription = new javax.swing.JLabel
                (bundle.getString("GeneralProperties.Label.Desc.txt"));
        m_lblDescription.setDisplayedMnemonic(
                bundle.getString("GeneralProperties.Label.Desc.mnem").charAt(0));
        m_lblDescription.setLabelFor(m_txtDescription);
        // The area is wrapped in a scroll pane, and that pane, not the area, is what layoutWidgets
        // adds.
        m_scrDescription = new JScrollPane(m_txtDescription);
        listenForDataChangesTo(m_txtDescription);

        if (m_bShowRole) {
            m_cmbRole = new WAComboBox(true); // workspace look
            m_cmbRole.setToolTipText(
                    bundle.getString("GeneralProperties.Tooltip.Role.txt"));
            m_lblRole = new javax.swing.JLabel
                    (bundle.getString("GeneralProperties.Label.Role.txt"));
            m_lblRole.setDisplayedMnemonic(
                    bundle.getString("GeneralProperties.Label.Role.mnem").charAt(0));
            m_lblRole.setLabelFor(m_cmbRole);
            listenForDataChangesTo(m_cmbRole);
        }

        if (m_bShowGroup) {
            m_txtGroup = new WATextField();
            m_txtGroup.setBehavior(2);
            m_txtGroup.setToolTipText(
                    bundle.getString("GeneralProperties.Tooltip.Group.txt"));
            m_lblGroup = new javax.swing.JLabel
                    (bundle.getString("GeneralProperties.Label.Group.txt"));
            m_lblGroup.setDisplayedMnemonic(
                    bundle.getString("GeneralProperties.Label.Group.mnem").charAt(0));
            m_lblGroup.setLabelFor(m_txtGroup);

            // m_actGroup was already created by createActions; this call replaces it with a new
            // instance before the button is made.
            m_actGroup = createSelectGroupAction();
            m_btnGroup = WsUIUtilities.createTextButton(m_actGroup);
        }

        if (m_bShowResponsibleParties == true) {
            m_mdlResponsibleParties = new ResponsiblePartyTableModel();
            // The listener marks the panel changed whenever the model reports a change while
            // change tracking is on.
            m_mdlResponsibleParties.addTableModelListener(createTableModelListener());
            m_tblResponsibleParties = new WsTable(m_mdlResponsibleParties);
            m_lblResponsibleParties = new javax.swing.JLabel
                    (bundle.getString("GeneralProperties.Label.Responsible.txt"));
            m_lblResponsibleParties.setDisplayedMnemonic(
                    bundle.getString("GeneralProperties.Label.Responsible.mnem").charAt(0));
            m_lblResponsibleParties.setLabelFor(m_tblResponsibleParties);
            m_tblResponsibleParties.getTableHeader().setReorderingAllowed(false);
            m_tblResponsibleParties.setToolTipText(
                    bundle.getString("GeneralProperties.Tooltip.Responsible.txt"));
            m_tblResponsibleParties.setRowHeaderVisible(false);
            m_tblResponsibleParties.setColumnHidingEnabled(false);
            m_tblResponsibleParties.setColumnHoldingEnabled(false);
            m_tblResponsibleParties.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
            // Uses whatever undo manager exists at construction; setWAUndoManager updates it
            // later.
            m_tblResponsibleParties.setUndoManager(getWAUndoManager());
            m_tblResponsibleParties.getSelectionModel().addListSelectionListener(createTableSelectionListener());
            // Both the table body and the empty viewport area open the same New/Delete popup.
            m_tblResponsibleParties.setTablePopupMenuRequestListener(createTablePopupMenuRequestListener());
            m_tblResponsibleParties.setViewportPopupMenuRequestListener(createViewportPopupMenuRequestListener());

            m_btnNew = WsUIUtilities.createTextButton(m_actNew);

            m_btnDelete = WsUIUtilities.createTextButton(m_actDelete);

            m_scrResponsibleParties = new JScrollPane(m_tblResponsibleParties);
            m_scrResponsibleParties.setToolTipText(
                    bundle.getString("GeneralProperties.Tooltip.Responsible.txt"));
            // The action itself is the action map key, and the Delete key is bound to that same
            // key, so pressing Delete in the table runs onDelete.
            m_tblResponsibleParties.getActionMap().put(m_actDelete, m_actDelete);
            m_tblResponsibleParties.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);

            m_pnlButtons = new JPanel();
        }

        if (m_bShowAbout)
            m_btnAbout = WsUIUtilities.createTextButton(m_actAbout);
    }

    protected void layoutWidgets() {
        setLayout(new java.awt.GridBagLayout());
        // Rows are: 0 timestamp, 1 name, 2 description, 3 role, 4 group, 5 responsible parties, 6
        // their buttons. Unshown rows are skipped, leaving gaps the grid bag collapses.
        m_scrDescription.setPreferredSize(new Dimension(200, 150));

        add(m_lblTimestamp,
                new GridBagConstraints(1, 0,
                        1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 5, 5, 0), 0, 0));
        add(m_lblName,
                new GridBagConstraints(0, 1,
                        1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));

        add(m_txtName,
                new GridBagConstraints(1, 1,
                        2, 1, 1, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 0, 0), 0, 0));
        add(m_lblDescription,
                new GridBagConstraints(0, 2,
                        1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
        // Description and the responsible parties table are the only cells with vertical weight,
        // so they share any extra height.
        add(m_scrDescription,
                new GridBagConstraints(1, 2,
                        2, 1, 1, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(5, 5, 0, 0), 0, 0));

        if (m_bShowRole) {
            add(m_lblRole,
                    new GridBagConstraints(0, 3,
                            1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                            new Insets(5, 0, 0, 0), 0, 0));
            add(m_cmbRole,
                    new GridBagConstraints(1, 3,
                            2, 1, 1, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 5, 0, 0), 0, 0));
        }

        if (m_bShowGroup) {
            add(m_lblGroup,
                    new GridBagConstraints(0, 4,
                            1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 0, 0, 0), 0, 0));
            // The group text field takes one column so the select button can sit in column 2
            // beside it.
            add(m_txtGroup,
                    new GridBagConstraints(1, 4,
                            1, 1, 1, 0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 5, 0, 0), 0, 0));
            add(m_btnGroup,
                    new GridBagConstraints(2, 4,
                            1, 1, 0, 0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 5, 0, 0), 0, 0));
        }

        if (m_bShowResponsibleParties) {
            m_pnlButtons.setLayout(new WsButtonsLayout());
            m_pnlButtons.add(m_btnNew);
            m_pnlButtons.add(m_btnDelete);

            m_scrResponsibleParties.setPreferredSize(new Dimension(200, 150));
            add(m_lblResponsibleParties,
                    new GridBagConstraints(0, 5,
                            1, 1, 0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                            new Insets(5, 0, 0, 0), 0, 0));
            add(m_scrResponsibleParties,
                    new GridBagConstraints(1, 5,
                            2, 1, 1, 1,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets(5, 5, 0, 0), 0, 0));
            // New and Delete sit in their own panel under the table, anchored east.
            add(m_pnlButtons,
                    new GridBagConstraints(1, 6,
                            2, 1, 1, 0,
                            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 5, 0, 0), 0, 0));
        }

    }

    public void setMetadataObject(Root oMetadata) {
        // Only replaces the reference; the populated flag and the physical-table flag are left
        // unchanged.
        m_oMetadata = oMetadata;
    }

    //---------------------------------------------------------------------------
    // Event listeners
    //---------------------------------------------------------------------------

    protected ListSelectionListener createTableSelectionListener() {
        return new cTableSelectionListener();
    }

    protected TableModelListener createTableModelListener() {
        return new cTableModelListener();
    }

    protected WsPopupMenuRequestListener createTablePopupMenuRequestListener() {
        return new cTablePopupMenuRequestListener();
    }

    /**
     * Returns the same listener type as the table itself, so both show identical menus.
     */
    protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener() {
        return new cTablePopupMenuRequestListener();
    }

    //---------------------------------------------------------------------------
    // Actions
    //---------------------------------------------------------------------------

    protected void createActions() {
        // Each action is made only when its section is shown; the others stay null.
        if (m_bShowGroup) {
            m_actGroup = createSelectGroupAction();
        }
        if (m_bShowResponsibleParties) {
            m_actNew = createNewAction();
            m_actDelete = createDeleteAction();
        }
        if (m_bShowAbout) {
            m_actAbout = createAboutAction();
        }
    }

    protected void updateActions() {
        // Delete additionally needs at least one selected row; this runs on every selection change
        // through cTableSelectionListener.
        boolean isEditable = isEditable();
        if (m_bShowGroup) {
            m_actGroup.setEnabled(isEditable);
        }
        if (m_bShowResponsibleParties) {
            m_actNew.setEnabled(isEditable);
            m_actDelete.setEnabled(isEditable &&
                    m_tblResponsibleParties.getSelectedRowsFromSelectedCells().length > 0);
        }
    }

    protected WsAbstractAction createAboutAction() {
        return new cAboutAction(this);
    }

    protected WsAbstractAction createNewAction() {
        return new cNewAction(this);
    }

    protected WsAbstractAction createDeleteAction() {
        return new cDeleteAction(this);
    }

    protected WsAbstractAction createSelectGroupAction() {
        return new cSelectGroupAction(this);
    }

    //---------------------------------------------------------------------------
    // Event listener classes
    //---------------------------------------------------------------------------

    public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
        /**
         * A new menu is built on each request and shown at the mouse position on the component
         * that raised the event.
         */
        public void popupMenuRequested(MouseEvent e) {
            JPopupMenu popMenu = new JPopupMenu();

            popMenu.add(new JMenuItem(m_actNew));
            popMenu.add(new JMenuItem(m_actDelete));

            popMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    class cTableModelListener implements TableModelListener {
        /**
         * Edits made while loading are ignored because moveDataToView pauses listening first.
         */
        public void tableChanged(TableModelEvent e) {
            if (isListeningForChanges()) {
                setDataChanged(true);
            }
        }
    }

    class cTableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            updateActions();
        }
    }

    //---------------------------------------------------------------------------
    // Action classes
    //---------------------------------------------------------------------------

    protected static class cSelectGroupAction extends WsAbstractAction {
        private final WAGeneralPanel owner;

        public cSelectGroupAction(WAGeneralPanel owner) {
            super(bundle, "WAGeneralPanel.SelectGroup");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.onSelectGroup();
        }
    }

    protected static class cDeleteAction extends WsAbstractAction {
        private final WAGeneralPanel owner;

        public cDeleteAction(WAGeneralPanel owner) {
            super(bundle, "WAGeneralPanel.Delete", true);
            this.owner = owner;
            setMenuSupportId("delete");
        }

        public void actionPerformed(ActionEvent e) {
            owner.onDelete();
        }
    }

    protected static class cNewAction extends WsAbstractAction {
        private final WAGeneralPanel owner;

        public cNewAction(WAGeneralPanel owner) {
            super(bundle, "WAGeneralPanel.New", true);
            this.owner = owner;
            setMenuSupportId("new");
        }

        public void actionPerformed(ActionEvent e) {
            owner.onNew();
        }
    }

    protected static class cAboutAction extends WsAbstractAction {
        private final WAGeneralPanel owner;

        public cAboutAction(WAGeneralPanel owner) {
            super(bundle, "WAGeneralPanel.About");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.onAbout();
        }
    }


    //---------------------------------------------------------------------------
    // Undoable classes
    //---------------------------------------------------------------------------
    static class cUndoableGroupSelection extends WAUndoable {
        Tree m_oOldTree;
        Tree m_oNewTree;
        private final WAGeneralPanel owner;

        public cUndoableGroupSelection(WAGeneralPanel owner, Tree oOldTree, Tree oNewTree) {
            this.owner = owner;
            m_oOldTree = oOldTree;
            m_oNewTree = oNewTree;
        }

        /**
         * Restores the previous tree, redraws the path and marks the tree changed so the next
         * moveDataToStore writes the restored tree.
         */
        public void undo() {
            super.undo();
            owner.m_oTree = m_oOldTree;
            owner.setCustomTreePath();
            owner.setDataChanged(true);
            owner.m_bTreeChanged = true;
        }

        /**
         * Reapplies the chosen tree with the same side effects as the original selection in
         * onSelectGroup.
         */
        public void redo() {
            super.redo();
            owner.m_oTree = m_oNewTree;
            owner.setCustomTreePath();
            owner.setDataChanged(true);
            owner.m_bTreeChanged = true;
        }
    }
}
