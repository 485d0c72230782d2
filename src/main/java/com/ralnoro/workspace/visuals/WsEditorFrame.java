package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsSplittableTabbedPane2;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.ActionMap;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 *
 * Class WSEditorFrame - Contains code that submits code to a SAS Application Server and
 * displays the  results in tabs for log and list/output.
 */
public class WsEditorFrame extends WAInternalFrame {
	
	public static WAdminResource bundle = new WAdminResource( 
			WsEditorFrame.class);

    public WsSplittableTabbedPane2 tpane = 
        new WsSplittableTabbedPane2(3,false);
    
    public CodeEditor editorView = null;
    public LogListViewer logView = null;
    public LogListViewer outputView = null;

    public ActionMap editorActionMap = null;   

    public WsEditorSelectionListener wsesl = new WsEditorSelectionListener(this);
    public WsLogSelectionListener wslsl = new WsLogSelectionListener(this);
    public WsOutputSelectionListener wsosl = new WsOutputSelectionListener(this);

    /**
     * The workspace singleton is captured once, when the frame is created.
     */
    public Workspace workspace = Workspace.getWorkspace();
    
    public AppServer appserver = null;

    public JPanel editorPanel = new JPanel();
    public JPanel logPanel = new JPanel();
    public JPanel outputPanel = new JPanel();
    
	/**
	 * These values are used as exclusive states, never combined; focus_component holds exactly one
	 * of them.
	 */
	public final static int EDITOR_COMPONENT =  1;
	public final static int LOG_COMPONENT =     2;
	public final static int OUPUT_COMPONENT =   4;
	public final static int NO_COMPONENT =      0;
    public int focus_component = NO_COMPONENT;

    public static int  editor_instance_count = 0;
    
    public WsSplitTabChangeListener wstcl = null;
    
    /**
     * Method WsEditorFrame -
     * Constructs a new <code>WSEditorFrame</code> object and 
     * calls setupView().
     */
    public WsEditorFrame() {
		this( true );
    }

    
    /**
     * Constructs a new <code>WSEditorFrame</code> object and 
     * calls setupView() if true is passed in.
     * @param do_setup Setup the view by adding components to the frame.
     */
    public WsEditorFrame(boolean do_setup) {
    	super(bundle.getString( "WsEditorFrame.title.txt"), true, true, true, true);
    	setDefaultsName(getClass().getName());

    	// The wait cursor covers building the views and is reset at the end of the constructor.
    	workspace.setCursor(Cursor.getPredefinedCursor(
    			Cursor.WAIT_CURSOR));
    	// The counter is static and shared by all frames, and only this constructor advances it.
    	// For example, the second frame built here gets its title with "2" appended.
    	editor_instance_count++;
    	if( editor_instance_count > 1) {
    		String frametitle = new String( getTitle() + editor_instance_count );
    		setTitle(frametitle);
    	}

    	editorView = new CodeEditor( Workspace.getWorkspace(),
                                     Workspace.getWorkspace().getCodeEditorDefaults());
    	editorActionMap = editorView.getEditorPane().getActionMap();

    	addInternalFrameListener(
                new InternalFrameAdapter() {
                    public void internalFrameClosing(InternalFrameEvent e) {
                        // The editor is prepared for exit when the frame begins closing. Only
                        // frames built by this constructor register this listener.
                        if( editorView != null ) {
                            editorView.prepareToExit();
                        }
                    }
                });
    	
    	/*
    	 * Start the log and output views with empty holders.
    	 */
    	LogListHolder log_holder;
    	LogListHolder list_holder;
    	// The views start with empty holders so they exist before the first run; later runs append
    	// to them rather than replace them.
    	log_holder = new LogListHolder(new com.ralnoro.iom.SASIOMDefs.StringSeqHolder(new String[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] {}));
    	logView = new LogListViewer( Workspace.getWorkspace(),
    			1,
    			log_holder,
    			Workspace.getWorkspace().getCodeEditorDefaults());

      
    	list_holder = new LogListHolder(new com.ralnoro.iom.SASIOMDefs.StringSeqHolder(new String[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] {}));
    	outputView = new LogListViewer( Workspace.getWorkspace(),
    			2,
    			list_holder,
    			Workspace.getWorkspace().getCodeEditorDefaults());

    	if( do_setup == true ) {
    		setupView();
    	}

    	workspace.setCursor(Cursor.getPredefinedCursor(
    			Cursor.DEFAULT_CURSOR));
    	
    }
    /**
     * Method WsEditorFrame -
     * Constructs a new <code>WSEditorFrame</code> object and 
     * calls setupView().
     * @param appserver The application server to use for this editor.
     */
    public WsEditorFrame( AppServer appserver )
    {
    	this( appserver, true);
    }


    /**
     * Constructs a new <code>WSEditorFrame</code> object and 
     * calls setupView() if true is passed in.
     * @param appserver The application server to use for this editor.
     * @param do_setup Setup the view by adding components to the frame.
     */
    public WsEditorFrame( AppServer appserver,
                          boolean do_setup )
    {
    	super( bundle.getString( "WsEditorFrame.title.txt"), true, true, true, true);
    	setDefaultsName(getClass().getName());

    	workspace.setCursor(Cursor.getPredefinedCursor(
    			Cursor.WAIT_CURSOR));
    	editorView = new CodeEditor( Workspace.getWorkspace(),
                                     Workspace.getWorkspace().getCodeEditorDefaults());
    	editorActionMap = editorView.getEditorPane().getActionMap();
    	this.appserver = appserver;

    	/*
    	 * Start the log and output views with empty holders.
    	 */
    	LogListHolder log_holder;
    	LogListHolder list_holder;
    	log_holder = new LogListHolder(new com.ralnoro.iom.SASIOMDefs.StringSeqHolder(new String[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] {}));
    	logView = new LogListViewer( Workspace.getWorkspace(),
    			1,
    			log_holder,
    			Workspace.getWorkspace().getCodeEditorDefaults());

      
    	list_holder = new LogListHolder(new com.ralnoro.iom.SASIOMDefs.StringSeqHolder(new String[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] {}),
    			new com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder(new com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] {}));
    	outputView = new LogListViewer( Workspace.getWorkspace(),
    			2,
    			list_holder,
    			Workspace.getWorkspace().getCodeEditorDefaults());

    	// Unlike the constructor without a server, this one always runs setupView, so layout, tabs
    	// and the default title are built even when do_setup is false. Only adding to the desktop
    	// and showing the frame depend on the flag.
    	setupView( do_setup );

    	workspace.setCursor(Cursor.getPredefinedCursor(
    			Cursor.DEFAULT_CURSOR));
    	
    }
    
    public void updateWorkspaceUIComponents( boolean update )
    {
    	if( update ) {
    		// The tab listener is created once and reused, so the same instance is removed when
    		// update is false.
    		if( wstcl == null )
    			wstcl = new WsSplitTabChangeListener();
    		tpane.addChangeListener(wstcl);

    		editorView.getEditorPane().addMouseListener(wsesl);
    		editorView.getEditorPane().addKeyListener(wsesl);
    		if( logView != null) logView.getEditorPane().addMouseListener(wslsl);
    		if( outputView != null) outputView.getEditorPane().addMouseListener(wsosl);

    		if( this.focus_component == WsEditorFrame.EDITOR_COMPONENT) {
    		}
    		else if( this.focus_component == WsEditorFrame.LOG_COMPONENT) {
    		}
    		else if( this.focus_component == WsEditorFrame.OUPUT_COMPONENT) {
    		}
    	}
    	else {
    		// Each detach step checks for null, so this is safe to call on a partly built frame.
    		if( tpane != null )
    			tpane.removeChangeListener(wstcl);
    		if( editorView != null ) {
    			editorView.getEditorPane().removeMouseListener(wsesl);
    			editorView.getEditorPane().removeKeyListener(wsesl);
    		}
    		if( logView != null ) {
    			logView.getEditorPane().removeMouseListener(wslsl);
    		}
    		if( outputView != null ) {
    			outputView.getEditorPane().removeMouseListener(wsosl);
    		}
    	}
    	
    }
    
    public void saveSettingsAndCleanUp() {
    	
    	tpane.removeChangeListener(wstcl);

    	editorView.getEditorPane().removeMouseListener(wsesl);
    	editorView.getEditorPane().removeKeyListener(wsesl);
    	if( logView != null ) {
    		logView.getEditorPane().removeMouseListener(wslsl);
    	}
    	if( outputView != null ) {
    		outputView.getEditorPane().removeMouseListener(wsosl);
    	}
    	
    	// Only this frame's own server is terminated. Clearing the field makes the next submit
    	// create a fresh one.
    	if( appserver != null) {
    		appserver.termAppServer();
    		appserver = null;
    	}
    	
    	wstcl = null;
    	wsesl = null;
    	wslsl = null;
    	wsosl = null;
    }
    
    public AppServer getAppServer() {
        return appserver;
    }

    public CodeEditor getEditor() {
        return editorView;
    }
    
    public String getWindowTitle() {
    	String frametitle = getTitle();
    	String filename = new String("");
    	// Only the first character of the separator and modified strings is searched for. The
    	// title is expected to hold the separator, then the file name, then the modified character
    	// only when it is the last character; the file name is returned.
    	int sep_location = frametitle.indexOf(
    			bundle.getString("WsEditorFrame.title.seperator.txt").charAt(0));
    	if( sep_location != -1) {
    		int mod_location = frametitle.lastIndexOf( bundle.getString("WsEditorFrame.title.modifiedchar.txt").charAt(0));
    		if( mod_location != frametitle.length() - 1 )
    			mod_location = frametitle.length();
    		filename = (String)frametitle.
    			substring(sep_location + 2, mod_location );
    	}
    	return filename;
    }
    
    public void setWindowTitle( String filename ) {
    	MessageFormat mfmt = new MessageFormat( 
    			bundle.getString("WsEditorFrame.title.fmt.txt"));
    	Object[] objs = {	
    			bundle.getString("WsEditorFrame.title.Appname.txt"),
    			bundle.getString("WsEditorFrame.title.seperator.txt"),
    			filename,
    			bundle.getString("WsEditorFrame.title.modifiedchar.txt") };
    			// The title is first built with the modified character included, then corrected to
    			// match the document's real state. Dropping the second call would leave every
    			// freshly named frame marked as modified.
    			setTitle( mfmt.format( objs ) );
    			setEditorTitleModified(
    					editorView.getEditorPane().getCodeEditorDocument().isDocumentModified());
    }
    
    public void setEditorTitleModified(boolean state) {
    	String currTitle = getTitle();
    	String modifiedchar = bundle.getString("WsEditorFrame.title.modifiedchar.txt");
    	// Only the last occurrence counts. The title is treated as marked only when the modified
    	// character is its final character, so the same character appearing inside the file name
    	// does not confuse the check.
    	int modifiedchar_position = currTitle.lastIndexOf( modifiedchar.charAt(0) );
    	if( state == true ) {
    		if( ( modifiedchar_position == (currTitle.length() - 1) ) &&
					( modifiedchar_position != -1 ) )   // Already Marked, so nothing to do
    			return;
    		int sep_index = 0;
    		if( currTitle.length() > 0 ) {
    			// The file name is taken to start two characters after the separator's first
    			// character, so the title format must put exactly one character between the
    			// separator and the name. For example, with the separator at index 4 the name
    			// starts at index 6 and runs up to the modified character.
    			sep_index = 
    				currTitle.indexOf( bundle.getString("WsEditorFrame.title.seperator.txt").charAt(0) );
    			if(modifiedchar_position == -1 )
    				modifiedchar_position = currTitle.length();
    			String filename = new String(
    					currTitle.substring( (sep_index + 2), modifiedchar_position ) );
    			MessageFormat mfmt = new MessageFormat( 
    					bundle.getString("WsEditorFrame.title.fmt.txt"));
    			Object[] objs = {	
    					bundle.getString("WsEditorFrame.title.Appname.txt"),
    					bundle.getString("WsEditorFrame.title.seperator.txt"),
    					filename,
    					modifiedchar };
    			setTitle( mfmt.format( objs ) );
    		}
    	}
    	else { // Trying not to show the Modified Character
    		// The marker is stripped only when it is the last character; otherwise the title is
    		// left exactly as it is.
    		if( (modifiedchar_position == ( currTitle.length() - 1) ) &&
    				  ( modifiedchar_position != - 1 ) ) {
    			int sep_index = currTitle.indexOf(
    					bundle.getString("WsEditorFrame.title.seperator.txt").charAt(0) );
    			
    			String filename = new String(
    					currTitle.substring( (sep_index + 2), modifiedchar_position ) );
    			MessageFormat mfmt = new MessageFormat( 
    					bundle.getString("WsEditorFrame.title.fmt.txt"));
    			Object[] objs = {	
    					bundle.getString("WsEditorFrame.title.Appname.txt"),
    					bundle.getString("WsEditorFrame.title.seperator.txt"),
    					filename,
    					new String("") };
    			setTitle( mfmt.format( objs ) );
    		}
    	}
    }
    
    
    public void setSelectedTab( Component tab ) {
    	tpane.setSelectedTab( tab );
    }
    
    /**
     * Method setupView -
     * Adds the contained components to the internal frame 
     * and packs and initializes the internal frame.
     */
    public void setupView()
    {
    	setupView(true);
    }
    
    /**
     * Method setupView -
     * Adds the contained components to the internal frame and packs
     * it; adds it to the desktop and shows it if do_setup is true
     * @param do_setup Setup the view by adding components to the frame.
     */
    public void setupView( boolean do_setup )
    {
    	GridBagLayout layout = new GridBagLayout();
    	editorPanel.setLayout(layout);
    	editorPanel.add(editorView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
    			new Insets(0, 0, 0, 0), 0, 0));
        /* 
         * Add log panel 
         */
    	if( logView != null ) {
            GridBagLayout logLayout = new GridBagLayout();
            logPanel.setLayout(logLayout);
            logPanel.add(logView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                         GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0), 0, 0));
    	}
        /*
         * Add Output panel
         */
    	if( outputView != null ) {
            GridBagLayout outputLayout = new GridBagLayout();
            outputPanel.setLayout(outputLayout);
            outputPanel.add(outputView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                          GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                                                          new Insets(0, 0, 0, 0), 0, 0));
    	}
 
    	setupTabs();

    	/*
    	 * add 'tpane' to content panel
    	 */
    	getContentPane().add(tpane);
    	
    	// The preferred size is set before pack so that pack sizes the frame to 500 by 200.
    	setPreferredSize(new Dimension(500, 200) );
    	
    	if( do_setup) {
    		// The frame is placed on the desktop before it is packed and shown.
    		workspace.getDesktopWindowHandle().addCascaded(this);
    	}
    	/*
    	 * Set internal frame icon
    	 */
    	setFrameIcon(bundle.getImageIcon("WsEditorFrame.title.icon"));

    	// setWindowTitle replaces the title set in the constructor. From the second counted frame
    	// on, the default name carries the count; for example, the third frame gets the default
    	// name followed by "3". The document's file name is kept equal to that title text.
    	if( editor_instance_count >= 2 ) {
    		String ex_count = new String( bundle.getString("WsEditorFrame.title.defaultname.txt")
    				+ editor_instance_count );
    		this.setWindowTitle(ex_count );
    		editorView.getEditorPane().getCodeEditorDocument().setFilename(ex_count);    			
    	}
    	else {
    		String ds = new String( bundle.getString("WsEditorFrame.title.defaultname.txt") );
    		this.setWindowTitle( ds );
    		editorView.getEditorPane().getCodeEditorDocument().setFilename(ds);
    	}

    	
    	pack();
    	if( do_setup) {
    		setVisible( true );
			isRequestFocusEnabled();
			// The focus request comes after setVisible, because focus requests only succeed on a
			// component that is showing.
			editorView.getEditorPane().requestFocus();
    	}
    }
    
    /**
     * Returns the reference to the editor panel.
     * @return JPanel that holds the editor view.
     */
    public JPanel getEditorPanel() {
		return editorPanel;
    }
    
    /**
     * 	
     *	This class handles the submission and running of the program.  It implements the
     * 	Runnable interface so an OpRequest can be executed to submit the program.  After
     * 	the submission and running of the program has been completed, the log and output
     * 	views are constructed or updated.  A failure message is shown on the swing thread
     * 	through SwingUtilities.invokeLater().
     * 
     */
    public class EditorSubmitSource implements Runnable {
    	/**
    	 * The text is captured when the object is created, so edits made after submission do not
    	 * change what runs.
    	 */
    	String sourceText = null;
    	public EditorSubmitSource( String text ) {
    		sourceText = text;
    	}
    	
    	public void run() {
    		String msg = null;
    		int status = 0;
    		AppServer server = appserver;
    		if( server == null )
    			return;

    		try {

    			// No return follows the catch. After a failed submit or wait, the log and output
    			// are still refreshed from whatever the server holds, and the completion status
    			// text is still set.
    			server.submitSrc(sourceText);
    			server.waitForCompletion();

    		} catch( Exception ex ) {
    			msg = ex.getMessage();
        		// The failure dialog is queued on the Swing event thread, and this thread carries
        		// on without waiting for it.
        		SwingUtilities.invokeLater(new EditorMessageDisplayer(msg));
    			

    		}

    		/*
    		 * Display log
    		 */
    		LogListHolder log_holder = new LogListHolder( server.getLogLinesHolder(), server.getLogCCHolder(), server.getLogTypeHolder() );
    		// A missing viewer is rebuilt from this run's lines, while an existing one gets the
    		// lines appended, so output accumulates across runs in the same frame. The same kind
    		// argument, 1 for the log viewer, is used as in the constructors.
    		if( logView == null ) {
    			logPanel.removeAll();
    			logView = new LogListViewer( Workspace.getWorkspace(),
    					1,
    					log_holder,
    					Workspace.getWorkspace().getCodeEditorDefaults());
    			logView.addMouseListener(wslsl);
    			logView.addKeyListener(wslsl);
    		}
    		else {
    			logView.append( log_holder );
    		}
    		/*
    		 * Display output
    		 */
    		LogListHolder list_holder = new LogListHolder( server.getListLinesHolder(), server.getListCCHolder(), server.getListTypeHolder() );
    		if( outputView == null ) {
    			outputPanel.removeAll();
    			 outputView = new LogListViewer( Workspace.getWorkspace(),
    					2,
    					list_holder,
    					Workspace.getWorkspace().getCodeEditorDefaults());
    			 outputView.addMouseListener(wsosl);
    			 outputView.addKeyListener(wsosl);
    		}
    		else {
    			outputView.append( list_holder );
    		}
    		
            /*
             * Setup Log panel 
             */
        	if( logView != null ) {
                // Adding a component that is already in this panel moves it rather than
                // duplicating it, so this is safe to run on every submit.
                GridBagLayout logLayout = new GridBagLayout();
                logPanel.setLayout(logLayout);
                logPanel.add(logView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                             GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                                                             new Insets(0, 0, 0, 0), 0, 0));
                logView.getEditorPane().removeMouseListener(wslsl);
                logView.getEditorPane().addMouseListener(wslsl);
        	}
            /*
             * Setup Output panel
             */
        	if( outputView != null ) {
                GridBagLayout outputLayout = new GridBagLayout();
                outputPanel.setLayout(outputLayout);
                outputPanel.add(outputView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                              GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                                                              new Insets(0, 0, 0, 0), 0, 0));
                outputView.getEditorPane().removeMouseListener(wsosl);
                outputView.getEditorPane().addMouseListener(wsosl);
        	}


    	

    		
    		String execCompleteMsg = 
    			bundle.getString("WsEditorFrame.Exec.Complete.txt");

    		// The completion text is shown whether or not the run succeeded.
    		workspace.setStatusText(execCompleteMsg);
    		return;
    	}
    	
    	public class EditorMessageDisplayer implements Runnable {
    		String exceptionMsg = null;
    		public EditorMessageDisplayer( String ex ) { 
    			exceptionMsg = ex;
    		}
    		public void run() {
        		MessageUtil.displayMessage(
        		        new StringBuffer().
        		           append(bundle.getString("WsEditorFrame.Msg.SubFail.txt")).
        		           append(" ").
        		           append( ( exceptionMsg != null ? exceptionMsg : appserver.getStatusMsg() ) ).
        		           toString(),
        				   JOptionPane.ERROR_MESSAGE);        			
    		}
    	}
    };	
    /**
     * 	Method submitCodeToServer -
     *<p>
     * 	Submit the code to the server by starting a WsExecutionWaitThread, which runs an
     * 	OpRequestUI to establish a connection to the server and then submits
     * 	an EditorSubmitSource (runnable object) that submits and displays the results.
     * </p>
     */
	public void submitCodeToServer() {
		/*
		 * Check if appserver exists, if not then use the
		 * workspace's default appserver.
		 */
		if( appserver == null ) {
			// The server is created lazily on first submit. Once set, it is reused by every later
			// submit from this frame until cleanup clears it.
			appserver = Workspace.getWorkspace().makeAppServer();
		}
		
		WsExecutionWaitThread pf = new WsExecutionWaitThread( this );
		pf.start(); // Start background progress
		return;
	}

	  
    /**
     * 	
     *	Runs an OpRequestUI for the connection to the server in the background.  The
     * 	OpRequestUI calls back into WsSubmittingThread, which submits the code if the
     * 	server is ready.
     * 	
     */
    public static class WsExecutionWaitThread extends Thread {
		private final WsEditorFrame frame;

        public WsExecutionWaitThread( WsEditorFrame ref ) {
        	this.frame = ref;
        }

        public void run()
        {
        	String title = 
        		WsEditorFrame.bundle.getString("WsEditorFrame.Conn.Title.txt");
        	String main = 
        		WsEditorFrame.bundle.getString("WsEditorFrame.Conn.Main.txt");
        	String detail = 
        		WsEditorFrame.bundle.getString("WsEditorFrame.Conn.Desc.txt");
        	
        	OpRequestUI orui = new OpRequestUI(frame.workspace,detail, title,main);        	
        	// Both OpRequestUI instances are configured the same way: no delay before the cancel
        	// dialog, and no progress on the status bar.
        	orui.setDelayBeforeProgressCancelDialog(0);
        	orui.setProgressShownOnStatusBar(false);
        	// WsSubmittingThread is an inner class of this nested class, so it is created with
        	// this thread as its enclosing instance and reaches the editor through frame.
        	orui.execute( new WsSubmittingThread() );
        }
       
        public class WsSubmittingThread implements Runnable {
        	
        	public WsSubmittingThread() {
        		super();
        	}
        	
        	public void run() {
        		String SubmittingMsg = 
        			WsEditorFrame.bundle.getString("WsEditorFrame.Exec.Wait.txt");
        		String msg = null;
        		int status = 0;

        		frame.workspace.setStatusText(SubmittingMsg);

        		/*
        		 * Get the source text from the editor, the selection if there is one
        		 */
        		String source_text = frame.editorView.getSelectedText();

        		// The selection is submitted when it is non-empty; a null or empty selection
        		// submits the whole editor text.
        		if( source_text != null ) {
        			if( source_text.length() <= 0 )                         
        				source_text = frame.editorView.getText();
        		} else {
        			source_text = frame.editorView.getText();
        		}

        		/*
        		 * If appserver does not exist then use the
        		 * workspace's default appserver
        		 */
        		if( frame.appserver == null ) {
        			frame.appserver = frame.workspace.makeAppServer();
        		}
        		try {
        			status = frame.appserver.determineStatus();
        			// Only status 0 submits. Any other status, whether returned or read back after
        			// an exception, falls through to the error report below.
        			if( status == 0 ) { // ready to submit
        				// The full submitted source is echoed to the output before it is sent.
        				Util.printOutputln("Submitting: " + source_text);
        				EditorSubmitSource ess= frame.new EditorSubmitSource( source_text );

        				String title = 
        					WsEditorFrame.bundle.getString("WsEditorFrame.Exec.Title.txt");
        				String main = 
        					WsEditorFrame.bundle.getString("WsEditorFrame.Exec.Main.txt");
        				String detail = 
        					WsEditorFrame.bundle.getString("WsEditorFrame.Exec.Desc.txt");

        				OpRequestUI orui2 = new OpRequestUI(frame.workspace, detail, title, main);
        				orui2.setDelayBeforeProgressCancelDialog(0);
        				orui2.setProgressShownOnStatusBar(false);
        				orui2.execute ( ess );
        				// The submit runs under a second OpRequestUI, and this return skips the
        				// error report.
        				return;
        			}
        		} catch( Exception ex) {
        			msg = ex.getMessage();
        			status = frame.appserver.getStatus();

        		}

        		/*
        		 * Update status, because some type of error occurred
        		 */
        		if( status != 0 ) {
        			String msg2 = new StringBuffer().
        			append(bundle.getString("WsEditorFrame.Msg.SubFail.txt")).
        			append(" ").
        			append( ( msg != null ? msg : frame.appserver.getStatusMsg() ) ).
        			toString();

        			System.err.println(msg2);
        			frame.workspace.setStatusText(msg2);
        			frame.workspace.getMessagesWindow().addMessage(msg2);
            		MessageUtil.displayMessage(msg2,JOptionPane.ERROR_MESSAGE);
        			return;
        		}
        	}
        }
    };	
    

    public void dispose() {
    	super.dispose();
    	// The frame is disposed before cleanup, and cleanup also terminates this frame's server.
    	saveSettingsAndCleanUp();
    }
    
    /**
     * setupTabs This method will set up the appropriate set of tabs appearing in the
     * TabbedPane depending on the type of window.
     */    
    protected void setupTabs()
    {
        /*
         * Add the Editor panel to the first tab
         */
        tpane.addTab( bundle.getString("WsEditorFrame.editortab.title.txt"),
                      editorPanel);
        /*
         * Add the log panel to the second tab
         */
        tpane.addTab( bundle.getString("WsEditorFrame.logtab.title.txt"),
                      logPanel);

        /*
         * Add the output panel to the third tab
         */
        tpane.addTab( bundle.getString("WsEditorFrame.outputtab.title.txt"),
                      outputPanel);

        /* Select the editor tab and give it the focus
		 */
        tpane.setSelectedTab(editorPanel);
        // Focus is set here so the state matches the selected tab even before the tab listener is
        // attached.
        focus_component = EDITOR_COMPONENT;

    }
    
    /**
    * Adds a component as a new tab
    * @param title The title to use for the tab.
    * @param comp The component to add.
    */
   public void addTab( String title,
		   Component comp )
   {
	   tpane.addTab(title,comp);
   }

    /**
    * Removes the given panel from the SplittableTabbedPane
    * @param comp The component to remove.
    */
	public void removeTab(Component comp)
	{
    	tpane.remove(comp);
	}
    
    /*************** ChangeListener for Tab Panel Support class **********************/
   public class WsSplitTabChangeListener implements ChangeListener {
    	
    	/**
    	 * stateChanged: Called when a tab is selected.
    	 */
    	public void stateChanged(ChangeEvent e) {

    		// No tab may be selected, for example while tabs are being removed; in that case the
    		// focus state is left unchanged.
    		Component selected = tpane.getSelectedTab();
    		if( selected == null )
    			return;

    		// A tab added through addTab that is none of the three panels sets the focus to
    		// NO_COMPONENT.
    		if( selected.equals( editorPanel )) {
    			focus_component =  EDITOR_COMPONENT;
    		}
    		else if( selected.equals( logPanel )) {
    			focus_component = LOG_COMPONENT;
    		}
    		else if( selected.equals( outputPanel) ) {
    			focus_component = OUPUT_COMPONENT;
    		}
    		else {
    			focus_component = NO_COMPONENT;
    		}
    		
    		if( focus_component == EDITOR_COMPONENT) {
    		}
    		else if( focus_component == LOG_COMPONENT) {
    			if( logView != null ) {
    			}
    		}
    		else if( focus_component == OUPUT_COMPONENT) {
    			if( outputView != null ) {
    			}
    		}

    	}
    }
   
    /*************** Selection listener for the output view **********************/
   public static class WsOutputSelectionListener extends MouseAdapter implements
		javax.swing.event.MenuListener, KeyListener {
		private final WsEditorFrame frame;

		public WsOutputSelectionListener( WsEditorFrame ref ) {
			this.frame = ref;
		}
	   public void mouseReleased(MouseEvent arg0) {
		   setitemsstate();
	   }
	   public void mousePressed(MouseEvent arg0) {
		   setitemsstate();
	   }
	   private void setitemsstate() {
		   if( frame.outputView != null && frame.outputView.isVisible() ) {
    			 if( frame.outputView != null ) {

    			 }
		   }
	   }
	   public void menuSelected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuCanceled(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuDeselected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }

	public void keyPressed(KeyEvent evt) {
		
	}
	public void keyReleased(KeyEvent evt) {
		setitemsstate();
	}
	public void keyTyped(KeyEvent evt) {
		
	}

   }
    /*************** Selection listener for the log view **********************/
   public static class WsLogSelectionListener extends MouseAdapter implements
		javax.swing.event.MenuListener, KeyListener {
		private final WsEditorFrame frame;

		public WsLogSelectionListener( WsEditorFrame ref ) {
			this.frame = ref;
		}
	   public void mouseReleased(MouseEvent arg0) {
		   setitemsstate();
	   }
	   public void mousePressed(MouseEvent arg0) {
		   setitemsstate();
	   }
	   private void setitemsstate() {
		   if( frame.logView != null && frame.logView.isVisible() ) {
    			 if( frame.logView != null ) {

    			 }
		   }
	   }
	   public void menuSelected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuCanceled(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuDeselected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }

	public void keyPressed(KeyEvent evt) {
		
	}
	public void keyReleased(KeyEvent evt) {
		setitemsstate();
	}
	public void keyTyped(KeyEvent evt) {
		
	}

   }
    /*************** Selection listener for the CodeEditor component **********************/
   public static class WsEditorSelectionListener extends MouseAdapter implements
		javax.swing.event.MenuListener, KeyListener {
		private final WsEditorFrame frame;

		public WsEditorSelectionListener( WsEditorFrame ref ) {
			this.frame = ref;
		}
	   public void mouseReleased(MouseEvent arg0) {
	   }
	   public void mousePressed(MouseEvent arg0) {
		   setitemsstate();
	   }
	   private void setitemsstate() {
		   // The modified marker in the title is refreshed from the document on mouse press, key
		   // release and menu events, so the title tracks edits.
		   frame.setEditorTitleModified(
				   frame.editorView.getEditorPane().getCodeEditorDocument().isDocumentModified());
	   }
	   public void menuSelected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuCanceled(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }
	   public void menuDeselected(javax.swing.event.MenuEvent evt) {
		   setitemsstate();
	   }

	/**
	 * F8 is acted on at key press, while the title refresh waits for key release.
	 */
	public void keyPressed(KeyEvent evt) {
		// F8 submits the code
		if( evt.getKeyCode() == KeyEvent.VK_F8 ) {
			frame.submitCodeToServer();
		}
	}
	public void keyReleased(KeyEvent evt) {
		setitemsstate();
	}
	public void keyTyped(KeyEvent evt) {
		
	}
   }
}
