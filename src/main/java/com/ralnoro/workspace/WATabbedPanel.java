/*
 * Holds WAPropertyTabs in a JTabbedPane and turns each panel operation into a loop over the tabs
 * in tab order, often followed by the WAPanel behaviour for the panel itself. addTab puts this
 * panel's data-change listener on the tab. When a tab's DataChanged turns true, the panel is
 * marked changed; when it turns false, the panel is cleared only if no tab is still changed. In an
 * internal frame, m_tabActive records which tab's undo and redo items are on, and tab switches and
 * frame activation hand them from one tab to the next.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main panel of the property dialogs and frames: a tabbed pane of WAPropertyTabs. Data exchange,
 * validation, editability and the parent's OK/Cancel/Apply go to every tab; a change in any tab
 * marks this panel changed.
 */
public class WATabbedPanel extends WAPanel
{
    protected JTabbedPane m_tabs = new JTabbedPane();
    protected boolean m_bInternalFrameParent;
    protected WAPropertyTab m_tabActive;

    public WATabbedPanel()
    {
        setLayout(new BorderLayout());
        add(m_tabs, BorderLayout.CENTER);
        // Fires on every change of the selected tab, including the selection of the first tab
        // added.
        m_tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onTabSelected();
            }
        });
    }

    /**
     * In an internal frame the selected tab is the one whose menu items (undo, redo) are active.
     */
    public void setInternalFrameParent(boolean bInternalFrameParent)
    {
        m_bInternalFrameParent = bInternalFrameParent;
    }

    public void addTab(String sTitle, WAPropertyTab tab)
    {
        addTab(sTitle, null, tab, null);
    }

    public void addTab(String sTitle, Icon icon, WAPropertyTab tab, String sTip)
    {
        // A title the tab already has is kept; the tab label still shows sTitle.
        if (tab.getTitle() == null)
            tab.setTitle(sTitle);
        tab.setEditable(isEditable());
        // Subscribes to the tab's DataChanged property; removeTabAt undoes this.
        listenForDataChangesTo(tab);
        m_tabs.addTab(sTitle, icon != null ? icon : tab.getIcon(), tab, sTip);
    }

    public void setSelectedTab(WAPropertyTab tab)
    {
        m_tabs.setSelectedComponent(tab);
    }

    public WAPropertyTab getSelectedTab()
    {
        return (WAPropertyTab) m_tabs.getSelectedComponent();
    }

    public WAPropertyTab getTabAt(int index)
    {
        return (WAPropertyTab) m_tabs.getComponentAt(index);
    }

    public String getTitleAt(int index)
    {
        return m_tabs.getTitleAt(index);
    }

    public int getTabCount()
    {
        return m_tabs.getTabCount();
    }

    public void removeTabAt(int index)
    {
        WAPropertyTab tab = getTabAt(index);
        tab.removePropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanges);
        m_tabs.removeTabAt(index);
    }

    public void removeTab(WAPropertyTab tab)
    {
        int index = m_tabs.indexOfComponent(tab);
        if (index != -1)
            removeTabAt(index);
    }

    public void removeAllTabs()
    {
        for (int i = getTabCount() - 1; i >= 0; i--)
            removeTabAt(i);
    }

    protected void onTabSelected()
    {
        if (!m_bInternalFrameParent)
            return;
        WAPropertyTab tab = getSelectedTab();
        // Reselecting the active tab does nothing; otherwise the old tab's items go off before the
        // new tab's come on.
        if (tab == m_tabActive)
            return;
        if (m_tabActive != null)
            m_tabActive.updateWorkspaceUIComponents(false);
        m_tabActive = tab;
        if (m_tabActive != null)
            m_tabActive.updateWorkspaceUIComponents(true);
    }

    /**
     * A tab that has saved or reloaded its data (the code editor after File > Open or Save)
     * leaves this panel changed only while another tab still is.
     */
    protected void onPanelDataUnchanged()
    {
        for (int i = 0; i < getTabCount(); i++)
            if (getTabAt(i).hasDataChanged())
                return;
        // With two tabs, saving the first while the second is still changed leaves the panel
        // changed.
        setDataChanged(false);
    }

    //
    // Everything below is forwarded to the tabs
    //

    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException
    {
        boolean bOK = true;
        for (int i = 0; i < getTabCount(); i++)
            bOK &= getTabAt(i).doDataExchange(bSaveAndValidate);
        return bOK;
    }

    public void populateStore() throws MdException
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).populateStore();
        // The field is set directly, so the overridden setStorePopulated does not push the flag
        // down to the tabs.
        m_bStorePopulated = true;
    }

    /**
     * false makes every tab read its data again on the next populateStore.
     */
    public void setStorePopulated(boolean bPopulated)
    {
        super.setStorePopulated(bPopulated);
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).setStorePopulated(bPopulated);
    }

    public void moveDataToView() throws MdException
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).moveDataToView();
    }

    public void moveDataToStore() throws MdException
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).moveDataToStore();
    }

    /**
     * Validates every tab; the first tab that fails is brought to the front.
     */
    public boolean validateData()
    {
        for (int i = 0; i < getTabCount(); i++) {
            if (!getTabAt(i).validateData()) {
                // Bringing the failing tab to the front shows the user where the fault is; later
                // tabs are not validated.
                m_tabs.setSelectedIndex(i);
                return false;
            }
        }
        return true;
    }

    public boolean canClose()
    {
        for (int i = 0; i < getTabCount(); i++)
            if (!getTabAt(i).canClose())
                return false;
        return true;
    }

    public void onParentOK()
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).onParentOK();
        // The tabs go first, so the panel clears its own flag only after each tab has cleared its
        // own.
        super.onParentOK();
    }

    public void onParentCancel()
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).onParentCancel();
        super.onParentCancel();
    }

    public void onParentApply()
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).onParentApply();
        super.onParentApply();
    }

    public void saveSettingsAndCleanUp()
    {
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).saveSettingsAndCleanUp();
        super.saveSettingsAndCleanUp();
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        for (int i = 0; i < getTabCount(); i++)
            getTabAt(i).setEditable(bEditable);
    }

    /**
     * The selected tab's menu items (undo, redo) follow the frame's activation.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        WAPropertyTab tab = getSelectedTab();
        if (tab != null)
            tab.updateWorkspaceUIComponents(bActive);
        // Remembers the tab that was turned on so onTabSelected can turn it off at the next
        // switch; while the frame is inactive no tab is recorded.
        m_tabActive = bActive ? tab : null;
    }

    public String getHelpTopic()
    {
        WAPropertyTab tab = getSelectedTab();
        String sTopic = (tab != null) ? tab.getHelpTopic() : null;
        // The selected tab's topic wins; the panel's own is the fallback.
        return (sTopic != null) ? sTopic : super.getHelpTopic();
    }

    public String getHelpProduct()
    {
        WAPropertyTab tab = getSelectedTab();
        String sProduct = (tab != null) ? tab.getHelpProduct() : null;
        return (sProduct != null) ? sProduct : super.getHelpProduct();
    }

    public Component getDefaultFocusComponent()
    {
        WAPropertyTab tab = getSelectedTab();
        // Null when no tab is selected.
        return (tab != null) ? CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(tab) : null;
    }
}
