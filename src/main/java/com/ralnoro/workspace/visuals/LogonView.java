/*
 * Shows a two-row form with labels and text fields for a user name and a password, and lets
 * callers read and preset both values through accessors. The constructor creates the widgets in
 * _initialize and then places them in _layoutWidgets. validateData checks the password before the
 * entered values are used.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LogonView extends WAPanel
{
  //
  //  Panel used to prompt the user for a user name and a password
  //

  //
  // Constructor
  //
  
  public LogonView()
  {
    super();
    _initialize();

    //
    // Layout widgets
    //

    _layoutWidgets();
  }
  
  //
  // Methods
  //

  // The entered values are read through the accessors below.
  public boolean doDataExchange(boolean fRetrieveData)
  {
    // Returns false for both directions, because fRetrieveData is never consulted.
    return false;
  }

  //
  // Reject passwords that begin with "{sas".
  //
  public boolean validateData()
  {
    String pwd = getPassword();
    
    // Leading whitespace and letter case are ignored, so " {SAS}x" is rejected. "x{sas" passes
    // because the prefix must sit at index 0. On rejection a message is shown and false is
    // returned.
    if (pwd.trim().toLowerCase().indexOf("{sas") == 0)
    {
      MessageUtil.displayMessage(bundle.getString("LogonView.PasswordError.txt"), 0);
      return false;
    }
    else
    {
      return true;
    }
  }

  public String getUserName()
  {
    return m_usernameText.getText();
  }

  public String getPassword()
  {
    // An empty field gives an empty string rather than null.
    return String.valueOf(m_passwordText.getPassword());
  }
  
  

  public void setUserName(String userName)
  {
    m_usernameText.setText(userName);
  }


  public void setPassword(String password)
  {
    m_passwordText.setText(password);
    String.valueOf(m_passwordText.getPassword());
  }


  //
  // Protected fields
  //

  protected javax.swing.JLabel m_usernameLabel;
  protected javax.swing.JTextField m_usernameText;
  protected JLabel m_passwordLabel;
  protected JPasswordField m_passwordText;
  /**
   * Set once when the class initializes. The static Class field declared below is still null at
   * this point, so classForName looks the class up by name and caches it there. The Class is then
   * handed to WAdminResource to supply the label and message strings.
   */
  protected static final WAdminResource bundle = new WAdminResource(LogonView.class$com$sas$workspace$visuals$LogonView == null ? (class$com$sas$workspace$visuals$LogonView = classForName("com.ralnoro.workspace.visuals.LogonView")) : LogonView.class$com$sas$workspace$visuals$LogonView);

  /**
   * The constructor runs this before _layoutWidgets, which adds these four components, so they
   * must exist first.
   */
  protected void _initialize()
  {
    //
    // Set help topic
    //

    setHelpProduct("templatedata");
    setHelpTopic("newlogin");

    //
    // Create components
    //

    m_usernameLabel = new javax.swing.JLabel(bundle.getString("LogonView.UserName.txt"));
    m_usernameText = new javax.swing.JTextField(25);
    m_passwordLabel = new JLabel(bundle.getString("LogonView.Password.txt"));
    m_passwordText = new JPasswordField();
  }

  protected void _layoutWidgets()
  {
    // Labels go in column 0 and fields in column 1. Only the field column has weightx 1.0 and
    // horizontal fill, so it takes all extra width. Every cell gets 12-pixel top and left insets,
    // and the fields also get 12 on the right.
    GridBagLayout gridbag = new GridBagLayout();
    setLayout(gridbag);

    int row = 0;
    GridBagConstraints c1 = new GridBagConstraints();

    // User name label
    c1.gridx = 0;
    c1.gridy = row;
    c1.anchor = GridBagConstraints.WEST;
    c1.insets = new Insets(12, 12, 0, 0);
    gridbag.setConstraints(m_usernameLabel, c1);
    add(m_usernameLabel);

    // Username text
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 1;
    c2.gridy = row;
    c2.weightx = 1.0;
    c2.anchor = GridBagConstraints.WEST;
    c2.fill = GridBagConstraints.HORIZONTAL;
    c2.insets = new Insets(12, 12, 0, 12);
    gridbag.setConstraints(m_usernameText, c2);
    add(m_usernameText);

    row++;

    // Password label
    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridx = 0;
    c3.gridy = row;
    c3.anchor = GridBagConstraints.WEST;
    c3.insets = new Insets(12, 12, 0, 0);
    gridbag.setConstraints(m_passwordLabel, c3);
    add(m_passwordLabel);

    // Password text
    GridBagConstraints c4 = new GridBagConstraints();
    c4.gridx = 1;
    c4.gridy = row;
    c4.weightx = 1.0;
    c4.anchor = GridBagConstraints.WEST;
    c4.fill = GridBagConstraints.HORIZONTAL;
    c4.insets = new Insets(12, 12, 0, 12);
    gridbag.setConstraints(m_passwordText, c4);
    add(m_passwordText);
  }
  
  static Class class$com$sas$workspace$visuals$LogonView;
       
   static Class classForName(String x0) {
    try {
        return Class.forName(x0);
    } catch (ClassNotFoundException x1) {
        // A missing class becomes a NoClassDefFoundError that keeps the original message.
        throw new NoClassDefFoundError(x1.getMessage());
    }
  }

}
