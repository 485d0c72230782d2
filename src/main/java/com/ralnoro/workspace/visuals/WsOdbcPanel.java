/*
 * Swing panel for ODBC connection settings: user name, password, data source and a
 * standard-options area, placed in a GridBagLayout under a titled border. The constructor runs
 * initialize, which builds the widgets with localized text, mnemonics and tooltips, and then
 * layoutWidgets, which adds them. setupPanel fills the fields and the get methods read them back
 * as plain text. disableOdbcPanel and enableOdbcPanel toggle only the data source row.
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

public class WsOdbcPanel extends WsEngineSpecificPanel {

	// UI widgets for ODBC connections
	protected JLabel datasourceLabel;
	protected JTextField m_datasource;
	/**
	 * The data source label that initialize creates and that layoutWidgets places.
	 */
	protected JLabel dataSourceLabel;
	protected JLabel userLabel;
	protected JLabel passLabel;
	protected JLabel pathLabel;
	protected JLabel standoptlabel;
	protected JTextField m_userField;
	protected JPasswordField m_passwordField;
	/**
	 * Kept so enableOdbcPanel can reset the border title after layout.
	 */
	protected TitledBorder titledBorder2;
	/**
	 * A scroll pane with no view set in this class; layoutWidgets pads it by 20 px in each
	 * direction so it still takes up space while empty.
	 */
	protected JScrollPane m_standoptions;

	// Localized string container
	static WAdminResource bundle = new WAdminResource(WsOdbcPanel.class);

	/**
	 * Default constructor
	 */
	public WsOdbcPanel() {
		super();

		// initialize must come first, because layoutWidgets adds the widgets that initialize
		// creates.
		initialize();
		layoutWidgets();
	}

	/**
	 * Initialize the UI widgets.
	 */
	protected void initialize() {
		// Base class initialization runs before this panel's own widgets are built.
		super._initialize();

		// Labels
		dataSourceLabel = new JLabel(bundle
				.getString("WsODBCPanel.datasource.txt"));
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
		// Each mnemonic is the first character of its resource string; an empty string would make
		// charAt(0) throw StringIndexOutOfBoundsException.
		passLabel.setDisplayedMnemonic(bundle.getString("Label.Password.mnem")
				.charAt(0));
		dataSourceLabel.setDisplayedMnemonic(bundle.getString(
				"WsODBCPanel.Label.datasource.mnem").charAt(0));
		standoptlabel.setDisplayedMnemonic(bundle.getString(
				"Label.standoptions.mnem").charAt(0));

		// ToolTips
		m_standoptions.setToolTipText(bundle
				.getString("standoptionsToolTip.txt"));
		m_userField.setToolTipText(bundle.getString("UsernameToolTip.txt"));
		m_passwordField.setToolTipText(bundle.getString("PasswordToolTip.txt"));
		m_datasource.setToolTipText(bundle
				.getString("WsODBCPanel.datasourceToolTip.txt"));
	}

	/**
	 * Put the widgets onscreen.
	 */
	protected void layoutWidgets() {

		// Initialize the panel and border
		setLayout(new GridBagLayout());
		// The border is kept in titledBorder2 as well as being installed, so it can be retitled
		// later.
		titledBorder2 = BorderFactory.createTitledBorder(bundle
				.getString("ConnectionBorder.txt"));
		setBorder(titledBorder2);

		// Compute formatting for the Username prompt and field
		int row = 0;
		int col = 0;
		// Arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
		// insets, ipadx, ipady: here the label sits in column 0, does not stretch, and has a 10 px
		// left inset.
		GridBagConstraints constraints = new GridBagConstraints(col, row, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 5, 5), 0, 0);
		add(userLabel, constraints);

		// The user field spans columns 1 to 6 and fills horizontally, with 2 px of extra internal
		// width, but has zero weight.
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

		// Unlike the user field, the password field has weight 1 in both directions, so extra
		// panel space goes to its row and the columns it spans.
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
		// The data source field spans only columns 1 and 2, so it is narrower than the user and
		// password fields above it.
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

		// The options pane takes the row below its label, not the column beside it.
		row = row + 1;

		// The pane starts at column 0 and spans 4 columns and 3 rows.
		constraints = new GridBagConstraints(col, row, 4, 3, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 20, 20);
		add(m_standoptions, constraints);
	}

	/**
	 * Only the data source label and field are disabled; user and password stay editable.
	 */
	public void disableOdbcPanel() {

		// Disable data source for ODBC connections
		dataSourceLabel.setEnabled(false);
		m_datasource.setEnabled(false);
	}

	protected void enableOdbcPanel() {

		// Enable data source for ODBC connections
		dataSourceLabel.setEnabled(true);
		m_datasource.setEnabled(true);
		// Enabling also resets the border title to the same localized text used at layout.
		titledBorder2.setTitle(bundle.getString("ConnectionBorder.txt"));
	}

	public void setupPanel(String username, String password, String option,
			String datasource) {

		// JTextComponent.setText treats null as empty, so passing null values clears the fields.
		m_userField.setText(username);
		m_passwordField.setText(password);
		m_datasource.setText(datasource);
	}

	public String getUsernameParams() {
		return m_userField.getText();
	}

	public String getPassParams() {
		// getPassword returns a char array, and a new String is built from it.
		return new String(m_passwordField.getPassword());
	}

	/**
	 * Returns the value of the datasource setting from the pane
	 * 
	 * @return String
	 */
	public String getdatasourceparam() {
		// Returns the raw field text, which may be empty; no option prefix is added.
		return m_datasource.getText();
	}

}
