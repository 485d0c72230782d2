package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 *  This is the "general" tab for an OLAPSchema.
 */
public class OLAPSchemaGeneralTab extends WsDescriptionWizardTab {

	// internal members
	protected OLAPSchema  	m_schema;
	protected WAWizardDialog m_parent;
	protected JLabel		m_lblName;
	protected WATextField		m_txtName;
	protected JLabel		m_lblDescription;
	protected JScrollPane	m_scrDescription;
	protected WATextArea		m_txtDescription;

	protected MdStore		m_store;
	protected String		m_reposid;

	/**
	 * One flag set serves both purposes: loading this schema, and listing the schemas that are
	 * checked for name clashes.
	 */
	protected int			m_flags =	8456;

	protected Vector		m_schemaList;

	protected static final WAdminResource bundle = new WAdminResource(OLAPSchemaGeneralTab.class);

	/**
	 * Constructor takes an existing OLAPSchema
	 * @param meta the OLAPSchema to view/edit
	 */
	public OLAPSchemaGeneralTab(CMetadata meta, String reposid) {
		super(bundle.getString("OLAPSchemaGeneralTab.instruct.txt"));

		m_schema = (OLAPSchema)meta;
		m_store = m_schema.getObjectStore();
		m_reposid = reposid;

		_initialize();
		_layoutWidgets();
	}

	public OLAPSchemaGeneralTab(MdStore store, String reposid) {
		super(bundle.getString("OLAPSchemaGeneralTab.instruct.txt"));

		m_schema = null;
		m_store = store;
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
			// name
			String name = m_txtName.getText();
			if (m_schema == null)
			{
				// Takes the 8 characters at indexes 9 through 16 of the repository id. The id must
				// be at least 17 characters long, or substring throws
				// StringIndexOutOfBoundsException.
				String reposid = m_reposid.substring(9, 17);
				// The schema object is created only on the first save. Later saves reuse it and
				// just rename it.
				m_schema = (OLAPSchema)MdObjectFactory.createComplexMetadataObject(m_store, null,
												name,
												"OLAPSchema",
												reposid, null);

				// add the new schema to the parent dialog so others can get at it
				m_parent.setMasterObject(m_schema);
			}
			// Name and description are written on every save, including right after creation.
			m_schema.setName(name, 1);
			m_schema.setDesc(m_txtDescription.getText(), 1);

			return true;
		}
		else
		{
			// get the object store from the parent dialog
			Container parent = getTopLevelAncestor();
			if (parent instanceof WAWizardDialog)
				m_parent = (WAWizardDialog)parent;

			// A store from the constructor takes precedence over the wizard's store.
			if ( (m_store == null) & (m_parent != null) )
				m_store = (MdObjectStore)m_parent.getWizardData("OBJECTSTORE");

			// A new schema has nothing to load, so the fields keep whatever the user typed.
			if (m_schema != null)
			{
				try
				{
					MetadataUtil.getMetadataAllDepths(m_schema, null, null, "", m_flags);
				}
				catch (MdException mie)
				{
					MessageUtil.displayMetadataExceptionMessage(mie, "Reading");
				}

				// load up the widgets
				m_txtName.setText(m_schema.getName());
				m_txtDescription.setText(m_schema.getDesc());
			}
			return false;
		}
	}

	/**
	 * An empty name is rejected before the repository is queried. Names are then compared
	 * case-insensitively, so "Sales" and "SALES" count as the same name.
	 */
	public boolean validateData()
	{
		// Check for name being empty first
		if (m_txtName.getText().length() == 0) {
			String instruction = bundle.getString("OLAPSchemaGeneralTab.NameFieldRequired.txt");
			MessageUtil.displayMessage(instruction, 0);
			return false;
		};

		// check to see that the name is not a dupe; if it is, flag an error
		try {
			m_schemaList = (Vector)MetadataUtil.getMetadataObjectsSubset(m_store, m_reposid,
							    "OLAPSchema",
							    m_flags, "");
		} catch (MdException mie) {
			MessageUtil.displayMetadataExceptionMessage(mie, "Reading");
			return false;
		}

		// make sure that there's not another schema with the same name
		for (int i=0; i<m_schemaList.size(); ++i)
		{
			OLAPSchema schema = (OLAPSchema)m_schemaList.get(i);

			if (m_schema != null)
			{
				if (schema.getName().equalsIgnoreCase(m_schema.getName()))
				{
					// same object, do not put up invalid name message
					continue;
				}
			}
			if (schema.getName().equalsIgnoreCase(m_txtName.getText()))
			{
				String message = bundle.getString("OLAPSchemaGeneralTab.NameExistsError.txt");
				MessageUtil.displayMessage(message, 0);
				return false;
			}
		}

		return true;
	}

	public String createFinishString()
	{
		WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();

		String text = "";
		String newstr = bundle.getString("OLAPSchemaGeneralTab.Finish.txt");

		// The summary is the header, a newline and tab, the typed name, then a blank line. For the
		// name Sales that is header + "\n\tSales\n\n".
		text += newstr + "\n\t";
		text += m_txtName.getText();
		text += "\n\n";

		return text;
	}

	/**
	 * Initialize the widgets on this tab.
	 *
	 * @param none
	 * @return none
	 */
	protected void _initialize() {

		this.setHelpProduct("olapschemawiz");
		this.setHelpTopic("os_general");
		
		m_txtName = new WATextField();
		// The name is capped at 60 characters and the description at 200.
		m_txtName.setMaxCharacters(60);
		m_txtName.setToolTipText(bundle.getString("OLAPSchemaGeneralTab.Tooltip.Name.txt"));
		m_txtName.setName("OLAPSchemaNameField");

		m_lblName = new JLabel(bundle.getString("OLAPSchemaGeneralTab.Label.Name.txt"));
		// The first character of the resource string is used as the mnemonic, so that string must
		// not be empty.
		m_lblName.setDisplayedMnemonic(bundle.getString("OLAPSchemaGeneralTab.Label.Name.mnem").charAt(0));
		m_lblName.setLabelFor(m_txtName);
		m_lblName.setName("OLAPSchemaNameLabelField");

		m_txtDescription = new WATextArea();
		m_txtDescription.setMaxCharacters(200);
		m_txtDescription.setLineWrap(true);
		m_txtDescription.setWrapStyleWord(true);
		m_txtDescription.setToolTipText(bundle.getString("OLAPSchemaGeneralTab.Tooltip.Desc.txt"));
		m_txtDescription.setName("OLAPSchemaDescriptionField");

		m_lblDescription = new JLabel(bundle.getString("OLAPSchemaGeneralTab.Label.Desc.txt"));
		m_lblDescription.setDisplayedMnemonic(bundle.getString("OLAPSchemaGeneralTab.Label.Desc.mnem").charAt(0));
		m_lblDescription.setLabelFor(m_txtDescription);
		m_lblDescription.setName("OLAPSchemaDescriptionLabelField");

		m_scrDescription = new JScrollPane(m_txtDescription);
	}

	/**
	 * Layout the widgets on this tab.
	 *
	 * @param none
	 * @return none
	 */
	protected void _layoutWidgets() {

		this.setLayout(new GridBagLayout());

		m_scrDescription.setPreferredSize(new Dimension(200, 150));

		// Labels keep their natural size. The name field stretches across columns 1 and 2, and the
		// description stretches in both directions to take up the extra space.
		this.add(m_lblName,
				 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		this.add(m_txtName,
				 new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		this.add(m_lblDescription,
				 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		this.add(m_scrDescription,
				 new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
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
