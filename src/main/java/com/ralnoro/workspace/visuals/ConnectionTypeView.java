/*
 * Builds a wizard tab that shows, as radio buttons, the connection prototypes that the deployed
 * component's prototype allows through its SourceConnections association, and lets the user pick
 * one. doDataExchange(false) collects those prototypes and rebuilds the widgets. _layoutWidgets
 * enables each button by protocol rules for IOM server or IOM spawner components and restores the
 * earlier choice. onNext, which onBack also calls, reads the selected button, replaces connection
 * objects on the deployed component and in the object store when the chosen prototype changes, and
 * publishes results through the dialog's shared wizard data. The tab needs a WAWizardDialog as
 * top-level ancestor, and doDataExchange must run before onNext so the radio list exists.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.COMConnection;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.PrototypeProperty;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Wizard tab for choosing the connection type of a deployed server component.
*/
public class ConnectionTypeView extends WsDescriptionWizardTab
{
	/** The SAS client connection associated with this wizard. */
	protected SASClientConnection m_sasConnection;
	/** The TCP/IP connection associated with this wizard. */
	protected TCPIPConnection m_tcpConnection;
	/** The COM connection associated with this wizard. */
	protected COMConnection m_comConnection;
	/** The list of connection-associated prototypes. */
	protected List m_connectionPrototypeList;
	/** The list of radio buttons constructed for this wizard. */
	protected List m_radioPrototypePairList;

	/**
	 * Shared resource lookup for this class; it supplies both the tab title and the tab name.
	 */
	protected static final WAdminResource bundle = new WAdminResource(ConnectionTypeView.class);

/** Creates the connection type tab. */
	public ConnectionTypeView()
	{
		super( bundle.getString( "ConnectionTypeView.Title.txt" ) );
		// Sets the component name, which is separate from the title passed to the superclass.
		_initialize();
	}
/** Creates the connection type tab. */
	public ConnectionTypeView(
			 String[] input )
	{
		super( bundle.getString( "ConnectionTypeView.Title.txt" ) );
		_initialize();
	}
/** Collects the available connection prototypes and lays out the tab. */
	public boolean doDataExchange(boolean put)
	{
		// Only the fetch direction does any work; with put true nothing happens. The prototype
		// must already be stored under DeployedComponentPrototype, or the cast or the call on it
		// throws.
		if (put == false)
		{
			try
			{
				Prototype deployedPrototype = (Prototype) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("DeployedComponentPrototype");
				List associations = deployedPrototype.getAssociations();

				m_connectionPrototypeList = new Vector();
				for (int i = 0; i < associations.size(); i++)
				{
					AssociationProperty association = (AssociationProperty) associations.get(i);
					// Only the first association named SourceConnections is used; the break below
					// ends the search after it.
					if (association.getAssociationName().equals("SourceConnections"))
					{
						List prototypes = association.getAssociatedPrototypes();
						for (int j = 0; j < prototypes.size(); j++)
						{
							Prototype currentPrototype = (Prototype) prototypes.get(j);
							// Reference comparison: the deployed prototype is skipped if it
							// appears among its own associated prototypes, so it never becomes a
							// choice.
							if (currentPrototype != deployedPrototype)
								m_connectionPrototypeList.add(currentPrototype);
						}
						break;
					}
				}

        // Clears the earlier buttons so that repeated visits do not stack a second set, then
        // rebuilds and asks Swing to lay the tab out again.
        removeAll();
	      _layoutWidgets();
  	    revalidate();
			}
			catch (com.ralnoro.metadata.MdException ex)
			{
				// A metadata failure is reported to the user under the Accessing action and ends
				// the exchange.
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        return false;
			}
		}
		
		return false;
	}
/** There is no data to validate. */
	public boolean validateData()
	{
		return true;
	}
/** Sets the user-selected connection explicitly as a data object.  The 
  * association with the new connection must be explicit within the metadata 
	* server object tree.
*/
	public void onNext()
	{
		WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
		// Read before the loop so the new selection can be compared by reference with the previous
		// one, which decides whether the old connections are torn down.
		Prototype oldConnectionPrototype = (Prototype) dialog.getWizardData("ConnectionPrototype");

		for (int i = 0; i < m_radioPrototypePairList.size(); i++)
		{
			RadioPrototypePair currentPair = (RadioPrototypePair) m_radioPrototypePairList.get(i);
			// A ButtonGroup allows at most one selected button, and the break at the end stops
			// after it. If none is selected, only the Properties and spawner steps below run.
			if (currentPair.m_radio.isSelected())
			{
				dialog.replaceWizardData("ConnectionPrototype", currentPair.m_prototype);

				Server server = (Server) dialog.getWizardData("Server");
				ServerComponent deployedComponent = (ServerComponent) dialog.getWizardData("DeployedComponent");
				
				// Check to see if the prototype has changed....if it has,
				// destroy the connection that was in the tree because it must be wrong
				try
				{
					// Example: on a first visit there is no earlier ConnectionPrototype, so old is
					// null, any selection counts as a change, and existing '$' connections are
					// removed.
					if (oldConnectionPrototype != currentPair.m_prototype)
					{
						List objectsToDelete = new Vector();
						List sourceConnections = deployedComponent.getSourceConnections();
						for (int j = 0; j < sourceConnections.size(); j++)
						{
							// Only connections whose id contains '$' are torn down; the check
							// below skips the others, which stay attached.
							Connection connection = (Connection) sourceConnections.get(j);
							// Delete the connection together with its properties, property types
							// and stored configurations so that none of them are left orphaned
							if (connection.getId().indexOf('$') == -1)
								continue;

							// The connection is detached from the component's list and also queued
							// for removal from the object store.
							deployedComponent.getSourceConnections().remove(connection);
							objectsToDelete.add(connection);

							List properties = connection.getProperties();
							for (int k = 0; k < properties.size(); k++)
							{
								Property property = (Property) properties.get(k);

								objectsToDelete.add(property);

								// A property with no owning type contributes only itself, and a
								// type's stored configuration is queued only when present.
								PropertyType propertyType = property.getOwningType();
								if (propertyType != null)
								{
									objectsToDelete.add(propertyType);

									TextStore configurationStore = (TextStore) propertyType.getStoredConfiguration();
									if (configurationStore != null)
										objectsToDelete.add(configurationStore);
								}
							}
						}

						((MdObjectStore) deployedComponent.getObjectStore()).removeObjectsFromStore(objectsToDelete);

						// Clearing the cached connections makes the code below create a fresh
						// object of the new type instead of reusing one bound to the old
						// prototype.
						m_sasConnection = null;
						m_tcpConnection = null;
						m_comConnection = null;
					}
				}
				catch (MdException ex)
				{
					// After a failure the message is shown, and creation and attachment below
					// still run.
					MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				}

				// Create a new object now because we need to stash it for later
				if (currentPair.m_prototype.getMetadataType().equals("SASClientConnection"))
				{
					// Created once per cached slot and reused on later visits while the prototype
					// stays the same; only the prototype link is refreshed.
					if (m_sasConnection == null)
					{
						// The new object is created in the server's store, in a context formed
						// from the server context with its first nine characters dropped.
						m_sasConnection = (SASClientConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(),
						null,
						"SASClientConnection",
						"SASClientConnection",
						server.getContext().substring(9),
						null);
					}

					m_sasConnection.setUsingPrototype(currentPair.m_prototype);
				}
				// The three metadata type checks are independent; a prototype that matches none of
				// them leaves every cached connection as it was.
				if (currentPair.m_prototype.getMetadataType().equals("TCPIPConnection"))
				{
					if (m_tcpConnection == null)
					{
						m_tcpConnection = (TCPIPConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(),
						null,
						"TCPIPConnection",
						"TCPIPConnection",
						server.getContext().substring(9),
						null);
					}

					m_tcpConnection.setUsingPrototype(currentPair.m_prototype);
				}
				if (currentPair.m_prototype.getMetadataType().equals("COMConnection"))
				{
					if (m_comConnection == null)
					{
						m_comConnection = (COMConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(),
						null,
						"COMConnection",
						"COMConnection",
						server.getContext().substring(9),
						null);
					}

					m_comConnection.setUsingPrototype(currentPair.m_prototype);
				}

				try
				{
					List sourceConnections = deployedComponent.getSourceConnections();
					// Each non-null cached connection is attached and published in turn. If
					// several are set, the later one (TCP/IP, then COM) ends up as the Connection
					// entry.
					if (m_sasConnection != null)
					{
						if (sourceConnections.contains(m_sasConnection) == false)
						{
							// Before appending, a trailing connection whose id contains '$' is
							// dropped, so the new one takes its place. Example: [A, B$] becomes
							// [A, new]; with [A] nothing is dropped, giving [A, new].
							if ((sourceConnections.size() > 0 && ((Connection) sourceConnections.get(sourceConnections.size() - 1)).getId().indexOf('$') != -1))
								sourceConnections.remove(sourceConnections.size() - 1);
							sourceConnections.add(m_sasConnection);
						}
						dialog.replaceWizardData("Connection", m_sasConnection);
					}
					if (m_tcpConnection != null)
					{
						if (sourceConnections.contains(m_tcpConnection) == false)
						{
							if ((sourceConnections.size() > 0 && ((Connection) sourceConnections.get(sourceConnections.size() - 1)).getId().indexOf('$') != -1))
								sourceConnections.remove(sourceConnections.size() - 1);
							sourceConnections.add(m_tcpConnection);
						}
						dialog.replaceWizardData("Connection", m_tcpConnection);
					}
					if (m_comConnection != null)
					{
						if (sourceConnections.contains(m_comConnection) == false)
						{
							if ((sourceConnections.size() > 0 && ((Connection) sourceConnections.get(sourceConnections.size() - 1)).getId().indexOf('$') != -1))
								sourceConnections.remove(sourceConnections.size() - 1);
							sourceConnections.add(m_comConnection);
						}
						dialog.replaceWizardData("Connection", m_comConnection);
					}
					// Republished so later tabs read the component with its updated connection
					// list.
					dialog.replaceWizardData("DeployedComponent", deployedComponent);
				}
				catch (MdException ex)
				{
					MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				}

				break;
			}
		}

		// Properties maps connections to arrays of property tables. Because of the break, only the
		// first key that is a Connection is moved, and it is re-keyed under the current Connection
		// entry.
		Hashtable connectionProps = (Hashtable) dialog.getWizardData("Properties");
		if (connectionProps != null)
		{
			Enumeration keys = connectionProps.keys();
			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				if (key instanceof Connection)
				{
					Connection sourceConnection = (Connection) key;
					Hashtable[] configProps = (Hashtable[]) connectionProps.remove(sourceConnection);
					// The Hashtable is changed during the key enumeration, so the break below
					// stops the enumeration before it is advanced again.
					connectionProps.put(dialog.getWizardData("Connection"), configProps);

					try
					{
						// The old key object is removed from its store only when getSource returns
						// null.
						if (sourceConnection.getSource() == null)
						{
							List objects = new Vector();
							objects.add(sourceConnection);
							((MdObjectStore) ((Connection) key).getObjectStore()).removeObjectsFromStore(objects);
						}
					}
					catch (MdException ex)
					{
						MessageUtil.displayMetadataExceptionMessage(ex, "Deleting");
					}

					dialog.replaceWizardData("Properties", connectionProps);

					break;
				}
			}
    }
		ServerComponent deployedComponent = (ServerComponent) dialog.getWizardData("DeployedComponent");
		// Uses the same exact, case-sensitive test that the layout uses to choose the spawner
		// rules.
		if (deployedComponent.getClassIdentifier().equals("IOM Spawner"))
		{
			try
			{
				String hostProp = "HostName";
				// The host name value is the name of the machine associated with the component.
				String value = deployedComponent.getAssociatedMachine().getName();
				
				connectionProps = (Hashtable) dialog.getWizardData("Properties");
				if (connectionProps == null)
					connectionProps = new Hashtable();
				Connection sourceConnection = (Connection) dialog.getWizardData("Connection");
				Hashtable[] configProps = (Hashtable[]) connectionProps.get(sourceConnection);
				if (configProps == null)
					configProps = new Hashtable[0];

				boolean propertySet = false;
				// Every table whose PropertyName matches HostName, ignoring case, gets the new
				// default. A table with no PropertyName yields null, which equalsIgnoreCase treats
				// as no match.
				for (int i=0; i< configProps.length; i++)
				{
					Hashtable props = configProps[i];
					if (hostProp.equalsIgnoreCase((String) props.get("PropertyName")))
					{
						props.put("DefaultValue", value);
						propertySet = true;
					}
				}

				// Example: with two tables and no HostName match, a three-slot array is built, the
				// two tables are copied to slots 0 and 1, and the new HostName table, marked not
				// updateable, goes in slot 2.
				if (propertySet == false)
				{
					Hashtable prop = new Hashtable();
					prop.put("PropertyName", "HostName");
					prop.put("MetadataType", "Connection");
					prop.put("IsUpdateable", "0");
					prop.put("DefaultValue", value);

					Hashtable[] newConfigProps = new Hashtable[configProps.length+1];
					for (int i=0; i<configProps.length; i++)
						newConfigProps[i] = configProps[i];
					newConfigProps[newConfigProps.length-1] = prop;

					configProps = newConfigProps;
					// associate with the parameters
					connectionProps.put(sourceConnection, configProps);
				}
				// Stored back even when only an existing table was changed in place.
				dialog.replaceWizardData("Properties", connectionProps);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}
		}
	}
/** Applies the current selection, as when moving forward. */
	public void onBack()
	{
		// Going back also commits the selection, so a later return to this tab finds the same
		// connection objects and prototype.
		onNext();
	}
/** Determines whether a connection prototype may be chosen for an IOM server. */
	protected boolean _enableIOMServerConnectionType(Prototype connectionPrototype, LogicalServer logicalServer, ServerComponent serverComponent, List connections) throws MdException
	{
		// Example: for a MultiBridge prototype, with existing connections [Bridge] and a first
		// init process whose role is Load Balancing, every check passes and the button is enabled.
		// With no Bridge connection, or with no init processes, it is disabled.
		boolean enable = true;
		// Stays empty when the prototype has no ApplicationProtocol attribute. No rule below then
		// matches, so the button stays enabled.
		String connectionPrototypeProtocol = "";

		List connectionProtoProperties = connectionPrototype.getPrototypeProperties();
		for (int i = 0; i < connectionProtoProperties.size(); i++)
		{
			PrototypeProperty prop = (PrototypeProperty) connectionProtoProperties.get(i);
			if (prop instanceof AttributeProperty)
			{
				AttributeProperty atrProperty = (AttributeProperty) prop;
				if (atrProperty.getPropertyName().equals("ApplicationProtocol"))
				{
					connectionPrototypeProtocol = atrProperty.getDefaultValue();
					break;
				}
			}
		}

		// Record which protocols already exist in the list of connections
		boolean comexists = false;
		boolean bridgeexists = false;
		boolean multibridgeexists = false;
		// Protocols come from the connections passed in, which _layoutWidgets builds without the
		// ids containing '$'.
		for (int i = 0; i < connections.size(); i++)
		{
			Connection hostConnection = (Connection) connections.get(i);
			String protocol = hostConnection.getApplicationProtocol();

			if (protocol.equals("COM"))
				comexists = true;

			if (protocol.equals("Bridge"))
				bridgeexists = true;

			if (protocol.equals("MultiBridge"))
				multibridgeexists = true;
		}

		if (connectionPrototypeProtocol.equals("COM"))
		{
			// There can only ever be 1 prototype of type COM
			if (enable == true && comexists == true)
				enable = false;

			// If a multibridge is there then it isn't possible to have a COM
			if (enable == true && multibridgeexists == true)
				enable = false;

			// Disable the button if the init process is load balanced
			if (enable == true && logicalServer != null)
			{
				List servicesAndInitShell = logicalServer.getInitProcesses();
				if (servicesAndInitShell.size() > 0)
				{
					// Only the first init process is examined.
					Transformation srvInitTrans = (Transformation) servicesAndInitShell.get(0);
					if (srvInitTrans.getTransformRole().equals("Load Balancing"))
						enable = false;
				}
			}
		}

		// Otherwise, check which button it might be
		if (connectionPrototypeProtocol.equals("Bridge"))
			if (enable == true && bridgeexists == true)
				enable = false;

		if (connectionPrototypeProtocol.equals("MultiBridge"))
		{
			// Not possible to have a multibridge when there is already a COM
			if (enable == true && comexists == true)
				enable = false;

			// Not possible to have a multibridge when there are NOT bridges
			if (enable == true && bridgeexists == false)
				enable = false;

			// Enable the button only if the init process IS load balanced
			if (enable == true && logicalServer != null)
			{
				List servicesAndInitShell = logicalServer.getInitProcesses();
				if (servicesAndInitShell.size() > 0)
				{
					// Same first-init-process test as for COM, inverted: MultiBridge needs load
					// balancing, COM must not have it.
					Transformation srvInitTrans = (Transformation) servicesAndInitShell.get(0);
					if (srvInitTrans.getTransformRole().equals("Load Balancing") == false)
						enable = false;
				}
				else
					enable = false;
			}
		}
		
		return enable;
	}
/** Determines whether a connection prototype may be chosen for an IOM spawner. */
	protected boolean _enableIOMSpawnerConnectionType(Prototype connectionPrototype, LogicalServer logicalServer, ServerComponent serverComponent, List connections) throws MdException
	{
		// Example: with connections [Operator], the Operator button is disabled because one
		// exists, while UUID and LoadBalance are enabled. With no connections, only Operator is
		// enabled.
		boolean enable = true;
		String connectionPrototypeProtocol = "";

		List connectionProtoProperties = connectionPrototype.getPrototypeProperties();
		for (int i = 0; i < connectionProtoProperties.size(); i++)
		{
			PrototypeProperty prop = (PrototypeProperty) connectionProtoProperties.get(i);
			if (prop instanceof AttributeProperty)
			{
				AttributeProperty atrProperty = (AttributeProperty) prop;
				if (atrProperty.getPropertyName().equals("ApplicationProtocol"))
				{
					connectionPrototypeProtocol = atrProperty.getDefaultValue();
					break;
				}
			}
		}

		// Record which protocols already exist in the list of connections
		boolean operatorexists = false;
		boolean uuidexists = false;
		boolean loadbalanceexists = false;
		for (int i = 0; i < connections.size(); i++)
		{
			Connection hostConnection = (Connection) connections.get(i);
			String protocol = hostConnection.getApplicationProtocol();

			if (protocol.equals("Operator"))
				operatorexists = true;

			if (protocol.equals("UUID"))
				uuidexists = true;

			if (protocol.equals("LoadBalance"))
				loadbalanceexists = true;
		}

		// There can only ever be 1 prototype of type Operator
		if (connectionPrototypeProtocol.equals("Operator"))
			if (enable == true && operatorexists == true)
				enable = false;

		// Require Operator to exist if another buttons is selected 
		if (connectionPrototypeProtocol.equals("UUID"))
		{
			// Disable if Operator does not exist
			if (enable == true && operatorexists == false)
				enable = false;

			// Disable if UUID does exist
			if (enable == true && uuidexists == true)
				enable = false;
		}

		// Require Operator to exist If another buttons is selected 
		if (connectionPrototypeProtocol.equals("LoadBalance"))
		{
			// Disable if Operator does not exist
			if (enable == true && operatorexists == false)
				enable = false;

			// Disable if LoadBalance does exist
			if (enable == true && loadbalanceexists == true)
				enable = false;
		}

		return enable;
	}
/** Sets the tab name. */
	protected void _initialize()
	{
		setName( bundle.getString( "PrototypeTypeView.TabName.txt" ) );
	}
/** Creates the widgets. */
	protected void _layoutWidgets() throws MdException
	{
		Connection connection;
		
		WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
		LogicalServer logicalServer = (LogicalServer) dialog.getWizardData("LogicalServer");
		ServerComponent deployedComponent = (ServerComponent) dialog.getWizardData("DeployedComponent");

		List hostConnections = new Vector();
		// The live list is copied into hostConnections so the '$' entries can be dropped from the
		// copy without changing the component.
		List protocolInfo = deployedComponent.getSourceConnections();
		hostConnections.addAll(protocolInfo);
		for (int i = 0; i < protocolInfo.size(); i++)
		{
			connection = (Connection) protocolInfo.get(i);
			if (connection.getId().indexOf('$') != -1)
			{
				// Remove the host connection so that it doesn't complicate things
				hostConnections.remove(connection);
			}
		}

		// Determine if this object is an IOM server type
		boolean isSpawning = false;
		// Set when any service type is named IOM Server; it selects the server enable rules and
		// help topics.
		List serviceTypes = deployedComponent.getServiceTypes();
		for (int i = 0; i < serviceTypes.size(); i++)
		{
			ServiceType servicetype = (ServiceType) serviceTypes.get(i);
			if (servicetype.getName().equals("IOM Server"))
			{
				isSpawning = true;
				break;
			}
		}
		if (isSpawning )
		{
			setHelpProduct("templatedata");
			setHelpTopic("sas_conn_type2");
			// One specific class identifier switches to a different help topic.
			if (deployedComponent.getClassIdentifier().equalsIgnoreCase("15931E31-667F-11D5-8804-00C04F35AC8C") )
			  setHelpTopic("sas_conn_type");
		}
		
		// Determine if this object is an IOM spawner
		boolean isIomSpawner = deployedComponent.getClassIdentifier().equals("IOM Spawner");
		// Checked after the server case. A component matching both gets the spawner help and,
		// below, the spawner enable rules, since those are applied last.
		if (isIomSpawner)
		{
			setHelpProduct("templatedata");
			setHelpTopic("spawn_conn_type");
		}
		
		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);
			
		// Finally, place the radio buttons on the screen
		int row = 0;
		int i = 0;
		ButtonGroup group = new ButtonGroup();
		m_radioPrototypePairList = new Vector();
		while (i < m_connectionPrototypeList.size())
		{
			Prototype connectionPrototype = (Prototype) m_connectionPrototypeList.get(i);

			boolean enableButton = true;
			if (isSpawning)
			{
				enableButton = _enableIOMServerConnectionType(connectionPrototype, logicalServer, deployedComponent, hostConnections);
			}
			if (isIomSpawner)
			{
				enableButton = _enableIOMSpawnerConnectionType(connectionPrototype, logicalServer, deployedComponent, hostConnections);
			}

			// The first button starts selected. The two passes after the loop may move the
			// selection, and selecting a button in the group clears the others.
			JRadioButton connectionPrototypeRadio = new JRadioButton(connectionPrototype.getName(), i == 0);
			connectionPrototypeRadio.setEnabled(enableButton);
			group.add(connectionPrototypeRadio);
			m_radioPrototypePairList.add(new RadioPrototypePair(connectionPrototypeRadio, connectionPrototype));

			// Prototype Radio Button
			GridBagConstraints constraints = new GridBagConstraints();
			// Each prototype takes one row: its radio in column 0 and its description in column 1,
			// spanning the rest and taking the spare width.
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.insets = new Insets(0, 0, 12, 0);
			gridbag.setConstraints(connectionPrototypeRadio, constraints);
			this.add(connectionPrototypeRadio);

			// Prototype Description TextArea
			WATextArea connectionPrototypeDescription = new WATextArea(connectionPrototype.getDesc());
			// The description follows its button's enabled state, so both show the same
			// availability.
			connectionPrototypeDescription.setEnabled(enableButton);
			connectionPrototypeDescription.setEditable(false);
			connectionPrototypeDescription.setLineWrap(true);
			connectionPrototypeDescription.setWrapStyleWord(true);
			connectionPrototypeDescription.setBorder(null);
			connectionPrototypeDescription.setBackground(this.getBackground());

			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.weightx = 1.0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 5, 12, 0);
			gridbag.setConstraints(connectionPrototypeDescription, constraints);
			this.add(connectionPrototypeDescription);

			i++;
			row++;
		}

		// Default select the first enabled radio
		for (int j=0; j < m_radioPrototypePairList.size(); j++)
		{
			// Example: if the first button is disabled and the second enabled, the second becomes
			// selected. If none are enabled, the initial selection of the first button stays.
			RadioPrototypePair pair = (RadioPrototypePair) m_radioPrototypePairList.get(j);
			JRadioButton button = pair.m_radio;

			if (button.isEnabled())
			{
				button.setSelected(true);
				break;
			}
		}

		// Reset to the previous choice
		for (int k=0; k < protocolInfo.size(); k++)
		{
			connection = (Connection) protocolInfo.get(k);
			// A component connection with '$' in its id restores the button of its using
			// prototype, compared by reference, but only when that button is enabled; otherwise
			// the default above stands.
			if (connection.getId().indexOf('$') != -1)
			{
				Prototype currentPrototype = (Prototype) connection.getUsingPrototype();

				for (int m=0; m < m_radioPrototypePairList.size(); m++)
				{
					RadioPrototypePair pair = (RadioPrototypePair) m_radioPrototypePairList.get(m);
					JRadioButton button = pair.m_radio;

					if (button.isEnabled())
					{
						if (currentPrototype == pair.m_prototype)
						{
							button.setSelected(true);
							break;
						}
					}
				}
			}
		}
		
		// Allows less vertical space between radio items than with default Box layout
		JPanel spacerPanel = new JPanel();
		// The spacer fills the row after the last prototype and takes all extra height, which
		// keeps the rows packed at the top.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(spacerPanel, constraints);
		this.add(spacerPanel);
	}

	/**
	 * Pairs a radio button with the prototype it stands for, so onNext can map the selected button
	 * back to its prototype.
	 */
	protected class RadioPrototypePair
	{
		/** The radio button for this object. */
		public JRadioButton m_radio;
		/** The prototype for this object. */
		public Prototype m_prototype;

		public RadioPrototypePair(JRadioButton radio, Prototype prototype)
		{
			m_radio = radio;
			m_prototype = prototype;
		}
	}
}
