package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericAssociationsPanel;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericPropertiesPanel;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Property view of any metadata object, the one WsViewFactory falls back to ("RootView") when no
 * view of the object's type exists: General, Attributes, Properties and Associations tabs.
 */
public class RootView extends WorkspaceOMAView
{
    protected static WAdminResource bundle = new WAdminResource(RootView.class);

    public WAPropertyTabGroup createView()
    {
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        WAGeneralPropertyTab general = new WAGeneralPropertyTab(m_metadata, null, false, false, true, true); // responsible parties, group
        tabs.addTab(bundle.getString("RootView.General.txt"), general);
        tabs.addTab(bundle.getString("RootView.Attributes.txt"), new WsGenericGeneralPropertyTab(m_metadata) {
            // both tabs edit name and description: each shows what the other wrote (General is stored first)
            public boolean doDataExchange(boolean fromUi) throws MdException {
                boolean edited = fromUi && hasDataChanged();
                boolean ok = super.doDataExchange(edited);
                if (edited)
                    general.moveDataToView();
                return ok;
            }
        });
        WsGenericPropertiesPanel properties = new WsGenericPropertiesPanel(m_metadata);
        cPanelTab propertiesTab = new cPanelTab(properties);
        properties.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                propertiesTab.setDataChanged(true);
            }
        });
        tabs.addTab(bundle.getString("RootView.Properties.txt"), propertiesTab);
        tabs.addTab(bundle.getString("RootView.Associations.txt"), new cPanelTab(new WsGenericAssociationsPanel(m_metadata)));
        return tabs;
    }

    /** A tab showing one panel; validation and data exchange go to the panel. */
    protected static class cPanelTab extends WAPropertyTab
    {
        protected final WAPanel m_panel;

        public cPanelTab(WAPanel panel)
        {
            m_panel = panel;
            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
        }

        public boolean validateData()
        {
            return m_panel.validateData();
        }

        public boolean doDataExchange(boolean bSaveAndValidate) throws MdException
        {
            boolean bOK = m_panel.doDataExchange(bSaveAndValidate);
            if (bSaveAndValidate)
                setDataChanged(false);
            return bOK;
        }
    }
}
