package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Group;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class can be used to display one property group as a view.
 * A property group can consist of one or more Properties or/and PropertiesGroups.
 */
public class PropertiesPropertyView extends WAPropertyTab {

	/**
	 * The root metadata object whose properties are shown and edited
	 * through reflective get* and set* calls.
	 */
	protected Root m_root;

	/**
	 * Property Group for which the properties need to be built
	 */
	protected PropertyGroup m_group;

	/**
	 * List of label pairs
	 */
	protected List m_pairList;

	/**
	 * List of property views
	 */
	protected List m_propertiesViewList;

	/**
	 * List of other property tabs whose createFinishString results
	 * are appended to the finish string of this view
	 */
	protected List m_otherViewList;

	protected Hashtable m_hashtable;

	private Login m_currentLogin;
	private Login m_selectedLogin;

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

}
