package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;

public class PropertiesPropertyView extends WAPropertyTab
{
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
     * Exactly one of m_property and m_pairgroup is set, depending on the constructor, and the
     * other stays null. validateData only uses the group form.
     */
    protected class ToggleButtonPropertyPair
    {
        public JToggleButton m_toggleButton;
        
        public com.ralnoro.metadata.AbstractProperty m_property;

        public PropertyGroup m_pairgroup;
        
        public ToggleButtonPropertyPair(JToggleButton button, com.ralnoro.metadata.AbstractProperty property)
        {
            m_toggleButton = button;
            m_property = property;         
        }

        public ToggleButtonPropertyPair(JToggleButton button, PropertyGroup pairgroup) {
            m_toggleButton = button;
            m_pairgroup = pairgroup;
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
    
    protected Root m_root;
    
    protected PropertyGroup m_group;
    
    protected int m_mode;
    
    /**
     * Searched by validateData and the focus helpers to map a property to its component.
     */
    protected List m_pairList;  // Use PropertyComponentPair
    
    protected List m_toggleButtonsList;
    
    protected List m_assocPropertyCompList;  // content of type AssocPropertyComponentPair
    
    protected Component m_defaultFocusComponent;
    
    /**
     * Each quoting hint is shown at most once for the lifetime of this view. The flag is cleared
     * before the message is shown, so a second validateData call with the same unquoted value
     * passes.
     */
    protected boolean m_bShowConnStrQuotingMessage = true;
    protected boolean m_bShowDatasrcQuotingMessage = true;
    protected boolean m_bShowPathQuotingMessage = true;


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
                    if(hasARequiredValuePropertySpecified(m_group) && selectEnumerated != -1 && (miniGroup > selectEnumerated || selectEnumerated > maxGroup))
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
                    					if(((String)method.invoke(m_root, obj)).length() == 0)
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
                            if (!_isLibrefChar(carray[0], true))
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
}
