package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;

/**
 * Notified by WsDefaultTableRowModel when rows are dragged, hidden, shown or remapped.
 */
public interface WsTableRowModelListener extends EventListener
{
    void rowDragged(TableRowModelEvent event);

    void rowsHidden(WsTableRowModelEvent event);

    void rowsShown(WsTableRowModelEvent event);

    void rowsRemapped(ChangeEvent event);
}
