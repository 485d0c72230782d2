package com.ralnoro.workspace;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.ILibref;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASEvents.ILanguageEventsHelper;
import com.ralnoro.iom.SASEvents._ILanguageEventsImplBase;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainerHelper;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdModelUtil;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdServerStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataResource;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.SASPassword;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.Util;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.rio.MVAStatement;
import com.ralnoro.services.connection.ExpiredCredentialsException;
import com.ralnoro.services.connection.FatalConnectionFactoryException;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.util.ChainedException;
import com.ralnoro.workspace.visuals.LogonView;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 *	The AppServer class represents an IWorkspace connection and allows the  
 *  submission of SAS source code as well as  higher level functions for 
 *	returning a JDBC result set on SASLibraries and PhysicalTables.
 *  <p>
 *	A particular AppServer is specified by setting its ServerContext such as
 *	<blockquote><pre>
 *		AppServer MyAppServer = new AppServer();
 *		MyAppServer.setServerContext(sc);
 *	</pre></blockquote>
 *	makeConnection builds an IWorkspace instance.
 *  SubmitSrc will attempt making a connection if none is current.
 *  <br/><br/>Example of connection, submitting source, and closing a connection:
 *	<blockquote><pre>
 *		MyAppServer.makeConnection();
 *		MyAppServer.submitSrc(CodeSrc1);
 *		MyAppServer.submitSrc(CodeSrc2);
 *		MyAppServer.dropConnection();
 *	</pre></blockquote>
 *	You can get a JDBC result set with submitSQLStatement("SELECT * FROM dataset")
 *  once a SQL connection is open. For a SAS PhysicalTable call:
 *	  <blockquote><pre>MyAppServer.openJDBCTable(mytable);</pre></blockquote>    
 *	CloseJDBCTable closes the result set, the SQL connection and the IOM connection.
 */
public class AppServer {
	//	Handle resource bundles.
	protected static MetadataResource bundle = new MetadataResource(AppServer.appServerClass == null ? (AppServer.appServerClass = classForName("com.ralnoro.workspace.AppServer")) : AppServer.appServerClass);
	//	protected lists of data about the object store and commonly used metadata objects
	protected HashMap m_SCMap;					// Mapping of ServerContexts used for efficiency
	protected ArrayList m_populatedSC;			// ServerContexts whose metadata has been read
	protected ArrayList m_reposSC;				// ServerContexts of the selected repositories
	protected PhysicalTable m_PhysTable;		// PhysicalTable assigned using setPhysicalTable(...)
	protected SASLibrary m_Library;				// SASLibary with Engine, Path and Additional Options
	protected File m_EFile;						// current File
	protected ServerContext m_ServerContext;	// utilized ServerContext -- assigned using setServerContext(...)
	protected LogicalServer m_LogicalServer;	// Logical server
	protected Workspace m_workspace;			// handle to the workspace
	protected IWorkspace m_sasWorkspace;		//	Current SAS Workspace held
	protected Connection m_sqlConnection;		//	current SQL connection held
	protected MVAStatement m_sqlStmt;			//	current SQL statement held
	protected MVAResultSet m_rsltSet;			//	current SQL result set held
	protected ILanguageService m_sasLanguage;	// current SAS language service held
	protected Boolean m_sasSubmitRunning;		//		for waiting, when submitting Source
	protected boolean m_operationComplete;	 	//   waiting for job to end, e.g call back
	protected IDataService m_rio;			//	data service of the current workspace
	protected MdObjectStore m_store;			//  metadata object store
	protected boolean m_bLocalStore = false;	// 	Store created in constructor not by workspace
	private String m_userID = null;
	private String m_password = null;
	private ConnectionPoint m_cpC;
	private int m_handle = 0;
	private static boolean m_codeError = false;
	private boolean m_CloseOnError = true;
	
	protected CarriageControlSeqHolder m_logCCHolder;
	protected LineTypeSeqHolder m_logTypeHolder;
	protected StringSeqHolder m_logLinesHolder;
	protected CarriageControlSeqHolder m_listCCHolder;
	protected LineTypeSeqHolder m_listTypeHolder;
	protected StringSeqHolder m_listLinesHolder;
	protected int m_status;
	protected String m_statusMsg;
	protected String m_2ndStatusMsg;

	public static final String WORKSPACECLASSID = "440196D4-90F0-11D0-9F41-00A024BB830C";
	// Error Numbers
	public static final int MAX_STATUS_ERROR = 10;
	public static final int STATUS_OK = 0;			// Initial Status
	public static final int STATUS_NoDCObj = 1;		// no Deployed Component object
	public static final int STATUS_NoConnObj =  2;	// no Connection object 
	public static final int STATUS_NoWSConf = 3;	// no Workspace Configuration object
	public static final int STATUS_NoPort = 4;		// no Port object
	public static final int STATUS_NoLoginObj = 5;	// no Login object
	public static final int STATUS_NoUserid = 6;	// no User ID object
	public static final int STATUS_NoPassword = 7;	// no Password object
	public static final int STATUS_NoDCMetadata = 8; // no Deployed Component Metadata
	public static final int STATUS_NoServer = 9; // Server does not exist
	public static final int STATUS_ConnFailed = 10;	// Connect to workspace failed
	public static final int STATUS_SubmitFailed = 11;	// Submit failed
	public static final int STATUS_SubmitCancelled = 12;	// Submit cancelled
	public static final int STATUS_NoLogFetch = 13;	// Couldn't fetch log lines
	public static final int STATUS_NoListFetch = 14;	// Couldn't fetch list lines

	// Errors that reset the status before the exception is thrown
	public static final int STATUS_NoLibAssign = 20;	// Couldn't Assign Library
	public static final int STATUS_NoSQLConn = 21;	// Couldn't create SQLConnection
	public static final int STATUS_TblOpenFail = 22;	// Couldn't open table
	public static final int STATUS_TblClosFail = 23;	// Couldn't close table
	public static final int STATUS_NoLibFound = 24;	// No library found
	public static final int STATUS_NoLibAssign2 = 25;	// Couldn't assign libref
	public static final int STATUS_SQLQryFail = 26;	// SQL Query failed
	public static final int STATUS_SQLAbrtConn = 27;	// SQL abort connection
	public static final int STATUS_TblOpenFail2 = 28;	// Couldn't open table
	public static final int STATUS_ConnClosFail = 29;	// Closing the connection failed
	public static final int STATUS_CodeError = 30;	// Runtime error
	public static final int STATUS_AttemptLimitReached = 31;	// Login attempt limit reached
	public static final int STATUS_ConnectCancelled = 32;	// Cancelled
	public static final int STATUS_BadServer = 33;	// Couldn't resolve server
	public static final int Status_ExpiredCredentials = 34;	// Userid/ Password expired          
	public static final int STATUS_Abort = 35;

	/**
	 * These are filled lazily through classForName on first use. A missing class surfaces as
	 * NoClassDefFoundError.
	 */
	static Class appServerClass;
	static Class invObjRefClass;
	static Class commFailureClass;
	/**
	 *  Constructs a default object store for AppServer
	 */
	public AppServer () {
		// m_bLocalStore marks a store created by this object. Only such stores are disposed by
		// termAppServer and setStore.
		_initialize();
		m_store = MdObjectFactory.createObjectStore();
		m_bLocalStore = true;
	}
	/**
	 * Constructor with metadata object store.
	 * @param store Metadata object store
	 */
	public AppServer(MdStore store) {
		_initialize();
		// A caller's MdObjectStore is shared and never disposed here. An MdServerStore is replaced
		// by a new local store, and any other store type leaves m_store unset.
		if(store instanceof MdObjectStore)
			m_store = (MdObjectStore)store;
		else if(store instanceof MdServerStore)	{
			m_store = MdObjectFactory.createObjectStore();
			m_bLocalStore = true;
		}
	}
	/**
		 * Construct a new AppServer with a ServerContext FQID and a login
		 * @param  serverContextFqid serverContextFqid
		 * @param  userID user id
		 * @param  password password
		 */
		public AppServer(String serverContextFqid,String userID, String password) {
			_initialize();
			m_store = MdObjectFactory.createObjectStore();
			m_bLocalStore = true;
			setServerContext(serverContextFqid);
			m_userID = userID;
			m_password = password;
		}
	/**
	 * Construct a new AppServer with a metadata object store, a ServerContext FQID and a login
	 * @param store Metadata object store
	 * @param  serverContextFqid serverContextFqid
	 * @param  userID user id
	 * @param  password password
	 */
	public AppServer(MdStore store, String serverContextFqid,String userID, String password) {
		_initialize();
		if(store instanceof MdObjectStore)
			m_store = (MdObjectStore)store;
		else if(store instanceof MdServerStore)	{
			m_store = MdObjectFactory.createObjectStore();
			m_bLocalStore = true;
		}
		setServerContext(serverContextFqid);
		m_userID = userID;
		m_password = password;
	}
	/**
	 * Construct a new AppServer with a ServerContext FQID
	 * @param  serverContextFqid serverContextFqid
	 */
	public AppServer(String serverContextFqid) {
		_initialize();
		m_store = MdObjectFactory.createObjectStore();
		m_bLocalStore = true;
		setServerContext(serverContextFqid);
	}
	/**
	 * Construct a new AppServer with a metadata object store and a ServerContext FQID
	 * @param store Metadata object store
	 * @param  serverContextFqid serverContextFqid
	 */
	public AppServer(MdStore store, String serverContextFqid) {
		_initialize();
		if(store instanceof MdObjectStore)
			m_store = (MdObjectStore)store;
		else if(store instanceof MdServerStore)	{
			m_store = MdObjectFactory.createObjectStore();
			m_bLocalStore = true;
		}
		setServerContext(serverContextFqid);
	}
	/**
	 * Construct with a PhysicalTable
	 * @param table Metadata physical table
	 */
	public AppServer(PhysicalTable table) {
		_initialize();
		// A table that comes from a store other than an MdObjectStore gets a new local store.
		MdStore store = table.getObjectStore();
		if(store instanceof MdObjectStore)
			m_store = (MdObjectStore)store;
		else	{
			m_store = MdObjectFactory.createObjectStore();
			m_bLocalStore = true;
		}
		setServerContext(table);
	}
	/**
	 * Construct with a IWorkspace
	 * @param iWorkspace IOM Worlkspace
	 */
	public AppServer(IWorkspace iWorkspace) {
		// _initialize is skipped, so the workspace handle, the ServerContext cache and the store
		// stay unset. Only calls that work on the given IWorkspace apply.
		m_sasWorkspace = iWorkspace;
	}
	// private initialization method
	private void _initialize() {
		m_workspace = Workspace.getWorkspace();
		m_SCMap = new HashMap();
		m_populatedSC = new ArrayList();
	}
	/*
	 * initialize the ReposSC list
	 */
	private void initReposSCList() {
		// ServerContexts from every selected repository are appended. On an error, the entries
		// gathered so far are kept.
		List list = m_workspace.getSelectedRepositories();
		try {
			for(int i=0; i < list.size(); i++) {
				CMetadata repository = (CMetadata)list.get(i);
				String searchString = new String();
				// Get filtered list of ServerContexts from each repository
				List subset = MetadataUtil.getMetadataObjectsSubset(m_store, repository.getFQID(),"ServerContext", 396, searchString);
				for(int j=0; j < subset.size(); j++)
					m_reposSC.add(subset.get(j));
			}
		}	catch (Exception rex) {
			rex.printStackTrace();
		}
	}
	/*
	 * Get Metadata object data for the expanded list
	 */
	private void getMetadata(ServerContext ws) throws MdException {
		Vector templateTypes = new Vector();
		Vector associations = new Vector();
		Vector optionalTemplates = new Vector();
		StringBuffer xmlBuff = new StringBuffer();

		// Only associations and optional templates are filled, and templateTypes stays empty.
		int depth = createServerContextXML(templateTypes, associations, optionalTemplates);

		// Create templates for optional non-expanded types
		int len = optionalTemplates.size();
		if(len >0){
			xmlBuff.append("<TEMPLATES>");
			for(int i=0; i < len; i++)
				xmlBuff.append((String)optionalTemplates.elementAt(i));
			xmlBuff.append("</TEMPLATES>");
		}
		// Get components of server from CMR
		try {
			// MdException is passed on to setServerContext, which reports NoDCMetadata. Other
			// errors are printed and passed on the same way.
			ws = (ServerContext)MetadataUtil.getMetadataAllDepths(ws, templateTypes, associations, xmlBuff.toString(), depth);
		}	catch (MdException mdex) {
			throw mdex;
		}	catch (Exception rex) {
			rex.printStackTrace();
			throw new RuntimeException(rex.getMessage());
		}
	}
	/*
	 * Create partial XML for GetMetadata
	 */
	private int createServerContextXML(Vector templateTypes, Vector associations, Vector optionalTemplates) {
		int depth = 28;
		associations.add("UsingComponents");
		optionalTemplates.add("<TCPIPConnection><Domain/></TCPIPConnection>");
		optionalTemplates.add("<DeployedComponent><UsingComponents/><SourceConnections/></DeployedComponent>");
		optionalTemplates.add("<AuthenticationDomain><Logins/></AuthenticationDomain>");
		return depth;
	}
	/*
	 * Get PhysicalTable object data
	 */
	private PhysicalTable getMetadata(PhysicalTable ws) {
		Vector templateTypes = new Vector();
		Vector associations = new Vector(3);
		StringBuffer xmlBuff = new StringBuffer();
		int depth = 28;

		associations.add("TablePackage");
		associations.add("SASPasswords");
		associations.add("Properties");
		associations.add("Columns");
		// Create XML
		xmlBuff.append("<TEMPLATES>");
		xmlBuff.append("<Property/>");
		xmlBuff.append("<SASLibrary><Properties/><DeployedComponents/><UsingPackages/></SASLibrary>");
		xmlBuff.append("<RelationalSchema><DeployedComponents/><UsingPackages/></RelationalSchema>");
		Vector tempAssoc = new Vector();
		Vector tempTemplatetypes = new Vector();;
		Vector optionalTemplates = new Vector();
		// OR-ing 28 with 28 leaves 28. The helper fills its second argument with associations, so
		// UsingComponents ends up in tempTemplatetypes.
		depth |= createServerContextXML(tempAssoc, tempTemplatetypes, optionalTemplates);
		xmlBuff.append(MetadataUtil.createGetXMLString("ServerContext", null, tempAssoc, tempTemplatetypes));
		// create additional optional nonexpanded types
		int len = optionalTemplates.size();
		for(int k = 0; k < len; k++)
			xmlBuff.append((String)optionalTemplates.elementAt(k));

		xmlBuff.append("</TEMPLATES>");
		// Get Physical Table from CMR
		try {
			ws = (PhysicalTable)MetadataUtil.getMetadataAllDepths(ws, templateTypes, associations, xmlBuff.toString(), depth);
		}	catch (Exception rex) {
			rex.printStackTrace();
		}
		return ws;
	}
	/**
	 * Get the LogicalServer attached to the server context
	 */
	private void setAssociations() {
		try {
			// The first using component with the workspace class ID wins. If none matches,
			// m_LogicalServer stays null and determineStatus later reports NoWSConf.
			m_LogicalServer = null;
			AssociationList usesList = m_ServerContext.getUsingComponents();
			for(int i=0; i < usesList.size(); i++) {
				LogicalServer ls = (LogicalServer)usesList.get(i);
				if(ls.getClassIdentifier().equals(WORKSPACECLASSID) ) {
					m_LogicalServer = ls;
					break;
				}
			}
		}
		catch (MdException ex) {
			Util.printStackTrace(ex);
		}
	}
	/**
	 * Test the connection to currently assigned ServerContext.  An exception is 
	 * thrown on failure.
	 * @throws AppServerException
	 */
	public void testConnection() throws AppServerException {
		makeConnection();
		// makeConnection throws on failure, so the close below runs only for a made connection.
		// The field is cleared even if the close fails.
		try {
			// close the connection -- regardless of errors
			IOMWorkspaceUtil.closeIOMConnection(m_sasWorkspace);
		}
		catch (Exception ex) {
			Util.printStackTrace(ex);	// leave generic catch for internal use
		}
		finally {
			m_sasWorkspace = null;
		}
	}
	/**
	 * Test the connection to a IOM Server.  An exception is 
	 * thrown on failure.  Provide a host, port, userid, and password, 
	 * to get a connection to a physical server -- not a logical server.
	 * 
	 * @param hostName
	 * @param portNumber
	 * @param user
	 * @param password
	 * @throws AppServerException
	 */
	public void testConnection(String hostName, String portNumber, String user, String password) throws AppServerException {
		// Create connection for this test
		try {
			m_sasWorkspace = MetadataWorkspace.getWorkspace().makeIOMConnection(hostName, portNumber, user, password);
		}
		catch (Exception ex) {
			Util.printStackTrace((Exception)ex);
			setStatus(STATUS_ConnFailed, ex.getMessage());
		}
		finally {
			// Runs on both paths. On failure setStatus has already thrown, so the close block
			// below runs only after a successful connect.
			postCompletion();
		}

		try {
			// close the connection -- regardless of errors
			IOMWorkspaceUtil.closeIOMConnection(m_sasWorkspace);
			m_sasWorkspace = null;
		}
		catch (Exception ex) {
			Util.printStackTrace(ex);
		}
	}
	/**
	 * Method to build an IOM connection to a server 
	 * Attempt an IOM Connection to Workspace. 
	 * This call always uses the m_LogicalServer
	 * last made. After the Login prompt, allow 4  retrys.
	 *  User Cancel sets STATUS_ConnectCancelled.
	 * @return IWorkspace
	 * @exception AppServerException
	 */
	public IWorkspace makeConnection() throws AppServerException {
		// The method returns only on success, and every failure leaves through setStatus.
		// determineStatus throws first when there is no ServerContext or workspace LogicalServer,
		// so m_LogicalServer is non-null below.
		dropConnection();			//clear connection
		determineStatus();

		int connected = 0;
		int tries = 0;
		while (connected == 0){
			try {
				IOMI cmrIOM = MetadataWorkspace.getWorkspace().getCMRHandle();
				// Stored credentials for this LogicalServer are used only when no user ID was set.
				// After a successful connect, the pair in use is saved back.
				if(m_userID == null || m_userID.length() == 0)
				{
				m_userID = Workspace.getWorkspace().getAppServerUserID(m_LogicalServer.getId());
				m_password = Workspace.getWorkspace().getAppServerPassword(m_LogicalServer.getId());
				}
				m_sasWorkspace = IOMWorkspaceUtil.makeIOMConnection(cmrIOM, m_ServerContext, m_userID, m_password);
				connected = 1;
				Workspace.getWorkspace().setAppServerUserID(m_userID, m_LogicalServer.getId());
				Workspace.getWorkspace().setAppServerPassword(m_password, m_LogicalServer.getId());
			} catch (Exception ex) {
				if (ex instanceof ExpiredCredentialsException){
					connected = 1;
					setStatus(Status_ExpiredCredentials);
				}
				else if (ex instanceof LoginException) {
					// The first prompt uses the plain login text, and later prompts use the text
					// that reports a failed login.
					String msg;
					if (tries == 0)
						msg = bundle.messageString("AppServer.LoginMessage.txt", m_ServerContext.getName());
					else
						msg = bundle.messageString("AppServer.LoginMessageWithError.txt", m_ServerContext.getName());
					// Four prompts are allowed, for tries 0 to 3. The fifth failed login ends with
					// AttemptLimitReached, so at most five connection attempts are made.
					if (tries < 4) {
						// The prompt is prefilled with the saved credentials, not the ones just
						// rejected.
						String savedUserID = Workspace.getWorkspace().getAppServerUserID(m_LogicalServer.getId());
						String savedPassword = Workspace.getWorkspace().getAppServerPassword(m_LogicalServer.getId());
						cPasswordPrompt pp = new cPasswordPrompt(msg, savedUserID, savedPassword);
						// The dialog must run on the event dispatch thread. invokeAndWait blocks
						// this thread until the user answers, and it cannot be called from that
						// thread itself, so the prompt runs directly there.
						if (SwingUtilities.isEventDispatchThread()){
							pp.run();
						}
						else {
							try{
								SwingUtilities.invokeAndWait(pp);
							}
							catch (InvocationTargetException ite){
								Util.printStackTrace(ite);
							}
							catch (InterruptedException ie){
								Util.printStackTrace(ie);
							}
						}
						Vector results = new Vector();
						// Return code 0 means the user confirmed. results then holds the user ID
						// at index 0 and the password at index 1.
						if (pp.getReturnCode(results) == 0){
							m_userID = (String)results.get(0);
							m_password = (String)results.get(1);
						}
						else{
							connected = 1;
							setStatus(STATUS_ConnectCancelled);
						}
						tries++;
					} else	{
						connected = 1;
						setStatus(STATUS_AttemptLimitReached);
					}
				}
				else if (ex instanceof FatalConnectionFactoryException) {
					connected = 1;
					FatalConnectionFactoryException fatal = (FatalConnectionFactoryException)ex;
					// setStatus throws on the first CORBA cause found in the chain. The generic
					// ConnFailed below runs only when neither cause is present.
					if (ChainedException.chainContains(fatal, invObjRefClass == null ? (invObjRefClass = classForName("org.omg.CORBA.INV_OBJREF")) : invObjRefClass)) {
						connected = 1;
						setStatus(STATUS_BadServer, new Object[]{m_ServerContext.getName()});
					}
					else if (ChainedException.chainContains(fatal, commFailureClass == null ? (commFailureClass = classForName("org.omg.CORBA.COMM_FAILURE")) : commFailureClass)) {
						connected = 1;
						setStatus(STATUS_NoServer, ChainedException.getRootException(ex).getMessage());
					}
					setStatus(STATUS_ConnFailed, ChainedException.getRootException(ex).getMessage());
				}
				else{
					connected = 1;
					setStatus(STATUS_ConnFailed, ChainedException.getRootException(ex).getMessage());
				}
			}
			finally {
				// signal completion once the connection attempt has ended
				if (connected != 0){
					// This also runs when setStatus throws from the catch. Waiters are not
					// released between login retries.
					postCompletion();
				}
			}
		}
		return m_sasWorkspace;
	}

	/*
	 *  Method to terminate  IOM connection to Workspace 
	 */
	public void dropConnection() {
		// The field is cleared even if the close fails, so a later makeConnection starts fresh.
		if (null != m_sasWorkspace){
			try {
				// close the connection -- regardless of errors
				IOMWorkspaceUtil.closeIOMConnection(m_sasWorkspace);
			}
			catch (Exception ex) {
				Util.printStackTrace(ex);	// leave generic catch for internal use
				Util.printOutputln("Couldn't close workspace " + ex.getMessage());
			}
			m_sasWorkspace = null;
		}
	}
	/**
	 * Set the metadata object store
	 * @param 	store	Metadata object store
	 */
	public void setStore(MdObjectStore store) {
		// The new store belongs to the caller and is never disposed by this object.
		if(m_bLocalStore)
			m_store.dispose();
		m_bLocalStore = false;
		m_store = store;
	}
	/**
	 * Get the metadata store used with this object
	 * @return	store	Metadata object store
	 */
	public MdObjectStore getStore() {
		return m_store;
	}
	/**
	 *  Destructor called to close/deallocate connections and resources.
	 */
	public void termAppServer() {
		// close SQL connection and table
		if (null != m_PhysTable){
			// closeJDBCTable closes the result set, statement and SQL connection, then drops the
			// IOM connection.
			closeJDBCTable();
		}
		if ((null != m_sqlConnection) || (null != m_sqlStmt)){
			dropSQLConnection();
		}
		// close SAS connection
		if (null != m_sasWorkspace){
			dropConnection();
		}

		//		clear or null the variables
		if (m_reposSC != null) {
			m_reposSC = null;
		}
		// clean up the store if it was created here
		if(m_bLocalStore) {
			try {
				m_store.dispose();
			}
			catch(Exception e){
			}
		}
	}


	/**
	 *	method to verify that we have all the IOM Data Collection data to make a
	 *  connection to the designated ServerContext.
	 *
	 * @return  	int 	status
	 */
	public int determineStatus() {
		// Any result other than STATUS_OK is thrown by setStatus, so the method returns only
		// STATUS_OK. A missing ServerContext is checked before a missing workspace LogicalServer.
		int retVal = STATUS_OK;

		if (m_ServerContext == null){
			retVal = STATUS_NoDCObj;
		}
		else if (m_LogicalServer == null) {
			retVal = STATUS_NoWSConf;
		}
		setStatus(retVal);
		return retVal;
	}

	/**
	 *	method to set the SAS Library for PhysicalTable assignment
	 *
	 * @return  	void
	 */
	public void setSASLibrary (SASLibrary lib) { 
			m_Library = lib; }

	/**
	 *	method to set the PhysicalTable to assign an Ref to
	 *
	 * @return  	void
	 */
	public void setPhysicalTable(PhysicalTable table) throws MdException
	{
		m_PhysTable = table;
		setSASLibrary();
	}

	/**
	 *	Find the library for the current PhysicalTable
	 *  and then set the found library
	 *
	 * @return  	void
	 */
	private void setSASLibrary() throws MdException
	{
		// A direct SASLibrary package wins. Otherwise each DatabaseSchema is tried until its
		// library resolves to a client library. m_Library may end up null.
		AssociationList packages = m_PhysTable.getTablePackages();
		DatabaseSchema schema = null;
		SASLibrary library = null;
		library = findLibrary(packages);	//  get the library
		if (null == library){
			for(int i=0; i < packages.size(); i++){
				DeployedDataPackage pkg = (DeployedDataPackage)packages.get(i);
				if (pkg instanceof DatabaseSchema){
					schema = (DatabaseSchema)pkg;
					library = getSchemaLibrary(schema);	//  get the library
					library = LibraryUtil.getClientLibrary(library, this);
					if (null != library){
						break;
					}
				}
			}
		}
		m_Library = library;
	}

	/**
	 * method to return library.
	 *
	 * @return  SASLibrary
	 */
	public SASLibrary getSASLibrary() { 
		return m_Library; 
	}

	/**
	 *	method to get the libref of the current library, assigning it
	 *  if it is not yet assigned
	 *
	 * @return  	String
	 */
	public String getAssignedLibref() {
		// make LibRef and assign it to data pool for SAS Table with a SQLConnection
		String ref = (String) m_Library.getLibref();
		// An already assigned libref is returned as it is. Otherwise the library is assigned,
		// possibly under a suffixed name. On failure, the SQL and IOM connections are closed
		// before setStatus throws.
		String SQLLibRef = ref;
		if (isLibrefAssigned(SQLLibRef) == false) {
			try {
				SQLLibRef = assignLibref(m_Library);
			} catch (Exception e) {
				Util.printStackTrace( e);

				// on failure, close SQL connection and rethrow error
				dropSQLConnection();
				setStatus(STATUS_NoLibAssign, new Object[] {ref, m_Library.getName(), }, e.getMessage());
				return null;
			}
		}

		return SQLLibRef;
	}

	/**
	 * method to remove  libname .
	 *
	 * @return  	void
	 */
	public void clearLibref( String shortLib) {
		try {
			// Errors are ignored, so clearing an unassigned libref is silent. Requires m_rio from
			// makeSQLConnection.
			m_rio.UseLibref( shortLib);
			m_rio.DeassignLibref( shortLib);
		} catch (Exception e) {
			// errors are ignored
		}
	}

	/**
	 * method to remove  SAS Library from the data pool .
	 *
	 * @return  	void
	 */
	public void clearLibref( SASLibrary library) {
		String ref = "";
		try {
			ref = (String) library.getLibref();
		} catch (Exception e) {
			return;
		}

		clearLibref(ref);
	}

	/**
	 * These setters declare no checked exception, so the exception thrown from setStatusMsg passes
	 * through any caller's catch (Exception) that wraps them. m_2ndStatusMsg is not cleared here,
	 * so a second message from an earlier call is appended to the next thrown text until a status
	 * above MAX_STATUS_ERROR clears it.
	 */
	protected void setStatus(int id)
	{
		m_status = id;
		setStatusMsg(null);
	}
	public void resetStatus()
	{
		m_status = 0;
		setStatusMsg(null);
	}	
	
	protected void setStatus(int id, Object[] subst)
	{
		m_status = id;
		setStatusMsg(subst);
	}
	/**
	 * The second message is stored before the status so that the thrown text already includes it.
	 */
	protected void setStatus(int id, String msg2)
	{
		m_2ndStatusMsg = msg2;
		setStatus(id);
	}
	protected void setStatus(int id, Object[] subst, String msg2)
	{
		m_2ndStatusMsg = msg2;
		setStatus(id, subst);
	}
	/**
	 * Every nonzero status ends here in a throw. CodeError, SubmitFailed and Abort raise
	 * AppServerCodeErrorException, and all others raise AppServerException. Only STATUS_OK returns
	 * normally, so code after a setStatus call with an error id never runs.
	 */
	private void setStatusMsg(Object[] subst)
	{
		if (m_status == STATUS_OK){
			m_statusMsg = bundle.getString("AppServer.Status.OK.txt");
			return;
		}

		// The key is built from the status number, so status 21 reads
		// "AppServer.Status.Msg21.txt". subst fills the {0}, {1} placeholders of that text.
		String bundleErr = "AppServer.Status.Msg" + String.valueOf(m_status) + ".txt";
		String errFormat = bundle.getString(bundleErr);
		if (subst == null)
			m_statusMsg = errFormat;
		else
			m_statusMsg = new MessageFormat(errFormat).format(subst);
		String fullErr = getFullStatusMsg();
		// NoWSConf is formatted with the ServerContext name only, and its thrown text leaves out
		// the second message.
		if (m_status == STATUS_NoWSConf){
			m_statusMsg = bundle.messageString(bundleErr, m_ServerContext.getName());
			fullErr = m_statusMsg;
		}
		else if (m_status > MAX_STATUS_ERROR) {
			if (m_status == STATUS_CodeError)
			{
				Util.printOutputln(getLog().toString());
				throw new AppServerCodeErrorException(fullErr);
			}
			else if (m_status == STATUS_SubmitFailed)
				throw new AppServerCodeErrorException(fullErr);
			else if (m_status == STATUS_Abort)
				throw new AppServerCodeErrorException(fullErr);
			m_status = 0;
			m_statusMsg = null;
			m_2ndStatusMsg = null;
		}
		throw new AppServerException(fullErr);
	}
	/**
	 * Method to get current status
	 * @return  	int
	 */
	public int getStatus()
	{ 
		return m_status; 
	}

	/**
	 * Two spaces separate the main message from the second one.
	 */
	public String getFullStatusMsg(){
		StringBuffer msg = new StringBuffer(128);

		if (m_statusMsg != null)
			msg.append(m_statusMsg);
		if (m_2ndStatusMsg != null){
			msg.append("  ");
			msg.append(m_2ndStatusMsg);
		}
		return msg.toString();
	}

	/**
	 * Method to get current status message
	 * @return  	String
	 */
	public String getStatusMsg()
	{ 
		return m_statusMsg; 
	}
	/**
	 * Method to get current 2nd status message
	 * @return  	String
	 */
	public String getStatusMsg2()
	{ 
		return m_2ndStatusMsg; 
	}
	/**
	 * Method to set that current submit is complete
	 * @return  	void
	 */
	public synchronized void postCompletion(){
		// Wakes waitForCompletion. The flag stays set until the next submitSrc clears it.
		m_operationComplete = true;
		this.notifyAll();
	}
	/**
	 * Method to submit a SAS code source to IOM.
 	 * A connection is opened if none is current. This method does the 
 	 * actual submission.
 	 * This version gets  the log lines and list lines.
	 * @param content SAS code
	 * @return  0 on success
	 * @throws  AppServerException 
	 */
	public int submitSrc(String content) throws AppServerException {
		// A submit is one round trip. The completion flag is cleared, and a language-event
		// listener is registered before Submit so the SubmitComplete callback cannot be missed.
		// The thread then waits on this object until the callback or postCompletion sets the flag.
		m_operationComplete = false;
		m_codeError = false;
		// A status left from an earlier call is cleared.
		m_status = 0;
		m_sasSubmitRunning = new Boolean(false);
		//	opone SAS conn if needed
		boolean openedConn = false;
		if (m_sasWorkspace == null){
			m_sasWorkspace = makeConnection();
			openedConn = true;
		}
		// set the connection handlers  start the submit
		m_sasLanguage = m_sasWorkspace.LanguageService();
		// The connection point and the listener cookie are kept per instance for unregistering.
		m_cpC = getConnectionPoint(m_sasLanguage);
		m_handle = registerLanguageListener(new ILanguageEventsListener(this), m_cpC);
		try {
			// set the running flag
			synchronized (m_sasSubmitRunning) {
				m_sasSubmitRunning = Boolean.valueOf(true);
			}
			m_sasLanguage.Submit(content);
			waitForCompletion();
		}
		catch (Exception ex){ 
			// OBJECT_NOT_EXIST means the server object is gone, so the finally block only forgets
			// the workspace instead of closing it. A timeout from waitForCompletion also lands
			// here and is reported as SubmitFailed.
			if (ex instanceof OBJECT_NOT_EXIST)
				setStatus(STATUS_Abort, ex.getLocalizedMessage());
			else{
				setStatus(STATUS_SubmitFailed, ex.getLocalizedMessage());
			}
		} finally {
			synchronized (m_sasSubmitRunning) {
				m_sasSubmitRunning = Boolean.valueOf(false);
				unregisterLanguageListener();
			}
			// close the connection on error
			if ((m_status != STATUS_CodeError) || m_CloseOnError){
				if (m_status != AppServer.STATUS_OK){
					if (m_status != STATUS_Abort)
						dropConnection();
					else
						m_sasWorkspace = null;
					postCompletion();
				}
			}
		}
		// fetch the log lines
		m_logCCHolder = new CarriageControlSeqHolder();
		m_logTypeHolder = new LineTypeSeqHolder();
		m_logLinesHolder = new StringSeqHolder();
		try{
			// Integer.MAX_VALUE asks for every buffered line in one call. A failure throws
			// NoLogFetch, so list lines are then not fetched.
			m_sasLanguage.FlushLogLines(Integer.MAX_VALUE, m_logCCHolder, m_logTypeHolder, m_logLinesHolder);
		}
		catch (Exception ex){ 
			if (openedConn == true)
				dropConnection();
			setStatus( STATUS_NoLogFetch, ex.getMessage());
		}

		// fetch the list lines
		m_listCCHolder = new CarriageControlSeqHolder();
		m_listTypeHolder = new LineTypeSeqHolder();
		m_listLinesHolder = new StringSeqHolder();
		try{
			m_sasLanguage.FlushListLines( Integer.MAX_VALUE, m_listCCHolder, m_listTypeHolder, m_listLinesHolder);
		}
		catch (Exception ex){ 
			if (openedConn == true)
				dropConnection();
			setStatus( STATUS_NoListFetch, ex.getMessage());
		}
		// release the language service
		m_sasLanguage = null;
		// close the connection if it was opened here
		if (openedConn == true){
			// A connection made earlier stays open. This keeps librefs assigned by submitted code
			// available to later calls, because they live only in that workspace session.
			dropConnection();
		}
		postCompletion();

		// m_codeError is set by the StepError callback. setStatus prints the log and then throws
		// AppServerCodeErrorException.
		if (m_codeError)
			setStatus(STATUS_CodeError);

		// Reached only with a status set without a throw, because each setStatus above with
		// an error id has already thrown.
		if (m_status != STATUS_OK){
			throw new AppServerException(getFullStatusMsg());
		}

		return 0;
	}
	/**
	 * method to set if we close connection on error
	 * @param drop
	 * @return  	void
	 */
	public void setCloseOnError(boolean drop) {m_CloseOnError = drop;}
	/**
	 * method to return the log lines holder.  
 	 *
	 * @return  StringSeqHolder
	 */
	public StringSeqHolder getLogLinesHolder(){return m_logLinesHolder;}
	/**
	 * method to return the log line type holder.
 	 *
	 * @return  LineTypeSeqHolder
	 */
	public LineTypeSeqHolder getLogTypeHolder(){return m_logTypeHolder;}
	/**
	 * method to return the log carriage control holder.
 	 *
	 * @return  CarriageControlSeqHolder
	 */
	public CarriageControlSeqHolder getLogCCHolder(){return m_logCCHolder;}
	/**
	 * method to return the list lines lines holder.  
 	 *
	 * @return  StringSeqHolder
	 */
	public StringSeqHolder getListLinesHolder(){return m_listLinesHolder;}
	/**
	 * method to return the log lines as text, one line each.  
 	 *
	 * @return  StringBuffer
	 */
	public StringBuffer getLog(){
		// Valid only after submitSrc has fetched the log lines. Each line ends with a newline.
		StringBuffer sb = new StringBuffer();
		String[] lines = m_logLinesHolder.value;
		for (int i=0; i<lines.length; i++)
			sb.append(lines[i] + '\n');
		return sb;
	}
	/**
	 * method to return the SQL connection.
 	 *
	 * @return  	Connection the open SQL Connection
	 */
	public Connection getSQLConnection() {
		return m_sqlConnection;
	}
	/**
	 * method to return the host name of this connection.
 	 *
	 * @return  	String placeholder host name
	 */
	public String getConnectionHostName() {
		String hn = "No Data Here!";
		return hn;
	}
	/**
	 * method to return the list line type holder.
 	 *
	 * @return  LineTypeSeqHolder
	 */
	public LineTypeSeqHolder getListTypeHolder(){return m_listTypeHolder;}
	/**
	 * method to return the list carriage control holder.
 	 *
	 * @return  CarriageControlSeqHolder
	 */
	public CarriageControlSeqHolder getListCCHolder(){return m_listCCHolder;}
	/**
	 * method to return list of ServerContexts possible.
	 *
	 * @return  ArrayList
	 */
	public ArrayList  getReposServerContexts() {
		if(m_reposSC == null)	{
			m_reposSC = new ArrayList();
			initReposSCList();
		}
		return m_reposSC;
	}
	/**
	 * method to clear the list of ServerContexts and the current ServerContext.
	 */
	public void clearReposServerContexts(){
		m_reposSC = null;
		m_ServerContext = null;
	}
	/**
	 * method to return  ServerContext that is currently selected.
	 *
	 * @return  ServerContext
	 */
	public ServerContext getServerContext(){
		return m_ServerContext;
	}
	/**
	 * method to save a ServerContext object that is currently selected.
	 */
	public void setServerContext(ServerContext sc) throws AppServerException {
		setServerContext(sc != null ? sc.getFQID() : "");
	}
	/**
	 * method to set the currently used ServerContext with the ServerContext.
	 *
	 * @return  ServerContext
	 */
	public ServerContext setServerContext(String scFQID) throws AppServerException {
		// The same FQID returns the current context without reloading. Contexts are cached by FQID
		// in m_SCMap, and m_populatedSC records which ones have had their metadata read, so each
		// is read once.
		if(m_ServerContext != null && scFQID.compareTo(m_ServerContext.getFQID()) == 0)
			return m_ServerContext;

		// Cleared first, so a metadata failure, which throws NoDCMetadata, leaves no current
		// ServerContext and leaves the new object uncached.
		m_ServerContext = null;
		ServerContext sc = null;
		boolean bCached = true;
		sc = (ServerContext)m_SCMap.get(scFQID);
		if(sc == null) {
			bCached = false;
			sc = (ServerContext)MdObjectFactory.createComplexMetadataObject(m_store, null, "", "ServerContext", scFQID);
		}
		if(!m_populatedSC.contains(sc)) {
			try {
				getMetadata(sc);
				m_populatedSC.add(sc);
				if(!bCached)
					m_SCMap.put(sc.getFQID(), sc);
			}
			catch (Exception ex) {
				setStatus(STATUS_NoDCMetadata, new Object[]{sc.getName(), sc.getFQID()}, ex.getMessage());
			}
		}

		m_ServerContext = sc;
		setAssociations();
		return m_ServerContext;
	}
	/**
	 * method to set the currently used ServerContext with the PhysicalTable.
	 *
	 * @return  ServerContext
	 */
	public ServerContext setServerContext(PhysicalTable table) {
		// get associations in addition to table.
		Vector bestUsing = null;
		String scFQID = "";
		// getMetadata loads the table packages that getBestDeployment walks. m_Library changes
		// only when a deployment is found.
		table = getMetadata(table);
		m_PhysTable = table;
		bestUsing = getBestDeployment(m_PhysTable);
		if (null != bestUsing ){
			m_Library = (SASLibrary)bestUsing.elementAt(0);
			scFQID = ((ServerContext)bestUsing.elementAt(1)).getFQID();
		}
		setServerContext(scFQID);
		return m_ServerContext;
	}
	/**
	 * method to set the username and password to be used.
	 */
	public void setLogin(String userName, String password) {
		m_userID = new String(userName);
		m_password = new String(password);
	}
	/**
	 * method to ask the server to sync all metadata associations and
	* template items.
	 */
	public void updateMetadataAll() {
		try {
			m_ServerContext.updateMetadataAll(); 
		}
		catch (Exception ex) { ex.printStackTrace();
		}
	}
	/**
	 * method to make a JDBC table with the currently set PhysicalTable.
	 *
	 * @return  MVAResultSet
	 */
	public MVAResultSet openJDBCTable(PhysicalTable table) throws AppServerException
	{
		String shortLib = "";	// libName (libRef not yet assigned)
		PhysicalTable tbl = null;
		// get associations in addition to table.
		tbl = table;
		getMetadata(tbl);
		try {
			// get actual dbms table name
			String dbTablePtr = tbl.getSASTableName();
			// A library already set by setPhysicalTable or setServerContext(PhysicalTable) is
			// reused. The lookup runs only when none is set.
			if(m_Library == null) {
				AssociationList packages = table.getTablePackages();
				DeployedDataPackage ddp = null;
				SASLibrary library = null;
				library = findLibrary(packages);	//  get the library
				if (null == library){
					DatabaseSchema ds = null;
					for(int i=0; i < packages.size(); i++){
						ddp = (DeployedDataPackage)packages.get(i);
						if (ddp instanceof DatabaseSchema){
							ds = (DatabaseSchema)ddp;
							library = getSchemaLibrary(ds);	//  get the library
							library = LibraryUtil.getClientLibrary(library, this);
							if (null != library){
								m_Library = library;
								break;
							}
						}
					}
				}
				else
					m_Library = library;
			}

			// setStatus throws here, so m_Library is non-null below.
			if(m_Library == null) {
				setStatus(STATUS_NoLibFound, new Object[] {tbl.getName(), });
			}

			String ref = (String) m_Library.getLibref();
			// open connection if needed
			if 	(null == m_sqlConnection){
				// The SQL connection also opens the IOM connection and sets the data service that
				// the libref checks below use.
				makeSQLConnection();
			}

			shortLib = ref;
			// assignLibref's own exception is caught and replaced by NoLibAssign, which is thrown
			// after the SQL and IOM connections are dropped.
			if (isLibrefAssigned(shortLib) == false) {
				try {
					shortLib = assignLibref(m_Library);
				} catch (Exception e) {
					Util.printStackTrace( e);
					// on failure, close SQL connection and rethrow error
					dropSQLConnection();
					setStatus(STATUS_NoLibAssign, new Object[] {ref, m_Library.getName(), }, e.getMessage());
				}
			}

			String memType =  tbl.getMemberType();
			String tableOptions = bldOptionString(tbl.getProperties(false), null);

			int i, len;
			SASPassword pw;
			String name;
			String[] pwListHolder = new String[3];

			// collect the table passwords
			AssociationList pwList = tbl.getSASPasswords(false);
			for (i=0; i<pwList.size(); ++i){
				pw = (SASPassword)pwList.elementAt(i);
				// READ, WRITE, ALTER.
				name = pw.getType();
				if (name.compareTo("ALL") == 0)
				{
					pwListHolder[2]= pw.getPassword();	//ALTER
					pwListHolder[1]= pw.getPassword();	//WRITE
					pwListHolder[0]= pw.getPassword();	//READ
				}
				else
				{
					if (name.compareTo("Read") == 0)
						pwListHolder[0]= pw.getPassword();	//READ
					else if (name.compareTo("Write") == 0)
						pwListHolder[1]= pw.getPassword();	//WRITE
					else if (name.compareTo("Alter") == 0)
						pwListHolder[2]= pw.getPassword();	//ALTER
				}
			}
			//Get all columns in table
			StringBuffer sql;
			boolean doRetry = false;
			do
			{
				m_rsltSet = null;
				try{
					// On the first pass the column list comes from metadata. A retry after missing
					// columns selects every column with *.
					sql= new StringBuffer("SELECT ") ;
					if (!doRetry)
					{
						AssociationList columns = tbl.getColumns();
						// With no columns, a dialog is shown and null is returned while the SQL
						// connection stays open.
						if(columns.size() <1) {
							JOptionPane.showMessageDialog(Workspace.getWorkspace(),
									bundle.messageString("AppServer.NoColumnsError.txt"),
									bundle.messageString("AppServer.NoColumnsError.title.txt"),
									JOptionPane.ERROR_MESSAGE
							);
							return null;
						}
						Iterator iter = columns.iterator();
						while (iter.hasNext()){
							Column col = (Column)iter.next();
							sql.append(DBMSNamesUtil.getQuotedString(col.getSASColumnName(), tbl));
							String format = col.getSASFormat();
							if (null != format && format.length() > 0){
								sql.append(" FORMAT=");
								sql.append(format);
								// A format without a period gets one, so DATE9 becomes
								// "FORMAT=DATE9.".
								if (format.indexOf(".") == -1)
									sql.append(".");
							}
							if (iter.hasNext())
								sql.append(",");
						}
					}
					else
					{
						doRetry = false;
						sql.append(" *");
					}
					sql.append(" FROM ");
					sql.append(shortLib);
					sql.append(".");
					dbTablePtr = DBMSNamesUtil.getQuotedString(dbTablePtr, tbl);
					sql.append(dbTablePtr);
					Util.printOutputln(sql.toString());
					// allow special characters in names when the table requires it
					if(DBMSNamesPropertyHandler.getSpecCharPropertyValue(tbl).equals("Y")){
						// This goes through submitSrc, so a failure is caught below and reported
						// as a table open failure.
						submitSrc("options VALIDVARNAME=ANY;");
					}
					m_rsltSet = (MVAResultSet)m_sqlStmt.executeQuery( sql.substring(0, sql.length()));
					// Rows are fetched 100 at a time here, against 1000 in the other query paths.
					m_rsltSet.setFetchSize( 100);	// set the number of rows to read at  time
				} catch (Exception ex) { 
					String msg= ex.getMessage().toUpperCase();
					// Only a SQLException naming missing columns offers the retry, and declining
					// ends the loop with a null result. Any other error closes the table and all
					// connections, then throws TblOpenFail.
					if (ex instanceof java.sql.SQLException && msg.indexOf("COLUMNS") >=0 && msg.indexOf("NOT FOUND") >=0)
					{
						// let the user retry, selecting all columns
						int modified = JOptionPane.showConfirmDialog(
								Workspace.getWorkspace(),
								bundle.messageString("AppServer.MissingColumns.msg.txt"),
								bundle.messageString("AppServer.MissingColumns.title.txt"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
						if (modified == JOptionPane.YES_OPTION)
							doRetry = true;
					}
					else
					{
						Util.printStackTrace( ex);					// leave generic catch for internal use
						closeJDBCTable();
						setStatus(STATUS_TblOpenFail, new Object[] {tbl.getName(), m_Library.getName(), shortLib, dbTablePtr }, ex.getMessage());
					}
				}
			} while (doRetry);
		}
		catch (MdException ex) {
			Util.printStackTrace( ex);					// leave generic catch for internal use
			return null;
		}
		return m_rsltSet;
	}
	public SASLibrary getSchemaLibrary(DatabaseSchema schema){
		List libList = null;
		SASLibrary library = null;
		try{
			// Searches the default repository for a SASLibrary that uses this schema, removes
			// checked-out copies and returns the first one left. Metadata errors and an empty
			// result give null.
			String assocTable = schema.getFQID();
			String selectString = "<XMLSelect search=\"*[UsingPackages/DatabaseSchema[@ID='" + assocTable + "']]\"/>";
			String repFQID = Workspace.getWorkspace().getDefaultRepository().getFQID();
			libList = MetadataUtil.getMetadataObjectsSubset((MdObjectStore )schema.getObjectStore(),repFQID, "SASLibrary", 8576, selectString);
			if (libList.size() > 0)
				libList = Workspace.removeCheckouts(libList);
		}
		catch (MdException md){
			return null;
		}
		try {
			library = (SASLibrary)libList.get(0);
		}
		catch (Exception ex){
			library = null;
		}
		return library;
	}
	//  build the option string for the table properties; currently always empty
	public static String bldOptionString(AssociationList opts, String optionSet){
		return "";
	}
	/*
	 * Make SQL connection to the currently used IWorkspace. The IOM connection
	 * is made first with the current IOM server context.
	 */
	public void makeSQLConnection() throws AppServerException {
		// A new IOM connection is made on every call. m_rio is set from it before the JDBC objects
		// are built, and the libref methods depend on it. On failure the partly built connection
		// is closed and NoSQLConn is thrown.
		m_sasWorkspace = makeConnection();
		m_rio = m_sasWorkspace.DataService();
		try
		{
			Properties pSQLConnProps = new Properties();
			pSQLConnProps.put( "APPLYFORMATS", "true");
			m_sqlConnection = (Connection) new MVAConnection( m_rio, pSQLConnProps);
			m_sqlStmt = (MVAStatement) m_sqlConnection.createStatement();
		}
		catch (Exception ex)
		{
			if (m_sqlConnection != null){
				try{
					m_sqlConnection.close();
				} catch (Exception ex2) {
					// no op
				}
			}
			m_sqlConnection = null;
			m_sqlStmt            = null;
			setStatus(STATUS_NoSQLConn, ex.getMessage());
		}
	}
	/**
	 * method getTable( String libref,String member,String type,String[]columns,String strWhere) 
	 *	to get a SAS result set with the passed in library ref, and  member
	 *
	 * @return  	MVAResultSet
	 */
	public MVAResultSet getTable(String SQLLibRef, String dbTablePtr, String memType, 
			String[] columnsList, String whereClause) throws AppServerException {
		m_rsltSet = null;
		try {
			// A SQLException only prints its chained exception and leaves the result null. Any
			// other error throws TblOpenFail2.
			m_rsltSet = (MVAResultSet)m_sqlStmt.getTable( SQLLibRef, dbTablePtr, memType, columnsList, whereClause);
			m_rsltSet.setFetchSize( 1000);	// set the number of rows to read at  time
		} catch (SQLException ex) { 
			Util.printStackTrace( (Exception)ex.getNextException());						// leave generic catch for internal use
		} catch (Exception ex) {
			setStatus(STATUS_TblOpenFail2, new Object[] {dbTablePtr, SQLLibRef }, ex.getMessage());
		}
		return m_rsltSet;
	}
	/**
	 * method to make a SQL connection and assign the libref of the
	 *  current library; returns the libref or null if it couldn't be assigned.
	 *
	 * @return  	String
	 */
	public String makeSQLConnection(String hostName, String protocol, String user, String pswrd) throws AppServerException {
		// An assignment failure is swallowed and null returned, but connection failures still
		// throw.
		makeSQLConnection();
		String assignment = null;
		try {
			assignment = 	assignLibref(m_Library);
		}
		catch(AppServerException appError) {
		}
		// make LibRef and assign it to data pool for SAS Table with a SQLConnection
		return assignment;
	}

	/**
	 *	method to assign library s
	 *
	 * @return  String the assigned libref
	 */
	public String assignLibref(String libref, String engine, String path, String options) throws AppServerException, MdException {
		MdObjectStore store = MdObjectFactory.createObjectStore();
		// A temporary SASLibrary is built in a throwaway store so that the metadata-driven
		// assignment below can be reused. A null argument leaves that attribute unset. The path
		// becomes a Directory in UsingPackages, and the options become an AdditionalProperties
		// property used by value only.
		SASLibrary lib = (SASLibrary)MdObjectFactory.createComplexMetadataObject(store, null, "TempLib", "SASLibrary", "A0000002");
		if(libref != null) lib.setLibref(libref);
		if(engine != null) lib.setEngine(engine);
		if(path != null) {
			Directory dir = (Directory)MdObjectFactory.createComplexMetadataObject(store, null, "TempPath", "Directory", "A0000002");
			dir.setDirectoryName(path);
			AssociationList associations = new AssociationList("UsingPackages",dir);
			lib.setUsingPackages(associations);
		}
		if(options != null) {
			Property prop = (Property)MdObjectFactory.createComplexMetadataObject(store, null, "TempProp", "Property", "A0000002");
			prop.setName("AdditionalProperties");
			prop.setPropertyName("AdditionalProperties");
			prop.setUseValueOnly(1);
			prop.setDefaultValue(options);
			lib.getProperties().add(prop);
		}
		// call class method to assign using metadata object
		String assignment = assignLibref(lib);
		store.dispose();
		return assignment;
	}

	/**
	 *	method to check if a preassigned library uses the META engine
	 *
	 * @return  boolean true if the engine is META
	 */
	public boolean isPreassignedMetaEngine(SASLibrary lib) throws AppServerException {
		String ref = lib.getLibref();
		boolean bMeta = false;

		// Only preassigned libraries are checked. The libref is matched case-insensitively against
		// the server's librefs, and the engine of the first level is compared with META. Any error
		// throws NoLibAssign2.
		if(lib.getIsPreassigned() == 1) {
			try {
				StringSeqHolder shLibrefs = new StringSeqHolder();;
				m_rio.ListLibrefs(shLibrefs);
				String[] refs = shLibrefs.value;
				for(int i=0; i <refs.length; i++) {
					if(refs[i].compareToIgnoreCase(ref) == 0) {
						ILibref spt = m_rio.UseLibref(refs[i]);
						// get the engine from server
						boolean[] levels = { true, true, true, true, true, true };
						StringSeqHolder shEngine = new StringSeqHolder();
						VariableArray2dOfLongHolder shvaDsOB = new VariableArray2dOfLongHolder();
						LongSeqHolder shDsOB = new LongSeqHolder();
						StringSeqHolder shDsOT = new StringSeqHolder();
						VariableArray2dOfStringHolder shChild = new VariableArray2dOfStringHolder();

						spt.LevelInfo(levels,
								shEngine,
								shvaDsOB,
								shDsOB,
								shDsOT,
								shChild,
								new VariableArray2dOfStringHolder());
						if (shEngine.value[0].toString().compareToIgnoreCase("META") == 0)
							bMeta = true;
						break;
					}
				}
			} catch (Exception ex) {
				Util.printStackTrace( ex);
				setStatus(STATUS_NoLibAssign2, new Object[] {ref }); 
			}
		}
		return bMeta;
	}
	/**
	 * method AssignLibref to assign a SAS library ref
	 *  and return it. The calling method should clear.
	 *
	 * @return  	String
	 */
	public String assignLibref(SASLibrary obj) throws AppServerException {
		// Requires m_rio from makeSQLConnection. Preassigned libraries keep their libref. For
		// others, names are probed until UseLibref fails, which marks the name as free.
		int suffix = 0;
		String shortLib = obj.getLibref();
		String olibRef = obj.getLibref();
		boolean retry = false;
		// see if assignment as allocated, if so use the incremented, unassigned name
		if (obj.getIsPreassigned() == 0){
			while (retry == false) {
				try {
					// will throw an exception if  pool hasn't been allocated
					m_rio.UseLibref(  shortLib);
					// found a name clash if this worked, see if allocated to pool.
					int tl = String.valueOf(suffix).length();
					// Base plus suffix must fit the 8-character SAS libref limit, and suffixes
					// start at 0. "SALESDAT" clashes into "SALESDA0", "SALESDA1", and at suffix 10
					// the base is cut to six characters, giving "SALESD10". The trimmed base is
					// kept for later tries.
					if ((olibRef.length() + tl) > 8)
						olibRef = olibRef.substring(0, (8 - tl));
					shortLib = (olibRef + String.valueOf(suffix++));
				} catch (Exception ex) {
					retry = true;
				}
			}
		}
		//
		String SASCodeToExecute = new String("");
		try
		{
			//  allocate the libRef, assume no RIO table allocation in code
			if (shortLib.compareToIgnoreCase(obj.getLibref()) != 0)
				SASCodeToExecute = MdModelUtil.accessPath(obj, shortLib, Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EncodePasswords", true));
			else
				SASCodeToExecute = MdModelUtil.accessPath((SASLibrary)obj, Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EncodePasswords", true));
			// A renamed libref gets its access path generated under the new name. The UseLibref
			// after the submit checks that the assignment took effect. Any failure throws
			// NoLibAssign2, with the generated code in the message.
			submitSrc(SASCodeToExecute);
			m_rio.UseLibref( shortLib);
		} catch (Exception ex) {
			Util.printStackTrace( ex);					// leave generic catch for internal use
			setStatus(STATUS_NoLibAssign2, new Object[] {shortLib, SASCodeToExecute }); 
		}

		return shortLib;
	}
	/**
	 *	method to assign library s
	 *
	 * @return  String the assigned libref
	 */
	public String assignLibref(String libref, String engine, String path, String options, boolean encPasswds) throws AppServerException, MdException {
		return assignLibref(libref, engine, path, options);
	}


	/**
	 *	method to check if the current SAS LibRef is alread assigned
	 *
	 * @return  boolean true if assigned
	 * @param obj library to check for assignment
	 */
	public boolean isLibrefAssigned(SASLibrary obj) throws AppServerException
	{
		SASLibrary library = obj;
		String cliLibraryName =  (String) library.getLibref();
		return isLibrefAssigned(cliLibraryName);
	}

	// generic version
	public boolean isLibrefAssigned(String libref) throws AppServerException
	{
		boolean retVal = true;
		try
		{
			m_rio.UseLibref( libref);
		} catch (Exception ex) {
			retVal = false;
		}
		return retVal;
	}

	/*
	 * Method to submit a SQL SELECT statement to do a pass through query
	 *
	 * @return MVAresultSet from the SQL statement
	 * @param content String with the SELECT statement
	 */
	public MVAResultSet submitSQLStatement(String content) throws AppServerException
	{
		// fail if there is no SQL connection
		if (m_sqlConnection == null || m_sqlStmt == null)
			setStatus(STATUS_SQLAbrtConn);

		// With no connection, setStatus has already thrown, so the query runs only on an open
		// statement.
		m_rsltSet = null;
		try
		{
			m_rsltSet = (MVAResultSet)m_sqlStmt.executeQuery( content);
			m_rsltSet.setFetchSize( 1000);	// set the number of rows to read at  time
		} catch (Exception ex) {
			ex.printStackTrace();
			// don't call CloseJDBCTable so we can recover
			setStatus(STATUS_SQLQryFail, new Object[] {content}, ex.getMessage());
		}
		return m_rsltSet;
	}
	/*
	 * Method to submit a SQL SELECT statement to do a pass through query
	 *
	 * @return MVAresultSet from the SQL statement
	 * @param content String with the SELECT statement
	 */
	public MVAResultSet submitSQLStatement(String content, MVAStatement ssql) throws AppServerException
	{
		// fail if there is no SQL connection or statement
		if (m_sqlConnection == null || ssql == null)
			setStatus(STATUS_SQLAbrtConn);

		m_rsltSet = null;
		try
		{
			m_rsltSet = (MVAResultSet)ssql.executeQuery( content);
			m_rsltSet.setFetchSize( 1000);	// set the number of rows to read at  time
		} catch (Exception ex) {
			ex.printStackTrace();
			// don't call CloseJDBCTable so we can recover
			setStatus(STATUS_SQLQryFail, new Object[] {content}, ex.getMessage());
		}
		return m_rsltSet;
	}
	// find the client library among the packages, following database schemas
	private SASLibrary findLibrary(AssociationList packages){
		// Depth first. A SASLibrary package is returned as its client library, and a
		// DatabaseSchema is searched through the packages that use it. Any error, including a
		// package that is not a RelationalSchema, is printed and ends the search.
		SASLibrary library  = null;
		try	{
			for(int i=0; i < packages.size(); i++) {
				RelationalSchema pkg = (RelationalSchema)packages.elementAt(i);
				if (pkg instanceof SASLibrary){
					library = (SASLibrary)pkg;
					return LibraryUtil.getClientLibrary((SASLibrary)pkg, this);	
				}
				if (pkg instanceof DatabaseSchema){
					library = findLibrary(pkg.getUsedByPackages(false));
					if (library != null) 
						return library;
				}
			}	
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return library;
	}

	/**
	 *	method to close all the resources needed to build the RecordSet
	 *
	 * @return  	void
	 */
	public void closeJDBCTable() throws AppServerException
	{
		Exception rsCloseEx = null;
		// dump the ResultSet
		if (m_rsltSet != null)
		{
			// The statement is closed before the connection, and the IOM connection is dropped in
			// every case.
			try
			{
				m_rsltSet.close();
			}
			catch (Exception ex)
			{
				rsCloseEx = ex;
			} finally {
				m_rsltSet = null;	//always dump the RS, make the stmt do the recovery
				
			}
		}
		try
		{
			// dump the connection
			if (null != m_sqlStmt)
				m_sqlStmt.close();
			if (m_sqlConnection != null)
				m_sqlConnection.close();
		}
		catch (Exception ex)
		{
			setStatus(STATUS_ConnClosFail, ex.getMessage());
		} finally {
			m_sqlStmt = null;
			m_sqlConnection = null;
			dropConnection();
		}
		if (rsCloseEx != null)
			setStatus(STATUS_TblClosFail, rsCloseEx.getMessage());
	}
	/**
	 *	method to close all the resources needed to talk to the DB via SQL
	 *
	 * @return  	void
	 */
	public void dropSQLConnection() throws AppServerException
	{
		closeJDBCTable();
	}

	//  find the packageSet to use for engine, path, and associated SC
	private Vector getBestDeployment(PhysicalTable table) {
		// get associations in addition to table.
		try{
			// Libraries are gathered from the table's packages: a SASLibrary is taken directly,
			// and any other schema is expanded through the packages that use it. The first
			// ServerContext with a TCPIP connection using the Bridge protocol wins, and pkg and sc
			// keep that match because every loop stops on found. Otherwise the first deployed
			// component of the first library is used, or null if it has none. The result is
			// [library, ServerContext]. With no packages, setStatus throws NoLibFound, which the
			// catch below turns into a printed error and null.
			AssociationList packages = table.getTablePackages(false);
			Vector libraries = new Vector();
			DeployedDataPackage pkg = null;
			RelationalSchema schema = null;
			ServerContext sc = null;
			AssociationList list;
			boolean found = false;
			Vector tagList = null;
			if (packages.size() > 0) {
				for(int i=0; i < packages.size(); i++){
					schema = (RelationalSchema)packages.get(i);
					if (!(schema instanceof SASLibrary)){
						AssociationList apkgs = schema.getUsedByPackages();
						for(int j=0; j < apkgs.size(); j++){
							libraries.add(apkgs.get(j));
						}
					}
					else
						libraries.add(schema);
				}

				// best is SourceConnections
				for(int i=0; i < libraries.size() && found == false; i++){
					pkg = (SASLibrary)libraries.get(i);
					list = pkg.getDeployedComponents();
					for(int j=0; j < list.size() && found == false; j++){
						sc = (ServerContext)list.get(j);
						AssociationList connectionList = sc.getSourceConnections();
						for (int t=0; t < connectionList.size(); t++){
							if (connectionList.elementAt(t) instanceof TCPIPConnection){
								TCPIPConnection tc = (TCPIPConnection)connectionList.elementAt(t);
								if (tc.getApplicationProtocol().compareTo("Bridge") == 0){
									found = true;
									break;
								}

							}
						}
					}
				}

				// if not found, choose first available
				if (found == false){
					pkg = (SASLibrary)libraries.get(0);
					libraries = pkg.getDeployedComponents(false);
					if (libraries.size() == 0)
						return null;
					else
						sc = (ServerContext)libraries.get(0);
				}
			}
			else
				setStatus(STATUS_NoLibFound, new Object[] {table.getName() });
			tagList = new Vector(2);
			tagList.add(pkg);
			tagList.add(sc);
			return tagList;
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;	
		}
	}


	//  find the packageSet to use for engine, path, and associated SC
	private Vector getBestDeployment(File file) {
		// get associations in addition to table.
		try {
			// Same choice for a file's directories, except that any TCPIP connection counts, with
			// no protocol check.
			AssociationList packages = file.getDirectories(false);
			Directory pkg = null;
			AssociationList list;
			ServerContext sc = null;
			boolean found = false;
			Vector tagList = null;
			// best is SourceConnections
			for(int i=0; i < packages.size() && found == false; i++) {
				pkg = (Directory)packages.get(i);
				list = pkg.getDeployedComponents(false);
				for(int j=0; j < list.size() && found == false; j++) {
					sc = (ServerContext)list.get(j);
					AssociationList connectionList = sc.getSourceConnections(false);
					for (int t=0; t < connectionList.size(); t++) {
						if (connectionList.elementAt(t) instanceof TCPIPConnection) {
							found = true;
							break;
						}
					}
				}
			}
			// if not found, choose first available
			if (found == false) {
				pkg = (Directory)packages.get(0);
				packages = pkg.getDeployedComponents(false);
				if (packages.size() == 0)
					return null;
				else
					sc = (ServerContext)packages.get(0);
			}
			tagList = new Vector(2);
			tagList.add(pkg);
			tagList.add(sc);
			return tagList;
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;	
		}
	}

	// ================================
	// wait for the submitted job to complete, polling every 200 ms
	public synchronized int waitForCompletion() throws AppServerException
	{
		// Waits in 200 ms slices, so after 500 polls, about 100 seconds, it throws a timeout. The
		// flag is read under this object's monitor, the same one SubmitComplete and postCompletion
		// hold when notifying.
		int polls = 0;
		try{
			while (true)
			{
				if (m_operationComplete)
					break;
				this.wait(200);
				polls++;
				if (polls == 500)
				{
					throw new AppServerException(bundle.getString("AppServer.CodeSubmissionTimeOutError.txt"));
				}
			}
		}catch(InterruptedException ie){
			// Interruption sets the status directly, bypassing setStatus, so the status is
			// returned rather than thrown.
			m_status = STATUS_NoDCObj;
		}
		return m_status;
	}


	private static ConnectionPoint getConnectionPoint(ILanguageService sasl){
		// The event interface id holds a GUID from index 4, in 8-4-4-4-12 hex groups, which are
		// parsed into the CP_ID fields. The first group goes through Long because 8 hex digits can
		// exceed the int range. The casts then wrap into the signed types, so "A1B2" is 41394 and
		// becomes the short -24142.
		String ltr = ILanguageEventsHelper.id();
		int id1 = (int) Long.parseLong(ltr.substring(4,12), 16);
		short id2 = (short) Integer.parseInt(ltr.substring(13,17), 16);
		short id3 = (short) Integer.parseInt(ltr.substring(18,22), 16);

		byte id4[] = new byte[8];
		// The fourth group gives the first two bytes and the fifth group the remaining six, two
		// hex digits each.
		for (int i=0; i<2; i++)
			id4[i] = (byte) Short.parseShort(ltr.substring(23 + i*2,25 + i*2), 16);
		for (int i=0; i<6; i++)
			id4[i+2] = (byte) Short.parseShort(ltr.substring(28 + i*2,30 + i*2), 16);
		// Create CP_ID value
		CP_ID guidC = new CP_ID(id1, id2, id3, id4);
		ConnectionPointContainer cpcC = ConnectionPointContainerHelper.narrow(sasl);
		ConnectionPointHolder ipC = new ConnectionPointHolder();
		cpcC.FindConnectionPoint(guidC, ipC);
		return ipC.value;
	}

	private static int registerLanguageListener(ILanguageEventsListener lel, ConnectionPoint ip){
		IntHolder cookieC = new IntHolder();
		// register to receive events from the Language Service
		ip.Advise(lel, cookieC);
		return cookieC.value;
	}

	private void unregisterLanguageListener(){
		m_cpC.Unadvise(m_handle);
	}

	// manage callbacks from server
	private static class ILanguageEventsListener extends _ILanguageEventsImplBase
	{
		private final AppServer owner;

		public ILanguageEventsListener(AppServer binding){
			owner = binding;
		}
		
		public void ProcStart(String label) { 
			return;
		}

		/**
		 * Locks the owner because waitForCompletion waits on that object's monitor.
		 */
		public void SubmitComplete(int lStatus){
			Util.printOutputln("SubmitComplete");
			synchronized (owner) {
				owner.m_operationComplete = true;
				owner.notifyAll();
			}
		}

		public void ProcComplete(String label) { 
			return;
		}

		public void DatastepStart() { 
			return;
		}

		public void DatastepComplete() { 
			return;
		}

		/**
		 * The flag is static and shared by all instances. It is reset only at the start of
		 * submitSrc.
		 */
		public void StepError() {
			Util.printOutputln("Step Error");
			m_codeError = true;
		}
	}
	//==========================================
	// data class for password prompting.
	//==========================================
	public class cPasswordPrompt implements Runnable{
		/**
		 * Holds the prompt text and credentials for one dialog run. A return code of 1 means the
		 * user cancelled.
		 */
		protected String m_sMessage = null;
		protected String m_sUserid = null;
		protected String m_sPassword = null;
		protected int m_ReturnCode = 0;

		public cPasswordPrompt(String prompt, String userid, String password){
			m_sMessage = prompt;
			m_sUserid = userid;
			m_sPassword = password;
		}

		public void run(){
			WAStandardDialog pDialog = null;
			LogonView mainPanel = new LogonView();
			pDialog = new AppServerPasswordDialog(Workspace.getWorkspace(), m_sMessage, true);
			mainPanel.setUserName(m_sUserid);
			mainPanel.setPassword(m_sPassword);
			pDialog.setMainPanel(mainPanel);
			pDialog.show();
			int userChoice = pDialog.getReturnValue();
			if (userChoice != 2)	// 2: the dialog was cancelled
			{
				m_sUserid = mainPanel.getUserName();
				m_sPassword = mainPanel.getPassword();
			} else
				m_ReturnCode = 1;
			pDialog.dispose();
		}

		/**
		 * On success the list is replaced by the user ID, then the password.
		 */
		public int getReturnCode(Vector list){
			if (m_ReturnCode == 0)
			{
				list.clear();
				list.add(m_sUserid);
				list.add(m_sPassword);
			}
			return  m_ReturnCode;
		}
	}
	/**
     * <p>
     * Supplies the class object corresponding to string class name passed in.  ClassNotFoundException
     * is converted to NoClassDefFoundError.
     * </p>
     *
     * @param className A <code>String<code> that specifies a class name.
     * @return A <code>Class<code> object that corresponds to the string class name passed in.
     * @exception NoClassDefFoundError throws <code>NoClassDefFoundErrror</code> if the requested class 
     * is not found for any reason.    
	 */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cfne) {
            throw new NoClassDefFoundError(cfne.getMessage());        }
    }
}
