/*
 * An UndoManager that, while active, connects the workspace's "undo" and "redo" menu items to its
 * own undo and redo and refreshes those items' state after every edit, undo, redo or discard.
 * updateWorkspaceUIComponents is the switch: true hooks up the two listeners, false unhooks them
 * and sets both items' state to false.
 */
package com.ralnoro.workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class WAUndoManager extends UndoManager {
    
    WorkspaceMenuSupport wms = WorkspaceMenuSupport.getWorkspaceMenuSupport();
    
    boolean m_bActive = false;

    // Edit > Undo and Edit > Redo reach the active manager, as the other Edit items reach the
    // active view's actions (WsAbstractAction.setActive).
    ActionListener m_lsnrUndo = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            if (canUndo())
                undo();
        }
    };

    ActionListener m_lsnrRedo = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            if (canRedo())
                redo();
        }
    };
    
    public boolean addEdit(UndoableEdit anEdit){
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

     // Listeners are added or removed only when the active flag changes, so repeated calls with
     // the same value register nothing twice.
     if (m_bActive != bActive)
     {
         if (bActive)
         {
             wms.addActionListener("undo", m_lsnrUndo);
             wms.addActionListener("redo", m_lsnrRedo);
         }
         else
         {
             wms.removeActionListener("undo", m_lsnrUndo);
             wms.removeActionListener("redo", m_lsnrRedo);
         }
     }
     m_bActive=bActive;
     // first do the edit menu
     wms.setItemsState("undo", bActive && canUndo());
     // Item state is refreshed on every call, even with no change of flag; inactive always gives
     // false.
     wms.setItemsState("redo", bActive && canRedo());

    }   
}
