/*
 * Builds the connection settings form for this engine: user name, password and data source fields
 * with labels, plus a standard-options scroll pane, with all text, mnemonics and tooltips drawn
 * from a static resource bundle. The constructor creates the widgets in initialize and then
 * arranges them on a GridBagLayout in layoutWidgets. setupPanel sets the field contents, and the
 * getters return them. The enable and disable methods switch only the data source row.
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

/**
 *  Connection settings panel for a Teradata data source.
 */
public class WsTeradataPanel extends WsEngineSpecificPanel {
	
    /**
     * Constructs the panel.
     */
    public WsTeradataPanel()
    {
        // The order matters: layoutWidgets places the widgets that initialize creates.
        initialize();
        layoutWidgets();
    }

    /**
     *  Initializes all the components.
     */
    protected void initialize(){
        super._initialize();

        dataSourceLabel = new JLabel(bundle.getString("WsTeradataPanel.datasource.txt"));
        m_datasource = new JTextField();
        userLabel = new JLabel(bundle.getString("Label.Username.txt"));        
        passLabel = new JLabel(bundle.getString("Label.Password.txt"));        

        standoptlabel = new JLabel(bundle.getString("Label.standoption.txt"));        
        
        m_userField = new JTextField();
        m_passwordField = new JPasswordField();

        // No view is set on the scroll pane, so the options area shows only an empty viewport and
        // a tooltip.
        m_standoptions = new JScrollPane();
        
        
        // Each mnemonic is the first character of its bundle string; an empty value would throw
        // StringIndexOutOfBoundsException.
        userLabel.setDisplayedMnemonic(bundle.getString("Label.Username.mnem").charAt(0));
        passLabel.setDisplayedMnemonic(bundle.getString("Label.Password.mnem").charAt(0));

        dataSourceLabel.setDisplayedMnemonic(bundle.getString("WsTeradataPanel.Label.datasource.mnem").charAt(0));
        
		standoptlabel.setDisplayedMnemonic(bundle.getString("Label.standoptions.mnem").charAt(0));        

		m_standoptions.setToolTipText(bundle.getString("standoptionsToolTip.txt"));
		
        m_userField.setToolTipText(bundle.getString("UsernameToolTip.txt"));
        m_passwordField.setToolTipText(bundle.getString("PasswordToolTip.txt"));
        
        m_datasource.setToolTipText(bundle.getString("WsTeradataPanel.datasourceToolTip.txt"));
        
    }
    
    /**
     *  Layout all the widgets of the panel.
     */
    protected void layoutWidgets()
    {
        // Set layout and titled border
        this.setLayout(new GridBagLayout());
        
        // Stored in titledBorder2 so enableTeradataPanel can set its title again.
        titledBorder2 = BorderFactory.createTitledBorder(bundle.getString("ConnectionBorder.txt"));
        setBorder(titledBorder2);
         
        // Labels go in column 0 and fields from column 1; rows 0 to 2 hold user, password and data
        // source, row 3 holds the options label, and rows 4 to 6 hold the options pane.
        this.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));

        // Six columns wide, with zero weight and 2 pixels of extra internal width.
        this.add(m_userField, new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 2, 0));
        
        this.add(passLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        
         // Weights of 1.0 give this row, along with the data source row, a share of any extra
         // space when the panel is resized.
         this.add(m_passwordField, new GridBagConstraints(1, 1, 6, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 2, 0));


        this.add(dataSourceLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
        
        // Two columns wide, narrower in span than the six-column user and password fields.
        this.add(m_datasource, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,10), 0, 0));
 
        this.add(standoptlabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        // Begins at column 0 and covers four columns by three rows; an internal padding of 20 in
        // each direction raises its minimum size by 20 pixels.
        this.add(m_standoptions, new GridBagConstraints(0, 4, 4, 3, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 20, 20));

    }


    /**
     * Disables just the data source label and field; the user name and password fields remain
     * usable.
     */
    public void disableTeradataPanel(){
        dataSourceLabel.setEnabled(false);        
        m_datasource.setEnabled(false);
    }
    
    protected void enableTeradataPanel()
    {
        dataSourceLabel.setEnabled(true);
        m_datasource.setEnabled(true);
        // Also sets the border title again from the bundle while re-enabling the row.
        titledBorder2.setTitle(bundle.getString("ConnectionBorder.txt"));
    }    

    /**
     *  Set initial values for the connection parameters.
     *  @param userName the default user name
     *  @param password the default password
     *  @param path the default path (not used)
     *  @param datasource the default data source
     */
    public void setupPanel(String userName,String password,String path,String datasource)
    {
        // The path parameter is not used; user name, password and data source are copied directly
        // into their fields.
        m_userField.setText(userName);        
        m_passwordField.setText(password);         
        m_datasource.setText(datasource);
    }

    /**
     *  Return the user name.
     *  @return the user name
     */
    public String getUsernameParams()
    {
        return m_userField.getText();
    }

    /**
     *  Return the password.
     *  @return the password
     */
    public String getPassParams()
    {
        // The char array from getPassword is turned into a new String.
        return new String(m_passwordField.getPassword());
    }
    
     public String getdatasourceparam(){
        return m_datasource.getText();
    }


    protected TitledBorder titledBorder2;
    protected JScrollPane m_standoptions;
    protected JLabel passLabel;
    protected JLabel dataSourceLabel;
    protected JLabel userLabel;
    protected JLabel pathLabel;
    protected JTextField m_datasource;
    protected JLabel datasourceLabel;    
    protected JLabel standoptlabel;
    
    protected JTextField m_userField;
    protected JPasswordField m_passwordField;
    
    /**
     * Null when static initialization reaches the bundle, so the class is looked up by name once
     * and cached here.
     */
    static Class teradataPanelClass;
    static WAdminResource bundle = new WAdminResource(
		teradataPanelClass == null
			? (teradataPanelClass = loadClass("com.ralnoro.workspace.visuals.WsTeradataPanel"))
			: teradataPanelClass);

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which is unchecked and so leaves the
     * static initializer as an Error.
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
    
}
