package com.ralnoro.workspace;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.IServer;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.swing.util.SASJavaHelp;
import com.ralnoro.visuals.util.XMLMenu;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLMenuItem;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLToolItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.StringHolder;

/**
 * A top-level java.awt.Window with workspace support for connecting to an object repository,
 * building a tree, etc.
 * Part of the Metadata Foundation (com.ralnoro.metadata).
 *
 * This base class provides the foundation of a metadata workspace.
 * The workspace consists of left tree (also referred to as a browser), which occupies 
 * the left-hand side of the window, and a desktop on the right, onto which 
 * JInternalFrames can be added.
 */

public class Workspace extends javax.swing.JFrame {

	/**
	 * The canonical reference to the active Workspace.
	 */
     protected static Workspace m_workspace;

	/**
	 * Resource Bundle for this class.
	 */
	protected static WAdminResource bundle = new WAdminResource(com.ralnoro.workspace.Workspace.class);

    /**
	 * The installation directory, taken from the user.dir system property.
	 */
    protected static String m_sInstallDir = System.getProperty("user.dir");
    
	/**
	 * A reference to an instance of an IWorkspaceMenuSupport implementation
	 */
	protected WorkspaceMenuSupport m_appSupportObject;

	/**
	 * The workspace initialization file.
	 */
	protected WorkspaceFile m_workspaceFile;
	/**
	 * Must be set and open before initialize, connect and closing; most layout methods read and
	 * write it without a null check.
	 */
	protected WorkspaceFile m_appDefaultsFile;

	/**
	 * An hash for arbitrary data placed there by the app.
	 */
	protected HashMap m_workspaceData;
	
	/**
	 * A reference to the selected repositories.
	 */
	protected List m_vecSelectedReps;
	
	/**
	 * The messages window, for displaying import messages, etc.
	 */
	protected WsMessagesWindow m_messagesWindow;

	/**
	 * The shortcut bar, NetExplorer-style.
	 */
	protected WorkspaceShortcutBar m_ShortcutBar;

	/**
	 * The CustomDesktop, onto which internal frames are added.
	 */
	protected CustomDesktop m_Desktop;
	
    /**
     * This is the status bar in the workspace.
     */
    protected WsStatusBar m_StatusBar;

	/**
	 * The overview window, making use of <code>WATitledPane</code>.
	 */
	protected WATitledPane m_overviewWindow;

	/**
	 * The currently active workspace component.
	 */

	protected WsWorkspaceComponent m_cmpActive;

	/**
	 * The SplitManager object, which manages the split panes and their components.
	 */
	protected SplitManager m_splitManager;

	/**
	 * The JPanel in which the SplitManager controls components.
	 */
	protected JPanel m_splitManagerPanel;
	
	/**
	 * This is set to true when the overview window is showing
	 */	
	protected boolean m_bIsOverviewShowing;

    // The connection to the IOM server.
	protected IServer m_pIServer = null;

	// The full server name used to connect to the IOM server.
	protected String m_strServerName = null;

	protected IWorkspace m_pWorkspace;

	/**
	 * The class of the component used for browsing. This can be overridden
	 * by subclasses to specify a different implementation.
	 */
	protected Class m_cBrowseTree;
	
	protected MetadataWorkspace m_MetadataWorkspace;
	protected MdObjectFactory m_MdObjectFactory;
	protected CodeEditorDefaults m_CodeEditorDefaults;

	/**
	 * Set by processCommandLineArguments and read when the constructor runs.
	 */
	protected static boolean m_bDebug = false;
	protected static boolean m_bDemoMode = false;
	protected static boolean m_bDebugFocus = false;
	protected static boolean m_bLog = false;
	protected static String m_LogFileName = null;
	protected static String m_errorLogFileName = null;
	protected boolean m_errorLogStarted = false;
	protected static Level m_messageLevel = Level.OFF;
	protected static  String    m_pluginsDir;
	protected static  String    m_roadmapsDir;

	// NOTE: work in progress
	protected WorkspaceTreeObject m_treeObject;
	
	// Allows copy and paste between metadata objects
	protected PasteBuffer m_pasteBuffer;
	
	/**
	 * The help broker allows for specification of individual help sets..
	 */
	public DefaultHelpBroker m_helpBroker;
	
	/**
	 * The name of the master help file.
	 */
	public String       m_sMasterHelp;
	
	/**
	 * The default help set.
	 */
	public HelpSet      m_hsMaster;
	
	/**
	 * The name of the current, active help file.
	 */
	public String       m_sCurrentHelp;
	
	/**
	 * The current, active help set.
	 */
	public HelpSet      m_hsCurrent;
	
	/**
	 * The JavaHelp helper used to display help.
	 */
	public SASJavaHelp  m_sasJH;
	
	public String m_previousHelpProduct;

	/**
	 * The username for the IOM server connection
	 */
	protected String m_strUsername = "";

	/**
	 * The password for the IOM server connection
	 */
	protected String m_strPassword = "";

	//	Title of the application
	protected String m_strAppTitle;
	
    // The plugin loader.
    protected PluginLoader m_pluginLoader = null;	

	/**
	 * Without a project, default and check-in are the same repository; with a PROJECT repository,
	 * default is the project and check-in its first dependency.
	 */
	protected CMetadata m_projectRepository = null;
	protected CMetadata m_defaultRepository = null;
	protected CMetadata m_checkinRepository = null;

	/**
	 * Pixel sizes shared by the split layout code; the divider width enters the width arithmetic
	 * in initializeDesktop and showShortcutBar.
	 */
	protected static final int SHORTCUT_BAR_MIN_WIDTH = 110;
	protected static final int TREE_VIEW_MIN_WIDTH = 30;
	protected static final int TREE_VIEW_MIN_HEIGHT = 200;
	protected static final int OVERVIEW_WINDOW_MIN_HEIGHT = 350;
	protected static final int MESSAGE_WINDOW_MIN_HEIGHT = 80;
	protected static final int DIVIDER_DEFAULT_WIDTH = 5;

	/**
	 * Creates a Workspace instance without any setup.
	 */
	public Workspace() {
		// Only registers the singleton; no logging, window listener or components are set up.
		m_workspace = this;
	}
	
	/**
     * Creates a Workspace instance.
     *
     * @param strAppTitle	the value to set as the application title
     */
    public Workspace(String strAppTitle) {
    	super(strAppTitle);

    	m_strAppTitle = strAppTitle;

    	// Must run after super(strAppTitle), because startLog builds the log file names from
    	// getTitle(). Outside debug mode it redirects System.out and System.err, so any output
    	// from here on lands in the error log.
    	startLog();
		getContentPane().setLayout(new BorderLayout());

		// Force this guy to the top of the heap.
		m_workspace = this;

		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e)
				{
					onWindowClosing(e);
				}
				public void windowClosed(WindowEvent e)
				{
					onWindowClosed(e);
				}
			}
		);

		// Closing is left entirely to onWindowClosing. That lets a vetoed closeAll keep the
		// application open, and only its dispose() triggers windowClosed, which exits.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Set the application's look and feel to that which is specified for the
		// system that the application is running on.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (UnsupportedLookAndFeelException e) {
		} catch (java.lang.ClassNotFoundException e2) {
		} catch (java.lang.InstantiationException e3) {
		} catch (java.lang.IllegalAccessException e4) {
		}

		// Use the custom focus traversal policy
		KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalPolicy(
			CustomLayoutFocusTraversalPolicy.getInstance()
		);

		// For the Metadata Factory
		m_MdObjectFactory = MdObjectFactory.getInstance();

		// For the MetadataWorkspace
    	m_MetadataWorkspace = MetadataWorkspace.getWorkspace();

		// Code editor defaults
		m_CodeEditorDefaults = new CodeEditorDefaults();

		// Command messages (e.g. completion status from import)
		m_messagesWindow = new WsMessagesWindow();	// create the window
		m_messagesWindow.setPreferredSize(new Dimension(1, MESSAGE_WINDOW_MIN_HEIGHT));

		// Demo mode takes precedence over debug. These static flags are only read here, so
		// processCommandLineArguments must run before this constructor.
		if (m_bDemoMode) {
			Util.setLogToNull();						// Don't log anything to System.out
			Util.setOutputToNull();						// Don't output anything to System.out
			MdObjectFactory.getInstance().setLoggingEnabled(false);	// Don't log factory messages
			MdObjectFactory.getInstance().setDebug(false);	// No message dialogs from the factory
		}
		else if (m_bDebug) {
			MdObjectFactory.getInstance().setDebug(true);	// Turn on message dialogs from factory
			Util.setOutputStream(System.out);		// Everybody on, try and beat it
			if (m_bLog)
				Util.setLogStream(System.out);
			else
				MdObjectFactory.getInstance().setLoggingEnabled(false);
		}		
		
		else {
			if (m_bLog) {
				Util.setOutputStream(m_messagesWindow.getOutputStream());
				try {
					Util.setLogStream(new FileOutputStream(m_LogFileName));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Util.setOutputStream(m_messagesWindow.getOutputStream());
				MdObjectFactory.getInstance().setLoggingEnabled(false);	// Don't log factory messages
			}
		}
		
		MetadataWorkspace.getWorkspace().setMessageLevel(m_messageLevel);

		// The workspace data.
		m_workspaceData = new HashMap(20);
		
		// Create this guy.
		m_workspaceFile = new WorkspaceFile();

        	// Create a status bar and add it to the south position
        	m_StatusBar = new WsStatusBar();
		getContentPane().add(m_StatusBar, BorderLayout.SOUTH);
		// Let limited documents report their messages through the status bar
		WsLimitedPlainDocument.setMessageDisplayer(m_StatusBar);
		
		// Paste buffer for cut and paste between metadata objects
		m_pasteBuffer = new PasteBuffer();

		if (m_bDebugFocus) {
			new WsFocusListenerPropagator(new cFocusDebugger()).startListeningTo(this);
			new WsMouseListenerPropagator(new cComponentFinder()).startListeningTo(this);
		}
    }
    
    public static boolean processCommandLineArguments(String[] args) {
		String strArg = "";
		for (int iIdx=0, iMax=args.length; iIdx<iMax; iIdx++) {
			strArg = args[iIdx];
			if (strArg.equalsIgnoreCase("-debug"))
				m_bDebug = true;
			else if (strArg.equalsIgnoreCase("-debugFocus"))
				m_bDebugFocus = true;    		
			else if (strArg.equalsIgnoreCase("-pluginsDir")) {
				// Consumes the following argument as the value, so this option must be followed by
				// one.
				m_pluginsDir = args[++iIdx];
			}
			else if (strArg.equalsIgnoreCase("-roadmapsDir")) {
				m_roadmapsDir = args[++iIdx];
			}
			else if (strArg.equalsIgnoreCase("-demoMode"))
				m_bDemoMode = true;    		
    		else if (strArg.equalsIgnoreCase("-serverLog")) {
    			m_bLog = true;
    		} else if (strArg.equalsIgnoreCase("-logFile")) {
            	// The value is stored relative to user.home. If the next argument starts with "-",
            	// it is stepped back over and read as an option, so "-logFile -debug" keeps the
            	// default name and still sets debug.
            	if (args.length > ++iIdx) {
            		strArg = args[iIdx];
            		if (strArg.indexOf("-") == 0) {	// next string is another option
            			--iIdx;
            		} else {
            			m_errorLogFileName = System.getProperty("user.home") 
            								+ System.getProperty("file.separator")
            								+ args[iIdx];
            		}	// else
            	}	// if
			} else if (args[iIdx].equalsIgnoreCase("-MessageLevel")) {
				if (args.length > ++iIdx) {
					  strArg = args[iIdx];
					  if(strArg.indexOf("-") == 0) {	// next string is another option
            			--iIdx;
            		  } else {
            			try {
            				// Upper-casing lets "info" parse like "INFO". Any value Level.parse
            				// rejects leaves logging OFF.
            				m_messageLevel = Level.parse(args[iIdx].toUpperCase());
            			} catch (IllegalArgumentException e) {
            				// MessageLevel was given a bad value, so just ignore it.
            				m_messageLevel = Level.OFF;
            			}
            		  }	// else
				}	// if

			}

    	}	// for
		// Always true; no argument combination is rejected.
		return true;	// command line args are ok
	}	// processCommandLineArguments

    // The Workspace does not do anything meaningful for this method
    // It is more part of the "pattern" for writing workspace classes
    // and getting them to co-operate with the Workspace class above.
    public void initializeHelp() {

    }
    
	/**
	 * @return  The PasteBuffer object for copying and pasting metadata objects
	 */
	public PasteBuffer getPasteBuffer() {
		return m_pasteBuffer;
	}
	
	/**
	 * sets the application defaults file property.
	 * @param file the file to set.
	 */
	public void setAppDefaultsFile(WorkspaceFile file) {
		m_appDefaultsFile = file;
	}

	/**
	 * Sets the CustomDesktop window. Called by subclasses.
	 *
	 * @param customDesktop A reference to this workspace's desktop.
	 */
	public void setCustomDesktop(CustomDesktop customDesktop) {
		m_Desktop = customDesktop;
	}

    /**
     * NOTE: work in progress
	 * Set the tree object that the Workspace will be using. A tree object
	 * implements IWorkspaceTreeObject
	 * @param treeObject
	 */
	public void setTreeObject(WorkspaceTreeObject treeObject)
	{
		m_treeObject = treeObject;
	}

	public WorkspaceTreeObject getTreeObject()
	{
		return m_treeObject;
	}
	
	protected boolean m_bApplicationWantsChangeManagement = false;
	public boolean isApplicationWantsChangeManagement()
	{
		return m_bApplicationWantsChangeManagement;
	}

	public void setApplicationWantsChangeManagement(boolean b)
	{
		m_bApplicationWantsChangeManagement = b;
	}
	
	protected int m_eChangeManagementState = Workspace.CHANGEMANAGEMENT_OFF;
	public int getChangeManagementState()
	{
		return m_eChangeManagementState;
	}
	
	/**
	 * Distinct values compared with ==; only one state holds at a time.
	 */
	public static int CHANGEMANAGEMENT_ON = 1;
	public static int CHANGEMANAGEMENT_READONLY = 2;
	public static int CHANGEMANAGEMENT_OFF = 4;
	
	public boolean isChangeManagementOn() {
		return (m_eChangeManagementState == CHANGEMANAGEMENT_ON ? true : false);
	}
	public boolean isChangeManagementReadOnly()
	{
		return (m_eChangeManagementState == CHANGEMANAGEMENT_READONLY  ? true : false);
	}
	
	// This takes into account change management being either on or off and the WriteMetadata permission.
	public boolean isObjectEditable(CMetadata md)
	{
		//first check if in change management
		String projectId = getWorkspace().getDefaultRepository().getFQID().substring(0, 8);
		String objectId = md.getId().substring(0, 8);
		// check change management
		String repId = projectId + "." + objectId;
		String type = RepositoryUtil.getRepositoryType(getWorkspace().getCMRHandle(), repId);
		// With change management on, only objects in a PROJECT repository are editable, whatever
		// the server's permissions.
		if ((this.getChangeManagementState() == Workspace.CHANGEMANAGEMENT_ON) && (!type.equals("PROJECT")))
			return false;

		// Check for special objects
		if(md.getFQID().indexOf("$") != -1) {
			return true;
		}
		
		// else do normal permissions check
		try {
			ISecurity psec = MetadataWorkspace.getWorkspace().MakeISecurityConnection(MetadataWorkspace.getWorkspace().getCMRHandle());
			String action = "WriteMetadata";
			// now ask the server
			String fqURI = "OMSOBJ:" + md.getCMetadataType() + "/" + md.getFQID();
			StringHolder reason = new StringHolder();
			BooleanHolder result = new BooleanHolder();
			psec.IsAuthorized("", fqURI, action, reason, result);
			return result.value;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any failure in the authorization call makes the object read-only.
		return false;
	}
	

	// Creates the icon with a checkmark overlay.
	public Icon createCheckoutIcon(Icon icon)
	{
		Icon[] icons = { bundle.getImageIcon("Common.CheckedOutCheck.image"), icon };
		WsCompoundIcon checkoutIcon = new WsCompoundIcon(icons);
		checkoutIcon.setIconGap(-8);
		checkoutIcon.setReverseOrder(true);
		return checkoutIcon;
	}
	
	/**
	 * Sets the shortcut bar component. Doing this will cause the shortcut bar
	 * to be shown when the <code>initialize()</code> method is called. Thus, to
	 * not show the shortcut bar at all (i.e. not even default to it
	 * being hidden), do not call this method. If called, the default will be
	 * to show the shortcutbar. To explicitly set the default to not show the shortcut
	 * bar, but to still be able to show it later on, cache it by calling this
	 * method, then call hideShortcutBar().
	 *
	 * @param shortcutbar A reference to this workspace's shortcutbar.
	 */
 	public void setShortcutBar(WorkspaceShortcutBar shortcutbar)
	{
		m_ShortcutBar = shortcutbar;
		// Keeps the split pane from squeezing the bar below 110 pixels.
		m_ShortcutBar.setMinimumSize(new Dimension(SHORTCUT_BAR_MIN_WIDTH, 1));
	}

    /**
     * Returns a reference to the ShortcutBar.
     *
     * @return ShortcutBar
     */
 	public WorkspaceShortcutBar getShortcutBar()
	{
		return m_ShortcutBar;
	}

    /**
     * Makes the messages window visible and hooks up its close button.
     */
    public void addMessagesWindow()
    {
		m_messagesWindow.setVisible(true);
		m_messagesWindow.getCloseButton().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) {hideMessagesWindow();}
			}
		);
    }

    /**
     * Returns a reference to the MessagesWindow.
     *
     * @return MessagesWindow
     */
 	public WsMessagesWindow getMessagesWindow()
	{
		return m_messagesWindow;
	}

	/**
	 * Add an Object to the <code>m_workspaceData</code> hash supported by this
	 * class. The data is typically used by Workspace subclasses and may not be
	 * applicable to the Workspace class itself. If that is the case, subclasses
	 * should provide descriptors for each of the hash keys.
	 *
	 * @param key The hash key value for this value.
	 * @param instance The value
	 * @return boolean <code>true</code> if the method succeeded;
     *					<code>false</code> otherwise.
	 */
	public boolean addWorkspaceData(String key, Object instance)
	{
		// A duplicate key is refused and the first value kept. Null values are allowed, so
		// getWorkspaceData returning null does not tell a missing key from a stored null.
		if (m_workspaceData.containsKey(key))
			return false;

		// We're using a HashMap because it allows for a null value.
		m_workspaceData.put(key, instance);

		return true;
	}

	/**
	 * Retrieve the value for the key from the man hash 
     * supported by this class.
	 *
	 * @param key The hash key value for this value
	 * @return The value associated with the key, <code>null</code> if not in the hash.
	 */
	public Object getWorkspaceData(String key)
	{
		return m_workspaceData.get(key);
	}

	/**
	 * Called by subclasses to initialize the various components of the workspace.
	 */
	public void initialize() {
		// If we didn't get specified a location for the workspace, set a default one
		// based on the screen's resolution.

		if (m_appDefaultsFile != null) {
			
			// Default 800x600 window centred on screen. On a 1920x1080 screen that gives x = 560
			// and y = 240. A screen not larger than the window keeps 0. Saved Workspace.x/y/cx/cy
			// values win over these.
			int iX = 0;
			int iY = 0;
			int iWidth = 800;
			int iHeight = 600;
			
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int iScreenWidth = d.width;
			int iScreenHeight = d.height;
			if (iScreenWidth > iWidth)
				iX = (iScreenWidth/2) - (iWidth/2);
			if (iScreenHeight > iHeight)
				iY = (iScreenHeight/2) - (iHeight/2);
			
			setLocation(m_appDefaultsFile.getPropertyInt("Workspace.x", iX),
						m_appDefaultsFile.getPropertyInt("Workspace.y", iY)
			);

			setSize(m_appDefaultsFile.getPropertyInt("Workspace.cx", iWidth),
					m_appDefaultsFile.getPropertyInt("Workspace.cy", iHeight)
		    );

		}

		// Shown only after the position and size are set, so the window does not jump.
		setVisible(true);

		displayErrorLogStatus();		
	}

	public void startLog() {    	
    	
		// Assumed started until the redirect fails or debug mode skips it. displayErrorLogStatus
		// reports a false value.
		m_errorLogStarted = true;
		
		if (!m_bDebug) {

			if (m_errorLogFileName == null){
				// Spaces in the title become underscores, e.g. "My App" gives errorLog_My_App.txt
				// in the user's home directory.
				String appTitle = getTitle();
				appTitle = appTitle.replaceAll(" ", "_");
				
				m_errorLogFileName = System.getProperty("user.home") ;
				m_errorLogFileName += System.getProperty("file.separator");
				m_errorLogFileName += "errorLog_" + appTitle + ".txt";
			} // if errorfile is null

		    	// The server XML log name is derived whenever none was set.
		    	if(m_LogFileName == null) {	    		
					m_LogFileName = System.getProperty("user.home");
					m_LogFileName += System.getProperty("file.separator");
					m_LogFileName += "OMRServerXML_" + getTitle().replaceAll(" ", "_") + ".log";	    		
		    	}

			File errorFile = new File(m_errorLogFileName); 
			FileOutputStream fos = null;

			try {
				// A new FileOutputStream replaces the previous run's log contents.
				fos = new FileOutputStream(errorFile);				
				PrintStream ps = new PrintStream(fos);
				
				System.setOut(ps);
				System.setErr(ps);
				
			} catch (FileNotFoundException e) {
				m_errorLogStarted = false;				
			}
			
		} else {
			// Debug mode keeps output on the console and reports no log error.
			m_errorLogStarted = false;
		}
	}
	
	protected void displayErrorLogStatus() {    
		
		if (!m_errorLogStarted) {
			// In debug mode a log failure is expected and not reported.
			if (!m_bDebug) {
				File errorFile = new File(m_errorLogFileName);
				String msg = bundle.messageString("Workspace.LogError.Message.fmt.txt", 
					     errorFile.getAbsolutePath());
				
				String title = bundle.getString("Workspace.LogError.Title.txt");
				MessageUtil.displayMessage(msg, title, JOptionPane.ERROR_MESSAGE); 
			}

		}
	}
	
	public void connect() {
		// Get the application defaults file
		String sReload = m_appDefaultsFile.getPropertyString("ReloadLastWorkspace");
		// An empty value is written back as "false"; only the exact value "true" reloads the last
		// workspace without asking.
		if (sReload.length() == 0) {
			m_appDefaultsFile.setPropertyString("ReloadLastWorkspace", "false");
		}
		getConnected((sReload.equals("true")), false);
	}
	
	/**
	 * Runs the connection sequence again later on the event dispatch thread.
	 */
	
	class ConnectLater implements Runnable {
	  /**
	   * Creating the object is the whole call: the constructor queues it, and run() restarts the
	   * connection sequence with no forced reload and no forced wizard after the current event has
	   * finished.
	   */
	  public ConnectLater() {
	    SwingUtilities.invokeLater(this);
	  }
	  public void run() {
		getConnected(false, false);
										
	    }
	}
	
	/**
	 * This method determines whether the Workspace connects to a workspace automatically or the wizard is
	 * started
	 * @param forceReload
     * @param createWizard 
	 */
	public void getConnected(boolean forceReload, boolean createWizard) {
		boolean showWizard = false;
		boolean doneAlready = false;
		boolean anyfiles = false;

		// Every attempt starts with change management off; setSelectedRepositories may turn it on
		// again.
		m_eChangeManagementState = CHANGEMANAGEMENT_OFF;
		// Set default workspace path
		String wsPath = m_appDefaultsFile.getPropertyString("WorkspacePath");
		if (wsPath.length() == 0) {
			wsPath = System.getProperty("user.home") 
					 + System.getProperty("file.separator")
					 + "Workspaces";
			m_appDefaultsFile.setPropertyString("WorkspacePath", wsPath);
		}
		// See if it's a valid path
		File d = new File(wsPath);
		// mkdirs also creates any missing parent directories.
		if (!d.exists())
			d.mkdirs();
		// Check to see whether or not there are already saved files we can open.
		if (d.list().length > 0) {
			anyfiles = true;
		}

		// With no saved workspaces, or when asked to, go straight to the wizard.
		if (!anyfiles || createWizard) {
			showWizard = true;
		}

		if (!forceReload) {
				// Prompt whether they want a new workspace created, or what they had
				// last time.
				if (!showWizard) {
					WAConnectDialog dlgGetConnType = new WAConnectDialog(this, true);
						
					WorkspaceUtil.centerFourth(dlgGetConnType);
						
					dlgGetConnType.show();

					int iRet = dlgGetConnType.getReturnValue();
					// A return value of 1 is the OK path; choosing to reopen means no wizard.
					if (iRet == 1) {
						showWizard = dlgGetConnType.getCreateNewWorkspace();
						if (!showWizard)
							doneAlready = true;
					}
				}
					
				if (showWizard) {
					WAConnectWizard wizard = new WAConnectWizard(this, false, true);
										
					WorkspaceUtil.centerFourth(wizard);
					wizard.show();
				
					int iRetNew = wizard.getReturnValue();										
						
					// Return values 3 and 1 count as completed; anything else is treated as
					// cancel.
					if ((iRetNew == 3) || (iRetNew == 1))
						doneAlready = true;
					else { // Cancelled; ask again later if there are saved workspaces
						// Cancelling asks again only when saved workspaces exist; otherwise the
						// application stays unconnected.
						if (anyfiles)
							new ConnectLater();
									
						return;
						}
					}
		}

		// Start the opening sequence.
		if (forceReload || doneAlready) {
			try {
				OpRequestUI opRequestUI = new OpRequestUI(m_workspace,
										  bundle.getString("ConnectProgressIndicator.Msg.Message.txt"), 
										  bundle.getString("ConnectProgressIndicator.Msg.Title"));
				// Zero delay shows the progress dialog at once.
				opRequestUI.setDelayBeforeProgressCancelDialog(0);							
				// OpRequestUI calls startupDesktop by its name as a string, so renaming or
				// changing the signature of that method breaks connecting without a compile error.
				opRequestUI.exec(this, "startupDesktop" );

			} catch(Exception e) {
				Util.printOutputln("Error encountered while connecting to server: " + e.getMessage());
				return;
			}
		}
	}

	/**
	 * Opens the last workspace if needed, logs in, selects repositories and builds the desktop.
	 * Each early failure schedules ConnectLater, except a missing defaults file or a missing
	 * default repository.
	 */
	public void startupDesktop() {
		 	
		// If no workspace file is open yet, open the last workspace.
		if (!m_workspaceFile.isOpen()) {
			// We should have opened the app defaults file as the very first thing done at start up
			if (!m_appDefaultsFile.isOpen())
				return;
			String sLastWS = m_appDefaultsFile.getPropertyString("LastWorkspace");
			if (sLastWS.length() == 0) {
				new ConnectLater();
				return;
			}
			// There is also a possibility that we were reloading a workspace, and the file just
			// doesn't exist any more.
			File f = new File(sLastWS);
			if (!f.exists()) {
				// Stops the next start from trying to reload a file that is gone.
				m_appDefaultsFile.setPropertyString("ReloadLastWorkspace", "false");
				new ConnectLater();
				return;
			}
			m_workspaceFile.openExisting(sLastWS);

		}

		// Now, we have to connect to the IOM server.
		String sHost = m_workspaceFile.getPropertyString ("host");
		String sPort = m_workspaceFile.getPropertyString ("port");
		String strUserName = m_workspaceFile.getPropertyString ("userid");
		String strPassword = m_workspaceFile.getPropertyString ("password");

		// No point in going any farther.
		if ((sHost.length() == 0) || (sPort.length() == 0)) {
			new ConnectLater();
			return;
		}

		// Let's try to connect. If either of the username or password are
		// missing
		//   1) try to get it from the passed in username and password fields (which may
		//      have been set for an auto logon
		//   2) come up with the dialog for the user to enter username and/or passwords

		if ((strUserName.length() == 0) || (strPassword.length() == 0)) {
			// Auto-logon credentials are used once and then cleared, so a later retry through
			// ConnectLater prompts instead of reusing them.
			strUserName = m_strUsername;
			strPassword = m_strPassword;
			m_strUsername = "";
			m_strPassword = "";
		}

		// We've tried everything - let's prompt the user.
		if ((strUserName.length() == 0) || (strPassword.length() == 0)) {
			WALoginDialog pLoginDialog = new WALoginDialog(this, bundle.getString("LoginDialog.Title.txt"));
			
			// The dialog is shown on the event dispatch thread; invokeAndWait blocks until show()
			// returns, so the return value is read afterwards.
			if (SwingUtilities.isEventDispatchThread()) {
				pLoginDialog.show();
			} else {
				try {        	
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							pLoginDialog.show();
									
						}
					});
				} catch (InvocationTargetException e) {

					e.printStackTrace();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			int iRetVal = pLoginDialog.getReturnValue();

			if (iRetVal == 1) {
				strUserName = pLoginDialog.getUsername();
				strPassword = pLoginDialog.getPassword();
			} else {
				new ConnectLater();
												
				return;
			}
		}

		if (!makeOMRConnection(sHost, sPort, strUserName, strPassword, true)) {
			new ConnectLater();
			return;
		}

		// Only the user name is kept for the session; the password stays local to this call.
		m_strUsername = strUserName;

		// A default repository is required; without one the desktop is not built and only the
		// status text reports it.
		setSelectedRepositories();
		if (m_defaultRepository == null) {
			getWorkspace().setStatusText(bundle.getString("Workspace.NoReposError.txt"));
			return;
		}
		validateAndInstantiateUser(strUserName);
		
	    // The split panel is added only once connected; shutdownDesktop removes it again.
	    m_splitManagerPanel = new JPanel();
	    m_splitManager = new SplitManager(m_splitManagerPanel);
		getContentPane().add(m_splitManagerPanel, BorderLayout.CENTER);

		if (m_treeObject != null) 
			m_treeObject.initialize();

		initializeDesktop();
			
	}
		
	/**
	 * Looks up a Person whose login UserID equals the name, and creates one if none is found.
	 */
	public void validateAndInstantiateUser(String strUserName) {
		List users = new Vector();
		MdObjectStore mos = MdObjectFactory.createObjectStore();
		// Query for user
		try {
			// The user name is escaped so that a quote or angle bracket in it cannot end the
			// attribute or the element it is placed in.
			String properties = "<Templates>" + 
								"<Person>" +
								"<Logins/>" +
								"</Person>" + 
								"<Login UserID=\"\"/>" + 
								"</Templates>" +
								"<XMLSelect search=\"*[Logins/*[@UserID='" + escapeXml(strUserName) + "']]\"/>";
			users = MetadataUtil.getMetadataObjectsSubset(mos, 
					getDefaultRepository().getFQID(), 
					"Person", 
					8580, 
					properties);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e,
					"Reading");
		}
		
		// With no Person matching the login, a Person with one Login of the same name is created
		// in the default repository.
		if (users.size() == 0) {
			// no such user found, so create it
			String data = "<AddMetadata>" + 
						"<METADATA>" +
						"<Person  Name=\"" + escapeXml(strUserName) + "\">" +
						"<Logins>" +
						"<Login Name=\"" + escapeXml(strUserName) + "\" " + 
						"Userid=\"" + escapeXml(strUserName) + "\" " + 
						"Password=\"dummy\"/>" +
						"</Logins>" +
						"</Person>" + 
						"</METADATA>" +
						"<reposid>" + getDefaultRepository().getFQID() + "</reposid> " +
						"<ns>SAS</ns>" +
						"<flags>268435456</flags>" +
						"<options></options>" +
						"</AddMetadata>";
					try {
						MetadataUtil.DoRequest(data);
					} catch (MdException e) {
						MessageUtil.displayMetadataExceptionMessage(e,
						"Reading");
					}
		}
			// Reached on every path, because both metadata exceptions are caught above.
			mos.dispose();
	
	}

	// Escapes the XML special characters of a value placed into a request.
	private static String escapeXml(String value) {
		// Null passes through unchanged. A single pass per character means "&" is never escaped
		// twice: "a<b&c" becomes "a&lt;b&amp;c".
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			  case '&': sb.append("&amp;"); break;
			  case '<': sb.append("&lt;"); break;
			  case '>': sb.append("&gt;"); break;
			  case '"': sb.append("&quot;"); break;
			  case '\'': sb.append("&apos;"); break;
			  default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Opens a connection to the repository. Prompts for information as needed.
	 * @param strServer 		the name of the server to connect to
	 * @param strPort 			the port
	 * @param strUserName 		the username
	 * @param strPassword 		the password
	 * @param bQuietMode 		whether to prompt for new credentials when the login is rejected
	 * @return true if the connection was made
	 */
	public boolean makeOMRConnection(String strServer, String strPort, String strUserName, String strPassword, boolean bQuietMode)
	{
		boolean bSuccess = false;

		// The loop repeats only when a rejected login was answered with new credentials
		// (bTryAgain). Every other path leaves through a break.
		while (true)	//	just put in retries for now until they hit cancel
		{
			boolean bTryAgain = false;	//	only do stuff if we error out on the exception

			try
			{
				IOMI handle = m_MetadataWorkspace.makeOMRConnection(strServer, strPort, strUserName,
																    Util.safeDecrypt(strPassword));
				
				m_pIServer = m_MetadataWorkspace.MakeIServerConnection(handle);
				// The server name is cached only after both the metadata handle and the IServer
				// connection succeeded.
				m_strServerName = strServer;	// cache it for later
				bSuccess = true;			//	we made it
				break;						//	beat feet outta this joint
				
			} catch (MdException e){			//	first we'll check certain kind of exception
				
				Throwable e2 = e.getCause();
				java.lang.String strMsg = null;
				if (e2 != null) {	// it is an CORBA exception
					
					String sSASMessageSeverity = e.getSASMessageSeverity();
					if (sSASMessageSeverity != null) {
						Util.printOutputln(sSASMessageSeverity + ": " + e.getSASMessage());
					}

						// Communication failures and invalid server references end without
						// retrying.
						if (e2 instanceof COMM_FAILURE) {
							MessageUtil.displayMessage(bundle.getString("Workspace.ConnectError.txt"),
														JOptionPane.ERROR_MESSAGE);
							break;	//	puke outta here
						}
						else if (e2 instanceof NO_PERMISSION) {
							// Put up a relogin dialog! 
							MessageUtil.displayMessage(bundle.getString("Workspace.LoginError.txt"),
								JOptionPane.ERROR_MESSAGE);
							// Despite the name, a true bQuietMode is what enables the relogin
							// prompt; with false a rejected login just ends the attempt.
							if (bQuietMode) {
								WALoginDialog dlgLogin = new WALoginDialog(this, bundle.getString("LoginDialog.Title.txt"));
								if (SwingUtilities.isEventDispatchThread()) {
									dlgLogin.show();
								} else {
									try {        	
										SwingUtilities.invokeAndWait(new Runnable() {
											public void run() {
												dlgLogin.show();
											}});
									} catch (InvocationTargetException e3) {
										if (m_bDebug)
											e3.printStackTrace();
									} catch (InterruptedException e3) {
										if (m_bDebug)
											e3.printStackTrace();
									}
								}

								if (dlgLogin.getReturnValue() == 1) {
									strUserName = dlgLogin.getUsername();
									strPassword = dlgLogin.getPassword();
									bTryAgain = true;
								} // If not OK, we hit cancel - beat feet outta this joint
							}
						}
						else if (e2 instanceof INV_OBJREF) {
			              MessageUtil.displayMessage(bundle.getString("Workspace.InvalidServerError.txt"),
			                 						   JOptionPane.ERROR_MESSAGE);      
			              break;   //   puke outta here
						}
						else {
							strMsg = e2.getLocalizedMessage();	//	here's what we'll display	
							if (m_bDebug)
								e2.printStackTrace();
						}
				}
				else {
					strMsg = e.getLocalizedMessage();	//	here's what we'll display
					if (m_bDebug)
						e.printStackTrace();
				}

				// A null strMsg means a message was already shown, or the relogin was cancelled,
				// so nothing more is displayed.
				if (!bTryAgain) {
					if (strMsg != null) {
						if (strMsg.compareTo("") == 0)
							MessageUtil.displayMessage(bundle.getString("Workspace.UnknownError.NoMessage.txt"),
												JOptionPane.ERROR_MESSAGE);
						else
							MessageUtil.displayMessage(
								bundle.messageString("Workspace.UnknownError.Message.txt", strMsg),
								JOptionPane.ERROR_MESSAGE);
					}

					// Whatever else there is, was an unknown error, and it's time to beat feet outta this joint, Daddy-O!
					break;
				}
			} catch (RemoteException e) {
					String strMsg = e.getLocalizedMessage();	//	here's what we'll display
					if (m_bDebug)
						e.printStackTrace();
				
					if (strMsg != null) {
						if (strMsg.compareTo("") == 0)
							MessageUtil.displayMessage(bundle.getString("Workspace.UnknownError.NoMessage.txt"),
												JOptionPane.ERROR_MESSAGE);
						else
							MessageUtil.displayMessage(
								bundle.messageString("Workspace.UnknownError.Message.txt", strMsg),																													
								JOptionPane.ERROR_MESSAGE);
					}
					// Whatever else there is, was an unknown error, and it's time to beat feet outta this joint, Daddy-O!
					break;
				
			}
		}	//	while
		return bSuccess;	
	}

	public IServer getIServer() {
		return m_pIServer;
	}
	
	public String getServerName() {
		return m_strServerName;
	}
	
	/**
	 * Closes the connection to the OIMServer.
	 */
	public void closeOMRConnection() {

	    try {
	    	if (m_pIServer != null) {
		        m_MetadataWorkspace.closeIServerConnection(m_pIServer);
		        m_pIServer = null;
	    	}
		    // Closing the metadata handle also clears it, so getCMRHandle returns null afterwards.
		    if (getCMRHandle() != null) {
		    	m_MetadataWorkspace.closeOMRConnection();
				m_MetadataWorkspace.setCMRHandle(null);
		    }
		    m_strServerName = null;
	    } catch(Exception e) {
			e.printStackTrace();
	    }
		
		return;
	}   
	
	/**
	 * Initializes the component displays
	 */
	public void initializeDesktop() {
	    
	     try {
		    // The desktop goes in first; the later split additions are placed relative to it.
		    m_splitManager.add(m_Desktop);
		    
		    if ((m_treeObject != null) && (m_Desktop !=null)) {
		    	JComponent comp = (JComponent) m_treeObject.getTreeComponent();
			    comp.setMinimumSize(
			    	new Dimension(TREE_VIEW_MIN_WIDTH, 
			    	TREE_VIEW_MIN_HEIGHT));
		    	// TreeSplit means two things. Without the shortcut bar it is the tree width. With
		    	// the bar it is the combined width, e.g. 200 + 110 + 5 = 315, which is written
		    	// back so that showShortcutBar can subtract the bar again.
		    	int w = m_appDefaultsFile.getPropertyInt("Workspace.TreeSplit", 200);
		    	comp.setPreferredSize(new Dimension(w, comp.getHeight()));
		    	cFocusListener fc = new cFocusListener(m_treeObject);
		    	new WsFocusListenerPropagator(fc).startListeningTo(comp);
		    	// 1 shows the shortcut bar; any other saved value keeps it hidden.
		    	int bShowBar = m_appDefaultsFile.getPropertyInt("Workspace.ShortcutBar", 1);
			    if (m_ShortcutBar != null) {
					
	    			switch(bShowBar) {
					  case 1:
					    m_ShortcutBar.setMinimumSize(new Dimension(SHORTCUT_BAR_MIN_WIDTH, 1));
					    // Need to figure out the total width of the combined split pane
					    int w2 = m_appDefaultsFile.getPropertyInt("Workspace.ActionSplit", SHORTCUT_BAR_MIN_WIDTH);
					    w += w2;
					    w += DIVIDER_DEFAULT_WIDTH;
					    m_appDefaultsFile.setPropertyInt("Workspace.TreeSplit", w);
					   	m_splitManager.add(1, comp, m_Desktop,	w, 0.0);
					   	
						// showShortcutBar returns early if the bar is already in the split
						// manager.
						showShortcutBar();  // This really should be the definitive place to make this call.
	    				// Subclasses should not.
						
			    		cFocusListener sb = new cFocusListener(m_ShortcutBar);
			    		new WsFocusListenerPropagator(sb).startListeningTo(m_ShortcutBar);
					    break;
					  default:
					   	m_splitManager.add(1, comp, m_Desktop,	   	
					   			 w, 0.0);
					}
				} else {
			    	m_splitManager.add(1, comp, m_Desktop,	   	
		   			 w, 0.0);
				}
				   			
		    }

		    if (null != m_messagesWindow) {
				    m_messagesWindow.setPreferredSize(new Dimension(1, MESSAGE_WINDOW_MIN_HEIGHT));
				    // The messages window is restored only if it was open when the settings were
				    // last saved.
				    if (m_appDefaultsFile.getPropertyInt("Workspace.MessagesWindow", 0) == 1) {
					    showMessagesWindow();
				    }
	    	 	    cFocusListener mw = new cFocusListener(m_messagesWindow);
			    	new WsFocusListenerPropagator(mw).startListeningTo(m_messagesWindow);				    	
				    
		    }
		    if (null != m_overviewWindow) {
				    m_overviewWindow.setPreferredSize(new Dimension(TREE_VIEW_MIN_WIDTH, OVERVIEW_WINDOW_MIN_HEIGHT));
		    }	
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    // Display the full title in the top bar
        setTitle(m_strAppTitle + " - " + getWorkspaceFile().getPropertyString("Name"));
       
        WsStatusBarUtilities.addAppserverPanel();
	    WsStatusBarUtilities.addUserPanel();
	    WsStatusBarUtilities.addServerPanel();
		// Set up the correct menu items
		updateMenuOnConnect(true);
		repaint();
	}

	/**
	 * Closes the connection to the OIMServer and shuts down UI components.
	 */
	public void shutdownDesktop() {
		// Sizes are saved before the frames close. A vetoed closeAll aborts the whole shutdown,
		// leaving the connection open.
		saveComponentSizes();
		try {
			m_Desktop.closeAll();
		} catch (PropertyVetoException e) {
			return;
		}
		if (m_treeObject != null) {
			m_treeObject.removeAll();
			m_treeObject = null;
		}
		// Closed after the tree is cleared, so the tree does not use the connection while being
		// emptied.
		closeOMRConnection();
		m_strUsername = "";
		setTitle(m_strAppTitle);
        if (WsStatusBarUtilities.isAppserverPanelShown())
        	WsStatusBarUtilities.removeAppserverPanel();
		if (WsStatusBarUtilities.isUserPanelShown())
        	WsStatusBarUtilities.removeUserPanel();
		if (WsStatusBarUtilities.isServerPanelShown())
        	WsStatusBarUtilities.removeServerPanel();
		if (m_splitManagerPanel != null) {
			getContentPane().remove(m_splitManagerPanel);
			getContentPane().repaint();
		}
		updateMenuOnConnect(false);
		// All three repositories and the change management state return to their pre-connect
		// values.
		m_projectRepository = null;
		m_defaultRepository = null;
		m_checkinRepository = null;
		m_eChangeManagementState = CHANGEMANAGEMENT_OFF;
	}
	
	/**
	 * Updates the menus and tool bars when connection status changes.
	 * @param connected  Pass in true for a connected state and false for disconnected.
	 */
	protected void updateMenuOnConnect(boolean connected){
		
		// Without a menu support object there is nothing to update.
		if (m_appSupportObject == null) return;

		XMLMenuBar menuBar = m_appSupportObject.getMenuBar();
		
		if(menuBar != null) {
			ArrayList menusList = menuBar.getMenus();
			XMLMenu menu = null;
			String enabledOnConnect = null;
			String visibleOnConnect = null;
			
			for (int i = menusList.size() - 1; i >= 0; i--) {
				menu = (XMLMenu) menusList.get(i);	// this is the XMLMenu
				enabledOnConnect = menu.getXMLTag("enabledonconnect");
				visibleOnConnect = menu.getXMLTag("visibleonconnect");
	
				// Only items tagged "true" (any case) follow the connection state; items without
				// the tag are left as they are. The same rule applies to menu items and tool items
				// below.
				if (enabledOnConnect != null)
					if (enabledOnConnect.compareToIgnoreCase("true") == 0)
						menu.setEnabled(connected);
		
				if (visibleOnConnect != null)
					if (visibleOnConnect.compareToIgnoreCase("true") == 0)
						menu.setVisible(connected);
			}
	
			ArrayList menuItemsList = menuBar.getMenuItems();
			XMLMenuItem menuItem = null;
	
			for (int i = menuItemsList.size() - 1; i >= 0; i--) {
				menuItem = (XMLMenuItem) menuItemsList.get(i);	// this is the XMLMenuItem
				enabledOnConnect = menuItem.getXMLTag("enabledonconnect");
				visibleOnConnect = menuItem.getXMLTag("visibleonconnect");
		
				if (enabledOnConnect != null)
					if (enabledOnConnect.compareToIgnoreCase("true") == 0)
						menuItem.setEnabled(connected);
			
				if (visibleOnConnect != null)
					if (visibleOnConnect.compareToIgnoreCase("true") == 0)
						menuItem.setVisible(connected);
			}
		}

		// also, do the toolbar
		XMLToolBar toolBar = m_appSupportObject.getToolBar();

		if(toolBar != null){
			ArrayList toolItemsList = toolBar.getToolItems();
			XMLToolItem toolItem = null;
			String enabledOnConnect = null;
			String visibleOnConnect = null;

			for (int i = toolItemsList.size() - 1; i >= 0; i--) {
				toolItem = (XMLToolItem) toolItemsList.get(i);	// this is the XMLToolItem
				enabledOnConnect = toolItem.getXMLTag("enabledonconnect");
				visibleOnConnect = toolItem.getXMLTag("visibleonconnect");
		
				if (enabledOnConnect != null)
					if (enabledOnConnect.compareToIgnoreCase("true") == 0)
						toolItem.setEnabled(connected);

				if (visibleOnConnect != null)
					if (visibleOnConnect.compareToIgnoreCase("true") == 0)
						toolItem.setVisible(connected);
			}
		}
	}
    
    /**
	 * Updates the debugging menu items.  By default, makes debug menu items visible
	 * This will get overridden in subclasses, so you may want to override as well
	 */	
	protected void updateDebugMenuItems(){
		if (m_appSupportObject == null) return;
		m_appSupportObject.setItemsVisible("debugseparator", true);
		m_appSupportObject.setItemsVisible("_clearcache_", true);
		m_appSupportObject.setItemsVisible("_dumpstores_", true);
	}

	/**
	 * Determine which repositories the workspace was open with
	 */
	protected void setSelectedRepositories()
	{
		// Everything is reset first, so a failed lookup leaves no repository from an earlier
		// session.
		m_vecSelectedReps = new Vector();
		m_defaultRepository = null;
		m_projectRepository = null;
		m_checkinRepository = null;
		
		try {
			List reps = MetadataUtil.getRepositories();
			// get the string describing the repository that were open when the
			// workspace was last saved
			String savedRepIds = m_workspaceFile.getPropertyString("SelectedReps");
	
			if (savedRepIds.length() > 0) {
	
				// match repositories against saved list
				m_projectRepository = null;
				for (int i = 0; i < reps.size(); i++)
				{
					CMetadata rep = (CMetadata) reps.get(i);
					String repId = rep.getFQID();
	
					// The saved value is matched by substring, so each repository whose FQID
					// occurs anywhere in it is selected. The one whose FQID starts the string
					// becomes both the default and the check-in repository.
					if (savedRepIds.indexOf(repId) != -1)
					{
						m_vecSelectedReps.add(rep);
						
						// the first in the list is the default
						if(savedRepIds.startsWith(repId)) {
							m_checkinRepository = rep;
							m_defaultRepository = rep;
					}
						// A PROJECT repository overrides the default, turns change management on,
						// and takes its first dependency as the check-in repository. With no
						// dependency the check-in repository is null and an error is shown.
						if ((m_bApplicationWantsChangeManagement) && (RepositoryUtil.getRepositoryType(getCMRHandle(), rep.getFQID()).compareTo("PROJECT")==0))
						{
							m_projectRepository = rep;
							m_defaultRepository = m_projectRepository;
							m_eChangeManagementState = CHANGEMANAGEMENT_ON;
							
							Vector dependencies = new Vector();
							try {
								dependencies = RepositoryUtil.getRepositoryDependencies(getCMRHandle(), rep.getFQID(),
									8192);
								} catch (Exception e) {
									MessageUtil.displayMessage(e.getMessage(), 
																  JOptionPane.ERROR_MESSAGE);
									e.printStackTrace();
								}
							if (dependencies.size() > 0 ) {
								Repository depRep = ((ReposDependencyObject) dependencies.elementAt(0)).getRepository();
								m_checkinRepository = MdObjectFactory.createSimpleMetadataObject(depRep.getName(), "Root",
																			depRep.getFQID()); 
							} else {
								m_checkinRepository = null;
								MessageUtil.displayMessage(bundle.getString("Common.Error.RepositoryDependencies.txt"), JOptionPane.ERROR_MESSAGE);								
							}
						}		
					}
				}
			}

			// Fallback: the first repository becomes the default and the selection is reduced to
			// it alone. With no repositories at all, the default stays null and startupDesktop
			// stops.
			if (m_defaultRepository == null) {
				Util.printOutputln("Warning!!!!  NO DEFAULT REPOS SELECTED! Setting to the first in the list.");
				if (reps.size() > 0) {
					m_defaultRepository = (CMetadata) reps.get(0);
					m_checkinRepository = m_defaultRepository;
					m_vecSelectedReps.clear();
					m_vecSelectedReps.add(m_defaultRepository);
				} else {
					MessageUtil.displayMessage(bundle.getString("Workspace.NoReposError.txt"));
				}
			}
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e,
				"Accessing");
		}
	}

    /**
	 * Show user a dialog to choose an AppServer and return the object
	 */
	public AppServer makeAppServer()
	{
		return makeAppServer(m_appDefaultsFile.getPropertyString("AppServer.Default"));
	}

    /**
	 * Return the AppServer object, optionally testing its connection
	 */
	public AppServer makeAppServer(boolean testit)
	{
		return makeAppServer(m_appDefaultsFile.getPropertyString("AppServer.Default"), testit);
	}

    /**
	 * Show user a dialog to choose an AppServer and return the object
	 */
	public AppServer makeAppServer(String serverId) 
	{
		return makeAppServer(serverId, true);
	}

    /**
	 * Show user a dialog to choose an AppServer and return the object
	 */
	public AppServer makeAppServer(String serverId, boolean testit)
	{
		// The dialog runs synchronously either directly or through invokeAndWait. Any failure in
		// invokeAndWait is ignored, leaving getAppServer() possibly null.
		ShowAppServerDialog showAppServerDialog = new ShowAppServerDialog();
		showAppServerDialog.setTestIt(testit);
		showAppServerDialog.setServerId(serverId);

		// The dialog has to run on the event dispatch thread.
	    if (SwingUtilities.isEventDispatchThread()) {
			showAppServerDialog.run();
		} else {
			try {        	
				SwingUtilities.invokeAndWait(showAppServerDialog);
			} catch (Exception e) {
			}
		}

		return showAppServerDialog.getAppServer();
	}

	/**
	 * Returns the name of the default application server of the workspace,
	 * or a placeholder title if there is none.
	 */
	public static String getAppServerName() {
		WorkspaceFile wsFile = getWorkspace().getWorkspaceFile();
		String serverId = wsFile.getPropertyString("AppServer.Default");
		if (serverId != null && serverId.length() > 0) {
			try {
				List attributes = new ArrayList();
				attributes.add("Name");
				return (String) MetadataUtil.getMetadataSimple("ServerContext", serverId, attributes).get(0);
			} catch (Exception e) {
				Util.printStackTrace(e);
			}
		}
		// Reached when no id is saved or the lookup failed; the saved default is cleared either
		// way.
		wsFile.setPropertyString("AppServer.Default", "");
		return bundle.messageString("Workspace.NoAppServerTitle.txt");
	}
	
	protected class ShowAppServerDialog implements Runnable 
	{
		private AppServer m_iAppServer;
		private boolean m_bTestIt;
		private String m_ServerId = null;
		
		public void run() {
			String eDefaultInfoId = bundle.getString("Workspace.AppServer.Info.txt");			
		
			try
			{
				// A saved server id is used without the dialog. If its test fails, the dialog
				// opens with the connection error text.
				if (m_ServerId != null && m_ServerId.length() > 0)
				{
					m_iAppServer = new AppServer(m_ServerId);
					if (m_bTestIt)
						m_iAppServer.testConnection();
					return;
				}

			}
			catch (AppServerException e)
			{
				eDefaultInfoId = bundle.messageString("Workspace.AppServer.ConnectionError.txt");
				Workspace.this.getMessagesWindow().addMessage(
					bundle.messageString("Workspace.AppServer.MessageWindowConnectionError.txt", e.getMessage()));
				Workspace.this.getStatusBar().displayMessage(
					bundle.messageString("Workspace.AppServer.StatusBarConnectionError.txt"));
			}
			// Any half-made server is terminated before the dialog builds a new one.
			if (m_iAppServer != null)
			{
				m_iAppServer.termAppServer();
				m_iAppServer = null;
			}
			
			boolean bDialogSuccess = false;
	        // loop until a valid configuration is found
			while (bDialogSuccess == false) {
				m_iAppServer = new AppServer();
				AppServerDialog asd = new AppServerDialog(Workspace.getWorkspace(), m_iAppServer, eDefaultInfoId);
				asd.show();
				// clear any earlier message from the status bar
				Workspace.this.getStatusBar().displayMessage(" ");       
				int retVal = asd.getReturnValue();
				if (retVal != 1) {
					m_iAppServer = null;
					break;
				}
				try
				{
					if (m_bTestIt)
						m_iAppServer.testConnection();
					bDialogSuccess = true;
				}
				catch (AppServerException e)
				{
					Workspace.this.getMessagesWindow().addMessage(
						bundle.messageString("Workspace.AppServer.MessageWindowConnectionError.txt", e.getMessage()));
					Workspace.this.getStatusBar().displayMessage(
						bundle.messageString("Workspace.AppServer.StatusBarConnectionError.txt"));
				}
			}
		}
		
		public AppServer getAppServer()
		{
			return m_iAppServer;
		}
		
		public void setTestIt(boolean b)
		{
			m_bTestIt = b;
		}
		
		public void setServerId(String re)
		{
			m_ServerId = re;
		}
	}
	
	// Application server credentials, keyed by server id
	private HashMap m_AppServerCredentials = new HashMap();
	/**
	 * Keys combine kind and server id, e.g. "AppServerUser.s1". Values are held in memory only.
	 */
	public void setAppServerUserID(String value, String serverId) {
		String key = "AppServerUser." + serverId;
		m_AppServerCredentials.put(key, value);
	}
	
	public void setAppServerPassword(String value, String serverId) {
		String key = "AppServerPassword." + serverId;
		m_AppServerCredentials.put(key, value);
	}
	
	public String getAppServerUserID(String serverId) {
		String key = "AppServerUser." + serverId;
		return (String) m_AppServerCredentials.get(key);
	}
	
	public String getAppServerPassword(String serverId) {
		String key = "AppServerPassword." + serverId;
		return (String) m_AppServerCredentials.get(key);
	}
		
	/**
	 * Saves a set of application server credentials.
	 *
	 * @param serverId The id of the application server to which the
	 *	credentials apply.
	 * @param userName The username to save.
	 * @param password	The password to save.
	 */
	public void saveAppServerCredentials(String serverId, String userName, String password) {
		setAppServerPassword(password, serverId);
		setAppServerUserID(userName, serverId);
	}

	/**
	 * Removes any saved application server credentials.
	 *
	 * @param serverId The id of the application server for which the
	 *	credentials are to be removed.
	 */
	public void removeAppServerCredentials(String serverId) {

		String key = "AppServerUser." + serverId;
		// Both entries are removed together; a missing key is ignored by HashMap.
		m_AppServerCredentials.remove(key);
		key = "AppServerPassword." + serverId;
		m_AppServerCredentials.remove(key);
	}


    /**
     * Returns null when the security connection or the identity call fails.
     */
    public String getMyIdentity() {
    	try {
			ISecurity psec = MetadataWorkspace.getWorkspace().MakeISecurityConnection(MetadataWorkspace.getWorkspace().getCMRHandle());
			StringHolder sh = new StringHolder();
			psec.GetIdentity("", sh);
			return sh.value;
    	} catch (Exception e) {
			e.printStackTrace();    		
    	}
      return null;
    }
    
    public String getMyIdentityType() {
    	String id = getMyIdentity();
    	// Expects an identity string with ':' before '/'. For example "a:b/c" gives type "b".
    	String type = id.substring(id.indexOf(':') + 1, id.indexOf('/'));
    	return type;
    }
    
    public String getMyIdentityID() {
    	String id = getMyIdentity();
    	// For example "a:b/c" gives "c"; everything after the first '/' is kept.
    	id = id.substring(id.indexOf('/') + 1);
    	return id;
    }
 
    public CMetadata getProjectRepository()
    {
      return m_projectRepository;
    }
    
    public String getProjectRepositoryId()
    {
           if(m_projectRepository == null)
             return null;
           // Drops the first 9 characters, i.e. the 8-character prefix and its dot. For example
           // "AAAAAAAA.BBBBBBBB" gives "BBBBBBBB". Returns null when no project repository is set.
           return m_projectRepository.getFQID().substring(9);
    }

    /**
     * Returns the repository where checkin from change management is to take place
     * or if change management is not in use, just the default repository.
     * 
     * @return
     */
    public CMetadata getCheckinRepository()
    {
		return m_checkinRepository;    	
    }

    /**
     * Returns the id of the checkin repository, without the first 9 characters of its FQID.
     */
    public String  getCheckinRepositoryId(){
		// Assumes a check-in repository is set; it is null before connecting and after
		// shutdownDesktop.
		return getCheckinRepository().getFQID().substring(9);
    }
    
    public CMetadata getDefaultRepository()
    {
         return m_defaultRepository;
    }
    
    public String getDefaultRepositoryId()
    {
         // Same 9-character cut as the other id getters; requires a default repository.
         return  getDefaultRepository().getFQID().substring(9);
    }
    
    public List getSelectedRepositories()
    {
       return m_vecSelectedReps;
    }

	/**
	 * Sets the default path saved in the app defaults file
	 *
	 */
	public void setDefaultPath(String sPath) {
			m_appDefaultsFile.setPropertyString("DefaultPath", sPath);
	}

	/**
	 * Sets the default log file name
	 *
	 */
	
	public static void setDefaultLogFileName(String sPath) {
		m_LogFileName = sPath;
	}
	/**
	 * Returns the default log file name
	 *
	 */
	public static String  getDefaultLogFileName(String sPath) {
		return m_LogFileName;
	}

	/**
	 * Sets the default error log file name
	 *
	 */
	public static void setDefaultErrorLogFileName(String sPath) {
		m_errorLogFileName = sPath;
	}
	/**
	 * Returns the default error log file name
	 *
	 */
	public static String  getDefaultErrorLogFileName() {
		return m_errorLogFileName;
	}

	
	/**
	 * Returns the default path saved in the app defaults file
	 *
	 */
	public String getDefaultPath() {
		return m_appDefaultsFile.getPropertyString("DefaultPath", System.getProperty("user.home"));    	
	}
    
    /**
     * @param str the String to set to the username
     */
    public void setUsername(String str) {
		m_strUsername = str;
    }

    /**
     * @return the String that has the username
     */
    public String getUsername() {
		return m_strUsername;
    }
    
    /**
     * @param str the String to set to the password
     */
    public void setPassword(String str) {
		m_strPassword = str;
    }

    /**
     * Sets the object that holds the menu data for this app
     */
    public void setMenuObject(WorkspaceMenuSupport menuObject) {
		m_appSupportObject = menuObject;
		updateDebugMenuItems();
    }

    /**
     * Returns the menu object for this app.
     * @return The menu object.
     */
    public WorkspaceMenuSupport getMenuObject() {
		return m_appSupportObject;
    }

    public static Workspace getWorkspace()
    {
        return m_workspace;
    }
    
    /**
     * Returns the name of the Repository with the specified id. If not found,
     * an empty string is returned.
     * 
     * @param id
     * @return
     * @throws MdException
     */
    public static String getRepositoryName(String id)
    throws MdException {
    		String name = "";
    		// Ids shorter than 10 characters get the 8 character prefix prepended.
    		if (id.length() <= 0)
    			return "";
    		// For example "B1" becomes "A0000001.B1". Ids of 10 or more characters are compared as
    		// given. The result is an empty string when nothing matches.
    		if (id.length() < 10)
    			id = new StringBuffer("A0000001.").append(id).toString();
  		    List reps = MetadataUtil.getRepositories();
 
			CMetadata rep;
			Iterator iter = reps.iterator();
			while (iter.hasNext()) {
				rep = (CMetadata) iter.next();
				if (rep.getFQID().equals(id)) {
					name = rep.getName();
					break;
				}
			}
			return name;
    	
    }

    /**
     * Returns the map of simple metadata objects from the factory.
     */
    public Map getMetadataMap() {
    		return MdObjectFactory.getSimpleObjectMap();
    }
    public Map getMetadataPropertiesMap() {
		return MdObjectFactory.getDetailObjectMap();
    }
    public MdObjectFactory getMdObjectFactory() {
		return m_MdObjectFactory;
    }
    
	public CodeEditorDefaults getCodeEditorDefaults() {
		return m_CodeEditorDefaults;
    }

	public IOMI getCMRHandle() {
		return m_MetadataWorkspace.getCMRHandle();
	}
	public void setCMRHandle(IOMI handle) {
		m_MetadataWorkspace.setCMRHandle(handle);
	}

	public IWorkspace getIWorkspace() {
		return m_pWorkspace;
	}

	public WorkspaceFile getWorkspaceFile() {
		return m_workspaceFile;
	}

	public void setWorkspaceFile(WorkspaceFile file) {
		m_workspaceFile = file;
	}

	public WorkspaceFile getAppDefaultsFile() {
		return m_appDefaultsFile;
	}
	
	public PluginLoader getPluginLoader() {
		return m_pluginLoader;
	}
	
	public void setPluginLoader(PluginLoader pluginLoade) {
		m_pluginLoader = pluginLoade;
	}
	
	/**
	 * Returns a new instance of the currently set class for browsing.
	 *
	 * @return WorkspaceTree A new instance of the class.
	 */
 	public WorkspaceTree getBrowseTree() {
		WorkspaceTree browseTree;
		try {
			// The class needs an accessible no-argument constructor; any failure returns null.
			browseTree = (WorkspaceTree)m_cBrowseTree.newInstance();
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}

		// Children will be added on demand, not en Mass
		browseTree.setAddingMemberNodes(false);

		// No edits allowed in Browse Tree!!!
		browseTree.setEditable(false);
		
		// by default popups are disabled
		browseTree.setPopupMenusEnabled(false);
		
		return browseTree;
	}
	
	/**
	 * Sets the current class being used for browsing. Be sure to choose an implementation
	 * of WorkspaceTree.
	 *
	 * @param c The WorkspaceTree class to use for the value.
	 */
 	public void setBrowseTreeClass(Class c) {
		m_cBrowseTree = c;
		// Sanity check:
		if (!WorkspaceTree.class.isAssignableFrom(c))
			throw new java.lang.ClassCastException(bundle.messageString("Workspace.ClassCastException.msg.txt", c.getName()));
	}

	/**
     * Returns a reference to the StatusBar.
     *
     * @return StatusBar
     */
    public WsStatusBar getStatusBar() {
		return m_StatusBar;
    }

    /**
     * Sets the status bar text to the input string.
     *
     * @param strText The text to set.
     * @return void
     */
    public void setStatusText(String strText) {
    		m_StatusBar.setText(strText);
    }
    
    /**
     * Clears the status bar text and icon.
     *
     * @return void
     */
   public void clearStatusText() {
    		m_StatusBar.clear();
    }

    /**
     * Refreshes the tree if it has the focus, otherwise the desktop.
     *
     * @return void
     */
    public void refresh() {
	    // Refreshes the tree when it has focus, otherwise the desktop.
	    if ((m_treeObject != null) &&m_treeObject.hasFocus()) {
		m_treeObject.refresh();
	    }
	    else {
		m_Desktop.refresh();
	    }
    }
    
	public void refreshAll() {
		if (m_treeObject != null)
			m_treeObject.refreshAll();
		m_Desktop.refreshAll();
	}
    
    /**
     * Returns a reference to the CustomDesktop.
     *
     * @return CustomDesktop
     */
    public CustomDesktop getDesktopWindowHandle()
    {
        return m_Desktop;
    }

	/**
	 * Determines whether the Workspace is running in debug mode.
	 *
	 * @return true if debug mode is on; false otherwise.
	 */
	public static boolean isDebug() {
		return m_bDebug;    
	}
	
	/**
	 * Returns if the class was started up with the -debug flag.
	 * 
	 * @return true if debug mode is on, false otherwise.
	 */
	public boolean getDebug() {
		return m_bDebug;
	}
	
	public String getPluginsDir() {
		return m_pluginsDir;
	}
	
	public String getRoadmapsDir() {
		return m_roadmapsDir;
	}
	
	public String getInstallDir() {
		return m_sInstallDir;
	}
    
    /**
     * Saves the sizes of the JComponents.
     */
    protected void saveComponentSizes() {
		int treeWidth = 0;
		int treeHeight = 0;
		int actionSplit = 0;
		int messageSplit = 0;

		// Hidden components leave their size at 0.
		if ((m_treeObject != null) && (m_treeObject.getTreeComponent().isVisible())) {
			treeWidth = ((JComponent) m_treeObject.getTreeComponent()).getWidth();
			treeHeight = ((JComponent) m_treeObject.getTreeComponent()).getHeight();
		}
		if ((m_ShortcutBar!= null) && (m_ShortcutBar.isVisible())) {
			actionSplit = m_ShortcutBar.getWidth();
		}
	    if ((m_Desktop != null) && (m_Desktop.isVisible())) {
			messageSplit = m_Desktop.getHeight();
		}
	    if (m_splitManager != null) {
	    	if ((m_treeObject != null) && (m_treeObject.getTreeComponent() != null)) {
			   if (m_splitManager.contains((JComponent) m_treeObject.getTreeComponent()))
				   m_appDefaultsFile.setPropertyInt("Workspace.TreeSplit", treeWidth);
			}
		    if (m_splitManager.contains(m_ShortcutBar) && (m_ShortcutBar != null))
		    	m_appDefaultsFile.setPropertyInt("Workspace.ActionSplit", actionSplit);
		    // MessageSplit stores the desktop height, which showMessagesWindow uses as the divider
		    // location.
		    if (m_splitManager.contains(m_messagesWindow) && (m_Desktop != null)) {
		    	m_appDefaultsFile.setPropertyInt("Workspace.MessageSplit", messageSplit);
   			}
		    if (m_splitManager.contains(m_overviewWindow) && (m_overviewWindow != null)) {
		    	// OverviewSplit stores the tree height, which showOverviewWindow uses as the
		    	// divider location above the overview.
		    	m_appDefaultsFile.setPropertyInt("Workspace.OverviewSplit", treeHeight);
		    }
	    }
    }

    /**
     * Closes frames, saves settings and the connection, then disposes, which triggers
     * onWindowClosed.
     */
    protected void onWindowClosing(WindowEvent e)
    {
		// A vetoed close keeps the application running with nothing saved.
		if (m_Desktop != null) {
			try {
				m_Desktop.closeAll();
			} catch(PropertyVetoException pve) {
				// do not close down the app
				return;
			}
		}
		// Window bounds and component sizes are written before saveExisting, so they persist; the
		// file is closed afterwards.
		m_appDefaultsFile.setPropertyInt("Workspace.x", this.getX());
		m_appDefaultsFile.setPropertyInt("Workspace.y", this.getY());
		m_appDefaultsFile.setPropertyInt("Workspace.cx", this.getWidth());
		m_appDefaultsFile.setPropertyInt("Workspace.cy", this.getHeight());
		if (m_treeObject != null)
			m_treeObject.saveState();
			
		saveComponentSizes();

		m_appDefaultsFile.saveExisting();

		m_appDefaultsFile.closeExisting();

		closeOMRConnection();
		m_pasteBuffer = null;
        dispose();
    }
    
    protected void onWindowClosed(WindowEvent e)
    {
    	// Reached only after onWindowClosing has disposed the frame, so settings are already saved
    	// when the process exits.
    	System.exit(0);
    }

    /**
     * Displays the messages window below the desktop.
     */
    public void showMessagesWindow()
    {
	// The preference is recorded even if there is no messages window to show.
	m_appDefaultsFile.setPropertyInt("Workspace.MessagesWindow", 1);
	if (m_messagesWindow == null)
	    return;

	try {
	    // Clamped so the messages window keeps 80 pixels. With a desktop 400 high, a saved 500
	    // becomes 320; a result below 0 becomes 0.
	    int location = m_appDefaultsFile.getPropertyInt("Workspace.MessageSplit", 500);
	    // doesn't look like there's enough room
	    if(location > (m_Desktop.getHeight() - MESSAGE_WINDOW_MIN_HEIGHT))
		location = m_Desktop.getHeight() - MESSAGE_WINDOW_MIN_HEIGHT;
	    if (location < 0)
		location = 0;
	    m_splitManager.add(0, m_Desktop, m_messagesWindow, location, 1.0);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	repaint();
    }

    public void hideMessagesWindow() {
				m_appDefaultsFile.setPropertyInt("Workspace.MessagesWindow", 0);

				if (m_messagesWindow == null)
			    return;
	
				try {
		    	// Sizes are saved while the messages window is still in place, so MessageSplit
		    	// reflects the current layout.
		    	saveComponentSizes();
		    	m_splitManager.remove(m_messagesWindow);
				} catch (SplitManager.ComponentNotFoundException e) {
		    	return;
				}
    }

    public void showShortcutBar()
    {
		m_appDefaultsFile.setPropertyInt("Workspace.ShortcutBar", 1);
	
		boolean bShowingOverviewWindow = false;

		if (m_ShortcutBar == null)
			return;
		// Already being shown?
		if (m_splitManager.contains(m_ShortcutBar))
			return;
		
		try {
			// The overview is taken out while the bar is inserted and put back afterwards.
			if (isOverviewWindowShowing()) {
				bShowingOverviewWindow = true;
				hideOverviewWindow();
			}

			JComponent treeComp = (JComponent) m_treeObject.getTreeComponent();
			
			// The saved width of the shortcut bar and the total width of the
			// tree plus shortcut bar
			int actionBarComponentSize = m_appDefaultsFile.getPropertyInt("Workspace.ActionSplit", 125);
			int treeComponentSize = m_appDefaultsFile.getPropertyInt("Workspace.TreeSplit", 240);
			// If the saved space is too small for both the tree and the shortcut bar,
			// fall back to minimum sizes so that both controls stay usable.
			int iTreeComponentMinSize = 145;
			if (treeComponentSize < iTreeComponentMinSize) {
				m_splitManager.setParentDividerLocation(treeComp, iTreeComponentMinSize);
				actionBarComponentSize = SHORTCUT_BAR_MIN_WIDTH;
				treeComponentSize = TREE_VIEW_MIN_WIDTH;
			} else if (treeComponentSize < (TREE_VIEW_MIN_WIDTH + actionBarComponentSize + DIVIDER_DEFAULT_WIDTH)) {
				actionBarComponentSize = treeComponentSize - (TREE_VIEW_MIN_WIDTH + DIVIDER_DEFAULT_WIDTH);
				treeComponentSize = TREE_VIEW_MIN_WIDTH;
			} else
				treeComponentSize =  treeComponentSize  - (actionBarComponentSize + DIVIDER_DEFAULT_WIDTH);

			m_ShortcutBar.setPreferredSize(new Dimension(actionBarComponentSize, m_ShortcutBar.getHeight()));
			treeComp.setPreferredSize(new Dimension(treeComponentSize, treeComp.getHeight()));
			
			m_splitManager.add(1, m_ShortcutBar, treeComp, actionBarComponentSize, 0.0);
		   
			if (bShowingOverviewWindow) {
				showOverviewWindow();
			}
		}
		catch (SplitManager.IllegalOrientationException e) {
		    e.printStackTrace();
		}
		catch (SplitManager.IllegalAdditionException e) {
		    e.printStackTrace();
		}
		catch (SplitManager.IllegalDirectionException e) {
		    e.printStackTrace();
		}
		catch (SplitManager.ManagerNotEmptyException e) {
		    e.printStackTrace();
		}
		catch (SplitManager.ComponentNotFoundException e) {
		    e.printStackTrace();
		}
    }

    public void hideShortcutBar(){

	m_appDefaultsFile.setPropertyInt("Workspace.ShortcutBar", 0);
	
	if (m_ShortcutBar == null)
	    return;

	if (!m_splitManager.contains(m_ShortcutBar))
	    return;
 
	try {
	    // Saved after removal, so the bar's last saved ActionSplit is kept and not overwritten.
	    m_splitManager.remove(m_ShortcutBar);
	    saveComponentSizes();
	}
	catch (SplitManager.ComponentNotFoundException e) {
	    return;
	}
    }

    /**
     * Returns a reference to the OverviewWindow.
     *
     * @return OverviewWindow
     */
 	public WATitledPane getOverviewWindow()
	{
		return m_overviewWindow;
	}

	/**
	 * Sets the overview window component.
	 *
	 * @param overviewWindow A reference to this workspace's overview window.
	 */
 	public void setOverviewWindow(WATitledPane overviewWindow)
	{
		m_overviewWindow = overviewWindow;
		// Initialize min width
		m_overviewWindow.setPreferredSize(new Dimension(TREE_VIEW_MIN_WIDTH, OVERVIEW_WINDOW_MIN_HEIGHT));
	}

	/**
	 * Shows the overview window below the tree.
	 *
	 * @return void
	 */
	public void showOverviewWindow()
	{
		if (m_overviewWindow == null)
			return;

		if (m_overviewWindow.getContents() == null)
			return;

		try {
			m_bIsOverviewShowing = true;
			Component contents = m_overviewWindow.getContents();
			if (contents != null)
				contents.setBackground(new Color(m_appDefaultsFile.getPropertyInt ("pfd.color.Background", 0x00FFF8DC)));
			// Default divider is 350 pixels above the bottom of the window; a 600-pixel window
			// gives 250.
			int overviewSplit = m_appDefaultsFile.getPropertyInt("Workspace.OverviewSplit", m_workspace.getHeight() - 350);
			m_splitManager.add(0, (JComponent) m_treeObject.getTreeComponent(), m_overviewWindow, overviewSplit, 1.0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the overview window.
	 *
	 * @return void
	 */
	public void hideOverviewWindow()
	{
		m_bIsOverviewShowing = false;
		if (m_overviewWindow == null)
			return;

		try {
			saveComponentSizes();	// need this - otherwise, the size of the JTree is too big
			m_splitManager.remove(m_overviewWindow);
		}
		catch (SplitManager.ComponentNotFoundException e) {}
		
		catch (Exception e) {
    		e.printStackTrace();
		} 
	}

	/**
	 * Returns a boolean flag indicating whether the associated overview component
	 * is currently visible.
	 *
	 * @return boolean
	 */
	public boolean isOverviewWindowShowing()
	{
		return m_bIsOverviewShowing;
	}

	/**
     * Sets the active component and ensures that the menus are updated when a
	 * different component is made active.
	 *
	 * @param cmpNew The new component (selected tree or desktop).
	 */
	protected void setActiveComponent(WsWorkspaceComponent cmpNew)
	{
		// nothing to do
		if (m_cmpActive == cmpNew)
			return;

		// disable the old active component
		if (m_cmpActive != null)
			m_cmpActive.updateWorkspaceUIComponents(false);

		m_cmpActive = cmpNew;

		// enable the new active component
		if (m_cmpActive != null) {
			m_cmpActive.updateWorkspaceUIComponents(true);
		}
	}

	/**
	 * Returns the active component (selected tree, shortcut bar or internal frame), or null.
	 */
	public WsWorkspaceComponent getActiveComponent()
	{
		return m_cmpActive;
	}

	/**
	 * Captures a focus event so that we know which component is active.
	 *
	 * @param cmp The component.
	 */
	protected class cFocusListener implements FocusListener
	{
		// need to have a reference to the component to send the workspace the corresponding notification
		protected WsWorkspaceComponent m_cmp;
		
		/**
		 * The component whose focus events make it the active one.
		 */
		public cFocusListener(WsWorkspaceComponent cmp)
		{
			m_cmp = cmp;
		}

		public void focusGained(FocusEvent e)
		{

			// Since this is the component that gained the focus,
			// we force the selected internal frame out of the way.
			JInternalFrame jif = m_Desktop.getSelectedFrame();
			if (jif != null) {
				try {
			    	jif.setSelected(false);
				}
				catch (PropertyVetoException er)
			    {

			    }
			}
			setActiveComponent(m_cmp);
		}
		
		public void focusLost(FocusEvent e) 
		{
		}
	}

     	private static class cFocusDebugger implements FocusListener
     	{
     		public cFocusDebugger()
     		{
     			super();
     		}
     		public void focusGained(FocusEvent e)
     		{
     			System.out.println("focus gained=" + e.getSource());
     		}
     		public void focusLost(FocusEvent e)
     		{
     			System.out.println("focus lost=" + e.getSource());
     		}
     	}

     	private static class cComponentFinder extends MouseAdapter
     	{
     		public cComponentFinder()
     		{
     			super();
     		}

			public void mouseClicked(MouseEvent e)
			{
				//	spit out containership heirarchy for components under mouse
				if ((e.isAltDown()) && (e.isControlDown()) && (e.isShiftDown()))
				{
					System.out.println("-------------------------------------------");
					Component cmp = (Component)e.getSource();
					while (cmp != null)
					{
						System.out.println("cmp=" + cmp);
						cmp = cmp.getParent();
					}
					System.out.println("-------------------------------------------");
				}
			}
     	}

	/**
	 * Sets the tooltip delay for the workspace and enables tooltips if the
	 * app defaults file says they are to be shown.
	 *
	 * @param iDelay The length of the delay between the mouse pointer hovering
     * 		over the object and when the tooltip appears. Given in milliseconds.
	 */
	public void setTooltipDelay(int iDelay) {
		ToolTipManager ttmInstance = ToolTipManager.sharedInstance();
		ToolTipManager.sharedInstance().setInitialDelay(iDelay);
		// Tooltips are on unless the defaults file turns them off.
		ttmInstance.setEnabled(m_appDefaultsFile.getPropertyBoolean("Workspace.ShowTooltips", true));     	
     }
     
     /**
      * eliminates any checked out files from the list before returning to caller
      * @param topLevels
      * @return a List of objects with checkouts removed
      */
    public static List removeCheckouts(List topLevels) {
          List newTopLevels = new Vector();
          // Empty input gives a new empty list. The result is always a new list.
          if (topLevels.size() < 1 )
               return newTopLevels;
          Vector checkedOut = new Vector();
          String props = "";
          String newValue = "";
          // create a set of all those objects we don't want
          for (int i=0; i < topLevels.size(); i++) {
               Root p = (Root) topLevels.get(i);
               String s = p.getChangeState();
               // For "Checkout…" or "Fetch…" states, the text after the first ':' is taken as the
               // id of the object to drop.
               if (s.startsWith("Checkout") || s.startsWith("Fetch")) {
                    int ci = s.indexOf(":");
                    checkedOut.addElement(s.substring(ci+1));
               }
               
          } // for
          
          if (checkedOut.size() > 0 ) {
               String checkoutId = "";
               // run through the topLevels list and add everything that isn't
               // on our undesirable list
               for (int i=0; i < topLevels.size(); i++) {
                    Root p = (Root) topLevels.get(i);
                    String id = p.getFQID().trim();
                    boolean addIt = true;
                    // is it on the list?
                    for (int j=0; j < checkedOut.size(); j++) {
                         checkoutId = (String) checkedOut.get(j);
                         checkoutId = checkoutId.trim();
                         // Ids match after trimming, ignoring case.
                         if ((checkoutId.compareToIgnoreCase(id)==0)) {
                              addIt = false;
                              break;                         
                         } // if
                    } // for
                    // if not, add to list
                    if (addIt) 
                         newTopLevels.add(p);
                    
               } // for
               return newTopLevels;
                    
          } // if
          else {
               newTopLevels.addAll(topLevels);
          }
          return newTopLevels;

    }
     
     // General helper method to turn out topic for registered help set
	/**
	 * @param previousHelpProduct
	 * @param contextId
	 * @param actWin the window from which help is activated
	 */
	public void showHelp(String previousHelpProduct, String contextId, Window actWin) {
		
		try {
			// A null product falls back to the master help set named in initializeHelp.
			if (previousHelpProduct == null)
				previousHelpProduct = m_sMasterHelp;
			if (m_sasJH == null || (m_previousHelpProduct != previousHelpProduct)) {
				m_sasJH = new SASJavaHelp();
				m_previousHelpProduct = previousHelpProduct;
			}
				m_sasJH.getHelpSet(previousHelpProduct);
			Util.printOutputln("Showing help: " + previousHelpProduct + ":" + contextId);
			m_sasJH.setActivationWindow(actWin);
			m_sasJH.showContext(contextId);
		} catch (BadIDException e) {		
			MessageUtil.displayMessage(bundle.getString("Workspace.HelpTopicNotFound.txt") + " " + m_sCurrentHelp + ":" + contextId, JOptionPane.ERROR_MESSAGE);
		} catch(IllegalArgumentException ie) {
			MessageUtil.displayMessage(bundle.getString("Workspace.HelpSetNotFound.txt") + " " + m_sCurrentHelp + ":" + contextId, JOptionPane.ERROR_MESSAGE);				
			}}

	/**
	 * Shows the master help set when F1 or the help key is pressed.
	 */

	class HelpKeyHandler extends KeyAdapter {
		WorkspaceUtil m_app;
		public HelpKeyHandler(WorkspaceUtil app) {
			 m_app = app;
		}
		
		public void keyPressed(KeyEvent evt) {
			if ((evt.getKeyCode() == KeyEvent.VK_F1) || (evt.getKeyCode() == KeyEvent.VK_HELP)){
				try {
					if (m_hsMaster != null) {
						// Switches back to the master set if another set is current.
						if (m_hsMaster != m_hsCurrent) { // Reset
							setHelpSet(m_sMasterHelp, m_hsMaster);
						}
						m_sasJH.setActivationWindow(Workspace.this);
						
						m_sasJH.showHelp(m_sMasterHelp, null);
					}

				} catch (Exception e) {	
					System.out.println(bundle.getString("workspace.error.help"));
				}
			}
		}
	}


	public void initializeHelp(String sMasterHelp){
		// An empty previous product forces a new help helper on the first showHelp.
		m_previousHelpProduct = "";
		this.m_sMasterHelp = sMasterHelp;		
	}


		protected void setHelpSet(String id, HelpSet hs) throws IllegalArgumentException {
		m_hsCurrent = hs;
		m_sCurrentHelp = id;
		// The current id and set are stored before the null check, so they stay set even when this
		// throws.
		if (m_hsCurrent == null) {
			throw new IllegalArgumentException();
		}
		m_sasJH.setHelpSet(m_hsCurrent);
	}


	/**
	 * @return
	 */
	public DefaultHelpBroker getHelpBroker() {
		return m_helpBroker;
	}

	/**
	 * @return Returns the m_hsMaster.
	 */
	public HelpSet getMasterHelpSet() {
		return m_hsMaster;
	}
	
	public void addHelpSet(HelpSet newHS) {
		m_hsMaster.add(newHS);
	}
	public void removeHelpSet(HelpSet oldHS) {
		m_hsMaster.remove(oldHS);
	}
    
	public void showHelp(String contextHelp) {
		 showHelp(null, contextHelp, (Window) this);
	}
	
	public static void debugFocusOnDialog(JDialog dlg) {
    	// Does nothing unless -debugFocus was given.
    	if (m_bDebugFocus) {
    		new WsFocusListenerPropagator(new cFocusDebugger()).startListeningTo(dlg);
    		new WsMouseListenerPropagator(new cComponentFinder()).startListeningTo(dlg);    		
    	}
	}
}
