package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.Util;

import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.Icon;

/**
 * The WAPropertyDialog is a dialog which allows metadata information to be edited in tabs.
 * <p>
 * The dialog's OK and Apply buttons, when pressed, write the changes of the metadata object
 * either to the server or to the parent store.
 *  
 * @see 		com.ralnoro.workspace.OpRequestUI
 * @see 		com.ralnoro.workspace.Workspace#isObjectEditable(CMetadata)
 */

public class WAPropertyDialog extends WAStandardDialog
{
    /**
     * The resource keys read below, including those used by the inner listener, are looked up in
     * this bundle.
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
    private volatile boolean m_bWriteFailed;                                       // did the last server write fail?

    public WAPropertyDialog(Dialog parent)
    {
        this(parent, "", false);
    }
    public WAPropertyDialog(Dialog parent, boolean bModal)
    {
        this(parent, "", bModal);
    }
    public WAPropertyDialog(Dialog parent, String sTitle)
    {
        this(parent, sTitle, false);
    }
    public WAPropertyDialog(Dialog parent, String sTitle, boolean bModal)
    {
        super(parent, sTitle, bModal);
        m_pnlTabs = createMainPanel();
        setMainPanel(m_pnlTabs);
        m_lsnrVetoableChanges = createVetoableChangeListener();
        m_lsnrStoreChanges = createStoreChangeListener();
    }
    public WAPropertyDialog(Frame parent)
    {
        this(parent, "", false);
    }
    public WAPropertyDialog(Frame parent, boolean bModal)
    {
        this(parent, "", bModal);
    }
    public WAPropertyDialog(Frame parent, String sTitle)
    {
        this(parent, sTitle, false);
    }
    public WAPropertyDialog(Frame parent, String sTitle, boolean bModal)
    {
        super(parent, sTitle, bModal);
        m_pnlTabs = createMainPanel();
        setMainPanel(m_pnlTabs);
        m_lsnrVetoableChanges = createVetoableChangeListener();
        m_lsnrStoreChanges = createStoreChangeListener();
    }

    protected WATabbedPanel createMainPanel()
    {
        return new WATabbedPanel();
    }

    /**
    * Add a tab to the dialog.
    * <p>
    * This calls {@link #addTab(String, Icon, WAPropertyTab, String)} with null arguments for the
    * icon and tip text.
     */
    public void addTab(String sTitle, WAPropertyTab pnlTab)
    {
        addTab(sTitle, null, pnlTab, null);
    }
    /**
     * Adds a tab to the MainPanel of this dialog containing the specified WAPropertyTab.
     * 
     * @param sTitle the title of the tab to be added
     * @param iconTitle the icon of the tab to be added
     * @param pnlTab the WAPropertyTab to contain
     * @param tipText the tipText to associate with the tab
     */
     public void addTab(String sTitle, Icon iconTitle, WAPropertyTab pnlTab, String tipText)
    {
        addKeyListeners(pnlTab, m_KeyHandler);
        m_pnlTabs.addTab(sTitle, iconTitle, pnlTab, tipText);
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
     * Removes all tabs from this dialog.
     */
    public void removeAllTabs()
    {
        int len = m_pnlTabs.getTabCount();
        for (int ii = 0; ii < len; ii++)
            removeKeyListeners(m_pnlTabs.getTabAt(ii), m_KeyHandler);
        m_pnlTabs.removeAllTabs();
    }

    // Returns the number of tabs in this component.
    public int getTabCount()
    {
        return m_pnlTabs.getTabCount();
    }


    protected boolean onOK()
    {
        if (!super.onOK())
            return false;
        if (m_oMetadata != null && isEditable())
        {
            writeMetadata(true);
            // After an editable write starts, this returns false. The dialog is then closed by
            // writeMetadata(true): at once on the parent-store path, or by the finish task after
            // the threaded server write.
            return false;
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
    * Writes property dialogs' metadata content to the object store.
    * OpRequestUI (includes a progress dialog) is used to provide visual feedback to user.
    * <p>
    * @param bClose if true, property dialog is closed upon completion of updates.
    */
    protected void writeMetadata(boolean bClose)
    {
        // Two modes. With m_bUpdateToServer false, changes go only to the parent store. Otherwise
        // they are written to the server through OpRequestUI. Both paths call the listener
        // methods, so m_oStore must already be set.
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
    
                // Dispose runs as the finish task only when closing, after the write has run and
                // only if it succeeded. With null, nothing follows the write.
                Runnable finishSwingTask = bClose ? 
                    new Runnable() { public void run() { if (!m_bWriteFailed) dispose(); } } : null;
                oru.execute(new Runnable() { public void run() { doThreadedWrite(); } }, finishSwingTask);
                
                Util.printOutputln ("Finished waiting on write");
            } catch (Exception e) {
                // Any failure while preparing or starting the request is only logged, and the
                // dialog stays open.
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
        // reinstalled after a failed write as well.
        m_bWriteFailed = false;
        try {
            m_oMetadata.updateMetadataAll();
        } catch (MdException mde) {
            m_bWriteFailed = true;
            MessageUtil.displayMetadataExceptionMessage(mde, "Writing");
        }
        Util.printOutputln("Finished write");
        installStoreListeners();
    }

    public void dispose()
    {
        // The store is captured first because setMetadataObject(null) sets m_oStore to null.
        MdStore oStore = m_oStore;
        // listeners installed on metadata object; if remove metadata, then no notification for event
        setMetadataObject(null);
        super.dispose();
        if (oStore != null)
        {
            // This runs after the dialog itself is disposed, and only when a store was set. The
            // detail map dump depends on the same condition.
            oStore.dispose();
            Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
        }
    }

    /**
    * Sets the metadata object for the dialog.
    * As a side effect, if the metadata object is uneditable, set the dialog to uneditable
    */
    public void setMetadataObject(CMetadata oMetadata)
    {
        // Listeners come off the old store before the fields change. Otherwise they would stay on
        // a store this dialog no longer tracks.
        if (m_oStore != null)
            uninstallStoreListeners();
        m_oMetadata = oMetadata;
        if (m_oMetadata != null)
        {
            // The store always comes from the metadata object, which replaces any store given to
            // setObjectStore.
            m_oStore = (MdObjectStore) m_oMetadata.getObjectStore();
            installStoreListeners();
        }
        else
            m_oStore = null;
       
        Workspace oWorkspace = Workspace.getWorkspace();
        // Null metadata counts as editable. This step can only turn editing off; an editable
        // object never turns it back on.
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
    * Sets the store used by the dialog before a metadata object is set.
    * If a store was already set, the current metadata object is cleared.
    */
    public void setObjectStore(MdObjectStore oStore) {
        if (m_oStore != null)
            m_oMetadata = null;
        m_oStore = oStore;

    }

    public MdObjectStore getObjectStore() {
        return m_oStore;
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
                 // The revert carries the last values swapped, and they are compared by identity.
                 // It is let through without asking again, and the remembered pair is dropped.
                 m_oNew = m_oOld = null;
                 return;
            }
            // Remembered so that the revert fired after a veto can be recognised.
            m_oNew = evt.getNewValue(); m_oOld = evt.getOldValue();
             // get preference of refreshing.
           int iPref = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
                   RefreshViewsProperty, AlwaysRefreshViews);
           // A missing setting reads as AlwaysRefreshViews. Any value other than 0 or 2,
           // PromptForRefreshViews included, leads to the prompt below.
           if (iPref == AlwaysRefreshViews)
                 return;
              else if (iPref == NeverRefreshViews)
                 throw new PropertyVetoException("Changes always rejected", evt);

           String sMessage = bundle.getString("Common.RefreshData.Message.txt");
           // Only a result of 1 vetoes the change; any other answer accepts it.
           if (MessageUtil.displayMessage(sMessage, getTitle(), 2, 0) == 1)
                 throw new PropertyVetoException("Changes rejected by user", evt);
        }
    }

    /**
     * Only modifications refresh the view; additions and removals are ignored. moveDataToView runs
     * on whatever thread raised the store event.
     */
    protected class cStoreChangeListener implements MdStoreListener
    {
        public void MdObjectsAdded(final MdEvent evt, final List list) {}
        public void MdObjectsRemoved(final MdEvent evt, final List list) {}
        public void MdObjectsModified(final MdEvent evt, final List list) {
            try {
                if (m_pnlMain != null)
                    m_pnlMain.moveDataToView();
            } catch (MdException mde) {
                MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so this can be called from a static
     * field initializer.
     */
    static Class classForName(final String cn) {

        try {

            return Class.forName(cn);

        } catch (final ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());

        }

    }


}
