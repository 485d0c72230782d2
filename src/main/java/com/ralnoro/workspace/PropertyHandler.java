package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Root;

 /***************************************************
 PropertyHandler - This class handles all of the interaction with the PropertySet and
 PropertyGroup objects in the metadata.  This class saves objects from having to do 
 everything having to do with property sets themselves.
 ***************************************************/

public class PropertyHandler 
{

//stuff associated with the Root object (need this for the property set to)
	protected Root m_meta = null;
	/**
	 * May be null when the parent has no set with a matching role. Several methods look it up
	 * again lazily in that case.
	 */
	protected PropertySet m_propSet = null;
	protected String m_setRole = "";
	/**
	 * Together these choose the property source. m_useSetProperties wins over m_usePropertySet,
	 * and if both are false the parent's own properties are used.
	 */
	protected boolean m_usePropertySet = true;
	protected boolean m_useSetProperties = false;

	/**
	 * These are the only strings stringToBoolean recognises, compared ignoring case.
	 */
	public static final String VALUE_TRUE = "YES";
	public static final String VALUE_FALSE = "NO";

	/**************
	 * Constructors
	 **************/

	public PropertyHandler() 
	{}

	/**
	 * This does no lookup. m_propSet stays null until a method that looks it up lazily is called.
	 */
	public PropertyHandler(Root parent)
	{
		m_meta = parent;
	}

	public PropertyHandler(Root parent, String setRole) throws MdException
	{
		m_meta = parent;
		m_setRole = setRole;
		m_propSet = getPropertySet();
	}

	public PropertyHandler(Root parent, String setRole, boolean useProp) throws MdException
	{
		m_meta = parent;
		m_setRole = setRole;
		m_useSetProperties = useProp;
		m_propSet = getPropertySet();
	}

	/**
	 * The role stays "", so only a set whose role is empty can match.
	 */
	public PropertyHandler(Root parent, boolean use) throws MdException
	{
		m_meta = parent;
		m_usePropertySet = use;
		m_propSet = getPropertySet();
	}


	//******************
	// Getters/Setters
	//******************

	public void setParent(Root meta)
	{
		// m_propSet is not refreshed here. Call setSetRole to look the set up on the new parent.
		m_meta = meta;
	}

	public Root getParent() throws MdException
	{
		return(m_meta);
	}

	public void setSetRole(String setRole) throws MdException
	{
		m_setRole = setRole;
		m_propSet = getPropertySet();
	}

	public String getSetRole()
	{
		return(m_setRole);
	}

	public void setUsePropertySet(boolean usePropSet) throws MdException
	{
		// m_propSet is kept as it is. Only later lookups see the new flag.
		m_usePropertySet = usePropSet;
	}

	public boolean getUsePropertySet()
	{
		return(m_usePropertySet);
	}

	public void setUseSetProperties(boolean useProp) throws MdException
	{
		m_useSetProperties = useProp;
	}

	public boolean getUseSetProperties()
	{
		return(m_useSetProperties);
	}

	/**
	 * Returns the first set whose role equals m_setRole ignoring case. It returns null if there is
	 * no parent, sets are disabled, or none match.
	 */
	public PropertySet getPropertySet() throws MdException
	{
		if((m_meta == null) || (m_usePropertySet == false))
			{return(null);}

		int i, num;
		AssociationList allPropSets = m_meta.getPropertySets();
		PropertySet retVal = null;

		//Return one if you find it.
		if(allPropSets == null){return(retVal);} //nulls must be unused.

		num = allPropSets.size();
		for(i=0; i<num; i++)
		{
			if(((PropertySet) allPropSets.get(i)).getSetRole().compareToIgnoreCase(m_setRole) == 0) 
			{
				retVal = (PropertySet) allPropSets.get(i);
				break;
			}
		}
		return(retVal);
	}

	public AssociationList getPropertyList() throws MdException
	{
		AssociationList property = null;
		// m_propSet must be non-null whenever either flag selects it; it is dereferenced without a
		// check.
		if(m_useSetProperties == true){property = m_propSet.getSetProperties();}
		else if(m_usePropertySet == true){property = m_propSet.getProperties();} //if there is a prop set.
		else {property = m_meta.getProperties();} //If there isn't one.

		return(property);
	}
	
	//Create a propertyGroup in the property set and pass back the group.
	public PropertyGroup createPropertyGroup(String name) throws MdException
	{
		if((m_meta == null) || (m_propSet == null) || (m_usePropertySet == false))
			{return(null);}

		// An existing group with this name, matched ignoring case, is reused, so repeated calls
		// don't create duplicates.
		PropertyGroup pg = getPropertyGroup(name);
		if(pg == null)
		{
			pg = (PropertyGroup) MdObjectFactory.createComplexMetadataObject(
				(MdStore)m_meta.getObjectStore(), (MdStore)null, name, 
				"PropertyGroup",m_meta.getRepositoryID(), (String)null);
			AssociationList groups = m_propSet.getGroups();
			if(groups != null){groups.add(pg);}
		}
		return(pg);
	}

	public PropertyGroup getPropertyGroup(String name) throws MdException
	{
		if((m_meta == null) || (m_propSet == null))
			{return(null);}

		int i, num;
		AssociationList allPropGroups = m_propSet.getGroups();
		PropertyGroup retVal = null;

		//Return one if you find it.
		if(allPropGroups == null){return(retVal);} //nulls must be unused.

		num = allPropGroups.size();
		for(i=0; i<num; i++)
		{
			if(((PropertyGroup) allPropGroups.get(i)).getName().compareToIgnoreCase(name) == 0) 
			{
				retVal = (PropertyGroup) allPropGroups.get(i);
				break;
			}
		}
		return(retVal);
	}

	/*******************************
	 * Public Property Set functions
	 *******************************/
	
	//Call this only to create a property set.
	public PropertySet createPropertySet() throws MdException
	{
		if((m_meta == null) || (m_usePropertySet == false))
			{return(null);}
		
		// An existing set is reused. A new one, named after m_setRole, is created only when the
		// parent has none.
		if(m_propSet == null)					
		{
			m_propSet = getPropertySet();
			if(m_propSet == null)
			{
				m_propSet = (PropertySet) MdObjectFactory.createComplexMetadataObject(
					(MdStore)m_meta.getObjectStore(), (MdStore)null, m_setRole, 
					"PropertySet",m_meta.getRepositoryID(), (String)null);
				m_propSet.setSetRole(m_setRole);//Must set the set role just after the creation
				m_propSet.setOwningObject(m_meta);//And the owner.
			}			
		}
		return(m_propSet);

	}

	//Default is to collect all of the properties.
	public String getOptionsString() throws MdException{return(getOptionsString(""));}

	//Get the options string for this role.  Include options where the role specifed is the
	//same or the role is empty.  (If you want to get at the others, call getSpecificOptionValue
	//or getSpecificProperty.)
	public String getOptionsString(String role) throws MdException
	{
		// This is the lazy lookup. With sets disabled it falls through to the parent's own
		// properties.
		if((m_propSet == null) && (m_usePropertySet == true))
		{
			m_propSet = getPropertySet();
			if(m_propSet == null)
				{return("");}//No optionsPropertySet.
		}

		int i;
		String optionsValue = "";
		AssociationList property = getPropertyList();

		if(property == null) {return("");}
		StringBuffer buf = new StringBuffer();
		Property prop;
		String delim;
		// When the text passes 50 characters, a newline and three spaces are inserted before the
		// next option.
		int widthCounter = 50; //max values...for look and feel

		for(i=0; i<property.size(); i++)
		{
			prop = (Property) property.get(i);
			//get only all roles or the role specified.
			if((prop.getPropertyRole().compareToIgnoreCase(role) == 0) || (role.trim().compareTo("") == 0))
			{	
				// Blank values and values starting with "DEFAULT" in any case are left out of the
				// string.
				if((prop.getDefaultValue().trim().compareToIgnoreCase("") != 0) &&
					(!prop.getDefaultValue().toUpperCase().startsWith("DEFAULT")))
				{
					if(buf.length() > widthCounter)
					{
						buf.append("\n   ");
						widthCounter = buf.length() + 50;
					}
					//Appending just a value.
					if(prop.getUseValueOnly() != 0)
					{
						buf.append(" ").append(prop.getDefaultValue());
					}
					//Use a delimeter.
					else if(prop.getUseValueOnly() == 0)
					{
						// A blank delimiter means "=". For example, name OBS with value 10 gives "
						// OBS=10", while a value-only property gives " 10".
						delim = prop.getDelimiter();
						if(delim.trim().compareTo("") == 0)
							{delim = "=";}
						buf.append(" ").append(prop.getPropertyName()).append(delim).append(prop.getDefaultValue());
					}
				}
			}
        } 

		// Every option starts with a space. For example, " OBS=10 NOPRINT" becomes "OBS=10
		// NOPRINT", and no matches give "".
		if(buf.length() > 0){optionsValue = buf.substring(1);} //Take the beginning space off.
		return(optionsValue);
	}

	//This can get any property passed on the name -- not the role.  This can be a "roleless" property.
	//Return "" if property not found
	public String getSpecificOptionValue(String propName) throws MdException
	{
		String value = "";
		Property prop = getSpecificProperty(propName);
		if(prop != null)
			{value = prop.getDefaultValue().trim();}

		return(value); 
	}

	//Return a property or null if it is not found.
	public Property getSpecificProperty(String propName) throws MdException
	{
		if((m_propSet == null) && (m_usePropertySet == true))
		{
			m_propSet = getPropertySet();
			if(m_propSet == null)
				{return(null);}//No optionsPropertySet.
		}

		Property prop = null;
		AssociationList property = getPropertyList();

		for(int i=0; i<property.size(); i++)
		{
			Property tProp = (Property)property.get(i);
			if(tProp.getPropertyName().compareToIgnoreCase(propName) == 0)
			{
				prop = tProp;
				break;
			}
		}

		return(prop);

	}

	//Set the specific passed property name with the default partial value
	public void setSpecificProperty(String propName, String propValue) throws MdException
	{
		// These defaults make a value-only property with no delimiter or role. Type 12 is used for
		// a new PropertyType.
		setSpecificProperty(propName, propValue, null, null, -1, null, 12);
	}

	//The last argument is the SQL type used when a new property type is created.
	public void setSpecificProperty(String propName, String propValue, String role, 
		int useVO) throws MdException
	{
		// useVO is passed as the SQL type, and usesVO is fixed at -1, so the property is
		// value-only.
		setSpecificProperty(propName, propValue, role, null, -1, null, useVO);
	}

	public void setSpecificProperty(String propName, String propValue, String role, 
		String delimString, int usesVO, PropertyType pType) throws MdException
	{
		setSpecificProperty(propName, propValue, role, delimString, usesVO, pType, 12); // java.sql.Types.VARCHAR
	}

	//can delete a value by passing "" in it.
	public void setSpecificProperty(String propName, String propValue, String role, 
		String delimString, int usesVO, PropertyType pType, int sqlType) throws MdException
	{

		// The set is created when it is missing. If that is impossible, the call returns without
		// writing anything.
		if((m_propSet == null) && (m_usePropertySet == true))
		{
			m_propSet = getPropertySet();
			if(m_propSet == null)
				{m_propSet = createPropertySet();}//Try and create
			if(m_propSet == null) //just in case you're unable to
				{return;}
		}

		int i;
		AssociationList property = getPropertyList();
		Property prop = null;
		for(i=0; i<property.size(); i++)
		{
			Property tProp = (Property)property.get(i);
			if(tProp.getPropertyName().compareToIgnoreCase(propName) == 0)
			{
				prop = tProp;
				break;
			}
		}

		String oldPropValue = "";
		if(prop == null) //this is a new one, create a new property and stick it in the object.
		{
			//just blow out if nothing new is being put into the property.
			if(propValue == null) 
				return;
			
			// The new property and its PropertyType, when none is given, are both named propName.
			prop = (Property) MdObjectFactory.createComplexMetadataObject(
							(MdStore)m_meta.getObjectStore(), (MdStore)null,
										propName, "Property", m_meta.getRepositoryID(),
										(String)null);
			//Fill in default parms
			if(pType == null)
			{
				pType = (PropertyType) MdObjectFactory.createComplexMetadataObject(
							(MdStore)m_meta.getObjectStore(), (MdStore)null,
										propName, "PropertyType", m_meta.getRepositoryID(),
										(String)null);
				pType.setSQLType(sqlType); //default type.
			}
			prop.setOwningType(pType);

		}
		else //If the property exists.			
		{
			if(propValue == null)
				return;
			oldPropValue = prop.getDefaultValue(); //Store the old value
		}
		
		//Change the value.
		if(propValue.compareToIgnoreCase(oldPropValue) != 0)
		{
			// This runs only when the value differs ignoring case. A case-only change, or a call
			// that changes only the delimiter, usesVO or role, leaves the property untouched.
			prop.setDefaultValue(propValue);
			prop.setPropertyName(propName);
			// The owner follows the same flag precedence as getPropertyList.
			if(m_useSetProperties == true){prop.setAssociatedPropertySet(m_propSet);}
			else if(m_usePropertySet == true){prop.setAssociatedObject(m_propSet);} //If there is a prop set.
			else {prop.setAssociatedObject(m_meta);} //If there isn't one.
			
			//Set the parm that role and usesVO have on it.
			if(usesVO < 0) 
				{usesVO=1;}
			// A negative usesVO becomes 1, meaning value only. A null delimiter becomes "=" when
			// usesVO is 0 and "" otherwise.
			if((delimString == null) && (usesVO == 0))
				{delimString = "=";}
			else if (delimString == null)
				{delimString = "";}
			// A role is applied only when it is non-blank and not INPUT in any case. Otherwise the
			// existing role is kept.
			prop.setUseValueOnly(usesVO);
			prop.setDelimiter(delimString);

			//Only tag a role if it is set -- empty or INPUT =roleless.
			if((role != null) && 
				(role.trim().compareTo("") != 0) && 
				(role.toUpperCase().compareTo("INPUT") != 0))
				{prop.setPropertyRole(role);}
		} //end if value different

	} //end func

	//******************
	// Other functions
	//
	// These string<->Boolean are just a convenience function.
	//******************
	
	public boolean stringToBoolean(String value)
	{
		return(stringToBoolean(value, false));
	}
	
	public boolean stringToBoolean(String value, boolean theDefault)
	{
		boolean value2 = theDefault;
		// value must be non-null. Anything other than YES or NO, in any case, returns theDefault.
		if(value.compareToIgnoreCase(VALUE_FALSE) == 0)
			value2 = false;
		else if(value.compareToIgnoreCase(VALUE_TRUE) == 0)
			value2 = true;

		return(value2);
	}

	public String booleanToString(boolean value)
	{
		return(booleanToString(value, VALUE_FALSE));
	}
	
	public String booleanToString(boolean value, String theDefault)
	{
		String value2=theDefault;
		if(value == true)
			value2 = VALUE_TRUE;
		else if(value == false)
			value2 = VALUE_FALSE;

		return(value2);
	}

}
