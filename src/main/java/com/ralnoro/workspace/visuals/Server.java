package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.COMConnection;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OpenClientConnection;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.PrototypeProperty;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.SoftwareComponent;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Tree;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Utility class for creating SAS servers based on SAS Server prototypes.
 *
 */
public class Server {

  private static final String CLSID_WORKSPACE = "440196D4-90F0-11D0-9F41-00A024BB830C";
  private static final String CLSID_METADATA  = "2887E7D7-4780-11D4-879F-00C04F38F0DB";
  private static final String CLSID_OLAP      = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
  private static final String CLSID_R3 = "83658045-6571-3232-7082-797884697868";
  // Application protocols
  private static final String APPPROTOCOL_BRIDGE  = "BRIDGE";
  private static final String APPPROTOCOL_CONNECT = "CONNECT";
  private static final String APPPROTOCOL_SHARE   = "SHARE";

/** The component deployed on this Server. */
  protected DeployedComponent m_deployedComponent;

/** The current context used for creating objects of this Server. */
  protected String m_strContext;

/** A list of Logical Server prototypes for all Logical Servers. */
  protected List m_logicalServerPrototypesList;

/** The parent Component used when displaying dialogs. */
  protected Component m_component;

/** A ServerConnection object for this Server **/
  protected ServerConnectionInterface m_serverConnection;


/** The object store used to persist this Server. */
  protected MdObjectStore m_objectStore = null;

  protected static final WAdminResource bundle;

  static {
      // The resource bundle is loaded once, when the class is initialized, and is shared by all
      // instances.
      bundle = new WAdminResource(classForName("com.ralnoro.workspace.visuals.Server"));
    }

  /**
   *  Constructs a Server based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the ServerComponent.
   *
   *  @param objectStore The object store in which to persist this new Server.
   *  @param strContext The context used to create this object.
   */
  public	Server(MdObjectStore objectStore, String strContext) {
      m_objectStore = objectStore;
      m_strContext = strContext;

  // Create the DeployedComponent
      m_deployedComponent = (DeployedComponent)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, bundle.getString("Server.ServerIdentifierName.Server.txt"), "ServerComponent", strContext.substring(9), null);

  }

  /**
   *  Constructs a Server based on a DeployedComponent prototype.
   *  This constructor allows the prototype's DeployedComponent to specify the attributes of the ServerComponent.
   *
   *  @param objectStore The object store in which to persist this new Server.
   *  @param strContext The context used to create this object.
   *  @param obj The DeployedComponent associated with this Server.
   */
  public	Server(MdObjectStore objectStore, String strContext, DeployedComponent obj) {
      m_objectStore = objectStore;
      m_strContext = strContext;

      m_deployedComponent = obj;
  }

  /**
   *  Returns the DeployedComponent.
   */
  public DeployedComponent getDeployedComponent() {
      return m_deployedComponent;
  }

  /**
   *  Sets the DeployedComponent.
   */
  public void setDeployedComponent(DeployedComponent obj) {
      m_deployedComponent = obj;
  }

  /**
   *  Returns the parent component used when displaying dialogs.
   */
  public Component getParentComponent() {
      return m_component;
  }

  /**
   *  Sets the parent component used when displaying dialogs.
   */
  public void setParentComponent(Component component) {
      m_component = component;
  }

  public MdObjectStore getStore() {
    return m_objectStore;
  }

  public Prototype getDeployedComponentPrototype(Component component) throws MdException {
      return getDeployedComponentPrototype(component, false);
  }

  public Prototype getDeployedComponentPrototype(Component component, boolean showSelector) throws MdException {
      // The stored prototype is re-read with all its depths, and then it must pass the locale
      // check below. Otherwise the lookup falls back to the ClassIdentifier search.
      Prototype assocPrototype   = (Prototype)getDeployedComponent().getUsingPrototype();
      if (assocPrototype != null) {
          // UsingPrototype should be a reference, so grab the supporting PrototypeExtension and Properties to be sure it's good
          String template = bundle.getString("Prototype.Template.All.notrans");
          assocPrototype = (Prototype)MetadataUtil.getMetadataAllDepths(assocPrototype, new java.util.Vector(), new java.util.Vector(), template, 268);
      }
      // check that the Locale of the prototype matches that of this system.
      // If not, we'll try to get the right one
      java.util.Locale defaultLocale = java.util.Locale.getDefault();
      if (assocPrototype != null) {
          // The Locale extension is read from the parent prototype, not from the prototype itself.
          List lstExtensions = PrototypeUtil.getParentPrototype(assocPrototype, m_strContext).getExtensions();
          boolean bHasLocale = false;
          for (int i = 0; i < lstExtensions.size() ; i++) {
              Extension ext = (Extension)lstExtensions.get(i);
              if (ext.getName().equals("Locale")) {
                  bHasLocale = true;
                  // Only an exact locale match keeps the stored prototype here. For example, a
                  // prototype marked en_GB is dropped on an en_US system, although
                  // getConnectionPrototype would keep it because the language matches.
                  if (!PrototypeUtil.getLocale(ext.getValue()).equals(defaultLocale))
                      assocPrototype = null;
                  break;
              }
          }
          // A prototype without a Locale extension counts as en_US, so it is kept only when the
          // default locale is exactly en_US.
          if ((bHasLocale == false) && !PrototypeUtil.getLocale("en_US").equals(defaultLocale))
              assocPrototype = null;
      }

      if (assocPrototype == null) {
          // Try to find the associated prototype based on the ClassIdentifier
          String classIdentifier = getDeployedComponent().getClassIdentifier();
          // The metadata type narrows the search to prototypes of the same kind as the deployed
          // component. A ServerContext check comes last, so it wins over LogicalServer.
          String metadataType = "ServerComponent";
          // Only Prototypes of the kind of DeployedComponent at hand are looked up
          if (getDeployedComponent() instanceof LogicalServer)     metadataType = "LogicalServer";
          if (getDeployedComponent() instanceof ServerContext)     metadataType = "ServerContext";
          assocPrototype = ServerWizard.getPrototype("PrototypeProperties", "ClassIdentifier", classIdentifier, getContext(), getStore(), component, metadataType);
          // The found prototype is stored as the UsingPrototype, so later calls take the direct
          // path above instead of searching again.
          if (assocPrototype != null) {
              // Set the found Prototype as the DeployedComponent's UsingPrototype
              getDeployedComponent().setUsingPrototype(assocPrototype);
          }
          else if (showSelector) {
              // A dialog result of 0 opens the selector. Any other result leaves the prototype
              // null.
              if (MessageUtil.displayMessage(bundle.getString("ServerWizard.NoAssociatedResourceTemplate.Server.txt"), bundle.getString("Common.Warning.txt"), 2, 0) == 0) {
                  assocPrototype = getPrototypeViaSelector(component, metadataType, m_strContext, m_objectStore);
              }
          }
      }
      return assocPrototype;
  }

  /**
   *  Return a list of source Connection Prototypes.
   */
    public List getSourceConnectionPrototypes() throws MdException {
        // The result has the same size and order as the source connections. A connection without a
        // UsingPrototype contributes a null entry.
        List prototypeList = new Vector();
        List connectionList = getDeployedComponent().getSourceConnections();
        for (int i = 0; i < connectionList.size(); i++) {
            Connection connection = (Connection)connectionList.get(i);
            Prototype prototype = (Prototype)connection.getUsingPrototype();
            prototypeList.add(prototype);
        }
        return prototypeList;
    }

  /**
   *  Return a list of provider Connection Prototypes.
   */
    public List getProviderConnectionPrototypes() throws MdException {
        // The result has the same size and order as the provider connections. A connection without
        // a UsingPrototype contributes a null entry.
        List prototypeList = new Vector();
        List connectionList = getDeployedComponent().getProviderConnections();
        for (int i = 0; i < connectionList.size(); i++) {
            Connection connection = (Connection)connectionList.get(i);
            Prototype prototype = (Prototype)connection.getUsingPrototype();
            prototypeList.add(prototype);
        }
        return prototypeList;
    }

  /**
   *  Return the Prototype for the given Connection on this Server.
   *
   *  @param connection The connection for which the associated prototype should be returned.
   *  @param component The parent component used when displaying dialogs.
   *
   *  @return The Prototype for the given connection.
   *  @exception MdException
   */
  public Prototype getConnectionPrototype(Connection connection, Component component) throws MdException {
      return getConnectionPrototype(connection, component, false);
  }
  public Prototype getConnectionPrototype(Connection connection, Component component, boolean showSelector) throws MdException {
      Prototype assocPrototype   = (Prototype)connection.getUsingPrototype();
      if (assocPrototype != null) {
          // UsingPrototype should be a reference, so grab the supporting PrototypeExtension and Properties to be sure it's good
          String template = bundle.getString("Prototype.Template.All.notrans");
          assocPrototype = (Prototype)MetadataUtil.getMetadataAllDepths(assocPrototype, new java.util.Vector(), new java.util.Vector(), template, 268);
      }
      // check that the Locale of the prototype matches that of this system.
      // If not, we'll try to get the right one
      java.util.Locale defaultLocale = java.util.Locale.getDefault();
      if (assocPrototype != null) {
          List lstExtensions = PrototypeUtil.getParentPrototype(assocPrototype, m_strContext).getExtensions();
          boolean bHasLocale = false;
          for (int i = 0; i < lstExtensions.size() ; i++) {
              Extension ext = (Extension)lstExtensions.get(i);
              if (ext.getName().equals("Locale")) {
                  bHasLocale = true;
                  // Connection prototypes are kept when the locale matches exactly or the language
                  // alone matches. For example, a prototype marked en_GB passes on an en_US system
                  // because both languages are "en".
                  if (!PrototypeUtil.getLocale(ext.getValue()).equals(defaultLocale) &&
                      !PrototypeUtil.getLocale(ext.getValue()).getLanguage().equalsIgnoreCase(defaultLocale.getLanguage()))
                      assocPrototype = null;
                  break;
              }
          }
          if ((bHasLocale == false) && !PrototypeUtil.getLocale("en_US").equals(defaultLocale))
              assocPrototype = null;
      }

      if (assocPrototype == null) {
          // Try to find the associated prototype based on the DeployedComponent's ClassIdentifier.
          // Find the Prototype of the DeployedComponent, about which there should be no question.
          Prototype deployedComponentPrototype = getDeployedComponentPrototype(component, showSelector);
          // With no prototype for the deployed component, the connection's prototype cannot be
          // derived, and null is returned.
          if (deployedComponentPrototype == null) return assocPrototype;

          // Find the Prototype's SourceConnections AssociationProperty, which has the Connection prototypes for which we're looking.
      List associationList = deployedComponentPrototype.getAssociations();
      for (int i = 0; i < associationList.size(); i++) {

        AssociationProperty association = (AssociationProperty)associationList.get(i);
        if (association.getAssociationName().equals("SourceConnections")) {

          List protoAssocList = association.getAssociatedPrototypes();
          for (int j = 0; j < protoAssocList.size(); j++) {

            Prototype protoChild = (Prototype)protoAssocList.get(j);
            // An association can list the owning prototype itself, so it is skipped here.
            if (protoChild != deployedComponentPrototype) {
              // Look through the prototype for the interesting AttributeProperty
              List protoProperties = protoChild.getPrototypeProperties();
              for (int k = 0; k < protoProperties.size(); k++) {

                AbstractProperty prop = (AbstractProperty)protoProperties.get(k);
                if (prop instanceof AttributeProperty) {

                  AttributeProperty attribute = (AttributeProperty)prop;
                  if (attribute.getPropertyName().equals("ApplicationProtocol")) {
                    // check the Default value for the property since Connections have a unique ApplicationProtocol
                    String protocol = attribute.getDefaultValue();
                    if ( protocol.equals(connection.getApplicationProtocol()) ) {
                        assocPrototype = protoChild;
                        connection.setUsingPrototype(protoChild);
                        // This break leaves only the property loop. The remaining associated
                        // prototypes are still checked, so a later match replaces an earlier one,
                        // both in the return value and in the connection's UsingPrototype.
                        break;
                    } else {
                        // Connections also have EnumeratedValues for ApplicationProtocol
                        TextStore store = (TextStore)attribute.getOwningType().getStoredConfiguration();
                        if (store != null) {
                          // Check the contents of the TextStore on the AttributeProperty
                          String storedText = store.getStoredText();
                          List values = new Vector();
                          Document document = MetadataUtil.parseXML(storedText);
                          // Text that does not parse leaves the value list empty, so this
                          // prototype simply does not match.
                          if (document != null)
                            _getEnumeratedValues(document, "Value", "name", values);
                          boolean bFound = false;
                          for (int v = 0; v < values.size(); v++) {
                            String value = (String)values.get(v);
                            if (value.equals(connection.getApplicationProtocol())) {
                                assocPrototype = protoChild;
                                connection.setUsingPrototype(protoChild);
                                bFound = true;
                                break;
                            }
                          }
                          if (bFound) break;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      return assocPrototype;
  }

  /**
   *  Return the Prototype for the given Transformation on this Server.
   *  @param transform The Transformation for which the associated prototype should be returned.
   *  @param component The parent component used when displaying dialogs.
   *
   *  @return The Prototype for the given Transformation.
   */
  public Prototype getTransformationPrototype(Transformation transform, Component component) throws MdException {
      Prototype assocPrototype   = (Prototype)transform.getUsingPrototype();
      if (assocPrototype != null) {
          // UsingPrototype should be a reference, so grab the supporting PrototypeExtension and Properties to be sure it's good
          String template = bundle.getString("Prototype.Template.All.notrans");
          assocPrototype = (Prototype)MetadataUtil.getMetadataAllDepths(assocPrototype, new java.util.Vector(), new java.util.Vector(), template, 268);
      }
      // check that the Locale of the prototype matches that of this system.
      // If not, we'll try to get the right one
      java.util.Locale defaultLocale = java.util.Locale.getDefault();
      if (assocPrototype != null) {
          List lstExtensions = PrototypeUtil.getParentPrototype(assocPrototype, m_strContext).getExtensions();
          boolean bHasLocale = false;
          for (int i = 0; i < lstExtensions.size() ; i++) {
              Extension ext = (Extension)lstExtensions.get(i);
              if (ext.getName().equals("Locale")) {
                  bHasLocale = true;
                  if (!PrototypeUtil.getLocale(ext.getValue()).equals(defaultLocale))
                      assocPrototype = null;
                  break;
              }
          }
          if ((bHasLocale == false) && !PrototypeUtil.getLocale("en_US").equals(defaultLocale))
              assocPrototype = null;
      }

      if (assocPrototype == null) {
          // Try to find the associated prototype based on the DeployedComponent's Transformation.
          // Find the Prototype of the DeployedComponent, about which there should be no question.
          Prototype deployedComponentPrototype = getDeployedComponentPrototype(component);
          if (deployedComponentPrototype == null) return assocPrototype;

          // Find the Prototype's InitProcesses AssociationProperty, which has the Transformation prototypes for which we're looking.
      List associationList = deployedComponentPrototype.getAssociations();
      for (int i = 0; i < associationList.size(); i++) {

        AssociationProperty association = (AssociationProperty)associationList.get(i);
        if (association.getAssociationName().equals("InitProcesses")) {

          List protoAssocList = association.getAssociatedPrototypes();
          for (int j = 0; j < protoAssocList.size(); j++) {

            Prototype protoChild = (Prototype)protoAssocList.get(j);
            if (protoChild != deployedComponentPrototype) {
              // Look through the prototype for the interesting AttributeProperty
              List protoProperties = protoChild.getPrototypeProperties();
              for (int k = 0; k < protoProperties.size(); k++) {

                AbstractProperty prop = (AbstractProperty)protoProperties.get(k);
                if (prop instanceof AttributeProperty) {

                  AttributeProperty attribute = (AttributeProperty)prop;
                  if (attribute.getPropertyName().equals("TransformRole")) {

                    // check the Default value for the property since Transformations have a unique TransformRole
                    String protocol = attribute.getDefaultValue();
                    // Only the default TransformRole is compared. Unlike connections, no
                    // enumerated values are consulted, and no selector is shown.
                    if ( protocol.equals(transform.getTransformRole()) ) {
                        assocPrototype = protoChild;
                        transform.setUsingPrototype(protoChild);
                        break;
                    }
                    }
                  }
                }
              }
            }
          }
        }
      }
      return assocPrototype;
  }

  /**
   *  Return the Prototype for the given Tree on this Server.
   *  @param tree The Tree for which the associated prototype should be returned.
   *  @param component The parent component used when displaying dialogs.
   *
   *  @return The Prototype for the given Tree.
   */
  public Prototype getTreePrototype(Tree tree, Component component) throws MdException {
      Prototype assocPrototype   = (Prototype)tree.getUsingPrototype();
      if (assocPrototype != null) {
          // UsingPrototype should be a reference, so grab the supporting PrototypeExtension and Properties to be sure it's good
          String template = bundle.getString("Prototype.Template.All.notrans");
          assocPrototype = (Prototype)MetadataUtil.getMetadataAllDepths(assocPrototype, new java.util.Vector(), new java.util.Vector(), template, 268);
      }
      // check that the Locale of the prototype matches that of this system.
      // If not, we'll try to get the right one
      java.util.Locale defaultLocale = java.util.Locale.getDefault();
      if (assocPrototype != null) {
          List lstExtensions = PrototypeUtil.getParentPrototype(assocPrototype, m_strContext).getExtensions();
          boolean bHasLocale = false;
          for (int i = 0; i < lstExtensions.size() ; i++) {
              Extension ext = (Extension)lstExtensions.get(i);
              if (ext.getName().equals("Locale")) {
                  bHasLocale = true;
                  if (!PrototypeUtil.getLocale(ext.getValue()).equals(defaultLocale))
                      assocPrototype = null;
                  break;
              }
          }
          if ((bHasLocale == false) && !PrototypeUtil.getLocale("en_US").equals(defaultLocale))
              assocPrototype = null;
      }

      if (assocPrototype == null) {
          // Try to find the associated prototype based on the DeployedComponent's Tree.
          // Find the Prototype of the DeployedComponent, about which there should be no question.
          Prototype deployedComponentPrototype = getDeployedComponentPrototype(component);
          if (deployedComponentPrototype == null) return assocPrototype;

          // Find the Prototype's SoftwareTrees AssociationProperty, which has the Tree prototypes for which we're looking.
      List associationList = deployedComponentPrototype.getAssociations();
      for (int i = 0; i < associationList.size(); i++) {

        AssociationProperty association = (AssociationProperty)associationList.get(i);
        if (association.getAssociationName().equals("SoftwareTrees")) {

          List protoAssocList = association.getAssociatedPrototypes();
          for (int j = 0; j < protoAssocList.size(); j++) {

            Prototype protoChild = (Prototype)protoAssocList.get(j);
            if (protoChild != deployedComponentPrototype) {
              // Look through the prototype for the interesting AttributeProperty
              List protoProperties = protoChild.getPrototypeProperties();
              for (int k = 0; k < protoProperties.size(); k++) {

                AbstractProperty prop = (AbstractProperty)protoProperties.get(k);
                if (prop instanceof AttributeProperty) {

                  AttributeProperty attribute = (AttributeProperty)prop;
                  if (attribute.getPropertyName().equals("TreeType")) {

                    // check the Default value for the property since Trees have a unique TreeType
                    String treeType = attribute.getDefaultValue();
                    // Only the default TreeType is compared. No enumerated values are consulted,
                    // and no selector is shown.
                    if ( treeType.equals(tree.getTreeType()) ) {
                        assocPrototype = protoChild;
                        tree.setUsingPrototype(protoChild);
                        break;
                    }
                    }
                  }
                }
              }
            }
          }
        }
      }
      return assocPrototype;
  }

    /**
     *  Returns the current context used for creating objects of this Server.
     */
  public String	getContext() {
      return m_strContext;
  }

    /**
     *  Copies the object passed in into a new object store, creating a new editable Object.
     *
     *  @param root The Root object for which to create a new editable Object.
     *  @return A Root object of the given type, equivalent to the SAS Resource Template passed in.
     */
  public static Root createNewEditableObject(Root root) {
      // create object store for all new objects
      MdObjectStore store = MdObjectFactory.createObjectStore(MdObjectFactory.getStore(), "Server - Create New Editable Object Store");

      // create the editable copy
      Root newRoot = (Root)MdObjectFactory.createComplexMetadataObject(store, null, root.getName(), root.getCMetadataType(), root.getId());
      return _setAttrsAndAssocs(newRoot);
  }

    /**
     *  Copies the SAS Resource Template passed in to a new object.
     *
     *  @param root The Root object to copy.
     *  @param store The MdObjectStore in which to add this new Root.
     *  @param metadataType The metadata type of the new object.
     *  @return A Root object of the given type, equivalent to the SAS Resource Template passed in.
     */
  public static Root createObjectSpecific(Root root, MdObjectStore store, String metadataType) {
      // create object
      Root newRoot = (Root)MdObjectFactory.createComplexMetadataObject(store, null, root.getName(), metadataType, root.getFQID().substring(0, 9)+"$New", null);
      return _setAttrsAndAssocs(newRoot);
  }

    /* Reads the Root object again with all of its attributes except ID.
     */
  protected static Root _setAttrsAndAssocs(Root root) {
      // collect all attribute names except ID
      Vector vecIncludeAttributes = new Vector();
      // Every attribute except ID is listed, so the re-read fills in all other attribute values.
      Set setKeys = root.getAttrs().keySet();
      Iterator iterKeys = setKeys.iterator();
      while (iterKeys.hasNext()) {
          String strAttr = (String)iterKeys.next();
          if (!strAttr.equalsIgnoreCase("ID")) {
              vecIncludeAttributes.add(strAttr);
          }
      }
      try {
          root = (Root)MetadataUtil.getMetadataAllDepths(root, vecIncludeAttributes, null, "", 8);
      } catch (MdException exPersist) {
          // If the re-read fails, the object is returned as it was, after the stack trace is
          // printed.
          exPersist.printStackTrace();
      }
      return root;
  }

    /**
     *  Returns an XML tag's value from the XML provided instead of building up the entire DOM.
     *  This is quicker than building up the entire DOM for just one value.
     */
  public static String getXMLTagStringValue(String xml, String xmlTag) {
      String sTagStartSearch = "<" + xmlTag + ">";
      String sTagEndSearch = "</" + xmlTag + ">";

      // Only the first start tag and the first end tag are used, and the start tag must have no
      // attributes. Either tag being absent makes substring throw. For example,
      // "<a><Name>x</Name></a>" with tag "Name" gives "x".
      String tagValue = xml.substring(xml.indexOf(sTagStartSearch)+sTagStartSearch.length(), xml.indexOf(sTagEndSearch));
      return tagValue;
  }

  /**
   *  Sets the list of all Logical Server Prototypes.
   *  This allows this information to be gathered once and passed around.
   *
   *  @param logicalServerPrototypesList The list of all Logical Server Prototypes.
   */
  public void setLogicalServerPrototypes(List logicalServerPrototypesList) {
      m_logicalServerPrototypesList = logicalServerPrototypesList;
  }

  /**
   *  Returns a list of Logical Server Prototypes for this context.
   *
   *  @param component The parent component used when displaying dialogs.
   *
   *  @return A List containing all Logical Server Prototypes for this context.
   */
  public List getLogicalServerPrototypes(Component component) {
    // Use of m_logicalServerPrototypesList prevents multiple gathering of all Logical Server prototypes for this context.
    if (m_logicalServerPrototypesList != null) {
      return m_logicalServerPrototypesList;
    }

      // The wait cursor is reset before the method returns.
      component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_logicalServerPrototypesList = new Vector();

      // The deployed component must be a ServerContext, or this cast throws ClassCastException.
      ServerContext serverContext = (ServerContext)(getDeployedComponent());
      List ClassIdentifierList = new Vector();

      // Determine which Logical Servers are already being used
    try {
      // The ClassIdentifiers of the logical servers that already use this context are collected,
      // so that matching prototypes can be left out below.
      List logicalServerList = serverContext.getUsingComponents();
      for (int l = 0; l < logicalServerList.size(); ++l) {
        LogicalServer logicalServer = (LogicalServer)logicalServerList.get(l);
        ClassIdentifierList.add(logicalServer.getClassIdentifier());
      }
    }
    catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return m_logicalServerPrototypesList;
    }

      String strExpression = "<TEMPLATES>"+
                             "<Prototype><Extensions/><PrototypeProperties/></Prototype>"+
                             "<Extension/><PrototypeProperty/>"+
                             "</TEMPLATES>"+
                             "<XMLSELECT search=\"*[@MetadataType='LogicalServer']"+
                             "[PrototypeProperties/AttributeProperty[@PropertyName='ClassIdentifier'"+
                             " AND (@DefaultValue='"+CLSID_WORKSPACE+"'"+
                             " OR @DefaultValue='15931E31-667F-11D5-8804-00C04F35AC8C'"+
                             " OR @DefaultValue='"+CLSID_METADATA+"'"+
                             " OR @DefaultValue='"+CLSID_OLAP+"'"+
                             " OR @DefaultValue='028e4060-d545-11d5-880d-aa0004006d06'"+
                             " OR @DefaultValue='e20e54b3-e5f4-47ed-b21d-03109bf9a4b8'"+
                             " OR @DefaultValue='0069e914-b58c-4094-a686-a87df433ec4b'"+
                             " OR @DefaultValue='a1ff485f-9e44-4c82-90b5-062916cfa9b9'"+
                             ")"+
                             "]]\"/>";

      List listLogicalServers = null;
    try {
        listLogicalServers = MetadataUtil.getMetadataObjectsSubset(getStore(), getContext(), "Prototype", 8588, strExpression);
      // If no Logical Server resource templates are found, try to create them
      if (listLogicalServers.size() == 0) {
              List prototypeProperties = new Vector();
              ServerWizard.addPrototype("UITreeCategory", "SAS Servers.SAS Application Server Components", getContext(), component, getStore(), PrototypeUtil.getLocale("en_US"), prototypeProperties);
        listLogicalServers = MetadataUtil.getMetadataObjectsSubset(getStore(), getContext(), "Prototype", 8588, strExpression);
      }
    }
    catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      return m_logicalServerPrototypesList;
    }

    for (int i = 0; i < listLogicalServers.size(); ++i) {
        // bFound stays true while the prototype's ClassIdentifier is unused, so true means the
        // prototype is offered.
        boolean bFound = true;
      Prototype logicalServerPrototype = (Prototype)listLogicalServers.get(i);

      // Find out if this Logical Server is already in usage.
      try {
          List prototypeProperties = logicalServerPrototype.getPrototypeProperties();
          for (int j = 0; j < prototypeProperties.size(); ++j) {
            PrototypeProperty property = (PrototypeProperty)prototypeProperties.get(j);
            if (property instanceof AttributeProperty) {
              AttributeProperty attribute = (AttributeProperty)property;
              if (attribute.getPropertyName().equals("ClassIdentifier")) {
                  String ClassIdentifier = attribute.getDefaultValue();
                  for (int c = 0; c < ClassIdentifierList.size(); ++c) {
                      if (ClassIdentifier.equals((String)ClassIdentifierList.get(c))) {
                          bFound = false;
                          break;
                      }
                }
              }
            }
                // The loop stops at the first property whose ClassIdentifier is already in use.
                if (bFound == false) {
                    break;
                }
          }
            if (bFound) {
                m_logicalServerPrototypesList.add(logicalServerPrototype);
            }
      } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      }
    }

      component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return m_logicalServerPrototypesList;
  }

  /**
   *  Returns a list of Logical Server Component Prototypes for this context.
   *
   *  @param component The parent component used when displaying dialogs.
   *
   *  @return A List containing all Logical Server Component Prototypes for this context.
   */
  public List getLogicalServerComponentPrototypes(Component component) {
    List logicalServerComponentPrototypeList = new Vector();

    List logicalServerPrototypeList = getLogicalServerPrototypes(component);
    try {
      for (int i = 0; i < logicalServerPrototypeList.size(); ++i) {
        Prototype logicalServerPrototype = (Prototype)logicalServerPrototypeList.get(i);
        List associationList = logicalServerPrototype.getAssociations();
        for (int j = 0; j < associationList.size(); j++) {
          AssociationProperty association = (AssociationProperty)associationList.get(j);
          // Only the first UsedByComponents association is examined. From it, at most one
          // ServerComponent prototype is taken per logical server prototype.
          if (association.getAssociationName().equals("UsedByComponents")) {
            List protoAssocList = association.getAssociatedPrototypes();
            for (int k = 0; k < protoAssocList.size(); k++) {
              Prototype prototype = (Prototype)protoAssocList.get(k);
              if (prototype.getMetadataType().equals("ServerComponent")) {
                logicalServerComponentPrototypeList.add(prototype);
                break;
              }
            }
            break;
          }
        }
      }
    }
    catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    return logicalServerComponentPrototypeList;
  }

  /**
   *  Displays a Prototype selector dialog so that a Prototype may optionally be chosen.
   *
   *  @param component The parent component used when displaying dialogs.
   *  @param userRole The metadata type of the Prototypes offered for selection.
   *  @param context The current Metadata context.
   *  @param store The Metadata ObjectStore.
   *
   *  @return The selected Prototype. If none selected, returns null.
   */
    public static Prototype getPrototypeViaSelector(Component component, String userRole, String context, MdObjectStore store) {
      Prototype metadataPrototype = null;

      String categoryResourceTemplates = bundle.getString("PrototypeSelector.Category.ResourceTemplates.txt");

      String data = new String();
      List names = new Vector();
      PrototypeSelector panelSelector = new PrototypeSelector(categoryResourceTemplates);

      // Get the Prototypes from the XML file
    try {
      URL url = XMLUtility.urlFromFile(bundle.getString("Prototype.PrototypeIndexFile.media"));

      Document document = null;
      try {
          document = MetadataUtil.parseXML(url);
      }
      catch (MdException e) {
          MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
          return metadataPrototype;
      }
      if (document != null) {
          // names receives every Prototype name in the index file. The tree shows only those of
          // the requested metadata type.
          _buildData(document, userRole, names, panelSelector);
      }

      data = Util.createStringForNode(document);
    }
    catch (IOException e) {
        e.printStackTrace();
        return metadataPrototype;
    }

      data.substring(data.indexOf("<Prototypes"), data.indexOf("</Configuration"));

      WAPropertyDialog dialog = null;

      if (component instanceof Frame) {
        dialog = new WAPropertyDialog((Frame)component, bundle.getString("Server.SelectResourceTemplate.txt"), true);
      }
      else if (component instanceof Dialog) {
        dialog = new WAPropertyDialog((Dialog)component, bundle.getString("Server.SelectResourceTemplate.txt"), true);
      }
      else {
        dialog = new WAPropertyDialog(JOptionPane.getFrameForComponent(component), bundle.getString("Server.SelectResourceTemplate.txt"), true);
      }

      JTree tree = panelSelector.getTree();

    // expand all rows until no more rows appear
    int rowCount = 0;
    // Expanding a row can insert child rows below it, so the pass repeats until the row count
    // stops changing and every level is open.
    while (rowCount != tree.getRowCount()) {
      for (int i = 0; i < tree.getRowCount(); i++) {
        tree.expandRow(i);
      }
      rowCount = tree.getRowCount();
    }

      JScrollPane scrollPane = new JScrollPane(tree);
      scrollPane.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());

    WAPanel panel = new SelectorPanel();
      GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    panel.setLayout(layout);
      constraints.gridx = 0;
    constraints.gridy = 0;
      constraints.weightx = 1.0;
    constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = GridBagConstraints.REMAINDER;

    layout.setConstraints(scrollPane, constraints);
    panel.add(scrollPane);

    dialog.setMainPanel(panel);
      dialog.show();

    // The dialog is modal, so show() returns only after it closes. A return value of 1 counts as a
    // confirmed selection.
    boolean bSelected = dialog.getReturnValue() == 1;

    if (bSelected) {

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

        // The selected node's text is matched against the collected names. A node whose text
        // matches no name, such as a category node, leads to a null result.
        String prototypeName = (node == null) ? null : node.toString();

        for (int i = 0; i < names.size(); i++) {
        if (((String)(names.get(i))).equals(prototypeName)) {
          // The prototype is fetched again by Name from the metadata store. The index file entry
          // is not used.
          return ServerWizard.getPrototype(null, "Name", (String)(names.get(i)), context, store, component, userRole);
        }
      }
    }

    return metadataPrototype;
  }

      /**
   * Collects all Prototype names from the node into names and adds the Prototypes
   * of the requested metadata type to the selector's tree.
   *
   * @param node node to parse
   * @param userRole metadata type of the Prototypes to add to the tree
   * @param names List containing all Prototype Names as Strings
   * @param selector PrototypeSelector to facilitate building a tree-based display of Prototypes
   */
  private static void _buildData(Node node, String userRole, List names, PrototypeSelector selector) {
    int type = node.getNodeType();
    String result, nodeName, value;

    switch (type) {
      case Node.DOCUMENT_NODE: {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
          _buildData(nodeList.item(i), userRole, names, selector);
        }
        break;
      }

      case Node.ELEMENT_NODE: {
        nodeName = node.getNodeName();

        // Prototype elements are not descended into. Only the elements around them are walked.
        if (nodeName.equals("Prototype")) {
          // all resource templates share common values
          NamedNodeMap attributes = node.getAttributes();
          String name;
          // Name, MetadataType, UITreeCategory and Desc must all be present on a Prototype
          // element. A missing one makes getNamedItem return null, and the following call throws.
          name = attributes.getNamedItem("Name").getNodeValue();
          // The name is recorded before the metadata type filter, so names holds the prototypes of
          // every type.
          names.add(name);
          // only resource templates of the requested metadata type go into the tree
          String metadataType = attributes.getNamedItem("MetadataType").getNodeValue();
          if (!metadataType.equals(userRole)) {
            break;
          }
          value = "";
          // The category prefix depends on the metadata type. Types not listed here get an empty
          // prefix, so their path starts with ".".
          if (metadataType.equals("ServerComponent") || metadataType.equals("LogicalServer") || metadataType.equals("ServerContext")) {
            value = bundle.getString("PrototypeSelector.Category.Servers.txt");
          }
          if (metadataType.equals("SASLibrary")) {
            value = bundle.getString("PrototypeSelector.Category.Libraries.txt");
          }
          if (metadataType.equals("DatabaseSchema")) {
            value = bundle.getString("PrototypeSelector.Category.Schemas.txt");
          }


          String uITreeCategory = attributes.getNamedItem("UITreeCategory").getNodeValue();
          String category = value;
          // The tree path is category, UITreeCategory and name joined by dots. For example,
          // category "S", UITreeCategory "A.B" and name "N" give "S.A.B.N".
          result = category + "." + uITreeCategory + "." + name;
          selector.buildTree(result, attributes.getNamedItem("Desc").getNodeValue());
        }
        else {
          NodeList nodeList = node.getChildNodes();
          if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
              _buildData(nodeList.item(i), userRole, names, selector);
            }
          }
        }

        break;
      }
    }
  }

    /* Retrieves all enumerated values.
     * <P>
     * This method is recursive.
     */
    private void _getEnumeratedValues(Node node, String tagName, String attributeName, List values) {
        int type = node.getNodeType();
    NamedNodeMap attributes;
    Node attributeNode;
    String name;

    switch (type) {
      case Node.DOCUMENT_NODE: {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            _getEnumeratedValues(nodeList.item(i), tagName, attributeName, values);
        }
        break;
      }

      case Node.ELEMENT_NODE: {
        // The tag name is compared without regard to case. A matching element must carry the
        // attribute, and its children are not searched.
        if (node.getNodeName().equalsIgnoreCase(tagName)) {
          attributes = node.getAttributes();
          attributeNode = attributes.getNamedItem(attributeName);
          name = attributeNode.getNodeValue();
            values.add(name);
        }
        else {
          NodeList nodeList = node.getChildNodes();
          if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                _getEnumeratedValues(nodeList.item(i), tagName, attributeName, values);
            }
          }
        }
        break;
      }
    }
  }

  /**
   *  Persist this Server.
   */
  public void persist() {
    try {
      // Writes all pending changes of the deployed component. A failure is shown to the user and
      // not rethrown.
      m_deployedComponent.updateMetadataAll();
    }
    catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Writing");
    }
  }

  /**
   *  Return true if this is an IOM server, false otherwise.
   */
  public static boolean isIOMServer(DeployedComponent deployed) {
    boolean bIsIOMServer = false;
    try {
      List serviceTypes = deployed.getServiceTypes();
      for (int i=0; i<serviceTypes.size(); i++) {
        ServiceType service = (ServiceType)serviceTypes.get(i);
        // The service type name is compared without regard to case. A read failure is reported,
        // and false is returned.
        if (service.getName().equalsIgnoreCase("IOM Server")) {
          bIsIOMServer = true;
          break;
        }
      }
    } catch(MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    return bIsIOMServer;
  }

  /**
   *  Return the ServerConnection for this Server.
   *
   */
  public ServerConnectionInterface getServerConnection(Connection conn) {
    // Once a connection has been created, it is returned for any later argument. A null result is
    // not cached, so the check runs again on the next call.
    if (m_serverConnection != null) return m_serverConnection;

    String classID = m_deployedComponent.getClassIdentifier();
    String protocol = conn.getApplicationProtocol();

    // Both class identifiers are compared without regard to case. An IOM bridge connection is
    // created only with the BRIDGE protocol.
    if (classID != null && (classID.equalsIgnoreCase(Server.CLSID_WORKSPACE) || classID.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) && protocol.equalsIgnoreCase(Server.APPPROTOCOL_BRIDGE)) {
      m_serverConnection = new IOMBridgeConnection();
    }
    return m_serverConnection;
  }

  /**
   *  Should testConnection options be enabled.
   *
   *  @param prototype
   */
  public boolean canTestConnection(Prototype prototype) {
    boolean canTestConnection = false;
    String classID = m_deployedComponent.getClassIdentifier();
    String protocol = "";
    try {
      List prototypeProperties = prototype.getPrototypeProperties();
      for (int i = 0; i < prototypeProperties.size(); ++i) {
        AbstractProperty property = (AbstractProperty)prototypeProperties.get(i);
        if (property instanceof AttributeProperty) {
          AttributeProperty attribute = (AttributeProperty)property;
          if (attribute.getPropertyName().equals("ApplicationProtocol")) {
            protocol = attribute.getDefaultValue();
            break;
          }
        }
      }
    } catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
      return false;
    }

    // This is the same test used by getServerConnection, but the protocol comes from the
    // prototype's default ApplicationProtocol. Without that property the protocol is "", and the
    // result is false.
    if (classID != null && (classID.equalsIgnoreCase(Server.CLSID_WORKSPACE) || classID.equalsIgnoreCase("15931e31-667f-11d5-8804-00c04f35ac8c")) && protocol.equalsIgnoreCase(Server.APPPROTOCOL_BRIDGE)) {
      canTestConnection = true;
    }
    return canTestConnection;
  }

  protected Machine getMachine(Connection conn) {
      Machine machine = null;
      try {
      // All Machine objects in the context are read, and then they are matched by name without
      // regard to case.
      List machines = MetadataUtil.getMetadataObjectsSubset(m_objectStore, getContext(), "Machine", 8456, "");
      String machineName = null;
      // The host or address comes from the connection's own type. Other connection types leave the
      // name null, which leads to the fallback below.
      if (conn instanceof TCPIPConnection) {
        machineName = ((TCPIPConnection)conn).getHostName();
      }
      else if (conn instanceof SASClientConnection) {
        machineName = ((SASClientConnection)conn).getRemoteAddress();
      }
      else if (conn instanceof COMConnection) {
        machineName = ((COMConnection)conn).getHostName();
      }

      boolean bMachineFound = false;
      // Find an existing Machine?
      for (int m = 0; machineName != null && m < machines.size(); ++m ) {
        Machine machineTemp = (Machine)machines.get(m);
        if (machineTemp.getName().equalsIgnoreCase(machineName)) {
          machine = machineTemp;
          bMachineFound = true;
          break;
      }
    }
    // Else create a new Machine with that name
      if (!bMachineFound) {
          if (machineName != null && machineName.length() > 0) {
              // addMachine also makes the new machine the deployed component's associated machine,
              // replacing any earlier one.
              machine = addMachine();
              machine.setName(machineName, 1);
          }
      }

      // Fall back to the DeployedComponent's Machine
      if (machine == null)
          machine = getDeployedComponent().getAssociatedMachine();

      } catch (MdException e) {
          MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
      }

      return machine;
  }

  /**
   *  Constructs a SoftwareComponent based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the SoftwareComponent.
   *
   *  @return New SoftwareComponent.
   */
  public SoftwareComponent addSoftwareComponent() {
      // Creating the descriptive component also attaches it to the deployed component.
      SoftwareComponent obj = (SoftwareComponent)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "SoftwareComponent", "SoftwareComponent", m_strContext.substring(9), null);
      SoftwareComponent descriptiveComponent = obj;
      getDeployedComponent().setDescriptiveComponent(descriptiveComponent);
      return descriptiveComponent;
  }

  /**
   *  Constructs a Machine based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the Machine.
   *
   *  @return New Machine.
   */
  public Machine addMachine() {
      Machine obj = (Machine)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Machine", "Machine", m_strContext.substring(9), null);
      Machine machine = obj;
      getDeployedComponent().setAssociatedMachine(machine);
      return machine;
  }

  /**
   *  Constructs a ServiceType based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the ServiceType.
   *
   *  @return New ServiceType.
   */
  public ServiceType addServiceType() {
      ServiceType obj = null;
  try {
          obj = (ServiceType)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "ServiceType", "ServiceType", m_strContext.substring(9), null);
          // If reading the service types fails, the new object is still returned, but it is not in
          // the deployed component's list.
          getDeployedComponent().getServiceTypes().add(obj);
    }
    catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
      return obj;
  }

  /**
   *  Constructs a SASClientConnection based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the SASClientConnection.
   *
   *  @return New SASClientConnection.
   */
  public SASClientConnection addSASClientConnection() {
      SASClientConnection obj = null;
      return (SASClientConnection)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "SASClientConnection", "SASClientConnection", m_strContext.substring(9), null);
  }

  /**
   *  Constructs a TCPIPConnection based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the TCPIPConnection.
   *
   *  @return New TCPIPConnection.
   */
  public TCPIPConnection addTCPIPConnection() {
      TCPIPConnection obj = null;
      obj = (TCPIPConnection)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "TCPIPConnection", "TCPIPConnection", m_strContext.substring(9), null);
      // remove from the metadata change list, this will be done when everything required has been entered
      obj.removeElementFromChangeList(obj);

      return obj;
  }

  /**
   *  Constructs a COMConnection based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the COMConnection.
   *
   *  @return New COMConnection.
   */
  public COMConnection addCOMConnection() {
      COMConnection obj = null;
      return (COMConnection)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "COMConnection", "COMConnection", m_strContext.substring(9), null);
  }

  /**
   *  Constructs a OpenClientConnection based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the OpenClientConnection.
   *
   *  @return New OpenClientConnection.
   */
  public OpenClientConnection addOpenClientConnection() {
      OpenClientConnection obj = null;
      return (OpenClientConnection)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "OpenClientConnection", "OpenClientConnection", m_strContext.substring(9), null);
  }

  /**
   *  Constructs a Connection based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the Connection.
   *
   *  @return New Connection.
   */
  public Connection addConnection() {
      Connection obj = null;
      return (Connection)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Connection", "Connection", m_strContext.substring(9), null);
  }

  /**
   *  Constructs a Transformation based on the template prototype.
   *  This constructor allows the prototype's attributes to specify the attributes of the Transformation.
   *
   *  @return New Transformation.
   */
  public Transformation addTransformation() {
      Transformation obj = null;
      return (Transformation)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Transformation", "Transformation", m_strContext.substring(9), null);
  }

  static Class classForName(String s) {
      try {
          return Class.forName(s);
      } catch (ClassNotFoundException classnotfoundexception) {
          // The checked exception becomes an Error, so a missing class fails the static
          // initialization of bundle.
          throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
  }

  /**
   * This panel only hosts the selector tree. It has no data to exchange, and it always accepts
   * validation.
   */
  public static class SelectorPanel extends WAPanel {

    public SelectorPanel() {
        super();
    }

    public boolean doDataExchange(boolean flag) {
        return true;
    }

    public boolean validateData() {
        return true;
    }
  }

}
