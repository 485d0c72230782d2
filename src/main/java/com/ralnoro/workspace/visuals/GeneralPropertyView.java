/*
 * Shows and edits the name and description of one metadata object of four possible kinds: a
 * server's deployed component, a connection, a library's deployed data package or a schema, either
 * in a wizard (m_type 0) or as properties (m_type 1). Each constructor fills one object field and
 * m_type, then _initialize builds a GeneralPanel bound to that object and _layoutWidgets places
 * it. doDataExchange(false) loads lists of same-kind objects from the metadata store and, in
 * wizard mode, the prototype from wizard data, so it must run before validateData, which checks
 * the name against those lists. onNext writes the fields to the object, creating a new connection
 * in the connection wizard, and publishes it as wizard data; onBack removes those entries again.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.COMConnection;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * GeneralPropertyView is the panel capturing name and description
 * information for a Connection, Server, Library or Schema MetadataObject.
 * In properties mode the ID of the object is shown as well.
 * 
 */
public class GeneralPropertyView
  extends WsDescriptionWizardTab
{
  /**
   * Server MetadataObject.
   */
  protected Server m_server;
  /**
   * Connection MetadataObject.
   */
  protected Connection m_connection;
  /**
   * Library MetadataObject.
   */
  protected Library m_library;
  /**
   * Schema MetadataObject.
   */
  protected DBSchema m_schema;
  /**
   * Specify if the UI is created for general properties:
   * <ul>
   * <li>0 wizard</li>
   * <li>1 Properties</li>
   * </ul>
   */
  protected int m_type;
  /**
   * SASClientConnection MetadataObject.
   */
  protected SASClientConnection m_sasConnection;
  /**
   * TCPIPConnection MetadataObject.
   */
  protected TCPIPConnection m_tcpConnection;
  /**
   * COMConnection MetadataObject.
   */
  protected COMConnection m_comConnection;
  /**
   * Nested class defining general UI elements.
   */
  protected GeneralPanel m_generalPanel;

  /**
   * Prototype MetadataObject of the object being edited.
   */
  protected Prototype m_prototype;

  /**
   * List of Server MetadataObjects.
   */
  protected List m_serverList;
  /**
   * List of Connection MetadataObjects.
   */
  protected List m_connectionList;
  /**
   * List of Library MetadataObjects.
   */
  protected List m_libraryList;
  /**
   * List of Schema MetadataObjects.
   */
  protected List m_schemaList;
  /**
   * Every label, title and message string is taken from this resource, which the static
   * initializer at the end of the class builds before any constructor runs.
   */
  protected static final WAdminResource bundle;

  /**
   * Holds the Class object for this view; it stays null until the static initializer loads it by
   * name.
   */
  static Class viewClass;

  /**
   * GeneralPropertyView: Constructor for Server MetadataObject — create an
   * instance of GeneralPropertyView with the specified properties.
   * 
   */
  public GeneralPropertyView(Server server,
			     int type)
  {
    // Each constructor sets exactly one of the four object fields and leaves the others null, and
    // every later method picks its branch by which field is non-null. _initialize must come before
    // _layoutWidgets, because _layoutWidgets adds m_generalPanel, which _initialize creates.
    m_server = server;
    m_type = type;

    _initialize();
    _layoutWidgets();
  }

  /**
   * GeneralPropertyView: Constructor for Connection MetadataObject — create an
   * instance of GeneralPropertyView with the specified properties.
   * 
   */
  public GeneralPropertyView(Connection connection,
			     int type)
  {
    // The bundle is usable here because the static initializer has already run by the time any
    // constructor is called.
    super(bundle.getString("GeneralPropertyView.ConnectionWizardTitle.fmt.txt"));
	    
    m_connection = connection;
    m_type = type;

    _initialize();
    _layoutWidgets();
  }

  /**
   * GeneralPropertyView: Constructor for Library MetadataObject — create an
   * instance of GeneralPropertyView with the specified properties.
   * 
   */
  public GeneralPropertyView(Library library,
			     int type)
  {
    m_library = library;
    m_type = type;

    _initialize();
    _layoutWidgets();
  }

  /**
   * GeneralPropertyView: Constructor for Schema MetadataObject — create an
   * instance of GeneralPropertyView with the specified properties.
   * 
   */
  public GeneralPropertyView(DBSchema schema,
			     int type)
  {
    m_schema = schema;
    m_type = type;

    _initialize();
    _layoutWidgets();
  }

  /**
   * doDataExchange: Used to provide information to the associated
   * metadata object, as well as to retrieve data from them and
   * display it.
   *
   * @param copyDataFromControlToObject when set to <CODE>TRUE</CODE>
   *        indicates that data will be copied from the display controls
   *        into their associated object data fields.  When set to
   *        <CODE>FALSE</CODE> data will be copied from the object to
   *        their associated controls.
   *
   * @return Always <CODE>FALSE</CODE>.
   */
  public boolean doDataExchange(boolean copyDataFromControlToObject)
  {
    // Edits are written back here only in properties mode; in wizard mode onNext stores them on
    // the object instead.
    if (copyDataFromControlToObject) 
    {
      if (m_type == 1)
      {
	// Both values are trimmed, so typing "  Sales " compares and stores "Sales"; each setter is
	// called only when the trimmed text differs from the stored value.
	String newName = m_generalPanel.m_txtName.getText().trim();
	String newDesc = m_generalPanel.m_txtDescription.getText().trim();
	String oldName;
	String oldDesc;
	
	// These are separate if blocks, but since a constructor sets only one object field, only one
	// of them runs.
	if (m_server != null) 
	{
	  oldName = m_server.getDeployedComponent().getName();
	  oldDesc = m_server.getDeployedComponent().getDesc();
	  // equals means a change only in letter case is also written back.
	  if (!newName.equals(oldName))
	  {
	    m_server.getDeployedComponent().setName(newName);
	  }
	  if (!newDesc.equals(oldDesc))
	  {
	    m_server.getDeployedComponent().setDesc(newDesc);
	  }
	}
	if (m_connection != null)
	{
	  oldName = m_connection.getName();
	  oldDesc = m_connection.getDesc();
	  if (!newName.equals(oldName))
	  {
	    m_connection.setName(newName);
	  }
	  if (!newDesc.equals(oldDesc))
	  {
	    m_connection.setDesc(newDesc);
	  }
	}
	if (m_library != null)
	{
	  // For a library the name and description live on its deployed data package, and for a schema
	  // on the object returned by getSchema, not on the wrapper itself.
	  oldName = m_library.getDeployedDataPackage().getName();
	  oldDesc = m_library.getDeployedDataPackage().getDesc();
	  if (!newName.equals(oldName))
	  {
	    m_library.getDeployedDataPackage().setName(newName);
	  }
	  if (!newDesc.equals(oldDesc))
	  {
	    m_library.getDeployedDataPackage().setDesc(newDesc);
	  }
	}
	if (m_schema != null)
	{
	  oldName = m_schema.getSchema().getName();
	  oldDesc = m_schema.getSchema().getDesc();
	  if (!newName.equals(oldName))
	  {
	    m_schema.getSchema().setName(newName);
	  }
	  if (!newDesc.equals(oldDesc))
	  {
	    m_schema.getSchema().setDesc(newDesc);
	  }
	}
      }
    }
    else
    {
      // The panel must sit inside a WAStandardDialog when loading, or this cast throws
      // ClassCastException.
      WAStandardDialog dialog = (WAStandardDialog)getTopLevelAncestor();

      try
      {
	if (m_server != null)
	{
	  // This list is what validateData scans for duplicate server names. On MdException the error
	  // is shown and an empty list is used, so validation then finds no duplicates instead of
	  // failing on null.
	  m_serverList = MetadataUtil.getMetadataObjectsSubset(
	    m_server.getStore(),
	    m_server.getContext(),
	    "ServerComponent",
	    8472,
	    "");
	}
      }
      catch (MdException e)
      {
	MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	m_serverList = new Vector();
      }

      if (dialog instanceof ConnectionWizard)
      {
	try
	{
	  ServerComponent deployedComponent;
	  
	  deployedComponent =
	    (ServerComponent)((WAWizardDialog)dialog).getWizardData("DeployedComponent");
	    
	  int flags = 8472;
	  Server server = (Server)
	    ((WAWizardDialog)dialog).getWizardData("Server");
	
	  String ident = "<XMLSELECT search=\"*[Source/*[@Id='"
	    + deployedComponent.getFQID() + "']]\" />";
	  // This is null until onNext has created a connection, and onNext uses that null to decide
	  // whether it must create one.
	  m_connection = (Connection)
	    ((WAWizardDialog)dialog).getWizardData("Connection");
	  
	  m_connectionList = MetadataUtil.getMetadataObjectsSubset(
	    server.getStore(),
	    server.getContext(),
	    "Connection",
	    flags, ident);
	}
	catch (MdException e)
	{
	  MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	  m_connectionList = new Vector();
	}

	// The help topic is set again here because only at this point is it known that the panel is
	// inside the connection wizard.
	setHelpProduct("newserver");
	setHelpTopic("connwiz_1");
      }
      else
	if (m_connection != null)
	{
	  // For an existing connection, the component comes from the connection's source. The context
	  // string is the fixed prefix followed by the first eight characters of the source's FQID; an
	  // FQID shorter than eight characters throws StringIndexOutOfBoundsException.
	  int flags = 8472;
	  
	  try
	  {
	    ServerComponent sc = (ServerComponent)m_connection.getSource();
	    String ident = "<XMLSELECT search=\"*[Source/*[@Id='"
	      + sc.getFQID() + "']]\" />";

	    m_connectionList = MetadataUtil.getMetadataObjectsSubset(
	      sc.getObjectStore(),
	      "A0000001." + sc.getFQID().substring(0,8),
	      "Connection",
	      flags,
	      ident);
	  }
	  catch (MdException e)
	  {
	    MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	    m_connectionList = new Vector();
	  }
	}

      try
      {
	// Same pattern as the server list: on MdException the error is shown and an empty list is used
	// for the duplicate check.
	if (m_library != null)
	{
	  m_libraryList = MetadataUtil.getMetadataObjectsSubset(
	    m_library.getStore(),
	    m_library.getContext(),
	    "SASLibrary",
	    8456,
	    "");
	}
      }
      catch (MdException e)
      {
	MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	m_libraryList = new Vector();
      }

      try
      {
	if (m_schema != null)
	{
	  m_schemaList = MetadataUtil.getMetadataObjectsSubset(
	    m_schema.getStore(),
	    m_schema.getContext(),
	    "DatabaseSchema",
	    8456,
	    "");
	}
      }
      catch (MdException e)
      {
	MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	m_schemaList = new Vector();
      }

      // The wizard-data key for the prototype depends on the object kind, and for servers also on
      // whether the deployed component is a ServerContext. When a prototype is found, its name
      // fills the page description.
      if (m_type == 0)
      {
	try
	{
	  if (m_server != null)
	  {
	    if(m_server.getDeployedComponent() instanceof ServerContext)
	    {
	      m_prototype =
		(Prototype)((WAWizardDialog)dialog).getWizardData("ServerContextPrototype");
	    }
	    else
	    {
	      m_prototype =
		(Prototype)((WAWizardDialog)dialog).getWizardData("DeployedComponentPrototype");
	    }
	    if (m_prototype != null)
	    {
	      setDescription(bundle.messageString("GeneralPropertyView.WizardTitle.Server.fmt.txt",
		m_prototype.getName()));
	    }
	  }
	  else
	    if (m_library != null)
	    {
	      m_prototype =
		(Prototype)((WAWizardDialog)dialog).getWizardData("DeployedDataPackagePrototype");
	      if (m_prototype != null)
	      {
		setDescription(bundle.messageString("GeneralPropertyView.WizardTitle.Library.fmt.txt",
		  m_prototype.getName()));
	      }
	    }
	    else
	      if (m_schema != null)
	      {
		m_prototype =
		  (Prototype)((WAWizardDialog)dialog).getWizardData("DatabaseSchemaPrototype");
		if (m_prototype != null)
		{
		  setDescription(bundle.messageString("GeneralPropertyView.WizardTitle.Schema.fmt.txt",
		    m_prototype.getName()));
		}
	      }
	    
	  // The prototype is re-read at all depths using the template string from the bundle, so that
	  // its associations and property groups are loaded when onNext inspects them.
	  String ident = bundle.getString("Prototype.Template.All.notrans");
	  int flags = 268;
	  
	  if (m_prototype != null)
	  {
	    m_prototype =
	      (Prototype)MetadataUtil.getMetadataAllDepths(
		m_prototype,
		new Vector(),
		new Vector(),
		ident,
		flags);
	  }
	  // For a connection, m_prototype was null above, so the deep read is skipped. The prototype
	  // that onNext stored under "ConnectionPrototype" is then taken as it is.
	  if (m_connection != null)
	  {
	    m_prototype =
	      (Prototype)((WAWizardDialog)dialog).getWizardData("ConnectionPrototype");
	  }
	}
	catch (MdException e)
	{
	  MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	}
      }
	
      // In properties mode the fields are filled from the same object whose values
      // doDataExchange(true) later compares against.
      if (m_type == 1)
      {
	if (m_server != null)
	{
	  m_generalPanel.m_txtName.setText(m_server.getDeployedComponent().getName());
	  m_generalPanel.m_txtDescription.setText(m_server.getDeployedComponent().getDesc());
	}
	if (m_connection != null)
	{
	  m_generalPanel.m_txtName.setText(m_connection.getName());
	  m_generalPanel.m_txtDescription.setText(m_connection.getDesc());
	}
	if (m_library != null)
	{
	  m_generalPanel.m_txtName.setText(m_library.getDeployedDataPackage().getName());
	  m_generalPanel.m_txtDescription.setText(m_library.getDeployedDataPackage().getDesc());
	}
	if (m_schema != null)
	{
	  m_generalPanel.m_txtName.setText(m_schema.getSchema().getName());
	  m_generalPanel.m_txtDescription.setText(m_schema.getSchema().getDesc());
	}
      }

    }
      
    // Both directions return false, so callers get no status from this method.
    return false;
  }

  /**
   * validateData: Method called before allowing the tab to be replaced.
   * validateData should verify that the data supplied to the object is
   * valid.
   *
   * @return Returns a boolean value indicating if the data  in the
   *         associated object is valid.  Return true if the data is valid
   *         (<CODE>TRUE</CODE>), false (<CODE>FALSE</CODE>) otherwise.
   */
  public boolean validateData()
  {
    // Failures are not short-circuited: an empty name and a duplicate can each show its own dialog
    // in one call. A name of "   " trims to length 0 and fails the first check.
    boolean isValid = true;
    Container dialog = this.getTopLevelAncestor();
    int intSuchI;

    if (m_generalPanel.m_txtName.getText().trim().length() == 0)
    {
      JOptionPane.showMessageDialog(dialog,
        bundle.getString("GeneralPropertyView.NameFieldRequired.txt"),
	bundle.getString("Common.RequiredField.txt"),
	JOptionPane.ERROR_MESSAGE);
      isValid = false;
    }
 
    // The lists come from doDataExchange(false); if it has not run, the list is null here and
    // size() throws.
    if (m_server != null)
    {
      DeployedComponent serverObj;
      
      // In properties mode, any entry whose name matches the object's stored name, ignoring case,
      // is skipped. For example, with stored name "Sales" and list {"Sales","Orders"}, typing
      // "SALES" passes because "Sales" is skipped, but typing "orders" fails. In wizard mode every
      // entry counts.
      for (intSuchI = 0; intSuchI < m_serverList.size(); intSuchI++)
      {
	serverObj = (DeployedComponent)m_serverList.get(intSuchI);   
	// Check is to be sure the String ignoring the case exists.
	if (m_type != 1 || !serverObj.getName().equalsIgnoreCase(m_server.getDeployedComponent().getName()))
	{
	  if (serverObj.getName().equalsIgnoreCase(m_generalPanel.m_txtName.getText().trim()))
	  {
	    JOptionPane.showMessageDialog(dialog,
	      bundle.getString("GeneralPropertyView.NameExistsError.Server.txt"),
	      bundle.getString("Common.Error.txt"),
	      JOptionPane.ERROR_MESSAGE);
	    isValid = false;
            // Stopping at the first match keeps it to one duplicate message for each kind.
            break;
	  }
	}
      }
    }

    // This check also runs in the connection wizard while m_connection is still null. In that case
    // m_type is 0, so the m_type != 1 test short-circuits before m_connection is dereferenced.
    if (m_connection != null || dialog instanceof ConnectionWizard)
    {
      Connection connectionObj;
      
      for (intSuchI = 0; intSuchI < m_connectionList.size(); intSuchI++)
      {
	connectionObj = (Connection)m_connectionList.get(intSuchI);
	// Check is to be sure the String ignoring the case exists.
	if (m_type != 1 || !connectionObj.getName().equalsIgnoreCase(m_connection.getName()))
	{
	  if(connectionObj.getName().equalsIgnoreCase(m_generalPanel.m_txtName.getText().trim()))
	  {
	    JOptionPane.showMessageDialog(dialog,
	      bundle.getString("GeneralPropertyView.NameExistsError.Connection.txt"),
	      bundle.getString("Common.Error.txt"),
	      JOptionPane.ERROR_MESSAGE);
	    isValid = false;
            break;
	  }
	}
      }
    }

    // Libraries are compared by the deployed data package name, the same name that doDataExchange
    // writes back.
    if (m_library != null)
    {
      SASLibrary libraryObj;

      for (intSuchI = 0; intSuchI < m_libraryList.size(); intSuchI++)
      {
	libraryObj = (SASLibrary)m_libraryList.get(intSuchI);
	// Check is to be sure the String ignoring the case exists.
	if (m_type != 1 || !libraryObj.getName().equalsIgnoreCase(m_library.getDeployedDataPackage().getName()))
	{
	  if (libraryObj.getName().equalsIgnoreCase(m_generalPanel.m_txtName.getText().trim()))
	  {
	    JOptionPane.showMessageDialog(dialog,
	      bundle.getString("GeneralPropertyView.NameExistsError.Library.txt"),
	      bundle.getString("Common.Error.txt"),
	      JOptionPane.ERROR_MESSAGE);
	    isValid = false;
            break;
	  }
	}
      }
    }

    // Schemas follow the same skip-own-name rule, using the name returned by getSchema.
    if (m_schema != null)
    {
      DatabaseSchema schemaObj;

      for (intSuchI = 0; intSuchI < m_schemaList.size(); intSuchI++)
      {
	schemaObj = (DatabaseSchema)m_schemaList.get(intSuchI);
	// Check is to be sure the String ignoring the case exists.
	if (m_type != 1 || !schemaObj.getName().equalsIgnoreCase(m_schema.getSchema().getName()))
	{
	  if (schemaObj.getName().equalsIgnoreCase(m_generalPanel.m_txtName.getText().trim()))
	  {
	    JOptionPane.showMessageDialog(dialog,
	      bundle.getString("GeneralPropertyView.NameExistsError.Schema.txt"),
	      bundle.getString("Common.Error.txt"),
	      JOptionPane.ERROR_MESSAGE);
	    isValid = false;
            break;
	  }
	}
      }
    }

    return isValid;
  }

  /**
   * onNext: Stores the entered name and description on the edited object
   * and passes it to the wizard.
   *
   * @see WsDescriptionWizardTab
   */
  public void onNext()
  {
    // The cast requires the panel to be inside a WAWizardDialog when Next is pressed.
    WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
	
    Root objectToSet = null;
    
    // objectToSet ends up as the edited object; in the connection wizard with no connection yet,
    // it is a newly created connection instead.
    if (m_server != null)
    {
      objectToSet = m_server.getDeployedComponent();
    }
    
    if (m_connection != null)
    {
      objectToSet = m_connection;
    }
    else
    {
      // Looks in the component prototype's associations for "SourceConnections" and collects the
      // prototypes it allows as connection types.
      if (m_connection == null && dialog instanceof ConnectionWizard)
      {
	Prototype connectionPrototype = null;

	try
	{
	  Prototype prototype;
	  
	  prototype =
	    (Prototype)dialog.getWizardData("DeployedComponentPrototype");
	  
	  List assocPropList = prototype.getAssociations(); 
	  for (int intSuchI = 0; intSuchI < assocPropList.size();
	       intSuchI++)
	  {
	    AssociationProperty assocProp =
	      (AssociationProperty)assocPropList.get(intSuchI);
	    
	    if (assocProp.getAssociationName().equals("SourceConnections"))
	    {
	      List list = new Vector ();
	      AssociationList connectionList = 
		assocProp.getAssociatedPrototypes();
	      for (int intSuchJ = 0; intSuchJ < connectionList.size();
		   intSuchJ++)
	      {
		Prototype prototypeObj = (Prototype)connectionList.get(intSuchJ);
		// This is an identity test, so only that exact prototype instance is excluded from the
		// candidate list.
		if (prototypeObj != prototype)
		{
		  list.add(prototypeObj);
		}
	      }
	      // Requires the SourceConnections association to list at least one prototype other than
	      // the component prototype itself. An empty list throws here. Without the association,
	      // connectionPrototype stays null and onNext returns before creating a connection.
	      connectionPrototype = (Prototype)list.get(0);
	      m_prototype = connectionPrototype;
	      dialog.addWizardData("ConnectionPrototype",
				   connectionPrototype);
	      dialog.addWizardData("ConnectionName",
				   m_generalPanel.m_txtName.getText().trim());
	      dialog.addWizardData("ConnectionDesc",
				   m_generalPanel.m_txtDescription.getText().trim());
	      // With two or more candidates, the CONNECTIONTYPE state is set and onNext returns before
	      // creating anything; the name, description and first prototype are already in wizard
	      // data for the next page. With exactly one candidate, creation continues below.
	      if (list.size() > 1)
	      {
		setConditionState("CONNECTIONTYPE");
		return;
	      }
	    }
	  }
	}
	catch (MdException e)
	{
	  MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
	}
	
	// This return is reached when the association is absent or an MdException occurred; nothing is
	// created and no name is stored.
	if (connectionPrototype == null)
	{
	  return;
	}

	// The connection class follows the prototype's metadata type. Each kind is created only once
	// and kept in its own field, so moving Back and Next again reuses the same object instead of
	// creating another. The context passed is the server's context with its first nine characters
	// removed.
	Server server = (Server)dialog.getWizardData("Server");
	if (connectionPrototype.getMetadataType().equals("SASClientConnection"))
	{
	  if (m_sasConnection == null)
	  {
	    m_sasConnection = (SASClientConnection)
	      MdObjectFactory.createComplexMetadataObject(
		server.getStore(),
		null,
		"SASClientConnection",
		"SASClientConnection",
		server.getContext().substring(9),
		null);
	    m_sasConnection.setUsingPrototype(connectionPrototype);
	  }
	  objectToSet = m_sasConnection;
	}
	if (connectionPrototype.getMetadataType().equals("TCPIPConnection"))
	{
	  if (m_tcpConnection == null)
	  {
	    m_tcpConnection = (TCPIPConnection)
	      MdObjectFactory.createComplexMetadataObject(
		server.getStore(),
		null,
		"TCPIPConnection",
		"TCPIPConnection",
		server.getContext().substring(9),
		null);
	    m_tcpConnection.setUsingPrototype(connectionPrototype);
	  }
	  objectToSet = m_tcpConnection;
	}
	if (connectionPrototype.getMetadataType().equals("COMConnection"))
	{
	  if (m_comConnection == null)
	  {
	    m_comConnection = (COMConnection)
	      MdObjectFactory.createComplexMetadataObject(
		server.getStore(),
		null,
		"COMConnection",
		"COMConnection",
		server.getContext().substring(9),
		null);
	    m_comConnection.setUsingPrototype(connectionPrototype);
	  }
	  objectToSet = m_comConnection;
	}
	// Storing the connection under "Connection" lets doDataExchange(false) pick it up when this
	// page is shown again.
	dialog.addWizardData("Connection", objectToSet);
      }
    }
    
    if (m_library != null)
    {
      objectToSet = m_library.getDeployedDataPackage();
    }
    
    if (m_schema != null)
    {
      objectToSet = m_schema.getSchema();
    }

    // Every path that reaches this line writes the trimmed field values to the chosen object.
    objectToSet.setName(m_generalPanel.m_txtName.getText().trim(), 
			1);
    objectToSet.setDesc(m_generalPanel.m_txtDescription.getText().trim(),
			1);
		
    // A server context is stored under "ServerContext"; any other deployed component is stored
    // under "DeployedComponent" and may also be linked to a logical server.
    if (m_server != null)
    {
      if (m_server.getDeployedComponent() instanceof ServerContext)
      {
	dialog.replaceWizardData("ServerContext", objectToSet); 
      }
      else
      {
	dialog.replaceWizardData("DeployedComponent", objectToSet);
	List logicalServerList =  (List)dialog.getWizardData("LogicalServersList");
	
	// If any logical server list exists, then get first member and 
	// connect the deployed component.
	if (logicalServerList != null)
	{
	  LogicalServer logicalServerObj;
	  
	  // Only the first logical server in the list is used, so the list must be non-empty when
	  // present.
	  logicalServerObj = (LogicalServer)logicalServerList.get(0);
	  try
	  {
	    List list = (List)logicalServerObj.getUsingComponents();
	    // The contains check keeps repeated Next presses from adding the same component twice.
	    if (!list.contains(objectToSet))
	    {
	      logicalServerObj.getUsingComponents().add(objectToSet);
	    }      
	  }	  
	  catch (MdException e)
	  {
	    MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
	  }      
	}
      } 
    }
		  
    if (m_library != null)
    {
      dialog.addWizardData("DeployedDataPackage", objectToSet);
    }
    
    if (m_schema != null)
    {
      dialog.addWizardData("DatabaseSchema", objectToSet);
    }

    // For an existing connection, the name and description are read back from the object that was
    // just updated.
    if (m_connection != null)
    {
      dialog.addWizardData("Connection", objectToSet);
      dialog.addWizardData("ConnectionName", objectToSet.getName());
      dialog.addWizardData("ConnectionDesc", objectToSet.getDesc());
    }
    
    // A new connection was already stored at the "Connection" key above, and the view-state logic
    // below is skipped for it.
    if (m_connection == null && dialog instanceof ConnectionWizard)
    {
      return;
    }

    // Determine the view state.
    boolean selectPanelRequired = false;

    // If the prototype's primary property group has a visible property, a server moves to the
    // SERVER state. Otherwise the association scan below runs. On MdException the flag stays
    // false, so the scan still runs.
    try
    {
      selectPanelRequired = PropertiesPropertyView.hasVisibleProperty(
	m_prototype.getPrimaryPropertyGroup());
    }
    catch (MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }

    if (selectPanelRequired)
    {
      if (m_server != null)
      {
	setConditionState("SERVER");
      }
    }
    else
      if (m_server != null)
      {
	// A server whose prototype lacks the SourceConnections association gets the TRANSFORMATIONS
	// state. Libraries, schemas and connections set no state here.
	try
	{
	  boolean foundSourceConnections = false;
	  int intI = 0;
				  
	  List assocPropList = m_prototype.getAssociations(); 
	  
	  for (intI = 0; 
	       intI < assocPropList.size(); 
	       intI++)
	  {
	    AssociationProperty assocProp =
	      (AssociationProperty)assocPropList.get(intI);
	    if (assocProp.getAssociationName().equals("SourceConnections"))
	    {
	      foundSourceConnections = true;
	      break;     
	    }
	  }
	  if (!foundSourceConnections)
	  {
	    setConditionState("TRANSFORMATIONS");
	  }
	}
	catch (MdException e)
	{
	  MessageUtil.displayMetadataExceptionMessage(e, "Reading");
	}
      }
  }      

  /**
   * onBack: Removes the object stored by this panel from the wizard data.
   *
   * @see WsDescriptionWizardTab
   */
  public void onBack()
  {
    // Removes what onNext stored for servers, libraries and schemas, choosing the server key by
    // the same ServerContext test. Connection entries are left in wizard data.
    WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
    
    if (m_server != null)
    {
      if(m_server.getDeployedComponent() instanceof ServerContext)
      {
	dialog.removeWizardData("ServerContext");
      } 
      else
      {
	dialog.removeWizardData("DeployedComponent");
      }
    }
    
    if (m_library != null)
    {
      dialog.removeWizardData("DeployedDataPackage");
    }
    
    if (m_schema != null)
    {
      dialog.removeWizardData("DatabaseSchema");
    }
  }

  /**
   * createFinishString: Creates a string indicating the objects created
   * by the wizard.
   */
  public String createFinishString()
  {
    // Each result is the label, a newline and a tab, the trimmed name, then two newlines; for
    // label L and name "Main" this gives "L\n\tMain\n\n". A server context replaces the plain
    // server label.
    WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();

    String outString = "";
    
    if (m_server != null)
    {
      outString = bundle.getString("GeneralPropertyView.Finish.Server.txt") + "\n\t" +
	m_generalPanel.m_txtName.getText().trim() +
	"\n\n";
      if (m_server.getDeployedComponent() instanceof ServerContext)
      {
	outString = bundle.getString("GeneralPropertyView.Finish.SASAppServer.txt") + "\n\t" +
	  m_generalPanel.m_txtName.getText().trim() +
	  "\n\n";
      }
    }
    
    if (m_connection != null)
    {
      outString = bundle.getString("GeneralPropertyView.Finish.Connection.txt") + "\n\t" +
	m_generalPanel.m_txtName.getText().trim() +
	"\n\n";
    }
    
    // In the connection wizard with no connection, the text built so far is returned and the
    // library and schema branches are skipped.
    if (m_connection == null && dialog instanceof ConnectionWizard)
    {
      return outString;
    }
  
    if (m_library != null)
    {
      outString = bundle.getString("GeneralPropertyView.Finish.Library.txt") + "\n\t" +
	m_generalPanel.m_txtName.getText().trim() +
	"\n\n";
    }
    
    if (m_schema != null)
    {
      outString = bundle.getString("GeneralPropertyView.Finish.Schema.txt") + "\n\t" +
	m_generalPanel.m_txtName.getText().trim() +
	"\n\n";
    }

    return outString;
  }

  /**
   * _initialize: Create the UI elements.
   *
   */
  protected void _initialize()
  {
    // Help product and topic are chosen by which object field is set. doDataExchange may override
    // them later for the connection wizard.
    setName(bundle.getString("GeneralPropertyView.TabName.txt"));

    if (m_server != null)
    {
      setHelpProduct("newserver");
      setHelpTopic("servwiz_2");
    }
    if (m_connection != null)
    {
      setHelpProduct("newserver");
      setHelpTopic("connwiz_1");
    }
    if (m_library != null)
    {
      setHelpProduct("newlibrary");
      setHelpTopic("libwiz_3");
    }
    if (m_schema != null)
    {
      setHelpProduct("newschema");
      setHelpTopic("dbwiz_2");
    }
    
    // The object is chosen the same way as in onNext. It can be null, for example for a connection
    // wizard started without a connection; GeneralPanel then shows an empty ID.
    Root objectToSet = null;
    
    if (m_server != null)
    {
      objectToSet = m_server.getDeployedComponent();
    }
  
    if (m_connection != null)
    {
      objectToSet = m_connection;
    }
  
    if (m_library != null)
    {
      objectToSet = m_library.getDeployedDataPackage();
    }
    
    if (m_schema != null)
    {
      objectToSet = m_schema.getSchema();
    }
    
    // The GeneralPanel constructor reads owner.m_type, so the constructors must set m_type before
    // calling this method.
    m_generalPanel = new GeneralPanel(this, objectToSet);
  }

  /**
   * _layoutWidgets: Lays out the UI elements using GridBagLayout.
   *
   */
  protected void _layoutWidgets()
  {
    // The general panel takes row 0 and stretches horizontally. An empty panel in row 1, with
    // weighty 1.0, absorbs the remaining height so the form stays at the top.
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints constraints;
    int intRow;

    setLayout(gridBagLayout);

    intRow = 0;
      
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = intRow;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets = new Insets(12, 12, 12, 12);
    gridBagLayout.setConstraints(m_generalPanel, constraints);
    add(m_generalPanel);

    intRow++;

    JPanel extraPanel = new JPanel();
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = intRow;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = GridBagConstraints.REMAINDER;
    constraints.insets = new Insets(12, 12, 12, 12);
    gridBagLayout.setConstraints(extraPanel, constraints);
    add(extraPanel);
  }

  /**
   * GeneralPanel is the internal class used to present the general UI.
   * 
   */
  protected static class GeneralPanel
    extends WAGeneralPanel
  {
    /**
     * The ID label and text area are created for every panel but placed only in properties mode.
     */
    protected JLabel m_lblID;
    protected WATextArea m_txtID;
    
    /*
     * Back pointer to the outer class.
     */
    private final GeneralPropertyView owner;
    
    /**
     * GeneralPanel: Constructor — create an instance of
     * GeneralPanel with the specified properties.
     * 
     */
    public GeneralPanel(GeneralPropertyView view,
			Root object)
    {
      // After the superclass constructor, removeAll discards the components it placed, and the
      // grid is rebuilt so that the ID row can sit between name and description.
      super(object, null, false, false, false);
      
      owner = view;
        
      m_lblID = new JLabel (bundle.getString("Common.ID.txt"));
      // A null object gives an empty ID text rather than a NullPointerException.
      m_txtID = new WATextArea (object != null ? object.getFQID() : "");
      m_txtID.setBehavior(2);

      removeAll();
      _layoutWidgets();
      revalidate();
    }

    /**
     * _layoutWidgets: Lays out the UI elements using GridBagLayout.
     *
     */
    protected void _layoutWidgets()
    {
      // Rows are numbered in order: name at 0, then ID only in properties mode, then description,
      // then filler. In wizard mode description is row 1 and filler row 2; in properties mode ID
      // is row 1, description row 2 and filler row 3.
      GridBagLayout gridBagLayout = new GridBagLayout();
      GridBagConstraints constraints;
      int intRow;

      setLayout(gridBagLayout);
      
      intRow = 0;

      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = intRow;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets(5, 5, 0, 0);
      gridBagLayout.setConstraints(m_lblName, constraints);
      add(m_lblName);

      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = intRow;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(5, 5, 0, 5);
      gridBagLayout.setConstraints(m_txtName, constraints);
      add(m_txtName);

      intRow++;

      if (owner.m_type == 1)
      {
	constraints = new GridBagConstraints();
	constraints.gridx = 0;
	constraints.gridy = intRow;
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.insets = new Insets(5, 5, 0, 0);
	gridBagLayout.setConstraints(m_lblID, constraints);
	add(m_lblID);

	constraints = new GridBagConstraints();
	constraints.gridx = 1;
	constraints.gridy = intRow;
	constraints.weightx = 1.0;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.insets = new Insets(5, 5, 0, 5);
	gridBagLayout.setConstraints(m_txtID, constraints);
	add(m_txtID);
	
	intRow++;
      }

      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = intRow;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets(5, 5, 0, 0);
      gridBagLayout.setConstraints(m_lblDescription, constraints);
      add(m_lblDescription);
      
      constraints = new GridBagConstraints();
      constraints.gridx = 1;
      constraints.gridy = intRow;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(5, 5, 0, 5);
      gridBagLayout.setConstraints(m_scrDescription, constraints);
      // The description is added through its scroll pane, not the text area directly.
      add(m_scrDescription);
    
      intRow++;
	
      // This empty filler takes all extra space, keeping the fields packed at the top-left.
      JPanel extraPanel = new JPanel();
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = intRow;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(12, 12, 12, 12);
      gridBagLayout.setConstraints(extraPanel, constraints);
      add(extraPanel);
    }
  } 

  static Class loadClass (String className) 
  {
    try 
    {
      // The checked ClassNotFoundException is turned into NoClassDefFoundError so this method can
      // be called from the static initializer, which cannot throw checked exceptions.
      return Class.forName (className);
    } catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }

  static 
  {
    // viewClass is loaded on first use here, and the resource is then built for this class, before
    // any constructor reads bundle.
    bundle = new WAdminResource (viewClass == null ? 
      (viewClass = loadClass ("com.ralnoro.workspace.visuals.GeneralPropertyView")) : viewClass);
  }
}
