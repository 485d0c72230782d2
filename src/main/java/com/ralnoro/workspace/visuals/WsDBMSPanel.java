package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The <CODE>WsDBMSPanel</CODE> provides a selection of nicknames and dialog box
 * that allows a user to type in the values needed to assemble an engine
 * nickname for a LIBNAME statement. Choosing a database in the combo box will
 * switch the panel to the dialog-specific for that type of database.
 */

public class WsDBMSPanel extends WAPanel {
	protected WAComboBox m_engineField; // reference the engine nickname combo
										// box
	protected WAComboBox m_librefField; // libref name
	protected WAPanel m_EngineType; // determines which database panel we are
									// currently
									// Using
	protected JTable m_standoptions; // table for standard options
	protected JTextField m_addoptions; // user defined options field

	// Panels to handle different engine types
	protected WsSASPanel m_SASType; // Our SAS Panel
	protected WsDB2UDBPanel m_DB2UDBType; // Our DB2 Panel
	protected WsDB2OS390Panel m_DB2OS390Type; // Our DB2OS390 Panel
	protected WsOraclePanel m_OracleType; // Our Oracle Panel
	protected WsOdbcPanel m_OdbcType; // Our Odbc Panel
	protected WsTeradataPanel m_TeradataType; // Our Teradata Panel
	protected WsSQLServerPanel m_SQLServerType; // Our SQLServer Panel
	protected WsSybasePanel m_SybaseType; // Our Sybase Panel
	protected CardLayout m_EngineTypeCards; // the cards that we flip in and
											// out of
	protected WsEngineSpecificPanel m_currentEnginePanel;
	protected JLabel librefLabel = null;
	protected JLabel engineLabel = null;
	protected JLabel addoptlabel = null;

	protected String librefs;
	protected TitledBorder titledBorder1;
	protected String db2udblibref;
	protected String db2os390libref;
	protected String oralibref;
	protected String odbclibref;
	protected String teradatalibref;
	protected String sqlserverlibref;
	protected String sybaselibref;
	protected String m_strLibRef = null;

	/**
	 * Both engine filters start at 0 and are not assigned anywhere else in this class, so
	 * initialize() fills the engine combo box with the full nickname list.
	 */
	private int m_engine = 0;
	private int[] m_engineArray = new int[] { 0 };
	/**
	 * Engine types run from 1 to 8 with no gaps, and each one is one more than its index in
	 * nickname; 0 is not a valid engine type.
	 */
	public static final int ENGINESAS = 1;
	public static final int ENGINEORACLE = 2;
	public static final int ENGINEODBC = 3;
	public static final int ENGINETeradata = 4;
	public static final int ENGINESQLServer = 5;
	public static final int ENGINESYBASE = 6;
	public static final int ENGINEDB2UDB = 7;
	public static final int ENGINEDB2OS390 = 8;
	protected int m_ConnectType = ENGINESAS; // set the default connection type.

	// here is where we load the nicknames array
	private static final String[] nickname = { "SAS", // 0
			"ORACLE", // 1
			"ODBC", // 2
			"Teradata", // 3
			"SQLServer", // 4
			"SYBASE", // 5
			"DB2/UDB", // 6
			"DB2OS390", // 7
	};

	static WAdminResource bundle = new WAdminResource(WsDBMSPanel.class);

	/**
	 * The engine panels must exist before initialize() and layoutWidgets() run, because
	 * layoutWidgets() adds them as cards. SAS is the starting panel to match m_ConnectType, and it
	 * is also the first card added, which is the one CardLayout shows first.
	 */
	public WsDBMSPanel() {
		// Constructs the engine type panels
		m_EngineType = new WAPanel();
		m_SASType = new WsSASPanel();
		m_OracleType = new WsOraclePanel();
		m_OdbcType = new WsOdbcPanel();
		m_TeradataType = new WsTeradataPanel();
		m_SQLServerType = new WsSQLServerPanel();
		m_SybaseType = new WsSybasePanel();
		m_DB2UDBType = new WsDB2UDBPanel();
		m_DB2OS390Type = new WsDB2OS390Panel();
		m_EngineTypeCards = new CardLayout();
		m_currentEnginePanel = m_SASType;

		initialize();
		layoutWidgets();
	}

	/**
	 * Returns null for any value outside ENGINESAS through ENGINEDB2OS390.
	 */
	public WsEngineSpecificPanel getEngineSpecificPanel(int engine) {
		if (engine == ENGINESAS) {
			return m_SASType;
		} else if (engine == ENGINEORACLE) {
			return m_OracleType;
		} else if (engine == ENGINEODBC) {
			return m_OdbcType;
		} else if (engine == ENGINETeradata) {
			return m_TeradataType;
		} else if (engine == ENGINESQLServer) {
			return m_SQLServerType;
		} else if (engine == ENGINESYBASE) {
			return m_SybaseType;
		} else if (engine == ENGINEDB2UDB) {
			return m_DB2UDBType;
		} else if (engine == ENGINEDB2OS390) {
			return m_DB2OS390Type;
		} else {
			return null;
		}
	}

	/**
	 * Each call adds the name as a new entry, even if it is already in the list, and then selects
	 * it.
	 */
	public void setLibRef(String strLibrefName) {
		m_librefField.addItem(strLibrefName);

		int index = m_librefField.getIndexOf(strLibrefName);
		m_librefField.setSelectedIndex(index);
	}

	/**
	 * Only the engine panel currently shown exchanges data, and the result is always true.
	 */
	public boolean doDataExchange(boolean flag) throws MdException {
		m_currentEnginePanel.doDataExchange(flag);

		return true;
	}

	/**
	 * Initializes the LIBREF panel. Creates the engine and libref fields, sets
	 * the labels, and assigns tool tips text and mnemonics.
	 * 
	 */
	protected void initialize() {
		if (m_engine > 0) {
			m_engineField = new WAComboBox();
			m_engineField.addItem(nickname[m_engine]);
		} else if (m_engineArray[0] > 0) {
			m_engineField = new WAComboBox();
			for (int i = 0; i < m_engineArray.length; i++) {
				m_engineField.addItem(nickname[m_engineArray[i]]);
			}
		} else {
			m_engineField = new WAComboBox(nickname);
		}

		m_librefField = new WAComboBox();

		if (m_strLibRef != null) {
			m_librefField.addItem(m_strLibRef);
		}

		m_addoptions = new JTextField();
		engineLabel = new JLabel(bundle.getString("WsDBMSPanel.Label.enginename.txt"));
		librefLabel = new JLabel(bundle.getString("WsDBMSPanel.Label.libname.txt"));
		addoptlabel = new JLabel(bundle.getString("WsDBMSPanel.Label.addopt.txt"));

		// Set client information for accessible features
		m_librefField.setToolTipText(bundle.getString("WsDBMSPanel.LibrefToolTip.txt"));
		m_engineField.setToolTipText(bundle.getString("WsDBMSPanel.EnginenameToolTip.txt"));
		m_addoptions.setToolTipText(bundle.getString("WsDBMSPanel.addoptionsToolTip.txt"));
		// Each mnemonic resource string must have at least one character, or charAt(0) throws
		// StringIndexOutOfBoundsException.
		engineLabel.setDisplayedMnemonic(bundle.getString("WsDBMSPanel.engine.mnem").charAt(0));
		librefLabel.setDisplayedMnemonic(bundle.getString("WsDBMSPanel.libref.mnem").charAt(0));
		addoptlabel.setDisplayedMnemonic(bundle.getString("WsDBMSPanel.addoptions.mnem").charAt(0));
		// End accessible features

		m_librefField.setEditable(true);

		// Here is where the action takes place. If the user updates the engine
		// type,
		// we have to update the panel to reflect this
		// The selected index of the nicknames combo box plus one gives the
		// engine type.
		m_engineField.addActionListener(new ActionListener() {
			// Index 0 ("SAS") becomes ENGINESAS (1), and index 7 ("DB2OS390") becomes
			// ENGINEDB2OS390 (8).
			public void actionPerformed(ActionEvent e) {
				// sets the panel based on the selected engine.
				setEnginePanel(m_engineField.getSelectedIndex() + 1);
			}
		});

	}

	/**
	 * Creates the layout that is used within the dialog box. Note that we can
	 * can add the m_engineField to the panel regardless of its initial state.
	 * The client will make the decision as to whether or not to display this
	 * portion of the panel
	 * 
	 */
	protected void layoutWidgets() {
		// adds the panels to the general module
		m_EngineType.setLayout(m_EngineTypeCards);
		// These card names are the keys that setEnginePanel passes to show(), so both places must
		// spell them the same way. They do not match the nicknames: "Oracle" here against
		// "ORACLE", and "DB2" here against "DB2/UDB".
		m_EngineType.add(m_SASType, "SAS");
		m_EngineType.add(m_OracleType, "Oracle");
		m_EngineType.add(m_OdbcType, "Odbc");
		m_EngineType.add(m_TeradataType, "Teradata");
		m_EngineType.add(m_SQLServerType, "SQLServer");
		m_EngineType.add(m_SybaseType, "Sybase");
		m_EngineType.add(m_DB2UDBType, "DB2");
		m_EngineType.add(m_DB2OS390Type, "DB2OS390");
		setLayout(new GridBagLayout());

		// The top row has six grid columns: the libref label in column 0, the libref field in
		// columns 1 to 2, the engine label in column 3, and the engine field in columns 4 to 5.
		add(librefLabel, new GridBagConstraints(0, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets(0, 0, 0, 5), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady
		add(m_librefField, new GridBagConstraints(1, // gridx
				0, // gridy
				2, // gridwidth
				1, // gridheight
				1.0, // weightx
				0.5, // weighty
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.HORIZONTAL, // fill
				new Insets(0, 0, 0, 0), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady
		add(engineLabel, new GridBagConstraints(3, // gridx
				0, // gridy
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets(0, 10, 0, 5), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady
		add(m_engineField, new GridBagConstraints(4, // gridx
				0, // gridy
				2, // gridwidth
				1, // gridheight
				1.0, // weightx
				0.5, // weighty
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.HORIZONTAL, // fill
				new Insets(0, 0, 0, 0), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady
		// The card panel spans all six columns and rows 1 to 4, so the options label goes at row
		// 5.
		add(m_EngineType, new GridBagConstraints(0, // gridx
				1, // gridy
				6, // gridwidth
				4, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.BOTH, // fill
				new Insets(10, 0, 0, 0), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady

		add(addoptlabel, new GridBagConstraints(0, // gridx
				5, // gridy
				6, // gridwidth
				1, // gridheight
				0.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets(10, 0, 0, 0), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady

		// This is the only component with weighty 1.0, so it takes most of the extra vertical
		// space.
		add(m_addoptions, new GridBagConstraints(0, // gridx
				6, // gridy
				6, // gridwidth
				1, // gridheight
				1.0, // weightx
				1.0, // weighty
				GridBagConstraints.NORTHWEST, // anchor
				GridBagConstraints.HORIZONTAL, // fill
				new Insets(5, 0, 5, 0), // insets (top, left, bottom, right)
				0, // ipadx
				0)); // ipady

	}

	public void enableEngineField(boolean flag) {
		m_engineField.setEnabled(flag);
	}

	/**
	 * This method will set the panel and which panel will be shown depending on
	 * the value of type.
	 * 
	 * @param type
	 *            one of the ENGINE constants (ENGINESAS through ENGINEDB2OS390)
	 * 
	 */
	public void setEnginePanel(int type) {
		// Sets the engine type for the LIBNAME and shows the appropriate panel
		m_ConnectType = type;
		// An unknown type is still stored in m_ConnectType, but the shown card and
		// m_currentEnginePanel stay as they were. After that, getlibnameparams returns " " and
		// enablepanel and disablepanel do nothing.
		switch (m_ConnectType) {
		case ENGINESAS:
			m_EngineTypeCards.show(m_EngineType, "SAS");
			m_currentEnginePanel = m_SASType;
			break;
		case ENGINEORACLE:
			m_EngineTypeCards.show(m_EngineType, "Oracle");
			m_currentEnginePanel = m_OracleType;
			break;
		case ENGINEODBC:
			m_EngineTypeCards.show(m_EngineType, "Odbc");
			m_currentEnginePanel = m_OdbcType;
			break;
		case ENGINETeradata:
			m_EngineTypeCards.show(m_EngineType, "Teradata");
			m_currentEnginePanel = m_TeradataType;
			break;
		case ENGINESQLServer:
			m_EngineTypeCards.show(m_EngineType, "SQLServer");
			m_currentEnginePanel = m_SQLServerType;
			break;
		case ENGINESYBASE:
			m_EngineTypeCards.show(m_EngineType, "Sybase");
			m_currentEnginePanel = m_SybaseType;
			break;
		case ENGINEDB2UDB:
			m_EngineTypeCards.show(m_EngineType, "DB2");
			m_currentEnginePanel = m_DB2UDBType;
			break;
		case ENGINEDB2OS390:
			m_EngineTypeCards.show(m_EngineType, "DB2OS390");
			m_currentEnginePanel = m_DB2OS390Type;
			break;
		default:
			break;
		}
	}

	protected void disablePanel() {
		switch (m_ConnectType)// here we will go through the possible engines
		{
		case ENGINESAS:
			m_SASType.disableSASPanel();
			break;
		case ENGINEORACLE:
			m_OracleType.disableOraclePanel();
			break;
		case ENGINEODBC:
			m_OdbcType.disableOdbcPanel();
			break;
		case ENGINETeradata:
			m_TeradataType.disableTeradataPanel();
			break;
		case ENGINESQLServer:
			m_SQLServerType.disableSQLServerPanel();
			break;
		case ENGINESYBASE:
			m_SybaseType.disableSybasePanel();
			break;
		case ENGINEDB2UDB:
			m_DB2UDBType.disableDB2UDBPanel();
			break;
		case ENGINEDB2OS390:
			m_DB2OS390Type.disableDB2OS390Panel();
			break;
		default:
			break;
		}
	}

	protected void enablepanel() {
		switch (m_ConnectType)// here we will go through the possible engines
		{
		case ENGINESAS:
			m_SASType.enableSASPanel();
			break;
		case ENGINEORACLE:

			m_OracleType.enableOraclePanel();
			break;
		case ENGINEODBC:

			m_OdbcType.enableOdbcPanel();
			break;
		case ENGINETeradata:

			m_TeradataType.enableTeradataPanel();
			break;
		case ENGINESQLServer:

			m_SQLServerType.enableSQLServerPanel();
			break;
		case ENGINESYBASE:

			m_SybaseType.enableSybasePanel();
			break;
		case ENGINEDB2UDB:

			m_DB2UDBType.enableDB2UDBPanel();
			break;
		case ENGINEDB2OS390:

			m_DB2OS390Type.enableDB2OS390Panel();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the engine-specific part of the LIBNAME statement for the current engine type. For
	 * example, ODBC with user u, password p and data source d gives "USER= u PASSWORD= p DATASRC=
	 * d".
	 */
	public String getlibnameparams() {
		switch (m_ConnectType)// here we will go through the possible engines
		{
		case ENGINESAS:
			return m_SASType.getPathParams();
		case ENGINEORACLE:
			return "USER= " + m_OracleType.getUsernameParams() + " PASSWORD= " + m_OracleType.getPassParams()
					+ m_OracleType.getSchemaParams() + m_OracleType.getPathParams();

		case ENGINEODBC:
			return "USER= " + m_OdbcType.getUsernameParams() + " PASSWORD= " + m_OdbcType.getPassParams()
					+ " DATASRC= " + m_OdbcType.getdatasourceparam();
		case ENGINETeradata:
			return "USER= " + m_TeradataType.getUsernameParams() + " PASSWORD= " + m_TeradataType.getPassParams()
					+ " DATASRC= " + m_TeradataType.getdatasourceparam();
		case ENGINESQLServer:
			return "USER= " + m_SQLServerType.getUsernameParams() + " PASSWORD= " + m_SQLServerType.getPassParams()
					+ " DATASRC= " + m_SQLServerType.getdatasourceparam();
		case ENGINESYBASE:
			return "USER= " + m_SybaseType.getUsernameParams() + " PASSWORD= " + m_SybaseType.getPassParams()
					+ " DATASRC= " + m_SybaseType.getdatasourceparam();
		case ENGINEDB2UDB:
			return "USER= " + m_DB2UDBType.getUsernameParams() + " PASSWORD= " + m_DB2UDBType.getPassParams()
					+ " DATASRC= " + m_DB2UDBType.getSchemaParams();
		case ENGINEDB2OS390:
			return "SSID= " + m_DB2OS390Type.getSsidParams() + " AUTHID= " + m_DB2OS390Type.getSchemaParams();
		default:
			return " ";
		}
	}

	public String getLibrefParams() {
		// The libref box is editable, so this returns the typed text, or null if nothing is
		// selected.
		return (String) m_librefField.getSelectedItem();
	}

	public String getEngineParams() {
		return (String) m_engineField.getSelectedItem();
	}

	public String getOptionsParams() {
		return m_addoptions.getText();
	}

}
