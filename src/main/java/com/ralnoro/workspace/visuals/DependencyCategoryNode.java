package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.workspace.ReposDependencyObject;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * This is a wrapper for a node in a tree which represents
 * either an item that is "used by" or an item that "uses" the node object.
 * For example, if DependencyCategoryNode object represents a node "used by", it is showing other nodes which
 * represent repositories who are using this repository.
 */
public class DependencyCategoryNode extends DefaultMutableTreeNode {
   static Class categoryClass;

    // resource file and images
    protected static WAdminResource bundle = new WAdminResource(
   (categoryClass == null) ? (categoryClass = loadClass(
   "com.ralnoro.workspace.visuals.DependencyCategoryNode"))
   : categoryClass);

   // specific instance variables
   protected Vector dependentReposList;
   protected String m_name;
   protected int m_type;
   protected IOMI m_server;
   protected Repository m_repos;


   /**
   * Constructor
   * @param repos the repository whose dependencies are shown
   * @param omi IOMI object to the metadata server
   * @param type 1 for "uses", otherwise "used by"
   */
   public DependencyCategoryNode(Repository repos, IOMI omi, int type) {
       // Only 1 means "uses"; every other value means "used by". The node's name is taken from the
       // chosen label.
       if (type == 1)
           setUserObject(bundle.getString("DependencyCategoryNode.Uses.txt"));

       else
           setUserObject(bundle.getString("DependencyCategoryNode.UsedBy.txt"));

       setName((String)getUserObject());

       m_type = type;
       m_repos = repos;
       m_server = omi;

       // Children are loaded at construction, not on first expansion.
       refreshChildLists();
   }


   /**
   * Clears the dependent repository list and the child nodes, and repopulates this node.
   */
   public void refresh() {
       // clear the dependent repository list
       if(dependentReposList != null)
           dependentReposList.removeAllElements();
       removeAllChildren();

       // repopulate the new nodes
       _populateNode();
   }


   /**
   * Sets the name of this object
   * @param name String representing the new name of this object
   */
   public void setName(String name) {
       m_name = name;
   }


   public String getName() {
       return m_name;
   }


   /**
   * Adds a child node for each repository in the dependency list.
   * These child nodes only represent other repositories.
   */
   protected void _populateNode() {

       // Any failure is shown as a message over the workspace. Children added before the failure
       // stay in the tree.
       try {
           Vector t_dependentList = RepositoryUtil.getRepositoryDependencies(m_server,
               m_repos.getFQID(), m_type);

           // process all repos's contained in the list
           if(t_dependentList != null && t_dependentList.size() > 0) {
               for(int r = 0; r < t_dependentList.size(); r++) {
                   ReposDependencyObject rdo = (ReposDependencyObject)t_dependentList.get(r);

                   // add the repository to the list
                   ReposSelectorNode node = new ReposSelectorNode(rdo.getRepository());
                   dependentReposList.add(node);
                   this.add(node);
               }
           }

       } catch (Exception e) {
           JOptionPane.showMessageDialog(Workspace.getWorkspace(),e.getMessage());
       }
   }


   /**
   * Sets up the vector to hold the list of objects if not yet done, and populates the node
   */
   protected void refreshChildLists() {
      // Runs only while the list is null; later calls do nothing.
      if (dependentReposList == null) {
          dependentReposList = new Vector();
          _populateNode();
      }
   }


   /**
   * Returns the list for the repository nodes referenced by this object
   * @return List that represents the list of nodes that correspond to this container
   * for this dependency type
   */
   public List getRepositoryNodesList() {
       return dependentReposList;
   }


   /**
    * Always the folder icon, whatever the value of which.
    */
   public Icon getIcon(int which) {
       Icon icon = null;

       icon = bundle.getImageIcon("Common.Folder.image");

       return icon;
   }

   /**
    * Always true, so the node shows as a folder even with no dependencies.
    */
   public boolean getAllowsChildren() {
       return true;
   }

   static Class loadClass(String fqClassName) {
		try {
			return Class.forName(fqClassName);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
