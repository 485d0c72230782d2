package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

/**
* The dialog that allows the user to modify connection properties.
* 
*/
public class TempConnectPropertyDialog extends WAStandardDialog {
	/**
	* Center panel of the dialog.
	* 
	*/
	protected WAPanel	m_centerPanel;

	/**
	* Name value chosen by the user.
	* 
	*/
	protected String	m_strName;

	/**
	* Password value chosen by the user.
	* 
	*/
	protected String	m_strPassword;

	/**
	* Machine value chosen by the user.
	* 
	*/
	protected String	m_strMachine;

	/**
	* Port value chosen by the user.
	* 
	*/
	protected int		m_iPort;

    /**
     * flag which indicates whether this dialog
     * persist name/password to workspace file
     */
	protected boolean	m_saveToFile;

    /**
	* Repository name/id value chosen by the user.
	* 
	*/
    WAComboBox m_reposBox;
    
	/**
	* Contains the name field.
	* 
	*/
	protected WATextField	m_nameText;

	/**
	* Contains the password field.
	* 
	*/
	protected WAPasswordField	m_passwordText;

	/**
	* Contains the port field.
	* 
	*/
	protected WAIntTextField	m_portText;

	/**
	* Contains the machine field.
	* 
	*/
	protected WATextField	m_machineText;

	/**
	* Contains the name label.
	* 
	*/
	protected JLabel	m_namelabel;

	/**
	* Contains the password label.
	* 
	*/
	protected JLabel	m_passwordlabel;

	/**
	* Contains the port label.
	* 
	*/
	protected JLabel	m_portlabel;

	/**
	* Contains the machine label.
	* 
	*/
	protected JLabel	m_machinelabel;

	/**
	* Used to compare the initial name value 
	* with the one chosen by the user.
	* 
	*/
	protected String	m_nameTextInitialValue;

	/**
	* Used to compare the initial password value 
	* with the one chosen by the user.
	* 
	*/
	protected String	m_passwordTextInitialValue;

	/**
	* Used to compare the initial port value 
	* with the one chosen by the user.
	* 
	*/
	protected String	m_portTextInitialValue;

	/**
	* Used to compare the initial machine value 
	* with the one chosen by the user.
	* 
	*/
	protected String	m_machineTextInitialValue;

	/**
	* Workspace file that has the connection 
	* properties.
	* 
	*/
	protected WorkspaceFile	m_workspacefile;
	
	static WAdminResource bundle = new WAdminResource( TempConnectPropertyDialog.class );


	/**
	* Construct the dialog.
	*
	* @param frame the parent frame owning the dialog.
	*/
	public TempConnectPropertyDialog(Frame frame ) {
		// Delegates with saveToFile true, so this form reads its initial values from the workspace
		// file and writes changes back to it.
		this( frame, true );
	}

	/**
	* Construct the dialog.
	*
	* @param frame the parent frame owning the dialog.
	* @param saveToFile flag which indicates whether this dialog
	* persist name/password to workspace file
	*/
	public TempConnectPropertyDialog(Frame frame, boolean saveToFile) 
	{
		super(frame, 
			bundle.getString("ConnectProperty.Title.txt"), true);
		m_centerPanel = new WAPanel();
		m_saveToFile = saveToFile;
		// _initialize must run first because _initializeFromFile calls setText on the fields it
		// creates, and _layoutWidgets adds them to the panel. Any exception is only printed, so
		// the dialog can still be returned part-built.
		try {
			_initialize();
			if(m_saveToFile) {
				// The workspace file is fetched only when saving. Otherwise m_workspacefile and
				// the initial values stay null, and onOK guards every file access with
				// m_saveToFile.
				m_workspacefile = Workspace.getWorkspace().getWorkspaceFile();
				_initializeFromFile();
			}
			_layoutWidgets();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	* Performs ok operation for ok button.
	*
	* @return boolean true if ok operation is successful; false otherwise.
	* 
	*/
	public boolean onOK() {
		super.onOK();

		boolean passwordchanged = false;
		// on ok read in the values in the dialog and set the properties
		// in the file
		String nameText = m_nameText.getText();
		// Trimmed before the comparison, so " bob " against a stored "bob" counts as unchanged.
		nameText = nameText.trim();
		// With a null initial value, equals is false and the name counts as changed, but nothing
		// is written unless m_saveToFile is set.
		if(!nameText.equals(m_nameTextInitialValue)) {
			if(m_saveToFile)
				m_workspacefile.setPropertyString("userid", nameText);
		}
      
		// This stays the initial value unless a difference is found below.
		String passwordText = m_passwordTextInitialValue;
		// check for changes to the password using the original password
		// because a need to know if the new password is different from the
		// old password and therefore doesn't matter if the m_password is 
		// encrypted.
		char [] pwd = m_passwordText.getPassword();
		// A null initial value or a length mismatch counts as a change without the loop. Equal
		// lengths are compared char by char, so "abc" against "abd" differs at index 2.
		if (m_passwordTextInitialValue != null && pwd.length == m_passwordTextInitialValue.length()) {
			for (int i = 0; i < pwd.length; i++) {
				if (pwd[i] != m_passwordTextInitialValue.charAt(i)) {
					passwordchanged = true;
					passwordText = String.valueOf(pwd);
					break;
				}
			}
		}
		else {
			passwordchanged = true;
			passwordText = String.valueOf(pwd);
		}

		if(passwordchanged == true) {
			if(m_saveToFile) {
				// Trimmed only on the save path, so the stored password never has surrounding
				// spaces. getPassword trims the same way.
				passwordText = passwordText.trim();
				// Stored encrypted. _initializeFromFile reverses this with Util.safeDecrypt, so
				// the two calls must stay paired.
				passwordText = Util.safeEncrypt(passwordText);
				m_workspacefile.setPropertyString("password", passwordText);
			}
		}
		String hostText = m_machineText.getText();
		hostText = hostText.trim();
		if(!hostText.equals(m_machineTextInitialValue)) {
			if(m_saveToFile)
				m_workspacefile.setPropertyString("host", hostText);
		}	
		// The port is compared as text, so "0080" against a stored "80" counts as changed.
		String portText = m_portText.getText();
		portText = portText.trim();
		if(!portText.equals(m_portTextInitialValue)) {
			if(m_saveToFile)
				m_workspacefile.setPropertyString("port", portText);
		}	

		if(m_saveToFile) {
			// One save after all properties are set. Unchanged values are not rewritten, but the
			// file is still saved.
			m_workspacefile.saveExisting();
		}
		// Always reports success, whether or not anything changed.
		return true;
	}
	
	/**
	 * Reads the live field, so it works whether or not saveToFile is set.
	 */
	public String getUserid() {
	    return m_nameText.getText().trim();
	}
	
	public String getPassword() {
	    return String.valueOf(m_passwordText.getPassword()).trim();
	}
	
	/**
	 * Host and port are enabled or disabled together with their labels.
	 */
	public void setHostEnabled( boolean setting ) {
	    m_machineText.setEnabled( setting );
	    m_machinelabel.setEnabled( setting );
	    m_portText.setEnabled( setting );
	    m_portlabel.setEnabled( setting );
	}

	/**
	* Create the fields and their labels.
	* 
	*/
	protected void _initialize()
	throws Exception {
		m_nameText = new WATextField();
		m_nameText.setColumns(20);

		m_passwordText = new WAPasswordField();
		m_passwordText.setColumns(12);

		m_portText = new WAIntTextField();
		m_portText.setColumns(6);

		m_machineText = new WATextField();
		m_machineText.setColumns(20);

		// The mnemonic is the first char of its resource string, so each ".mnem" entry must be
		// non-empty or charAt(0) throws.
		m_namelabel = new JLabel(bundle.getString("ConnectProperty.Label.Name.txt"));
		m_namelabel.setDisplayedMnemonic(bundle.getString(
				"ConnectProperty.Label.Name.mnem").charAt(0));
		m_namelabel.setLabelFor(m_nameText);
		m_passwordlabel = new JLabel(bundle.getString("ConnectProperty.Label.Password.txt"));
		m_passwordlabel.setDisplayedMnemonic(bundle.getString(
				"ConnectProperty.Label.Password.mnem").charAt(0));
		m_passwordlabel.setLabelFor(m_passwordText);
		m_portlabel = new JLabel(bundle.getString("ConnectProperty.Label.Port.txt"));
		m_portlabel.setDisplayedMnemonic(bundle.getString(
				"ConnectProperty.Label.Port.mnem").charAt(0));
		m_portlabel.setLabelFor(m_portText);
		m_machinelabel = new JLabel(bundle.getString("ConnectProperty.Label.Machine.txt"));
		m_machinelabel.setDisplayedMnemonic(bundle.getString(
				"ConnectProperty.Label.Machine.mnem").charAt(0));
		m_machinelabel.setLabelFor(m_machineText);

	}

	/**
	* Initializes the fields and their initial values from the workspace file.
	*/
	private void _initializeFromFile() {
		// When the file is not open, the initial values become "" instead of null. Any non-empty
		// entry then counts as a change in onOK.
		if(m_workspacefile.isOpen()) 
		{
			String nameVal = m_workspacefile.getPropertyString("userid");
			m_nameText.setText(nameVal);
			m_nameTextInitialValue = nameVal; 

			String passwdVal = m_workspacefile.getPropertyString("password");
			// Held as plain text, so the field shows it and onOK compares against plain text, not
			// the stored encrypted form.
			passwdVal = Util.safeDecrypt(passwdVal);
			m_passwordText.setText(passwdVal);
			m_passwordTextInitialValue = passwdVal;

			String portVal = m_workspacefile.getPropertyString("port");
			m_portText.setText(portVal);
			m_portTextInitialValue = portVal;

			String hostVal = m_workspacefile.getPropertyString("host");
			m_machineText.setText(hostVal);
			m_machineTextInitialValue = hostVal;
		}
		else {
			m_nameTextInitialValue = "";
			m_passwordTextInitialValue = "";
			m_portTextInitialValue = "";
			m_machineTextInitialValue = "";
		}	
		
	}


	/**
	* Layout the UI widgets.
	*
	*/
	protected void _layoutWidgets()
	throws Exception {
		GridBagLayout centerGridbag = new GridBagLayout();
		m_centerPanel.setLayout(centerGridbag);
		GridBagConstraints gbc = new GridBagConstraints();
		
		// label for the 'Name' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Rows 2 to 6 hold name, password, machine, port and repository, in that order.
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(14, 12, 0, 0);
		centerGridbag.setConstraints(m_namelabel, gbc);
		m_centerPanel.add(m_namelabel);

		// the 'Name' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER makes each field the last cell in its row.
		gbc.gridwidth = GridBagConstraints.REMAINDER ;
		gbc.insets = new Insets(12, 12, 0, 12);
		centerGridbag.setConstraints(m_nameText, gbc);
		m_centerPanel.add(m_nameText);

		// label for the 'Password' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(14, 12, 0, 0);
		centerGridbag.setConstraints(m_passwordlabel, gbc);
		m_centerPanel.add(m_passwordlabel);

		// the 'Password' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER ;
		gbc.insets = new Insets(12, 12, 0, 12);
		centerGridbag.setConstraints(m_passwordText, gbc);
		m_centerPanel.add(m_passwordText);
		
		// label for the 'Machine' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(14, 12, 0, 0);
		centerGridbag.setConstraints(m_machinelabel, gbc);
		m_centerPanel.add(m_machinelabel);

		// the 'Machine' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(12, 12, 0, 12);
		centerGridbag.setConstraints(m_machineText, gbc);
		m_centerPanel.add(m_machineText);

		// label for the 'Port' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(14, 12, 8, 0);
		centerGridbag.setConstraints(m_portlabel, gbc);
		m_centerPanel.add(m_portlabel);

		// the 'Port' edit
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(12, 12, 8, 12);
		centerGridbag.setConstraints(m_portText, gbc);
		m_centerPanel.add(m_portText);
        
        // label for the repository dropdown
        gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(14, 12, 8, 0);
        JLabel repoLabel = new JLabel(bundle.getString("TempConnectPropertyDialog.RepositoryLabel.txt"));
		centerGridbag.setConstraints(repoLabel, gbc);
		m_centerPanel.add(repoLabel);
        
        // repository dropdown
        List repositories = MetadataUtil.getRepositories();
        // The combo always gets two entries; with a single repository the second stays "". At
        // least one repository is required, because get(0) is read in both branches.
        String[] strings = { "", "" };
        if (repositories.size() > 1) {
            strings[0] = ((CMetadata)repositories.get(0)).getFQID();
            strings[1] = ((CMetadata)repositories.get(1)).getFQID();
        }
        else {
            strings[0] = ((CMetadata)repositories.get(0)).getFQID();
        }
        m_reposBox = new WAComboBox( strings );
        gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(12, 12, 8, 12);
		centerGridbag.setConstraints(m_reposBox, gbc);
		m_centerPanel.add(m_reposBox);


		// The whole form sits in the CENTER region of the content pane.
		getContentPane().add(m_centerPanel, BorderLayout.CENTER);

	}
}
