package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsButtonsLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 *  The dialog that displays the SAS Log
 */
public class SASLogDialog extends WAStandardDialog {
	
	// *** instance variables
	
	 /** Holds a reference to the AppServer Object this dialog was created with */
	AppServer m_appServer;
	
	/** Holds a reference to the AppServer Object this dialog was created with */
	WsAppServer m_WsAppServer;
	
	/** Holds the Log information for this dialog */
	LogListHolder m_log;

	/** The LogListViewer that displays the SAS log */
	protected LogListViewer m_logView = null;
	
    /** The save log button. Invokes the SAS Log save dialog */
    private JButton m_btnSaveSASLog;
	
    // The key under which we store the last selected log filename
    private static final String SAS_LOGFILE_KEY = "SASLogDialog.Filename";	

    /** The static resource bundle for this dialog */
	private static WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.visuals.SASLogDialog"));

	/**
	 *  Create a non-modal or model dialog, within the given owner.
	 *
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Create a non-modal or model dialog, within the given owner.
	 *
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Frame owner, String title, boolean modal) {
		super(owner, title, modal);

		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Create a non-modal or model dialog, within the given owner.
	 * Accepts an AppServer object to use to populate the data in this dialog
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Dialog owner, String title, boolean modal, AppServer server) {
		super(owner, title, modal);

		// Must be set before _initialize, which picks the log source for the viewer from whichever
		// field is filled in.
		m_appServer = server;

		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Create a non-modal or model dialog, within the given owner.
	 * Accepts an AppServer object to use to populate the data in this dialog
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Frame owner, String title, boolean modal, AppServer server) {
		super(owner, title, modal);

		m_appServer = server;

		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Create a non-modal or model dialog, within the given owner.
	 * Accepts an LogListHolder object to use to populate the data in this dialog
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Frame owner, String title, boolean modal, LogListHolder log) {
		super(owner, title, modal);

		m_log = log;

		_initialize();
		_layoutWidgets();
	}

	/**
	 * Create a non-modal or model dialog, within the given owner.
	 * Accepts an WsAppServer object to use to populate the data in this dialog
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Dialog owner, String title, boolean modal, WsAppServer server) {
		super(owner, title, modal);

		m_WsAppServer = server;

		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Create a non-modal or model dialog, within the given owner
	 * Accepts an WsAppServer object to use to populate the data in this dialog
	 * @param owner the component owning this dialog, or null
	 * @param modal true to make dialog modal
	 */
	public SASLogDialog(java.awt.Frame owner, String title, boolean modal, WsAppServer server) {
		super(owner, title, modal);

		m_WsAppServer = server;

		_initialize();
		_layoutWidgets();
	}

	/**
	 *  Initialize the components which appear on this dialog.
	 */
	protected void _initialize() {
		super.initialize();
		LogListHolder log = null;
			
		// Precedence is an explicit LogListHolder, then the WsAppServer, then the AppServer. With
		// none set, log stays null and the viewer is still built.
		if ( (m_log == null) && (m_WsAppServer != null) ) {
			try {
				log = m_WsAppServer.getLog();
			} catch (WsAppServerFailException e) {
				// On failure the message is shown and log stays null, so the dialog still opens
				// with a viewer built on a null log.
				MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
			}
		} else if ( (m_log == null) && (m_appServer != null) ) {
			log = new LogListHolder(m_appServer.getLogLinesHolder(), m_appServer.getLogCCHolder(), m_appServer.getLogTypeHolder());
		} else {
			log = m_log;
		}

		// Create a LogListViewer based on the log information provided
		m_logView = new LogListViewer(Workspace.getWorkspace(), 1, log, Workspace.getWorkspace().getCodeEditorDefaults());
		// Opens the view at the start of the log.
		m_logView.getEditorPane().setCaretPosition(0);
		
        m_btnSaveSASLog = new JButton(bundle.getString("SASLogDialog.Action.SaveLogFile.txt"));
        // The mnemonic resource must be non-empty or charAt(0) throws
        // StringIndexOutOfBoundsException.
        m_btnSaveSASLog.setMnemonic((bundle.getString("SASLogDialog.Action.SaveLogFile.mnem")).charAt(0));
        m_btnSaveSASLog.setToolTipText(bundle.getString("SASLogDialog.Action.SaveLogFile.ToolTip.txt"));
        
        // This dialog listens to both buttons; actionPerformed tells them apart by event source.
        m_btnSaveSASLog.addActionListener(this);
        m_btnCancel.addActionListener(this);
        
		setResizable(true);
	}
	
    /**
     * Lay out the buttons on this panel, which are the Save Log and Cancel buttons.
     */
	protected void updateButtonsPanel() {

		// Listeners come off before removeAll and go back on after the rebuild, so repeated calls
		// never attach the key handler twice.
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		m_pnlButtons.removeAll();

		m_pnlButtons.setLayout(new WsButtonsLayout());

        m_pnlButtons.add(m_btnSaveSASLog);
        m_pnlButtons.add(m_btnCancel);
		
		//Allow enter-key to activate the Cancel button.
		((WARootPane)getRootPane()).setRealDefaultButton(m_btnCancel);

		addKeyListeners(m_pnlButtons, m_KeyHandler);
    }

    /**
	 *  Place components within the dialog
	 */
	protected void _layoutWidgets() {
		// The superclass layout runs first; setMainPanel then installs the log panel into it.
		super.layoutWidgets();

		// Setup Main Panel
		WAPanel pnlLO = new WAPanel();
		pnlLO.setLayout(new BorderLayout());
		pnlLO.add(m_logView);
		// Sets the initial size of the log area, 600 by 400 pixels; the dialog is resizable.
		pnlLO.setPreferredSize(new Dimension(600, 400));
		
		int pad = 5;
		int gridx = 0;
		int gridy = 0;
		int gridwidth = 1;
		int gridheight = 1;
		double weightx = 0.0;
		double weighty = 0.0;
		int anchor = GridBagConstraints.WEST;
		int fill = GridBagConstraints.NONE;
		
		 setMainPanel(pnlLO);
	}

	/**
	 *  Exchanges data between this dialog and the modal object
	 * @return true on success
	 */
	public boolean doDataExchange(boolean toDialog) {
		// false runs populateStore then moveDataToView, true runs moveDataToStore. All three are
		// empty here, so the result is always true.
		if (!toDialog) {
			populateStore();
			this.moveDataToView();
		}
		else {
				moveDataToStore();
		}

		return true;
	}

	/**
	 * populate the store
	 */
	public void populateStore() {
	}

	/**
	 * move the data to the view
	 */
	public void moveDataToView() {
	}

	/**
	 * Move the data to the store
	 */
	public void moveDataToStore() {
	}

	/**
	 * There is nothing to validate in this dialog, so the data is always valid
	 * @return boolean
	 */
	public boolean validateData() {
		boolean fValid = true;

		return fValid;
	}

	/**
	 * Handle cancel and save button processing
	 * @param e the ActionEvent so we can check for the source
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// The dialog closes only when the handler returns true. A cancelled or failed save leaves
		// it open for another try.
		if (source == m_btnCancel) {
			if (onCancel())
				dispose();
		} else if (source == m_btnSaveSASLog) {
			if (onSaveSASLog())
				dispose();
		}
	}

	/**
	 * Save the SAS Log when the save button is pressed
	 * @return boolean indicating if the file was successfully created
	 */
	protected boolean onSaveSASLog() {
		if (validateData())
			return performSASLogFileSaveAction();
		else
			return false;
	}

	/**
	 * Writes the SAS log file to the given location
	 * @param SASLogFile the file to write the log to
	 */
	public boolean writeSASLogFile(File SASLogFile) {
        try {
            m_logView.saveFile(SASLogFile.toString());
            return true;
        } catch (IOException e) {
            // The write error is shown to the user and false keeps the dialog open.
            MessageUtil.displayMessage(e.getLocalizedMessage(), bundle.getString("SASLogDialog.ErrorWritingLog.title.txt"), 0);
            return false;
        }
	}
	
	/** 
	 * Modified dispose method for this class
	 */
	public void dispose() {
		// m_logView is nulled after cleanup, so a second dispose skips cleanup. Any later use of
		// m_logView must check for null.
		super.dispose();
		// Cleanup anything to do with the logview, then dispose it and null it out so the gc will get it.
		if (m_logView != null) {
			m_logView.cleanup();
		}
		m_logView = null;
	}

    /**
     * Save the SAS log file for the user specified file.  The method
     * displays a File Save dialog to allow the user to choose the
     * name and location of the file.  The method returns a boolean
     * indicating success or not.
     *
     * @return boolean - true if save was performed and successful
     */
    public boolean performSASLogFileSaveAction() {
        boolean fResult = false;
        try {
            // The finally block restores the cursor even if the chooser or the write throws an
            // unchecked exception.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String fileName = getSavedLogFilename();
            File defaultFile = new File(fileName);
            File saveFile = promptForSASLogFile(bundle.getString("SASLogDialog.BrowseSASLogFile.Title.txt"), defaultFile);
			// null means the chooser was cancelled or getSelectedFile failed. An empty path is
			// skipped as well.
			if (saveFile != null) {
				if (saveFile.toString().length() > 0) {
					// The name is remembered before writing, so it is offered next time even if
					// the write fails.
					saveDefaultLogFilename(saveFile.toString());
					fResult = writeSASLogFile(saveFile);
				}
			}
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
        return fResult;
    }

    /*
     * This is used to pop up the file chooser dialog.
     */
    protected File promptForSASLogFile(String title, File defaultFile) {
        File retFile = null;
		JFileChooser chooser = new JFileChooser(defaultFile);
		chooser.setDialogTitle(title);
		chooser.setSelectedFile(defaultFile);
		chooser.setApproveButtonText(bundle.getString("SASLogDialog.JFileChooser.SaveButton.txt"));
		chooser.setApproveButtonToolTipText(bundle.getString("SASLogDialog.JFileChooser.SaveButton.ToolTip.txt"));
		// The mnemonic resource must be non-empty or charAt(0) throws.
		chooser.setApproveButtonMnemonic((bundle.getString("SASLogDialog.JFileChooser.SaveButton.mnem")).charAt(0));
		chooser.ensureFileIsVisible(defaultFile);
		// Added as a choosable filter; the chooser's accept-all filter remains available.
		SASLogFileFilter filter = new SASLogFileFilter(this);
		chooser.addChoosableFileFilter(filter);
		int retVal = chooser.showOpenDialog(chooser);
		// Any result other than approve, such as cancel or error, returns null.
		if (retVal == JFileChooser.APPROVE_OPTION) {
		    try {
		    	retFile = chooser.getSelectedFile();
		    } catch (Exception e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), 0);
				retFile = null;
			}
		}
        return retFile;
    }
    
    /// retrieves the saved default log filename from the user workspace properties
    public String getSavedLogFilename() {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        // Returns an empty string when no name has been stored yet.
        return defaults.getPropertyString(SAS_LOGFILE_KEY, "");
    }
    
    /// saves the default log filename to the user workspace properties
    public void saveDefaultLogFilename(String filename) {
        WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
        // A null or empty name never overwrites the stored one.
        if (filename == null || filename.length() == 0) {
			return;
        }
        defaults.setPropertyString(SAS_LOGFILE_KEY, filename);
    }
   
    /**
     * Get the extension of a file.
     */  
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        // i > 0 rejects names starting with the dot and i < length-1 rejects a trailing dot. For
        // example "run.LOG" gives "log", "a.b.log" gives "log", and ".log" or "run." gives null.
        // Lowercasing makes the filter case-insensitive.
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

	/**
	 * This filter is used in the File Chooser to navigate
	 */
	public static class SASLogFileFilter extends FileFilter {
	    //Accept all directories and all SAS log files.
	    private final SASLogDialog m_saslDlg;
	    public SASLogFileFilter(SASLogDialog saslDlg) {
			this.m_saslDlg = saslDlg;
	    }
	
	    public boolean accept(File f) {
	        // Directories are always accepted so the user can navigate into them.
	        if (f.isDirectory()) {
	            return true;
	        }
    
	        // Files with no usable extension are hidden.
	        String extension = SASLogDialog.getExtension(f);
	        if (extension != null) {
	            if (extension.equals("log")) {
	                    return true;
	            } else {
	                return false;
	            }
	        }
	        return false;
	    }
    
	    //The description of this filter
	    public String getDescription() {
			return SASLogDialog.bundle.getString("SASLogDialog.LogFilesType.Description.txt");
	    }
	}
	
	/**
	 * Sets the object used to populate the data in this dialog
	 */
	public void setAppServer(AppServer appserver) {
		m_appServer = appserver;
	}
	
	/**
	 * Sets the object used to populate the data in this dialog
	 */
	public void setLog(LogListHolder log) {
		// Only a later _initialize puts this into the viewer; findStringInLog reads m_log
		// directly.
		m_log = log;
	}
	
	/**
	 * Sets the object used to populate the data in this dialog
	 */
	public void setWsAppServer(WsAppServer wsappserver) {
		m_WsAppServer = wsappserver;
	}
	
	/**
	 * returns the line number ( 0 offset )
	 */	
	public int findStringInLog(String searchstring, boolean matchcase) {
		int lineFound = -1;
		
		// A null or empty search string gives -1.
		if ( (searchstring == null) || "".equals(searchstring) )
			return lineFound;
		
		String[] logLines = null;

		// Only m_log is searched, so a dialog built from an AppServer or WsAppServer alone always
		// gives -1.
		if (m_log != null) {
			logLines = m_log.getLineArray();
			int numlines = logLines.length;
			int temp = 0;
			String currentLine = "";
			
			for (int i=0; i<numlines; i++) {
				// is this string part of the current line?
				currentLine = logLines[i];
				temp = -1;
				
				if (!matchcase) {
					searchstring = searchstring.toLowerCase();
					currentLine = currentLine.toLowerCase();
				}
				
				// Returns the zero-based index of the first line containing the string. For lines
				// {"NOTE: a", "ERROR: b"}, "error" with matchcase false gives 1.
				temp = currentLine.indexOf(searchstring);
		
				// if it is, return the line number
				if (temp >= 0) {
					return i;
				}
			}
			
		}

		return lineFound;
		
	}
	
	/**
	 * Allows us to convert a String name to a Class 
	 */
	 static Class classForName(String name) {
		Class c = null;
		try {
			// The checked exception becomes an Error so this can run in a static field
			// initializer.
			c = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return c;
	} 

}
