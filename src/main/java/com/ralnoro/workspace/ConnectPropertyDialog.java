/*
 * Modal dialog for editing the user id, password, host and port used to connect. The constructor
 * creates the fields and labels, fills them from the workspace file when saving is enabled, and
 * then lays them out; any exception in these steps is only printed. Each loaded value is kept as a
 * baseline. onOK writes back only the fields whose trimmed text differs from their baseline,
 * stores the password encrypted and then saves the file. With saving off, OK only disposes the
 * dialog, and callers read the values through the getters; the setters also reset the baselines.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ConnectPropertyDialog extends WAStandardDialog {

  protected WAPanel m_centerPanel = new WAPanel();
  protected String m_strName;
  protected String m_strPassword;
  protected String m_strMachine;
  protected int m_iPort;
  protected boolean m_saveToFile;
  protected WATextField m_nameText;
  protected WAPasswordField m_passwordText;
  protected WAIntTextField m_portText;
  protected WATextField m_machineText;
  protected JLabel m_namelabel;
  protected JLabel m_passwordlabel;
  protected JLabel m_portlabel;
  protected JLabel m_machinelabel;
  /**
   * These baselines come from the file or from the setters, and onOK compares against them to
   * decide what to write.
   */
  protected String m_nameTextInitialValue;
  protected String m_passwordTextInitialValue;
  protected String m_portTextInitialValue;
  protected String m_machineTextInitialValue;
  protected WorkspaceFile m_workspacefile;
  static WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.ConnectPropertyDialog"));

  public ConnectPropertyDialog ( Frame parent ) {
    // Saving to the workspace file is the default.
    this(parent, true);
  }

  public ConnectPropertyDialog ( Frame parent, boolean saveToFile)
  {
    super(parent, bundle.getString( "ConnectProperty.Title.txt" ), true);

    m_saveToFile = saveToFile;

    try
    {
      _initialize();

      // The file is read only when saving is on; otherwise the baselines stay null until the
      // setters run.
      if (m_saveToFile) {
        m_workspacefile = Workspace.getWorkspace().getWorkspaceFile();
        _initializeFromFile();
      }

      // Layout runs after the fields are created and filled; a failure in any step is printed and
      // the dialog keeps whatever was built before it.
      _layoutWidgets();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public boolean onOK()
  {
    // The base OK handling runs first in both modes.
    super.onOK();

    // With saving off nothing is written, and false is returned after the dialog is disposed.
    if (!m_saveToFile) {
      dispose();
      return false;
    }

    String item = m_nameText.getText().trim();
    // Only a changed value is written, so properties the user did not touch keep their stored
    // form.
    if (!item.equals(m_nameTextInitialValue)) { //changed
      m_workspacefile.setPropertyString("userid", item);
    }
    // The password counts as unchanged at first and is compared untrimmed, char by char. With
    // baseline "abc", input "abd" differs at index 2 and input "ab" differs in length, and either
    // one marks it changed.
    String userpassword = m_passwordTextInitialValue;
    char[] input = m_passwordText.getPassword();
    boolean passwordChanged = false;
    if (input.length == m_passwordTextInitialValue.length()) {
      for(int i=0; i<input.length; i++) {
        if (input[i] != m_passwordTextInitialValue.charAt(i)) {// changed char
          userpassword = String.valueOf(input);
          passwordChanged = true;
          break;
        }
      }
    }
    else { // changed length
      userpassword = String.valueOf(input);
      passwordChanged = true;
    }
    if (passwordChanged == true) {
      // The new password is trimmed and encrypted before it is stored, which matches the decrypt
      // in _initializeFromFile.
      String encryptedString = Util.safeEncrypt(userpassword.trim());
      m_workspacefile.setPropertyString("password", encryptedString);
    }

    item = m_machineText.getText().trim();
    if (!item.equals(m_machineTextInitialValue)) { //changed
      m_workspacefile.setPropertyString("host", item);
    }
    item = m_portText.getText().trim();
    if (!item.equals(m_portTextInitialValue)) { //changed
      m_workspacefile.setPropertyString("port", item);
    }
    // All changed properties are saved together in one call after the four comparisons.
    m_workspacefile.saveExisting();
    return true;
  }

  public String getUserid()
  {
    return m_nameText.getText().trim();
  }

  /**
   * The password is copied out of the char array into a trimmed String.
   */
  public String getPassword()
  {
    return String.valueOf(m_passwordText.getPassword()).trim();
  }

  public String getHost()
  {
    return m_machineText.getText().trim();
  }

  public String getPort()
  {
    return m_portText.getText().trim();
  }

  /**
   * Host and port are enabled or disabled together with their labels; the id and password fields
   * are left as they are.
   */
  public void setHostEnabled(boolean enabled) {
    m_machineText.setEnabled(enabled);
    m_machinelabel.setEnabled(enabled);
    m_portText.setEnabled(enabled);
    m_portlabel.setEnabled(enabled);
  }

  /**
   * This setter, like setPort and setUserid, also sets the baseline, so a value set here counts as
   * unchanged in onOK unless the user edits it.
   */
  public void setHost(String oHost) {
    m_machineText.setText(oHost);
    m_machineTextInitialValue = oHost;
  }

  public void setPort(String oPort) {
    m_portText.setText(oPort);
    m_portTextInitialValue = oPort;
  }

  public void setUserid(String oUserid) {
    m_nameText.setText(oUserid);
    m_nameTextInitialValue = oUserid;
  }

  private void _initialize() throws Exception
  {
    // Column counts set the preferred widths: 20 for the id and host, 12 for the password and 6
    // for the port.
    m_nameText = new WATextField();
    m_nameText.setColumns(20);

    m_passwordText = new WAPasswordField();
    m_passwordText.setColumns(12);

    m_portText = new WAIntTextField();
    m_portText.setColumns(6);
    m_portText.setHorizontalAlignment(SwingConstants.LEFT);

    m_machineText = new WATextField();
    m_machineText.setColumns(20);

    m_namelabel = new JLabel( bundle.getString( "ConnectProperty.Label.Name.txt" ) );
    // Each mnemonic is the first char of its resource string, so those strings must not be empty.
    m_namelabel.setDisplayedMnemonic(bundle.getString("ConnectProperty.Label.Name.mnem").charAt(0));
    m_namelabel.setLabelFor(m_nameText);

    m_passwordlabel = new JLabel( bundle.getString( "ConnectProperty.Label.Password.txt" ) );
    m_passwordlabel.setDisplayedMnemonic(bundle.getString("ConnectProperty.Label.Password.mnem").charAt(0));
    m_passwordlabel.setLabelFor(m_passwordText);

    m_portlabel = new JLabel( bundle.getString( "ConnectProperty.Label.Port.txt" ) );
    m_portlabel.setDisplayedMnemonic(bundle.getString("ConnectProperty.Label.Port.mnem").charAt(0));
    m_portlabel.setLabelFor(m_portText);

    m_machinelabel = new JLabel( bundle.getString( "ConnectProperty.Label.Machine.txt" ) );
    m_machinelabel.setDisplayedMnemonic(bundle.getString("ConnectProperty.Label.Machine.mnem").charAt(0));
    m_machinelabel.setLabelFor(m_machineText);
  }

  private void _initializeFromFile() {
    // When the file is not open the fields stay blank and every baseline is empty, so any text
    // entered later counts as a change.
    if (m_workspacefile.isOpen()) {
      String str = m_workspacefile.getPropertyString("userid");
      m_nameText.setText(str);
      m_nameTextInitialValue = str;
      str = m_workspacefile.getPropertyString("password");
      // The stored password is decrypted before it is shown, so the baseline holds plain text for
      // the comparison in onOK.
      str = Util.safeDecrypt(str);
      m_passwordText.setText(str);
      m_passwordTextInitialValue = str;
      str = m_workspacefile.getPropertyString("port");
      m_portText.setText(str);
      m_portTextInitialValue = str;
      str = m_workspacefile.getPropertyString("host");
      m_machineText.setText(str);
      m_machineTextInitialValue = str;
    }
    else {
      m_nameTextInitialValue = "";
      m_passwordTextInitialValue = "";
      m_portTextInitialValue = "";
      m_machineTextInitialValue = "";
    }
  }

  private void _layoutWidgets() throws Exception
  {
    // There are four rows, 2 to 5. Each has a label in column 0 and a field in column 1 that takes
    // the rest of the row and the extra width. GridBagLayout gives the unused rows 0 and 1 no
    // space.
    GridBagLayout gbl = new GridBagLayout();

    m_centerPanel.setLayout( gbl );
    GridBagConstraints gbc_nameLabel = new GridBagConstraints();
    GridBagConstraints gbc_nameText = new GridBagConstraints();
    GridBagConstraints gbc_passwordLabel = new GridBagConstraints();
    GridBagConstraints gbc_passwordText = new GridBagConstraints();
    GridBagConstraints gbc_machineLabel = new GridBagConstraints();
    GridBagConstraints gbc_machineText = new GridBagConstraints();
    GridBagConstraints gbc_portlabel = new GridBagConstraints();
    GridBagConstraints gbc_portText = new GridBagConstraints();

    // Layout the ID label.
    gbc_nameLabel.gridx      = 0;
    gbc_nameLabel.gridy      = 2;
    gbc_nameLabel.anchor     = GridBagConstraints.NORTHWEST;
    // Labels use a top inset of 14 and their fields use 12, so each label sits 2 pixels lower than
    // its field.
    gbc_nameLabel.insets     = new Insets(14,12,0,0 );
    gbl.setConstraints( m_namelabel, gbc_nameLabel );
    m_centerPanel.add( m_namelabel );

    gbc_nameText.gridx       = 1;
    gbc_nameText.gridy       = 2;
    gbc_nameText.weightx     = 1.0;
    gbc_nameText.fill        = GridBagConstraints.HORIZONTAL;
    gbc_nameText.gridwidth   = GridBagConstraints.REMAINDER;
    gbc_nameText.insets = new Insets(12,12,0,12);
    gbl.setConstraints( m_nameText, gbc_nameText );
    m_centerPanel.add( m_nameText );

    // Layout the password label.
    gbc_passwordLabel.gridx      = 0;
    gbc_passwordLabel.gridy      = 3;
    gbc_passwordLabel.anchor     = GridBagConstraints.NORTHWEST;
    gbc_passwordLabel.insets     = new Insets( 14, 12, 0, 0 );
    gbl.setConstraints( m_passwordlabel, gbc_passwordLabel );
    m_centerPanel.add( m_passwordlabel );

    gbc_passwordText.gridx       = 1;
    gbc_passwordText.gridy       = 3;
    gbc_passwordText.weightx     = 1.0;
    gbc_passwordText.fill        = GridBagConstraints.HORIZONTAL;
    gbc_passwordText.gridwidth   = GridBagConstraints.REMAINDER;
    gbc_passwordText.insets      = new Insets( 12, 12, 0, 12 );
    gbl.setConstraints( m_passwordText, gbc_passwordText );
    m_centerPanel.add( m_passwordText );

    gbc_machineLabel.gridx   = 0;
    gbc_machineLabel.gridy   = 4;
    gbc_machineLabel.weightx = 0;
    gbc_machineLabel.anchor  = GridBagConstraints.NORTHWEST;
    gbc_machineLabel.insets  = new Insets( 14, 12, 0, 0 );
    gbl.setConstraints( m_machinelabel, gbc_machineLabel );
    m_centerPanel.add( m_machinelabel );

    gbc_machineText.gridx         = 1;
    gbc_machineText.gridy         = 4;
    gbc_machineText.weightx       = 1.0;
    gbc_machineText.fill          = GridBagConstraints.HORIZONTAL;
    gbc_machineText.gridwidth     = GridBagConstraints.REMAINDER;
    gbc_machineText.insets = new Insets(12,12,0,12);
    gbl.setConstraints( m_machineText, gbc_machineText );
    m_centerPanel.add( m_machineText );

    gbc_portlabel.gridx         = 0;
    gbc_portlabel.gridy         = 5;
    gbc_portlabel.anchor        = GridBagConstraints.NORTHWEST;
    // The last row adds an 8-pixel bottom gap under the port label and field.
    gbc_portlabel.insets        = new Insets( 14, 12, 8, 0);
    gbl.setConstraints( m_portlabel, gbc_portlabel );
    m_centerPanel.add( m_portlabel );

    gbc_portText.gridx       = 1;
    gbc_portText.gridy       = 5;
    gbc_portText.weightx     = 1.0;
    gbc_portText.fill        = GridBagConstraints.HORIZONTAL;
    gbc_portText.gridwidth   = GridBagConstraints.REMAINDER;
    gbc_portText.insets = new Insets(12,12,8,12);
    gbl.setConstraints( m_portText, gbc_portText );
    m_centerPanel.add( m_portText );

    // The finished panel goes in the center of the content pane.
    getContentPane().add(m_centerPanel, java.awt.BorderLayout.CENTER);
  }

  /**
   * Wraps ClassNotFoundException in an error so the static bundle field can be initialized without
   * a try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
