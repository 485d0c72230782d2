package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;

import java.awt.Cursor;
import java.util.List;
import java.util.Vector;

/**
 * <p>Title: TransformationsPropertyView</p>
 * <p>Description: A view which displays transformations properties.  The
 * purpose of this view is to allow a user to add new transformations or
 * edit existing ones.</p>
 * 
 */
public class TransformationsPropertyView
		extends MultiplePropertyView
{
	// ----------------------------------------------------------------
	//
	// private & protected member data
	//
	// ----------------------------------------------------------------

	protected Server m_server;
	protected Transformation m_transformation;
	protected Prototype m_deployedComponentPrototype;
	protected Prototype m_transformationPrototype;
	protected List m_transformationsPrototypesList;
	protected List m_initProcessesList;
	protected List m_targetTransformationsList;

	// ----------------------------------------------------------------
	//
	// public methods
	//
	// ----------------------------------------------------------------

	public TransformationsPropertyView(Server server, int type)
	{
		super(	type, 
				bundle.getString("TransformationsPropertyView.Trans.txt"),
				bundle.getString("TransformationsPropertyView.TransProp.txt"));
		m_server = server;
		// The class identifier is checked for null before the case-insensitive comparison. Any
		// other identifier, including null, gets the workspace server name and description.
		if(m_server.getDeployedComponent().getClassIdentifier() != null
			&& m_server.getDeployedComponent().getClassIdentifier().equalsIgnoreCase(
			"IOM Spawner"))
		{
			setName(bundle.getString("TransformationsPropertyView.Init.txt"));
			setDescription(bundle.getString("TransformationsPropertyView.Spawner.txt"));
		}
		else // it's a workspace server 
		{
			setName(bundle.getString("TransformationsPropertyView.Workspaces.txt"));
			setDescription(bundle.getString("TransformationsPropertyView.LogServer.txt"));
		}
	}

	/**
	* Display the widget values on the screen handling all navigation and
	* data movement.
	*/
	public boolean doDataExchange(boolean datasource)
	{
		boolean errorHandled = false;

		if (datasource) // widgets to data or saving
		{
			// Class specific data exchange
			errorHandled = super.doDataExchange(datasource);
		}

		else // data to widgets or loading
		{
			// Class specific data exchange
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if(m_type == ViewConstants.WIZARD)
			{
				// The choice is emptied before each load so that loading again does not list the
				// same templates twice.
				m_typeChoice.removeAllItems();
				//Get the prototype of the Transformation from the deployedComponentPrototype
				m_deployedComponentPrototype = (Prototype) (((WAWizardDialog) getTopLevelAncestor())
					.getWizardData("DeployedComponentPrototype"));
				try
				{
					List deployedComponentAssocs = m_deployedComponentPrototype.getAssociations();
					for(int i = 0; i < deployedComponentAssocs.size(); i ++)
					{
						AssociationProperty assoc = (AssociationProperty) deployedComponentAssocs.get(i);
						if(assoc.getAssociationName().equals("InitProcesses"))
						{
							m_transformationsPrototypesList = assoc.getAssociatedPrototypes();
							for(int j = 0; j < m_transformationsPrototypesList.size(); j++)
							{
								Prototype tempTransformationPrototype = (Prototype) (m_transformationsPrototypesList.get(j));
								// This compares references, so the deployed component's own
								// prototype is skipped only when it is the same object.
								if(tempTransformationPrototype != m_deployedComponentPrototype)
								{
									// Get the template for the Transformation
									String templateName = bundle.getString("Prototype.Template.All.notrans");
									Prototype template = (Prototype) (MetadataUtil.getMetadataAllDepths(
										tempTransformationPrototype,
										new Vector(),
										new Vector(),
										templateName,
										268)); // metadata retrieval flags
									// The choice shows template names. onRootTypeChanged matches
									// the selected text against the names of the prototypes in
									// m_transformationsPrototypesList.
									m_typeChoice.addItem(template.getName());
								}
							}
						}
					}
				}
				catch(MdException error)
				{
					MessageUtil.displayMetadataExceptionMessage(error,
					"Reading");
				}
			}

			if(m_type == ViewConstants.PROPERTY_SHEET)
			{
				try
				{
					m_typeChoice.removeAllItems();
					m_initProcessesList = m_server.getDeployedComponent().getInitProcesses();
					// Every init process is added to the choice. The description and name fields
					// are overwritten on each pass, so they end up showing the last process.
					for(int i = 0; i < m_initProcessesList.size(); i++)
					{
				 		Transformation transformation = (Transformation) (m_initProcessesList.get(i));
						Prototype transformationPrototype = (Prototype) transformation.getUsingPrototype();
						m_typeChoice.addItem(transformation.getName());
						m_descText.setText(transformation.getDesc());
						m_nameText.setText(transformationPrototype.getName());
						m_nameText.setEditable(false);
						m_nameText.setBackground(getBackground());
					}
				}
				catch(MdException error)
				{
					MessageUtil.displayMetadataExceptionMessage(
						error,
						"Reading");
				}
			}
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return errorHandled;
	}

	/**
	* Selects the transformation and prototype for the chosen type: an
	* existing one in a property sheet, or a new one in the wizard.
	*/
	public void onRootTypeChanged()
	{
		String transformationsPrototypeName = "";

		// With nothing in the choice, the root and prototype are left as they were and the
		// superclass is not notified.
		if(m_typeChoice.getItemCount() == 0)
		{
			return;
		}
		// Get the Servers Transformations prototype from the list
		transformationsPrototypeName = (String) m_typeChoice.getSelectedItem();
		// get a new or existing transformation
		if(m_type == ViewConstants.PROPERTY_SHEET)
		{
			try
			{
				List transProcesses = m_server.getDeployedComponent().getInitProcesses();
				// The loop stops at the first process whose name equals the selection. If none
				// matches, the last process and its prototype stay selected.
				for(int i = 0; i < transProcesses.size(); i++)
				{
					m_transformation = (Transformation) (transProcesses.get(i));
					m_transformationPrototype = m_server.getTransformationPrototype(
						m_transformation,
						getTopLevelAncestor());
					if(transformationsPrototypeName.equals(m_transformation.getName()))
					{
						break;
					}
				}
				m_descText.setText(m_transformation.getDesc());
			}
			catch(MdException error)
			{
				MessageUtil.displayMetadataExceptionMessage(error,
					"Accessing");
			}
		}
		if(m_type == ViewConstants.WIZARD) // Brand New
		{
			// If no prototype name matches the selection, the last prototype in the list stays
			// selected.
			for(int i = 0; i < m_transformationsPrototypesList.size(); i++)
			{
				m_transformationPrototype = (Prototype) m_transformationsPrototypesList.get(i);
				if(transformationsPrototypeName.equals(m_transformationPrototype.getName()))
				{
					break;
				}
			}
			m_nameText.setText(m_server.getDeployedComponent().getName());
			m_nameText.setEditable(false);
			// In the wizard, the first type choice takes a new transformation from the server;
			// later changes keep it, and onNext gives it the chosen prototype.
			if(m_transformation == null)
				m_transformation = m_server.addTransformation();
		}
		// Root and prototype are set before the superclass handler runs, so that it works on the
		// current selection.
		super.setRoot(m_transformation);
		super.setPrototype(m_transformationPrototype);
		super.onRootTypeChanged();
	}

	/**
	 * Saves the properties changed by the user in this view into metadata.
	 */
	protected void _setViewProperties()
	{
		m_transformation.setName(m_server.getDeployedComponent().getName(), 1);
		// Class specific view property setting
		super._setViewProperties();
	}

	/**
	 * The user has pressed the next button, perform any functions necessary
	 * for going to the next page.  Most importantly, save into the wizard
	 * the data from this page.
	 */
	public void onNext()
	{
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
		wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// NEXT is the default. It becomes GROUPS when the chosen prototype has a Groups
		// association.
		setConditionState("NEXT");
		try
		{
			List associationList = m_transformationPrototype.getAssociations();
			for(int i = 0; i < associationList.size(); i++)
			{
				AssociationProperty assoc = (AssociationProperty) associationList.get(i);
				if(assoc.getAssociationName().equals("Groups"))
				{
					setConditionState("GROUPS");
					break;
				}
			}
		}
		catch(MdException error)
		{
			MessageUtil.displayMetadataExceptionMessage(error,
				"Reading");
		}
		// The prototype is attached before the view properties are written and before the
		// superclass moves on.
		m_transformation.setUsingPrototype(m_transformationPrototype);

		// Get the list from the Wizard if it exists
		List alreadySaved = (List) wizard.getWizardData("Transformations");
		if(alreadySaved == null)
		{
			alreadySaved = new Vector();
		}
		// Class specific view property setting
		_setViewProperties();
		super.onNext();
		// if it exists remove the transformation from the wizard and
		// put the replacement in
		if(!alreadySaved.isEmpty())
		{
			alreadySaved.remove(0);
		}
		alreadySaved.add(m_transformation);
		wizard.replaceWizardData("Transformations",
			alreadySaved);
		wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * The user has pressed the back button, perform any functions necessary
	 * for going to the previous page.
	 */
	public void onBack()
	{
		WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
		// For the Back button remove any values selected on this panel
		List trans = (List) wizard.getWizardData("Transformations");
		if(trans != null && !trans.isEmpty())
		{
			// onNext keeps one entry from this page, so with a single entry the last item is that
			// same entry.
			trans.remove(trans.size() - 1); //remove last item
			wizard.replaceWizardData("Transformations",
				trans);
		}
		super.onBack();
	}
}
