package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
* This class implements the "Basic Path and Options" Tab that is used
* in the Repository Create Wizard.
*/
public class BasicPathOptionsTab extends WsDescriptionWizardTab
{
	
	// Variables to store the GUI elements
	protected JLabel       pathLabel     = null;
	protected JLabel       optionsLabel  = null;
	protected JTextField   pathField     = null;
	protected JTextArea    optionsField  = null;
	protected JScrollPane  optionsScrollPane  = null;
	protected JComboBox    engineChoice;
	protected JLabel       engineLabel;
	protected JCheckBox    changeManaged; 
	protected JButton      m_browseBtn   = null;
	
	/** reference to the wizard container */
	protected WAWizardDialog	wizard = null;
	
	/** Browse widget object for getting the path of the repository */
	protected JFileChooser	fileDialog = null;

	protected String  m_serverName;

	protected String[] engines;

	protected static WAdminResource bundle = new WAdminResource(
		BasicPathOptionsTab.cachedClass == null?(
		BasicPathOptionsTab.cachedClass = loadClass("com.ralnoro.workspace.visuals.BasicPathOptionsTab")):BasicPathOptionsTab.cachedClass);

	/**
	 * This field has no initializer on purpose. The bundle initializer above runs first and stores
	 * the loaded class here, and an explicit "= null" would wipe that value afterwards.
	 */
	static Class cachedClass;

	/**
	* Create a new instance of the basic tab.
	*
	* @param serverName - the name of the server the repository is created on, may be null
	*/
	public BasicPathOptionsTab(final String serverName)
	{
		super(bundle.getString("NewReposWizard.BasicPathOptionsTab.Help.SetupOne.txt"));
		
	        m_serverName = serverName;
		
		_initialize();
		_layoutWidgets();
	}


	/**
	* Create the dialog window widgets
	*/
        protected void _initialize()
	{
                // Create a new label for the Path field
                pathLabel = new JLabel(bundle.getString("NewReposWizard.BasicPathOptionsTab.Path.txt"));
                pathLabel.setDisplayedMnemonic(bundle.getString("NewReposWizard.BasicPathOptionsTab.Path.mnem").charAt(0));
		
		// Create a new label for the Options field
                optionsLabel = new JLabel(bundle.getString("NewReposWizard.BasicPathOptionsTab.Options.txt"));
                optionsLabel.setDisplayedMnemonic(bundle.getString("NewReposWizard.BasicPathOptionsTab.Options.mnem").charAt(0));

		// Create a new label for the Engine field
                engineLabel = new JLabel(bundle.getString("NewReposWizard.Engine.txt"));
                engineLabel.setDisplayedMnemonic(bundle.getString("NewReposWizard.Engine.mnem").charAt(0));

		// Create a new text field for the Path value
                pathField = new WATextField(20);
                pathLabel.setLabelFor(pathField);

                pathField.requestFocus();
		pathField.setToolTipText(bundle.getString("NewReposWizard.PathFieldToolTip"));

		// Create a new text area for the Options value
		optionsField = new JTextArea();
		optionsField.setFont(optionsLabel.getFont());
		optionsField.setLineWrap(true);
		optionsField.setWrapStyleWord(true);
		optionsField.setRows(3);
                optionsLabel.setLabelFor(optionsField);
		optionsField.setToolTipText(bundle.getString("NewReposWizard.OptionsFieldToolTip"));
		
        optionsScrollPane = new JScrollPane(optionsField);

		engines = new String[3];
		engines[0] = bundle.getString("NewReposWizard.BasicPathOptionsTab.Base.notrans");
		engines[1] = bundle.getString("NewReposWizard.BasicPathOptionsTab.DB2.notrans");
		engines[2] = bundle.getString("NewReposWizard.BasicPathOptionsTab.Oracle.notrans");
		engineChoice = new JComboBox(engines);
		// This selection happens before the item listener is added, so choosing Base at startup
		// does not run the engine handler or updatePath.
		engineChoice.setSelectedIndex(0);
        engineChoice.setMinimumSize(pathField.getSize());

		engineLabel.setLabelFor(engineChoice);
		engineChoice.setToolTipText(bundle.getString("NewReposWizard.EngineFieldToolTip"));
		engineChoice.addItemListener(new EngineItemListener());
		
        changeManaged = new JCheckBox(bundle.getString("NewReposWizard.BasicPathOptionsTab.ChangeManaged.txt"));
		
		
		// Create a new button to activate the browse dialog box
                m_browseBtn = new JButton(bundle.getString("NewReposWizard.BasicPathOptionsTab.Browse.txt"));
                m_browseBtn.setMnemonic(bundle.getString("NewReposWizard.BasicPathOptionsTab.Browse.mnem").charAt(0));
                m_browseBtn.setBorderPainted(true);
		m_browseBtn.setToolTipText(bundle.getString("NewReposWizard.PathBrowseToolTip"));
                
		// Create a new browse dialog box to get the path of the new Repository.
		fileDialog = new JFileChooser();
		fileDialog.setDialogTitle(
			bundle.getString("NewReposWizard.BasicPathOptionsTab.FileDialog.Title.txt"));
		fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileDialog.setApproveButtonText(
			bundle.getString("NewReposWizard.BasicPathOptionsTab.Button.txt"));
	}//end initialize

	/**
	 * This returns the displayed bundle text, not an internal code.
	 */
	public String getEngine() { return (String)engineChoice.getSelectedItem(); }

	public boolean getChangeManaged() { return changeManaged.isSelected(); }

	/**
	* Layout the widgets in a GridBagLayout.
	*/
	protected void _layoutWidgets()
	{

		// Layout the controls
		setLayout(new java.awt.GridBagLayout());

		// Add "Engine" label and choice
		add(engineLabel, new GridBagConstraints(0, 0,
				1, 1,
				0.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,0)
			);
		// Only the second column grows horizontally, so the labels and the Browse button keep
		// their preferred widths.
		add(engineChoice, new GridBagConstraints(1, 0,
				1, 1,
				1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,0)
			);

		// Add "Path" label and field
		add(pathLabel, new GridBagConstraints(0, 1,
				1, 1,
				0.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,0)
			);
		add(pathField, new GridBagConstraints(1, 1,
				1, 1,
				1.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,0)
			);
			
		add(m_browseBtn, new GridBagConstraints(2, 1,
				1, 1,
				0.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,0)
			);
			
		// Add "Options" label and field
		add(optionsLabel, new GridBagConstraints(0, 2,
				1, 1,
				0.0, 1.0, 
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,0)
			);
		// The options area spans the path and Browse columns, and its row takes the extra vertical
		// space.
		add(optionsScrollPane, new GridBagConstraints(1, 2,
				2, 1,
				1.0, 1.0,
				GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,0)
			);

	}//end layoutWidgets


	/**
	* Returns the current value in the Path field.
	*
	* @return the string in the path input field
	*/
	public String getPath()
	{
		return pathField.getText();
	}
	
	/**
	* Sets the current value in the Path field.
	*
	* @param path the string to put in the path input field
	*/
	public void putPath(String path)
	{
		pathField.setText(path);
	}

	/**
	* Returns the current value in the Options field.
	*
	* @return the string in the options input field
	*/
	public String getOptions()
	{
		return optionsField.getText();
	}
	
	/**
	* Removes all components from this tab.
	*/
	public void removeAll()
	{
		super.removeAll();
	}

	protected void _initializeBrowseButton() {
	    boolean enableBrowse = false;

            try {
                String hostName = InetAddress.getLocalHost().getHostName();

		if (m_serverName != null) {

		    // This rewrites m_serverName itself to its first dot-separated label, for example
		    // "host.example.com" becomes "host". Later calls see only the short name.
		    int index = m_serverName.indexOf('.');

		    if (index != -1) 
			m_serverName = m_serverName.substring(0, index);	    

                    // The comparison ignores case. Only a server that matches the local host name,
                    // or is literally "localhost", gets a working Browse button, since the chooser
                    // browses this machine's file system.
                    if (hostName.equalsIgnoreCase(m_serverName) || m_serverName.equalsIgnoreCase("localhost")) {
			enableBrowse = true;

		    }
                    else
		        enableBrowse = false;

                }//end think it is local

		if (pathField.isEnabled() == false)
		    enableBrowse = false;;

                m_browseBtn.setEnabled(enableBrowse);
            }
            catch (java.net.UnknownHostException uhe) {
                m_browseBtn.setEnabled(false);
            }


	    // Only register the browse handler once, since this method runs repeatedly
	    if (enableBrowse && m_browseBtn.getActionListeners().length == 0) {
            		// Add an event handler to the Browse button; this takes the
            		// user through the file browser GUI, then populates the Path text
            		// field with the information gathered...
            		m_browseBtn.addActionListener(
            			new ActionListener()
            			{
            				public void actionPerformed(ActionEvent e)
            				{
            					// A null button text keeps the approve text set on the chooser in
            					// _initialize.
            					int status = fileDialog.showDialog( 
            							(Component)e.getSource(), null);
            					if ( status == JFileChooser.APPROVE_OPTION ) 
            					{
            						String path = fileDialog.getSelectedFile().toString();
            						putPath(path);
            					}
            				}
           		});
	    }

	}
	/**
	*  Ensure that a path is given when the Base engine is selected, then
	*  set the condition state of the wizard or create the repository.
	*/
	public boolean validateData()
	{
		// Local vars
		String path = getPath();
		// The combo box holds the same bundle strings as the engines array, so comparing by equals
		// against the bundle text identifies the engine.
		String engine = (String)engineChoice.getSelectedItem();
		
		// The Base engine requires a path
		if ( path.length() == 0 && 
			engine.equals(bundle.getString("NewReposWizard.BasicPathOptionsTab.Base.notrans"))) {

			// If not, pop up the appropriate error message, and return
			JOptionPane.showMessageDialog(
				this, 
				bundle.getString("NewReposWizard.BasicPathOptionsTab.Error.Path.txt"),
				bundle.getString("NewReposWizard.ValidationError.Title.txt"),
				JOptionPane.ERROR_MESSAGE);
			
			return false;
		}

		// Set the condition state for the wizard dialog
		WAWizardDialog wiz = (WAWizardDialog)getTopLevelAncestor();
		
		// find out which type of repository is being created
		Object typeObj = wiz.getWizardData("Type");

		// FOUNDATION, PROJECT and CUSTOM only set a branch for the wizard and pass. Any other
		// type, or no type at all, creates the repository on the spot.
		if(typeObj != null) {
		
			// get the value (need to cast)
			String t = (String)typeObj;

			if (t.equalsIgnoreCase("FOUNDATION")) {

				setConditionState("FOUNDATION");
			
			} else if (t.equalsIgnoreCase("PROJECT")) {

				setConditionState("PROJECT");

			} else if (t.equalsIgnoreCase("CUSTOM")) {

			    setConditionState("CUSTOM");

			} else {

				setConditionState("NEXT");
				return _createNewRepositoryNow();
			}	
		} else {
			return _createNewRepositoryNow();
		}
		
		return true;
	}

	/**
     * Creates the repository on the target server unless it already exists there.
     */
	protected boolean _createNewRepositoryNow() {
		
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
		// This needs "Repository" and "TargetServerConnection" in the wizard data.
		Repository sourceRepository = (Repository) wizard.getWizardData("Repository");
		IOMI destServerConnection = (IOMI)wizard.getWizardData("TargetServerConnection");

		// If a repository with the source FQID already exists on the target server, validation
		// passes and nothing is created.
		if (RepositoryUtil.repositoryExistsOnServer(destServerConnection, sourceRepository.getFQID()))
			return true;

		Repository destinationRepository = new Repository(destServerConnection);

		destinationRepository.setName(MetadataUtil.cleanStringForXML(sourceRepository.getName()));
		destinationRepository.setPath(MetadataUtil.cleanStringForXML(getPath()));
		destinationRepository.setOptions(MetadataUtil.cleanStringForXML(getOptions()));
		destinationRepository.setEngine(getEngine());
		destinationRepository.setDesc(MetadataUtil.cleanStringForXML(sourceRepository.getDesc()));
		// The copy keeps the source FQID, which is the same ID the existence check above uses.
		destinationRepository.setFQID(sourceRepository.getFQID());
		destinationRepository.setType(sourceRepository.getType());
		destinationRepository.setReplicating(true);


		try {
			destinationRepository.persist();
			return true;

		} catch( Exception iomex ){

			JOptionPane.showMessageDialog(
					this, 
					iomex.getMessage(),
					bundle.messageString("NewReposWizard.BasicPathOptionsTab.ReposCreate.Error.txt"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
	}
	
	/**
	* Stuff values in the map.
	*/
	public void onNext()
	{
		// get the container dialog
		wizard = (WAWizardDialog)getTopLevelAncestor();
		
		// add the values to the wizard data
        wizard.replaceWizardData("Path",getPath());
        wizard.replaceWizardData("Options",getOptions());
        wizard.replaceWizardData("Engine",getEngine());
        // This tab always marks the repository as writable.
        wizard.replaceWizardData("ReadOnly","false");
	// The key is written only when the box is checked.
	if (getChangeManaged())
            wizard.replaceWizardData("ChangeManaged","Yes");
	}

	/**
	*  Update the default path according to the type of repository,
	*/
	protected void updatePath() {
		/**
		* If the repository is a foundation one and the selected engine is Base,
		* fill in the default path when empty, otherwise clear the default path.
		**/
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
		if (wizard instanceof NewReposWizard)
		{
			// The "Type" wizard data must be set here, because it is dereferenced without a null
			// check.
			String t = (String)wizard.getWizardData("Type");
			String engine = (String)engineChoice.getSelectedItem();
			String path = pathField.getText();

			if ( t.equalsIgnoreCase("FOUNDATION") &&
				engine.equals(bundle.getString("NewReposWizard.BasicPathOptionsTab.Base.notrans")) ) {

				// The default path is filled in only when the field is empty, so a path the user
				// typed is kept.
				if (path == null || path.length() == 0 )
			                pathField.setText(bundle.getString("NewReposWizard.BasicPathOptionsTab.DefaultPath.txt"));
			} else {	
				// Only text that exactly equals the default path is cleared. A user-entered path
				// survives a change of type or engine.
				if ( pathField.getText().equals(
					bundle.getString("NewReposWizard.BasicPathOptionsTab.DefaultPath.txt"))) {
					pathField.setText("");
				}
			}	
		}	
	}

	public class EngineItemListener implements java.awt.event.ItemListener {
		public void itemStateChanged( ItemEvent e ) {
			// A combo box change fires both DESELECTED and SELECTED. Acting only on SELECTED runs
			// this handler once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {

				String selected = (String)engineChoice.getSelectedItem();

				if ( selected.equals(bundle.getString("NewReposWizard.BasicPathOptionsTab.Base.notrans") )) {

					pathField.setEditable(true);
					// The field must be enabled before _initializeBrowseButton runs, because that
					// method keeps the Browse button disabled while the path field is disabled.
					pathField.setEnabled(true);
					optionsField.setText("");
					_initializeBrowseButton();
				}
				else {
					// Non-Base engines take no path, so the field is emptied and locked. The
					// options area is then prefilled with a template whose placeholders the user
					// fills in or removes.
					pathField.setText("");
					pathField.setEditable(false);
					pathField.setEnabled(false);
					m_browseBtn.setEnabled(false);	
					// DB2 gets a DB= entry and readbuff=0. Every other non-Base engine gets PATH=
					// and readbuff=1.
					if ( selected.equals(bundle.getString("NewReposWizard.BasicPathOptionsTab.DB2.notrans") )) 
						optionsField.setText("reread_exposure=yes preserve_names=yes dbchar_constant_is_spoofed=yes "
					     + "connection=shared readbuff=0 insertbuff=1 spool=no utilconn_transient=no "
					     + "DB=<enter_value_or_remove> USER=<enter_value_or_remove> PASSWORD=<enter_value_or_remove>");
					else 
						optionsField.setText("reread_exposure=yes preserve_names=yes dbchar_constant_is_spoofed=yes "
					     + "connection=shared readbuff=1 insertbuff=1 spool=no utilconn_transient=no "
					     + "PATH=<enter_value_or_remove> USER=<enter_value_or_remove> PASSWORD=<enter_value_or_remove>");
				}	

				updatePath();

			}
	    	}
	}

	/**
	* Get the serverName value from the wizard and initialize 'm_browseBtn'.
	* When not transferring to the controls, call 'updatePath()'.
	**/
	public boolean doDataExchange(boolean bToControls)
	{
		WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

		// A server name given to the constructor wins. Otherwise it comes from the "ServerName"
		// wizard data, and without either the Browse button stays off.
		if (m_serverName == null) {
			Object serverName = wizard.getWizardData("ServerName");

			if (serverName == null) 
			    m_browseBtn.setEnabled(false);
			else {
				m_serverName = (String)serverName;
			    	_initializeBrowseButton();
			}
		}
	
		 else {
		    _initializeBrowseButton();
		}

		// find out which type of repository is being created
		Object typeObj = wizard.getWizardData("Type");

		if(typeObj != null) {
		    if (wizard instanceof NewReposWizard) {
		        // get the value (need to cast)
			String t = (String)typeObj;
		        if (t.equalsIgnoreCase("FOUNDATION") || t.equalsIgnoreCase("CUSTOM")) {
		            // Adding a component that is already in this container first removes it from
		            // its parent, so repeated calls do not duplicate the check box. Each call also
		            // re-checks the box.
		            add(changeManaged, new GridBagConstraints(0, 3,
					 3, 1,
					 1.0, 1.0, 
					 GridBagConstraints.SOUTHWEST, 
					 GridBagConstraints.HORIZONTAL,
					 new Insets(5, 5, 5, 0),
					 0,0)
			     );
			     changeManaged.setSelected(true);
		        }
			else
			     remove(changeManaged);
		     }
		 }

		// The default path is adjusted only when reading from the controls.
		if ( !bToControls)  {

			if (wizard instanceof NewReposWizard)
			{
				String t = (String)wizard.getWizardData("Type");

				updatePath();
			}

		} 

		return true;
	}


	public String createFinishString()
	{
		StringBuffer finishLabelBuf = new StringBuffer("");
		String temp = null;
		
		finishLabelBuf.append(
			bundle.getString("NewReposWizard.Engine.txt")+"\n"+"   ");
        	// The "wizard" field is assigned only in onNext, so onNext must run before this
        	// method. Null Engine or Path values are appended as the text "null".
        	temp = (String)wizard.getWizardData("Engine");
		finishLabelBuf.append(temp);
		finishLabelBuf.append("\n\n");

		finishLabelBuf.append(
			bundle.getString("NewReposWizard.Path.txt")+"\n"+"   ");
        	temp = (String)wizard.getWizardData("Path");
		finishLabelBuf.append(temp);
		finishLabelBuf.append("\n\n");

		temp = (String)wizard.getWizardData("Options");
		// The Options section is shown only when an options value was stored.
		if(temp != null) {
			finishLabelBuf.append(
				bundle.getString("NewReposWizard.Options.txt")+"\n"+"   ");
			finishLabelBuf.append(temp);
			finishLabelBuf.append("\n\n");
		}
		return finishLabelBuf.toString();
	}
	/**
	* Loads a class by its name.
	*/
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException eobj) {
			// A static initializer cannot throw the checked ClassNotFoundException, so it is
			// rethrown as an Error with the same message.
			throw new NoClassDefFoundError(eobj.getMessage());
		}
	}
}
