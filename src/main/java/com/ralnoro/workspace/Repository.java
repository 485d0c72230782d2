/*
 * Models one metadata repository and moves its attributes to and from a server through an IOMI
 * connection. getRepositories lists the repositories as XML, builds a Repository for each entry
 * and fills in the rest with _getDetailedInfo. persist writes the fields back as a single
 * RepositoryBase element, either registering a new repository or updating an existing one, while
 * deleteRepository and isEmpty each issue one request. All requests go through the connection
 * given to the constructor, and replies are parsed with MetadataUtil.parseXML.
 */
package com.ralnoro.workspace;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MetadataUtil;

import java.util.Vector;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Repository implements RepositoryInterface
{
	protected String m_strName = null;
	protected String m_strFQID = null;
	protected String m_strDescription = null;
	
	// default value
	protected String m_strEngine = "BASE";
	protected String m_strPath = null;
	protected String m_strOptions = null;
	/**
	 * persist writes this as Access="1" or "0"; _getDetailedInfo sets it false only when the
	 * server reports "0".
	 */
	protected boolean m_bAccess = false;
	
	// repository manager id
	protected static final String m_strReposManager = "A0000001.A0000001";
	/**
	 * These three have no setters; only getRepositories and _getDetailedInfo fill them from server
	 * replies, so they stay null on a Repository built directly.
	 */
	protected String m_strDefaultNamespace;
	protected String m_strMetadataCreated;
	protected String m_strMetadataUpdated;
	
	// the connection
	protected IOMI m_omiConnection;
	
	protected String m_strType = null;
	protected boolean b_replicating = false;
	/**
	 * Only read and written through its accessors; no request in this class sends it.
	 */
	protected boolean b_isCM = true;

	
	static Class classRepository;

	/**
	 * Built once when the class loads; loadClass turns a missing class into NoClassDefFoundError
	 * rather than a checked exception.
	 */
	protected static WAdminResource bundle = (new WAdminResource(classRepository == null ? (classRepository = loadClass("com.ralnoro.workspace.Repository")) : classRepository));

	public Repository(IOMI omiConnection) 
	{
		m_omiConnection = omiConnection;
		// Starting at the manager ID is what makes persist treat a freshly built object as a new
		// registration.
		m_strFQID = m_strReposManager;
	}
	
	
	public String getName() 
	{
		return m_strName;
	}
	
	public void setName(String str) 
	{
		m_strName = str;
	}
	
	public String getFQID() 
	{
		return m_strFQID;
	}
	
	public void setFQID(String str) 
	{
		m_strFQID = str;
	}
	
	public boolean getReplicating()
	{	return b_replicating;
	}
	
	public void setReplicating(boolean b)
	{	b_replicating = b;
	}
	
	public String getDesc() 
	{
		return m_strDescription;
	}
	
	public void setDesc(String str) 
	{
		m_strDescription = str;
	}
	
	public String getDefaultNamespace() 
	{
		return m_strDefaultNamespace;
	}
	
	public String getEngine() 
	{
		return m_strEngine;
	}
	
	public void setEngine(String str) 
	{
		m_strEngine = str;
	}
	
	public String getPath() 
	{
		return m_strPath;
	}
	
	public void setPath(String str) 
	{
		m_strPath = str;
	}
	
	public String getOptions() 
	{
		return m_strOptions;
	}
	
	public void setOptions(String str) 
	{
		m_strOptions = str;
	}
	
	public boolean getAccess() 
	{
		return m_bAccess;
	}
	
	public void setAccess(boolean b) 
	{
		m_bAccess = b;
	}
	
	public String getMetadataCreated() 
	{
		return m_strMetadataCreated;
	}
	
	public String getMetadataUpdated() 
	{
		return m_strMetadataUpdated;
	}
	
	public String getType() 
	{
		return m_strType;
	}
	
	public void setType(String rType) 
	{
		m_strType = rType;
	}
	
	public IOMI getOMIConnection() 
	{
		return m_omiConnection;
	}


	public boolean getIsChangeManaged() 
	{
		return b_isCM;
	}
	
	
	public void setIsChangeManaged(boolean IsChangeManaged) 
	{
		b_isCM = IsChangeManaged;
	}
	
	/**
	 * Get the set of repositories.
	 * 
	 * @exception Exception if any errors occur.
	 * @return the array of repositories.
	 */
	
	
	public static Repository[] getRepositories(IOMI omiConnection) throws Exception
	{
		Vector v = new Vector();		
		StringHolder objectsdom = new StringHolder();
		try 
		{
			// The reply XML arrives in objectsdom.value; exceptions are rethrown unchanged.
			omiConnection.GetRepositories(objectsdom, 0, "");
		}
		catch (Exception ex) 
		{
			throw ex;
		}
		
		Document document = MetadataUtil.parseXML(objectsdom.value);
		if (document != null) 
		{
			Node node = document.getFirstChild();
			NodeList list = node.getChildNodes();
			int nLength = list.getLength(); 
			// Each child of the root element has to carry Name, Id, Desc and DefaultNS, since the
			// results of getNamedItem are dereferenced without a null check.
			for ( int i = 0; i < nLength; i++ )
			{
				NamedNodeMap attributes = list.item(i).getAttributes();
				String strName = attributes.getNamedItem("Name").getNodeValue();  
	     		String strFQID = attributes.getNamedItem("Id").getNodeValue();
	     		String strDesc = attributes.getNamedItem("Desc").getNodeValue();
	     		String strDefaultNS = attributes.getNamedItem("DefaultNS").getNodeValue();
	     		// Fields are set directly before _getDetailedInfo because that call builds its
	     		// request from m_strFQID; it also costs one more server round trip per repository.
	     		Repository reposInfo = new Repository(omiConnection);
	       		reposInfo.m_strName = strName;
	    		reposInfo.m_strFQID = strFQID;
	    		reposInfo.m_strDescription = strDesc;
	    		reposInfo.m_strDefaultNamespace = strDefaultNS;
	    		reposInfo._getDetailedInfo();
				v.addElement(reposInfo);
			}
		}
		// A reply that parses to a null document yields an empty array rather than an error.
		return (Repository[])v.toArray(new Repository[0]);
    }
	
	
	public void persist() throws Exception
	{
		StringBuffer buf = new StringBuffer();
		buf.append((java.lang.String)(new StringBuffer()).append("<RepositoryBase ").toString());
	
		//pass type and path only if creating repository and if it's a server
		boolean bIsServer = (m_strFQID.equals(Repository.m_strReposManager) || b_replicating);
	
		if (m_strFQID != null)
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" ID=\"").append(m_strFQID).append("\"").toString());
		}
		if (m_strName != null)
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" Name=\"").append(m_strName).append("\"").toString());
		}
		if (m_strDescription != null)
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" Desc=\"").append(m_strDescription).append("\"").toString());
		}
		//do not include the type if registering in place
		if (bIsServer)
		{
		    if((m_strType != null) && (m_strType.length() > 0))
		    {	buf.append((java.lang.String)(new StringBuffer()).append(" RepositoryType=\"").append(m_strType).append("\"").toString());
		    }
		}
		if (bIsServer && m_strEngine != null)
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" Engine=\"").append(m_strEngine).append("\"").toString());
		}
		
		// Outside the server case, Path is sent empty unless replicating; for example, updating a
		// loaded repository sends Path="" even when m_strPath holds a value.
		if (bIsServer && (m_strPath != null) && (m_strPath.length() > 0))
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" Path=\"").append(m_strPath).append("\"").toString());
		}
		else if (!b_replicating)
			buf.append(" Path=\"\"");
		// Options follows the same rule as Path but without the server condition: non-replicating
		// requests send the value or an empty string, and replicating requests omit it.
		if (!b_replicating && (m_strOptions != null) && (m_strOptions.length() > 0))
		{
			buf.append((java.lang.String)(new StringBuffer()).append(" Options=\"").append(m_strOptions).append("\"").toString());
		}
		else if (!b_replicating)
			buf.append(" Options=\"\"");
	
		{	if (m_bAccess)
				buf.append(" Access=\"1\"");
			else
				buf.append(" Access=\"0\"");
		}
	
		buf.append("/>");
		
		try 
		{
			StringHolder objectsdom = new StringHolder(); 
			String strRepositoryReg = buf.toString();
			// A fresh object, whose FQID is still the manager ID, or a replicating one is added
			// under the manager repository; a repository loaded by getRepositories carries its own
			// ID and is sent as an update.
			if (bIsServer)
			{
				String strSASReposId = Repository.m_strReposManager;
				// replication adds an extra flag bit to the registration request
				int infix = b_replicating ? 276824064 : 268435456;
				m_omiConnection.AddMetadata(strRepositoryReg, strSASReposId, objectsdom, "REPOS", infix, "");
				// The ID in the reply replaces the manager ID, so a second persist on the same
				// non-replicating object becomes an update.
				Document document = MetadataUtil.parseXML(objectsdom.value);
				if (document != null) 
				{
					Node node = document.getFirstChild();
					NamedNodeMap attributes = node.getAttributes(); 
					String strFQID = attributes.getNamedItem("ID").getNodeValue();
					m_strFQID = strFQID;
				}
			}
			else
			{
				m_omiConnection.UpdateMetadata(strRepositoryReg, objectsdom, "REPOS", 268435456, "");
			}		
	
		}
		catch (Exception ex) 
		{
			throw ex;
		}
	}
	  
	/**
	 * Sends a RepositoryBase element naming strId, adds the caller's infix to the base flag value
	 * and returns the connection's integer result.
	 */
	public int deleteRepository(String strId, String strRootType, int infix) throws Exception 
	{
		int nResult = 0;
		try 
		{
	
			StringHolder objectsdom = new StringHolder();
	
			String strRootObject = new String("");

			
			String strRepositoryToBeDeleted = (new StringBuffer()).append("<RepositoryBase ID=\"").append(strId).append("\"></RepositoryBase>").toString();
			
			nResult = m_omiConnection.DeleteMetadata(strRepositoryToBeDeleted, objectsdom, "REPOS", infix + 268435456, "");
		}
		catch (Exception ex) 
		{
			throw ex;
		}
		return nResult;
	}
	
	/**
	 * Asks for this repository's Root objects and returns true only when the reply is exactly
	 * <Objects/>, ignoring case. Any exception is printed and reported as false, so a failed call
	 * looks like a non-empty repository.
	 */
	public boolean isEmpty()
{
		StringHolder objectsdom = new StringHolder();	
	  	try 
	  	{
			String strSelectedObject = new String("");
			m_omiConnection.GetMetadataObjects(getFQID(), "Root", objectsdom, "SAS", 16, ""); 
	
			if (objectsdom.value.equalsIgnoreCase("<Objects/>"))
				return true;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return false; 
	}
	
	/**
	 * Fetches this repository's own element by m_strFQID. Engine, Path, Options, Access,
	 * MetadataCreated and MetadataUpdated must all be present in the reply, while RepositoryType
	 * is optional and leaves m_strType unchanged when absent.
	 */
	protected void _getDetailedInfo() throws Exception 
 	{
		StringHolder objectsdom = new StringHolder();
 		try 
 		{
 			String strSelectedObject = new String("");
 			String strRepositoryToBeDiscovered = (new StringBuffer()).append("<RepositoryBase ID=\"").append(m_strFQID).append("\"></RepositoryBase>").toString();
  		m_omiConnection.GetMetadata(strRepositoryToBeDiscovered, objectsdom, "REPOS", 67108865, ""); 
 		}
 		catch (Exception ex) 
 		{
 			throw ex;
		}
 
  		Document document = MetadataUtil.parseXML(objectsdom.value);
  		if (document != null) 
 		{
  			Node node = document.getFirstChild();
 			String strEngine = null;
 			String strPath = null;
 			String strOptions = null;
 			String strAccess = null;
 			String strCreated = null;
 			String strUpdated = null;
			String strRepositoryType = null;
 			boolean bAccess = true;
 
 			NamedNodeMap attributes = node.getAttributes(); 
 
 			strEngine = attributes.getNamedItem("Engine").getNodeValue();  
 			strPath = attributes.getNamedItem("Path").getNodeValue();  
 			strOptions = attributes.getNamedItem("Options").getNodeValue();
 			strAccess = attributes.getNamedItem("Access").getNodeValue();
 			strCreated = attributes.getNamedItem("MetadataCreated").getNodeValue();
 			strUpdated = attributes.getNamedItem("MetadataUpdated").getNodeValue();
 			
 			Node typeNode = attributes.getNamedItem("RepositoryType");
 			if(typeNode != null)
 				strRepositoryType = typeNode.getNodeValue();
 			
 			// Any Access value other than "0" counts as granted, so "1" or "yes" both give true.
 			if (strAccess.equals("0"))
 				bAccess = false;
 
 			m_strEngine = strEngine;
 			m_strPath = strPath;
 			m_strOptions = strOptions;
 			m_bAccess = bAccess;
 			m_strMetadataCreated = strCreated;
 			m_strMetadataUpdated = strUpdated;
			if(strRepositoryType != null)
			{	m_strType = strRepositoryType;
			}
 		}
 		return;
	}
	static Class loadClass(String s) 
	{
		try 
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception) 
		{	
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
