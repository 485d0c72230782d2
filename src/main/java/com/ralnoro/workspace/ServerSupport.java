package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASFileRef;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.ArrayList;
import java.util.List;

public class ServerSupport {

	// Class identifiers of the connect server and the workspace server
	public static final String CONNECT_CLSID = "028e4060-d545-11d5-880d-aa0004006d06";
	public static final String WORKSPACE_CLSID = "440196D4-90F0-11D0-9F41-00A024BB830C";
	
	private ServerContext m_server = null;
	private ServerContext m_defaultServer = null;

	private String m_hostName = null;
	private String m_hostAddress = null;
	private String m_hostPort = null;
	private String m_comamid = null;
	private String m_userid = null;
	private String m_signonOptions = "";
	private String m_password = null;
	private String m_scriptFile = null;
	private String m_fileRef = null;
	private boolean m_firstSignon = false;

	/**
	 * This static list is shared by every instance and holds each ServerSupport whose signon code
	 * was generated. access() therefore emits a signon only once per server and default-server
	 * pair, until clearSignonCache() is called.
	 */
	private static ArrayList m_alServerSupportCache = new ArrayList();

	protected WAdminResource bundle = new WAdminResource( serverSupportClass == null ? serverSupportClass = loadClass( "com.ralnoro.workspace.ServerSupport" ) : serverSupportClass );
	static Class serverSupportClass;

	//
	// PURPOSE:	Allow this ServerSupport to associate with a ServerContext
	// INPUTS:	The server the user has decided to run code on
	//
	public ServerSupport(ServerContext server) throws MdException
	{
		m_server = server;
		m_defaultServer = new AppServer(m_server.getObjectStore(),
										Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default")).getServerContext();
		setServerSpecs();
	}

	//
	// PURPOSE:	Allow this ServerSupport to associate with a other than the default server context
	// INPUTS:	1. The server the user has decided to run code on
	//			2. A specific server (ignore the user's choice)
	//
	public ServerSupport(ServerContext server, ServerContext defaultServer) throws MdException
	{
		m_server = server;
		m_defaultServer = defaultServer;
		setServerSpecs();
	}

	// 
	// PURPOSE:	To provide code to access the associated server
	// ALGORITHM:	
	//			if local or already signed on return an empty buffer
	//			else
	//				options comamid=[comamid];
	//				%let [hostname]=[hostaddress] [hostport];
	//				filename statement for the script file (optional)
	//				signon [hostname] [options] user="[userid]" password="[password]" script=[fileref] | noscript;
	//			endif
	public StringBuffer access() throws MdException
	{
		StringBuffer sbAccess = new StringBuffer();
		String aboutTCPIP = "";
		StringBuffer sbLine = new StringBuffer();
		boolean bScript = false;

		// A server whose FQID equals the default server's Id runs locally, so it needs no signon
		// code.
		if (checkLocal())
			return sbAccess;
		if (onSignonCache())
			return sbAccess;
		
		// Set appropriate values
		setServerSpecs();

		// Validate signon
		if (m_hostName == null)
			throw new MdException(bundle.messageString( "ServerSupport.BadServerDefinition.txt", m_server.getName()));

		// Support script file
		bScript = (m_scriptFile != null);

		if (m_comamid != null && m_comamid.length() > 0)
			sbAccess.append("options comamid=" + m_comamid + ";\n");

		aboutTCPIP = "%let " + m_hostName + "=" + m_hostAddress;
		// m_hostPort is set whenever m_hostName is, so it is non-null here; it is empty when no
		// port or service is defined.
		if (m_hostPort.length() > 0)
			aboutTCPIP += " " + m_hostPort;
		aboutTCPIP += ";\n";

		if (bScript)
			aboutTCPIP += m_scriptFile + ";\n";

		sbLine.append(aboutTCPIP);
		sbLine.append("signon " + m_hostName + " " + m_signonOptions);

		// Need to set this or else return code is not processed.
		m_firstSignon = true;
		
		// Support script file
		if (m_userid != null && bScript == false)
		{
			if (Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EncodePasswords", true))
			{
				String strEncodedPassword = "";
				try
				{
					// If encoding fails, the plain password is written instead.
					strEncodedPassword = new SasPasswordString().encode("sas001", m_password);
				}
				catch (SasPasswordEncodingException e)
				{
					strEncodedPassword = m_password;
				}

				sbLine.append(" user=\"" + m_userid + "\" password=\"" + strEncodedPassword + "\"");
			}
			else
				sbLine.append(" user=\"" + m_userid + "\" password=\"" + m_password + "\"");
		}
		if ((m_fileRef != null) && (m_fileRef.length() > 0))
			sbLine.append(" script=" + m_fileRef.trim()); //No quotes needed and careful of trailing blanks
		else
			sbLine.append(" noscript");
		sbLine.append(";\n");
		sbAccess.append(sbLine.toString());

		// Add this signon to the cached signons
		addToSignonCache(this);

		return sbAccess;
	}

	//
	// PURPOSE: 	Signoff code is not generated; always returns null
	//
	public StringBuffer signoff()
	{
		return null;
	}

	//
	// PURPOSE: 	To provide code to start an rsubmit for given server
	// ALGORITHM:	
	//			if local, return null
	//			else 
	//			rsubmit [hostname]; /* <servername> */
	public StringBuffer startSubmit() throws MdException
	{
		StringBuffer sbRSubmit = new StringBuffer();

		if (checkLocal())
			return null;

		// Set appropriate values
		setServerSpecs();

		sbRSubmit.append("rsubmit " + m_hostName + "; /* " + m_server.getName() + " */ \n");

		return sbRSubmit;
	}

	//
	// PURPOSE:	Add return code related syntax to output window
	// ALGORITHM:	if the firstSignon() was completed successfully then
	//			  retrieve needed sas code and implement in the stringBuffer
	//
	public StringBuffer doReturnCodeSetup()
	{
		StringBuffer sbReturnData = new StringBuffer();
		if (m_firstSignon)
		{
			SASCodeGeneration sasCode = new SASCodeGeneration();
			sbReturnData.append(sasCode.getReturnCodeSetup());
		}
		return sbReturnData;
	}

	//
	// PURPOSE:	 To provide code to end an rsubmit for given server
	// ALGORITHM:
	//			if local, return null
	//			else 
	//			endrsubmit; /* <servername> */
	//
	public StringBuffer endSubmit() throws MdException
	{
		StringBuffer sbEndRSubmit = new StringBuffer();

		if (checkLocal())
			return null;
		sbEndRSubmit.append("endrsubmit; /* " + m_server.getName() + " */  \n\n");

		return sbEndRSubmit;

	}

	//
	// PURPOSE: To determine if two ServerSupports refer to the same server and default server
	// INPUT:	The ServerSupport to be compared against
	//
	public boolean equals(ServerSupport sync)
	{
		// This overloads rather than overrides Object.equals, so only callers holding a
		// ServerSupport reach it. It compares metadata Ids of both contexts.
		if ((m_server.getId().equals(sync.m_server.getId())) &&
   			(m_defaultServer.getId().equals(sync.m_defaultServer.getId())))
			return true;
		else
			return false;
	}

	//
	// PURPOSE:	To determine if this ServerContext is the same as the default context
	// INPUTS:	A ServerContext to compare against
	//	
	public boolean checkLocal(ServerContext defServer) throws MdException
	{
		String defaultServerId = defServer.getId();

		// The match is exact: this server's FQID against the other context's plain Id.
		if (m_server.getFQID().compareTo(defaultServerId) == 0)
			return true; 

		return false;
	}

	//
	// PURPOSE: 	To check against the default server
	//
	public boolean checkLocal() throws MdException
	{
		return checkLocal(m_defaultServer);
	}

	//
	// PURPOSE:	To set member variables based on the SASClientConnection linked to the ServerContext
	//
	private void setServerSpecs() throws MdException
	{
		// If already computed don't redo!
		if (m_hostName != null)
			return;

		// Because the m_hostName guard above skips recomputation, values are filled once per
		// instance. When no connect LogicalServer exists, the search repeats on every call.
		AssociationList listComp = m_server.getUsingComponents();
		LogicalServer logicalSvr = null;
		boolean foundSLS = false;

		// Find java LogicalServer Class
		for (int i=0; i < listComp.size(); i++)
		{
			logicalSvr = (LogicalServer)listComp.get(i);
			// Every using component is cast to LogicalServer; the first whose class identifier is
			// CONNECT_CLSID wins.
			if (logicalSvr.getClassIdentifier().equals(CONNECT_CLSID))
			{
				foundSLS = true;
				break;
			}
		}

		if (!foundSLS)
			return;

		// Find ServerComponent
		ServerComponent serverObj = null;
		// Only the first using component of that logical server is examined.
		serverObj = (ServerComponent)logicalSvr.getUsingComponents().get(0);

		// Find SASClientConnection
		SASClientConnection connectObj = null;
		boolean foundConnect = false;
		CMetadata mdCnnct = null;

		for (int i = 0; i < serverObj.getSourceConnections().size(); i++)
		{
			mdCnnct = (CMetadata)serverObj.getSourceConnections().get(i);

			// If its the SASClientConnection
			if (mdCnnct instanceof SASClientConnection)
			{
				foundConnect = true;
				break;
			}
		}

		if (!foundConnect)
			throw new MdException(bundle.messageString("ServerSupport.MissingConnection.txt"));

		// If found, hooray!
		connectObj = (SASClientConnection)mdCnnct;
		
		// Get COMAMID info
		m_comamid = connectObj.getCommunicationProtocol();

		// Get signon options
		m_signonOptions = processProperties(connectObj.getProperties());
		
		// Build the filename statement for the signon script
		if (connectObj.getScriptFiles().size() > 0)
		{
			AssociationList listFiles = connectObj.getScriptFiles();
			if (listFiles.size() > 0)
			{
				// Only the first script file and its first fileref are used; with no fileref,
				// "RLINK " becomes the fileref.
				File file = (File)listFiles.get(0);

				String fileName = null;
				String accessMethod = new String();
				fileName = new String();
				String fileRefOptions = new String();

				if (file != null)
				{
					AssociationList listFileRefs = file.getFileRefs();
					if (file.getFileName().length() > 0)
						fileName = "\"" + file.getFileName() + "\" ";
					if (listFileRefs.size() > 0)
					{
						SASFileRef fileRef = (SASFileRef)listFileRefs.get(0);
						m_fileRef = fileRef.getFileref() + " ";
						accessMethod = fileRef.getAccessMethod() + " ";
						fileRefOptions = processProperties(fileRef.getProperties());
					}
					else
						m_fileRef = "RLINK ";
				}

				// For example, fileref "RLINK ", no access method and file "logon.scr" give:
				// filename RLINK "logon.scr" .
				m_scriptFile = "filename " + m_fileRef + accessMethod + fileName + fileRefOptions;
			}
		}

		// Get Host Name
		m_hostName = connectObj.getServerShortName();
		if (m_hostName == null || m_hostName.length() == 0)
		{
			m_hostName = connectObj.getId();
			// This falls back to the text after the first '.' of the Id. With no '.', indexOf
			// returns -1 and the whole Id is kept.
			m_hostName = m_hostName.substring(m_hostName.indexOf('.') + 1);
		}
		
		// Get Host Address (IP)
		m_hostAddress = connectObj.getRemoteAddress();

		// For protocols other than TCP or TELNET the name gains a leading '&'. That form is used
		// in the %let, signon and rsubmit lines.
		if (m_comamid != null && m_comamid.compareToIgnoreCase("TCP") != 0 && m_comamid.compareToIgnoreCase("TELNET") != 0)
			m_hostName = "&" + m_hostName;

		// Get Port Number
		if (connectObj.getService() == null || connectObj.getService().length() <= 0)
		{
			// No service name, fall back to the numeric port
			Integer iPort = new Integer(connectObj.getPort());
			// A port of zero or less counts as absent and yields an empty string, so no port is
			// appended.
			if (iPort.compareTo(new Integer(0)) > 0) // the port exists
				m_hostPort = iPort.toString();
			else
				m_hostPort = new String();
		}
		else
			m_hostPort = connectObj.getService();

		// Get Domain
		AuthenticationDomain authDomain = null;
		authDomain = connectObj.getDomain();

		if (authDomain != null)
		{
			// A login is returned only when the matching domain holds exactly one login; otherwise
			// user and password stay null.
			Login login = getLogin(logicalSvr, authDomain.getName());
			if (login != null)
			{
				m_userid = login.getUserID();
				m_password = login.getPassword();
			}
		}
	}

    //
    // PURPOSE:	To get the host name associated with this server
    //
    public String getHostName() {
        return m_hostName;
    }


	// Get Login based on domain name
	private Login getLogin(LogicalServer logicalSvr, String strDomain) throws MdException
	{
		MdObjectStore objStore = (MdObjectStore)logicalSvr.getObjectStore();
		String strLSContextId = "A0000001.";
		// The search context is "A0000001." followed by the first eight characters of the logical
		// server's FQID.
		strLSContextId += logicalSvr.getFQID().substring(0, 8);

		List ldoShell = MetadataUtil.getMetadataObjectsSubset(
							objStore, strLSContextId, "AuthenticationDomain",
							8320,
							"<XMLSelect search =\"@name = '" + strDomain + "'\" />");
		AuthenticationDomain authDomain = null;
		// Only the first domain with the given name is considered.
		if (ldoShell.size() > 0)
		{
			authDomain = (AuthenticationDomain)ldoShell.get(0);
			List listLogins = authDomain.getLogins();
			Login login = null;
			if (listLogins.size() == 1)
			{
				login = (Login)listLogins.get(0);
				return login;
			}
		}
		return null;
	}

	//
	// PURPOSE: To determine if this ServerContext is on the signon cache
	//
	private boolean onSignonCache()
	{
		for (int i = 0; i < m_alServerSupportCache.size(); i++)
		{
			if ((this.equals(((ServerSupport)m_alServerSupportCache.get(i)))))
				return true;
		}

		return false;
	}

	//	
	// PURPOSE: 	To add a ServerSupport to the signon cache
	// INPUTS: 		The ServerSupport to be added.
	//
	private static void addToSignonCache(ServerSupport sync)
	{
		for (int i = 0; i < m_alServerSupportCache.size(); i++)
			if ((sync.toString().equalsIgnoreCase(m_alServerSupportCache.get(i).toString())) &&
				 (((ServerSupport)m_alServerSupportCache.get(i)).toString().equalsIgnoreCase(sync.toString())))
				return;
		m_alServerSupportCache.add(sync);
	}
	
	//
	// PURPOSE:	To clear the signon cache
	//
	public static void clearSignonCache()
	{
		m_alServerSupportCache.clear();
	}

	public String toString()
	{
		return m_server.getName() + " w/ default of " + m_defaultServer.getName();
	}

	//
	// PURPOSE:	Render Connection Properties at runtime
	// INPUTS:	A SASClientConnection's property list
	// OUTPUTS:	The string representation of the properties contained within the list
	//
	protected static String processProperties(List lisProperties)
	{
		String strProp = "";
		
		for (int i = 0; i < lisProperties.size(); i++)
		{
			Property prop = (Property)lisProperties.get(i);
			// PROMPT and NOPROMPT are never emitted.
			if (prop.getPropertyName().equalsIgnoreCase("PROMPT") ||
				  prop.getPropertyName().equalsIgnoreCase("NOPROMPT") )
				continue; // ignore these Jobmanger only settings
			
			// A nonzero UseValueOnly emits just the value followed by a blank. Otherwise name,
			// delimiter and value are emitted, as in " TBUFSIZE=4096 ", and empty values are
			// skipped.
			if (prop.getUseValueOnly() != 0)
				// syntax is non-propertyName, defaultValue
				strProp += prop.getDefaultValue() + " ";
			else
			{
				if (prop.getDefaultValue() == null || prop.getDefaultValue().length() == 0)
					continue; // don't include these as part of the connect syntax
				// syntax is PROPNAME DELIM DEFAULT_VALUE
				strProp += " " + prop.getPropertyName() + prop.getDelimiter() + prop.getDefaultValue() + " ";
			}
		}
		
		return strProp;
	}
	
	/**
 * Helper routine used to load a class by name.
 */
static Class loadClass( String className ) 
{
	try 
	{
    	return Class.forName( className );
	} 
	catch( ClassNotFoundException cnfe ) 
  	{
    	throw new NoClassDefFoundError( cnfe.getMessage() );
  	}
}

}
