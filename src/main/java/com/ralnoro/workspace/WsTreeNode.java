package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Util;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The SAS implementation of <code>MutableTreeNode</code>.
 *
 */
public class WsTreeNode extends DefaultMutableTreeNode {
   // whether the node is a drop target.
   protected boolean m_bDropTarget = false;
   // whether the node is a drag source.
   protected boolean m_bDragSource = true;
   // whether the node is renameable.
   protected boolean m_bRenameable = false;
   // whether the node is deleteable.
   protected boolean m_bDeleteable = false;
   // whether the node has been expanded
   protected boolean m_bIsExpanded = false;
   // whether the node has ever been expanded
   protected boolean m_bHasExpanded = false;
   // name of the node.
   protected String m_sName;
   // The WorkspaceTreeModel for this node
   protected WorkspaceTreeModel m_Model;
   // Whether the children are sorted
   protected boolean m_bSorted = true;
   // The Node's icon
   protected Icon m_icon = null;

   /**
    * Create a new WsTreeNode.
    *
    * @param sName Name of the WsTreeNode.
    */
   public WsTreeNode(String sName) {
      // A new node is a drag source, not a drop target, neither renameable nor deleteable, and
      // sorted. The name is kept both as the user object and in m_sName.
      super(sName);
      m_sName = sName;
   }

   /**
    * Set the model for this node.
    *
    * @param model The WorkspaceTreeModel for this node.
    */
   public void setModel(WorkspaceTreeModel model) {
      m_Model = model;
   }

   /**
    * Get the name of the WsTreeNode.
    *
    * @return Name of the WsTreenode.
    */
   public String getName() {
      return m_sName;
   }

   /**
    * Update the name of the WsTreeNode.
    *
    * @param sName New name of the WsTreeNode.
    */
   public void updateName(String sName) {
      setName(sName);
   }

   /**
    * Set the name of the WsTreeNode.
    *
    * @param sName New name of the WsTreeNode.
    */
   public void setName(String sName) {
      // Requires setModel to have been called first. The name is stored before the model is told,
      // so the model sees the new name. The user object passed to the constructor stays unchanged;
      // getName and toString read m_sName.
      m_sName = sName;
      // also tells the model to replace the child
      m_Model.replaceChild(this, this);
   }

   /**
    * Add menu items to the specified popup menu.
    *
    * @param menu Popup menu to add menu items to.
    */
   public void addPopupMenuItems(JPopupMenu menu) {
   }

   /**
    * Get an icon.
    *
    * @param bSelected Whether the icon is for a selected WsTreeNode.
    *
    * @return An icon of the specified type.
    */
   public Icon getIcon(boolean bSelected) {
      // The selected state is ignored here; one icon serves both.
      return m_icon;
   }

   /**
    * Get the icon.
    *
    * @return An icon.
    */
   public Icon getIcon() {
      return m_icon;
   }

   /**
    * Sets the icon.
    */
   public void setIcon(Icon i) {
      m_icon = i;

   }

   /**
    * Get the tooltip text.
    *
    * @return Tooltip text.
    */
   public String getToolTip() {
      return null;
   }

   /**
    * Get the CMetadata object.
    *
    * @return The CMetadata object.
    */
   public CMetadata getMetadata() {
      return null;
   }

   /**
    * Updates the CMetadata object into the node.
    *
    * @param md The CMetadata object.
    */
   public void updateMetadata(CMetadata md) {
   }

   /**
    * Get the FQID of the metadata object.
    *
    * @return FQID of the metadata object.
    */
   public String getFQID() {
      return null;
   }

   /**
    * Let's us know if this node has ever been expanded.
    */
   public boolean hasExpanded() {
      return m_bHasExpanded;
   }

   public void setHasExpanded(boolean bHasExpanded) {
      m_bHasExpanded = bHasExpanded;
   }

   /**
    * Let's us know if this node has been expanded.
    */
   public boolean isExpanded() {
      // This is the node's own flag, not the tree's expansion state; it changes only through
      // setIsExpanded, and WsTree's Enter action reads it to choose between expanding and
      // collapsing.
      return m_bIsExpanded;
   }

   public void setIsExpanded(boolean bIsExpanded) {
      m_bIsExpanded = bIsExpanded;
   }

   /**
    * Get whether the node is editable.
    *
    * @return Whether the node is editable.
    */
   public boolean isEditable() {
      // True only when both flags are set, so setDeleteable or setRenameable alone does not make a
      // node editable; setIsEditable sets both together.
      return (m_bDeleteable && m_bRenameable);
   }

   /**
    * Set whether the node is editable.
    *
    * @param bIsEditable Whether the node is editable.
    */
   public void setIsEditable(boolean bIsEditable) {
      m_bDeleteable = bIsEditable;
      m_bRenameable = bIsEditable;
   }

   /**
    * Get whether the node is deleteable.
    *
    * @return Whether the node is deleteable.
    */
   public boolean isDeleteable() {
      return m_bDeleteable;
   }

   /**
    * Get whether the node is really deleteable.
    *
    * @return Whether the node is really deleteable.
    */
   public boolean isReallyDeleteable() {
      // In this class isDeleteable and all three isReally checks return the same flag; subclasses
      // can override them separately.
      return m_bDeleteable;
   }

   /**
    * Get whether the node is really destroyable.
    *
    * @return Whether the node is really destroyable.
    */
   public boolean isReallyDestroyable() {
      return m_bDeleteable;
   }

   /**
    * Get whether the node is really CM deleteable.
    *
    * @return Whether the node is really CM deleteable.
    */
   public boolean isReallyCMDeleteable() {
      return m_bDeleteable;
   }

   /**
    * Set whether the node is deleteable.
    *
    * @param bIsDeleteable Whether the node is deleteable.
    */
   public void setDeleteable(boolean bIsDeleteable) {
      m_bDeleteable = bIsDeleteable;
   }

   /**
    * Get whether the node is renameable.
    *
    * @return Whether the node is renameable.
    */
   public boolean isRenameable() {
      return m_bRenameable;
   }

   /**
    * Set whether the node is renameable.
    *
    * @param bIsRenameable Whether the node is renameable.
    */
   public void setRenameable(boolean bIsRenameable) {
      m_bRenameable = bIsRenameable;
   }

   /**
    * Get whether the node is a DropTarget.
    *
    * @return Whether the node is a DropTarget.
    */
   public boolean isDropTarget() {
      return m_bDropTarget;
   }

   /**
    * Get whether the node is a DropTarget from this event.  By default we
    * ignore the event.
    *
    * @return whether the node is a DropTarget from this event
    */
   public boolean isDropTarget(DropTargetDragEvent dtde) {
      return m_bDropTarget;
   }

   /**
    * Get whether the node is a DropTarget from this event.  By default we
    * ignore the event.
    *
    * @return whether the node is a DropTarget from this event
    */
   public boolean isDropTarget(DropTargetDropEvent dtde) {
      return m_bDropTarget;
   }

   /**
    * Set whether the node is a DropTarget.
    *
    * @param bIsDropTarget Whether the node is a DropTarget.
    */
   public void setDropTarget(boolean bIsDropTarget) {
      m_bDropTarget = bIsDropTarget;
   }

   /**
    * Do the drop of the DropTargetDropEvent on this object
    * @param dtde is the DropTargetDropEvent
    */
   public void drop(DropTargetDropEvent dtde) {
      Util.printOutputln("dropped on "+m_sName);
   }

   /**
    * Get whether the node is a DragSource.
    *
    * @return Whether the node is a DragSource.
    */
   public boolean isDragSource() {
      return m_bDragSource;
   }

   /**
    * Set whether the node is a DragSource.
    *
    * @param bIsDragSource Whether the node is a DragSource.
    */
   public void setDragSource(boolean bIsDragSource) {
      m_bDragSource = bIsDragSource;
   }

   /**
    * Set whether the children are sorted.
    *
    * @param bIsSorted Whether the children are sorted.
    */
   public void setSorted(boolean bIsSorted) {
      m_bSorted = bIsSorted;
   }

   /**
    * Get whether the children are sorted.
    *
    * @return Whether the children are sorted.
    */
   public boolean isSorted() {
      return m_bSorted;
   }

   /**
    * Add children to the WsTreeNode.
    */
   public void addChildren() {
      System.out.println("AddChildren: "+m_sName);
   }

   /**
    * Get whether two WsTreeNode's are equal.
    *
    * @param node Node to compare to.
    *
    * @return Whether two WsTreeNode's are equal.
    */
   public boolean equals(WsTreeNode node) {
      // Nodes with the same name are equal whatever their position or type. This overloads rather
      // than overrides equals(Object), so it is chosen only where the argument's static type is
      // WsTreeNode. Both the argument and this node's name must be non-null.
      return m_sName.equals(node.m_sName);
   }

   /**
    * Update tree's who are listening to this workspace that the tree's internal
    * selection model has changed state.
    *
    * @param bActive Whether the workspace is active or not.
    */
   public void updateWorkspaceUIComponents(boolean bActive) {
   }

   /**
    * Get pop-up menu for the WsTreNode.
    *
    * @return Popup menu for the WsTreeNode.
    */
   public JPopupMenu getPopupMenu(WAdminResource bundle) {
      // Returns a new empty menu on each call; the bundle is not used here.
      return new JPopupMenu();
   }

   /**
    * Do the default action for the WsTreeNode.
    */
   public void doDefaultAction() {
   }

   /**
    * Delete the node. Does nothing by default.
    */
   public void delete() {
   }

   /**
    * Get the tree node's name.
    *
    * @return Tree node's name.
    */
   public String toString() {
      return m_sName;
   }

   /**
    * Get whether this is a valid ancestor for the specified CMetadata object.
    *
    * @param md CMetadata object to test.
    *
    * @return Whether this is a valid ancestor for the specified CMetadata object.
    */
   public boolean isValidAncestorFor(CMetadata md) {
      return false;
   }

   /**
    * Get whether this is a valid parent for the specified CMetadata object.
    *
    * @param md CMetadata object to test.
    *
    * @return Whether this is a valid parent for the specified CMetadata object.
    */
   public boolean isValidParentFor(CMetadata md) {
      return false;
   }

   /**
    * Adds the child to the specified WsTreeNode.
    *
    * @param node The child node
    */
   public void addChild(WsTreeNode node) {
      // Requires setModel first; the child is added through the model rather than through
      // DefaultMutableTreeNode's own insert.
      m_Model.addChild(node, this);
   }

   /**
    * Create a child.
    *
    * @param md CMetadata object.
    *
    * @return A WsTreeNode to be added as a child to the current WsTreeNode.
    */
   public WsTreeNode createChild(CMetadata md) {
      return WorkspaceTree.createDataTreeNode(md, "com.ralnoro.workspace.Ws", "Node");
   }

   /**
    * Create a child.
    *
    * @param sName Name of the child.
    *
    * @return A WsTreeNode to be added as a child to the current WsTreeNode.
    */
   public WsTreeNode createChild(String sName) {
      return new WsTreeNode(sName);
   }

   /**
    * Removes the child to the specified WsTreeNode.
    *
    * @param node The child node
    */
   public void removeChild(WsTreeNode node) {
      // Also requires setModel first.
      m_Model.removeChild(node);
   }

   public Object clone() {
      // DefaultMutableTreeNode.clone returns a copy with no parent and no children, so the child
      // list is put back here as a shallow copy: the copy lists the same child objects, whose
      // parent still points at the original node.
      WsTreeNode result = (WsTreeNode)super.clone();

      if (children != null)
         result.children = (Vector)children.clone();

      return result;
   }
}
