/*
 * Swing panel for Oracle library connection settings: user, password, schema and path fields,
 * followed by the standard options label and options panel inherited from WsEngineSpecificPanel,
 * in a GridBagLayout under a titled border. The constructor runs _initialize, which first calls
 * the base initialization and then sets label text, mnemonics and tooltips, and after that
 * _layoutWidgets, which adds everything. setupPanel loads the four values, enableOraclePanel and
 * disableOraclePanel switch whether the fields can be edited, and the getters return either raw
 * text or an option fragment such as " SCHEMA=hr", or a single space when the field is empty.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPasswordField;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * An options panel for Oracle library connections.
 *
 */
public class WsOraclePanel extends WsEngineSpecificPanel {

	// UI widgets for Oracle connections
	protected WATextField m_userField        = new WATextField();
	/**
	 * The text fields are created by field initializers, which run before the constructor body, so
	 * _initialize can set their tooltips.
	 */
	protected WAPasswordField m_passwordField = new WAPasswordField();
	protected WATextField m_pathField        = new WATextField();
	protected WATextField m_schemaField      = new WATextField();	

	// Labels
	protected JLabel userLabel;
	protected JLabel passLabel;
	/**
	 * The labels are created in _initialize and stay null until it runs.
	 */
	protected JLabel pathLabel;
	protected JLabel schemaLabel;
	
	// Localized string container
	private static WAdminResource bundle = new WAdminResource(WsOraclePanel.class);

	/**
	 * Default constructor
	 */
	public WsOraclePanel () {
		super();

		// _initialize must run before _layoutWidgets, because the layout adds the labels it
		// creates.
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Initialize the UI widgets.
	 */
	protected void _initialize() {
		// Base class initialization runs before this panel's labels are built.
		super._initialize();
		
		// Labels
		userLabel   = new JLabel(bundle.getString("Label.Username.txt"));
		passLabel   = new JLabel(bundle.getString("Label.Password.txt"));
		pathLabel   = new JLabel(bundle.getString("WsOraclePanel.Label.Path.txt"));
		schemaLabel = new JLabel(bundle.getString("WsOraclePanel.Label.schema.txt"));
		
		// Mnemonics
		userLabel.setDisplayedMnemonic(bundle.getString("Label.Username.mnem").charAt(0));
		passLabel.setDisplayedMnemonic(bundle.getString("Label.Password.mnem").charAt(0));
		pathLabel.setDisplayedMnemonic(bundle.getString("WsOraclePanel.Label.Path.mnem").charAt(0));
		schemaLabel.setDisplayedMnemonic(bundle.getString("WsOraclePanel.Label.Schema.mnem").charAt(0));
		
		// ToolTips
		m_userField.setToolTipText(bundle.getString("UsernameToolTip.txt"));
		m_passwordField.setToolTipText(bundle.getString("PasswordToolTip.txt"));
		m_pathField.setToolTipText(bundle.getString("WsOraclePanel.PathToolTip.txt"));
		m_schemaField.setToolTipText(bundle.getString("WsOraclePanel.schemaToolTip.txt"));
		
	}

	/**
	 * Put the widgets onscreen.
	 */
	 protected void _layoutWidgets() {

		// initialize the panel
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(bundle.getString("ConnectionBorder.txt")));

		// Compute formatting for the Username prompt and field
		GridBagConstraints gridBagConstraints = new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,new Insets(5,5,5,5),0,0);
		add(userLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(1,0,6,1,1,1,GridBagConstraints.NORTHWEST,
		                                            GridBagConstraints.HORIZONTAL,new Insets(5,0,5,5),0,0);
		add(m_userField, gridBagConstraints);
		
		// Compute formatting for the Password prompt and field
		gridBagConstraints = new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		// Rows 1 to 3 use a top inset of 0, so the gap between rows comes from the 5 px bottom
		// inset of the row above.
		add(passLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(1,1,6,1,1,1,GridBagConstraints.NORTHWEST,
		                                            GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0);
		add(m_passwordField, gridBagConstraints);
		
		// Compute formatting for the Schema prompt and field
		gridBagConstraints = new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		add(schemaLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(1,2,6,1,1,1,GridBagConstraints.NORTHWEST,
		                                            GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0);
		add(m_schemaField, gridBagConstraints);

		// Compute formatting for the Path prompt and field
		gridBagConstraints = new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		add(pathLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(1,3,6,1,1,1,GridBagConstraints.NORTHWEST,
		                                            GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0);
		add(m_pathField, gridBagConstraints);

		// Compute formatting for the Standard Options prompt and field
		gridBagConstraints = new GridBagConstraints(0,4,7,1,0,0,GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		add(standoptlabel, gridBagConstraints);
		
		// The options panel covers rows 5 and 6 across all 7 columns and fills BOTH ways, so it
		// grows as the panel grows.
		gridBagConstraints = new GridBagConstraints(0,5,7,2,1,1,GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0);
		add(m_optionsPanel, gridBagConstraints);

	 }

	/**
	 * The fields are made read-only through setEditable rather than setEnabled, and the labels are
	 * left unchanged.
	 */
	public void disableOraclePanel() {
		// Disable text fields for Oracle library !
		m_userField.setEditable(false);
		m_passwordField.setEditable(false);
		m_pathField.setEditable(false);
		m_schemaField.setEditable(false);
	}

	public void enableOraclePanel() {
		// Enable text fields for Oracle library !
		m_userField.setEditable(true);
		m_passwordField.setEditable(true);
		m_pathField.setEditable(true);
		m_schemaField.setEditable(true);
	}
	
	/**
	 * Sets all four fields; nothing is trimmed or checked.
	 */
	public void setupPanel(String username, String password, String path, String schema) {
		m_userField.setText(username);
		m_passwordField.setText(password);
		m_pathField.setText(path);
		m_schemaField.setText(schema);
	}

	public String getUsernameParams() {
		return m_userField.getText();
	}

	public String getPassParams() {
		// getPassword returns a char array, and a new String is built from it.
		return new String(m_passwordField.getPassword());
	}

	/**
	 * Returns the value of the schema setting from the pane
	 * @return String
	 */
	public String getSchemaParams(){
		String param;
		// Only an exactly empty field counts as empty: "" gives " ", "hr" gives " SCHEMA=hr", and
		// a field holding one space gives " SCHEMA= ".
		if((m_schemaField.getText()).equals("")){
			param = new String(" ");
		}else{
			// The leading space means results can be appended one after another: schema hr
			// followed by path /d gives " SCHEMA=hr PATH=/d".
			param = new StringBuffer().append(" SCHEMA=").append(m_schemaField.getText()).toString();
		}
		return param;
	}
	
	/**
	 * Returns the value of the path setting from the pane
	 * @return String
	 */
	public String getPathParams(){
		String param;
		// Same rule as getSchemaParams: "" gives " ", "/data" gives " PATH=/data".
		if((m_pathField.getText()).equals("")){
			param = new String(" ");
		}else{
			// The field text is appended exactly as typed, without any quoting or trimming.
			param = new StringBuffer().append(" PATH=").append(m_pathField.getText()).toString();
		}
		return param;
	}
	
}
