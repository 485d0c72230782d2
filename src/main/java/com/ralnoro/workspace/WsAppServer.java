package com.ralnoro.workspace;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.LibraryInUse;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFormatService;
import com.ralnoro.iom.SAS.IHostSystem;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.InvalidLName;
import com.ralnoro.iom.SAS.InvalidPName;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.NoAccessMethod;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASEvents.ILanguageEventsHelper;
import com.ralnoro.iom.SASEvents._ILanguageEventsImplBase;
import com.ralnoro.iom.SASIOMCommon.ISessionControl;
import com.ralnoro.iom.SASIOMCommon.ISessionControlHelper;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.services.connection.omr.OMRConnectionFactoryConfiguration;
import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;
import com.ralnoro.workspace.visuals.LogonView;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;

public class WsAppServer
{
	/**
	 * Caches this class's Class object; the bundle initializer below fills it on first use.
	 */
	static Class wsAppServerClass;

	/**
	 * The resource bundle is built during class initialization, so a failed class lookup in
	 * classForName surfaces as NoClassDefFoundError and the class cannot be loaded.
	 */
	private static WAdminResource bundle = new WAdminResource(wsAppServerClass == null ? (wsAppServerClass = classForName("com.ralnoro.workspace.WsAppServer")) : wsAppServerClass);

	//**************************
	// STATIC

	private static final String DEFAULT_SERVER_FQID_KEY = "AppServer.Default";

	//**************************
	// MDS INSTANCE VARS

	private ServerContext m_oServer;
	private LogicalServer m_oLogicalServer;

	private MdObjectStore m_store;
    private boolean m_bLocalStore;
	private boolean m_bStorePopulated;

	private String m_sUserName;
	private String m_sPassword;

	//**************************
	// INSTANCE VARS

	/**
	 * workspace server name
	 */
	private String m_sName;

	//**************************
	// IOM INSTANCE VARS

	private ConnectionInterface m_cxWorkspace;
	private IWorkspace m_svcWorkspace;

	private ISessionControl m_svcSessionControl;
	private ISessionControlHelper m_svcSessionControlHelper;

	// Code language service
	private ILanguageService 		m_svcLanguage;
	private ConnectionPoint 		m_cpLanguage;
	private int							m_hLanguageListener;
	private boolean					m_bWaitingForSubmissionToComplete;
	private boolean 				m_bErrorInCode;
	private boolean					m_bSubmissionCancelled;
	private boolean					m_bKilled;

	// File service
	private IFileService			m_svcFile;
	private int 					m_nLinesReadFromFile;
	/**
	 * Lines requested per ReadLines call. A reply shorter than this is taken as end of file by
	 * readFile and readLinesFromFile.
	 */
	private static int 				LINE_CHUNK_SIZE = 100;
	/**
	 * Every file operation assigns this same fileref and deassigns it in a finally block, so file
	 * operations on one instance must not overlap.
	 */
	private static String			TEMP_FILE_REF = "TempRef";										// arbitrary fileref used for all I/O
		
	private IDataService		m_svcData; 	// Data Service
   	private MVAConnection		m_sqlConnection; // MVA jdbc style connection

   	private IFormatService		m_svcFormat; // Format service;

	
	//**************************
	// STATIC METHODS

	/**
	 * Get list of local app servers
	 */
	public static List getAppServers( MdObjectStore store ) throws MdException
	{
		Workspace workspace = Workspace.getWorkspace();
		List connections = workspace.getSelectedRepositories();

		List allAppServers = new ArrayList();
		for( int i = 0; i < connections.size(); i++ )
		{
			CMetadata connection = (CMetadata) connections.get(i);

            String connectionFqid = connection.getFQID();
			// Results from each selected repository are appended in repository order; duplicates
			// across repositories are not removed.
			List connectionServers = MetadataUtil.getMetadataObjectsSubset( store, connectionFqid, "ServerContext", 264, "" );
			allAppServers.addAll( connectionServers );
		}

		return allAppServers;
	}


	/**
	 * Get the name of the default app server
	 */
	public static String getDefaultAppServerName() throws MdException
	{
		Workspace workspace = Workspace.getWorkspace();
		WorkspaceFile workspaceFile = workspace.getWorkspaceFile();

		// get default app server fqid
		String fqid = workspaceFile.getPropertyString( DEFAULT_SERVER_FQID_KEY );
		// A null or empty FQID means no default is configured. A configured FQID whose Name lookup
		// returns nothing also yields null.
		if( fqid != null && fqid.length() > 0 )
		{
			// read its stored name
			List fieldNames = new ArrayList();
			fieldNames.add("Name");
			// Only "Name" is requested, so the first value is the server name.
			List values = MetadataUtil.getMetadataSimple( "ServerContext", fqid, fieldNames );
			if( !values.isEmpty() )
			{
				return (String) values.get(0);
			}
		}

		// default app server not found
		return null;
	}


	/**
	 * Get the FQID of the default appserver
	 *
	 * @return
	 */
	public static String getDefaultAppServerFQID()
	{
		Workspace workspace = Workspace.getWorkspace();
		WorkspaceFile workspaceFile = workspace.getWorkspaceFile();

		// createDefaultAppServer calls length() on this result directly and treats an empty string
		// as unset.
		return workspaceFile.getPropertyString( DEFAULT_SERVER_FQID_KEY );
	}

	
	/**
	 * Set the FQID of the default server
	 * 
	 * @param sFQID
	 */
	public static void setDefaultAppServerFQID( String sFQID )
	{
		WorkspaceFile workspaceFile = Workspace.getWorkspace().getWorkspaceFile();
		workspaceFile.setPropertyString( DEFAULT_SERVER_FQID_KEY, sFQID );
		// Saved at once, so the new default persists without a separate save.
		workspaceFile.saveExisting();
	}


	/**
	 * Create WsAppServer using default server from registry
	 */
	public static WsAppServer createDefaultAppServer()
	{
		return createDefaultAppServer( true );
	}

	
	/**
	 * optionally prompt to set a default server if one is not available
	 */
    public static WsAppServer createDefaultAppServer( boolean bShowPrompt)
    {
        return createDefaultAppServer( (MdObjectStore)null, bShowPrompt);
    }


    public static WsAppServer createDefaultAppServer( MdObjectStore store)
    {
        return createDefaultAppServer( store, true);
    }
    
	/**
	 * Create WsAppServer using default server from registry
	 */
	public static WsAppServer createDefaultAppServer( MdObjectStore store, boolean bShowPrompt)
	{
		// get default app server fqid
		String fqid = getDefaultAppServerFQID();
		// With no default, either prompt once or give up. A prompt that still leaves the FQID
		// empty returns null rather than prompting again.
		if( fqid.length() == 0 )
		{
			if(bShowPrompt) {
				// get user to choose a server
				showDefaultAppServerPrompt();
	
				// try again
				fqid = getDefaultAppServerFQID();
				if( fqid.length() == 0 )
					return null;
			} else {
				return null;
			}			
		}

		return new WsAppServer( fqid, store );
	}

    public static WsAppServer createAppServer( ServerContext sc)
    {
        return new WsAppServer( sc );
    }
    
	/**
	 * Create a new WsAppServer
	 * @param fqid the SASServer FQID
	 */
	public static WsAppServer createAppServer( String fqid, MdObjectStore store)
	{
		return new WsAppServer( fqid, store );
	}

    private WsAppServer( ServerContext sc)
    {
        m_oServer = sc;
        // This shares the ServerContext's own store, so m_bLocalStore stays false and dispose()
        // leaves that store alone. The name is a random number from 0 to 99999, used in log output
        // and getName(); it is not guaranteed unique across instances.
        m_store = (MdObjectStore)sc.getObjectStore();
        
        // name is a random number of reasonable length
        setName(Integer.toString((int)(Math.random()*100000)));        
    }
    
	private WsAppServer( String sLogicalServerFqid, MdObjectStore store)
	{
		m_bLocalStore = false;
		m_store = store;
		// With no store supplied, a private store is created and marked owned. dispose() disposes
		// only an owned store.
		if(null==m_store) {
		    m_store = MdObjectFactory.createObjectStore(null, "WsAppServer:LocalStore");
            m_bLocalStore = true;
        } 
        // The metadata is not fetched here; populateStore() fills it on first use.
        m_oServer = (ServerContext)MdObjectFactory.createComplexMetadataObject(m_store, "", "ServerContext", sLogicalServerFqid);
		
		// name is a random number of reasonable length
		setName(Integer.toString((int)(Math.random()*100000)));
	}
	

	public void saveCredentials()
	{
		// m_oLogicalServer is set only by findLogicalServer(), via open() or validateDefinition().
		// Stored credentials are keyed by its FQID.
		if( m_oLogicalServer == null )
			throw new javax.help.UnsupportedOperationException( "The logical server for the server must have been retrieved before the credentials can be saved" );

		Workspace ws = Workspace.getWorkspace();
		ws.saveAppServerCredentials( m_oLogicalServer.getFQID(), m_sUserName, m_sPassword );
	}


	public void retrieveCredentials()
	{
		if( m_oLogicalServer == null )
			throw new javax.help.UnsupportedOperationException( "The logical server for the server must have been retrieved before the credentials can be restored" );

		Workspace ws = Workspace.getWorkspace();
		String sLogicalFqid = m_oLogicalServer.getFQID();
		m_sUserName = ws.getAppServerUserID( sLogicalFqid );
		m_sPassword = ws.getAppServerPassword( sLogicalFqid );
	}


	public void removeCredentials()
	{
		if( m_oLogicalServer == null )
			throw new javax.help.UnsupportedOperationException( "The logical server for the server must have been retrieved before the credentials can be removed" );

		m_sUserName = null;
		m_sPassword = null;
		Workspace ws = Workspace.getWorkspace();
		ws.removeAppServerCredentials( m_oLogicalServer.getFQID() );
	}


	private void populateStore() throws MdException
	{
	    Util.printOutputln( "AppServer:" + m_sName + " populated." );

		// The metadata is fetched at most once per ServerContext. setServerContext() clears this
		// flag so a new server is fetched again.
		if( m_bStorePopulated )
			return;

		// We need to populate the Store using MetadataUtil.
		// To do this in one call we need a template as follows:
		StringBuffer sbTemplate = new StringBuffer();
		// The template names the related objects fetched with the server in one call. The returned
		// UsingComponents are what findLogicalServer() walks.
		sbTemplate.append( "<TEMPLATES>" );
		sbTemplate.append( "<TCPIPCONNECTION/>" );
		sbTemplate.append( "<DEPLOYEDCOMPONENT>" );
		sbTemplate.append( "<USINGCOMPONENTS/>" );
		sbTemplate.append( "<SOURCECONNECTIONS/>" );
		sbTemplate.append( "</DEPLOYEDCOMPONENT>" );
		sbTemplate.append( "<AUTHENTICATIONDOMAIN/>" );
		sbTemplate.append( "</TEMPLATES>" );

		// Call the Utility to populate the objects
		List returnCols = new ArrayList();
		returnCols.add( "UsingComponents" );
		MetadataUtil.getMetadataAllDepths( m_oServer, null, returnCols, sbTemplate.toString(), 28 );

		m_bStorePopulated = true;
	}


	public void dispose()
	{
		close();
		// close() runs first so every IOM service is released before an owned store is disposed. A
		// caller-supplied store belongs to the caller and is kept.
		if( m_bLocalStore )
		{
			m_store.dispose();
	        MdObjectFactory oFactory = Workspace.getWorkspace().getMdObjectFactory();
	        oFactory.dumpDetailHashMap();			
		}
        Util.printOutputln( "AppServer:" + m_sName + " disposed." );
	}


	/**
	 * set the server
	 */
	public void setServerFQID(String sFQID)
	{
		// The same FQID is a no-op, so the fetched metadata and credentials are kept.
		if( getServerFQID().equals( sFQID ))
			return;

		ServerContext oServer = (ServerContext)MdObjectFactory.createComplexMetadataObject(m_store, "", "ServerContext", sFQID);
		setServerContext( oServer );
	}


	/**
	 * get the appserver's FQID
	 */
	public String getServerFQID()
	{
		return m_oServer.getFQID();
	}
	
	/** 
	 * set the ServerContext object for this server
	 */
	public void setServerContext( ServerContext oServer )
	{
		// The open connection was made against the current server's logical server, so the server
		// cannot change while open.
		if( isOpen() )
			throw new javax.help.UnsupportedOperationException( "Attempt to change server FQID while AppServer is open" );

		m_oServer = oServer;
		// Everything derived from the old server is reset: the logical server, the fetch flag and
		// its credentials.
		m_oLogicalServer = null;
		m_bStorePopulated = false;
		m_sUserName = null;
		m_sPassword = null;
	}


	/**
	 * get the ServerContext object
	 */
	public ServerContext getServerContext()
	{
		return m_oServer;
	}


	/**
	 * get the name of the appserver
	 */
	public String getServerName() throws MdException
	{
		// Ensures the name attribute has been fetched before it is read.
		populateStore();
		return m_oServer.getName();
	}
	

	/**
	 * set user name for authentication
	 */
	public void setUserName(String sUserName)
	{
		m_sUserName = sUserName;
	}


	/**
	 * get user name for authentication
	 */
	public String getUserName()
	{
		return m_sUserName;
	}


	/**
	 *	set password for authentication
	 */
	public void setPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}


	/**
	 * get password for authentication
	 */
	public String getPassword() {
		return m_sPassword;
	}


	/**
	 * set appserver name
	 */
	public void setName( String sName )
	{
		m_sName = sName;
	}

	
	/**
	 * get appserver name
	 */
	public String getName()
	{
		return m_sName;
	}


	/**
	 * tests the AppServer definition by opening and closing it
	 */
	public void test() throws WsAppServerFailException
	{
		open();
		close();
	}


	/**
	 * open server (login) using supplied credentials
	 * may throw authentication exception
	 */
	public void open() throws WsAppServerFailException
	{
		this.open( true );
	}


	/**
	 * open server (login)
	 * @param bPromptForCredentials raise Dialog for user input if cedentials not correct
	 * may throw authentication exception
	 */
	public void open( boolean bPromptForCredentials ) throws WsAppServerFailException
	{
		// Cleared even when already open, so a later isKilled() reflects only a kill after this
		// call.
		m_bKilled = false;
		
        if( isOpen() )
		{
			Util.printOutputln( "AppServer:" + m_sName + ": already open");
			return;
		}

		try
		{
			// The metadata lookup must precede the credential calls, which throw unless
			// findLogicalServer() has set m_oLogicalServer.
			populateStore();
			findLogicalServer();
		}
		catch( MdException e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}

		// if no credentials supplied try to get secure storage
		if( m_sUserName == null || m_sUserName.length() == 0 )
		{
			// Stored credentials are used only when no user name was set, so setUserName() takes
			// precedence.
			retrieveCredentials();
		}

		//	try up to 4 times (1st time without prompt)
		final int MAX_ATTEMPTS = 4;
		// Attempt 0 uses the current credentials with no prompt. Login failures on attempts 0, 1
		// and 2 each prompt, the first with the LogonTitle text and the later ones with
		// LogonAgainTitle. A failure on attempt 3 throws the attempt-limit error, so there are at
		// most three prompts.
		for( int i = 0; i < MAX_ATTEMPTS; i ++ )
		{
			try
			{
				// Credentials are saved only after a connection succeeds.
				openConnection();

				// save successful credentials
				saveCredentials();

                Util.printOutputln( "AppServer:" + m_sName + " opened.");

				return;
			}
			catch( ConnectionFactoryException e )
			{
			    Util.printOutputln( "AppServer:" + m_sName + " open(" + i + ") failed.");

			    // Releases any partly opened connection before retrying or throwing.
			    close();   // clean up after open failure

				// The compiler rejects instanceof between provably unrelated class types; the cast
				// to Object keeps this test legal whatever the declared relation is. Only login
				// failures are retried; any other connection failure throws at once.
				if( (Object)e instanceof LoginException )
				{
					// Without prompting, the first login failure ends the open.
					if( !bPromptForCredentials )
						throw new WsAppServerFailException( bundle.getString("WsAppServer.Error.LogonFailed.txt") );

					// if max number of tries failed, leave
					if( i >= MAX_ATTEMPTS-1 )
						throw new WsAppServerFailException( bundle.getString("WsAppServer.Error.LogonAttemptLimitReached.txt") );

					// login failed. try getting  password
					String sLoginMessage = ( i == 0 ?
						bundle.messageString( "WsAppServer.LogonTitle.fmt.txt", m_oServer.getName() ) :
						bundle.messageString( "WsAppServer.LogonAgainTitle.fmt.txt", m_oServer.getName() ) );

					// The prompt writes the entered user name and password into this instance, so
					// the next openConnection() uses them.
					if( !showLoginPrompt( sLoginMessage ))
					{
						throw new WsAppServerFailException( bundle.getString("WsAppServer.Error.LogonCancelled.txt") );
					}
				}
				else
				{
					throw new WsAppServerFailException( getExceptionMessage( e ) );
				}
			}
			catch( RemoteException e )
			{
				throw new WsAppServerFailException( getExceptionMessage( e ) );
			}
            catch( MdException e )
            {
                throw new WsAppServerFailException( getExceptionMessage( e ) );
            }
		}
	}


	/**
	 * get the appserver Operating System
	 * @return Operating system as defined by IOM e.g. "OS"
	 */
	public String getOperatingSystem() throws WsAppServerFailException
	{
		try
		{
			// open() returns at once when already open, but may connect and prompt otherwise.
			open();
			IHostSystem svcHost = m_svcWorkspace.Utilities().HostSystem();
			StringSeqHolder names = new StringSeqHolder();
			VariableArray2dOfStringHolder values = new VariableArray2dOfStringHolder();
			svcHost.GetInfo( names, values );
			// Takes the fourth entry of the names sequence. Fewer than four entries throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			String sOS = names.value[3];
			Util.printOutputln("AppServer:" + m_sName + ":OperatingSystem=" + sOS);
			return sOS;
		}
		catch( GenericError e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}
	}


	/**
	 * validate the underlying definitians are correct whilst avoiding full login
	 * @throws WsAppServerFailException
	 */
	public void validateDefinition() throws MdException, WsAppServerFailException
	{
		populateStore();
		findLogicalServer();
	}


	/**
	 * find the LogicalServer whose usingcomponents we are interested in
	 */
	private void findLogicalServer() throws MdException, WsAppServerFailException
	{
		List usingComponents = m_oServer.getUsingComponents();

		// find start program
		for( int i = 0; i < usingComponents.size(); i++ )
		{
			// Every using component is cast to LogicalServer; any other type throws
			// ClassCastException.
			LogicalServer oLogicalServer = (LogicalServer)usingComponents.get(i);
			// check for class to determine start string
			String sCLSID = oLogicalServer.getClassIdentifier();
			// The comparison is exact and case-sensitive. The first match wins, and no match
			// throws InvalidServerDefinition.
			if( sCLSID.equals("440196D4-90F0-11D0-9F41-00A024BB830C") )
			{
				// found it
				m_oLogicalServer = oLogicalServer;
				return;
			}
		}

		throw new WsAppServerFailException( bundle.getString("WsAppServer.Error.InvalidServerDefinition.txt") );
	}


	/**
	 * open the workspace object
	 */
	private void openConnection() throws ConnectionFactoryException, MdException, RemoteException
	{
		IOMI cmrHandle = MetadataWorkspace.getWorkspace().getCMRHandle();

		// get suitable connection factory from local metadata
		OMRConnectionFactoryConfiguration cfg = new OMRConnectionFactoryConfiguration( cmrHandle, m_oLogicalServer.getFQID() );

		ConnectionFactoryInterface cf = ConnectionFactoryManager.getConnectionFactory( cfg );


		// turn on configured logging
		MetadataWorkspace.getWorkspace().configLogger(ConnectionFactoryManager.getConnectionFactoryLoggerName( cfg ));

		// the connection factory may have multiple domains, just go for the first one
		List oDomains = cf.getDomains();
		// Only the first domain is used; an empty domain list throws IndexOutOfBoundsException.
		String sDomain = (String)oDomains.get(0);

		// get credentials
		String sUser = m_sUserName;
		String sPassword = m_sPassword;

		// try to get login from metadata
		if( m_sUserName == null || m_sUserName.length() <= 0 )
		{
			// The metadata login is consulted only when no user name is set, and then supplies
			// both the user ID and the password. Without a login the credential carries the unset
			// values as they are.
			Login oLogin = IOMWorkspaceUtil.getLogin( cmrHandle, m_oLogicalServer, sDomain );
			if( oLogin != null )
			{
				sUser = oLogin.getUserID();
				sPassword = oLogin.getPassword();
			}
		}       

		// Get a workspace
		PasswordCredential oCrentials = new PasswordCredential( sUser, sPassword, sDomain );
		m_cxWorkspace = cf.getConnection( oCrentials, 60000 );
		// m_svcWorkspace is assigned last, so isOpen() stays false if any earlier step throws.
		m_svcWorkspace = IWorkspaceHelper.narrow( m_cxWorkspace.getObject() );
	}


	/**
	 * is the workspace open?
	 */
	public boolean isOpen()
	{
		return ( m_svcWorkspace != null );
	}


	/**
	 * close the workspace object
	 */
	public void close()
	{
		// tidy up all service objects...
		closeSASCodeSession();
		closeDataService();
		closeFileService();
		closeFormatService();

		// The workspace is released only after the code, data, file and format services obtained
		// from it. Every step checks for null, so repeated close() calls do nothing further.
		if( m_svcWorkspace != null )
		{
			m_svcWorkspace._release();
			m_svcWorkspace = null;
		}

		if( m_cxWorkspace != null )
		{
			m_cxWorkspace.close();
			m_cxWorkspace = null;
			Util.printOutputln( "AppServer:" + m_sName + " closed.");
		}
	}


	/**
	 * kill the connection to the current Appserver
	 */
	public void kill()
	{
		m_bKilled = true;
		// Requires an open workspace; the session control is narrowed from the current workspace
		// object.
		m_svcSessionControl = ISessionControlHelper.narrow(m_svcWorkspace);
		try
		{
			m_svcSessionControl.Kill(5);
		}
		catch( GenericError e)
		{
			//ignore error messages
		}
		finally
		{
			// The references are dropped without _release, so isOpen() and isSASCodeSessionOpen()
			// report false even if Kill failed. The connection is closed so a later open() starts
			// afresh.
			m_svcLanguage = null;		// invalidate service
			m_cpLanguage = null;
			m_hLanguageListener = 0;
			m_svcData = null;
			m_svcFile = null;
			m_svcFormat = null;
			m_svcWorkspace = null;
			if( m_cxWorkspace != null )
			{
				m_cxWorkspace.close();
				m_cxWorkspace = null;
			}
			Util.printOutputln( "AppServer:" + m_sName + " killed.");
		}
	}


	/**
	 * open the language service object
	 */
	public void openSASCodeSession() throws WsAppServerFailException
	{
		// open workspace
		if( !isOpen() )
			open();

		if( isSASCodeSessionOpen() )
		{
			Util.printOutputln( "AppServer:" + m_sName + ": SAS code session already open");
			return;
		}

		// open code service
		m_svcLanguage = m_svcWorkspace.LanguageService();
		grabConnectionPoint();
		registerLanguageListener( new cLanguageEventsListener( this ) );

		Util.printOutputln( "AppServer:" + m_sName + " SAS code session opened.");
	}


	/**
	 * is SAS Code session open
	 */
	public boolean isSASCodeSessionOpen()
	{
		return ( m_svcLanguage != null );
	}


	/**
	 * close SAS code session
	 */
	public void closeSASCodeSession()
	{
		// Unadvise is called on the connection point, so it must run before that point is
		// released, and both run before the language service is released.
		unregisterLanguageListener();
		releaseConnectionPoint();
		if( m_svcLanguage != null )
		{
			m_svcLanguage._release();
			m_svcLanguage = null;
			Util.printOutputln( "AppServer:" + m_sName + " SAS code session closed.");
		}
	}

	
	/**
	 * has the session been killed?
	 */
	public boolean isKilled()
	{
		return m_bKilled;
	}

	
	/**
	 * submit SAS code to appserver
	 * @code SAS code to execute
	 */
	public void submitSASCode( String code ) throws WsAppServerFailException,
	WsAppServerCodeException
	{
		// open workspace
		if( !isOpen() )
			open();

		// open code service
		if( !isSASCodeSessionOpen() )
			openSASCodeSession();

		try
		{
			// The flags are reset and the waiting flag is set before Submit. A SubmitComplete or
			// StepError event then applies to this submission, and a completion that arrives
			// before the wait begins is not lost.
			m_bSubmissionCancelled = false;
			m_bErrorInCode = false;
			m_bWaitingForSubmissionToComplete = true;

			Util.printOutputln( "AppServer:" + m_sName + " code submitted.");
			Util.printOutputln( code );

			// submit code
			m_svcLanguage.Reset();
			m_svcLanguage.Submit( code );

			// wait for completion
			waitForSubmittedSASCodeToComplete();
		}
		catch( GenericError e )
		{
			throw new WsAppServerFailException( e.getLocalizedMessage() );
		}
		catch( SystemException e )
		{
			// The remote object no longer exists, so close() clears every reference and the
			// instance reopens on next use. Error codes used here: 1 for a step error, 2 for a
			// cancellation, 3 for an abort.
			if( e instanceof OBJECT_NOT_EXIST )
			{
				// the session is gone, so close to leave a consistent state
				close();
				throw new WsAppServerCodeException( bundle.getString("WsAppServer.CodeError.Abort.txt"),
													3 );
			}
			else
			{
				throw new WsAppServerFailException( e.getLocalizedMessage() );
			}
		}

		// report any step errors
		if ( m_bErrorInCode )
		{
			// A step error is reported in preference to a cancellation when both flags are set.
			throw new WsAppServerCodeException( bundle.getString("WsAppServer.CodeError.StepError.txt"),
												1 );
		}

		// Report if submission cancelled
		if( m_bSubmissionCancelled )
		{
			throw new WsAppServerCodeException( bundle.getString("WsAppServer.CodeError.Cancelled.txt"),
					2);
		}
	}


	/**
	 * cancel running SAS code
	 */
	public void cancelRunningSASCode() throws WsAppServerFailException
	{
		try
		{
			if( m_svcLanguage != null )
			{
				// The flag is set before Cancel so submitSASCode sees it once its wait ends.
				// Without an open code session this method does nothing.
				m_bSubmissionCancelled=true;
				m_svcLanguage.Cancel();
			}
		}
		catch( GenericError e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}
		catch( SystemException e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}
    }


    /**
	 * retrieve log from Appsvr
     */
    public LogListHolder getLog() throws WsAppServerFailException
    {
        // Returns null, not an empty holder, when no code session is open. getOutput behaves the
        // same way.
        if( !isSASCodeSessionOpen() )
            return null;

        CarriageControlSeqHolder carriageControl = new CarriageControlSeqHolder();
        LineTypeSeqHolder lineType = new LineTypeSeqHolder();
        StringSeqHolder lines = new StringSeqHolder();

        // Wrap these holders inside one
        LogListHolder logList = new LogListHolder( lines, carriageControl, lineType );

        // Integer.MAX_VALUE asks for every pending line in one call.
        try
        {
            // retrieve as many lines as possible in one flush
            m_svcLanguage.FlushLogLines( Integer.MAX_VALUE, carriageControl, lineType, lines );
        }
        catch( GenericError e )
        {
            String message = getExceptionMessage( e );
            message = bundle.messageString( "WsAppServer.Error.RetrieveLogException.fmt.txt", message );
            throw new WsAppServerFailException( message );
        }
        catch( SystemException e )
        {
            String message = getExceptionMessage( e );
            message = bundle.messageString( "WsAppServer.Error.RetrieveLogException.fmt.txt", message );
            throw new WsAppServerFailException( message );
        }

        return logList;
    }

	
	/**
	 * retrieve output from Appsvr
	 */
	public LogListHolder getOutput() throws WsAppServerFailException
    {
        if( !isSASCodeSessionOpen() )
            return null;

        CarriageControlSeqHolder carriageControl = new CarriageControlSeqHolder();
        LineTypeSeqHolder lineType = new LineTypeSeqHolder();
        StringSeqHolder lines = new StringSeqHolder();

        // Wrap these holders inside one
        LogListHolder logList = new LogListHolder( lines, carriageControl, lineType );

        try
        {
            // Makes sure that as much output as possible is retrieved at the same time.
            m_svcLanguage.FlushListLines( Integer.MAX_VALUE, carriageControl, lineType, lines );
        }
        catch( GenericError e )
        {
            String message = getExceptionMessage( e );
            message = bundle.messageString( "WsAppServer.Error.RetrieveOutputException.fmt.txt", message );
            throw new WsAppServerFailException( message );
        }
        catch( SystemException e )
        {
            String message = getExceptionMessage( e );
            message = bundle.messageString( "WsAppServer.Error.RetrieveOutputException.fmt.txt", message );
            throw new WsAppServerFailException( message );
        }

        return logList;
	}


	/**
	 * grab connection point
	 */
	private void grabConnectionPoint()
	{
		// The language service interface ILanguageEvents has an embedded connection point
		String sInterfaceClassId = ILanguageEventsHelper.id();

		// CLSID structure is Data1, Data2, Data3, Data[8]
		// ...in 16 bytes, as follows
		int Data1 =  (int)Long.parseLong(sInterfaceClassId.substring(4,12),16);      // 8 hex digits
		// The offsets assume a four-character prefix followed by a GUID in 8-4-4-4-12 hex form.
		// Data1 is read from characters 4–11 and Data2 from 13–16, and Data3 comes from 18–21. The
		// dashes at 12, 17, 22 and 27 are skipped. The wider parse and narrowing cast let values
		// above the signed range wrap: "FFFF" parses to 65535 and casts to -1.
		short Data2 = (short)Integer.parseInt(sInterfaceClassId.substring(13,17),16);   // 4 hex digits
		short Data3 = (short)Integer.parseInt(sInterfaceClassId.substring(18,22),16);   // 4 hex digits
		byte[] Data4 = new byte[8];                                                  // 8 bytes
		// The first two Data4 bytes come from characters 23–26. Short.parseShort plus the byte
		// cast wraps high values, so "C0" becomes 192 and then -64.
		for( int i=0; i<2; i++ )
		{
			Data4[i]  = (byte)Short.parseShort(sInterfaceClassId.substring(23+i*2,25+i*2),16);
		}
		// The remaining six Data4 bytes come from characters 28–39.
		for( int i=0; i<6; i++ )
		{
			Data4[i+2]= (byte)Short.parseShort(sInterfaceClassId.substring(28+i*2,30+i*2),16);
		}
		CP_ID cp_id = new CP_ID( Data1, Data2, Data3, Data4 );

		// find point
		ConnectionPointContainer oConnectionPointContainer = ConnectionPointContainerHelper.narrow( m_svcLanguage );
		ConnectionPointHolder oConnectionPointHolder = new ConnectionPointHolder();
		oConnectionPointContainer.FindConnectionPoint( cp_id, oConnectionPointHolder );
		m_cpLanguage = oConnectionPointHolder.value;
	}


	/**
	 * release connection point
	 */
	private void releaseConnectionPoint()
	{
		if( m_cpLanguage != null )
		{
			m_cpLanguage._release();
			m_cpLanguage = null;
		}
	}


	/**
	 * add the event listener
	 */
	private void registerLanguageListener( cLanguageEventsListener oListener )
	{
		// Wire up the listener
		IntHolder cookie = new IntHolder();
		m_cpLanguage.Advise( oListener, cookie );
		// The cookie is needed to unadvise. A cookie of 0 would be taken by
		// unregisterLanguageListener as "not registered".
		m_hLanguageListener = cookie.value;
	}


	/**
	 * remove the event listener
	 */
	private void unregisterLanguageListener()
	{
		if( m_cpLanguage != null && m_hLanguageListener != 0 )
		{
			m_cpLanguage.Unadvise( m_hLanguageListener );
			m_hLanguageListener = 0;
		}
	}


	/**
	 * wait for submitted code to finish executing whilst accepting events
	 */
	private synchronized void waitForSubmittedSASCodeToComplete() throws WsAppServerFailException
	{
		// The method is synchronized so wait() is legal and pairs with the notifyAll that
		// SubmitComplete issues under the same lock.
		try
		{
			// wait for callback to unset flag
			// or 10 sec timeout
			for( int i = 0; i < 10; i++ )
			{
				// The flag is checked before each wait, so a completion that already happened
				// returns at once. Up to ten waits of 1000 ms give about a 10 second limit, and
				// any notify also ends one wait early.
				if( !m_bWaitingForSubmissionToComplete )
					return;

				wait(1000);
			}
			// Reached only when the flag is still set after the last wait. The code is cancelled
			// so that it does not run on after the submission is reported as failed.
			cancelRunningSASCode();
			throw new WsAppServerFailException("Code submission timed out");
		}
		catch( InterruptedException e )
		{
			Util.printStackTrace( e );
			Thread.currentThread().interrupt();
			throw new WsAppServerFailException("Code submission interrupted");
		}
	}


	 /**
     * Object providing code-language events
     * @ see com.ralnoro.iom.SASEvents._ILanguageEventsImplBase
     */
    private static class cLanguageEventsListener extends _ILanguageEventsImplBase
    {
    	private final WsAppServer server;

    	private cLanguageEventsListener( WsAppServer server )
    	{
    		super();
    		this.server = server;
    	}

        public void ProcStart( String procName)
        {
            Util.printOutputln( "AppServer:" + server.m_sName + ": Proc started: " + procName );
        }

        public void SubmitComplete( int severity)
        {
            // The same monitor as waitForSubmittedSASCodeToComplete, so the flag change and
            // notifyAll are seen by the waiting thread.
            synchronized( server )
            {
                server.m_bWaitingForSubmissionToComplete = false;
                Util.printOutputln( "AppServer:" + server.m_sName + ": Submit completed" );
                server.notifyAll();
            }
        }

        public void ProcComplete( String procName)
        {
            Util.printOutputln( "AppServer:" + server.m_sName + ": Proc completed: " + procName );
        }

        public void DatastepStart()
        {
            Util.printOutputln( "AppServer:" + server.m_sName + ": DataStep started" );
        }

        public void DatastepComplete()
        {
            Util.printOutputln("AppServer:" + server.m_sName + ": DataStep completed" );
        }

        public void StepError()
        {
            // The flag is read by submitSASCode only after the wait ends.
            Util.printOutputln( "AppServer:" + server.m_sName + ": step error" );
            // flag the error so that an exception is raised once the submission has completed
            server.m_bErrorInCode = true;
        }
    }


	/**
	 * Implement login prompt as a stand alone Dialog
	 */
	private class cLoginPromptRunnable implements Runnable
	{
		private String m_sMessage;
		private int m_eReturnCode;

		public cLoginPromptRunnable( String sMessage )
		{
			m_sMessage = sMessage;
		}


		public void run()
		{
			// This is an inner class so it can read and write the enclosing instance's
			// credentials. The dialog is prefilled with them.
			WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), m_sMessage, true );
			dlg.setHelpButtonVisible( false );
			LogonView logon = new LogonView();
			logon.setUserName( m_sUserName );
			logon.setPassword( m_sPassword );
			dlg.setMainPanel( logon );
			dlg.show();
			// On a return code of 2 the previous credentials are kept. showLoginPrompt treats only
			// 1 as OK.
			m_eReturnCode = dlg.getReturnValue();
			// 2 = cancelled
			if( m_eReturnCode != 2 )
			{
				m_sUserName = logon.getUserName();
				m_sPassword = logon.getPassword();
			}
		}

		public int getReturnCode()
		{
			return m_eReturnCode;
		}
	}


	/**
	 * return either OK or CANCEL
	 */
	private boolean showLoginPrompt( String sLoginMessage )
	{
		// Logon prompts must be carried out on the Event Dispatch Thread:
		cLoginPromptRunnable runner = new cLoginPromptRunnable( sLoginMessage );

		// SwingUtilities.invokeAndWait throws an Error if called on the event dispatch thread, so
		// on that thread the prompt runs directly.
		if ( SwingUtilities.isEventDispatchThread() )
			runner.run();

		else
		{
			try
			{
				SwingUtilities.invokeAndWait( runner );
			}
			catch( InvocationTargetException e )
			{
				// If the prompt did not run, the return code stays 0, showLoginPrompt returns
				// false and open() reports the logon as cancelled.
				Util.printStackTrace( e );
			}
			catch( InterruptedException e )
			{
				Util.printStackTrace( e );
			}
		}

		// 1 = OK
		return ( runner.getReturnCode() == 1 );
	}

	
	/**
	 * choose a default appServer using a prompt panel
	 */
	private static void showDefaultAppServerPrompt()
	{
		// Logon prompts must be carried out on the Event Dispatch Thread:
		cDefaultAppServerPromptRunnable runner = new cDefaultAppServerPromptRunnable();

		// Same thread rule as showLoginPrompt.
		if ( SwingUtilities.isEventDispatchThread() )
			runner.run();

		else
		{
			try
			{
				SwingUtilities.invokeAndWait( runner );
			}
			catch( InvocationTargetException e )
			{
				Util.printStackTrace( e );
			}
			catch( InterruptedException e )
			{
				Util.printStackTrace( e );
			}
		}
	}


	private static class cDefaultAppServerPromptRunnable implements Runnable
	{
		public void run()
		{
			String sDescription = bundle.getString( "WsAppServer.AppServerDialog.Description.txt" );
			WsAppServerPanel appServerPanel = new WsAppServerPanel(sDescription);
			appServerPanel.setUpdateDefault(true);

			WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(),
				bundle.getString( "WsAppServer.AppServerDialog.Title.txt" ), true );
			dlg.setMainPanel( appServerPanel );
			dlg.show();
		}
	}


	/**
	 * create, open & populate the DataService object
	 */
	private void openDataService() throws WsAppServerFailException
	{
		if( !isOpen() )
			open();

		// Opens the workspace if needed and reuses one data service per session.
		if( m_svcData == null )
			m_svcData = (IDataService)m_svcWorkspace.DataService();		// this should be associated with the workspace session
	}


	/**
	 * close the DataService object
	 */
	private void closeDataService()
	{
		// The SQL connection is built on m_svcData, so it is closed first.
		closeSQLConnection();
		
		if( m_svcData != null )
		{
			m_svcData._release();
			m_svcData = null;
		}
	}


	/**
	 * execute the supplied SQL statement, return the ResultSet
	 */
	public MVAResultSet submitSQLStatement( String sSQL ) throws WsAppServerFailException
	{
		// The default fetch size is 1000 rows.
		return submitSQLStatement( sSQL, null, 1000 );
	}

	
	/**
	 * execute the supplied SQL statement, return the ResultSet
	 */
	public MVAResultSet submitSQLStatement( String sSQL, int nFetchSize ) throws WsAppServerFailException
	{
		return submitSQLStatement( sSQL, null, nFetchSize );
	}
	
	
	/**
	 * execute the supplied SQL statement, return the ResultSet from the supplied statement
	 */
	public MVAResultSet submitSQLStatement( String sSQL, MVAStatement statement, int nFetchSize ) throws WsAppServerFailException
	{
		openDataService();

		MVAResultSet rs = null;
		try
		{
			if( statement == null )
			{
				// openSQLConnection() returns null when a connection is already open, so the
				// statement is taken from the field. Repeated calls therefore reuse one shared
				// connection.
				openSQLConnection();
				statement = (MVAStatement)m_sqlConnection.createStatement();
			}			
			rs = (MVAResultSet)statement.executeQuery( sSQL );
			
			rs.setFetchSize( nFetchSize );
			
		}
		catch( SQLException e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}

		return rs;
	}

	
	/**
	 * open a Java jdbc connection to a SAS executing Appserver
	 */
	public MVAConnection openSQLConnection() throws WsAppServerFailException
	{
		Properties props = new Properties();
		props.put("APPLYFORMATS","true"); // Make sure SAS Formats are applied by default
		return openSQLConnection( props );
	}

	/**
	 * open a Java jdbc connection to a SAS executing Appsever with the supplied properties
	 * @param props Properties hash map of SAS connection properties
	 */
	public MVAConnection openSQLConnection( Properties props ) throws WsAppServerFailException
	{
		openDataService();

		try 
		{
			if( isSQLConnectionOpen() )
			{
				Util.printOutputln( "AppServer:" + m_sName + ": SQL Connection already open");
				// The existing connection is not returned, and the supplied properties are
				// ignored; getSQLConnection() returns the live one.
				return null;
			}
			
			m_sqlConnection = new MVAConnection( m_svcData, props );
		}
		catch( SQLException e )
		{
			throw new WsAppServerFailException( getExceptionMessage( e ) );
		}

		return m_sqlConnection;
	 }


	/**
	 * close Java jdbc connection
	 */
	public void closeSQLConnection()
	{
		try 
		{
			if( m_sqlConnection != null )
			{
				m_sqlConnection.close();
				m_sqlConnection = null;
			}
		}
		catch( SQLException e ) 
		{
		}
	}


	/**
	 * is jdbc connection live?
	 */
	public boolean isSQLConnectionOpen()
	{
		return m_sqlConnection != null;
	}


	/**
	 * get reference to jdbc connection
	 */
	public MVAConnection getSQLConnection()
	{
		return m_sqlConnection;
	}


	/**
	 * assign (direct) library to the supplied libref
	 * libref = name for library
	 * engine = SAS engine e.g. BASE
	 * path = path to the data directory
	 */
	public void assignLibref( String sLibref, String sEngine, String sPath, String sOptions ) throws WsAppServerLibraryException, WsAppServerFailException
	{
		openDataService();

		// An already assigned libref is left as it is, even if it points elsewhere; no error is
		// raised.
		try
		{
			// check that libref not already in use
			if( !isLibrefAssigned( sLibref ) )
				m_svcData.AssignLibref( sLibref, sEngine, sPath, sOptions );
		}
		catch( InvalidPName e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( LNameNoAssign e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( InvalidLName e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( GenericError e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( NoAccessMethod e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( InvalidEngine e)
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( NoLibrary e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
	}

    /**
     * Assign the desired library to the workspace server. An automatic incrementing will take place if necessary.
     * @returns the libref that was actually used.
     */
	public String assignLibref( SASLibrary oLibrary ) throws MdException,
        WsAppServerLibraryException, WsAppServerFailException, WsAppServerCodeException
    {
		openDataService();

        String sLibref = oLibrary.getLibref();
		String sName = oLibrary.getLibref();
		boolean bAssigned = true;

		// A preassigned library keeps its libref unchanged, with no search for a free name.
		if( oLibrary.getIsPreassigned() == 0 )
		{
			// increment libref until it is unique
			int trycount = 0;
			// The first probe is the original libref. Each successful UseLibref means the name is
			// taken, and the next candidate is built. Any of the three exceptions means the name
			// is free and ends the loop.
			while ( bAssigned )
			{
				try
				{
					m_svcData.UseLibref( sLibref );
					// The suffix is the try count, and the base is cut so base plus suffix stays
					// within 8 characters. For "ABCDEFGH": try 0 gives "ABCDEFG0", and try 10
					// gives "ABCDEF10". sName stays cut, so later candidates keep the shorter
					// base.
					int nSuffixLength = String.valueOf(trycount).length();
					// keep the libref within 8 characters
					if( sName.length() + nSuffixLength > 8 )
						sName = sName.substring( 0, 8 - nSuffixLength );
					sLibref = sName + trycount;
					++trycount;
				}
				catch( LNameNoAssign e )
				{
					bAssigned = false;
				}
				catch( GenericError e )
				{
					bAssigned = false;
				}
				catch( NoLibrary e )
				{
				    bAssigned = false;
				}
			}
		}

        try
        {
            // encode passwords if requested
            String accessPathLine = null;
            // When the libref changed, the generated assignment code is given the new libref.
            // Password encoding follows the Workspace.EncodePasswords setting, defaulting to true.
            if ( sLibref.compareToIgnoreCase( oLibrary.getLibref() ) != 0 )
            {
            	accessPathLine = MdModelUtil.accessPath( oLibrary, sLibref,
                    Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
                            "Workspace.EncodePasswords", true ) );
            }
            else
            {
            	accessPathLine = MdModelUtil.accessPath( oLibrary,
                    Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
                            "Workspace.EncodePasswords", true ) );
            }
            // Code errors from the submission propagate as WsAppServerCodeException. The UseLibref
            // that follows confirms the assignment took effect, so a missing libref becomes a
            // library exception.
            submitSASCode( accessPathLine );

			// Get the status of assignment
			m_svcData.UseLibref( sLibref );
		}
		catch( LNameNoAssign e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( GenericError e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( NoLibrary e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}

		return sLibref;
	}


	/**
	 * disassociate supplied libref
	 */
	public void clearLibref( String sLibref ) throws WsAppServerLibraryException, WsAppServerFailException
	{
		openDataService();

		try
		{
			// Clearing a libref that is not assigned is a no-op.
			m_svcData.DeassignLibref( sLibref );
		}
		catch( LNameNoAssign e )
		{
			// never mind
		}
		catch( GenericError e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( NoWorkDeassign e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
		catch( LibraryInUse e )
		{
			throw new WsAppServerLibraryException( getExceptionMessage(e) );
		}
	}


	/**
	 * is the supplied libref assigned?
	 */
	public boolean isLibrefAssigned( String sLibref ) throws WsAppServerFailException
	{
		openDataService();

		try
		{
			// A successful UseLibref means assigned. Each of the three caught failures is reported
			// as unassigned.
			m_svcData.UseLibref( sLibref );
			return true;
		}
		catch( LNameNoAssign e )
		{
			return false;
		}
		catch( NoLibrary e )
		{
			return false;
		}
		catch( GenericError e )
		{
			return false;
		}
	}


	/**
	 * create and open file service
	 */
	private void openFileService() throws WsAppServerFailException
	{
		if( !isOpen() )
			open();

		if( m_svcFile == null )
			m_svcFile = m_svcWorkspace.FileService();
	}


	/**
	 * close the file service
	 */
	private void closeFileService()
	{
		if( m_svcFile != null )
		{
			m_svcFile._release();
			m_svcFile = null;
		}
	}


	/**
	 * read file as String array
	 */
	public String[] readLinesFromFile( int nFirstLine, int nLineCount, Directory directory, File file ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		String sFqfn = m_svcFile.FullName( file.getFileName(), directory.getDirectoryName() );
		return readLinesFromFile( nFirstLine, nLineCount, sFqfn );
	}


	/**
	 * read file as String array
	 */
	public String[] readLinesFromFile( int nFirstLine, int nLineCount, String sFqfn ) throws WsAppServerFailException, GenericError
	{
		return readLinesFromFile( nFirstLine, nLineCount, sFqfn, "" );
	}

	
	public String[] readLinesFromFile( int nFirstLine, int nLineCount, String sFqfn, String options ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		try
		{
			// The counter is reset per call and counts skipped lines as well as returned ones.
			m_nLinesReadFromFile = 0;
			Util.printOutputln( "AppServer:" + m_sName + ":reading lines " + nFirstLine + " to " + (nFirstLine+nLineCount-1) + " from remote file " +  m_svcWorkspace.Name() + ":" + sFqfn );
	
			int nLineLen = getLineLength();
			// Each call makes a host-info round trip through getLineLength(). If the stream fails
			// to open, the outer finally still deassigns the fileref.
			ITextStream txtstream = m_svcFile.AssignFileref( TEMP_FILE_REF, "DISK", sFqfn, options, new StringHolder() ).OpenTextStream( StreamOpenMode.StreamOpenModeForReading, nLineLen );
			try
			{
				LongSeqHolder linenumbers = new LongSeqHolder();
				StringSeqHolder lines = new StringSeqHolder();
	
				// nFirstLine is one-based on entry and zero-based from here; nLineCount is a
				// count, not an end line.
				--nFirstLine; // change one-based SAS input to zero-based C code 
				int i = 0;
				// Whole chunks are skipped while more than one chunk remains. For line 250: 249
				// lines are to be skipped. The loop reads 100 at i=0 and 100 at i=100, then stops
				// at i=200, leaving 49 lines for the next read. A short chunk means the file ends
				// before the start line, and an empty array is returned.
				for(; i < nFirstLine - LINE_CHUNK_SIZE; i+= LINE_CHUNK_SIZE )  // loop to just short of the start line...
				{
					txtstream.ReadLines( LINE_CHUNK_SIZE, linenumbers, lines ); // read whole chunksize
					m_nLinesReadFromFile += lines.value.length;
					if( lines.value.length != LINE_CHUNK_SIZE )
						return new String[]{};
				}
				// Skips the rest of the lines before the start. For nFirstLine 1 this reads zero
				// lines.
				txtstream.ReadLines( nFirstLine - i, linenumbers, lines );    // discard these lines
				m_nLinesReadFromFile += lines.value.length;
				if( lines.value.length != nFirstLine - i )
					return new String[]{};
				// Lines 250 to 259 in the example. Near end of file fewer than nLineCount are
				// returned, with no error.
				txtstream.ReadLines( nLineCount, linenumbers, lines ); // read tail of batch
				m_nLinesReadFromFile += lines.value.length;
	
				return lines.value;
			}
			finally
			{
				try
				{
					txtstream.Close();
				}
				catch( GenericError e )
				{
				}
			}
		}
		finally
		{
			try
			{
				// The fileref is deassigned after the stream is closed, so the shared name is free
				// for the next operation.
				m_svcFile.DeassignFileref( TEMP_FILE_REF );
			}
			catch( GenericError e )
			{
			}
		}
	}


	/**
	 * number of lines read from file by last call to readLinesFromFile
	 *
	 * @return
	 */
	public int getNumberOfLinesReadFromFile()
	{
		return m_nLinesReadFromFile;
	}


	/**
	 * read file, returning contents as string with embedded newlines
	 */
	public String readFile( Directory directory, File file ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		String sFqfn = m_svcFile.FullName( file.getFileName(), directory.getDirectoryName() );
		return readFile( sFqfn );
	}


	/**
	 * read file, returning contents as string with embedded newlines
	 */
	public String readFile( String sFqfn ) throws WsAppServerFailException, GenericError
	{
		return readFile( sFqfn, "" );
	}
	
	
	public String readFile( String sFqfn, String options ) throws WsAppServerFailException, GenericError
	{
		openFileService();
		try
		{
			int nLineLen = getLineLength();
			ITextStream txtstream = m_svcFile.AssignFileref( TEMP_FILE_REF, "DISK", sFqfn, options, new StringHolder() ).OpenTextStream( StreamOpenMode.StreamOpenModeForReading, nLineLen );
			try
			{
				LongSeqHolder linenumbers = new LongSeqHolder();
				StringSeqHolder lines = new StringSeqHolder();
				StringBuffer sb = new StringBuffer();
				while( true )
				{
					int i;
					txtstream.ReadLines( LINE_CHUNK_SIZE, linenumbers, lines );
					for( i = 0; i < lines.value.length; i++ )
					{
						sb.append( lines.value[i] ); // join lines with newline character
						sb.append( "\n" );
					}
					// A file of exactly 100 lines needs a second read that returns 0 lines. Lines
					// "a" and "b" give "a\nb", and an empty file gives "".
					if( lines.value.length != LINE_CHUNK_SIZE ) // if less, then end of file... 
					{
						if( sb.length() > 0 )
							sb.deleteCharAt( sb.length()-1 );  // remove trailing newline
	
						return sb.toString();
					}
				}
			}
			finally
			{
				try
				{
					txtstream.Close();
				}
				catch( GenericError e )
				{
				}
			}
		}
		finally
		{
			try
			{
				m_svcFile.DeassignFileref( TEMP_FILE_REF );
			}
			catch( GenericError e )
			{
			}
		}
	}


	/**
	 * write contents of String to file (embedded newlines are used for end of line)
	 */
	public void writeFile( String sContents, Directory directory, File file ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		String sFqfn = m_svcFile.FullName( file.getFileName(), directory.getDirectoryName() );
		writeFile( sContents, sFqfn );
	}


	/**
	 * write contents of String to file (embedded newlines are used for end of line)
	 */
	public void writeFile( String sContents, String sFqfn ) throws WsAppServerFailException, GenericError
	{
		writeFile( sContents, sFqfn, "" );
	}


	public void writeFile( String sContents, String sFqfn, String options ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		try
		{
			Util.printOutputln( "Saving remote file " + m_svcWorkspace.Name() + ":" + sFqfn );
			int nLineLen = getLineLength();
			ITextStream txtstream = m_svcFile.AssignFileref( TEMP_FILE_REF, "DISK", sFqfn, options, new StringHolder("test") ).OpenTextStream( StreamOpenMode.StreamOpenModeForWriting, nLineLen );
			try
			{
				// The whole string is written in one call.
				txtstream.Write( sContents );
			}
			finally
			{
				try
				{
					txtstream.Close();
				}
				catch( GenericError e )
				{
				}
			}
		}
		finally
		{
			try
			{
				m_svcFile.DeassignFileref( TEMP_FILE_REF );
			}
			catch( GenericError e )
			{
			}
		}
	}


	/**
	 * does the supplied file exist?
	 */
	public boolean fileExists( String sFqfn ) throws WsAppServerFailException, GenericError
	{
		openFileService();

		try
		{
			int nLineLen = getLineLength();
			ITextStream txtstream = m_svcFile.AssignFileref( TEMP_FILE_REF, "DISK", sFqfn, "", new StringHolder("test") ).OpenTextStream( StreamOpenMode.StreamOpenModeForReading, nLineLen );
			try
			{
				// True only when the fileref assigns and the stream opens. Those failures
				// propagate as GenericError rather than returning false.
				return true;
			}
			finally
			{
				try
				{
					txtstream.Close();
				}
				catch( GenericError e )
				{
				}
			}
		}
		finally
		{
			try
			{
				m_svcFile.DeassignFileref( TEMP_FILE_REF );
			}
			catch( GenericError e )
			{
			}
		}
	}


	/**
	 * get the maximum line length to be used for communicating with the app server
	 *
	 * @return
	 * @throws com.ralnoro.workspace.WsAppServerFailException
	 */
	private int getLineLength() throws WsAppServerFailException
	{
		// The operating-system query runs on every call, so each file operation also opens the
		// workspace and queries the host.
		return getOperatingSystem().equals("OS") ? 0 : 32767;
	}


	public void deleteFile( Directory directory, File file ) throws GenericError, WsAppServerFailException
	{
		// open service
		openFileService();

		String sFqfn = m_svcFile.FullName( file.getFileName(), directory.getDirectoryName() );
		deleteFile( sFqfn );
	}


	public void deleteFile( String sFqfn ) throws GenericError, WsAppServerFailException
	{
		// open service
		openFileService();

		m_svcFile.DeleteFile( sFqfn );
	}


	/**
	 * prompt for a filename
	 */
	public String promptForFilename( String sTitle, String sInitialFileName, HashMap typeMap ) throws GenericError, WsAppServerFailException
	{
		List filenames = promptForFilenamesAndDirectories( sTitle, sInitialFileName, typeMap, false );
		// Only the first of any selected names is returned. null means nothing was chosen.
		if( filenames != null && filenames.size() > 0 )
			return (String)filenames.get(0);
		else
			return null;
	}


	/**
	 * prompt for zero or more filenames
	 */
	public List promptForFilenames( String sTitle, String sInitialFileName, HashMap typeMap ) throws GenericError, WsAppServerFailException
	{
		List filenames = promptForFilenamesAndDirectories( sTitle, sInitialFileName, typeMap, false );
		if( filenames != null && filenames.size() > 0 )
			return filenames;
		else
			return null;
	}


	/**
	 * prompt for a directory
	 */
	public String promptForDirectory( String sTitle, String sInitialFileName, HashMap typeMap ) throws GenericError, WsAppServerFailException
	{
		List filenames = promptForFilenamesAndDirectories( sTitle, sInitialFileName, typeMap, true );
		if( filenames != null && filenames.size() > 0 )
			return (String)filenames.get(0);
		else
			return null;
	}


	/**
	 * prompt for 0 or more filenames or directories
	 */
	private List promptForFilenamesAndDirectories( String sTitle, String sInitialFqfn, HashMap typeMap, boolean bDirectoriesOnly ) throws GenericError, WsAppServerFailException
	{
		// open service
		openFileService();

		// split the initial name into path and file
		StringHolder initialPath = new StringHolder();
		StringHolder initialFile = new StringHolder();
		// The name is split only when one is supplied; otherwise the dialog starts with an empty
		// file name.
		if( sInitialFqfn != null && sInitialFqfn.length() > 0 )
			m_svcFile.SplitName( sInitialFqfn, initialPath, initialFile );

		String sInitialFile = ( initialFile.value != null ? initialFile.value : "" );

		IFileServiceSelectorPanel dialog = new IFileServiceSelectorPanel( sInitialFile, m_svcWorkspace, typeMap, bDirectoriesOnly );
		List filenames = IFileServiceSelectorPanel.showDialog( Workspace.getWorkspace(), sTitle, true, 2, sInitialFile, m_svcWorkspace, bDirectoriesOnly, false, dialog );
		// Returns null, never an empty list, when nothing is selected.
		if( filenames != null && filenames.size() > 0 )
			return filenames;
		else
			return null;
	}


	/**
	 * get the physical disk path for the supplied libref
	 */
	public String getLibraryPath( String sLibref ) throws WsAppServerFailException
	{
		openDataService();

		// assume highest level
		boolean[] levelspec = new boolean[]{};

		// get info...
		StringSeqHolder name = new StringSeqHolder();
		VariableArray2dOfLongHolder at = new VariableArray2dOfLongHolder();
		LongSeqHolder levels = new LongSeqHolder();
		StringSeqHolder path = new StringSeqHolder();
		VariableArray2dOfStringHolder lastmod = new VariableArray2dOfStringHolder();
		VariableArray2dOfStringHolder memtyp = new VariableArray2dOfStringHolder();
		try
		{
			// The empty level specification is passed as is. Any exception, including an
			// unassigned libref, yields "".
			m_svcData.UseLibref( sLibref ).LevelInfo( levelspec, name, at, levels, path, lastmod, memtyp );
		}
		catch( Exception e )
		{
			return "";
		}

		// return path...
		String sPath;
		// Only the first path is returned; no paths yields "".
		if( path.value.length > 0 )
			sPath = path.value[0];
		else
			sPath = "";

		return sPath;
	}


	/**
	 * open format service
	 */
	public void openFormatService() throws WsAppServerFailException
	{
		// open() returns at once when already open.
		open();

		if( m_svcFormat == null )
			m_svcFormat = m_svcWorkspace.Utilities().FormatService();
	}


	/**
	 * get the appserver's format services
	 */
	public IFormatService getFormatService() throws WsAppServerFailException
	{
		openFormatService();
		return m_svcFormat;
	}

	/**
	 * close format service
	 */
	public void closeFormatService()
	{
		if( m_svcFormat != null )
		{
			m_svcFormat._release();
			m_svcFormat = null;
		}
	}



	//*************************************************************************
	// PRIVATE UTILIY METHODS

	private String getExceptionMessage( Exception e )
	{
		String sMsg;

		if( e instanceof ConnectionFactoryException )
		{
			ConnectionFactoryException cfe = (ConnectionFactoryException)e;
			Throwable t = cfe.getRootException();
			// Root causes are tested before the exception itself, so a LoginException whose root
			// cause is a ConnectException is reported as a connection failure.
			if( t instanceof UnknownHostException )
			{
				sMsg = bundle.getString( "WsAppServer.Error.UnknownHost.txt" );
			}
			else if( t instanceof ConnectException )
			{
				sMsg = bundle.getString( "WsAppServer.Error.ConnectionFailed.txt" );
			}
			else if( (Object)e instanceof LoginException )
			{
				sMsg = bundle.getString( "WsAppServer.Error.LogonFailed.txt" );
			}
			else if( t instanceof IllegalArgumentException )
			{
				sMsg = bundle.getString( "WsAppServer.Error.IllegalPort.txt" );
			}
			else if( t instanceof ConnectionFactoryException )
			{
				sMsg = bundle.getString( "WsAppServer.Error.InvalidServerDefinition.txt" );
			}
			else
			{
				sMsg = e.getLocalizedMessage();
			}
		}
		else
		{
			sMsg = e.getLocalizedMessage();
		}

		return sMsg;
	}
	/**
	 * Loads the named class; used to initialize the static bundle variable.
	 */
	static Class classForName(String name)
	{
		try
		{
			// Class lookup failure is rethrown as NoClassDefFoundError, an Error rather than a
			// checked exception.
			return Class.forName(name);
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
