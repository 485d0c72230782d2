/*
 * Shows log output in a LogListViewer and provides save, print, page setup, copy, select-all,
 * clear, find/replace and popup actions for it. createEditor builds the viewer from an empty log
 * holder and keeps it in m_cmpLog; appendText then feeds it more lines.
 * updateWorkspaceUIComponents switches the actions with the connection state, and updateActions
 * enables the editing actions from the editor's current state. saveSettingsAndCleanUp releases the
 * viewer and both editor references, so appendText and updateActions need createEditor to have run
 * and cleanup not yet.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsExternalDataPropertyTabInterface;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class WsLogPropertyTab extends WsAbstractEditorPropertyTab implements
		WsExternalDataPropertyTabInterface {

	private static WAdminResource bundle = new WAdminResource(WsLogPropertyTab.class);

	/**
	 * The viewer built by createEditor, which is also returned as the tab's editor; null before
	 * that call and after saveSettingsAndCleanUp.
	 */
	protected LogListViewer m_cmpLog;

	public WsLogPropertyTab(int tabType) {
		super(tabType);
	}

	/**
	 * After the base class update, each of the eight tab actions is made active exactly when a
	 * connection exists; m_actPopupMenu is not touched here.
	 */
	public void updateWorkspaceUIComponents(boolean isConnected) {
		super.updateWorkspaceUIComponents(isConnected);
		m_actSave.setActive(isConnected);
		m_actSaveAs.setActive(isConnected);
		m_actPrint.setActive(isConnected);
		m_actPageSetup.setActive(isConnected);
		m_actCopy.setActive(isConnected);
		m_actSelectAll.setActive(isConnected);
		m_actClear.setActive(isConnected);
        m_actFindReplace.setActive(isConnected);
	}

	public void saveSettingsAndCleanUp() {
		// Clean up keymap references and release the log viewer.
		super.removeActionsFromKeymap();
		// The null check means the viewer's cleanup runs at most once, even if this method is
		// called again.
		if (m_cmpLog != null) {
		  m_cmpLog.cleanup();
		  m_cmpLog = null;
		}
		// updateActions dereferences m_cmpEditor, so it must not run after this point.
		m_cmpEditor = null;
	}

	// SAS Log is never saved by default
	public boolean getSaveContentsDefault() {
		return false;
	}
	
	/**
	 * Needs m_cmpLog to be set, so this works only between createEditor and
	 * saveSettingsAndCleanUp.
	 */
	public void appendText(LogListHolder logText) {
		m_cmpLog.append(logText);
	}

	protected CodeEditor createEditor() {
		Workspace ws = Workspace.getWorkspace();
		// Empty sequences of lines, carriage controls and line types, so the viewer starts with no
		// log content until appendText adds some.
		LogListHolder holder = new LogListHolder(
				new  StringSeqHolder(new  String[0]),
				new  CarriageControlSeqHolder(new CarriageControl[0]), 
				new  LineTypeSeqHolder(new LineType[0]) ); 
			
	    m_cmpLog = new LogListViewer(
	    		        ws, m_tabType, 
	    		        holder, 
	    		        ws.getCodeEditorDefaults());
		// Help is turned off on the viewer itself, and its topic and product are copied onto this
		// tab so that the tab supplies the help instead.
		m_cmpLog.enableHelp(false);
		setHelpTopic(m_cmpLog.getHelpTopic());
		setHelpProduct(m_cmpLog.getHelpProduct());
		return m_cmpLog;
	}

	/**
	 * Builds all nine actions; updateWorkspaceUIComponents and updateActions call methods on them,
	 * so this must run before either.
	 */
	protected void createActions() {
		m_actSave = createSaveAction();
		m_actSaveAs = createSaveAsAction();
		m_actPrint = createPrintAction();
		m_actPageSetup = createPageSetupAction();
		m_actCopy = createCopyAction();
		m_actSelectAll = createSelectAllAction();
		m_actClear = createClearAction();
		m_actFindReplace = createFindReplaceAction();
		m_actPopupMenu = createPopupMenuAction();
	}
	
	/**
	 * Only copy, select-all and clear depend on editor state; the other actions follow the
	 * connection state alone.
	 */
	protected void updateActions() {
		m_actCopy.setEnabled(m_cmpEditor.canCopy());
		m_actSelectAll.setEnabled(m_cmpEditor.canSelectAll());
		m_actClear.setEnabled(m_cmpEditor.canClearAll());
	}

	public boolean noSaveSaysDontWrite() {
		return false;
	}

	// Clear action that delegates to the log viewer's "clear-all" action
	protected static class cClearAction extends WsAbstractAction {

		private final WsLogPropertyTab owner;
		/**
		 * The viewer's own "clear-all" action, looked up once when this action is built.
		 */
		Action m_actEditorClear;
		
		public cClearAction(WsLogPropertyTab log) {
			owner = log;
			setHidable(true);
			setMenuSupportId("clear");
			// Needs log.m_cmpLog to exist already; if the viewer's action map has no "clear-all"
			// entry, get returns null and actionPerformed would throw.
			m_actEditorClear = log.m_cmpLog.getActionMap()
					.get("clear-all");
		}

		public void actionPerformed(ActionEvent actionevent) {
			// The event is passed on unchanged, so the clearing is done entirely by the viewer's
			// action.
			m_actEditorClear.actionPerformed(actionevent);
		}

	}
}
