package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * View used in Multidimensional Data set Server Wizard.
 *
 */
public class OLAPSchemaView extends WsDescriptionWizardTab
{

// ----- constructors -----

    /**
     * Constructor.
     *
     * @param   server        a <code>Server</code>
     * @param   type          a type which is either ServerWizard.NEW_SERVER or ServerWizard.EDIT_SERVER
     */
    public OLAPSchemaView(Server server, int type)
    {
        // The bundle is a static field, so it is ready before this constructor runs and can supply
        // the title.
        super(bundle.getString("OLAPSchemaView.WizardTitle.txt"));
        m_server = server;
        m_type = type;
        _initialize();
        // Must follow _initialize, because the layout adds the widgets that _initialize creates.
        _layoutWidgets();
    }


// ----- public methods -----

    /**
     * Exchanges data between the view and the server metadata.
     */
        public boolean doDataExchange(boolean save)
        {
            // Saving writes the selection only when m_type is 1; for any other type this call
            // saves nothing.
            if (save == true) 
            {
                if (m_type == 1) 
                {
                    _setViewProperties();
                }
        }
        else 
        {
            // Subset of OLAP schema details to read
            int subset = 8604;

            try {
                // Reads every OLAPSchema in the server's context from the server's own object
                // store, not from the wizard's store.
                m_schemaList = MetadataUtil.getMetadataObjectsSubset(m_server.getDeployedComponent().getObjectStore(), 
                                                                m_server.getContext(), 
                                                                "OLAPSchema",
                                                                subset, 
                                                                "");
            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                // Returns before the combo is cleared, so on a read failure the previous items
                // stay.
                return false;
            }

            // Cleared before refilling so repeated loads do not duplicate entries.
            m_schemaChoice.removeAllItems();
            // A null list leaves the combo empty, and validateData then rejects the page.
            if (m_schemaList != null) 
            {
                for (int i = 0; i < m_schemaList.size(); i++) 
                {
                    OLAPSchema schema = (OLAPSchema)m_schemaList.get(i);
                    m_schemaChoice.addItem(schema);
                }
            }

            try {
                // Preselects the schema already deployed on the server; JComboBox selects it only
                // if an equal item is already in the list.
                List dataPackages = m_server.getDeployedComponent().getDataPackages(true);
                for (int i = 0; i < dataPackages.size(); i++) 
                {
                    DeployedDataPackage ddp = (DeployedDataPackage)dataPackages.get(i);
                    if (ddp instanceof OLAPSchema) 
                    {
                        OLAPSchema schema = (OLAPSchema)ddp;
                        m_schemaChoice.setSelectedItem(schema);
                        // Only the first OLAPSchema package is used for the selection.
                        break;
                    }
                }
            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
                return false;
            }
        }
        // Every path returns false, success included, so the result does not separate success from
        // failure.
        return false;
    }


    /**
     * Validate data.
     */
    public boolean validateData()
    {
        boolean dataOK = true;
        // Covers both an empty combo and one with no selection.
        if (m_schemaChoice.getSelectedItem() == null) 
        {
            MessageUtil.displayMessage(bundle.getString("OLAPSchemaView.NoSchemaError.txt"),
                                       bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
                dataOK = false;
            }

        return dataOK;
    }


    /**
     * Opens the OLAP Schema Wizard to create a new schema.
     */
    public void onNewSchema()
    {
        // Add a metadata object factory listener
        ViewListener listener = new ViewListener(m_schemaChoice);
        // Registered before the modal wizard opens so that creation events during the wizard reach
        // the listener; it removes itself after handling a create event.
        MdObjectFactory.addMdObjectFactoryListener(listener);

        // Need to get the top level container frame for the modal OLAP Schema Wizard
        java.awt.Container frame = getTopLevelAncestor();

        // Open Workspace OLAP Schema Wizard
        OLAPSchemaWizard wizard = null;
        MdObjectStore objectstore = null;
        // A fresh store is given to the wizard and disposed once the wizard has closed.
        objectstore = MdObjectFactory.createObjectStore();
        // The view must sit inside a JFrame or a Dialog; for any other ancestor wizard stays null
        // and there is nothing to show.
        if (frame instanceof JFrame) 
        {
            wizard = new OLAPSchemaWizard((JFrame)frame, bundle.getString("OLAPSchemaWizard.title.txt"),
                                                     m_server.getContext(), objectstore);
        }
        else if (frame instanceof Dialog) 
        {
            wizard = new OLAPSchemaWizard((Dialog)frame, bundle.getString("OLAPSchemaWizard.title.txt"),
                                                    m_server.getContext(), objectstore);
        }

        // The wizard is modal, so this blocks until it closes and the return value below is final.
        wizard.show();

        // Remove the listener if the wizard was cancelled.
        if (wizard.getReturnValue() == 2) 
        {
            // For other return values the listener stays registered until the first create event.
            MdObjectFactory.removeMdObjectFactoryListener(listener);
        }

        // Clean up
        objectstore.dispose();    
    }


    /**
     * Sets the view properties.
     */
    protected void _setViewProperties()
    {
        try {
            // Remove the current schema and set new, selected schema
            List dlist = m_server.getDeployedComponent().getDataPackages();
            OLAPSchema schema = (OLAPSchema)m_schemaChoice.getSelectedItem();
            // When the selection is already deployed, the list is left as is, so repeated Next or
            // Back calls change nothing.
            if (!dlist.contains(schema)) 
            {
                // Otherwise the OLAPSchema packages are removed and the selection appended;
                // packages of other types stay.
                for (int i = 0; i < dlist.size(); i++) 
                {
                    DeployedDataPackage ddp = (DeployedDataPackage)dlist.get(i);
                    if (ddp instanceof OLAPSchema) 
                    {
                        dlist.remove((OLAPSchema)ddp);
                        i--;
                    }
                }
            } // if (!dlist.contains(schema)) 
            else 
            {
                return;
            } // if not in dlist ...
            dlist.add(schema);
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }        
    }


    /**
     * Called on Next button.
     */
    public void onNext()
    {
        // Both Next and Back write the selection whatever m_type is, unlike doDataExchange.
        _setViewProperties();
    }


    /**
     * Called on Back button.
     */
    public void onBack()
    {
        _setViewProperties();
    }


    /**
     * Creates the finish string.
     */
    public String createFinishString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(bundle.getString("OLAPSchemaView.SchemaLabel.txt")).append("\n");

        sb.append("\t").append(MetadataObjectCellRenderer.getDisplayName((Root)m_schemaChoice.getSelectedItem())).append("\n");
        return sb.toString();
    }


// ----- protected methods -----

    /**
     * Initialize the widgets.
     */
    protected void _initialize()
    {
        setName(bundle.getString("OLAPSchemaView.TabName.txt"));
        setHelpProduct("newserver");
        setHelpTopic("servwiz_olap_schema");

        m_schemaLabel = new JLabel(bundle.getString("OLAPSchemaView.SchemaLabel.txt"));
        m_schemaChoice = new JComboBox();
        m_schemaButton = new JButton(bundle.getString("Common.New....txt"));

        // No vertical margin and 4 pixels on each side keep the button close to the combo's
        // height.
        m_schemaButton.setMargin(new Insets(0, 4, 0, 4));
        m_schemaButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    onNewSchema();           
                }
            });    

    }

    /**
     * Layout the widgets.
     */
    protected void _layoutWidgets()
    {
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        int row = 0;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(12, 12, 0, 0);
        gbl.setConstraints(m_schemaLabel, gbc);
        add(m_schemaLabel);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        // Only the combo takes extra width; the label and the button keep their preferred sizes.
        gbc.weightx = 1.0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(12, 12, 0, 0);
        gbl.setConstraints(m_schemaChoice, gbc);
        add(m_schemaChoice);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = row;
        gbc.insets = new Insets(12, 12, 0, 12);
        gbl.setConstraints(m_schemaButton, gbc);
        add(m_schemaButton);

        ++row;

        // Create the filler
        JPanel filler = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.0d;
        // The filler absorbs all spare space, so the schema row stays at the top left.
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbl.setConstraints(filler, gbc);
        add(filler);
    }


    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit in a static field
     * initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

// ----- Protected Classes -----

    /**
     * Listens for newly created OLAP schemas and adds them to the schema choice.
     */
    protected class ViewListener implements MdObjectFactoryListener
    {

    // ----- constructors -----

        public ViewListener(JComboBox choice)
        {
            m_choice = choice;
        }


    // ----- public methods -----

        /**
         * Called when a single metadata object was created.
         */
        public void MdObjectCreated(MdEvent e, String fqid)
        {
            // A single FQID is wrapped in a one-element list so both create events share
            // _onCreate.
            ArrayList list = new ArrayList(1);
            list.add(fqid);
            _onCreate(list);
        }


        /**
         * Called when several metadata objects were created.
         */
        public void MdObjectsCreated(MdEvent e, List fqid)
        {
            _onCreate(fqid);
        }


        /**
         * Deletions are ignored; the combo is refreshed only on creation.
         */
        public void MdObjectDeleted(MdEvent e, String fqid)
        {
        }


    // ----- protected methods -----

        /**
         * Reloads the schema choice and selects the newly created schema.
         */
        protected void _onCreate(List fqids)
        {
            // Loop through the list of FQID's that were created
            for (int i = 0;  i < fqids.size(); i++) 
            {
                // Any create event ends with the listener removing itself, even one with no
                // OLAPSchema in it, so it serves one wizard run.
                CMetadata obj = MdObjectFactory.getObject((String)fqids.get(i));
                if (obj.getCMetadataType().equals("OLAPSchema")) 
                {
                    Root root = (Root)obj;

                    // Cleared before the re-read; on a read failure it stays empty.
                    m_choice.removeAllItems();
                    Root object = null;

                    // Subset of OLAP schema details to read
                    int subset = 8604;

                    // Get the list of all OLAPSchema's
                    List schemaList = null;
                    try {
                        schemaList = MetadataUtil.getMetadataObjectsSubset(m_server.getDeployedComponent().getObjectStore(), 
                                                                        m_server.getContext(), 
                                                                        "OLAPSchema",
                                                                        subset, 
                                                                        "");
                    } catch (MdException mde) {
                        MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                        // Returns before the removal at the end, so after a read failure the
                        // listener stays registered.
                        return;
                    }

                    if (schemaList != null) 
                    {
                        for (int j = 0; j < schemaList.size(); j++) 
                        {
                            object = (Root)schemaList.get(j);
                            m_choice.addItem(object);
                            // Matched by FQID because the created object and the reloaded entries
                            // come from separate lookups.
                            if (object.getFQID().equals(root.getFQID())) 
                            {
                                m_choice.setSelectedItem(object);
                            }
                        }
                    }

                }
            } // for (int i = 0; i < fqids.size(); i++) 

            // This listener has done its work. Remove the listener.
            MdObjectFactory.removeMdObjectFactoryListener(this);

        } // protected void _onCreate(List fqids) 

        /**
         * Set once in the constructor; the listener also reads the outer view's m_server.
         */
        protected JComboBox m_choice;

    } // protected class ViewListener implements MdObjectFactoryListener


// ----- protected instance variables -----

    /** Reference to server metadata object.  */
    protected Server  m_server;
    /** Either NEW_SERVER or EDIT_SERVER.  */
    protected int m_type;
    protected java.util.List m_schemaList;
    /** Label for the Schema widget.  */
    protected JLabel m_schemaLabel;
    /** Schema widget.  */
    protected JComboBox m_schemaChoice;
    /** Opens the OLAP Schema Wizard to add a new schema.  */
    protected JButton m_schemaButton;

    /**
     * Static fields initialize in textual order, so the class reference is still null here and is
     * loaded on first use.
     */
    protected static final WAdminResource bundle = new WAdminResource(
            (OLAPSchemaView.olapSchemaViewClass == null) ? 
                       (olapSchemaViewClass = loadClass("com.ralnoro.workspace.visuals.OLAPSchemaView")) : OLAPSchemaView.olapSchemaViewClass);
    /**
     * Declared without an initializer so the value assigned while the bundle is built is kept.
     */
    static Class olapSchemaViewClass;
}
