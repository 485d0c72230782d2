/*
 * Shows a WorkspaceTree passed in by the caller in a modal 300 by 300 dialog, placing it in a
 * scroll pane inside a grid panel at the centre of the content pane. The last selected object is
 * held in a static field, so getSelectedNode reads one value shared by every instance.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceTree;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays a workspace tree in a dialog.
 */

public class GroupTreeDialog extends WAStandardDialog {
   protected WorkspaceTree m_workspaceTree;
   /**
    * Static, so the value is shared by all instances and can be read without one.
    */
   protected static CMetadata m_lastSelectedObject;
   
   /**
    * Though declared after this line, groupTreeDialogClass still starts as null here, so loadClass
    * runs once during class initialization and caches the result.
    */
   protected static final WAdminResource bundle = new WAdminResource(GroupTreeDialog.groupTreeDialogClass == null ? (GroupTreeDialog.groupTreeDialogClass = loadClass("com.ralnoro.workspace.visuals.GroupTreeDialog")) : GroupTreeDialog.groupTreeDialogClass);
   static Class groupTreeDialogClass;
     
         /**
     * Create one of these to display a tree in a dialog
     * 
     * @param owner The owning frame
     * @param tree The tree to display
     */
    public GroupTreeDialog(Window owner, WorkspaceTree tree) 
    {
      	// The owner is cast to Frame, so callers must pass a Frame.
      	super((Frame)owner, bundle.getString("GroupTreeDialog.Title.txt"), true);
      m_workspaceTree = tree;
      // Any exception thrown during setup is printed, and the dialog is still built.
      try 
      {
        initialize();
        layoutWidgets();
        setSize(300,300);
      } 
      catch(Exception ex) 
      {
        ex.printStackTrace();
      }
    }
    
    protected void initialize() 
    {
        super.initialize();
    }
    
    protected void layoutWidgets() 
    {
      super.layoutWidgets();
    
      // Place the tree in a scroll pane
      JScrollPane scroller = new JScrollPane();
      JPanel p = new JPanel();
      p.setLayout(new GridLayout());
      p.add(scroller, null);
      // The tree is added to the viewport, which makes it the view that scrolls.
      scroller.getViewport().add(m_workspaceTree, null);
      getContentPane().add(p, BorderLayout.CENTER);
    }
    
    
   protected boolean onOK() 
   {
       return false;
   }
   
   
    public static CMetadata getSelectedNode() 
    {
		return m_lastSelectedObject;
    }

  static Class loadClass(String className) 
  {
    try 
    {
      return Class.forName(className);
    } 
    catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
