/*
 * Presents a wizard page that lists logical server prototypes in a tree and, on Next, turns the
 * chosen leaf into a logical server object for the parent server. With type 0, doDataExchange
 * builds the tree once from the server's prototypes. It keeps those whose Locale extension matches
 * the default locale exactly or by language, then filters them by the kind of parent component.
 * With type 1 it only reads the parent's deployed component prototype. onNext reads the selection,
 * creates or reuses m_logicalServer, stores results as wizard data ("DeployedComponentPrototype",
 * "LogicalServersList", "ServerTypesList") and sets the condition state for the following pages;
 * it depends on m_nameIDMap, which only the tree build fills.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SASAppServerTypeView extends WsDescriptionWizardTab
{
	protected Server m_server;
	protected LogicalServer m_logicalServer;
	protected ServiceType m_serviceType;
	/**
	 * Selects the page's behavior in doDataExchange: 0 builds the prototype tree, 1 reads the
	 * parent's deployed component prototype; other values do neither.
	 */
	protected int m_type;

	/**
	 * Owns the JTree shown by this page; _addPrototypeToTree adds each prototype's name and
	 * description through it.
	 */
	protected PrototypeSelector m_selector;
	protected JTree m_tree;
	protected JScrollPane m_treePane;
	/**
	 * Names of the prototypes put into the tree, in the order added; _buildTree uses its emptiness
	 * to decide on the en_US fallback, and onBack clears it.
	 */
	protected Vector m_dataList;
	/**
	 * Set at the end of a complete _buildTree so later doDataExchange calls do not add the
	 * prototypes a second time; it stays unset when reading extensions throws.
	 */
	protected boolean m_bTreeBuilt = false;

	/**
	 * Loaded from wizard data (type 0) or from the parent server (type 1) each time the page is
	 * entered.
	 */
	protected Prototype m_prototype;

	protected List m_displayedPrototypeList; // for SAS Application servers
	protected Prototype m_serverComponentPrototype;  // the selected prototype (server component)

	protected String m_strClassID; // ClassIdentifier of the selected prototype

	protected List m_prototypesList; // for all Logical Server Templates, all locales.
	/**
	 * Maps a displayed prototype name to its ClassIdentifier default value; the first prototype
	 * recorded under a given name wins.
	 */
	protected HashMap m_nameIDMap;
	protected MdObjectStore m_store; // optional store for the prototype selector

    static Class sasAppServerTypeViewClass;
	/**
	 * The bundle is built once per class load; the class object is looked up lazily through
	 * loadClass and cached in sasAppServerTypeViewClass.
	 */
	protected static final WAdminResource bundle = new WAdminResource(sasAppServerTypeViewClass == null ? (sasAppServerTypeViewClass = loadClass("com.ralnoro.workspace.visuals.SASAppServerTypeView")) : sasAppServerTypeViewClass);
	
	/**
	 * Class Constructor.
	 * @param server The parent Server in the wizard.
	 * @param nType
     *     <ul>
     *     <li>0 build the prototype tree
     *     <li>1 read the deployed component prototype of the server
     *     </ul>
	 */
	public SASAppServerTypeView(Server server, int nType)
	{
		super(bundle.getString("SASAppServerTypeView.WizardTitle.txt"));
		m_server = server;
		m_type = nType;
		// _initialize must run before _layoutWidgets because the layout adds m_treePane, which
		// _initialize creates.
		_initialize();
		_layoutWidgets();
	}

	public SASAppServerTypeView(Server server, int nType, MdObjectStore oStore)
	{
		super(bundle.getString("SASAppServerTypeView.WizardTitle.txt"));
		m_server = server;
		m_type = nType;
        // m_store must be assigned before _initialize, since _initialize chooses between the
        // store-backed and the default PrototypeSelector from it.
        m_store = oStore;  // overide default store in m_server
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Acts only when the page is loaded (bSaveData false); saving does nothing, and the method
	 * returns false in every case.
	 */
	public boolean doDataExchange(boolean bSaveData)
	{
		if (bSaveData == false)
		{
			// The wait cursor is reset at the end; both branches catch their metadata exceptions,
			// so control reaches the reset.
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (m_type == 0)
			{
				m_prototype =
					(Prototype) ((WAWizardDialog) getTopLevelAncestor()).getWizardData("DeployedComponentPrototype");
				// _buildTree returns at once after its first complete run, so re-entering the page
				// keeps the existing tree and selection.
				_buildTree();

				// If the logical server made by an earlier onNext has since been deleted from its
				// store (its FQID is in the deleted-objects map), the reference is dropped so the
				// next onNext creates a new one instead of reusing a deleted object.
				if (m_logicalServer != null)
				{
					MdObjectStore objStore = (MdObjectStore) m_logicalServer.getObjectStore();
					if (objStore.getDeletedObjects().containsKey(m_logicalServer.getFQID()))
						m_logicalServer = null;
				}
			}

			if (m_type == 1)
			{
				try
				{
					m_prototype = m_server.getDeployedComponentPrototype(getTopLevelAncestor());
				}
				catch (com.ralnoro.metadata.MdException e)
				{
					MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				}
			}
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return false;
	}

	/**
	 * Next is allowed only when a leaf is selected; with no selection or an inner node selected
	 * the result is false.
	 */
	public boolean validateData()
	{
		boolean bIsLeaf = false;

		// Get current selection.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent();

		if (node != null)
		{
			bIsLeaf = node.isLeaf();
		}

		return bIsLeaf;
	}

	public void onTreeSelectionChanged()
	{
		String strName = "";

		// Make sure the tree is valid.
		if (m_tree.getRowCount() > 0)
		{
			// Get the selected node - a prototype name.
			Object nodeInfo = m_tree.getLastSelectedPathComponent();

			// Check validity of selection - selected node is not null.
			if (nodeInfo != null)
			{
				if (nodeInfo instanceof DefaultMutableTreeNode)
				{
					// Get name of selected prototype.
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeInfo;
					strName = treeNode.toString();
				}
			}
		}
	}

	/**
	 * For each selected leaf this names and classifies m_logicalServer, links it to the matching
	 * displayed prototype and the parent's server context, and collects it into the list given to
	 * the wizard. Because the tree uses single selection, the loop runs at most once; with no
	 * selection the wizard receives empty lists and the "NEXT" state is still set.
	 */
	public void onNext()
	{
		WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
        // Set when the chosen prototype's class identifier is one of three fixed values; it
        // suppresses the service type and makes the page also set the "BATCH" condition.
        boolean bIsConnect = false;

		List logicalServerList = new Vector();
		List nameList = new Vector();
		TreePath[] paths = m_tree.getSelectionPaths();

		// Collect the names of the selected leaf nodes.
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			// Inner nodes are skipped, so selecting one yields an empty name list.
			if (node.isLeaf())
				nameList.add(node.toString());
		}

		for (int i = 0; i < nameList.size(); i++)
		{
			String strName = (String) nameList.get(i);

			ServerContext serverContext = (ServerContext) m_server.getDeployedComponent();

			// The logical server is created only once per page instance and reused on later Next
			// presses; its name and class identifier are rewritten below each time so they follow
			// the current selection. Example: server context "Host1" and selection "X" give "Host1
			// - " followed by the bundle's formatted text for "X".
			if (m_logicalServer == null)
				m_logicalServer =
					(LogicalServer) MdObjectFactory.createComplexMetadataObject(
						m_server.getStore(),
						null,
						serverContext.getName() + " - " + bundle.messageString("SASAppServerTypeView.LogicalServerIdentifierName.Logical.fmt.txt", strName),
						"LogicalServer",
						m_server.getContext().substring(9),
						null);

			m_logicalServer.setName(serverContext.getName() + " - " + bundle.messageString("SASAppServerTypeView.LogicalServerIdentifierName.Logical.fmt.txt", strName), 1);

			// The identifier comes from m_nameIDMap, filled in _addPrototypeToTree; a name whose
			// prototype had no ClassIdentifier property maps to null.
			m_logicalServer.setClassIdentifier((String) m_nameIDMap.get(strName), 1);

			// Finds the displayed prototype whose name matches the selection; if several share a
			// name, only the first is used because of the break below.
			for (int j = 0; j < m_displayedPrototypeList.size(); j++)
			{
				Prototype prototype = (Prototype) m_displayedPrototypeList.get(j);
				if (prototype.getName().equals(strName))
				{
					try
					{
						// Wraps the logical server in a temporary Server to fetch its deployed
						// component prototype, which becomes the prototype the logical server
						// uses.
						Server logicalServer = new Server(
								(MdObjectStore) m_logicalServer.getObjectStore(),
								m_server.getContext(),
								m_logicalServer);
						Prototype proto = logicalServer.getDeployedComponentPrototype(getTopLevelAncestor());
						m_logicalServer.setUsingPrototype(proto);

                        //
                        // Save the selected prototype for basePage - the DeployedComponent console.
                        //   DeployedComponentPrototype, m_serverComponentPrototype
                        //
						dialog.addWizardData("DeployedComponentPrototype", prototype);

                        // Use this as the selected prototype - ServerComponent prototype
						List props = prototype.getPrototypeProperties();
						// Stores the ClassIdentifier default value in m_strClassID; if no such
						// property exists the field keeps whatever value it already held.
						for (int k = 0; k < props.size(); k++)
						{
							AbstractProperty pProp = (AbstractProperty) props.get(k);
							if (pProp instanceof com.ralnoro.metadata.AttributeProperty)
							{
								com.ralnoro.metadata.AttributeProperty aProp = (com.ralnoro.metadata.AttributeProperty) pProp;
								if (aProp.getPropertyName().equals("ClassIdentifier"))
								{
									// Get the Class ID of the selected server component prototype.
									m_strClassID = aProp.getDefaultValue();
									break;
								}
							}
						}
					}
					catch (com.ralnoro.metadata.MdException e)
					{
						MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
					}
					// Set even when the metadata calls above threw, so the prototype is still
					// available for naming the child server component.
					m_serverComponentPrototype = prototype;
					break;
				}
			} // end for

            // Check the Class ID of the selected prototype against the special server types.
            //
            if (m_strClassID != null &&
                (   m_strClassID.equalsIgnoreCase("e20e54b3-e5f4-47ed-b21d-03109bf9a4b8") ||
                    m_strClassID.equalsIgnoreCase("0069e914-b58c-4094-a686-a87df433ec4b") ||
                    m_strClassID.equalsIgnoreCase("a1ff485f-9e44-4c82-90b5-062916cfa9b9") ) )
            {
                bIsConnect = true;

                // Get parent Server (m_server also)
                Server serverWhat = (Server) dialog.getWizardData("Server");

                // Get the ChildServer (delete existing ServerComponent)
                Server server = (Server) dialog.getWizardData("ChildServer");

                // "ChildServer" may be absent from the wizard data; then there is no component to
                // reset, clear or rename, and only the logical server is changed.
                if (server != null)
                {
                    MdObjectStore objStore = server.getStore();

                    ServerComponent serverComponent = (ServerComponent)server.getDeployedComponent();

                    // A component already marked deleted in the store is replaced by a fresh
                    // ServerComponent before the clearing below, so those steps act on an object
                    // that is still in the store.
                    if (objStore.getDeletedObjects().containsKey(serverComponent.getFQID()))
                    {
                        // Recreate the server component if it was deleted.
                        //
                        ServerComponent sc = (ServerComponent) MdObjectFactory.createComplexMetadataObject(
                            objStore,
                            null,
                            bundle.getString("Server.ServerIdentifierName.Server.txt"),
                            "ServerComponent",
                            server.getContext().substring(9),
                            null);

                        server.setDeployedComponent(sc);
                    }
                }

                // Remove the existing properties and service types of the server component.

                // Create a list of deployed components to delete the properties on.
                List deployedComponentList = new Vector();

                // m_server (parent) not deleted.
                if (server != null)
                    deployedComponentList.add(server.getDeployedComponent());

                // Each property is removed together with its owning PropertyType and that type's
                // stored TextStore, and every service type is removed too; all go to the store in
                // a single removeObjectsFromStore call. The list holds at most the child server's
                // component, so the parent's component is not touched.
                for (int i2 = 0; i2 < deployedComponentList.size(); i2++)
                {
                    DeployedComponent deployedComponent = (DeployedComponent)deployedComponentList.get(i2);
                    ServerComponent serverComponent = (ServerComponent)deployedComponent;

                    try
                    {
                        // Create a list of metadata objects to delete from the store.
                        List removeObjectList = new Vector(0);

                        // Properties
                        List propertiesList = serverComponent.getProperties();
                        for (int j = 0; j < propertiesList.size(); j++)
                        {
                            Property property = (Property) propertiesList.get(j);
                            removeObjectList.add(property);
                            PropertyType propertyType = (PropertyType) property.getOwningType();
                            if (propertyType != null)
                            {
                                removeObjectList.add(propertyType);
                                TextStore textStore = (TextStore) propertyType.getStoredConfiguration();
                                if (textStore != null)
                                    removeObjectList.add(textStore);
                            }
                        }

                        // Service Types
                        List serviceTypesList = serverComponent.getServiceTypes();
                        for (int j = 0; j < serviceTypesList.size(); j++)
                        {
                            ServiceType serviceType = (ServiceType) serviceTypesList.get(j);
                            removeObjectList.add(serviceType);
                        }

                        MdObjectStore objectStore = (MdObjectStore) deployedComponent.getObjectStore();
                        objectStore.removeObjectsFromStore(removeObjectList);
                    }
                    catch (com.ralnoro.metadata.MdException e)
                    {
                        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                    }
                }

                // Name the child server component after the parent and the selected prototype.
                if (m_serverComponentPrototype != null && server != null)
                {
                    // Example: parent component "Host1" and prototype "X" give the child component
                    // name "Host1 - X".
                    server.getDeployedComponent().setName(
                        serverWhat.getDeployedComponent().getName() + " - " +
                            m_serverComponentPrototype.getName(), 1);
                }
            }

			// For the special types no service type is created or attached; otherwise one "Logical
			// IOM Server" service type is created once and reused on later Next presses.
			if (m_serviceType == null && !bIsConnect)
				m_serviceType =
					(ServiceType) MdObjectFactory.createComplexMetadataObject(
						m_server.getStore(),
						null,
						"Logical IOM Server",
						"ServiceType",
						m_server.getContext().substring(9),
						null);

			// Only a selection equal to the bundle's connect server-type name renames the service
			// type.
			if (strName.equals(bundle.getString("Common.ServerType.SASCONNECT.txt")))
				m_serviceType.setName("Logical SAS CONNECT Server", 1);

			try
			{
                if (!bIsConnect)
                {
                    m_logicalServer.getServiceTypes().add(m_serviceType);
                }

				// The parent's server context is added as a user of the logical server on every
				// Next press; the logical server goes into the list only if these calls do not
				// throw.
				m_logicalServer.getUsedByComponents().add(serverContext);

				logicalServerList.add(m_logicalServer);
			}
			catch (com.ralnoro.metadata.MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
		}

		// Make the list of logical servers available for finish.
		dialog.addWizardData("LogicalServersList", logicalServerList);
		// The selected names go to the wizard as well, so later pages can see which prototype
		// names were chosen.
		dialog.addWizardData("ServerTypesList", nameList);

		setConditionState("NEXT");

        // Restrict the panels for the special server types.
        //
        if (bIsConnect)
        {
            // "BATCH" is set after "NEXT", so for the special types it is the last condition state
            // this page sets.
            setConditionState("BATCH");
        }

	}

	/**
	 * Clears the name list only; the tree, m_displayedPrototypeList, m_nameIDMap and m_bTreeBuilt
	 * keep their contents.
	 */
	public void onBack()
	{
        // reset the data list
        m_dataList.removeAllElements();
        
	}

	/**
	 * Fills the tree once from the server's logical server prototypes. A prototype is shown when
	 * its first Locale extension equals the default locale or, failing that, has the same
	 * language; with a default of fr_CA, for example, a fr_FR prototype is shown and an en_US one
	 * is not. Shown prototypes are then filtered by the kind of parent component, and prototypes
	 * tagged en_US are gathered separately for the fallback at the end.
	 */
	protected void _buildTree()
	{
		if (m_bTreeBuilt)
			return;

		WAWizardDialog basePage = (WAWizardDialog) getTopLevelAncestor();

		m_prototypesList = m_server.getLogicalServerComponentPrototypes(basePage);

		List prototypesList2 = new Vector();
		Locale currentLocale = Locale.getDefault();

		// The parent component of the server decides the filtering below; it is recognized as a
		// ServerWizard or a WAPropertyDialog, and any other type leaves both spawner flags false.
		Component wizard = m_server.getParentComponent();

        // Check this component - for
        //   IOM Spawner
        //
		boolean bIsIOMSpawner = false;
        boolean bIsConnectSpawner = false;

		for (int i = 0; i < m_prototypesList.size(); i++)
		{
			boolean found = false;
			Prototype prototype = (Prototype) m_prototypesList.get(i);

			try
			{
				List extList = prototype.getExtensions();
				for (int j = 0; j < extList.size(); j++)
				{
					Extension ext = (Extension) extList.get(j);
                    // Hard-coded name: Locale
					String name = ext.getName();
					// Only the first Locale extension is considered; the break ends the search
					// after it.
					if (name.equals("Locale"))
					{
						if (   PrototypeUtil.getLocale(ext.getValue()).
                               equals(PrototypeUtil.getLocale("en_US")))
                        {
							prototypesList2.add(prototype);
                        }

						if (PrototypeUtil.getLocale(ext.getValue()).equals(currentLocale))
                        {
							found = true;
                        }
						break;
					}
				}
				if (!found)
                {
					for (int j = 0; j < extList.size(); j++)
					{
						Extension ext = (Extension) extList.get(j);
						String name = ext.getName();
						if (name.equals("Locale"))
                        {
							if (  PrototypeUtil.getLocale(ext.getValue()).getLanguage().equals(
                                      currentLocale.getLanguage()))
                            {
								found = true;
                            }
							break;
						}
					}
                }
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
				// A failure to read extensions ends the whole build before m_bTreeBuilt is set, so
				// the next doDataExchange starts over; prototypes added before the failure remain
				// in the lists.
				return;
			}

			if (found)
			{
				// The parent kind is tested for each matching prototype until it is recognized as
				// an IOM spawner; after that the test is skipped. A connect-spawner result is
				// re-tested each time but, once true, is never reset.
				if (!bIsIOMSpawner)
				{
                    // Determine whether the parent component is an IOM spawner/server or a
                    //  connect spawner.
					if (wizard instanceof ServerWizard)
					{
						Server server = ((ServerWizard) wizard).m_server;
						if (server.getDeployedComponent().getClassIdentifier().equals("IOM Spawner") ||
                            Server.isIOMServer(server.getDeployedComponent()))
                        {
							bIsIOMSpawner = true;
                        }
                        else if (server.getDeployedComponent().getClassIdentifier().equals("Connect Spawner") ||
                                 m_server.getDeployedComponent().getClassIdentifier().equals("028e4060-d545-11d5-880d-aa0004006d06"))
                        {
                            bIsConnectSpawner = true;
                        }
					}
					else if (wizard instanceof com.ralnoro.workspace.WAPropertyDialog)
					{
						ServerComponent serverComponent =
							(ServerComponent) ((com.ralnoro.workspace.WAPropertyDialog) wizard).getMetadataObject();
						if (serverComponent.getClassIdentifier().equals("IOM Spawner") ||
                            Server.isIOMServer((ServerComponent) serverComponent))
                        {
							bIsIOMSpawner = true;
                        }
                        else if (serverComponent.getClassIdentifier().equals("Connect Spawner") ||
                                 serverComponent.getClassIdentifier().equals("028e4060-d545-11d5-880d-aa0004006d06"))
                        {
                            bIsConnectSpawner = true;
                        }
					}
				}

				// Under an IOM spawner, a prototype whose ClassIdentifier is one of six fixed
				// values is left out of the tree through continue; all others fall through to be
				// added.
				if (bIsIOMSpawner)
				{
					try
					{
						List propList = prototype.getPrototypeProperties();
						found = false;
						for (int j = 0; j < propList.size(); j++)
						{
							AbstractProperty pProp = (AbstractProperty) propList.get(j);
							if (pProp instanceof com.ralnoro.metadata.AttributeProperty)
							{
								com.ralnoro.metadata.AttributeProperty aProp = (com.ralnoro.metadata.AttributeProperty) pProp;
								if (aProp.getPropertyName().equals("ClassIdentifier"))
								{
									String classID = aProp.getDefaultValue();
									if (  classID.equalsIgnoreCase("e20e54b3-e5f4-47ed-b21d-03109bf9a4b8") ||
                                          classID.equalsIgnoreCase("0069e914-b58c-4094-a686-a87df433ec4b") ||
                                          classID.equalsIgnoreCase("a1ff485f-9e44-4c82-90b5-062916cfa9b9") ||
                                          classID.equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06") ||
                                          classID.equalsIgnoreCase("2887E7D7-4780-11D4-879F-00C04F38F0DB") ||
                                          classID.equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6") )
                                    {
										found = true;
                                    }
                                    break;
								}
							}
						}
						if (found)
                        {
							continue;
                        }
					}
					catch (com.ralnoro.metadata.MdException e)
					{
						// On a metadata exception the error is shown and the prototype is still
						// added below.
						MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
					}
				}

				// Under a connect spawner the rule is reversed: every prototype whose
				// ClassIdentifier differs from the one fixed value is skipped, so only that one
				// can appear. In both filters a prototype without a ClassIdentifier property is
				// kept.
				if (bIsConnectSpawner)
				{
					try
					{
						List propList = prototype.getPrototypeProperties();
						found = false;
						for (int j = 0; j < propList.size(); j++)
						{
   							AbstractProperty pProp = (AbstractProperty) propList.get(j);
							if (pProp instanceof com.ralnoro.metadata.AttributeProperty)
                            {
								com.ralnoro.metadata.AttributeProperty aProp = (com.ralnoro.metadata.AttributeProperty) pProp;
								if (aProp.getPropertyName().equals("ClassIdentifier"))
								{
									// Skip every other class identifier
									String classID = aProp.getDefaultValue();
									if (!classID.equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06"))
                                    {
										found = true;
                                    }
                                    break;
                                }
                            }
                        }
						if (found)
                        {
                            continue;
                        }
					}
					catch (com.ralnoro.metadata.MdException e)
					{
						MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
					}
				}

				// m_dataList and m_displayedPrototypeList receive the prototype in the same order,
				// while the tree and m_nameIDMap are updated by _addPrototypeToTree.
				m_dataList.add(prototype.getName());
				m_displayedPrototypeList.add(prototype);
				_addPrototypeToTree(prototype);
			}
		}

		// If no prototype was shown and the default locale is not en_US, every en_US prototype is
		// shown instead, without the spawner filters above; when the default is already en_US
		// nothing is added.
		if (m_dataList.isEmpty() && !currentLocale.equals(PrototypeUtil.getLocale("en_US")))
		{
            // Fall back to the en_US prototypes.
			for (int i = 0; i < prototypesList2.size(); i++)
			{
				Prototype prototype = (Prototype) prototypesList2.get(i);

				m_dataList.add(prototype.getName());
				m_displayedPrototypeList.add(prototype);
				_addPrototypeToTree(prototype);
			}
		}

		m_bTreeBuilt = true;
		// Expand the tree as much as possible.
		int lastRowCount = 0;
		// Expanding a row can reveal new rows, so passes repeat until the row count stops
		// changing; getRowCount is re-read in the inner loop condition, so rows revealed during a
		// pass are expanded in that same pass. Example: if a pass ends with 5 rows after starting
		// with 2, the next pass still counts 5 and the loop stops.
		while (lastRowCount != m_tree.getRowCount())
		{
			for (int i = 0; i < m_tree.getRowCount(); i++)
				m_tree.expandRow(i);
			lastRowCount = m_tree.getRowCount();
		}

	}

	/**
	 * Adds one prototype to the selector's tree by name and description and records its
	 * ClassIdentifier default for onNext; a later prototype with the same name does not replace
	 * the recorded identifier.
	 */
	protected void _addPrototypeToTree(Prototype prototype)
	{
		// Get name and description of the prototype.
		String strName = prototype.getName();
		String strDesc = prototype.getDesc();

		// Use the prototype selector to display name/description.
		m_selector.buildTree(strName, strDesc);

		try
		{
			// Map name with Class Identifier of prototype.
			List propList = prototype.getPrototypeProperties();
			for (int j = 0; j < propList.size(); j++)
			{
				AbstractProperty pProp = (AbstractProperty) propList.get(j);
				if (pProp instanceof com.ralnoro.metadata.AttributeProperty)
				{
					com.ralnoro.metadata.AttributeProperty aProp = (com.ralnoro.metadata.AttributeProperty) pProp;
					if (aProp.getPropertyName().equals("ClassIdentifier"))
					{
						if (!m_nameIDMap.containsKey(strName))
							m_nameIDMap.put(strName, aProp.getDefaultValue());
						// Only the first ClassIdentifier property of a prototype is considered.
						break;
					}
				}
			}
		}
		catch (com.ralnoro.metadata.MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}

	} // end _addPrototypeToTree()

	protected void _initialize()
	{
		setHelpProduct("newserver");
		setHelpTopic("servwiz_4");

		// These collections must exist before doDataExchange calls _buildTree, which appends to
		// them.
		m_nameIDMap = new HashMap();
		m_dataList = new Vector();
		m_displayedPrototypeList = new Vector();

        // use the given store, if any
        if (m_store != null)
        {
            m_selector = new PrototypeSelector(bundle.getString("Common.ServerCategory.SASApplicationServers.txt"), m_store);
        }
		else
        {
			m_selector = new PrototypeSelector(bundle.getString("Common.ServerCategory.SASApplicationServers.txt"));
        }

		m_tree = m_selector.getTree();
		// Single selection means onNext handles at most one path and validateData looks at the one
		// selected node.
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Every selection change is forwarded to onTreeSelectionChanged.
		m_tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent selEvent)
			{
				onTreeSelectionChanged();
			}
		});

		m_treePane = new JScrollPane(m_tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_treePane.setBorder(BorderFactory.createLoweredBevelBorder());
		// Minimum and preferred sizes are both 400 by 350, so the pane asks for the same size
		// whether the layout works from preferred or minimum sizes.
		m_treePane.setMinimumSize(new Dimension(400, 350));
		m_treePane.setPreferredSize(new Dimension(400, 350));
	} // end _initialize()

	protected void _layoutWidgets()
	{
		int topInset = 12;
		int outsideInset = 12;

		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);

		int gridy = 0;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The single cell takes all extra space in both directions, with 12-pixel insets at the
		// top, left and right and none at the bottom.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(topInset, outsideInset, 0, outsideInset);
		gridbag.setConstraints(m_treePane, gbc);
		add(m_treePane);

	} // end _layoutWidgets()
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so it can be called
     * from the static field initializer.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

} // end class SASAppServerTypeView
