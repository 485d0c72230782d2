/*
 * Shows metadata repositories as a Swing tree whose branches load lazily, with a popup menu on
 * right-click or Shift+F10, keyboard shortcuts, in-place rename, drag and drop, and copy, paste,
 * delete and refresh. The constructor wires listeners and actions through overridable factory
 * methods, and initialize must then build the root node and model; deeper nodes load their
 * children on first expansion through WsTreeNode.addChildren. The selection listener recomputes
 * which actions are enabled and which node is active, and the key, mouse, editor and drag
 * listeners consult those actions and the shared flags m_bDragging, m_bActive and
 * m_bPopupMenusEnabled. Popup menus combine a node's own items, items from context-menu plugins
 * found through the workspace plugin loader, and the tree's edit and refresh items. refresh
 * rebuilds the model from the root and restores the branches that had been loaded and expanded.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.metadata.WsMetadataCopyUtil;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.plugins.WorkspaceTreeContextMenuPluginInterface;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 **********************************************************************
 *
 *  com.ralnoro.workspace.WorkspaceTree is a custom JTree for use with SAS
 *  metadata.
 *
 *  This class and its implementation allows for the addition of plugins
 *  to the right click popup menu via some external code supplying
 *  {@link com.ralnoro.workspace.plugins.WorkspaceTreeContextMenuPluginInterface}.
 *
 **********************************************************************
*/
public class WorkspaceTree extends JTree implements WorkspaceTreeObject
{   
   /**
    * Static fields initialize in textual order, so when bundle is built workspaceTreeClass is
    * still null; loadClass is called and its result stored, and the later declaration has no
    * initializer, so that value stays. The bundle supplies the icons, labels and messages used by
    * the tree and its nested classes.
    */
   private static WAdminResource bundle =
                             new WAdminResource((WorkspaceTree.workspaceTreeClass == null) ?
                             WorkspaceTree.workspaceTreeClass = loadClass("com.ralnoro.workspace.WorkspaceTree") : WorkspaceTree.workspaceTreeClass);

   protected JScrollPane   m_treeScrollPane;
   protected Workspace     m_workspace;
   protected DragSource    m_dragSource;
   /**
    * When false, both showPopupMenu and the mouse listener show no menu at all.
    */
   protected boolean       m_bPopupMenusEnabled = true;
   protected boolean       m_bAddingMemberNodes = true;
   protected boolean       m_bShowCheckout      = false;
   /**
    * Off by default; cDragGestureListener starts no drag until it is set. Dropping is controlled
    * separately through m_dropTarget's active flag.
    */
   protected boolean       m_bDraggingEnabled   = false;
   /**
    * Mirrors whether the tree is registered with the shared ToolTipManager, so setToolTipsEnabled
    * registers or unregisters only when the value changes.
    */
   protected boolean       m_bToolTipsEnabled   = false;
   /**
    * Cached repository metadata list, filled from the workspace on first use by
    * getVectorOfRepositories and read by cRootNode.addChildren.
    */
   protected List          m_vRepositories;
   /**
    * True from the start of a drag until dragDropEnd; while set, cCellEditor refuses to start a
    * rename.
    */
   protected boolean       m_bDragging;
   /**
    * Set by updateWorkspaceUIComponents; when true, a newly selected single node also gets its
    * workspace UI components activated.
    */
   protected boolean       m_bActive;
   /**
    * The single selected node, or null when zero or several nodes are selected; the selection
    * listener deactivates it before replacing it.
    */
   protected WsTreeNode    m_nodeActive;
   /**
    * Holds the nodes being deleted only while cOpRequestUI.execute runs, so the anonymous Runnable
    * in onDelete can reach them; null otherwise.
    */
   protected WsTreeNode[]  m_aNodes;
   protected DropTarget    m_dropTarget;

   protected WsAbstractAction m_actCopy;
   protected WsAbstractAction m_actPaste;
   protected WsAbstractAction m_actDelete;
   protected WsAbstractAction m_actRename;
   protected WsAbstractAction m_actRefresh;
   /**
    * Bound to Shift+F10 in the constructor; dispose removes that binding.
    */
   protected WsAbstractAction m_actPopup;

   /**
    * Indent prefix for dumpNode: it gains three spaces per level entered and loses them on the way
    * back, so it is empty again when dump returns normally.
    */
   protected String m_sPad = "";
   
   public static Icon getOpenedFolderIcon()
   {
      // These image keys are the same ones cTreeCellRenderer falls back to for nodes without their
      // own icon.
      return bundle.getImageIcon("Common.OpenedTree.image");
   }

   public static Icon getClosedFolderIcon()
   {
      return bundle.getImageIcon("Common.ClosedTree.image");
   }

   public static Icon getDefaultLeafIcon()
   {
      return bundle.getImageIcon("Common.DefaultLeaf.image");
   }
   
   /**
    * Default constructor
    */
   public WorkspaceTree()
   {
      super();

      /*
       * Get Workspace object
       */
      m_workspace = Workspace.getWorkspace();

      // The factory methods used here are overridable and run from the constructor, so an override
      // executes before a subclass's own field initializers. Actions must exist before the key
      // bindings below, which use the action objects themselves as input-map keys.
      createListeners();
      createActions();
      // Bindings go into the focused-component input map; Ctrl+Insert and Shift+Insert are aliases
      // for copy and paste, which is why cKeyListener renames on Insert only without modifiers.
      // Delete is not bound here; cKeyListener handles it.
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_DOWN_MASK, false), m_actPopup);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK, false), m_actCopy);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, false), m_actPaste);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_DOWN_MASK, false), m_actCopy);
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_DOWN_MASK, false), m_actPaste);
      getActionMap().put(m_actPopup, m_actPopup);
      getActionMap().put(m_actCopy, m_actCopy);
      getActionMap().put(m_actPaste, m_actPaste);
      
      // The same renderer instance is handed to the cell editor below, so cCellEditor can ask it
      // for a node's icon when placing the text field.
      cTreeCellRenderer cellRenderer = new cTreeCellRenderer(this);

      setCellRenderer(cellRenderer);

      /*
       * Setup tree selection model
       */
      TreeSelectionModel selectionModel = getSelectionModel();
      // The rest of the class still works on arrays of selected nodes, so its menus, deletion and
      // drag code do not depend on this mode.
      selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

      /*
       * Set other visual options
       */
      setShowsRootHandles(true);

      /*
       * Create a JScrollPane in which to place this tree
       */
      m_treeScrollPane = new JScrollPane(this);

      // Each edit is further gated by cCellEditor.isCellEditable, and isEditable also decides
      // whether edit items appear in the popup and whether the Delete key works.
      setEditable(true);
      
      DefaultTreeCellEditor cellEditor = new cCellEditor(this, this, cellRenderer);

      setCellEditor(cellEditor);

      // When an edit stops, cCellEditorListener passes the new text to the edited node.
      cellEditor.addCellEditorListener(new cCellEditorListener());

      /*
       * Setup tree so rename edits get saved when the edit loses focus
       */
      setInvokesStopCellEditing(true);
   }

   protected void createListeners()
   {
      addMouseListener(createMouseListener());
      addTreeSelectionListener(createSelectionListener());
      addTreeExpansionListener(createTreeExpansionListener());
      addKeyListener(createKeyListener());

      m_dragSource = new DragSource();
      // The recognizer reports copy or move gestures to cDragGestureListener, which decides
      // whether a drag actually starts.
      m_dragSource.createDefaultDragGestureRecognizer(
                                                      this,
                                                      DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE,createDragGestureListener());

      // A DropTarget built this way is active by default, so dropping is on until
      // setDroppingEnabled(false) is called.
      m_dropTarget = new DropTarget(this, createDropTargetListener());
      m_dropTarget.setDefaultActions(DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE);
   }

   protected MouseListener createMouseListener()
   {
      return new cMouseListener(this);
   }

   protected TreeSelectionListener createSelectionListener()
   {
      return new cSelectListener();
   }

   protected TreeExpansionListener createTreeExpansionListener()
   {
      return new cExpansionListener();
   }

   protected KeyListener createKeyListener()
   {
      return new cKeyListener(this);
   }

   protected DragGestureListener createDragGestureListener()
   {
      return new cDragGestureListener();
   }

   protected DragSourceListener createDragSourceListener()
   {
      return new cDragSourceListener();
   }

   protected DropTargetListener createDropTargetListener()
   {
      return new cDropTargetListener();
   }

   protected void createActions()
   {
      m_actCopy  = createCopyAction();
      m_actPaste = createPasteAction();
      m_actDelete = createDeleteAction();
      m_actRename = createRenameAction();
      m_actRefresh = createRefreshAction();
      m_actPopup = createPopupAction();
   }

   protected WsAbstractAction createCopyAction()
   {
      return new cCopyAction(this);
   }

   protected WsAbstractAction createPasteAction()
   {
      return new cPasteAction(this);
   }

   protected WsAbstractAction createDeleteAction()
   {
      return new cDeleteAction(this);
   }

   protected WsAbstractAction createRenameAction()
   {
      return new cRenameAction(this);
   }

   protected WsAbstractAction createRefreshAction()
   {
      return new cRefreshAction(this);
   }

   protected WsAbstractAction createPopupAction()
   {
      return new cPopupAction(this);
   }

   /**
    * Create the root node and the parent folders.
    *
    * Derived classes can override this method to provide different root nodes.
    */
   public void initialize()
   {
      WsTreeNode root = createRootNode();

      // Must be called once after construction and before refresh, setListenForChanges or
      // isListenForChanges, which cast the model to WorkspaceTreeModel. The model is built around
      // the root before addChildren runs, and cRootNode.addChild inserts through the node's
      // m_Model; the root is then marked loaded and expanded so the expansion listener does not
      // load it a second time.
      WorkspaceTreeModel model = createModel(root);

      root.addChildren();
      root.setHasExpanded(true);
      root.setIsExpanded(true);

      setModel(model);
      // Selecting the root fires the selection listener, which sets the initial enabled state of
      // the actions.
      setSelectionPath(new TreePath(root));
   }

   public void dispose()
   {
      /*
       * Dispose of model
       */
      TreeModel model = getModel();

      // Only a WorkspaceTreeModel is disposed; afterwards the tree holds an empty
      // DefaultTreeModel, so refresh and the listen-for-changes methods need initialize to run
      // again before use.
      if (model instanceof WorkspaceTreeModel)
      {
         ((WorkspaceTreeModel)model).dispose();
      }

      setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
      
      // Only the Shift+F10 popup binding is removed; the copy and paste bindings stay in place.
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_DOWN_MASK, false), null);
      getActionMap().put(m_actPopup, null);
   }
   
   protected WorkspaceTreeModel createModel(WsTreeNode root)
   {
      return new WorkspaceTreeModel(root);
   }

   protected WsTreeNode createRootNode()
   {
      return new cRootNode(this);
   }

   public void refresh()
   {
      try
      {
          // The wait cursor covers the whole rebuild and is cleared in the finally block even when
          // reloading throws.
          Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          
          WorkspaceTreeModel model = (WorkspaceTreeModel) getModel();
    
          WsTreeNode srcNode = (WsTreeNode) model.getRoot();
    
          // The clone is taken before the root's children are removed; refreshNode reads from it
          // which branches had been loaded and expanded and walks its children to find them again.
          WsTreeNode tmpNode = (WsTreeNode) srcNode.clone();
    
          model.removeAllChildren(srcNode);
    
          // Clearing hasExpanded makes refreshNode reload the root's children through addChildren.
          srcNode.setHasExpanded(false);
    
          refreshNode(srcNode, tmpNode);
      }
      
      finally
      {
         Workspace.getWorkspace().setCursor(null);
      }
   }

   /**
    * Rebuilds srcNode to match the snapshot tmpNode: if the snapshot branch had been loaded,
    * srcNode's children are loaded when not already, and each snapshot child is paired with the
    * first new child equal to it and recursed into. Snapshot children with no equal child are
    * skipped, and unmatched new children stay unloaded. For example, a root whose child A was
    * loaded and expanded and whose child B was never opened comes back with A reloaded and
    * expanded and B unloaded.
    */
   protected void refreshNode(WsTreeNode srcNode, WsTreeNode tmpNode)
   {
      if (tmpNode.hasExpanded())
      {
         if (!srcNode.hasExpanded())
         {
            srcNode.addChildren();
            srcNode.setHasExpanded(true);
         }

         int indexPermChild, indexTempChild;
         int numTempChildren = tmpNode.getChildCount();
         // Counted after addChildren so it reflects the freshly loaded children; the inner search
         // is linear, so each level costs snapshot children times new children comparisons.
         int numSrcChildren  = srcNode.getChildCount();
         WsTreeNode tmpChild, srcChild;

         for (indexTempChild=0; indexTempChild<numTempChildren; indexTempChild++)
         {
            tmpChild = (WsTreeNode) tmpNode.getChildAt(indexTempChild);

            for (indexPermChild=0; indexPermChild<numSrcChildren; indexPermChild++)
            {
                srcChild = (WsTreeNode) srcNode.getChildAt(indexPermChild);

                // Pairing uses WsTreeNode.equals, and the break keeps only the first equal child.
                if (tmpChild.equals(srcChild))
                {
                    refreshNode(srcChild, tmpChild);
                    break;
                }
            }
         }
      }

      if (tmpNode.isExpanded())
      {
         // Expansion is restored only after the children exist; for a branch loaded above, the
         // expansion listener then finds hasExpanded already true and only records isExpanded, so
         // no second load happens.
         expandPath(new TreePath(srcNode.getPath()));
      }
   }

   public void dump()
   {
      dumpNode((WsTreeNode)getModel().getRoot());
   }

   /**
    * Prints one line per node through Util.printOutputln, depth first, with three spaces of indent
    * per level and the hasExpanded and isExpanded flags appended; a root with one expanded child
    * prints the root at column 0 and the child at column 3.
    */
   protected void dumpNode(WsTreeNode node)
   {
      String name = node.getName();

      if (node.hasExpanded())
      {
         name = new StringBuffer().append(name).append(", hasExpanded").toString();
      }

      if (node.isExpanded())
      {
         name = new StringBuffer().append(name).append(", isExpanded").toString();
      }

      Util.printOutputln(new StringBuffer().append(m_sPad).append(name).toString());

      int numChildren = node.getChildCount();

      m_sPad = new StringBuffer().append(m_sPad).append("   ").toString();

      for (int i=0; i<numChildren; i++)
      {
         dumpNode((WsTreeNode)node.getChildAt(i));
      }

      // Removes the three spaces added above so the next sibling at this level prints with the
      // same indent.
      m_sPad = m_sPad.substring(3);
   }

   /**
    * Builds the display node for a metadata object in tiers: a TreeNodeInterface plugin whose
    * getCMetadataType equals the object's type, else a class named prefix + type + postfix created
    * by reflection, else prefix + "General" + postfix, else a plain WsDataTreeNode. With prefix
    * "p.", type "Table" and postfix "Node", p.TableNode is tried and then p.GeneralNode. cMetadata
    * must not be null, since its class is read before the try block.
    */
   public static WsDataTreeNode createDataTreeNode(CMetadata cMetadata,
                                                   String    sPrefix,
                                                   String    sPostfix)
   {
      WsDataTreeNode node = null;
      // The constructor is looked up by the metadata's runtime class, and the same arrays serve
      // both reflective attempts.
      Class[]        paramTypes = {cMetadata.getClass()};
      Object[]       arrParams  = {cMetadata};

      if (sPrefix == null)
      {
         sPrefix = "";
      }

      if (sPostfix == null)
      {
         sPostfix = "";
      }

      String sType = cMetadata.getCMetadataType();
      
      try
      {
         boolean customNodeCreated = false;
        
         // Check for custom tree node 
         ArrayList customTreeNodes = Workspace.getWorkspace().getPluginLoader().getPlugins("com.ralnoro.workspace.plugins.TreeNodeInterface");
        
         // The loop does not stop at the first match, so when several plugins claim one type the
         // last one's node is returned; a matching plugin that returns null makes the result null.
         for (int i = 0; i < customTreeNodes.size(); i++)
         {
           TreeNodeInterface treeNode = (TreeNodeInterface) customTreeNodes.get(i);
            
           if (sType.equals(treeNode.getCMetadataType()))
           {
             customNodeCreated = true;
              
             node = treeNode.getDataTreeNode(cMetadata);
           }
         }
         
         if (!customNodeCreated)
         {   
            // Reached only when no plugin claimed the type; a missing class, a constructor that
            // cannot be found or one that throws all land in the catch below.
            Class treeNodeClass = Class.forName(new StringBuffer().append(sPrefix).append(sType).append(sPostfix).toString());

            Constructor con = Util.findValidConstructor(treeNodeClass, paramTypes);

            node = (WsDataTreeNode)con.newInstance(arrParams);
         }
      }
      catch (Exception e)
      {
         // Any exception from the plugin lookup or the first reflective attempt, not only a
         // missing class, leads to the General class.
         try
         {
            Class treeNodeClass = Class.forName(new StringBuffer().append(sPrefix).append("General").append(sPostfix).toString());

            Constructor con = Util.findValidConstructor(treeNodeClass, paramTypes);

            node = (WsDataTreeNode)con.newInstance(arrParams);
         }
         catch (Exception f)
         {
            Util.printOutputln(new StringBuffer().append("Unable to create general tree node: ").append(sPrefix).append("General").append(sPostfix).toString());

            // Used when the General class also fails; the failure is printed and not rethrown.
            node = new WsDataTreeNode(cMetadata);
         }
      }

      return(node);
   }

   /**
    * Overrides Container.removeAll to empty the wrapping scroll pane rather than this tree, then
    * drops the reference, after which getTreeScrollPane and getTreeComponent return null.
    */
   public void removeAll()
   {
      m_treeScrollPane.removeAll();
      m_treeScrollPane = null;
   }

   /**
    * @param bEnable The bEnable to set.
    */
   public void enablePopupMenus(boolean bEnable)
   {
      setPopupMenusEnabled(bEnable);
   }


   /**
    * @param bEnable The bEnable to set.
    */
   public void setPopupMenusEnabled(boolean bEnable)
   {
      m_bPopupMenusEnabled = bEnable;
   }


   /**
    * @return Returns the bEnable.
    */
   public boolean isPopupMenusEnabled()
   {
      return m_bPopupMenusEnabled;
   }
   

   /**
    * @param bAddingMemberNodes The bAddingMemberNodes to set.
    */
   public void setAddingMemberNodes(boolean bAddingMemberNodes)
   {
      m_bAddingMemberNodes = bAddingMemberNodes;
   }
   
   /**
    * @return Returns the m_bAddingMemberNodes.
    */
   public boolean isAddingMemberNodes()
   {
      return m_bAddingMemberNodes;
   }
   
   /**
    * @param show The bShowCheckout to set.
    */
   public void setShowCheckout(boolean show)
   {
      m_bShowCheckout = show;
   }
   /**
    * @return Returns whether the checkout state is shown.
    */
   public boolean isShowingCheckout()
   {
      return m_bShowCheckout;
   }

   /**
    * @param bEnable The bEnable to set.
    */
   public void enableDragging(boolean bEnable)
   {
      setDraggingEnabled(bEnable);
   }

   /**
    * @param bEnable The bEnable to set.
    */
   public void setDraggingEnabled(boolean bEnable)
   {
      m_bDraggingEnabled = bEnable;
   }

   /**
    * @return Returns the bEnable.
    */
   public boolean isDraggingEnabled()
   {
      return m_bDraggingEnabled;
   }
   
   /* Handle dropping to this tree
    * @param bEnable The bEnable to set.
    */
   public void enableDropping(boolean bEnable)
   {
      setDroppingEnabled(bEnable);
   }

   /* Handle dropping to this tree
    * @param bEnable The bEnable to set.
    */
   public void setDroppingEnabled(boolean bEnable)
   {
      // The setting lives in the DropTarget's active flag rather than in a field here, and
      // isDroppingEnabled reads it back from there.
      m_dropTarget.setActive(bEnable);
   }

   /* Handle dropping to this tree
    * @return Returns whether dropping is supported
    */
   public boolean isDroppingEnabled()
   {
      return m_dropTarget.isActive();
   }

   /**
    * @param bEnable The bEnable to set.
    */
   public void enableToolTips(boolean bEnable)
   {
      setToolTipsEnabled(bEnable);
   }

   /**
    * @param bEnable The bEnable to set.
    */
   public void setToolTipsEnabled(boolean bEnable)
   {
      // Registering only on a change keeps the tree from being registered twice with the shared
      // ToolTipManager; per-row text comes from cTreeCellRenderer through node.getToolTip.
      if (m_bToolTipsEnabled != bEnable)
      {
         m_bToolTipsEnabled = bEnable;

         if (bEnable)
         {
            ToolTipManager.sharedInstance().registerComponent(this);
         }
         else
         {
            ToolTipManager.sharedInstance().unregisterComponent(this);
         }
      }
   }

   /**
    * @return Returns the bEnable.
    */
   public boolean isToolTipsEnabled()
   {
      return m_bToolTipsEnabled;
   }

   /**
    * Both listen-for-changes methods cast the model, so they need the WorkspaceTreeModel installed
    * by initialize.
    */
   public void setListenForChanges(boolean bListen)
   {
      ((WorkspaceTreeModel)getModel()).setListenForChanges(bListen);
   }

   public boolean isListenForChanges()
   {
      return ((WorkspaceTreeModel)getModel()).isListenForChanges();
   }

   public void updateWorkspaceUIComponents(boolean bEnable)
   {
      // The flag is kept so the selection listener can activate the UI components of nodes
      // selected later.
      m_bActive = bEnable;

      if (m_nodeActive != null)
      {
         m_nodeActive.updateWorkspaceUIComponents(bEnable);
      }

      m_actCopy.setActive(bEnable);
      m_actPaste.setActive(bEnable);
      m_actDelete.setActive(bEnable);
      m_actRename.setActive(bEnable);
      m_actRefresh.setActive(bEnable);
   }

   public ArrayList getAncestorTrees(Tree tree)
   {
      ArrayList results = new ArrayList();

      return results;
   }

   public JScrollPane getTreeScrollPane()
   {
      return m_treeScrollPane;
   }

   public Component getTreeComponent()
   {
      return m_treeScrollPane;
   }

   public void refreshAll()
   {
      refresh();
   }

   /**
    * Commits a rename still being edited in the tree.
    */
   public void saveState()
   {
      if (isEditing())
         stopEditing();
   }

   public WsTreeNode getSelectedNode()
   {
      // Returns null when nothing is selected.
      return (WsTreeNode)getLastSelectedPathComponent();
   }

   public WsTreeNode[] getSelectedNodes()
   {
      // Never returns null: a null selection becomes an empty array, so callers test the length.
      TreePath[] aPaths = super.getSelectionPaths();

      if (aPaths == null)
      {
         aPaths = new TreePath[0];
      }

      WsTreeNode[] aNodes = new WsTreeNode[aPaths.length];

      for (int i=0; i<aNodes.length; i++)
      {
         aNodes[i] = (WsTreeNode)aPaths[i].getLastPathComponent();
      }

      return aNodes;
   }

   public List getVectorOfRepositories()
   {
      // Fetched from the workspace only on first use and then cached; setVectorOfRepositories
      // replaces the cache, and setting it to null makes the next call fetch again.
      if (m_vRepositories == null)
      {
         m_vRepositories = m_workspace.getSelectedRepositories();
      }

      return m_vRepositories;
   }

   public void setVectorOfRepositories(Vector vRepositories)
   {
      m_vRepositories = vRepositories;
   }

   /**
    * A single selected node builds its own menu from the bundle, and a data node adds its plugin
    * items to it; several or no nodes start from an empty menu. addPopupMenuItems then appends the
    * tree-level groups, and the menu appears at the event's coordinates on its source component.
    */
   public void showPopupMenu(MouseEvent event)
   {
      if (!m_bPopupMenusEnabled)
      {
         return;
      }

      JPopupMenu popup;
      WsTreeNode[] aNodes = getSelectedNodes();

      if (aNodes.length == 1)
      {
         popup = aNodes[0].getPopupMenu(bundle);

         if (aNodes[0] instanceof WsDataTreeNode)
         {
            ((WsDataTreeNode)aNodes[0]).addPluginMenuItems(popup);
         }

      }
      else
      {
         popup = new JPopupMenu();
      }

      addPopupMenuItems(popup, aNodes);

      WsUIUtilities.preparePopupMenuForCleanUp(popup);

      if (popup.getComponentCount() != 0)
      {
         popup.show(event.getComponent(), event.getX(), event.getY());
      }
   }

   /**
    * Groups are appended in order: plugin items, then Copy, Paste, Rename and Delete when the tree
    * is editable and something is selected, then Refresh, which is always added. A separator goes
    * before a group only when something precedes it; right-clicking empty space clears the
    * selection, so with no plugin items the menu holds Refresh alone.
    */
   protected void addPopupMenuItems(JPopupMenu popup, WsTreeNode[] aNodes)
   {   
       addPluginMenuItems(popup, aNodes);
       
       if (isEditable() && aNodes.length >= 1)
       {
          /*
           * If we add a menu item, add a separator first
           */
          if (popup.getComponentCount() != 0)
          {
             popup.add(new JSeparator());
          }

          popup.add(new JMenuItem(m_actCopy));
          popup.add(new JMenuItem(m_actPaste));
          popup.add(new JMenuItem(m_actRename));
          popup.add(new JMenuItem(m_actDelete));
       }

       if (popup.getComponentCount() != 0)
       {
          popup.add(new JSeparator());
       }

       popup.add(new JMenuItem(m_actRefresh));
   }
   
   /**
    * Every loaded WorkspaceTreeContextMenuPluginInterface is asked for items for the current
    * selection, in the loader's order, and a null array adds nothing. At most one separator is
    * added, just before the first plugin item, and only when the menu already had items on entry.
    */
   protected void addPluginMenuItems(JPopupMenu popup, WsTreeNode[] aNodes)
   {	
     PluginLoader pl = Workspace.getWorkspace().getPluginLoader();
     
     if (pl == null)
     {
       return;
     }
     
     boolean bAddSeparator = (popup.getComponentCount() > 0);
     
     ArrayList plugins = pl.getPlugins("com.ralnoro.workspace.plugins.WorkspaceTreeContextMenuPluginInterface", true);
     
     int pluginCount = plugins.size();
     
     JMenuItem[] menuItems;
     
     for (int i = 0; i < pluginCount; i++)
     {
       WorkspaceTreeContextMenuPluginInterface customMenu = (WorkspaceTreeContextMenuPluginInterface) plugins.get(i);
       
       menuItems = customMenu.getMenuItems(aNodes);
       
       if (menuItems != null)
       {
         for (int j = 0, MAX = menuItems.length; j < MAX; j++)
         {
           if (bAddSeparator)
           {
             popup.addSeparator();
             bAddSeparator = false;
           }
           
           // Items without an icon get the bundle's empty icon, the same filler the renderer
           // loads.
           if (menuItems[j].getIcon() == null)
           {
             menuItems[j].setIcon(bundle.getImageIcon("Common.EmptyIcon.image"));
           }
           
            popup.add(menuItems[j]);
         }
       }
     }
   }

   public void onRename()
   {
      // Starts in-place editing on the selected row; cCellEditor.isCellEditable may still refuse,
      // and cCellEditorListener saves the result.
      startEditingAtPath(getSelectionPath());
   }

   public void onCopy()
   {
      // Copies the metadata of every selected node to the clipboard through WsMetadataCopyUtil.
      WsMetadataCopyUtil.copySelectedNodesToClipboard(WsMetadataCopyUtil.getSelectedObjects(getSelectedNodes()));
   }

   public void onPaste()
   {
      // Reads the first selected node, so a selection must exist; the paste action is enabled only
      // for exactly one selected node. Metadata of type "Tree" is passed as the paste target, and
      // any other case uses the overload without a target.
      CMetadata cMetadata = getSelectedNodes()[0].getMetadata();

      if ((cMetadata != null) && cMetadata.getCMetadataType().equals("Tree"))
      {
         WsMetadataCopyUtil.pasteObjectsFromClipboard(cMetadata);
      }
      else
      {
         WsMetadataCopyUtil.pasteObjectsFromClipboard();
      }
   }

   public void onDelete()
   {
      WsTreeNode[] aNodes = getSelectedNodes();
      
       // Two checks run before any prompt: the in-use check shows its own message and aborts, and
       // areNodesReallyDeleteable aborts silently when any node refuses.
       if (isAnyObjectInUse(aNodes, "Common.ObjectInUseNoDelete.Text.fmt"))
       {   
          return;
       }

      if (!areNodesReallyDeleteable(aNodes))
      {   
          return;
      }
      
      /*
       * Determine how much feedback our dialogs should provide
       */
      String sNameOfNodes;

      // Builds the name shown in the confirmation: one node by its name, two through
      // Common.TwoNames.fmt, three or more by chaining names through Common.ConcatenateNames.fmt.
      // With 3 nodes the loop joins names 0 and 1 and Common.LastName.fmt adds name 2; with 25
      // nodes count is 20, the loop joins names 0 to 18 and Common.AndOthers.fmt ends the text
      // instead of naming the rest.
      switch (aNodes.length)
      {
         case 1:
            sNameOfNodes = aNodes[0].getName();
            break;

         case 2:
            sNameOfNodes = bundle.messageString("Common.TwoNames.fmt", aNodes[0].getName(), aNodes[1].getName());
            break;

         default:
            String sValue = "";
            int    i, count = Math.min(aNodes.length, 20);

            for (i=0; i<count-1; i++)
            {
               sValue = bundle.messageString("Common.ConcatenateNames.fmt", sValue, aNodes[i].getName());
            }

            if (count < aNodes.length)
            {
               sNameOfNodes = bundle.messageString("Common.AndOthers.fmt", sValue);
            }
            else
            {
               sNameOfNodes = bundle.messageString("Common.LastName.fmt", sValue, aNodes[i].getName());
            }

            break;
      }

      String sMessage = bundle.messageString("Common.ConfirmDelete.Text.txt", sNameOfNodes);

      String sTitle = bundle.getString("Common.ConfirmDelete.Title.txt");

      /*
       * Confirm they really want to delete the node
       */
      if (MessageUtil.displayMessage(sMessage,
                                     sTitle,
                                     1, 0) == 0)
      {   
          // Deletion goes ahead only when displayMessage returns 0. The nodes are parked in
          // m_aNodes because the anonymous Runnable reads them from that field, which is cleared
          // once execute returns.
          m_aNodes = aNodes;

          OpRequestUI cOpRequestUI = new OpRequestUI(Workspace.getWorkspace(),
                                                     bundle.getString("DeleteMetadataProgressIndicator.Msg.Message.txt"),
                                                     bundle.getString("DeleteMetadataProgressIndicator.Msg.Title"),
                                                     bundle.getString("DeleteMetadataProgressIndicator.Msg.Cancel.txt"));

          cOpRequestUI.setDelayBeforeProgressCancelDialog(200); // Delay 0.2 second before showing dialog

          cOpRequestUI.execute(new Runnable()
                               {
                                  public void run()
                                  {
                                     int numNodes = m_aNodes.length;

                                     for (int i=0; i<numNodes; i++)
                                     {   
                                         // Each node deletes itself in selection order; an
                                         // exception here leaves the later nodes undeleted.
                                         m_aNodes[i].delete();
                                     }
                                  }
                               });

          m_aNodes = null;

          Util.printOutputln("Finished waiting on delete");
      }
   }

   /**
    * Builds a complex metadata object for each non-null node in a temporary store and treats a
    * non-empty view list as in use. At the first such object it shows a message, disposes the
    * store and returns true; an object with an empty name gets the fixed
    * Common.ObjectInUseNoDelete.Text message, others are formatted with sMsg. The store is also
    * disposed before returning false.
    */
   protected boolean isAnyObjectInUse(WsTreeNode[] aNodes, String sMsg)
   {
      Workspace ws = Workspace.getWorkspace();

      ws.getMdObjectFactory();
      MdObjectStore store = MdObjectFactory.createObjectStore();

      String sName;
      List aViewList;

      int nTotal = aNodes.length;

      for (int nIndex = 0; nIndex < nTotal; nIndex++)
      {
         if (aNodes[nIndex] != null)
         {
            CMetadata cMetadata = MdObjectFactory.createComplexMetadataObject(store, aNodes[nIndex].getMetadata());

            aViewList = cMetadata.getViewList();

            if (aViewList.size() > 0)
            {
               sName = null;

               if (cMetadata.getName().length() == 0)
               {
                  sName = bundle.getString("Common.ObjectInUseNoDelete.Text");
               }
               else
               {
                  sName = bundle.messageString(sMsg, cMetadata.getName());
               }

               MessageUtil.displayMessage(sName, 2);

               store.dispose();

               return true;
            }
         }
      }

      store.dispose();

      return false;
   }

   /**
    * Stops at the first node whose isReallyDeleteable is false; an empty array yields true.
    */
   public boolean areNodesReallyDeleteable(WsTreeNode[] aNodes)
   {
      for (WsTreeNode node : aNodes)
      {
         if (!node.isReallyDeleteable())
         {   
             return false;
         }
      }

      return true;
   }

   public void onRefresh()
   {
      refresh();
   }
   
   public boolean isObjectEditable(CMetadata node)
   {
     return true;
   }



   /**
    * Recomputes action state on each selection change: Delete needs a non-empty selection where
    * every node is deleteable; Copy needs every node to carry metadata whose type is not
    * "Environment" and WsMetadataCopyUtil to support the nodes; Rename and Paste need exactly one
    * node. It also moves workspace UI activation from the old active node to the new one while
    * m_bActive is set.
    */
   public class cSelectListener implements TreeSelectionListener
   {
      public void valueChanged(TreeSelectionEvent event)
      {
         WsTreeNode[] aNodes = getSelectedNodes();
         int          i      = aNodes.length;
         boolean      bDeletable = true;
         boolean      bRenameable = false;
         boolean      bCopyable = true;
         boolean      bPasteable = false;
         CMetadata    cMetadata;
         
         for (i=0; i<aNodes.length; i++)
         {
            if (!aNodes[i].isDeleteable())
            {
               bDeletable = false;
            }

            cMetadata = aNodes[i].getMetadata();
            
            if ((cMetadata == null) || cMetadata.getCMetadataType().equals("Environment"))
            {
               bCopyable = false;
            }
         }

         // The loop leaves bDeletable true for an empty selection, so it is cleared here.
         if (aNodes.length == 0)
         {
            bDeletable = false;
         }

         // The previous node is deactivated before m_nodeActive is replaced, even when the same
         // node stays selected, which is then activated again.
         if ((m_nodeActive != null) && m_bActive)
         {
            m_nodeActive.updateWorkspaceUIComponents(false);
         }

         if (aNodes.length == 1)
         {
            m_nodeActive = aNodes[0];
            bRenameable = m_nodeActive.isRenameable();
            bPasteable = true;

            if (m_bActive)
            {
               m_nodeActive.updateWorkspaceUIComponents(true);
            }
         }
         else
         {
            m_nodeActive = null;
         }

         m_actCopy.setEnabled(bCopyable && WsMetadataCopyUtil.isCopySupported(aNodes));

         // Paste is offered for a single selected node whenever the clipboard has content.
         m_actPaste.setEnabled(bPasteable && WsMetadataCopyUtil.isPasteAvailable());
         m_actRename.setEnabled(bRenameable);
         m_actDelete.setEnabled(bDeletable);
      }
   }

   /**
    * Loads a node's children lazily on its first expansion and records expand and collapse in
    * isExpanded, which refresh later reads to restore the view.
    */
   public class cExpansionListener implements TreeExpansionListener
   {
      public void treeExpanded(TreeExpansionEvent event)
      {
         WsTreeNode node = (WsTreeNode)event.getPath().getLastPathComponent();

         node.setIsExpanded(true);

         if (node.hasExpanded())
         {
            return;
         }

         // If addChildren throws, hasExpanded stays false and the next expansion tries again; the
         // finally block restores the default cursor either way.
         m_workspace.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         try
         {   
             node.addChildren();
             node.setHasExpanded(true);
         }
         finally
         {
            m_workspace.setCursor(Cursor.getDefaultCursor());
         }
      }

      public void treeCollapsed(TreeExpansionEvent event)
      {
         WsTreeNode node = (WsTreeNode)event.getPath().getLastPathComponent();

         node.setIsExpanded(false);
      }
   }

   /**
    * Handles keys with no input-map binding: Enter runs a single node's default action, Insert
    * alone starts a rename, and Delete deletes when the tree is editable and the delete action is
    * enabled. Nothing happens while the selection is empty.
    */
   public static class cKeyListener extends KeyAdapter
   {
	  private final WorkspaceTree tree;

      public cKeyListener(WorkspaceTree tree)
      {
         this.tree = tree;
      }
      
      public void keyPressed(KeyEvent event)
      {
         WsTreeNode[] aSelNodes = tree.getSelectedNodes();

         if (aSelNodes.length == 0)
         {   
             return;
         }

         switch (event.getKeyCode())
         {
             case KeyEvent.VK_ENTER:
                if (aSelNodes.length == 1)
                {
                   aSelNodes[0].doDefaultAction();
                }
                break;

             case KeyEvent.VK_INSERT:
                // Ctrl+Insert and Shift+Insert are bound to copy and paste in the constructor, so
                // those modifiers are excluded here.
                if (aSelNodes.length == 1 && !event.isControlDown() && !event.isShiftDown())
                {
                   tree.onRename();
                }
                break;

             case KeyEvent.VK_DELETE:
                if (tree.isEditable() && tree.m_actDelete.isEnabled())
                {
                   tree.onDelete();
                }
                break;

             default:
                break;
         }
      }
   }

   /**
    * isPopupTrigger is checked on both press and release, since platforms differ in which of the
    * two events reports the trigger.
    */
   public static class cMouseListener extends MouseAdapter
   {
	   private final WorkspaceTree tree;

      public cMouseListener(WorkspaceTree tree)
      {
          this.tree = tree;
      }

      public void mousePressed(MouseEvent event)
      {
         if (event.isPopupTrigger())
         {
            if (tree.m_bPopupMenusEnabled)
            {
               handlePopupTriggers(event);
            }
         }
      }

      public void mouseReleased(MouseEvent event)
      {
         // A double-click acts only when the row under the pointer is already selected; a click
         // off any row gives a null path, which is not selected.
         if (event.getClickCount() == 2)
         {
            // get node for row -- and if node is selected, take default action
            TreePath path = tree.getPathForLocation(event.getX(),event.getY());

            if (tree.isPathSelected(path))
            {
               tree.getSelectedNode().doDefaultAction();
            }
         }

         if (event.isPopupTrigger())
         {
            if (tree.m_bPopupMenusEnabled)
            {
               handlePopupTriggers(event);
            }
         }

      }
      
      /**
       * A plain right-click on an unselected row selects only that row, and on empty space the
       * null path clears the selection; with Shift or Ctrl held the selection is left as it is.
       */
      protected void handlePopupTriggers(MouseEvent event)
      {   
        /*
         * If the popup trigger was not accompanied by a shift or control,
         * adjust the selection to match where the mouse was clicked.
         */
        if (!event.isShiftDown() && !event.isControlDown())
        {
          TreePath selPath = tree.getPathForLocation(event.getX(),event.getY());

          if (!tree.isPathSelected(selPath))
          {   
             tree.setSelectionPath(selPath);
          }
        }

        tree.showPopupMenu(event);
    }
   }

   protected class cCellEditorListener implements CellEditorListener
   {
      /**
       * A cancelled edit leaves the node's name as it was.
       */
      public void editingCanceled(ChangeEvent event)
      {   
      }

      public void editingStopped(ChangeEvent event)
      {
         // The new name and the edited node are read at once, while the editing path is still set;
         // updateName is queued with invokeLater, so it runs after the current event has been
         // handled.
         final String sName = (String)((CellEditor)event.getSource()).getCellEditorValue();

         final WsTreeNode node = (WsTreeNode)getEditingPath().getLastPathComponent();

         SwingUtilities.invokeLater(new Runnable()
                                    {
                                       public void run()
                                       {
                                          node.updateName(sName);
                                       }
                                    });
      }
   }

   protected static class cCellEditor extends DefaultTreeCellEditor
   {
	  private final WorkspaceTree tree;

      public cCellEditor(WorkspaceTree tree, JTree aTree, DefaultTreeCellRenderer renderer)
      {
         super(aTree, renderer);
    		
		this.tree = tree;
      }

      /**
       * Places the text field after the node's own icon as cTreeCellRenderer draws it, rather than
       * after a default icon; with an icon 16 pixels wide and an icon-text gap of 4, the field
       * starts 20 pixels in.
       */
      protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row)
      {
         if (!(renderer instanceof cTreeCellRenderer) || !(value instanceof WsTreeNode))
         {
            super.determineOffset(tree, value, isSelected, expanded, leaf, row);
         }
         else
         {
            editingIcon = ((cTreeCellRenderer)renderer).getNodeIcon((WsTreeNode)value);

            offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
         }
      }

      /**
       * Editing is refused during a drag, when the tree is not editable, or when the selection
       * listener has disabled Rename; otherwise DefaultTreeCellEditor's own rules decide.
       */
      public boolean isCellEditable(EventObject event)
      {
         if (tree.m_bDragging)
         {
            return false;
         }

         if (!tree.isEditable())
         {
            return false;
         }

         if (!tree.m_actRename.isEnabled())
         {
            return false;
         }

         return super.isCellEditable(event);
      }
      
      /**
       * Selecting all text on focus means typing replaces the whole old name.
       */
      protected TreeCellEditor createTreeCellEditor()
      {
        TreeCellEditor editor = super.createTreeCellEditor();
        
        if (editor instanceof DefaultCellEditor)
        {
          ((DefaultCellEditor)editor).getComponent().addFocusListener(new FocusAdapter()
          {
             public void focusGained(FocusEvent e)
             {
                /*
                 * Always select all the text of the editable component when it gains focus.
                 */
                ((JTextField)e.getSource()).selectAll();
             }
          });
        }
        
        return editor;
      }
   }

   protected static class cTreeCellRenderer extends DefaultTreeCellRenderer
   {
      protected Icon   m_iconCheckedOut;
      protected Icon   m_iconEmptyFiller;
      protected Icon   m_iconFetched;
      protected Icon   m_iconOpen;
      protected Icon   m_iconClosed;
      protected Icon   m_iconLeaf;
      /**
       * Two-slot scratch array refilled by each createCompoundIcon call.
       */
      protected Icon[] m_aIcons;
      
      private final WorkspaceTree tree;
      
      public cTreeCellRenderer(WorkspaceTree tree)
      {
         super();
      
         this.tree = tree;
         
         m_aIcons        = new Icon[2];
         m_iconCheckedOut  = bundle.getImageIcon("Common.CheckedOutCheck.image");
         m_iconEmptyFiller = bundle.getImageIcon("Common.EmptyIcon.image");
         m_iconFetched   = bundle.getImageIcon("Common.Fetched.image");
         m_iconOpen      = bundle.getImageIcon("Common.OpenedTree.image");
         m_iconClosed    = bundle.getImageIcon("Common.ClosedTree.image");
         m_iconLeaf      = bundle.getImageIcon("Common.DefaultLeaf.image");
      }

      /**
       * Combines primary and secondary in a WsCompoundIcon with an icon gap of -8 and reversed
       * order, reusing m_aIcons for the pair.
       */
      protected Icon createCompoundIcon(Icon primary, Icon secondary)
      {
         m_aIcons[0] = primary;
         m_aIcons[1] = secondary;

         WsCompoundIcon compoundIcon = new WsCompoundIcon(m_aIcons);

         compoundIcon.setIconGap(-8);
         compoundIcon.setReverseOrder(true);

         return compoundIcon;
      }

      /**
       * Picks the node's own icon, else the leaf icon for a leaf, the open-folder icon when the
       * node's isExpanded is set, or the closed-folder icon; the node's recorded flag is used, not
       * the JTree's expanded argument. With checkout display on, the result goes through
       * WAdminResource.getCMTypeIcon with the node's metadata.
       */
      protected Icon getNodeIcon(WsTreeNode node)
      {
         Icon icon = node.getIcon();

         if (icon == null)
         {
            if (node.isLeaf())
            {
               icon = m_iconLeaf;
            }
            else if (node.isExpanded())
            {
               icon = m_iconOpen;
            }
            else
            {
               icon = m_iconClosed;
            }
         }

         if (tree.m_bShowCheckout)
         {
            icon = WAdminResource.getCMTypeIcon(node.getMetadata(), icon, true);
         }

         return icon;
      }

      /**
       * One renderer component is reused for every row. The icon is replaced only when the node
       * supplies a non-null value; the tooltip is always taken from the node.
       */
      public Component getTreeCellRendererComponent(JTree jtree,
                                                    Object obj,
                                                    boolean selected,
                                                    boolean expanded,
                                                    boolean leaf,
                                                    int row,
                                                    boolean hasFocus)
      {
         super.getTreeCellRendererComponent(jtree,
                                            obj,
                                            selected,
                                            expanded,
                                            leaf,
                                            row,
                                            hasFocus);

         // Objects that are not WsTreeNode keep the default look set by the superclass call.
         if (!(obj instanceof WsTreeNode))
         {
            return this;
         }

         WsTreeNode node = (WsTreeNode)obj;

         Icon icon = getNodeIcon(node);

         if (icon != null)
         {
            setIcon(icon);
         }

         String sToolTipText = node.getToolTip();

         if (sToolTipText != null)
         {
            setToolTipText(sToolTipText);
         }
         else
         {
            setToolTipText(null);
         }

         return this;
      }
   }

   /**
    * While something is dragged over the tree, the row under the pointer becomes the selection and
    * that node's isDropTarget decides whether the drag is accepted. The selection from before the
    * drag is saved on entry and restored on exit; a completed drop leaves the target row selected.
    */
   protected class cDropTargetListener implements DropTargetListener
   {
      protected boolean       m_bFirstDragOver;
      protected TreePath[]    m_aOriginalSelectedPaths;


      public void dragEnter(DropTargetDragEvent event)
      {
         // Null when nothing was selected, in which case dragExit clears the selection.
         m_aOriginalSelectedPaths = getSelectionPaths();

         Point ptMouse = event.getLocation();

         TreePath path = getPathForLocation(ptMouse.x,ptMouse.y);

         if (!isPathSelected(path))
         {   
             setSelectionPath(path);
         }

         if (path == null)
         {
            event.rejectDrag();
         }
         else
         {
            if (getSelectedNode().isDropTarget(event))
            {
               event.acceptDrag(event.getSourceActions());
            }
            else
            {
               event.rejectDrag();
            }
         }

         // The next dragOver accepts without asking the node.
         m_bFirstDragOver = true;
      }
      
      public void dragExit(DropTargetEvent event)
      {
         setSelectionPaths(m_aOriginalSelectedPaths);
      }

      public void dragOver (DropTargetDragEvent event)
      {
         WsUIUtilities.autoscrollForDragEvent(event);
         
         Point ptMouse = event.getLocation();

         TreePath path = getPathForLocation(ptMouse.x,ptMouse.y);

         if (!isPathSelected(path))
         {   
             setSelectionPath(path);
         }

         if (m_bFirstDragOver)
         {
            /*
             * If this is the first dragOver we got, automatically accept the drag.
             */
            event.acceptDrag(event.getSourceActions());
            m_bFirstDragOver = false;
         }
         else if (path == null)
         {
            event.rejectDrag();
         }
         else
         {
            if (getSelectedNode().isDropTarget(event))
            {
               event.acceptDrag(event.getSourceActions());
            }
            else
            {
               event.rejectDrag();
            }
         }
      }

      public void dropActionChanged (DropTargetDragEvent event)
      {   
      }

      public void drop(DropTargetDropEvent event)
      {
         Point ptMouse = event.getLocation();

         TreePath path = getPathForLocation(ptMouse.x,ptMouse.y);

         if (!isPathSelected(path))
         {   
             setSelectionPath(path);
         }

         if (path == null)
         {
            event.rejectDrop();
         }
         else
         {
            WsTreeNode node = getSelectedNode();

            if (node.isDropTarget(event))
            {
               // The drop is accepted before node.drop runs and reported complete with true once
               // node.drop returns.
               event.acceptDrop(event.getSourceActions());
               node.drop(event);
               event.dropComplete(true);
            }
            else
            {
               event.rejectDrop();
            }
         }
      }
   }

   /**
    * Only dragDropEnd has work: it clears m_bDragging so renames can start again.
    */
   protected class cDragSourceListener implements DragSourceListener
   {
      public void dragEnter(DragSourceDragEvent event)
      {
      }

      public void dragExit(DragSourceEvent event)
      {
      }

      public void dragOver(DragSourceDragEvent event)
      {
      }

      public void dropActionChanged(DragSourceDragEvent event)
      {
      }

      public void dragDropEnd(DragSourceDropEvent event)
      {
         m_bDragging = false;
      }
   }

   protected class cDragGestureListener implements DragGestureListener
   {
      /**
       * A drag starts only when dragging is enabled, no rename is in progress, something is
       * selected and every selected node is a drag source; one refusing node cancels the whole
       * drag. The metadata of selected nodes goes into the DNDObject, and nodes without metadata
       * are left out.
       */
      public void dragGestureRecognized(DragGestureEvent event)
      {
         if (!m_bDraggingEnabled)
         {
            return;
         }

         if (isEditing())
         {   
             return;
         }

         WsTreeNode[] aSelNodes = getSelectedNodes();

         if (aSelNodes.length == 0)
         {   
             return;
         }

         DNDObject dndObject = new DNDObject();
         int       i = aSelNodes.length;

         CMetadata cMetadata;

         for (i=0; i<aSelNodes.length; i++)
         {
            if (!aSelNodes[i].isDragSource())
            {
               return;
            }

            cMetadata = aSelNodes[i].getMetadata();

            if (cMetadata != null)
            {   
                dndObject.add(cMetadata);
            }
         }

         m_dragSource.startDrag(event,
                                DragSource.DefaultCopyDrop,
                                dndObject,
                                createDragSourceListener());

         // Set after startDrag returns; cDragSourceListener.dragDropEnd clears it.
         m_bDragging = true;
      }
   }

   /**
    * Top node with a label from the bundle; its children are one cRepositoryNode per repository in
    * getVectorOfRepositories that isRepositoryIncluded accepts, which here is each of them.
    */
   protected static class cRootNode extends WsTreeNode
   {  
      private final WorkspaceTree tree;
      
        public cRootNode(WorkspaceTree tree)
        {
          super(bundle.getString("Common.Repositories.txt"));
            
          this.tree = tree;

          setDragSource(false);
        }
   
        public void addChildren()
        {
          int i, count;
          List vReps = tree.getVectorOfRepositories();

          CMetadata cRep;

          for (i=0, count=vReps.size(); i<count; i++)
          {
              cRep = (CMetadata)vReps.get(i);

              if (isRepositoryIncluded(cRep))
              {   
                  addChild(createChild(cRep));
              }
          }
        }

        protected boolean isRepositoryIncluded(CMetadata cRep)
        {
           return true;
        }

        /**
         * Each repository node is inserted through the model and has its children loaded at once
         * and marked loaded, so repository branches do not wait for an expansion.
         */
        public void addChild(WsTreeNode node)
        {
          m_Model.addChild(node, this);
          node.addChildren();
          node.setHasExpanded(true);
        }

      public WsTreeNode createChild(CMetadata cRep)
      {
         return new cRepositoryNode(tree, cRep);
      }

        public boolean isValidAncestorFor(CMetadata newParent)
        {
            return true;
        }

        public boolean isValidParentFor(CMetadata newChild)
        {
           // Accepts only a child whose type is "Warehouse" and whose repository ID equals the
           // fixed ID written here.
           return (newChild.getCMetadataType().equals("Warehouse") && newChild.getRepositoryID().equals("A0000001"));
        }
    }

   protected static class cRepositoryNode extends WsDataTreeNode
   {
      private final WorkspaceTree tree;

      public cRepositoryNode(WorkspaceTree tree, CMetadata cRep)
      {
         super(cRep);
         
         this.tree = tree;

         setDragSource(false);
      }
   
      /**
       * Compares the part of this node's FQID from index 9 onward with the first 8 characters of
       * the candidate's FQID. This node's FQID needs at least 9 characters and the candidate's at
       * least 8, or substring throws StringIndexOutOfBoundsException.
       */
      public boolean isValidAncestorFor(CMetadata newParent)
      {
         String sChildID = newParent.getFQID();
         String sAncestorID = getFQID().substring(9);
            
         return sAncestorID.equals(sChildID.substring(0,8));
      }
   }

   /**
    * Each action class here forwards actionPerformed to the matching WorkspaceTree method and sets
    * a menu support ID.
    */
   protected static class cCopyAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      public cCopyAction(WorkspaceTree tree)
      {
         super(bundle, "Tree.PopupMenu.Copy", true);

         setMenuSupportId("copy");
         
         this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
         tree.onCopy();
      }
   }

   protected static class cPasteAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      public cPasteAction(WorkspaceTree tree)
      {
          super(bundle, "Tree.PopupMenu.Paste", true);

          setMenuSupportId("paste");
          
          this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
        tree.onPaste();
      }
   }

   protected static class cDeleteAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      public cDeleteAction(WorkspaceTree tree)
      {
          super(bundle, "Tree.PopupMenu.Delete", true);

          setMenuSupportId("delete");
          
          this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
         tree.onDelete();
      }
   }

   protected static class cRenameAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      public cRenameAction(WorkspaceTree tree)
      {
          super(bundle, "Tree.PopupMenu.Rename");

          setMenuSupportId("rename");
          
          this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
         tree.onRename();
      }
   }

   protected static class cRefreshAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      public cRefreshAction(WorkspaceTree tree)
      {
          super(bundle, "Tree.PopupMenu.Refresh", true);

          setMenuSupportId("refresh");
          
          this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
         tree.onRefresh();
      }
   }

   /**
    * Shift+F10 handler: shows the same popup as a right-click but leaves the selection unchanged,
    * since it calls showPopupMenu directly; m_bPopupMenusEnabled is still checked there.
    */
   protected static class cPopupAction extends WsAbstractAction
   {
      private final WorkspaceTree tree;

      protected cPopupAction(WorkspaceTree tree)
      {
          this.tree = tree;
      }

      public void actionPerformed(ActionEvent event)
      {
         JTree amplifyTree = tree;

         Rectangle bounds = amplifyTree.getPathBounds(amplifyTree.getLeadSelectionPath());
         Point location = (bounds == null) ? amplifyTree.getVisibleRect().getLocation() : bounds.getLocation();

         // A synthetic press with popupTrigger true, placed at the top-left of the lead row's
         // bounds, or of the visible area when there is no lead row, so showPopupMenu positions
         // the menu there.
         MouseEvent new_event = new MouseEvent(amplifyTree, MouseEvent.MOUSE_PRESSED, 0L, 0, location.x, location.y, 1, true);

         tree.showPopupMenu(new_event);
      }
   }
   
   static Class workspaceTreeClass;
   
   /**
    * Turns a missing class into NoClassDefFoundError, which, being an Error, leaves static
    * initialization of the class as it is.
    */
   static Class loadClass(String s)
   {
     try
     {
       return Class.forName(s);
       
     }
     catch (ClassNotFoundException ex)
     {
       throw new NoClassDefFoundError(ex.getMessage());
     }
   }
}
