/*
 * A connection panel for a DB2 OS/390 engine that holds SSID and schema text fields, laid out in a
 * titled border above the inherited options label and options panel. The constructor calls
 * _initialize and then _layoutWidgets. _initialize runs the base version first, so the inherited
 * standoptlabel and m_optionsPanel are ready before layout adds them. The two getters turn the
 * field text into option fragments, each either a leading-space key=value pair or a single space
 * when the field is empty.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class WsDB2OS390Panel extends WsEngineSpecificPanel
{
  protected WATextField m_ssidField = new WATextField();
  protected WATextField m_schemaField = new WATextField();
  protected JLabel ssidLabel, schemaLabel;

  /**
   * Same lazy class lookup as in the other panels, giving this class its own bundle.
   */
  private static WAdminResource bundle = new WAdminResource(WsDB2OS390Panel.db2OS390PanelClass == null ? (WsDB2OS390Panel.db2OS390PanelClass = classForName("com.ralnoro.workspace.visuals.WsDB2OS390Panel")) : WsDB2OS390Panel.db2OS390PanelClass);

  public WsDB2OS390Panel()
  {
    super();
    this._initialize();
    this._layoutWidgets();
  }

  protected void _initialize()
  {
    super._initialize();
      
    ssidLabel = new JLabel(bundle.getString("WsDB2OS390Panel.Label.ssid.txt"));
    schemaLabel = new JLabel(bundle.getString("WsDB2OS390Panel.Label.schema.txt"));

    // Only the first character of each mnemonic resource is used.
    ssidLabel.setDisplayedMnemonic(bundle.getString("WsDB2OS390Panel.Label.ssid.mnem").charAt(0));
    schemaLabel.setDisplayedMnemonic(bundle.getString("WsDB2OS390Panel.Label.schema.mnem").charAt(0));

    m_ssidField.setToolTipText(bundle.getString("WsDB2OS390Panel.ssidToolTip.txt"));
    m_schemaField.setToolTipText(bundle.getString("WsDB2OS390Panel.schemaToolTip.txt"));
  }

  protected void _layoutWidgets()
  {
    this.setLayout(new GridBagLayout());

    this.setBorder(BorderFactory.createTitledBorder(bundle.getString("ConnectionBorder.txt")));

    this.add(ssidLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The fields span columns 1 to 6 with horizontal fill, and rows 1 and 3 are left empty, so
    // GridBagLayout gives them no height.
    this.add(m_ssidField, new GridBagConstraints(1, 0, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(5, 0, 5, 5), 0, 0));

    this.add(schemaLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    this.add(m_schemaField, new GridBagConstraints(1, 2, 6, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL , new Insets(0, 0, 5, 5), 0, 0));

    this.add(standoptlabel, new GridBagConstraints(0, 4, 7, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    // The options panel spans all seven columns and two rows and fills both directions, taking the
    // remaining space.
    this.add(m_optionsPanel, new GridBagConstraints(0, 5, 7, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
  }


  public void disableDB2OS390Panel()
  {
    this.m_ssidField.setEditable(false);
    this.m_schemaField.setEditable(false);
  }
  
  public void enableDB2OS390Panel()
  {
    this.m_ssidField.setEditable(true);
    this.m_schemaField.setEditable(true);
  }
 
  /**
   * Text comes straight from the caller, and each field is replaced independently.
   */
  public void setupPanel(String ssid, String schema)
  {
    this.m_ssidField.setText(ssid);    
    this.m_schemaField.setText(schema);
  }

  /**
   * Example: text "DB2P" gives " SSID=DB2P", while an empty field gives " "; the leading space
   * keeps fragments apart when they are joined.
   */
  public String getSsidParams()
  {
    String ssidParams;

    if ( m_ssidField.getText().equals("") )
      ssidParams = new String(" ");
    else
      ssidParams = new StringBuffer().append(" SSID=").append(m_ssidField.getText()).toString();
    return ssidParams;
  }

  /**
   * Same rule with the AUTHID key: "SCH1" gives " AUTHID=SCH1", while empty text gives " ".
   */
  public String getSchemaParams()
  {
    String schemaParams;

    if ( m_schemaField.getText().equals("") )
      schemaParams = new String(" ");
    else
      schemaParams = new StringBuffer().append(" AUTHID=").append(m_schemaField.getText()).toString();

    return schemaParams;
  }

  static Class db2OS390PanelClass;
  
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
