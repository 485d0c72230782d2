package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsDataTreeNode;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * This WAPanel is used during the wizard flow to provide a place to choose
 * the parent group from the browse tree.
 */
public
class GroupPanel extends WAPanel
{
   private Tree m_groupTree;
   private CMetadata m_repository;
   static Class groupPanelClass;
   /**
    * The Class object is loaded once by name and cached in groupPanelClass, so later reads reuse
    * it. A lookup failure surfaces as NoClassDefFoundError while this class is being initialized.
    */
   private static WAdminResource bundle = new WAdminResource(groupPanelClass == null ? (groupPanelClass = loadClass("com.ralnoro.workspace.visuals.GroupPanel")) : groupPanelClass);

   protected WorkspaceTree m_treeBrowse;

   /**
    * Constructor for the GroupPanel
    */
   public GroupPanel()
   {
      // initialize must run before layoutComponents, because the layout reads m_treeBrowse to get
      // its scroll pane.
      initialize();
      layoutComponents();
   }

   /**
    * Perform GUI initialization specific to this widget.
    */
   protected void initialize()
   {
      initializeGroupTree();
   }

   /**
    * Method used by classes that extend WAPanel to validate the UI state when the user
    * clicks on the "Finish" or "Next >" wizard buttons.
    *
    * @return boolean True if all UI is in a 'valid' state, false otherwise.
    */
   public boolean validateData()
   {
      // Never rejects the page. It only records the chosen parent group in m_groupTree for
      // getSelectedGroup.
      boolean result = true;

      // store group properties in wizard data store
      MdObjectStore store = (MdObjectStore)((WAWizardDialog)getTopLevelAncestor()).getWizardData("OBJECTSTORE");
      com.ralnoro.workspace.WsTreeNode selectedNode = (com.ralnoro.workspace.WsTreeNode)m_treeBrowse.getSelectedNode();
      // A null selection or a node without data fails this test, which leaves m_groupTree null.
      if ( selectedNode instanceof com.ralnoro.workspace.WsDataTreeNode )
      {
         CMetadata cmData = ((com.ralnoro.workspace.WsDataTreeNode)selectedNode).getMetadata();

         // make sure the currently selected node is a Tree, and that a drop on it would succeed.
         if ( cmData.getCMetadataType().equals("Tree") &&
              selectedNode.isDropTarget() )
         {
            // The Tree is built in the wizard's shared OBJECTSTORE, so it lives as long as that
            // store does.
            m_groupTree = (Tree)MdObjectFactory.createComplexMetadataObject(store, null, cmData.getName(), cmData.getCMetadataType(), cmData.getId());
         }
         else
         {
            m_groupTree = null;
         }
      }
      else
      {
         m_groupTree = null;
      }

      return result;
   }

   /**
    * Moves data between the UI and the store.
    *
    * If fSetData is true, the currently selected tree is saved away.
    * If fSetData is false, the store is populated and the view is
    * loaded from it.
    *
    * @param fSetData If true, UI state needs to be saved.
    */
   public boolean doDataExchange(boolean fSetData) throws MdException
   {
      boolean result = true;

      // When saving, only the last selection is written. When loading, the store is filled before
      // the view, so moveDataToView sees a ready store. Both paths always return true.
      if ( fSetData )
      {
         moveDataToStore();
      }
      else
      {
         populateStore();
         moveDataToView();
      }

      return result;
   }

   // no-op for this panel
   public void populateStore() throws MdException
   {
   }

   /**
    * moveDataToView is used to populate the UI during the LOADING of
    * existing metadata.  It selects the group from the wizard data, or the
    * last selected tree, or else the repository node.
    */
   public void moveDataToView() throws MdException
   {
      WorkspaceTreeModel workspaceModel = (WorkspaceTreeModel) m_treeBrowse.getModel();
      WAWizardDialog wizardDlg = (WAWizardDialog)getTopLevelAncestor();
      // A group already in the wizard data takes priority over the one remembered from the last
      // session.
      m_groupTree = (Tree)wizardDlg.getWizardData("GROUP");
      if ( m_groupTree == null )
      {
         String lasttree=Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("LastSelectedTreeIDGroupPanel");
         // An empty property means no tree was saved by moveDataToStore.
         if ( lasttree.length() != 0 )
         {
            // need to populate the tree so we can re-select the tree the user picked last time around.
            MdObjectStore store = (MdObjectStore)wizardDlg.getWizardData("OBJECTSTORE");
            try
            {
                m_groupTree = (Tree)MdObjectFactory.createComplexMetadataObject(store, "", "Tree", lasttree );
                // The tree is read deeply so that getParentTree can climb all the way to the top
                // in the loop below.
                MetadataUtil.getMetadataAllDepths(m_groupTree, null, null, "", 8 );
            }
            catch (MdException me)
            {
               /* if anything goes wrong, just punt and leave the tree unselected and populated only to the
                  first level.
               */
               m_groupTree = null;
            }
         }
      }

      /* if we found the last tree picked by the user, walk up from its parents until you get to the top
         then walk back down selecting and expanding the tree.
      */
      if ( m_groupTree != null)
      {
         boolean fDone = true;
         /* the way the the Tree code works, the selected tree could well be the parent of the folder you really want
            to be chosen.  Included in the wizard data is the tree from which the currently displayed node was populated.
            Also because the tree was populated only one level deep, the nodes may not have been found.
            So this code span up from the selected tree up until we get to the top, then span back down expanding
            the tree along the way.
         */
         Tree oTreeSearch = m_groupTree;
         WsTreeNode oLastExpandedNode = null;
         // Each pass either climbs one parent or expands a found node and restarts from the
         // target. For example, with target C under B under A and only A shown: C and B are not
         // found, so A is expanded. Searching again from C finds B, which is expanded. The last
         // search finds C, which is selected.
         while ( fDone  )
         {
            ArrayList list = workspaceModel.findNodes( oTreeSearch );
            if ( list.size() == 0 )
            {
               // didn't find the mode keep walking.
               oTreeSearch = oTreeSearch.getParentTree();
               // The top was reached without any match, so the loop stops and the repository
               // fallback below applies.
               if ( oTreeSearch == null )
               {
                  fDone = false;
                  m_groupTree = null;
               }
            }
            else
            {
               WsTreeNode oTreeNode = (WsTreeNode) list.get(0);
               TreePath tp = new TreePath(oTreeNode.getPath());
               m_treeBrowse.expandPath(tp);
               // This is a reference comparison. It holds only once oTreeSearch has been reset to
               // the very object held in m_groupTree.
               if ( m_groupTree == oTreeSearch )
               {
                  fDone = false;
                  m_treeBrowse.setSelectionPath(tp);
               }
               else if ( oTreeNode == oLastExpandedNode )
               {
                  // expanding this node did not reveal the next one on the path, so stop and
                  // let the repository fallback below apply.
                  fDone = false;
                  m_groupTree = null;
               }
               else
               {
                  oLastExpandedNode = oTreeNode;
                  // backs towards the first node we found.
                  oTreeSearch = m_groupTree;
               }
            }
         }
      }

      // This also runs when the walk-up loop cleared m_groupTree. If the repository node is not
      // found either, nothing is selected.
      if ( m_groupTree == null )
      {
         /* if we either didn't find a last selected tree or the code blew up looking
            for it then select the default tree so we at least start some place.
         */
         ArrayList list = workspaceModel.findNodes( m_repository );
         if ( list.size() > 0 )
         {
            WsTreeNode oTreeNode = (WsTreeNode) list.get(0);
            TreePath tp = new TreePath(oTreeNode.getPath());
            m_treeBrowse.expandPath(tp);
            m_treeBrowse.setSelectionPath(tp);
         }
      }
   }

   /**
    * Stores the FQID of whatever node is selected. moveDataToView later reads it back as a Tree id
    * under the same property key.
    */
   public void moveDataToStore() throws MdException
   {
      // save the last selected FQID away.
      com.ralnoro.workspace.WsTreeNode selectedNode = (com.ralnoro.workspace.WsTreeNode)m_treeBrowse.getSelectedNode();
      if ( selectedNode != null )
      {
         CMetadata cmData = selectedNode.getMetadata();
         if ( cmData != null )
         {
            String treeid = cmData.getFQID();
            Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("LastSelectedTreeIDGroupPanel", treeid);
         }
      }
   }

   public Tree getSelectedGroup()
   {
      return m_groupTree;
   }

   private void initializeGroupTree()
   {
      m_treeBrowse = Workspace.getWorkspace().getBrowseTree();
      // only the default repository is displayed in the tree; when the default
      // is the project repository, the check-in repository is used instead
      Vector repos = new Vector(1);
      // The check-in repository is substituted when the default repository is the project
      // repository.
      String checkInRepoId = Workspace.getWorkspace().getDefaultRepositoryId();
      if (checkInRepoId.equals(Workspace.getWorkspace().getProjectRepositoryId())) {
         checkInRepoId = Workspace.getWorkspace().getCheckinRepositoryId();
      }
      List selectedRepositories = Workspace.getWorkspace().getSelectedRepositories();
      for ( int i = 0; i < selectedRepositories.size(); i++ )
      {
         m_repository = (CMetadata)selectedRepositories.get(i);
         // Characters 9 through 16 of the FQID are compared with the repository id. An FQID
         // shorter than 17 characters makes substring throw. When nothing matches, repos stays
         // empty and m_repository keeps the last repository examined, which moveDataToView then
         // uses as its fallback node.
         if (checkInRepoId.equals(m_repository.getFQID().substring(9,17))) {
            repos.add(m_repository);
            break;
         }
      }
      // The repository list is set before initialize(), so the tree is built from it.
      m_treeBrowse.setVectorOfRepositories(repos);

      m_treeBrowse.initialize();
      m_treeBrowse.setEditable(false);
      m_treeBrowse.setPopupMenusEnabled(false);
      m_treeBrowse.setAddingMemberNodes(false);
      // Single selection keeps getSelectedNode down to one node for validateData and
      // moveDataToStore.
      m_treeBrowse.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

      m_treeBrowse.setListenForChanges(false);

   }

   protected void layoutComponents()
   {
      JLabel lblGroup = new JLabel(bundle.getString("GroupPanel.GroupParent.txt"));

      this.setLayout(new GridBagLayout());

      JScrollPane scrollpaneTree = m_treeBrowse.getTreeScrollPane();
      scrollpaneTree.setPreferredSize(new Dimension(300,300));
      scrollpaneTree.setToolTipText(bundle.getString("GroupPanel.GroupParent.Tooltip.txt"));

      // This later call replaces the 300x300 size set above, so the scroll pane prefers 200x150.
      scrollpaneTree.setPreferredSize( new Dimension(200, 150) );

      // Only the first character of the resource string is used as the mnemonic.
      lblGroup.setDisplayedMnemonic(bundle.getString("GroupPanel.GroupParent.mnem").charAt(0));
      lblGroup.setLabelFor(scrollpaneTree);

      // lblGroup
      this.add(lblGroup,
                         new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0,0,0,0), 0, 0 ) );

      // Add scollpane GridBagLayout position
      this.add(scrollpaneTree,
                         new GridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,0,0,0), 0, 0 ) );
   }

   /**
    * Wraps the checked ClassNotFoundException as an Error so the method can be called from static
    * field initializers.
    */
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
