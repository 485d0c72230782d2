/*
 * Lets the user pick a destination group, a Tree node in the workspace browse tree, for one or
 * more metadata objects. The constructors record the objects being placed, setRepository narrows
 * the tree to one repository, and show builds the tree before the modal dialog appears, so
 * setRepository has to be called before show. The inner panel checks the selection when the dialog
 * is confirmed. It rejects an empty selection, a node that is not a Tree or is not a drop target,
 * and a group that is, or lies inside, one of the objects being placed; getSelectedTree then
 * builds the chosen Tree in the store given through setStore.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Dialog that lets the user pick a group from the browse tree.  The chosen
 * group is checked against the metadata objects that are being placed in it.
 */

public class GroupSelectorDialog extends WAStandardDialog {
  static Class groupSelectorDialogClass;
  /**
   * The Class object is loaded once and cached in the static field, and the resource bundle is
   * keyed by it.
   */
  private static WAdminResource bundle = new WAdminResource(groupSelectorDialogClass == null ? (groupSelectorDialogClass = loadClass("com.ralnoro.workspace.visuals.GroupSelectorDialog")) : groupSelectorDialogClass);
  protected cTreePanel m_pnlTree;
  protected MdStore m_store;
  /**
   * CMetadata objects being placed into the chosen group; the no-argument constructor leaves this
   * null, and validateData then skips the containment checks.
   */
  protected ArrayList m_arSelNodes;
  
  public GroupSelectorDialog() {
    super(Workspace.getWorkspace(),bundle.getString("GroupSelectorDialog.Title.txt"),true);
    setHelpProduct("wdb");
    setHelpTopic("select_group_win");
        
    // The panel keeps a reference back to this dialog so it can read m_arSelNodes and m_store.
    m_pnlTree = new cTreePanel(this);
    
    setMainPanel(m_pnlTree);
  }
   public GroupSelectorDialog( CMetadata oMetadata )
   {
      this();
      this.m_arSelNodes = new ArrayList();
      this.m_arSelNodes.add(oMetadata);
   }
 
   /**
    * Collects the metadata of each node; an empty array gives an empty list, so validation still
    * runs but finds no conflicts.
    */
   public GroupSelectorDialog(WsTreeNode[] treeNodes) {
     this();

     this.m_arSelNodes = new ArrayList();

     for (int i=0; i < treeNodes.length; i++) {
       CMetadata cmData = treeNodes[i].getMetadata();
       this.m_arSelNodes.add(cmData);
        }
   }
 
  public void setSelectedTree( Tree tTree )
   {
      m_pnlTree.setSelectedTree(tTree);
   }

   public Tree getSelectedTree()
   {
      return m_pnlTree.getSelectedTree();
   }

   /**
    * This must be an MdObjectStore set before getSelectedTree is called, because the panel casts
    * it to that type.
    */
   public void setStore(MdStore store) {
     m_store = store;
   }

   public void setRepository( String sRepositoryId )
   {
      m_pnlTree.setRepository(sRepositoryId); 
   }

   /**
    * The tree is initialized here rather than in the constructor so that a repository chosen
    * through setRepository beforehand takes effect.
    */
   public void show(){
      m_pnlTree.initializeTree();

      super.show();
   }
 
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError because it runs from a static
   * initializer, which cannot throw checked exceptions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

   protected static class cTreePanel extends WAPanel
   {
      WorkspaceTree m_treeBrowse;
      Tree m_oTree;
      private final GroupSelectorDialog owner;

      public cTreePanel( GroupSelectorDialog groupSelectorDialog )
      {
         super();
         owner = groupSelectorDialog;
         initialize();
         layoutWidgets();
      }

      protected void setSelectedTree( Tree tTree )
      {
         m_oTree = tTree;
      }

      /**
       * Compares the given id with characters 9 to 16 of each selected repository's FQID and keeps
       * only the first match; if none matches, the tree keeps its previous repository list.
       */
      protected void setRepository( String sRepositoryId )
      {
         Vector repos = new Vector(1);
         List selectedRepositories = Workspace.getWorkspace().getSelectedRepositories();
         int nRepos = selectedRepositories.size();
         for ( int i = 0; i < nRepos; i++ )
         {
            CMetadata repository = (CMetadata)selectedRepositories.get(i);
            String repositoryID = repository.getFQID().substring(9,17);
            if (sRepositoryId.equals(repositoryID) ) {
               repos.add(repository);
               break;
            }
         }
         if (repos.size() == 1)
            m_treeBrowse.setVectorOfRepositories(repos);
      }
      protected void initializeTree()
      {
         m_treeBrowse.initialize();
         m_treeBrowse.setListenForChanges(false);
         // Clears the changed flag that the selection listener may have set while the tree was
         // being built.
         this.setDataChanged(false);
      }

      protected void initialize()
      {
         // The shared browse tree from the workspace is set up as read-only and single-selection,
         // with no popup menus and no member nodes.
         m_treeBrowse = Workspace.getWorkspace().getBrowseTree();
         m_treeBrowse.setEditable(false);
         m_treeBrowse.setPopupMenusEnabled(false);
         m_treeBrowse.setAddingMemberNodes(false);
         m_treeBrowse.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
         m_treeBrowse.getTreeScrollPane().setPreferredSize(new Dimension(300,300));
         /* mark the panel's data as changed whenever the selection changes */
         m_treeBrowse.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e)
            {
               setDataChanged(true);
            }
          });
      }

      protected void layoutWidgets()
      {
         this.setLayout(new BorderLayout());
         this.add(m_treeBrowse.getTreeScrollPane(), BorderLayout.CENTER );
      }

      /**
       * There is no data to move in either direction, so this always succeeds.
       */
      public boolean doDataExchange(boolean fSetData) {
        boolean result = true;
      
        return result;
      }

      /**
       * The checks do not stop at the first failure: a later failure overwrites error, so the
       * message shown is the last one found, and a single error dialog is followed by a false
       * result.
       */
      public boolean validateData() {
        boolean result = true;
        String error = null;
        
        WsTreeNode selectedNode = m_treeBrowse.getSelectedNode();
        
        if (selectedNode == null) {
          error = bundle.getString("GroupSelectorDialog.NoGroupError.txt");
        } 
        else if ( selectedNode instanceof com.ralnoro.workspace.WsDataTreeNode ) {
          CMetadata cmData = ((com.ralnoro.workspace.WsDataTreeNode)selectedNode).getMetadata();

          if (cmData.getCMetadataType().equals("Tree") && selectedNode.isDropTarget()) {
            // group must not be one of the objects being placed in it
            
            if ( owner.m_arSelNodes != null )
            {
               // A temporary store holds the Tree built from the selected node so its FQID can be
               // compared, and it is disposed once the loop ends.
               MdObjectStore store = MdObjectFactory.createObjectStore();
               Tree group = (Tree)MdObjectFactory.createComplexMetadataObject(store, null, cmData.getName(), cmData.getCMetadataType(), cmData.getId());
               int nSelNodes = owner.m_arSelNodes.size();
               for ( int iNode = 0;iNode < nSelNodes; iNode++ )
               {
                  CMetadata oDepMetadata = (CMetadata) owner.m_arSelNodes.get(iNode);
                  // Rejects a target group whose FQID equals that of an object being placed in it.
                  if (oDepMetadata.getFQID().compareTo(group.getFQID()) == 0)
                  {
                     error = bundle.getString("GroupSelectorDialog.SameNodeError.txt");
                  }       

                  // group must not be a child group of a group being put in it
                  if (oDepMetadata.getCMetadataType().equals("Tree") )
                  {             
                     // For a Tree being moved, each ancestor of the target group is compared by
                     // FQID; a match means the target lies inside the tree being moved, as when
                     // group A would be placed into its own subgroup A/B.
                     ArrayList arAncestorTrees = m_treeBrowse.getAncestorTrees(group);
                     int nParentTrees = arAncestorTrees.size();
                     for ( int iParentTree=0; iParentTree<nParentTrees; iParentTree++)
                     {
                        Tree theTree = (Tree)arAncestorTrees.get(iParentTree);
                        if (theTree.getFQID().equals(oDepMetadata.getFQID()))
                        {
                           error = bundle.getString("GroupSelectorDialog.ChildGroupError.txt");
                        }
                     }
                     
                  }
               }
               store.dispose();               
            }
         }
        else {
          error = bundle.getString("GroupSelectorDialog.InvalidGroupError.txt");
        }
        }
        else {
          error = bundle.getString("GroupSelectorDialog.InvalidGroupError.txt");
        }
        
        
        if (error != null) {
          JOptionPane.showMessageDialog(this, error, bundle.getString("GroupSelectorDialog.Title.txt"), JOptionPane.ERROR_MESSAGE);
          result = false;
        }
        
        return result;
      }

      /**
       *  get the Tree object associated with the selected Group node
       */
      public Tree getSelectedTree()
      {
         Tree result = null;
         // A node must be selected; the Tree is created in the owner's store set through setStore.
         CMetadata cmData = m_treeBrowse.getSelectedNode().getMetadata();
         Workspace workspace = Workspace.getWorkspace();
         MdObjectFactory mdObjectFactory = workspace.getMdObjectFactory();
         result = (Tree)MdObjectFactory.createComplexMetadataObject((MdObjectStore)owner.m_store, cmData);
         return result;
      }
      
   }

}
