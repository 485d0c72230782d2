package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class PropertiesPropertyView extends WAPropertyTab
{
    /**
     * The property group that is attributed to this instance of PropertiesPropertyView.
     */
    protected PropertyGroup m_group;

    /**
     * The mode of the view; it is compared with the IsExpert value (0 or 1) of the properties.
     */
    protected int m_mode;

    /**
     * A list of PropertyComponentPair objects, each associating a property with the
     * component that shows it.
     */
    protected List m_pairList;

    /**
     * A list of pairs that associate a toggle button with the corresponding AttributeProperty or PropertyGroup.
     */
    protected List m_toggleButtonsList;

    /**
     * This field stores a list of elements of type PropertyGroup; the 
     * items in this list represent all the groups that are painted inside
     * the current view; the list includes the current group
     * (that is this.getGroup()) and its sub-groups.
     */
    protected List m_paintedGroupsList;

    /**
     * The "Advanced option" groups; they and their sub-groups are not painted in this view.
     */
    protected List m_advancedGroupsList;

    /**
     * The "Options" groups; they and their sub-groups are not painted in this view.
     */
    protected List m_optionsGroupsList;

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

    /**
     * A mutable boolean holder. Unlike Boolean, its value can be changed after the holder is
     * passed along.
     */
    protected static class BooleanObject
    {
        protected boolean m_bState = false;

        public BooleanObject(boolean bState)
        {
            m_bState = bState;
        }

        public boolean getValue()
        {
            return m_bState;
        }

        public void setValue(boolean bState)
        {
            m_bState = bState;
        }
    }

    protected class AssocPropertyComponentPair
    {
        public AssociationProperty m_property;
        public JComponent m_component;

        public AssocPropertyComponentPair(AssociationProperty property, JComponent component)
        {
            m_property = property;
            m_component = component;
        }
    }

    /**
     * Exactly one of m_property and m_pairgroup is set, depending on the constructor; the other
     * stays null. Code that walks m_toggleButtonsList tells the two kinds apart by m_pairgroup
     * being null.
     */
    protected class ToggleButtonPropertyPair
    {
        public JToggleButton m_toggleButton;
        public AbstractProperty m_property;
        public PropertyGroup m_pairgroup;

        public ToggleButtonPropertyPair(JToggleButton toggleButton
                , AbstractProperty property)
        {
            m_toggleButton = toggleButton;
            m_property = property;
        }

        public ToggleButtonPropertyPair(JToggleButton toggleButton
                , PropertyGroup group)
        {
            m_toggleButton = toggleButton;
            m_pairgroup = group;
        }
    }
        /**
         * This simple class defines a pair of a property associated with a component
         * that shows the property to the end-user.
         */
        protected class PropertyComponentPair
        {
            public AbstractProperty m_property;
            public JComponent m_component;

            public PropertyComponentPair(AbstractProperty property)
            {
                // The component stays null until one is assigned to m_component.
                this(property, null);
            }

            public PropertyComponentPair(AbstractProperty property, JComponent component)
            {
                m_property  = property;
                m_component = component;
            }
        }// PropertyComponentPair

        protected class PropertyNameValueTriplet
        {
            public AbstractProperty m_property;
            public String m_strDisplayName;
            public String m_strValue;

            public PropertyNameValueTriplet(    AbstractProperty property
                                            ,   String strDisplayname
                                            ,   String strValue)
            {
                m_property = property;
                m_strDisplayName = strDisplayname;
                m_strValue = strValue;
            }
        }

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
}
