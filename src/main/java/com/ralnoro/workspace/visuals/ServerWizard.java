/*
 * Builds a modal multi-page wizard that defines a server or application-server metadata object in
 * a metadata object store. Every constructor ends in _init. _init fills shared wizard data (the
 * object store, any connection and property tables passed in). For a single requested type it
 * resolves a prototype and swaps in a new deployed component; otherwise it adds a type-selection
 * page. It then registers the fixed pages and the named transitions between them. On finish,
 * onFinish closes the dialog and runs onCompletion under a progress runner, which applies stored
 * metadata requests, links logical servers and persists m_server. The static helpers find a
 * prototype by a property name/value pair, preferring the current locale, and fall back to
 * creating one from template files listed in an index file.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides the wizard for creating a server or application
 * server metadata object.
 */
public class ServerWizard extends WAWizardDialog {
   /**
    * Wrapper for the server being defined, shared by the General, Server, spawner, SASAppServer,
    * ServerConfig and OLAPSchema pages. Its deployed component is replaced in _init when a
    * prototype is found, and again in onCompletion for non-context components.
    */
   protected Server m_server;
   /**
    * Second wrapper over the same store and context, used by the ChildGeneral and ChildServer
    * pages and published as "ChildServer" wizard data.
    */
   protected Server m_childServer;
   protected JFrame m_frame;
   protected Dialog m_dialog;
   /**
    * Owner component given to the constructor; it becomes the parent component of both Server
    * wrappers and the cursor target while a prototype is created.
    */
   protected Component m_component;
   /**
    * Context string handed to the wizard. _init passes only the characters after its first nine to
    * the object factory, so when a single type resolves a prototype it must be at least nine
    * characters long, or substring throws.
    */
   protected String m_strContext;
   protected String m_strTitle;
   /**
    * Read back from wizard data under "OBJECTSTORE" in _init rather than taken from the
    * constructor argument, so it is set even when a constructor passes a null store.
    */
   protected MdObjectStore m_objectStore = null;
   /**
    * Checked by show(). It becomes false when a single requested type yields no prototype, or when
    * building the type-selection page throws PrototypeNotFoundException; in that state show()
    * opens nothing.
    */
   protected boolean m_bShowWizard = true;

   /**
    * The resource bundle is keyed by this class. Static fields initialize in textual order, so
    * serverWizardClass is still null when this runs; the expression loads the class through
    * classForName and caches it in that field.
    */
   protected static final WAdminResource bundle = new WAdminResource(ServerWizard.serverWizardClass == null ? (ServerWizard.serverWizardClass = classForName("com.ralnoro.workspace.visuals.ServerWizard")) : ServerWizard.serverWizardClass);
   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    */
   public ServerWizard(JFrame frame, String context) {
      // Uses the bundle's default title and an empty type list, so _init adds the type-selection
      // page.
      this(frame, context, bundle.getString("ServerWizard.Title.txt"),
            new String[0]);
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    */
   public ServerWizard(JFrame frame, String context, String title) {
      // An empty type array makes _init let the user pick the server type.
      this(frame, context, title, new String[0]);
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param type The type of server to be generated Either Server or
    *        "SAS Application Server"
    */
   public ServerWizard(JFrame frame, String context, String title, String type) {
      // With exactly one type, _init looks up that type's prototype; "SAS Application Server" is
      // looked up as a ServerContextPrototype and anything else as a DeployedComponentPrototype.
      this(frame, context, title, new String[] { type }, (MdObjectStore) null);
   }
   
   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param types Array of types for the server
    */
   public ServerWizard(JFrame frame, String context, String title, String[] types) {
      // Several types are passed on to the type-selection page as the choices offered.
      this(frame, context, title, types, (MdObjectStore) null);
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param objectStore Object store for the wizard
    * */
   public ServerWizard(JFrame frame, String context, String title,
         MdObjectStore objectStore) {
      // Uses the caller's store but no preset type, so the type page is shown.
      this(frame, context, title, new String[0], objectStore); 
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param type The type of server to be generated Either Server or
    *        "SAS Application Server"
    * @param objectStore Object store for the wizard
    * */
   public ServerWizard(JFrame frame, String context, String title, String type,
         MdObjectStore objectStore) {
      // Wraps the single type in an array so the one-type branch of _init applies.
      this(frame, context, title, new String[] { type }, objectStore);
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param types Array of types for the server
    * @param objectStore Object store for the wizard
    * */
   public ServerWizard(JFrame frame, String context, String title,
         String[] types, MdObjectStore objectStore) {
       // No properties table means no existing server component or connection is picked up.
       this(frame, context, title, types, objectStore, null);
   }

   /**
    * Constructor for the ServerWizard object
    * 
    * @param frame JFrame the main frame of the application
    * @param context The context of the wizard
    * @param title The title for the wizard
    * @param types Array of types for the server
    * @param objectStore Object store for the wizard
    * @param propertiesHashTable Hash table containing server properties
    * */
   public ServerWizard(JFrame frame, String context, String title,
         String[] types, MdObjectStore objectStore, Hashtable propertiesHashTable) {
       // The superclass gets the frame, modal true and the store; _init must follow it because
       // _init reads the store back from wizard data.
       super(frame, true, objectStore);
       _init(frame, context, title, types, propertiesHashTable);
   }

   /**
    * Dialog-owned variant; it mirrors the frame constructors with the default title and no preset
    * type.
    */
   public ServerWizard(Dialog dialog, String context) {
      this(dialog, (MdObjectStore) null, context,
            bundle.getString("ServerWizard.Title.txt"));
   }
   public ServerWizard(Dialog dialog, String context, String title) {
      // Dialog-owned variant with a caller title and no store.
      this(dialog, (MdObjectStore) null, context, title);
   }

   public ServerWizard(Dialog dialog, String context, String title, String type) {
      // Dialog-owned variant with a single preset type and no store.
      this(dialog, (MdObjectStore) null, context, title,
            new String[] { type });
   }
   
   public ServerWizard(Dialog dialog, String context, String title, String[] types) {
      // Dialog-owned variant offering several types on the type page.
      this(dialog, (MdObjectStore) null, context, title, types);
   }

   public ServerWizard(Dialog dialog, MdObjectStore objectStore, String context,
         String title) {
       // Dialog-owned variant with a store and no preset type.
       this(dialog, objectStore, context, title, new String[0]);
   }
    
   public ServerWizard(Dialog dialog, MdObjectStore objectStore, String context,
         String title, String type) {
      // Dialog-owned variant with a store and one preset type.
      this(dialog, objectStore, context, title, new String[] { type });
   }

   public ServerWizard(Dialog dialog, MdObjectStore objectStore, String context,
         String title, String[] types) {
       // Dialog-owned variant without a properties table.
       this(dialog, objectStore, context, title, types, null);
   }

   public ServerWizard(Dialog dialog, MdObjectStore objectStore, String context,
         String title, String[] types, Hashtable propertiesHashTable) {
       // Same ordering as the frame constructor: the superclass must be built before _init reads
       // "OBJECTSTORE".
       super(dialog, true, objectStore);
       _init(dialog, context, title, types, propertiesHashTable);     
   }
   
   /**
    * Shared setup for all constructors. Steps run in this order: take the store, classify the
    * properties-table keys, build both Server wrappers, install the transition model, resolve the
    * type or add the type page, and finally add the common pages. addWizardTabs comes last because
    * it needs m_server and the model already set.
    */
   protected void _init(Component component, String context, String title, String[] types, Hashtable propertiesHashTable) {

      setHelpProduct("newserver");

      // The store is taken from wizard data, and copying from the parent on creation is turned off
      // before any object is created in it.
      m_objectStore = (MdObjectStore)getWizardData("OBJECTSTORE");
      ((MdObjectStore)m_objectStore).setIsObjectCopiedFromParentOnCreation(false);
      replaceWizardData("DisposeStore", new Boolean(false));
      
      // Retrieve any property or connection information 
      ServerComponent serverComponent = null;      
      // The table's keys are metadata objects, classified by metadata type name without regard to
      // case. Hashtable enumeration order is unspecified. With two ServerComponent keys the one
      // enumerated last is used, and each connection key overwrites the "Connection" entry, so
      // only one connection survives.
      if (propertiesHashTable != null) {
          Enumeration keys = propertiesHashTable.keys();
          while (keys.hasMoreElements()) {
              Connection connection = null;
              Root rootObject = (Root)keys.nextElement();
              if (rootObject.getCMetadataType().equalsIgnoreCase("ServerComponent")) {
                  serverComponent = (ServerComponent)rootObject;
              }
              // Only these five connection type names count as connections; keys of any other type
              // are ignored here but stay in the table.
              if (rootObject.getCMetadataType().equalsIgnoreCase("SASClientConnection") ||
                  rootObject.getCMetadataType().equalsIgnoreCase("TCPIPConnection") ||
                  rootObject.getCMetadataType().equalsIgnoreCase("COMConnection") ||
                  rootObject.getCMetadataType().equalsIgnoreCase("OpenClientConnection") ||
                  rootObject.getCMetadataType().equalsIgnoreCase("Connection")) {
                  connection = (Connection)rootObject;
              } 
              if (connection != null) {
                  replaceWizardData("Connection", connection);
              }
          }
      }
      
      // If there is a server component then retrieve it
      if (serverComponent != null) {
          // With a server component, the wrapper edits that existing object instead of starting
          // empty.
          m_server = new Server(m_objectStore, context, serverComponent);
      } else {
          m_server = new Server(m_objectStore, context);
      }
      // Both wrappers get the same parent component, so their dialogs and messages share an owner.
      m_server.setParentComponent(component);
      m_childServer = new Server(m_objectStore, context);
      m_childServer.setParentComponent(component);
      m_component = component;
      m_strContext = context;
      m_strTitle = title;
      
      // Set up the wizard model
      WATransitionWizardModel wwzModel = new WATransitionWizardModel();
      // The model must be installed before tabs and transitions are added, since both go into it.
      setWizardModel(wwzModel);

      if (propertiesHashTable != null)
         replaceWizardData("Properties", propertiesHashTable);
      
      boolean bFindServerType = false;
      // Exactly one type selects the prototype path; zero or several types fall through to the
      // type-selection page.
      if (types.length == 1) {
         // If server type present then retrieve the prototype
         // and prepare a new server
         String tag = "DeployedComponentPrototype";
         
         if (types[0].equals("SAS Application Server"))
            tag = "ServerContextPrototype";
         
         // Passing this wizard lets the lookup record the found prototype in wizard data under the
         // tag, which onCompletion reads later.
         Prototype prototype = getPrototype("PrototypeProperties", "ClassIdentifier", types[0], m_strContext, m_objectStore, m_component, this, tag);
         m_bShowWizard = (prototype != null);
         if (prototype != null) {
            String metadataType = prototype.getMetadataType();
            // Creates a fresh object of the prototype's metadata type in the same store; it
            // replaces the wrapper's current deployed component once the old one's children are
            // removed.
            Root rootObject = (Root) MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Server", metadataType, m_strContext.substring(9));
            // The component the wrapper currently holds; it came from the passed server component
            // or from the wrapper's own default.
            DeployedComponent comp = (DeployedComponent) m_server.getDeployedComponent();
            
            // Collect the existing component and its children
            try {
                // Populate contained properties and their children
                List childList = new Vector();
                childList.add(comp);
                
                List properties = comp.getProperties();
                for (int i=0; i<properties.size(); i++) {
                    Property property = (Property)properties.get(i);
                    childList.add(property);
                    
                    PropertyType propertyType = property.getOwningType();
                    if (propertyType != null) {
                        childList.add(propertyType);
                        // A property type may have no stored configuration; only a non-null text
                        // store is collected.
                        TextStore textStore = (TextStore)propertyType.getStoredConfiguration();
                        if (textStore != null)
                            childList.add(textStore);
                    }
                }
                
                // Connection properties are collected with the same owning-type and text-store
                // rule as the component's own properties.
                List connections = comp.getSourceConnections();
                for (int i=0; i<connections.size(); i++) {
                    Connection connection = (Connection)connections.get(i);
                    childList.add(connection);

                    properties = connection.getProperties();
                    for (int j=0; j<properties.size(); j++) {
                        Property property = (Property)properties.get(j);
                        childList.add(property);
                        
                        PropertyType propertyType = property.getOwningType();
                        if (propertyType != null) {
                            childList.add(propertyType);
                            TextStore textStore = (TextStore)propertyType.getStoredConfiguration();
                            if (textStore != null)
                                childList.add(textStore);
                        }                        
                    }
                }
                
                // Init processes are collected as transformations, together with their properties.
                List initProcesses = comp.getInitProcesses();
                for (int i=0; i<initProcesses.size(); i++) {
                    Transformation initProcess = (Transformation)initProcesses.get(i);
                    childList.add(initProcess);

                    properties = initProcess.getProperties();
                    for (int j=0; j<properties.size(); j++) {
                        Property property = (Property)properties.get(j);
                        childList.add(property);
                        
                        PropertyType propertyType = property.getOwningType();
                        if (propertyType != null) {
                            childList.add(propertyType);
                            TextStore textStore = (TextStore)propertyType.getStoredConfiguration();
                            if (textStore != null)
                                childList.add(textStore);
                        }                        
                    }
                }

                // Service types are collected without descending into them.
                List serviceTypes = comp.getServiceTypes();
                for (int i=0; i<serviceTypes.size(); i++) {
                    ServiceType serviceType = (ServiceType)serviceTypes.get(i);
                    childList.add(serviceType);
                }

                List dataPackages = comp.getDataPackages();
                for (int i=0; i<dataPackages.size(); i++) {
                    DeployedDataPackage dataPackage = (DeployedDataPackage)dataPackages.get(i);
                    // Only data packages whose FQID contains a '$' are collected with their
                    // properties; the others are left in the store.
                    if (dataPackage.getFQID().indexOf('$') != -1) {
                        childList.add(dataPackage);
                        
                        properties = dataPackage.getProperties();
                        for (int j=0; j<properties.size(); j++) {
                            Property property = (Property)properties.get(j);
                            childList.add(property);
                            
                            PropertyType propertyType = property.getOwningType();
                            if (propertyType != null) {
                                childList.add(propertyType);
                                TextStore textStore = (TextStore)propertyType.getStoredConfiguration();
                                if (textStore != null)
                                    childList.add(textStore);
                            }                        
                        }
                    }
                }
   
                // Remove connections and properties from the objectstore
                ((MdObjectStore)comp.getObjectStore()).removeObjectsFromStore(childList);
                
                /* Move any properties keyed by the old component over to the new object */
                if (propertiesHashTable != null) {
                    // Property tables keyed by the old component are re-keyed to the new object,
                    // and the table is stored again so pages see the new key. A missing entry
                    // leaves the table unchanged apart from that refresh.
                    Hashtable[] table = (Hashtable[])propertiesHashTable.remove(comp);
                    if (table != null)
                        propertiesHashTable.put(rootObject, table);
                    replaceWizardData("Properties", propertiesHashTable);
                }
                
            } catch (MdException e) {
                // A metadata error is shown and setup goes on; the new component is still
                // installed in the wrapper below.
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
            
            // From here on the wrapper holds the prototype-typed object, which the pages edit.
            m_server.setDeployedComponent((DeployedComponent) rootObject);
         } else {
            // No prototype resolved for the single type, so the user is asked to choose one.
            bFindServerType = true;
         }
      } else {
         // Zero or several types were given.
         bFindServerType = true;
      }
      
      if (bFindServerType) {
          try {
             // Allow selection of type
              if (types.length == 0)
                  types = null;
             // The type page is added before the common pages, so it comes first in the wizard.
             addTab(m_strTitle, "ServerType", new ServerTypePropertyView(
                   m_server, m_objectStore, types), bundle.getString("ServerWizard.ServerTypeImage.image"), bundle
                   .getImageIcon("ServerWizard.ServerTypeImage.image"));
             // Leaving the type page with NEXT leads to the General page; the other transitions
             // come from addWizardTabs.
             wwzModel.addTransitions(new String[][] { {
                   "ServerType", "NEXT", "General" },
             });
          } catch (PrototypeNotFoundException e) {
             // Without a prototype for any type, the wizard is marked as not to be shown.
             m_bShowWizard = false;
          }
      }
      
      // The common pages are added on every branch, including when the type page could not be
      // built.
      addWizardTabs(wwzModel, m_strTitle);
   }

   /**
    * Returns the object being defined, preferring the "ServerContext" entry over
    * "DeployedComponent"; it returns null when a page has stored neither.
    */
   public Root getMetadataObject() {
      Root rootObject = (Root)getWizardData("ServerContext");
      if (rootObject == null)
          rootObject = (Root)getWizardData("DeployedComponent");
       return rootObject;
   }
   
   public String getTitle() {
      return m_strTitle;
   }
   
   /**
    * Sizes the main panel, not the dialog, so the dialog's layout derives its size from the panel.
    */
   public void setPreferredSize(Dimension size) {
      this.getMainPanel().setPreferredSize(size);
       
   }
   /**
    * Method called to display the UI.
    */
   public void show() {
      // Suppresses display when _init could not resolve a server type.
      if (m_bShowWizard)
         super.show();
   }

   /**
    * Adds every page by name, whether or not it is reached, and wires them with {from page, event,
    * to page} transitions. Main pages edit m_server and the Child pages edit m_childServer. The
    * event a page raises chooses the next page, for example Server with APPSERVER goes to
    * SASAppServer.
    */
   protected void addWizardTabs(WATransitionWizardModel wwzModel, String title) {
      this.setTitle(title);

      // The 0 passed to the property views is forwarded unchanged; its meaning lies in the view
      // classes.
      addTab(title, "General", new GeneralPropertyView(m_server, 0),
            bundle.getString("Common.NameDescriptionTab.image"), bundle.getImageIcon("Common.NameDescriptionTab.image"));
      addTab(title, "Server", new ServerPropertyView(m_server, 0), bundle.getString("Common.PropertiesTab.image"), bundle
            .getImageIcon("Common.PropertiesTab.image"));
      addTab(title, "SpawnerInit", new TransformPropertyView(m_server, 0), bundle.getString("Common.PropertiesTab.image"), bundle
                .getImageIcon("Common.PropertiesTab.image"));
      addTab(title, "SpawnerServers", new SpawnerServersView(m_server, 0), bundle.getString("Common.PropertiesTab.image"), bundle
              .getImageIcon("Common.PropertiesTab.image"));
      addTab(title, "ConnectSpawnerServers", new ConnectSpawnerServersView(m_server, 0), bundle.getString("Common.PropertiesTab.image"), bundle
              .getImageIcon("Common.PropertiesTab.image"));
      addTab(title, "SASAppServer", new SASAppServerTypeView(m_server, 0, m_objectStore),
            bundle.getString("ServerWizard.ServerTypeImage.image"), bundle.getImageIcon("ServerWizard.ServerTypeImage.image"));
      addTab(title, "ConnectionType", new ConnectionTypeView(), bundle
            .getString("ServerWizard.ConnectionInfoImage.image"), bundle
            .getImageIcon("ServerWizard.ConnectionInfoImage.image"));
      addTab(title, "ServerConfig", new ServerConfigView(m_server), bundle
              .getString("Common.NameDescriptionTab.image"), bundle.getImageIcon("Common.NameDescriptionTab.image"));
      addTab(title, "ChildGeneral", new GeneralPropertyView(m_childServer, 0),
                bundle.getString("Common.NameDescriptionTab.image"), bundle.getImageIcon("Common.NameDescriptionTab.image"));
         addTab(title, "ChildServer", new ServerPropertyView(m_childServer, 0), bundle.getString("Common.PropertiesTab.image"), 
                 bundle.getImageIcon("Common.PropertiesTab.image"));    
      addTab(title, "ChildConnectionType", new ConnectionTypeView(), bundle
        .getString("ServerWizard.ConnectionInfoImage.image"), bundle
        .getImageIcon("ServerWizard.ConnectionInfoImage.image"));
      addTab(title, "ChildConnection", new ConnectionPropertyView(0), bundle
         .getString("ServerWizard.ConnectionInfoImage.image"), bundle
         .getImageIcon("ServerWizard.ConnectionInfoImage.image"));
      addTab(title, "OLAPSchema", new OLAPSchemaView(m_server, 0), bundle.getString("Common.PropertiesTab.image"), bundle
            .getImageIcon("Common.PropertiesTab.image"));

       // The finish page carries its own help product and topic, so help from it opens the server
       // wizard topic.
       WizardFinishTab wizFinishTab = new WizardFinishTab(bundle.getString("ServerWizard.DefinitionSuccess.txt"));
       wizFinishTab.setHelpProduct("newserver");
       wizFinishTab.setHelpTopic("servwiz_6");

      addTab(title, "Completion", wizFinishTab, bundle.getString("Common.FinishTab.image"), bundle
            .getImageIcon("Common.FinishTab.image"));
      // Completion is reached from Server, ServerConfig, ConnectSpawnerServers, ChildServer,
      // ChildConnection and OLAPSchema. For example, an application server can go Server,
      // APPSERVER to SASAppServer, NEXT to ServerConfig, CUSTOM to ChildServer, NEXT to
      // Completion.
      wwzModel
            .addTransitions(new String[][] {
                  { "General", "NEXT", "ChildConnection" },
                  { "General", "SERVER", "Server" },
                  { "Server", "APPSERVER", "SASAppServer" },
                  { "SASAppServer", "NEXT", "ServerConfig" },
                  { "SASAppServer", "BATCH", "ChildServer" },
                  { "Server", "NEXT", "Completion" },
                  { "ServerConfig", "NEXT", "Completion" },
                  { "ServerConfig", "CUSTOM", "ChildServer" },
                  { "Server", "SPAWNERINIT", "SpawnerInit" },
                  { "Server", "CONNECTIONTYPE", "ChildConnectionType" },
                  { "Server", "CONNECTION", "ChildConnection" },
                  { "Server", "CONNECTSPAWNERSERVERS", "ConnectSpawnerServers" },
                  { "SpawnerInit", "NEXT", "SpawnerServers" },
                  { "SpawnerServers", "NEXT", "ChildConnectionType" },
                  { "ConnectSpawnerServers", "NEXT", "Completion" },
                  { "ChildGeneral", "NEXT", "ChildConnection" },
                  { "ChildGeneral", "SERVER", "ChildServer" },
                  { "ChildServer", "NEXT", "Completion" },
                  { "ChildServer", "CONNECTIONTYPE", "ChildConnectionType" },
                  { "ChildServer", "CONNECTION", "ChildConnection" },
                  { "ChildConnectionType", "NEXT", "ChildConnection" },
                  { "ChildConnection", "NEXT", "Completion" }, 
                  { "ChildConnection", "OLAPSCHEMA", "OLAPSchema" },
                  { "OLAPSchema", "NEXT", "Completion" } 
                            });
      // Both wrappers are also published as wizard data so code that reads wizard data can reach
      // them.
      addWizardData("Server", m_server);      
        addWizardData("ChildServer", m_childServer);            

   }

    /**
     * Runs through OpRequestUI, which onFinish invokes by the method name "onCompletion", so
     * renaming this method breaks finishing. It calls super.onFinish rather than this class's
     * onFinish, so finishing does not loop back into this override.
     */
    public boolean onCompletion() {

        // The wait cursor covers the request replay and the persist; both branches restore the
        // default cursor before the superclass finish.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Look up the prototype
        Prototype prototype = (Prototype) getWizardData("ServerContextPrototype");
        if (prototype == null) {
            prototype = (Prototype) getWizardData("DeployedComponentPrototype");
        }

      // The edited object is taken from wizard data, preferring "ServerContext"; if neither key is
      // set, the else branch below dereferences null.
      DeployedComponent deployedComponent = (DeployedComponent)getWizardData("ServerContext");
      if (deployedComponent == null)
         deployedComponent = (DeployedComponent)getWizardData("DeployedComponent");
      
      // An application server context is created from the request strings collected by the pages;
      // any other component takes the simpler branch.
      if (deployedComponent instanceof ServerContext) {
       // Create the metadata from the request list
       List requestList = (List) getWizardData("MetadataRequestList");
       // The request list and the logical-server list are parallel: the request at index i belongs
       // to the logical server at index i, so the second list must be at least as long.
       List logicalServerList = (List) getWizardData("LogicalServersList");
       if (requestList != null) {
          for (int i = 0; i < requestList.size();i ++) {
             String request = (String) requestList.get(i);
             LogicalServer logicalServer = (LogicalServer) logicalServerList.get(i);
               try {
                  String elementStart = "<Metadata>";
                  String elementEnd = "</Metadata>";
                  // Keeps the text from the first "<Metadata>" through the end of the first
                  // "</Metadata>". For example, "x<Metadata>a</Metadata>y" becomes
                  // "<Metadata>a</Metadata>". If a marker is missing, substring throws and the
                  // catch below handles it.
                  String reqStr = request.substring(request.indexOf(elementStart),request.indexOf(elementEnd)+ elementEnd.length());
                  MetadataUtil.populateStoreFromString(((Root)deployedComponent).getObjectStore(),reqStr, 1, true);
               } catch (Exception e) {
                 // Only metadata errors are reported to the user; other failures, such as a
                 // missing marker, are dropped and the loop moves on.
                 String errorMsgStr = e.getMessage();
                 if (e instanceof MdException)
                    MessageUtil.displayMessage(errorMsgStr, JOptionPane.ERROR_MESSAGE);
               }
               // After each request, every changed object in the store is scanned; each
               // ServerComponent whose class identifier equals the logical server's is added to
               // that logical server's using components.
               List storeObjects = ((Root) deployedComponent).getObjectStore().getChangedObjects();
               for (int iCount = 0; iCount < storeObjects.size(); iCount++) {
                  Root mdObject = (Root)storeObjects.get(iCount);
                  if (mdObject.getCMetadataType().equals("ServerComponent")) {
                     if (((ServerComponent)mdObject).getClassIdentifier().equals(logicalServer.getClassIdentifier())) {
                         try {
                             logicalServer.getUsingComponents().add((ServerComponent)mdObject);
                         } catch (MdException e) {
                            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                         }
                     }
                  }
               }
          }
       }
       // Flush changes
       m_server.persist();
       // The default cursor is restored before the superclass finish, so it is not left waiting if
       // that finish returns false.
       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       // Allow normal processing
         if (!super.onFinish())
            return false;

      } else {
          // The prototype is read again from wizard data, because the one stored during lookup is
          // the one to record on the component before persisting.
          deployedComponent.setUsingPrototype((Prototype) getWizardData("DeployedComponentPrototype"));
          m_server.setDeployedComponent(deployedComponent);
          
          // Flush changes
          m_server.persist();
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          // Allow normal processing
          if (!super.onFinish()) {
              return false;
          }
      }
      // Reached only when the superclass finish succeeds on either branch.
      return true;
   }


   /**
    * The dialog is disposed first, then onCompletion runs on this object through OpRequestUI while
    * its progress message shows. The progress is not placed on the status bar. The Object returned
    * by exec is cast and unboxed as the finish result.
    */
   protected boolean onFinish() {
        dispose();

      // run onCompletion through OpRequestUI while displaying progress
      OpRequestUI receiver = new OpRequestUI(this, 
                                             bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"), 
                                             bundle.getString("WriteMetadataProgressIndicator.Msg.Title"));
      receiver.setProgressShownOnStatusBar(false);
      return (Boolean) receiver.exec(this, "onCompletion");
   }

   /**
    * Looks up a prototype in this order: one whose Locale extension equals the default locale;
    * then one with the same language; then, for an English default, the first one with no Locale
    * extension; then one created from templates for the current locale. Next comes one listed
    * under an en_US extension in a fresh store, and last one created for en_US. The result is null
    * when every step fails.
    */
   protected static Prototype getPrototype(String tag, String name, String value, String context, MdObjectStore objectStore, Component component, String prototypeTag) {
      Prototype prototype = null;
      Locale curLocale = Locale.getDefault();
      
      // Find out the name/value pair to find the prototype
      String propName = "Name";
      String propValue = "Value";
      // The metadata type searched is taken from the bundle, not from the parameters.
      String type = bundle.getString("Prototype.Type.notrans");
      String metaExp = "[@MetadataType='" + prototypeTag + "']";
      
      if (tag != null && tag.equalsIgnoreCase("PrototypeProperties")) {
         propName = "Property" + propName;
         propValue = "Default" + propValue;
      }
      
      String prodTemplate = "<TEMPLATES><Prototype><Extensions/></Prototype></TEMPLATES>";
      String selStr = "<XMLSELECT search=\"*" + metaExp + "[" + tag + "/*[@"
            + propName + "='" + name + "' AND @" + propValue + "='" + value
            + "']]\"/>";
      // A null tag matches the name attribute directly, for example @Id='V', and ignores
      // prototypeTag.
      if (tag == null) {
         // Special case
         selStr = "<XMLSELECT search=\"@" + name + "='" + value + "'\"/>";
      }
      String pattern = prodTemplate + selStr;
      
      // Get prototypes based on the name/value pair
      List prototypeList = null;
      
      int flags = 8588;
      try {
         prototypeList = MetadataUtil.getMetadataObjectsSubset(objectStore,
            context, type, flags, pattern);
      
         // If there is more then one prototype then find out the LOCALE value
         if (prototypeList.isEmpty() == false) {
             // Only the first Locale extension of each prototype is checked, because the inner
             // loop breaks on it whether or not it matched. The first prototype with an exact
             // locale match wins.
             for (int i = 0; i < prototypeList.size(); i++) {
                 Prototype prototypeCheck = (Prototype)prototypeList.get(i);
                 List extList = prototypeCheck.getExtensions();  
                 for (int j = 0; j < extList.size(); j++) {
                    Extension extension = (Extension)extList.get(j);
                    if (extension.getName().equals("Locale")) {
                       if (PrototypeUtil.getLocale(extension.getValue()).equals(curLocale))
                          prototype = prototypeCheck;
                       
                       break;
                    }
                 } 
               if (prototype != null)
                break;
             } 
             
             // If none found take anything close with the same language
             if (prototype == null) {
                 // Falls back to language only: a default of fr_CA accepts a prototype whose
                 // Locale converts to fr_FR.
                 for (int i = 0; i < prototypeList.size(); i++) {
                     Prototype prototypeCheck = (Prototype)prototypeList.get(i);
                     List extList = prototypeCheck.getExtensions();  
                     for (int j = 0; j < extList.size(); j++) {
                        Extension extension = (Extension)extList.get(j);
                        if (extension.getName().equals("Locale")) {
                           if (PrototypeUtil.getLocale(extension.getValue()).getLanguage().equals(curLocale.getLanguage()))
                              prototype = prototypeCheck;

                           break;
                        }
                     } 
                   if (prototype != null)
                    break;
                 }  
             
                 // If the default is english then take one without a locale
                 if (PrototypeUtil.getLocale("en").getLanguage().equals(curLocale.getLanguage())) {
                     for (int i = 0; i < prototypeList.size(); i++) {
                         Prototype prototypeCheck = (Prototype)prototypeList.get(i);
                         List extList = prototypeCheck.getExtensions();  
                         boolean bLocaleFound = true;
                         for (int j = 0; j < extList.size(); j++) {
                            Extension extension = (Extension)extList.get(j);
                            if (extension.getName().equals("Locale")) {
                               bLocaleFound = false;
                            }
                         } 
                         if (bLocaleFound == true) {
                            prototype = prototypeCheck;
                            break;
                         }
                     }    
                 }
             }
             
         }

         // Create prototypes if not found
         boolean bPrototypeCreated = false;
         // bPrototypeCreated is still false here, so creation is attempted. Afterwards it is true
         // when template requests added entries or the locale is en_US, and that blocks the later
         // en_US creation.
         if (prototype == null) {
             if (!bPrototypeCreated) {
                List errorList = new Vector();
                prototype = addPrototype(name, value, context, component, objectStore, curLocale, errorList);
                bPrototypeCreated = !errorList.isEmpty() || curLocale.equals(PrototypeUtil.getLocale("en_US"));
             }
         }
           
         /* Try to find based on the locale default */
         if (prototype == null) {
             // A separate store is used for the en_US extension search, then disposed. Matching is
             // by FQID against the first search's results, and a later match overwrites an earlier
             // one.
             MdObjectStore defaultLocaleStore = MdObjectFactory.createObjectStore();
             flags = 8588;
             // Find an prototype that is available for this locale
             List extensionList = MetadataUtil.getMetadataObjectsSubset(defaultLocaleStore, context, "Extension", flags,
                         "<TEMPLATES><Extension><OwningObject/></Extension></TEMPLATES>"
                         + "<XMLSELECT search=\"@Value='" + "en_US" + "'\" />");    
             for (int i = 0; i < extensionList.size(); i++) {
                 Extension extension = (Extension)extensionList.get(i);
                 if (extension.getOwningObject() instanceof Prototype) {
                    Prototype prototypeCheck  = (Prototype)extension.getOwningObject();
                    for (int j = 0; j < prototypeList.size(); j++) {
                        Prototype prototypeFind = (Prototype)prototypeList.get(j);
                        if (prototypeFind.getFQID().equals(prototypeCheck.getFQID())) {
                           prototype = prototypeFind;
                           break;
                        }
                    }
                 }
             } 
             defaultLocaleStore.dispose();
         }
          
         // Create prototypes if not found
         if (prototype == null) {
             // The en_US creation runs only if the current-locale attempt added nothing and the
             // locale was not en_US.
             if (!bPrototypeCreated) {
                List errorList = new Vector();
                prototype = addPrototype(name, value, context, component, objectStore, PrototypeUtil.getLocale("en_US"), errorList);
                bPrototypeCreated = true;
             }
         }
         
         return prototype;
      } catch (MdException e) {
         // On a metadata error, whatever was resolved so far is returned, possibly null.
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
         return prototype;
      }
      
   }
   /**
    * Wizard-aware lookup with the same locale order as the other overload, minus the step for
    * prototypes without a locale. Every prototype it settles on is also stored in the wizard's
    * data under prototypeTag, which onCompletion reads. The searched metadata type comes from
    * prototypeTag and the wizard's class.
    */
   protected static Prototype getPrototype(String tag, String name, String value, String context, MdObjectStore objectStore, Component component, WAWizardDialog wizard, String prototypeTag ) {
      Prototype prototype = null;
      Locale curLocale = Locale.getDefault();
      
      // Find out the name/value pair to find the prototype
      String propName = "Name";
      String propValue = "Value";
      String type = bundle.getString("Prototype.Type.notrans");
      String metadaType = "ServerComponent";
      // The wizard-class checks come after this one, so a LibraryWizard or SchemaWizard overrides
      // the ServerContext choice.
      if (prototypeTag.equals("ServerContextPrototype"))
          metadaType = "ServerContext";
      if (wizard instanceof LibraryWizard)
          metadaType = "SASLibrary";
      if (wizard instanceof SchemaWizard) 
          metadaType = "DatabaseSchema";
      String metaExp = "[@MetadataType='" + metadaType + "']";
      
      // tag must be non-null here; unlike the other overload, there is no special case for null.
      if (tag.equalsIgnoreCase("PrototypeProperties")) {
         propName = "Property" + propName;
         propValue = "Default" + propValue;
      }
      
      String prodTemplate = bundle.getString("Prototype.Template.Simple.notrans");
      String selStr = "<XMLSELECT search=\"*" + metaExp + "[" + tag + "/*[@"
            + propName + "='" + name + "' AND @" + propValue + "='" + value
            + "']]\"/>";
      String pattern = prodTemplate + selStr;
      
      // Get prototypes based on the name/value pair
      List prototypeList = null;
      
      // try and get all the preferred properties in 
      // one read
      int flags = 8588;
      try {
         // A failed read returns null at once, so none of the creation fallbacks run.
         prototypeList = MetadataUtil.getMetadataObjectsSubset(objectStore,
            context, type, flags, pattern);
      } catch (MdException e) {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading");
         return prototype;
      }
      
      // If there is more then one prototype then find out the LOCALE value
      if (prototypeList.isEmpty() == false) {
         try {
            for (int i = 0; i < prototypeList.size(); i++) {
               Prototype prototypeCheck = (Prototype)prototypeList.get(i);
               List extList = prototypeCheck.getExtensions();  
               for (int j = 0; j < extList.size(); j++) {
                  Extension extension = (Extension)extList.get(j);
                  if (extension.getName().equals("Locale")) {
                     // The first Locale extension decides each prototype, and the first exact
                     // match stops the scan.
                     if (PrototypeUtil.getLocale(extension.getValue()).equals(curLocale))
                        prototype = prototypeCheck;
                     
                     break;
                  }
               } 
               if (prototype != null)
                  break;
            }     
            if (prototype == null) {
                for (int i = 0; i < prototypeList.size(); i++) {
                   Prototype prototypeCheck = (Prototype)prototypeList.get(i);
                   List extList = prototypeCheck.getExtensions();  
                   for (int j = 0; j < extList.size(); j++) {
                      Extension extension = (Extension)extList.get(j);
                      if (extension.getName().equals("Locale")) {
                         if (PrototypeUtil.getLocale(extension.getValue()).getLanguage().equals(curLocale.getLanguage()))
                            prototype = prototypeCheck;

                         break;
                      }
                   } 
                   if (prototype != null)
                      break;
                }  
             }
            // Prototypes found in the stored list are recorded for onCompletion.
            if (prototype != null)
               wizard.addWizardData(prototypeTag, prototype);
         } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            return prototype;
         }
      }
      // Create prototypes if not found
      boolean bPrototypeCreated = false;
      if (prototype == null) {
          List errorList = new Vector();
          if (!bPrototypeCreated) {
              prototype = addPrototype(name, value, context, component,
                      objectStore, curLocale, errorList);
              // With a default of de_DE and no template request succeeding, bPrototypeCreated
              // stays false and the en_US creation below is tried. With en_US itself it becomes
              // true, so no second attempt is made.
              bPrototypeCreated = !errorList.isEmpty() || curLocale.equals(PrototypeUtil.getLocale("en_US"));
              if (!errorList.isEmpty()) {
                  // _buildData adds only Boolean.TRUE entries, so a non-empty list means at least
                  // one template request succeeded and the result is recorded.
                  boolean bError = ((Boolean)errorList.get(0)).booleanValue();
                  if (bError)
                     wizard.addWizardData(prototypeTag, prototype);
              }
          }
      }
        
        if (prototype == null) {
            MdObjectStore defaultLocaleStore = null;
            try {
                defaultLocaleStore = MdObjectFactory
                        .createObjectStore();
                // This search uses different flags and no template, unlike the first read.
                flags = 8584;
                // Find an prototype that is available for this locale
                List extensionList = MetadataUtil.getMetadataObjectsSubset(
                        defaultLocaleStore, context, "Extension", flags,
                        "<XMLSELECT search=\"@Value='" + "en_US" + "'\" />");
                for (int i = 0; i < extensionList.size(); i++) {
                    Extension extension = (Extension) extensionList.get(i);
                    if (extension.getOwningObject() instanceof Prototype) {
                        Prototype prototypeCheck = (Prototype) extension
                                .getOwningObject();
                        for (int j = 0; j < prototypeList.size(); j++) {
                            Prototype prototypeFind = (Prototype) prototypeList
                                    .get(j);
                            if (prototypeFind.getFQID().equals(
                                    prototypeCheck.getFQID())) {
                                prototype = prototypeFind;
                                // Each match overwrites the wizard data, so the last matching
                                // extension decides the result.
                                wizard.addWizardData(prototypeTag, prototype);
                                break;
                            }
                        }
                    }
                }
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                return prototype;
            } finally {
                // The temporary store is disposed even when the search throws.
                if (defaultLocaleStore != null)
                    defaultLocaleStore.dispose();
            }
        }
         
        // finally default to english (US locale)
        if (prototype == null) {
          // The final fallback creates an en_US prototype, unless the first attempt created one
          // or was itself for en_US (for another locale it skips the en_US templates).
          List errorList = new Vector();
          if (prototype == null) {
            if (!bPrototypeCreated) {
                prototype = addPrototype(name, value, context, component,
                    objectStore, PrototypeUtil.getLocale("en_US"), errorList);
                bPrototypeCreated = true;
                if (!errorList.isEmpty()) {
                    boolean bError = ((Boolean)errorList.get(0)).booleanValue();
                    if (bError)
                        wizard.addWizardData(prototypeTag, prototype);
                }
            }
          }
         }
      
      // May be null when no search or creation produced a prototype.
      return prototype;
      
   }

   
   /**
    * Creates prototypes by running the template requests listed in the index file named by the
    * bundle, then reads back the first created prototype by Id. A parse error is shown and returns
    * null. An IOException leaves the template empty, which also returns null. component must be
    * non-null because its cursor is changed.
    */
   protected static Prototype addPrototype(String name, String value, String context, Component component, MdObjectStore objectStore, Locale curLocale, List errorList) {
      // Create the new prototype using the template
      Prototype prototype = null;
      String strTemplate = new String();
      Document document = null;
      try {
         // Retrieve the prototype template from the properties (index file)
         URL url = XMLUtility.urlFromFile(bundle.getString("Prototype.PrototypeIndexFile.media"));
         try {
             document = MetadataUtil.parseXML(url);
         }
         catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return prototype;
         }
         strTemplate = Util.createStringForNode(document);
      } catch (java.io.IOException e) {
          e.printStackTrace();
      }
      if (strTemplate.equals(""))
         return prototype;
      // Set only after the template is known to be non-empty; the early returns above leave the
      // cursor unchanged.
      component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // The index text must contain both "<Prototypes" and "</Configuration"; otherwise substring
      // throws before the cursor is restored.
      strTemplate = strTemplate.substring(strTemplate.indexOf("<Prototypes"),strTemplate.indexOf("</Configuration"));
      if (document != null) {
         List prototypeIdList = new Vector();
         // Walks the index, runs every matching template request, and collects the Ids of the
         // prototypes the responses report.
         _buildData(document, name, value, context, curLocale, errorList, prototypeIdList);
          // Only the first reported Id is read back from the store; if none is reported, null is
          // returned.
          if (prototypeIdList.size() > 0) {
              String prototypeId = (String)prototypeIdList.get(0);
              String type = bundle.getString("Prototype.Type.notrans");
              String prodTemplate = "<TEMPLATES><Prototype><Extensions/></Prototype></TEMPLATES>";
              String selStr = "<XMLSELECT search=\"*[@Id='" + prototypeId + "']\" />";
              String pattern = prodTemplate + selStr;
              List prototypeList = null;
              int flags = 8588;
              try {
                 prototypeList = MetadataUtil.getMetadataObjectsSubset(objectStore,
                    context, type, flags, pattern);
                 if (prototypeList.size() > 0)
                    prototype = (Prototype)prototypeList.get(0);
              } catch (MdException e) {
                 MessageUtil.displayMetadataExceptionMessage(e, "Reading");
              }
          }
      }
      // Restored on every path that set the wait cursor and reached here.
      component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return prototype;
   }

   /**
    * Depth-first walk of the index document. A "Prototype" element whose attribute named by name
    * equals value, ignoring case, has its FileName template loaded, its context substituted and
    * the request sent. Ids from the response go to prototypeIdList and a TRUE to errorList.
    * Prototype elements are not descended into, and text and other node types are ignored. Such
    * elements must carry the name, FileName and MetadataType attributes, or getNodeValue is called
    * on null.
    */
   private static void _buildData(Node node, String name, String value, String context, Locale curLocale, List errorList, List prototypeIdList){
        int type = node.getNodeType();
        switch (type) {
          case Node.DOCUMENT_NODE: {
            NodeList children = node.getChildNodes();
            // Recurse into the child nodes
            for ( int i = 0; i < children.getLength(); i++ ) {
               Node kid = children.item(i);
               _buildData(kid, name, value, context, curLocale, errorList, prototypeIdList);
            }
            break;
          }
          case Node.ELEMENT_NODE: {
            if (node.getNodeName().equals("Prototype")) {
               //If leaf node then retrieve data
               NamedNodeMap attributes = node.getAttributes();
               Node attribute = attributes.getNamedItem(name);
               String attValue = attribute.getNodeValue();
               if (attValue.equalsIgnoreCase(value)) {
                  Node attributeFileName = attributes.getNamedItem("FileName");
                  Node attributeObjectType = attributes.getNamedItem("MetadataType");
                  String fileName = attributeFileName.getNodeValue();
                  String metaType = attributeObjectType.getNodeValue();
                  try {
                     // convert file path into URL
                      URL url = XMLUtility.urlFromFile(fileName);
                      // Outside en_US, files ending in "_Template.xml" are skipped. For example,
                      // under fr_FR "Srv_Template.xml" is not sent, while under en_US it is. The
                      // return skips only this element, because the parent loop continues.
                      if (!curLocale.equals(PrototypeUtil.getLocale("en_US"))) { 
                          if (url.getFile().endsWith("_Template.xml")) {
                              return;
                          }
                      }
                      Document reqDoc = null;              
                      try {
                          reqDoc = MetadataUtil.parseXML(url);
                      }
                      catch (MdException e) {
                         MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                         return;
                      }
                      String strReq = Util.createStringForNode(reqDoc);
                      int index = strReq.lastIndexOf("_ReposID_");
                      String resourceID = context;
                      // Only the last "_ReposID_" is replaced by the context; the 9 skipped is that
                      // token's length. For example, "A_ReposID_B" with context "X" becomes "AXB". A
                      // request without the token is sent unchanged.
                      String request = strReq;
                      if (index >= 0)
                         request = strReq.substring(0, index) + resourceID + strReq.substring(index+9);
                      try {
                         Node resElem = MetadataUtil.DoRequest(request);
                         _getPrototypeID(resElem, metaType, prototypeIdList);
                         // TRUE is recorded once the request and Id extraction succeed, even if no
                         // Prototype of the wanted type was reported.
                         errorList.add(Boolean.TRUE);
                      } catch (Exception e) {
                         // Non-metadata exceptions from the request are dropped without a message,
                         // and nothing is added to errorList.
                         String errorMsgStr = e.getMessage();
                         // Check for error here
                         if (e instanceof MdException) 
                            MessageUtil.displayMessage(bundle.getString("ServerWizard.IncorrectlyDefinedResourceTemplate.txt") + errorMsgStr, JOptionPane.ERROR_MESSAGE);
                      }
                  } catch (java.io.IOException e) {
                      e.printStackTrace();
                  }
               }
               
            } else {
               NodeList children = node.getChildNodes();
               if (children != null) { 
                  for ( int i = 0; i < children.getLength(); i++ ) {
                     Node kid = children.item(i);
                     _buildData(kid, name, value, context, curLocale, errorList, prototypeIdList);
            }
               }
            }
            break;
          }
        }
    }
   
	/**
	 * Depth-first collection of the Id of every "Prototype" element whose MetadataType equals
	 * metaType, ignoring case, in document order. For example, a response with Prototype elements
	 * typed ServerComponent (Id "a") and Extension (Id "b") yields ["a"] for ServerComponent. It
	 * does not descend into Prototype elements, and a matching element must carry an Id attribute.
	 */
	private static void _getPrototypeID(Node node, String metaType, List prototypeIdList) {
        int type = node.getNodeType();

		switch (type) {
		case Node.DOCUMENT_NODE: {
			NodeList children = node.getChildNodes();
            // Recurse into the child nodes
			for ( int i = 0; i < children.getLength(); i++ ) {
				Node kid = children.item(i);
				_getPrototypeID(kid, metaType, prototypeIdList);
			}
			break;
		}
		case Node.ELEMENT_NODE: {
            if (node.getNodeName().equals("Prototype")) {
   			     //If leaf node then retrieve prototype ID and metadatatype 
               NamedNodeMap attributes = node.getAttributes();
               Node attributeMetaType = attributes.getNamedItem("MetadataType");
               String metaValue = attributeMetaType.getNodeValue();
               if (metaValue.equalsIgnoreCase(metaType)) {
                   Node attributeId = attributes.getNamedItem("Id");
                   String prototypeID = attributeId.getNodeValue();
                   prototypeIdList.add(prototypeID);
               }
               
            } else {
               NodeList children = node.getChildNodes();
               // A node without a child list ends the walk at that node.
               if (children == null)
                  break;
               for ( int i = 0; i < children.getLength(); i++ ) {
                  Node kid = children.item(i);
                  _getPrototypeID(kid, metaType, prototypeIdList);
               }
            }
			break;
		}
		}
	}

   
    /**
     * Cache for the Class object that keys the bundle, filled during static initialization.
     */
    static Class serverWizardClass;
    
    /**
     * Converts the checked lookup failure into NoClassDefFoundError; since the bundle initializer
     * calls this, a failure aborts loading of this class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    } 
}
