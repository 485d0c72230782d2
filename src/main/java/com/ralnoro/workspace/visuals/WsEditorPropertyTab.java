/*
 * Provides an editor tab in which a user edits code, opens it from and saves it to files on a
 * remote server, and submits it for execution through an AppServer. The tab creates its AppServer
 * lazily on first use. File operations connect to it for one call and drop the connection in a
 * finally block. Submitting runs a cCodeSubmitter inside an OpRequestUI, then appends the server's
 * log and listing lines to the linked log and output tabs. A listener registered on the workspace
 * file rebuilds the AppServer when the default-server property changes, and saveSettingsAndCleanUp
 * undoes that registration along with the server, key binding and editor.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.Util;
import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerCodeErrorException;
import com.ralnoro.workspace.IOMWorkspaceUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsExternalDataPropertyTabInterface;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.KeyStroke;

public class WsEditorPropertyTab extends WsAbstractEditorPropertyTab
    implements WsExternalDataPropertyTabInterface
{
    /**
     * Runnable handed to OpRequestUI.execute that holds the code to run and records the outcome.
     * It reads the outer m_AppServer when it runs, so that field must be non-null by then;
     * submitCode ensures this before submitCodeToAppServer creates one.
     */
    protected class cCodeSubmitter
        implements Runnable
    {

        public int getStatus()
        {
            return m_status;
        }

        public String getMessage()
        {
            // Prefers the exception text captured in run; when no exception was caught, falls back
            // to the server's own status message.
            return m_sExceptionMessage != null ? m_sExceptionMessage : m_AppServer.getStatusMsg();
        }

        public LogListHolder getLogText()
        {
            // Builds a new holder on every call from the server's current log holders, so it
            // reflects what the server holds when called rather than a copy taken during run.
            return new LogListHolder(m_AppServer.getLogLinesHolder(), m_AppServer.getLogCCHolder(), m_AppServer.getLogTypeHolder());
        }

        public LogListHolder getOutputText()
        {
            return new LogListHolder(m_AppServer.getListLinesHolder(), m_AppServer.getListCCHolder(), m_AppServer.getListTypeHolder());
        }

        public void run()
        {
            try
            {
                // Submits and then blocks until the server finishes; the returned status is what
                // submitCodeToAppServer tests, with any non-zero value treated as failure.
                m_AppServer.submitSrc(m_sSASCode);
                m_status = m_AppServer.waitForCompletion();
                return;
            }
            catch(AppServerCodeErrorException exc)
            {
                // The status is read before resetStatus is called; reversing the two would record
                // the reset status instead of the one that describes this error.
                m_sExceptionMessage = exc.getMessage();
                m_status = m_AppServer.getStatus();
                m_AppServer.resetStatus();
                Util.printStackTrace(exc);
                return;
            }
            catch(Exception exc)
            {
                // Any other exception keeps its message and the server's status, but the server
                // status is not reset here.
                m_sExceptionMessage = exc.getMessage();
                m_status = m_AppServer.getStatus();
                Util.printStackTrace(exc);
            }
            return;
        }

        /**
         * Stays at its default of zero until run assigns it.
         */
        int m_status;
        String m_sExceptionMessage;
        String m_sSASCode;
        LogListHolder m_hldrLog;
        LogListHolder m_hldrOutput;

        public cCodeSubmitter(String sSASCode)
        {
            m_sSASCode = sSASCode;
        }
    }

    protected static class cSubmitAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent evt)
        {
            // Checks the tab's submit-visibility flag, so the action does nothing when submit is
            // hidden, even if it is reached through the key binding.
            if(m_tab.isSubmitActionVisible())
                m_tab.submitCode();
        }

        private final WsEditorPropertyTab m_tab;

        public cSubmitAction(WsEditorPropertyTab tab)
        {
            m_tab = tab;
            setMenuSupportId("submit");
            setHidable(true);
        }
    }

    protected static class cEditorMenuAction extends WsAbstractAction
    {

        public void actionPerformed(ActionEvent evt)
        {
        }

        private final WsEditorPropertyTab m_tab;

        public cEditorMenuAction(WsEditorPropertyTab tab)
        {
            m_tab = tab;
            setMenuSupportId("editormenu");
            setHidable(true);
        }
    }

    protected class cAppDefaultsListener
        implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent evt)
        {
            // Both the flag and the property name must match, so
            // setListenForDefaultAppServerChanges(false) mutes refreshes without removing the
            // listener.
            if(m_bListeningForDefaultAppServerChanges && evt.getPropertyName().equals(AppServerPanel.DefaultServerId))
                refreshAppServer();
        }

        public cAppDefaultsListener()
        {
        }
    }


    public WsEditorPropertyTab()
    {
        super(0);
        m_lsnrAppDefaults = null;
        setName(bundle.getString("WsEditorPropertyTab.title.txt"));
        // The listener is attached to the workspace file current at construction;
        // saveSettingsAndCleanUp fetches the workspace file again to remove it.
        WorkspaceFile wsf = Workspace.getWorkspace().getWorkspaceFile();
        m_lsnrAppDefaults = new cAppDefaultsListener();
        wsf.addPropertyChangeListener(m_lsnrAppDefaults);
        m_bListeningForDefaultAppServerChanges = true;
    }

    public void setEditable(boolean bEdit)
    {
        super.setEditable(bEdit);
        m_cmpEditor.getEditorPane().setEditable(bEdit);
    }

    protected void initialize()
    {
        // After the base initialization, submit is made visible and change tracking is attached to
        // the text editor.
        super.initialize();
        setSubmitActionVisible(true);
        listenForDataChangesTo(m_txtEditor);
        m_cmpEditor.enableHelp(false);
        setHelpTopic(m_cmpEditor.getHelpTopic());
        setHelpProduct(m_cmpEditor.getHelpProduct());
    }

    public void updateWorkspaceUIComponents(boolean blnConnected)
    {
        // Each editor action follows the connection state. The editor-menu and submit actions are
        // only touched while submit is visible; otherwise they keep their earlier active state.
        super.updateWorkspaceUIComponents(blnConnected);
        m_actOpen.setActive(blnConnected);
        m_actSave.setActive(blnConnected);
        m_actSaveAs.setActive(blnConnected);
        m_actPrint.setActive(blnConnected);
        m_actPageSetup.setActive(blnConnected);
        m_actUndo.setActive(blnConnected);
        m_actRedo.setActive(blnConnected);
        m_actCut.setActive(blnConnected);
        m_actCopy.setActive(blnConnected);
        m_actPaste.setActive(blnConnected);
        m_actSelectAll.setActive(blnConnected);
        m_actClear.setActive(blnConnected);
        m_actFindReplace.setActive(blnConnected);
        if(isSubmitActionVisible())
        {
            m_actEditorMenu.setActive(blnConnected);
            m_actSubmit.setActive(blnConnected);
        }
    }

    public void saveSettingsAndCleanUp()
    {
        // The connection is dropped before the server is terminated. Fields are nulled so that a
        // second call skips those steps, and the key binding is removed while the editor still
        // exists, before the editor is cleaned up.
        if(m_AppServer != null)
        {
            m_AppServer.dropConnection();
            m_AppServer.termAppServer();
            m_AppServer = null;
        }
        if(m_lsnrAppDefaults != null)
        {
            Workspace.getWorkspace().getWorkspaceFile().removePropertyChangeListener(m_lsnrAppDefaults);
            m_lsnrAppDefaults = null;
        }
        removeActionsFromKeymap();
        if(m_cmpEditor != null)
        {
            m_cmpEditor.cleanup();
            m_cmpEditor = null;
        }
    }

    public void setLogTab(WsLogPropertyTab tabLog)
    {
        m_tabLog = tabLog;
    }

    public WsLogPropertyTab getLogTab()
    {
        return m_tabLog;
    }

    public void setOutputTab(WsLogPropertyTab tabOutput)
    {
        m_tabOutput = tabOutput;
    }

    public WsLogPropertyTab getOutputTab()
    {
        return m_tabOutput;
    }

    public void setSubmitActionVisible(boolean bSubmitVisible)
    {
        m_bSubmitVisible = bSubmitVisible;
    }

    public boolean isSubmitActionVisible()
    {
        return m_bSubmitVisible;
    }

    public void setListenForDefaultAppServerChanges(boolean bListen)
    {
        m_bListeningForDefaultAppServerChanges = bListen;
    }

    public boolean isListeningForDefaultAppServerChanges()
    {
        return m_bListeningForDefaultAppServerChanges;
    }

    /**
     * Creates the AppServer on first use and returns silently if none can be made. Errors from
     * reading or submitting the code are shown to the user and printed.
     */
    public void submitCode()
    {
        if(m_AppServer == null)
            m_AppServer = Workspace.getWorkspace().makeAppServer(false);
        if(m_AppServer == null)
            return;
        try
        {
            String sSrc = getSASCode();
            submitCodeToAppServer(sSrc);
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
        }
    }

    protected String getSASCode()
    {
        // A non-empty selection wins. For example, selecting two lines of a ten-line program
        // submits only those two; a null or empty selection submits the whole text.
        String sSrc = m_cmpEditor.getSelectedText();
        if(sSrc == null || sSrc.length() == 0)
            sSrc = m_cmpEditor.getText();
        return sSrc;
    }

    /**
     * Echoes the code to the output stream, sets the status text, and runs the submitter through
     * OpRequestUI. Once execute returns, it reads the log and listing back. It returns false when
     * the status is non-zero, although submitCode ignores the result.
     */
    protected boolean submitCodeToAppServer(String sCode)
    {
        boolean bSuccess = true;
        Workspace wsServer = Workspace.getWorkspace();
        Util.printOutputln("----- Submitting -----");
        Util.printOutputln(sCode);
        Util.printOutputln("----------------------");
        cCodeSubmitter codesub = createCodeSubmitter(sCode);
        wsServer.setStatusText(bundle.getString("WsEditorFrame.Exec.Wait.txt"));
        OpRequestUI oru = new OpRequestUI(wsServer, bundle.getString("WsEditorFrame.Exec.Desc.txt"), bundle.getString("WsEditorFrame.Exec.Title.txt"));
        // The request is configured with zero delay before its progress/cancel dialog and with no
        // progress shown on the status bar.
        oru.setDelayBeforeProgressCancelDialog(0);
        oru.setProgressShownOnStatusBar(false);
        oru.execute(codesub);
        // Text is appended only when a tab is linked and the view also reports that tab as
        // present; missing either one skips it without error.
        if(m_tabLog != null && m_view.isLogTabPresent())
            m_tabLog.appendText(codesub.getLogText());
        if(m_tabOutput != null && m_view.isOutputTabPresent())
            m_tabOutput.appendText(codesub.getOutputText());
        if(codesub.getStatus() != 0)
        {
            bSuccess = false;
            // A failure message is built from the bundle text plus the submitter's message. It
            // then goes to the log, the status text, the messages window and a dialog.
            String sMsg = (new StringBuffer()).append(bundle.getString("WsEditorFrame.Msg.SubFail.txt")).append(" ").append(codesub.getMessage()).toString();
            Util.printLogln(sMsg);
            wsServer.setStatusText(sMsg);
            wsServer.getMessagesWindow().addMessage(sMsg);
            MessageUtil.displayMessage(sMsg, 0);
        } else
        {
            wsServer.clearStatusText();
        }
        return bSuccess;
    }

    public boolean open()
    {
        // With unsaved changes, a prompt result of 2 abandons the open and returns false; any
        // other result goes on to open a file.
        if(hasDataChanged() && promptedSave() == 2)
        {
            return false;
        } else
        {
            boolean bSuccess = openRemoteFile();
            if(bSuccess)
            {
                // The tab's file name comes from the document filename that openRemoteFile just
                // set.
                setFileName(m_txtEditor.getCodeEditorDocument().getFilename());
                setDataChanged(false);
                updateActions();
            }
            return bSuccess;
        }
    }

    /**
     * A missing server raises ConnectionFailedException, which the catch below displays. A
     * cancelled prompt yields a null path and returns false with no message. The finally block
     * drops the connection but keeps the server object for reuse.
     */
    public boolean openRemoteFile()
    {
        boolean bSuccess = false;
        try
        {
            if(m_AppServer == null)
                m_AppServer = Workspace.getWorkspace().makeAppServer(false);
            if(m_AppServer == null)
                throw new ConnectionFailedException(bundle.getString("WsEditorPropertyTab.ConnectionFailedException.txt"));
            IWorkspace iw = m_AppServer.makeConnection();
            String sServer = Workspace.getWorkspace().getServerName();
            String sRemoteFilePath = promptForRemoteFilename(iw, 0);
            if(sRemoteFilePath != null)
            {
                bSuccess = openFromRemoteFile(iw, sServer, sRemoteFilePath);
                if(bSuccess)
                    m_txtEditor.getCodeEditorDocument().setFilename(sRemoteFilePath);
            }
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
            bSuccess = false;
        }
        finally
        {
            if(m_AppServer != null)
                m_AppServer.dropConnection();
        }
        return bSuccess;
    }

    /**
     * A null buffer leaves the editor text unchanged and still returns true.
     */
    public boolean openFromRemoteFile(IWorkspace iw, String sServer, String sFilePath)
    {
        boolean risVal;
        risVal = true;
        try
        {
            // The cursor set here is restored in the finally block, even when reading fails.
            setCursor(Cursor.getPredefinedCursor(3));
            Util.printOutputln((new StringBuffer()).append("Opening remote file ").append(sServer).append(":").append(sFilePath).toString());
            StringBuffer buffer = IOMWorkspaceUtil.readFromRemoteFile(iw.FileService(), sFilePath, sServer);
            if(buffer != null)
                m_txtEditor.setText(buffer.toString());
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
            risVal = false;
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
        return risVal;
    }

    public boolean save()
    {
        boolean bSuccess;
        // m_bRealFileName chooses the path: when it is false, saving goes through saveAs, which
        // prompts for a name.
        if(m_bRealFileName)
        {
            bSuccess = saveRemoteFile();
            if(bSuccess)
            {
                setDataChanged(false);
                updateActions();
            }
        } else
        {
            bSuccess = saveAs();
        }
        return bSuccess;
    }

    public boolean saveRemoteFile()
    {
        boolean bSuccess = false;
        try
        {
            if(m_AppServer == null)
                m_AppServer = Workspace.getWorkspace().makeAppServer(false);
            if(m_AppServer == null)
                throw new ConnectionFailedException(bundle.getString("WsEditorPropertyTab.ConnectionFailedException.txt"));
            IWorkspace iw = m_AppServer.makeConnection();
            String sServer = Workspace.getWorkspace().getServerName();
            // Saves under the tab's current file name, not the document's filename.
            bSuccess = saveToRemoteFile(iw, sServer, getFileName());
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
        }
        finally
        {
            if(m_AppServer != null)
                m_AppServer.dropConnection();
        }
        return bSuccess;
    }

    public boolean saveAs()
    {
        // The tab's file name, changed flag and actions are only updated on success, using the
        // name saveAsRemoteFile stored in the document.
        boolean bSuccess = saveAsRemoteFile();
        if(bSuccess)
        {
            setFileName(m_txtEditor.getCodeEditorDocument().getFilename());
            setDataChanged(false);
            updateActions();
        }
        return bSuccess;
    }

    /**
     * Unlike open and save, its finally block also terminates and discards the AppServer, so the
     * next operation creates a fresh one.
     */
    public boolean saveAsRemoteFile()
    {
        boolean bSuccess = false;
        try
        {
            if(m_AppServer == null)
                m_AppServer = Workspace.getWorkspace().makeAppServer(false);
            if(m_AppServer == null)
                throw new ConnectionFailedException(bundle.getString("WsEditorPropertyTab.ConnectionFailedException.txt"));
            IWorkspace iw = m_AppServer.makeConnection();
            String sServer = Workspace.getWorkspace().getServerName();
            String sRemoteFilePath = promptForRemoteFilename(iw, 1);
            if(sRemoteFilePath != null)
            {
                // The match is case-sensitive and anchored to the end. For example, "report"
                // becomes "report.sas", "report.SAS" becomes "report.SAS.sas", and "report.sas" is
                // left unchanged.
                if(!sRemoteFilePath.matches(".*[.]sas$"))
                    sRemoteFilePath = (new StringBuffer()).append(sRemoteFilePath).append(".sas").toString();
                bSuccess = saveToRemoteFile(iw, sServer, sRemoteFilePath);
                if(bSuccess)
                    m_txtEditor.getCodeEditorDocument().setFilename(sRemoteFilePath);
            }
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
        }
        finally
        {
            if(m_AppServer != null)
            {
                m_AppServer.dropConnection();
                m_AppServer.termAppServer();
                m_AppServer = null;
            }
        }
        return bSuccess;
    }

    /**
     * Shows the remote file selector in mode nMode (0 from open, 1 from save-as, the values of
     * REMOTE_FILE_OPEN and REMOTE_FILE_SAVE). It returns the first selected path, or null when
     * nothing was chosen. Exceptions propagate to the caller, but the cursor is restored first.
     */
    public String promptForRemoteFilename(IWorkspace iw, int nMode)
        throws ConnectionFailedException, IOException
    {
        String risVal;
        risVal = null;
        try
        {
            Workspace.getWorkspace();
            setCursor(Cursor.getPredefinedCursor(3));
            // LinkedHashMap keeps insertion order, so the SAS-file filter comes before the
            // all-files "*" filter when the map is iterated.
            java.util.LinkedHashMap filters = new LinkedHashMap();
            filters.put(bundle.getString("WsEditorPropertyTab.SASFileTypes.txt"), bundle.getString("WsEditorPropertyTab.SASFileExtension.notrans"));
            filters.put(bundle.getString("WsEditorPropertyTab.AllFileTypes.txt"), "*");
            IFileServiceSelectorPanel panel = new IFileServiceSelectorPanel("", iw, filters, false);
            java.util.ArrayList fileList = (java.util.ArrayList)IFileServiceSelectorPanel.showDialog(WorkspaceUtil.getParentFrame(m_cmpEditor), bundle.getString("WsEditorPropertyTab.RemoteFileSelector.Title.txt"), true, nMode, "", iw, false, false, panel);
            // Only the first entry is used, so any further selected files are ignored.
            if(fileList != null && fileList.size() > 0)
                risVal = (String)fileList.get(0);
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
        return risVal;
    }

    public boolean saveToRemoteFile(IWorkspace iw, String sServer, String sFilePath)
    {
        boolean risVal;
        risVal = true;
        try
        {
            setCursor(Cursor.getPredefinedCursor(3));
            // Writes the editor's whole text, regardless of any selection.
            IOMWorkspaceUtil.saveToRemoteFile(iw.FileService(), sFilePath, m_txtEditor.getText(), sServer);
        }
        catch(Exception exc)
        {
            MessageUtil.displayMessage(exc.getLocalizedMessage(), getName(), 0);
            Util.printStackTrace(exc);
            risVal = false;
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
        }
        return risVal;
    }

    /**
     * Discards the current server and builds a new one only when the default-server property is
     * non-empty. Otherwise m_AppServer stays null, and the next operation creates it lazily.
     */
    protected void refreshAppServer()
    {
        if(m_AppServer != null)
        {
            m_AppServer.termAppServer();
            m_AppServer = null;
        }
        Workspace wsServer = Workspace.getWorkspace();
        WorkspaceFile wsf = wsServer.getWorkspaceFile();
        String sServer = wsf.getPropertyString("AppServer.Default");
        if(sServer != null && sServer.length() > 0)
            m_AppServer = wsServer.makeAppServer(false);
    }

    protected CodeEditor createEditor()
    {
        Workspace w = Workspace.getWorkspace();
        return new CodeEditor(w, w.getCodeEditorDefaults());
    }

    /**
     * Factory used by submitCodeToAppServer, so a subclass can supply its own submitter.
     */
    protected cCodeSubmitter createCodeSubmitter(String sSASCode)
    {
        return new cCodeSubmitter(sSASCode);
    }

    /**
     * Every action field must be assigned here before updateWorkspaceUIComponents or updateActions
     * run, because both dereference them without null checks.
     */
    protected void createActions()
    {
        m_actOpen = createOpenAction();
        m_actSave = createSaveAction();
        m_actSaveAs = createSaveAsAction();
        m_actPrint = createPrintAction();
        m_actPageSetup = createPageSetupAction();
        m_actUndo = createUndoAction();
        m_actRedo = createRedoAction();
        m_actCut = createCutAction();
        m_actCopy = createCopyAction();
        m_actPaste = createPasteAction();
        m_actSelectAll = createSelectAllAction();
        m_actClear = createClearAction();
        m_actFindReplace = createFindReplaceAction();
        m_actEditorMenu = createEditorMenuAction();
        m_actSubmit = createSubmitAction();
        m_actPopupMenu = createPopupMenuAction();
    }

    protected void updateActions()
    {
        m_actUndo.setEnabled(m_cmpEditor.canUndo());
        m_actRedo.setEnabled(m_cmpEditor.canRedo());
        m_actCut.setEnabled(m_cmpEditor.canCut());
        m_actCopy.setEnabled(m_cmpEditor.canCopy());
        m_actPaste.setEnabled(m_cmpEditor.canPaste());
        m_actSelectAll.setEnabled(m_cmpEditor.canSelectAll());
        m_actClear.setEnabled(m_cmpEditor.canClearAll());
        // Submit is enabled only for a non-empty document; otherwise getSASCode would return empty
        // text.
        m_actSubmit.setEnabled(m_txtEditor.getDocument().getLength() > 0);
    }

    protected void addActionsToKeymap()
    {
        super.addActionsToKeymap();
        // removeActionsFromKeymap unbinds the same key stroke; the two methods must stay in step,
        // or the binding would outlive cleanup.
        m_txtEditor.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(119, 0), m_actSubmit);
    }

    protected void removeActionsFromKeymap()
    {
        super.removeActionsFromKeymap();
        m_txtEditor.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(119, 0));
    }

    protected WsAbstractAction createEditorMenuAction()
    {
        return new cEditorMenuAction(this);
    }

    protected WsAbstractAction createSubmitAction()
    {
        return new cSubmitAction(this);
    }

    public boolean noSaveSaysDontWrite()
    {
        return false;
    }

    public String getTabTypeName()
    {
        return m_sFileName;
    }

    public static final int REMOTE_FILE_OPEN = 0;
    public static final int REMOTE_FILE_SAVE = 1;
    /**
     * Holds the same literal that refreshAppServer reads from the workspace file.
     */
    public static final String DEFAULT_SERVER_ID = "AppServer.Default";
    private static WAdminResource bundle;
    protected WsLogPropertyTab m_tabLog;
    protected WsLogPropertyTab m_tabOutput;
    protected boolean m_bSubmitVisible;
    protected boolean m_bListeningForDefaultAppServerChanges;
    protected WsAbstractAction m_actEditorMenu;
    protected WsAbstractAction m_actSubmit;
    protected AppServer m_AppServer;
    protected PropertyChangeListener m_lsnrAppDefaults;

    static 
    {
        // The resource bundle is loaded once per class and shared by every instance.
        bundle = new WAdminResource(WsEditorPropertyTab.class);
    }
}
