package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 *  This tab is used to assign an OLAPSchema to a set of
 *  deployed components.
 */
public class OLAPSchemaAssignTab extends WsDescriptionWizardTab {

	// internal members
	protected OLAPSchema			m_schema;
	/**
	 * Set only while loading (doDataExchange(false)), and only when the tab sits in a wizard
	 * dialog. Saving a new schema reads it, so loading must run first.
	 */
	protected WAWizardDialog		m_parent;
	protected MdStore				m_store;
	protected String				m_reposid;

	// widget members
	protected DualListSelector		m_list;
	protected DefaultListModel		m_available;
	protected DefaultListModel		m_selected;

	/**
	 * Every server context in the repository. It is refilled on each load and split between the
	 * available and selected lists.
	 */
	protected Vector				m_serversList;


	protected static final WAdminResource bundle = new WAdminResource(OLAPSchemaAssignTab.class);

	/**
	 * Constructor takes an OLAPSchema
	 * @param meta the OLAPSchema to assign
	 * @param reposid
	 */
	public OLAPSchemaAssignTab(CMetadata meta, String reposid) {
		super(bundle.getString("OLAPSchemaAssignTab.instruct.txt"));

		m_schema = (OLAPSchema)meta;
		m_store = m_schema.getObjectStore();
		m_reposid = reposid;

		_initialize();
		_layoutWidgets();
	}

	public OLAPSchemaAssignTab(MdStore mdStore, String reposid) {
		super(bundle.getString("OLAPSchemaAssignTab.instruct.txt"));

		m_schema = null;
		m_store = mdStore;
		m_reposid = reposid;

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

		if (direction)
		{
			// the schema may be a new object
			if (m_schema == null)
			{
				// A new schema is built by another wizard tab and fetched here as the wizard's
				// master object.
				m_schema= (OLAPSchema)m_parent.getWizardData("MASTEROBJECT");
			}

			try
			{
				// first, disassociate from existing servers
				AssociationList servers = m_schema.getDeployedComponents();
				// Clear every existing association first, so that afterwards the schema is tied to
				// exactly the servers now in the selected list. Servers moved back to "available"
				// lose their association.
				servers.removeAllElements();

				int numVals = m_selected.size();
				for (int i=0; i<numVals; i++)
				{
					DeployedComponent server = (DeployedComponent)m_selected.elementAt(i);

					// need to see if the server has an OLAPSchema associated with
					// it, and it it does, remove this subtype
					AssociationList packages = server.getDataPackages();
					boolean found = false;
					// At most one OLAPSchema is dropped from each server's data packages: the
					// first one found. The loop stops there.
					for (int a=0; a<packages.size() && !found; ++a)
					{
						CMetadata obj = (CMetadata)packages.get(a);
						if (obj instanceof OLAPSchema)
						{
							packages.remove(obj);
							found = true;
						}
					}

					// The server is linked to this schema only after its earlier schema has been
					// dropped.
					servers.addElement(server);
				}
			}
			catch (MdException mie)
			{
				MessageUtil.displayMetadataExceptionMessage(mie, "Reading");
			}
		}
		else
		{
			// get the object store from the parent dialog
			Container parent = getTopLevelAncestor();
			if (parent instanceof WAWizardDialog)
				m_parent = (WAWizardDialog)parent;

			// A store passed to the constructor takes precedence. The wizard's store is used only
			// when none was given.
			if ( (m_store == null) & (m_parent != null) )
				m_store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");

			m_available.clear();
			m_selected.clear();

			String notification = bundle.getString("OLAPSchemaAssignTab.Select.notrans");
			int flags =	16796;

			try {
				// The result is cast to Vector, so the helper must return one here.
				m_serversList = (Vector)MetadataUtil.getMetadataObjectsSubset(m_store, m_reposid,
																			  "ServerContext",
																			  flags, notification);

				// Load all the associated Server(s) from the OLAPSchema object
				Vector desiredAssociations = new Vector();
				desiredAssociations.addElement("DeployedComponents");

				// The DeployedComponents association is loaded before it is read just below.
				MetadataUtil.getMetadataAllDepths(m_schema, null, desiredAssociations, null,
												  16664);
				AssociationList servers = null;

				// schema may not exist yet
				if (m_schema != null) {
					servers= m_schema.getDeployedComponents(false);
				}

				// go through the whole set of servers, and put them where they
				// belong
				for (int i=0; i<m_serversList.size(); ++i)
				{
					DeployedComponent server = (DeployedComponent)(m_serversList.get(i));

					// With no schema yet, nothing can be associated, so every server starts out
					// available.
					if (servers != null)
					{
						// Membership is decided by indexOf, which uses the objects' equals.
						if (servers.indexOf(server) == -1)
						{
							// server not associated with the schema, go in "available"
							m_available.addElement(server);
						}
						else
						{
							// server associated with the schema, go in "selected"
							m_selected.addElement(server);
						}
					}
					else
					{
						m_available.addElement(server);
					}
				}
			}
			catch (MdException mie)
			{
				MessageUtil.displayMetadataExceptionMessage(mie, "Reading");
			}
		}

		// stay on the tab
		return false;
	}

	/**
	 * Builds the summary line for the finish page. It is empty when no server is selected.
	 * Example: servers A and B give the header, then "A\n\tB\n\n".
	 */
	public String createFinishString()
	{
		String text = "";

		if (m_selected.size() == 0)
			return text;

		text += bundle.getString("OLAPSchemaAssignTab.FinishString.txt");
		for (int i=0; i<m_selected.size(); ++i)
		{
			CMetadata component = (CMetadata)m_selected.elementAt(i);
			text += component.getName();
			text += (i<(m_selected.size()-1)) ? "\n\t" : "\n\n";
		}

		return text;
	}

	/**
	 * Lists the selected servers whose data packages already hold a different OLAPSchema, and asks
	 * the user before the save replaces it. Each server is listed at most once because the inner
	 * loop stops at its first differing schema.
	 */
	public boolean validateData() {
		// need to check:
		//
		//		OLAPSchema must be the same in all packages that are associated with it

		// the schema may be a new object
		if (m_schema == null)
		{
			m_schema = (OLAPSchema)m_parent.getWizardData("MASTEROBJECT");
		}

		Vector olapserverList = new Vector();

		int numVals = m_selected.size();
		for (int i=0; i<numVals; i++)
		{
			DeployedComponent server = (DeployedComponent)m_selected.elementAt(i);
			AssociationList packages = null;
			try {
				packages = server.getDataPackages();
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				continue;
			}
			boolean found = false;
			for (int a=0; a<packages.size() && !found; ++a)
			{
				CMetadata obj = (CMetadata)packages.get(a);
				if (obj instanceof OLAPSchema)
				{
					// this is the test in question
					if (!((OLAPSchema)obj).equals(m_schema))
					{
						olapserverList.add(server);
						found = true;	// break out of loop
					}
				}
			}
		}

		if (olapserverList.size() > 0)
		{
			// an OLAPSchema is already assigned to a logical server used by this one
			// need to ask if you really want to overwrite
			String instruction = bundle.getString("OLAPSchemaConfirmPanel.instructions.txt");
			String title = bundle.getString("OLAPSchemaConfirmDialog.title.txt");
			int choice = MessageUtil.displayListMessage(instruction, olapserverList, title,
														1,
														2);

			// the user declined the overwrite
			if (choice == 2)
				return false;
		}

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
		this.setHelpTopic("os_serverassignment");

		m_available = new DefaultListModel();
		m_selected = new DefaultListModel();

		m_list = new DualListSelector();

		// Available is the source list and selected is the target. doDataExchange saves only what
		// ends up in m_selected.
		m_list.setModel(m_available);
		m_list.setTargetModel(m_selected);

		m_list.setToolTipText(bundle.getString("OLAPSchemaAssignTab.Tooltip.ServerList.txt"));
		m_list.setName("OLAPSchemaServerList");
		m_list.setSourceLabel(bundle.getString("OLAPSchemaAssignTab.Title.Available.txt"));
		m_list.setTargetLabel(bundle.getString("OLAPSchemaAssignTab.Title.Selected.txt"));
		m_list.setTargetControlsVisible(false);
		m_list.setTransferAllControlsVisible(true);
		m_list.setAlternatingMultipleButtonStyle(true);
	}

	/**
	 * Layout the widgets on this tab.
	 *
	 * @param none
	 * @return none
	 */
	protected void _layoutWidgets() {

		this.setLayout(new GridBagLayout());

		m_list.setPreferredSize(new Dimension(300, 200));
		this.add(m_list,
				 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0),
							0, 0));
	}

	/**
	 * Loads a class by name, turning the checked ClassNotFoundException into a
	 * NoClassDefFoundError.
	 */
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
