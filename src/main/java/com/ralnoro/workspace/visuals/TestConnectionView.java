package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Connection;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * <P>TestConnectionView</P>
 * <P>
 * This is an empty WAPropertyTab that has a single button on it to 
 * test the connections.
 * </P>
 */
public class TestConnectionView extends WAPropertyTab
{
  /*--------------------------------------------------------------------------
   *  PRIVATE AND PROTECTED DATA MEMBERS
   *-------------------------------------------------------------------------*/
  protected Server m_server;
  protected WATextArea m_titleText;
  protected JButton m_testButton;
  protected WATextArea m_messageText;
  protected JScrollPane m_messagePane;

    /**
     * Set once by the bundle initializer below and reused after that, so the class lookup runs at
     * most once.
     */
    static Class testConnectionViewClass; 

  /**
   * This is used to get at the messages for this package.
   */
  protected static final WAdminResource bundle =
      new WAdminResource(testConnectionViewClass == null ? (testConnectionViewClass =
          classForName("com.ralnoro.workspace.visuals.TestConnectionView")) : testConnectionViewClass); 

  /*--------------------------------------------------------------------------
   *  PUBLIC CONSTRUCTORS AND CORE METHODS
   *-------------------------------------------------------------------------*/
  /**
   * Creates the view for the specified server.
   *
   * @param server the server whose connection is tested
   */
  public TestConnectionView(
      Server server) {
    // Initialize the wizard's data members
    m_server = server;

    // Initialize the GUI components
    _initialize();

    // Layout the GUI components
    _layoutWidgets();
  }

  /*--------------------------------------------------------------------------
   *  OVERRIDDEN PUBLIC METHODS
   *-------------------------------------------------------------------------*/
  public boolean doDataExchange(
      boolean save) {
    //
    // Always run Next and Back
    //
    return false;
  }

  public boolean validateData() {

    return true;
  }

  public void onNext() {
    WAWizardDialog wizard
        = (WAWizardDialog) getTopLevelAncestor();
  }

  public void onBack() {
    WAWizardDialog wizard
        = (WAWizardDialog) getTopLevelAncestor();
  }

  public void onTestConnection() {
    WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

    //
    // Get the server information. If adding multiple connections, just test
    // the last one.
    //
    List connections = (List) wizard.getWizardData("SourceConnections");
    // Assumes the wizard holds a non-empty list under "SourceConnections". With several
    // connections only the last entry is tested.
    Connection connection = (Connection) connections.get(connections.size()
        - 1);

    //
    // Attempt to test the connection.
    //
    boolean result = false;
    // This default text stays in place when the server gives no connection interface, or when
    // testConnection returns false without throwing.
    String message = bundle.getString("Common.Connection.UnableToTest.txt");
    ServerConnectionInterface serverConnection = m_server.
        getServerConnection(connection);
    if (serverConnection != null) {
      // The wizard is set as the parent component before the test runs.
      serverConnection.setParentComponent(wizard);
      try {
        result = serverConnection.testConnection(connection);
      } catch (ConnectionFailedException e) {
        // A failed test replaces the default text with the exception's own message.
        message = e.getMessage();
      }
    }

    //
    // Notify the results of testing the connection.
    //
    if (result) {
      // The success text is shown only when testConnection returned true. Every other outcome
      // shows the message built above.
      m_messageText.setText(bundle.getString(
          "Common.Connection.TestSuccess.txt"));
    } else {
      m_messageText.setText(message);
    }
  }

  /**
   * Instantiates the GUI components and initializes their state.
   */
  protected void _initialize() {
    setName(bundle.getString("TestConnectionView.TabName.txt"));

    m_titleText = new WATextArea(bundle.getString("TestConnectionView.WizardTitle.txt"));
    m_titleText.setEditable(false);
    m_titleText.setLineWrap(true);
    m_titleText.setWrapStyleWord(true);
    m_titleText.setBorder(null);
    // The area has a null border, is read-only and matches the panel background, so the title
    // reads as plain text rather than as an input field.
    m_titleText.setBackground(getBackground());

    m_testButton = new JButton(bundle.getString(
        "TestConnectionView.Test.txt"));
    m_testButton.addActionListener(new ActionListener()
                                  {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                      // Swing delivers action events on the event dispatch thread,
                                      // so the test runs there.
                                      onTestConnection();
                                    }
                                  });

    m_messageText = new WATextArea();
    m_messageText.setEditable(false);
    m_messageText.setLineWrap(true);
    m_messageText.setWrapStyleWord(true);
    m_messageText.setBackground(getBackground());

    // The scroll pane lets long failure messages be read in full. Its scroll bars appear only when
    // the text overflows.
    m_messagePane = new JScrollPane(m_messageText,
                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    m_messagePane.setBorder(BorderFactory.createLoweredBevelBorder());

  }

  /**
   * Layout the wizard window and its components.
   */
  protected void _layoutWidgets() {
    GridBagConstraints gbc = null;
    GridBagLayout gb = new GridBagLayout();
    int gridy = 0;

    setLayout(gb);

    //
    // Add the wizard title.
    //
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    // REMAINDER makes the title span the whole row, so line wrapping uses the full panel width.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(12, 12, 0, 12);
    gb.setConstraints(m_titleText, gbc);
    add(m_titleText);

    //
    // Add the "Test" button.
    //
    gridy++;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.anchor = GridBagConstraints.WEST;
    // The button has no fill and no right inset, so it keeps its preferred size at the left edge.
    gbc.insets = new Insets(12, 12, 0, 0);
    gb.setConstraints(m_testButton, gbc);
    add(m_testButton);

    //
    // Add the message pane.
    //
    gridy++;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    // Together with fill BOTH, this lets the message pane take the spare vertical space. The
    // filler below has the same weights, so the two share that space.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(12, 12, 0, 12);
    gb.setConstraints(m_messagePane, gbc);
    add(m_messagePane);
    gridy++;

    //
    // Filler at the bottom.
    //
    JPanel filler = new JPanel();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(12, 12, 12, 12);
    gb.setConstraints(filler, gbc);
    add(filler);
  }

  /*--------------------------------------------------------------------------
   *  PRIVATE AND PROTECTED METHODS
   *-------------------------------------------------------------------------*/

    /**
     * Used to implement a quick alternative to class.forName for
     * properties where the type is known at compile time.
     */ 
    static Class classForName(String name) 
    {
        try{
            return Class.forName(name);
        } 

        catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException becomes an unchecked error, so this method can be
            // called from a static field initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
