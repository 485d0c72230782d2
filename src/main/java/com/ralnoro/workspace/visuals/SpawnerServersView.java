/*
 * Builds a wizard tab where the user chooses which servers on the deployed component's machine use
 * that component, through a dual list of available and selected servers. On load,
 * doDataExchange(false) first calls populateStore, which queries the server components on the host
 * machine and records the host name in m_strHost. moveDataToView then filters that list into the
 * selector's left and right models. The New button opens a server wizard and registers a
 * ViewListener, which moves a matching newly created server into the selected list.
 * _setViewProperties writes the selection back to the used-by components and is called from
 * onNext, onBack and, for type 1, from moveDataToStore.
 */
package com.ralnoro.workspace.visuals;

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
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.MessageUtil;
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

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class SpawnerServersView extends WsDescriptionWizardTab
{
	protected Server m_server;
	protected int m_type;
	/**
	 * Server components on the host machine as returned by populateStore; it stays null if the
	 * first query fails, and doDataExchange then skips moveDataToView.
	 */
	protected List m_serversList;
	/**
	 * Name of the machine the deployed component is associated with, set by populateStore; it
	 * filters servers by host and is the default host name for a new server.
	 */
	protected String m_strHost;
	protected JLabel m_serversLabel;
	protected DualListSelector m_serversChoice;
	/**
	 * Working copy of m_serversList cut down to the servers the user may choose; moveDataToView
	 * rebuilds it and ViewListener._onCreate clears it.
	 */
	protected Vector m_dataList;
	protected JButton m_serversButton;
	protected Machine m_associatedMachine;
	
	protected static final WAdminResource bundle = new WAdminResource(com.ralnoro.workspace.visuals.SpawnerServersView.class);

	public SpawnerServersView(Server server, int type)
	{
		super(bundle.getString("SpawnerServersView.WizardTitle.txt"));
		m_server = server;
		m_type = type;

		_initialize();
		_layoutWidgets();
	}

	public boolean doDataExchange(boolean toStore) throws MdException
	{
		if(toStore)
			moveDataToStore();
		else
		{
			// populateStore must run first because moveDataToView reads both m_serversList and
			// m_strHost, which it sets.
			populateStore();
			if(m_serversList != null)
				moveDataToView();
		}
		
		return true;		
	}

	public void moveDataToStore() throws MdException
	{
		// For any other value of m_type nothing is stored here, although onNext and onBack still
		// write the selection.
		if(m_type == 1)
			_setViewProperties();
	}
	
	public void moveDataToView() throws MdException
	{
		// Starts from every server on the host and then drops those that cannot be offered.
		m_dataList.removeAllElements();
		m_dataList.addAll(m_serversList);
		
		Vector leftListData = new Vector();
		Vector rightListData = new Vector();
		
		ServerComponent serverComponent;
		for(int i = 0; i < m_serversList.size(); i++)
		{
			serverComponent = (ServerComponent)m_serversList.get(i);
			// Servers that are not IOM servers, and those with either of the two listed class
			// identifiers, are removed from the candidates.
			if(!Server.isIOMServer(serverComponent) 
			|| serverComponent.getClassIdentifier().equalsIgnoreCase("2887E7D7-4780-11D4-879F-00C04F38F0DB") 
			|| serverComponent.getClassIdentifier().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6"))
				m_dataList.remove(serverComponent);
		}
			
		List usingComps = null;
		Object objArray[] = null;
		String strMachineName = "";
		List uniqueComponents = new Vector();
		
		try
		{			
			// Used-by components on another machine go into uniqueComponents so that they are kept
			// out of the right-hand list; both names are trimmed so that surrounding whitespace
			// does not count as a difference.
			usingComps = m_server.getDeployedComponent().getUsedByComponents();
			for(int j = 0; j < usingComps.size(); j++)
			{
				ServerComponent compNew = (ServerComponent) usingComps.get(j);
				String strName = compNew.getAssociatedMachine().getName().trim();
				m_strHost = m_strHost.trim();
				if(!strName.equals(m_strHost))
					uniqueComponents.add(compNew);
			}
			
			for(int i = 0; i < m_serversList.size(); i++)
			{			
				serverComponent = (ServerComponent)m_serversList.get(i);
				// A server already used by this component stays a candidate; any other server that
				// has using components is dropped.
				if(usingComps.contains(serverComponent))
					continue;
				if(serverComponent.getUsingComponents().size() > 0)  //it means this managed server is occupied by another listener
					m_dataList.remove(serverComponent);
			}
		}
		catch(MdException e)
		{
			// On failure the error is shown and the method returns before the selector models are
			// replaced, so the old lists remain.
			MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
			return;
		}				
		// Example: candidates {s1,s2,s3} on host A, used-by {s2, x on host B}; the left list is
		// {s1,s3} and the right list is {s2}, because x is in uniqueComponents.
		leftListData.addAll(m_dataList);
		leftListData.removeAll(usingComps);		
		
		rightListData.addAll(usingComps);
		rightListData.removeAll((List) uniqueComponents);
		
		String strPropertyName = null;
		DefaultListModel m1 = new DefaultListModel();
		for(int i =0; i < leftListData.size(); i++)
			m1.add(i, leftListData.get(i));	

		m_serversChoice.getModel();			
		m_serversChoice.setModel(m1);
		
		DefaultListModel m2 = new DefaultListModel();
		for(int i =0; i < rightListData.size(); i++)
			m2.add(i, rightListData.get(i));
			
		m_serversChoice.getTargetModel();			
		m_serversChoice.setTargetModel(m2);
	}		
	
	public void populateStore() throws MdException
	{
		try
		{			
			// Queries the object store for server components whose associated machine has the
			// host's name; the request is the fetch template followed by the XMLSELECT
			// restriction.
			m_associatedMachine = m_server.getDeployedComponent().getAssociatedMachine();
			m_strHost = m_associatedMachine.getName();	
			String fetchTypes = "ServerComponent";
			int iDflags = 8604;
			String restrict = "<XMLSELECT search=\"*[AssociatedMachine/*[@Name='" + m_strHost + "']]\"/>";
			String fetch = "<ServerComponent><ServiceTypes/></ServerComponent>";
			
			String metaDataRequestTemplate = fetch + restrict;

			m_serversList = (List)MetadataUtil.getMetadataObjectsSubset(	m_server.getDeployedComponent().getObjectStore(), 
																			m_server.getContext(), 
																			fetchTypes, 
																			iDflags, 
																			metaDataRequestTemplate );			
				
																										
		}
		catch(MdException e)
		{
			// On failure the error is shown and m_serversList keeps its previous value.
			MessageUtil.displayMetadataExceptionMessage(e,"Reading");
			return;
		}
	}

	public boolean validateData()
	{
		return true;
	}

	public void onNewServer()
	{
		// The listener is registered before the wizard runs so that server components it creates
		// can be placed straight into the selected list.
		ViewListener listener = new ViewListener(m_serversChoice);
		MdObjectFactory.addMdObjectFactoryListener(listener);
		
		String affectedTypes[] = new String[1];
		affectedTypes[0] = "SAS Application Server";
		Container c = getTopLevelAncestor();
		ServerWizard serverWizard = null;
		
		MdObjectStore mdStore = MdObjectFactory.createObjectStore();
		mdStore.setIsObjectCopiedFromParentOnCreation(false);
		// The connection object serves as the key in the defaults table passed to the wizard.
		Connection conn = (Connection)MdObjectFactory.createComplexMetadataObject(mdStore, null, "Connection", "Connection", m_server.getContext().substring(9));
		
		//create a default value for the host name: the host of the spawner
		Hashtable defaults = new Hashtable();
		Hashtable host = new Hashtable();
		host.put("PropertyName", "HostName");
		host.put("MetadataType", "TCPIPConnection");
		host.put("IsUpdateable", "0");
		host.put("DefaultValue", m_strHost);		
		// The defaults map each object to an array of property descriptors; this single descriptor
		// presets the TCPIPConnection HostName to the spawner's host and marks it not updateable.
		defaults.put(conn, new Hashtable[] {host});
		
		// The wizard's owner is the frame or dialog that contains this tab.
		if(c instanceof JFrame)
			serverWizard = new ServerWizard( (JFrame) c, m_server.getContext(), bundle.getString("SpawnerServersView.ServerWizard.Title.txt"), affectedTypes, mdStore, defaults );
		else if(c instanceof Dialog)
			serverWizard = new ServerWizard( (Dialog) c, mdStore, m_server.getContext(), bundle.getString("SpawnerServersView.ServerWizard.Title.txt"), affectedTypes, defaults);

		serverWizard.show();

		// With return value 2 the listener is removed here; otherwise it stays registered until it
		// finds a new server itself.
		if(serverWizard.getReturnValue() == 2)
			MdObjectFactory.removeMdObjectFactoryListener(listener);
			
	    // The temporary store is disposed only after the modal wizard has closed.
	    mdStore.dispose();
	}

	/**
	 * While registered, it moves the first newly created server component that qualifies as a
	 * candidate for this host into m_choice's target list. m_Found makes this happen once: after a
	 * match, later events add nothing and the listener deregisters.
	 */
	protected class ViewListener implements MdObjectFactoryListener
	{
		protected DualListSelector m_choice;
		protected boolean m_Found;

		public ViewListener(DualListSelector choice)
		{
			m_choice = choice;
			m_Found = false;
		}
	
		public void MdObjectCreated(MdEvent event, String FQID)
		{
			// A single FQID is wrapped in a list so that both creation callbacks share _onCreate.
			ArrayList list = new ArrayList(1);
			list.add(FQID);
			_onCreate(list);		
		}

		public void MdObjectsCreated(MdEvent event, List ListFQIDs)
		{
			_onCreate(ListFQIDs);
		}

		/**
		 * Deletions are ignored.
		 */
		public void MdObjectDeleted(MdEvent event, String FQID)
		{

		}

		/**
		 * The current models are copied first so that choices the user already made survive when
		 * the models are rebuilt.
		 */
		protected void _onCreate(List listFQIDs)
		{
			Vector leftListData = new Vector();
			Vector rightListData = new Vector();
			ListModel model = m_choice.getModel();
			ListModel targetModel = m_choice.getTargetModel();
			CMetadata newMdObject;

			for(int i = 0; i < model.getSize(); i++)
				leftListData.add(model.getElementAt(i));

			for(int i = 0; i < targetModel.getSize(); i++)
				rightListData.add(targetModel.getElementAt(i));

			String strPropertyName = null;
			for(int i =0; i < listFQIDs.size(); i++)
			{
				newMdObject = MdObjectFactory.getObject( (String)listFQIDs.get(i) );
				if(newMdObject.getCMetadataType().equals("ServerComponent"))
				{
					// Once a match is found, any further server components in the same or later
					// events are skipped.
					if(m_Found == false)
					{
						Root newServer = (Root)newMdObject;

						m_dataList.removeAllElements();

						int iDflags = 8588;
						// Unlike populateStore, this selects by the source connection's HostName,
						// which onNewServer defaults to m_strHost for the new server.
						String restrict = "<XMLSELECT search=\"*[SourceConnections/*[@HostName='" + m_strHost + "']]\"/>";
						String fetch = "<ServerComponent><ServiceTypes/></ServerComponent>";
						String metaDataRequestTemplate = fetch + restrict;

						List potential = null;
						try
						{								
							potential = 	(List)MetadataUtil.getMetadataObjectsSubset(	m_server.getDeployedComponent().getObjectStore(), 
																						m_server.getContext(), 
																						"ServerComponent", 
																						iDflags, 
																						metaDataRequestTemplate );
						}
						catch(MdException e)
						{
							MessageUtil.displayMetadataExceptionMessage(e,"Reading");
							return;
						}
						
						Vector candidates = new Vector();
						candidates.addAll(potential);

						//removing ServerComponents which are not IOM Servers						
						ServerComponent sc = null;				
						for(int j = 0; j < candidates.size(); j++)
						{
							sc = (ServerComponent)candidates.get(j);
							if(!Server.isIOMServer(sc))
							{
								candidates.remove(sc);
								// Stepping back after a removal keeps the index on the element
								// that shifted into the freed slot, so consecutive non-IOM entries
								// are all removed.
								j--;	
							}
						}	
														
						List usingComps = null;
						ServerComponent sComp = null;
						try
						{						
							usingComps = m_server.getDeployedComponent().getUsedByComponents();
							// The same occupancy rule as in moveDataToView, applied over
							// m_serversList from the last populateStore.
							for(int j = 0; j < m_serversList.size(); j++)
							{
								sComp = (ServerComponent)m_serversList.get(j);
								if(usingComps.contains(sComp))
									continue;
								if(sComp.getUsingComponents().size() > 0) //it means this managed server is occupied by another listener
									candidates.remove(sComp);
							}
						}
						catch(MdException e)
						{
							// On failure the error is shown and matching continues with candidates
							// not filtered by occupancy.
							MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
						}
											
						for(int j =0; j < candidates.size(); j++)
						{
							Root potentialServer = (Root)candidates.get(j);
							// Matching compares FQIDs rather than object identity.
							if(potentialServer.getFQID().equals(newServer.getFQID()))
							{
								rightListData.add(potentialServer);
								leftListData.remove(potentialServer);
								m_Found = true;
							}
						}

						DefaultListModel m1 = new DefaultListModel();
						for(int k =0; k < leftListData.size(); k++)
							m1.add(k, leftListData.get(k));

						m_choice.setModel(m1);
						
						DefaultListModel m2 = new DefaultListModel();
						for(int k =0; k < rightListData.size(); k++)
							m2.add(k, rightListData.get(k));
						
						m_choice.setTargetModel(m2);	
					}
				}
			}
			// Deregistration happens only after a match, so creation events with no qualifying
			// server leave the listener active.
			if(m_Found)
				MdObjectFactory.removeMdObjectFactoryListener(this);
		}
	}

	/**
	 * The selected list, plus used-by components on other machines, replaces the used-by list
	 * only when the two differ. List equality is
	 * element by element and in order, so a reordered list is also rewritten.
	 */
	protected void _setViewProperties()
	{
		try
		{
			// The target list keeps its order; used-by components on other machines are added
			// after it.
			ListModel lst = m_serversChoice.getTargetModel();
			Vector vec = new Vector();

			for(int i = 0; i < lst.getSize(); i++)
				vec.add(lst.getElementAt(i));

			List usedBy = m_server.getDeployedComponent().getUsedByComponents();
			for(int i = 0; i < usedBy.size(); i++)
			{
				ServerComponent other = (ServerComponent)usedBy.get(i);
				// When m_strHost is null, every used-by component that is not already selected is
				// kept.
				if((m_strHost == null || !other.getAssociatedMachine().getName().trim().equals(m_strHost.trim())) && !vec.contains(other))
					vec.add(other);
			}
				
			Object comps[] = vec.toArray();	
			if(!m_server.getDeployedComponent().getUsedByComponents().equals(vec))
			{
				// The existing used-by list is cleared and refilled in place rather than replaced.
				m_server.getDeployedComponent().getUsedByComponents().removeAllElements();
				ServerComponent comp;				
				for(int n = 0; n < comps.length; n++)
				{
					comp = (ServerComponent)comps[n];
					m_server.getDeployedComponent().getUsedByComponents().add(comp);
				}
			}
		}
		catch(MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
	}

	public void onNext()
	{
		_setViewProperties();
	}

	public void onBack()
	{
		_setViewProperties();
	}

	public String createFinishString()
	{
		// Example: selected servers A and B give the label, a newline and tab, A, a comma with a
		// newline and tab, B, and a final newline.
		String strList = bundle.getString("SpawnerServersView.SpawnedServersLabel.txt") + "\n\t";

		ListModel lst = m_serversChoice.getTargetModel();
		Vector vec = new Vector();
		String strName = null;
		
		for(int i = 0; i < lst.getSize(); i++)
			vec.add(lst.getElementAt(i));
			
		Object comps[] = vec.toArray();
		
		for(int i = 0; i < comps.length; i++)
		{
			strName = MetadataObjectCellRenderer.getDisplayName((Root)comps[i]);
			strList += strName;
			// The separator follows every name except the last.
			if(i>=0 && i<comps.length-1)
				strList += (",\n\t");
		}
		
		strList += "\n";
		
		return strList;
	}
	
	protected void _initialize()
	{
		setName(bundle.getString("SpawnerServersView.TabName.txt"));
		setHelpProduct("newserver");
		setHelpTopic("servwiz_spawner_servers");	

		m_serversLabel = new JLabel(bundle.getString("SpawnerServersView.ServersLabel.txt"));
		
		// Both lists get a fixed row height equal to the font height, so rows do not need to be
		// measured one by one.
		m_serversChoice = new DualListSelector();
		((JList)m_serversChoice.getSourceComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
		((JList)m_serversChoice.getTargetComponent()).setFixedCellHeight(getFontMetrics(getFont()).getHeight());
		m_serversChoice.setSourceLabel(bundle.getString("SpawnerServersView.Label.AvailableServers.txt"));
		m_serversChoice.setTargetLabel(bundle.getString("SpawnerServersView.Label.SelectedServers.txt"));
		m_dataList = new Vector();

		m_serversButton = new JButton(bundle.getString("Common.New....txt"));
		m_serversButton.addActionListener(new ActionListener()
					      {
							public void actionPerformed(ActionEvent event)
						      {
							      onNewServer();
						      }
					      }
		);
	}

	/**
	 * Places the label in column 0 and the selector in column 1 of row 0, and the New button
	 * beneath the selector. An empty panel then fills the remaining rows and takes all the extra
	 * vertical space, which keeps the widgets at the top.
	 */
	protected void _layoutWidgets()
	{
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);

		GridBagConstraints gbc = null;
		int row = 0;

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(12,12, 0, 0);
		gridbag.setConstraints(m_serversLabel, gbc);
		add(m_serversLabel);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(12,12, 0, 12);
		gridbag.setConstraints(m_serversChoice, gbc);
		add(m_serversChoice);
		row++;
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 1, 5, 0));
		buttonPanel.add(m_serversButton);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(8, 12, 0, 12);
		gridbag.setConstraints(buttonPanel, gbc);
		add(buttonPanel);
		row++;

		JPanel vpanel = new JPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(vpanel, gbc);
		add(vpanel);
	}
}
