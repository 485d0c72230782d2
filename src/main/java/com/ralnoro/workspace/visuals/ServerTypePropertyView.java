/*
 * A wizard page that lets the user pick a resource template (a Prototype) for a server, a library
 * or a database schema. Each constructor sets exactly one of m_server, m_library or m_schema, and
 * every later step branches on which one is non-null. Construction runs _initialize, then
 * _initializePrototypes, then _layoutWidgets. _initializePrototypes queries the store, keeps
 * prototypes that match the default locale and fills the category tree. Selecting a tree node sets
 * m_prototype. onNext then swaps the target's metadata object for a new one of that prototype's
 * type, removes the old object and its dependents from the store, and records the choice in the
 * wizard's data; onBack removes those entries again.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
  * Class     : ServerTypePropertyView
  * Purpose   : Wizard tab page that presents the resource template
  *             categories and the prototypes for a server, library
  *             or database schema.
  */

public class ServerTypePropertyView extends WsDescriptionWizardTab {

   /**
    * Exactly one of these three target fields is set, by whichever constructor ran. The other two
    * stay null, and _initialize, _initializePrototypes, _addPrototypeToTree, onNext and onBack all
    * test for null to pick the branch for the current target.
    */
   protected Server m_server;
   protected Library m_library;
   protected DBSchema m_schema;
   /**
    * Store used for the prototype query. It is also the store in which onNext creates the
    * replacement component, data package or schema.
    */
   protected MdObjectStore m_objectStore;
   /**
    * Context copied from the target. It is passed whole to the prototype query and to
    * PrototypeWizard. Without its first nine characters, it is the last argument to
    * MdObjectFactory.createComplexMetadataObject.
    */
   protected String m_strContext;
   /**
    * Builds the displayed tree from dot-separated category paths passed to buildTree; m_tree is
    * the JTree it exposes.
    */
   protected PrototypeSelector m_selector;
   protected JTree m_tree;
   protected JScrollPane m_treePane;
   /**
    * Names of the prototypes actually shown. Its emptiness decides the English fallback and the
    * no-templates prompt in _initializePrototypes, and onBack clears it.
    */
   protected Vector m_dataList;

   //All prototypes
   protected List m_prototypeList;
   
   //These are prototypes in the current locale associated with
   //the selected resource template
   protected List m_displayedPrototypeList;
   
   //selected resource template prototype
   protected Prototype m_prototype;
   /**
    * Shared resource bundle that supplies every UI string and every query fragment (the ".notrans"
    * keys) used below.
    */
   protected static final WAdminResource bundle =
       new WAdminResource(ServerTypePropertyView.class);

   /**
    * Constructor for server.
    *
    * @param server the input server.
    * @param objStore the store.
    */

   public ServerTypePropertyView(Server server, MdObjectStore objStore) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Server.txt"));
      m_server = server;
      m_objectStore = objStore;
      m_strContext = server.getContext();
      // The target field must be set before _initialize, because the help topic is chosen from it.
      // _initialize must run before _initializePrototypes, because it creates the lists, the
      // selector and the tree that the prototype pass fills.
      _initialize();
      // With no filter, the query uses the default server-component fragment. A
      // PrototypeNotFoundException thrown when the user declines to define templates propagates
      // out of the constructor, so the page is never built.
      _initializePrototypes(null, null, null);
      _layoutWidgets();
   }

   /**
    * Constructor for server and filter by class ids.
    *
    * @param server the input server.
    * @param objStore the store.
    * @param classIds the array of classidentifier
    */

   public ServerTypePropertyView(Server server, MdObjectStore objStore, String[] classIds) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Server.txt"));
      m_server = server;
      m_objectStore = objStore;
      m_strContext = server.getContext();
      _initialize();
      // The class identifiers replace the default server-component query fragment with an
      // XMLSELECT that matches the ClassIdentifier prototype property against any of the given
      // ids.
      _initializePrototypes(classIds, null, null);
      _layoutWidgets();
   }

   /**
    * Constructor for Library.
    *
    * @param library the input library.
    * @param objStore the store.
    */

   public ServerTypePropertyView(Library library, MdObjectStore objStore) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Library.txt"));
      m_library = library;
      m_objectStore = objStore;
      m_strContext = library.getContext();
      _initialize();
      _initializePrototypes(null, null, null);
      _layoutWidgets();
   }

   /**
    * Constructor for Library and filter by engines
    *
    * @param library the input library.
    * @param objStore the store.
    * @param engines the array of Engine
    */

   public ServerTypePropertyView(Library library, MdObjectStore objStore, String[] engines) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Library.txt"));
      m_library = library;
      m_objectStore = objStore;
      m_strContext = library.getContext();
      _initialize();
      // The engines replace the default library fragment with an XMLSELECT over the prototype
      // property named by the bundle's engine key.
      _initializePrototypes(null, engines, null);
      _layoutWidgets();
   }

   /**
    * Constructor for DBSchema.
    *
    * @param schema the input schema.
    * @param objStore the store.
    */

   public ServerTypePropertyView(DBSchema schema, MdObjectStore objStore) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Schema.txt"));
      m_schema = schema;
      m_objectStore = objStore;
      m_strContext = schema.getContext();
      _initialize();
      _initializePrototypes(null, null, null);
      _layoutWidgets();
   }

   /**
    * Constructor for DBShema and filter by extensions.
    *
    * @param schema the input schema.
    * @param objStore the store.
    * @param extensions the array of extension
    */
   public ServerTypePropertyView(DBSchema schema, MdObjectStore objStore, String[] extensions) throws PrototypeNotFoundException {
      super(bundle.getString("ServerTypePropertyView.WizardTitle.Schema.txt"));
      m_schema = schema;
      m_objectStore = objStore;
      m_strContext = schema.getContext();
      _initialize();
      // The extensions replace the default schema fragment with an XMLSELECT that matches
      // ServerClassIdentifier in the bundle-named extensions category.
      _initializePrototypes(null, null, extensions);
      _layoutWidgets();
   }

   /**
    * Performs no data exchange.
    *
    * @param bSave transfer direction.
    *
    * @return always false
    */

   public boolean doDataExchange(boolean bSave) {
      // No field-to-widget transfer happens here. The selection is handed to the wizard only in
      // onNext, through the wizard data map.
      return false;
   }

   /**
    * Validates that a tree leaf is selected before proceeding.
    *
    * @return boolean indicating success
    */

   public boolean validateData() {
      boolean selected = false;

      // getLastSelectedPathComponent returns null when nothing is selected, and then the method
      // returns false.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent();

      if (node != null) {
         // Only a leaf counts as a choice. Inner category nodes have children and are rejected, so
         // the user must pick a concrete template row.
         selected = node.isLeaf();
      }

      return(selected);
   }

   /**
    * Called when a tree item is selected. Determines which prototype was selected.
    */

   public void onTreeSelectionChanged() {
      // The selection stays the empty string when the tree has no rows or the last selected
      // component is not a DefaultMutableTreeNode.
      String selection = "";
      Object lastNode;

      if (m_tree.getRowCount() > 0) {
         lastNode = m_tree.getLastSelectedPathComponent();

         if (lastNode instanceof DefaultMutableTreeNode) {
            selection = lastNode.toString();
         }
      }
      // The node label is matched to a prototype by name. The loop never breaks, so if two
      // displayed prototypes share a name, the later one wins. When nothing matches, for example
      // because a category node was picked, m_prototype keeps its earlier value.
      for (int i = 0; i < m_displayedPrototypeList.size(); i++) {
         Prototype check = (Prototype) m_displayedPrototypeList.get(i);
         if(selection.equals(check.getName())) {
            m_prototype = check;
         }
      }
   }

   /**
    * Called when the next button is pressed. Saves template selection 
    * and the new default prototype.
    */

   public void onNext() {
      // The page expects to be hosted in a WAWizardDialog. All cross-page state is read and
      // written through its wizard data map.
      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

      if (m_server != null) {
         // The prototype recorded on an earlier Next is looked up under a key chosen by the new
         // prototype's metadata type: ServerContextPrototype for a ServerContext,
         // DeployedComponentPrototype for anything else.
         Prototype prototype = (Prototype) wizard.getWizardData(
             m_prototype.getMetadataType().equals("ServerContext") ? "ServerContextPrototype" : "DeployedComponentPrototype");
         
         // Identity comparison. After going back and pressing Next again with the same template,
         // the recorded prototype is the same object, so the existing component is kept. Any other
         // choice builds a new component and tears down the old one.
         if(prototype != m_prototype ) {
            //create deployedComponent's subclass
            String metaType = m_prototype.getMetadataType();
            // The new component is created in this page's store with the prototype's metadata type
            // as its type. It is installed on the server only after the old objects are removed.
            Root deployedComponent = (Root) MdObjectFactory.createComplexMetadataObject(
                m_objectStore,
                null, 
                bundle.getString("Server.ServerIdentifierName.Server.txt"), 
                metaType, 
                m_strContext.substring(9));
         
         
                //remove the previous components and their related objects from the store
                List keepServerContext = new Vector();
                // Despite its name, this list holds the components whose object graphs are removed
                // below. It starts with the server's current component.
                keepServerContext.add(m_server.getDeployedComponent());
                
                // If the new component is not a ServerContext, a child server's component, when
                // the wizard holds one, is also removed. If it is a ServerContext, the child's
                // component is kept. If that component is already among its store's deleted
                // objects (keyed by FQID), the child gets a fresh ServerComponent instead.
                if(!(deployedComponent instanceof ServerContext)) {
                   Server sription = (Server) wizard.getWizardData("ChildServer");
                   if (sription != null) {
                      keepServerContext.add(sription.getDeployedComponent());
                   }
                } else {
                   Server sription = (Server) wizard.getWizardData("ChildServer");
                   DeployedComponent ds = sription.getDeployedComponent();

                   if ( ((MdObjectStore) ds.getObjectStore()).getDeletedObjects().containsKey(ds.getFQID()) ) {

                      //create a new component
                      DeployedComponent servComp = (DeployedComponent) MdObjectFactory.createComplexMetadataObject(
                         (MdStore) ds.getObjectStore(), 
                         (MdStore) null, 
                         bundle.getString("Server.ServerIdentifierName.Server.txt"), 
                         "ServerComponent", 
                         sription.getContext().substring(9),
                         (String) null);
                   
                      //replace the deleted child component with the new one
                      sription.setDeployedComponent( (ServerComponent) servComp);
                   }
                }
              
                //for each component remove it and its related objects
                for (int j = 0; j < keepServerContext.size(); j++) {
                
                   // sc starts as the component itself. In the ServerContext branch it can be
                   // redirected to a logical server's first using component, whose graph is then
                   // collected from 393 on.
                   DeployedComponent dTmp = (DeployedComponent) keepServerContext.get(j);
                   ServerComponent sc = (ServerComponent) dTmp;
                
                   try {
                      MdObjectStore objectStore = (MdObjectStore) dTmp.getObjectStore();
                      // Despite its name, this list collects every object to be removed, so that a
                      // single removeObjectsFromStore call removes the whole graph.
                      List itemsToStore = new Vector();
                      

                      // Only a ServerContext brings in the wider graph: itself, its properties,
                      // its service types, the logical servers using it and their dependents, and
                      // some of its data packages.
                      if (dTmp instanceof ServerContext) {
                         //add deployedComponent
                         itemsToStore.add(dTmp);
                      
                         //add property
                         List deployedComponentProperties = ((CMetadata) dTmp).getProperties();
                         for (int k = 0; k < deployedComponentProperties.size(); k++) {
                            Property addProperty = (Property) deployedComponentProperties.get(k);
                            itemsToStore.add(addProperty);

                            // Each property brings in its owning PropertyType and, if present,
                            // that type's stored TextStore configuration. So a property with a
                            // type and stored data adds three entries; a property with no owning
                            // type adds one.
                            PropertyType addPropertyType = addProperty.getOwningType();
                            if(addPropertyType != null) {
                               itemsToStore.add(addPropertyType);

                               TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                               if (addPropertyStoredData != null) {
                                  itemsToStore.add(addPropertyStoredData);
                               }
                            }
                         }
   
                         //add service type
                         List serviceTypes = dTmp.getServiceTypes();
                         for (int k = 0; k < serviceTypes.size(); k++) {
                            itemsToStore.add((ServiceType)serviceTypes.get(k));
                         }
                         
                         //add logicalserver usingComponents
                         List usingComponents = dTmp.getUsingComponents();
                         for (int k = 0; k < usingComponents.size(); k++) {
                            LogicalServer logicalServer = (LogicalServer)usingComponents.get(k);
                            itemsToStore.add(logicalServer);

                            //add property
                            List logicalServerProperties = ((CMetadata) logicalServer).getProperties();
                            for (int h = 0; h < logicalServerProperties.size(); h++) {
                               Property addProperty = (Property) logicalServerProperties.get(h);
                               itemsToStore.add(addProperty);

                               PropertyType addPropertyType = addProperty.getOwningType();
                               if(addPropertyType != null) {
                                  itemsToStore.add(addPropertyType);

                                  TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                                  if (addPropertyStoredData != null) {
                                     itemsToStore.add(addPropertyStoredData);
                                  }
                               }
                            }

                            //add service type
                            List logicalServerServiceTypes = logicalServer.getServiceTypes();
                            for (int h = 0; h < logicalServerServiceTypes.size(); h++) {
                               itemsToStore.add((ServiceType)logicalServerServiceTypes.get(h));
                            }
                            
                            //use the first server component of the logical server
                            List logicalServerUsingComponents = logicalServer.getUsingComponents();
                            if (logicalServerUsingComponents.size() > 0) {
                               // sc is overwritten for each logical server that has using
                               // components. After the loop it holds the first using component of
                               // the last such logical server, and only that component's graph is
                               // collected below.
                               sc = (ServerComponent)logicalServerUsingComponents.get(0);
                            }
                         }
                         
                         //add deployedDataPackages whose FQID contains '$'
                         List deployedDataPackages = dTmp.getDataPackages();
                         for (int k = 0; k < deployedDataPackages.size(); k++) {
                            DeployedDataPackage ddp = (DeployedDataPackage)deployedDataPackages.get(k);
                            // Only data packages whose FQID contains '$' are removed with their
                            // properties. Packages without it are left in the store.
                            if(ddp.getFQID().indexOf('$') != -1) {
                               itemsToStore.add(ddp);
                               //add property
                               List logicalServerProperties = ((CMetadata) ddp).getProperties();
                               for (int h = 0; h < logicalServerProperties.size(); h++) {
                                  Property addProperty = (Property) logicalServerProperties.get(h);
                                  itemsToStore.add(addProperty);

                                  PropertyType addPropertyType = addProperty.getOwningType();
                                  if(addPropertyType != null) {
                                     itemsToStore.add(addPropertyType);

                                     TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                                     if (addPropertyStoredData != null) {
                                        itemsToStore.add(addPropertyStoredData);
                                     }
                                  }
                               }
                            }
                         }
                      }
                         
                      // For a non-context component, sc is the component itself. From here on, its
                      // properties, source connections, init processes and service types are
                      // collected in the same way.
                      itemsToStore.add(sc);

                      //deployedComponent.properties
                      List dTmpProperties = sc.getProperties();
                      for (int k = 0; k < dTmpProperties.size(); k++) {
                         Property addProperty = (Property) dTmpProperties.get(k);
                         itemsToStore.add(addProperty);

                         PropertyType addPropertyType = addProperty.getOwningType();
                         if(addPropertyType != null) {
                            itemsToStore.add(addPropertyType);
   
                            TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                            if (addPropertyStoredData != null) {
                               itemsToStore.add(addPropertyStoredData);
                            }
                         }
                      }

                      // Each source connection is removed together with its own properties, their
                      // owning types and their stored configurations.
                      List deployedComponentSourceConnections = sc.getSourceConnections();
                      for (int k = 0; k < deployedComponentSourceConnections.size(); k++) {
                         Connection addConnection = (Connection) deployedComponentSourceConnections.get(k);
                         itemsToStore.add(addConnection);
         
                         List connectionProperties = ((CMetadata) addConnection).getProperties();
                         for (int h = 0; h < connectionProperties.size(); h++) {
                            Property addProperty = (Property) connectionProperties.get(h);
                            itemsToStore.add(addProperty);

                            PropertyType addPropertyType = addProperty.getOwningType();
                            if(addPropertyType != null) {
                               itemsToStore.add(addPropertyType);
      
                               TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
      
                               if (addPropertyStoredData != null) {
                                  itemsToStore.add(addPropertyStoredData);
                               }
                            }
                         }
                      }
                      // Init processes are read as Transformation objects and removed with their
                      // property graph.
                      List initProcesses = sc.getInitProcesses();
                      for (int m = 0; m < initProcesses.size(); m++) {
                         Transformation addProc = (Transformation) initProcesses.get(m);
                         itemsToStore.add(addProc);

                         List procProperties = ((CMetadata) addProc).getProperties();

                         for (int n = 0; n < procProperties.size(); n++) {
                            Property addProperty = (Property) procProperties.get(n);

                            itemsToStore.add(addProperty);
                            PropertyType addPropertyType = addProperty.getOwningType();

                            if(addPropertyType != null) {
                               itemsToStore.add(addPropertyType);
         
                               TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
         
                               if (addPropertyStoredData != null) {
                                  itemsToStore.add(addPropertyStoredData);
                               }
                            }
                         }
                      }
                         
                      List serviceTypes = sc.getServiceTypes();
                      for (int k = 0; k < serviceTypes.size(); k++) {
                         itemsToStore.add((ServiceType)serviceTypes.get(k));
                      }
                      // One removal call per component. If it throws MdException, a message is
                      // shown and the loop goes on to the next component, and the new component is
                      // still installed at 478.
                      objectStore.removeObjectsFromStore(itemsToStore);

                      // The cached LogicalServersList wizard entry is dropped if any removed
                      // object is a LogicalServer. The break makes the removal happen at most
                      // once.
                      for(int y = 0; y < itemsToStore.size(); y++) {
                         Root tmpObj = (Root) itemsToStore.get(y);

                         if(tmpObj instanceof LogicalServer) {
                            wizard.removeWizardData("LogicalServersList");
                            break;
                         }
                      }
                   } catch(MdException me) {
                      MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                   }
                }
                
                // The new component replaces the server's previous one, whatever the outcome of
                // the removals above.
                m_server.setDeployedComponent((DeployedComponent) deployedComponent);  
         
                // The wizard key is chosen by the runtime type of the new object. This mirrors the
                // prototype key chosen at 250 by metadata type.
                if((DeployedComponent) deployedComponent instanceof ServerContext) {
                   wizard.replaceWizardData("ServerContext", (DeployedComponent) deployedComponent);
                } else {                                       
                   wizard.replaceWizardData("DeployedComponent", (DeployedComponent) deployedComponent);
                }
         }
      
         // The label of the selected tree node is stored as the server type. This relies on a node
         // being selected, which validateData checks.
         wizard.addWizardData("ServerType", ((DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent()).toString());
      
         // Recording m_prototype under the matching key lets a later Next with the same choice
         // skip the rebuild at 253.
         if(m_prototype.getMetadataType().equals("ServerContext")) {
            wizard.addWizardData("ServerContextPrototype", m_prototype);
         } else {
            wizard.addWizardData("DeployedComponentPrototype", m_prototype);
         }
      }
      
      if (m_library != null) {
         // The library path follows the same pattern with a single object. A replacement data
         // package is built only when the chosen prototype differs from the recorded one.
         Prototype prototype = (Prototype) wizard.getWizardData("DeployedDataPackagePrototype");
         
         if(prototype != m_prototype ) {
            //create deployedDataPackage's subclass
            String metaType = m_prototype.getMetadataType();
            Root deployedDataPackage = (Root) MdObjectFactory.createComplexMetadataObject(
                m_objectStore,
                null, 
                bundle.getString("Library.LibraryIdentifierName.Library.txt"), 
                metaType, 
                m_strContext.substring(9));
                
         
            // The data package currently on the library is removed, with its properties, their
            // owning types and their stored configurations.
            DeployedDataPackage obj1 = (DeployedDataPackage) m_library.getDeployedDataPackage();
            //remove the previous data package and its related objects from the store
            try {
                 List itemsToStore = new Vector();
                 itemsToStore.add(obj1);
                 List obj1Properties = (List) obj1.getProperties();
                 for (int k = 0; k < obj1Properties.size(); k++) {
                     Property addProperty = (Property) obj1Properties.get(k);
                     itemsToStore.add(addProperty);
                                   
                     PropertyType addPropertyType = addProperty.getOwningType();
                     if(addPropertyType != null) {
                        itemsToStore.add(addPropertyType);
                                 
                        TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                        if (addPropertyStoredData != null) {
                           itemsToStore.add(addPropertyStoredData);
                        }
                     }
                 }
                 
                 // For a SASLibrary, its default login is removed along with the package.
                 if (obj1 instanceof SASLibrary) {
                     SASLibrary sasLibrary = (SASLibrary) obj1;
                     itemsToStore.add(sasLibrary.getDefaultLogin());
                 }
                 MdObjectStore objectStore = (MdObjectStore) obj1.getObjectStore();
                 objectStore.removeObjectsFromStore(itemsToStore);
            } catch(MdException me) {
                 MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
             }
          
             // The new package is installed even if removal failed and only a message was shown.
             m_library.setDeployedDataPackage((DeployedDataPackage) deployedDataPackage);   
         }
         
         wizard.addWizardData("LibraryType", ((DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent()).toString());
         wizard.addWizardData("DeployedDataPackagePrototype", m_prototype);
      }
      
      if (m_schema != null) {
         // The schema path repeats the library logic for the DatabaseSchema held by m_schema,
         // keyed by DatabaseSchemaPrototype.
         Prototype prototype = (Prototype) wizard.getWizardData("DatabaseSchemaPrototype");
         
         if(prototype != m_prototype ) {
            //create the database schema of the prototype's type
            String metaType = m_prototype.getMetadataType();
            Root databaseSchema = (Root) MdObjectFactory.createComplexMetadataObject(
                m_objectStore,
                null, 
                bundle.getString("DBSchema.SchemaIdentifierName.Schema.txt"), 
                metaType, 
                m_strContext.substring(9));
                
         
            DatabaseSchema obj1 = (DatabaseSchema) m_schema.getSchema();
            //remove the previous schema and its related objects from the store
            try {
                 List itemsToStore = new Vector();
                 itemsToStore.add(obj1);
                 List obj1Properties = (List) obj1.getProperties();
                 for (int k = 0; k < obj1Properties.size(); k++) {
                     Property addProperty = (Property) obj1Properties.get(k);
                     itemsToStore.add(addProperty);
                                   
                     PropertyType addPropertyType = addProperty.getOwningType();
                     if(addPropertyType != null) {
                        itemsToStore.add(addPropertyType);
                                 
                        TextStore addPropertyStoredData = (TextStore) addPropertyType.getStoredConfiguration();
                        if (addPropertyStoredData != null) {
                           itemsToStore.add(addPropertyStoredData);
                        }
                     }
                 }
                 
                 MdObjectStore objectStore = (MdObjectStore) obj1.getObjectStore();
                 objectStore.removeObjectsFromStore(itemsToStore);
            } catch(MdException me) {
                 MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
             }
          
             // The new schema replaces the old one on the wrapper whether or not the removal above
             // succeeded.
             m_schema.setSchema((DatabaseSchema) databaseSchema);   
         }
         
         wizard.addWizardData("SchemaType", ((DefaultMutableTreeNode) m_tree.getLastSelectedPathComponent()).toString());
         wizard.addWizardData("DatabaseSchemaPrototype", m_prototype);
      }
   }

   /**
    * Called when the back button is pressed. Clears the data list and
    * removes the wizard data set by this tab.
    */

   public void onBack() {
      // Only the name list is cleared. m_displayedPrototypeList, the tree and any objects created
      // in onNext are left as they are.
      m_dataList.removeAllElements();

      WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();

      if (m_server != null) {
         wizard.removeWizardData("ServerType");
         
         // The prototype key is chosen from the runtime type of the server's current component,
         // which onNext set from the chosen prototype.
         if(m_server.getDeployedComponent() instanceof ServerContext) {
            wizard.removeWizardData("ServerContextPrototype");
         } else {
            wizard.removeWizardData("DeployedComponentPrototype");
         }
      }

      if (m_library != null) {
         wizard.removeWizardData("LibraryType");
         wizard.removeWizardData("DeployedDataPackagePrototype");
      }

      if (m_schema != null) {
         wizard.removeWizardData("SchemaType");
         wizard.removeWizardData("DatabaseSchemaPrototype");
      }
   }

   /**
    * Reads the prototypes and adds those for the current locale to the tree.
    *
    * @param classIds category array
    * @param engines category array
    * @param extensions category array
    */

   protected void _initializePrototypes(String[] classIds, String[] engines, String[] extensions) throws PrototypeNotFoundException {
      // The full query is this template fragment followed by exactly one additional fragment,
      // built below.
      String selectQuery = bundle.getString("Prototype.Template.Extensions.notrans");
      String addQuery = "";

      // The target picks a default fragment. Any non-null filter array then overwrites it, and if
      // several were non-null, the last check (extensions) would win. Each constructor passes at
      // most one.
      if (m_server != null) {
         addQuery = bundle.getString("Prototype.Select.ServerComponent.notrans");
      }

      if (m_library != null) {
         addQuery = bundle.getString("Prototype.Select.SASLibrary.notrans");
      }

      if (m_schema != null) {
         addQuery = bundle.getString("Prototype.Select.Schema.notrans");
      }

      if (classIds != null) {
         // Example: classIds {"a"} turns the server fragment into an XMLSELECT requiring the
         // ClassIdentifier prototype property to have a default value of 'a'.
         addQuery = _getXMLSELECTString("PrototypeProperties", "ClassIdentifier", classIds);
      }

      if (engines != null) {
         addQuery = _getXMLSELECTString("PrototypeProperties", bundle.getString("Prototype.Select.Engine.notrans"), engines);
      }

      if (extensions != null) {
         addQuery = _getXMLSELECTString(bundle.getString("Prototype.Select.Extensions.notrans"), "ServerClassIdentifier", extensions);
      }
      String totalQuery = selectQuery + addQuery;
      int flags = 0x218c;

      try {
         // If the query fails, a message is shown and the method returns with an empty tree. No
         // PrototypeNotFoundException is thrown in that case, so construction completes.
         m_prototypeList =
            MetadataUtil.getMetadataObjectsSubset(m_objectStore, m_strContext, "Prototype", flags, totalQuery);
      } catch (MdException me) {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
         return;
      }
      // The category root for the target (servers, libraries or schemas) becomes the first segment
      // of every tree path built in _addPrototypeToTree.
      String catType = "";

      if (m_server != null) {
         catType = bundle.getString("PrototypeSelector.Category.Servers.txt");
      }

      if (m_library != null) {
         catType = bundle.getString("PrototypeSelector.Category.Libraries.txt");
      }

      if (m_schema != null) {
         catType = bundle.getString("PrototypeSelector.Category.Schemas.txt");
      }

      // Prototypes tagged en_US are collected here whether or not they match the default locale,
      // to serve as the fallback set.
      List englishMatchPrototypes = new Vector();
      Locale locale = Locale.getDefault();
      
      for (int i = 0; i < m_prototypeList.size(); i++) {
         boolean load = false;
         Prototype prototype = (Prototype) m_prototypeList.get(i);

         // Each prototype is judged only by its first Locale extension. The first pass looks for
         // an exact locale match. The second pass, run only if the first fails, accepts a
         // language-only match. Example: default fr_CA and prototype Locale fr_FR fail the first
         // pass, but both languages are "fr", so the second pass loads it. A prototype with no
         // Locale extension is never loaded.
         try {
            List extList = (List) prototype.getExtensions();
            //search for Locale ext
            int j;
            for (j = 0; j < extList.size(); j++) {
               Extension e = (Extension) extList.get(j);

               String luName = e.getName();

               if (luName.equals("Locale")) {
                  //search locale to show all available translated prototypes first
                  Locale checkLocale = (PrototypeUtil.getLocale(e.getValue()));
                  
                  if(checkLocale.equals(PrototypeUtil.getLocale("en_US"))) {
                     englishMatchPrototypes.add(prototype);
                  }

                  if(checkLocale.equals(locale)) {
                     load = true;
                  }
                  // Stop at the first Locale extension, so any later Locale extensions on the same
                  // prototype are ignored.
                  break;
               }
            }
            if(!load) {
               for (int k = 0; k < extList.size(); k++) {
                  Extension e = (Extension) extList.get(k);

                  String luName = e.getName();

                  if (luName.equals("Locale")) {
                     //search locale to show all available translated prototypes
                     Locale checkLocale = (PrototypeUtil.getLocale(e.getValue()));
                     
                     int i1 = locale.getLanguage().compareTo(checkLocale.getLanguage());
                     if(i1 == 0) {
                        load = true;
                     }
                     break;
                  }
               }
            }
         } catch (MdException mde) {
            // An extension read error aborts the whole pass. Prototypes already added stay in the
            // tree, and the no-template prompt and the row expansion below are skipped.
            MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
            return;
         }

         // Loaded prototypes are added to the name list, the list onTreeSelectionChanged searches,
         // and the tree, so the three stay in step.
         if(load ) {
            m_dataList.add(prototype.getName());
            m_displayedPrototypeList.add(prototype);
            _addPrototypeToTree(prototype, catType);
         }
      }
      //fall back to the English prototypes
      if(m_dataList.isEmpty() && !locale.equals(PrototypeUtil.getLocale("en_US"))) {
         for(int jj = 0; jj < englishMatchPrototypes.size(); jj++) {
            Prototype check = (Prototype) englishMatchPrototypes.get(jj);
            m_dataList.add(check.getName());
            m_displayedPrototypeList.add(check);
            _addPrototypeToTree(check, catType);
         
         }
      }

      // Still empty after the fallback: the user is asked whether to define custom resource
      // templates.
      if(m_dataList.isEmpty()) {
         String resourceTemplateQuestion = "";
         String resourceTemplateNote = "";
         String resourceTemplateFail = "";
         // During construction the page is not yet inside a window, so the top-level ancestor is
         // usually null. The target's own parent component is then used as the dialog owner.
         Component parent = getTopLevelAncestor();

         if (m_server != null) {
            resourceTemplateQuestion = bundle.getString("ServerTypePropertyView.NoResourceTemplatesInstalled.Server.txt");
            resourceTemplateNote = bundle.getString("ServerTypePropertyView.NoResourceTemplates.Server.txt");
            resourceTemplateFail = bundle.getString("ServerTypePropertyView.CannotDefine.Server.txt");

            if (parent == null) {
               parent = m_server.getParentComponent();
            }
         }

         if (m_library != null) {
            resourceTemplateQuestion = bundle.getString("ServerTypePropertyView.NoResourceTemplatesInstalled.Library.txt");
            resourceTemplateNote = bundle.getString("ServerTypePropertyView.NoResourceTemplates.Library.txt");
            resourceTemplateFail = bundle.getString("ServerTypePropertyView.CannotDefine.Library.txt");

            if (parent == null) {
               parent = m_library.getParentComponent();
            }
         }

         if (m_schema != null) {
            resourceTemplateQuestion = bundle.getString("ServerTypePropertyView.NoResourceTemplatesInstalled.Schema.txt");
            resourceTemplateNote = bundle.getString("ServerTypePropertyView.NoResourceTemplates.Schema.txt");
            resourceTemplateFail = bundle.getString("ServerTypePropertyView.CannotDefine.Schema.txt");

            if (parent == null) {
               parent = m_schema.getParentComponent();
            }
         }
         // Yes opens PrototypeWizard. Any other answer, including closing the dialog, shows the
         // failure note and throws.
         boolean bCustomTemplates = (JOptionPane.showConfirmDialog(parent, resourceTemplateQuestion, resourceTemplateNote, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION);

         if (!bCustomTemplates) {
            JOptionPane.showMessageDialog(parent, resourceTemplateFail, bundle.getString("Common.Information.txt"), JOptionPane.INFORMATION_MESSAGE);

            throw new PrototypeNotFoundException();
         } else {
            PrototypeWizard prototypeDialog = null;
            // The wizard is owned by whichever kind of window the parent is, Frame or Dialog.
            if (parent instanceof Frame) {
               prototypeDialog = new PrototypeWizard((Frame) parent, m_strContext);
            } else if (parent instanceof Dialog) {
               prototypeDialog = new PrototypeWizard((Dialog) parent, m_strContext);
            }
            prototypeDialog.show();

            int res = prototypeDialog.getReturnValue();

            //the wizard was cancelled
            if(res == 2) {
               JOptionPane.showMessageDialog(parent, resourceTemplateFail, bundle.getString("Common.Information.txt"), JOptionPane.INFORMATION_MESSAGE);

               throw new PrototypeNotFoundException();
            }

            // The pass is rerun with the same filters, so the prompt repeats until templates are
            // found or the user declines or cancels. m_dataList is still empty at this point, so
            // no names are duplicated.
            _initializePrototypes(classIds, engines, extensions);
         }
      }

      // Expanding a row exposes its children and raises the row count. The outer loop repeats
      // until a full pass adds no rows. Example: 1 root row expands to 3 rows, those expand to 7,
      // the next pass leaves 7, and the loop stops.
      int count = 0;

      while (count != m_tree.getRowCount()) {
         // The row count is read again on each pass, so rows exposed by expanding are expanded too
         for (int z = 0; z < m_tree.getRowCount(); z++) {
            m_tree.expandRow(z);
         }

         count = m_tree.getRowCount();
      }
   }

   /**
    * Adds a prototype to the tree.
    *
    * @param prototype prototype metaobject
    * @param catType value to categorize
    */
   protected void _addPrototypeToTree(Prototype prototype, String catType) {
      // If no UITreeCategory extension exists, or reading the extensions fails, this stays empty
      // and the path's middle segment is blank.
      String uiCategoryType = new String();

      try {
         List extList = (List) prototype.getExtensions();

         for (int x = 0; x < extList.size(); x++) {
            Extension e = (Extension) extList.get(x);
            String luName = e.getName();

            // The first UITreeCategory extension, matched case-insensitively, supplies the middle
            // segment of the tree path.
            if (luName.equalsIgnoreCase("UITreeCategory")) {
               uiCategoryType = e.getValue();
               break;
            }
         }
      } catch (MdException me) {
         MessageUtil.displayMetadataExceptionMessage(me, "Reading");
      }

      // A prototype is skipped in two cases: its ClassIdentifier default value is in a fixed set,
      // or, for a library whose current SASLibrary engine starts with REMOTE, its Engine default
      // also starts with REMOTE.
      try {
         List protPropList = (List) prototype.getPrototypeProperties();
         boolean bSkip = false;

         for (int j = 0; j < protPropList.size(); j++) {
            AbstractProperty abstractProperty = (AbstractProperty) protPropList.get(j);

            if (abstractProperty instanceof AttributeProperty) {
               AttributeProperty attributeProperty = (AttributeProperty) abstractProperty;

               // The default value is compared case-insensitively against a fixed set of
               // identifiers; any match excludes the prototype from the tree.
               if (attributeProperty.getPropertyName().equals("ClassIdentifier")) {
                  //skip prototypes with these class identifiers
                  if (attributeProperty.getDefaultValue().equalsIgnoreCase("440196D4-90F0-11D0-9F41-00A024BB830C") || attributeProperty.getDefaultValue().equalsIgnoreCase("15931E31-667F-11D5-8804-00C04F35AC8C") ||
                          attributeProperty.getDefaultValue().equalsIgnoreCase("2887E7D7-4780-11D4-879F-00C04F38F0DB") || attributeProperty.getDefaultValue().equalsIgnoreCase("f3f46472-1e31-11d5-87c2-00c04f38f9f6") || attributeProperty.getDefaultValue().equalsIgnoreCase("028e4060-d545-11d5-880d-aa0004006d06") ||
                          attributeProperty.getDefaultValue().equalsIgnoreCase("e20e54b3-e5f4-47ed-b21d-03109bf9a4b8") || attributeProperty.getDefaultValue().equalsIgnoreCase("0069e914-b58c-4094-a686-a87df433ec4b") || attributeProperty.getDefaultValue().equalsIgnoreCase("a1ff485f-9e44-4c82-90b5-062916cfa9b9")) {
                     bSkip = true;
                     break;
                  }
               }
               // The current library is looked up again for every attribute property. It comes
               // from a LibraryWizard's library or from the metadata object a WAPropertyDialog is
               // editing.
               if (m_library != null) {
                  Component parent = m_library.getParentComponent();
                  SASLibrary sasLibrary = null;
                  if(parent instanceof LibraryWizard) {
                     DeployedDataPackage deployedDataPackage = ((LibraryWizard)parent).m_library.getDeployedDataPackage();
                     if(deployedDataPackage instanceof SASLibrary) {
                        sasLibrary = (SASLibrary) deployedDataPackage;
                     }
                  }
                  if(parent instanceof WAPropertyDialog) {
                     CMetadata metaObj = (CMetadata) ((WAPropertyDialog)parent).getMetadataObject();
                     if(metaObj instanceof SASLibrary) {
                        sasLibrary = (SASLibrary) metaObj;
                     }
                  }
                  if(sasLibrary != null) {
                     String engSas = sasLibrary.getEngine();
                     // Example: an existing library with engine "REMOTE…" hides every prototype
                     // whose Engine default starts with "REMOTE". A library with any other engine
                     // shows them all.
                     if(engSas.startsWith("REMOTE")) {
                        if (attributeProperty.getPropertyName().equals("Engine")) {
                           String engineValue = attributeProperty.getDefaultValue();
                           if(engineValue.startsWith("REMOTE")) {
                              bSkip = true;
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }

         if (bSkip) {
            return;
         }
      } catch (MdException me) {
         MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
      }

      String propName = prototype.getName();
      String propDesc = prototype.getDesc();
      // Example: category "Servers", UITreeCategory "Web" and name "App" give the path
      // "Servers.Web.App", so the prototype appears as leaf App under Servers > Web.
      String category = catType + "." + uiCategoryType + "." + propName;

      m_selector.buildTree(category, propDesc);
   }

   /**
    * Constructs an xmlselect string that matches the given property
    * against any of the given values.
    *
    * @param category name.
    * @param id key.
    * @param value values.
    *
    * @return xmlselect value.
    */

   protected String _getXMLSELECTString(String category, String id, String[] value) {
      // The names of the name and value attributes come from the bundle. For the
      // PrototypeProperties category, each gets a bundle prefix so that it addresses a property's
      // name and default value.
      String nameString = bundle.getString("Prototype.Select.Name.notrans");
      String valueString = bundle.getString("Prototype.Select.Value.notrans");

      if (category.equalsIgnoreCase("PrototypeProperties")) {
         nameString = bundle.getString("Prototype.Select.Property.notrans") + nameString;
         valueString = bundle.getString("Prototype.Select.Default.notrans") + valueString;
      }

      String selectString = new StringBuffer().append("<XMLSELECT search=\"*[").append(category).append("/*[@").append(nameString).append("='").append(id).append("' AND (@").append(valueString).append("='").append(
              value[0]).append(
              "'").toString();

      // Each value after the first adds one OR clause inside the parentheses opened above; a
      // single value adds none.
      for (int i = 1; (value.length) > 1 && (i < value.length); i++) {
         selectString = new StringBuffer().append(selectString).append(" OR @").append(valueString).append("='").append(value[i]).append("'").toString();
      }

      // Closes the OR group, both brackets, the attribute quote and the empty element.
      selectString = new StringBuffer().append(selectString).append(")]]\"/>").toString();

      return(selectString);
   }

   /**
    * Sets the help topic and creates the prototype selector tree
    * and its scroll pane.
    */

   protected void _initialize() {
      // Set the help topic    
      if (m_server != null) {
         // The help product and topic are chosen per target, which is why the target field must be
         // set before this method runs.
         setHelpProduct("newserver");
         setHelpTopic("servwiz_1");
      } 
      if (m_library != null) {
         setHelpProduct("newlibrary");
         setHelpTopic("libwiz_2");
      } 
      if (m_schema != null) {
         setHelpProduct("newschema");
         setHelpTopic("dbwiz_1");
      } 

      // Both lists are created here, before _initializePrototypes fills them.
      // onTreeSelectionChanged searches m_displayedPrototypeList.
      m_dataList = new Vector();
      m_displayedPrototypeList = new Vector();
      
      // The selector is built with the bundle's resource-templates label and the same store used
      // for the query.
      m_selector = new PrototypeSelector(bundle.getString("PrototypeSelector.Category.ResourceTemplates.txt"), m_objectStore);
      m_tree = (JTree) m_selector.getTree();
      // Every selection change reruns the name lookup, so m_prototype follows the tree before
      // onNext reads it.
      m_tree.addTreeSelectionListener(
          new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {
            onTreeSelectionChanged();
         }
      });
      // The tree scrolls in both directions, with a fixed 400 by 350 minimum and preferred size.
      m_treePane = new JScrollPane(m_tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      m_treePane.setBorder(BorderFactory.createLoweredBevelBorder());
      m_treePane.setMinimumSize(new Dimension(400, 350));
      m_treePane.setPreferredSize(new Dimension(400, 350));
   }

   /**
    * This function handles the layout management when adding
    * controls to this dialog.
    */

   protected void _layoutWidgets() {
      GridBagLayout grid = new GridBagLayout();

      // A single-cell GridBagLayout. The tree pane is the only child and takes all extra space.
      setLayout(grid);

      int row = 0;
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = row;
      c.weightx = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      // 12-pixel margins on the top, left and right; the bottom is left to the enclosing wizard.
      c.insets = new Insets(12, 12, 0, 12);
      grid.setConstraints(m_treePane, c);
      add(m_treePane);
   }
}
