package com.ralnoro.workspace;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Keeps the Undo and Redo menu items in step with the edit history while this manager is active.
 */
public class WAUndoManager extends UndoManager {
    
    WorkspaceMenuSupport wms = WorkspaceMenuSupport.getWorkspaceMenuSupport();
    
    boolean m_bActive = false;
    
    public boolean addEdit(UndoableEdit anEdit){
        // Refreshes after the superclass call, so canUndo and canRedo reflect the change.
        boolean retValue = super.addEdit(anEdit);
        if(m_bActive)
        {
        	updateWorkspaceUIComponents(m_bActive);
        }
        return retValue;
    }
    
    public void discardAllEdits(){
        super.discardAllEdits();
        if(m_bActive)
        {
        	updateWorkspaceUIComponents(m_bActive);
        }
    }
    
    public void undo(){
        super.undo();
        if(m_bActive)
        {
        	updateWorkspaceUIComponents(m_bActive);
        }
    }
    
    public void redo(){
        super.redo();
        if(m_bActive)
        {
        	updateWorkspaceUIComponents(m_bActive);
        }
    }
    
    public void updateWorkspaceUIComponents(boolean bActive){

     // Remembered so later edits refresh the menu only while active. Passing false disables both
     // items.
     m_bActive=bActive;
     // first do the edit menu
     wms.setItemsState("undo", bActive && canUndo());
     wms.setItemsState("redo", bActive && canRedo());

    }   
}
