// Stand-in for the maker's table view library: listener for changes of a TableRowModel.
package com.ralnoro.swing.visuals.tableview;

import java.util.EventListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

public interface TableRowModelListener extends EventListener
{
    void rowMoved(TableRowModelEvent e);
    void rowMarginChanged(ChangeEvent e);
    void rowSelectionChanged(ListSelectionEvent e);
}
