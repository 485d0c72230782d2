package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.LoginSearchModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SortUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertiesPropertyView extends WAPropertyTab
{
	/**
	 * Ties an enumerated property to one display label and the value stored for it.
	 */
	protected class PropertyNameValueTriplet 
	{
		public AbstractProperty m_property;
		public String m_strDisplayName;
		public String m_strValue;

		public PropertyNameValueTriplet(AbstractProperty property, String strDisplayName, String strValue) 
		{
			this.m_property = property;
			this.m_strDisplayName = strDisplayName;
			this.m_strValue = strValue;
		}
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
                if (wamd.getReturnValue() == 1) {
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
	
	protected Root m_root;
	protected int m_mode;
    protected List m_propertyNameValueList;
    protected List m_loginList;
    private Login m_currentLogin;
}
