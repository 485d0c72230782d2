package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The AppServerTab class provides a wizard dialog tab for
 * identifying a SAS Connect application server.
 */
public class AppServerTab extends WsDescriptionWizardTab 
{

  AppServerPanel m_appPanel;
  AppServer      m_appServer;

  static Class cachedAppServerTabClass;
  /**
   * Resource strings come from this class, looked up once and cached in the static field.
   */
  private static WAdminResource bundle = new WAdminResource(cachedAppServerTabClass == null ? (cachedAppServerTabClass = classForName("com.ralnoro.workspace.visuals.AppServerTab")) : cachedAppServerTabClass);
 
 /**
  * Creates new AppServerTab object where we have to create the panel.
  */
  public AppServerTab()
  {
	super(bundle.getString("AppServerTab.Description.Simple.txt"));
    _initialize();	
  }

 /**
  * Gets called during the transfer of data between UI 
  * and app server panel.
  */
  public boolean doDataExchange(boolean b) throws MdException 
  {
    // determine if we are exchanging data to the UI from the panel, or vice-versa.
    if (b) {
      // Only when the panel stored changed credentials does the server context become the wizard's
      // master object.
      if (m_appPanel.getChangeState()) {
        WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();
        w.setMasterObject(m_appServer.getServerContext());					
      }
    } else {
      WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();

      MdObjectStore meta_link = (MdObjectStore) 
        w.getWizardData("OBJECTSTORE");
      // The store is given to the app server before the panel loads, because loading reads
      // repository contexts through m_appServer.
      m_appServer.setStore(meta_link);

      m_appPanel.doDataExchange(b);
    }

    return true;
  }

 /**
  * Internal initialization method to setup the AppServerPanel.
  */
  public void _initialize()
  {
    m_appServer = new AppServer();

	// The panel has no border and no test button, and setWrite(false) leaves metadata untouched,
	// though credentials still go to the workspace file.
	m_appPanel = new AppServerPanel(m_appServer,false,false);
	m_appPanel.setWrite(false);  //this controls writing back to repository
	this.setLayout(new GridBagLayout());

	//since App server dialog, just having App Server panel on the wizard dialog
	add(m_appPanel,new GridBagConstraints(0,0,3,3,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

	//use the panel's help topic
    setHelpTopic(m_appPanel.getHelpTopic());
  }

  /**
   * Returns false when no default is stored. Message boxes are suppressed during the load and
   * connection test, then restored. On success the app server is terminated.
   */
  public boolean validateDefaultServer()
  {
	boolean retValue;

    // get feature id of default
	String defaultFeatureId = new String("");
	
	defaultFeatureId = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");
	
	if (defaultFeatureId.equals("")) return false;
	
    m_appPanel.setShowMessageBoxes(false);
    // Initialize controls based on default settings
    try {
      doDataExchange(false);
    } catch (MdException mdex) {
      MessageUtil.displayMetadataExceptionMessage(mdex, "Accessing");
    } 
    retValue =  validateData();
    m_appPanel.setShowMessageBoxes(true);
    if (retValue) {
        saveSettingsAndCleanUp();
    }
	return retValue;
  }

  public void wizardSetupAppServer() {
	 WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();
	 w.addWizardData("AppServer", m_appServer);	
  }

  public boolean validateData()
  {
	boolean retValue;

	// The connection test runs only when a server is selected.
	retValue = m_appPanel.validateData();
	if (retValue)
	  retValue = m_appPanel.test();
	
    return retValue;
  }

  public void onNext()
  {

    super.onNext();
	// The cursor is reset even after an MdException, since that exception is caught.
	WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();

	w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	try {
	  m_appPanel.doDataExchange(true);
	} catch (MdException mdex) {
      MessageUtil.displayMetadataExceptionMessage(mdex, "Accessing");
	} 
	w.setCursor(null);

	w.addWizardData("AppServer", m_appServer);	
  }
  
  public void onBack()
  {
	super.onBack();
	WAWizardDialog w = (WAWizardDialog)getTopLevelAncestor();


	w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	try {
	  m_appPanel.doDataExchange(false);
	} catch (MdException mdex) {
      MessageUtil.displayMetadataExceptionMessage(mdex, "Accessing");
	} 
	w.setCursor(null);

	// Going back withdraws the app server published by onNext.
	w.removeWizardData("AppServer");
  }

  public void saveSettingsAndCleanUp()
  {
    super.saveSettingsAndCleanUp();
    m_appPanel.saveSettingsAndCleanUp();
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }	
  }
}
