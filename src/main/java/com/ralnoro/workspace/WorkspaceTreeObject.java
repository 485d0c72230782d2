package com.ralnoro.workspace;

import java.awt.Component;

/**
 * The metadata tree the workspace window shows beside its desktop (see Workspace.setTreeObject).
 * WorkspaceTree implements it.
 */
public interface WorkspaceTreeObject extends WsWorkspaceComponent
{
    /** Builds the tree's nodes once the workspace is connected. */
    public void initialize();

    /** The component placed in the window's split pane. */
    public Component getTreeComponent();

    public boolean hasFocus();

    /** Reloads the tree, keeping its expanded nodes. */
    public void refresh();

    public void refreshAll();

    /** Called when the workspace closes its desktop. */
    public void removeAll();

    /** Called when the workspace window closes, before its settings are saved. */
    public void saveState();
}
