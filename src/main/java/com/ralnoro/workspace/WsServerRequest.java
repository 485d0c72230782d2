package com.ralnoro.workspace;

import com.ralnoro.beans.PropertyChangeEvent;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;

import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs SAS code for a metadata object on a workspace application server and
 * tracks the state of the submission as properties. The log and listing can
 * be fetched from the workspace server.
 */
public class WsServerRequest {

	// Get resource bundle for the current package
	protected static WAdminResource bundle = new WAdminResource(WsServerRequest.class);

	// Well known properties/values
	public static final String DEFAULT_SERVER_ID = "AppServer.Default";

	/** Reference to workspace object */
	protected Workspace m_workspace;

	/** Reference to WsAppServer object */
	protected WsAppServer m_WsAppServer;
	/**
	 * m_workspace and m_appDefaultsFile are set only here, so they stay null until a server is
	 * assigned.
	 */
	public void setWsAppServer(WsAppServer as) {
		m_workspace = Workspace.getWorkspace();
		m_appDefaultsFile = m_workspace.getAppDefaultsFile();
		m_WsAppServer = as;
	}

	// The format of the property is:
	// "AppServer.Default" - id of the default appserver.
	private WorkspaceFile m_appDefaultsFile;

	// Returns the id of the default app server. May return null.
	public String getDefaultWsAppServerId() {
		// Reads the workspace file, not m_appDefaultsFile, so it works before setWsAppServer is
		// called.
		return Workspace.getWorkspace().getWorkspaceFile().getPropertyString(DEFAULT_SERVER_ID);
	}

	// Returns the name of the current app server, or null if there is none
	public String getWsAppServerName() throws MdException {
		String serverName = null;
		if (m_WsAppServer != null) serverName = m_WsAppServer.getServerName();
		return (serverName);
	}

	/**
	 * Static, so it reads the workspace file directly instead of the m_appDefaultsFile field. With
	 * a stored id, returns the first Name value of that ServerContext. With a missing or empty id,
	 * it stores an empty id and returns the localized no-server text, never null.
	 */
	public static String getDefaultWsAppServerName() throws MdException {
		String serverName = null;

		WorkspaceFile m_appDefaultsFile;
		m_appDefaultsFile = Workspace.getWorkspace().getWorkspaceFile();

		String defaultServerId = m_appDefaultsFile.getPropertyString(DEFAULT_SERVER_ID);

		if (defaultServerId != null && defaultServerId.length() > 0) {
			List attribs = new ArrayList();
			attribs.add("Name");
			List values;
			values = MetadataUtil.getMetadataSimple("ServerContext", defaultServerId, attribs);
			serverName = (String) values.get(0);
		} else {
			m_appDefaultsFile.setPropertyString(DEFAULT_SERVER_ID, "");
			serverName = bundle.messageString("WsServerRequest.NoWsAppServerTitle.txt");
		}

		return serverName;
	}

	/** Hashmap for storing credentials to connect to appservers */
	private HashMap m_WsAppServerCredentials = new HashMap();
	/**
	 * Credentials live only in this map, per request. User and password share an id but use
	 * different key prefixes, e.g. id S1 gives AppServerUser.S1 and AppServerPassword.S1.
	 */
	public void setWsAppServerUserID(String userID, String appServerId) {
		String propName = "AppServerUser." + appServerId;
		m_WsAppServerCredentials.put(propName, userID);
	}

	public void setWsAppServerPassword(String passWord, String appServerId) {
		String propName = "AppServerPassword." + appServerId;
		m_WsAppServerCredentials.put(propName, passWord);
	}

	public String getWsAppServerUserID(String appServerId) {
		String propName = "AppServerUser." + appServerId;
		return (String) m_WsAppServerCredentials.get(propName);
	}

	public String getWsAppServerPassword(String appServerId) {
		String propName = "AppServerPassword." + appServerId;
		return (String) m_WsAppServerCredentials.get(propName);
	}

	public WsAppServer getWsAppServer() {
		return m_WsAppServer;
	}

	public void killWsAppServer() {
		if (m_WsAppServer != null && !m_WsAppServer.isKilled())
			m_WsAppServer.kill();
	}

	public void termWsServerRequest() {
		// Fired before the server is disposed and the listeners removed, so current listeners
		// still receive it.
		firePropertyChange(DISPOSED, null, DISPOSED);
		if (m_WsAppServer != null) {
			m_WsAppServer.dispose();
			m_WsAppServer = null;
		}

		// Make sure all listeners are gone in case client doesn't dispose them
		for (int i = m_propChangeListeners.size() - 1; i >= 0; i--) {
			// Walks backwards because each removal shrinks the Vector, which keeps the indices
			// still to visit valid.
			removePropertyChangeListener((PropertyChangeListener) m_propChangeListeners.get(i));
		}
	}

	/** Convenience property holding the map of all bean properties. */
	protected Properties m_properties;

	/*****************************************************************************
	 * This method is used to set a property value.
	 * @param property key in the hash table
	 * @param value value of key
	 * @see java.util.Properties
	 ****************************************************************************/
	public void setPropertyString(String property, String value) {
		// Every call fires, even when the value is unchanged, with null as the old value.
		// Properties rejects a null value with NullPointerException.
		m_properties.setProperty(property,value);
		firePropertyChange(property, null, value );
	}

	/*****************************************************************************
	 * This method is used to get a property value based upon a key in the hash table.
	 * @param property Hash table key
	 * @return value of key
	 ****************************************************************************/
	public String getPropertyString(String property) {
		
	    try {
		    	// Never returns null: a missing key, or any exception from the lookup, yields an
		    	// empty string.
		    	String value = m_properties.getProperty(property);
		    	if (value == null) {
		    		return new String("");
		    	}
		    	else {
		    		return value;
		    	}
	    }
	    catch (Exception ex) {
	    		System.out.println(ex);
	    	    ex.printStackTrace();
    			return new String("");
	    }

	}

	/*****************************************************************************
	 * This method is used to get a property value based upon a key in the hash table.
	 * If the key is not found, it is added and the value is the input default.
	 * @param property Hash table key
	 * @param defaultValue If key does not exist, this value is set for the key
 	 * and this value is returned.
	 ****************************************************************************/
	public String getPropertyString(String property, String defaultValue) {
	    // A missing key is stored with the default and fires a change. An empty string counts as
	    // present here, unlike in getPropertyInt.
	    String value = m_properties.getProperty(property);
		if (value == null) {
			setPropertyString(property, defaultValue);
			value = defaultValue;
		}
	    return value;
	}

	/*****************************************************************************
	 * Get an integer property value.
	 * @param property Hash table key
	 * @return the value of the int for the associated hash key, otherwise the
	 * status property (-999 if that is not set)
	 ****************************************************************************/
	public int getPropertyInt(String property) {

			String szValue = m_properties.getProperty(property);

			if (szValue == null || szValue.length() == 0) {
				// A missing or empty property falls back to the status property. If that is
				// missing too, -999 is stored under status, fired, and returned.
				return getPropertyInt(APPSERVERSTATUS,-999);
			}
			else {
				// A value that is not an integer throws NumberFormatException to the caller.
				return Integer.parseInt(szValue);
			}

	}

	/****************************************************************************
	 * Get an integer property value.
	 * @param property Hash table key
	 * @param defaultValue If the property is not in the hash, this defaultValue
	 * is placed in the hash table and returned.
	 ***************************************************************************/
	public int getPropertyInt(String property, int defaultValue) {
		int iRet = defaultValue;
		String szValue = m_properties.getProperty(property);
		if (szValue == null || szValue.length() == 0) {
			setPropertyInt(property, iRet);
		}
		else {
			iRet = Integer.parseInt(szValue);
		}
		return (iRet);
	}

	/****************************************************************************
	 * This method is used to set the value of the integer property in the hashtable.
	 * @param property Hash table key
	 * @param value value of key
	 ***************************************************************************/
	public void setPropertyInt(String property, int value) {
		m_properties.setProperty(property, Integer.toString(value));
		firePropertyChange(property, null, new Integer (value));
	}

	/****************************************************************************
	 * Get a date property value.
	 * @param property Hash table key
	 * @return the parsed date, or MISSING_DATE if not set or not parseable
	 ***************************************************************************/
	public Date getPropertyDate(String property) {
		// An unset or unreadable value returns MISSING_DATE without storing anything.
		String szValue = m_properties.getProperty(property);
		if (szValue == null || szValue.length() == 0) {
			return MISSING_DATE;
		}
		try {
			return m_dateFormatter.parse(szValue);
		} catch (ParseException pe) {
			return MISSING_DATE;
		}
	}

	/****************************************************************************
	 * Get a date property value.
	 * @param property Hash table key
	 * @param defaultValue If the property is not set or not parseable, this
	 * defaultValue is placed in the hash table and returned.
	 ***************************************************************************/
	public Date getPropertyDate(String property, Date defaultValue) {
		String szValue = m_properties.getProperty(property);
		if (szValue == null || szValue.length() == 0) {
			setPropertyDate(property, defaultValue);
			return defaultValue;
		}
		try {
			return m_dateFormatter.parse(szValue);
		} catch (ParseException pe) {
			// An unreadable value is overwritten with the default.
			setPropertyDate(property, defaultValue);
			return defaultValue;
		}
	}

	/****************************************************************************
	 * This method is used to set the value of the date property in the hashtable.
	 * @param property Hash table key
	 * @param value value of key
	 ***************************************************************************/
	public void setPropertyDate(String property, Date value) {
		// Dates are stored as text in m_dateFormatter's millisecond format, so the getters parse
		// them back to the same millisecond.
		String szValue = m_dateFormatter.format(value);
		m_properties.setProperty(property, szValue);
		firePropertyChange(property, null, szValue);
	}


	/**
	 * Cancels on a separate thread so the caller does not wait on the server. A
	 * WsAppServerFailException is ignored, so jobstatus keeps the cancel-in-progress value until
	 * the submit thread or another caller sets it.
	 */
	protected static class cCancelCodeSubmit extends Thread {

		private final WsServerRequest request;

		public cCancelCodeSubmit(WsServerRequest request) {
			this.request = request;
		}

		public void run() {
			try {
				if (request.m_WsAppServer != null) {
					request.m_WsAppServer.cancelRunningSASCode();
				}
			} catch (WsAppServerFailException wasfe) {
			}

		}

	} // end cCancelCodeSubmit

	/** Reference to SAS code in text */
	protected  String m_sSASCode;

	public void setCodeToSubmit(String sSASCode) {
		m_sSASCode = sSASCode;
	}

	/** Holder for the log */
	protected LogListHolder m_hldrLog;

	/** Holder for the output */
	protected LogListHolder m_hldrOutput;

	protected String m_execDesc;

	protected String m_execTitle;

	protected cRunCode m_runCode;

	/**
	 * Submits m_sSASCode on its own thread and passes the outcome to cEndCodeSubmit on the event
	 * dispatch thread. The constants are job states, kept separate from the server status passed
	 * alongside them.
	 */
	protected static class cRunCode extends Thread {

		public static final int SUCCESSSTATUS = 0; // Code ran successfully
		public static final int CODEERRORSTATUS = -1; // Code threw an exception
		public static final int SERVERERRORSTATUS = -2; // Server had an error
		public static final int SERVERKILLEDSTATUS = -3; // Server was killed	

		private final WsServerRequest request;

		public cRunCode(WsServerRequest request) {
			this.request = request;
		}

		public void run() {

			// The exception message is cleared before submitting so getMessage never reports a
			// previous run's error.
			try {
				// Reset the exception
				request.m_sExceptionMessage = null;
				// Submit the code
				request.m_WsAppServer.submitSASCode(request.m_sSASCode);
				// Hand the result to the event dispatch thread so the UI can update
				SwingUtilities.invokeLater(new cEndCodeSubmit(SUCCESSSTATUS, 0, null));
			} catch (WsAppServerCodeException wase) {
				request.m_sExceptionMessage = wase.getMessage();
				int errSeverity = wase.getType();

				Util.printStackTrace(wase);

				// If the server was killed, the failure is reported as a kill with status 0, not
				// as a code error.
				if (request.m_WsAppServer == null || request.m_WsAppServer.isKilled()) {
					SwingUtilities.invokeLater(new cEndCodeSubmit(SERVERKILLEDSTATUS, 0, null));
				} else {
					SwingUtilities.invokeLater(new cEndCodeSubmit(CODEERRORSTATUS, errSeverity, request.m_sExceptionMessage));
				}
				
			} catch (WsAppServerFailException wasfe) {

				if (request.m_WsAppServer == null || request.m_WsAppServer.isKilled()) {
					SwingUtilities.invokeLater(new cEndCodeSubmit(SERVERKILLEDSTATUS, 0, null));
				} else {
					request.m_sExceptionMessage = wasfe.getMessage();
					Util.printStackTrace(wasfe);
					// Server failures report a server status of -1 and set no end time.
					SwingUtilities.invokeLater(new cEndCodeSubmit(SERVERERRORSTATUS, -1, request.m_sExceptionMessage));				
				}
			}

		}
		/* ***************************************************************************
		* Run on the event dispatch thread by SwingUtilities.invokeLater, so it can
		* safely update the status properties when a code submission completes.
		****************************************************************************/

		protected class cEndCodeSubmit implements Runnable {
			/** Variable containing the internal status of the job */
			protected int m_jobState;
			/** Variable containing the status returned by the workspace application
			    server. This value is stored in a property */
			protected int m_appServerStatus;

			protected String m_errorMessage;

			/** Constructor */
			cEndCodeSubmit(int jobState, int appServerStatus, String errorMessage) {
				m_jobState = jobState;
				m_appServerStatus = appServerStatus;
				m_errorMessage = errorMessage;
			}

			/**
			 * Stores the server status and sets the end time and job status
			 * from the job state.
			 */
			public void run() {
				// Save the status
				request.setPropertyInt("status", m_appServerStatus);

				// The status is stored before jobstatus, so a listener reacting to jobstatus can
				// already read it. Only success and code errors set endtime; server errors and
				// kills leave it unset after startCodeSubmit cleared it.
				if (m_jobState == SUCCESSSTATUS) {
					request.setPropertyDate("endtime", new Date());
					request.setPropertyString("jobstatus", JOBSUCCESSFUL);
				} else if (m_jobState == CODEERRORSTATUS) {
					request.setPropertyDate("endtime", new Date());
					// Server status 3 maps to aborted and 2 to terminated. Any other value counts
					// as errored.
					if (m_appServerStatus == 3) {
						request.setPropertyString("jobstatus", JOBABORTED);
					} else if (m_appServerStatus == 2) {
						request.setPropertyString("jobstatus", JOBTERMINATED);
					} else {
						request.setPropertyString("jobstatus", JOBERRORED);
					}
				} else if (m_jobState == SERVERERRORSTATUS) {
					request.setPropertyString("jobstatus", JOBERRORED);
				} else if (m_jobState == SERVERKILLEDSTATUS) {
					request.setPropertyString("jobstatus", JOBKILLED);	
				}
			}
		}

	} // end private Thread cRunCode


	/*****************************************************************************
	 * Constructor
	 ****************************************************************************/
	public WsServerRequest(CMetadata oMetadata) {

		// The property map, listener list and formatter must exist before the first
		// setPropertyString call below, which stores a value and fires to every listener.
		// oMetadata must not be null, since its FQID is read at once.
		m_properties = new Properties();
		m_propChangeListeners = new Vector();
		m_dateFormatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss.SSS");

		// set the Job object if in metadata
		m_oMetadata = oMetadata;

		// set property value metadatafqid
		setPropertyString("metadatafqid", m_oMetadata.getFQID());

		// set property value for jobstatus
		setPropertyString(JOBSTATUS, "");

	}

	/*****************************************************************************
	 * Constructor
	 ****************************************************************************/
	public WsServerRequest(CMetadata oMetadata, boolean searchLogForError) {

		this(oMetadata);

		m_searchLogForError = searchLogForError;

	}

	protected DateFormat m_dateFormatter;

	public final static String APPSERVERSTATUS = "status";
	public final static String STARTTIME = "starttime";
	public final static String ENDTIME = "endtime";
	public final static String JOBSTATUS = "jobstatus";
	public final static String JOBNAME = "jobname";
	public final static String WSAPPSERVER = "wsappserver";
	public final static String METADATAFQID = "metadatafqid";

	/** Job status codes */
	public final static String JOBKILLED = bundle.getString("WsServerRequest.PropertyKilled.txt") ;
	/**
	 * Like JOBKILLED above, these read bundle during class initialization. Static fields
	 * initialize in textual order, so bundle must stay declared before them.
	 */
	public final static String JOBTERMINATED = bundle.getString("WsServerRequest.PropertyTerminated.txt");
	public final static String JOBRUNNING = bundle.getString("WsServerRequest.PropertyRunning.txt");
	public final static String JOBERRORED = bundle.getString("WsServerRequest.PropertyEndedWithErrors.txt");
	public final static String JOBSUCCESSFUL = bundle.getString("WsServerRequest.PropertyEndedSuccessfully.txt");
	public final static String JOBWARNING = bundle.getString("WsServerRequest.PropertyEndedWithWarning.txt");
	public final static String JOBABORTED = bundle.getString("WsServerRequest.PropertyEndedWithAbort.txt");
	public final static String JOBCANCELLED = bundle.getString("WsServerRequest.PropertyEndedWithCancel.txt");
	public final static String DISPOSED = bundle.getString("WsServerRequest.Disposed.txt");

	public final static String JOBCANCELINPROGRESS = bundle.getString("WsServerRequest.PropertyCancelInProgress.txt");

	/**
	 * Sentinel for an absent date. It is the latest representable Date, so it sorts after every
	 * real time.
	 */
	public final static Date MISSING_DATE = new Date(Long.MAX_VALUE);

	/**
	 * Remove a property
	 */
	public void removeProperty(String property) {
		m_properties.remove(property);
	}

	/**
	 * Get the job name.
	 */
	public String getMetadataName() {
		return (m_oMetadata.getName());
	}


	/**
	 * Get the job FQID.
	 */
	public String getMetadataFQID() {
		return (m_oMetadata.getFQID());
	}


	/** Reference to objects in metadata as shown in tree*/
	protected CMetadata m_oMetadata;
	/**************************************
	* This method is used as a setter to create a Job object in metadata based upon the
	* metadataFQID and reset the JOB object in this class. 
	*************************************/
	public void createJobObject(String metadataFQID) {
		// Create object store for submit job
		Workspace workspace = Workspace.getWorkspace();
		workspace.getMdObjectFactory();
		MdObjectStore objStore = MdObjectFactory.createObjectStore(null, "WsServerRequest Store");

		objStore.setIsObjectCopiedFromParentOnCreation(false);

		// Check the type to verify that is a 'Job' object

		CMetadata newJob = objStore.getObject(metadataFQID);
		// If the FQID does not resolve to a Job, m_oMetadata is left as it was, possibly null.
		if (newJob instanceof Job) {

			m_oMetadata = (Job)MdObjectFactory.createComplexMetadataObject(objStore, newJob);

		}
	}

	/**
	 * Returns the metadata object, creating the job object if it is not set.
	 */
	public CMetadata getMetadata() {
		// May still return null when the stored FQID does not name a Job.
		if (m_oMetadata == null) {
			// get the metadata object mdobjectfqid from property and create job object in metadata to run
			createJobObject(getPropertyString("metadatafqid"));
		}
		return (m_oMetadata);
	}                                  

	/**
	 * Returns the log during or after code submission.
	 */
	public LogListHolder getLogText() throws WsAppServerFailException {
		// Requires a server; m_WsAppServer is null before one is set or after termWsServerRequest.
		LogListHolder hldrLog = m_WsAppServer.getLog();
		return hldrLog;
	}

	/**
	 * Returns the output during or after code submission.
	 */
	public LogListHolder getOutputText() throws WsAppServerFailException {
		LogListHolder hldrOutput = m_WsAppServer.getOutput();
		return hldrOutput;
	}                                  

	/** Holder for the exception message if thrown from submit */
	protected String m_sExceptionMessage;
	public String getMessage() {
		if (m_sExceptionMessage != null) return m_sExceptionMessage;
		else return null;
	}

	public WsAppServer getAppServer(){
		if (m_WsAppServer == null) {
			m_WsAppServer = WsAppServer.createDefaultAppServer();
		}
		return (m_WsAppServer);
	}

	public void startCodeSubmit(){

		getAppServer();
		// createDefaultAppServer can leave no server, in which case nothing is submitted and no
		// property changes.
		if (m_WsAppServer == null) return;

		// Open default app server
		try {
			// If the name lookup or open throws, jobstatus becomes cancelled and no submit thread
			// starts; the server name may already be stored by then.
			setPropertyString(WSAPPSERVER, getWsAppServerName());
			m_WsAppServer.open();

			setPropertyDate(STARTTIME, (new Date()));
			// Clears the previous run's end time so it cannot be read as belonging to this run.
			// removeProperty fires no change event.
			removeProperty(ENDTIME);
			// set to RUNNING
			setPropertyString(JOBSTATUS, JOBRUNNING);
			if (m_oMetadata != null) {
				setPropertyString(JOBNAME, m_oMetadata.getName());
			}

			// Launch the thread that brings in the text of code submit
			m_runCode = new cRunCode(this);
			m_runCode.setName("SubmitThread:" + m_oMetadata.getName());
			m_runCode.start();

		} catch (MdException mde) {
			setPropertyString(JOBSTATUS, JOBCANCELLED);
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");	
		} catch (WsAppServerFailException wsafe) {
			setPropertyString(JOBSTATUS, JOBCANCELLED);
			MessageUtil.displayMessage(wsafe.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Refresh WsAppServer
	 */
	public WsAppServer refreshWsAppServer() {

		// Close existing server
		if (m_WsAppServer != null) {
			m_WsAppServer.close();
		}

		// Set the new default for consistency
		String defaultID = WsAppServer.getDefaultAppServerFQID();

		// Only retargets the closed server to the default; it is not reopened here. Without a
		// server nothing changes and null is returned.
		if (m_WsAppServer != null && defaultID != null && defaultID.length() > 0) {
			m_WsAppServer.setServerFQID(defaultID);
		}

		return m_WsAppServer;
	}

	protected void terminateRunningSasCodeSubmit() {

		// set to CANCELINPROGRESS policy
		setPropertyString(JOBSTATUS, JOBCANCELINPROGRESS);

		// That is the thread for canceling the codesubmit.
		cCancelCodeSubmit cancelCode;
		// jobstatus is set to cancel in progress before this thread starts, so listeners see it
		// before any cancellation result.
		cancelCode = new cCancelCodeSubmit(this);

		// Start thread
		cancelCode.start();

	}

	/** List of all registered listeners.  */
	protected Vector m_propChangeListeners;

	/** Flag to check if the log needs to be searched for an error. before submitting a job. */
	protected boolean m_searchLogForError = false;

/************************************************************
 * Property handling methods
 ***********************************************************/

	/**
	 * Adds a PropertyChangeListener to list of listeners.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// A listener already present is not added twice, so it receives each event once.
		if (!m_propChangeListeners.contains(l)) {
			m_propChangeListeners.addElement(l);
		}
	}

	/**
	 * Removes the specified listener from the list.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (m_propChangeListeners.contains(l)) {
			m_propChangeListeners.removeElement(l);
		}
	}

	/**
	 * Notifies all registered listeners of a property change.
	 */
	public void firePropertyChange (final String propName, Object oldValue, Object newValue ) {

		PropertyChangeEvent event;
		event = new PropertyChangeEvent(this, propName, oldValue, newValue);

		for (PropertyChangeListener pcl : (PropertyChangeListener[]) m_propChangeListeners.toArray(new PropertyChangeListener[0])) {
			pcl.propertyChange(event);
		}
	}


} // end class WsServerRequest
