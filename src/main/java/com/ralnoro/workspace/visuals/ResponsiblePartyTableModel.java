/*
 * Backs a two-column Swing table of responsible parties for one metadata object, with a hidden
 * third column holding each row's ResponsibleParty object. The flow is setMetadata, then
 * populateStore to load the parties and their persons, then moveDataToModel to build rows, and
 * after editing, moveDataToStore to rebuild the association from the rows. Person names offered in
 * the name column come from getPersons, which caches the repository's Person objects. getPerson
 * maps a chosen name back to its Person object.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Person;
import com.ralnoro.metadata.ResponsibleParty;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

public class ResponsiblePartyTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = new WAdminResource(ResponsiblePartyTableModel.class);
	/**
	 * One flag per column in column order (name, role, hidden party), so only the two visible
	 * columns are editable choice columns.
	 */
	protected static boolean[] m_baIsEditableColumns = {true, true, false};
	protected static boolean[] m_baIsChoiceColumns = {true, true, false};
	public static final int NAME_COLUMN = 0;
	public static final int ROLE_COLUMN = 1;
	public static final int RESPONSIBLEPARTY_COLUMN = 2;
	/**
	 * Two visible columns plus TOTAL_HIDDEN_COLS gives three column definitions in m_aColumns.
	 */
	protected static final int TOTAL_COLS = 2;
	protected static final int TOTAL_HIDDEN_COLS = 1;
	protected Root m_oMetadata;
	/**
	 * m_lPersons and m_saPersons stay index-aligned: entry j of the name array is the name of
	 * object j in the list.
	 */
	protected List m_lPersons;
	protected String[] m_saPersons;

	public ResponsiblePartyTableModel()
	{
		createColumnDefinitions();
	}

	protected void createColumnDefinitions()
	{
		String[] rolesstrings = new String[2];
		rolesstrings[0] = bundle.getString("ResponsiblePartyTableModel.Owner.txt");
		rolesstrings[1] = bundle.getString("ResponsiblePartyTableModel.Admin.txt");
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		// The name column gets this model so it can pull person names lazily through getPersons.
		m_aColumns[0] = new cNameTableColumn( this, NAME_COLUMN, bundle.getString("ResponsiblePartyTableModel.Name.txt"), 150);
		m_aColumns[1] = new WsEnumeratedTableColumn(1, bundle.getString("ResponsiblePartyTableModel.Role.txt"), 150, rolesstrings, rolesstrings[0]);
		// The hidden column holds the ResponsibleParty object; moveDataToStore treats null there
		// as a row still to be created.
		m_aColumns[2] = new WsMetadataTableColumn();
		((WsEnumeratedTableColumn)m_aColumns[0]).setSorted(true);

	}
    public void setMetadata(Root metadata)
    {
        m_oMetadata = metadata;
    }

	public int getColumnCount()
	{
		return TOTAL_COLS;
	}

	public int getHiddenColumnCount()
	{
		return TOTAL_HIDDEN_COLS;
	}

	public void populateStore() throws MdException
	{
		// Guarded by the store-populated flag, so the metadata is fetched only on the first call.
		if (isStorePopulated())
		return;
        String metadataTemplate = "<Templates><ResponsibleParty><Persons/></ResponsibleParty></Templates>";

        List listOfAssociations = new ArrayList();
        listOfAssociations.add("ResponsibleParties");
        MetadataUtil.getMetadataAllDepths(m_oMetadata, null, listOfAssociations, metadataTemplate, 12);
		setStorePopulated(true);
	}

	public void moveDataToModel() throws MdException
	{
        // Rows are rebuilt from scratch on every call.
        clear();
		AssociationList responsibleparty = m_oMetadata.getResponsibleParties();
		int total = responsibleparty.size();
		for (int i = 0; i < total; i++)
		{
			ResponsibleParty nparty = (ResponsibleParty)responsibleparty.get(i);
			AssociationList associationlist1 = nparty.getPersons();
            int j = associationlist1.size();
            // A party with no persons gets no row, and only the first person's name is shown even
            // when there are several.
            if (j > 0)
            {
                ArrayList arraylist = new ArrayList();
                Person npers = (Person)associationlist1.get(0);
                arraylist.add(npers.getName());
                arraylist.add(nparty.getRole());
                // Row layout matches the column indexes: name, role, then the party object for the
                // hidden column.
                arraylist.add(nparty);
                m_lData.add(arraylist);
            }
		}
		fireTableModelPopulated();
	}

	public void moveDataToStore() throws MdException
	{
		AssociationList responsiblepartylist1 = m_oMetadata.getResponsibleParties(false);
		// The association is emptied and refilled from the rows, so a party whose row was deleted
		// is no longer associated.
		responsiblepartylist1.removeAllElements();
		int total = getRowCount();
		for(int i = 0; i < total; i++)
		{
			String sName = (String)getValueAt(i, NAME_COLUMN);
			String sRole = (String)getValueAt(i, ROLE_COLUMN);
			ResponsibleParty nparty = (ResponsibleParty)getValueAt(i, RESPONSIBLEPARTY_COLUMN);
			// A null party marks a row added in the table; a new ResponsibleParty named after the
			// person is created in the metadata's object store.
			if (nparty == null)
			{
                // Create a new ResponsibleParty object
                Workspace ws = Workspace.getWorkspace();
                MdObjectFactory fac = ws.getMdObjectFactory();
                nparty = (ResponsibleParty)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_oMetadata.getObjectStore(),
                                                                    sName,
                                                                    "ResponsibleParty",
                                                                    m_oMetadata.getRepositoryID());

                nparty.setRole(sRole);
                AssociationList associationlist1 = nparty.getPersons(false);
                associationlist1.add(getPerson(sName));
			}
            else
            {
                // update existing ResponsibleParty object
                if (!sName.equals(nparty.getName()))
                {
                    // On a name change the persons list is replaced by the single Person matching
                    // the new name.
                    nparty.setName(sName);
                    AssociationList associationlist1 = nparty.getPersons();
                    associationlist1.removeAllElements();
                    associationlist1.add(getPerson(sName));
                }
                if (!sRole.equals(nparty.getRole()))
                {
                    nparty.setRole(sRole);
                }
            }
            // Every row's party is added back, new or existing, in table row order.
            responsiblepartylist1.add(nparty);
		}
	}

	public String[] getPersons()
	{
		// The lookup runs once; later calls return the cached array.
		if (m_saPersons == null)
		{
			int i;
			try
			{
                m_lPersons = MetadataUtil.getMetadataObjects(Workspace.getWorkspace().getDefaultRepository().getFQID(),
                                                             "Person",
                                                             8448);
				i = m_lPersons.size();
				m_saPersons = new String[i];
				for (i = 0; i < m_saPersons.length; i++)
					m_saPersons[i] = ((CMetadata)m_lPersons.get(i)).getName();

			}
			catch(MdException exception)
			{
				MessageUtil.displayMetadataExceptionMessage(exception, "Reading");
				// On failure an empty array is cached, so the lookup is not retried and the name
				// column offers no choices.
				m_saPersons = new String[0];
			}
		}
		return m_saPersons;
	}

	protected CMetadata getPerson(String sName)
	{
		// Expects getPersons to have run, since m_saPersons is read without a null check; the
		// first exact name match wins.
		int i = m_saPersons.length;
		for (int j = 0; j < i; j++)
            if (m_saPersons[j].equals(sName))
                return (CMetadata)m_lPersons.get(j);

		// A name not in the cached list yields null.
		return null;
	}

	protected static class cNameTableColumn extends WsAbstractPopulateOnDemandTableColumn
	{
        private final ResponsiblePartyTableModel owner;
		/**
		 * Set after the first populate so possible values are loaded only once per column.
		 */
		private boolean m_bPopulated;

		public cNameTableColumn(ResponsiblePartyTableModel model, int col, String header, int width)
		{
			super(col, header, width);
            owner = model;
		}

		public Object createDefaultValue()
		{
			// Loads possible values before m_sDefault is returned; the arguments are not read by
			// populate.
			populate(null, 0, 0);
			return m_sDefault;
		}

		protected void populate(JTable table, int row, int col)
		{
			if (!m_bPopulated)
			{
				setPossibleValues(owner.getPersons());
				m_bPopulated = true;
			}
		}
	}
}
