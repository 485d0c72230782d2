package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

/**
 * <code>WAWizardDialog</code> is a general purpose wizard. In order to use it,
 * you must create a subclass and add the desired panels to it. Here
 * is an example:
 *
 * <pre>
 * public class Wizard extends WAWizardDialog
 * {
 *   public Wizard(Frame parent)
 *   {
 *     super(parent);
 *     setTitle("Sample wizard");
 *
 *     addTab("Panel1", new Panel1());
 *     addTab("Panel2", new Panel2());
 *   }
 * </pre>
 *
 * Each panel is a WAPropertyTab; the wizard calls its doDataExchange,
 * validateData, onNext and onBack callbacks while moving through the panels.
 * Data shared between panels is kept with addWizardData/getWizardData.
 *
 * @see com.ralnoro.workspace.WAWizardModel
 * @see com.ralnoro.workspace.WAPropertyTab
 */
public class WAWizardDialog extends WAStandardDialog
{

	public static final int FINISH = 3;

	/**
	 * workspaceDialogClass is declared below and is still null when this runs, so the class is
	 * looked up by name and cached there.
	 */
	private static WAdminResource bundle = new WAdminResource(WAWizardDialog.workspaceDialogClass == null ? (WAWizardDialog.workspaceDialogClass = classForName("com.ralnoro.workspace.WAWizardDialog")) : WAWizardDialog.workspaceDialogClass);
	protected cWizardPanel m_pnlWizard;
	protected JButton m_btnFinish;
	protected JButton m_btnNext;
	protected JButton m_btnBack;

	protected MdObjectStore m_parentStore = null;
	protected boolean m_fStoreWasPassedIn = false;

	protected WAWizardModel m_WizardModel;
	protected HashMap m_wizardData;

	protected CMetadata m_oMetadata = null;

	protected List m_lTabsToCleanupOnCancel;

	//Default icon to use if none provided.
	protected Icon m_DefaultImage;

	static Class workspaceDialogClass;


    public WAWizardDialog(java.awt.Dialog parent){
        this(parent, false, null);
    }


    public WAWizardDialog(java.awt.Dialog parent, boolean modal){
        this(parent, null, modal, null);
    }

	public WAWizardDialog(java.awt.Dialog parent, String title){
        this(parent, title, false, null);
    }
	public WAWizardDialog(java.awt.Dialog parent, String title, boolean modal){
        this(parent, title, modal, null);
    }


	public WAWizardDialog(java.awt.Frame parent){
	   this(parent, false, null);
	}

    public WAWizardDialog(java.awt.Frame parent, boolean modal){
       this(parent, null, modal, null);
    }

	public WAWizardDialog(java.awt.Frame parent, String title){
        this(parent, title, false, null);
    }

    public WAWizardDialog(java.awt.Frame parent, String title, boolean modal){
       this(parent, title, modal, null);
    }

    public WAWizardDialog(java.awt.Dialog parent, MdObjectStore os){
    	this(parent, false, os);
    }

    public WAWizardDialog(java.awt.Dialog parent, boolean modal, MdObjectStore os){
    	this(parent, null, modal, os);
    }

    public WAWizardDialog(java.awt.Dialog parent, String title, MdObjectStore os){
    	this(parent, title, false, os);
    }

    public WAWizardDialog(java.awt.Dialog parent, String title, boolean modal, MdObjectStore os){
    	super(parent, title, modal);
    	m_wizardData = new HashMap(10);
    	m_WizardModel = new WASimpleWizardModel();
    	m_pnlWizard = new cWizardPanel(this);
    	setMainPanel(m_pnlWizard);
    	// A store created here is owned by this wizard and disposed in cleanup. A store passed in
    	// is left to the caller.
    	if (os == null) {
			try {
				m_parentStore = MdObjectFactory.createObjectStore();
			} catch (Exception ex) {
				// If creation fails, the store stays null, OBJECTSTORE is stored as null and every
				// cleanup skips disposal.
				ex.printStackTrace();
			}

    	} else {
			m_parentStore =  (MdObjectStore)os;
			m_fStoreWasPassedIn = true;
		}
		// runFinish later replaces this with the concatenated finish strings.
		addWizardData("FINISHINFO", new String(""));
		addWizardData("OBJECTSTORE", m_parentStore);
		addWizardData("REPOSITORY",  Workspace.getWorkspace().getDefaultRepository());
		//If there is a project available then push it up.
		if (Workspace.getWorkspace().getProjectRepository() != null)
    	{
    		addWizardData("PROJECTREPOSITORY", Workspace.getWorkspace().getProjectRepository());
    	}
    }

	public WAWizardDialog(java.awt.Frame parent, MdObjectStore os){
    	this(parent, false, os);
    }

	public WAWizardDialog(java.awt.Frame parent, boolean modal, MdObjectStore os){
    	this(parent, null, modal, os);
    }

    public WAWizardDialog(java.awt.Frame parent, String title, MdObjectStore os){
    	this(parent, title, false, os);
    }

    public WAWizardDialog(java.awt.Frame parent, String title, boolean modal, MdObjectStore os){
    	super(parent, title, modal);
    	m_wizardData = new HashMap(10);
    	m_WizardModel = new WASimpleWizardModel();
    	m_pnlWizard = new cWizardPanel(this);
    	setMainPanel(m_pnlWizard);
		if (os == null) {
			try {
				m_parentStore = MdObjectFactory.createObjectStore();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			m_parentStore = (MdObjectStore) os;
			m_fStoreWasPassedIn = true;
		}
		addWizardData("FINISHINFO", new String(""));
		addWizardData("OBJECTSTORE", m_parentStore);
		addWizardData("REPOSITORY",  Workspace.getWorkspace().getDefaultRepository());
		//If there is a project available then push it up.
		if (Workspace.getWorkspace().getProjectRepository() != null)
		{
    		addWizardData("PROJECTREPOSITORY", Workspace.getWorkspace().getProjectRepository());
    	}
    }
    /**
     * Initialize resources and show dialog.
     */
    public void show()
    {
		// The current tab is read before the exchange, and its title and card are shown before the
		// dialog opens.
		WizardTabInfo current = m_WizardModel.getCurrent();
        // The parent shows the wait cursor only for the duration of the exchange.
        getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.doDataExchangeOnCurrentPanel(false);
		getParent().setCursor(Cursor.getDefaultCursor());
		setTitle(current.getTitle());
		((cWizardPanel)m_pnlWizard).showPanel(current);
		super.show();
    }

    /**
     * Initialize components of dialog.
     */
    protected void initialize()
    {
		super.initialize();
		m_btnFinish = new JButton();
		m_btnNext = new JButton();
		m_btnBack = new JButton();

		m_btnBack.setText(bundle.getString("Common.Back.txt"));
		m_btnNext.setText(bundle.getString("Common.Next.txt"));
		m_btnFinish.setText(bundle.getString("Common.Finish.txt"));

		m_btnBack.setMnemonic(bundle.getString("Common.Back.mnem").charAt(0));
		m_btnNext.setMnemonic(bundle.getString("Common.Next.mnem").charAt(0));
		m_btnFinish.setMnemonic(bundle.getString("Common.Finish.mnem").charAt(0));

		m_btnBack.addActionListener(this);
		m_btnNext.addActionListener(this);
		m_btnFinish.addActionListener(this);

	}

	/**
	 * Setup buttons. Add event handlers to buttons and track the default button.
	 */
	protected void updateButtonsPanel()
	{
		// The old key handler is removed before the buttons are re-added, so the buttons never
		// carry two handlers.
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		m_pnlButtons.removeAll();
		// The layout positions each button by its field, not by the order they are added.
		m_pnlButtons.setLayout(new cWizardButtonsPaneLayout(this));
		m_pnlButtons.add(m_btnHelp);
		m_pnlButtons.add(m_btnCancel);
		m_pnlButtons.add(m_btnBack);
		m_pnlButtons.add(m_btnNext);
		m_pnlButtons.add(m_btnFinish);
		addKeyListeners(m_pnlButtons, new WAStandardDialog.cKeyHandler(this));
		this.updateNavigationButtons();
	}
	/**
	 * Add some data to the wizard this will be available to all panels of the wizard
	 * @param String key unique key identifier
	 * @param Object data some data needed by multiple panels of the wizard
	 * @return boolean always true
	 */
	public boolean addWizardData(String key, Object data)
	{
		// An existing key is overwritten, exactly as in replaceWizardData.
		m_wizardData.put(key,data);
		return true;
	}

	public void replaceWizardData(String key, Object data)
	{
		m_wizardData.put(key,data);
	}
	/**
	 * Get the data associated with a specific key that has been stored in the wizards hashmap
	 * @param String key key to use to look up the data
	 * @return Object data that was assigned to the key
	 */
	public Object getWizardData(String key)
	{
		// Returns null for a key that was never added or was removed.
		return m_wizardData.get(key);
	}
	/**
	 * Removes the data with the parameter key and reclaims the space used by the data
	 * @param String key key to the data that should be removed
	 */
	public void removeWizardData(String key)
	{
		m_wizardData.remove(key);
	}

	/**
	 * Add a tab to the wizard using the m_DefaultImage as the image
	 * @param String n property name
	 * @param com.ralnoro.workspace.WAPropertyTab pTab property tab
	 */
	 public WizardTabInfo addTab(String n, WAPropertyTab pTab)
	 {
	 	return this.addTab(n,null,pTab, null,null,false);
	 }
	/**
	 * Add a tab to the wizard using the m_DefaultImage as the image
	 * @param String n property name
	 * @param String a_sTitle property title
	 * @param com.ralnoro.workspace.WAPropertyTab pTab property tab
	 */
	 public WizardTabInfo addTab(String n, String a_sTitle, WAPropertyTab pTab)
	 {
	 	return this.addTab(n,a_sTitle,pTab, null,null,false);
	 }
	 /**
	 * Add a tab to the wizard
	 * @param String n property name
	 * @param String a_sTitle property title
	 * @param com.ralnoro.workspace.WAPropertyTab pTab property tab
	 * @param String a_sImageName property image name
	 * @param Icon a_oImage property image
	 */
	 public WizardTabInfo addTab(String n, String a_sTitle, WAPropertyTab pTab, String a_sImageName, Icon a_oImage)
	 {
	     return this.addTab(n,a_sTitle, pTab,a_sImageName,a_oImage,false);
	 }
    /**
     * Add a tab onto the wizard
     * @param String n property name
     * @param String a_sTitle property title
     * @param com.ralnoro.workspace.WAPropertyTab pTab property tab
     * @param String a_sImageName property image name
     * @param Icon a_oImage property image
     * @param boolean a_sStaticImage static image flag passed on to the tab info
     */
    public WizardTabInfo addTab(String n, String a_sTitle, WAPropertyTab pTab, String a_sImageName, Icon a_oImage,boolean a_sStaticImage)
    {
    	if (a_sTitle == null)
    		a_sTitle = n;
    	if (a_oImage == null)
    	{
    		// The default image is loaded once and shared by all tabs.
    		if (m_DefaultImage == null)
    		{
    			m_DefaultImage = bundle.getImageIcon("WAWizardDialog.DefaultImage.image");
    		}
    		a_oImage = m_DefaultImage;
    		// Every tab without its own image gets this image name, so all of them share one card
    		// in the image CardLayout.
    		a_sImageName = "importgif.gif";
    	}
		WizardTabInfo wizardTabInfo = new WizardTabInfo(n,a_sTitle,pTab, a_sImageName,a_oImage,a_sStaticImage);
        ((cWizardPanel)m_pnlWizard).addPanel(wizardTabInfo);
		m_WizardModel.addPanel(wizardTabInfo);
        return wizardTabInfo;
    }
	/**
	 * Add a tab to the wizard with no image
	 * @param String n property name
	 * @param String a_sTitle property title
	 * @param com.ralnoro.workspace.WAPropertyTab pTab property tab
	 * @param boolean a_sStaticImage static image flag passed on to the tab info
	 */
	public WizardTabInfo addTab(String n, String a_sTitle, WAPropertyTab pTab, boolean a_sStaticImage)
	{
		if (a_sTitle == null)
			a_sTitle = n;
		// With no image name, showPanel leaves the image area on whatever image the previous tab
		// showed.
		WizardTabInfo wizardTabInfo = new WizardTabInfo(n,a_sTitle,pTab, null,null,a_sStaticImage);
		((cWizardPanel)m_pnlWizard).addPanel(wizardTabInfo);
		m_WizardModel.addPanel(wizardTabInfo);
		return wizardTabInfo;
	}

	/**
	 * get the wizard model
	 * @return WAWizardModel model
	 */
	 public WAWizardModel getWizardModel()
	 {
	 	return m_WizardModel;
	 }

	 /**
	  * set the wizard model
	  * @param WAWizardModel M
	  */
	  public void setWizardModel(WAWizardModel M)
	  {
	     // Tabs added before this call stay in the card panel but are not in the new model, so
	     // replace the model before calling addTab.
	     m_WizardModel = M;
	  }
	public void addTabToCleanupOnCancel(WAPropertyTab ptTab){
		// Duplicates are kept. remove drops only the first occurrence.
		if (m_lTabsToCleanupOnCancel == null){
			m_lTabsToCleanupOnCancel = new ArrayList();
		}
		m_lTabsToCleanupOnCancel.add(ptTab);
	}
	public void removeTabToCleanupOnCancel(WAPropertyTab ptTab){
		if (m_lTabsToCleanupOnCancel != null){
			m_lTabsToCleanupOnCancel.remove(ptTab);
		}
	}

	/**
	 * Action event handler. Button events are handled directly by this method.
	 * Other events must be handled by sub-classes.
	 *
	 * @param event Event that caused handler to be called.
	 */
	public void actionPerformed(ActionEvent event)
	{
        // The base class sees every event first. The wizard buttons are then matched by identity.
        super.actionPerformed(event);
		Object object = event.getSource();
		if (object == m_btnFinish) {
			// The dialog closes only when onFinish approves.
			if (onFinish())
			{
				dispose();
			}
		}
		else if (object == m_btnNext)
		{
			onNext();
			// Runs even when validation kept the wizard on the same panel.
			updateNavigationButtons();
		}
		else if (object == m_btnBack)
		{
			onBack();
			updateNavigationButtons();
		}
	}
    /**
     * Handle cancel of dialog.
     *
     * @return true if dialog should be closed; false to keep dialog open.
     */
    protected boolean onCancel()
    {
		// Cleanup runs only when the base class agrees to cancel. m_parentStore is disposed but
		// not nulled here.
		boolean fUserCanceled = super.onCancel();
		if (!fUserCanceled)
		{
			return false;
		}
		// clean up our object store...
		if (m_parentStore != null && !m_fStoreWasPassedIn)
		{
			m_parentStore.dispose();
			Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
		}
		AppServer oServer = (AppServer) this.getWizardData("AppServer");
		String sAutoTerm = (String) this.getWizardData("AutoTermAppServer");
		// The server is terminated when AutoTermAppServer is absent or equals YES in any case. Any
		// other value keeps it running. These keys must hold an AppServer and a String.
		if ((sAutoTerm == null ||sAutoTerm.equalsIgnoreCase("YES")) && oServer != null)
		{
			oServer.termAppServer();
		}
		Workspace.getWorkspace().clearStatusText();
		return fUserCanceled ;
    }


	/**
     * Accept the dialog, then dispose of the object store created by this wizard
     * and terminate the application server if requested.
     *
     * @return always true.
     */
    public boolean doCleanup()
    {
		
		// The result of onOK is ignored, and this method always returns true.
		super.onOK();
		if (m_parentStore != null && !m_fStoreWasPassedIn)
		{
			m_parentStore.dispose();
			Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
			m_parentStore = null;
		}
		AppServer oServer = (AppServer) this.getWizardData("AppServer");
		String sAutoTerm = (String) this.getWizardData("AutoTermAppServer");
		if ((sAutoTerm == null ||sAutoTerm.equalsIgnoreCase("YES")) && oServer != null)
		{
			oServer.termAppServer();
		}
		Workspace.getWorkspace().clearStatusText();
		return true ;
    }

	/**
     * Dispose of the object store if it was created by this wizard.
     *
     * @return always true.
     */
    public boolean doDisposeOfStore()
    {
		if (m_parentStore != null && !m_fStoreWasPassedIn)
		{
			m_parentStore.dispose();
			Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
			m_parentStore = null;
		}
		return true ;
    }

	/**
     * Handle clicking Finish button.
     *
     * @return true if dialog should be closed; false to keep dialog open.
     */
    protected boolean onFinish()
    {
    	//Associate the objects in the store with the project repository, if there is one
    	CMetadata oProjectRep = (CMetadata)this.getWizardData("PROJECTREPOSITORY");
    	// A failure associating objects with the project is reported but does not stop finishing.
    	if ( oProjectRep != null)
    	{
			try
	        {
				// This uses whatever is stored under OBJECTSTORE, which replaceWizardData may have
				// changed from m_parentStore.
				ProjectUtil.addObjects((MdObjectStore)this.getWizardData("OBJECTSTORE"), oProjectRep);
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				e.printStackTrace();
			}
		}
		boolean rtn = super.onOK();
		AppServer oServer = (AppServer) this.getWizardData("AppServer");
		String sAutoTerm = (String) this.getWizardData("AutoTermAppServer");
		// The server is terminated only when onOK lets the dialog close.
		if (rtn && (sAutoTerm == null ||sAutoTerm.equalsIgnoreCase("YES")) && oServer != null)
		{
			oServer.termAppServer();
		}
		return rtn;
    }


	/**
	 * Handle clicking Next button.
	 */
	protected void onNext()
    {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		WAPropertyTab currTab = m_WizardModel.getCurrent().getTab();
		// On a validation failure the wizard stays on the current panel, and only the cursor is
		// restored.
		if (!currTab.validateData())
		{
			this.setCursor(Cursor.getDefaultCursor());
			return;
		}


		// The leaving tab is notified before the model advances. Data exchange then runs on the
		// newly current panel.
		currTab.onNext();
		WizardTabInfo next = m_WizardModel.next();
		this.setTitle(next.getTitle());
		((cWizardPanel)m_pnlWizard).showPanel(next);
		this.doDataExchangeOnCurrentPanel(false);
		setCursor(Cursor.getDefaultCursor());
    }

	/**
	 * Handle clicking Back button.
	 */
	protected void onBack()
    {
		// Going back skips validation and data exchange. Only the leaving tab is told.
		m_WizardModel.getCurrent().getTab().onBack();
		WizardTabInfo prev = m_WizardModel.prev();
		this.setTitle(prev.getTitle());
		((cWizardPanel)m_pnlWizard).showPanel(prev);
	}

	/**
	 * Update the state of the back, next and finish buttons on the wizard
	 */
	protected void updateNavigationButtons()
    {
		m_btnBack.setEnabled(m_WizardModel.hasPrev());
		m_btnNext.setEnabled(m_WizardModel.hasNext());
		m_btnFinish.setEnabled(m_WizardModel.canBeFinish());

		// On the last page Enter triggers Finish, otherwise Next.
		if (!m_btnNext.isEnabled())
		{
            ((WARootPane)getRootPane()).setRealDefaultButton(m_btnFinish);
		}
		else
		{
            ((WARootPane)getRootPane()).setRealDefaultButton(m_btnNext);
		}

		// Focus to first component of visible tab.
		Component component = getDefaultFocusComponent();
		if (component != null)
		{
			component.requestFocus();
		}
	}


	/**
     * Transfer data from/to panel.
     *
     * @param fToControlsFromData If true, load controls from property tab data structures.
     *                            If false, store property tab data structures from controls.
     *
     * @return result of the current tab's data exchange; false if an error occurred.
     */
	protected boolean doDataExchangeOnCurrentPanel(boolean fToControlsFromData)
	{
		boolean rc = false;
		try
		{

			// An MdException is shown to the user and yields false.
			rc =  m_WizardModel.getCurrent().getTab().doDataExchange(fToControlsFromData);
		}
		catch (MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
		}
		return rc;
	}


	public void reconstructWizard()
	{
		// Tear down existing wizard panel.
		m_pnlWizard = new cWizardPanel(this);
		// Tabs already added are not carried over while the model still lists them. showPanel
		// finds no card for them until they are added to this panel again.
		setMainPanel(m_pnlWizard);

	}





	protected void writeMetadata(){
		// A null MASTEROBJECT would fail inside doThreadedWrite. The caller in cWizardPanel only
		// writes when it is set.
		m_oMetadata = (CMetadata)this.getWizardData("MASTEROBJECT");
		
		try
		{
			String sMessage = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
			String sTitle = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");
			String sCancelLabel = bundle.getString("WriteMetadataProgressIndicator.Msg.Cancel.txt");
            OpRequestUI oProgressDlg = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle, sCancelLabel);
            oProgressDlg.setDelayBeforeProgressCancelDialog(200);
			// doThreadedWrite is passed by name, so it has to stay public and keep that exact
			// name. Exceptions from here are only printed and never shown to the user.
			oProgressDlg.exec(this, "doThreadedWrite");
			Util.printLogln("Finished waiting on write");

		} catch (Exception me){
			Util.printOutputln("Error encountered while writing data" + me.getMessage());
		}
	}

 
	

	public void doThreadedWrite(){
		Util.printOutputln("Starting write");
		try
		{
			// A failed write is reported, but the project association and the store disposal below
			// still run.
			m_oMetadata.updateMetadataAll();
		} catch (MdException me){
			MessageUtil.displayMetadataExceptionMessage(me, "Writing");
		}
		Util.printOutputln("Finished write");
		//Associate the written objects with the project repository, if there is one
    	CMetadata oProjectRep = (CMetadata)this.getWizardData("PROJECTREPOSITORY");
    	if ( oProjectRep != null)
    	{
			try
	        {
				ProjectUtil.addObjects((MdObjectStore)m_oMetadata.getObjectStore(), oProjectRep);
			}
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
				e.printStackTrace();
			}
		}
		// Only a store this wizard created is disposed, and it is then nulled so no later cleanup
		// disposes it again.
		if (m_parentStore != null && !m_fStoreWasPassedIn)
		{
			m_parentStore.dispose();
			m_parentStore = null;
		}
		Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();

	}

	public void runFinish()
	{
		// Finish strings are concatenated in visited order with no separator, and null ones are
		// skipped. For example, "A", null and "B" gives "AB".
		WizardTabInfo[] allTabs = m_WizardModel.getVisitedPanels();
		int nbrTabs = allTabs.length;
		String finishInfo = new String("");
		for (int i = 0; i<nbrTabs; i++){
			String currFinish = allTabs[i].getTab().createFinishString();
			if (currFinish != null){
				finishInfo += currFinish;
			}
		}
		// Replaces the empty placeholder set in the constructor.
		this.addWizardData("FINISHINFO",finishInfo);
	}

	/**
	 * This is the default behavior that assumes that there is only one master object
	 * This sets the master object data and adds it to the changelist one by one
	 * In classes that have multiple master objects this method should be overwritten and components added to the
	 * the changelist only once they have been updated
	 * @param CMetadata master object
	 */
	public void setMasterObject(CMetadata master){
		// The first call keeps this master as MASTEROBJECT and puts it on its own change list.
		// Later calls only add to that first master's change list and never replace it.
		if (this.getWizardData("MASTEROBJECT") == null){
			this.addWizardData("MASTEROBJECT", master);
			master.addElementToChangeList(master);
		} else {
			((CMetadata)this.getWizardData("MASTEROBJECT")).addElementToChangeList(master);
		}
	}

  /**
   * The default method here updates the change list IDs in the object store.
   * The ID parameter is not currently used but could be used in sub classes
   * that override this behavior if multiple objects have been created 
   * super.fixupID(oMetadata) would be called at the end to provide this
   * default behavior
   */
	public void fixupID(CMetadata oMetadata, String a_sNewID){
		// Only IDs containing '$' are rewritten. A project repository requires a checkin
		// repository as well, or getFQID fails on null.
		if (oMetadata.getFQID().indexOf('$') == -1)
			return;
		Workspace oWorkspace = Workspace.getWorkspace();
		CMetadata projectRep = oWorkspace.getProjectRepository();
		if (projectRep != null){
			String pID = projectRep.getFQID();
			((MdObjectStore)oMetadata.getObjectStore()).updateChangeListObjectIDs(pID, pID, Workspace.getWorkspace().getCheckinRepository().getFQID());
		}
	}
 
	/**
	 * Behaves the same as the two-argument overload.
	 */
	public void fixupID(CMetadata oMetadata){
		if (oMetadata.getFQID().indexOf('$') == -1)
			return;
		Workspace oWorkspace = Workspace.getWorkspace();
		CMetadata projectRep = oWorkspace.getProjectRepository();
		if (projectRep != null){
			String pID = projectRep.getFQID();
			((MdObjectStore)oMetadata.getObjectStore()).updateChangeListObjectIDs(pID, pID, Workspace.getWorkspace().getCheckinRepository().getFQID());
		}
	}
	// ****************************
	// Protected Classes
	// ****************************

	/**
	 * Layout used to position buttons on wizard dialog. The Help button is
	 * placed at the leading edge; Cancel, Back, Next and Finish are anchored
	 * to the trailing edge, all with the same size.
	 */
	protected static class cWizardButtonsPaneLayout implements LayoutManager
	{
		private final WAWizardDialog wizardDialog;

		/**
		 * Gap between the Back and Next buttons.
		 */
		protected static final int cxSmallButtonGap = 7;

		/**
		 * Gap between Next and Finish and between Cancel and Back.
		 */
		protected static final int cxLargeButtonGap = cxSmallButtonGap + 13;

		/**
		 * Total gap added to the buttons' widths when computing the preferred width.
		 */
		protected static final int cxTotalButtonGap = 67;


		/**
		 * Create layout.
		 */
		protected cWizardButtonsPaneLayout(WAWizardDialog wizardDialog)
		{
			this.wizardDialog = wizardDialog;
		}


		/**
		 * This method is unused. No components are added to this layout.
		 *
		 * @param strName Name of component.
		 * @param component Component being added.
		 */
		public void addLayoutComponent(String strName, Component component)
		{
		}

		/**
		 * This method is unused. No components are removed from this layout.
		 *
		 * @param component Component being removed.
		 */
		public void removeLayoutComponent(Component component)
		{
		}


		/**
		 * Get preferred size of an enveloping layout container: five equal
		 * buttons plus the total button gap and the container insets.
		 *
		 * @param container Enveloping layout container.
		 * @return Preferred layout size.
		 *
		 */
		public Dimension preferredLayoutSize(Container container)
		{
			Dimension dimensionBtn = getPreferredButtonSize();
			// With every button w wide, the preferred width is 5w + 67 plus the insets. Finish to
			// Next (20), Next to Back (7) and Back to Cancel (20) use 47 of the 67, so at
			// preferred width Help ends 20 before Cancel starts. For example, w = 80 gives 467
			// wide.
			Dimension dimension = new Dimension(dimensionBtn.width * 5 + cxTotalButtonGap, dimensionBtn.height);

			Insets insets = container.getInsets();
			dimension.width += insets.left + insets.right;
			dimension.height += insets.top + insets.bottom;

			return dimension;
		}

		/**
		 * Get minimum size of an enveloping layout container.
		 *
		 * @param container Enveloping layout container.
		 * @return Minimum layout size.
		 *
		 */
		public Dimension minimumLayoutSize(Container container)
		{
			// Minimum size is the same as preferred size.
			return preferredLayoutSize(container);
		}

		/**
		 * Layout five equal buttons within an enveloping layout container. Help
		 * goes to the leading edge; Finish, Next, Back and Cancel are placed from
		 * the trailing edge, separated by the small and large gaps.
		 *
		 * @param container Enveloping layout container.
		 */
		public void layoutContainer(Container container)
		{
			Insets insets = container.getInsets();
			boolean fLeftToRight = wizardDialog.getComponentOrientation().isLeftToRight();
			int nX;

			// Establish dimensions.
			int cxParent = container.getWidth();
			Dimension dimension = getPreferredButtonSize();
			int cxBtnPreferred = dimension.width;
			int cyBtnPreferred = dimension.height;

			// Set location and size of elements.
			nX = (fLeftToRight) ? insets.left : cxParent - insets.right - cxBtnPreferred;
			wizardDialog.m_btnHelp.setBounds(nX, insets.top, cxBtnPreferred, cyBtnPreferred);

			nX = (fLeftToRight) ? cxParent - insets.right - cxBtnPreferred : insets.left;
			wizardDialog.m_btnFinish.setBounds(nX, insets.top, cxBtnPreferred, cyBtnPreferred);

			nX += (fLeftToRight ? -(cxBtnPreferred + cxLargeButtonGap) : (cxBtnPreferred + cxLargeButtonGap));
			wizardDialog.m_btnNext.setBounds(nX, insets.top, cxBtnPreferred, cyBtnPreferred);

			nX += (fLeftToRight ? -(cxBtnPreferred + cxSmallButtonGap) : (cxBtnPreferred + cxSmallButtonGap));
			wizardDialog.m_btnBack.setBounds(nX, insets.top, cxBtnPreferred, cyBtnPreferred);

			nX += (fLeftToRight ? -(cxBtnPreferred + cxLargeButtonGap) : (cxBtnPreferred + cxLargeButtonGap));
			wizardDialog.m_btnCancel.setBounds(nX, insets.top, cxBtnPreferred, cyBtnPreferred);
		}


		/**
		 * Get preferred size of buttons.
		 *
		 * @return Preferred size of buttons.
		 *
		 * @see cMaxDimension
		 */
		protected Dimension getPreferredButtonSize()
		{
			// Starts at 0 by 0 and grows to the widest width and tallest height, recomputed on
			// each layout so text changes take effect.
			cMaxDimension dimension = new cMaxDimension(this, 0, 0);
			dimension.max(wizardDialog.m_btnHelp.getPreferredSize());
			dimension.max(wizardDialog.m_btnNext.getPreferredSize());
			dimension.max(wizardDialog.m_btnBack.getPreferredSize());
			dimension.max(wizardDialog.m_btnFinish.getPreferredSize());
			dimension.max(wizardDialog.m_btnCancel.getPreferredSize());

			return dimension;
		}


		/**
		 * Dimension that is incrementally grown to fit the largest button
		 * currently added, so all wizard buttons get the same size.
		 */
		protected static class cMaxDimension extends Dimension
		{
			private final cWizardButtonsPaneLayout buttonsLayout;


            /**
             * Create dimension.
             *
             * @param buttonsLayout Button layout manager.
             *
             * @param nWidth Initial width.
             * @param nHeight Initial height.
             */
			public cMaxDimension(cWizardButtonsPaneLayout buttonsLayout, int nWidth, int nHeight)
			{
				super(nWidth, nHeight);
				this.buttonsLayout = buttonsLayout;
			}

			/**
			 * Increase current object's width and height to match the preferred size
			 * of a passed dimension object.
			 *
			 * @param dimension Dimension of other object compared against.
			 */
			public void max(Dimension dimension)
			{
				this.width = Math.max(this.width, dimension.width);
				this.height = Math.max(this.height, dimension.height);
			}
		}
	}


	/**
	 * Panel used to display the wizard.
	 */
	protected static class cWizardPanel extends WAPanel
	{
		private final WAWizardDialog wizardDialog;

	    protected JPanel m_pnlWizardPanes;
		protected JPanel m_pnlImages;
		protected CardLayout m_cardsWizardPanes;
		protected CardLayout m_cardsImages;
		protected JSeparator m_separator;

		/**
		 * Constructor.
		 */
		public cWizardPanel(WAWizardDialog wizardDialog)
		{
			this.wizardDialog = wizardDialog;

			initialize();
			layoutWidgets();
		}

		/**
		 * Initialize components of panel.
		 */
		protected void initialize()
		{
			m_pnlWizardPanes = new JPanel();
			m_cardsWizardPanes = new CardLayout();
			m_pnlWizardPanes.setLayout(m_cardsWizardPanes);
			m_pnlImages = new JPanel();
			m_cardsImages = new CardLayout();
			m_pnlImages.setLayout(m_cardsImages);

			// Separator separating the buttons from main panel.
			m_separator = new JSeparator();
		}

		/**
		 * Layout widgets on panel.
		 */
		protected void layoutWidgets()
		{
		    this.setLayout(new GridBagLayout());

			int nGridY = 0;
			// Images keep their natural size (no fill, no horizontal weight) while the tab panes
			// take all extra space. The separator sits below their three rows.
			this.add(m_pnlImages, new GridBagConstraints(0,nGridY,1,3,0.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
			this.add(m_pnlWizardPanes, new GridBagConstraints(1,nGridY,3,3,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,12,0,5),0,0));

			// Images and wizard panes span three rows.
			nGridY += 3;

			this.add(m_separator, new GridBagConstraints(0,nGridY,4,1,1.0,0.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.BOTH,new Insets(15,0,0,5),0,1));
		}

		public void addPanel(WizardTabInfo info)
		{
		  	// A tab gets an image card only when it has an image. The bevel border appears with
		  	// the first such tab.
		  	if (info.getImage() != null)
		  	{
				JLabel imageLabel = new JLabel(info.getImage());
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(imageLabel,BorderLayout.CENTER);
			 	m_pnlImages.add(panel ,info.getImageName());
			    m_pnlImages.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
			JPanel tab = info.getTab();
			if (tab instanceof WsDescriptionWizardTab){
				// The real panel becomes the card, while the model keeps the wrapper tab for the
				// callbacks.
				tab = ((WsDescriptionWizardTab)tab).getRealPanel();
			}
			m_pnlWizardPanes.add(tab, info.getTabName());
			wizardDialog.addKeyListeners(tab, wizardDialog.m_KeyHandler);
		}

		public void showPanel(WizardTabInfo info)
		{
			m_cardsWizardPanes.show(m_pnlWizardPanes, info.getTabName());
			// Tabs without an image name leave the current image card showing.
			if (info.getImageName() != null){
				m_cardsImages.show(m_pnlImages, info.getImageName());
			}
		}

		public boolean validateData()
		{
			return wizardDialog.m_WizardModel.getCurrent().getTab().validateData();
		}

		public boolean doDataExchange(boolean fToControlsFromData) throws MdException
		{
			if (fToControlsFromData)
			{
				// Every visited tab is exchanged even after one reports false, and the method
				// returns true in both directions.
				int validCount = 1;
			    WizardTabInfo[] allVisitedPanels = wizardDialog.m_WizardModel.getVisitedPanels();
				for (WizardTabInfo info:allVisitedPanels){
					validCount = info.getTab().doDataExchange(fToControlsFromData) ? validCount : 0;
				}
				// Metadata is written only once a master object has been recorded through
				// setMasterObject.
				if ( wizardDialog.getWizardData("MASTEROBJECT")!= null )
				{
					wizardDialog.writeMetadata();
				}
			}
			else
			{
				return true;
			}
			return true;
		}

		public void saveSettingsAndCleanUp()
		{
			// Let every visited tab save its settings and clean up
			WizardTabInfo[] allVisitedPanels = wizardDialog.m_WizardModel.getVisitedPanels();
			for (WizardTabInfo info:allVisitedPanels){
				info.getTab().saveSettingsAndCleanUp();
			}
		}

		/**
		 * Get help topic file for panel.
		 *
		 * @return help topic file.
		 */
		public String getHelpTopic()
		{
			return wizardDialog.m_WizardModel.getCurrent().getTab().getHelpTopic();
		}
		
		
		public String getHelpProduct()
		{
			return wizardDialog.m_WizardModel.getCurrent().getTab().getHelpProduct();
		}
		

		/**
		 * Get default focus component for panel.
		 *
		 * @return Default focus component for panel or null if default behavior is to be used.
		 */
		public Component getDefaultFocusComponent()
		{
			return CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(wizardDialog.m_WizardModel.getCurrent().getTab());
		}

		public boolean canClose()
		{
			return wizardDialog.m_WizardModel.getCurrent().getTab().canClose();
		}
		public void onParentCancel(){
			// Nothing to do if no tabs were registered for cleanup
			if (wizardDialog.m_lTabsToCleanupOnCancel == null)
				return;
			WizardTabInfo[] allVisitedPanels = wizardDialog.m_WizardModel.getVisitedPanels();
			List lTabs = new ArrayList(allVisitedPanels.length);
			for (int i =0; i<allVisitedPanels.length; i++){
				lTabs.add(allVisitedPanels[i].getTab());
			}
			// Clean up registered tabs that were never visited
			for (int i=0; i<wizardDialog.m_lTabsToCleanupOnCancel.size(); i++){
				WAPropertyTab ptCurr = (WAPropertyTab)wizardDialog.m_lTabsToCleanupOnCancel.get(i);
				if (! lTabs.contains(ptCurr))
					ptCurr.saveSettingsAndCleanUp();
			}
		}
	}

	static Class classForName(String s) {

		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			// A missing class becomes an Error, so the static initializer fails instead of leaving
			// bundle unset.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}

	}
}
