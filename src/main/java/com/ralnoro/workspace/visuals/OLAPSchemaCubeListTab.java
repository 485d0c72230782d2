package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Cube;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 *  This tab reads OLAP Schema cubes from the selected OLAPSchema object
 */
public class OLAPSchemaCubeListTab extends WsDescriptionWizardTab {

	// internal members
	protected OLAPSchema	m_schema;
	protected WAWizardDialog	m_parent;

	// widget members
	protected DefaultListModel	m_cubeExistModel;
	protected DefaultListModel	m_cubeNotCreatedModel;
	protected JList		cubesExist;
	protected JList		cubesNotCreated;
	protected JScrollPane 	existPanel;
    	protected JScrollPane 	notPanel;

	protected static final WAdminResource bundle = new WAdminResource(OLAPSchemaCubeListTab.class);

	/**
	 * Constructor takes an OLAPSchema
	 * @param meta the OLAPSchema whose cubes are listed
	 */
	public OLAPSchemaCubeListTab(CMetadata meta) {
		super(bundle.getString("OLAPSchemaCubeListTab.instruct.txt"));

		m_schema = (OLAPSchema)meta;

		_initialize();
		_layoutWidgets();
	}

	/**
	 * Exchanges data to and from widgets.
	 *
	 * @param direction true to set widgets data and described object, false
	 * 		  to get widget data from the described object.
	 * @return boolean if successful
	 */
	public boolean doDataExchange(boolean direction) {

		// This tab only displays cubes. Nothing is written back to the schema.
		if (direction)
		{
		}
		else
		{
			// load the cubes associated with the schema
			Vector desiredAssociations = new Vector();
			desiredAssociations.addElement("Cubes");

			List cubesList = null;
			List validCubesList = null;
			try
			{
				
				// The Cubes association is loaded before getCubes reads it.
				MetadataUtil.getMetadataAllDepths(m_schema, null,
												  desiredAssociations, null,
												  24584);
				cubesList=  m_schema.getCubes(false);
				
				// Do not display the checked out cubes
				validCubesList= Workspace.removeCheckouts(cubesList);			
				 
			}
			catch (MdException mie)
			{
				MessageUtil.displayMetadataExceptionMessage(mie, "Reading");
				return true;
			}

			// go through cube list; if the cube name is "" (empty string)
			// then put in "not created"
			for (int i=0; i<validCubesList.size(); i++)
			{
				Cube cube = (Cube)validCubesList.get(i);
				// A cube with an empty cube name counts as not created yet. Any non-empty name
				// counts as existing.
				if (cube.getCubeName().length() > 0)
				{
					m_cubeExistModel.addElement(cube);
				}
				else
				{
					m_cubeNotCreatedModel.addElement(cube);
				}
			}

			// Loading always reports success, even after a read error has been shown.
			return true;
			
		}

		return true;
	}

	public boolean validateData() {
		return true;
	}
	/**
	 * Initialize the widgets on this tab.
	 *
	 * @param none
	 * @return none
	 */
	protected void _initialize() {

		this.setHelpProduct("olapschemawiz");
		this.setHelpTopic("prop_schema_cubes");

		m_cubeExistModel = new DefaultListModel();
		cubesExist = new JList (m_cubeExistModel);

		cubesExist.setName("OLAPSchemaCubeListCreated");

		m_cubeNotCreatedModel = new DefaultListModel();
		cubesNotCreated = new JList (m_cubeNotCreatedModel);

		cubesNotCreated.setName("OLAPSchemaCubeListNotCreated");

		existPanel = new JScrollPane(cubesExist);
		notPanel = new JScrollPane(cubesNotCreated);

		// The left-hand title belongs to the "not created" list and the right-hand title to the
		// existing list. This matches the column order in _layoutWidgets.
		TitledBorder notCreatedBorder =
				new TitledBorder(bundle.getString("OLAPSchemaCubeListTab.ListboxLeft.Title.txt"));

		TitledBorder existBorder =
				new TitledBorder(bundle.getString("OLAPSchemaCubeListTab.ListboxRight.Title.txt"));

		existPanel.setBorder(existBorder);
		notPanel.setBorder(notCreatedBorder);

		existPanel.setName("OLAPSchemaEXISTScrollPane");
		notPanel.setName("OLAPSchemaNOTEXISTScrollPane");
		cubesNotCreated.setToolTipText(bundle.getString("OLAPSchemaCubeListTab.Tooltip.ListboxLeft.txt"));
		cubesExist.setToolTipText(bundle.getString("OLAPSchemaCubeListTab.Tooltip.ListboxRight.txt"));
	}

	/**
	 * Layout the widgets on this tab.
	 *
	 * @param none
	 * @return none
	 */
	protected void _layoutWidgets() {

		this.setLayout(new GridBagLayout());
		// Both panes span two columns and two rows with equal weights, so they split the width
		// evenly. "Not created" is at column 0 and existing cubes at column 2.
		this.add(notPanel,
				new GridBagConstraints(0,0, 2, 2, 1.0, 1.0, GridBagConstraints.WEST,
												GridBagConstraints.BOTH,
												new Insets(0,0,0,0),
												0,0));
		this.add(existPanel,
				new GridBagConstraints(2,0, 2, 2, 1.0, 1.0, GridBagConstraints.EAST,
												GridBagConstraints.BOTH, new Insets(0,0,0,0),
												0,0));
	}

	static Class class$(String refArg)
	{
		try {
			return Class.forName(refArg);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
