/*
 * Options tab that wraps an AppServerPanel built around an AppServer, which is either new or
 * loaded from an MdObjectStore. Data exchange, validation, editability and save-and-clean-up are
 * each passed on to that panel.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppServerOptionsTab extends WAPropertyTab
{
    AppServerPanel m_appPanel;
    AppServer m_appServer;
    JLabel topLabel = new JLabel();
    
    private static WAdminResource bundle = new WAdminResource(AppServerOptionsTab.class);
    
    public AppServerOptionsTab()
    {
        super();
        m_appServer = new AppServer();
        _initialize();        
    }
    
    public AppServerOptionsTab(MdObjectStore store)
    {
        super();
        m_appServer = new AppServer(store);
        _initialize();        
    }
    
    public boolean doDataExchange(boolean save) throws MdException
    {
        // Returns true whatever the panel does; any MdException from the panel propagates.
        m_appPanel.doDataExchange(save);
        return true;
    }
    
    /**
     * Both constructors call this after m_appServer is set, because the panel is built from it.
     */
    public void _initialize()
    {
        m_appPanel = new AppServerPanel(m_appServer, false);

        setLayout(new GridBagLayout());
        // The panel spans the top rows and fills only horizontally; the blank panel below has
        // weighty 1.0 and takes the spare height, so the panel stays pinned to the top.
        add(m_appPanel,new GridBagConstraints(0, 0, 3, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));      
        add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        setHelpTopic("options_sasserver_tab");
        
    }
    
    public boolean validateData()
    {
        return m_appPanel.validateData();
    }
    
    public void saveSettingsAndCleanUp()
    {
        // The tab's own clean-up runs before the panel's.
        super.saveSettingsAndCleanUp();
        m_appPanel.saveSettingsAndCleanUp();
    }
    
    public void setEditable(boolean flag)
    {
        super.setEditable(flag);
        m_appPanel.setEditable(flag);
    }
    
    
}
