package com.ralnoro.workspace.visuals;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.ConfiguredComponent;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.w3c.dom.Document;

/**
 * Tab that lists the properties of one property group. The Advanced and Options dialogs create
 * further views, recorded per group in m_visitedGroupViewTable and held in m_propertiesViewList or
 * m_otherViewList.
 */
public class PropertiesPropertyView extends WAPropertyTab
{
    /**
     * Metadata root.
     */
    protected Root m_root;        
    
    /**
     * Property group listed in this view.
     */
    protected PropertyGroup m_group;
    
    /**
     * How the properties are viewed
     * 0 -- simple
     * 1 -- advanced
     */
    protected int m_type;

    /**
     * Scroll pane.
     */
    protected JScrollPane m_scrollPane;

    /**
     * List of property name-value pairs.
     */
    protected java.util.List m_pairList;

    /**
     * List of toggle buttons.
     */
    protected java.util.List m_toggleButtonsList;

    /**
     * List of PropertiesPropertyView objects.
     * These objects are used in the advanced property dialog.
     */
    protected java.util.List m_propertiesViewList;

    /**
     * List of views other than PropertiesPropertyView objects.
     */
    protected java.util.List m_otherViewList;

    /**
     * Hash table of property groups and views.
     */
    protected Hashtable m_visitedGroupViewTable;

    /**
     * List of components linked to an association property.
     */
    protected java.util.List m_assocPropertyCompList;
    
    /**
     * List of values corresponding to name-value pair components.
     */
    protected java.util.List m_propertyNameValueList;
    
    /**
     * List of options groups.
     */
    protected java.util.List m_optionsGroupsList;
    
    /**
     * Hash table of properties shared with the views created from this one.
     */
    protected Hashtable m_propertiesTable;

    /**
     * List of logins.
     */
    protected java.util.List m_loginList;
        
    /**
     * Class to wrap a boolean value in order to pass it as a reference.
     */
    protected static class BooleanObject
    {
        /**
         * State of boolean object.
         */
        protected boolean m_bState = false;
        
        /**
         * Constructs a new BooleanObject class.
         *
         * @param bInitValue        Set initial state of m_bState to parm.
         */
        public BooleanObject(boolean bInitValue) 
        {
            m_bState = bInitValue;
        }
        
        /**
         * Gets boolean object's state.
         *
         * @return            Returns state of boolean object.
         */
        public boolean getValue()
        {
            return m_bState;
        }
        
        /**
         * Sets boolean object's state.
         *
         * @param bValue        New state of boolean object.
         */
        public void setValue(boolean bValue)
        {
            m_bState = bValue;
        }
    }
    
    /**
     * Layout the widgets for the panel.
     */
    protected void _layoutWidgets()
    {
        JPanel pgPanel = null;
        GridBagLayout gridbag = null;
        GridBagConstraints propertyGroupConst = null;
        
        // All tracking lists are replaced here, so laying the widgets out again discards every
        // view recorded before.
        m_pairList = new Vector();
        m_assocPropertyCompList = new Vector();
        m_toggleButtonsList = new Vector();
        m_optionsGroupsList = new Vector();
        m_propertiesViewList = new Vector();
        m_otherViewList = new Vector();
        m_visitedGroupViewTable = new Hashtable();
        m_propertyNameValueList = new Vector();
        m_loginList = new Vector();
        
        pgPanel = new JPanel();
        gridbag = new GridBagLayout();
        propertyGroupConst = new GridBagConstraints();
        
        pgPanel.setLayout(gridbag);
        
        // offset is the next free grid row. The description takes row 0 only in mode 0, and only
        // when it is non-null and non-empty.
        int offset = 0;
        if (m_type == 0)
        {
            WATextArea descTextArea = new WATextArea(m_group.getDesc());
            descTextArea.setEditable(false);
            descTextArea.setLineWrap(true);
            descTextArea.setWrapStyleWord(true);
            descTextArea.setBorder(null);
            descTextArea.setBackground(getBackground());
            
            propertyGroupConst = new GridBagConstraints();
            propertyGroupConst.gridx = 0;
            propertyGroupConst.gridy = offset;
            propertyGroupConst.weightx = 1.0;
            propertyGroupConst.fill = GridBagConstraints.HORIZONTAL;
            propertyGroupConst.gridwidth = GridBagConstraints.REMAINDER;
            propertyGroupConst.insets = new Insets(12, 12, 0, 12);

            gridbag.setConstraints(descTextArea, propertyGroupConst);

            if (m_group.getDesc() != null && !m_group.getDesc().equals(""))
            {
                pgPanel.add(descTextArea);
                offset++;
            }
        }
        
        // A metadata error is reported and layout goes on, so the fill panel and scroll pane are
        // still built, possibly around a partial group.
        try
        {
            _layoutPropertiesInGroup(m_group, pgPanel, gridbag, propertyGroupConst, offset);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
     
        // The fill panel takes weighty 1.0, so leftover height goes to it and the property rows
        // stay at the top.
        JPanel fillPanel = new JPanel();
        propertyGroupConst = new GridBagConstraints();

        propertyGroupConst.gridx = 0;
        propertyGroupConst.gridy = offset;
        propertyGroupConst.weightx = 1.0;
        propertyGroupConst.weighty = 1.0;
        propertyGroupConst.fill = GridBagConstraints.BOTH;
        propertyGroupConst.gridwidth = GridBagConstraints.REMAINDER;
        propertyGroupConst.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(fillPanel, propertyGroupConst);
        pgPanel.add(fillPanel);
        
        m_scrollPane = new JScrollPane(pgPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane.setBorder(null);
        
        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gridbag1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gridbag1.setConstraints(m_scrollPane, gbc);
        add(m_scrollPane);
    }

    /**
     * Handle click event for the Advanced button.
     *
     * @param propertyGroupList     Property groups shown as tabs of the dialog.
     */
    public void onAdvanced(java.util.List propertyGroupList)
    {
        // Only a Frame or a Dialog ancestor gets a dialog, so this view must be shown inside one
        // of them.
        Container container = getTopLevelAncestor();
        WAPropertyDialog propertiesDialog = null;
        
        if (container instanceof Frame)
        {   
            propertiesDialog = new WAPropertyDialog((Frame)container, bundle.getString("Common.AdvancedOptionsTitle.txt"), true);
        }
        else if (container instanceof Dialog)
        {
            propertiesDialog = new WAPropertyDialog((Dialog)container, bundle.getString("Common.AdvancedOptionsTitle.txt"), true);
        }
        
        propertiesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        WAPropertyTab propertiesTabs[];
        
        try
        {
            // The help set comes from the first extension of the primary group whose name equals
            // "HelpSet", ignoring case.
            PropertyGroup pg = _getPrimaryPropertyGroup(m_group);
            java.util.List extList = pg.getExtensions();
            for (int a = 0; a < extList.size(); a++)
            {
                Extension ext = (Extension)extList.get(a);
                if (ext.getName().equalsIgnoreCase("HelpSet"))
                {
                    propertiesDialog.setHelpProduct(ext.getValue());
                    break;
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        
        // One tab per group, in list order, each built in view mode 1.
        propertiesTabs = new WAPropertyTab[propertyGroupList.size()];
        
        for (int c = 0; c < propertyGroupList.size(); c++)
        {
            PropertyGroup pg = (PropertyGroup)propertyGroupList.get(c);
            WAPropertyTab propertiesTab = _getGroupView(pg, propertiesDialog, 1);
            try
            {
               java.util.List extList = pg.getExtensions();
                for (int a = 0; a < extList.size(); a++)
                {
                    Extension ext = (Extension)extList.get(a);
                    if (ext.getName().equalsIgnoreCase("HelpTopicAdvanced"))
                    {
                        propertiesTab.setHelpTopic(ext.getValue());
                        break;
                    }
                }
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");                
            }
            propertiesTabs[c] = propertiesTab;
        }
        
        // A single group is shown as the main panel without tabs. Zero groups or several groups go
        // through addTab.
        if (propertiesTabs.length != 1)
        {
            for (int a = 0; a < propertiesTabs.length; a++)
            {
                propertiesDialog.addTab(propertiesTabs[a].getName(), propertiesTabs[a]);
            }
        }
        else
        {
            propertiesDialog.setMainPanel(propertiesTabs[0]);
        }

        // With an empty group list the dialog is never shown.
        if (propertiesTabs.length == 0)
        {
            return;
        }
        
        propertiesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        propertiesDialog.pack();
        // The dialog is modal, so the return value is read only after it closes.
        propertiesDialog.show();
        
        // Cancel: drop the views created for this dialog.
        if (propertiesDialog.getReturnValue() == 2)
        {
            for (int a = 0; a < propertiesTabs.length; a++)
            {
                WAPropertyTab propertiesTab = propertiesTabs[a];
                if (propertiesTab instanceof PropertiesPropertyView)
                {
                    // A cancelled properties view is dropped only when getHashtable returns a
                    // table that is empty. Otherwise it stays recorded.
                    if (getHashtable() != null)
                    {
                        if (this.getHashtable().size() == 0)
                        {
                            m_propertiesViewList.remove(propertiesTab);
                        }
                    }
                }
                else
                {
                    m_otherViewList.remove(propertiesTab);
                }
             }
        }
    }

    /**
     * Handle click event for the Options button.
     *
     * @param group         Property group of options.
     * @param keyWord       View mode of the options panel; 0 selects the simple help topic.
     */
    public void onOptions(PropertyGroup group, int keyWord)
    {
        Container container = getTopLevelAncestor();
        WAPropertyDialog propertiesDialog = null;
        
        if (container instanceof Frame)
        {   
            // The dialog title is formatted with the options group's name.
            propertiesDialog = new WAPropertyDialog((Frame)container, bundle.messageString("PropertiesPropertyView.GroupOptionsTitle.fmt.txt", group.getName()), true);
        }
        else if (container instanceof Dialog)
        {
            propertiesDialog = new WAPropertyDialog((Dialog)container, bundle.messageString("PropertiesPropertyView.GroupOptionsTitle.fmt.txt", group.getName()), true);
        }
          
        propertiesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try
        {
            PropertyGroup pg = _getPrimaryPropertyGroup(group);
            java.util.List extList = pg.getExtensions();
            for (int a = 0; a < extList.size(); a++)
            {
                Extension ext = (Extension)extList.get(a);
                if (ext.getName().equalsIgnoreCase("HelpSet"))
                {
                    propertiesDialog.setHelpProduct(ext.getValue());
                    break;
                }
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }    
        
        // keyWord reaches only a new PropertiesPropertyView; a customizer view is built without
        // it.
        WAPropertyTab optionsPanel = _getGroupView(group, propertiesDialog, keyWord);
        try
        {
           java.util.List extList = group.getExtensions();
           for (int a = 0; a < extList.size(); a++)
           {
                Extension ext = (Extension)extList.get(a);
                // Any keyWord other than 0 selects the advanced help topic.
                if (ext.getName().equalsIgnoreCase(((keyWord == 0) ? "HelpTopicSimple" : "HelpTopicAdvanced")))
                {
                    optionsPanel.setHelpTopic(ext.getValue());
                    break;
                }
            }
        }
        catch (MdException e)
        {
           MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        propertiesDialog.setMainPanel(optionsPanel);
        
        propertiesDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        propertiesDialog.pack();
        propertiesDialog.show();
        
        // Cancel: drop the view created for this dialog.
        if (propertiesDialog.getReturnValue() == 2)
        {
            if (optionsPanel instanceof PropertiesPropertyView)
            {
                // Same rule as in onAdvanced: a cancelled properties view is dropped only while
                // the hashtable exists and is empty.
                if (getHashtable() != null)
                {
                    if (this.getHashtable().size() == 0)
                    {
                        m_propertiesViewList.remove(optionsPanel);
                    }
                }
            }
            else
            {
                m_otherViewList.remove(optionsPanel);
            }
        }
    }
    
    /**
     * Get the properties panel by group.
     *
     * @param group         Property group.
     * @param container     The dialog that holds the panel.
     * @param keyWord       View mode passed to a new properties view.
     * @return              Properties panel.
     */
    private WAPropertyTab _getGroupView(PropertyGroup group, WAPropertyDialog container, int keyWord)
    {
        // A group with customizers is shown by the first customizer that yields an instance, built
        // from the text of its ClassParameters property. A group without customizers gets a new
        // PropertiesPropertyView that shares m_propertiesTable. If every customizer yields null,
        // or an MdException occurs, the result can be null.
        WAPropertyTab optionsPanel = null;
        
        try
        {
            java.util.List customizeList = group.getCustomizers();
            if (customizeList.size() > 0)
            {
                // An empty string is parsed when the group has no ClassParameters property.
                String xmlStr = "";
                java.util.List properties = group.getProperties();
                for (int a = 0; a < properties.size(); a++)
                {
                    Property property = (Property)properties.get(a);
                    if (property.getPropertyName().equals("ClassParameters"))
                    {
                        xmlStr = ((TextStore)property.getStoredConfiguration()).getStoredText();
                        break;
                    }
                }
                
                Document doc = MetadataUtil.parseXML(xmlStr);
                java.util.List paramList = new Vector();
                _buildData(doc, paramList, container, null, m_root, new BooleanObject(false));
                
                for (int a = 0; a < customizeList.size(); a++)
                {
                    ConfiguredComponent customizer = (ConfiguredComponent)customizeList.get(a);
                    optionsPanel = (WAPropertyTab)_getClassParmInstance(customizer, paramList);
                    if (optionsPanel != null)
                    {
                        // Each group keeps at most one view in m_visitedGroupViewTable. The
                        // group's earlier view is dropped from the list before the new one is
                        // added, so reopening a dialog does not pile up views.
                        WAPropertyTab ppv = (WAPropertyTab)m_visitedGroupViewTable.get(group);
                        if (ppv != null)
                        {
                            m_otherViewList.remove(ppv);
                        }
                        m_visitedGroupViewTable.put(group, optionsPanel);
                        
                        m_otherViewList.add(optionsPanel);
                        break;
                    }
                }
            }
            else
            {
                optionsPanel = new PropertiesPropertyView(m_root, group, 1, keyWord, m_propertiesTable);
                WAPropertyTab ppv = (WAPropertyTab)m_visitedGroupViewTable.get(group);
                if (ppv != null)
                {
                    m_propertiesViewList.remove(ppv);
                }
                m_visitedGroupViewTable.put(group, optionsPanel);
                
                m_propertiesViewList.add(optionsPanel);
            }
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        
        return optionsPanel;
    }
        
    /**
     * Shows the dialog to define a new object and adds the created object to the component.
     *
     * @param component             Component that shows the associated objects.
     * @param property              Association property to be handled.
     * @param className             Text holding the class parameters.
     * @param propertyGroupList     Property groups.
     * @param metadataObject        Metadata object holding the property.
     * @param propertyView          Property view.
     */
    public void onNew(JComponent component,
                      AssociationProperty property,
                      String className,
                      java.util.List propertyGroupList,
                      Root metadataObject,
                      JPanel propertyView)
    {
        // The listener is registered before the dialog opens and is removed below when a parameter
        // is required or when the dialog is cancelled. In every other case it stays registered
        // after this method returns.
        ViewListener viewListener = new ViewListener(component, property, className, metadataObject);
        MdObjectFactory.addMdObjectFactoryListener(viewListener);

        // Cuts out the span from the opening ClassParameters tag through the end of the closing
        // tag, so className must hold both tags with the opening one first. For
        // "x<ClassParameters><a/></ClassParameters>y" the result is
        // "<ClassParameters><a/></ClassParameters>": the end index is the closing tag's index plus
        // its 18 characters.
        String classParameters = className.substring(className.indexOf("<ClassParameters>"), className.indexOf("</ClassParameters>") + "</ClassParameters>".length()); 
        
        boolean emptyGroup = false; 
        Document doc = null;
        try
        {
            doc = MetadataUtil.parseXML(classParameters);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        if (doc != null)
        {                                   
            java.util.List requiredList = new Vector();
            _buildNewParmData(doc, requiredList);
            for (int a = 0; a < requiredList.size(); a++)
            {
                boolean required = ((Boolean)requiredList.get(a)).booleanValue();
                if (required)
                {
                    // emptyGroup becomes true as soon as any parameter is marked required. A
                    // document that fails to parse leaves it false, so the listener stays
                    // registered.
                    emptyGroup = true;
                    break;
                }
            }
        }
        
        
        if (emptyGroup)
        {
            MdObjectFactory.removeMdObjectFactoryListener(viewListener);
        }


        Container container = propertyView.getTopLevelAncestor();
       
        WAStandardDialog advanced = null;

        // Holder passed to showDialog so the created flag can be read back after the dialog
        // closes.
        BooleanObject createdPassed = new BooleanObject(false);
        advanced = showDialog(property, classParameters, propertyGroupList, metadataObject, propertyView, createdPassed);
        
        boolean created = createdPassed.getValue();
        
        if (advanced == null)
        {
            return;
        }
        
        try
        {
            // Return value 2 is handled as a cancel: the listener is removed and nothing is added
            // to the component. Only return values 1 and 3 go on to fetch the object.
            if (advanced.getReturnValue() == 2)
            {
                MdObjectFactory.removeMdObjectFactoryListener(viewListener);
                created = false;
            }

            if (advanced.getReturnValue() == 1 || 
                advanced.getReturnValue() == 3)
            {
                // Call getMetadataObject using reflection.
                Class parmTypes[] = new Class[0];
                Object parms[] = new Object[0];
                // getMetadataObject is looked up by name on the dialog's runtime class. If that
                // class has no public no-argument method of that name, the NoSuchMethodException
                // is only printed.
                Root metadataObj = (Root)advanced.getClass().getMethod("getMetadataObject", parmTypes).invoke(advanced, parms);
                // If the object was not created, the copy in metadataObject's store is looked up
                // by its FQID and the dialog's own store is disposed. From then on only present is
                // used, not metadataObj.
                if (!created)
                {
                    String metadataObjFQID = metadataObj.getFQID();
                    MdObjectStore dialogObjectStore = (MdObjectStore)metadataObj.getObjectStore();
                    Root present = (Root)metadataObject.getObjectStore().getObject(metadataObjFQID);
                    dialogObjectStore.dispose();
                    // Duplicates are found by display name, compared case-insensitively. On a
                    // match the user is told, and present is removed from metadataObject's store
                    // together with its properties, their owning types and those types' stored
                    // text. The method then returns without adding it.
                    if (component instanceof JComboBox)
                    {
                        JComboBox comp = (JComboBox)component;
                        
                        for (int a = 0; a < comp.getItemCount(); a++)
                        {
                            Object obj = comp.getItemAt(a);
                            if (obj instanceof Root)
                            {
                                String name = MetadataObjectCellRenderer.getDisplayName((Root)obj);
                                String name1 = MetadataObjectCellRenderer.getDisplayName(present);
                                
                                if (name.equalsIgnoreCase(name1))
                                {
                                    MessageUtil.displayMessage(bundle.messageString("PropertiesPropertyView.ItemAdded.fmt.txt", name1),  
                                        bundle.getString("PropertiesPropertyView.ItemAddedTitle.txt"), 0);
                                    // Cleanup for a duplicate. Each property's owning type, and
                                    // that type's stored text, are removed only when they are
                                    // non-null.
                                    try
                                    {
                                        Vector addedObjects = new Vector();
                                        addedObjects.add(present);
                                        java.util.List properties = present.getProperties();
            
                                        for (int i = 0; i < properties.size(); i++)
                                        {
                                            Property property1 = (Property) properties.get(i);
                                            addedObjects.add(property1);
                                       
                                            PropertyType type = property1.getOwningType();
                                            if (type != null)
                                            {   
                                                addedObjects.add(type);
                                           
                                                TextStore storedText = (TextStore)type.getStoredConfiguration();
                                                if (storedText != null)
                                                {   
                                                    addedObjects.add(storedText);                                                
                                                }
                                            } 
                                        } 
                                        ((MdObjectStore) metadataObject.getObjectStore()).removeObjectsFromStore(addedObjects);                                         
                                    }
                                    catch (MdException err) 
                                    {
                                        MessageUtil.displayMetadataExceptionMessage(err, "Accessing");
                                    }
                                    // This early return skips the cursor reset at the end of the
                                    // method, and so do the other duplicate branches below.
                                    return;
                                }
                            }
                        }
                        // Reached only when no item shares present's display name; the new object
                        // is appended and selected.
                        comp.addItem(present);
                        comp.setSelectedItem(present);
                    }
                
                    if (component instanceof JList)
                    {
                        JList comp = (JList)component;

                        Vector selectedValues = new Vector();
                        
                        for (int a = 0; a < comp.getModel().getSize(); a++)
                        {
                            selectedValues.add(comp.getModel().getElementAt(a));
                        }
               
                        // Every entry in the list model is cast to Root, so the list must hold
                        // only Root objects.
                        for (int a = 0; a < selectedValues.size(); a++)
                        {
                            String name = MetadataObjectCellRenderer.getDisplayName((Root)selectedValues.get(a));
                            String name1 = MetadataObjectCellRenderer.getDisplayName(present);
                            
                            if (name.equalsIgnoreCase(name1))
                            {
                                MessageUtil.displayMessage(bundle.messageString("PropertiesPropertyView.ItemAdded.fmt.txt", name1), 
                                    bundle.getString("PropertiesPropertyView.ItemAddedTitle.txt"), 0);
                                try
                                {
                                    Vector addedObjects = new Vector();

                                    addedObjects.add(present);
                                    java.util.List properties = present.getProperties();

                                    for (int i = 0; i < properties.size(); i++)
                                    {
                                        Property property1 = (Property) properties.get(i);
                                        addedObjects.add(property1);
                                    
                                        PropertyType type = property1.getOwningType();                               
                                        if (type != null)
                                        {   
                                            addedObjects.add(type);

                                            TextStore storedText = (TextStore)type.getStoredConfiguration();
                                            if (storedText != null)
                                            {   
                                                addedObjects.add(storedText);                                                
                                            }
                                        } 
                                    } 
                                    ((MdObjectStore) metadataObject.getObjectStore()).removeObjectsFromStore(addedObjects);   
                                }
                                catch (MdException err) 
                                {
                                    MessageUtil.displayMetadataExceptionMessage(err, "Accessing");
                                }
                                return;
                            }
                        }
                        // The list is rebuilt from a copy of its model with present appended;
                        // setListData replaces the model.
                        selectedValues.add(present);
                        comp.setListData(selectedValues);
                        comp.setSelectedValue(present, true);
                    }         
                    
                    if (component instanceof DualListSelector)
                    {
                        DualListSelector comp = (DualListSelector)component;

                        java.util.List available = new Vector();
                        java.util.List selected = new Vector();

                        ListModel involved = comp.getModel();
                        ListModel notInvolved = comp.getTargetModel();

                        for (int a = 0; a < involved.getSize(); a++)
                        {
                            available.add(involved.getElementAt(a));
                        }
                        
                        for (int a = 0; a < notInvolved.getSize(); a++)
                        {
                            selected.add(notInvolved.getElementAt(a));
                        }

                        // present is checked against both the source model and the target model. A
                        // name clash in either side counts as a duplicate.
                        for (int a = 0; a < available.size(); a++)
                        {
                            String name = MetadataObjectCellRenderer.getDisplayName((Root)available.get(a));
                            String name1 = MetadataObjectCellRenderer.getDisplayName(present);
                            
                            if (name.equalsIgnoreCase(name1))
                            {
                                MessageUtil.displayMessage(bundle.messageString("PropertiesPropertyView.ItemAdded.fmt.txt", name1), 
                                    bundle.getString("PropertiesPropertyView.ItemAddedTitle.txt"), 0);
                                try
                                {
                                    Vector addedObjects = new Vector();
                                    
                                    addedObjects.add(present);
                                    java.util.List properties = present.getProperties();

                                    for (int i = 0; i < properties.size(); i++)
                                    {
                                        Property property1 = (Property) properties.get(i);
                                        addedObjects.add(property1);
                                    
                                        PropertyType type = property1.getOwningType();                                        
                                        if (type != null)
                                        {   
                                            addedObjects.add(type);

                                            TextStore storedText = (TextStore)type.getStoredConfiguration();
                                            if (storedText != null)
                                            {   
                                                addedObjects.add(storedText);                                                
                                            }
                                        } 
                                    } 
                                    ((MdObjectStore) metadataObject.getObjectStore()).removeObjectsFromStore(addedObjects);   
                                }
                                catch (MdException err) 
                                {
                                    MessageUtil.displayMetadataExceptionMessage(err, "Accessing");
                                }
                                return;
                            }
                        }
                        
                        for (int a = 0; a < selected.size(); a++)
                        {
                            String name = MetadataObjectCellRenderer.getDisplayName((Root)selected.get(a));
                            String name1 = MetadataObjectCellRenderer.getDisplayName(present);
                            
                            if (name.equalsIgnoreCase(name1))
                            {
                                MessageUtil.displayMessage(bundle.messageString("PropertiesPropertyView.ItemAdded.fmt.txt", name1), 
                                                           bundle.getString("PropertiesPropertyView.ItemAddedTitle.txt"), 0);

                                try
                                {
                                    Vector addedObjects = new Vector();
                                    
                                    addedObjects.add(present);
                                    java.util.List properties = present.getProperties();

                                    for (int i = 0; i < properties.size(); i++)
                                    {
                                        Property property1 = (Property) properties.get(i);
                                        addedObjects.add(property1);
                                    
                                        PropertyType type = property1.getOwningType();                                        
                                        if (type != null)
                                        {   
                                            addedObjects.add(type);

                                            TextStore storedText = (TextStore)type.getStoredConfiguration();
                                            if (storedText != null)
                                            {   
                                                addedObjects.add(storedText);                                                
                                            }
                                        } 
                                    } 
                                    ((MdObjectStore) metadataObject.getObjectStore()).removeObjectsFromStore(addedObjects);   
                                }
                                catch (MdException err) 
                                {
                                    MessageUtil.displayMetadataExceptionMessage(err, "Accessing");
                                }
                                return;
                            }
                        }
            
                        // The new object always goes to the target side, and at most once.
                        if (!selected.contains(present))
                        {
                            selected.add(present);
                        }

                        // Both models are rebuilt as DefaultListModel, even the unchanged source
                        // side, and set back on the selector.
                        DefaultListModel defModel1 = new DefaultListModel();

                        for (int a = 0; a < available.size(); a++)
                        {
                            defModel1.add(a, available.get(a));
                        }

                        available = null;
                        comp.setModel(defModel1);

                        DefaultListModel defModel2 = new DefaultListModel();
               
                        for (int a = 0; a < selected.size(); a++)
                        {
                            defModel2.add(a, selected.get(a));
                        }
                        
                        selected = null;
                        comp.setTargetModel(defModel2);
                    }                                                       
                }
                else
                {
                    ((MdObjectStore)metadataObj.getObjectStore()).dispose();
                }
            }
        }
        catch (NoSuchMethodException err)
        {
            // Reflection failures are only printed, and the cursor is still reset below.
            err.printStackTrace();
        }
        catch (InvocationTargetException err)
        {
            err.printStackTrace();
        }
        catch (IllegalAccessException err)
        {
            err.printStackTrace();
        }

        // The cursor is reset on propertyView's top-level ancestor, not on the dialog.
        container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }    
}
