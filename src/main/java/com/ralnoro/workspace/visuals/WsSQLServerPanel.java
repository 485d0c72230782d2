/*
 * Swing panel for SQL Server connection settings: a user name field, a password field, a data
 * source field and a standard-options scroll pane, arranged in a GridBagLayout under a titled
 * border. Construction runs initialize to create the widgets and give them localized labels,
 * mnemonics and tooltips, then layoutWidgets to place them one row at a time. setupPanel writes
 * values into the fields, the get methods return their text, and disableSQLServerPanel and
 * enableSQLServerPanel affect only the data source row.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class WsSQLServerPanel extends WsEngineSpecificPanel {


	// UI widgets for SQL Server connections
	protected JLabel datasourceLabel;
	protected JTextField m_datasource;
	/**
	 * The data source label that initialize creates and that layoutWidgets adds.
	 */
	protected JLabel dataSourceLabel;
	protected JLabel userLabel;
	protected JLabel passLabel;
	protected JLabel pathLabel;
	protected JLabel standoptlabel;
	protected JTextField m_userField;
	protected JPasswordField m_passwordField;
	/**
	 * Kept so enableSQLServerPanel can set the border title again after layout.
	 */
	protected TitledBorder titledBorder2;
	/**
	 * Has no view set in this class; it gets 20 px of internal padding each way at layout so it
	 * keeps a visible size while empty.
	 */
	protected JScrollPane m_standoptions;

	// Localized string container
	static WAdminResource bundle = new WAdminResource(WsSQLServerPanel.class);

	/**
	 * Default constructor
	 */
	public WsSQLServerPanel() {
		super();

		// Order matters: layoutWidgets adds the components that initialize creates.
		initialize();
		layoutWidgets();
	}

	/**
	 * Initialize the UI widgets.
	 */
	protected void initialize() {
		// Base class initialization runs before this panel's own widgets are created.
		super._initialize();

		// Labels
		dataSourceLabel = new JLabel(bundle
				.getString("WsSQLServerPanel.datasource.txt"));
		m_datasource = new JTextField();
		userLabel = new JLabel(bundle.getString("Label.Username.txt"));
		passLabel = new JLabel(bundle.getString("Label.Password.txt"));
		standoptlabel = new JLabel(bundle.getString("Label.standoption.txt"));

		// Text Fields
		m_userField = new JTextField();
		m_passwordField = new JPasswordField();
		m_standoptions = new JScrollPane();

		// Mnemonics
		userLabel.setDisplayedMnemonic(bundle.getString("Label.Username.mnem")
				.charAt(0));
		// Mnemonics take charAt(0) of the resource text; an empty resource string would make this
		// throw StringIndexOutOfBoundsException.
		passLabel.setDisplayedMnemonic(bundle.getString("Label.Password.mnem")
				.charAt(0));
		dataSourceLabel.setDisplayedMnemonic(bundle.getString(
				"WsSQLServerPanel.Label.datasource.mnem").charAt(0));
		standoptlabel.setDisplayedMnemonic(bundle.getString(
				"Label.standoptions.mnem").charAt(0));

		// ToolTips
		m_standoptions.setToolTipText(bundle
				.getString("standoptionsToolTip.txt"));
		m_userField.setToolTipText(bundle.getString("UsernameToolTip.txt"));
		m_passwordField.setToolTipText(bundle.getString("PasswordToolTip.txt"));
		m_datasource.setToolTipText(bundle
				.getString("WsSQLServerPanel.datasourceToolTip.txt"));
	}

	/**
	 * Put the widgets onscreen.
	 */
	protected void layoutWidgets() {

		// Initialize the panel and border
		setLayout(new GridBagLayout());
		// The border object is kept in titledBorder2 as well as installed on the panel.
		titledBorder2 = BorderFactory.createTitledBorder(bundle
				.getString("ConnectionBorder.txt"));
		setBorder(titledBorder2);

		// Compute formatting for the username prompt and field
		int row = 0;
		int col = 0;
		// Arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
		// insets, ipadx, ipady: label in column 0, not stretched, with a 10 px left inset.
		GridBagConstraints constraints = new GridBagConstraints(col, row, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);
		add(userLabel, constraints);

		// The user field spans 6 columns from column 1 and fills horizontally, but carries no
		// weight.
		constraints = new GridBagConstraints(col + 1, row, 6, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 10), 2, 0);
		add(m_userField, constraints);

		// Compute formatting for the Password prompt and field
		row = row + 1;

		constraints = new GridBagConstraints(col, row, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);
		add(passLabel, constraints);

		// Weight 1 on the password field means its row and the columns it spans take any extra
		// panel space.
		constraints = new GridBagConstraints(col + 1, row, 6, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 10), 2, 0);
		add(m_passwordField, constraints);

		// Compute formatting for the Data Source prompt and field

		row = row + 1;

		constraints = new GridBagConstraints(col, row, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);
		add(dataSourceLabel, constraints);
		// The data source field spans 2 columns, which makes it narrower than the user and
		// password fields.
		constraints = new GridBagConstraints(col + 1, row, 2, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 10), 0, 0);
		add(m_datasource, constraints);

		// Compute formatting for the Standard Options prompt and field
		row = row + 1;
		constraints = new GridBagConstraints(col, row, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);

		add(standoptlabel, constraints);

		// The options pane goes on the row below its label.
		row = row + 1;

		// It starts in column 0 and spans 4 columns and 3 rows.
		constraints = new GridBagConstraints(col, row, 4, 3, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 20, 20);
		add(m_standoptions, constraints);

	}

	/**
	 * Only the data source label and field are disabled; the user and password fields are left as
	 * they are.
	 */
	public void disableSQLServerPanel() {

		// Disable data source for SQL Server connections
		dataSourceLabel.setEnabled(false);
		m_datasource.setEnabled(false);

	}

	protected void enableSQLServerPanel() {

		// Enable data source for SQL Server connections
		dataSourceLabel.setEnabled(true);
		m_datasource.setEnabled(true);
		// Besides enabling the row, the border title is reset to the localized connection text.
		titledBorder2.setTitle(bundle.getString("ConnectionBorder.txt"));

	}

	public void setupPanel(String username, String password, String options,
			String datasource) {
		// JTextComponent.setText treats null as empty, so null arguments clear these fields.
		m_userField.setText(username);
		m_passwordField.setText(password);
		m_datasource.setText(datasource);
	}

	public String getUsernameParams() {
		return m_userField.getText();
	}

	public String getPassParams() {
		// The password's char array is turned into a new String.
		return new String(m_passwordField.getPassword());
	}


	/**
	 * Returns the value of the datasource setting from the pane
	 *
	 * @return String
	 */
	public String getdatasourceparam() {
		// Returns the field text as is, including an empty string; no option prefix is added.
		return m_datasource.getText();
	}

}
