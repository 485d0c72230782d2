/*
 * A connection panel for a DB2 UDB engine with user, password and schema fields, placed in a
 * titled border above the inherited options label and options panel. Construction runs
 * _initialize, which calls the base version first so the inherited widgets exist, and then
 * _layoutWidgets. The getters differ in form. User name and password are returned exactly as
 * entered. The schema is wrapped as a " DATASRC=" fragment, or returned as a single space when
 * empty, matching how the OS/390 panel builds its fragments. setupPanel and the enable and disable
 * methods act on all three fields together.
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

public class WsDB2UDBPanel extends WsEngineSpecificPanel
{
  /**
   * Text fields are created at construction, before _initialize sets their tool tips.
   */
  protected WATextField m_userField = new WATextField();
  protected WAPasswordField m_passwordField = new WAPasswordField();
  protected WATextField m_schemaField = new WATextField();
  protected JLabel userLabel, schemaLabel, passLabel;

  private static WAdminResource bundle = new WAdminResource(WsDB2UDBPanel.db2UDBPanelClass == null ? (WsDB2UDBPanel.db2UDBPanelClass = classForName("com.ralnoro.workspace.visuals.WsDB2UDBPanel")) : WsDB2UDBPanel.db2UDBPanelClass);

  public WsDB2UDBPanel()
  {
    super();
    this._initialize();
    this._layoutWidgets();
  }

  protected void _initialize()
  {
    super._initialize();
      
    userLabel = new JLabel(bundle.getString("Label.Username.txt"));
    passLabel = new JLabel(bundle.getString("Label.Password.txt"));
    schemaLabel = new JLabel(bundle.getString("WsDB2UDBPanel.Label.schema.txt"));

    // Each mnemonic is the first character of its resource string.
    userLabel.setDisplayedMnemonic(bundle.getString("Label.Username.mnem").charAt(0));
    passLabel.setDisplayedMnemonic(bundle.getString("Label.Password.mnem").charAt(0));
    schemaLabel.setDisplayedMnemonic(bundle.getString("WsDB2UDBPanel.Label.schema.mnem").charAt(0));

    m_userField.setToolTipText(bundle.getString("UsernameToolTip.txt"));
    m_passwordField.setToolTipText(bundle.getString("PasswordToolTip.txt"));
    m_schemaField.setToolTipText(bundle.getString("WsDB2UDBPanel.schemaToolTip.txt"));
  }

  protected void _layoutWidgets()
  {
    this.setLayout(new GridBagLayout());

    this.setBorder(BorderFactory.createTitledBorder(bundle.getString("ConnectionBorder.txt")));

    // Rows 0 to 2 hold the three label-field pairs, with labels in column 0 and fields spanning
    // columns 1 to 6. Row 3 is unused, so the options start at row 4.
    this.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(m_userField, new GridBagConstraints(1, 0, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 5, 5), 0, 0));

    this.add(passLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    this.add(m_passwordField, new GridBagConstraints(1, 1, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(0, 0, 5, 5), 0, 0));

    this.add(schemaLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    this.add(m_schemaField, new GridBagConstraints(1, 2, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(0, 0, 5, 5), 0, 0));

    this.add(standoptlabel, new GridBagConstraints(0, 4, 7, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    this.add(m_optionsPanel, new GridBagConstraints(0, 5, 7, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
  }


  public void disableDB2UDBPanel()
  {
    this.m_userField.setEditable(false);
    this.m_passwordField.setEditable(false);
    this.m_schemaField.setEditable(false);
  }
  
  public void enableDB2UDBPanel()
  {
    this.m_userField.setEditable(true);
    this.m_passwordField.setEditable(true);
    this.m_schemaField.setEditable(true);
  }
 
  /**
   * Fills all three fields from the caller; the password goes into a password field, so it stays
   * masked on screen.
   */
  public void setupPanel(String user, String password, String schema)
  {
    this.m_userField.setText(user);    
    this.m_passwordField.setText(password);
    this.m_schemaField.setText(schema);
  }

  /**
   * Unlike the schema, the user name gets no key prefix, and an empty field yields an empty string
   * rather than a space.
   */
  public String getUsernameParams()
  {
    String usernameParams;

    usernameParams = m_userField.getText();

    return usernameParams;
  }

  public String getPassParams()
  {
    String passParams;

    // The password is read as a character array and turned into a String; an empty field gives "".
    passParams = new String(m_passwordField.getPassword());

    return passParams;
  }

  /**
   * Example: "SAMPLE" gives " DATASRC=SAMPLE", while an empty field gives " ".
   */
  public String getSchemaParams()
  {
    String schemaParams;

    if ( m_schemaField.getText().equals("") )
      schemaParams = new String(" ");
    else
      schemaParams = new StringBuffer().append(" DATASRC=").append(m_schemaField.getText()).toString();

    return schemaParams;
  }

  static Class db2UDBPanelClass;
  
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError for use in the static bundle
	 * initializer.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
