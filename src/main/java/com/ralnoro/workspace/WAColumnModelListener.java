package com.ralnoro.workspace;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Listener for changes to table columns. The listener keeps the column selection
 * as the user drags columns.
 */
public class WAColumnModelListener implements TableColumnModelListener {
    JTable table = null;
    boolean justAdded = false;
    boolean dontSel = false;
    boolean allSel = false;
    /**
     * Constructor takes the table that is updated.
     */
    public WAColumnModelListener(JTable table) {
        this.table = table;
    }
    /** Tracks if a column was added so that the following move events do not
     * restore the selection until the column selection changes.
     */
    public void columnAdded(TableColumnModelEvent e) {
        justAdded = true;
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    /**
     * Stops cell editing when a column is moved and keeps the selected
     * column selected across drag and drop.
     */
    public void columnMoved(TableColumnModelEvent e) {
        // Editing is stopped before the move is handled, so the editor does not stay on the moved
        // cell.
        CellEditor ce = table.getCellEditor();
        if (ce != null && table.isEditing())
            ce.stopCellEditing();
        int ti = e.getToIndex();
        int fi = e.getFromIndex();
        int all[] = table.getSelectedColumns();
        // A move with equal indices only records the selection state. Later moves with differing
        // indices act on it.
        if(fi == ti) {
            if(all.length > 0){
                if(fi != all[0]) // dragged column is not the first selected one
                    dontSel = true;
                else
                    dontSel = false;
            }
            else
                dontSel = false;
            // When every column is selected, the full range is reselected after the move.
            if(all.length == table.getColumnCount())
                allSel = true;
            else allSel = false;
        }
        // After columnAdded, moves leave the selection alone until columnSelectionChanged clears
        // justAdded.
        if (ti != fi && !justAdded) {
            if( allSel == true) {
                table.setColumnSelectionInterval(0, table.getColumnCount()-1);
                allSel = false;
            }
            else if(dontSel == true ){
                // Reselects only the dragged column, and only when it lands on the first selected
                // column.
                if(ti == all[0])
                    table.setColumnSelectionInterval(fi, fi);
                dontSel = false;
            }
            dontSel = false;
        }
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
        justAdded = false;
    }
}
