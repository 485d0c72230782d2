package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASPassword;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.WAPropertyTab;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class PropertiesPropertyView
    extends WAPropertyTab
{
	/**
	 * Links an association property to the combo, list or dual selector that edits it.
	 * _setAssocProperties reads the selection from that component.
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


    /**
     * Custom property component pair class for holding a toggle button control.
     *
     */
    protected class ToggleButtonPropertyPair {
        public JToggleButton m_toggleButton;
        public AbstractProperty m_property;
        public PropertyGroup m_pairgroup;
        public ToggleButtonPropertyPair(JToggleButton toggleButton, AbstractProperty property) {
            m_toggleButton = toggleButton;
            m_property = property;
        }
        public ToggleButtonPropertyPair(JToggleButton toggleButton, PropertyGroup pairgroup) {
            m_toggleButton = toggleButton;
            m_pairgroup = pairgroup;
        }
    }


    /**
     * Custom property component pair class for holding the property and its UI component to
     * be painted.
     *
     */
    protected class PropertyComponentPair {
        public AbstractProperty m_property;
        public JComponent m_component;

        public PropertyComponentPair(AbstractProperty property) {
            this(property, null);
        }

        public PropertyComponentPair(AbstractProperty property, JComponent component) {
            m_property = property;
            m_component = component;
        }
    }

    
     
    /**
     * Pairs are removed from this list when their toggle is off, so those associations are not
     * written back.
     */
    protected List m_assocPropertyCompList;
     
	protected Root m_root;
	
    protected List m_pairList;
    protected List m_propertyNameValueList;
    protected List m_propertiesViewList;
    protected Hashtable m_hashtable;
    

    // List of each toggle button and its associated property.
    protected List m_toggleButtonsList;
    
    // Need to hold the SASPassword value
    protected boolean m_bHasSASPassword = false;
    protected String m_strSASPasswordAssociationName = "";
    protected String m_strSASPasswordValue = "";
    
    private Login m_selectedLogin;
    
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

}
