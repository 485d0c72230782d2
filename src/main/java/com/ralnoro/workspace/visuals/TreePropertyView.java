package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Title: TreePropertyView</p>
 * <p>Description: This class displays tree properties.  The purpose of this
 * view is to allow a user to add or edit tree properties.</p>
 * 
 */
public class TreePropertyView
		extends WsDescriptionWizardTab
{
	// ----------------------------------------------------------------
	//
	// private & protected member data
	//
	// ----------------------------------------------------------------

	protected Server m_server;
	protected int m_type; // Brand New or Existing
	protected Tree m_tree;
	protected Prototype m_treePrototype;
	protected JPanel m_view;

	/**
	 * Strings for this view come from the bundle keyed to TransformPropertyView, including the
	 * ServerPropertyView keys.
	 */
	protected static final WAdminResource bundle = new WAdminResource(
		TransformPropertyView.class);

	// ----------------------------------------------------------------
	//
	// public methods
	//
	// ----------------------------------------------------------------

	public TreePropertyView(Server server, int prototypeType)
	{
		super(bundle.getString("TransformPropertyView.WizardTitle.txt"));
		m_server = server;
		m_type = prototypeType;

		// No prototype is loaded yet, so this first layout shows the placeholder panel.
		// doDataExchange builds the layout again once data is loaded.
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Display the widget values on the screen handling all navigation and
	 * data movement.
	 */
	public boolean doDataExchange(boolean datasource)
	{
		if(datasource) // widgets to data or saving
		{
			if(m_type == ViewConstants.PROPERTY_SHEET)
			{
				// Only a property sheet saves here, and only when the real properties view was
				// built. The placeholder panel has nothing to save.
				if(m_view instanceof PropertiesPropertyView)
				{
					_setViewProperties();
				}
			}
		}
		else // data to widgets or loading
		{
			getTopLevelAncestor().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if(m_type == ViewConstants.WIZARD)
			{
				WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
				m_tree = (Tree) wizard.getWizardData("Tree");
				m_treePrototype = (Prototype) wizard.getWizardData("TreePrototype");
			}
			if(m_type == ViewConstants.PROPERTY_SHEET)
			{
				try
				{
					List softwareTrees = m_server.getDeployedComponent().getSoftwareTrees();
					for(int i = 0; i < softwareTrees.size(); i++)
					{
						Tree tempTree = (Tree) softwareTrees.get(i);
						// If several trees are of type Pooling, the last one is used. If none is,
						// m_tree keeps its earlier value.
						if(tempTree.getTreeType().equals("Pooling"))
						{
							m_tree = tempTree;
						}
					}
					m_treePrototype = m_server.getTreePrototype(
						m_tree,
						getTopLevelAncestor());
				}
				catch(MdException error)
				{
					MessageUtil.displayMetadataExceptionMessage(error,
						"Accessing");
				}
			}
			// The layout is rebuilt so the properties view reflects the tree and prototype just
			// loaded. removeAll first keeps the old view from staying alongside the new one.
			removeAll();
			_layoutWidgets();
			revalidate();
			getTopLevelAncestor().setCursor(
				Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return false;
	}

	/**
	 * Validate the current user inputs.
	 *
	 * @return True if the current data is valid; false otherwise.
	 */
	public boolean validateData()
	{
		boolean result = true;

		if(m_view instanceof PropertiesPropertyView)
		{
			result = ((PropertiesPropertyView) m_view).validateData();
		}
		return result;
	}

	/**
	 * Saves the properties changed by the user in this view into metadata.
	 */
	protected void _setViewProperties()
	{
		// Saves only when m_view is a PropertiesPropertyView, that is, a prototype with a primary
		// property group was available at layout. The placeholder panel has nothing to save.
		if(!(m_view instanceof PropertiesPropertyView))
		{
			return;
		}
		try
		{
			((PropertiesPropertyView) m_view).setViewProperties();
		}
		catch(MdException error)
		{
			MessageUtil.displayMetadataExceptionMessage(error,
				"Accessing");
		}
	}

	/**
	 * The user has pressed the next button, perform any functions necessary
	 * for going to the next page.  Most importantly, save into the wizard
	 * the data from this page.
	 */
	public void onNext()
	{
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

		_setViewProperties();
		try
		{
			List softwareTrees = m_server.getDeployedComponent().getSoftwareTrees();
			if(!softwareTrees.contains(m_tree))
			{
				softwareTrees.add(m_tree);
			}
		}
		catch(MdException error)
		{
			MessageUtil.displayMetadataExceptionMessage(error,
				"Accessing");
		}
		// The prototype is taken from the wizard data, not from m_treePrototype.
		m_tree.setUsingPrototype((Prototype) wizard.getWizardData("TreePrototype"));
		setConditionState("NEXT");
		wizard.replaceWizardData("Tree",
			m_tree);
	}

	/**
	 * The user has pressed the back button, perform any functions necessary
	 * for going to the previous page.
	 */
	public void onBack()
	{
		_setViewProperties();
	}

	/**
	 * Create the string that is used in the finish tab to describe what
	 * the wizard will do.
	 *
	 * @return The string to display on the finish panel.
	 */
	public String createFinishString()
	{
		String finishString = "";

		if(m_view instanceof PropertiesPropertyView)
		{
			finishString += (((PropertiesPropertyView) m_view).createFinishString());
		}
		return finishString;
	}

	// ----------------------------------------------------------------
	//
	// protected methods
	//
	// ----------------------------------------------------------------

	/**
	 * Initialize local widgets, use small initialization of things that
	 * don't cause the creation or allocation of large objects.
	 */
	protected void _initialize()
	{
		setName(bundle.getString("ServerPropertyView.TabName.txt"));
	}

	/**
	 * Layout the widgets on the screen.
	 */
	protected void _layoutWidgets()
	{
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		int yPos = 0;
		PropertyGroup propertyGroup = null;
		try
		{
			// A null prototype leaves the group null, which leads to the placeholder panel below.
			if(m_treePrototype != null)
			{
				propertyGroup = m_treePrototype.getPrimaryPropertyGroup();
			}
		}
		catch(MdException error)
		{
			error.printStackTrace();
		}
		if(propertyGroup != null)
		{
			Hashtable wizardProperties = null;
			if(m_type == ViewConstants.WIZARD)
			{
				WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
				// Wizard-entered properties are passed only in wizard mode. In other modes the
				// view gets null.
				wizardProperties = (Hashtable) wizard.getWizardData("Properties");
			}
			m_view = new PropertiesPropertyView(
				m_tree,
				propertyGroup,
				m_type,
				wizardProperties);
			try
			{
				List extensions = propertyGroup.getExtensions();
				for(int i = 0; i < extensions.size(); i++)
				{
					Extension extension = (Extension) extensions.get(i);
					// Extension names are compared ignoring case. A later matching extension
					// overrides an earlier one.
					if(extension.getName().equalsIgnoreCase("HelpSet"))
					{
						setHelpProduct(extension.getValue());
					}
					if(extension.getName().equalsIgnoreCase("HelpTopicSimple"))
					{
						setHelpTopic(extension.getValue());
					}
				}
			}
			catch(MdException error)
			{
				MessageUtil.displayMetadataExceptionMessage(error,
					"Accessing");
			}
			((PropertiesPropertyView) m_view).doDataExchange(false);
			((PropertiesPropertyView) m_view).setMinimumViewHeight(250);
		}
		else
		{
			m_view = new JPanel();
			m_view.setPreferredSize(new Dimension(475, 300));
			m_view.add(new JLabel(bundle.getString(
				"Common.UnableToShowProperties.txt")));
		}
		// now for each widget set up its constraints and add it to the group
		GridBagConstraints c = new GridBagConstraints();
		// One cell spans the row and takes all extra space both ways, with a 12 pixel gap at the
		// top and on the right.
		c.gridx = 0;
		c.gridy = yPos;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(12, 0, 0, 12);
		layout.setConstraints(m_view, c);
		add(m_view);
	}
}
