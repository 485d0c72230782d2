package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.COMConnection;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard tab that displays and modifies the properties of a server's deployed component.
 */
public class ServerPropertyView extends WsDescriptionWizardTab {
   /**
    * The Server object to display
    */
   protected Server			m_server;

   /**
    * The prototype for the server object to display.
    */
   protected Prototype		m_serverPrototype;

   /**
    * a server object type <code>int</code>.  Client/Listener or child. @see Server
    */
   protected int				m_type;

   /**
    * the PropertiesPropertyView if the server prototype has a primary property group,
    * otherwise a plain panel.
    */
   protected JPanel			m_view;

   /**
    * the SASClientConnection of the server object
    */
   protected SASClientConnection	m_sasConnection;

   /**
    * the TCPIPConnection of the server object
    */
   protected TCPIPConnection		m_tcpConnection;

   /**
    * the COMConnection of the server object
    */
   protected COMConnection			m_comConnection;

   /**
    * This is filled lazily by the bundle initializer below, and then reused.
    */
   static Class viewClass;

   /**
    * The ResourceBundle to load resources like labels and messages
    */
   static final protected WAdminResource bundle = new WAdminResource(
         viewClass == null ? (viewClass = loadClass("com.ralnoro.workspace.visuals.ServerPropertyView")) : viewClass);

   /** Constructor
    * <br> Stores the server object and its type, sets the class's name property, and lays out the widgets.
    * @param serverObject the Server object to configure
    * @param server_type the Server object type its client listener or child
    */
   public ServerPropertyView(Server serverObject, int server_type) {
      // The title comes from the static bundle, which is initialized before any constructor runs.
      super(bundle.getString("ServerPropertyView.WizardTitle.txt") );

      m_server = serverObject;
      m_type = server_type;

      _initialize();
      // The prototype is not known yet, so this first layout gets a plain panel. No message is
      // shown because reuseView is false.
      _layoutWidgets(false);
   }

   /**
    * Doesn't actively do anything.  Just calls either moveDataToStore() or populateStore() and moveDataToView() based upon the <code>toStore</code> boolean value.
    * @param toStore <code>boolean</code> if <code>true</code> then move data to store otherwise to the view.
    * @return <code>false</code>
    */
   public boolean doDataExchange(boolean toStore) {
      if (toStore) {
         moveDataToStore();
      }
      else {
         // The store is populated before the view is moved, so the prototype is already known when
         // the widgets are rebuilt.
         populateStore();
         moveDataToView();
      }
      // The result is false on every path.
      return false;
   }

   /** Calls <code>_setViewProperties()</code> for a client/listener shown in a properties view*/
   public void moveDataToStore() {
      // Only client/listener servers shown in a properties view copy their values back here. Child
      // servers do that in onNext and onBack.
      if (m_type == 1 && m_view instanceof PropertiesPropertyView) {
         _setViewProperties();
      }
   }

   /** Looks up the deployed component prototype if the server type is a Client/Listener*/
   public void populateStore() {
      // Child servers (type 0) take their prototype from the wizard data in moveDataToView
      // instead.
      if (m_type == 1) {
         //Set the prototype
         try {
            if (m_serverPrototype == null) {
               // The prototype is looked up once and reused on later visits. If the lookup fails
               // it stays null, and moveDataToView tries again.
               m_serverPrototype = m_server.getDeployedComponentPrototype(getTopLevelAncestor());
            }
         }
         catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
         }
      }
   }

   /** Sets the server prototype, taken from the wizard data for a child or looked up for a Client/Listener, picks up the connection from the wizard data and rebuilds the widgets*/
   public void moveDataToView() {

      // The wait cursor covers the prototype lookup and the widget rebuild, and it is reset at the
      // end.
      getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      //Set the prototype
      if (m_type == 0) {
         WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
         // Server contexts and other deployed components keep their prototypes under different
         // wizard data keys.
         if (m_server.getDeployedComponent() instanceof ServerContext) {
            m_serverPrototype = (Prototype) dialog.getWizardData("ServerContextPrototype");
         }
         else {
            m_serverPrototype = (Prototype) dialog.getWizardData("DeployedComponentPrototype");
         }

         //Get the connection from the wizard data
         Connection connection = (Connection) dialog.getWizardData("Connection");
         if (connection != null) {
            MdObjectStore store = (MdObjectStore) connection.getObjectStore();
            Hashtable deletedObjects = store.getDeletedObjects();
            // If the wizard's connection has been deleted from its store, all three cached
            // connections are cleared so that onNext creates new ones.
            if (deletedObjects.containsKey(connection.getFQID())) {
               m_sasConnection = null;
               m_tcpConnection = null;
               m_comConnection = null;
            }
            else {
               // These checks are independent, so a connection matching several types fills each
               // matching field.
               if (connection instanceof SASClientConnection) {
                  m_sasConnection = (SASClientConnection) connection;
               }
               if (connection instanceof TCPIPConnection) {
                  m_tcpConnection = (TCPIPConnection) connection;
               }
               if (connection instanceof COMConnection) {
                  m_comConnection = (COMConnection) connection;
               }
            }
         }
      }
      if (m_type == 1) {
         try {
            if (m_serverPrototype == null) {
               // This uses the two-argument lookup, unlike populateStore. It only runs when the
               // prototype is still null.
               m_serverPrototype = m_server.getDeployedComponentPrototype(getTopLevelAncestor(), true);
            }
         }
         catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
         }

      }
      //Remove the old widgets
      removeAll();

      //Build the new widgets
      _layoutWidgets(true);

      //Revalidate the panel
      revalidate();

      getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Calls the properties view's validateData method
    * @return <code>true</code> if validation was successful otherwise <code>false</code>
    */
   public boolean validateData() {
      // A plain panel has nothing to check, so it always passes validation.
      if (m_view instanceof PropertiesPropertyView) {
         return ((PropertiesPropertyView)m_view).validateData();
      }
      return true;
   }

   /**
    *  Extracts the values displayed in the contained view and replaces the original value in the associated object.
    */
   protected void _setViewProperties() {
      try {
         if (m_view instanceof PropertiesPropertyView) {
            ((PropertiesPropertyView)m_view).setViewProperties();
         }
         ServerComponent serverComponent = (ServerComponent) m_server.getDeployedComponent();
         String serverComponentClassIdentifier = serverComponent.getClassIdentifier();
         // For IOM Spawner components, the host name of every TCP/IP and COM source connection is
         // aligned with the associated machine's name.
         if (serverComponentClassIdentifier.equals("IOM Spawner")) {
            String machineName = serverComponent.getAssociatedMachine().getName();
            List connections = serverComponent.getSourceConnections();
            for (int connectionIndex = 0; connectionIndex < connections.size(); connectionIndex++) {
               Connection connection = (Connection) connections.get(connectionIndex);
               if (connection instanceof TCPIPConnection) {
                  TCPIPConnection tcpipConnection = (TCPIPConnection) connection;
                  String connectionHostName = tcpipConnection.getHostName();
                  // Only connections whose host differs from the machine name are rewritten.
                  if (!connectionHostName.equals(machineName)) {
                     tcpipConnection.setHostName(machineName, 1);
                  }
               }
               if (connection instanceof COMConnection) {
                  COMConnection comConnection = (COMConnection) connection;
                  String connectionHostName = comConnection.getHostName();
                  if (!connectionHostName.equals(machineName)) {
                     comConnection.setHostName(machineName, 1);
                  }
               }
            }
         }
      }
      catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
      }
   }

   /**
    * Extracts the values displayed in the contained view, updates the wizard data and sets the
    * condition state for the next step. Creates the connection and the spawner initialization
    * objects as needed.
    */
   public void onNext() {
      WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();

      _setViewProperties();

      //replace the existing value of the deployed component with the updated value
      m_server.getDeployedComponent().setUsingPrototype(m_serverPrototype);

      // NEXT is set first. The branches below call setConditionState again with more specific
      // states: APPSERVER, CONNECTIONTYPE, CONNECTION, SPAWNERINIT or CONNECTSPAWNERSERVERS.
      setConditionState("NEXT");

      // The same split applies when storing back: a context goes under "ServerContext", anything
      // else under "DeployedComponent".
      if (m_server.getDeployedComponent() instanceof ServerContext) {
         ServerContext context = (ServerContext) m_server.getDeployedComponent();
         dialog.replaceWizardData("ServerContext", context);
      }
      else {
         dialog.replaceWizardData("DeployedComponent", m_server.getDeployedComponent());
      }

      //the user has selected an app server context prototype
      if (m_serverPrototype.getMetadataType().equals("ServerContext")) {
         setConditionState("APPSERVER");
         //restore the child server's component if it was removed from the store earlier
         Server server = (Server) dialog.getWizardData("ChildServer");
         if (server != null) {
            MdObjectStore store = (MdObjectStore) server.getStore();
            ServerComponent component = (ServerComponent) server.getDeployedComponent();
            Hashtable deletedObjects = store.getDeletedObjects();
            // Only the component itself is restored here. The properties, connections, init
            // processes and service types removed with it are not put back.
            if (deletedObjects.containsKey(component.getFQID())) {
               store.restoreObject(component.getFQID());
            }

         }
         // An app server context skips the logical server, connection and spawner steps below.
         return;
      }
      else {
         ServerContext context = (ServerContext) dialog.getWizardData("ServerContext");
         // A ServerComponent prototype while a ServerContext is still in the wizard data leaves
         // the child server's objects untouched.
         if (m_serverPrototype.getMetadataType().equals("ServerComponent") && context != null) {
            /* If the user sets it to deployed component but they go back and select app server
            * then they need to delete the extra objects from the store
            */
         }
         else {
            // Choosing a non-context prototype removes the child server's component from the
            // store, along with its properties, their owning types and stored configurations, its
            // source connections and init processes with their properties, and its service types.
            Server server = (Server) dialog.getWizardData("ChildServer");
            if (server != null) {
               MdObjectStore store = (MdObjectStore) server.getStore();
               ServerComponent component = (ServerComponent) server.getDeployedComponent();
               try {
                  List objectsToRemove = new Vector();
                  objectsToRemove.add(component);
                  List properties = component.getProperties();
                  for (int propertyIndex = 0; propertyIndex < properties.size(); propertyIndex++) {
                     Property property = (Property) properties.get(propertyIndex);
                     objectsToRemove.add(property);
                     PropertyType type = property.getOwningType();
                     if (type != null) {
                        objectsToRemove.add(type);
                        TextStore typeOptions = (TextStore) type.getStoredConfiguration();
                        if (typeOptions != null) {
                           objectsToRemove.add(typeOptions);
                        }
                     }
                  }
                  List connections = component.getSourceConnections();
                  for (int connIndex = 0; connIndex < connections.size(); connIndex++) {
                     Connection connection = (Connection) connections.get(connIndex);
                     objectsToRemove.add(connection);
                     properties = connection.getProperties();
                     for (int propertyIndex = 0; propertyIndex < properties.size(); propertyIndex++) {
                        Property property = (Property) properties.get(propertyIndex);
                        objectsToRemove.add(property);
                        PropertyType type = property.getOwningType();
                        if (type != null) {
                           objectsToRemove.add(type);
                           TextStore typeOptions = (TextStore) type.getStoredConfiguration();
                           if (typeOptions != null) {
                              objectsToRemove.add(typeOptions);
                           }
                        }
                     }
                  }
                  List transformations = component.getInitProcesses();
                  for (int transIndex = 0; transIndex < transformations.size(); transIndex++) {
                     Transformation transformation = (Transformation) transformations.get(transIndex);
                     objectsToRemove.add(transformation);
                     properties = transformation.getProperties();
                     for (int propertyIndex = 0; propertyIndex < properties.size(); propertyIndex++) {
                        Property property = (Property) properties.get(propertyIndex);
                        objectsToRemove.add(property);
                        PropertyType type = property.getOwningType();
                        if (type != null) {
                           objectsToRemove.add(type);
                           TextStore typeOptions = (TextStore) type.getStoredConfiguration();
                           if (typeOptions != null) {
                              objectsToRemove.add(typeOptions);
                           }
                        }
                     }
                  }
                  List serviceTypes = component.getServiceTypes();
                  for (int serviceIndex = 0; serviceIndex < serviceTypes.size(); serviceIndex++) {
                     objectsToRemove.add((ServiceType) serviceTypes.get(serviceIndex));
                  }

                  // All the objects collected above are removed in a single call, after the full
                  // list has been built.
                  store.removeObjectsFromStore(objectsToRemove);
               }
               catch (MdException ex) {
                  MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
               }
            }
         }
      }

      // add the deployed component to the logical server
      ServerComponent deployedComponent = (ServerComponent) dialog.getWizardData("DeployedComponent");
      List logicalServers = (List)dialog.getWizardData("LogicalServersList");
      LogicalServer logicalServer;
      if (logicalServers != null) {
         // Only the first logical server in the list receives the component. A non-null list must
         // hold at least one entry.
         logicalServer = (LogicalServer) logicalServers.get(0);
         try {
            List using = (List) logicalServer.getUsingComponents();
            // The containment check keeps repeated passes through this step from adding the
            // component twice.
            if (!using.contains(deployedComponent) ) {
               logicalServer.getUsingComponents().add(deployedComponent);
            }
         }
         catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
         }
      }

      try {
         List associations = m_serverPrototype.getAssociations();

         // Only the SourceConnections association is acted on. The break after CONNECTIONTYPE
         // leaves the loop, but the single-type branch lets the loop continue.
         for (int associationIndex = 0; associationIndex < associations.size(); associationIndex++) {
            AssociationProperty association = (AssociationProperty) associations.get(associationIndex);
            if (association.getAssociationName().equals("SourceConnections")) {
               List prototypes = association.getAssociatedPrototypes();
               //if there is more than one prototype then the user must select which connection type
               if (prototypes.size() > 1) {
                  setConditionState("CONNECTIONTYPE");
                  break;
               }
               else {
                  //only one connection type possible
                  setConditionState("CONNECTION");
                  List nonPrototypes = new Vector();
                  for (int index = 0; index < prototypes.size(); index++) {
                     Prototype proto = (Prototype) prototypes.get(index);
                     // This is a reference comparison, so it drops only the exact server prototype
                     // instance from the candidates.
                     if (proto != m_serverPrototype) {
                        nonPrototypes.add(proto);
                     }
                  }

                  //put the chosen prototype into a variable for later use
                  Prototype prototype = (Prototype) nonPrototypes.get(0);
                  dialog.replaceWizardData("ConnectionPrototype", prototype);
                  //create the connection based on the prototype type or use the one from the existing store if the user has previously been here.
                  Server server = (Server) dialog.getWizardData("Server");

                  if (prototype.getMetadataType().equals("SASClientConnection")) {
                     //go ahead and create a new connection and add it to the store.
                     if (m_sasConnection == null) {
                        // The context string is passed with its first nine characters dropped. A
                        // context shorter than nine characters throws
                        // StringIndexOutOfBoundsException.
                        m_sasConnection = (SASClientConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(), null, "SASClientConnection", "SASClientConnection", server.getContext().substring(9), null);
                     }
                     m_sasConnection.setUsingPrototype(prototype);
                  }
                  if (prototype.getMetadataType().equals("TCPIPConnection")) {
                     if (m_tcpConnection == null) {
                        m_tcpConnection = (TCPIPConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(), null, "TCPIPConnection", "TCPIPConnection", server.getContext().substring(9), null);
                     }
                     m_tcpConnection.setUsingPrototype(prototype);
                  }
                  if (prototype.getMetadataType().equals("COMConnection")) {
                     if (m_comConnection == null) {
                        m_comConnection = (COMConnection) MdObjectFactory.createComplexMetadataObject(server.getStore(), null, "COMConnection", "COMConnection", server.getContext().substring(9), null);
                     }
                     m_comConnection.setUsingPrototype(prototype);
                  }

                  // "Connection" is set to the connection matching the chosen prototype's type.
                  if (prototype.getMetadataType().equals("SASClientConnection")) {
                     dialog.replaceWizardData("Connection", m_sasConnection);
                  }
                  if (prototype.getMetadataType().equals("TCPIPConnection")) {
                     dialog.replaceWizardData("Connection", m_tcpConnection);
                  }
                  if (prototype.getMetadataType().equals("COMConnection")) {
                     dialog.replaceWizardData("Connection", m_comConnection);
                  }
                  Hashtable properties = (Hashtable) dialog.getWizardData("Properties");
                  if (properties != null) {
                     Enumeration keys = properties.keys();
                     while (keys.hasMoreElements()) {
                        Object key = keys.nextElement();
                        if (key instanceof Connection) {
                           Connection connection = (Connection) key;
                           // Re-keys the property overrides from the old connection to the
                           // connection now stored as "Connection", so edits made for the earlier
                           // connection carry over to its replacement. Only the first Connection
                           // key is handled; the break ends the enumeration right after the table
                           // has been changed.
                           Hashtable[] propGroupsAndProps = (Hashtable[]) properties.remove(connection);
                           Connection newConnection = (Connection) dialog.getWizardData("Connection");
                           properties.put(newConnection, propGroupsAndProps);
                           List objectsToRemove;
                           // The old connection leaves its store only when getSource() is null. A
                           // connection with a source stays in its store, although its overrides
                           // are still moved to the new key.
                           if (connection.getSource() == null) {
                              objectsToRemove = new Vector();
                              objectsToRemove.add(connection);
                              MdObjectStore connectionStore = (MdObjectStore) ((Connection) key).getObjectStore();
                              connectionStore.removeObjectsFromStore(objectsToRemove);
                           }
                           dialog.replaceWizardData("Properties", properties);
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
      catch (MdException ex) {
         MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }

      // spawners need further setup steps
      String componentClass = m_server.getDeployedComponent().getClassIdentifier();
      if (componentClass.equals("IOM Spawner")) {
         //discard a transformation from the wizard data that has been deleted from its store
         Transformation transformation = (Transformation) dialog.getWizardData("Transformation");
         if (transformation != null) {
            MdObjectStore store = (MdObjectStore) transformation.getObjectStore();
            Hashtable deletedTable = store.getDeletedObjects();
            // A transformation already deleted from its store is discarded so that a fresh one is
            // created below.
            if (deletedTable.containsKey(transformation.getFQID())) {
               transformation = null;
            }
         }
         if (transformation == null) {
            transformation = (Transformation) MdObjectFactory.createComplexMetadataObject(m_server.getStore(),null, "Initialization", "Transformation", m_server.getContext().substring(9), null);
            // New transformations get the Initialization role. A reused transformation keeps
            // whatever role it already has.
            transformation.setTransformRole("Initialization", 1);
         }
         dialog.replaceWizardData("Transformation", transformation);

         try {
            List associations = m_serverPrototype.getAssociations();
            for (int associationIndex = 0; associationIndex < associations.size(); associationIndex++) {
               AssociationProperty association = (AssociationProperty) associations.get(associationIndex);
               if (association.getAssociationName().equals("InitProcesses")) {
                  List nonPrototypes = new Vector();
                  List prototypes = association.getAssociatedPrototypes();
                  for (int index = 0; index < prototypes.size(); index++) {
                     Prototype proto = (Prototype) prototypes.get(index);
                     if (proto != m_serverPrototype) {
                        nonPrototypes.add(proto);
                     }
                  }
                  // The first associated prototype other than the server prototype becomes the
                  // transformation prototype. At least one such prototype must exist.
                  dialog.replaceWizardData("TransformationPrototype", ((Prototype) nonPrototypes.get(0)));
                  break;
               }
            }
         }
         catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
         }
         setConditionState("SPAWNERINIT");

      }
      else {
         if (componentClass.equals("Connect Spawner")) {
            setConditionState("CONNECTSPAWNERSERVERS");
         }
      }
   }

   /**
    * Extracts the values displayed in the contained view and replaces the original data
    */
   public void onBack() {
      WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
      // This stores the same data as onNext, but without changing condition states or touching the
      // store.
      _setViewProperties();
      if (m_server.getDeployedComponent() instanceof ServerContext) {
         ServerContext context = (ServerContext) m_server.getDeployedComponent();
         dialog.replaceWizardData("ServerContext", context);
      }
      else {
         dialog.replaceWizardData("DeployedComponent", m_server.getDeployedComponent());
      }

   }

   /**
    * Builds the finish string of this tab.
    * @return a String containing the finish string created from the properties view, or an empty string
    */
   public String createFinishString() {
      // Without a properties view the finish string stays empty.
      String string = "";
      if (m_view instanceof PropertiesPropertyView) {
         string = string + ((PropertiesPropertyView)m_view).createFinishString();
      }
      return string;
   }

   /**
    * Sets the name of the tab for use in the step view
    */
   protected void _initialize() {
      setName(bundle.getString("ServerPropertyView.TabName.txt"));
   }

   /**
    * Creates the PropertiesPropertyView, sets the help topic and product, and populates the view with properties, taken
    * from the wizard data for a child server
    * @param reuseView <code>boolean</code> true if this not the first call; shows a message when no properties can be shown
    */
   protected void _layoutWidgets(boolean reuseView) {
      GridBagLayout layout = new GridBagLayout();
      setLayout(layout);
      int rowIndex = 0;

      PropertyGroup propGroup = null;
      try {
         // A null prototype leaves propGroup null, which gives the plain panel.
         if(m_serverPrototype != null)
            propGroup = (PropertyGroup) m_serverPrototype.getPrimaryPropertyGroup();
      }
      catch (MdException e) {
         // A failed lookup is only printed, and the layout falls back to the plain panel.
         e.printStackTrace();
      }

      if (propGroup != null) {
         Hashtable propertyOverrides = null;
         // Only child servers apply the overrides kept under "Properties" in the wizard data.
         // Client/listener servers pass null.
         if (m_type == 0) {
            WAWizardDialog dialog = (WAWizardDialog) getTopLevelAncestor();
            propertyOverrides = (Hashtable) dialog.getWizardData("Properties");
         }

         //Build the new widgets
         m_view = new PropertiesPropertyView(m_server.getDeployedComponent(), propGroup, m_type, propertyOverrides);

         // Set the help topic based on the extension name/value pair
         try {
            List extensions = propGroup.getExtensions();
            for (int extensionIndex = 0; extensionIndex < extensions.size(); extensionIndex++) {
               Extension extension = (Extension) extensions.get(extensionIndex);
               // Names are matched ignoring case. If several extensions match, the last one sets
               // the help value.
               if (extension.getName().equalsIgnoreCase("HelpSet")) {
                  setHelpProduct(extension.getValue());
               }
               if (extension.getName().equalsIgnoreCase("HelpTopicSimple")) {
                  setHelpTopic(extension.getValue());
               }
            }
         }
         catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
         }

         //Issue a data exchange command to populate the view
         ((PropertiesPropertyView)m_view).doDataExchange(false);
         ((PropertiesPropertyView)m_view).setMinimumViewHeight(300);

      }
      else {
         //The prototype doesn't have a property group so just put in an empty panel
         m_view = new JPanel();
         // 475 by 300 matches the 300 minimum height used for the properties view.
         m_view.setPreferredSize(new Dimension(475, 300));
         // The "unable to show properties" label appears only on rebuilds, not on the initial
         // empty layout.
         if (reuseView) {
            m_view.add(new JLabel(bundle.getString("Common.UnableToShowProperties.txt")));
         }
      }

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = rowIndex;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      c.gridwidth = GridBagConstraints.REMAINDER;
      // These insets leave a 12-pixel gap above and to the right of the view.
      c.insets = new Insets(12, 0, 0, 12);
      layout.setConstraints(m_view, c);
      add(m_view);
   }

   //Boilerplate
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      }

      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }

   }

}
