package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASPassword;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

/**
 * Property tab that moves values between a metadata Root and the Swing controls built for it.
 * Values are reached by reflection on "get" methods named after each property or association.
 */
public class PropertiesPropertyView extends WAPropertyTab {

    /**
     * Object whose values are read and written. Getters are looked up on its runtime class.
     */
    protected Root m_root;
    /**
     * PropertyComponentPair entries, one per simple property shown in a control.
     */
    protected List m_pairList;

    /**
     * ToggleButtonPropertyPair entries; a button is paired either with one property or with a
     * sub-group.
     */
    protected List m_toggleButtonsList;
    /**
     * Holds PropertiesPropertyView instances, one per group.
     */
    protected List m_propertiesViewList;
    protected List m_assocPropertyCompList;
    protected List m_propertyNameValueList;
    /**
     * Maps a Root to a Hashtable array. Each record holds "PropertyName" or "AssociationName" plus
     * a "DefaultValue" that overrides what is read from the root.
     */
    protected Hashtable m_propertiesTable;
    protected String m_strSASPasswordAssociationName = "";

    // lists used for storing login association data
    protected List m_loginList;
    /**
     * Last Login selected into a combo during the load direction.
     */
    private Login m_currentLogin;

    /**
     * Association property with the combo, list or dual selector that shows its objects.
     */
    protected class AssocPropertyComponentPair {
        public AssociationProperty m_property;
        public JComponent m_component;

        public AssocPropertyComponentPair(AssociationProperty property, JComponent component) {
            m_property = property;
            m_component = component;
        }
    }
    
    /**
     * Maps a property's stored value to the text shown for it in the controls.
     */
    protected class PropertyNameValueTriplet {
        public AbstractProperty m_property;
        public String           m_strDisplayName;
        public String           m_strValue;
        
        public PropertyNameValueTriplet(AbstractProperty property,String displayName,String strValue) {
            m_property =    property;
            m_strDisplayName = displayName;
            m_strValue      = strValue;
        }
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

    protected class PropertyComponentPair {
        public AbstractProperty m_property;
        public JComponent m_component;

        /**
         * No control: none of the instanceof branches in doDataExchange match, so nothing is set.
         */
        public PropertyComponentPair(AbstractProperty property) {
            this(property, null);
        }

        public PropertyComponentPair(AbstractProperty property, JComponent component) {
            m_property = property;
            m_component = component;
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
}
