package com.ralnoro.workspace.visuals;
import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.ConfiguredComponent;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.SASPassword;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.LoginSearchModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SortUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  *******************************************************************************
  * Property tab that shows the properties of a property group.
  *
  * @see com.ralnoro.workspace.WAPropertyTab
  *
  *******************************************************************************
  */
public class PropertiesPropertyView extends WAPropertyTab {

/** Data Fields ***************************************************************/

    /** The Root metadata object. */
    protected Root m_root;

    /** The property group we are getting properties of. */
    protected PropertyGroup m_group;

    /** The type of the property. */
    protected int m_type;

    /** The property group sub mode (used internally). */
    protected int m_mode;

    /** Used for the navigation area, simple, and advanced views. */
    protected JScrollPane m_scrollPane;

    /** The component to default focus to. */
    protected Component m_defaultFocusComponent;

    /** A list of PropertyNameValue JPanels. */
    protected List m_pairList;

    /** A list of PairToggleButton JToggleButtons. */
    protected List m_toggleButtonsList;

    /** A list of painted property groups. */
    protected List m_paintedGroupsList;

    /** Used internally to keep track of what property views are displayed. */
    protected List m_propertiesViewList;

    /** Used to keep multiple views on a single tab. */
    protected List m_otherViewList;

    /** Used internally to keep track of what property views are visited. */
    protected Hashtable m_visitedGroupViewTable;

    /** A list of PropertyNameValue associated components. */
    protected List m_assocPropertyCompList;

    /** A list containing: PropertyName, Value. */
    protected List m_propertyNameValueList;

    /** A list of Server PropertyGroup's that are Advanced Options. */
    protected List m_advancedGroupsList;

    /** A list of Server PropertyGroup's that are types of Options. */
    protected List m_optionsGroupsList;

    /** A hashtable containing keys: PropertyName, values: Value. */
    protected Hashtable m_hashtable;

    /** A hashtable containing the original list of properties, as well as
        all the temp property values. */
    protected Hashtable m_propertiesTable;

    /** A flag to determine if we have to add the SAS password popup
        properties to the properties table. */
    protected boolean m_bHasSASPassword = false;

    /** The association definitions name of the SAS password. */
    protected String m_strSASPasswordAssociationName = "";

    /** The value of the SAS password. */
    protected String m_strSASPasswordValue = "";

    /** Whether to display the connection string quoting message. */
    protected boolean m_bShowConnStrQuotingMessage = true;

    /** Whether to display the data source quoting message. */
    protected boolean m_bShowDatasrcQuotingMessage = true;

    /** Whether to display the path quoting message. */
    protected boolean m_bShowPathQuotingMessage = true;

    /** List of Login metadata objects. */
    protected List m_loginList;

    /** The current Login. */
    private Login m_currentLogin;

    /** The selected Login. */
    private Login m_selectedLogin;

/** Fields ********************************************************************/

    protected static final WAdminResource bundle = new WAdminResource(PropertiesPropertyView.class);

    /** The simple type of properties. */
    protected static final int SIMPLE = 0;

    /** The advanced type of properties. */
    protected static final int ADVANCED = 1;

    /** The Help set. */
    protected static final String HELP_SET            = "HelpSet";

    /** The Help topic. */
    protected static final String HELP_TOPIC_SIMPLE   = "HelpTopicSimple";

    /** The Help topic. */
    protected static final String HELP_TOPIC_ADVANCED = "HelpTopicAdvanced";

    protected static final String NONE = "None";

    public PropertiesPropertyView(Root root, PropertyGroup group, int type) {
        // Defaults the mode to SIMPLE (0) and leaves the properties table null.
        this(root, group, type, SIMPLE, null);
    }

    public PropertiesPropertyView(Root root, PropertyGroup group, int type, Hashtable table) {
        // Defaults the mode to SIMPLE (0) and keeps the given properties table.
        this(root, group, type, SIMPLE, table);
    }

    public PropertiesPropertyView(Root root, PropertyGroup group, int type, int mode ) {
        // Uses the given mode and leaves the properties table null.
        this(root, group, type, mode, null);
    }

    /**
     * Main constructor that every other constructor delegates to. type and mode are stored
     * separately; the SIMPLE and ADVANCED constants hold 0 and 1.
     */
    public PropertiesPropertyView(Root root, PropertyGroup group, int type, int mode, Hashtable table) {
        super();
        // group must not be null: its name is read here before any field is set, so a null group
        // throws NullPointerException and nothing is built.
        this.setName(group.getName());
        this.m_root  = root;
        this.m_group = group;
        this.m_type  = type;
        this.m_mode  = mode;
        // The caller's Hashtable is kept as the same object, not copied, so later changes on
        // either side are shared; it may be null.
        this.m_propertiesTable = table;
        // All five fields are assigned before _initialize and _layoutWidgets run, so both can read
        // the root, group, type, mode and table passed in.
        _initialize();
        _layoutWidgets();
    }


    /**
     * Class: ToggleButtonPropertyPair.
     * 
     * For JToggleButton - AbstractProperty pair.
     * 
     */
    protected class ToggleButtonPropertyPair {
        public JToggleButton m_toggleButton;
        public AbstractProperty m_property;
        public PropertyGroup m_pairgroup;

        /**
         * Property pairing; m_pairgroup stays null.
         */
        public ToggleButtonPropertyPair(JToggleButton toggleButton, AbstractProperty property) {
            m_toggleButton = toggleButton;
            m_property = property;
        }
        /** 
         * Pairs a toggle button with a property group.
         */
        public ToggleButtonPropertyPair(JToggleButton toggleButton, PropertyGroup combinedgroup)
        {
            m_toggleButton = toggleButton;
            m_pairgroup = combinedgroup;
            
        }

    }
    
    /**
     * doDataExchange
     * put memory data into dialog control values
     */
    public boolean doDataExchange(boolean save) {
        // dump meta model data into UI controls
        if( !save) {
            List paintedGroups = _getPaintedGroupsList();
            for (int i=0; i < paintedGroups.size(); i++) {
                PropertyGroup group = (PropertyGroup)paintedGroups.get(i);

                try {
                    // Only groups that need toggle buttons get the selection passes below.
                    if (_isToggleButtonsRequired(group))
                    {
                        List subpropertyGroups = group.getSubpropertyGroups();
                        // Set once a UIGroup match selects a button; it then suppresses the
                        // value-based pass below for this group.
                        boolean fChecked = false;
                        // select the toggle button of a sub-group whose UIGroup exists on the root object
                        for (int j=0; j < subpropertyGroups.size(); j++) //for all sub-groups of this group
                        {
                            PropertyGroup g = (PropertyGroup)subpropertyGroups.get(j);
                            String strUIGroup = null;
                            List extensions = g.getExtensions();
                            for (int k=0; k < extensions.size(); k++) {
                                Extension extension = (Extension)extensions.get(k);
                                if (extension.getName().equalsIgnoreCase("UIGroup")) {
                                    // A sub-group marked by a UIGroup extension with value X is
                                    // checked when the root has a group named "UIGroup.X",
                                    // compared ignoring case. Only the first UIGroup extension
                                    // counts.
                                    strUIGroup = "UIGroup." + extension.getValue();
                                    break;
                                }
                            }
                            if (strUIGroup != null) {
                                List groups = m_root.getGroups();
                                for (int h=0; h < groups.size(); h++) { //look in groups list if exists uiGroup
                                    Group uigroup = (Group)groups.get(h);
                                    
                                    // The search stops at the first group with that name, whether
                                    // or not a paired button was found.
                                    if (uigroup.getName().equalsIgnoreCase(strUIGroup)) {
                                        for (int t=0; t < m_toggleButtonsList.size(); t++) {
                                            ToggleButtonPropertyPair buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(t);
                                            if (g == buttonPair.m_pairgroup) {
                                                buttonPair.m_toggleButton.setSelected(true);
                                                fChecked = true;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            } 
                        }

                        // otherwise select the sub-group toggle buttons whose properties hold values
                        for (int j=0; !fChecked && j < subpropertyGroups.size(); j++) {
                            PropertyGroup g = (PropertyGroup)subpropertyGroups.get(j);
                            for (int h=0; h < m_toggleButtonsList.size(); h++) {
                                ToggleButtonPropertyPair buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(h);
                                if (g == buttonPair.m_pairgroup) {
                                    for (int d = 0; d < m_propertiesViewList.size()
                                            && g != ((PropertiesPropertyView)m_propertiesViewList.get(d)).getGroup(); d++) {
                                    }
                                    List subGroupedProperties = g.getGroupedProperties();
                                    for (int k=0; k < subGroupedProperties.size(); k++) {
                                        AbstractProperty property = (AbstractProperty)subGroupedProperties.get(k);
                                        List properties = m_root.getProperties();
                                        int r = 0;
                                        while (properties != null && r < properties.size()) {
                                            Property propr = (Property)properties.get(r);
                                            String attrName = null;
                                            if (property instanceof AttributeProperty)
                                                attrName = ((AttributeProperty)property).getPropertyName();
                                            if (property instanceof Property)
                                                attrName = ((Property)property).getPropertyName();

                                            // A grouped property whose name doesn't match this
                                            // root property, which includes association
                                            // properties, gets the association check and the scan
                                            // moves on. So for associations the check repeats for
                                            // every root property.
                                            if (attrName == null || propr.getPropertyName() == null || !propr.getPropertyName().equals(attrName)) {
                                                if (property instanceof AssociationProperty) {
                                                    String associationName = new String("get");
                                                    // Association getters are plural: "Member" gives
                                                    // getMembers, while "Columns" stays getColumns.
                                                    associationName += ((AssociationProperty)property).getAssociationName();
                                                    if (associationName.endsWith("s") == false)
                                                        associationName+="s";
                                                    Class argsClass[] = new Class[0];
                                                    Object[] args2 = new Object[0];
                                                    try{
                                                        Method m   = m_root.getClass().getMethod(associationName,argsClass);
                                                        try{
                                                            Object ob = m.invoke(m_root, args2);
                                                            // Only a non-empty AssociationList selects the
                                                            // button. Reflection failures and a missing getter
                                                            // leave it unchanged.
                                                            if (ob != null && ob instanceof AssociationList && ((AssociationList)ob).size() > 0)
                                                                buttonPair.m_toggleButton.setSelected(true);
                                                        }catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
                                                        }
                                                    }catch(NoSuchMethodException nsme){
                                                    }
                                                }
                                                r++;
                                                continue;
                                            }

                                            String pName = attrName;
                                            String value = "";
                                            try {
                                                String methodName = "get" + pName;
                                                Object[] args = new Object[0];
                                                Class[] argTypes = new Class[0];
                                                // If the root has no getter for this name, the
                                                // default value from the root's property list is
                                                // used instead.
                                                Method m = m_root.getClass().getMethod(methodName, argTypes);
                                                try {
                                                    Object obj = m.invoke(m_root, args);
                                                    // Only String and Integer results are converted. Any
                                                    // other type leaves the value empty, which does not
                                                    // select the button.
                                                    if (obj == null) value = "";
                                                    else if (obj instanceof String) value = (String)obj;
                                                    else if (obj instanceof Integer) value = String.valueOf(((Integer)obj).intValue());
                                                    else if (obj.getClass() == int.class) value = String.valueOf(obj);
                                                } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException ite) {
                                                }
                                            } catch (NoSuchMethodException nsme) {
                                                // try to find default value
                                                for (int s = 0; s < properties.size(); s++) {
                                                    Property prop = (Property)properties.get(s);
                                                    if (prop.getPropertyName().equals(pName)) {
                                                        value = prop.getDefaultValue();
                                                        break;
                                                    }
                                                }
                                            }
                                            // Null, empty and "0" leave the button unselected.
                                            if (value != null && !value.equals("") && !value.equals("0"))
                                                buttonPair.m_toggleButton.setSelected(true);
                                            // Only the first root property with a matching name is
                                            // examined. Buttons are only ever selected in this
                                            // method, never cleared, so a selection made by an
                                            // earlier call stays in place.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Third pass: buttons paired with a single property of the group itself,
                        // rather than with a sub-group. Matching is by identity against the
                        // group's grouped properties, and the value is then found through the
                        // m_pairList entry with the same property name.
                        for (int t=0; t < m_toggleButtonsList.size(); t++)
                        {
                            List groupedProperties = group.getGroupedProperties();
                            for (int j=0; j < groupedProperties.size(); j++)//for all the properties in the group 
                            {
                                AbstractProperty property = (AbstractProperty)groupedProperties.get(j);
                                ToggleButtonPropertyPair pair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(t);
                                if (property != pair.m_property)
                                    continue;

                                for (int k =0; k < m_pairList.size(); k++)
                                {
                                    PropertyComponentPair compPair = (PropertyComponentPair)m_pairList.get(k);

                                    String attrName = null;
                                    if (property instanceof AttributeProperty)
                                        attrName = ((AttributeProperty)property).getPropertyName();
                                    if (property instanceof Property)
                                        attrName = ((Property)property).getPropertyName();

                                    String compAttrName = null;
                                    if (compPair.m_property instanceof AttributeProperty)
                                        compAttrName = ((AttributeProperty)compPair.m_property).getPropertyName();
                                    if (compPair.m_property instanceof Property)
                                        compAttrName = ((Property)compPair.m_property).getPropertyName();

                                    // Every pair in m_pairList is expected to carry an
                                    // AttributeProperty or a Property; otherwise compAttrName
                                    // stays null here.
                                    if (compAttrName.equals(attrName)) {
                                        String value = "";
                                        String pName = attrName;

                                        try { 
                                            // reflect on root object to retrieve all properties for simple property types
                                            String methodName = "get" + pName;
                                            Object[] args = new Object[0];
                                            Class[] argTypes = new Class[0];
                                            Class c = m_root.getClass();
                                            Method m = c.getMethod(methodName, argTypes);
                                            try {
                                                Object obj = m.invoke(m_root, args);

                                                if (obj == null) value = "";
                                                else if (obj instanceof String) {
                                                    value = (String)obj;
                                                }
                                                else if (obj instanceof Integer) {                                        
                                                    value = String.valueOf(((Integer)obj).intValue());
                                                } else if (obj.getClass() == int.class) {
                                                    value = String.valueOf(obj);
                                                }
                                            } catch (java.lang.reflect.InvocationTargetException ite) {
                                            } catch (IllegalAccessException ite) {
                                            } catch (IllegalArgumentException ite) {
                                            }
                                        } catch (NoSuchMethodException nsme) { 
                                            // try to find default value
                                            List properties = m_root.getProperties();
                                            for (int r = 0; r < properties.size(); r++) {
                                                Property prop = (Property)properties.get(r);
                                                if (prop.getPropertyName().equals(pName)) {                                                              
                                                    value = prop.getDefaultValue();
                                                    break;
                                                }
                                            }
                                        }

                                        // only select the button if there is a property defined. Skip checking the
                                        // button by default if the value is empty or equals zero
                                        if (value != null && !value.equals("") && !value.equals("0"))
                                        {
                                            pair.m_toggleButton.setSelected(true);
                                        }
                                        break;
                                    }

                                    // The association check runs for every pair in m_pairList
                                    // whose name didn't match, so it may run several times for one
                                    // button. It only ever selects.
                                    if (property instanceof AssociationProperty) 
                                    {
                                        String associationName = new String("get");
                                        associationName += (String)((AssociationProperty)property).getAssociationName();

                                        if (associationName.endsWith("s") == false)
                                            associationName+="s";
                                        Class argsClass[] = new Class[0];
                                        Object[] args2 = new Object[0];
                                        
                                        try{
                                            Method m   = m_root.getClass().getMethod(associationName,argsClass);
                                            try{
                                                Object ob = m.invoke(m_root, args2);
                                                if (ob != null && ob instanceof AssociationList)
                                                {
                                                    AssociationList al = (AssociationList)ob;
                                
                                                    if (al.size() > 0) pair.m_toggleButton.setSelected(true);
                                                }
                                            }catch(java.lang.IllegalArgumentException iae){                      
                                            }catch(java.lang.IllegalAccessException iae){                      
                                            }catch(java.lang.reflect.InvocationTargetException e){                     
                                            }//catch
                                        }catch(NoSuchMethodException nsme){       
                                        }//catch
                                    }//if
                                } //for
                            } //for
                        } //for
                    }

                } catch (MdException e) {
                    // A metadata failure abandons the rest of this group's toggle work, and the
                    // loop continues with the next painted group.
                    MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                }
            }//for 

            Hashtable records[] = null;
            
            // records stays null when there is no table or no entry for this root; the loops that
            // use it check for null.
            if( m_propertiesTable != null ) 
                records = (Hashtable[])m_propertiesTable.get(m_root);
                
            for (int i=0; i < m_pairList.size(); i++) {
                PropertyComponentPair pair = (PropertyComponentPair)m_pairList.get(i);

                String attrName = null;
                
                if (pair.m_property instanceof AttributeProperty)
                    attrName = ((AttributeProperty)pair.m_property).getPropertyName();
                if (pair.m_property instanceof Property)
                    attrName = ((Property)pair.m_property).getPropertyName();                
                
                String pName = attrName;
                String value = "";
                int propertyState = 0;
                    
                
                try { 
                    // reflect on root object to reconstitute attribute value (if not explicitly set)
                    String methodName = "get" + pName;
                    
                    Object[] args = new Object[0];
                    Class[] argTypes = new Class[0];

                    Class c = m_root.getClass();
                    
                    Method m = c.getMethod(methodName, argTypes);
                    try {
                        Object obj = m.invoke(m_root, args);

                        if (obj == null) value = "";
                        else if (obj instanceof String)
                        value = (String)obj;
                        else if (obj instanceof Integer) {                                        
                            value = String.valueOf(((Integer)obj).intValue());
                            // For Integer values the matching get<Name>State is also read. A state
                            // of 0 lets the default below replace a "0".
                            String pStateName = "get" + pName + "State";
                            Object[] pStateArgs = new Object[0];
                            Class[] pStateArgTypes = new Class[0];
                            // If the root has no get<Name>State method, the NoSuchMethodException
                            // is not caught by the inner handlers. It reaches the outer handler,
                            // so the value just read is replaced by the default value and default
                            // state from the root's property list.
                            Method pStateMethod = c.getMethod(pStateName, pStateArgTypes);
                            Object pStateObj = pStateMethod.invoke(m_root, pStateArgs);
                            if (pStateObj instanceof Integer) {
                                propertyState = ((Integer)pStateObj).intValue();
                            }
                        } else if (obj.getClass() == int.class) {
                            value = String.valueOf(obj);
                        }
                    } catch (java.lang.reflect.InvocationTargetException ite) {
                    } catch (IllegalAccessException ite) {
                    } catch (IllegalArgumentException ite) {
                    }
                } catch (NoSuchMethodException nsme) { 
                    try {
                        // try to find default value
                        List properties = m_root.getProperties();
                        for (int r = 0; r < properties.size(); r++) {
                            Property prop = (Property)properties.get(r);
                            if (prop.getPropertyName().equals(pName)) {                                                              
                                value = prop.getDefaultValue();
                                propertyState = prop.getDefaultValueState();
                                break;
                            }
                        }
                    } catch (MdException e) {
                        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                        return false;
                    }
                }
                
                // now get owning type
                String pName2 = null;
                String value2 = null;
                boolean isInteger = false;
                if (pair.m_property instanceof AttributeProperty) {
                    pName2 = ((AttributeProperty)pair.m_property).getPropertyName();
                    
                    value2 = ((AttributeProperty)pair.m_property).getDefaultValue();                    
                    try {
                        // INTEGER and BIT columns are flagged, so that a "0" with state 0 counts
                        // as unset. If the type can't be read, the error is shown and the flag
                        // stays false.
                        int sqlType = ((AttributeProperty)pair.m_property).getOwningType().getSQLType();
                        if (sqlType == java.sql.Types.INTEGER || sqlType == java.sql.Types.BIT) {
                            isInteger = true;
                        }
                    } catch (MdException e) {
                        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                    }
                }
                if (pair.m_property instanceof Property) {
                    pName2 = ((Property)pair.m_property).getPropertyName();
                    
                    value2 = ((Property)pair.m_property).getDefaultValue();                    
                    try {
                        int sqlType = ((Property)pair.m_property).getOwningType().getSQLType();
                        if (sqlType == java.sql.Types.INTEGER || sqlType == java.sql.Types.BIT) {
                            isInteger = true;
                        }
                    } catch (MdException e) {
                        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                    }
                }

                // fall back to the default value
                if ((propertyState != 2 && value.equals("")) || (isInteger && propertyState == 0 && value.equals("0"))) {
                    value = value2;
                }

                for( int m = 0; m < m_propertyNameValueList.size(); m++)
                {
                    PropertyNameValueTriplet triplet = (PropertyNameValueTriplet)m_propertyNameValueList.get(m);
                    AbstractProperty prop = triplet.m_property;
                    String pName3 = null;
                    
                    if (prop instanceof AssociationProperty)
                        continue;
                        
                    if (prop instanceof AttributeProperty)
                        pName3 = ((AttributeProperty)prop).getPropertyName();
                    if (prop instanceof Property)
                        pName3 = ((Property)prop).getPropertyName();                    
                    
                    // The stored value is shown by its display name when a triplet has the same
                    // property name and value. Association triplets are skipped, and the first
                    // match wins.
                    if (pName3.equals(pName2) && triplet.m_strValue.equals(value))
                    {
                        value = triplet.m_strDisplayName;
                        break;
                    }
                }
                
                // A record whose PropertyName matches overrides every value found so far, if its
                // DefaultValue is non-null. It runs after the display-name lookup, so a value
                // taken from a record is shown untranslated.
                for( int m = 0; (records != null) && (m < records.length); m++ )
                {
                    Hashtable record2 = records[m];
                    
                    String str = (String)record2.get("PropertyName");
                
                    if( str == null )
                        continue;
                    
                    if( str.equals(pName2) ) 
                    {
                        // skip setting string prop. if no new values defined
                        //
                        if( record2.get("DefaultValue") != null )
                            value = (String)record2.get("DefaultValue");
                    
                        break;
                    }
                }
                
                // Both password fields are filled from the first SASPassword in the association
                // named by m_strSASPasswordAssociationName, and this replaces any value found
                // earlier. The verification field is left empty when the password's FQID contains
                // '$'.
                if (pName2.equals("SASPassword") || pName2.equals("SASPasswordVerification")) {
                    String associationName = new String("get");
                    associationName += m_strSASPasswordAssociationName;

                    if (associationName.endsWith("s") == false)
                        associationName+="s";
                    Class argsClass[] = new Class[0];
                    Object[] args2 = new Object[0];
                    
                    try{
                        Method m   = m_root.getClass().getMethod(associationName,argsClass);
                        try{
                            
                            Object ob = m.invoke(m_root, args2);
                            if (ob instanceof AssociationList)
                            {
                                AssociationList al = (AssociationList)ob;
            
                                if (al.size() > 0) {
                                    SASPassword sasPassword = (SASPassword)al.get(0);
                                    
                                    value = sasPassword.getPassword();
                                    if (pName2.equals("SASPasswordVerification")) {
                                        if (sasPassword.getFQID().indexOf('$') != -1)
                                            value = "";
                                    }
                                }
                            }
                        }catch(InvocationTargetException e){
                            e.printStackTrace();
                        }catch(IllegalAccessException e){
                            e.printStackTrace();
                        }catch(IllegalArgumentException e){
                            e.printStackTrace();
                        }//catch
                    }catch(NoSuchMethodException nsme){       
                        nsme.printStackTrace();
                    }//catch
                }
                
                // set the data exchange on selection control
                //
                if (pair.m_component instanceof JCheckBox) {
                    JCheckBox selectBox = (JCheckBox)pair.m_component; 
                    // Check boxes and radio buttons are selected only for the value "1".
                    boolean selected = value.equals("1");
                    selectBox.setSelected(selected);
                }

                if (pair.m_component instanceof JRadioButton) {
                    JRadioButton selectBox = (JRadioButton)pair.m_component; 
                    selectBox.setSelected(value.equals("1"));
                }
                
                // or combo box selections
                //
                if (pair.m_component instanceof JComboBox) {
                    JComboBox aBox = (JComboBox)pair.m_component; 
                    // The combo is selected by the display string, which may have been translated
                    // above.
                    aBox.setSelectedItem(value);
                }

                // or list selections
                //
                if (pair.m_component instanceof JList) {
                    JList aBox = (JList)pair.m_component; 
                    aBox.setSelectedValue(value, true);
                }
                
                if (pair.m_component instanceof DualListSelector) {
                    DualListSelector dualList = (DualListSelector)pair.m_component;
                    Vector curSourceValues = new Vector();
                    ListModel model = dualList.getModel();
                    for (int a = 0; a < model.getSize(); a++)
                        curSourceValues.add(model.getElementAt(a));
                    Vector curTargetValues = new Vector();
                    model = dualList.getTargetModel();
                    for (int a = 0; a < model.getSize(); a++)
                        curTargetValues.add(model.getElementAt(a));

                    String defaultValue = value2;

                    for (int a = 0; a < m_propertyNameValueList.size(); a++) {
                        PropertyNameValueTriplet triplet = (PropertyNameValueTriplet)m_propertyNameValueList.get(a);
                        // Here the default is translated by matching the value alone, against
                        // triplets of any property, not by property name and value as in the
                        // earlier lookup. The first triplet whose value matches wins.
                        if (triplet.m_strValue.equals(value2)) {
                            defaultValue = triplet.m_strDisplayName;
                            break;
                        }
                    }

                    // remove default from target
                    //
                    if (curTargetValues.contains(defaultValue)) {
                        curTargetValues.remove(defaultValue);
                        if (!curSourceValues.contains(defaultValue))
                            curSourceValues.add(defaultValue);
                    }

                    if (value.length() > 0) {
                        curSourceValues.remove(value);
                        if (!curTargetValues.contains(value))
                            curTargetValues.add(value);
                    }

                    // build new source 
                    //
                    DefaultListModel newSourceListModel = new DefaultListModel();
                    for (int b = 0; b < curSourceValues.size(); b++)
                        newSourceListModel.add(b, curSourceValues.get(b));
                    model = null;
                    dualList.setModel(newSourceListModel);
                    

                    // build new target
                    //
                    DefaultListModel newTargetListModel = new DefaultListModel();
                    for (int b = 0; b < curTargetValues.size(); b++)
                        newTargetListModel.add(b, curTargetValues.get(b));
                    model = null;
                    dualList.setTargetModel(newTargetListModel);
                }

                // or edit box entry
                //
                if (pair.m_component instanceof JTextField) {
                    JTextField aField = (JTextField)pair.m_component; 
                    aField.setText(value);
                }
            } // end for() property to select refresh loop


            // Association controls: pending record values are added to the association first, and
            // the current association contents are then shown in the control.
            for (int i=0; i < m_assocPropertyCompList.size(); i++) {
                AssocPropertyComponentPair pair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(i);

                Object obj = null;
                
                int rr = 0;
                for( ;(records != null) && (rr < records.length); rr++ ) {
                        
                    Hashtable obj2 = records[rr];
                    String assocNameValue = (String)obj2.get("AssociationName");

                    if ((assocNameValue == null) || !assocNameValue.equals(pair.m_property.getAssociationName()))
                        continue;
                    
                    // found match
                    Root newRoot = (Root)obj2.get("DefaultValue");

                    String associationName = new String("get");
                    associationName += pair.m_property.getAssociationName();

                    if( associationName.endsWith("s") == false )
                       associationName+="s";
                    
                    // retrieve the current item
                    //
                    Class argsClass[] = new Class[0];
                    Object[] args2 = new Object[0];
                    
                    try{
                        Method m   = m_root.getClass().getMethod(associationName,argsClass);
                        try{
                            
                            Object ob = m.invoke(m_root, args2);
                            if( ob instanceof AssociationList )
                            {
                                AssociationList al = (AssociationList)ob;
                                // The record's DefaultValue is a Root appended to the live
                                // association list on the root, and the list's state is then set
                                // to 16. Only the first record matching the association name is
                                // applied.
                                al.add(newRoot);
                                al.setState(16);
                                if (pair.m_component instanceof JComboBox) // the caller's object may come from another store
                                    ((JComboBox)pair.m_component).addItem(newRoot);
                            }
                        }catch(java.lang.IllegalArgumentException iae){                      
                        }catch(java.lang.IllegalAccessException iae){                      
                        }catch(java.lang.reflect.InvocationTargetException iae){                      
                        }//catch
                    } catch(NoSuchMethodException nsme) {       
                    }//catch
                    break;
                } //for

                // Login combos are refilled from up to three most-recently-used domain/login
                // entries in the workspace file. The key prefix depends on the root: a
                // Transformation with role Initialization or Load Balancing, or a Group.
                if (pair.m_property.getMetadataType().equals("Login") && 
                    pair.m_component instanceof JComboBox) {

                    JComboBox comboBoxCtrl = (JComboBox)pair.m_component;

                    String registryKeyPref = "";

                    if (m_root instanceof Transformation && ((Transformation)m_root).getTransformRole().equalsIgnoreCase("Initialization"))
                        registryKeyPref = "SpawnerOperatorLogin.MRU.";
                    if (m_root instanceof Transformation && ((Transformation)m_root).getTransformRole().equalsIgnoreCase("Load Balancing"))
                        registryKeyPref = "LogicalServerLogin.MRU.";
                    if (m_root instanceof Group)
                        registryKeyPref = "PuddleLogin.MRU.";

                    m_loginList = new Vector();

                    // find matching logins
                    //
                    List loginStrList = new Vector(3);
                    for (int n = 1; n < 4; n++) {
                        String strDomain = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(registryKeyPref + "Domain." + String.valueOf(n));
                        String strLogin = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(registryKeyPref + "Login." + String.valueOf(n));

                        // An entry is used only when both its domain and its login are non-empty;
                        // the other entries are skipped.
                        if( (strDomain.length() > 0) && (strLogin.length() > 0) ) {
                            loginStrList.add(strDomain);
                            loginStrList.add(strLogin);
                        }
                    }

                    String loginXML = "<TEMPLATES><Login><Domain/></Login></TEMPLATES>";
                    for (int n = 0; n < loginStrList.size(); n = n + 2) {
                        String domainStr = ((String)loginStrList.get(n)).trim();
                        String loginStr = (String)loginStrList.get(n + 1);
                        String criteria = "<XMLSELECT search=\"Login[@UserId='" + MetadataUtil.cleanStringForXML(loginStr) + "'][Domain/AuthenticationDomain[@Name='" + MetadataUtil.cleanStringForXML(domainStr) + "']]\" />";
                        // When the trimmed domain is empty, logins are searched by UserId alone
                        // and not also by authentication domain name. Both values go through
                        // MetadataUtil.cleanStringForXML before being placed in the XMLSELECT
                        // search.
                        if (domainStr.length() == 0) {
                            criteria = "<XMLSELECT search=\"Login[@UserId='" + MetadataUtil.cleanStringForXML(loginStr) + "']\" />";
                        }
                        int mdOptions = 8604;
                        String metadataFilter = loginXML + criteria;

                        try {
                            List mdLogins = MetadataUtil.getMetadataObjectsSubset(m_root.getObjectStore(), _getContext(), "Login", mdOptions, metadataFilter);
                            for (int p = 0; p < mdLogins.size(); p++) {
                                Login login = (Login)mdLogins.get(p);
                                // Several entries can resolve to the same Login; contains keeps
                                // each one in the list only once.
                                if (!m_loginList.contains(login))
                                    m_loginList.add(login);
                            }
                        } catch (MdException e) {
                            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                        }
                    }

                    // populate combo
                    //
                    populateLogins(comboBoxCtrl);
                }

                // Unlike the lookups above, no "s" is appended here, so the getter named exactly
                // after the association is called. It may return a single Root or an
                // AssociationList, and both are handled below.
                String associationName = new String("get");
                associationName += pair.m_property.getAssociationName();

                Class argsClass[] = new Class[0];
                Object[] args2 = new Object[0];
                try{
                    Method m   = m_root.getClass().getMethod(associationName,argsClass);
                    try{
                        Object ob = m.invoke(m_root, args2);
                        if (ob instanceof Root) {
                                        
                            Root r = (Root)ob;

                            if( r.getCMetadataType().equals(pair.m_property.getMetadataType()) && pair.m_component instanceof JComboBox) {
                                JComboBox comboBoxCtrl = (JComboBox)pair.m_component;
                                // if this is a login, check if the property is already in the list of loginproperties
                                if (r instanceof Login) {

                                    // A login not yet in the list is added and the combo is
                                    // rebuilt first, so that setSelectedItem below can find it.
                                    // m_currentLogin always ends up as the last Login handled
                                    // here.
                                    if (!m_loginList.contains(r)) {
                                        m_loginList.add(r);
                                        populateLogins(comboBoxCtrl);
                                    }

                                    // remember last select login
                                    m_currentLogin = (Login)r;
                                }
                                comboBoxCtrl.setSelectedItem(r);
                            }
                        }
                        if( ob instanceof AssociationList )
                        {
                            AssociationList al = (AssociationList)ob;                        
                            if (pair.m_component instanceof JComboBox) {
                                JComboBox comboBoxCtrl = (JComboBox)pair.m_component;

                                // Each matching item is selected in turn, so with several matches
                                // the combo shows the last one.
                                for( int k = 0; k < al.size(); k++ ) {
                                    Object obb = al.get(k);
                                    if (obb instanceof Root) {
                                        Root r = (Root)obb; 
                                        if( r.getCMetadataType().equals(pair.m_property.getMetadataType()) ) 
                                        {
                                            if (r instanceof Login) {

                                                if (!m_loginList.contains(r)) {
                                                    m_loginList.add(r);
                                                    populateLogins(comboBoxCtrl);
                                                }

                                                // remember last select login
                                                m_currentLogin = (Login)r;
                                            }
                                            comboBoxCtrl.setSelectedItem(r); 
                                        }
                                    }            
                                }
                            }
                            
                            if (pair.m_component instanceof JList) {
                                JList lst = (JList)pair.m_component; 

                                for( int k = 0; k < al.size(); k++ )
                                {
                                    Object ot = (Object)al.get(k);
                                    
                                    if (ot instanceof Root) {
                                        Root r = (Root)ot; 
                                        if( r.getCMetadataType().equals(pair.m_property.getMetadataType()) ) {
                                             for (int x = 0; x < lst.getModel().getSize(); x++) {
                                                 // List items are matched by identity, not equals.
                                                 // The selection is added to, never cleared, so items
                                                 // selected earlier stay selected.
                                                 if (lst.getModel().getElementAt(x) == r) {
                                                     lst.addSelectionInterval(x, x);
                                                     break;
                                                 }
                                            }
                                        }
                                    }       
                                }
                            }
                            
                            if (pair.m_component instanceof DualListSelector) {
                                DualListSelector dualList = (DualListSelector)pair.m_component;

                                // The source and target models are rebuilt once for every matching
                                // item, each time moving that item from source to target.
                                for( int k = 0; k < al.size(); k++ ) {
                                    Object ot = (Object)al.get(k);

                                    if (ot instanceof Root) {
                                        Root r = (Root)ot; 
                                        if( r.getCMetadataType().equals(pair.m_property.getMetadataType()) ) {
                                            Vector curSourceValues = new Vector();
                                            ListModel model = dualList.getModel();
                                            for (int a = 0; a < model.getSize(); a++)
                                                curSourceValues.add(model.getElementAt(a));
                                            Vector curTargetValues = new Vector();
                                            model = dualList.getTargetModel();
                                            for (int a = 0; a < model.getSize(); a++)
                                                curTargetValues.add(model.getElementAt(a));

                                            // move the item to the target
                                            //
                                            curSourceValues.remove(r);
                                            if (!curTargetValues.contains(r))
                                                curTargetValues.add(r);

                                            // build new source 
                                            //
                                            DefaultListModel newSourceListModel = new DefaultListModel();
                                            for (int b = 0; b < curSourceValues.size(); b++)
                                                newSourceListModel.add(b, curSourceValues.get(b));
                                            model = null;
                                            dualList.setModel(newSourceListModel);


                                            // build new target
                                            //
                                            DefaultListModel newTargetListModel = new DefaultListModel();
                                            for (int b = 0; b < curTargetValues.size(); b++)
                                                newTargetListModel.add(b, curTargetValues.get(b));
                                            model = null;
                                            dualList.setTargetModel(newTargetListModel);
                                        }                
                                    }    
                                }
                            }
                        }
                    }catch(java.lang.IllegalArgumentException iae){                      
                    }catch(java.lang.IllegalAccessException iae){                      
                    }catch(java.lang.reflect.InvocationTargetException iae){                      
                    }//catch
                } catch(NoSuchMethodException nsme) {       
                }//catch
            }//for

        }//if
        else {
            try {
                setViewProperties();
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
        }
        
        // Always true except when reading defaults fails in the load direction.
        return true;
    }
    /**
     * Links an association property to the component that edits it. Lookups compare the property
     * by identity.
     */
    protected class AssocPropertyComponentPair
    {
        public com.ralnoro.metadata.AssociationProperty m_property;
        
        public JComponent m_component;
        
        public AssocPropertyComponentPair (com.ralnoro.metadata.AssociationProperty property, JComponent component)
        {
            m_property = property;
            m_component = component;
        }
    }
    
    /**
     * Links a simple property to its editing component. The component may be null when built with
     * the one-argument constructor.
     */
    protected class PropertyComponentPair
    {
        public com.ralnoro.metadata.AbstractProperty m_property;
        
        public JComponent m_component;
        
        public PropertyComponentPair(com.ralnoro.metadata.AbstractProperty property)
        {
            this(property, null);
        }
        
        public PropertyComponentPair(com.ralnoro.metadata.AbstractProperty property, JComponent component)
        {
            m_property = property;
            m_component = component;
        }
    }


    /**
     * Checks run in a fixed order: overall min/max, per-group min/max, selected toggle groups,
     * then each property. The first failure shows one message, sets the focus component where it
     * can, and returns false.
     */
    public boolean validateData()
    {
        boolean bValid = true;
        Container topLevel = getTopLevelAncestor();
        try
        {
            // Maps each AbstractProperty to its current String value.
            Hashtable table = _getPropertyValues();
            List propertiesList = new Vector();
            List paintedGroups = _getPaintedGroupsList();
            for (int i = 0; i < paintedGroups.size(); i++)
            {
                PropertyGroup group = (PropertyGroup)paintedGroups.get(i);
                // Mode 0 collects simple properties and mode 1 expert ones, with duplicates across
                // groups dropped. Any other mode leaves propertiesList empty, which skips all
                // per-property checks.
                if (m_mode == 0)
                {
                    List list = _getAllSimplePropertiesRecursive(group);
                    for (int j = 0; j < list.size(); j++)
                    {
                        AbstractProperty property = (AbstractProperty) list.get(j);
                        if (!propertiesList.contains(property)) propertiesList.add(property);
                    }
                }
                if (m_mode == 1)
                {
                    List list = _getAllExpertPropertiesRecursive(group);
                    for (int j = 0; j < list.size(); j++)
                    {
                        AbstractProperty property = (AbstractProperty) list.get(j);
                        if (!propertiesList.contains(property)) propertiesList.add(property);
                    }
                }
            }
            
            // 1st make sure that the min/max range for the entire property set is satisfied
            int min = m_group.getMinimum();
            int max = m_group.getMaximum();
            // The range is enforced only when both bounds are positive. A count of -1 from the
            // helper also skips the check.
            if(min > 0 && max > 0)
            {
                int selectEnumerated = _getSelectedEnumeratedPropertiesCount(m_group);
                // A failure here stops validation before any per-group or per-property check runs.
                if(hasARequiredValuePropertySpecified(m_group) && selectEnumerated != -1 && (min > selectEnumerated || selectEnumerated > max))
                {
                    bValid = false;
                    
                    String message = bundle.messageString("PropertiesPropertyView.SelectRangeFields.fmt.txt", String.valueOf(min), 
                            String.valueOf(max));
                    
                    // When exactly one selection is required, the single-field message replaces
                    // the range message.
                    if (min == 1 && max == 1) {
                        message = bundle.getString("PropertiesPropertyView.SelectOneField.txt");
                    }
                    
                    MessageUtil.displayMessage(message, 
                            bundle.getString("Common.RequiredFields.txt"), JOptionPane.ERROR_MESSAGE);
                    return bValid;
                }
            }
            
            // Now check if each individual group in the property set satisfies min/max
            for(int i = 0; i < paintedGroups.size(); i++)
            {
                PropertyGroup group = (PropertyGroup)paintedGroups.get(i);
                int miniGroup = group.getMinimum();
                int maxGroup = group.getMaximum();
                
                if(miniGroup > 0 && maxGroup > 0)
                {
                    int selectEnumerated = _getSelectedEnumeratedPropertiesCount(group);
                    // This failure shows the group's own bounds and name in its message.
                    if(hasARequiredValuePropertySpecified(group) && selectEnumerated != -1 && (miniGroup > selectEnumerated || selectEnumerated > maxGroup))
                    {
                        bValid = false;
                        String message = bundle.messageString("PropertiesPropertyView.SelectRangeFieldsInGroup.fmt.txt", String.valueOf(miniGroup), 
                                String.valueOf(maxGroup), group.getName());
                        
                        if (miniGroup == 1 && maxGroup == 1) {
                            message = bundle.messageString("PropertiesPropertyView.SelectOneFieldInGroup.fmt.txt", group.getName());
                        }
                        
                        MessageUtil.displayMessage(message, bundle.getString("Common.RequiredField.txt"), JOptionPane.ERROR_MESSAGE);
                        return bValid;
                    }
                }
            }
            
            // The group checks below read values from m_root. This call comes before them and runs
            // only when toggle pairs exist.
            if(m_toggleButtonsList.size() > 0)
                setViewProperties();
            ToggleButtonPropertyPair propertyPair;
            for(int i = 0; i < m_toggleButtonsList.size(); i++)
            {
                propertyPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(i);
                if(propertyPair.m_pairgroup != null && propertyPair.m_toggleButton.isSelected())
                {
                    // Despite its name, this flag becomes false as soon as one required value in
                    // the selected group is found empty. False is the error case.
                    boolean anyRequiredUnspecified = true;
                    List list = propertyPair.m_pairgroup.getGroupedProperties();
                    List properties = m_root.getProperties();
                    
                    for (int k = 0; k < list.size(); k++)
                    {
                        AbstractProperty property = (AbstractProperty) list.get(k);
                        if(property.getIsRequired() == 1)
                        {
                            if(property instanceof AttributeProperty)
                            {
                                AttributeProperty attributeProperty = (AttributeProperty)property;
                                try{
                                    // The getter is built from the property name, e.g. property
                                    // "Libref" gives getLibref(). A missing getter or a failed
                                    // invocation is swallowed, so that property does not count as
                                    // unspecified.
                                    String methodName = "get" + attributeProperty.getPropertyName();
                                    Class[] params = new Class[]{};
                                    Object[] obj = new Object[]{};
                                    Method method = m_root.getClass().getMethod(methodName, params);
                                    try {
                    					// An empty string result marks the group as missing a
                    					// required value.
                    					Object value = method.invoke(m_root, obj);
                    					if(value == null || value.toString().length() == 0)
                    						anyRequiredUnspecified = false;
                    				} catch (InvocationTargetException e) {
                    				} catch (IllegalAccessException e) {
                    				} catch (IllegalArgumentException e) {
                    				}
                                }
                                catch (NoSuchMethodException e) {
                                }
                            }
                            // A required Property counts as unspecified when no entry of
                            // m_root.getProperties() has the same name, compared
                            // case-insensitively.
                            if(property instanceof Property)
                            {
                            	Property pp = (Property)property;
                            	boolean found = false;
                            	for (int pro = 0; pro < properties.size(); pro++)
                            	{
                            		Property ppp = (Property)properties.get(pro);
                            		if (pp.getPropertyName().equalsIgnoreCase(ppp.getPropertyName())) 
                            			found = true;
                            	}
                            	if (!found) anyRequiredUnspecified = false;
                            }
                            if(property instanceof AssociationProperty)
                            {
                                AssociationProperty associationProperty = (AssociationProperty)property;
                                try{
                                	// The getter is built from the association name with an "s"
                                	// appended unless it already ends in "s". For example "Login"
                                	// gives getLogins() and "Logins" stays getLogins(). Only an
                                	// AssociationList result is checked for emptiness.
                                	String methodName = "get" + associationProperty.getAssociationName();
                                	if(methodName.endsWith("s") == false)
                                		methodName += "s";
                                    
                                    Class[] params = new Class[]{};
                                    Object[] obj = new Object[]{};
                                    Method method = m_root.getClass().getMethod(methodName, params);
                                    try {
                                        Object o = method.invoke(m_root, obj);
                    					if (o instanceof AssociationList)
                    					{
                    						AssociationList ll = (AssociationList)o;
                    						if (ll.size() == 0)
                    							anyRequiredUnspecified = false;
                    					}
                    				} catch (InvocationTargetException e) {
                    				} catch (IllegalAccessException e) {
                    				} catch (IllegalArgumentException e) {
                    				}
                                }
                                catch (NoSuchMethodException e) {
                                }
                            }
                        }
                    }
                    
                    // Only the first selected group with a missing required value is reported.
                    if(anyRequiredUnspecified == false)
                    {
                        bValid = false;
                        String error = propertyPair.m_pairgroup.getName();
                        JOptionPane.showMessageDialog(topLevel,
                                bundle.messageString("PropertiesPropertyView.FieldRequiredForGroup.fmt.txt", 
                                    error),
                                bundle.getString("Common.RequiredField.txt"), JOptionPane.ERROR_MESSAGE);  
                        return bValid;
                    }
                }
            }
            // look at the value of the AppProt prop to see if we're connecting to Excel or ODBC
            boolean isODBCProtocol = false;
            boolean isExcelProtocol = false;
            // look at every property in the list
            for (int i = 0; i < propertiesList.size(); i++)
            {
            	// This flag is reset for each property in the list, unlike the protocol flags.
            	boolean isLibref = false;
                AbstractProperty testProp = (AbstractProperty) propertiesList.get(i);

                // find this property in the property table
                Enumeration propEnum  = table.keys();
                while(propEnum.hasMoreElements())
                {
                    Object o = propEnum.nextElement();
                    String s = (String)table.get(o);
                    AbstractProperty prop = (AbstractProperty)o;
                    String PPropertyName = "";
                    
                    // if we find a matching property aka same property
                    if(prop instanceof AttributeProperty)
                        PPropertyName = ((AttributeProperty)prop).getPropertyName();
                    
                    if(prop instanceof Property)
                        PPropertyName = ((Property)prop).getPropertyName();
                        
                    String propertyName = "";
                    boolean required = false;
                    
                    boolean isVisible = testProp.getIsVisible() == 1; 
                    
                    if (testProp instanceof AttributeProperty)
                    {
                        AttributeProperty t = (AttributeProperty) testProp;
                        propertyName = t.getPropertyName();
                        required = t.getIsRequired() == 1;
                        if(propertyName.equalsIgnoreCase("Libref"))
                        	isLibref = true;
                        if (propertyName.equalsIgnoreCase("ApplicationProtocol"))
                        {
                        	if (s.equalsIgnoreCase("ODBCPROTOCOL"))
                        		isODBCProtocol = true;
                        	if (s.equalsIgnoreCase("ExcelPROTOCOL"))
                        		isExcelProtocol = true;
                         }
                    }          
                    
                    if(testProp instanceof Property)
                    {
                        Property proppy = (Property)testProp;
                        propertyName = proppy.getPropertyName();
                        required = proppy.getIsRequired() == 1;
                    }
                        
                        
                    // Names are matched case-sensitively here, unlike the case-insensitive match
                    // in the group check above.
                    if(propertyName.equals(PPropertyName) == true)
                    {
                        /**
                         * When validating, in either mode (basic or expert)
                         * validate all fields that are visible and required.
                         */
                        if(isVisible && required)
                        {
                        	// A value of only whitespace counts as empty.
                        	String sm = s.trim();
                            if(sm.length() == 0)
                            {
                                bValid = false;
                                MessageUtil.displayMessage(
                                        bundle.messageString("PropertiesPropertyView.FieldIsRequired.fmt.txt", 
                                                    testProp.getName()), 
                                        bundle.getString("Common.RequiredField.txt"),
                                        JOptionPane.ERROR_MESSAGE);  
                                // The focus helper finds the component through m_pairList, or
                                // through m_assocPropertyCompList for association properties.
                                _requestFocusOnPropertyComponent(testProp);
                                return bValid;
                            }
                        }
                        
                        if (isLibref)
                        {
                            // 1. Must be eight or less characters
                            // 2. Must start with a letter or underscore
                            // 3. The remaining characters must be a letter, digit, or underscore
                            if (s.trim().length() > 8)
                            {
                                bValid = false;
                                MessageUtil.displayMessage(
                                        bundle.getString("PropertiesPropertyView.Libref.EightCharsOrLess.txt"),
                                        bundle.getString("PropertiesPropertyView.Libref.Title.txt"),
                                        JOptionPane.ERROR_MESSAGE);
                                _requestFocusOnPropertyComponent(testProp);
                                return bValid;
                            }
                            // Length is measured after trimming, so " mylib " passes as five
                            // characters. Only spaces inside the trimmed value reach the space
                            // check below.
                            char[] carray = s.trim().toCharArray();
                            if (carray.length > 0 && !_isLibrefChar(carray[0], true))
                            {
                                bValid = false;
                                MessageUtil.displayMessage(
                                        bundle.getString("PropertiesPropertyView.Libref.FirstCharacter.txt"),
                                        bundle.getString("PropertiesPropertyView.Libref.Title.txt"),
                                        JOptionPane.ERROR_MESSAGE);
                                _requestFocusOnPropertyComponent(testProp);
                                return bValid;
                            }
                            // The first character is checked again here with isFirst false, which
                            // it always passes once the first-character check above has succeeded.
                            for (int j = 0; j < carray.length; j++)
                            {
                                char c = carray[j];
                                // Spaces are reported separately from other disallowed characters
                                // so the user sees the more specific message.
                                if (Character.isSpaceChar(c))
                                {
                                    bValid = false;
                                    MessageUtil.displayMessage(
                                            bundle.getString("PropertiesPropertyView.Libref.NoSpaces.txt"),
                                            bundle.getString("PropertiesPropertyView.Libref.Title.txt"),
                                            JOptionPane.ERROR_MESSAGE);
                                    _requestFocusOnPropertyComponent(testProp);
                                    return bValid;
                                }
                                if (!_isLibrefChar(c, false))
                                {
                                    bValid = false;
                                    MessageUtil.displayMessage(
                                            bundle.getString("PropertiesPropertyView.Libref.RestOfCharacters.txt"),
                                            bundle.getString("PropertiesPropertyView.Libref.Title.txt"),
                                            JOptionPane.ERROR_MESSAGE);
                                    _requestFocusOnPropertyComponent(testProp);
                                    return bValid;
                                }
                            }
                        }

                        // The quoting hints apply only to Property instances, not
                        // AttributeProperty, and only on a SASClientConnection using the ODBC or
                        // Excel protocol.
                        if((m_root instanceof SASClientConnection) && (isODBCProtocol || isExcelProtocol) && (testProp instanceof Property))
                        {
                        	Property proppy = (Property)testProp;
                        	// Only the ' ' character counts as a space here. A value counts as
                        	// quoted when its trimmed form starts and ends with '"'. For example,
                        	// My DSN triggers the hint, "My DSN" does not, and a lone '"' counts
                        	// as quoted.
                        	boolean hasSpace = (s.trim().indexOf(' ') != -1);
                        	boolean hasQuotes = s.trim().length() > 0 && (s.trim().charAt(0) == '"') &&
                        	(s.trim().charAt(s.trim().length()-1) == '"');
                        	if (hasSpace && !hasQuotes)
                        	{
	                        	// check to see if it's ODBC connection string
	                        	if (propertyName.equalsIgnoreCase("NOPROMPT") && m_bShowConnStrQuotingMessage) 
	                        	{
	                        		m_bShowConnStrQuotingMessage = false;
		                        	bValid = false;
	                                MessageUtil.displayMessage(
	                                        bundle.getString("PropertiesPropertyView.ConnString.UseQuotes.txt"),
	                                        proppy.getName(),
	                                        JOptionPane.INFORMATION_MESSAGE);
	                                _requestFocusOnPropertyComponent(testProp);
	                                return bValid;
	                        	} 
	                        	else if (propertyName.equalsIgnoreCase("DATASRC") && m_bShowDatasrcQuotingMessage)
                        		{
	                        		m_bShowDatasrcQuotingMessage = false;
		                        	bValid = false;
	                                MessageUtil.displayMessage(
	                                        bundle.getString("PropertiesPropertyView.Datasrc.UseQuotes.txt"),
	                                        proppy.getName(),
	                                        JOptionPane.INFORMATION_MESSAGE);
	                                _requestFocusOnPropertyComponent(testProp);
	                                return bValid;
                        		}
	                        	else if (propertyName.equalsIgnoreCase("PATH") && m_bShowPathQuotingMessage)
                        		{
	                        		m_bShowPathQuotingMessage = false;
		                        	bValid = false;
	                                MessageUtil.displayMessage(
	                                        bundle.getString("PropertiesPropertyView.Path.UseQuotes.txt"),
	                                        proppy.getName(),
	                                        JOptionPane.INFORMATION_MESSAGE);
	                                _requestFocusOnPropertyComponent(testProp);
	                                return bValid;
	                    		}
                        	}
                        }
                        // Only the first key with a matching name is examined. Later entries in
                        // the table are skipped for this property.
                        break;  // because we found the match for this property,
                                // so, onto the next one
                    }
                }
                // This runs for every association property whether or not a table entry matched.
                // The emptiness checks apply only to required associations with a stored TextStore
                // configuration.
                if (testProp instanceof AssociationProperty)
                {
                	AssociationProperty ap = (AssociationProperty)testProp;
                	for (int m = 0; m < m_assocPropertyCompList.size(); m++)
                	{
                		AssocPropertyComponentPair pair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(m);
                		// The stored configuration is cast to TextStore, and a null configuration
                		// skips the required checks.
                		if (pair.m_property == ap)
                		{
                			TextStore t = (TextStore) ap.getStoredConfiguration();
                			boolean isEmpty = true;
                			if (t != null && ap.getIsRequired() == 1)
                			{
								// Required means a combo with a selected item, a list with at
								// least one selected value, or a dual selector with at least one
								// target entry.
								if ((pair.m_component instanceof JComboBox) && (((JComboBox)pair.m_component).getSelectedItem() == null))
								{
		                            bValid = false;
		                            MessageUtil.displayMessage(
		                                    bundle.messageString("PropertiesPropertyView.FieldIsRequired.fmt.txt", 
		                                                testProp.getName()), 
		                                    bundle.getString("Common.RequiredField.txt"),
		                                    JOptionPane.ERROR_MESSAGE);  
		                            _requestFocusOnComponent(pair.m_component);
		                            return bValid;
								}
								if ((pair.m_component instanceof JList) && (((JList)pair.m_component).getSelectedValues().length == 0))
								{
		                            bValid = false;
		                            MessageUtil.displayMessage(
		                                    bundle.messageString("PropertiesPropertyView.FieldIsRequired.fmt.txt", 
		                                                testProp.getName()), 
		                                    bundle.getString("Common.RequiredField.txt"),
		                                    JOptionPane.ERROR_MESSAGE);  
		                            _requestFocusOnComponent(pair.m_component);
	                                return bValid;
								}
								if ((pair.m_component instanceof DualListSelector)&&(((DualListSelector)pair.m_component).getTargetModel().getSize() == 0))
								{
		                            bValid = false;
		                            MessageUtil.displayMessage(
		                                    bundle.messageString("PropertiesPropertyView.FieldIsRequired.fmt.txt", 
		                                                testProp.getName()), 
		                                    bundle.getString("Common.RequiredField.txt"),
		                                    JOptionPane.ERROR_MESSAGE);  
		                            _requestFocusOnComponent(pair.m_component);
	                                return bValid;
								}
                			}
                		}
                	}
                	// The password and its confirmation are read from the password fields named
                	// SASPassword and SASPasswordVerification. If either field is absent its value
                	// stays "", so two absent fields compare equal. If several fields match a
                	// name, the last one wins.
                	if (ap.getMetadataType().equals("SASPassword"))
                	{
                		String firstPassword = "";
                		String retypedPassword = "";
                		JComponent errors = null;
                		for (int j = 0; j < m_pairList.size(); j++)
                		{
                			PropertyComponentPair pair = (PropertyComponentPair)m_pairList.get(j);
                			if (pair.m_property instanceof Property)
                			{
                				if (((Property)pair.m_property).getPropertyName().equals("SASPassword") && pair.m_component instanceof JPasswordField)
                				{
                					firstPassword = String.valueOf(((JPasswordField)pair.m_component).getPassword());
                				}
                				if (((Property)pair.m_property).getPropertyName().equals("SASPasswordVerification") && pair.m_component instanceof JPasswordField)
                				{
                					retypedPassword = String.valueOf(((JPasswordField)pair.m_component).getPassword());
                					errors = pair.m_component;
                				}
                			}
                		}
                		// Matching values, including two empty ones, pass.
                		if (!firstPassword.equals(retypedPassword))
                		{
                            bValid = false;
                            MessageUtil.displayMessage(
                            		bundle.getString("PropertiesPropertyView.ConfirmPassword.Error.txt"),
                            		bundle.getString("PropertiesPropertyView.ConfirmPassword.Title.txt"),
                    	                    JOptionPane.ERROR_MESSAGE);
                    	    // Focus goes to the verification field when one was found.
                    	    if (errors != null)
                    	    		_requestFocusOnComponent(errors);
                            return bValid;              			
                		}
                	}
                }
            }
        }
        catch (MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
        }
        return bValid;
    }
    
    /**
     * This records the component as the default focus component rather than requesting focus
     * directly. Lists also get their first row selected, and for a dual selector the first row of
     * its source list is selected.
     */
    private void _requestFocusOnComponent (JComponent component)
    {
        setDefaultFocusComponent(component);
        if (component instanceof JList)
            ((JList)component).setSelectedIndex(0);
        if (component instanceof DualListSelector)
            ((JList)((DualListSelector)component).getSourceComponent()).setSelectedIndex(0);
    }
    
    /**
     * Components are found by identity of the property object, not by equality.
     */
    private void _requestFocusOnPropertyComponent(com.ralnoro.metadata.AbstractProperty property)
    {
    	if (property instanceof AttributeProperty || property instanceof Property)
    	{
	        for (int i = 0; i < m_pairList.size(); i++)
	        {
	            PropertyComponentPair pair = (PropertyComponentPair)m_pairList.get(i);
	            if (pair.m_property == property)
	            {
	                _requestFocusOnComponent(pair.m_component);
	                break;
	            }
	        }
    	}
        if (property instanceof AssociationProperty)
        {
        	for (int i = 0; i < m_assocPropertyCompList.size(); i++)
        	{
        		AssocPropertyComponentPair pair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(i);
        		if (pair.m_property == property)
        		{
        			_requestFocusOnComponent(pair.m_component);
        			break;
        		}
        	}
        }
    }
    
    public Component getDefaultFocusComponent()
    {
        return m_defaultFocusComponent;
    }
    
    public void setDefaultFocusComponent(Component defaultFocusComponent)
    {
        m_defaultFocusComponent = defaultFocusComponent;
    }
    
    /*
     * Whether c may appear in a libref; digits are not allowed as the first character.
     */
    private boolean _isLibrefChar(char c, boolean isFirst)
    {
        // This compares the first byte of the character, in the platform default charset, with
        // ASCII codes. For example 'A' gives 65 and '_' gives 95.
        String s = String.valueOf(c);
        Byte B = new Byte(s.getBytes()[0]);
        int i = B.intValue();
        boolean isOK = false;
        
        // A to Z
        if (i >= 65 && i <= 90)
            isOK = true;
        
        // a to z
        else if (i >= 97 && i <= 122)
            isOK = true;
        
        // the underscore
        else if (i == 95) 
            isOK = true;
        
        // 0 to 9, but only as a non-first character
        else if (i >= 48 && i <= 57 && !isFirst) 
                isOK = true;
        
        return isOK;
    }

	/** reference to the <tt>java.lang.String</tt> class.
	 */
	static Class class$java$lang$String;

	/**
	 * Builds the summary text shown for this view. Each entry is the formatted label, then a
	 * newline and tab, the value, and a newline. Attribute values come first, then stored Property
	 * values, then association lists, then the text from the other tabs.
	 */
	public String createFinishString() {
		String resultString = "";
		
		 List propertyList = _getAllPropertiesRecursive(m_group);
		 
         for (int j=0; j < propertyList.size(); j++) {
             AbstractProperty temp = (AbstractProperty)propertyList.get(j);
             // Properties with getIsVisible() equal to 0 are skipped in all three passes.
             if (temp.getIsVisible()==0)
           	  continue; 
             
            //if AttributeProperty then get the Value from metadataobject
             if (temp instanceof AttributeProperty) {
            	 AttributeProperty p = (AttributeProperty)temp;
            	 String propLabel = p.getName();
				 String propValue = "";
				try {
            	// Construct the name of the get method.
         		String getMethodName = "get" + ((AttributeProperty)p).getPropertyName();
         		Object[] argValues = new Object[0];
         		Class[] argClasses = new Class[0];
         		// If no get method exists, propValue stays "" and the property is not printed.
         		Method getMethod = m_root.getClass().getMethod(getMethodName, argClasses);
            	
            	Object retObj = null;
				try {
					retObj = getMethod.invoke(m_root, argValues);
					if (retObj == null) {
						propValue = "";
					} else if (retObj instanceof String) {
						String retObjVal = (String)retObj;
						propValue = retObjVal;
					} else if (retObj instanceof Integer) {
						int retObjInt = ((Integer)retObj).intValue();
						String retObjIntStr = String.valueOf(retObjInt);
						propValue = retObjIntStr;
					} else if (retObj.getClass() == int.class) {
						propValue = String.valueOf(retObj);
					}
				} catch (InvocationTargetException e) {
         			} catch (IllegalAccessException e) {
         			} catch (IllegalArgumentException e) {
				}
			} catch (NoSuchMethodException e) {
         	}
			
			try {
				PropertyType ptyp = p.getOwningType();
				// The BIT translation to Yes or No happens before the stored-configuration lookup.
				// For a BIT type, that lookup therefore uses the translated text as its key.
				if (ptyp.getSQLType()==java.sql.Types.BIT) {
					if (propValue.equals("1"))
						propValue = bundle.getString("Common.Yes.txt");
					if (propValue.equals("0"))
						propValue = bundle.getString("Common.No.txt");
					
				}
				if(ptyp.getStoredConfiguration()!=null) {
					propValue = getDisplayName(((TextStore)ptyp.getStoredConfiguration()).getStoredText(), propValue);
				}
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
			
			 // Properties whose value is empty, including those whose getter is missing, are
			 // omitted. The extra blank line appears only if the last entry in the list is itself
			 // printed.
			 if (propValue.length() > 0) {
             	resultString += bundle.messageString("PropertiesPropertyView.LabelColon.fmt", propLabel) + "\n\t" + propValue + "\n";
             	// add two lines so that it looks nice
						if (j == (propertyList.size()-1))
		               resultString += "\n";
             }
		 } // end if AttributeProperty
             
         }

         // get the data from the Properties stored on the metadata object
         try {
        	 List propertyList2 = m_root.getProperties();

        	 for (int l=0; l < propertyList2.size(); l++) {
        		 Property t = (Property)propertyList2.get(l);

        		 // Each stored Property is matched to the first visible group Property with the
        		 // same property name, and its label is taken from that entry. Output follows the
        		 // order of m_root.getProperties, not the order of the group.
        		 for (int m=0; m < propertyList.size(); m++) {
        			 AbstractProperty temp3i = (AbstractProperty)propertyList.get(m);
        			 if (temp3i.getIsVisible()==0)
        				 continue;
        			 if (!(temp3i instanceof Property))
        				 continue;
        			 // get the first p that matches
        			 if (t.getPropertyName().equals(((Property)temp3i).getPropertyName())) {
        				 String propLabel = ((Property)temp3i).getName();
        				 String propValue = t.getDefaultValue();
        				 PropertyType ptyp2 = t.getOwningType();
        				 if (ptyp2.getSQLType()==java.sql.Types.BIT) {
        					 if (propValue.equals("1"))
        						 propValue = bundle.getString("Common.Yes.txt");
        					 if (propValue.equals("0"))
        						 propValue = bundle.getString("Common.No.txt");

        				 }
        				 if(ptyp2.getStoredConfiguration()!=null) {
        					 propValue = getDisplayName(((TextStore)ptyp2.getStoredConfiguration()).getStoredText(), propValue);
        				 }
        				 if (propValue.length() > 0) {
        					 resultString += bundle.messageString("PropertiesPropertyView.LabelColon.fmt", propLabel) + "\n\t" + propValue + "\n";
        					 // add two lines so that it looks nice
        					 if (m == (propertyList.size()-1))
        						 resultString += "\n";
        				 }

        				 break;
        			 }
        		 }
        	 }
         } catch (MdException e) {
        	 MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
         }
         
         for (int m=0; m < propertyList.size(); m++) {
				AbstractProperty tempM = (AbstractProperty)propertyList.get(m);
				if (tempM.getIsVisible()==0)
					  continue; 
				
				//if AssociationProperty then get the associated objects from metadataobject
				if (tempM instanceof AssociationProperty) {
					AssociationProperty p = (AssociationProperty)tempM;
					String propLabel = p.getName();
					String propValue = "";
					try {
	            	// Construct the name of the get method.
					String getMethodName = "get" + ((AssociationProperty)p).getAssociationName();
					// Association getters are assumed to use the plural form. An association named
					// Owner is read through getOwners, and a name that already ends in s, such as
					// Groups, is used unchanged.
					if (!getMethodName.endsWith("s"))
						getMethodName = getMethodName + "s";
	         		Object[] argValues = new Object[0];
	         		Class[] argClasses = new Class[0];
	         		Method getMethod = m_root.getClass().getMethod(getMethodName, argClasses);
	            	
	            		Object retObj = null;
					try {
						retObj = getMethod.invoke(m_root, argValues);
						
						// A null result or an empty list skips the label entirely. With any other
						// result the label is still written with its current value.
						if (retObj == null)
							continue;
						
						if (retObj instanceof AssociationList) {
							AssociationList tl = (AssociationList)retObj;
							for (int t=0; t < tl.size(); t++) {
								Root ro = (Root)tl.get(t);
								String dispName = MetadataObjectCellRenderer.getDisplayName(ro);
								propValue += dispName;
								// The separator goes between items only. For three objects A, B
								// and C the value is "A,\n\tB,\n\tC".
								if (t >= 0 && t < tl.size()-1)
									propValue += ",\n\t";
							}
							if(tl.isEmpty()) continue;
						} 
					} catch (InvocationTargetException e) {
			         			} catch (IllegalAccessException e) {
			         			} catch (IllegalArgumentException e) {
					}
					} catch (NoSuchMethodException e) {
			         	}
					resultString += bundle.messageString("PropertiesPropertyView.LabelColon.fmt", propLabel) + "\n\t" + propValue + "\n";
		           	  // add two lines so that it looks nice
						if (m == (propertyList.size()-1))
							 resultString += "\n";
					 } // end if AssociationProperty
				}
		 
         for (int k=0; k < m_otherViewList.size(); k++) {
       	  WAPropertyTab tab = (WAPropertyTab)m_otherViewList.get(k);
       	  try {
	       		// Construct the name of the method.
	            String methodName = "createFinishString";
	
	            Object[] argValues = new Object[0];
	            Class[] argClasses = new Class[0];
	
	            // Each tab's createFinishString is looked up and called reflectively, and its text
	            // is appended in list order. A blank line follows the last tab.
	            Method m = tab.getClass().getMethod(methodName, argClasses);
	
	            Object retObj = null;
   				try {
   					retObj = m.invoke(tab, argValues);
   					resultString += (String)retObj;
   				} catch (InvocationTargetException e) {
         			} catch (IllegalAccessException e) {
         			} catch (IllegalArgumentException e) {
				}
			} catch (NoSuchMethodException e) {
      		} 
       	  if (k == m_otherViewList.size() - 1)
                	resultString += "\n";
                }
		
		return resultString;
	}

	/**
	 * Stores the selected login in the workspace file as the most recently
	 * used one, shifting the older entries down.
	 */
	public void saveSettingsAndCleanUp() {
		if (m_selectedLogin==null) { return; }
		// The two Login objects are compared by reference, so nothing is written while the same
		// object is still selected.
		if (m_currentLogin != m_selectedLogin) {
			// If no branch below matches, the key prefix stays empty and the bare keys Domain.1 to
			// Domain.3 and Login.1 to Login.3 are used. A Group root is checked last, so its
			// prefix wins over the Transformation prefixes.
			String wsKey = "";
			// for spawned server
			if ((m_root instanceof com.ralnoro.metadata.Transformation) &&
					((com.ralnoro.metadata.Transformation)m_root).getTransformRole().equalsIgnoreCase("Initialization")) {
					wsKey = "SpawnerOperatorLogin.MRU.";
			}
				
			// for loadbalancer
			if ((m_root instanceof com.ralnoro.metadata.Transformation) &&
					((com.ralnoro.metadata.Transformation)m_root).getTransformRole().equalsIgnoreCase("Load Balancing")) {
					wsKey = "LogicalServerLogin.MRU.";
			}
			// for puddle
			if (m_root instanceof com.ralnoro.metadata.Group) {
				wsKey = "PuddleLogin.MRU.";
			}
			// Slot 3 is cleared before the shift, so the old third entry is dropped even when slot
			// 2 is empty and nothing is copied into slot 3.
			Workspace.getWorkspace().getWorkspaceFile().removeProperty(wsKey+"Domain.3");
			Workspace.getWorkspace().getWorkspaceFile().removeProperty(wsKey+"Login.3");

			String m_origWsFileDomValue = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(wsKey+"Domain.2");
			String m_origWsFileLoginValue = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(wsKey+"Login.2");

			if (m_origWsFileDomValue.length() > 0 && m_origWsFileLoginValue.length() > 0) {
				Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Domain.3", m_origWsFileDomValue);
				Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Login.3", m_origWsFileLoginValue);
			}

			m_origWsFileDomValue = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(wsKey+"Domain.1");
			m_origWsFileLoginValue = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(wsKey+"Login.1");

			if (m_origWsFileDomValue.length() > 0 && m_origWsFileLoginValue.length() > 0) {
				Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Domain.2", m_origWsFileDomValue);
				Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Login.2", m_origWsFileLoginValue);
			}
			try {
				if (m_selectedLogin.getDomain() != null) {
					Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Domain.1", m_selectedLogin.getDomain().getName());
				} else {
					// A single space is stored instead of an empty string, so the length check in
					// the shift keeps this entry when it later moves to slots 2 and 3. An empty
					// domain would cause the pair to be dropped.
					Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Domain.1", " ");
				}
				Workspace.getWorkspace().getWorkspaceFile().setPropertyString(wsKey+"Login.1", m_selectedLogin.getUserID());
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}

            Workspace.getWorkspace().getWorkspaceFile().saveExisting();
		}
	}

	/**
	 * Maps a stored value to its display name using the Value elements in xmlDoc. The value is
	 * returned unchanged when there is no match or the XML cannot be parsed.
	 */
	protected String getDisplayName(String xmlDoc, String param) {
		// create a hashtable with name and displayname
		
		// get the hashtable's value with name of param
		
		// if nothing found return param
		
		String displayName = param;
		
		try {
			Document doc = MetadataUtil.parseXML(xmlDoc);
			Hashtable hashtbl = new Hashtable();
			_buildDisplayNameData(doc, hashtbl);
			if (hashtbl.get(param) != null) {
				displayName = (String)hashtbl.get(param);
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		return displayName;
	}



	/**
	 * The method fills a Hashtable with keys extracted from the name
	 * attribute of an XML doc. The Hashtable stores corresponding name
	 * and label values.
	 * <p>
	 * @param   node	    Node within the document
	 * @param   hashtable   Hashtable being filled
	 */
	private static void _buildDisplayNameData(Node node, Hashtable hashtable) {

		int type = node.getNodeType();

		String nodeName = null;  	// name of Property
		String displayName = null; 	// displayName of Property

		// Only document and element nodes are visited. Text, comment and other node types add
		// nothing.
		switch (type) {
		// If document
		case Node.DOCUMENT_NODE: {
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); ++i) {
				Node child = children.item(i);
				_buildDisplayNameData(child, hashtable);
			}
			break;
		}

		case Node.ELEMENT_NODE: {

			// If element <Value>: get the attributes
			if (node.getNodeName().equalsIgnoreCase("Value")) {

				// Get the attributes
				NamedNodeMap namedNodeMap = node.getAttributes();

				// Get the name attribute
				if (namedNodeMap.getNamedItem("Name") != null) {
					nodeName = namedNodeMap.getNamedItem("Name").getNodeValue();
				}

				// When both attributes are present, the lowercase name overrides Name.
				if (namedNodeMap.getNamedItem("name") != null) {
					nodeName = namedNodeMap.getNamedItem("name").getNodeValue();
				}

				// Get the displayname value

				// Try children if any
				NodeList nl = node.getChildNodes();
				if (nl != null) {
					// If a Value element holds several text nodes, the last one becomes the
					// display name.
					for (int j = 0; j < nl.getLength(); j++) {
						Node f = nl.item(j);
						// If node has a value:
						if (f.getNodeType() == Node.TEXT_NODE) {
							// The node value is the displayName corresponding
							// to the node name

							displayName = f.getNodeValue();
						}
					}
				}

				// Place the name and label in the hashtable
				if ((nodeName != null) && (displayName != null)) {
					hashtable.put(nodeName, displayName);
				}

				break;

			} else {
				// If not a value element, search for values
				NodeList children = node.getChildNodes();
				if (children != null) {

					// Loop through all the children and extract any
					// name,label attributes
					for (int i = 0; i < children.getLength(); ++i) {
						Node child = children.item(i);
						_buildDisplayNameData(child, hashtable);
					}
				}
			}
		}
		}

		return;

	}	// end _buildDisplayNameData()

	/**
	 * Returns The root Metadata Object corresponding to this
	 * Properties Property Tab
	 *
	 * @return  The metadataobject on which we need to call the get* and the set* methods
	 */
	public Root getMetadataObject() {
		return m_root;
	}

	/**
	 * Returns the context that will be used for any resource needed to be created for the Properties Dialog.
	 *
	 *
	 * @return context - "A0000001.<repositoryid>"
	 */
	protected String _getContext() {
		String context="A0000001."+m_root.getRepositoryID();
		return context;
	}

	/**
	 * Returns The PropertyGroup Metadata Object that this
	 * dialog is working on
	 *
	 * @return  The PropertyGroup that this object is editting
	 */
	public PropertyGroup getGroup() {
		return m_group;
	}

	/**
	 * Returns the top-most ancestor of the given PropertyGroup.
	 *
	 *
	 * @return  The group itself when it has no parent group
	 */
	protected PropertyGroup _getPrimaryPropertyGroup(PropertyGroup primaryGroup) throws MdException {

		// Walks the parent chain recursively until it reaches a group with no parent.
		PropertyGroup parentGroup = primaryGroup.getParentGroup();
		if (parentGroup != null)  {
			return _getPrimaryPropertyGroup(parentGroup);
		}else  {
			return primaryGroup;
		}
	}

	public List getPairList() {
		return m_pairList;
	}

	protected Hashtable getHashtable() {
		return m_hashtable;
	}

	public List getPropertiesViewsList() {
		return m_propertiesViewList;
	}

	public void setViewProperties() throws MdException {
		// The required-property passes run after _setProperties, so for attributes they cover, the
		// value at the end is the default set by _setRequiredProperties.
		_setProperties(_getPropertyValues(), _getContext());
		_setSelectedToggleGroupRequiredProperties();
		_setExpertRequiredProperties();
		_setAssocProperties();
	}

	/**
	 * Applies the required properties of the selected toggle groups.
	 */
	protected void _setSelectedToggleGroupRequiredProperties() {
		_setRequiredProperties(_getAllSelectedToggleGroupRequiredProperties());
	}

	/**
	 * Applies the expert required properties of the property group.
	 */
	protected void _setExpertRequiredProperties() {
		_setRequiredProperties(_getAllExpertRequiredPropertiesRecursive(m_group));
	}

	/**
	 * Resets attribute properties to their default values and adds
	 * missing properties to the metadata object.
	 *
	 * @param objList list of required properties
	 */
	protected void _setRequiredProperties(List objList) {

		// Get the set of Existing properties
		List existingPropertyList = null;
		try {
			existingPropertyList = m_root.getProperties();
		}catch(MdException me) {
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
		}
		// Make a list of properties that need to be added to the
		// existing list of properties
		List addPropertyList = new Vector();

		// Loop through the objList of properties
		for (int i=0; i<objList.size(); i++) {
			AbstractProperty obj = (AbstractProperty)objList.get(i);

			// If it is an association property, skip it
			if (obj instanceof AssociationProperty) continue;
			Object retObj = null;

			// Set the attribute to its default value when the current value differs
			if (obj instanceof AttributeProperty) {
				AttributeProperty attrib = (AttributeProperty)obj;
				try {
					// Get the current value of the property
					retObj = null;
					String currentVal = "";

					// Construct the name of the get method.
					String getMethodName = "get" + attrib.getPropertyName();

					// Get the appropriate get method
					Object[] argValues = new Object[0];
					Class[] argClasses = new Class[0];

					Method getMethod = m_root.getClass().getMethod(getMethodName, argClasses);

					// Invoke the get method on the m_root metadataobject to get
					// the current value

					try {
						retObj = getMethod.invoke(m_root, argValues);
						if (retObj == null) {
							currentVal = "";
						} else if (retObj instanceof String) {
							String retObjVal = (String)retObj;
							currentVal = retObjVal;
						} else if (retObj instanceof Integer) {
							int retObjInt = ((Integer)retObj).intValue();
							String retObjIntStr = String.valueOf(retObjInt);
							currentVal = retObjIntStr;
						} else if (retObj.getClass() == int.class) {
							currentVal = String.valueOf(retObj);
						}
					} catch(InvocationTargetException ite) {
					} catch(IllegalAccessException iae) {
					} catch(IllegalArgumentException iae) {
					}
					String setMethodName = "set" + attrib.getPropertyName();

					// Get the appropriate set method
					Object[] setArgValues = new Object[2];
					setArgValues[0] = attrib.getDefaultValue();
					setArgValues[1] = new Integer(1);
					Class[] setArgClasses = new Class[2];
					// The String class is looked up once and cached in the static field for later
					// calls.
					setArgClasses[0] =	(class$java$lang$String == null) ?
						(class$java$lang$String = class$("java.lang.String")) :
							class$java$lang$String;
							setArgClasses[1] = int.class;

							Method setMethod = m_root.getClass().getMethod(setMethodName, setArgClasses);

							// Invoke the set method on the m_root metadataobject set the attribute value
							try {
								// The setter runs only when the default differs from the current
								// value, ignoring case. If the getter could not be invoked,
								// currentVal stays "" and any non-empty default is written.
								if (!attrib.getDefaultValue().equalsIgnoreCase(currentVal)) {
									setMethod.invoke(m_root, setArgValues);
								}
							} catch(InvocationTargetException ite) {
							} catch(IllegalAccessException iae) {
							} catch(IllegalArgumentException iae) {
							}
				} catch(NoSuchMethodException nsme) {
				}
			}

			// Check to see if the obj is Property
			if (obj instanceof Property) {
				Property prop = (Property)obj;
				boolean found = false;
				// If getProperties failed, the list is null. Every Property then counts as missing
				// and a new one is created, but nothing is added at the end.
				for (int j=0; (existingPropertyList != null) && (j<existingPropertyList.size()); j++) {
					Property existingProp = (Property)existingPropertyList.get(j);
					if (existingProp.getPropertyName().equals(prop.getPropertyName())) {
						found = true;
						break;
					}
				}
				if (!found) {
					// Create new object and add to the list
					Property newProperty = (Property)_createProperty(prop);
					addPropertyList.add(newProperty);

				}
			}

		}

		// Write out the addPropertyList into the existingPropertyList
		if (existingPropertyList != null) {
			if (addPropertyList.size() > 0) {
				existingPropertyList.addAll(addPropertyList);
			}
		}

	}//_setRequiredProperties()

	/**
	 * Create a new object
	 */
	protected Property _createProperty(Property prop) {

		MdObjectStore os = (MdObjectStore)m_root.getObjectStore();
		// The prefix "A0000001." is 9 characters long, so this leaves only the repository ID. For
		// "A0000001.R1" the result is "R1".
		String context = _getContext().substring(9);

		// The new objects are created in the repository from the context, that is, the text after
		// the "A0000001." prefix.
		Property newProperty = (Property)MdObjectFactory.createComplexMetadataObject((MdObjectStore)os, null, "Property", "Property",context);

		// Set the attributes other than owningType;
		newProperty.setName(prop.getName(), 1);
		newProperty.setPropertyName(prop.getPropertyName(), 1);
		newProperty.setDelimiter(prop.getDelimiter(), 1);
		newProperty.setUseValueOnly(prop.getUseValueOnly(), 1);
		newProperty.setDefaultValue(prop.getDefaultValue(), 1);

		try {
			// Create a PropertyType
			PropertyType newPropertyType = (PropertyType)MdObjectFactory.createComplexMetadataObject((MdObjectStore)os, null, "PropertyType", "PropertyType", context);
			// Copy name, sqltype in to new object
			PropertyType propType = prop.getOwningType();
			newPropertyType.setName(propType.getName(), 1);
			newPropertyType.setSQLType(propType.getSQLType(), 1);
			// The stored configuration is copied only when the source type has one. Otherwise the
			// new type has none.
			if (propType.getStoredConfiguration() != null) {
				TextStore newStoredConfig = (TextStore)MdObjectFactory.createComplexMetadataObject((MdObjectStore)os, null, "TextStore", "TextStore", context);
				TextStore	storedConfig = (TextStore)propType.getStoredConfiguration();
				newStoredConfig.setName(storedConfig.getName(), 1);
				newStoredConfig.setTextRole(storedConfig.getTextRole(), 1);
				newStoredConfig.setTextType(storedConfig.getTextType(), 1);
				newStoredConfig.setStoredText(storedConfig.getStoredText(), 1);
				newPropertyType.setStoredConfiguration(newStoredConfig);
			}
			newProperty.setOwningType(newPropertyType);

		}catch(MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}

		return newProperty;

	}

	/**
	 * Gets the UIGroup extension associated with the property's
	 * parent group (if any) and adds the property to the set of
	 * properties associated with the group.
	 */
	protected void _setUIGroup(Property parentProp, Property newProperty) {

		boolean flag = false;
		String uiGroupName = null;
		try {
			// Get the extensions associated with the PropertyGroup
			List exList = parentProp.getAssociatedPropertyGroup().getExtensions();

			// Iterate through the extensions
			for (int i=0; i<exList.size(); i++) {
				Extension ext = (Extension)exList.get(i);

				// If the extension is associated with the UIGroups:
				if (ext.getName().equalsIgnoreCase("UIGroup")) {
					uiGroupName = "UIGroup." + ext.getValue();
					flag = true;
					break;
				}
			}

			// Get the UI Group out and add the newProperty as a member
			if (flag) {
				Group uiGroup = null;

				// Check to see if the uiGroup has already been created
				List uiGroupList = m_root.getGroups();
				for (int i=0; i<uiGroupList.size(); i++) {
					Group group = (Group)uiGroupList.get(i);
					if (group.getName().equalsIgnoreCase(uiGroupName)) {
						uiGroup = group;
						break;
					}

				}

				// Did not find EXISTING ui group of uiGroupName
				// Delete Existing UI Groups
				if (uiGroup == null) {
					// Iterate through the list and delete all to add only the new one
					for (int i=0; i<uiGroupList.size(); i++) {
						Group tempGrp = (Group)uiGroupList.get(i);
						if (tempGrp.getName().startsWith("UIGroup")) {
							MdObjectFactory.deleteMetadataObject(tempGrp);
							// The index is stepped back after each deletion. Every entry is
							// visited only if deleteMetadataObject also removes the group from
							// uiGroupList.
							i--;
						}
					}
				}

				// Did not find NEW ui group, create a new one
				if (uiGroup == null) {

					MdObjectStore os = (MdObjectStore)m_root.getObjectStore();
					String context = _getContext().substring(9);

					uiGroup = (Group)MdObjectFactory.createComplexMetadataObject((MdObjectStore)os, null, "UIGroup", "Group", context);
					uiGroup.setName(uiGroupName, 1);
					// A newly created UI group has the root object as a member as well as the
					// property.
					uiGroup.getMembers().add(m_root);
				}

				// Add the new property to it
				uiGroup.getMembers().add(newProperty);
			}

		}catch(MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
	}
	
	/**
     * Custom property component pair class for holding a property name and value pairing.
     *
     */
    protected class PropertyNameValueTriplet {
        public AbstractProperty m_property;
        public String m_strDisplayName;
        public String m_strValue;
        
        public PropertyNameValueTriplet(AbstractProperty property, String strDisplayName, String strValue) {
            m_property = property;
            m_strDisplayName = strDisplayName;
            m_strValue = strValue;
        }
    }
    
	protected void _setAssocProperties() {
		AssocPropertyComponentPair pair;
		AssociationProperty property;
		for (int iter = 0; iter < m_assocPropertyCompList.size(); iter++) {
			pair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(iter);
			property = pair.m_property;
			String strAssociationName = property.getAssociationName();
            String strVerb;
   			Root rootAssoc = null;
   			Vector vAssoc = null;
   			// A combo item that is not a Root leaves rootAssoc null, which is handled the same as
   			// no selection.
   			if (pair.m_component instanceof JComboBox) {
   			    JComboBox combo = (JComboBox)pair.m_component;
   			    if (combo.getSelectedItem() instanceof Root) {
   		            rootAssoc = (Root)combo.getSelectedItem();
   			    }
   			    // When more than one combo holds a Login, the last one processed is the one kept
   			    // here.
   			    if (rootAssoc instanceof Login) {
                    m_selectedLogin = (Login)rootAssoc;
   			    }
   			}
   			if (pair.m_component instanceof JList) {
                JList list = (JList)pair.m_component;
                Object[] listValues = list.getSelectedValues();
                vAssoc = new Vector();
                for (int listNum = 0; listNum < listValues.length; listNum++) {
                    // Every selected list entry must be a Root. Anything else throws
                    // ClassCastException out of this method.
                    vAssoc.add((Root)listValues[listNum]);
                }
   			}
   			if (pair.m_component instanceof DualListSelector) {
   			    DualListSelector listDualSel = (DualListSelector)pair.m_component;
                vAssoc = new Vector();
                // Only the target side of the dual selector counts as the selection.
                ListModel model = listDualSel.getTargetModel(); 
                
                for (int listNum = 0; listNum < model.getSize(); listNum++) {
                    vAssoc.add((Root)model.getElementAt(listNum));
                }
   			}
           
            String strTypeName = property.getMetadataType();
            try {
            	// The getter name is "get" plus the association name, with an "s" added unless it
            	// already ends in one. "Login" gives "getLogins", and "Logins" also gives
            	// "getLogins".
            	strVerb = "get"+strAssociationName;
            	if (!strVerb.endsWith("s")) {
            		strVerb = strVerb+"s";
            	}
            	Object[] argValues = new Object[]{};
            	Class[] argClasses = {};
    	        Method getSelectedDelegate = m_root.getClass().getMethod(strVerb, argClasses);
	            Object returnResult = null;
	            try {

	                // If this reflective read fails, the three exceptions below are swallowed and
	                // the association is rewritten anyway, because nothing is known about its
	                // current value.
	                returnResult = getSelectedDelegate.invoke(m_root, argValues);
	                
	                // Skip associations whose current value already matches the selection.
	                if (returnResult instanceof AssociationList) {
	                    AssociationList aList = (AssociationList)returnResult;
	                    // The combo case compares by identity. It skips only when the list holds
	                    // exactly the selected object and nothing else.
	                    if (rootAssoc != null && aList.size() == 1 && aList.get(0) == rootAssoc) 
	                        continue;
	                    // Vector.equals only matches another List with equal elements in the same
	                    // order, so the same selection in a different order still counts as a
	                    // change.
	                    if (vAssoc != null && vAssoc.equals(aList)) {
	                        continue;
	                    }
	                    // Nothing selected and an empty current list means there is nothing to
	                    // change. This continue, like the two above, moves on to the next pair.
	                    if (rootAssoc == null && vAssoc == null && aList.size() == 0) {
	                        continue;
	                    }
	                }
	            } catch (InvocationTargetException e1) {
	            } catch (IllegalAccessException e1) {
	            } catch (IllegalArgumentException e1) {
	            }
	            
            	strVerb = "set"+strAssociationName;
	            argClasses = new Class[]{};
	            argValues = new Object[]{};
	            if (rootAssoc != null) {
                    try {
                        // The parameter type is looked up by the property's metadata type name. If
                        // the class is not found, argClasses stays empty and getMethod looks for a
                        // no-argument setter instead.
                        argClasses = new Class[]{Class.forName("com.ralnoro.metadata."+ strTypeName)};
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    argValues = new Object[]{rootAssoc};
	            }	               
	            // At this point strVerb is still "set" plus the association name. If that name
	            // ends in "s", the association is multi-valued, so a single combo selection is
	            // wrapped in a one-element list and goes through the getter path below.
	            if (rootAssoc != null && strVerb.endsWith("s")) {
	            	strVerb = "get"+strAssociationName;
	            	vAssoc = new Vector();
	            	vAssoc.add(rootAssoc);
	            }
	            // List-type components always use the plain getter with no arguments, whatever
	            // verb and arguments the steps above chose.
	            if (vAssoc != null ) {
                    strVerb = "get"+strAssociationName;
                    argClasses = new Class[]{};
                    argValues = new Object[]{};
                }
	            // With no selection at all, the pluralized getter is used again. The loop below
	            // then clears the matching entries and adds nothing.
	            if (rootAssoc == null && vAssoc == null) {
	            	strVerb = "get"+strAssociationName;
	            	if (!strVerb.endsWith("s")) {
	            		strVerb = strVerb+"s";
	            	}
	            	argValues = new Object[]{};
	            	argClasses = new Class[]{};
	            }
	            getSelectedDelegate = m_root.getClass().getMethod(strVerb, argClasses);
	            try {
	                returnResult = getSelectedDelegate.invoke(m_root, argValues);
                    if (returnResult instanceof AssociationList) {
                        AssociationList aList = (AssociationList)returnResult;
                        // Only entries of this property's metadata type are replaced. Entries of
                        // other types on the same association are kept. The index steps back after
                        // each removal because the later entries shift down by one.
                        for (int aListNum = 0; aListNum < aList.size(); aListNum++) {
                            Root test = (Root)aList.get(aListNum);
                            if (test.getCMetadataType().equals(property.getMetadataType())) {
                                aList.remove(test);
                                aListNum--;
                            }
                        }
                        if (vAssoc != null) 
                            aList.addAll(vAssoc);
                        // Each modified association list in this class is given the same state
                        // value, 16, after it is changed.
                        aList.setState(16);
                    }                
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				}
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            }

       }
     
		// The password text comes from m_strSASPasswordValue, which is filled in by
		// _getPropertyValues. Unless that method ran first, the value here is stale or empty.
		if (m_bHasSASPassword) {
			 AssociationList aList;
             String strVerb;
             String strSASPassword;

				strSASPassword = m_strSASPasswordValue;
            	strVerb = "get"+m_strSASPasswordAssociationName;
            	if (!strVerb.endsWith("s")) {
            		strVerb = strVerb+"s";
            	}
            	Class[] argClasses = new Class[] {};
                Object[] argValues = new Object[] {};
                try {
                    Method getSelectedDelegate = m_root.getClass().getMethod(strVerb, argClasses);
                    try {
                         Object aListObject = getSelectedDelegate.invoke(m_root, argValues);
                         if (aListObject instanceof AssociationList) {
                             aList = (AssociationList)aListObject;
		                     // Only the first SASPassword in the association is updated, and only
		                     // when its text differs from the new value.
		                     if (aList.size() > 0) {
		                     // Then there already is a SASPassword Object, update its password.
		                         SASPassword pwOld = (SASPassword)aList.get(0);
		                         if (!pwOld.getPassword().equals(strSASPassword)) {
		                             pwOld.setPassword(strSASPassword, 1);
		                         }
		                     }
		                     else if (strSASPassword.length() > 0) {
		                         // user added a SASPassword, need to explicitly add it to the association list
		                         SASPassword pwNew = (SASPassword)MdObjectFactory.createComplexMetadataObject( (MdObjectStore)m_root.getObjectStore(), null, "SASPassword", "SASPassword", this._getContext().substring(9));
        	                     pwNew.setPassword(strSASPassword, 1);
		                         aList.add(pwNew);
		                         aList.setState(16);
		                     }
		                  } 
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    }
                } catch (NoSuchMethodException e2) {
                    e2.printStackTrace();
                }

		}
	}
	/**
	 * Collects the value of each painted property and applies toggle-button state: it clears
	 * associations and removes metadata properties belonging to switched-off choices.
	 */
	protected Hashtable _getPropertyValues() throws MdException {

		// The removals further down work on this copy, so m_pairList itself keeps every pair.
		// Removals from vMetaProperties go straight into the list returned by
		// m_root.getProperties().
		List vPropertiesList = new Vector();
		vPropertiesList.addAll(m_pairList);

        List vMetaProperties = m_root.getProperties();
		ToggleButtonPropertyPair buttonPair;
        
        String strMetadataPropertyName = "";
        String strName;
        // The table is rebuilt on every call. It maps each kept property object to its string
        // value.
        m_hashtable = new Hashtable();

    	String strVerb = "";
        Class[] argClasses;
        Object[] argValues;

        List vPaintedGroups = _getPaintedGroupsList();
        
        for (int idx = 0; idx < vPaintedGroups.size(); idx++) {
         	 PropertyGroup group = (PropertyGroup)vPaintedGroups.get(idx);
         	 if (_isToggleButtonsRequired(group)) {
                 
                 // Track properties in off-state subgroups.
                 List vUIgroups = group.getSubpropertyGroups();
                 List vOnStateProperties = new Vector();
                 
                 // For loop first to pick up ALL the on state properties of sub-groups.
                 for (int ui = 0; ui < vUIgroups.size(); ui++ ) {
                     PropertyGroup propertyGroup = (PropertyGroup)vUIgroups.get(ui);
                    
                     // Loop through UI panels for each property group
                     for (int jdx = 0; jdx < m_toggleButtonsList.size(); jdx++ ) {
                         buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(jdx);
                         // Is this button on?
                         if (propertyGroup == buttonPair.m_pairgroup && buttonPair.m_toggleButton.isSelected()) {
                             List vGroupedProperties = propertyGroup.getGroupedProperties();
                             
                             for (int i2 = 0; i2 < vGroupedProperties.size(); i2++) {
                                 AbstractProperty property = (AbstractProperty)vGroupedProperties.get(i2);
                                 if (property instanceof Property) {
                                     vOnStateProperties.add (((Property)property).getPropertyName());
                                 }
                             }
                         }
                     }
                 }
                 
                 // Gather all the properties in off-state sub-groups and delete.
                 for (int ui = 0; ui < vUIgroups.size(); ui++ ) {
                     PropertyGroup propertyGroup = (PropertyGroup)vUIgroups.get(ui);
                    
                     // Loop through UI panels for each property group
                     for (int jdx = 0; jdx < m_toggleButtonsList.size(); jdx++ ) {
                         buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(jdx);
                         // Is this button off?
                         if (propertyGroup == buttonPair.m_pairgroup && !buttonPair.m_toggleButton.isSelected()) {
                             List vGroupedProperties = propertyGroup.getGroupedProperties();
                             
                             for (int idy = 0; idy < vGroupedProperties.size(); idy++) {
                                 AbstractProperty property = (AbstractProperty)vGroupedProperties.get(idy);
                                 // Attribute properties in off-state sub-groups are left in place.
                                 if (property instanceof AttributeProperty) {
                                     // skip over attribute properties for now.
                                 }
                                 else {
                                	 if (property instanceof AssociationProperty) {
                                	     String strAssociation = ((AssociationProperty)property).getAssociationName();
                                	     strVerb = "get"+strAssociation;
                                         if (!strVerb.endsWith("s")) {
                                         	 strVerb = strVerb+"s";
                                         }
                                         argClasses = new Class[] {};
                                         argValues = new Object[] {};
                                         try {
                                             Method getAssociationDelegate = m_root.getClass().getMethod(strVerb, argClasses);
                        		             try {
                        		                 Object assocObject = getAssociationDelegate.invoke(m_root, argValues);
                        		                 if (assocObject != null && assocObject instanceof AssociationList) {
                        		        	         // Remove all associations from the list.
                        		        	         AssociationList assocList = (AssociationList)assocObject;
                        		        	         // Turning a sub-group off clears its whole
                        		        	         // association on m_root. The matching component
                        		        	         // pairs are then dropped so that _setAssocProperties
                        		        	         // does not write them back.
                        		        	         assocList.removeAllElements();
                        		        	         assocList.setState(16);
                                                 } 
                                             } catch (IllegalAccessException e1) {
                                             } catch (IllegalArgumentException e1) {
                                             } catch (InvocationTargetException e1) {
                                             }
                                         } catch (NoSuchMethodException e2) {
                                         }
                        	             // Now remove all assoc property component pairs from the assoc properties list.
                        	             for (int iter = 0; iter < m_assocPropertyCompList.size(); iter++) {
                        	            	AssocPropertyComponentPair assocPair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(iter);
                        	            	// Pairs are matched by object identity with the
                        	            	// group's property, not by name.
                        	            	if (assocPair.m_property == property) {
                        	            		m_assocPropertyCompList.remove(iter);
                        	            		iter--;
                        	            	}
                        	             }
                                	                 
                    	                 // This continue moves to the next grouped property, so
                    	                 // associations never reach the name-based removal below.
                    	                 continue;
                    	             }
                                	 
                                	 // Anything that is neither an attribute nor an association
                                	 // property is assumed to be a Property. Any other kind throws
                                	 // ClassCastException here.
                                	 strMetadataPropertyName = ((Property)property).getPropertyName();
                                	 
                                     // Remove all Metadata Properties with given name that's not in the on-state.
                                     for (int idz = 0; idz < vMetaProperties.size(); idz++) {
                                         Property property2 = (Property)vMetaProperties.get(idz);
                                         if (strMetadataPropertyName.equals(property2.getPropertyName())
                                                 && !vOnStateProperties.contains(property2.getPropertyName())) {
                                             vMetaProperties.remove(property2);
                                             idz--;
                                         }
                                     }
                                 }
                            }
                             
                            // This toggle button is turned OFF, so also drop the group's
                            // properties from the pair list of the view that paints the group.
                            
                            // find the view for this PropertyGroup
                            
                            List vPairList = null;
                            
                            // The view that paints this sub-group is found by identity. If none is
                            // found, vPairList stays null and the loop below does nothing.
                            for (int qdx = 0; qdx < m_propertiesViewList.size(); qdx++) {
                                PropertiesPropertyView propView = (PropertiesPropertyView)m_propertiesViewList.get(qdx);
                                if (propertyGroup == propView.getGroup()) {
                                    vPairList = propView.getPairList();
                                    break;
                                }
                            }
                            
                            vGroupedProperties = propertyGroup.getGroupedProperties();
                            
                            for (int idy = 0; idy < vGroupedProperties.size(); idy++) {

                                AbstractProperty property = (AbstractProperty)vGroupedProperties.get(idy);
                                
                                // This removes pairs from the other view's own pair list, so its
                                // later reads no longer see the off-state properties.
                                for (int qdx = 0; vPairList != null && qdx < vPairList.size(); qdx++) {
                                    PropertyComponentPair pair;
                                    pair = (PropertyComponentPair)vPairList.get(qdx);
                                    
                                    strName = null;
                                    if (property instanceof AttributeProperty) {
                                        strName = ((AttributeProperty)property).getPropertyName();
                                    }
                                    if (property instanceof Property) {
                                        strName = ((Property)property).getPropertyName();
                                    }
                                    String strPairName = null;
                                    if (pair.m_property instanceof AttributeProperty) {
                                        strPairName = ((AttributeProperty)pair.m_property).getPropertyName();
                                    }
                                    if (pair.m_property instanceof Property) {
                                        strPairName = ((Property)pair.m_property).getPropertyName();
                                    }
                                    if (strName != null && strPairName.equals(strName)) {
                                        vPairList.remove(pair);
                                        qdx--;
                                    }
                                }
                            }
                        }
                    } // The for loop that tracks OFF-STATE sub-groups.
                }
            
                // If several property buttons are selected, the last one wins. If none is
                // selected, the name stays empty and protects nothing.
                String strOnButton = "";
                // remember the property name of the selected button
                for (int jdx = 0; jdx < m_toggleButtonsList.size(); jdx++ ) {
                    buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(jdx);
                    
                    // Is this button on?
                    if (buttonPair.m_property != null && buttonPair.m_toggleButton.isSelected()) {
                        if (buttonPair.m_property instanceof Property) {
                            strOnButton = ((Property)buttonPair.m_property).getPropertyName();
                            continue;
                        }
                    }
                }
                    
                // Remove all of the behaviour properties that are inactive.
                for (int jdx = 0; jdx < m_toggleButtonsList.size(); jdx++ ) {
                    
                    buttonPair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(jdx);
                    List vGroupedProperties = group.getGroupedProperties();
                    for (int idy = 0; idy < vGroupedProperties.size(); idy++) {
                        AbstractProperty property = (AbstractProperty)vGroupedProperties.get(idy);
                        
                        // Is this the property of the button?
                        if (property == buttonPair.m_property) {
                            if (property instanceof AssociationProperty 
                                    && !buttonPair.m_toggleButton.isSelected()) {
                                String strAssociation = ((AssociationProperty)property).getAssociationName();
                                strVerb = "get"+strAssociation;
                                if (!strVerb.endsWith("s")) {
                                    strVerb = strVerb+"s";
                                }
                                argClasses = new Class[] {};
                                argValues = new Object[] {};
                                try {
                                    Method getAssociationDelegate = m_root.getClass().getMethod(strVerb, argClasses);
                                    try {
                                        Object assocObject = getAssociationDelegate.invoke(m_root, argValues);
                                        if (assocObject != null && assocObject instanceof AssociationList) {
                                            // Remove all associations from the list.
                                            AssociationList assocList = (AssociationList)assocObject;
                                            assocList.removeAllElements();
                                            assocList.setState(16);
                                        } 
                                    } catch (IllegalAccessException e1) {
                                    } catch (IllegalArgumentException e1) {
                                    } catch (InvocationTargetException e1) {
                                    }
                                } catch (NoSuchMethodException e2) {
                                }
                                
                                // Now remove all assoc property component pairs from the assoc properties list.
                                for (int iter = 0; iter < m_assocPropertyCompList.size(); iter++) {
                                    AssocPropertyComponentPair assocPair = (AssocPropertyComponentPair)m_assocPropertyCompList.get(iter);
                                    if (assocPair.m_property == property) {
                                        m_assocPropertyCompList.remove(iter);
                                        iter--;
                                    }
                                }
                                    
                                continue;
                            }
                            
                            // An unselected button's metadata properties are removed, except those
                            // sharing the selected button's property name.
                            if (!buttonPair.m_toggleButton.isSelected()) {
                                    for (int idz = 0; idz < vMetaProperties.size(); idz++) {
                                        Property property2 = (Property)vMetaProperties.get(idz);
                                        if (((Property)property).getPropertyName().equals(property2.getPropertyName()) 
                                                && !strOnButton.equals(property2.getPropertyName())) {
                                            vMetaProperties.remove(property2);
                                            idz--;
                                        }
                                    }
                            }
                            
                            /* 
                             *  Need to remove the component/property from the pair
                             *  If toggle button not depressed.
                             */
                            for (int idz = 0; idz < vPropertiesList.size(); idz++) {
                                PropertyComponentPair pair;
                                pair = (PropertyComponentPair)vPropertiesList.get(idz);
                                String strPairName = null;
                                if (property instanceof AttributeProperty) {
                                    strPairName = ((AttributeProperty)property).getPropertyName();
                                }
                                if (property instanceof Property) {
                                    strPairName = ((Property)property).getPropertyName();
                                }
                                String strTestPropertyName = null;
                                if (pair.m_property instanceof AttributeProperty) {
                                    strTestPropertyName = ((AttributeProperty)pair.m_property).getPropertyName();
                                }
                                if (pair.m_property instanceof Property) {
                                    strTestPropertyName = ((Property)pair.m_property).getPropertyName();
                                }
                                if (strTestPropertyName.equals(strPairName) && !buttonPair.m_toggleButton.isSelected()) {
                                    vPropertiesList.remove(pair);
                                    idz--;
                                }
                            }
                            // Each button is matched against the group's properties at most once.
                            break;
                        }
                    }
                }   
        
         	 } // is the group one of the toggle buttons?
        }

        
        
        for (int qdx = 0; qdx < vPropertiesList.size(); qdx++) {
        	PropertyComponentPair pair;
			pair = (PropertyComponentPair)vPropertiesList.get(qdx);
            
			String strMetaPropertyName = null;
			String strDefaultValue = null;
			AttributeProperty pAttr;
			if (pair.m_property instanceof AttributeProperty) {
			    pAttr = (AttributeProperty)pair.m_property;
				strMetaPropertyName = pAttr.getPropertyName();
				strDefaultValue = pAttr.getDefaultValue();
			}
			Property pAdd;
			if (pair.m_property instanceof Property) {
				pAdd = (Property)pair.m_property;
				strMetaPropertyName = pAdd.getPropertyName();
				strDefaultValue = pAdd.getDefaultValue();
			}
			strName = strMetaPropertyName;
            
            String strValue = "";
            String strOriginalDefaultValue = strDefaultValue;
            boolean bIsAttributeProperty = pair.m_property instanceof AttributeProperty;
            boolean bIsRequired = (pair.m_property.getIsRequired() == 1);
            
            // With no component, strValue stays empty and the stored value becomes the default.
            if (pair.m_component == null) {
                strOriginalDefaultValue = strDefaultValue;
            }
            else {
                JComponent comp = pair.m_component;
                if (comp instanceof JCheckBox) {
                    JCheckBox checkBox = (JCheckBox)comp;
                    // Check boxes and radio buttons are stored as "1" for selected and "0" for not
                    // selected.
                    strValue =  checkBox.isSelected() ? "1" : "0";
                }
                if (comp instanceof JRadioButton) {
                    JRadioButton radio = (JRadioButton)comp;
                    strValue =  radio.isSelected() ? "1" : "0";
                }
                if (comp instanceof JComboBox) {
                    JComboBox combo = (JComboBox)comp;
                    // Combo items must be Strings here, or a ClassCastException is thrown.
                    strValue =  (String)(combo).getSelectedItem();
                }
                if (comp instanceof JList) {
                    JList list = (JList)comp;
                    strValue =  (String)(list).getSelectedValue();
                    if (strValue == null) {
                        strValue = "";
                    }
                }
                if (comp instanceof DualListSelector) {
                    DualListSelector listdual = (DualListSelector)comp;
                    ListModel listModel = listdual.getTargetModel();
                    if (listModel.getSize() > 0) {
	                    // Only the first entry on the target side is stored.
	                    strValue =  (String)listModel.getElementAt(0);
                    }
                    if (strValue == null) {
                        strValue = "";
                    }
                }
                if (comp instanceof JTextField) {
                    strValue = ((JTextField)comp).getText().trim();
                }
                // JPasswordField extends JTextField, so both blocks run. This one replaces the
                // text with the trimmed password characters.
                if (comp instanceof JPasswordField) {
                    strValue = String.valueOf(((JPasswordField)comp).getPassword()).trim();
                }
            }

            // translate the display name to strValue by looping through list
            for (int idy = 0; idy < m_propertyNameValueList.size(); idy++) {
                PropertyNameValueTriplet pairNameValue;
                pairNameValue = (PropertyNameValueTriplet)m_propertyNameValueList.get(idy);
                
                AbstractProperty property = pairNameValue.m_property;
                String strTestPropertyName = null;
                if (property instanceof AssociationProperty) {
                	continue;
                }
                if (property instanceof AttributeProperty) {
                    strTestPropertyName = ((AttributeProperty)property).getPropertyName();
                }
                if (property instanceof Property) {
                    strTestPropertyName = ((Property)property).getPropertyName();
                }

                if (strTestPropertyName.equals(strMetaPropertyName) && pairNameValue.m_strDisplayName.equals(strValue)) {
                    strValue = pairNameValue.m_strValue;
                    break;
                }
            }
            
    		// An optional, non-attribute property whose value equals its default, ignoring case,
    		// is left out of the table. Required and attribute properties always go on to the next
    		// checks.
    		if (!bIsRequired && !bIsAttributeProperty && strValue.equalsIgnoreCase(strOriginalDefaultValue)) {
                // Option was not chosen
    		    continue;
    		}
    		// Password and verification values are never put into the table. Only the SASPassword
    		// text is kept, for _setAssocProperties to use.
    		if (!bIsAttributeProperty && (((Property)pair.m_property).getPropertyName().equals("SASPassword")
    		        || ((Property)pair.m_property).getPropertyName().equals("SASPasswordVerification"))) {
    			// Need to store SASPassword value
    			if (((Property)pair.m_property).getPropertyName().equals("SASPassword")) {
    				m_strSASPasswordValue = strValue;
    			}
            }
    		else if (strName != null && strOriginalDefaultValue != null) {
                    // Changing existing value or a mandatory property? Store it.
                    m_hashtable.put(pair.m_property, (pair.m_component == null) ? strOriginalDefaultValue : strValue);
            }
    			
		}
        
        return m_hashtable;
	}
	
	/**
	 * Applies the edited values in h, a map from property to new string value, onto m_root. Names
	 * with an accessor on m_root go through reflection; the rest update or create an entry in
	 * m_root's Property list. After that, grouped properties the user did not set are dropped from
	 * that list.
	 */
	protected void _setProperties(Hashtable h, String sRootMetadataType)
	{
		List lstRootProperties = null;
		try
		{
			lstRootProperties = m_root.getProperties();
		}
		catch (MdException mde)
		{
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		}
		Enumeration e = h.keys();
		while (e.hasMoreElements())
		{
			Object obj = null;
			String strSetterName = "";
			String strGetterValue = "";
			try
			{
				obj = e.nextElement();
				strGetterValue = (String) h.get(obj);
				if (obj instanceof AttributeProperty)
					strSetterName = ((AttributeProperty)obj).getPropertyName();
				if (obj instanceof Property)
					strSetterName = ((Property)obj).getPropertyName();
				String strCurrentValue = "";
				String strMethodName = (new StringBuffer().append("get").append(strSetterName)).toString();
				Object args[] = new Object[0];
				Class cType[] = new Class[0];
				// The getter and setter lookups both throw NoSuchMethodException when m_root has
				// no accessor for this name. That sends the entry to the Property-list branch
				// below, so strSetterName must already be set before this call.
				java.lang.reflect.Method m = m_root.getClass().getMethod(strMethodName, cType);
				try
				{
					Object result = m.invoke(m_root, args);
					if (result == null)
						strCurrentValue = "";
					else
					{
						// Only String and Integer results become text; 7 gives "7". Any other type
						// leaves strCurrentValue empty, so any non-empty new value counts as
						// different and is written.
						if (result instanceof String)
							strCurrentValue = (String) result;
						else if (result instanceof Integer)
							strCurrentValue = String.valueOf(( (Integer) result).intValue());
						else if (result.getClass() == int.class)
							strCurrentValue = String.valueOf(result);
					}
				}
				catch (IllegalAccessException e2) {}
				catch (IllegalArgumentException e3) {}
				catch (java.lang.reflect.InvocationTargetException e4) {}
				
				String strSetterMethodName = (new StringBuffer().append("set").append(strSetterName)).toString();
				// Setters on the root are called as set<Name>(String, int), always with 1 as the
				// second argument.
				Object values[] = new Object []{strGetterValue, new Integer(1)};
	        	Class iType[] = new Class[]{String.class, int.class};
	        	m = m_root.getClass().getMethod(strSetterMethodName, iType);
				try
				{
					// only set the value if it's different then the current one
					if ( ! strGetterValue.equalsIgnoreCase(strCurrentValue) )
						m.invoke(m_root, values);
				}
			    catch(IllegalAccessException ex) {}
			    catch(IllegalArgumentException ex) {}
			    catch(java.lang.reflect.InvocationTargetException ex) {}        		
			}
			catch (NoSuchMethodException ex)
			{
				boolean found = false;
				// no accessor on the root: look for an existing Property with this name
				for (int i = 0; lstRootProperties != null && i < lstRootProperties.size(); i++)
				{
					Property p = (Property) lstRootProperties.get(i);
					if (p != null)
					{
						if (p.getPropertyName() != null)
						{
							if (p.getPropertyName().equals(strSetterName))
							{
								found = true;
								// The "Command" property is compared case-sensitively, so a change
								// in letter case alone is written. Every other name is compared
								// ignoring case, so "abc" does not replace "ABC".
								if ( (strSetterName.equalsIgnoreCase ("Command") && !strGetterValue.equals (p.getDefaultValue())) || !strGetterValue.equalsIgnoreCase(p.getDefaultValue()))
								{
									p.setDefaultValue(strGetterValue, 1);
									_setUIGroup((Property) obj, p);
								}
								break;
							}
						}
					}
				}
				if (!found)
				{
					// else it is a new Property
					Property property = _createProperty((Property)obj);
					property.setDefaultValue(strGetterValue, 1);
					try
					{
						m_root.getProperties().add(property);
						_setUIGroup((Property)obj, property);
					}
					catch (MdException mde)
					{
						MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
					}
				}
			}
		}
		
		// remove grouped properties that were not set by the user;
		// expert properties are kept when m_mode == 0
		List lstGroups = _getPaintedGroupsList();
		List lstGroupedProperty = new Vector();
		for (int g = 0; g < lstGroups.size(); g++)
		{
			PropertyGroup pg = (PropertyGroup) lstGroups.get(g);
			try
			{
				lstGroupedProperty.addAll(pg.getGroupedProperties());
			}
			catch (MdException mde)
			{
				MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
			}
		}
		for (int i = 0; i < lstRootProperties.size(); i++)
		{
			Property p = (Property) lstRootProperties.get(i);
			boolean isgrouped = false;
			for (int g = 0; g < lstGroupedProperty.size(); g++)
			{
				AbstractProperty as = (AbstractProperty) lstGroupedProperty.get(g);
				// Only Property entries carry a property name to match, so attribute and
				// association entries in the groups are skipped.
				if (as instanceof AttributeProperty || as instanceof AssociationProperty)
					continue;
				if (((Property) as).getPropertyName().equals(p.getPropertyName()))
				{
					isgrouped = true;
					break;
				}
			}
			boolean isExpert = false;
			for (int g = 0; g < lstGroupedProperty.size(); g++)
			{
				AbstractProperty as = (AbstractProperty) lstGroupedProperty.get(g);
				if (as instanceof AttributeProperty || as instanceof AssociationProperty)
					continue;
				Property pp = (Property) as;
				if (pp.getPropertyName().equals(p.getPropertyName()))
				{
					if (pp.getIsExpert() == 1)
						isExpert = true;
				}
			}
			if (isgrouped)
			{
				// look in set of modified attributes
				boolean isSet = false;
				Enumeration ee = h.keys();
				while (ee.hasMoreElements())
				{
					// The keys of h are either AttributeProperty or Property objects; only the
					// Property keys can match a root property by name.
					AbstractProperty as = (AbstractProperty) ee.nextElement();
					if (as instanceof AttributeProperty)
						continue;
					if (((Property) as).getPropertyName().equals(p.getPropertyName()))
					{
						isSet = true;
						break;
					}
				}
				if (!isSet)
				{
					// In mode 0, unset expert properties stay; in any other mode every grouped
					// property the user did not set is removed.
					if (m_mode != 0 || !isExpert)
					{
						lstRootProperties.remove(p);
						// Step back after removing so the element that shifted into slot i is not
						// skipped.
						--i;
					}
				}
			}
		}
	}
	
    /**
     * Builds the choices for a property from its XML. From an Enumeration section it returns
     * display labels and records each label-to-value pair in m_propertyNameValueList. From
     * DefaultValues it returns new objects for values not yet associated. From a
     * GetMetadataObjects MetadataRequest it returns matching objects. An empty string gives an
     * empty list.
     */
    protected List _getValuesFromXML(String strXML, AbstractProperty property, Root root)
    {
    	List vlist = new Vector();
    	if (strXML.equals(""))
    		return vlist;
    	if (strXML.indexOf("Enumeration") != -1)
    	{
    		String strBegin = "<Enumeration>";
        	String strEnd = "</Enumeration>";
    		int start = strXML.indexOf(strBegin);
    		// The cut keeps the closing tag, so only the Enumeration element is parsed. For
    		// example "<A><Enumeration>..</Enumeration></A>" parses as
    		// "<Enumeration>..</Enumeration>".
    		int end = strXML.indexOf(strEnd) + strEnd.length();
    		strXML = strXML.substring(start, end);
    		Document doc = null;
    		try
    		{
    			doc = MetadataUtil.parseXML(strXML);
    		}
    		catch (MdException mde)
    		{
    			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
    			return vlist;
    		}
    		if (doc != null)
    		{
    			Node n = doc.getFirstChild();
                NodeList nl = n.getChildNodes();
                for (int i = 0; i < nl.getLength(); i++)
                {
                	Node nn = nl.item(i);
                	if (nn.getNodeName().equals("Value"))
                	{
                		// The "name" attribute is the stored value. It is also the label unless a
                		// text label is found below.
                		String strValue = ((nl.item(i)).getAttributes()).getNamedItem("name").getNodeValue();
                		String strName = strValue;
                		NodeList nlv = nn.getChildNodes();
                		// A plain text first child is the label. An element first child supplies a
                		// default label, and a later Text child whose xml:lang matches the default
                		// locale's language replaces it.
                		Node labelNode = nlv.item(0);
                		if (labelNode != null && labelNode.getNodeType() == Node.TEXT_NODE)
                		{
                			strName = labelNode.getNodeValue();
                		}
                		if (labelNode != null && labelNode.getNodeType() == Node.ELEMENT_NODE)
                		{
                			labelNode = labelNode.getFirstChild();
                			if (labelNode != null && labelNode.getNodeType() == Node.TEXT_NODE)
                			{
                				strName = labelNode.getNodeValue();
                			}
                			
                			if (nlv.getLength() > 1)
                			{
                				Locale locale = Locale.getDefault();
                				for (int k = 1; k < nlv.getLength(); k++)
                				{
                					nn = nlv.item(k);
                					if (nn.getNodeName().equals("Text"))
                					{
                						String strLanguageNode = (nlv.item(k).getAttributes()).getNamedItem("xml:lang").getNodeValue();
                						// Only the language is compared, so xml:lang "fr" matches
                						// a default locale of fr_CA.
                						Locale l = new Locale(strLanguageNode, "", "");
                						if (locale.getLanguage().equals(l.getLanguage()))
                						{
                							labelNode = nn.getFirstChild();
                							if (labelNode != null && labelNode.getNodeType() == Node.TEXT_NODE)
                    						{
                								strName = labelNode.getNodeValue();
                    						}
                							break;
                						}
                					}
                				}
                			}
                		}
                		// The list shows labels, so this triplet is what maps a chosen label back
                		// to its stored value.
                		m_propertyNameValueList.add(new PropertyNameValueTriplet(property, strName, strValue));
                		vlist.add(strName);
                	}
                }
    		}
    	}
    	
    	if (strXML.indexOf("DefaultValues") != -1)
    	{
    		String strBegin = "<DefaultValues>";
        	String strEnd = "</DefaultValues>";
    		int start = strXML.indexOf(strBegin);
    		int end = strXML.indexOf(strEnd) + strEnd.length();
    		strXML = strXML.substring(start, end);
    		Document doc = null;
    		try
    		{
    			doc = MetadataUtil.parseXML(strXML);
    		}
    		catch (MdException mde)
    		{
    			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
    			return vlist;
    		}
    		if (doc != null)
    		{
    			Node n = doc.getFirstChild();
    			NodeList nl = n.getChildNodes();
       			for (int i = 0; i < nl.getLength(); i++)
               	{
       				Node nn = nl.item(i);
               		if (nn.getNodeName().equals("Value"))
               		{
               			String strValue = ((nl.item(i)).getAttributes()).getNamedItem("name").getNodeValue();
               			if (property instanceof AssociationProperty)
               			{
               				AssociationProperty ap = (AssociationProperty) property;
               				String strMethodName = (new StringBuffer().append("get").append(ap.getAssociationName())).toString();
               				// The getter name is pluralised when needed: association "Member"
               				// gives "getMembers", while "Users" stays "getUsers".
               				if (!strMethodName.endsWith("s"))
               					strMethodName = (new StringBuffer().append(strMethodName).append("s")).toString();
               				Class cType[] = new Class[0];
               				Object args[] = new Object[0];
               				java.lang.reflect.Method m;
               				try
               				{
               					m = root.getClass().getMethod(strMethodName, cType);
               					try
               					{
               						Object o = m.invoke(root, args);
               						if (o instanceof AssociationList)
               						{
               							AssociationList al = (AssociationList) o;
               							boolean found = false;
               							for (int j = 0; j < al.size(); j++)
               							{
               								Root r = (Root) al.get(j);
               								if (r.getName().equals(strValue))
               								{
               									found = true;
               									break;
               								}
               							}
               							// A default value only becomes a new object when no
               							// associated object already has that name.
               							if (!found)
               							{
               								Root r = (Root)MdObjectFactory.createComplexMetadataObject((MdObjectStore)root.getObjectStore(), null, strValue, ((AssociationProperty) property).getMetadataType(), root.getRepositoryID());
               								vlist.add(r);
               							}
               						}
               					}
               					catch (java.lang.reflect.InvocationTargetException ite)
               					{
               						ite.printStackTrace();
               					}
               					catch (IllegalAccessException iae)
               					{
               						iae.printStackTrace();
               					}
               					catch (IllegalArgumentException iie)
               					{
               						iie.printStackTrace();
               					}
               				}
               				catch (NoSuchMethodException nsme)
               				{
               					nsme.printStackTrace();
               				}
               			}
        			}
               	}
       		}
    	}
    	
    	if (strXML.indexOf("MetadataRequest") != -1)
    	{
    		String strRequestTag = "MetadataRequest";
    		String strMetadataRequest = Server.getXMLTagStringValue(strXML, strRequestTag).trim();
    		if (strMetadataRequest.startsWith("<GetMetadataObjects>"))
    		{
    			AssociationProperty ap = (AssociationProperty) property;
    			if (ap.getMetadataType().equals("Login"))
    			{
		    		List lloginList = populateLogins(null);
		    		vlist.addAll(lloginList);
	    			return vlist;
    			}
    			else if (ap.getMaximum() == 1 && ap.getIsRequired() == 0)
    				vlist.add(new String("None"));
	    		String id = Server.getXMLTagStringValue(strMetadataRequest, "Reposid");
	    		String replace = "_ReposID_";
	    		int index = id.indexOf(replace);
	    		// The _ReposID_ marker is replaced by "A0000001." plus the root's repository ID.
	    		// With repository ID "R1", "_ReposID_" becomes "A0000001.R1".
	    		id = id.substring(0, index) + "A0000001." + root.getRepositoryID() + id.substring(index + replace.length());
	    		String type = Server.getXMLTagStringValue(strMetadataRequest, "Type");
	    		// Flags must be a decimal integer in the request.
	    		int flags = Integer.parseInt(Server.getXMLTagStringValue(strMetadataRequest, "Flags"));
	    		String options = Server.getXMLTagStringValue(strMetadataRequest, "Options");
	    		replace = "_RootID_";
	    		index = options.indexOf(replace);
	    		if (index != -1)
	    			options = (new StringBuffer().append(options.substring(0, index)).append(m_root.getFQID()).append(options.substring(index + replace.length()))).toString();
	    		try
	    		{
	    			vlist.addAll(MetadataUtil.getMetadataObjectsSubset(root.getObjectStore(), id, type, flags, options));
	    		}
	    		catch (MdException mde)
				{
					MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
				}
	    		String strMethodName = (new StringBuffer().append("get").append(ap.getAssociationName())).toString();
   				Class cType[] = new Class[0];
   				Object args[] = new Object[0];
   				java.lang.reflect.Method m;
   				try
   				{
   					m = root.getClass().getMethod(strMethodName, cType);
   					try
   					{
   						Object o = m.invoke(root, args);
   						// Objects already associated with root are added even if the query did not
   						// return them. They are filtered to the requested type, and duplicates are
   						// skipped.
   						if (o instanceof Root)
   						{
   							Root r = (Root) o;
   							if (r.getCMetadataType().equals(type) && !vlist.contains(r))
   								vlist.add(r);
   						}
   						if (o instanceof AssociationList)
   						{
   							AssociationList al = (AssociationList) o;
   							for (int j = 0; j < al.size(); j++)
   							{
   								Root r = (Root) al.get(j);
   								if (r.getCMetadataType().equals(type) && !vlist.contains(r))
   									vlist.add(r);
   							}
   						}
   					}
   					catch (IllegalAccessException iae){}
   					catch (IllegalArgumentException iie){}
   					catch (java.lang.reflect.InvocationTargetException ite){}
   				}
   				catch (NoSuchMethodException nsme){}
   				// always add the changed objects of this type, except for XMLSelect requests
   				if (strMetadataRequest.indexOf("XMLSelect") == -1)
   				{
   					List changedObjects = root.getObjectStore().getChangedObjects();
	    			for (int j = 0; j < changedObjects.size(); j++)
	    			{
	    				Root r = (Root) changedObjects.get(j);
	    				// Unsaved objects of the associated type are offered too, but never m_root
	    				// itself.
	    				if (ap.getMetadataType().equals(r.getCMetadataType()) && !vlist.contains(r) && r != m_root)
	    					vlist.add(r);
	    			}
   				}
	    		// for a SASLibrary, drop UsingPackages directories that have an HttpServerBasePath property
   				if (m_root instanceof SASLibrary)
   				{
   					if (ap.getAssociationName().equals("UsingPackages") && ap.getMetadataType().equals("Directory"))
   					{
   						for (int i = 0; i < vlist.size(); i++)
   						{
   							Object obj = vlist.get(i);
   							if (obj instanceof Directory)
   							{
   								Directory dir = (Directory) obj;
   	   		   					List lProperties = null;
   	   		   					try
   	   							{
   	   		   						lProperties = dir.getProperties();
   	   		   						// look for HttpServerBasePath
   	   		   						// if it is not there, we can use the directory OK
   	   		   					    for (int j = 0; j < lProperties.size(); j++)
   	   		   					    {
   	   		   					    	Property p = (Property) lProperties.get(j);
   	   		   					    	if (p.getPropertyName().equals("HttpServerBasePath"))
   	   		   					    	{
   	   		   					    		vlist.remove(dir);
   	   		   					    		// Step back after removing so the next directory is
   	   		   					    		// not skipped.
   	   		   					    		--i;
   	   		   					    		break;
   	   		   					    	}
   	   		   					    }	
   	   							}
   	   							catch (MdException mde)
   	   							{
   	   								MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
   	   							}
   							}
   						}
   					}
   				}
	    		return vlist;
    		}
    	}
    	return vlist;
    }

    protected void onMoreLogins(ItemEvent e) 
    {
    	// Combo boxes fire item events for deselection too; only a new selection is handled.
    	if (e.getStateChange() != ItemEvent.SELECTED)
    		return;
    	
    	JComboBox box = (JComboBox)e.getSource();
    	Object obj = e.getItem();
    	if (obj instanceof String) 
    	{
            String str = (String) obj;
            // Only the "more logins" entry opens the search dialog; real logins are left selected
            // as they are.
            if (str.equalsIgnoreCase(bundle.getString("LoginSearchPanel.MoreLogins.txt"))) 
            {
                LoginSearchModel model = new LoginSearchModel(Workspace.getWorkspace().getCMRHandle(), (MdObjectStore)m_root.getObjectStore(), _getContext());
                if ( m_currentLogin != null )
                {
                	model.setUserID( m_currentLogin.getUserID() );
                }
                LoginSearchPanel panel = new LoginSearchPanel(model);

                Container c = getTopLevelAncestor();
                WAStandardDialog wamd = null;
                if (c instanceof JFrame)
                    wamd = new WAStandardDialog(((JFrame) c));
                if (c instanceof Dialog)
                    wamd = new WAStandardDialog(((Dialog) c));

                wamd.setModal(true);
                wamd.setTitle(bundle.getString("LoginSearchPanel.Title.txt"));
                wamd.setMainPanel(panel);
                wamd.show();
                if (wamd.getReturnValue() == 1 && model.getResults().size() > 0) {
                    List results = model.getResults();

                    if (results.size() > 0) {
                        Login assoc = (Login) results.get(0);
                        // A login is appended only if new, and the box is rebuilt so it appears in
                        // sorted order.
                        if (assoc != m_currentLogin && !m_loginList.contains(assoc))
                        {
                        	m_loginList.add(assoc);
                        	populateLogins(box);
                        }

                        // The "more logins" entry must not stay selected. Pick the found login, or
                        // on cancel go back to the current login or to index 0, which is "None".
                        box.setSelectedItem(assoc);
                    }

                } else {
                	if ( m_currentLogin != null )
                	{
                		box.setSelectedItem( m_currentLogin );
                	}
                	else
                	{
                		box.setSelectedIndex(0);
                	}
                }

                model.dispose();
                model = null;

            }
        }
    }
    
    /**
     * Returns "None", then m_loginList sorted ascending, then the "more logins" entry. When box is
     * non-null it is refilled with the same items in the same order; with a null box only the list
     * is built. m_loginList is replaced by its sorted form.
     */
    private List populateLogins(JComboBox box)
    {
    	List lList = new Vector();
    	if (box != null)
    		box.removeAllItems();
		lList.add(new String("None"));
		if (box != null)
			box.addItem(new String("None"));
		
		m_loginList = SortUtil.sortAscending(m_loginList);
		if (m_loginList != null)
		{
	    	for (int j = 0; j < m_loginList.size(); j++)
	        {
	            Login as = (Login) m_loginList.get(j);
	            lList.add(as);
	            if (box != null)
	            	box.addItem(as);
	
	        }
		}
        lList.add(new String(bundle.getString("LoginSearchPanel.MoreLogins.txt")));    	    
        if (box != null)
        	box.addItem(new String(bundle.getString("LoginSearchPanel.MoreLogins.txt")));
    	return lList;
    }
    
    protected void _initialize() {
        
    }
        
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
                    if (((PropertiesPropertyView)propertiesTab).getHashtable() != null)
                    {
                        if (((PropertiesPropertyView)propertiesTab).getHashtable().size() == 0)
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
            MdObjectFactory.removeMdObjectFactoryListener(viewListener);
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
    static Class class$com$sas$metadata$impl$PrototypeImpl;
    static Class class$com$sas$metadata$Prototype;
    static Class class$java$awt$Frame;
    static Class class$java$awt$Dialog;
    static Class class$com$sas$metadata$MdObjectStore;
    static Class array$Ljava$lang$String;
    static Class class$java$util$Hashtable;
    
    /**
     * Called when the 'Edit' button is pressed
     * @param ap_list A JList or DualListSelector that displays the objects associated with a property
     * @param ap_property The association property being edited
     * @param ap_editClassParms An Edit User Interface XML document
     * @param ap_pkgs The software components that may provide the edit dialog
     * @param ap_panel A JPanel on which dialog is installed
     */
    public void onEdit(JComponent ap_list,
    		             AssociationProperty ap_property,
                         String ap_editClassParms,
                         List ap_pkgs,
                         JPanel ap_panel)
    {
      Root selectedMetadataObject=null;
      // Every object store created for the selection is collected here so it can be disposed of
      // once the dialog is done.
      List complexMDObjects     =new Vector();
      if (ap_list instanceof JList) {
	    selectedMetadataObject=(Root) ((JList)ap_list).getSelectedValue();
        MdObjectStore complexMDObjectStore=null;
        // The edit works on a complex copy held in a new store, not on the listed object itself.
        complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
      	complexMDObjects.add(complexMDObjectStore);

        selectedMetadataObject=
	      (Root) MdObjectFactory.createComplexMetadataObject
	             (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
      }
      // When both sides have a selection, the right-hand object replaces the left-hand one, but
      // both stores are kept for disposal.
      if (ap_list instanceof DualListSelector) {
	    int     selectedLeftIndex  =((JList)((DualListSelector)ap_list).getSourceComponent()).getSelectedIndex();
        int     selectedRightIndex =((JList)((DualListSelector)ap_list).getTargetComponent()).getSelectedIndex();
        ListModel leftList         =((DualListSelector)ap_list).getModel();
        ListModel rightList        =((DualListSelector)ap_list).getTargetModel();
	    if (selectedLeftIndex!=-1 && leftList.getSize()>0) {
		  selectedMetadataObject=(Root) ((JList)((DualListSelector)ap_list).getSourceComponent()).getSelectedValue();
          MdObjectStore complexMDObjectStore=null;
          complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
          complexMDObjects.add(complexMDObjectStore);
          selectedMetadataObject=
		    (Root) MdObjectFactory.createComplexMetadataObject
		           (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
		}
		if (selectedRightIndex!=-1 && rightList.getSize()>0) {
		  selectedMetadataObject=(Root) ((JList)((DualListSelector)ap_list).getTargetComponent()).getSelectedValue();
          MdObjectStore complexMDObjectStore=null;
          complexMDObjectStore =MdObjectFactory.createObjectStore(selectedMetadataObject.getObjectStore());
          complexMDObjects.add(complexMDObjectStore);
          selectedMetadataObject=
		    (Root) MdObjectFactory.createComplexMetadataObject
		           (complexMDObjectStore,selectedMetadataObject.getObjectStore(),selectedMetadataObject);
		}	  
      }
      // A Directory that has files or is used by packages needs confirmation. The default button
      // is No, and No or closing the dialog (-1) stops the edit.
      if (selectedMetadataObject instanceof Directory) {
        try {
          String directoryTemplate="<TEMPLATES><Directory><UsedByPackages/><Files/></Directory></TEMPLATES>";
          Directory directory     =(Directory)selectedMetadataObject;
          directory=(Directory) MetadataUtil.getMetadataAllDepths(directory,
                                                                  new Vector(),
                                                                  new Vector(),
                                                                  directoryTemplate,
                                                                  24845);
          if (directory.getUsedByPackages().size()>0 || directory.getFiles().size()>0) {
            // does the user want to continue?
            Object options[]={bundle.getString("Common.Yes.txt"),bundle.getString("Common.No.txt")};
            String message=bundle.getString("PropertiesPropertyView.EditWarning.txt");
            String title=bundle.getString("Common.Warning.txt");
            int choice=
              JOptionPane.showOptionDialog (getTopLevelAncestor(),
                                            message,
                                            title,
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            options,
                                            options[1]);
            if (choice!=0) {
              for (int i=0; i<complexMDObjects.size(); i++)
                ((MdObjectStore)complexMDObjects.get(i)).dispose();
              return;
            }
          }
        }
        catch (MdException e) {
          // A failed lookup is only reported, and the edit goes on.
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
      }

      ViewListener listener=new ViewListener(ap_list,ap_property,ap_editClassParms,selectedMetadataObject);

      MdObjectFactory.addMdObjectFactoryListener(listener);

      String  openTag        ="<EditClassParameters>";
      String  closeTag       ="</EditClassParameters>";
      // ap_editClassParms must hold both tags, with the open tag first. The slice runs from the
      // open tag through the end of the close tag, e.g.
      // "<A><EditClassParameters>x</EditClassParameters></A>" gives
      // "<EditClassParameters>x</EditClassParameters>".
      int     openElement    =ap_editClassParms.indexOf(openTag);
      int     closeElement   =ap_editClassParms.indexOf(closeTag);
      String  classParms     =ap_editClassParms.substring(openElement,closeElement+closeTag.length());
      boolean fileReplacement=false;
      Document root          =null;

      try { root=MetadataUtil.parseXML(classParms); } 
      catch (MdException e) { MessageUtil.displayMetadataExceptionMessage(e,"Accessing"); }

      if (root!=null) {
        List selectedFiles=new Vector();
        _buildNewParmData(root,selectedFiles);
        for (int i=0; i<selectedFiles.size(); i++) {
          // Every entry filled in by _buildNewParmData must be a Boolean, or this cast fails.
          Boolean selectedFile=(Boolean)selectedFiles.get(i);
          if (selectedFile.booleanValue()) {
            fileReplacement=true;
            break;
          }
        }
      }

      // When any file is marked for replacement, the listener is removed before the dialog opens.
      if (fileReplacement)
        MdObjectFactory.removeMdObjectFactoryListener(listener);

      // The frame is taken now so the cursor can be reset after the dialog closes.
      Component topLevelFrame=ap_panel.getTopLevelAncestor();
      WAStandardDialog dialog=showDialog(ap_property,classParms,ap_pkgs,selectedMetadataObject,ap_panel,new BooleanObject(false));
      // With no dialog shown, the stores are disposed of and the list is left unrefreshed.
      if (dialog==null) {
          MdObjectFactory.removeMdObjectFactoryListener(listener);
          for (int i=0; i<complexMDObjects.size(); i++) 
            ((MdObjectStore)complexMDObjects.get(i)).dispose();
          return;
      }

      // 2 is the dialog's cancel return value
      if (dialog.getReturnValue()==2)
	    MdObjectFactory.removeMdObjectFactoryListener(listener);

      for (int i=0; i<complexMDObjects.size(); i++) 
        ((MdObjectStore)complexMDObjects.get(i)).dispose();

      // The list is repainted and revalidated so it shows changes made through the dialog.
      ap_list.repaint();
      ap_list.invalidate();
      ap_list.revalidate();
      topLevelFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return;
    }
    
    /**
     * Called when the 'Delete' button is pressed
     */
    public void onDelete(JComponent ap_list, JPanel ap_panel) {
      try {
        Object selectedValues[]={};
        Vector allValues       =new Vector();
        Vector oldLeftValues   =new Vector();                                    
        Vector oldRightValues  =new Vector();

        if (ap_list instanceof JList) {
          JList oneListToDeleteFrom=(JList)ap_list;
          for (int i=0; i<oneListToDeleteFrom.getModel().getSize(); i++)
            allValues.add(oneListToDeleteFrom.getModel().getElementAt(i));
          selectedValues=oneListToDeleteFrom.getSelectedValues();
        }

        if (ap_list instanceof DualListSelector) {
          DualListSelector twoListsToDeleteFrom=(DualListSelector)ap_list;
          ListModel leftList         =twoListsToDeleteFrom.getModel();
          ListModel rightList        =twoListsToDeleteFrom.getTargetModel();
          for (int i=0; i<leftList.getSize(); i++)
            oldLeftValues.add(leftList.getElementAt(i));
          for (int i=0; i<rightList.getSize(); i++)
            oldRightValues.add(rightList.getElementAt(i));
          JList leftComponent =(JList)twoListsToDeleteFrom.getSourceComponent();
          JList rightComponent=(JList)twoListsToDeleteFrom.getTargetComponent();
          if (leftComponent.getSelectedIndex()!=-1 && leftList.getSize()>0)
            selectedValues=leftComponent.getSelectedValues();
          // As in onEdit, a selection on the right replaces one on the left.
          if (rightComponent.getSelectedIndex()!=-1 && rightList.getSize()>0)
            selectedValues=rightComponent.getSelectedValues();
        }

        // if a selected object is a Directory that has files or is used by packages,
        // tell the user that the selection cannot be deleted.
        for (int i=0; i<selectedValues.length; i++) {
          Root object=(Root)selectedValues[i];
          if (object instanceof Directory) {
            Directory directory=(Directory)object;
            String directoryTemplate="<TEMPLATES><Directory><UsedByPackages/><Files/></Directory></TEMPLATES>";
            directory=(Directory) MetadataUtil.getMetadataAllDepths(directory,new Vector(),new Vector(),directoryTemplate,24845);
            if (directory.getUsedByPackages().size()>0 || directory.getFiles().size()>0) {
              // cannot delete the selected objects
              String message=bundle.getString("PropertiesPropertyView.CannotDelete.txt");
              String title  =bundle.getString("Common.Delete.txt");
              MessageUtil.displayMessage(message,title,JOptionPane.INFORMATION_MESSAGE);
              // One blocked Directory cancels the whole delete before the confirmation prompt and
              // before anything is removed.
              return;
            }
          }
        }

        //get confirmation
        String msg=bundle.getString("PropertiesPropertyView.SelectedDelete.txt");
        String title=bundle.getString("Common.Delete.txt");
        int answer=MessageUtil.displayMessage(msg,title,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
        // Cancel or closing the prompt aborts with nothing removed.
        if (answer==JOptionPane.CANCEL_OPTION || answer==JOptionPane.CLOSED_OPTION)
          return;

        for (int i=0; i<selectedValues.length; i++) {
          Root object=(Root)selectedValues[i];
          // An object whose id contains '$' is removed together with its properties, their owning
          // types and the stored configurations of those types. Any other object is removed
          // through a template that names the same associations.
          if (object.getId().indexOf('$')!=-1) {
        	List objectsToRemoveFromStore=new Vector();
            objectsToRemoveFromStore.add(object);
            List properties=object.getProperties();
            for (int p=0; p<properties.size(); p++) {
            	Property property=(Property)properties.get(p);
            	objectsToRemoveFromStore.add(property);
            	PropertyType propertyType=property.getOwningType();
            	if (propertyType!=null) {
            	  objectsToRemoveFromStore.add(propertyType);
            	  TextStore textStore=(TextStore)propertyType.getStoredConfiguration();
            	  if (textStore!=null)
              	    objectsToRemoveFromStore.add(textStore);
            	}
            }
          	((MdObjectStore)m_root.getObjectStore()).removeObjectsFromStore(objectsToRemoveFromStore);
          }
          else {
            // For a Directory this gives
            // "<TEMPLATES><Directory><Properties/></Directory><Property>…</Property><PropertyType><StoredConfiguration/></PropertyType></TEMPLATES>".
            String closeTemplate="<TEMPLATES><"+object.getCMetadataType()+"><Properties/></"+object.getCMetadataType()+">";
            closeTemplate+="<Property><Customizers/><Extensions/><OwningType/><StoredConfiguration/></Property><PropertyType><StoredConfiguration/></PropertyType>";
            closeTemplate+="</TEMPLATES>";
            ((MdObjectStore)m_root.getObjectStore()).removeObjectFromStore(object,closeTemplate);
          }
          // remove from your lists, as well
          allValues.remove(object);
          // Vector.remove drops only the first equal entry from each list.
          oldLeftValues.remove(object);
          oldRightValues.remove(object);
        }

        // reset the object lists
        if (ap_list instanceof JList) {
          JList listToDelete=(JList)ap_list;
          listToDelete.setListData(allValues);
        }

        if (ap_list instanceof DualListSelector) {
          DualListSelector twoListsToDelete=(DualListSelector)ap_list;
          ListModel leftList  =twoListsToDelete.getModel();
          ListModel rightList =twoListsToDelete.getTargetModel();
          // Fresh models are built from the remaining values and installed, keeping the original
          // order on both sides.
          leftList=new DefaultListModel();
          for (int i=0; i<oldLeftValues.size(); i++)
            ((DefaultListModel)leftList).add(i,oldLeftValues.get(i));
          twoListsToDelete.setModel((DefaultListModel)leftList);
          rightList=new DefaultListModel();
          for (int i=0; i<oldRightValues.size(); i++)
            ((DefaultListModel)rightList).add(i,oldRightValues.get(i));
          twoListsToDelete.setTargetModel((DefaultListModel)rightList);
        }
      }
      catch (MdException e) {
        // An MdException stops the loop at that object and skips resetting the lists.
        MessageUtil.displayMetadataExceptionMessage(e,"Deleting");
      }
      return;
    }
  
  /**
   * This is the <code>ItemListener</code> called when the administrator chooses an item
   * from a JComboBox list.
   * @param ap_event An <code>ItemEvent</code> that corresponds to the choice event.
   */
  public void onChoiceChanged(ItemEvent ap_event, AbstractProperty ap_property) {
    // Both a deselect and a select event fire on each change, and only the select event is
    // handled.
    if (ap_event.getStateChange()!=ItemEvent.SELECTED)
      return;

    if (m_root instanceof ServerComponent) {
      ServerComponent component=(ServerComponent)m_root;
      // The class identifiers are compared ignoring case. Only the AssociatedMachine association
      // of an IOM or Connect spawner is checked.
      if ((component.getClassIdentifier().equalsIgnoreCase("IOM Spawner") || component.getClassIdentifier().equalsIgnoreCase("Connect Spawner")) &&
          ap_property instanceof AssociationProperty &&
          ((AssociationProperty)ap_property).getAssociationName().equalsIgnoreCase("AssociatedMachine")) {
        try {
          Container parent=getTopLevelAncestor();
          Container grandParent=getParent();
          // No prompt is raised for selections made before this tab, or its enclosing property
          // tab, has been shown.
          boolean tabIsShowing=hasBeenShown();
          if (!tabIsShowing && grandParent instanceof WAPropertyTab)
            tabIsShowing=((WAPropertyTab)grandParent).hasBeenShown();
          if (!tabIsShowing)
            return;
          Machine oldMachine=component.getAssociatedMachine();
          JComboBox comboBox=(JComboBox)ap_event.getSource();
          // The check compares object identity, so reselecting the current machine never prompts.
          if (component.getUsedByComponents().size()>0 && oldMachine!=comboBox.getSelectedItem()) {
            Object options[]={bundle.getString("Common.Yes.txt"),bundle.getString("Common.No.txt")};
            String message=bundle.getString("PropertiesPropertyView.ChangingSpawnerMachine.txt");
            String title=bundle.getString("Common.Warning.txt");
            int choice=
              JOptionPane.showOptionDialog (parent,
                                            message,
                                            title,
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            options,
                                            options[1]);
            // YES_OPTION (0) and NO_OPTION (1) match the option indices. Yes clears the components
            // that use this one. No restores the old machine, and the select event that follows
            // finds the machines equal and does not prompt. Closing the dialog (-1) keeps the new
            // machine and the components that use this one.
            switch (choice) {
              case JOptionPane.YES_OPTION:component.getUsedByComponents().removeAllElements(); break;
              case JOptionPane.NO_OPTION :comboBox.setSelectedItem(oldMachine); break;
            }
          }
        }
        catch (MdException e) {
          MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
        }
      }
    }
  }
    
    /**
     * Called when the selection in the list is changed.
     * The edit button is enabled for one selected object, or for at least one
     * when the list is both editable and viewable.
     * @param ap_list The JList or DualListSelector that displays the list
     * @param ap_editButton Button to be modified
     * @param ap_editable Whether the list is editable
     * @param ap_viewable Whether the list is viewable
     */
    public void onListSelectionChanged(JComponent ap_list,
                                       JButton ap_editButton,
					                   boolean ap_editable,
					                   boolean ap_viewable) {
      Object selectedValues[]={};

      if (ap_list instanceof JList) {
	    JList listToDelete=(JList)ap_list;
	    selectedValues=listToDelete.getSelectedValues();
      }

      if (ap_list instanceof DualListSelector) {
	    DualListSelector twoListsToDelete=(DualListSelector)ap_list;
        JList leftComponent =(JList)twoListsToDelete.getSourceComponent();
        JList rightComponent=(JList)twoListsToDelete.getTargetComponent();
        ListModel leftList  =twoListsToDelete.getModel();
        ListModel rightList =twoListsToDelete.getTargetModel();	

        int leftIndex =leftComponent.getSelectedIndex();
        int rightIndex=rightComponent.getSelectedIndex();
	    // An out-of-range index while the selection is read leaves whatever selection was already
	    // collected.
	    try {
          if (leftIndex!=-1 && leftList.getSize()>0)
            selectedValues=leftComponent.getSelectedValues();
	      // A selection on the right wins over one on the left.
	      if (rightIndex!=-1 && rightList.getSize()>0)
            selectedValues=rightComponent.getSelectedValues();
	    }
	    catch (ArrayIndexOutOfBoundsException e) {}
      }
      if (ap_viewable && ap_editable)
          ap_editButton.setEnabled(selectedValues.length>=1);
      else
          ap_editButton.setEnabled(selectedValues.length==1);
      return;
    }
    
    /**
     * Used to show an instance of a property data definition class retrieved from the metadata server.
     * @param ap_property The association property being edited
     * @param ap_editClassParms The Edit Class Parms XML document
     * @param ap_pkgs The software components that may provide the dialog class
     * @param ap_object A pointer to an object containing the object store from which the object originates
     * @param ap_panel A panel whose top level ancestor is used for the dialog data and the cursor
     * @param ap_boolean State passed into the dialog data
     */
    public static WAStandardDialog showDialog(AssociationProperty ap_property,
                                              String ap_editClassParms,
                                              List ap_pkgs,
	                                          Root ap_object,
	                                          JPanel ap_panel,
					                          BooleanObject ap_boolean) {

      WAStandardDialog dialog=null;
      Component frame=ap_panel.getTopLevelAncestor();
      // The wait cursor is reset at the end after a dialog is shown, or after every package has
      // yielded nothing.
      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      Document root=null;
      try {
      	root=MetadataUtil.parseXML(ap_editClassParms);
      }
      catch (MdException e) { MessageUtil.displayMetadataExceptionMessage(e,"Accessing"); frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); return dialog; }

      List data=new Vector();
      // With no parsed document the data list stays empty, so only no-argument constructors can
      // match.
      if (root!=null)
	    _buildData(root,data,frame,ap_property,ap_object,ap_boolean);

      // shows the dialog of the first package that yields an instance
      for (int i=0; i<ap_pkgs.size(); i++) {
      	dialog=(WAStandardDialog) _getClassParmInstance((SoftwareComponent)ap_pkgs.get(i),data);
      	if (dialog!=null) {		
      	  dialog.pack();
          dialog.show();
          break;
        }
      }

      frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return dialog;
    }

    /**
     * Used to instantiate an existing data definition class retrieved from the metadata server
     * @param ap_pkg The software component whose class identifier names the class
     * @param ap_list Data describing the constructor arguments
     */
  private static Object _getClassParmInstance(SoftwareComponent ap_pkg, List ap_list) {
    // Null is returned when no matching constructor is found or instantiation fails. showDialog
    // then moves on to the next package.
    Object instance=null;
    List argumentTypes=new Vector();
    List argumentInitials=new Vector();
    _getClassParmArrays(ap_list,argumentTypes,argumentInitials);
    // toArray fills the presized arrays, so both arrays keep the element order of the lists.
    Class  arrayTypes[] =new Class[argumentTypes.size()];
    Object arrayVals[]=new Object[argumentInitials.size()];
    arrayTypes =(Class[]) argumentTypes.toArray(arrayTypes);
    arrayVals=argumentInitials.toArray(arrayVals);

    Class pkgClass=null;
    Class argTypes[]=new Class[arrayTypes.length];
    try {
      for (int i=0; i<arrayTypes.length; i++) {
        Class arrayType=(Class)arrayTypes[i];
        String prefix="com.ralnoro.metadata.impl.";	  
        String suffix="Impl";
        // Implementation types are mapped to their interfaces because getConstructor matches exact
        // parameter types. For example "com.ralnoro.metadata.impl.DirectoryImpl" is cut from index 22
        // (the prefix length) up to the last "Impl", giving "Directory", so the type becomes
        // com.ralnoro.metadata.Directory.
        if (arrayType.getName().startsWith(prefix)) {
	      int start=prefix.length();
	      int end  =arrayType.getName().lastIndexOf(suffix);
	      String className=arrayType.getName().substring(start,end);
	      String fullyQualifiedClassName="com.ralnoro.metadata."+className;
          argTypes[i]=Class.forName(fullyQualifiedClassName);
	    }
	    else {
	      argTypes[i]=arrayType;
	    }
      }
      pkgClass=Class.forName(ap_pkg.getClassIdentifier());
      Constructor co=pkgClass.getConstructor(argTypes);
      instance=co.newInstance(arrayVals);
    }
    catch (ClassNotFoundException e) { e.printStackTrace(); }
    catch (NoSuchMethodException e) {
      // start again from the implementation classes and try the interfaces of their super classes.
      argTypes=new Class[arrayTypes.length];
      // pkgClass is always set here, because only getConstructor can throw NoSuchMethodException.
      // Every argument is reset to its implementation class before retrying.
      for (int i=0; i<arrayTypes.length; i++)
        argTypes[i]=(Class)arrayTypes[i];
      // For each argument in turn, only that position is replaced by the interface of each
      // superclass in the impl package, and the constructor lookup is retried each time. A
      // replaced position keeps the last interface it tried while later positions are tried. The
      // first constructor that succeeds ends both loops.
      for (int i=0; i<arrayTypes.length; i++) {
    	Class parm=arrayTypes[i];
        Class superClass=parm.getSuperclass();
        boolean found=false;
        // The walk stops when the superclass chain ends or leaves the impl package. An argument
        // whose type is PrototypeImpl itself is never walked.
        while (superClass!=null && !parm.equals((class$com$sas$metadata$impl$PrototypeImpl==null) ? class$com$sas$metadata$impl$PrototypeImpl=class$("com.ralnoro.metadata.impl.PrototypeImpl") : class$com$sas$metadata$impl$PrototypeImpl)) {
          String prefix="com.ralnoro.metadata.impl.";	  
          String suffix="Impl";
          if (superClass.getName().startsWith(prefix)) {
            try {
              int start=prefix.length();
              int end  =superClass.getName().lastIndexOf(suffix);
              String className=superClass.getName().substring(start,end);
              String fullyQualifiedClassName="com.ralnoro.metadata."+className;
              argTypes[i]=Class.forName(fullyQualifiedClassName);
              Constructor co=pkgClass.getConstructor(argTypes);
              instance=co.newInstance(arrayVals);
              found=true;
              break;
            }
            catch (ClassNotFoundException ce) { ce.printStackTrace(); }
            catch (NoSuchMethodException ne) {}
            catch (InvocationTargetException ie) { ie.printStackTrace(); }
            catch (IllegalAccessException are) { are.printStackTrace(); }
            catch (InstantiationException ise) { ise.printStackTrace(); }
          }
          else
            break;
          superClass=superClass.getSuperclass();
        }
        if (found)
          break; // found an object, so stop now
      }
    }
    catch (InvocationTargetException e) { e.printStackTrace(); }
    catch (IllegalAccessException e) { e.printStackTrace(); }
    catch (InstantiationException e) { e.printStackTrace(); }

    return instance;
  }

  private static void _getClassParmArrays(List ap_data,
                                          List ap_argTypes,
                                          List ap_argInitials) {
	// add parms
	for (int i=0; i<ap_data.size(); i++) {
      Object dataElement=ap_data.get(i);
	  if (dataElement instanceof Root) {
		// A Prototype is typed by its interface. Any other Root is typed by the implementation
		// class built from its metadata type, for example "Directory" gives
		// com.ralnoro.metadata.impl.DirectoryImpl, which _getClassParmInstance maps back to the
		// interface.
		if (dataElement instanceof Prototype)
		  ap_argTypes.add((class$com$sas$metadata$Prototype==null) ? class$com$sas$metadata$Prototype=class$("com.ralnoro.metadata.Prototype"):class$com$sas$metadata$Prototype);
		else {
	      try {
		    String fullyQualifiedName="com.ralnoro.metadata.impl."+((Root)dataElement).getCMetadataType()+"Impl";
            ap_argTypes.add(Class.forName(fullyQualifiedName));
	      }
	      catch (ClassNotFoundException e) { e.printStackTrace(); }
		}
	  }
      if (dataElement instanceof Frame)
    	ap_argTypes.add((class$java$awt$Frame==null) ? class$java$awt$Frame=class$("java.awt.Frame") : class$java$awt$Frame);
      if (dataElement instanceof Dialog)
        ap_argTypes.add((class$java$awt$Dialog==null) ? class$java$awt$Dialog=class$("java.awt.Dialog") : class$java$awt$Dialog);
      if (dataElement instanceof MdObjectStore)
         ap_argTypes.add((class$com$sas$metadata$MdObjectStore==null) ? class$com$sas$metadata$MdObjectStore=class$("com.ralnoro.metadata.MdObjectStore") : class$com$sas$metadata$MdObjectStore);
      // String[] is checked apart from String because an array is not an instance of String, so
      // neither check can add a second type for the same element.
      if (dataElement instanceof String[])
        ap_argTypes.add((array$Ljava$lang$String==null) ? array$Ljava$lang$String=class$("[Ljava.lang.String;") : array$Ljava$lang$String);
      if (dataElement instanceof Hashtable)
    	ap_argTypes.add((class$java$util$Hashtable==null) ? class$java$util$Hashtable=class$("java.util.Hashtable") : class$java$util$Hashtable);
      if (dataElement instanceof String)
      	ap_argTypes.add((class$java$lang$String==null) ? class$java$lang$String=class$("java.lang.String") : class$java$lang$String);
      // A value is kept only when this element has just added a type, so the types and values
      // lists stay index-aligned. An element of a type not listed above is dropped from both
      // lists, and so is a Root whose implementation class cannot be loaded.
      if (ap_argTypes.size()-1==ap_argInitials.size())
        ap_argInitials.add(ap_data.get(i));
	}
  }
  /**
   * Result of painting a group's properties as used here: the next free grid row, whether any
   * property is expert, and whether all are.
   */
  protected class PropertiesObject
  {
    public int m_gridy;
    public boolean m_bIsExpert;
    public boolean m_bIsAllExpert;
    public PropertiesObject(int gridy, boolean bIsExpert, boolean bIsAllExpert)
    {
      m_gridy = gridy;
      m_bIsExpert = bIsExpert;
      m_bIsAllExpert = bIsAllExpert;
    }
  }
  /**
   * Walks the DOM and appends one object per Parm element to nodesList. Text, comment and other
   * non-element nodes are skipped.
   */
  private static void _buildData(Node node, List nodesList, Component pane,
                                 AssociationProperty associationProperty, Root repository,
                                 BooleanObject newBoolean)
  {
    switch(node.getNodeType())
    {
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildData(children.item(i), nodesList, pane, associationProperty, 
                       repository, newBoolean);
        }
        break;
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Parm"))
          {
            // The Parm element is an object containing the non-string data
            // for this button.  The Name attribute gives the name of the Parm.  
            // If the Parm is one of the special strings "_Root_", "_ParentComponent_",
            // "_ObjectStore_", "_ObjectStore_Persist_", "_ReposID_" or "_Prototype_",
            // it is translated by substituting the named object.  If the Parm is
            // "_StringArray_", the individual strings for this array are gotten
            // from the child Value elements.  
            // If the Parm is "_Properties_", the complex properties metadata tree
            // is built up by diving into the XML structure.
            // If it is not one of these strings, it is simply added directly.
            // A non-blank text child replaces the value.
            Object objectData;

            // Every Parm must carry a Name attribute; without one this line throws
            // NullPointerException.
            objectData = node.getAttributes().getNamedItem("Name").getNodeValue();
            if(((String)objectData).equals("_Root_"))
              objectData = repository;
            else if(((String)objectData).equals("_ParentComponent_"))
              objectData = pane;
            else if(((String)objectData).equals("_ObjectStore_"))
              objectData = MdObjectFactory.createObjectStore(repository.getObjectStore());
            else if(((String)objectData).equals("_ObjectStore_Persist_"))
            {
              objectData = MdObjectFactory.createObjectStore();
              // Tells the caller that a standalone object store was created. BooleanObject is used
              // because a Java boolean argument cannot be changed by the callee.
              newBoolean.setValue(true);
            }
            else if(((String)objectData).equals("_ReposID_"))
              objectData = "A0000001." + repository.getRepositoryID();
            else if(((String)objectData).equals("_Prototype_"))
            {
              // Get the Prototype with the same metadata type as the given AssociationProperty.
              Prototype prototype = null;
              try
              {
                // Get all the prototypes associated with the given AssociationProperty metadata.
                List prototypes = associationProperty.getAssociatedPrototypes();
                for(int i=0 ; i<prototypes.size() ; i++)
                {
                  Prototype tmpPrototype = (Prototype)prototypes.get(i);
                  // Only the first prototype whose metadata type matches is used.
                  if(tmpPrototype.getMetadataType().equals(associationProperty.getMetadataType()))
                  {
                    // Match occurred; read the Prototype with all of its properties.
                    prototype = tmpPrototype;
                    String sProperties = bundle.getString("Prototype.Template.All.notrans");
                    prototype = (Prototype)MetadataUtil.getMetadataAllDepths(prototype, new Vector(), new Vector(), sProperties, 268);
                    break;
                  }
                }
              }
              catch(MdException mde)
              {
                // The error is shown and not rethrown. The prototype stays null.
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
              }
              objectData = prototype;
            }
            else if(((String)objectData).equals("_StringArray_"))
            {
              List stringArrayList = new Vector();
              _buildStringArrayData(node, stringArrayList);
              // Copied into a typed String[] for the consumer. No Value elements give a
              // zero-length array.
              Object objectString[] = stringArrayList.toArray();
              String stringArrayObjectData[] = new String[objectString.length];
              for(int i=0 ; i<objectString.length ; i++)
                stringArrayObjectData[i] = (String)objectString[i];
              objectData = stringArrayObjectData;
            }
            else if(((String)objectData).equals("_Properties_"))
            {
              Hashtable propertiesHashtable = new Hashtable();
              // The object store for the created types is the first MdObjectStore already in
              // nodesList. An "_ObjectStore_" or "_ObjectStore_Persist_" Parm must therefore come
              // before "_Properties_" in document order, or the lookup finds none and passes null.
              _buildPropertiesMetadataTypeData(node, propertiesHashtable, repository, nodesList);
              objectData = propertiesHashtable;
            }
            // Only the first child is checked. A non-blank text there overrides whatever was
            // substituted above, including the special names, so a Parm named "_Root_" with text
            // "x" adds the string "x".
            Node nodeTest = node.getChildNodes().item(0);
            if(nodeTest != null && nodeTest.getNodeType() == Node.TEXT_NODE &&
               nodeTest.getNodeValue().trim().length() > 0)
              objectData = nodeTest.getNodeValue();
            // One entry is added per Parm, in document order, and the Parm's children are not
            // walked further here. A failed "_Prototype_" lookup adds null.
            nodesList.add(objectData);
          }
          else
          {
            // Drill down into the children.
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildData(children.item(i), nodesList, pane, associationProperty, 
                           repository, newBoolean);
          }
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.TEXT_NODE:
      case Node.ATTRIBUTE_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Collects the Name attribute of each Value element, in document order; each Value must carry a
   * Name.
   */
  private static void _buildStringArrayData(Node node, List stringData)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Value"))
          {
            String string;
            string = node.getAttributes().getNamedItem("Name").getNodeValue();
            stringData.add(string);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildStringArrayData(children.item(i), stringData);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildStringArrayData(children.item(i), stringData);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * For each Type element, creates a metadata object of that type and maps it to its property
   * descriptions.
   */
  private static void _buildPropertiesMetadataTypeData(Node node, Hashtable propertiesHashtable, Root repository, List nodesList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Type"))
          {
            String string;
            string = node.getAttributes().getNamedItem("Name").getNodeValue();
            // Locate the ObjectStore to use.
            MdObjectStore objectStore = null;
            for(int i=0 ; i<nodesList.size() ; i++)
            {
              Object objectData = nodesList.get(i);
              if(objectData instanceof MdObjectStore)
              {
                objectStore = (MdObjectStore)objectData;
                break;
              }
            }
            // Get the Metadata type object itself.
            Root propertiesRepository = (Root)MdObjectFactory.createComplexMetadataObject(objectStore, null, string, string, repository.getRepositoryID());
            // Now build up the properties for this metadata container in this Hashtable.
            List propertiesList = new Vector();
            _buildPropertiesData(node, propertiesList, repository);
            Object objectProperties[] = propertiesList.toArray();
            // One Hashtable of attributes per property, in document order.
            Hashtable stringPropertiesData[] = new Hashtable[objectProperties.length];
            for(int i=0 ; i<objectProperties.length ; i++)
              stringPropertiesData[i] = (Hashtable)objectProperties[i];
            // Add the type/properties data to the final hashtable.
            propertiesHashtable.put(propertiesRepository, stringPropertiesData);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesMetadataTypeData(children.item(i), propertiesHashtable, repository, nodesList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesMetadataTypeData(children.item(i), propertiesHashtable, repository, nodesList);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Appends one attribute Hashtable per AssociationProperty, AttributeProperty or Property element
   * found beneath node.
   */
  private static void _buildPropertiesData(Node node, List stringData, Root repository)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          // A property element is a leaf. Its children are searched only for Value defaults, never
          // for nested properties.
          if(node.getNodeName().equals("AssociationProperty") ||
             node.getNodeName().equals("AttributeProperty") ||
             node.getNodeName().equals("Property"))
          {
            NamedNodeMap attributes = node.getAttributes();
            Hashtable hashtable = new Hashtable();
            // Every attribute is kept as a string keyed by its name. A found default replaces any
            // attribute literally named DefaultValue.
            for(int i=0 ; i<attributes.getLength() ; i++)
            {
              Node nodeAttr = attributes.item(i);
              hashtable.put(nodeAttr.getNodeName(), nodeAttr.getNodeValue());
            }
            List defaultValuesList = new Vector();
            _buildPropertiesDefaultValueData(node, hashtable, repository, defaultValuesList);
            // Only the first Value default is kept; later ones are read but dropped.
            if(defaultValuesList.size() > 0)
              hashtable.put("DefaultValue", defaultValuesList.get(0));
            stringData.add(hashtable);
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesData(children.item(i), stringData, repository);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesData(children.item(i), stringData, repository);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /**
   * Evaluates each Value element's getter on repository and appends the result to
   * defaultValuesList.
   */
  private static void _buildPropertiesDefaultValueData(Node node, Hashtable hash, Root repository, List defaultValuesList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Value"))
          {
            // Determine the name of the association or property to read.
            NamedNodeMap attributes = node.getAttributes();
            String name = null;
            // If both attributes are present, PropertyName wins because it is read second. The "s"
            // suffix still follows AssociationName, so AssociationName="A", PropertyName="Desc"
            // calls getDescs.
            if(attributes.getNamedItem("AssociationName") != null)
              name = attributes.getNamedItem("AssociationName").getNodeValue();
            if(attributes.getNamedItem("PropertyName") != null)
              name = attributes.getNamedItem("PropertyName").getNodeValue();
            if(name != null)
            {
              // Build the method name from "get"+<Name>+"s" (for AssociationName) and 
              // "get"+<Name> (for PropertyName) where <Name> is the value.
              String methodName = "get" + name;
              // AssociationName="Column" calls getColumns, "Columns" stays getColumns, and
              // PropertyName="Name" calls getName.
              if(attributes.getNamedItem("AssociationName") != null && !methodName.endsWith("s"))
                methodName += "s";
              Class instanceList[] = {};
              Object constructorList[] = {};
              Method constructor;
              try
              {
                // The getter is a public no-argument method on the runtime class of repository,
                // not of the created type object. A missing method or a failing call is silently
                // ignored and records no default.
                constructor = repository.getClass().getMethod(methodName, instanceList);
                // Call the getter and add its result to defaultValuesList.
                try 
                {
                  Object defaultValueObject = constructor.invoke(repository, constructorList);
                  defaultValuesList.add(defaultValueObject);
                } 
                catch (IllegalAccessException iae) {}
                 catch(IllegalArgumentException iare) {}
                 catch(InvocationTargetException ite) {}
              } catch (NoSuchMethodException nsme) {}
            }
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildPropertiesDefaultValueData(children.item(i), hash, repository, defaultValuesList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildPropertiesDefaultValueData(children.item(i), hash, repository, defaultValuesList);
        }
        break;
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.ATTRIBUTE_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }
  /*
  ** Walks the Parm elements and adds Boolean.TRUE to the list
  ** for each Parm named "_ObjectStore_".
  */
  private void _buildNewParmData(Node node, List groupList)
  {
    switch(node.getNodeType())
    {
      case Node.ELEMENT_NODE:
        {
          if(node.getNodeName().equals("Parm"))
          {
            // Only a Parm named "_ObjectStore_" is recorded; no other checks are made.
            String name = node.getAttributes().getNamedItem("Name").getNodeValue();
            if(name.equals("_ObjectStore_"))
              groupList.add(new Boolean(true));
          }
          else
          {
            NodeList children = node.getChildNodes();
            if (children != null)
              for (int i = 0; i < children.getLength(); i++)
                _buildNewParmData(children.item(i), groupList);
          }
        }
        break;
      case Node.DOCUMENT_NODE:
        {
          // add each of the document's children
          NodeList children = node.getChildNodes();
          for(int i=0 ; i<children.getLength() ; i++)
            _buildNewParmData(children.item(i), groupList);
        }
        break;
      case Node.ATTRIBUTE_NODE:
      case Node.CDATA_SECTION_NODE:
      case Node.COMMENT_NODE:
      case Node.TEXT_NODE:
      default:
        break;
    } // switch
  }

  /**
   * Starts in the working directory. Cancel or no selection leaves target unchanged. A combo box
   * gets the path appended and a text field has its text replaced; any other component gets
   * nothing.
   */
  public void onFileBrowse(JComponent target)
  {
    Container topContainer = getTopLevelAncestor();
    JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
    fileChooser.setApproveButtonText(bundle.getString("Common.OK.txt"));
    fileChooser.setDialogTitle(bundle.getString("PropertiesPropertyView.Browse.txt"));
    int nOption = fileChooser.showDialog(topContainer, null);
    String path = null;
    if(nOption == JFileChooser.APPROVE_OPTION)
    {
      File file = fileChooser.getSelectedFile();
      if(file != null)
        path = file.getPath();
    }
    if(path == null)
      return;
    if(target instanceof JComboBox)
    {
      ((JComboBox)target).addItem(path);
    }
    if(target instanceof JTextField)
    {
      ((JTextField)target).setText(path);
    }
  }
  /**
   * Same as onFileBrowse, but only directories can be chosen.
   */
  public void onDirectoryBrowse(JComponent target)
  {
    Container topContainer = getTopLevelAncestor();
    JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
    fileChooser.setApproveButtonText(bundle.getString("Common.OK.txt"));
    fileChooser.setDialogTitle(bundle.getString("PropertiesPropertyView.Browse.txt"));
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int nOption = fileChooser.showDialog(topContainer, null);
    String path = null;
    if(nOption == JFileChooser.APPROVE_OPTION)
    {
      File file = fileChooser.getSelectedFile();
      if(file != null)
        path = file.getPath();
    }
    if(path == null)
      return;
    if(target instanceof JComboBox)
    {
      ((JComboBox)target).addItem(path);
    }
    if(target instanceof JTextField)
    {
      ((JTextField)target).setText(path);
    }
  }
  public void setMinimumViewHeight(int height)
  {
    // Width is fixed at 475 for all three size settings; only the height varies.
    m_scrollPane.setMinimumSize(new Dimension(475, height));
    revalidate();
  }
  public void setMaximumViewHeight(int height)
  {
    m_scrollPane.setMaximumSize(new Dimension(475, height));
    // The preferred height is set too, so the view opens at its maximum height.
    setPreferredViewHeight(height);
  }
  public void setPreferredViewHeight(int height)
  {
    m_scrollPane.setPreferredSize(new Dimension(475, height));
    revalidate();
  }
  // Lays out the properties of the group, a panel for each subgroup, an
  // Advanced Options button for the all-expert subgroups and a filler panel.
  protected void _layoutPropertiesInGroup(final PropertyGroup group,
                                          JPanel panel,
                                          GridBagLayout layout,
                                          GridBagConstraints c,
                                          int gridy)
    throws MdException
  {
    int gridyEnd;
    boolean bIsExpert;
    boolean bIsAllExpert;
    
    // Add the properties for this group first.
    PropertiesObject propertiesObject = _paintProperties(group, false, false,
                                                         false, panel, layout, gridy);
    gridyEnd = propertiesObject.m_gridy;
    bIsExpert = propertiesObject.m_bIsExpert;
    bIsAllExpert = propertiesObject.m_bIsAllExpert;
    
    // Collect the subgroups whose properties are all expert.
    m_advancedGroupsList = new Vector();
    List subGroupList = group.getSubpropertyGroups();
    // The condition is re-evaluated on every pass. When toggle buttons are required, no subgroup
    // is laid out, m_advancedGroupsList stays empty and no Advanced Options button appears.
    for(int j=0 ; !_isToggleButtonsRequired(group) && j<subGroupList.size() ; j++)
    {
      final PropertyGroup subGroup = (PropertyGroup)subGroupList.get(j);
      JPanel panelSubGroup = new JPanel();
      GridBagLayout layoutSubGroup = new GridBagLayout();
      GridBagConstraints cSubGroup = new GridBagConstraints();
      panelSubGroup.setLayout(layoutSubGroup);
      
      // Add the properties into this sub-panel.
      propertiesObject = _paintProperties(subGroup, false, false, 
                                          true, panelSubGroup, layoutSubGroup, 0);
      int gridySubEnd = propertiesObject.m_gridy;
      boolean bIsSubExpert = propertiesObject.m_bIsExpert;
      boolean bIsSubAllExpert = propertiesObject.m_bIsAllExpert;
      
      // A subgroup with only expert properties is shown through the
      // Advanced Options... button instead of the base view.
      if(bIsSubAllExpert)
        m_advancedGroupsList.add(subGroup);

      // Add an options button for a subgroup that has expert properties.
      if(m_mode == 0 && bIsSubExpert)
      {
        JButton optionsButton = new JButton(bundle.messageString("PropertiesPropertyView.GroupOptions.fmt.txt", subGroup.getName()));
        optionsButton.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              onOptions(subGroup, 1);
            }
          }
        );
        optionsButton.setMargin(new Insets(0,4,0,4));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 3, 12, 0));
        buttonPanel.add(optionsButton);
        GridBagConstraints cOptionButton = new GridBagConstraints();
        cOptionButton.gridx = 0;
        cOptionButton.gridy = gridySubEnd;
        cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
        cOptionButton.anchor = GridBagConstraints.EAST;
        cOptionButton.insets = new Insets(12,12,0,12);
        layoutSubGroup.setConstraints(buttonPanel, cOptionButton);
        panelSubGroup.add(buttonPanel);
        // The filler takes the row after the button and all spare space, keeping the subgroup's
        // content packed at the top.
        gridySubEnd++;
        JPanel fillerPanel = new JPanel();
        cOptionButton = new GridBagConstraints();
        cOptionButton.gridx = 0;
        cOptionButton.gridy = gridySubEnd;
        cOptionButton.weightx = 1.0;
        cOptionButton.weighty = 1.0;
        cOptionButton.fill = GridBagConstraints.BOTH;
        cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
        cOptionButton.gridheight = GridBagConstraints.REMAINDER;
        layoutSubGroup.setConstraints(fillerPanel, cOptionButton);
        panelSubGroup.add(fillerPanel);
      }
      
      // Only subgroups that are not all expert are added to the base view.
      GridBagConstraints cSub = new GridBagConstraints();
      cSub.gridx = 0;
      // gridyEnd is always the next free row of panel.
      cSub.gridy = gridyEnd;
      cSub.weightx = 1.0;
      cSub.fill = GridBagConstraints.HORIZONTAL;
      cSub.gridwidth = GridBagConstraints.REMAINDER;
      cSub.insets = new Insets(12,0,0,0);
      layout.setConstraints(panelSubGroup, cSub);
      // An all-expert subgroup takes no row in the base view; gridyEnd advances only for panels
      // actually added.
      if(!bIsSubAllExpert)
      {
        panel.add(panelSubGroup);
        gridyEnd++;
      }
    }
    if(m_mode == 0 && m_advancedGroupsList.size()>0)
    {
      // Add a horizontal separator.
      JSeparator separator = new JSeparator();
      separator.setMinimumSize(new Dimension(315, 2));
      GridBagConstraints cSub = new GridBagConstraints();
      cSub.gridx = 0;
      cSub.gridy = gridyEnd;
      cSub.weightx = 1.0;
      cSub.fill = GridBagConstraints.HORIZONTAL;
      cSub.gridwidth = GridBagConstraints.REMAINDER;
      cSub.insets = new Insets(12,12,0,12);
      layout.setConstraints(separator, cSub);
      panel.add(separator);
      gridyEnd++;
      
      // Add the button that pops up the advanced property groups.
      final List finalAdvancedGroupsList = m_advancedGroupsList;
      JButton advancedOptionsButton = new JButton(bundle.getString("Common.AdvancedOptions....txt"));
      advancedOptionsButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            onAdvanced(finalAdvancedGroupsList);
          }
        }
      );
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridLayout(1, 3, 12, 0));
      buttonPanel.add(advancedOptionsButton);
      GridBagConstraints cOptionButton = new GridBagConstraints();
      cOptionButton.gridx = 0;
      cOptionButton.gridy = gridyEnd;
      cOptionButton.gridwidth = GridBagConstraints.REMAINDER;
      cOptionButton.anchor = GridBagConstraints.EAST;
      cOptionButton.insets = new Insets(12,12,0,12);
      layout.setConstraints(buttonPanel, cOptionButton);
      panel.add(buttonPanel);
      gridyEnd++;
    }
    // The last row soaks up leftover height so the rows above stay at the top of the panel.
    JPanel fillerPanel = new JPanel();
    GridBagConstraints cSub = new GridBagConstraints();
    cSub.gridx = 0;
    cSub.gridy = gridyEnd;
    cSub.weightx = 1.0;
    cSub.weighty = 1.0;
    cSub.fill = GridBagConstraints.BOTH;
    cSub.gridwidth = GridBagConstraints.REMAINDER;
    cSub.gridheight = GridBagConstraints.REMAINDER;
    layout.setConstraints(fillerPanel, cSub);
    panel.add(fillerPanel);
  }

	/**
	 * Paints group g into destPanel from row gridy down and returns the next free row. Rows are
	 * added in this order: an optional title and description, one row per subgroup, then one row
	 * per displayed property (two rows for a dual selector that has command buttons).
	 */
	protected PropertiesObject _paintProperties(PropertyGroup g, boolean bIsExpert, boolean bIsAllExpert, boolean bTitled, JPanel destPanel, GridBagLayout destLayout, int gridy) throws MdException
	{
		// Cleared so the flag describes only the group being painted now.
		m_bHasSASPassword = false;
			
		GridBagConstraints anchor = new GridBagConstraints();

		// Only mode 0 recomputes this. In other modes the caller's value decides whether titles
		// and property rows appear.
		if (m_mode == 0)
			bIsAllExpert = isGroupEntirelyExpert(g);
		
		if (bTitled == true && !bIsAllExpert)
		{
			TitledSeparator title = new TitledSeparator(g.getName());
			GridBagConstraints titleConstraints;
			titleConstraints = new GridBagConstraints();
			titleConstraints.gridx = 0;
			titleConstraints.gridy = gridy;
			titleConstraints.weightx = 1.0D;
			titleConstraints.fill = GridBagConstraints.HORIZONTAL;
			titleConstraints.gridwidth = GridBagConstraints.REMAINDER;
			titleConstraints.insets = new Insets(12, 12, 0, 12);
			destLayout.setConstraints(title, titleConstraints);
			destPanel.add(title);
			++gridy;
			
			if (m_type == 0)
			{
				if (g.getDesc() != null && !g.getDesc().equals(""))
				{
					WATextArea desc = new WATextArea(g.getDesc());
					desc.setEditable(false);
					desc.setLineWrap(true);
					desc.setWrapStyleWord(true);
					desc.setBorder(null);
					desc.setBackground(getBackground());
					GridBagConstraints descConstraints = new GridBagConstraints();
					descConstraints.gridx = 0;
					descConstraints.gridy = gridy;
					descConstraints.weightx = 1.0D;
					descConstraints.fill = GridBagConstraints.HORIZONTAL;
					descConstraints.gridwidth = GridBagConstraints.REMAINDER;
					// This branch only runs when bTitled is true, so the left inset here is always
					// 27.
					descConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 12);
					destLayout.setConstraints(desc, descConstraints);
					destPanel.add(desc);
					++gridy;
				}
			}
		}

		// One ButtonGroup per call, so the subgroup radios and the property radios of this group
		// are mutually exclusive with one another.
		final ButtonGroup group = new ButtonGroup();

		// Each subgroup gets one row: a radio button or check box in column 0 and an Options
		// button in column 1. The parent group decides which toggle style is used.
		if (_isToggleButtonsRequired(g) && !g.getSubpropertyGroups().isEmpty())
		{
			boolean bIsRadioGroupRequired = _isRadioGroupRequired(g);
			boolean bIsCheckedPropertiesRequired = _isCheckedPropertiesRequired(g);

			List subgroups = g.getSubpropertyGroups();
			for (int j = 0; j < subgroups.size(); ++j)
			{
				final PropertyGroup su = (PropertyGroup) subgroups.get(j);

				JRadioButton radioButton = null;
				if (bIsRadioGroupRequired)
				{
					radioButton = new JRadioButton(bundle.messageString("PropertiesPropertyView.LabelSpaceColon.fmt", su.getName()));
					group.add(radioButton);
					GridBagConstraints radioButtonConsraints = new GridBagConstraints();
					radioButtonConsraints.gridx = 0;
					radioButtonConsraints.gridy = gridy;
					radioButtonConsraints.weightx = 1.0D;
					radioButtonConsraints.fill = GridBagConstraints.HORIZONTAL;
					radioButtonConsraints.anchor = GridBagConstraints.WEST;
					radioButtonConsraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
					destLayout.setConstraints(radioButton, radioButtonConsraints);
					destPanel.add(radioButton);
				}

				JCheckBox checkBox = null;
				if (bIsCheckedPropertiesRequired)
				{
					checkBox = new JCheckBox(bundle.messageString("PropertiesPropertyView.LabelSpaceColon.fmt", su.getName()));
					checkBox.setSelected(false);
					GridBagConstraints checkBoxConsraints = new GridBagConstraints();
					checkBoxConsraints.gridx = 0;
					checkBoxConsraints.gridy = gridy;
					checkBoxConsraints.weightx = 1.0D;
					checkBoxConsraints.fill = GridBagConstraints.HORIZONTAL;
					checkBoxConsraints.anchor = GridBagConstraints.WEST;
					checkBoxConsraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
					destLayout.setConstraints(checkBox, checkBoxConsraints);
					destPanel.add(checkBox);
				}

				// display an Options... button
				final JButton optionsButton = new JButton(bundle.getString("Common.Options....txt"));
				// Every subgroup that gets an Options button is added here, in row order.
				m_optionsGroupsList.add(su);
				optionsButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						onOptions(su, m_mode);
					}
				});

				// rules
				// enable/disable Options button
				if (radioButton != null)
				{
					final JRadioButton finalRadioButton = radioButton;
					
					radioButton.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							_enableComponent(finalRadioButton, optionsButton);
						}
					});
				}
				
				if (checkBox != null)
				{
					final JCheckBox finalCheckBox = checkBox;
					
					checkBox.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							_enableComponent(finalCheckBox, optionsButton);
						}
					});
				}

				// If both a radio button and a check box were made, the check box wins because it
				// is assigned last.
				JToggleButton toggleButton = null;
				if (radioButton != null)
					toggleButton = radioButton;

				if (checkBox != null)
					toggleButton = checkBox;
				
				// enable Options button only if the subgroup has a property with a default value
				boolean bHasPropsWithDefValues = hasADefaultValuePropertySpecified(su);
				// The Options button starts enabled, and the toggle starts selected, only when the
				// subgroup already has a default value. After that the change listeners keep the
				// button in step with the toggle.
				optionsButton.setEnabled(bHasPropsWithDefValues);
				toggleButton.setSelected(bHasPropsWithDefValues);
					
				if (toggleButton != null)
					m_toggleButtonsList.add(new ToggleButtonPropertyPair(toggleButton, (PropertyGroup) su));
				
				// option button
				GridBagConstraints optionButtonConstraints = new GridBagConstraints();
				optionButtonConstraints.gridx = 1;
				optionButtonConstraints.gridy = gridy;
				optionButtonConstraints.gridwidth = GridBagConstraints.REMAINDER;
				optionButtonConstraints.anchor = GridBagConstraints.EAST;
				optionButtonConstraints.insets = new Insets(12, 12, 0, 12);
				destLayout.setConstraints(optionsButton, optionButtonConstraints);
				destPanel.add(optionsButton);
        		++gridy;
			}
		}

		// Property rows are skipped entirely when the whole group is expert. Subgroup rows above
		// are painted either way.
		if (!bIsAllExpert)
		{
			boolean bIsRadioGroupRequired = _isRadioGroupRequired(g);
			boolean bIsCheckedPropertiesRequired = _isCheckedPropertiesRequired(g);
			
			AssociationList properties = g.getGroupedProperties();
			
			// A copy is walked rather than the group's own list, because a password confirmation
			// property may be inserted at i+1. The loop then visits the inserted property on its
			// next pass.
			List sortedProperties = new Vector();
			sortedProperties.addAll(properties);
			
			for (int i = 0; i < sortedProperties.size(); ++i)
			{
				AbstractProperty p = (AbstractProperty) sortedProperties.get(i);
				
				// Per-root overrides are an array of Hashtables. Association entries are matched
				// by "AssociationName" and other entries by "PropertyName", and the first match
				// wins. Each flag is a numeric string, and only the value 1 means true.
				Hashtable[] propertiesTable = null;
				
				if (m_propertiesTable != null)
					propertiesTable = (Hashtable[]) m_propertiesTable.get(m_root);
				
				TextStore storedConfiguration = null;
				
				boolean bIsVisible = p.getIsVisible() == 1 ? true : false;
				boolean bIsUpdateable = p.getIsUpdateable() == 1 ? true : false;
				// This is reassigned for every property, so the bIsExpert returned at the end is
				// the last property's value. If no property is visited, it is the caller's value.
				bIsExpert = p.getIsExpert() == 1 ? true : false;
				boolean bIsRequired = false;
				String strPropertyName = "";
				String strDefaultValue = "";
				PropertyType propertyType = null;
				
				if (p instanceof AssociationProperty)
				{					
					AssociationProperty property = (AssociationProperty) p;
					
					for (int ii = 0; propertiesTable != null && ii < propertiesTable.length; ++ii)
					{
						Hashtable propertiesTableElement = propertiesTable[ii];
	
						String strAssociationName = (String) propertiesTableElement.get("AssociationName");
						
						if (strAssociationName == null || !strAssociationName.equals(property.getAssociationName()))
							continue;
						
						if (propertiesTableElement.get("IsVisible") != null)
							bIsVisible = Integer.valueOf((String) propertiesTableElement.get("IsVisible")).intValue() == 1 ? true : false;
	
						if (propertiesTableElement.get("IsUpdateable") != null)
							bIsUpdateable = Integer.valueOf((String) propertiesTableElement.get("IsUpdateable")).intValue() == 1 ? true : false;
	
						if (propertiesTableElement.get("IsExpert") != null)
							bIsExpert = Integer.valueOf((String) propertiesTableElement.get("IsExpert")).intValue() == 1 ? true : false;

						if (propertiesTableElement.get("IsRequired") != null)
							bIsRequired = Integer.valueOf((String) propertiesTableElement.get("IsRequired")).intValue() == 1 ? true : false;
							
						break;
					}

					// For typed properties this configuration is later replaced by the type's
					// configuration before the components are built.
					storedConfiguration = (TextStore) property.getStoredConfiguration();

					// Without a StoredConfiguration only a SASPassword association is handled;
					// any other association is skipped
					if(storedConfiguration == null)
					{
						if(property.getMetadataType().equals("SASPassword"))
						{
							// it is a SASPassword represented as an association.  Need to create
							// pseudo Property object for later code to work
							MdObjectStore store = MdObjectFactory.createObjectStore();
							// From here on, p is the pseudo Property. The checks below treat it as
							// a plain text property carrying the association's flags, not as an
							// association.
							p = (Property)MdObjectFactory.createComplexMetadataObject(store, null, "Property", "Property", _getContext().substring(9));
							p.setName(property.getName(), 1);
							((Property)p).setPropertyName("SASPassword", 1);
							((Property)p).setIsRequired(property.getIsRequired(), 1);
							((Property)p).setIsVisible(property.getIsVisible(), 1);
							((Property)p).setIsExpert(property.getIsExpert(), 1);
							// Create a property type shared by the pseudo password properties
							PropertyType _ptype = (PropertyType)MdObjectFactory.createComplexMetadataObject(store, null, "PropertyType", "PropertyType", _getContext().substring(9));
							_ptype.setName("Password", 1);
							// VARCHAR rather than BIT, so the pseudo property gets a text field.
							// That field is swapped for a password field by property name further
							// down.
							_ptype.setSQLType(Types.VARCHAR, 1);
							((Property)p).setOwningType(_ptype);
							m_bHasSASPassword = true;
							// The association name is kept with the flag so the pseudo password
							// can be related back to the association it replaced.
							m_strSASPasswordAssociationName = property.getAssociationName();
							// Need to create a verification property too
							Property q = (Property)MdObjectFactory.createComplexMetadataObject(store, null, "Property", "Property", _getContext().substring(9));
							q.setName(bundle.messageString("PropertiesPropertyView.Label.Confirm.fmt.txt", property.getName()), 1);
							q.setPropertyName("SASPasswordVerification", 1);
							q.setIsRequired(property.getIsRequired(), 1);
							q.setIsVisible(property.getIsVisible(), 1);
							q.setIsExpert(property.getIsExpert(), 1);
							q.setIsUpdateable(property.getIsUpdateable(), 1);
							q.setOwningType(_ptype);
							// Inserted right after the password property, so the confirmation
							// field is painted on the next row.
							sortedProperties.add(i+1, q);
						}
						else
							continue;
					}
				}

				if (p instanceof AttributeProperty)
				{
					AttributeProperty property = (AttributeProperty) p;
					
					bIsRequired = property.getIsRequired() == 1 ? true : false;
					strPropertyName = property.getPropertyName();
					strDefaultValue = property.getDefaultValue();
					propertyType = property.getOwningType();
				}

				if (p instanceof Property)
				{
					Property property = (Property) p;
					
					bIsRequired = property.getIsRequired() == 1 ? true : false;
					strPropertyName = property.getPropertyName();
					strDefaultValue = property.getDefaultValue();
					propertyType = property.getOwningType();
				}

				// Overrides for attribute-style properties are matched on the property name read
				// just above.
				if (p instanceof AttributeProperty || p instanceof Property)
				{
					for (int ii = 0; propertiesTable != null && ii < propertiesTable.length; ++ii)
					{
						Hashtable propertiesTableElement = propertiesTable[ii];
						
						String str = (String) propertiesTableElement.get("PropertyName");
						
						if (str == null || !str.equals(strPropertyName))
							continue;
						
						if (propertiesTableElement.get("IsVisible") != null)
							bIsVisible = Integer.valueOf((String) propertiesTableElement.get("IsVisible")).intValue() == 1 ? true : false;
		
						if (propertiesTableElement.get("IsUpdateable") != null)
							bIsUpdateable = Integer.valueOf((String) propertiesTableElement.get("IsUpdateable")).intValue() == 1 ? true : false;
		
						if (propertiesTableElement.get("IsExpert") != null)
							bIsExpert = Integer.valueOf((String) propertiesTableElement.get("IsExpert")).intValue() == 1 ? true : false;
							
						if (propertiesTableElement.get("IsRequired") != null)
							bIsRequired = Integer.valueOf((String) propertiesTableElement.get("IsRequired")).intValue() == 1 ? true : false;
							
						break;
					}
				}
				
				
				// is the property hidden ?
				if (bIsVisible == false && !(p instanceof AssociationProperty))
				{
					m_pairList.add(new PropertyComponentPair(p));
					continue;
				}
				
				// should it be displayed
				if (((bIsExpert == false) && (m_mode == 0))
					|| ((bIsExpert == true) && (m_mode == 1)))
				{
					PropertyType type = propertyType;

		////////////// Create the 3 components //////////////////

					// 1. label
					if (type != null)
						storedConfiguration = (TextStore) type.getStoredConfiguration();
					
					boolean bDoNotCreateALabel = false;
					// A BIT-typed property is drawn as one toggle carrying its own caption across
					// the whole row, so no separate label or radio is placed in column 0.
					bDoNotCreateALabel = type != null ? (type.getSQLType() == Types.BIT ? true : false) : false;
					
					JRadioButton radio = null;
					JCheckBox checkBox = null;
					JLabel label = null;
					
					if (bIsRadioGroupRequired && bIsVisible)
					{
						radio = new JRadioButton(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						if (p.getDesc().length() > 0 && bDoNotCreateALabel == true)
							radio.setToolTipText(p.getDesc());
						group.add(radio);
						GridBagConstraints radioConstraints = new GridBagConstraints();
						radioConstraints.gridx = 0;
						radioConstraints.gridy = gridy;
						radioConstraints.anchor = GridBagConstraints.NORTHWEST;
						radioConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(radio, radioConstraints);
						if (bDoNotCreateALabel == false)
							destPanel.add(radio);
					}
					else if (bIsCheckedPropertiesRequired && bIsVisible)
					{
						checkBox = new JCheckBox(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						if (p.getDesc().length() > 0 && bDoNotCreateALabel == true)
							checkBox.setToolTipText(p.getDesc());
						GridBagConstraints checkBoxConstraints = new GridBagConstraints();
						checkBoxConstraints.gridx = 0;
						checkBoxConstraints.gridy = gridy;
						checkBoxConstraints.anchor = GridBagConstraints.NORTHWEST;
						checkBoxConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(checkBox, checkBoxConstraints);
						if (bDoNotCreateALabel == false)
							destPanel.add(checkBox);
					}
					else if (bDoNotCreateALabel == false && bIsVisible)
					{
						label = new JLabel(bundle.messageString("PropertiesPropertyView.LabelColon.fmt", p.getName()));
						GridBagConstraints labelConstraints = new GridBagConstraints();
						labelConstraints.gridx = 0;
						labelConstraints.gridy = gridy;
						labelConstraints.anchor = GridBagConstraints.NORTHWEST;
						labelConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 0);
						destLayout.setConstraints(label, labelConstraints);
						destPanel.add(label);
					}
					
					// 2. field
					if (bDoNotCreateALabel == true && bIsVisible)
					{
						JComponent field = null;
						JToggleButton toggleButton = null;
						
						if (bIsRadioGroupRequired || bIsCheckedPropertiesRequired)
						{
							toggleButton = new JRadioButton(p.getName());
							field = toggleButton;
							group.add(toggleButton);
						}
						else
						{
							toggleButton = new JCheckBox(p.getName());
							field = toggleButton;
						}
						
						m_pairList.add(new PropertyComponentPair(p, field));
						toggleButton.setSelected(strDefaultValue.equals("1") ? true : false);
						toggleButton.setEnabled(bIsUpdateable);
						GridBagConstraints fieldConstraints = new GridBagConstraints();
						fieldConstraints.gridx = 0;
						fieldConstraints.gridy = gridy;
						fieldConstraints.weightx = 1.0D;
						fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
						fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
						fieldConstraints.insets = new Insets(12, (bTitled ? 27 : 12), 0, 12);
						destLayout.setConstraints(field, fieldConstraints);
						destPanel.add(field);
						++gridy;

					}
					else
					{
		////////////// Create the 3 components //////////////////
	
		////////////// Create the 4 command buttons //////////////////
	
						// Browse
						final JButton browseButton = new JButton();
	
						// New
						final JButton newButton = new JButton();
	
						// Edit
						final JButton editButton = new JButton();
	
						// Delete
						final JButton deleteButton = new JButton();
	
		////////////// Create the 4 command buttons //////////////////
			
						// the field components are initialized below
						JComponent field = null;
						final JScrollPane scrollPane = new JScrollPane();
						scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
						
						JTextField fieldText = null;
						
						String strConfiguration = "";
						boolean bCustomizedUI = false;
						boolean bHasNew = false;
						boolean bHasEdit = false;
						boolean bHasDelete = false;
						
						if (storedConfiguration != null)
						{
							strConfiguration = storedConfiguration.getStoredText();
	
							// A combo box is used when the type is not ARRAY, or for an
							// association with maximum 1. Otherwise a list is used. The combo box
							// is tested first, so it wins when both conditions hold.
							boolean bUseJComboBox = (type != null && type.getSQLType() != Types.ARRAY) || (p instanceof AssociationProperty && ((AssociationProperty) p).getMaximum() == 1);
							boolean bUseJList = (type != null && type.getSQLType() == Types.ARRAY) || (p instanceof AssociationProperty && ((AssociationProperty) p).getMaximum() != 1);
	
							List values = _getValuesFromXML(strConfiguration, p, m_root);

							if (bUseJComboBox)
							{
								field = new JComboBox();
								((JComboBox) field).setRenderer(new MetadataObjectCellRenderer());
								((JComboBox) field).addItemListener(new ItemListener()
								{
									public void itemStateChanged(ItemEvent e)
									{
										onMoreLogins(e);
									}
								});

								if (p.getDesc().length() > 0)
									field.setToolTipText(p.getDesc());
	
								for (int k = 0; k < values.size(); ++k)
									((JComboBox) field).addItem(values.get(k));
	
								((JComboBox) field).setSelectedItem(strDefaultValue);
								
								((JComboBox) field).setEnabled(bIsUpdateable);
	
								final AbstractProperty finalP = p;
								((JComboBox) field).addItemListener(new ItemListener()
								{
									public void itemStateChanged(ItemEvent e)
									{
										onChoiceChanged(e, finalP);
									}
								});
							}
							else if (bUseJList)
							{
								// A multi-valued property uses a dual selector. Available items go
								// on the source side and chosen items on the target side.
								field = new DualListSelector();
	
								final JButton finalEditButton = editButton;
								final JButton finalDeleteButton = deleteButton;
								final boolean finalBIsUpdateable = bIsUpdateable;
								
								if (field instanceof JList)
								{
									((JList) field).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
									((JList) field).setCellRenderer(new MetadataObjectCellRenderer());
	
									final JList finalChoice = (JList) field;
									((JList) field).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalChoice, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalChoice, finalDeleteButton, finalBIsUpdateable, true);
										}
									});
									
									scrollPane.setViewportView(field);
									scrollPane.setPreferredSize(new Dimension(250, 73));
	
									((JList) field).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
									((JList) field).setMinimumSize(new Dimension(75, 45));
									((JList) field).setVisibleRowCount(3);
								}
								
								if (field instanceof DualListSelector)
								{
									((JList) ((DualListSelector) field).getSourceComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
									((JList) ((DualListSelector) field).getTargetComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
	
									((DualListSelector) field).setSourceCellRenderer(new MetadataObjectCellRenderer());
									((DualListSelector) field).setTargetCellRenderer(new MetadataObjectCellRenderer());
									((DualListSelector) field).setSourceLabel(bundle.getString("PropertiesPropertyView.Label.AvailableItems.txt"));
									((DualListSelector) field).setTargetLabel(bundle.getString("PropertiesPropertyView.Label.SelectedItems.txt"));

									final DualListSelector finalDualList = (DualListSelector) field;

									((JList) ((DualListSelector) field).getSourceComponent()).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalDualList, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalDualList, finalDeleteButton, finalBIsUpdateable, true);
										}
									});

									((JList) ((DualListSelector) field).getTargetComponent()).addListSelectionListener(new ListSelectionListener()
									{
										public void valueChanged(ListSelectionEvent e)
										{
											onListSelectionChanged(finalDualList, finalEditButton, finalBIsUpdateable, false);
											onListSelectionChanged(finalDualList, finalDeleteButton, finalBIsUpdateable, true);
										}
									});
									
									((DualListSelector) field).setPreferredSize(new Dimension(250, 90));
									((DualListSelector) field).setMinimumSize(new Dimension(75, 75));
								}
								
								if (p.getDesc().length() > 0)
									field.setToolTipText(p.getDesc());

								Vector listValues = new Vector();
								Vector leftValues = new Vector();
								Vector rightValues = new Vector();
								// Holds every index. It is used only when the association's
								// configuration mentions DefaultValues.
								int[] selectedIndicesIntArray = new int[values.size()];
								
								for (int k = 0; k < values.size(); ++k)
								{
									listValues.add(values.get(k));
									leftValues.add(values.get(k));
									selectedIndicesIntArray[k] = k;
								}
								
								if (field instanceof JList)
								{
									((JList) field).setListData(listValues);
									((JList) field).setSelectedValue(strDefaultValue, true);
								}
								
								// if we have a value for a non-association property
								// try to find a corresponding display name for it
								if (strDefaultValue != null && strDefaultValue.length() > 0)
								{
									// The default value moves from the available side to the
									// selected side. It is shown by its display name when a
									// triplet matches both the property name and the stored value.
									// For example, a triplet ("Host", display "Server A", value
									// "a1") with default "a1" puts "Server A" on the right and
									// removes it from the left.
									boolean bDisplayNameFound = false;
									
									if (!(p instanceof AssociationProperty))
									{
										for (int k = 0; k < m_propertyNameValueList.size(); ++k)
										{
											PropertyNameValueTriplet propertyNameValueTriplet = (PropertyNameValueTriplet) m_propertyNameValueList.get(k);
											
											AbstractProperty q = propertyNameValueTriplet.m_property;
											
											String strAttributePropertyName = null;
											
											if (!(q instanceof AssociationProperty))
											{
												if (q instanceof AttributeProperty)
													strAttributePropertyName = ((AttributeProperty) q).getPropertyName();
												
												if (q instanceof Property)
													strAttributePropertyName = ((Property) q).getPropertyName();												
												
												if (strAttributePropertyName.equals(strPropertyName) && propertyNameValueTriplet.m_strValue.equals(strDefaultValue))
												{
													String strDisplayName = propertyNameValueTriplet.m_strDisplayName;

													rightValues.add(strDisplayName);
													leftValues.removeElement(strDisplayName);
													bDisplayNameFound = true;
													break;
												}
											}
										}
									}
	
									// otherwise, display the value we have
									if (bDisplayNameFound == false)
									{
										rightValues.add((Object) strDefaultValue);
										leftValues.removeElement((Object) strDefaultValue);
									}
								}
								
								if (p instanceof AssociationProperty)
								{
									// For an association whose configuration mentions
									// DefaultValues, every value starts out selected and the
									// available side is emptied.
									if (strConfiguration.indexOf("DefaultValues") != -1)
									{
										// JList default selection
										if (field instanceof JList)
											((JList) field).setSelectedIndices(selectedIndicesIntArray);
		
										rightValues.addAll(leftValues);
										leftValues.removeAllElements();
									}
								}
								
								field.setEnabled(bIsUpdateable);
	
								if (field instanceof DualListSelector)
								{
									DefaultListModel left = new DefaultListModel();
	
									for (int k = 0; k < leftValues.size(); ++k)
										left.add(k, leftValues.get(k));
	
									((DualListSelector) field).getModel();
									((DualListSelector) field).setModel(left);
	
									DefaultListModel right = new DefaultListModel();
	
									for (int k = 0; k < rightValues.size(); ++k)
										right.add(k, rightValues.get(k));
	
									((DualListSelector) field).getTargetModel();
									((DualListSelector) field).setTargetModel(right);
								}
							}
	
							// update the enable state of the command buttons
							newButton.setEnabled(bIsUpdateable);
							editButton.setEnabled(bIsUpdateable);
							deleteButton.setEnabled(bIsUpdateable);
	
							// Sets Edit and Delete to match the field's current selection, so they
							// start out correct before the user does anything.
							onListSelectionChanged(field, editButton, bIsUpdateable, false);
							onListSelectionChanged(field, deleteButton, bIsUpdateable, true);
							   
		////////////// Construct the list of Components ///////////////////
	
							browseButton.setEnabled(bIsUpdateable);
	
							if (!(p instanceof AssociationProperty))
								m_pairList.add(new PropertyComponentPair(p, field));
							else
								m_assocPropertyCompList.add(new AssocPropertyComponentPair((AssociationProperty) p, field));
	
		////////////// Construct the list of Components ///////////////////
	
							if (bIsVisible == false)
								continue;
	
							// "<ClassParameters>" enables New and narrows the field so there is
							// room for the button column. "<EditClassParameters>" enables Edit and
							// Delete.
							if (strConfiguration.indexOf("<ClassParameters>") != -1)
								bCustomizedUI = bHasNew = true;
	
							if (strConfiguration.indexOf("<EditClassParameters>") != -1)
								bHasEdit = bHasDelete = true;
	
							// When a radio button stands in for the label, the field and its New
							// button (or its Browse button when there is no New) start disabled
							// and follow the radio. Preselecting the radio for a non-empty default
							// re-enables them through the listener.
							if (bIsUpdateable && radio != null)
							{
								final JComponent finalFieldInt = field;
								final JButton finalNewButton = newButton;
								final JButton finalBrowseButton = browseButton;

								finalFieldInt.setEnabled(false);
								finalBrowseButton.setEnabled(false);

								final JButton finalToggledButton = (bHasNew == true ? finalNewButton : finalBrowseButton);
								
								final JRadioButton finalRadio = radio;
	
								radio.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalRadio, finalFieldInt);
										_enableComponent(finalRadio, finalToggledButton);
									}
								});
	
								if (!strDefaultValue.equals(""))
									radio.setSelected(true);
							}
	
							if (bIsUpdateable && checkBox != null)
							{
								final JComponent finalFieldInt = field;
								final JButton finalNewButton = newButton;
								final JButton finalBrowseButton = browseButton;

								finalFieldInt.setEnabled(false);
								finalBrowseButton.setEnabled(false);

								final JButton finalToggledButton = (bHasNew == true ? finalNewButton : finalBrowseButton);
	
								final JCheckBox finalCheckBox = checkBox;
								
								checkBox.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalCheckBox, finalFieldInt);
										_enableComponent(finalCheckBox, finalToggledButton);
									}
								});
	
								if (!strDefaultValue.equals(""))
									checkBox.setSelected(true);
							}			
	
							GridBagConstraints fieldConstraints = new GridBagConstraints();
							fieldConstraints.gridx = 1;
							fieldConstraints.gridy = ((radio != null || checkBox != null) ? gridy : gridy);
							fieldConstraints.weightx = 1.0D;
							fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
							// File and Directory types end the field with RELATIVE so column 2
							// stays free for Browse. Any other type gets 0.
							fieldConstraints.gridwidth = (((type != null) && (type.getName().equals("File") || type.getName().equals("Directory"))) ? GridBagConstraints.RELATIVE : 0);
							if (field instanceof JList)
								fieldConstraints.gridwidth = bCustomizedUI ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							fieldConstraints.gridwidth = (bCustomizedUI && field instanceof JComboBox) ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							if(field instanceof DualListSelector)
								fieldConstraints.gridwidth = bCustomizedUI ? GridBagConstraints.RELATIVE : fieldConstraints.gridwidth;
							fieldConstraints.insets = new Insets(12, 12, 0, 12);
							// A JList is placed in the panel through its scroll pane, not
							// directly.
							destLayout.setConstraints((field instanceof JList ? scrollPane : field), fieldConstraints);
							destPanel.add((field instanceof JList ? scrollPane : field));
						}
						else
						{
							fieldText = new WATextField(15);
							if(p instanceof AttributeProperty)
							{
								try
								{
									// limit the text length when the root object has a MaxLength getter for this property
									String propMaxLengthMethod = "get"+((AttributeProperty)p).getPropertyName()+"MaxLength";
									Object[] propMaxLengthMethodArgs = new Object[0];
									Class[] empty = new Class[0];
									Method getMaxChars =  m_root.getClass().getMethod(propMaxLengthMethod, empty);
									
									try
									{
										// A reflected int getter comes back boxed as an Integer,
										// so the first branch covers it.
										int maxChars = Integer.MAX_VALUE;
										Object ret = getMaxChars.invoke(m_root, propMaxLengthMethodArgs);
										if(ret instanceof Integer)
										  maxChars = ((Integer)ret).intValue();
										else if(ret.getClass() == int.class)
										{
											String val = ret + "";
											maxChars = Integer.valueOf(val).intValue();
										}	
										((WATextField)fieldText).setMaxCharacters(maxChars);
									}
									catch (InvocationTargetException e)
									{}
									catch (IllegalAccessException e)
									{}
									catch (IllegalArgumentException e)
									{}
								}
								catch (NoSuchMethodException e)
								{}
							}
							
							// Password fields are picked by property name. This replaces the text
							// field created above, so any MaxLength limit set on it is not carried
							// over.
							if(p instanceof Property && (((Property)p).getPropertyName().equals("SASPassword") || ((Property)p).getPropertyName().equals("SASPasswordVerification")))
								fieldText = new JPasswordField(15);
							

							if (p.getDesc().length() > 0)
								fieldText.setToolTipText(p.getDesc());
	
							m_pairList.add(new PropertyComponentPair(p, fieldText));
							fieldText.setText(strDefaultValue);
							fieldText.setEnabled(bIsUpdateable);
	
							if (bIsUpdateable && radio != null)
							{
								final JRadioButton finalRadio = radio;								
								final JComponent finalFieldText = fieldText;

								finalFieldText.setEnabled(false);
								browseButton.setEnabled(false);
								
								radio.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalRadio, finalFieldText);
										_enableComponent(finalRadio, browseButton);
									}
								});
								
								if (!strDefaultValue.equals(""))
									radio.setSelected(true);
							}
							
							if (bIsUpdateable && checkBox != null)
							{
								final JCheckBox finalCheckBox = checkBox;								
								final JComponent finalFieldText = fieldText;

								finalFieldText.setEnabled(false);
								browseButton.setEnabled(false);
								
								checkBox.addChangeListener(new ChangeListener()
								{
									public void stateChanged(ChangeEvent e)
									{
										_enableComponent(finalCheckBox, finalFieldText);
										_enableComponent(finalCheckBox, browseButton);
									}
								});

								if (!strDefaultValue.equals(""))
									checkBox.setSelected(true);
							}
							GridBagConstraints fieldConstraints = new GridBagConstraints();
							fieldConstraints.gridx = 1;
							fieldConstraints.gridy = gridy;
							fieldConstraints.weightx = 1.0D;
							fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
							fieldConstraints.gridwidth = (((type != null) && (type.getName().equals("File") || type.getName().equals("Directory"))) ? GridBagConstraints.RELATIVE : 0);
							fieldConstraints.insets = new Insets(12, 12, 0, 12);
							destLayout.setConstraints(fieldText, fieldConstraints);
							destPanel.add(fieldText);
						}
	
						JToggleButton toggleButton = null;
						
						if (radio != null)
							toggleButton = radio;
	
						if (checkBox != null)
							toggleButton = checkBox;
						
						if (toggleButton != null)
						{
							// Any non-empty default selects the toggle. For a radio or check box
							// whose listener is attached above, this also enables the field.
							toggleButton.setSelected(strDefaultValue.length() > 0 ? true : false);
							m_toggleButtonsList.add(new ToggleButtonPropertyPair(toggleButton, p));
						}
				
			// browse button
				if ((type != null) && type.getName().equals("File") )
				{
					browseButton.setText(bundle.getString("Common.Browse....txt"));
					if (fieldText != null)
						fieldText.setColumns(30);
					final JComponent finalFieldInt = field;
					final JTextField finalFieldText = fieldText;

					browseButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// The browse action runs for whichever of the two fields was actually
							// created.
							if (finalFieldInt != null)
								onFileBrowse(finalFieldInt);
							
							if (finalFieldText != null)
								onFileBrowse(finalFieldText);
						}
					});
					browseButton.setMargin(new Insets(0, 4, 0, 4));
					GridBagConstraints browseConstraints = new GridBagConstraints();
					browseConstraints.gridx = 2;
					browseConstraints.gridy = gridy;
					browseConstraints.gridwidth = GridBagConstraints.REMAINDER;
					browseConstraints.insets = new Insets(12, 12, 0, 12);
					destLayout.setConstraints(browseButton, browseConstraints);
					destPanel.add(browseButton);
				}
				
				if ((type != null) && type.getName().equals("Directory"))
				{
					browseButton.setText(bundle.getString("Common.Browse....txt"));
					if (fieldText != null)
						fieldText.setColumns(30);
					final JComponent finalFieldInt = field;
					final JTextField finalFieldText = fieldText;

					browseButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if (finalFieldInt != null)
								onDirectoryBrowse(finalFieldInt);
							
							if (finalFieldText != null)
								onDirectoryBrowse(finalFieldText);
						}
					});
					browseButton.setMargin(new Insets(0, 4, 0, 4));
					GridBagConstraints browseConstraints = new GridBagConstraints();
					browseConstraints.gridx = 2;
					browseConstraints.gridy = gridy;
					browseConstraints.gridwidth = GridBagConstraints.REMAINDER;
					browseConstraints.insets = new Insets(12, 12, 0, 12);
					destLayout.setConstraints(browseButton, browseConstraints);
					destPanel.add(browseButton);
				}
				
				// New, Edit and Delete are stacked in a column beside a combo box or list. For a
				// dual selector they sit in a single row on the next grid row. The panel is only
				// added when at least one button exists.
				JPanel buttonPanel = new JPanel();
				int buttonCount = 0;
				if (bHasNew)
					buttonCount++;
				if (bHasEdit)
					buttonCount++;
				if (bHasDelete)
					buttonCount++;			
				   if ((field instanceof JComboBox) || (field instanceof JList))
					   buttonPanel.setLayout(new GridLayout(buttonCount, 1, 0, 5));
				   else if (field instanceof DualListSelector)
					   buttonPanel.setLayout(new GridLayout(1, buttonCount, 5, 0));
				   if (bHasNew)
				   {
					   newButton.setText(bundle.getString("Common.New....txt"));
					   final JComponent finalField = field;
					   AssociationList AssocList = p.getCustomizers();
					   final List sc = (List) AssocList;
					   final String finalStrConfiguration = strConfiguration;
					   // This cast holds only when p is an AssociationProperty. A configuration
					   // with class parameters is therefore expected only on associations.
					   final AssociationProperty prop = (AssociationProperty) p;
					   final Root finalRoot = m_root;

					   newButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onNew(finalField, prop, finalStrConfiguration, sc, finalRoot, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   newButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(newButton);
				   }

				   if (bHasEdit)
				   {
					   editButton.setText(bundle.getString("Common.Edit....txt"));
					   final JComponent finalField = field;

					   AssociationList AssocList = p.getCustomizers();
					   final List sc = (List) AssocList;
	
					   final String finalStrConfiguration = strConfiguration;
					   final AssociationProperty prop = (AssociationProperty) p;
					   
					   editButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onEdit(finalField, prop, finalStrConfiguration, sc, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   editButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(editButton);
				   }

				   if (bHasDelete)
				   {
					   deleteButton.setText(bundle.getString("Common.Delete.nomnem.txt"));
					   final JComponent finalField = field;
					   deleteButton.addActionListener(new ActionListener()
					   {
						   public void actionPerformed(ActionEvent e)
						   {
							   if (finalField != null)
								   onDelete(finalField, PropertiesPropertyView.this);
						   }
					   });

					   if (field instanceof JComboBox || field instanceof JList)
					   deleteButton.setMargin(new Insets(0, 4, 0, 4));

					   buttonPanel.add(deleteButton);
				   }
				
				if (buttonCount > 0)
				{
					GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
					buttonPanelConstraints.gridx =  (field instanceof JComboBox || field instanceof JList) ? 2 : 1;
					// A dual selector's buttons take the row below it. Together with the increment
					// at the end of the loop, such a property uses two rows.
					if (field instanceof DualListSelector)
						gridy = gridy + 1;
					buttonPanelConstraints.gridy = gridy;
					buttonPanelConstraints.anchor = GridBagConstraints.NORTH;
					buttonPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
					buttonPanelConstraints.insets = new Insets(12, 12, 0, 12);
					if (field instanceof DualListSelector)
						buttonPanelConstraints.insets = new Insets(8, 12, 0, 12);
					
					destLayout.setConstraints(buttonPanel, buttonPanelConstraints);
					destPanel.add(buttonPanel);
				}
				
				// One row for each painted property. Hidden associations skip this through the
				// continue above.
				++gridy;
					}
				}
			}
		}
		
		// gridy is the first free row. It lets the caller paint the next group directly below this
		// one.
		return new PropertiesObject(gridy, bIsExpert, bIsAllExpert);
	}

    /**
     * Count the selected toggle buttons of the given group: those of its sub-groups,
     * those of its properties with SQL type -7 and, if the group is required,
     * those of its other properties.
     * @param containerPropertyGroup The container property group for which to count the 
     * selected items.
     * @return The number of selected items of the given group, or -1 if the group has
     * neither a minimum nor a maximum.
     */
    protected int _getSelectedEnumeratedPropertiesCount(PropertyGroup containerPropertyGroup)
    {
        // -1 means the group has no limits. It stays distinct from 0 so callers can tell "no
        // minimum or maximum" apart from "limited, but nothing selected".
        int nSelectable = -1;

        // Test if the current group is a simple one. 
        // The "Minimum" and "Maximum" properties should have 0 as default value.
        if(containerPropertyGroup.getMinimum() == 0 
        		&& containerPropertyGroup.getMaximum() == 0)
        	return nSelectable;

        // Counting only starts once the group has a non-zero minimum or maximum.
        nSelectable = 0;
        try
        {
            // For a required group the selected toggle buttons of its
            // properties are counted as well.
            boolean bRequired =    _isRadioGroupRequired(containerPropertyGroup)
                                || _isCheckedPropertiesRequired(containerPropertyGroup);

            // Consider first the subgroup case.
            // The "selected" property is shared among all the subgroup's properties.
            List subgroups = containerPropertyGroup.getSubpropertyGroups();
            for(int i = 0 ; i < subgroups.size() ; ++i)
            {
                PropertyGroup subpropertyGroup = (PropertyGroup)subgroups.get(i);

                // Test if the subpropertyGroup is a selectable property.
                for(int j = 0 ; j < m_toggleButtonsList.size() ; ++j)
                {
                    ToggleButtonPropertyPair item = (ToggleButtonPropertyPair)m_toggleButtonsList.get(j);
                    // Sub-groups are matched by identity. The pair must hold the same
                    // PropertyGroup instance that getSubpropertyGroups returns. The break makes
                    // each sub-group count at most once.
                    if(subpropertyGroup == item.m_pairgroup)
                    {
                        if(item.m_toggleButton.isSelected())
                            ++nSelectable;
                        // Exit the m_toggleButtonsList loop on success: the current sub-property-group is found.
                        break;
                    }
                }
            }

            // Consider the group's properties.
            List propertyList = containerPropertyGroup.getGroupedProperties();
            for(int i = 0 ; i < propertyList.size() ; ++i)
            {
                AbstractProperty property = (AbstractProperty)propertyList.get(i);

                PropertyType pType = null;
                String strPropName = "";

                if(property instanceof AttributeProperty)
                {
                    AttributeProperty pAttrProp = (AttributeProperty)property;
                    pType    = pAttrProp.getOwningType();
                    strPropName = pAttrProp.getPropertyName();
                }
                // Runs after the AttributeProperty branch. For an object that is both kinds, the
                // Property values win. For an object of neither kind, pType stays null and the SQL
                // type check is skipped.
                if(property instanceof Property)
                {
                    Property pProp = (Property)property;
                    pType    = pProp.getOwningType();
                    strPropName = pProp.getPropertyName();
                }

                // Check for SQL type -7.
                if(pType != null)
                {
                    // Properties of this type are looked up in m_pairList by name, not by
                    // identity. Only the first pair with an equal name is checked, and it counts
                    // only if its component is a JToggleButton.
                    if(pType.getSQLType() == -7)
                    {
                        for(int j = 0 ; j < m_pairList.size() ; ++j)
                        {
                            PropertyComponentPair item = (PropertyComponentPair)m_pairList.get(j);

                            String strPropName2 = null;
                            if(item.m_property instanceof AttributeProperty)
                            {
                                AttributeProperty p2 = (AttributeProperty)item.m_property;
                                strPropName2 = p2.getPropertyName();
                            }
                            if(item.m_property instanceof Property)
                            {
                                Property p2 = (Property)item.m_property;
                                strPropName2 = p2.getPropertyName();
                            }

                            // strPropName2 stays null for a pair whose property is of neither
                            // kind. equals(null) is false, so such pairs never match.
                            if(strPropName.equals(strPropName2))
                            {
                                // This are the same properties,
                                // continue to check if this property is selected.
                                JComponent component = item.m_component;
                                if(component instanceof JToggleButton)
                                {
                                    JToggleButton button = (JToggleButton)component;
                                    if(button.isSelected())
                                        ++nSelectable;
                                }

                                break;
                            }
                        }
                    }
                }

                if(bRequired)
                {
                    // The group is required: count the property if its toggle button is selected.

                    for(int j = 0 ; j < m_toggleButtonsList.size() ; ++j)
                    {
                        ToggleButtonPropertyPair butProp = (ToggleButtonPropertyPair)m_toggleButtonsList.get(j);

                        // Here the lookup is by identity against the toggle button pairs. Group
                        // pairs hold a null m_property, so they never match a property.
                        if(property == butProp.m_property)
                        {
                            if(butProp.m_toggleButton.isSelected())
                                ++nSelectable;

                            break;
                        }
                    }
                }
            }// For each property in current group.
        }
        catch(MdException ex)
        {
            // The count gathered before the exception is returned, so the result may be partial
            // rather than -1.
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }

        return nSelectable;
    }

    /**
     * Get the list of all groups in this hierarchy.
     * @param group PropertyGroup to get subgroups
     * @return All groups recursively below this group.
     */
    protected List _getAllGroupsRecursive(PropertyGroup group)
    {
        // Order is breadth-first per level of the call: all direct children first, then each
        // child's descendants. Example: A has children B and C, and B has child D; the result for
        // A is [B, C, D]. A group never contains itself.
        List list = new Vector();
        try
        {
            List ch = group.getSubpropertyGroups();
            list.addAll(ch);

            for(int n = 0 ; n < ch.size() ; ++n)
            {
                PropertyGroup pChildGroup = (PropertyGroup)ch.get(n);
                list.addAll( _getAllGroupsRecursive(pChildGroup) );
            }
        }
        catch(MdException ex)
        {
            // On an exception, the groups collected so far are returned.
            MessageUtil.displayMetadataExceptionMessage(ex, "Accesing");
        }

        return list;
    }

    /**
     * Get the list of all properties in this hierarchy.
     * @param group PropertyGroup to get subgroups
     * @return All properties of this group and of all groups recursively below it.
     */
    protected List _getAllPropertiesRecursive(PropertyGroup group)
    {
        List list = new Vector();
        try
        {
            // The group's own properties come first. Then come those of every descendant, in the
            // order of _getAllGroupsRecursive.
            list.addAll( group.getGroupedProperties() );

            List ch = _getAllGroupsRecursive(group);
            for(int n = 0 ; n < ch.size() ; ++n)
            {
                PropertyGroup pChild = (PropertyGroup)ch.get(n);
                list.addAll( pChild.getGroupedProperties() );
            }
        }
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accesing");
        }

        return list;
    }

    /**
     * Returns the required expert properties of the group and its sub-groups.
     * @param group PropertyGroup to search
     * @return Required expert properties
     */
    protected List _getAllExpertRequiredPropertiesRecursive(PropertyGroup group)
    {
        List list = new Vector();

        // Only IsRequired exactly 1 counts. The expert filter runs first, so a required non-expert
        // property is never returned.
        List all = _getAllExpertPropertiesRecursive(group);
        for(int i = 0 ; i < all.size() ; ++i)
        {
            AbstractProperty prop = (AbstractProperty)all.get(i);
            if(prop.getIsRequired() == 1)
                list.add(prop);
        }

        return list;
    }

    /**
     * Returns the non-expert properties of the group and its sub-groups.
     * @param group PropertyGroup to search
     * @return Non-expert properties
     */
    protected List _getAllSimplePropertiesRecursive(PropertyGroup group)
    {
        List list = new Vector();

        List all = _getAllPropertiesRecursive(group);
        for(int i = 0 ; i < all.size() ; ++i)
        {
            AbstractProperty prop = (AbstractProperty)all.get(i);
            // Only IsExpert 0 is simple, and only 1 is expert. A property with any other value
            // appears in neither list.
            if(prop.getIsExpert() == 0)
                list.add(prop);
        }

        return list;
    }

    /**
     * Returns the expert properties of the group and its sub-groups.
     * @param group PropertyGroup to search
     * @return Expert properties
     */
    protected List _getAllExpertPropertiesRecursive(PropertyGroup group)
    {
        List list = new Vector();

        List all = _getAllPropertiesRecursive(group);
        for(int i = 0 ; i < all.size() ; ++i)
        {
            AbstractProperty prop = (AbstractProperty)all.get(i);
            if(prop.getIsExpert() == 1)
                list.add(prop);
        }

        return list;
    }

    /**
     * Get the required properties with a default value, matching the current mode,
     * of the groups whose toggle button is selected.
     * @return Properties
     */
    protected List _getAllSelectedToggleGroupRequiredProperties()
    {
        List list = new Vector();
        try
        {
            for(int i = 0 ; i < m_toggleButtonsList.size() ; ++i)
            {
                // Only pairs holding a group are considered.
                ToggleButtonPropertyPair pair = (ToggleButtonPropertyPair)m_toggleButtonsList.get(i);
                // Pairs built from a single property have a null m_pairgroup and are skipped.
                if(    (pair.m_pairgroup != null)
                    && (pair.m_toggleButton.isSelected()) )
                {
                    List groupProps = pair.m_pairgroup.getGroupedProperties();
                    for(int n = 0 ; n < groupProps.size() ; ++n)
                    {
                        AbstractProperty prop = (AbstractProperty)groupProps.get(n);

                        // Association properties are skipped.
                        if(prop instanceof AssociationProperty)
                            continue;

                        // Starts empty, so a property of neither kind has length 0 and is never
                        // added.
                        String strValue = "";
                        if(prop instanceof AttributeProperty)
                            strValue = ((AttributeProperty)prop).getDefaultValue();
                        if(prop instanceof Property)
                            strValue = ((Property)prop).getDefaultValue();

                        if( (prop.getIsRequired() == 1) && (strValue.length() > 0))
                        {
                            // m_mode holds an IsExpert value. Mode 0 keeps non-expert properties
                            // and mode 1 keeps expert ones.
                            if(prop.getIsExpert() == m_mode)
                                list.add(prop);
                        }
                    }
                }
            }
        }
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accesing");
        }

        return list;
    }

    /**
     * Returns the groups painted in this view: the view's group and its sub-groups, without
     * the groups of the child views and the advanced and options groups. The result is cached.
     * @return [PropertyGroup member]s
     */
    protected List _getPaintedGroupsList()
    {
        // Computed once and then cached. Later changes to the child views or to the advanced and
        // options lists are not seen until m_paintedGroupsList is set back to null.
        if(m_paintedGroupsList != null)
            return m_paintedGroupsList;

        List returnList = new Vector();
        // The view's own group is the first element. If a child view, advanced or options group
        // equals it, it is removed too.
        returnList.add(m_group);
        returnList.addAll( _getAllGroupsRecursive(m_group) );

        List viewList = getPropertiesViewsList();
        for(int n = 0 ; n < viewList.size() ; ++n)
        {
            // Every element of the views list must be a PropertiesPropertyView, or the cast throws
            // ClassCastException.
            PropertiesPropertyView view = (PropertiesPropertyView)viewList.get(n);
            PropertyGroup group = view.getGroup();

            // remove drops only the first equal element, but removeAll drops every equal
            // descendant. The three removal passes can run in any order with the same result.
            returnList.remove(group);
            returnList.removeAll( _getAllGroupsRecursive(group) );
        }

        // Now processing the group list.
        // Removing Advanced groups.
        for(int n = 0 ; n < m_advancedGroupsList.size() ; ++n)
        {
            PropertyGroup group = (PropertyGroup)m_advancedGroupsList.get(n);

            returnList.remove(group);
            returnList.removeAll( _getAllGroupsRecursive(group) );
        }

        // Removing Options groups.
        for(int n = 0 ; n < m_optionsGroupsList.size() ; ++n)
        {
            PropertyGroup group = (PropertyGroup)m_optionsGroupsList.get(n);

            returnList.remove(group);
            returnList.removeAll( _getAllGroupsRecursive(group) );
        }

        m_paintedGroupsList = returnList;

        return m_paintedGroupsList;
    }

    /**
     * Test if a group contains only expert properties, in itself and in all its sub-groups.
     * Association properties are not considered.
     * @param group The property group to check.
     * @return Return true if the group is entirely expert, return false otherwise.
     * @throws MdException 
     */
    public static boolean isGroupEntirelyExpert(PropertyGroup group) throws MdException
    {
        // Starts true, so a group with no non-association properties and no sub-groups counts as
        // entirely expert.
        boolean bIsExpert = true;

        List list = group.getGroupedProperties();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            AbstractProperty property = (AbstractProperty)list.get(i);

            // Association properties are skipped.
            if(property instanceof AssociationProperty)
                continue;

            // Reset for each property, so a property that is neither an AttributeProperty nor a
            // Property is treated as expert.
            bIsExpert = true;
            if(property instanceof AttributeProperty)
            {
                AttributeProperty pAttrProp = (AttributeProperty)property;
                bIsExpert = (pAttrProp.getIsExpert() == 1);
            }
            if(property instanceof Property)
            {
                Property pProp = (Property)property;
                bIsExpert = (pProp.getIsExpert() == 1);
            }

            // As soon a property belonging to the current group is a non-expert property,
            // this group cannot be entirely expert.
            if(bIsExpert == false)
                break;
        }
        // Checking subgroups as well...
        if(bIsExpert)
        {
            // if the list of subgoups passes the test, then we are still entirely expert.
            list = group.getSubpropertyGroups();
            // Sub-groups are only checked when all own properties are expert. Recursion follows
            // the nesting depth of the groups.
            for(int i = 0 ; i < list.size() ; ++i)
            {
                PropertyGroup subproperty = (PropertyGroup)list.get(i);

                bIsExpert = isGroupEntirelyExpert(subproperty);
                if(bIsExpert == false)
                    break;
            }
        }

        return bIsExpert;
    }

    /**
     * Returns true if the specified group, or one of its subgroups, contains at least one visible 
     * property.
     * @param group The property group to check.
     * @return true if a visible property is found
     * @throws MdException
     */
    public static boolean hasVisibleProperty(PropertyGroup group) throws MdException
    {
        // An empty group, or one holding only association properties, yields false. A property of
        // neither kind leaves bVisible false, because any true value has already returned.
        boolean bVisible = false;

        List list = group.getGroupedProperties();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            AbstractProperty property = (AbstractProperty)list.get(i);

            // Association properties are skipped.
            if(property instanceof AssociationProperty)
                continue;

            if(property instanceof AttributeProperty)
            {
                AttributeProperty pAttrProp = (AttributeProperty)property;
                bVisible = (pAttrProp.getIsVisible() == 1);
            }
            if(property instanceof Property)
            {
                Property pProp = (Property)property;
                bVisible = (pProp.getIsVisible() == 1);
            }

            if(bVisible)
                return true;
        }

        list = group.getSubpropertyGroups();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            PropertyGroup subproperty = (PropertyGroup)list.get(i);

            bVisible = hasVisibleProperty(subproperty);
            if(bVisible)
                return true;
        }

        return false;
    }

    /**
     * Returns true as soon as one of the group's own properties has IsRequired equal to 1.
     * Sub-groups are not searched, and association properties are included here, unlike in the
     * sibling checks.
     */
    public static boolean hasARequiredValuePropertySpecified(PropertyGroup group) throws MdException
    {
        boolean bRequired = false;

        List list = group.getGroupedProperties();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            AbstractProperty property = (AbstractProperty)list.get(i);

            bRequired = (property.getIsRequired() == 1);
            if(bRequired)
                return true;
        }

        return false;
    }

    /**
     * Returns true at the first property, in this group or any sub-group, whose default value is
     * non-empty. Association properties are skipped.
     */
    public static boolean hasADefaultValuePropertySpecified(PropertyGroup group) throws MdException
    {
        boolean bDefaultValue = false;

        List list = group.getGroupedProperties();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            AbstractProperty property = (AbstractProperty)list.get(i);

            // Association properties are skipped.
            if(property instanceof AssociationProperty)
                continue;

            if(property instanceof AttributeProperty)
            {
                bDefaultValue = (((AttributeProperty)property).getDefaultValue().length() > 0);
            }
            if(property instanceof Property)
            {
                bDefaultValue = (((Property)property).getDefaultValue().length() > 0);
            }

            if(bDefaultValue)
                return true;
        }

        list = group.getSubpropertyGroups();
        for(int i = 0 ; i < list.size() ; ++i)
        {
            PropertyGroup subproperty = (PropertyGroup)list.get(i);

            bDefaultValue = hasADefaultValuePropertySpecified(subproperty);
            if(bDefaultValue)
                return true;
        }

        return false;
    }

    /**
     * Returns true if the group's set minimum and maximum are both 1.
     * @param group PropertyGroup to test
     * @return true for a one-of group
     */
    protected boolean _isRadioGroupRequired(PropertyGroup group)
    {
        boolean bRequired = false;

        // One-Of case.
        int m = -1;
        // -1 marks an unset bound, so it can never match 1. Example: minimum 1 with its state set,
        // but maximum state 0, gives false.
        if(group.getMinimumState() != 0)
            m = group.getMinimum();

        int M = -1;
        if(group.getMaximumState() != 0)
            M = group.getMaximum();

        if(m == 1 && M == 1)
            bRequired = true;

        return bRequired;
    }

    /**
     * Returns true if the group needs toggle buttons but is not a one-of group.
     * @param group PropertyGroup to test
     * @return true if checked properties are required
     */
    protected boolean _isCheckedPropertiesRequired(PropertyGroup group)
    {
        // A one-of group (minimum and maximum both set to 1) is reported by _isRadioGroupRequired,
        // never here. Example: minimum 0 and maximum 3 gives true; minimum 1 and maximum 1 gives
        // false.
        boolean b =    (_isRadioGroupRequired(group) == false)
                    && _isToggleButtonsRequired(group);

        return b;
    }

    /**
     * Enables the component when the button is selected, disables it otherwise.
     * @param button JToggleButton driving the state
     * @param component JComponent to enable or disable
     */
    protected void _enableComponent(JToggleButton button, JComponent component)
    {
        component.setEnabled(button.isSelected());
    }

    /**
     * Returns true if the group has a non-zero minimum or maximum, so that its items
     * need toggle buttons.
     * @param group PropertyGroup to test
     * @return true if toggle buttons are required
     */
    protected boolean _isToggleButtonsRequired(PropertyGroup group)
    {
        boolean bValue = false;

        // Unlike _isRadioGroupRequired, the state flags are not consulted; the raw minimum and
        // maximum values are used.
        int m = group.getMinimum();
        int M = group.getMaximum();
        bValue = ((m != 0) || (M != 0));

        return bValue;
    }

    /**
     * Refreshes a combo box, list or dual selector when objects of the property's metadata type
     * are created. It removes itself from the factory once a created object is found among the
     * component's values, and stays registered otherwise.
     */
    protected class ViewListener implements MdObjectFactoryListener
    {
        protected JComponent m_component;
        protected AssociationProperty m_property;

        protected String m_strXML;
        protected Root m_parentRoot;

        /**
         * Construct a listener that updates the given component when objects of the
         * property's metadata type are created.
         * @param component JComponent to wait for newly created objects
         * @param property AssociationProperty whose values the component shows
         * @param strXML String XML used to read the values
         * @param parentRoot Root owning the values
         */
        public ViewListener(    JComponent component
                            ,   AssociationProperty property
                            ,   String strXML
                            ,   Root parentRoot)
        {
            m_component = component;
            m_property = property;

            m_strXML = strXML;
            m_parentRoot = parentRoot;
        }

        public void MdObjectCreated(MdEvent event, String strFQID)
        {
            // Single event to multi notify.
            List veccl = new ArrayList(1);
            // Wraps the single FQID in a list so both creation events share _onCreate.
            veccl.add(strFQID);

            _onCreate(veccl);
        }

        public void MdObjectsCreated(MdEvent event, List vecFQID)
        {
            _onCreate(vecFQID);
        }

        public void MdObjectDeleted(MdEvent event, String strFQID)
        {
            // Deletions are ignored.
        }

        protected void _onCreate(java.util.List vecFQIDs)
        {
            boolean bCreatedFound = false;

            if(m_component instanceof JComboBox)
            {
                JComboBox combo = (JComboBox)m_component;
                // Scan list for newly created objects.
                for(int n = 0 ; n < vecFQIDs.size() ; ++n)
                {
                    // Each FQID is resolved and type-checked before the cast to Root. Objects of
                    // other types are ignored.
                    CMetadata cnew = MdObjectFactory.getObject( (String)vecFQIDs.get(n) );

                    // Is of type that I need?
                    if(cnew.getCMetadataType().equals(m_property.getMetadataType()))
                    {
                        Root root = (Root)cnew;

                        // The combo is cleared and refilled for every matching object in the
                        // event. With several matches, the last refill remains and its matching
                        // item is the selected one.
                        combo.removeAllItems();

                        List list = _getValuesFromXML(m_strXML, m_property, m_parentRoot);
                        for(int nObj = 0 ; nObj < list.size() ; ++nObj)
                        {
                            Object obj = list.get(nObj);
                            // Values that are not Root are skipped here. The JList branch below
                            // casts every value to Root.
                            if(obj instanceof Root)
                            {
                                Root li = (Root)obj;
                                combo.addItem(li);
                            
                                // See if this was the one to select.
                                if(li.getFQID().equals(root.getFQID()))
                                {
                                    combo.setSelectedItem(li);
                                    bCreatedFound = true;
                                }
                            }
                        }
                    }// If type
                }
            }

            if(m_component instanceof JList)
            {
                JList list = (JList)m_component;
                // Scan list for newly created objects.
                for(int n = 0 ; n < vecFQIDs.size() ; ++n)
                {
                    CMetadata cnew = MdObjectFactory.getObject( (String)vecFQIDs.get(n) );

                    // Is of type that I need?
                    if(cnew.getCMetadataType().equals(m_property.getMetadataType()))
                    {
                        Root root = (Root)cnew;

                        Vector vec = new Vector();

                        List values = _getValuesFromXML(m_strXML, m_property, m_parentRoot);
                        vec.addAll(values);

                        // setListData replaces the whole list content with the freshly read
                        // values.
                        list.setListData(vec);

                        // See if this was the one to select.
                        for(int nObj = 0 ; nObj < values.size() ; ++nObj)
                        {
                            Root li = (Root)values.get(nObj);
                            if(li.getFQID().equals(root.getFQID()))
                            {
                                // The second argument scrolls the list so the new item is visible.
                                list.setSelectedValue(li, true);
                                bCreatedFound = true;
                            }
                        }
                    }// If type
                }
            }

            if(m_component instanceof DualListSelector  )
            {
                // Adding to target!
                DualListSelector selector = (DualListSelector)m_component;

                // Snapshots of both models are taken once, before the scan. Every matching object
                // in the event is added to the same target and removed from the same source.
                Vector veclSource = new Vector();
                Vector veclTarget = new Vector();
                ListModel sourceModel = selector.getModel();
                ListModel targetModel = selector.getTargetModel();
                    // Save the current source values.
                for(int i = 0 ; i < sourceModel.getSize(); ++i)
                    veclSource.add(sourceModel.getElementAt(i));
                    // Save the current target values.
                for(int i = 0 ; i < targetModel.getSize() ; ++i)
                    veclTarget.add(targetModel.getElementAt(i));

                // Scan list for newly created objects.
                for(int n = 0 ; n < vecFQIDs.size() ; ++n)
                {
                    CMetadata cnew = MdObjectFactory.getObject( (String)vecFQIDs.get(n) );

                    // Is of type that I need?
                    if(cnew.getCMetadataType().equals(m_property.getMetadataType()))
                    {
                        Root root = (Root)cnew;

                        Vector vec = new Vector();

                        List list = _getValuesFromXML(m_strXML, m_property, m_parentRoot);
                        vec.addAll(list);

                        // See if this was the one to add.
                        for(int nObj = 0 ; nObj < list.size() ; ++nObj)
                        {
                            Root li = (Root)list.get(nObj);
                            if(li.getFQID().equals(root.getFQID()))
                            {
                                // This is the one to add to the target.
                                veclTarget.add(li);
                                // We can also remove from the source.
                                veclSource.remove(li);
                                bCreatedFound = true;
                            }
                        }

                        // Changing source list model.
                        DefaultListModel dlm = new DefaultListModel();
                        // New models are built in snapshot order and replace both models on every
                        // matching object. Earlier target additions from the same event are kept.
                        for(int nv = 0 ; nv < veclSource.size() ; ++nv)
                            dlm.add(nv, veclSource.get(nv));
                        Object oldSourceValue = null;
                        selector.setModel(dlm);
                        
                        // Changing target list model.
                        dlm = new DefaultListModel();
                        for(int nv = 0 ; nv < veclTarget.size() ; ++nv)
                            dlm.add(nv, veclTarget.get(nv));
                        Object oldTargetValue = null;
                        selector.setTargetModel(dlm);

                    }// If type
                }
            }

            // Removal happens only after every component branch has run, and only if at least one
            // created object was found.
            if(bCreatedFound)
                MdObjectFactory.removeMdObjectFactoryListener(this);
        }// _onCreate
    }

    /** Loads a class by name, as the class literals of older compilers did. */
    static Class class$(String name) {
        try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
