package com.ralnoro.workspace;

/**
 * A part of the workspace window (tree, shortcut bar, messages window, internal frame) that
 * becomes the active component when it gets the focus and then enables its menu items.
 */
public interface WsWorkspaceComponent
{
    public void updateWorkspaceUIComponents(boolean bActive);
}
