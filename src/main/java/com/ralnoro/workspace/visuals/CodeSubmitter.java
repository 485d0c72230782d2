package com.ralnoro.workspace.visuals;

import javax.swing.JOptionPane;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerCodeErrorException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WALoginDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

/**
 * A submitter reference object.  This is used to call AppServer to submit code.
 *
 */
public class CodeSubmitter {

    /**
     * A runnable that submits code to the App Server.  It is constructed within this class.
     *
     */
    protected class cCodeSubmitter implements Runnable
    {
        /**
         * Creates the submitter.
         *
         */
        public cCodeSubmitter()
        {
        }

        /**
         * Sets the SAS code to run.
         *
         * @param sSASCode - the SAS code to run
         */
        public void setCodeToSubmit(String sSASCode)
        {
            m_sSASCode = sSASCode;
        }

        /**
         * Gets the status of the App Server after a submit.
         * Set after the run() submission completes.
         *
         * @return int - the success or fail status
         */
        public int getStatus()
        {
            return m_status;
        }

        /**
         * Gets the exception message of the App Server after a submit.
         * Set after the run() submission completes.
         *
         * @return String - the exception message
         */
        public String getMessage()
        {
            // Falls back to the server's status message when no exception was caught, so a
            // non-zero status still yields some text. The outer getMessage has no such fallback
            // and returns null in that case.
            return m_sExceptionMessage != null ? m_sExceptionMessage : m_AppServer.getStatusMsg();
        }

        /**
         * Gets the log holder of the App Server after a submit.
         * Set after the run() submission completes.
         *
         * @return LogListHolder - the holder of all log info
         */
        public LogListHolder getLogText() {
            return m_hldrLog;
        }

        /**
         * Gets the log string text of the App Server after a submit.
         * Set after the run() submission completes.
         *
         * @return StringBuffer - the string of log text
         */
        public StringBuffer getLogStringText() {
            return m_logText;
        }

        /**
         * Gets the output list holder of the App Server after a submit.
         * Set after the run() submission completes.
         *
         * @return LogListHolder - the holder of all listing info
         */
        public LogListHolder getOutputText() {
            return m_hldrOutput;
        }

        /**
         * Begins the submission to the App Server
         *
         */
        public void run()
        {
            m_sExceptionMessage = null;
            m_logText = null;
            try {
                m_AppServer.submitSrc(m_sSASCode);

                m_status = m_AppServer.waitForCompletion();
                m_logText = m_AppServer.getLog();
            }
            catch (AppServerCodeErrorException e) {
                m_sExceptionMessage = e.getMessage();
                // Status is read before resetStatus below, so the error status is what gets kept.
                m_status = m_AppServer.getStatus();

                // return the server to its default state
                m_AppServer.resetStatus();

                Util.printStackTrace(e);
            }
            catch (Exception e) {
                m_sExceptionMessage = e.getMessage();
                m_status = m_AppServer.getStatus();

                Util.printStackTrace(e);
            }
            // create this stuff in any situation
            m_hldrLog = new LogListHolder(m_AppServer.getLogLinesHolder(), m_AppServer.getLogCCHolder(), m_AppServer.getLogTypeHolder());
            m_hldrOutput = new LogListHolder(m_AppServer.getListLinesHolder(), m_AppServer.getListCCHolder(), m_AppServer.getListTypeHolder());

            // store to encompassing class
            CodeSubmitter.this.m_hldrLog = m_hldrLog;
            CodeSubmitter.this.m_hldrOutput = m_hldrOutput;
            CodeSubmitter.this.m_sExceptionMessage = m_sExceptionMessage;
            CodeSubmitter.this.m_status = m_status;
            CodeSubmitter.this.m_logText = m_logText;
        }

        private int m_status;
        private String m_sExceptionMessage;
        private String m_sSASCode;
        private LogListHolder m_hldrLog;
        private LogListHolder m_hldrOutput;
        private StringBuffer m_logText;
    }

	private static final String ERRORSTRING = "ERROR:";
    public static final String DEFAULT_SERVER_ID = "AppServer.Default";

    protected AppServer m_AppServer;
    protected cCodeSubmitter m_submitter;
    protected int m_status;
    protected String m_sExceptionMessage;
    protected String m_sSASCode;
    protected LogListHolder m_hldrLog;
    protected LogListHolder m_hldrOutput;
    protected String m_execDesc;
    protected String m_execTitle;
    protected boolean m_searchLogForError = false;
    protected StringBuffer m_logText;

    static Class CodeSubmitterClass;
    /**
     * The bundle is keyed to this class. classForName turns a missing class into
     * NoClassDefFoundError, so a failure here aborts class initialisation rather than leaving
     * bundle null.
     */
    private static WAdminResource bundle = new WAdminResource(CodeSubmitterClass==null ? CodeSubmitterClass = classForName("com.ralnoro.workspace.visuals.CodeSubmitter") : CodeSubmitterClass);

    /**
     * Creates an instance of CodeSubmitter that will use the default
     * title and description for the progress dialog during submission.
     */
    public CodeSubmitter() {
        // Called from every constructor through an overridable factory. An override runs before
        // the subclass's own field initialisers, so it must not rely on them.
        m_submitter = createCodeSubmitter();
    }

    /**
     * Creates an instance of CodeSubmitter that will search the log for errors.
     *
     * @param searchLog true if the log should be searched for errors, otherwise false.
     */
    public CodeSubmitter(boolean searchLog) {
        // The flag is set after this(), so the submitter already exists when it is applied. The
        // flag is read only at submission time.
        this();
        m_searchLogForError = searchLog;
    }

    /**
     * Creates an instance of CodeSubmitter with customized title and
     * description for the progress dialog.
     *
     * @param title the title to display in the progress dialog
     * @param description the description to display in the progress dialog
     */
    public CodeSubmitter(String title, String description) {
        this();

        m_execDesc = description;
        m_execTitle = title;
    }
    
    /**
     * Creates an instance of CodeSubmitter with customized title and
     * description for the progress dialog.
     *
     * @param title the title to display in the progress dialog
     * @param description the description to display in the progress dialog
     * @param searchLog true if the log should be searched for errors, otherwise false.
     */
    public CodeSubmitter(String title, String description, boolean searchLog) {
        this(title, description);
        m_searchLogForError = searchLog;
    }

    /**
     * Drops the connection of the associated AppServer and terminates it.
     *
     */
    public void dispose() {
        // The null check makes repeated calls harmless. After dispose the next submitCode creates
        // a fresh server.
        if(m_AppServer != null) {
            m_AppServer.dropConnection();
            m_AppServer.termAppServer();
            m_AppServer = null;
        }
    }

    /**
     * Gets the status of submit request.
     * @return int - the success or fail status
     */
    public int getStatus() {
        return m_status;
    }

    /**
     * Gets the exception message of the App Server after a submit.
     * @return String - the exception message
     */
    public String getMessage() {
        return m_sExceptionMessage;
    }

    /**
     * Gets the log holder of the App Server after a submit.
     *
     * @return LogListHolder - the holder of all log info
     */
    public LogListHolder getLogText() {
        return m_hldrLog;
    }

    /**
     * Gets the log string text of the App Server after a submit.
     *
     * @return StringBuffer - the string of log text
     * @see #getLogText
     */
    public StringBuffer getLogStringText() {
        return m_logText;
    }

    /**
     * Gets the output list holder of the App Server after a submit.
     *
     * @return LogListHolder - the holder of all listing info
     */
    public LogListHolder getOutputText() {
        return m_hldrOutput;
    }

    /**
     * Submits the users SAS code, optionally preceded by the metadata macros and options.
     *
     * @param aSASCode the contents of this string is SAS code to submit
     * @param metaFile the metadata to be used with the code
     * @param getMetadata true if metadata and global macros should be included
     * @return false if the submission failed, otherwise true
     */
    public boolean submitCode(StringBuffer aSASCode, CMetadata metaFile, boolean getMetadata) {
        return submitCode(aSASCode, metaFile, getMetadata , true);
    }

    /**
     * Submits the users SAS code, optionally preceded by the metadata macros and options.
     *
     * @param aSASCode the contents of this string is SAS code to submit
     * @param metaFile the metadata to be used with the code
     * @param getMetadata true if metadata and global macros should be included
     * @param displayErrors when true, a failed submission is shown in the status bar, the messages window
     *                      and a message dialog, when false, it is only written to the log.
     * @return false if the submission failed, otherwise true
     */
    public boolean submitCode(StringBuffer aSASCode, CMetadata metaFile, boolean getMetadata, boolean displayErrors) {
        boolean bFailed = true;

        // make sure the code isn't blank
        if(aSASCode == null || aSASCode.length() == 0) {
            MessageUtil.displayMessage(bundle.getString("CodeSubmitter.NothingToSubmit.txt"));
            bFailed = true;
        }
        else {
            // Created lazily on the first submission and reused by later ones until dispose or
            // refreshAppServer clears it.
            if (m_AppServer == null) {
                m_AppServer = Workspace.getWorkspace().makeAppServer(false);
            }

            // makeAppServer may still give null. In that case the user is told and nothing is
            // sent.
            if (m_AppServer == null) {
                MessageUtil.displayMessage(bundle.getString("CodeSubmitter.AppServerNotFound.txt"));

                bFailed = true;
            }
            else {
                try {
                    StringBuffer sbSrcToSend = new StringBuffer();

                    if(getMetadata) {
                        // make sure there is a USERID and PASSWORD
                        WorkspaceFile wsFile = Workspace.getWorkspace().getWorkspaceFile();
                        SASCodeGeneration sourceGenerator = new SASCodeGeneration();

                        // A userid or password that is empty or whitespace-only counts as missing
                        // and triggers the sign-on prompt.
                        if(wsFile.getPropertyString("userid", "").trim().equals("") ||
                           wsFile.getPropertyString("password", "").trim().equals("")) {

                            // prompt to sign on with the put in buffer...
                            WALoginDialog waLoginDlg = new WALoginDialog(Workspace.getWorkspace(), bundle.getString("CodeSubmitter.MetadataDialog.Title.txt"), false);
                            waLoginDlg.show();
                            String sUser = waLoginDlg.getUsername();
                            // The password from the dialog passes through Util.safeDecrypt before
                            // it is handed to the macro generation.
                            String sPass = Util.safeDecrypt(waLoginDlg.getPassword());
                            // The dialog is disposed only after both username and password have
                            // been read from it.
                            waLoginDlg.dispose();

                            sbSrcToSend.append(sourceGenerator.getMetadataMacrosAndOptions(metaFile, m_AppServer.getServerContext(), true, sUser, sPass));
                        }
                        else {
                            // proceed with normal expectation of metadata
                            sbSrcToSend.append(sourceGenerator.getMetadataMacrosAndOptions(metaFile, m_AppServer.getServerContext(), true));
                        }
                    }

                    // The metadata macros and options go in front, so they are defined before the
                    // user's code runs.
                    sbSrcToSend.append(aSASCode);

                    // submitCodeToAppServer returns true when the run passed its checks and false
                    // otherwise.
                    bFailed = !submitCodeToAppServer(sbSrcToSend.toString(), displayErrors);
                }
                catch (Exception e) {
                    // Any exception while building or sending the source ends here. The localized
                    // message is shown as an error dialog whatever displayErrors says.
                    MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                    Util.printStackTrace(e);

                    bFailed = true;
                }
            }
        }
        return !bFailed;
    }

    protected boolean submitCodeToAppServer(String sSrcToSend, boolean displayLogMessages) {
        boolean returnValue = true;

        Workspace workspace = Workspace.getWorkspace();

        Util.printOutputln("----- Submitting -----");
        Util.printOutputln(sSrcToSend);
        Util.printOutputln("----------------------");

        m_submitter.setCodeToSubmit(sSrcToSend);
        workspace.setStatusText(bundle.getString("CodeSubmitter.Exec.Wait.txt"));

        // the OpRequestUI executes the submitter
        String execDesc = (m_execDesc==null) ? bundle.getString("CodeSubmitter.Exec.Desc.txt") : m_execDesc;
        String execTitle = (m_execTitle==null) ? bundle.getString("CodeSubmitter.Exec.Title.txt") : m_execTitle;
        OpRequestUI op = new OpRequestUI(workspace, execDesc, execTitle);
        // A delay of 0 means no waiting period before the progress and cancel dialog.
        op.setDelayBeforeProgressCancelDialog(0);
        op.setProgressShownOnStatusBar(false);
        // The checks below read the submitter's results, so they assume run() has finished by the
        // time execute returns.
        op.execute(m_submitter);

        // Status 0 is the only success value. With m_searchLogForError set, a zero status still
        // fails if "ERROR:" appears anywhere in the log text, including inside an ordinary log
        // line.
        if ((m_submitter.getStatus() != 0) ||
            (m_searchLogForError &&
             (m_submitter.getLogStringText() != null) &&
             (m_submitter.getLogStringText().indexOf(ERRORSTRING) > -1))) {
            // The inner getMessage is used here, so a non-zero status without an exception still
            // reports the server's status message.
            String sMessage = bundle.getString("CodeSubmitter.Msg.SubFail.txt") + " " + m_submitter.getMessage();
            Util.printLogln(sMessage);
            // The failure is always written to the log. Status bar, messages window and dialog are
            // used only when displayLogMessages is true.
            if (displayLogMessages) {
                workspace.setStatusText(sMessage);
                workspace.getMessagesWindow().addMessage(sMessage);
                MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
            }
            returnValue = false;
        }
        else {
            // Only success clears the wait text set above. On a failure it stays until replaced,
            // either by the failure message or later.
            workspace.clearStatusText();
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Sets the application server to use because it is already created and configured.
     *
     * @param server the application server to use for submitting code
     */
    public void setAppServer(AppServer server) {
            // Any server already held is replaced without being dropped or terminated. A later
            // dispose() drops and terminates the server given here.
            m_AppServer = server;
    }

    /**
     * Removes the reference to the applications server if there already is one configured.
     * A new application server is acquired if a default server is set.
     *
     */
    protected void refreshAppServer() {
        // reset our app server
        if(m_AppServer != null) {
            // Drops and terminates the old server first, so at most one connection is held at a
            // time.
            m_AppServer.dropConnection();
            m_AppServer.termAppServer();
            m_AppServer = null;
        }

        // see if there is an "AppServer.Default" property
        String sAppServerID = Workspace.getWorkspace().getWorkspaceFile().getPropertyString(DEFAULT_SERVER_ID);
        // A missing or empty "AppServer.Default" leaves m_AppServer null. The next submitCode then
        // creates a server on demand.
        if(sAppServerID != null && sAppServerID.length() > 0) {
            // now ask workspace to make the application server
            m_AppServer = Workspace.getWorkspace().makeAppServer(false);
        }
    }
    
    /**
     * Subclasses override this to supply their own runnable. It must not return null, because
     * submitCodeToAppServer uses it unchecked.
     */
    protected cCodeSubmitter createCodeSubmitter() {
    	return new cCodeSubmitter();
    }
    
    static Class classForName(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
