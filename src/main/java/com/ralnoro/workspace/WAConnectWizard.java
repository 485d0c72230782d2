package com.ralnoro.workspace;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.visuals.NewReposWizard;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.omg.CORBA.StringHolder;

/**
* A wizard dialog for creating or editing a workspace (.swa file) and connecting
* it to a metadata server.
*/

public class WAConnectWizard extends WAWizardDialog {
  // Class Vars
  protected static WAdminResource bundle = new WAdminResource(WAConnectWizard.class);

  // Instance Variables
  protected Frame m_parentFrame;

  protected Workspace m_workspace;
  protected WorkspaceFile m_workspaceFile, m_appDefaultsFile;
  protected String m_strFilename;
  protected boolean m_bEdit, m_bTempConnection, m_bFinish, m_bRepositoryRequired;
  protected String m_holdStrUser;

  /**
  * Creates a WAConnectWizard
  *
  * @param parentFrame The parent frame.
  */
  public WAConnectWizard(Frame parentFrame) {
    this(parentFrame, false, false);
  }

  /**
  * Creates a WAConnectWizard
  *
  * @param parentFrame The parent frame.
  * @param bEdit Boolean indicating passed in workspace file is to be edited. 
  */
  public WAConnectWizard(Frame parentFrame, boolean bEdit) {
    this(parentFrame, bEdit, false);
  }

  /**
  * Creates a WAConnectWizard
  *
  * @param parentFrame The parent frame.
  * @param bEdit Boolean indicating workspace file is to be edited.
  * @param bRepositoryRequired Boolean indicating a repository must be specified.
  */
  public WAConnectWizard(Frame parentFrame, boolean bEdit, boolean bRepositoryRequired) {
    super(parentFrame, true);
    setHelpProduct("newworkspace");

    m_parentFrame = WorkspaceUtil.getParentFrame(this);
    m_bEdit = bEdit;
    m_bRepositoryRequired = bRepositoryRequired;

    _initialize();
  } // End of Constructor.

  /**
  * Initializes the wizard tabs and sets variables.  Welcome tab is only added if this
  * wizard is not being used to edit a workspace file.
  */
  protected void _initialize() {
    m_workspace = Workspace.getWorkspace();
    m_workspaceFile = m_workspace.getWorkspaceFile();
    m_appDefaultsFile = m_workspace.getAppDefaultsFile();
    m_bTempConnection = false;
    m_bFinish = false;

    // The Welcome tab is added only when creating a workspace, so an edit starts on the Workspace
    // tab.
    if (!m_bEdit)
      addTab(bundle.getString("ConnectWizard.WelcomeTab.Title.txt"), "Tab1",
             new WAConnectWizard.WelcomeTab(this), "ConnectWizard.WelcomeTab.image",
             bundle.getImageIcon("ConnectWizard.WelcomeTab.image"), false);

    addTab(bundle.getString("ConnectWizard.WorkspaceTab.Title.txt"), "Tab2",
           new WAConnectWizard.WorkspaceTab(this), "ConnectWizard.WorkspaceTab.image",
           bundle.getImageIcon("ConnectWizard.WorkspaceTab.image"), false);

   addTab(bundle.getString("ConnectWizard.ConnectServerTab.Title.txt"), "Tab3",
          new WAConnectWizard.ConnectServerTab(this), "ConnectWizard.ConnectServerTab.image",
          bundle.getImageIcon("ConnectWizard.ConnectServerTab.image"), !m_bRepositoryRequired);

   addTab(bundle.getString("ConnectWizard.RepositoriesTab.Title.txt"), "Tab4",
          new WAConnectWizard.RepositoriesTab(this), "ConnectWizard.RepositoriesTab.image",
          bundle.getImageIcon("ConnectWizard.RepositoriesTab.image"), true);

   addTab(bundle.getString("ConnectWizard.FinishTab.Title.txt"), "Tab5",
          new WAConnectWizard.FinishTab(this), "ConnectWizard.FinishTab.image",
          bundle.getImageIcon("ConnectWizard.FinishTab.image"), true);
  } // End of _initialize.

  /**
  * Performs the operations required when the Finish button is pushed.
  */
  protected boolean onFinish() {
    // The finish flag is set before super.onFinish() so that ConnectServerTab.validateData, if run
    // during finish, skips the connection attempt and, when the login is not being saved, skips
    // the user and password checks.
    m_bFinish = true;
    boolean result = super.onFinish();
    if (!result)
      m_bFinish = false;

    if (result) {
      // Clean up temporary connection if necessary.
      if (m_bTempConnection) {
        // The temporary connection is closed only after a successful finish. If finish fails, it
        // stays open for another attempt.
        m_workspace.closeOMRConnection();
      }

      // LastWorkspace must be set before the defaults file is saved, or the value would not be
      // written.
      m_appDefaultsFile.setPropertyString("LastWorkspace", m_workspaceFile.getFileName());

      // Save workspace file and application defaults file.
      m_workspaceFile.saveExisting();
      m_appDefaultsFile.saveExisting();
    }
    
    // The store is disposed whether or not finish succeeded.
    doDisposeOfStore();
    return result;
  } // End of onFinish.

  /**
  * Performs the operations required when the Cancel button is pushed.
  */
  protected boolean onCancel() {
    // Clean up temporary connection if necessary.
    if (m_bTempConnection) {
      // Cancel closes only the connection this wizard opened.
      m_workspace.closeOMRConnection();
    }
    
    boolean result = false;
	result = super.onCancel();
    return result;
  } // End of onCancel.

  /**
  * This is used to return only the repositories corresponding to the current IdentityGroup.
  *
  */
  protected Vector getMyProjectRepositories(String identType, List projReposList) {
    
    Vector vProjRep = new Vector();
    Vector projectReposIDs = new Vector();
    
    //Get the list of project repositories for the selected IdentityGroup
    MdObjectStore theOMI = MdObjectFactory.createObjectStore();
    try{
      String identityType = m_workspace.getMyIdentityType();
      String identityID = m_workspace.getMyIdentityID();
      // For an identity type T the template reads <Templates><T><Extensions
      // search="@Name='ProjectRepository'"/></T><Extension Name="" Value=""/></Templates>.
      String templateXML = "<Templates><" + identityType + ">";
      templateXML += "<Extensions search=\"@Name=\'ProjectRepository\'\"/></" + identityType + ">";
      templateXML += "<Extension Name=\"\" Value=\"\"/></Templates>";
      Identity myIdentity = (Identity)MdObjectFactory.createComplexMetadataObject(theOMI, 
                                                                  "name", identityType, identityID);
      // The identity's extensions are filled into theOMI here, before myIdentity.getExtensions()
      // is read.
      MetadataUtil.getMetadataAllDepths(theOMI, identityType, identityID, null, null, templateXML, 8460);
      int extCount = myIdentity.getExtensions().size();
      for(int i = 0; i < extCount; i++) {
        Extension instExt = (Extension)myIdentity.getExtensions().elementAt(i);
        // Each extension value is collected as it is. On an MdException a message is shown and
        // whatever was collected so far is returned.
        vProjRep.add(instExt.getValue());
      }
      
    }catch(MdException me){
      MessageUtil.displayMetadataExceptionMessage(me, "Reading");
    }
    finally{
      // The object store is disposed on every path, including after an MdException.
      if(theOMI != null){
        theOMI.dispose();
        theOMI = null;
      }

    }
    
    return vProjRep;
  } // End of getMyProjectRepositories.

  /**
  * Loads the class with the given name.
  * @param strClassName the name of the class
  * @return java.lang.Class
  */
  static Class loadClass(String strClassName) {
    try {
      return Class.forName(strClassName);
    }

    catch (ClassNotFoundException nf) {
        // The checked ClassNotFoundException is turned into an Error that keeps the same message.
        throw new NoClassDefFoundError(nf.getMessage());
    }
  } // End of loadClass.

  // Static Inner Classes.

  /**
  * FinishTab collects no input data.  It displays a description of the workspace
  * profile to be created.
  */
  static class FinishTab extends WsDescriptionWizardTab {
    // Instance Variables
    JScrollPane m_scrScrollPane;
    JTextPane m_tpText;
    DefaultStyledDocument m_doc;

    private final WAConnectWizard wizard;
	  /**
    * Creates a FinishTab
    *
    * @param wizard The parent wizard.
    */
    public FinishTab(WAConnectWizard wizard) {
		  this.wizard = wizard;
      setHelpTopic("workwiz_5");

      initialize();
      layoutWidgets();
    } // End of Constructor.

    /**
    * Initializes the text display.
    */
    public void initialize() {
      setDescription(wizard.bundle.getString("ConnectWizard.FinishTab.Description.txt"));

      // Create a non-editable, scrollable text display.
      m_doc = new DefaultStyledDocument();
      m_tpText = new JTextPane(m_doc);
      m_scrScrollPane = new JScrollPane(m_tpText);
      // The pane is disabled as well as non-editable, and its background is set to the control
      // color so it reads as plain text.
      m_tpText.setEnabled(false);
      m_tpText.setEditable(false);
      m_tpText.setBackground(SystemColor.control);
    } // End of initialize.

    /**
    * Layout widget creation and layout manager setup.
    */
    public void layoutWidgets() {
      // Sunken border of panel to display text.
      WAPanel wapDisplay = new WAPanel();
      wapDisplay.setLayout(new GridBagLayout());
      wapDisplay.setBorder(BorderFactory.createLoweredBevelBorder());
      wapDisplay.add(m_scrScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                         new Insets(0, 0, 0, 0), 0, 0));

      // Layout this panel.
      setLayout(new GridBagLayout());
      add(wapDisplay, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                 new Insets(5, 5, 0, 5), 0, 0));
    } // End of layoutWidgets.

    /**
    * This dialog does not collect input data.  It shows the data collected in the
    * previosu tabs.
    *
    * @param bSaveAndValidate True indicates data should be saved.  False indicates
    * data already exists and should be displayed.
    * @return True, always.
    * @exception com.ralnoro.metadata.MdException
    */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {
      if (!bSaveAndValidate) {
        // The summary text is read from the FINISHINFO wizard data after runFinish.
        WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
        parent.runFinish();
        String finishString = (String)parent.getWizardData("FINISHINFO");

        try {
          // Inserting at offset 0 adds to whatever the document holds. onBack clears it, so
          // returning to this tab does not repeat the text.
          m_doc.insertString(0, finishString, null);
        } catch (BadLocationException e) {
          e.printStackTrace();
        }

        // The caret is moved back to the start so the summary shows from its first line.
        m_tpText.setCaretPosition(0);
      }

      return true;
    } // End of doDataExchange.

    /**
    * This dialog does not collect input data.
    * @return True, always.
    */
    public boolean validateData() {
      return true;
    } // End of validateData.

    /**
    * Takes back what was done above (removes the wizard data and removes the text
    * from the display).
    */
    public void onBack() {
      WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
      // Both the wizard data and the text are removed, so the next visit builds the summary again
      // from current values.
      parent.removeWizardData("FINISHINFO");

      try {
        m_doc.remove(0, m_doc.getLength());
      } catch (BadLocationException e) {
        e.printStackTrace();
      }
    } // End of onBack.
  } // End of Inner Class FinishTab.

  /**
  * RepositoriesTab lists the available repositories and lets the user select one.
  * Dependent repositories of the selection are stored with it in the workspace profile.
  */
  static class RepositoriesTab extends WsDescriptionWizardTab {
    // Instance Variables
    JList m_lstRepositories;
    JScrollPane m_scrListPane;
    JButton m_btnSelectAll, m_btnDeselectAll, m_btnAddRepository;
    DefaultListModel m_repositoriesModel;
    Vector m_vecRepositoryIDs;
    String m_strDefaultRep;

	  private final WAConnectWizard wizard;
    /**
    * Creates a RepositoriesTab
    *
    * @param wizard The parent wizard.
    */
    public RepositoriesTab(WAConnectWizard wizard) {
		  this.wizard = wizard;
      setHelpTopic("workwiz_4");

      initialize();
      layoutWidgets();
    } // End of Constructor.

    /**
    * Initializes the repository list, the Add button and its events.
     */
    public void initialize() {
      setDescription(wizard.bundle.getString("ConnectWizard.RepositoriesTab.Description.txt"));

      m_repositoriesModel = new DefaultListModel();
      m_lstRepositories = new JList(m_repositoriesModel);
      ConnectListBoxRenderer plbrRenderer = new ConnectListBoxRenderer(this);
      m_lstRepositories.setCellRenderer(plbrRenderer);
      m_scrListPane = new JScrollPane(m_lstRepositories);

      m_btnAddRepository = new JButton(wizard.bundle.getString("ConnectWizard.RepositoriesTab.btnAddRepository.txt"));

      m_lstRepositories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_btnAddRepository.setMnemonic(wizard.bundle.getString("ConnectWizard.RepositoriesTab.btnAddRepository.mnem").charAt(0));

      // Create action for the Add button.  Opens the new repository wizard and refreshes the list.
      m_btnAddRepository.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {

		    // Check if the server is paused, if so no other operations
		    // should take place
		    try {
		      String BEGIN_STATE_ID = "<state>";
              String END_STATE_ID= "</state>";
              StringHolder serverState = new StringHolder("");
              Workspace.getWorkspace().getIServer().Status("<state/>", serverState, "");
              int start = serverState.value.indexOf(BEGIN_STATE_ID);
              int end = serverState.value.indexOf(END_STATE_ID);
              // The state is the text between the tags. For "<state>1</state>", start is 0, end is
              // 8 and substring(7, 8) gives "1". If either tag is missing, substring throws and
              // the catch below ends the action.
              String stateInfo = serverState.value.substring((start+(BEGIN_STATE_ID.length())),end);
              // A state of "1" shows the paused message, and the new repository wizard is not
              // opened.
              if (stateInfo.compareTo("1") == 0)
              {
                MessageUtil.displayMessage(wizard.bundle.getString(
                                   "ConnectWizard.RepositoriesTab.ServerPaused.txt"),
                                   0);
                return;
              }
            }catch(Exception e) {
              // Any failure while reading the server status ends the action silently, without
              // opening the wizard.
              return;
            }

	        NewReposWizard createRepos = new NewReposWizard(Workspace.getWorkspace(),
			Workspace.getWorkspace().getCMRHandle(), Workspace.getWorkspace().getIServer(),
                        Workspace.getWorkspace().getServerName());
		    createRepos.show();
		    createRepos.dispose();

			// Refresh the list
			try {
				// The list is rebuilt after the new repository wizard closes, so a repository
				// created there appears at once. This clears both the model and the ID vector.
				doDataExchange(false);
			} catch(MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			}
          }
        }
      );
    } // End of initialize.

    /**
    * Layout widget creation and layout manager setup.
    */
    public void layoutWidgets() {
      // Put the buttons in a vertical panel.
      WAPanel wapButtons = new WAPanel();
      wapButtons.setLayout(new GridBagLayout());
	  // add the "add repository" button

	  wapButtons.add(m_btnAddRepository, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(6, 6, 0, 6), 0, 0));


      // Layout this panel.
      setLayout(new GridBagLayout());
      add(m_scrListPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
             new Insets(6, 6, 0, 6), 0, 0));
      add(wapButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
             new Insets(6, 6, 0, 6), 0, 0));
    } // End of layoutWidgets.

    /**
    * Manages data for widgets.  If extracting data, get data from widgets.  If
    * initializing widgets, set widget data from initialization data structures.
    *
    * @param bSaveAndValidate True indicates data should be saved.  False indicates
    * data already exists and should be displayed.
    * @return True, unless the repositories or their dependencies cannot be read.
    * @exception com.ralnoro.metadata.MdException
    */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {

      if (!bSaveAndValidate) {
        // Initialization:
        m_repositoriesModel.removeAllElements();
        m_vecRepositoryIDs = new Vector();

		try {
		  List repositories = MetadataUtil.getRepositories();
		  int count = repositories.size();
          Vector myProjectReps = new Vector();
          try{
            // Any failure here leaves myProjectReps empty, and then no PROJECT repository is
            // listed.
            myProjectReps = wizard.getMyProjectRepositories(wizard.m_holdStrUser, repositories); 
          }catch (Exception e){}

          for (int i=0; i<count; i++) {
		    CMetadata repos = (CMetadata)repositories.get(i);
		    String id = repos.getFQID();
		    String name = repos.getName();
		    String reposType = RepositoryUtil.getRepositoryType(wizard.m_workspace.getCMRHandle(), id);
			ImageIcon icon = null;

			// Project repositories are only listed if they belong to the current identity.
			if (reposType.compareTo("PROJECT") == 0)
            {
              int Y = 0;
              for (int x=0; x<myProjectReps.size(); x++)
              {
                String repost = (String)myProjectReps.elementAt(x);
                // This is a substring match, so an extension value that contains the FQID anywhere
                // counts as the identity's project repository.
                if (repost.indexOf(id) != -1)
                {
                  Y = 1;
                  break;
                }
              }
              if (Y == 1)
                icon = wizard.bundle.getImageIcon("Common.MetadataTypes.Project.image");
			  else
                continue;
            }
			else // must be Warehouse
				icon = wizard.bundle.getImageIcon("Common.MetadataTypes.Warehouse.image");

			JLabel lblReposEntry = new JLabel(name, icon, JLabel.CENTER);
			m_repositoriesModel.addElement(lblReposEntry);
			// m_vecRepositoryIDs is kept index-aligned with the list model, and extraction maps a
			// selected row to its ID by that index.
			m_vecRepositoryIDs.addElement(id);

		  }
        } catch (Exception e) {
		  MessageUtil.displayMessage(e.getMessage(), 0);
		  return false;
		}

    // The first entry is selected by default, so a required repository is chosen unless the user
    // deselects it.
    if (m_repositoriesModel.size() > 0)
    {
		m_lstRepositories.setSelectedIndex(0);
    }
        m_lstRepositories.requestFocus();
        m_strDefaultRep = wizard.m_workspaceFile.getPropertyString("SelectedReps", "");

        // SelectedReps holds the chosen ID first and its dependents after it, joined by ", ". Only
        // the first entry is the default. For example, "id1, id2, id3" gives "id1".
        int nIndex = m_strDefaultRep.indexOf(",");
        if (nIndex > -1)
          m_strDefaultRep = m_strDefaultRep.substring(0,nIndex);

		// In edit mode the stored default is reselected. If it is no longer listed, the first
		// entry selected above stays selected.
		if (wizard.m_bEdit) {
			for (int i=0; i<m_vecRepositoryIDs.size(); i++) {
				String repId = (String)m_vecRepositoryIDs.get(i);
				if (repId.compareTo(m_strDefaultRep) == 0) {
					m_lstRepositories.setSelectedIndex(i);
					break;
				}
			}
        }

      } else {
		// Extraction:
        // Set default repository in workspace profile.
        boolean _append = true;
        String strRepIds = "";
        IOMI cmrHandle = MetadataWorkspace.getWorkspace().getCMRHandle();
        boolean isSelected;

        int nRepCount = m_repositoriesModel.size();
        if (nRepCount > 0)
        {
		  for (int i=0; i<nRepCount; i++)
          {
            // The list allows one selection only, so the loop stops at the first selected row and
            // strRepIds holds at most one ID.
            isSelected = m_lstRepositories.isSelectedIndex(i);
		    if (isSelected)
            {
              if(_append)
                _append = false;
              else
			    strRepIds+=", ";
              strRepIds+=(String)m_vecRepositoryIDs.get(i);
              break;
            }
			else
			  continue;
		  }

		  // also need to get the possible dependent ids
		  // and add them to the string
          Vector vReposDep = new Vector();
          String strRepiId = "";
          int nFirst = 1;
          try { 
            // If dependencies cannot be read, a message is shown and false is returned before
            // SelectedReps is written.
            vReposDep = RepositoryUtil.getRepositoryDependencies(cmrHandle, strRepIds, 1);
          }
          catch (Exception e) {
            MessageUtil.displayMessage(e.getMessage(), 0);
            e.printStackTrace();
            return false;
          }
          for(int j = 0; j < vReposDep.size(); j++){
            ReposDependencyObject instObject = (ReposDependencyObject)vReposDep.get(j);
            Repository instMeta = instObject.getRepository(); 
            String depFQID = instMeta.getFQID();
            // Any dependency whose FQID contains the selected ID is left out, so the selection is
            // not listed twice.
            if(depFQID.indexOf(strRepIds)==-1) {
              if(nFirst == 1)
                nFirst = 0;
              else
                strRepiId+=", ";
              strRepiId+=depFQID;
            }
          }
          // The result reads "selected, dep1, dep2". With no dependencies it is just the selected
          // ID.
          if(strRepiId.length()>0)
            strRepIds +=(", "+ strRepiId);
		  }

        if ((strRepIds != null))
        {
		  // If nothing was selected, SelectedReps is written as an empty string.
		  wizard.m_workspaceFile.setPropertyString("SelectedReps", strRepIds);
          String strDefMid = wizard.m_workspaceFile.getPropertyString("AppServer.Default");
          // The default application server is cleared unless "." plus the part of its value before
          // the first "." occurs in the repository IDs. For "X.Y", the code looks for ".X".
          if ((strDefMid.compareTo("")!=0) && (strRepIds.indexOf("."+strDefMid.substring(0,strDefMid.indexOf("."))) == -1))
          {
              wizard.m_workspaceFile.setPropertyString("AppServer.Default","");
          }
        }
	  }

      return true;
    } // End of doDataExchange.

    /**
    * Validates that a repository is selected when one is required.
    *
    * @return True if validation passes.  False if a required repository is not selected.
    */
    public boolean validateData() {
      // With no repository required, an empty selection passes validation.
      if (wizard.m_bRepositoryRequired && (m_lstRepositories.getSelectedIndex() == -1)) {
        m_lstRepositories.requestFocus();
        MessageUtil.displayMessage(wizard.bundle.getString("ConnectWizard.RepositoriesTab.lstRepositories.Error.txt"),
                            0);
        return false;
      }

      return true;
    } // End of validateData.

    /**
    * Custom renderer for JLabels to be displayed in lists.  This allows the
    * proper repository icon to be shown in the list entry.
    */
    protected static class ConnectListBoxRenderer extends JLabel implements ListCellRenderer {
    	
      private final RepositoriesTab tab;

      /**
      * Creates a ConnectListBoxRenderer.
      */
      public ConnectListBoxRenderer(RepositoriesTab tab) {
    	  
    	  this.tab = tab;
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
      } // End of Constructor.

      /**
      * Gets JComponent to be rendered, the Icon of the item in the
      * list, and sets the background/foreground accordingly.
      *
      * @param list JList The list of items.
      * @param value Object The label that represents a repository entry in the list.
      * @param index int The index of the item.
      * @param isSelected boolean True if the item is selected.
      * @param cellHasFocus boolean True if this component has focus.
      * @return Component The label to be displayed in the list.
      */
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus) {
        // If this is the selected entry, set the appropriate colors.
        if (isSelected) {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
        } else {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
        }

        // Every list element must be a JLabel built in doDataExchange. The renderer copies its
        // text and icon into this single reused label.
        ImageIcon iiIcon = (ImageIcon)((JLabel)value).getIcon();
        setText(((JLabel)value).getText());
        setIcon(iiIcon);

        return this;
      } // End of getListCellRendererComponent.
    } // End of Inner Class ConnectListBoxRenderer.

  } // End of Inner Class RepositoriesTab.


  /**
  * ConnectServerTab collects server, port, user, and password information.  Validation is
  * performed.  If any errors occur, an error message is displayed.
  */
  static class ConnectServerTab extends WsDescriptionWizardTab {
    // Instance Variables
    JLabel m_lblHost, m_lblPort, m_lblUser, m_lblPass;
    WATextField m_tfHost, m_tfUser;
    WAIntTextField m_tfPort;
    WAPasswordField m_pfPass;
    JCheckBox m_cbSaveLogin;
    String m_strHost, m_strPort, m_strUser, m_strPass;
    boolean m_bSaveLogin;

    private final WAConnectWizard wizard;
    /**
    * Creates a ConnectServerTab
    *
    * @param wizard The parent wizard.
    */
    public ConnectServerTab(WAConnectWizard wizard) {
      this.wizard = wizard;
      setHelpTopic("workwiz_3");

      initialize();
      layoutWidgets();
    } // End of Constructor.

    /**
    * Initializes the input widgets.
     */
    public void initialize() {
      setDescription(wizard.bundle.getString("ConnectWizard.ConnectServerTab.Description.txt"));

      m_lblHost = new JLabel(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblHost.txt"));
      m_lblPort = new JLabel(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblPort.txt"));
      m_lblUser = new JLabel(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblUser.txt"));
      m_lblPass = new JLabel(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblPass.txt"));

      m_tfHost = new WATextField();
      m_tfPort = new WAIntTextField();
      m_tfUser = new WATextField();
      m_pfPass = new WAPasswordField();

      m_cbSaveLogin = new JCheckBox(wizard.bundle.getString("ConnectWizard.ConnectServerTab.cbSaveLogin.txt"));

      // Set labels.
      m_lblHost.setLabelFor(m_tfHost);
      m_lblPort.setLabelFor(m_tfPort);
      m_lblUser.setLabelFor(m_tfUser);
      m_lblPass.setLabelFor(m_pfPass);

      m_lblHost.setDisplayedMnemonic(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblHost.mnem").charAt(0));
      m_lblPort.setDisplayedMnemonic(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblPort.mnem").charAt(0));
      m_lblUser.setDisplayedMnemonic(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblUser.mnem").charAt(0));
      m_lblPass.setDisplayedMnemonic(wizard.bundle.getString("ConnectWizard.ConnectServerTab.lblPass.mnem").charAt(0));

      m_cbSaveLogin.setMnemonic(wizard.bundle.getString("ConnectWizard.ConnectServerTab.cbSaveLogin.mnem").charAt(0));

      // Set text fields (left-justified for Port).
      m_tfPort.setHorizontalAlignment(SwingConstants.LEFT);

    } // End of initialize.

    /**
    * Layout widget creation and layout manager setup.
    */
    public void layoutWidgets() {
      // Layout this panel.
      setLayout(new GridBagLayout());
      add(m_lblHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      add(m_tfHost, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
      add(m_lblPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
      add(m_tfPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
      add(m_lblUser, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
      add(m_tfUser, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
      add(m_lblPass, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
      add(m_pfPass, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
      add(m_cbSaveLogin, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    } // End of layoutWidgets.

    /**
    * Manages data for widgets.  If extracting data, get data from widgets.  If
    * initializing widgets, set widget data from initialization data structures.
    *
    * @param bSaveAndValidate True indicates data should be saved.  False indicates
    * data already exists and should be displayed.
    * @return True, always.
    * @exception com.ralnoro.metadata.MdException
    */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {
      if (!bSaveAndValidate) { // Initialization:
        if (wizard.m_bEdit) {
          m_tfUser.setText(wizard.m_workspaceFile.getPropertyString("userid"));
          // The stored password is decrypted for display, so the field holds plain text until
          // validateData encrypts it again.
          m_pfPass.setText(Util.safeDecrypt(wizard.m_workspaceFile.getPropertyString("password")));
          m_tfHost.setText(wizard.m_workspaceFile.getPropertyString("host"));
          m_tfPort.setText(wizard.m_workspaceFile.getPropertyString("port"));
        }else if (new File(wizard.m_strFilename).exists()){
          WorkspaceFile theFile = new WorkspaceFile(wizard.m_strFilename);
          m_tfUser.setText(theFile.getPropertyString("userid"));
          m_pfPass.setText(Util.safeDecrypt(theFile.getPropertyString("password")));
          m_tfHost.setText(theFile.getPropertyString("host"));
          m_tfPort.setText(theFile.getPropertyString("port"));
        } else {
          // The default port is used only for a brand new file, and only when the field is still
          // empty, so a port typed earlier survives Back and Next.
          if (null != m_tfPort) {
            if (m_tfPort.getText().length() <= 0)
              m_tfPort.setText(wizard.bundle.getString("ConnectWizard.ConnectServerTab.DefaultServerPort.notrans.txt"));
          }
        }
        // Save Login is ticked whenever prefilled data included a user id or a password.
        if(m_tfUser.getText().length() > 0 || m_pfPass.getPassword().length > 0){
          m_cbSaveLogin.setSelected(true);
        }
      } else { // Extraction:
        // These fields are filled by validateData, so extraction relies on validation having run
        // first.
        wizard.m_workspaceFile.setPropertyString("host", m_strHost);
        wizard.m_workspaceFile.setPropertyString("port", m_strPort);

        // Set user and password in workspace profile if the save login check box is checked.
        if (m_cbSaveLogin.isSelected()) {
          // m_strPass is already encrypted at this point, so the profile keeps the encrypted
          // password.
          wizard.m_workspaceFile.setPropertyString("userid", m_strUser);
          wizard.m_workspaceFile.setPropertyString("password", m_strPass);
        } else {
          // When the login is not saved, the profile entries are blanked and the credentials are
          // handed to the workspace instead.
          wizard.m_workspaceFile.setPropertyString("userid", "");
          wizard.m_workspaceFile.setPropertyString("password", "");
          wizard.m_workspace.setUsername(m_strUser);
          wizard.m_workspace.setPassword(m_strPass);
        }
      }


      return true;
    } // End of doDataExchange.

    /**
    * Validates host, port, user id, and password.  User id and password are required
    * unless the wizard is finishing without saving the login.  The password is
    * encrypted and, unless the wizard is finishing, a connection to the server is
    * attempted.
    *
    * @return True if validation passes.  False, otherwise.
    */
    public boolean validateData() {
      String strError = null;

      m_strHost = m_tfHost.getText().trim();
      m_strPort = m_tfPort.getText().trim();
      int nPort = m_tfPort.getValue();
      m_strUser = m_tfUser.getText().trim();
      // The trimmed user id is handed to the wizard here so that RepositoriesTab can pass it on
      // later.
      wizard.m_holdStrUser = m_strUser;
      m_strPass = new String(m_pfPass.getPassword());

      // Extract data from widgets and tranform it into the correct layout.
      if (m_strHost.length() == 0) {
        m_tfHost.requestFocus();
        strError = wizard.bundle.getString("ConnectWizard.ConnectServerTab.tfHost.Error.txt");
      } else if (m_strPort.length() == 0) {
        m_tfPort.requestFocus();
        strError = wizard.bundle.getString("ConnectWizard.ConnectServerTab.tfPort.Error.txt");
		} else if (nPort < 1 || nPort > 65535){
        m_tfPort.requestFocus();
        strError = wizard.bundle.getString("ConnectWizard.ConnectServerTab.tfPort.RangeError.txt");

      // The following fields only need to be filled in if the "save login" option is selected
      } else if (!m_cbSaveLogin.isSelected() && wizard.m_bFinish) {

      } else if (m_strUser.length() == 0) {
        m_tfUser.requestFocus();
        strError = wizard.bundle.getString("ConnectWizard.ConnectServerTab.tfUser.Error.txt");
      } else if (m_strPass.length() == 0 || m_strPass.toLowerCase().indexOf("{sas")==0) {
         m_pfPass.requestFocus();
         strError = wizard.bundle.getString("ConnectWizard.ConnectServerTab.pfPass.Error.txt");
	  }

      // Encryption runs whether or not an error was found, so after validateData m_strPass always
      // holds the encrypted form. Extraction stores it that way, and createFinishString decrypts
      // it only to count its characters.
      m_strPass = Util.safeEncrypt(m_strPass);
      // A connection is tried only when every field passed and the wizard is not finishing.
      // Pressing Finish therefore never opens a new connection.
      if (strError == null && !wizard.m_bFinish) {
        // Attempt to make a connection to the server
        boolean bConnected = false;
        // Close old temporary connection if necessary.
        if (wizard.m_bTempConnection) {
          wizard.m_workspace.closeOMRConnection();
        }
        bConnected = wizard.m_workspace.makeOMRConnection(m_strHost, m_strPort, m_strUser, m_strPass, false);
        // m_bTempConnection records that this wizard opened the connection. onCancel and onFinish
        // close it only when this is true.
        wizard.m_bTempConnection = bConnected;

        // If the connection cannot be made, return focus to the host field.
        if (!bConnected) {
          m_tfHost.requestFocus();
          m_tfHost.selectAll();

          // A failed connection returns false here without calling MessageUtil, and leaves the
          // host text selected for correction.
          return false;
        }
      }
      if (strError != null) {
        MessageUtil.displayMessage(strError, 0);
        return false;
      }

      return true;
    } // End of validateData.


    /**
    * Creates finish dialog display text.  It displays server, port, user id,
    * and password (added as the number of "*"s equal to the number of characters in
    * the password).
    *
    * @return String of finish dialog display text.
    */
    public String createFinishString() {
      String strFinish;

      // Create host and port description, then the login information.
      strFinish = wizard.bundle.getString("ConnectWizard.ConnectServerTab.strHost.txt");
      strFinish += "\n   " + m_strHost;
	  strFinish += "\n";
      strFinish += wizard.bundle.getString("ConnectWizard.ConnectServerTab.strPort.txt");;
      strFinish += "\n   " + m_strPort;


      if (m_cbSaveLogin.isSelected()) {
        strFinish += "\n";
        strFinish += wizard.bundle.getString("ConnectWizard.ConnectServerTab.strUser.txt");
        strFinish += "\n   " + m_strUser;
        strFinish += "\n";
        strFinish += wizard.bundle.getString("ConnectWizard.ConnectServerTab.strPass.txt");
        strFinish += "\n   ";

        // Append enough "*"s to match the length of the password.
        String strPass = "";
        // The password is decrypted only to count its characters. The summary shows one "*" per
        // character, so "abc" appears as "***".
        int nLength = Util.safeDecrypt(m_strPass).length();
        for (int i = 0; i < nLength; i++) {
          strPass += "*";
        }
        strFinish += strPass;
      } else {
        strFinish += "\n\n";
        strFinish += wizard.bundle.getString("ConnectWizard.ConnectServerTab.strNoLogin.txt");
      }

      // Each tab's summary ends with a blank line so the next tab's text starts apart from it.
      return strFinish + "\n\n";
    } // End of createFinishString.
  } // End of Inner Class ConnectServerTab.

  /**
  * WorkspaceTab collects the name of a workspace being edited or added.  Validation
  * is performed to ensure a name is entered, the name conforms to the OS file
  * naming rules, and a previously existing file cannot be overwritten.
  */
  static class WorkspaceTab extends WsDescriptionWizardTab {
    // Instance Variables
    JLabel m_lblWorkspaceName;
    WATextField m_tfWorkspaceName;
    JCheckBox m_cbReload;
    String m_strWorkspaceName, m_strWorkspaceFilename, m_strOriginalWorkspaceName;

    private final WAConnectWizard wizard;
    /**
    * Creates a WorkspaceTab
    *
    * @param wizard The parent wizard.
    */
    public WorkspaceTab(WAConnectWizard wizard) {
      this.wizard = wizard;
      setHelpTopic("workwiz_2");

      initialize();
      layoutWidgets();
    } // End of Constructor.

    /**
    * Initializes the name input widget and events.
     */
    public void initialize() {
      setDescription(wizard.bundle.getString("ConnectWizard.WorkspaceTab.Description.txt"));

      m_lblWorkspaceName = new JLabel(wizard.bundle.getString("ConnectWizard.WorkspaceTab.lblWorkspaceName.txt"));
      m_tfWorkspaceName = new WATextField();
      m_cbReload = new JCheckBox(wizard.bundle.getString("ConnectWizard.WorkspaceTab.cbReload.txt"));

      // Set labels.
      m_lblWorkspaceName.setLabelFor(m_tfWorkspaceName);

      m_lblWorkspaceName.setDisplayedMnemonic(wizard.bundle.getString("ConnectWizard.WorkspaceTab.lblWorkspaceName.mnem").charAt(0));
      m_cbReload.setMnemonic(wizard.bundle.getString("ConnectWizard.WorkspaceTab.cbReload.mnem").charAt(0));
    } // End of initialize.

    /**
    * Layout widget creation and layout manager setup.
    */
    public void layoutWidgets() {
      // Layout this panel (workspace name).
      setLayout(new GridBagLayout());
      add(m_lblWorkspaceName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(0, 0, 5, 5), 0, 0));
      add(m_tfWorkspaceName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 5, 5, 0), 0, 0));
      add(m_cbReload, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5, 0, 0, 0), 0, 0));
      add(new WAPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
             new Insets(0, 0, 0, 0), 0, 0));
    } // End of layoutWidgets.

    /**
    * Manages data for widgets.  If extracting data, get data from widgets.  If
    * initializing widgets, set widget data from initialization data structures.
    *
    * @param bSaveAndValidate True indicates data should be saved.  False indicates
    * data already exists and should be displayed.
    * @return True, always.
    * @exception com.ralnoro.metadata.MdException
    */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {
      if (!bSaveAndValidate) {
        // Initialization:
        // Set workspace name stored as document title.
        if (wizard.m_bEdit) {
          m_strOriginalWorkspaceName = wizard.m_workspaceFile.getPropertyString("Name");
          m_tfWorkspaceName.setText(m_strOriginalWorkspaceName);
          // The reload box is hidden in edit mode, and its state is not written at extraction.
          m_cbReload.setVisible(false);
        } else
          m_tfWorkspaceName.setText(wizard.bundle.getString("ConnectWizard.WorkspaceTab.DefaultWorkspaceName.txt"));

        m_tfWorkspaceName.requestFocus();
        m_tfWorkspaceName.selectAll();
      } else {
        // Extraction (set a new workspace name if in edit mode and the name was changed.
        // Also, rename the file.
        if (wizard.m_bEdit && m_strWorkspaceName.compareTo(m_strOriginalWorkspaceName) != 0) {
          // Attempt to rename the existing workspace file.
          File fileOld = new File(wizard.m_workspaceFile.getFileName());
          File fileNew = new File(m_strWorkspaceFilename);

          // Report a failed rename; the file name in the workspace profile is reset either way.
          if (fileOld.exists() && !fileOld.renameTo(fileNew)) {
            MessageUtil.displayMessage(wizard.bundle.getString("ConnectWizard.WorkspaceTab.RenameError.txt"), 0);
          }

          // The profile takes the new file name even when the rename failed.
          wizard.m_workspaceFile.setFileName(m_strWorkspaceFilename);
        } else {
          // A new workspace, or an edit that keeps its name, opens the file at the validated path.
          wizard.m_workspaceFile.openExisting(m_strWorkspaceFilename);
        }

        // Either way, set the new name for the workspace profile.
        wizard.m_workspaceFile.setPropertyString("Name", m_tfWorkspaceName.getText().trim());
        // ReloadLastWorkspace goes to the application defaults, not to the workspace profile.
        if (!wizard.m_bEdit)
          wizard.m_appDefaultsFile.setPropertyBoolean("ReloadLastWorkspace", m_cbReload.isSelected());
      }

      return true;
    } // End of doDataExchange.

    /**
    * Validates the name that was entered by the user.  The name cannot be an empty
    * value, it must conform with the OS file naming rules, and it cannot overwrite
    * an existing file for a new workspace.
    *
    * @return True if either validation passes or the user selects Yes to overwrite
    * the existing file for a new workspace.  False if validation fails.
    */
    public boolean validateData() {
      String strError = null;

      // Extract data from widgets and tranform it into the correct layout.
      m_strWorkspaceName = m_tfWorkspaceName.getText().trim();
      // The file path is built from WorkspacePath, the name and ".swa". For example, "C:\ws" and
      // "Sales" give "C:\ws\Sales.swa" on Windows.
      m_strWorkspaceFilename = wizard.m_appDefaultsFile.getPropertyString("WorkspacePath") +
                               System.getProperty("file.separator") + m_strWorkspaceName + ".swa";

      // Validate the entered data.
      if (m_strWorkspaceName.length() == 0) {
        strError = wizard.bundle.getString("ConnectWizard.WorkspaceTab.EmptyError.txt");
      } else if ((m_strWorkspaceName.indexOf("\\") != -1) || (m_strWorkspaceName.indexOf("/") != -1) ||
                 (m_strWorkspaceName.indexOf(":") != -1)  || (m_strWorkspaceName.indexOf("*") != -1) ||
                 (m_strWorkspaceName.indexOf("?") != -1)  || (m_strWorkspaceName.indexOf("\"") != -1) ||
                 (m_strWorkspaceName.indexOf("<") != -1)  || (m_strWorkspaceName.indexOf(">") != -1) ||
                 (m_strWorkspaceName.indexOf("|") != -1)) {
        strError = wizard.bundle.getString("ConnectWizard.WorkspaceTab.InvalidCharError.txt");
      } else {
        File file = new File(m_strWorkspaceFilename);

        if (file.exists()) {
          // An existing file must be writable. A new workspace then asks before reusing it.
          if (!file.canWrite())
            strError = wizard.bundle.getString("ConnectWizard.WorkspaceTab.ReadOnlyError.txt");
          else if (!wizard.m_bEdit) {
            int nAnswer = MessageUtil.displayMessage(wizard.bundle.getString("ConnectWizard.WorkspaceTab.EditMsg.txt"),
                                              wizard.bundle.getString("ConnectWizard.WorkspaceTab.EditMsgTitle.txt"),
                                              3, 0);

            // Any answer other than 0 keeps the user on this tab with no error message.
            if (nAnswer != 0)
              return false;
          } else if (wizard.m_bEdit && m_strWorkspaceName.compareTo(m_strOriginalWorkspaceName) != 0) {
            strError = wizard.bundle.getString("ConnectWizard.WorkspaceTab.EditError.txt");
          }
        } else {
          try {
            // The file is created and deleted at once only to prove the name is usable. No file is
            // left behind.
            file.createNewFile();
            file.delete();
          } catch (IOException e) {
             strError = wizard.bundle.getString("ConnectWizard.WorkspaceTab.InvalidError.txt") +
                        "  " + e.getLocalizedMessage() + ".";
          }
        }
      }

      if (strError != null) {
        m_tfWorkspaceName.requestFocus();
        m_tfWorkspaceName.selectAll();
        MessageUtil.displayMessage(strError, 0);

        return false;
      }

      // Set the filename for the main wizard dialog.
      wizard.m_strFilename = m_strWorkspaceFilename;

      return true;
    } // End of validateData.

    /**
    * Creates finish dialog display text.  It displays the workspace name.
    *
    * @return String of finish dialog display text.
    */
    public String createFinishString() {
      String strFinish;

      // Create title, workspace name description, then the workspace name.
      strFinish = wizard.bundle.getString("ConnectWizard.WorkspaceTab.strName.txt");
      strFinish += "\n   " + m_strWorkspaceName;
      strFinish += "\n\n";

      if (m_cbReload.isSelected()) {
        strFinish += wizard.bundle.getString("ConnectWizard.WorkspaceTab.strReloadYes.txt");
      } else {
        strFinish += wizard.bundle.getString("ConnectWizard.WorkspaceTab.strReloadNo.txt");
      }

      return strFinish + "\n\n";
    } // End of createFinishString.
  } // End of Inner Class WorkspaceTab.

  /**
  * WelcomeTab does not collect data.  It provides a short introduction to the use
  * of the "New Workspace Wizard."
  */
  static class WelcomeTab extends WsDescriptionWizardTab {
    // Instance Variables
    WATextArea m_taText;

    private final WAConnectWizard wizard;
    /**
    * Creates a WelcomeTab
    *
    * @param wizard The parent wizard.
    */
    public WelcomeTab(WAConnectWizard wizard) {
      this.wizard = wizard;
      setHelpTopic("workwiz_1");

      initialize();
      layoutWidgets();
    } // End of Constructor.

    /**
    * Initializes the welcome text.
     */
    public void initialize() {
      setDescription(wizard.bundle.getString("ConnectWizard.WelcomeTab.Description.txt"));
      m_taText = new WATextArea(wizard.bundle.getString("ConnectWizard.WelcomeTab.taText.txt"));

      // Configure text to display appropriately within this dialog.
      m_taText.setColumns(30);
      m_taText.setBehavior(1);
      m_taText.setAutosize(true);
    } // End of initialize.

    /**
    * Layout widget creation and layout manager setup.
    */
    public void layoutWidgets() {
      // Layout this panel.
      setLayout(new GridBagLayout());
      add(m_taText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 0, 0, 0), 0, 0));
    } // End of layoutWidgets.

    /**
    * This dialog does not collect input data.
    * @return True, always.
    * @exception com.ralnoro.metadata.MdException
    */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException {
      return true;
    } // End of doDataExchange.

    /**
    * This dialog does not collect input data.
    * @return True, always.
    */
    public boolean validateData() {
      return true;
    } // End of validateData.
  } // End of Inner Class WelcomeTab.
} // End of Class WAConnectWizard.
