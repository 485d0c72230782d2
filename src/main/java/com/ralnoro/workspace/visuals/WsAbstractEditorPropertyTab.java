/*
 * Provides an abstract property tab that wraps a code editor and edits a file rather than a
 * metadata object, so its store and view methods only manage flags. It keeps a file name plus a
 * flag saying whether that name is real or temporary, and routes open, save and save as through
 * the editor's dialogs; on success it clears the changed flag and fires FILE_NAME_PROPERTY. The
 * constructor calls initialize and then layoutWidgets, and initialize calls the subclass's
 * createEditor, createActions and updateActions before the subclass's own field initializers have
 * run. Factory methods build static nested actions that each keep the owning tab and forward to
 * the tab or its editor pane.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsExternalDataPropertyTabInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

public abstract class WsAbstractEditorPropertyTab extends WAPropertyTab implements WsExternalDataPropertyTabInterface
{

//    Construction

    public WsAbstractEditorPropertyTab(int tabType)
    {
        // Stored before initialize so that subclass overrides called from initialize can already
        // read the tab type.
        m_tabType = tabType;
        // Must run before layoutWidgets, which adds m_cmpEditor and would otherwise add a null
        // component.
        initialize();
        layoutWidgets();
    }




    /**
     * There are no input fields to check, so validation cannot fail.
     */
    public boolean validateData()
    {
        return true;
    }

    public void populateStore() throws MdException
    {
        // doesn't have an associated metadata object - nothing to do
        if(isStorePopulated())
            return;

        // The flag is set on the first call only; later calls return early and do nothing.
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException
    {
        // Listening is switched off and back on with nothing moved in between, which leaves the
        // flag as it was before the call.
        setListeningForChanges(false);
        //no model, no data object
        setListeningForChanges(true);
    }

    public void moveDataToStore() throws MdException
    {
        // no metadata object, nothing to do
    }





    public java.awt.Component getDefaultFocusComponent()
    {
        // Focus goes to the text pane inside the editor rather than to the editor wrapper.
        return m_cmpEditor.getEditorPane();
    }




    public String getContentsName()
    {
        // The contents are named after the component's own name, which is also the title of this
        // tab's message dialogs.
        return getName();
    }

    public boolean getSaveContentsDefault() {
        return true;
    }

    public boolean noSaveSaysDontWrite() {
        return false;
    }

    public boolean saveExternalData()
    {
        // Delegates to save, so external saving follows the same real-name or save-as path.
        return save();
    }


    public void setFileName(String filename)
    {
        String oldName = m_sFileName;
        m_sFileName = filename;
        // Marks the name as real, so later save calls write in place instead of opening the
        // save-as dialog.
        m_bRealFileName = true;
        // Listeners get the old and new names; Component.firePropertyChange sends nothing when
        // both are equal and non-null.
        firePropertyChange(FILE_NAME_PROPERTY, oldName,  m_sFileName);        
    }

    public void setTemporaryFileName(String filename)
    {
        String oldName = m_sFileName;
        m_sFileName = filename;
        // With a temporary name, the next save call turns into saveAs and asks the user for a real
        // file.
        m_bRealFileName = false;
        firePropertyChange(FILE_NAME_PROPERTY, oldName,  m_sFileName);
    }

    public String getFileName()
    {
        return m_sFileName;
    }

    public void setOwningView(WsEditorOMAView view)
    {
        m_view = view;
    }

    public WsEditorOMAView getOwningView()
    {
        return m_view;
    }
//
//----------------------------------------------------------------------------------





    public boolean open()
    {
        // check for current data (and changes)
        if(hasDataChanged())
        {
            // Returns the dialog answer, or Cancel when a Yes answer's save did not succeed.
            int answer = promptedSave();

            // any answer other than OK abandons open
            if(answer != JOptionPane.OK_OPTION)
                return false;
        }

        // get file/url to open
        try
        {
            // Returns true only when the user picked a file and the editor loaded it; a cancelled
            // dialog returns false and leaves the name and changed flag as they were.
            boolean bSelected = m_cmpEditor.dlgOpen(Workspace.getWorkspace());
            if(bSelected)
            {
                // The name is read back from the editor document after loading, so it records the
                // path that was actually opened.
                setFileName(m_txtEditor.getCodeEditorDocument().getFilename());
                setDataChanged(false);
            }
            return bSelected;
        }
        catch(IOException e)
        {
            // Errors are shown to the user and not rethrown; control falls through to return
            // false.
            MessageUtil.displayMessage(e.getLocalizedMessage(), getName(), JOptionPane.ERROR_MESSAGE);
        }

        return false;
    }

    public int promptedSave()
    {
        // The question text comes from the class's resource bundle.
        String question = bundle.getString("WsAbstractEditorPropertyTab.SaveChanges.txt");
        int answer = MessageUtil.displayMessage(question,
                getName(),
                JOptionPane.YES_NO_CANCEL_OPTION,
                1);

        // OK_OPTION equals YES_OPTION, so "Yes" saves here. A failed save returns Cancel instead of
        // the user's answer.
        if (answer == JOptionPane.OK_OPTION && !save())
            return JOptionPane.CANCEL_OPTION;
        // A No or Cancel answer is passed back unchanged and nothing is saved.
        return answer;
    }

    public boolean save()
    {
        // Only a name set through setFileName takes this path; a null or temporary name goes to
        // saveAs.
        if(m_bRealFileName == true)
        {
            try
            {
                boolean saved = m_cmpEditor.save(Workspace.getWorkspace());
                // The changed flag is cleared and actions are refreshed whenever the editor's save
                // returns without throwing, and its result is then passed back.
                setDataChanged(false);
                updateActions();
                return saved;
            }
            catch(IOException e)
            {
                // On an I/O error the message is shown, the changed flag is left set, and the
                // method returns false.
                MessageUtil.displayMessage(e.getLocalizedMessage(), getName(), JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        // no save-able file content - convert to save as
        return saveAs();
    }

    public boolean saveAs()
    {
        try
        {
            // The dialog returns false when the user cancels, so nothing is renamed in that case.
            boolean bSaved = m_cmpEditor.dlgSaveAs(Workspace.getWorkspace());
            if(bSaved)
            {
                // Through setFileName this marks the new name as real, so the next save writes
                // directly without a dialog.
                setFileName(m_txtEditor.getCodeEditorDocument().getFilename());
                setDataChanged(false);
            }
            return bSaved;
        }
        catch(IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), getName(), JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }


    public void clear()
    {
        // Clears through the editor document rather than through setText.
        m_txtEditor.getCodeEditorDocument().doClearAll();
    }

    public void setText(String text)
    {
        m_txtEditor.setText(text);
    }

    public void scrollToTop()
    {
        // Putting the caret at offset 0 makes the pane scroll to the start of the text.
        m_txtEditor.setCaretPosition(0);
    }
//-----------------------------------------------------------------------------------------------



    protected void initialize()
    {
        // The subclass chooses the concrete editor; every later step here reads m_cmpEditor or
        // m_txtEditor.
        m_cmpEditor = createEditor();
        m_txtEditor = m_cmpEditor.getEditorPane();
        // The editor's own unsaved-data prompt is turned off because open prompts through
        // promptedSave.
        m_cmpEditor.enablePromptForUnsavedData(false);
        // The caret listener is attached before actions exist, and it calls updateActions on each
        // caret move.
        m_txtEditor.addCaretListener(createCaretListener());
        
        // Must come before addActionsToKeymap, which binds m_actPopupMenu and so needs
        // createActions to have set it.
        createActions();
        updateActions();
        addActionsToKeymap();
    }

    protected void layoutWidgets()
    {
        setLayout(new BorderLayout());
        add(m_cmpEditor);
        // The tab asks for 400 by 200 pixels; BorderLayout lets the editor fill whatever space it
        // is given.
        setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Called from the constructor, so it must not depend on state that the subclass sets in its
     * own constructor.
     */
    protected abstract CodeEditor createEditor();

    protected CaretListener createCaretListener()
    {
        return new cCaretListener();
    }

    /**
     * Refreshing on every caret move keeps the action state in step with the caret and selection.
     */
    protected class cCaretListener implements CaretListener
    {
        public void caretUpdate(CaretEvent e)
        {
            updateActions();
        }
    }

    /**
     * Should assign the m_act fields, m_actPopupMenu above all, since addActionsToKeymap runs
     * right after it.
     */
    protected abstract void createActions();

    protected abstract void updateActions();

    protected void addActionsToKeymap()
    {
        // allow the keyboard (Shift+F10) to trigger the popup menu
        WsAbstractEditorPropertyTab.this.m_txtEditor.getKeymap().addActionForKeyStroke( 
            KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK),
            m_actPopupMenu);

        // remove the F1 binding from the editor keymap
        WsAbstractEditorPropertyTab.this.m_txtEditor.getKeymap().removeKeyStrokeBinding(
            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    }

    protected void removeActionsFromKeymap()
    {
        // Removes only the Shift+F10 binding; the F1 binding removed in addActionsToKeymap is not
        // put back.
        WsAbstractEditorPropertyTab.this.m_txtEditor.getKeymap().removeKeyStrokeBinding(
            KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK));
    }

    // api file action
    protected WsAbstractAction createOpenAction()
    {
        return new cOpenAction(this);
    }

    /**
     * Each nested action keeps a reference to its tab because it is static and has no enclosing
     * instance.
     */
    protected static class cOpenAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cOpenAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            // The id string is passed to WsAbstractAction, which associates the action with its
            // menu entry.
            setMenuSupportId("open");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.open();
        }
    }
    
    protected WsAbstractAction createSaveAction()
    {
        return new cSaveAction(this);
    }

    protected static class cSaveAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cSaveAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("save");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.save();
        }
    }
    
    protected WsAbstractAction createSaveAsAction()
    {
        return new cSaveAsAction(this);
    }

    protected static class cSaveAsAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cSaveAsAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("saveas");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.saveAs();
        }
    }
    
    protected WsAbstractAction createPageSetupAction()
    {
        return new cPageSetupAction(this);
    }

    protected static class cPageSetupAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cPageSetupAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("pagesetup");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Opens the editor's page setup dialog; the tab keeps no page settings of its own.
            owner.m_cmpEditor.pageSetupDlg();
        }
    }
    
    protected WsAbstractAction createPrintAction()
    {
        return new cPrintAction(this);
    }

    protected static class cPrintAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cPrintAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("print");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.m_cmpEditor.printDlg();
        }
    }

    // api edit actions
    protected WsAbstractAction createUndoAction()
    {
        return new cUndoAction(this);
    }

    protected static class cUndoAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        /**
         * Looked up once by name in the pane's action map, so an undo action must be registered
         * there before this constructor runs.
         */
        Action m_actEditorUndo;   //assigned in constructor

        public cUndoAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("undo");

            // delegate to the editor's own undo action
            m_actEditorUndo = owner.m_txtEditor.getActionMap().get("undo");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Forwards the same event, so the editor's undo sees the original source and
            // modifiers.
            m_actEditorUndo.actionPerformed(e);
        }
    }

    protected WsAbstractAction createRedoAction()
    {
        return new cRedoAction(this);
    }

    protected static class cRedoAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        Action m_actEditorRedo;   //assigned in constructor

        public cRedoAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("redo");
            // As with undo, the pane's redo action is resolved once, when this object is created.
            m_actEditorRedo = owner.m_txtEditor.getActionMap().get("redo");
        }

        public void actionPerformed(ActionEvent e)
        {
            m_actEditorRedo.actionPerformed(e);
        }
    }

    protected WsAbstractAction createCutAction()
    {
        return new cCutAction(this);
    }

    protected static class cCutAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cCutAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("cut");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.m_txtEditor.cut();
        }
    }
    
    protected WsAbstractAction createCopyAction()
    {
        return new cCopyAction(this);
    }

    protected static class cCopyAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cCopyAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("copy");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.m_txtEditor.copy();
        }
    }
    
    protected WsAbstractAction createPasteAction()
    {
        return new cPasteAction(this);
    }

    protected static class cPasteAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cPasteAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("paste");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.m_txtEditor.paste();
        }
    }
    
    protected WsAbstractAction createSelectAllAction()
    {
        return new cSelectAllAction(this);
    }

    protected static class cSelectAllAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        
        public cSelectAllAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("selectall");
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.m_txtEditor.selectAll();
        }
    }
    
    protected WsAbstractAction createClearAction()
    {
        return new cClearAction(this);
    }

    protected static class cClearAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;
        Action m_actEditorClear;   //assigned in constructor

        public cClearAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            // Marked hidable, unlike the other editor actions here.
            setHidable(true);
            setMenuSupportId("clear");
            // Resolved from the pane's "clear-all" entry, not from the tab's clear method.
            m_actEditorClear = owner.m_txtEditor.getActionMap().get("clear-all");
        }

        public void actionPerformed(ActionEvent e)
        {
            m_actEditorClear.actionPerformed(e);
        }
    }
    
    // tools action
    protected WsAbstractAction createFindReplaceAction()
    {
        return new cFindReplaceAction(this);
    }

    protected static class cFindReplaceAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;

        public cFindReplaceAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
            setMenuSupportId("findreplace");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Find and replace is run by the pane's own dialog.
            owner.m_txtEditor.dlgFind();
        }
    }
    
    // helper actions
    protected WsAbstractAction createPopupMenuAction()
    {
        return new cPopupMenuAction(this);
    }

    protected static class cPopupMenuAction extends WsAbstractAction
    {
        private final WsAbstractEditorPropertyTab owner;

        /**
         * The constructor is protected, unlike the other actions, so it is built only through
         * createPopupMenuAction or by subclasses.
         */
        protected cPopupMenuAction(WsAbstractEditorPropertyTab owner)
        {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // show popup menu at text caret position

            Rectangle r;
            try
            {
                int caret = owner.m_txtEditor.getCaretPosition();
                // modelToView gives the caret's rectangle in pane coordinates, so the menu opens
                // at the caret and not at the mouse.
                r = owner.m_txtEditor.modelToView(caret);
            }
            catch(BadLocationException e)
            {
                // For an invalid caret offset the menu falls back to the pane's top-left corner.
                r = new Rectangle(0, 0, 0, 0);
            }

            // The menu is anchored at the rectangle's top-left, for example at x 120 and y 34 when
            // the caret's rectangle begins there.
            owner.m_txtEditor.getPopupMenu().show(owner.m_txtEditor, r.x, r.y);

        }
    }






    /**
     * Property name fired by both setFileName and setTemporaryFileName.
     */
    public static final String FILE_NAME_PROPERTY = "FileNameProperty";
    protected String m_sFileName;
    /**
     * Defaults to false, so until setFileName is called every save goes through the save-as
     * dialog.
     */
    protected boolean m_bRealFileName;
    /**
     * Public and also exposed through the owning-view getter and setter; it is not read anywhere
     * else in this class.
     */
    public WsEditorOMAView m_view;
    /**
     * The editor wrapper that holds the dialogs and printing; m_txtEditor is its text pane.
     */
    protected CodeEditor m_cmpEditor;
    protected CodeEditorPane m_txtEditor;

    //actions
    protected WsAbstractAction m_actOpen;
    protected WsAbstractAction m_actSave;
    protected WsAbstractAction m_actSaveAs;
    protected WsAbstractAction m_actPrint;
    protected WsAbstractAction m_actPageSetup;
    protected WsAbstractAction m_actUndo;
    protected WsAbstractAction m_actRedo;
    protected WsAbstractAction m_actCut;
    protected WsAbstractAction m_actCopy;
    protected WsAbstractAction m_actPaste;
    protected WsAbstractAction m_actSelectAll;
    protected WsAbstractAction m_actClear;
    protected WsAbstractAction m_actFindReplace;
    /**
     * Bound to Shift+F10 by addActionsToKeymap, so it must be set by createActions.
     */
    protected WsAbstractAction m_actPopupMenu;    

    /**
     * Set before initialize runs; this class only stores it.
     */
    protected int m_tabType;
    private static WAdminResource bundle;

    static {
        
        // Loaded once when the class is loaded, and shared by every tab instance for its prompt
        // text.
        bundle = new WAdminResource(WsAbstractEditorPropertyTab.class);
    }

}
