package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Describes the SAS Spawner Servers View in the SAS Application Server description wizard
 * when Connection Spawner is selected.
 * This View allows the user to choose an existing Connection Spawner already running on some
 * host in the Universe or to create a new one by invoking the Server Wizard.
 */
public class ConnectSpawnerServersView extends WsDescriptionWizardTab 
{
	/**	
	 * The Server.
	 */
	protected    Server m_server;
  /** the mode: new or edit*/
  protected int m_type;
	/**	
	 * The List of meta-data servers.
	 */
	protected List m_serversList;

	/** 
	 * The name of the host to which we will connect to via CONNECTCONNECTION connection
	 */
	protected String m_strHost;

	//
	//	Controls
	//
	protected JLabel 				m_serversLabel;
	/**
	 * Items are the ServerComponent objects themselves, so the selection is cast back to
	 * ServerComponent when stored and to Root for the summary.
	 */
	protected WAComboBox	m_serversChoice;
  /** vector of ServerComponent which contains the list of ServerComponent which is shown in the combo box*/
  protected Vector m_dataList;
	protected JButton    		m_serversButton;
  /** the machine of the selected component */
  protected Machine m_associatedMachine;

  /**
   * The client/server CLSID
   */
  protected static final String CONNECT_CLSID = "028e4060-d545-11d5-880d-aa0004006d06";

	/**
	 * Resource bundle.
	 */
	protected static final WAdminResource bundle = new WAdminResource(ConnectSpawnerServersView.viewClass == null ? (ConnectSpawnerServersView.viewClass = classForName("com.ralnoro.workspace.visuals.ConnectSpawnerServersView")) : ConnectSpawnerServersView.viewClass );
  /**
   * Keep this without an initializer: the bundle initializer above runs first and sets it, and an
   * initializer here would run afterwards and reset it.
   */
  static Class viewClass;
  
	/**
	 * Creates the SAS Spawner Servers view.
	 */
	public ConnectSpawnerServersView(Server server, int type)
	{
		// Only the static bundle can be used here, because instance fields are not set before
		// super returns.
		super(bundle.getString("ConnectSpawnerServersView.WizardTitle.txt"));

		m_server = server;
    // Only a type of 1 makes moveDataToStore write the selection; onNext and onBack write it
    // whatever the type.
    m_type=type;
	
		//Initialize the View
		_initialize();

		//Layout the widgets
		_layoutWidgets();
	}
    
	/**
   * Cause changes to be copied either to the metadata store (moveDataToStore()) or to the 
   * View (moveDataToView()), as described in the parameter documentation.<P>   
   * populateStore() also called here.
   * 
   * @param moveToStore - if true the data in this view is moved to the ObjectStore. 
   * 											if false the data in the OBjectStore is moved to the view.
   * @return true
   * @exception MdException if any MetaData problems occur
   */
  public boolean doDataExchange( boolean moveToStore ) throws MdException
  {
    if (moveToStore)
      moveDataToStore();
    else
    {
      // populateStore must run first, since it fills m_serversList, which moveDataToView iterates.
      populateStore();
      moveDataToView();
    }
    
    return(true);
  }

  /**
   * Cause changes in this View to be copied to the ObjectStore.
   *  
   * @exception MdException if any MetaData problems occur
   */
  public void moveDataToStore() throws MdException
  {
    // NEXT/BACK will be the time we move from view-to-store
    if(m_type==1)
      _setViewProperties();
  }

  /**
   * Cause changes in the ObjectStore to be copied to this View.
   * 
   * @exception MdException if any MetaData problems occur
   */
  public void moveDataToView() throws MdException
  {
    // Get the SAS Servers available. Any of them can be called SpawnerServer
    m_serversChoice.removeAllItems();
    for (int i=0; i < m_serversList.size(); i++)
   {
     ServerComponent comp = (ServerComponent)m_serversList.get(i);
     // The query returns every ServerComponent with a connection to this host, and only those with
     // CONNECT_CLSID are offered.
     if(comp.getClassIdentifier().equals(CONNECT_CLSID))
     {
       // Populate the GUI with the data from this object
       m_serversChoice.addItem(comp);
     }
   }

    // find the SERVERCOMPONENT object this server connects to
    AssociationList associations = m_server.getDeployedComponent().getUsedByComponents();
    // Only the first used-by component is preselected; with none, the combo box keeps its default
    // selection.
    if( associations.size() > 0 )
    {
      ServerComponent serv = (ServerComponent)associations.get(0);
      m_serversChoice.setSelectedItem((ServerComponent)serv);
    }
  }

  /**
   * Instantiate all Metadata objects and get their needed data.  populateStore() get filled with all required 
   * Objects.
   *
   * @exception MdException if any MetaData problems occur
   */
  public void populateStore() throws MdException
  {
    String query = "";
    int flags = 0;

    // Fill the List of basic server for this host
    try {
      // The host of the machine this server is deployed on; both queries match connections against
      // this name.
      m_associatedMachine = m_server.getDeployedComponent().getAssociatedMachine();
      m_strHost = m_associatedMachine.getName();
      // metadata options flags
      flags = 8604;
      // Get all serverComponents with our CLSID that have a connection to host m_strHost
      String metadataTemplate = "<ServerComponent><ServiceTypes/></ServerComponent>";

      StringBuffer xmlBuf=new StringBuffer("<XMLSELECT search=\"*[SourceConnections/*[@RemoteAddress='");
      xmlBuf.append(m_strHost);
      xmlBuf.append("']]\"/>");
      String xmlSelect=xmlBuf.toString();

      query = metadataTemplate+xmlSelect;
      m_serversList = MetadataUtil.getMetadataObjectsSubset ( m_server.getDeployedComponent().getObjectStore(),
                                                              m_server.getContext(),
                                                              "ServerComponent",
                                                              flags,
                                                              query );
    } catch ( MdException mde ) {
      // The error is shown and not rethrown, and m_serversList keeps whatever it held before,
      // or is left empty if it held nothing.
      if (m_serversList == null)
        m_serversList = new ArrayList();
      MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
      return;
    }
  }


	/**
	 * Checks that a server has been selected.
	 */
	public boolean validateData()
	{
		boolean success = true;
		Container ancestor = getTopLevelAncestor();

		// The selection is null when no spawner with a connection to this host exists and none was
		// created.
		if (m_serversChoice.getSelectedItem() == null)
		{
			success = false;
			JOptionPane.showMessageDialog(
				ancestor,
				(String)bundle.messageString("ConnectSpawnerServersView.ServerError.txt"),
				(String)bundle.messageString("ConnectSpawnerServersView.ServerError.Title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}
		return(success);
	}

	/*
	 * Called when the new button is pressed. 
	 */
	public void onNewServer()
	{
		//Create a view listener
		ViewListener vl = new ViewListener(m_serversChoice);
		
		//Add the listener to the list
		MdObjectFactory.addMdObjectFactoryListener(vl);

    // Restricts the wizard to this single server type.
    String[] types = {"SAS Application Server"};

		Container compWrapper = getTopLevelAncestor();
		ServerWizard sW = null;
		
		//create object store
		MdObjectStore objStore = MdObjectFactory.createObjectStore();
    // A separate store holds the objects the wizard creates.
    objStore.setIsObjectCopiedFromParentOnCreation(false);
		
		//create connection
		Connection connection = (Connection) MdObjectFactory.createComplexMetadataObject(objStore,
																											  (CMetadata)null,
																											  "Connection",
																											  "Connection",
																											  m_server.getContext().substring(9));


		//create connection properties
		Hashtable conEditProps = new Hashtable();
		Hashtable addressEditProps = new Hashtable();
		// Presets the new server's TCPIPConnection RemoteAddress to this host and makes it
		// read-only, so the new component matches the host queries used to list spawners.
		addressEditProps.put("PropertyName", "RemoteAddress");	
		addressEditProps.put("MetadataType", "TCPIPConnection");
		addressEditProps.put("IsUpdateable", "0");
    addressEditProps.put("DefaultValue", m_strHost);
		
		Hashtable[] conProps = {addressEditProps};
		// Keyed by the connection object, with one property spec per editable field.
		conEditProps.put(connection, conProps);

		if (compWrapper instanceof JFrame)
		{
			sW = new ServerWizard((JFrame)compWrapper,
			                       m_server.getContext(),
										        bundle.getString("ConnectSpawnerServersView.ServerWizard.Title.txt"), 
										        types,
											      objStore,
                            conEditProps);
		}
		else if (compWrapper instanceof Dialog)
		{
			sW = new ServerWizard((Dialog)compWrapper,
                      objStore,
										  m_server.getContext(),
										  bundle.getString("ConnectSpawnerServersView.ServerWizard.Title.txt"), 
										  types, 
                      conEditProps);
		}

		sW.show();

		// On cancel the listener is removed here; otherwise it stays registered until _onCreate
		// finds the created ServerComponent and removes itself.
		if (sW.getReturnValue() == JOptionPane.CANCEL_OPTION)
		{
			MdObjectFactory.removeMdObjectFactoryListener(vl);		
		}
    // The wizard's store is disposed once the wizard has returned, whatever its result.
    objStore.dispose();
	}

  /**
   * Sets the view properties based on the information from the GUI.
   */
  protected void _setViewProperties()
  {
    try
    {
      //Get the selected item in the combo box.
      ServerComponent currentChoice = (ServerComponent)m_serversChoice.getSelectedItem();
      // If we don't  have this spawner already on UsedByComponents make it the only one.
      // (assume that there could be no other connectCS underlying a connectserver)
      if (currentChoice != null && !m_server.getDeployedComponent().getUsedByComponents().contains(currentChoice))
      {
        // Replaces all used-by components with the selection, so a server is left with one
        // spawner. If the selection is already present, the list is left as it is, even with other
        // entries.
        m_server.getDeployedComponent().getUsedByComponents().removeAllElements();
	      m_server.getDeployedComponent().getUsedByComponents().add(currentChoice);
      }
    }
    catch(MdException mdex)
   	{
   	  // The error is shown and not rethrown, so callers carry on as if the store succeeded.
   	  MessageUtil.displayMetadataExceptionMessage(mdex, "Accessing");
  	}
  }

  /** To capture Next hit to this tab, */
  public void onNext()
  {
    // Stores the selection regardless of m_type, unlike moveDataToStore.
    _setViewProperties();
  }
	/** To capture hits on the back button and reflect the last selections made */
  public void onBack()
  {
    _setViewProperties();
	} 
	/**
	 * Creates the info string for the finish page.
	 *
	 * @return String to put in the summary page
	 */	
	public String createFinishString()
	{
    String nl = "\n";
		String label = bundle.getString("ConnectSpawnerServersView.SpawnedServersLabel.txt");
		// With label "L" and server "S" the result is "\nL\n\tS\n".
		String finishMessage = nl + label + nl + "\t";

		String serverName = MetadataObjectCellRenderer.getDisplayName((Root)m_serversChoice.getSelectedItem());

		finishMessage += serverName + nl;

		return(finishMessage);
	}

	/**
	 * Creates the controls for this view.
	 */
	protected void _initialize()
	{
		setName(bundle.getString("ConnectSpawnerServersView.TabName.txt"));
		setHelpProduct("templatedata");
    setHelpTopic("servwiz_connspawner_servers");

		m_serversLabel = new JLabel( bundle.getString("SpawnerServersView.ServersLabel.txt"));
		m_serversChoice = new WAComboBox();
		m_dataList = new Vector();
		m_serversButton = new JButton(bundle.getString("Common.New....txt"));
		
		//Add an action listener to the JButton, so that we can add new items to list
		m_serversButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
					{ onNewServer(); }
			});
	}

	/**
	 * Lay out this view's controls.
	 */
	protected void _layoutWidgets()
  { 
		//Start at the first row
		int row = 0;
		
		//Set the layout for this panel.
	  GridBagLayout gbl = new GridBagLayout();
	  setLayout(gbl);
	  	
	  //Server Label
	  GridBagConstraints gbc = new GridBagConstraints();
	  gbc.gridx = 0; gbc.gridy = row;
	  gbc.anchor = GridBagConstraints.NORTHWEST;
	  gbc.insets = new Insets(12, 12, 0, 0);
	  gbl.setConstraints(m_serversLabel, gbc);
	  add(m_serversLabel);
	
	  //Server Choice
	  gbc = new GridBagConstraints();
	  gbc.gridx = 1; gbc.gridy = row; gbc.weightx = 1;
	  gbc.fill = GridBagConstraints.HORIZONTAL;
	  gbc.anchor = GridBagConstraints.WEST;
	  gbc.insets = new Insets(12, 12, 0, 12);
	  gbl.setConstraints(m_serversChoice, gbc);
	  add(m_serversChoice);

	  //New Button panel
	  JPanel buttonPanel = new JPanel();
	  buttonPanel.setLayout(new GridLayout(1, 1, 5, 0));
		
	  //Add buttons
	  buttonPanel.add(m_serversButton);

	  gbc = new GridBagConstraints();
	  gbc.gridx = 2; gbc.gridy = row;
	  gbc.anchor = GridBagConstraints.NORTH;
	  // 0 is GridBagConstraints.RELATIVE.
	  gbc.gridwidth = 0;
	  gbc.insets = new Insets(8, 12, 0, 12);
	  gbl.setConstraints(buttonPanel, gbc);
	  add(buttonPanel);

	  //Increase the row
	  row++;
	
	  //bottom strut panel
	  JPanel strut = new JPanel();
	  gbc = new GridBagConstraints();
	  gbc.gridx = 0; gbc.gridy = row;
	  // The strut absorbs all spare space, keeping the first row at the top left.
	  gbc.weightx = 1; gbc.weighty = 1;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.gridwidth = GridBagConstraints.REMAINDER;
	  gbc.gridheight = GridBagConstraints.REMAINDER;
	  gbl.setConstraints(strut, gbc);
	  add(strut);
	}
  /**
   * Turns the checked ClassNotFoundException into an Error so it can be called from a static field
   * initializer.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

	/**
	 * Internal class to capture object factory events.
	 */
	protected class ViewListener implements MdObjectFactoryListener
	{
		protected WAComboBox m_choice;
    /**
     * Once true, later ServerComponent creations are ignored and the listener unregisters itself.
     */
    protected boolean    m_Found=false;
		
		/**
		 * Creates a listener that fills the given combo box.
		 */
		public ViewListener(WAComboBox choice){m_choice = choice;}
		
		/**
		 * When one or more objects are created with the MdObjectFactory,
		 * the MdObjectCreated event will fire. This method should be
		 * overriden so any necessary models for UI compononenents can
		 * be populated. 
		 *
		 * @param mde - The MdEvent to handle.
		 * @param objectID - The objectID of the new object.
		 */	
		public void MdObjectCreated(MdEvent mde, String objectID)
		{
			// Single-object events go through the same handler as bulk ones.
			ArrayList objectIDs = new ArrayList(1);
			objectIDs.add(objectID);
			_onCreate(objectIDs);
		}
		
		/**
		 * Called by the factory to indicate a bulk set of events.
		 *
		 * @param mde - The MdEvent to handle.
		 * @param objectIDs - The objectIDs of the new object.
		 */	
		public void MdObjectsCreated(MdEvent mde, List objectIDs)
		{
			_onCreate(objectIDs);
		}
		
		/**
		 * When one or more objects are deleted with the MdObjectFactory,
		 * the MdObjectDeleted event will fire.
		 *
		 * @param mde - The MdEvent to handle.
		 * @param p_objectID - The objectID of the deleted object.
		 */	
		public void MdObjectDeleted(MdEvent mde, String p_objectID)
		{
		}	
		/**
		 * Refills the combo box when a new ServerComponent has been created.
		 */
		protected void _onCreate(List p_objects)
		{			
      // Search for the new ServerComponent that is being created.
			for (int i=0; i < p_objects.size(); i++)
			{
				CMetadata object = MdObjectFactory.getObject((String)p_objects.get(i));
			
					// Each ServerComponent in the batch triggers a full re-query until the created
					// one is found.
					if (object.getCMetadataType().equals("ServerComponent") && m_Found==false)
					{
						//We'll add the object now.
						//Clear out the choice
						m_choice.removeAllItems();
 	          m_dataList.removeAllElements();
            //Populate the combo box with the data from the object store
            ServerComponent data = null;
            String type ="ServerComponent";
		        String metadataTemplate = "<ServerComponent><ServiceTypes/></ServerComponent>";
		        StringBuffer xmlBuf=new StringBuffer("<XMLSELECT search=\"*[SourceConnections/*[@RemoteAddress='");
		        xmlBuf.append(m_strHost);
		        xmlBuf.append("']]\"/>");
            String xmlSelect=xmlBuf.toString();
		        String query = metadataTemplate+xmlSelect;
		
		        int flags; // metadata options flags

            List metadata;


            flags = 8588;
            try {
               // Queries the edited server's own store, not the wizard's store, so the new
               // component is listed only once it is present there.
               metadata = MetadataUtil.getMetadataObjectsSubset ( m_server.getDeployedComponent().getObjectStore(),
                                                                  m_server.getContext(),
                                                                  type,
                                                                  flags,
                                                                  query );
            } catch ( MdException mde ) {
      	      MessageUtil.displayMetadataExceptionMessage(mde,
                                                        "Reading");
  	           // On failure the combo box stays empty and the listener stays registered.
  	           return;
            }
		           // Populate the GUI with the data from this server component
            for (int k = 0; k < metadata.size(); k++)
            {
              data = (ServerComponent)metadata.get(k);
              if (data.getClassIdentifier().equals(CONNECT_CLSID))
              {
                m_choice.addItem(data);
					      // The newly created component is matched by id and selected.
					      if (data.getId().equals(object.getId()))
                {
    	            m_Found=true;
                  m_choice.setSelectedItem(data);                
                } //select it
              }
            }
					}
			}
			
			if (m_Found)
			{
        // Without this, every later creation would clear and refill the combo box and reset the
        // user's choice.
        MdObjectFactory.removeMdObjectFactoryListener(this);         
			}
		}
	}
}
