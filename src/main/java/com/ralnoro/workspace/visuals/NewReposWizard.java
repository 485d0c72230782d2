/*
 * Implements a modal wizard that collects what is needed to create a metadata repository, creates
 * the repository when Finish is pressed, and then seeds it with default metadata. Tabs are
 * registered under string keys, and the model moves between them by event names: the path tab
 * sends FOUNDATION to the summary and CUSTOM or PROJECT to the dependency tab, and only PROJECT
 * continues from there to the identity tab. The tabs and onFinish share values through named
 * wizard data entries such as Type, Name, Dependencies and ChangeManaged. onFinish stores the
 * created Repository and its type in fields, and show reads them after the dialog returns to run
 * initializeRepository behind a progress indicator. The static initializeRepository can also run
 * without a UI, in which case it reports progress as printed output instead.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.IServer;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.IdentityReposPair;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.NewReposIdentityTabInfo;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WizardTabInfo;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This dialog is used to create a new metadata repository. This class extends the WAWizardDialog.
 * 
 */
public class NewReposWizard extends WAWizardDialog
{
  /**
   * Wizard pages, created in _initialize and added as tabs in the order the transitions expect.
   */
  protected RepositoryTypeView            reposTypeTab = null;
  protected GeneralRepositoryPropertyView nameDescTab = null;
  protected BasicPathOptionsTab           pathOptionsTab = null;
  protected WizardFinishTab               summaryTab = null;
  protected DependentReposPanel           dependencyTab = null;
  protected NewReposIdentityListPanel     identityTab = null;
  
  /**
   * Tab info returned by addTab for the summary tab.
   */
  protected WizardTabInfo                 lastTabInfo = null;
  protected WizardTabInfo                 pathTabInfo = null;
  
  /**
   * Connection used by the tabs, by repository creation and by the default-metadata
   * initialization.
   */
  protected IOMI                          m_omiConnection;
  protected String                        m_serverName;
  /**
   * Server handle that only refreshServer uses, to pause, refresh and resume the server.
   */
  protected IServer                       m_server;
  protected Repository                    m_newRepos;
  protected Frame                         m_frame;
  /**
   * Type value read from the wizard data in onFinish and reused by show to choose which defaults
   * initializeRepository creates.
   */
  protected String                        m_type;
  protected boolean                       m_hasDependencies;

  /**
   * Repository attributes read from the wizard data in onFinish, after cleanStringForXML has been
   * applied to each.
   */
  protected String                        m_repName;
  protected String                        m_repDesc;
  protected String                        m_repPath;
  protected String                        m_repOptions;
  protected String                        m_repEngine;

  /*
   *  i18n
   */
  protected static WAdminResource bundle = new WAdminResource(NewReposWizard.class);
  /**
   * Titles are resolved once when the class loads; dependentTabTitle is the title given to the
   * path options tab, not the dependency tab.
   */
  protected static String nameDescTabTitle = bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Title.txt");
  protected static String dependentTabTitle = bundle.getString("NewReposWizard.BasicPathOptionsTab.Title.txt");
  protected static String summaryTabTitle = bundle.getString("NewReposWizard.SummaryTab.Title.txt");
  protected static String defaultTitle = bundle.getString("NewReposWizard.DefaultTitle.txt");
  protected static String typeTabTitle = bundle.getString("NewReposWizard.TypeTab.Title.txt");
  protected static String identityTabTitle = bundle.getString("NewReposWizard.IdentityTab.Title.txt");
  protected static String askDepTabTitle = bundle.getString("NewReposWizard.AskDependencyTabTitle.txt");

  /**
   * Shared static indicator; only the three-argument initializeRepository writes it, and it always
   * sets it to null.
   */
  protected static OpRequestUI m_pIndicator;
  
  /**
   * Main constructor. It is modal because true is passed to the superclass, and it builds the tabs
   * only at the end.
   */
  public NewReposWizard(Frame frame, String title, IOMI omiConnection, IServer server, String serverName) {
       super(frame, title, true);
       // The helpProduct value must match the one used by any child dialogs and data panels
       setHelpProduct("newrepository"); 
 		
    // OMI Connection
	m_omiConnection = omiConnection;

	// Server name
	m_serverName = serverName;
	     
	// Kept so that refreshServer can pause, refresh and resume this server after a Foundation
	// repository is created.
	m_server = server;

	// Dialog reference.
	m_frame = frame;

	// Must run after the fields are assigned, because the type tab uses m_omiConnection and the
	// path tab uses m_serverName when they are constructed.
	_initialize();
  }
  
  /**
   * Convenience constructor that supplies the localized default title.
   */
  public NewReposWizard(Frame frame, IOMI omiConnection, IServer server, String serverName)  {
    // Call the constructor with the default title.
	this(frame, defaultTitle, omiConnection, server, serverName);
  }
  
  /**
   * Initialize the wizard and add all of the panels
   */  
  protected void _initialize()  {
	// force a busy cursor as this wizard may require a
	// long time to initialize
	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
    // create wizard model
    WATransitionWizardModel model = new WATransitionWizardModel();
    // Set the model on this dialog
    setWizardModel(model);
    // Create the wizard tabs.
    reposTypeTab = new RepositoryTypeView(m_omiConnection);
    nameDescTab = new GeneralRepositoryPropertyView(0);
    pathOptionsTab = new BasicPathOptionsTab(m_serverName);
    summaryTab = new WizardFinishTab(bundle.getString("NewReposWizard.SummaryTab.txt"));
    // Creating an empty identity tab info object.
    identityTab = new NewReposIdentityListPanel(new NewReposIdentityTabInfo());
    // Prepare the panel for dependent repository.
    dependencyTab = new DependentReposPanel(m_omiConnection, null, 0);
    
    // Set help topics for the object browser tabs
    reposTypeTab.setHelpTopic("newreposwiz_1");
    nameDescTab.setHelpTopic("reposinfo_2");
    pathOptionsTab.setHelpTopic("reposdsources_3");
    dependencyTab.setHelpTopic("repdeps_4");
    identityTab.setHelpTopic("owner_5");
    summaryTab.setHelpProduct("newrepository");
    summaryTab.setHelpTopic("cursets_6");		 //set the topicID for this panel
    
    // add the wizard tabs
    this.addTab(typeTabTitle, "TypeTab", reposTypeTab, "TypeTabImage", bundle.getImageIcon("NewReposWizard.TypeTab.image"), false);
    this.addTab(nameDescTabTitle, "NameDescTab", nameDescTab, "NameDescImage", bundle.getImageIcon("Common.NameDescriptionTab.image"), false);
    // pathTabInfo keeps the info for BaseEngineTab, which is the branch point of the wizard: a
    // Foundation repository goes straight to the summary, while Custom and Project go through
    // dependencies, and Project alone also goes through the identity tab.
    pathTabInfo = this.addTab(dependentTabTitle, "BaseEngineTab", pathOptionsTab, "PathOptionsImage", bundle.getImageIcon("NewReposWizard.PathOptionsTab.image"), false);
    if (dependencyTab != null) 
    	this.addTab(askDepTabTitle, "DefineDependenciesTab", dependencyTab, "DependencyTab", bundle.getImageIcon("NewReposWizard.DependencyTab.image"), false);
    this.addTab(identityTabTitle, "IdentityTab", identityTab, "IdentityTab", bundle.getImageIcon("NewReposWizard.IdentityTab.image"), false);
    lastTabInfo = this.addTab(summaryTabTitle, "SummaryTab", summaryTab, "FinishTab", bundle.getImageIcon("Common.FinishTab.image"), true);
    
    // Set transitions between all tabs.
    model.addTransitions(new String[][] {
                                          {"TypeTab"              , "NEXT"      , "NameDescTab"},
                                          {"NameDescTab"          , "NEXT"      , "BaseEngineTab"},
                                          {"BaseEngineTab"        , "CUSTOM"    , "DefineDependenciesTab"},
                                          {"BaseEngineTab"        , "FOUNDATION", "SummaryTab"},
                                          {"BaseEngineTab"        , "PROJECT"   , "DefineDependenciesTab"},
                                          {"DefineDependenciesTab", "NEXT"      , "SummaryTab"},
                                          {"DefineDependenciesTab", "PROJECT"   , "IdentityTab"},
                                          {"IdentityTab"          , "NEXT"      , "SummaryTab"}
                                         });
 
	// Set the wizard default data. This also gives us a list of keywords
	// used internally in this wizard.
	addWizardData("Name", null);
	// Seeds every key the tabs and onFinish exchange; most start as null and are expected to be
	// filled by the tabs before Finish.
	addWizardData("Description", null);
	addWizardData("Engine", null);
	addWizardData("Path", null);
	addWizardData("Options", null);
	addWizardData("Readonly",null);
	// Server name and connection are exposed to the tabs through the wizard data as well as
	// through the fields.
	addWizardData("Server", m_serverName);
	addWizardData("Connection", m_omiConnection);
	addWizardData("Type", null);
	addWizardData("Dependencies", null);
	// Defaults to "No" so that the case-insensitive "Yes" test in onFinish only passes when a tab
	// has changed it.
	addWizardData("ChangeManaged", "No");
        // Expected to hold an IdentityReposPair; onFinish uses its owner only when the repository
        // was created through the dependency path.
        addWizardData("IdentityForProject", null);

	// Use this to disable resizing when user sizes using frame border
	this.setResizable(false);
	// The dialog is disposed rather than hidden when its window is closed.
	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	// return the cursor to normal, still may be long dialog showing times.
	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  /**
   * Called when the Back button is pressed.
   */
  protected void onBack(){
	// call parent
    super.onBack();
  }


  /**
   * Carries the new repository's id, type and progress indicator so the initialization can run as
   * a Runnable through OpRequestUI.execute.
   */
  protected class InitializeRunnable implements Runnable
  {
    protected IOMI m_connection;
    protected String m_reposId;
    protected String m_type;
    protected OpRequestUI m_progressIndicator;

    public InitializeRunnable(IOMI connection, String reposId, String type, OpRequestUI progressIndicator) {
      m_connection = connection;
      m_reposId = reposId;
      m_type = type;
      m_progressIndicator = progressIndicator;
    }

    /**
     * Calls initializeRepository with the outer wizard's m_omiConnection, together with the id,
     * type and indicator stored at construction.
     */
    public void run()  {
      initializeRepository(m_omiConnection, m_reposId, m_type, m_progressIndicator);
    }
  }
  
  /**
   * Called when the FINISH button is pressed.
   */
  protected boolean onFinish()
  {
	  // call parent
	  if (super.onFinish() == false)
	    return false;

	  // Busy cursor for the creation work; every later return in this method restores the default
	  // cursor first.
	  Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	  String fqid = null;
	  // Create the repository object and fill it from the wizard data.
	  m_newRepos = new Repository(m_omiConnection);
  	if (m_newRepos == null) {
  		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
  		return false;
  	}

// Fill in the values
	m_type = (String) getWizardData("Type");
	m_repName = (String) getWizardData("Name");
	m_repDesc = (String) getWizardData("Description");
	m_repOptions = (String) getWizardData("Options");
	m_repEngine = (String) getWizardData("Engine");
	m_repPath = (String) getWizardData("Path");

	// Each value is passed through cleanStringForXML before it is stored on the Repository.
	m_repName = MetadataUtil.cleanStringForXML(m_repName);
	m_repDesc = MetadataUtil.cleanStringForXML(m_repDesc);
	m_repOptions = MetadataUtil.cleanStringForXML(m_repOptions);
	m_repEngine = MetadataUtil.cleanStringForXML(m_repEngine);
	m_repPath = MetadataUtil.cleanStringForXML(m_repPath);

	// Maps the wizard's type to the repository type: "Project" gives PROJECT, "Custom" gives
	// CUSTOM, and any other value gives FOUNDATION.
	if (m_type.equals("Project")) {
		m_newRepos.setType("PROJECT");
	}
	else if (m_type.equals("Custom")) {
		m_newRepos.setType("CUSTOM");
	}
	else
		m_newRepos.setType("FOUNDATION");

	m_newRepos.setName(m_repName);
	m_newRepos.setDesc(m_repDesc);

	// Set the engine, if default leave blank
	String defaultValue = bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Default.txt");

	// When the engine still equals the localized default label, the engine is stored as an empty
	// string instead of that label.
	if (m_repEngine.equals(defaultValue))
		m_newRepos.setEngine("");
	else
		m_newRepos.setEngine(m_repEngine);

	m_newRepos.setPath(m_repPath);
	m_newRepos.setOptions(m_repOptions);
   
	// Access is set to true only when the stored value is exactly the string "true".
	if (((String) getWizardData("ReadOnly")).compareTo("true")==0) {
		m_newRepos.setAccess(true);
	}
	else {
		m_newRepos.setAccess(false);
	}

	// Get the dependent repositories
	Object dep = getWizardData("Dependencies");
	Vector reposList = null;
	if (dep != null)
	  reposList = (Vector) getWizardData("Dependencies");

	Vector idList = null;
	// Collects the FQID of each chosen dependency repository; for example, two selected
	// repositories give an idList of two FQIDs. An empty or missing list leaves idList null.
	if (reposList != null && reposList.size() > 0)  {
	  // There are dependent repositories.
	  m_hasDependencies = true;
	  idList = new Vector(1);
	  for (int i=0; i < reposList.size(); i++)
	    idList.add(((Repository) reposList.get(i)).getFQID());
	}
	else
	  m_hasDependencies = false;

        IdentityReposPair identityRepos = (IdentityReposPair)getWizardData("IdentityForProject");
	// Create the repository
	try {
	  // Without dependencies the Repository persists itself. With dependencies, creation goes
	  // through RepositoryUtil, which returns the new FQID, and that FQID is then copied onto
	  // m_newRepos.
	  if (idList == null)
	    m_newRepos.persist();
	  else  {
       fqid = 
	     RepositoryUtil.createRepositoryWithDependencies(
                  m_omiConnection,
                  m_newRepos.getName(),
                  m_newRepos.getDesc(),
                  m_newRepos.getEngine(),
                  m_newRepos.getPath(),
                  m_newRepos.getOptions(),
                  null,
                  m_newRepos.getType(),
                  1,
                  idList);
	
      // Set the FQID on the repos object.
      if (fqid != null) {
        m_newRepos.setFQID(fqid);
        // The project identity owner is associated only after the repository exists, because the
        // association needs the new FQID.
        if (identityRepos != null) {
          RepositoryUtil.associateIdentityToProjectRepos(m_omiConnection, fqid, identityRepos.getOwner());
        }
      }
	  }
	
        // Change management is applied only when the flag is "Yes" (in any case) and the
        // repository has an FQID.
        boolean managed = ((String)getWizardData("ChangeManaged")).equalsIgnoreCase("Yes");
        // If this is a change managed repository, mark it as change managed.
        if (managed && m_newRepos.getFQID() != null) {
          RepositoryUtil.setChangeManaged(m_omiConnection, m_newRepos.getFQID());
        }
	} catch (Exception e) {
		// report the error
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Failure handling depends on how far creation got: without dependencies the repository is
		// discarded and Finish fails; with dependencies Finish fails only if no FQID came back. A
		// later failure, such as in identity association, still lets the dialog finish with the
		// repository kept.
		MessageUtil.displayMessage( e.getMessage() );
		if (idList == null) {
		  m_newRepos = null;
		  return false;
		}
		else if (fqid == null) {
		  return false;
		}
	}

	//cleanup objectstore
	MdObjectStore os = (MdObjectStore)getWizardData("OBJECTSTORE");
	if (os != null){
		os.dispose();
	}
	  
	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	return true;
  }
  
  /**
   * Called when the Cancel button is pressed.
   */
  protected boolean onCancel(){
	// call parent
    boolean result = super.onCancel();

	//cleanup objectstore
	MdObjectStore os = (MdObjectStore)getWizardData("OBJECTSTORE");
	// Same object store cleanup as in onFinish, applied after the parent's cancel handling.
	if (os != null){
		os.dispose();
	}

	// return the result
	return result;
  }
  
  /**
   * Validates the wizard data; always accepts it.
   */
  public boolean validateData(){
    return true;
  }
  
  /**
   * return the user generated repository object
   */
  public Repository getRepository(){
    // Null if Finish was never completed or creation without dependencies failed.
    return (m_newRepos);
  }
  
  /**
   * After the modal dialog returns, initialization runs only when the return value is not 2 and a
   * repository with an FQID was created.
   */
  public void show()  {
	super.show();
	
	if ((this.getReturnValue() != 2) && (m_newRepos != null) && (m_newRepos.getFQID() != null)) {
	  // Initialize the new repository's default metadata (permissions, identity groups, trees, ...).

      OpRequestUI pIndicator = new OpRequestUI(Workspace.getWorkspace(),
    		     bundle.getString("NewReposWizard.Exec.Desc.txt"),
    		     bundle.getString("NewReposWizard.Exec.Title.txt"),
    		     bundle.getString("NewReposWizard.Exec.Cancel.txt"));
      // Sets the delay before the progress cancel dialog appears to 300.
      pIndicator.setDelayBeforeProgressCancelDialog(300);
      // Sizes the progress message area to the preferred size of a label holding the inheritance
      // rules text.
      pIndicator.setMessagePreferredSize(new JLabel(bundle.messageString("NewReposWizard.Exec.InheritanceRules.txt")).getPreferredSize());
      
     // The initialization runs through pIndicator.execute; initializeRepository then shows each
     // step as a message on this indicator.
     InitializeRunnable util = new InitializeRunnable(m_omiConnection, m_newRepos.getFQID(), m_type, pIndicator);
      pIndicator.execute(util);

	  
	  // For Foundation repositories the user is prompted, and the server is paused, refreshed and
	  // resumed only when the prompt returns 0.
	  if (m_type.equalsIgnoreCase("Foundation")) {
	    if (MessageUtil.displayMessage(bundle.getString("NewReposWizard.SecurityPauseServer.txt"), 1, 0) == 0)
	      refreshServer();
	  }
	}
  }
  
  /**
   * Pauses, refreshes and resumes the server, restoring the default cursor on success and on
   * failure.
   */
  protected void refreshServer() {
    boolean server_paused = false;

    try	{
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_server.Pause("");
      // Set only after Pause succeeds, so the catch block tries Resume only for a server that this
      // method actually paused.
      server_paused = true;
      m_server.Refresh("");
      m_server.Resume("");
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    catch(final Exception e) {
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      final String error = e.getMessage();
      // Errors are shown later on the Swing event thread through invokeLater rather than from
      // inside the catch.
      SwingUtilities.invokeLater(new Runnable()  {
        public void run()  {
          MessageUtil.displayMessage(error);
        }
      });

      if (server_paused)  {
        try	{
          m_server.Resume("");
        }
        catch(final Exception ex)  {
          final String error1 = ex.getMessage();
          SwingUtilities.invokeLater(new Runnable()  {
            public void run()  {
              MessageUtil.displayMessage(error1);
            }
          });
        }
      }
    }
  }
  
  /**
   * Initialize repository specific data. Creates the default permissions,
   * identity groups, inheritance rules, trees and templates that are missing
   * for the given repository type.
   */
  public static void initializeRepository(IOMI connection, String reposId, String type, OpRequestUI pIndicator)  {
    // Results of the existence checks. Despite their names, create_act and create_bip_tree are
    // true when the item already exists. hide_and_add records whether any step created something.
    String permissions_id = null;
    String identity_groups_id = null;
    String inheritance_rules_id = null;
    boolean create_act = false;
    boolean create_bip_tree = false;
    boolean hide_and_add = false;
    boolean etlTree_initialized = false;
    boolean jfJobNode_initialized = false;
    boolean epTypes_initialized = false;
	    
    // If any existence check throws, the check only prints the stack trace. The ids and flags not
    // yet filled keep their null or false defaults, which makes the steps below treat those items
    // as missing.
    try {
      identity_groups_id = RepositoryUtil.defaultIdentityGroupsExist(connection, reposId);
      permissions_id = RepositoryUtil.defaultPermissionsExist(connection, reposId);
      inheritance_rules_id = RepositoryUtil.defaultInheritanceRulesExist(connection, reposId);
      RepositoryUtil.findInheritanceRules(connection, reposId);
      create_act = RepositoryUtil.repositoryACTExists(connection, reposId);
      create_bip_tree = RepositoryUtil.BIPTreeExists(connection, reposId);
      etlTree_initialized = RepositoryUtil.isETLStudioTreeInitialized(connection, reposId);
      jfJobNode_initialized = RepositoryUtil.isJFJobNodeInitialized(connection, reposId);
      epTypes_initialized = RepositoryUtil.entityPropertyTypesExists(connection, reposId);
    }
    catch(Exception e) {
      if (pIndicator != null)
        e.printStackTrace();
      else
        Util.printStackTrace(e);
    }

    try {
      // A Foundation default is created when the lookup returned no id or an id other than
      // reposId. For example, a null permissions_id for a Foundation repository triggers
      // createDefaultPermissions.
      if ( ((permissions_id == null) || !(permissions_id.equals(reposId))) && (type.equalsIgnoreCase("Foundation")) ) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.Permissions.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.Permissions.txt"));

        RepositoryUtil.createDefaultPermissions(connection, reposId);
        hide_and_add = true;
      }

      if ( ((identity_groups_id == null) || !(identity_groups_id.equals(reposId))) && (type.equalsIgnoreCase("Foundation")) ) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.Groups.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.Groups.txt"));

        RepositoryUtil.createDefaultIdentityGroups(connection, reposId);
        hide_and_add = true;
      }

      if ( ((inheritance_rules_id == null) || !(inheritance_rules_id.equals(reposId))) && (type.equalsIgnoreCase("Foundation")) ) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.InheritanceRules.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.InheritanceRules.txt"));

        RepositoryUtil.createDefaultInheritanceRules(connection, reposId);
        hide_and_add = true;
      }

      // The ACT step is the only creation step that applies to every type. For a Project
      // repository, a missing ACT is the only item this method can create.
      if (!create_act) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.ACT.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.ACT.txt"));

        RepositoryUtil.createRepositoryACT(connection, reposId);
        hide_and_add = true;
      }

      // Runs for every Foundation repository regardless of the checks, so a Foundation
      // initialization always sets hide_and_add. With an indicator, PrototypeWizard receives the
      // indicator itself instead of a setMessage call.
      if (type.equalsIgnoreCase("Foundation"))  {
        if (pIndicator != null)
          PrototypeWizard.addAll(connection, pIndicator, reposId);
        else {
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.ResourceTemplates.txt"));
          PrototypeWizard.addAll(connection, reposId);
        }
        hide_and_add = true;
      }

      // A missing BIP tree is built with createBIPTree for Foundation and with createBIPTreeCustom
      // for Custom; other types get none.
      if (!create_bip_tree && (type.equalsIgnoreCase("Foundation")) ) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.BIPTree.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.BIPTree.txt"));

        RepositoryUtil.createBIPTree(connection, reposId);
        hide_and_add = true;
      }
      else if (!create_bip_tree && (type.equalsIgnoreCase("CUSTOM")) ) {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.BIPTree.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.BIPTree.txt"));

        RepositoryUtil.createBIPTreeCustom(connection, reposId);
        hide_and_add = true;
      }

      // The ETL Studio tree and the JF job nodes are created when missing for Foundation and
      // Custom repositories alike.
      if (!etlTree_initialized && ( (type.equalsIgnoreCase("Foundation")) || (type.equalsIgnoreCase("Custom")) ))  {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.ETLTree.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.ETLTree.txt"));

        RepositoryUtil.createETLStudioTree(connection, reposId);
        hide_and_add = true;
      }

      if (!jfJobNode_initialized && ( (type.equalsIgnoreCase("Foundation")) || (type.equalsIgnoreCase("Custom")) ))  {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.JFJobNode.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.JFJobNode.txt"));

        RepositoryUtil.createJFJobNodes(connection, reposId);
        hide_and_add = true;
      }

      if (!epTypes_initialized && type.equalsIgnoreCase("Foundation"))  {
        if (pIndicator != null)
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.EntityPropertyTypes.txt"));
        else
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.EntityPropertyTypes.txt"));

        RepositoryUtil.createEntityPropertyTypes(connection, reposId);
        hide_and_add = true;
      }

      // The boolean passed to addETLTransformationPrototypes is true only when running with a
      // progress indicator.
      if (type.equalsIgnoreCase("Foundation")) {
        if (pIndicator != null) {
          pIndicator.setMessage(bundle.getString("NewReposWizard.Exec.ETLTransformations.txt"));
          RepositoryUtil.addETLTransformationPrototypes(connection, reposId, true);
        }
        else {
          Util.printOutputln(bundle.getString("NewReposWizard.Exec.ETLTransformations.txt"));
          RepositoryUtil.addETLTransformationPrototypes(connection, reposId, false);
        }
        hide_and_add = true;
      }

      // Create Update Record
      if (!type.equalsIgnoreCase("PROJECT"))
        RepositoryUtil.createUpdateRecord(connection, reposId);
	      
      // The completion notice appears only if some step created something, as a dialog on the
      // event thread in UI mode and as printed output otherwise.
      if (pIndicator != null) {
        if (hide_and_add)  {
          SwingUtilities.invokeLater(new Runnable()  {
            public void run()  {
              MessageUtil.displayMessage(bundle.getString("NewReposWizard.RepositoryInitialization.txt"), 1, -1);
            }
          });
        }
      }
      else
        if (hide_and_add)
          Util.printOutputln(bundle.getString("NewReposWizard.RepositoryInitialization.txt"));
    }
    catch (final Exception e)  {
      // The first step that throws stops all the steps after it. The error is shown as a dialog in
      // UI mode, or printed as the message, or as a stack trace when the message is null.
      if (pIndicator != null)  {
        final String error = e.getMessage();
        SwingUtilities.invokeLater(new Runnable()  {
          public void run()  {
            MessageUtil.displayMessage(error);
          }
        });
      }
      else  {
        String message = e.getMessage();
        if (message != null) 
        	Util.printOutputln(message);
        else 
        	Util.printStackTrace(e);
      }
    }
  }

  /**
   * Console variant: sets the shared static indicator to null and passes it along, so progress and
   * errors are printed instead of being shown.
   */
  public static void initializeRepository(IOMI connection, String reposId, String type) {
		m_pIndicator = null;
		initializeRepository(connection, reposId, type, m_pIndicator);
  }
  
} //class
