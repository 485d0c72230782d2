package com.ralnoro.workspace.plugins;

import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WsTreeNode;

import javax.swing.JMenuItem;

/**
 * Plugin contract that adds items to the workspace tree's popup menu for the selected nodes.
 */
public interface WorkspaceTreeContextMenuPluginInterface extends PluginInterface
{
    /**
     * Returns the menu items for the selected nodes, or null when the plugin has none for them.
     */
    public JMenuItem[] getMenuItems(WsTreeNode[] aNodes);
}
