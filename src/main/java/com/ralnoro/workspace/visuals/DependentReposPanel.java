package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.ReposDependencyObject;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 *
 * Dependent Repositories wizard panel.
 * 
 * 
 */
public class DependentReposPanel extends WsDescriptionWizardTab
{
	
	// Component member data
	protected IOMI m_omiConnection;
	protected DependentReposTreeListSelector m_selector;
	protected JCheckBox m_createAllDependencies;
	
	// Locale member data
	protected static final WAdminResource bundle = new WAdminResource(DependentReposPanel.class);
	
	protected Repository m_repos;
	protected int m_viewType;
	protected Repository m_rootRepos;
	
	/**
	 * Construct a panel which handles the selection of dependent repositories
	 * in a wizard.
	 * 
	 * @param connection OMI connection that is being used to extract repository info.
	 */
	public DependentReposPanel(IOMI connection, Repository rootRepos, int viewType)
	{
		// No created repository is passed on, so m_rootRepos stays null.
		this(connection, rootRepos, viewType, null);
	}
	
	/**
	 * rootRepos goes to the selector as the repository whose dependencies are edited; null means
	 * one that does not exist yet, whose type the selector reads from the wizard. createRepos is
	 * only kept in m_rootRepos.
	 */
	public DependentReposPanel(IOMI connection, Repository rootRepos, int viewType, Repository createRepos)
	{
		super(bundle.getString("NewReposWizard.DependencyHelp.txt"));
		m_omiConnection = connection;
		m_repos = rootRepos;
		m_viewType = viewType;
		m_rootRepos = createRepos;
		
		// _layoutWidgets adds m_selector and the checkbox, so _initialize must create both first.
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Work is done only when loading (saveToDialog false) in view type 0. Returning false reports
	 * that a PROJECT or CUSTOM type has no candidate repositories to show.
	 */
	public boolean doDataExchange (boolean saveToDialog)
	{

		if (!saveToDialog && m_viewType == 0)
		{
			// Check if the type of repository has changed.
			WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
			String currentVal = (String) wiz.getWizardData("Type");
			String lastVal = (String) wiz.getWizardData("LastType");
			
			// LastType is written by onBack and after a repopulate, so null means the panel has
			// not been left backwards yet and the tree is filled for the first time.
			if (lastVal == null)
			{
				try
				{
					Repository repos[] = Repository.getRepositories(m_omiConnection);
					if (repos != null)
					{
						m_selector._populateTree(repos);
					}
				} catch (Exception e)
				{
					MessageUtil.displayMessage(e.toString(),
						bundle.getString("NewReposWizard.DependentReposPanel.Warning.Title.txt"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (!currentVal.equalsIgnoreCase(lastVal))
			{
				// The type of repository to be created has changed. Re-populate
				// the list of available dependencies.
				repopulateView(currentVal, lastVal);
				wiz.replaceWizardData("LastType", currentVal);
				
			}
			
			// The checkbox is taken off the panel for PROJECT; repopulateView puts a new one back
			// when the type moves away from PROJECT.
			if (currentVal.equalsIgnoreCase("PROJECT"))
			{
				// Only allow one repos to be selected in the target list.
				m_selector.setTargetMaximumCount(1);
				
				remove(m_createAllDependencies);
			}
			
			// Warn the user if we don't have any dependencies to display.
			if (m_selector.m_rootNode.getChildCount() <= 0)
			{
				if (currentVal.equalsIgnoreCase("PROJECT"))
				{
					// In the case of projects, inform the user if no change-managed repositories were
					// found on the server.
					MessageUtil.displayMessage(
						bundle.getString("NewReposWizard.DependentReposPanel.ProjectWarning.txt"), 
						bundle.getString("NewReposWizard.DependentReposPanel.Warning.Title.txt"),
						JOptionPane.ERROR_MESSAGE);
					
					return false;
				}
				else if (currentVal.equalsIgnoreCase("CUSTOM"))
				{
					// Custom repositories cannot exist without a parent foundation repository.
					// Don't allow the user to proceed without a non-empty list of repositories to create.
					MessageUtil.displayMessage(
						bundle.getString("NewReposWizard.DependentReposPanel.CustomWarning.txt"), 
						bundle.getString("NewReposWizard.DependentReposPanel.Warning.Title.txt"),
						JOptionPane.ERROR_MESSAGE);
					
					return false;
				}
			}
		}		

		return true;
	}
	
	public void repopulateView(String newVal, String oldVal)
	{
		ReposSelectorNode current;
		
		// Walks from the last child down so that removing a node does not shift the indices still
		// to visit.
		for (int i = m_selector.m_rootNode.getChildCount() - 1; 
		i >= 0; --i)
		{
			// Remove all existing repository nodes.
			current = (ReposSelectorNode)m_selector.m_rootNode.getChildAt(i);			
			current.getRepository().getType();
			current.removeFromParent();
		}	
		
		Repository repos[] = null;
		// Earlier selections are dropped because they may not fit the new type's rules.
		m_selector.m_listModel.removeAllElements();
		
		try
		{
			repos = Repository.getRepositories(m_omiConnection);
			if (repos != null)
			{
				m_selector._populateTree(repos);
			}
		} catch (Exception e)
		{
			MessageUtil.displayMessage(e.toString(),
				bundle.getString("NewReposWizard.DependentReposPanel.Warning.Title.txt"),
				JOptionPane.ERROR_MESSAGE);
		}
		
		if (oldVal.equalsIgnoreCase("PROJECT"))
		{
			// The checkbox was removed for the project type; put it back.
			m_createAllDependencies = new JCheckBox(bundle.getString("DependentReposPanel.CreateAllDependencies.txt"));
			m_createAllDependencies.setSelected(true);
			m_createAllDependencies.setFocusPainted(false);
			m_createAllDependencies.setBorderPainted(false);
			
			// Uses the same grid cell and insets that _layoutWidgets gives the checkbox, so the
			// layout looks unchanged.
			add(m_createAllDependencies, 
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 6, 12, 12), 0, 0));
			
			// Allow any number of repositories to be selected.
			m_selector.setTargetMaximumCount(m_selector.m_rootNode.getChildCount());
		}
	}
	
	/**
	 * CUSTOM and PROJECT need at least one dependency. The condition state, PROJECT or NEXT, is
	 * not set when the panel is not inside a WAWizardDialog.
	 */
	public boolean validateData()
	{
		Container top = getTopLevelAncestor();
		// When the checkbox is selected, this list already has the parents appended.
		Vector vec = getDependentReposList();
		
		if (top instanceof WAWizardDialog)
		{
			WAWizardDialog wiz = (WAWizardDialog) top;
			
			// Are we a custom or project port. Time to condition or not condition?
			String type = (String) wiz.getWizardData("Type");

			// If we are a foundation repository, don't verify the dependencies,
			// otherwise verify it since custom repositories cannot exist within a vacuum.		
			if (type.equalsIgnoreCase("CUSTOM") ||
				type.equalsIgnoreCase("PROJECT"))
			{
				if (vec.size() <= 0)
				{
					// We need at least one dependency to proceed.
						JOptionPane.showMessageDialog(
							Workspace.getWorkspace(), 
							bundle.getString("NewReposWizard.Dependency.Error.txt"),
							bundle.getString("NewReposWizard.NewReposTypeTab.ErrorTitle.txt"),
							JOptionPane.ERROR_MESSAGE);				
					return false;
				}
				else
				{
					if (type.equalsIgnoreCase("PROJECT"))
					{
						setConditionState("PROJECT");		
					}
					else
					{
						setConditionState("NEXT");
					}
				}
			}
			else
			{
				setConditionState("NEXT");
			}
		}
		
		return true;
	}

	/**
	 * Initialize any members.
	 */
	protected void _initialize()
	{
		m_selector = new DependentReposTreeListSelector(m_omiConnection, m_repos, m_viewType);
		m_selector.setPreferredSize(new Dimension(365, 200));
		
		m_createAllDependencies = new JCheckBox(bundle.getString("DependentReposPanel.CreateAllDependencies.txt"));
		m_createAllDependencies.setSelected(true);
		m_createAllDependencies.setFocusPainted(false);
		m_createAllDependencies.setBorderPainted(false);
	}
	

	/**
	 * PROJECT always gets parents added, whatever the checkbox says. The result is stored as
	 * "Dependencies", which createFinishString reads.
	 */
	public void onNext()
	{
		Container top = getTopLevelAncestor();
		Vector vec = null;
		vec = m_selector.getDependentReposList();
		
		if (top instanceof WAWizardDialog)
		{
			// Store out into dialog.
			WAWizardDialog wiz = (WAWizardDialog) top;
			String type = (String) wiz.getWizardData("Type");

			// Projects by definition must depend on all parent repositories.
			if (type.equalsIgnoreCase("PROJECT"))
			{
				_createDependenciesOnAllParents(vec);
			}
			else
			{
				// The user wants to create dependencies on all parents.	
				if (m_createAllDependencies.isSelected())
				{
					_createDependenciesOnAllParents(vec);
				}
			}		
			
			wiz.replaceWizardData("Dependencies", vec);
		}
		else if (m_createAllDependencies.isSelected())
		{
			_createDependenciesOnAllParents(vec);
		}
	}
	
	public void onBack()
	{
		WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
		// Saving the type being left lets doDataExchange see on return whether the user picked a
		// different type.
		wiz.replaceWizardData("LastType", (String) wiz.getWizardData("Type"));
		super.onBack();
	}
	
	/**
	 * Layout the components onto this panel.
	 */
	protected void _layoutWidgets()
	{
		// The selector fills both directions and takes all spare space; the checkbox below it only
		// widens.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		setLayout(gbl);
		
		con = new GridBagConstraints();
		con.gridx = 0; con.gridy = 0;
		con.fill = GridBagConstraints.BOTH;
		con.weightx = 1.0; con.weighty = 1.0;
		con.anchor = GridBagConstraints.NORTHWEST;
		con.insets = new Insets(0, 6, 12, 12);
		gbl.setConstraints(m_selector, con);
		add(m_selector);

		con = new GridBagConstraints();
		con.gridx = 0; con.gridy = 1;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1.0;
		con.anchor = GridBagConstraints.WEST;
		con.insets = new Insets(0, 6, 12, 12);
		gbl.setConstraints(m_createAllDependencies, con);
		add(m_createAllDependencies);		
		
	}
	
	/**
	 * Gets the list of dependent repositories selected.
	 * @return The list of dependent repositories to be used as dependencies
	 * for some repository.
	 */
	public Vector getDependentReposList()
	{
		Vector retVal = m_selector.getDependentReposList();

		// Parents are appended to the selector's Vector in place.
		if (m_createAllDependencies.isSelected())
		{
			_createDependenciesOnAllParents(retVal);

		}
		
		return retVal;

	}

	/**
	 * Summary text, given only for PROJECT and CUSTOM and only once "Dependencies" is stored. An
	 * empty list prints the None text. Each name is followed by a newline and a three-space
	 * indent.
	 */
	public String createFinishString()
	{
		WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
		StringBuffer buf = new StringBuffer("");
		String type = (String) wiz.getWizardData("Type");
		
		if (type.equalsIgnoreCase("PROJECT") || type.equalsIgnoreCase("CUSTOM"))
		{
			Vector vec = (Vector) wiz.getWizardData("Dependencies");
		
			if (vec != null)
			{
				Repository repos;
				buf.append(bundle.getString("NewReposWizard.Dependency.txt") + "\n" + "   ");
	
				for (int i = 0; i < vec.size(); ++i)
				{
					repos = (Repository) vec.get(i);			
					buf.append(repos.getName() + "\n" + "   ");
				}
				if (vec.size() <= 0)
				{
					buf.append(bundle.getString("NewReposWizard.None.txt"));
				}
				buf.append("\n\n");
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Appends to the same Vector it walks, and size() is read on every pass, so added parents are
	 * expanded in turn. Example: if A's listed parent is B and B's is C, then [A] becomes [A, B],
	 * then [A, B, C].
	 */
	protected void _createDependenciesOnAllParents(Vector dependentRepositories)
	{
		Repository repos;
		Vector parentDependencies = null;
		for (int i = 0; i < dependentRepositories.size(); ++i) 
		{
			repos = (Repository)dependentRepositories.get(i);
			try 
			{				
				// 1 selects the parent dependencies.
				parentDependencies = RepositoryUtil.getRepositoryDependencies(m_omiConnection, 
					repos.getFQID(), 1);
				
			} catch (Exception e) 
			{
				e.printStackTrace();
				continue;
			}

			for (int j = 0; j < parentDependencies.size(); ++j) 
			{
				Repository parent = ((ReposDependencyObject) parentDependencies.get(j)).getRepository();
				if (!_containsRepos(dependentRepositories, parent))
				{
					dependentRepositories.add(parent);
				}
			}
		}
	}

	private boolean _containsRepos(Vector list, Repository repos)
	{
		for (int k = 0; k < list.size(); ++k)
		{
			if (String.valueOf(((Repository) list.get(k)).getFQID()).equals(String.valueOf(repos.getFQID())))
			{
				return true;
			}
		}
		return false;
	}

}
