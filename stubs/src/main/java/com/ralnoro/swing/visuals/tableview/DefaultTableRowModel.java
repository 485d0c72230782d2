// Stand-in for the maker's table view library: row model keeping a list of model row indexes in view order;
// follows inserts and deletes of the table model and moves rows.
package com.ralnoro.swing.visuals.tableview;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DefaultTableRowModel implements TableRowModel, TableModelListener
{
    protected EventListenerList listenerList = new EventListenerList();
    /** Model row index (Integer) of each view row. */
    protected List<Integer> tableRows;
    protected TableView table;

    public DefaultTableRowModel(TableView view)
    {
        table = view;
        buildRowMappings();
    }

    public TableView getTable() { return table; }

    /** Identity mapping over the model's current rows. */
    protected void buildRowMappings()
    {
        int n = table.getModel() == null ? 0 : table.getModel().getRowCount();
        tableRows = new ArrayList<Integer>(n);
        for (int i = 0; i < n; i++)
            tableRows.add(i);
    }

    public int getRowCount() { return tableRows.size(); }

    public int convertRowIndexToModel(int viewRow)
    {
        return viewRow < 0 ? viewRow : ((Integer) tableRows.get(viewRow)).intValue();
    }

    public int convertRowIndexToView(int modelRow)
    {
        return modelRow < 0 ? modelRow : tableRows.indexOf(modelRow);
    }

    public void moveRow(int from, int to)
    {
        if (from == to)
            return;
        tableRows.add(to, tableRows.remove(from));
        TableRowModelEvent e = new TableRowModelEvent(this, from, to);
        for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
            l.rowMoved(e);
    }

    public void addRowModelListener(TableRowModelListener l) { listenerList.add(TableRowModelListener.class, l); }
    public void removeRowModelListener(TableRowModelListener l) { listenerList.remove(TableRowModelListener.class, l); }

    public void fireRowMarginChanged()
    {
        ChangeEvent e = new ChangeEvent(this);
        for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
            l.rowMarginChanged(e);
    }

    public void fireRowSelectionChanged(ListSelectionEvent e)
    {
        for (TableRowModelListener l : listenerList.getListeners(TableRowModelListener.class))
            l.rowSelectionChanged(e);
    }

    /** Registered on the table model after the table, so the mappings are current when the table hears of a change. */
    public void tableChanged(TableModelEvent e)
    {
        if (e.getType() == TableModelEvent.INSERT)
            tableRowsInserted(e);
        else if (e.getType() == TableModelEvent.DELETE)
            tableRowsDeleted(e);
        else if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE)
            buildRowMappings();
    }

    /** New model rows show at the view index equal to their model index; later model indexes shift up. */
    protected void tableRowsInserted(TableModelEvent e)
    {
        int first = Math.max(0, e.getFirstRow()), last = e.getLastRow(), n = last - first + 1;
        for (ListIterator<Integer> it = tableRows.listIterator(); it.hasNext();)
        {
            int v = it.next();
            if (v >= first)
                it.set(v + n);
        }
        for (int i = first; i <= last; i++)
            tableRows.add(Math.min(i, tableRows.size()), i);
    }

    protected void tableRowsDeleted(TableModelEvent e)
    {
        int first = Math.max(0, e.getFirstRow()), last = e.getLastRow(), n = last - first + 1;
        for (ListIterator<Integer> it = tableRows.listIterator(); it.hasNext();)
        {
            int v = it.next();
            if (v >= first && v <= last)
                it.remove();
            else if (v > last)
                it.set(v - n);
        }
    }
}
