package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * The WAPropertyFrame is a Frame which allows metadata information to be edited in tabs.
 * <p>
 * The frame's OK and Apply buttons, when pressed, write the changes of the metadata object
 * either to the server or to the parent store.
 *  
 * @see 		com.ralnoro.workspace.OpRequestUI
 * @see 		com.ralnoro.workspace.Workspace#isObjectEditable(CMetadata)
 */

public class WAPropertyFrame extends WAStandardInternalFrame
{
    /**
     * Uses the dialog's class for its bundle, so the frame and the dialog share one set of message
     * keys.
     */
    private static WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.WAPropertyDialog"));

    /** appdefaults config setting name - whether to refresh detail views if object's props have been modified */
    public final static String RefreshViewsProperty = "RefreshViews";
    /** Dialog should automatically refresh detail views if metadata has been modified */
    public final static int AlwaysRefreshViews = 0;
    /** Dialog should ask user whether to refresh detail view if metadata has been modified */
    public final static int PromptForRefreshViews = 1;
    /** Dialog should leave detail view as is when metadata has been modified */
    public final static int NeverRefreshViews = 2;

    protected CMetadata m_oMetadata;
    protected MdObjectStore m_oStore;
    protected WATabbedPanel m_pnlTabs;          // the tabs
    protected VetoableChangeListener m_lsnrVetoableChanges;
    protected MdStoreListener m_lsnrStoreChanges;
    protected boolean m_bUpdateToServer = true;                                    // can applies be made authoritative?

    public WAPropertyFrame(CMetadata mdMetadata, String sTitle)
    {
        this(sTitle);
        // Called after the other constructor has created both listeners, which
        // installStoreListeners needs.
        setMetadataObject(mdMetadata);
     }
    public WAPropertyFrame(String sTitle)
    {
        super(sTitle);
        setResizable(true);
        m_lsnrVetoableChanges = createVetoableChangeListener();
        m_lsnrStoreChanges    = createStoreChangeListener();

        m_pnlTabs = createMainPanel();
        m_pnlTabs.setInternalFrameParent(true);
        setMainPanel(m_pnlTabs);
     }

    protected WATabbedPanel createMainPanel()
    {
        return new WATabbedPanel();
    }

    protected boolean onOK()
    {
        if (!super.onOK())
            return false;
        if (m_oMetadata != null && isEditable())
        {
            writeMetadata(true);
            // Returns true even after starting a write. Disposal on the parent-store path happens
            // inside writeMetadata.
            return true;
        }
        return true;
    }

    protected boolean onApply()
    {
        if (!super.onApply())
            return false;
        if (m_oMetadata != null && isEditable())
            writeMetadata(false);
        return true;
    }

    /**
    * Writes property frame's metadata content to the object store.
    * OpRequestUI (includes a progress dialog) is used to provide visual feedback to user.
    * <p>
    * @param bClose if true, the frame is disposed after the changes are flushed to the parent store.
    */
    protected void writeMetadata(boolean bClose)
    {
        // Two modes. With m_bUpdateToServer false, changes go only to the parent store. Otherwise
        // they are written to the server through OpRequestUI. Both paths need m_oStore set.
        if (!m_bUpdateToServer) {
            // need to prevent global store events from going out since multiple local stores may be closed
            //  in succession without intervening store updates
            uninstallStoreListeners();
            m_oStore.flushUpdatesToParentStore();
            installStoreListeners();
            if (bClose) {
                dispose();
            }
        } else {
            try {
                String statusMessage = bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt");
                String title = bundle.getString("WriteMetadataProgressIndicator.Msg.Title");
                String cancelLabel = bundle.getString("WriteMetadataProgressIndicator.Msg.Cancel.txt");
                OpRequestUI oru = new OpRequestUI(Workspace.getWorkspace(), statusMessage, title, cancelLabel);
                oru.setDelayBeforeProgressCancelDialog(200);
    
                // No finish task is given, so the server path never disposes the frame. bClose
                // only matters on the parent-store path.
                oru.execute(new Runnable() { public void run() { doThreadedWrite(); } });
                
                Util.printOutputln ("Finished waiting on write");
            } catch (Exception e) {
                // Any failure while preparing or starting the request is only logged.
                Util.printOutputln("Error encountered while writing data" +e.getMessage());
            }
        }
    }

    /**
     * Writes the metadata to the server; runs outside of the swing thread.
     */
    public void doThreadedWrite()
    {
        // uninstall listeners or modifications done locally will be refreshed immediately.
        uninstallStoreListeners();
        Util.printOutputln("Starting write");
        // An MdException is shown to the user and swallowed, so the listeners below are
        // reinstalled after a failed write too.
        try {
            m_oMetadata.updateMetadataAll();
        } catch (MdException mde) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Writing");
        }
        Util.printOutputln("Finished write");
        installStoreListeners();
    }

    public void dispose()
    {
        // Captured first because setMetadataObject(null) sets m_oStore to null.
        MdObjectStore oStore = m_oStore;
        // listeners installed on metadata object; if remove metadata, then no notification for event
        setMetadataObject(null);
        super.dispose();
        if (oStore != null)
        {
            // Runs after the frame is disposed, and only when a store was set.
            oStore.dispose();
            Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
        }
    }

    /**
    * Sets the metadata object for the frame.
    * As a side effect, if the metadata object is uneditable, set the frame to uneditable
    */
    public void setMetadataObject(CMetadata oMetadata)
    {
        // Listeners leave the old store before the fields are switched.
        if (m_oStore != null)
            uninstallStoreListeners();
        m_oMetadata = oMetadata;
        if (m_oMetadata != null)
        {
            // The store always comes from the metadata object.
            m_oStore = (MdObjectStore) m_oMetadata.getObjectStore();
            installStoreListeners();
        }
        else
            m_oStore = null;
       
        Workspace oWorkspace = Workspace.getWorkspace();
        // Null metadata counts as editable. Editing is only ever turned off here, never back on.
        boolean bEditable = (m_oMetadata != null) ? oWorkspace.isObjectEditable(m_oMetadata) : true;
        if (! bEditable)
        {
            setEditable(false);   
        }

    }

    /** return the currently-loaded metadata object */
    public CMetadata getMetadataObject()
    {
        return m_oMetadata;
    }
   
    /**
    * By default, this is true.
    * If true, updates are written to the server.
    * If false, changes are flushed to the parent store.
    * @param bUpdateToServer whether to update metadata on the server or not
    */
    public void setUpdateToServer(boolean bUpdateToServer) {
        m_bUpdateToServer = bUpdateToServer;
    }

    public boolean getUpdateToServer() {
        return m_bUpdateToServer;
    }

      
    //------------------------------------------------------------------------------------
    //---------------- vetoable and change data listener to trigger updates in views -------
    protected VetoableChangeListener createVetoableChangeListener()
    {
        return new cVetoableChangeListener();
    }

    protected MdStoreListener createStoreChangeListener()
    {
        return new cStoreChangeListener();
    }

    protected void installStoreListeners()
    {
        // Requires m_oStore to be non-null.
        m_oStore.addVetoableChangeListener(m_lsnrVetoableChanges);
        m_oStore.addMdStoreListener(m_lsnrStoreChanges);
    }

    protected void uninstallStoreListeners()
    {
           m_oStore.removeVetoableChangeListener(m_lsnrVetoableChanges);
        m_oStore.removeMdStoreListener(m_lsnrStoreChanges);
    }


    /**
     * Decides whether a store change may reach the views, following the RefreshViews app default.
     */
    protected class cVetoableChangeListener implements VetoableChangeListener
    {
        protected Object m_oNew, m_oOld;
        public void vetoableChange(final PropertyChangeEvent evt) throws PropertyVetoException
        {
              // Vetoable listeners can be called multiple times for an event; ignore the reverting notification.
              if (evt.getNewValue() == m_oOld && evt.getOldValue() == m_oNew)
              {
                 // The revert carries the last values swapped, compared by identity. It passes
                 // without a second prompt, and the pair is dropped.
                 m_oNew = m_oOld = null;
                 return;
            }
            m_oNew = evt.getNewValue(); m_oOld = evt.getOldValue();
             // get preference of refreshing.
           int iPref = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
                   RefreshViewsProperty, AlwaysRefreshViews);
           // A missing setting reads as AlwaysRefreshViews. Any value other than 0 or 2 leads to
           // the prompt.
           if (iPref == AlwaysRefreshViews)
                 return;
              else if (iPref == NeverRefreshViews)
                 throw new PropertyVetoException("Changes always rejected", evt);

           String sMessage = bundle.getString("Common.RefreshData.Message.txt");
           // Only a result of 1 vetoes the change.
           if (MessageUtil.displayMessage(sMessage, getTitle(), 2, 0) == 1)
                 throw new PropertyVetoException("Changes rejected by user", evt);
        }
    }

    protected class cStoreChangeListener implements MdStoreListener
    {
        public void MdObjectsAdded(final MdEvent evt, final List list) {}
        public void MdObjectsRemoved(final MdEvent evt, final List list) {}
        public void MdObjectsModified(final MdEvent evt, final List list) {
            // moveDataToView updates Swing components, so it is posted to the event dispatch
            // thread whichever thread fires the store event.
            SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                    try {
                        if (m_pnlMain != null)
                            m_pnlMain.moveDataToView();
                    } catch (MdException mde) {
                        MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
                    }
                }});
        }
    }

    /**
     * Turns the checked exception into an Error so that a static field initializer can use it.
     */
    static Class classForName(final String cn) {

        try {
            return Class.forName(cn);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }
    
    /*
     * Adds a group of tabs to this frame.
     * 
  	 * @param tabGroup the tabGroup of items to associate with the tabs that you want to add
     */
    public void addTabGroup(WAPropertyTabGroup tabGroup) {
    	
    	// A null group is ignored. Tabs are added in group order with no icon or tip. The group
    	// itself is not kept, so later changes to it do not reach the frame.
    	if (tabGroup != null) {
    		int len = tabGroup.getTabCount();
    		for (int ii=0; ii<len; ii++) {
    			
    			addKeyListeners(tabGroup.getTabAt(ii), m_KeyHandler);
    			m_pnlTabs.addTab(tabGroup.getTitleAt(ii), tabGroup.getTabAt(ii));
    		}
    	}
    	
    }
    /**
    * Add a tab to the frame.
    * <p>
    * This calls {@link #addTab(String, Icon, WAPropertyTab, String)} with null arguments for the
    * icon and tip text.
     */
    public void addTab(String sTitle, WAPropertyTab pnlTab)
    {
        addTab(sTitle, null, pnlTab, null);
    }
    /**
     * Adds a tab to the MainPanel of this property frame containing the specified WAPropertyTab.
     * 
     * @param sTitle the title of the tab to be added
     * @param iconTitle the icon of the tab to be added
     * @param pnlTab the WAPropertyTab to contain
     * @param tipText the tipText to associate with the tab
     */
     public void addTab(String sTitle, Icon iconTitle, WAPropertyTab pnlTab, String tipText)
    {
        m_pnlTabs.addTab(sTitle, iconTitle, pnlTab, tipText);
        addKeyListeners(pnlTab, m_KeyHandler);
    }

    /**  Shows the specified tab 
     * @param pnl the tab to select
     */
    public void showTab(WAPropertyTab pnl) {
        m_pnlTabs.setSelectedTab(pnl);
        
    }
    /**
     * Deletes the tab at the given index.
     * 
     * @param idx the index of the tab to be removed
     */
    public void removeTabAt(int idx)
    {
        // The listeners come off before removal, while the index still finds the tab.
        removeKeyListeners(m_pnlTabs.getTabAt(idx), m_KeyHandler);
        m_pnlTabs.removeTabAt(idx);
    }
    /**
     * Deletes the tab containing the specified WAPropertyTab.
     * 
     * @param pnlTab the WAPropertyTab to delete the tab that contains it
     */
     public void removeTab(WAPropertyTab pnlTab)
    {
        removeKeyListeners(pnlTab, m_KeyHandler);
        m_pnlTabs.removeTab(pnlTab);
    }
    /**
     * Removes all tabs from this property frame.
     */
    public void removeAllTabs()
    {
        int len = m_pnlTabs.getTabCount();
        // Listeners are removed from every tab before the tabs go, while getTabAt can still reach
        // them.
        for (int ii = 0; ii < len; ii++)
            removeKeyListeners(m_pnlTabs.getTabAt(ii), m_KeyHandler);
        m_pnlTabs.removeAllTabs();
    }
    /**
     * @return the number of tabs
     */
    public int getTabCount()    {            
        return m_pnlTabs.getTabCount();
    }

}
