package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Notified when an object of a WsObjectsSelectionModel becomes selected or deselected.
 */
public interface WsObjectSelectionListener extends EventListener
{
    void objectChangedSelection(WsObjectSelectionEvent event);
}
