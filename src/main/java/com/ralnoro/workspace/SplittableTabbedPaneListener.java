package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Notified when a tab of a WASplitableTabbedPane is split out, closed, rejoined, or closed while
 * split out.
 */
public interface SplittableTabbedPaneListener extends EventListener
{
    void tabSplit(SplittableTabbedPaneEvent e);

    void tabClosed(SplittableTabbedPaneEvent e);

    void tabRejoined(SplittableTabbedPaneEvent e);

    void splitTabClosed(SplittableTabbedPaneEvent e);
}
