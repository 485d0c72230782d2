package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * Notified after an object was added to or removed from a WsObjectListModel.
 */
public interface WsObjectListModelListener extends EventListener
{
    void objectAdded(WsObjectListModelEvent event);

    void objectRemoved(WsObjectListModelEvent event);
}
