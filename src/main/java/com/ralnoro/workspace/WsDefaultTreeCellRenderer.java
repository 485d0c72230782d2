package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class will render workspace folders and items of different file
 * types.
 */

@SuppressWarnings("serial")
public class WsDefaultTreeCellRenderer extends DefaultTreeCellRenderer
{
   /**
    * The constructor for this cell that will render itself with the items
    * of different file types.
    */

   public WsDefaultTreeCellRenderer()
   {
      super();

      setOpenIcon  (WorkspaceTree.getOpenedFolderIcon());
      setClosedIcon(WorkspaceTree.getClosedFolderIcon());
      // Leaves get the closed folder icon unless the node's own icon replaces it below.
      setLeafIcon  (WorkspaceTree.getClosedFolderIcon());
   }

   /**
    * Method to return the component that will render itself with the icon that corresponds
    * to the node value's icon value.
    *
    * @param tree     the tree to render this component for.
    * @param value    the node value for the cell to return the icon for.
    * @param sel      whether or not the cell is selected.
    * @param expanded whether or not the tree node is expanded or not.
    * @param leaf     true when the tree node is a leaf.
    * @param row      the cell row coordinate - Observes view coordinates.
    * @param hasFocus true when the cell has focus.
    */

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      // The base call sets the text, colors and default icon for the node state before the node's
      // own icon is applied.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (value instanceof WsTreeNode)
      {
         // Passing expanded lets a node return different icons for its open and closed states.
         Icon icon = ((WsTreeNode)value).getIcon(expanded);

         // A null icon keeps the default chosen by the base call.
         if (icon != null)
            setIcon(icon);
      }

      return this;
   }
}
