package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.workspace.ReposDependencyObject;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * Tree/list selector for choosing the repositories a repository depends on.
 *
 */
public class DependentReposTreeListSelector extends TreeListSelector
{
	// Tree visual data
	protected DefaultMutableTreeNode m_rootNode;
	protected DefaultTreeModel m_treeModel;
	protected DefaultTreeCellRenderer m_treeCellRenderer;
	protected DefaultListModel m_listModel;

	protected IOMI m_connection;

	// Locale info
	protected static final WAdminResource bundle = new WAdminResource(DependentReposTreeListSelector.class);

	protected Repository m_repos;
	protected int m_viewType;

	/**
	 * Construct a new selector to handle the visual selection of dependent repositories for
	 * a new repository.
	 *
	 * @param connection Valid OMI connection used to create this visual.
	 * @param parentRepos Valid repos from whom the currently modified reposiroty will
	 * depend.
	 * @param viewType Type of view this object is contained in.
	 */

	public DependentReposTreeListSelector(IOMI connection, Repository parentRepos, int viewType)
	{
		m_connection = connection;
		m_repos = parentRepos;
		m_viewType = viewType;
		// _initialize reads m_repos and m_viewType, so they must be set first.
		_initialize();
	}

	/**
	 * Initialize member data for this one-off panel.
	 */
	protected void _initialize()
	{

		Repository[] repositories = null;

		// End-user hidden root node of tree.
		m_rootNode = new DefaultMutableTreeNode(bundle.getString("DependentReposTreeListSelector.RootNode.txt"));

		// Super object the visual uses.
		m_treeModel = new DefaultTreeModel(m_rootNode);

		// This is the target list. It can hold Repository objects and TreePaths, and both
		// getDependentReposList and TargetListCellRenderer handle each kind.
		m_listModel = new DefaultListModel();

		setModel(m_treeModel);
		setTargetModel(m_listModel);

		// No DnDing allowed for now.
		setDragAndDropEnabled(false);

		// These limits apply only when editing a repository that exists and has a type. For a new
		// repository, DependentReposPanel sets the limit.
		if (m_repos != null && m_repos.getType() != null)
		{

			if (m_repos.getType().equalsIgnoreCase("PROJECT"))
			{
				// We can only have one dependency on a project.
				setTargetMaximumCount(1);
			}

			// Turn off the move all features, too.
			alternatingSingleButton.setEnabled(false);
		}

		// Load our own renderer into work.

		setSourceCellRenderer(new SourceTreeCellRenderer(this));
		setTargetCellRenderer(new TargetListCellRenderer());

		// Labels for our panes.
		setSourceLabel(bundle.getString("DependentReposTreeListSelector.AvailableRepositories.txt"));
		if (m_repos != null)
		{
			setTargetLabel(bundle.messageString("DependentReposTreeListSelector.RepositoryUses.fmt.txt", m_repos.getName()));
		}
		else
		{
			setTargetLabel(bundle.getString("DependentReposTreeListSelector.NewReposUses.txt"));
		}

		// Copy mode: what is selected from the left pane is added to the right and
		// the left is left intact.
		setCopyModeEnabled(true);

		// Don't allow duplicates in this case.
		setCopyModeDuplicatesAllowed(false);

		setParentOrChildrenMoveable(true);		
		setParentNodesMoveable(true);
		
		// Only populate the list of repositories in this view type. Otherwise the
		// list is populated by some wizard-specific function.
		if (m_viewType == 2)
		{
			try
			{
				// View type 2 fills the tree here; for view type 0,
				// DependentReposPanel.doDataExchange calls _populateTree. A load failure leaves
				// the tree empty.
				repositories = Repository.getRepositories(m_connection);
				if (repositories != null)
				{
					_populateTree(repositories);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * This object must be able to take a list and build an acceptible visual
	 * representation of it within the l and r nodes.
	 */
	protected void _populateTree(Repository[] reposList)
	{

		// With m_repos set, candidates are filtered by its type and the repository itself is
		// excluded by FQID. Without it, the type comes from the wizard and no self-check is made.
		if (m_repos != null)
		{
			String type = m_repos.getType();
			String fqid = m_repos.getFQID();

			// Scan the list and create a list of droppable nodes and draggable nodes.
			for (int i = 0; i < reposList.length; ++i)
			{
				// Never allow self-dependencies.
				if (!fqid.equalsIgnoreCase(reposList[i].getFQID()))
				{
					// Default condition.
					ReposSelectorNode node = new ReposSelectorNode(reposList[i]);

					// Tricky logical associations. Possible source types are based on the input parameter.
					if (type.equalsIgnoreCase("CUSTOM"))
					{
						// Can depend on FOUNDATION and CUSTOM types
						if (reposList[i].getType().equalsIgnoreCase("FOUNDATION") ||
							reposList[i].getType().equalsIgnoreCase("CUSTOM"))
						{
							m_rootNode.add(node);
							// Each repository node gets two DependencyCategoryNode children, built
							// with 1 and 2; the source renderer draws them as folders.
							node.add(new DependencyCategoryNode(reposList[i], m_connection, 1));
							node.add(new DependencyCategoryNode(reposList[i], m_connection, 2));
						}
					}
					else if (type.equalsIgnoreCase("PROJECT"))
					{
						// Can depend on FOUNDATION and CUSTOM types, but they must be change-managed!!!
						// Other rules don't change anything.
						if (reposList[i].getType().equalsIgnoreCase("FOUNDATION") ||
							reposList[i].getType().equalsIgnoreCase("CUSTOM"))
						{
	                        // Called only after the type test, so only FOUNDATION and CUSTOM
	                        // candidates are checked.
	                        if(RepositoryUtil.isChangeManagedRepository(m_connection, reposList[i].getFQID()))
							{
								// Only change managed repositories can be depended
								// on by project repositories.
								m_rootNode.add(node);
								node.add(new DependencyCategoryNode(reposList[i], m_connection, 1));
								node.add(new DependencyCategoryNode(reposList[i], m_connection, 2));
							}
						}
					}
					else if (!reposList[i].getType().equalsIgnoreCase("PROJECT"))
					{
						// Default FOUNDATION repos condition. We cannot be depended on by a custom or project
						// repository, so don't add those types of repositories. All other types are acceptable.
						m_rootNode.add(node);
						node.add(new DependencyCategoryNode(reposList[i], m_connection, 1));
						node.add(new DependencyCategoryNode(reposList[i], m_connection, 2));
					}
				}
			}

			// Fill in the parents repositories as already selected objects.
			Vector vec = null;

			try
			{
				// The current parent dependencies are preloaded into the target list in the order
				// returned.
				vec = RepositoryUtil.getRepositoryDependencies(m_connection, fqid, 1);

				ReposDependencyObject rdo;
				for (int i = 0; i < vec.size(); ++i)
				{
					rdo = (ReposDependencyObject) vec.get(i);
					// Inserted as Repository objects rather than TreePaths.
					m_listModel.add(i, rdo.getRepository());
				}
			} catch (Exception e)
			{
				// The passed in repository may not have been created yet or it may not have any
				// dependencies, so print no stack trace.
			}
		}
		else
		{
			// Precondition: the selector already sits inside a WAWizardDialog whose "Type" data is
			// set. This holds when DependentReposPanel fills the tree.
			WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
			String type = (String) wiz.getWizardData("Type");

			// We're operating on a completely new, non-existent Repository.
			
			for (int i = 0; i < reposList.length; ++i)
			{
				Repository repository = (Repository) reposList[i];
				ReposSelectorNode node = new ReposSelectorNode(repository);			
				String reposType = repository.getType();

				if (type.equalsIgnoreCase("CUSTOM"))
				{
					// This is wider than the CUSTOM rule for an existing repository, which admits
					// only FOUNDATION and CUSTOM by name.
					if (!reposType.equalsIgnoreCase("PROJECT"))
					{
						// Can depend on FOUNDATION and CUSTOM types
						m_rootNode.add(node);
						node.add(new DependencyCategoryNode(reposList[i], m_connection, 
							1));
						node.add(new DependencyCategoryNode(reposList[i], m_connection, 
							2));
					}
				}
				else if (type.equalsIgnoreCase("PROJECT"))
				{
					// Can depend on FOUNDATION and CUSTOM types, but they must be change-managed!!!
					// Other rules don't change anything.
                    if (!reposType.equalsIgnoreCase("PROJECT")) 
					{
                        if (RepositoryUtil.isChangeManagedRepository(m_connection, repository.getFQID()))
						{
							// Only change managed repositories can be depended
							// on by project repositories.
							m_rootNode.add(node);
							node.add(new DependencyCategoryNode(reposList[i], m_connection, 
								1));
							node.add(new DependencyCategoryNode(reposList[i], m_connection, 
								2));
						}
					}
				}
				else if (!reposType.equalsIgnoreCase("PROJECT"))
				{
					// Default FOUNDATION repos condition. We cannot be depended on by a custom or project
					// repository, so don't add those types of repositories.
					m_rootNode.add(node);
					node.add(new DependencyCategoryNode(reposList[i], m_connection, 
						1));
					node.add(new DependencyCategoryNode(reposList[i], m_connection, 
						2));
				}
			}
		}
		// Nodes were added straight to m_rootNode, which fires no model events, so the tree must
		// be reloaded to show them.
		m_treeModel.reload(m_rootNode);
	}

	/**
	 * Gets the selected Repository dependencies.
	 * @return List consisting of Repository
	 */
	public Vector getDependentReposList()
	{
		// Scan our model and try to assemble selected repositories.
		Enumeration enumeration = m_listModel.elements();
		// DefaultListModel.elements() does not return null, so vec is always created. An empty
		// list yields an empty Vector, which callers test with size().
		Vector vec = null;

		if (enumeration != null)
		{
			vec = new Vector(1);
		}

		for (enumeration = m_listModel.elements(); enumeration.hasMoreElements();)
		{
			Object ele = enumeration.nextElement();

			if (ele instanceof Repository)
			{
				vec.add(ele);
			}
			else if (ele instanceof TreePath)
			{
				TreePath p = (TreePath) ele;

				// Paths ending at the root or at a category node add nothing.
				if (p.getLastPathComponent() instanceof ReposSelectorNode)
				{
					vec.add(((ReposSelectorNode)p.getLastPathComponent()).getRepository());
				}
			}

		}

		return vec;
	}

	class MyTreeExpansionListener implements TreeExpansionListener
	{
		public void treeCollapsed(TreeExpansionEvent expEvent)
		{
		}

		public void treeExpanded(TreeExpansionEvent expEvent)
		{

		}
	}

	static class ReposListModel extends DefaultListModel
	{
		private final DependentReposTreeListSelector selector;

		public ReposListModel(DependentReposTreeListSelector jc)
		{
			selector = jc;
		}
	}
	
	static class SourceTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private final DependentReposTreeListSelector selector;

		public SourceTreeCellRenderer(DependentReposTreeListSelector jc)
		{
			super();
			selector = jc;
		}

		public Component getTreeCellRendererComponent(JTree tree, 
			Object value, boolean selected, boolean expanded, boolean leaf, int row, 
			boolean hasFocus)
		{
			WAdminResource bundle = DependentReposTreeListSelector.bundle;
			final ImageIcon CYLINDER = bundle.getImageIcon("Common.Cylinders.image");
			final ImageIcon REPOS = bundle.getImageIcon("Common.Repository.image");
			final ImageIcon FOLDER_OPEN = bundle.getImageIcon("Common.Folder.Open.image");
			final ImageIcon FOLDER = bundle.getImageIcon("Common.Folder.image");

			// Default renderer to help us concentrate.
			JLabel jlm = new JLabel();

			// Plain DefaultMutableTreeNode values, such as the root, fall to the last branch and
			// get the cylinder icon.
			if (value instanceof ReposSelectorNode)
			{
				ReposSelectorNode repNode = (ReposSelectorNode)value;
				jlm.setText(repNode.getName());
				jlm.setIcon(repNode.getIcon(16));
			}
			else if (value instanceof DependencyCategoryNode)
			{
				jlm.setText(((DependencyCategoryNode)value).getName());
				if (expanded)
				{
					jlm.setIcon(FOLDER_OPEN);
				}
				else
				{
					jlm.setIcon(FOLDER);
				}
			}
			else if (value instanceof DefaultMutableTreeNode)
			{
				jlm.setText(((DefaultMutableTreeNode)value).toString());
				jlm.setIcon(CYLINDER);
			}

			// A JLabel paints its background only when opaque, so the selection colours depend on
			// this.
			jlm.setOpaque(true);
			if (selected)
			{
				jlm.setBackground(SystemColor.textHighlight);
				jlm.setForeground(SystemColor.textHighlightText);
			}
			else
			{
				jlm.setBackground(SystemColor.window);
				jlm.setForeground(SystemColor.textText);
			}

			return jlm;
		}

	}
	
	class TargetListCellRenderer implements ListCellRenderer
	{
		WAdminResource m_bundle = null;
		/**
		 * Loaded once per renderer, while SourceTreeCellRenderer fetches its icons on every call.
		 */
		public final ImageIcon m_reposIcon;
		
		TargetListCellRenderer()
		{
			m_bundle = DependentReposTreeListSelector.bundle;
			m_reposIcon = m_bundle.getImageIcon("Common.Repository.image");
		}
		
		public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel jlm = new JLabel();

			// A TreePath that does not end at a ReposSelectorNode renders as an empty label.
			if (value instanceof TreePath)
			{
				TreePath p  = (TreePath) value;

				if (p.getLastPathComponent() instanceof ReposSelectorNode)
				{
					ReposSelectorNode p2 = (ReposSelectorNode)p.getLastPathComponent();
					jlm.setText(p2.getName());
					jlm.setIcon(p2.getIcon(16));
				}
			}
			else if (value instanceof Repository)
			{
				jlm.setText(((Repository)value).getName());
				jlm.setIcon(m_reposIcon);
			}

			jlm.setOpaque(true);
			if (isSelected)
			{
				jlm.setBackground(SystemColor.textHighlight);
				jlm.setForeground(SystemColor.textHighlightText);
			}
			else
			{
				jlm.setBackground(SystemColor.window);
				jlm.setForeground(SystemColor.textText);
			}

			return jlm;
		}
	}
}
