package com.ralnoro.workspace;

import com.sun.java.swing.plaf.windows.WindowsTreeUI;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The SAS implementation of <code>ComponentUI</code> for the
 * <code>WsTree</code>.
 *
 */
public class WsTreeUI extends WindowsTreeUI {
   /**
    * Returns a WsTreeUI for the specified component.
    *
    * @param c Component to create a TreeUI for.
    *
    * @return WsTreeUI for the specified component.
    */
   public static ComponentUI createUI(JComponent c) {
      return new WsTreeUI();
   }

   /**
    * Return a MouseListener.
    */
   protected MouseListener createMouseListener() {
      return new cMouseListener(this);
   }

   /**
    * Return a TreeSelectionListener.
    */
   protected TreeSelectionListener createTreeSelectionListener() {
      return new cTreeSelectionListener(this);
   }

   /**
    * Return a TreeCellRenderer.
    *
    * @return A TreeCellRenderer.
    */
   protected TreeCellRenderer createDefaultCellRenderer() {
      return new WsDefaultTreeCellRenderer();
   }

   /**
    * MouseListener for the WsTree.
    *
    */
   protected static class cMouseListener extends BasicTreeUI.MouseHandler {
      private WsTreeUI treeUI;

      protected cMouseListener(WsTreeUI treeUI) {
         // MouseHandler is an inner class of BasicTreeUI, so its superclass constructor needs an
         // enclosing instance, which treeUI supplies.
         treeUI.super();
         this.treeUI = treeUI;
      }

      public void mousePressed(MouseEvent e) {
         // we don't care about anything being pressed if we're
         // not enabled.
         if (!treeUI.tree.isEnabled())
            return;

         // attempt to stop editing before we continue on in the selection
         // process and popup menu handling.
         if (treeUI.tree.isEditing() && !treeUI.tree.stopEditing())
            return;

         // Checked on both press and release because platforms report the popup trigger on
         // different events.
         if (e.isPopupTrigger()) {
            triggerPopup(e);
            return;
         }

         // A plain press on a row already in a multi-selection keeps the selection and only takes
         // focus; mouseReleased then narrows it to that row.
         if (treeUI.tree.getSelectionCount() > 1 && !e.isControlDown() && !e.isShiftDown() && isPointOnSelectedPath(e.getPoint())) {
            treeUI.tree.requestFocus();
         } else {
            super.mousePressed(e);
         }
      }

      public void mouseReleased(MouseEvent e) {
         // we don't care about anything being pressed if we're
         // not enabled.
         if (!treeUI.tree.isEnabled())
            return;

         if (e.isPopupTrigger()) {
            triggerPopup(e);
            return;
         }

         // if this is a single click over the current selection, set the
         // selection to that single node (unselecting all others)
         if (treeUI.tree.getSelectionCount() > 1 && !e.isControlDown() && !e.isShiftDown() && isPointOnSelectedPath(e.getPoint())) {
            //Convert the event to look like a non-multi selection
            MouseEvent me = new MouseEvent((Component)e.getSource(), MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false, e.getButton());
            // The copy is a non-popup press with the same position and modifiers, so the base
            // handler selects just the clicked row.
            super.mousePressed(me);
         }

         // double-click runs the default action of the selected node.
         if (e.getClickCount() == 2) {
            if ((((WsTree)treeUI.tree)).isDefaultActionEnabled()) {
               TreePath pathForRow = treeUI.tree.getPathForLocation(e.getX(), e.getY());

               // A click off every row gives a null path, reported as not selected. The default
               // action runs only when the clicked row is the sole selection.
               if (treeUI.tree.isPathSelected(pathForRow)) {
                  TreePath[] paths = treeUI.tree.getSelectionPaths();

                  if (paths.length == 1) {
                     WsTreeNode node = (WsTreeNode)paths[0].getLastPathComponent();
                     node.doDefaultAction();
                  }
               }
            }
         }

         super.mouseReleased(e);
      }

      protected boolean isPointOnSelectedPath(Point pt) {
         TreePath tpath = treeUI.tree.getPathForLocation(pt.x, pt.y);
         return tpath != null && treeUI.tree.isPathSelected(tpath);
      }

      protected void triggerPopup(MouseEvent e) {
         if (!e.isShiftDown() && !e.isControlDown()) {
            TreePath tpath = treeUI.tree.getPathForLocation(e.getX(), e.getY());

            // A right-click on an unselected row replaces the selection with it; on a selected row
            // the multi-selection is kept for the menu.
            if (!treeUI.tree.isPathSelected(tpath))
               treeUI.tree.setSelectionPath(tpath);
         }

         ((WsTree)treeUI.tree).showPopupMenu(e);
      }
   }

   /**
    * TreeSelectionListener for the WsTree.
    *
    */
   protected static class cTreeSelectionListener extends BasicTreeUI.TreeSelectionHandler {
      private WsTreeUI treeUI;

      protected cTreeSelectionListener(WsTreeUI treeUI) {
         // Same qualified constructor call as in cMouseListener.
         treeUI.super();
         this.treeUI = treeUI;
      }

      public void valueChanged(TreeSelectionEvent e) {
         WsTree tree = (WsTree)treeUI.tree;
         int paths = tree.getSelectionCount();

         // The active node is set only for a single selection, actions are updated after it, and
         // the base handler runs last.
         if (paths == 1) {
            TreePath pathFirst = tree.getSelectionPath();
            WsTreeNode node = (WsTreeNode)pathFirst.getLastPathComponent();

            // set the active node.
            tree.setActiveNode(node);
         } else
            tree.setActiveNode(null);

         tree.updateActions();
         super.valueChanged(e);
      }
   }
}
