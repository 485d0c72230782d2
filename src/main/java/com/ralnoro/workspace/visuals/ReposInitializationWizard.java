package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.IServer;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SecurityRuleScheme;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This wizard manages the creation of the default metadata objects
 * needed for a repository.  It asks to have the different object types
 * created and then constructs them as the last step within this wizard.
 */
public class ReposInitializationWizard extends WAWizardDialog
{
   // all the tabs owned by this wizard, null if not applicable at current time
   protected ReposSecurityUserTab foundDefaultGroupsTab = null;
   protected ReposSecurityPermissonsTab foundDefaultSecurityObjectsTab = null;
   protected ReposSecurityRulesTab foundSecRulesTab = null;
   protected ResourceTemplatesTab foundResourceTemplatesTab = null;
   protected WizardFinishTab summaryTab = null;

   /**
    * The bundle must stay declared above the title strings that read from it, because static
    * fields start in textual order. reposWizardClass is still null at this point, so the first
    * load fills the cache through classForName.
    */
   protected static WAdminResource bundle = new
               WAdminResource((ReposInitializationWizard.reposWizardClass == null) ? (reposWizardClass = classForName("com.ralnoro.workspace.visuals.ReposInitializationWizard")) : ReposInitializationWizard.reposWizardClass);
   protected static String foundDefaultGroupsTabTitle = bundle.getString("ReposInitializationWizard.FoundGroupsTab.Title.txt");
   protected static String foundDefaultSecurityObjectsTabTitle = bundle.getString("ReposInitializationWizard.FoundSecurityTab.Title.txt");
   protected static String foundSecRulesTabTitle = bundle.getString("ReposInitializationWizard.SecurityRulesTab.Title.txt");
   protected static String foundResourceTemplatesTabTitle = bundle.getString("ReposInitializationWizard.FoundRTs.Title.txt");
   protected static String summaryTabTitle = bundle.getString("ReposInitializationWizard.SummaryTab.Title.txt");

   // item for current connection to the OMI server
   protected IOMI m_omiConnection;
   // point to the repos that is the subject of this wizard
   protected Repository m_repos;
   // point to the frame that is the parent of this wizard
   protected Frame m_frame;
   // used to refresh and pause/resume the metadata server
   protected IServer m_server;
   protected static boolean m_exception = false;
   // names of the repositories that supply objects to this metadata repository
   protected String m_groupRepository, m_permissionRepository, m_rulesRepository, m_rtRepository;
   // cached class object used to load the resource bundle
   static Class reposWizardClass;

   /**
    * Constructor.  Sets up the tab pages for this wizard.
    */
   public ReposInitializationWizard(Frame parent, IOMI omiConnection, Repository repository, IServer server)
   {
      super(parent, true);

      setTitle(bundle.getString("ReposInitializationWizard.Title.txt"));
      m_omiConnection = omiConnection;
      m_repos = repository;
      m_frame = parent;
      m_server = server;
      setHelpProduct("initrepository");
      // _initialize may run onFinish, and with it the whole initialization, from inside this
      // constructor.
      _initialize();
   }

   /**
    * Take care of setting up all the custom tabs for this wizard.
    */
   protected void _initialize()
   {
   	  Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   	  try
   	  {
   	  	 //Check if BIPTree, ETLTree and JFJob nodes are already initialized.
   	  	 String reposType = RepositoryUtil.getRepositoryType(m_omiConnection, m_repos.getFQID());
   	  	 // Type names match without regard to case. PROJECT never creates the three trees. CUSTOM
   	  	 // never creates the BIP tree. FOUNDATION creates each tree only if it is missing. A value
   	  	 // of "YES" here makes InitializeRunnable create that tree.
   	  	 if(reposType.equalsIgnoreCase("PROJECT"))
   	  	 {
   	  	 	addWizardData("BIPTreeINIT", "NO");
            addWizardData("ETLTreeINIT", "NO");
            addWizardData("JFJobINIT", "NO");
   	  	 }else if(reposType.equalsIgnoreCase("CUSTOM"))
   	  	 {
   	  	 	addWizardData("BIPTreeINIT", "NO");
		   	if(RepositoryUtil.isETLStudioTreeInitialized(m_omiConnection, m_repos.getFQID()))
		   	{
		   	   addWizardData("ETLTreeINIT", "NO"); 
		    }else{
		       addWizardData("ETLTreeINIT", "YES");
		    }
		    if(RepositoryUtil.isJFJobNodeInitialized(m_omiConnection, m_repos.getFQID()))
		    {
		       addWizardData("JFJobINIT", "NO");
		    }else{
		       addWizardData("JFJobINIT", "YES");
		    }	   	 	
   	  	 }else if(reposType.equalsIgnoreCase("FOUNDATION"))
   	  	 {
		   	if(RepositoryUtil.BIPTreeExists(m_omiConnection, m_repos.getFQID()))

		   	{
		   	   addWizardData("BIPTreeINIT", "NO");
		    }else{
			   addWizardData("BIPTreeINIT", "YES");
		    }
		   	
		   	if(RepositoryUtil.isETLStudioTreeInitialized(m_omiConnection, m_repos.getFQID()))
		   	{
		   	   addWizardData("ETLTreeINIT", "NO"); 
		    }else{
		       addWizardData("ETLTreeINIT", "YES");
		    }
		    if(RepositoryUtil.isJFJobNodeInitialized(m_omiConnection, m_repos.getFQID()))
		    {
		       addWizardData("JFJobINIT", "NO");
		    }else{
		       addWizardData("JFJobINIT", "YES");
		    }	   	 	
   	  	 }
   	  	 
   	  	 // see if the default identity groups exist
         String reposId = RepositoryUtil.defaultIdentityGroupsExist(m_omiConnection, m_repos.getFQID());

         // A non-null id names the repository that already holds the default groups. The question
         // tab then starts with "use inherited" selected.
         if (reposId != null) // it does exist somewhere
         {
            Object[] msg;

            // get the name of the repository that has the groups to use in the creation of the tab text
            m_groupRepository = RepositoryUtil.getNameForReposId(m_omiConnection, reposId);
            foundDefaultGroupsTab = new ReposSecurityUserTab(this, bundle.messageString("ReposInitializationWizard.FoundGroupsTab.Question.txt", m_groupRepository), 
                                             bundle.messageString("ReposInitializationWizard.FoundGroupsTab.AnswerYes.txt", m_groupRepository),
                                             bundle.messageString("ReposInitializationWizard.FoundGroupsTab.AnswerNo.txt", m_groupRepository), true, "UseInheritedGroups");
			foundDefaultGroupsTab.setHelpTopic("repwiz_1");
            msg = null;
         }
         else // the default group list does NOT exist anywhere, create it
         {
            // if there is no list of identity groups then automatically set the answer to no
            replaceWizardData("UseInheritedGroups", "No");
         }

         // see if the default security objects exist
         reposId = RepositoryUtil.defaultPermissionsExist(m_omiConnection, m_repos.getFQID());

         if (reposId != null)
         {
            // get the name of the repository that has the permissions to use in the creation of the tab text
            m_permissionRepository = RepositoryUtil.getNameForReposId(m_omiConnection, reposId);
            foundDefaultSecurityObjectsTab = new ReposSecurityPermissonsTab(this, bundle.messageString("ReposInitializationWizard.FoundSecurity.Question.txt", m_permissionRepository),
                                           bundle.messageString("ReposInitializationWizard.FoundSecurity.AnswerYes.txt", m_permissionRepository),
                                           bundle.messageString("ReposInitializationWizard.FoundSecurity.AnswerNo.txt", m_permissionRepository), true, "UseInheritedPermissions");
            foundDefaultSecurityObjectsTab.setHelpTopic("repwiz_2");
            Object[] msg = null;
         }
         else // the default security does NOT exist anywhere, create it
         {
            // if there are no default permissions then automatically set the answer to no
            replaceWizardData("UseInheritedPermissions", "No");
         }
         
         String rulesReposId = null;
         SecurityRuleScheme ruleScheme = null;
         
         String defaultRulesReposId = RepositoryUtil.defaultInheritanceRulesExist(m_omiConnection, m_repos.getFQID());
         rulesReposId = defaultRulesReposId;
         // The default inheritance rules take precedence. A rule scheme is looked up only when no
         // default rules were found, so ruleScheme stays null whenever defaultRulesReposId is set.
         if(defaultRulesReposId == null)
         {
            ruleScheme = RepositoryUtil.findInheritanceRules(m_omiConnection, m_repos.getFQID());
            if(ruleScheme == null)
            	rulesReposId = null;
            else
                rulesReposId = "A0000001." + ruleScheme.getRepositoryID();
         }
         
         // get the name of the repository that has the security rules to use in the creation of the tab text
         if (rulesReposId != null && !m_repos.getFQID().equals(defaultRulesReposId))
         { 

            m_rulesRepository = RepositoryUtil.getNameForReposId(m_omiConnection, rulesReposId);

            String question = null;
            String yesPhrase = null;
            String noPhrase = bundle.getString("ReposInitializationWizard.SecurityRulesTab.Answer.No.txt");
            
            // Three wordings are possible: a scheme found in this repository, a scheme in another
            // repository this one depends on, or the default rules. ruleScheme is non-null in the
            // first two, because rulesReposId came from it.
            if(defaultRulesReposId == null)
            {
            	if(rulesReposId.equals(m_repos.getFQID()))
		        {
		        	question =  bundle.messageString("ReposInitializationWizard.SecurityRulesTab.Question.txt", ruleScheme.getName(), m_rulesRepository);
		            yesPhrase = bundle.getString("ReposInitializationWizard.SecurityRulesTab.Answer.Yes.txt");
		        }
		        else
		        {
		        	question = bundle.messageString("ReposInitializationWizard.SecurityRulesTab.QuestionWhenDependency.txt", ruleScheme.getName(), m_rulesRepository);
                    yesPhrase = bundle.messageString("ReposInitializationWizard.SecurityRulesTab.AnswerWhenDependency.Yes.txt", m_rulesRepository);
                    
		        }            	
            }else if(defaultRulesReposId != null)
            {
            	question = bundle.messageString("ReposInitializationWizard.SecurityRulesTab.QuestionDefault.txt",  m_rulesRepository);
                yesPhrase = bundle.messageString("ReposInitializationWizard.SecurityRulesTab.Answer.YesForDefault.txt", m_rulesRepository);

            }
            // create their new tab and make default to Yes
            foundSecRulesTab = new ReposSecurityRulesTab(this, question, yesPhrase, noPhrase, true, "UseInheritedRules");
            foundSecRulesTab.setHelpTopic("repwiz_3");
               
        }
        else if(m_repos.getFQID().equals(defaultRulesReposId))
        {
        	// make default to Yes as it has its own reference
            replaceWizardData("UseInheritedRules", "Yes");        	
        }
        else // the security rule does NOT exist anywhere, create it
        {
            // make default to No as there is nothing to inherit
            replaceWizardData("UseInheritedRules", "No");
        }
        
        // see if the default resource templates exist
         reposId = RepositoryUtil.resourceTemplatesExist(m_omiConnection, m_repos.getFQID());

         if (reposId != null)
         {
            // get the name of the repository that has the resource templates to use in the creation of the tab text
            m_rtRepository = RepositoryUtil.getNameForReposId(m_omiConnection, reposId);
            foundResourceTemplatesTab = new ResourceTemplatesTab(this, bundle.messageString("ReposInitializationWizard.FoundRTs.Question.txt", m_rtRepository),
                                             bundle.messageString("ReposInitializationWizard.FoundRTs.AnswerYes.txt", m_rtRepository),
                                             bundle.messageString("ReposInitializationWizard.FoundRTs.AnswerNo.txt", m_rtRepository), true, "UseInheritedResourceTemplates");
            foundResourceTemplatesTab.setHelpTopic("repwiz_4");
            Object[] msg = null;
         }
         else // the resource templates do NOT exist anywhere, create them
         {
            // if there are no resource templates then automatically set the answer to no
            replaceWizardData("UseInheritedResourceTemplates", "No");
         }
         
         // if no new objects are going to created then there is no point to having the "Are you sure" screen
         if (foundDefaultGroupsTab != null || foundDefaultSecurityObjectsTab != null || foundSecRulesTab != null || foundResourceTemplatesTab != null)
         {
            // prompt them to for confirmation of their selections
            summaryTab = new WizardFinishTab(bundle.getString("ReposInitializationWizard.SummaryTab.Intro.txt"));
            summaryTab.setHelpProduct("initrepository");
            summaryTab.setHelpTopic("repwiz_5");
         }
      }
      catch (Exception e)
      {
      	 Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         e.printStackTrace();
         // A query that failed leaves answers unset, so nothing is initialized and no page is
         // shown; the user is told why.
         MessageUtil.displayMessage(e.getMessage(), MessageUtil.ERRORTYPE);
         return;
      }
      // add all the valid pages to this wizard
      if (foundDefaultGroupsTab != null)
         addTab(foundDefaultGroupsTabTitle, "defaultGroupsTab", foundDefaultGroupsTab, "FoundGroupsImage", bundle.getImageIcon("ReposInitializationWizard.FoundGroupsTab.image"), false);
      if (foundDefaultSecurityObjectsTab != null)
         addTab(foundDefaultSecurityObjectsTabTitle, "defaultSecurityTab", foundDefaultSecurityObjectsTab, "FoundPermissionsTab", bundle.getImageIcon("ReposInitializationWizard.FoundPermissionsTab.image"), false);
      if (foundSecRulesTab != null)
         addTab(foundSecRulesTabTitle, "defaultInheritanceTab", foundSecRulesTab, "FoundRulesImage", bundle.getImageIcon("ReposInitializationWizard.FoundRulesTab.image"), false);
      if (foundResourceTemplatesTab != null)
         addTab(foundResourceTemplatesTabTitle, "resourceTemplatesTab", foundResourceTemplatesTab, "FoundRTImage", bundle.getImageIcon("ReposInitializationWizard.FoundRTTab.image"), false);
      // if everything has been defaulted because they already existed, don't put up a summary page
      if (summaryTab != null)
         addTab(summaryTabTitle, "SummaryTab", summaryTab, "FinishImage", bundle.getImageIcon("Common.FinishTab.image"), true);
      else
         onFinish();
      // clear any leftover type entry
      addWizardData("Type", null);
      // Closing the window disposes the dialog rather than hiding it.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Run the finish.  This code is a runnable using the OpRequestUI class which aids
    * in the display of the progress dialog but also sets the size of the progress dialog
    * so all the text displays properly.
    */
   protected boolean onFinish()
   {
   	  
      // if it has gotten passed all of the validators, then go ahead and execute.  If the
      // finish has been reached from bypassing all the pages with data, then don't call 
      // the super and blow up a blank finish tab on the screen
      if (summaryTab != null)
         if ( ! super.onFinish())
            return false;

      String useInheritedGroups    = (String)getWizardData("UseInheritedGroups");
      String useInheritedPermissions   = (String)getWizardData("UseInheritedPermissions");
      String useSecurityRules      = (String)getWizardData("UseInheritedRules");
      String useResourceTemplates  = (String)getWizardData("UseInheritedResourceTemplates");
      boolean pause = false;

      // set up the progress monitoring UI for the process
      OpRequestUI pi = new OpRequestUI(this, bundle.getString("NewReposWizard.Exec.Desc.txt"), bundle.getString("NewReposWizard.Exec.Title.txt"));
      // The message area is sized to the inheritance-rules message so that every progress text
      // fits.
      pi.setMessagePreferredSize
        (new JLabel(bundle.messageString("NewReposWizard.Exec.InheritanceRules.txt")).getPreferredSize());
      // Sets how long the progress display waits before it offers the cancel dialog.
      pi.setDelayBeforeProgressCancelDialog(300);
      
      InitializeRunnable inirun = new InitializeRunnable(m_omiConnection, m_repos.getFQID(), pi);
      pi.execute(inirun); // run the initialization with progress display

      // offer to pause, refresh and resume the metadata server
      int rc = MessageUtil.displayMessage(bundle.getString("NewReposWizard.SecurityPauseServer.txt"),
                                                              1, 0);
      // The server is paused, refreshed and resumed only when the returned choice is 0.
      if (rc == 0)
      {
         try
         {
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	 
        	 m_server.Pause(""); 
             // The flag is set only after Pause succeeds, so the catch block resumes only a server
             // that this code actually paused.
             pause = true;

             // Refresh runs while the server is paused, and Resume follows it in the same try
             // block.
             m_server.Refresh("");
             m_server.Resume("");
         }
         catch (Exception e)
         {
         	Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         	// The message is copied into a final local so the anonymous Runnable can use it. It is
         	// shown later on the event thread.
         	final String error = e.getMessage();
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run() 
                {
                    MessageUtil.displayMessage(error);
                }
            });
            // If this second attempt to resume also fails, that error is reported on its own.
            try
            {
                if(pause != false)
                    m_server.Resume("");
            }
            catch(Exception e1)
            {
            	final String resumeError = e1.getMessage();
                SwingUtilities.invokeLater(new Runnable() 
                {
                    public void run() 
                    {
                        MessageUtil.displayMessage(resumeError);
                    }
                });
            }
         }
         Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      // Any object store saved in the wizard data is disposed once the initialization work has
      // been started.
      MdObjectStore store = (MdObjectStore)getWizardData("OBJECTSTORE");
      if(store != null)
          store.dispose();
      return true;
   }
   
    /**
     * Runs the creation steps under the progress display. It reads the answers when it runs, not
     * when it is built, so it sees the final wizard selections.
     */
    protected class InitializeRunnable implements Runnable 
   {
       protected IOMI connection;
       protected String reposId;
       protected OpRequestUI pi;
       public InitializeRunnable(IOMI connection, String reposId, OpRequestUI pi)
       {
           this.connection = connection;
           this.reposId = reposId;
           this.pi = pi;
       }
       public void run()
       {
    	   String useInheritedGroups    = (String)getWizardData("UseInheritedGroups");
           String useInheritedPermissions   = (String)getWizardData("UseInheritedPermissions");
           String useSecurityRules      = (String)getWizardData("UseInheritedRules");
           String useResourceTemplates  = (String)getWizardData("UseInheritedResourceTemplates");
           String initBIPTree           = (String)getWizardData("BIPTreeINIT");
           String initETLTree           = (String)getWizardData("ETLTreeINIT");
           String initJFJob            	= (String)getWizardData("JFJobINIT"); 

           
           // Steps run in a fixed order. The first exception skips every later step, including the
           // ACT. Its message is shown instead of the success message.
           try
           {
               // if we need to create the default resource templates this should be one to be done first
               if (useResourceTemplates.equalsIgnoreCase("NO"))
               {
                  pi.setMessage(bundle.getString("PrototypeWizard.ProgressMessage.Init.txt"));
            	  PrototypeWizard.addAll(connection, pi, reposId);
               }
               // if we need to create the default permissions
               if (useInheritedPermissions.equalsIgnoreCase("NO"))
               {
                  pi.setMessage(bundle.getString("NewReposWizard.Exec.Permissions.txt"));
                  RepositoryUtil.createDefaultPermissions(connection, reposId);
               }
               // if we need to create the default groups
               if (useInheritedGroups.equalsIgnoreCase("NO"))
               {
                  pi.setMessage(bundle.getString("NewReposWizard.Exec.Groups.txt"));
                  RepositoryUtil.createDefaultIdentityGroups(connection, reposId);
               }
               
               // if we need to create the default security rules
               if (useSecurityRules.equalsIgnoreCase("NO"))
               {
                  pi.setMessage(bundle.getString("NewReposWizard.Exec.InheritanceRules.txt"));
                  RepositoryUtil.createDefaultInheritanceRules(connection, reposId);
               }  
               
               if (initBIPTree.equalsIgnoreCase("YES"))
               {
                   pi.setMessage(bundle.getString("NewReposWizard.Exec.BIPTree.txt"));
               	   RepositoryUtil.createBIPTree(connection, reposId);
               }
               
               // if we need to create the default ETL Tree
               if (initETLTree.equalsIgnoreCase("YES"))
               {
                   pi.setMessage(bundle.getString("NewReposWizard.Exec.ETLTree.txt"));
                   RepositoryUtil.createETLStudioTree(connection, reposId);
               }
               
               // if we need to create the default JF job nodes
               if (initJFJob.equalsIgnoreCase("YES"))
               {
                   pi.setMessage(bundle.getString("NewReposWizard.Exec.JFJobNode.txt"));
                   RepositoryUtil.createJFJobNodes(connection, reposId);                                      
               }
               
               // The repository ACT is always created, whatever the answers were.
               pi.setMessage(bundle.getString("NewReposWizard.Exec.ACT.txt"));
               RepositoryUtil.createRepositoryACT(connection, reposId);
               
               // The success message is queued on the event thread only after every step has
               // finished.
               SwingUtilities.invokeLater(new Runnable()
               {
                   public void run()
                   {
                	   MessageUtil.displayMessage(bundle.getString("NewReposWizard.RepositoryInitialization.txt"), 1, -1);
                   }
               });
           } 
           catch(Exception e) 
           {
        	   final String error = e.getMessage();
               SwingUtilities.invokeLater(new Runnable()
               {
                   public void run()
                   {
                	   MessageUtil.displayMessage(error);
                   }
               });
           }

       }

   } 

   /**
    * Without a question to ask, _initialize has already run the initialization: nothing to show.
    */
   public void show()
   {
      if (summaryTab != null)
         super.show();
   }

   /**
    * Data in this wizard is always considered valid.
    *
    * @return Always true.
    */
   public boolean validateData()
   {
   	  return true;
   }

   /**
    * Asks whether to use the identity groups found in another repository. Its summary text names
    * either the default text or that repository.
    */
   public static class ReposSecurityUserTab extends GenericQuestionTab
   {
   	   private final ReposInitializationWizard owner;
   	   WAdminResource m_bundle;
   	   
	   public ReposSecurityUserTab
	    (ReposInitializationWizard wizardHandle, String q, String y, String n, boolean dflt, String dataKey)
	   {
		  super(q, y, n, dflt, dataKey);
		  owner = wizardHandle;
		  // All tabs share the wizard's static bundle, so they look up the same resource keys.
		  m_bundle = ReposInitializationWizard.bundle;		  
	   }	
  
	   public String createFinishString()
	   {
		  StringBuffer finishBuffer = new StringBuffer("");

		  String useInheritedGroups    = (String)owner.getWizardData("UseInheritedGroups");

		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.GroupSource.txt")+"\n" + "   ");
		  // Only an exact "NO" shows the default text. Any other answer names m_groupRepository.
		  if(useInheritedGroups.equals("NO"))		  	
		  {
			 finishBuffer.append(m_bundle.getString("NewReposWizard.BasicPathOptionsTab.Default.txt"));
		  }
		  else{
		  	finishBuffer.append(owner.m_groupRepository);
		  }
          finishBuffer.append("\n\n");

          return finishBuffer.toString();
	   }
   }
  
   /**
    * Asks whether to use the permissions found in another repository. Its summary text names
    * either the default text or that repository.
    */
   public static class ReposSecurityPermissonsTab extends GenericQuestionTab
   {
	   private final ReposInitializationWizard owner;
	   WAdminResource m_bundle;

	   public ReposSecurityPermissonsTab(ReposInitializationWizard wizardHandle, String q, String y, String n, boolean dflt, String dataKey)	   
	   {
		  super(q, y, n, dflt, dataKey);
		  owner = wizardHandle;
		  m_bundle = ReposInitializationWizard.bundle;		  
	   }
		
	   public String createFinishString()
	   {
	   	  StringBuffer finishBuffer = new StringBuffer("");
	   	  String useInheritedPermissions    = (String)owner.getWizardData("UseInheritedPermissions");

		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.PermissionSource.txt")+"\n" + "   ");
		  // Only an exact "NO" shows the default text. Any other answer names
		  // m_permissionRepository.
		  if(useInheritedPermissions.equals("NO"))
		  {
			 finishBuffer.append(m_bundle.getString("NewReposWizard.BasicPathOptionsTab.Default.txt"));
		  }else{
		  	finishBuffer.append(owner.m_permissionRepository);
		  }
	      finishBuffer.append("\n\n");
		  return finishBuffer.toString();
	   }
   }
  
   /**
    * Asks whether to use the inheritance rules found elsewhere. The question wording is chosen in
    * _initialize.
    */
   public static class ReposSecurityRulesTab extends GenericQuestionTab
   {
	   private final ReposInitializationWizard owner;
	   WAdminResource m_bundle;
	   
	   public ReposSecurityRulesTab(ReposInitializationWizard wizardHandle, String q, String y, String n, boolean dflt, String dataKey)	   
	   {
	   	  super(q, y, n, dflt, dataKey);
	   	  owner = wizardHandle;
	   	  m_bundle = ReposInitializationWizard.bundle;
	   }
		
	   public String createFinishString()
	   {
	   	  StringBuffer finishBuffer = new StringBuffer("");
	   	  String useSecurityRules    = (String)owner.getWizardData("UseInheritedRules");

		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.RulesSource.txt")+"\n" + "   ");
		  // Only an exact "NO" shows the default text. Any other answer names m_rulesRepository.
		  if(useSecurityRules.equals("NO"))
		  {
			  finishBuffer.append(m_bundle.getString("NewReposWizard.BasicPathOptionsTab.Default.txt"));
		  }else
		  {
		  	finishBuffer.append(owner.m_rulesRepository);
		  }
		  finishBuffer.append("\n\n");
		  return finishBuffer.toString();
	   }
   }
  
   /**
    * Asks whether to use the resource templates found in another repository.
    */
   public static class ResourceTemplatesTab extends GenericQuestionTab
   {
	   private final ReposInitializationWizard owner;
	   WAdminResource m_bundle;
	   
	   public ResourceTemplatesTab(ReposInitializationWizard wizardHandle, String q, String y, String n, boolean dflt, String dataKey)	   
	   {
	   	   super(q, y, n, dflt, dataKey);
	   	   owner = wizardHandle;
	   	   m_bundle = ReposInitializationWizard.bundle;
	   }

	   /**
	    * Besides its own answer, this summary also lists the ACT and administrator lines. They
	    * appear only when this tab exists.
	    */
	   public String createFinishString()
	   {
	   	  StringBuffer finishBuffer = new StringBuffer("");
	   	  String useResourceTemplates    = (String)owner.getWizardData("UseInheritedResourceTemplates");

		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.RTSource.txt")+"\n" + "   ");
		  if(useResourceTemplates.equals("NO"))
		  {
			  finishBuffer.append(m_bundle.getString("NewReposWizard.BasicPathOptionsTab.Default.txt"));
		  }else
		  {
		  	finishBuffer.append(owner.m_rtRepository);
		  }
		  finishBuffer.append("\n\n");
			  
		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.ACTsCreated.txt")+"\n" + "   ");
		  finishBuffer.append(m_bundle.getString("NewReposWizard.BasicPathOptionsTab.Default.txt"));
		  finishBuffer.append("\n\n");
		  
		  finishBuffer.append(m_bundle.getString("ReposInitializationWizard.SummaryTab.Administrators.txt")+"\n" + "   ");
		  // This literal is not taken from the bundle, so it is not localized.
		  finishBuffer.append("None");
		  return finishBuffer.toString();
	   }
	   
   }
  

    /**
     * Called to convert string names of a class into Class objects.
     */
   static Class classForName(String className)
   {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) 
        {
            // A missing class is rethrown as an Error because this method runs inside a static
            // initializer, which cannot throw a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
