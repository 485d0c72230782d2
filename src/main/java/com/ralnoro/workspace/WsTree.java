package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The SAS implementation of <code>JTree</code>.
 *
 */
public class WsTree extends JTree {
   private static WAdminResource bundle = new WAdminResource(WsTree.class);

   private static final String s_sUIClassID = "WsTreeUI";

   // whether the workspace is active.
   protected boolean        m_bActive;
   protected boolean        m_bPopupMenuEnabled;
   protected boolean        m_bDefaultActionEnabled;

   // PopupMenuRequestListener.
   protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

   // active node.
   protected WsTreeNode     m_nodeActive;

   // tree actions.
   protected WsAbstractAction   m_actDelete;
   protected WsAbstractAction   m_actRename;
   protected AbstractAction m_actDefault;
   protected AbstractAction   m_actShowPopupMenu;

   /**
    * Constructs a new WsTree.
    */
   public WsTree() {
      initialize();
   }

   /**
    * Constructs a new WsTree.
    *
    * @param model Model of the tree.
    */
   public WsTree(DefaultTreeModel model) {
      super(model);
      // initialize ends by selecting the model's root, so the root must be non-null and, with
      // WsTreeUI installed, a WsTreeNode; that selection reaches the UI's selection listener and
      // makes the root the active node.
      initialize();
   }

   /**
    * Get the tree's UI class id.
    *
    * @return Tree's UI class id.
    */
   public String getUIClassID() {
      // JComponent.updateUI asks UIManager for the class registered under this id, and JTree's
      // constructor calls updateUI before initialize runs, so the mapping to WsTreeUI is put in
      // place here on first lookup. An entry that is already present is kept.
      if (UIManager.get(s_sUIClassID) == null)
         UIManager.put(s_sUIClassID, WsTreeUI.class.getName());

      return s_sUIClassID;
   }

   /**
    * Initialize the WsTree.
    */
   protected void initialize() {
      // populate tree actions.
      createActions();

      // create listeners.
      createListeners();

      // build map of Actions.
      getActionMap().put(m_actDelete, m_actDelete);
      // Each action object is its own key in both the ActionMap and the InputMap, so createActions
      // must fill the fields before these lines, and a field replaced later must be registered
      // again.
      getActionMap().put(m_actRename, m_actRename);
      getActionMap().put(m_actDefault, m_actDefault);
      getActionMap().put(m_actShowPopupMenu, m_actShowPopupMenu);

      // associate InputEvents with Actions.
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), m_actDelete);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), m_actRename);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), m_actDefault);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK), m_actShowPopupMenu);

      // make the tree editable.
      setEditable(true);

      // show root handles.
      setShowsRootHandles(true);

      // enable the popup menu.
      setPopupMenuEnabled(true);

      // enable the default action.
      setDefaultActionEnabled(true);

      // make the selection mode DISCONTIGUOUS_TREE_SELECTION.
      getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

      // select the root node.
      setSelectionPath(new TreePath(getModel().getRoot()));
   }

   /**
    * Set whether the "tree" is editable.
    *
    * @param bEditable Whether the "tree" is editable.
    */
   public void setEditable(boolean bEditable) {
      super.setEditable(bEditable);
      // updateActions dereferences m_actDelete and m_actRename, so every call here, including the
      // one from initialize, must come after createActions.
      updateActions();
   }

   /**
    * Set the active node.
    *
    * @param nodeActive Active node.
    */
   public void setActiveNode(WsTreeNode nodeActive) {
      // The previous node is switched off before the field changes, and the new node gets the
      // stored workspace state, so at most one node shows active UI at a time. Passing null only
      // switches the old node off.
      if (m_nodeActive != null)
         m_nodeActive.updateWorkspaceUIComponents(false);

      m_nodeActive = nodeActive;

      if (m_nodeActive != null)
         m_nodeActive.updateWorkspaceUIComponents(m_bActive);
   }

   /**
    * Get the active node.
    *
    * @return Active node.
    */
   public WsTreeNode getActiveNode() {
      return m_nodeActive;
   }

   /**
    * Set whether the popup menu is enabled.
    *
    * @param bPopupMenuEnabled Whether the popup menu is enabled.
    */
   public void setPopupMenuEnabled(boolean bPopupMenuEnabled) {
      m_bPopupMenuEnabled = bPopupMenuEnabled;
   }

   /**
    * Get whether the popup menu is enable.
    *
    * @return Whether the popup menu is enable.
    */
   public boolean isPopupMenuEnabled() {
      return m_bPopupMenuEnabled;
   }

   /**
    * Set the PopupMenuRequestListener to use.
    *
    * @param lsnrPopupMenuRequest PopupMenuRequestListener to use.
    */
   public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnrPopupMenuRequest) {
      m_lsnrPopupMenuRequest = lsnrPopupMenuRequest;
   }

   /**
    * Get the PopupMenuRequestListener that is in use.
    *
    * @return PopupMenuRequestListener that is in use.
    */
   public WsPopupMenuRequestListener getPopupMenuRequestListener() {
      return m_lsnrPopupMenuRequest;
   }

   /**
    * Set whether the DefaultAction is enabled.
    *
    * @param bDefaultActionEnabled Whether the DefaultAction is enabled.
    */
   public void setDefaultActionEnabled(boolean bDefaultActionEnabled) {
      m_bDefaultActionEnabled = bDefaultActionEnabled;
   }

   /**
    * Get whether the DefaultAction is enabled.
    *
    * @return Whether the DefaultAction is enabled.
    */
   public boolean isDefaultActionEnabled() {
      return m_bDefaultActionEnabled;
   }

   /**
    * Expand the whole tree, starting at the root.
    */
   public void expand() {
      expand((TreeNode)getModel().getRoot());
   }

   /**
    * Expand the specified node and all of its descendants.
    *
    * @param node Node to expand.
    */
   public void expand(TreeNode node) {
      // Leaves are skipped because they have nothing to show. The parent is expanded before its
      // children, one stack level per tree level. The model must be a DefaultTreeModel that
      // contains the node.
      if (node.isLeaf())
         return;

      TreeNode[] path = ((DefaultTreeModel)getModel()).getPathToRoot(node);
      expandPath(new TreePath(path));

      for (int i = 0; i < node.getChildCount(); i++) {
         expand(node.getChildAt(i));
      }
   }

   /**
    * Set the selected node.
    *
    * @param node Node to select.
    */
   public void setSelectedNode(WsTreeNode node) {
      if (node == null)
         clearSelection();
      else
         setSelectionPath(new TreePath(node.getPath()));
   }

   /**
    * Get the selected node.
    *
    * @return Selected node.
    */
   public WsTreeNode getSelectedNode() {
      TreePath tpath = getSelectionPath();

      // getSelectionPath gives the first selected path, so with several nodes selected only one is
      // returned. The cast needs every node in the model to be a WsTreeNode.
      if (tpath != null)
         return (WsTreeNode)tpath.getLastPathComponent();

      return null;
   }

   /**
    * Set the selected nodes.
    *
    * @param nodes Nodes to select.
    */
   public void setSelectedNodes(WsTreeNode[] nodes) {
      TreePath[] tpaths = new TreePath[nodes.length];

      for (int i = 0; i < tpaths.length; i++)
         tpaths[i] = new TreePath(nodes[i].getPath());

      setSelectionPaths(tpaths);
   }

   /**
    * Get the selected nodes.
    *
    * @return Selected nodes.
    */
   public WsTreeNode[] getSelectedNodes() {
      TreePath[] tpaths = getSelectionPaths();

      // Never returns null, so callers loop over the result without a null check.
      if (tpaths == null)
         return new WsTreeNode[0];

      WsTreeNode[] nodes = new WsTreeNode[tpaths.length];

      for (int i = 0; i < tpaths.length; i++)
         nodes[i] = (WsTreeNode)tpaths[i].getLastPathComponent();

      return nodes;
   }

   /**
    * Show the popup menu.
    *
    * @param e Originating MouseEvent.
    */
   public void showPopupMenu(MouseEvent e) {
      if (m_bPopupMenuEnabled && m_lsnrPopupMenuRequest != null)
         m_lsnrPopupMenuRequest.popupMenuRequested(e);
   }

   /**
    * Add the tree's popup menu items to the specified JPopupMenu.
    *
    * @param menuPopup Popup menu to add menu items to.
    */
   protected void addPopupMenuItems(JPopupMenu menuPopup) {
      if (isEditable()) {
         // A separator goes in only when the active node already added items, so the menu never
         // starts with one. Rename and delete are added even when disabled; updateActions sets
         // their state.
         if (menuPopup.getComponentCount() != 0)
            menuPopup.addSeparator();

         menuPopup.add(m_actRename);
         menuPopup.add(m_actDelete);
      }
   }

   /**
    * Create the tree's listeners.
    */
   protected void createListeners() {
      setPopupMenuRequestListener(createDefaultPopupMenuRequestListener());
   }

   /**
    * Create the default PopupMenuRequestListener.
    *
    * @return Default PopupMenuRequestListener.
    */
   protected WsPopupMenuRequestListener createDefaultPopupMenuRequestListener() {
      return new cDefaultPopupMenuRequestListener();
   }

   /**
    * Enable or disable the delete and rename actions based on the
    * current selection.
    */
   public void updateActions() {
      boolean bDeleteEnabled = true;
      WsTreeNode[] nodes = getSelectedNodes();

      for (int i = 0; i < nodes.length; i++) {
         if (!nodes[i].isDeleteable()) {
            bDeleteEnabled = false;
            break;
         }
      }

      // Rename needs exactly one selected node, delete needs every selected node to be deleteable,
      // and both need the tree to be editable.
      boolean bRenameEnabled = nodes.length == 1 && nodes[0].isRenameable();

      m_actDelete.setEnabled(isEditable() && bDeleteEnabled);
      m_actRename.setEnabled(isEditable() && bRenameEnabled);
   }

   /**
    * Create the default tree actions.
    */
   protected void createActions() {
      m_actDelete = createDeleteAction();
      m_actRename = createRenameAction();
      m_actDefault = createDefaultAction();
      m_actShowPopupMenu = createShowPopupMenuAction();
   }

   /**
    * Update tree's who are listening to this workspace that the tree's internal
    * selection model has changed state.
    *
    * @param bActive Whether the workspace is active or not.
    */
   public void updateWorkspaceUIComponents(boolean bActive) {
      // Stored so that a node made active later receives the current state.
      m_bActive = bActive;

      if (m_nodeActive != null)
         m_nodeActive.updateWorkspaceUIComponents(bActive);

      // update the tree's actions.
      m_actDelete.setActive(bActive);
      m_actRename.setActive(bActive);
   }

   /**
    * Create the delete action.
    *
    * @return Delete action instance.
    */
   protected WsAbstractAction createDeleteAction() {
      return new cDeleteAction(this);
   }

   /**
    * Create the rename action.
    *
    * @return Rename action instance.
    */
   protected WsAbstractAction createRenameAction() {
      return new cRenameAction(this);
   }

   /**
    * Create the default action.
    *
    * @return Default action instance.
    */
   protected AbstractAction createDefaultAction() {
      return new cDefaultAction(this);
   }

   /**
    * Create the ShowPopupMenu action.
    *
    * @return ShowPopupMenu action instance.
    */
   protected AbstractAction createShowPopupMenuAction() {
      return new cShowPopupMenuAction(this);
   }

   /**
    * For internal use only.
    *
    */
   protected static class cShowPopupMenuAction extends AbstractAction {
      private final WsTree tree;

      protected cShowPopupMenuAction(WsTree tree) {
         this.tree = tree;
      }

      public void actionPerformed(ActionEvent e) {
         // The synthetic press sits at the top-left corner of the lead selection's row, in tree
         // coordinates, flagged as a popup trigger with one click, so the listener gets the same
         // shape of event as a mouse press.
         Rectangle bounds = tree.getPathBounds(tree.getLeadSelectionPath());
         Point pt = bounds != null ? bounds.getLocation() : new Point();
         MouseEvent dummy = new MouseEvent((Component)e.getSource(), MouseEvent.MOUSE_PRESSED, 0L, 0, (int)pt.getX(), (int)pt.getY(), 1, true);
         tree.showPopupMenu(dummy);
      }
   }

   /**
    * For internal use only.
    *
    */
   protected static class cDefaultAction extends AbstractAction {
      private final WsTree tree;

      protected cDefaultAction(WsTree tree) {
         this.tree = tree;
      }

      public void actionPerformed(ActionEvent e) {
         WsTreeNode[] nodes = tree.getSelectedNodes();

         if (nodes.length == 1) {
            // Enter toggles a single container node and runs the default action only on a node
            // that allows no children, and only when that is enabled. With zero or several nodes
            // selected nothing happens. The choice between expand and collapse comes from the
            // node's own isExpanded flag, not the tree's expansion state, so that flag must be
            // kept in step.
            if (nodes[0].getAllowsChildren()) {
               // expand or collapse the node.
               if (nodes[0].isExpanded())
                  tree.collapsePath(tree.getSelectionPath());
               else
                  tree.expandPath(tree.getSelectionPath());
            } else {
               if (tree.isDefaultActionEnabled())
                  nodes[0].doDefaultAction();
            }
         }
      }
   }

   /**
    * For internal use only.
    *
    */
   protected static class cRenameAction extends WsAbstractAction {
      private final WsTree tree;

      public cRenameAction(WsTree tree) {
         super(bundle, "Tree.PopupMenu.Rename");
         this.tree = tree;
         this.setMenuSupportId("rename");
      }

      public void actionPerformed(ActionEvent e) {
      }
   }

   /**
    * For internal use only.
    *
    */
   protected static class cDeleteAction extends WsAbstractAction {
      private final WsTree tree;

      public cDeleteAction(WsTree tree) {
         super(bundle, "Tree.PopupMenu.Delete", true);
         this.tree = tree;
         this.setMenuSupportId("delete");
      }

      public void actionPerformed(ActionEvent e) {
      }
   }

   /**
    * For internal use only.
    *
    */
   protected class cDefaultPopupMenuRequestListener implements WsPopupMenuRequestListener {
      /**
       * Non-static so it can reach the enclosing tree's active node and menu items. A new menu is
       * built for each request, node items first and tree items after; an empty menu is never
       * shown.
       */
      public void popupMenuRequested(MouseEvent e) {
         JPopupMenu menuPopup = new JPopupMenu();

         // popup for the specific tree node.
         WsTreeNode nodeActive = getActiveNode();

         if (nodeActive != null)
            nodeActive.addPopupMenuItems(menuPopup);

         // popup for the tree itself.
         addPopupMenuItems(menuPopup);

         if (menuPopup.getComponentCount() != 0)
            menuPopup.show((Component)e.getSource(), e.getX(), e.getY());
      }
   }
}
