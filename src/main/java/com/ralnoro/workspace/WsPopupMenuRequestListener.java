package com.ralnoro.workspace;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Asked to show a popup menu; the event's component and point say where.
 */
public interface WsPopupMenuRequestListener extends EventListener
{
    void popupMenuRequested(MouseEvent event);
}
