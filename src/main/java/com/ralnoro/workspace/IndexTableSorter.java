/*
 * Shows the rows of a WATableModel in a reordered view through the indexes array, where each entry
 * is the model row shown at that view row; all row reads, writes, edits and deletes go through
 * this mapping. Clicking a header runs the mouse listener, which stops editing, records the
 * selection and flips the direction, then calls sortByColumn. That call sorts indexes with
 * shuttlesort and notifies listeners. Model events arrive at tableChanged, which patches indexes
 * for single-row deletes, inserts and updates, and rebuilds it in model order for anything else.
 * moveRow swaps two view positions, and changeFlag records that the order was altered.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class IndexTableSorter extends IndexTableMap {
    /**
     * Maps view rows to model rows, so its length is this view's row count; populateIndexes sets
     * it to identity, for example [0,1,2], and sorting leaves it a permutation such as [2,0,1].
     */
    protected int   indexes[];
    /**
     * Holds Integer model column numbers; compare checks them in order and the first nonzero
     * result decides. sortByColumn always leaves exactly one entry.
     */
    protected Vector sortingColumns = new Vector();
    /**
     * Direction of the last sort. Header clicks negate it, so the first click after construction
     * sorts ascending.
     */
    protected boolean ascending = false;
    /**
     * When true, sort restores model order instead of comparing values; the row-header listener
     * sets it and the column-header listener clears it.
     */
    protected boolean rowHeaderSort = false;
    /**
     * Set to true by moveRow and sort; only setChangeFlag sets it back.
     */
    protected boolean changeFlag = false;
    /**
     * Kept so removeMouseListenerFromHeaderInTable can detach the listener; rml serves the
     * row-header variant the same way.
     */
    protected MouseListener ml = null;
    protected MouseListener rml = null;
    protected int sortedColumn = -1;

    public IndexTableSorter() {
        // Gives getRowCount and the lookups an empty array to use before any model is set.
        indexes = new int[0];	// for consistency
    }

    public IndexTableSorter(WATableModel model)
    {
        setModel(model);
    }

    public void setModel(WATableModel model) {
        // The model must be set first because reallocateIndexes reads its row count.
        super.setModel(model);
        reallocateIndexes();
    }

    public boolean getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean flag) {
        changeFlag = flag;
    }

    public int getRowIndex(int row) {
        // No bounds check: a row outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        return indexes[row];
    }

    public int convertToView(int modelRow) {
        // Linear search over the view. With indexes [2,0,1], model row 0 gives view row 1; a model
        // row not shown gives -1.
        int l = indexes.length;

        for (int i = 0; i < l; i++) {
            if (indexes[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    public int convertToModel(int viewRow) {
        return indexes[viewRow];
    }

    /**
     * Swaps the model rows at two view positions and returns toRow in every case, including
     * ignored ones. For example, with [0,1,2], moveRow(0,2) leaves [2,1,0].
     */
    public int moveRow(int fromRow, int toRow)
    {
    	// Ignore invalid rows
    	if(fromRow < 0 || fromRow >= indexes.length ||
    	   toRow < 0 || toRow >= indexes.length)
            return toRow;

    	// Same row, nothing to swap
    	if(toRow == fromRow)
            return toRow;

        // model row currently shown at the source position
        int from = indexes[fromRow];

        // model row currently shown at the target position
        int to = indexes[toRow];

        // swap the two entries
        indexes[fromRow] = to;

        indexes[toRow] = from;

        // TableModelEvent expects the first row to be no greater than the last, so the smaller
        // position goes first.
        if(fromRow > toRow)
            fireTableChanged(new TableModelEvent(this, toRow, fromRow));
        else
            fireTableChanged(new TableModelEvent(this, fromRow, toRow));
        changeFlag = true;

        return toRow;
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public boolean deleteRow(int row) {
	// The view row is mapped to its model row; the model's resulting event reaches tableChanged,
	// which updates indexes.
	return model.deleteRow(indexes[row]);
    }

    public void revert() {
        // Restores model order without changing the array length, then reports a whole-table
        // change.
        populateIndexes();
        super.tableChanged(new TableModelEvent(this));
    }

    protected void populateIndexes() {
        int l = indexes.length;
        for (int i = 0; i < l; i++) {
            indexes[i] = i;
        }
    }

    /**
     * Compares two model rows (not view rows) in one column and returns -1, 0 or 1. The column
     * class picks the rule: nulls come first, Strings compare ignoring case, and numeric or
     * Character columns accept either the boxed value or a String form. A String that does not
     * parse throws NumberFormatException. Unlisted classes compare as equal.
     */
    protected int compareRowsByColumn(int row1, int row2, int column) {
        Class type = model.getColumnClass(column);
        WATableModel data = model;
        Object v1 = data.getValueAt(row1, column);
        Object v2 = data.getValueAt(row2, column);

        // Check for nulls
        if (v1 == null && v2 == null) {
            return 0;
        } else if (v1 == null) {
            return -1;
        } else if (v2 == null) {
            return 1;
        }

        if (type == String.class) {
            int result = ((String) v1).compareToIgnoreCase((String) v2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Integer.class) {
            // A String cell is parsed, so "10" against the Integer 9 compares 10 with 9 and
            // returns 1.
            Integer d1;
            Integer d2;
            if (v1 instanceof String)
                d1 = new Integer((String) v1);
            else
                d1 = (Integer) v1;
            if (v2 instanceof String)
                d2 = new Integer((String) v2);
            else
                d2 = (Integer) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Byte.class) {
            Byte d1;
            Byte d2;
            if (v1 instanceof String)
                d1 = new Byte((String) v1);
            else
                d1 = (Byte) v1;
            if (v2 instanceof String)
                d2 = new Byte((String) v2);
            else
                d2 = (Byte) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Double.class) {
            Double d1;
            Double d2;
            if (v1 instanceof String)
                d1 = new Double((String) v1);
            else
                d1 = (Double) v1;

            if (v2 instanceof String)
                d2 = new Double((String) v2);
            else
                d2 = (Double) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Float.class) {
            Float d1;
            Float d2;
            if (v1 instanceof String)
                d1 = new Float((String) v1);
            else
                d1 = (Float) v1;
            if (v2 instanceof String)
                d2 = new Float((String) v2);
            else
                d2 = (Float) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Long.class) {
            Long d1;
            Long d2;
            if (v1 instanceof String)
                d1 = new Long((String) v1);
            else
                d1 = (Long) v1;
            if (v2 instanceof String)
                d2 = new Long((String) v2);
            else
                d2 = (Long) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Short.class) {
            Short d1;
            Short d2;
            if (v1 instanceof String)
                d1 = new Short((String) v1);
            else
                d1 = (Short) v1;
            if (v2 instanceof String)
                d2 = new Short((String) v2);
            else
                d2 = (Short) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else if (type == Character.class) {
            Character d1;
            Character d2;
            // Only the first char of a String is used; an empty String throws
            // StringIndexOutOfBoundsException.
            if (v1 instanceof String)
                d1 = new Character(((String) v1).charAt(0));
            else
                d1 = (Character) v1;
            if (v2 instanceof String)
                d2 = new Character(((String) v2).charAt(0));
            else
                d2 = (Character) v2;
            int result = d1.compareTo(d2);
            if (result < 0)
                return -1;
            else if (result > 0)
                return 1;
            else
                return 0;
        } else
            return 0;
    }

    protected int compare(int row1, int row2) {
        // The rows passed in are values taken from indexes, so they are model rows. A descending
        // sort negates the result, turning 1 into -1.
        for (int level = 0; level < sortingColumns.size(); level++) {
            Integer column = (Integer) sortingColumns.elementAt(level);
            int result = compareRowsByColumn(row1, row2, column.intValue());
            if (result != 0) {
                return ascending ? result : -result;
            }
        }
        return 0;
    }


    /**
     * Reorders an array given in model order into view order. With indexes [2,0,1] and o [a,b,c],
     * the result is [c,a,b]; indexes needs at least o.length entries.
     */
    public Object[] syncModel(Object[] o) {
        Object ret[] = new Object[o.length];
        for (int i = 0; i < o.length; i++) {
            ret[i] = o[indexes[i]];
        }
        return ret;
    }

    /**
     * Filled by the header listener just before sorting, with the JTable's selected view rows and
     * columns from before the reorder.
     */
    protected int rows[] = null;
    protected int columns[] = null;

    public void setRowRange(int a[]) {
        // The array reference is stored as given.
        rows = a;
    }

    public void setColumnRange(int a[]) {
        columns = a;
    }

    public int[] getRowRange() {
        return rows;
    }

    public int[] getColumnRange() {
        return columns;
    }

    public void reallocateIndexes() {
        int rowCount = model.getRowCount();
        // A negative count becomes 0. Any sort order is discarded because indexes becomes
        // identity.
        if (rowCount < 0)
            rowCount = 0;

        indexes = new int[rowCount];
        populateIndexes();
    }

    /**
     * Single-row events on a non-empty view are patched into indexes and re-fired with the row
     * converted to its view position. Any other event rebuilds indexes in model order and is
     * forwarded as is.
     */
    public void tableChanged(TableModelEvent e) {
        int type = e.getType();
        int r1 = e.getFirstRow();
        int row = 0;
        int pos = 0;
        boolean found = false;
        int[] indexes1;
        if ( r1 == e.getLastRow() && indexes.length != 0) {
            switch (type) {
                case TableModelEvent.DELETE:
            	    // pos ends one past the match, which is why the copies below use pos - 1.
            	    while (pos < indexes.length && !found){
            		if (indexes[pos] == r1) {
            		    row = pos;
            		    found = true;
            		}
            		pos++;
            	    }
            	    if (found) {
            		// Example: with indexes [2,0,1], deleting model row 0 finds it at view 1.
            		// Decrementing gives [1,0,0], and dropping view 1 gives [1,0].
            		for (int i = 0; i < indexes.length; i++)
            		    if (indexes[i] > r1)
            			    indexes[i]--;
                        indexes1 = new int[model.getRowCount()];
            		for (int i = 0; i < pos - 1; i++)
            			indexes1[i] = indexes[i];
            		for (int i = pos - 1; i < model.getRowCount(); i++)
            			indexes1[i] = indexes[i + 1];
            		indexes = indexes1;
            	    }
                    break;
                case TableModelEvent.INSERT:
            	    found = false;
            	    pos = 0;
            	    // r is the model row just above the inserted one; the new row is placed right
            	    // after r's view position.
            	    int r = r1 - 1;
            	    
            	    //grab the record directly above the newly added one
            	    if (r >= 0) {
            		while (pos < indexes.length && !found) {
            		    if (indexes[pos] == r) {
            			found = true;
            		    }
            		    pos++;
            		}
            		
            		//in case the previous row could not be found
            		//use the maximum row int in the indexes
            		if (!found) {
            		    int max = 0;
            		    for (int i = 0; i < indexes.length; i++)
            			if (indexes[i] > max)
            			    max = indexes[i];
            		    // When r is not shown, the largest model index plus one is used as the
            		    // insertion position.
            		    pos = max + 1;
            		    found = true;
            		}
            		
            		if (found) {
            		    // Example: with [1,0], inserting model row 1 finds row 0 at view 1, so pos
            		    // is 2. Shifting gives [2,0], and placing 1 at pos gives [2,0,1].
            		    for (int i = 0; i < indexes.length; i++)
            			if (indexes[i] >= r1)
            			    indexes[i]++;
            		    indexes1 = new int[model.getRowCount()];
            		    if (indexes.length > 0) {
            			for (int i = 0; i <= pos - 1; i++)
            			    indexes1[i] = indexes[i];
            		    }
            		    for (int i = pos; i < model.getRowCount() - 1; i++)
            			indexes1[i + 1] = indexes[i];
            		    indexes1[pos] = r1;
            		    row = pos;
            		    indexes = indexes1;
            		}
            	    //if no previous record was found
            	    //then prepend the index
            	    } else {
            		// For an insert at model row 0, the new row goes first and every existing
            		// entry shifts up by one: [1,0] becomes [0,2,1].
            		indexes1 = new int[model.getRowCount()];
            		indexes1[0] = r1;
            		for (int i = 0; i < indexes.length; i++)
            		    indexes[i]++;
            		for (int i = 0; i < indexes.length; i++)
            		    indexes1[i + 1] = indexes[i];
            		indexes = indexes1;
            	    }
            	break;
                case TableModelEvent.UPDATE:
                    row = convertToView(r1);
                    break;
            }
            // The re-fired event keeps the original source and type but carries the view row
            // computed above.
            super.tableChanged(new TableModelEvent((TableModel) e.getSource(), row, row, TableModelEvent.ALL_COLUMNS, type));
            return;
        }
        reallocateIndexes();
        super.tableChanged(e);
    }

    protected void checkModel() {
        // Only logs the mismatch; indexes keeps its length.
        if (indexes.length != model.getRowCount()) {
            Util.printOutputln("Sorter not informed of a change in model.");
        }
    }

    protected void sort(Object sender) {
        checkModel();
        if(rowHeaderSort)
            populateIndexes();
        else
            shuttlesort((int[]) indexes.clone(), indexes, 0, indexes.length);
        changeFlag = true;
    }

    /**
     * A stable merge sort that sorts from[low,high) into to[low,high). The recursive calls swap
     * the two arrays, so both must start with the same contents.
     */
    protected void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        // When the two sorted halves are already in order, which is checked only for ranges of
        // four or more, the merge becomes a plain copy.
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // Taking from the left half on ties keeps equal rows in their previous relative order.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        // aRow is a view row and is mapped to the model row before the read.
        return model.getValueAt(indexes[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        model.setValueAt(aValue, indexes[aRow], aColumn);
    }

    protected void sortByColumn(int column) {
        sortByColumn(column, true);
    }

    protected void sortByColumn(int column, boolean ascending) {
        // Replaces any earlier sort keys with this single column. Listeners are then told that
        // rows 0 through count-1 changed.
        this.ascending = ascending;
        sortingColumns.removeAllElements();
        sortingColumns.addElement(new Integer(column));
        sort(this);
		setSortedColumn(column);
        super.tableChanged(new TableModelEvent(this, 0, getRowCount() - 1));
    }
    
    
	protected void setSortedColumn(int column){
		sortedColumn = column;
	}
	protected int getSortedColumn(){
		return sortedColumn;
	}
	
    // Add a mouse listener to the Table to trigger a table sort
    // when a column heading is clicked in the JTable.
    public void addMouseListenerToHeaderInTable(JTable table) {
        final IndexTableSorter sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
		
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	// The selection is recorded before sortByColumn reorders rows, so getRowRange
            	// reflects the pre-sort view.
            	int selectedRowsR[] = tableView.getSelectedRows();
            	int selectedColumnsR[] = tableView.getSelectedColumns();
            	sorter.setRowRange(selectedRowsR);
            	sorter.setColumnRange(selectedColumnsR);
                // stop cell editing
                CellEditor ce = tableView.getCellEditor();
                // Stopping the editor first commits a pending edit to its row before indexes
                // changes under it.
                if(ce != null && tableView.isEditing())
                    ce.stopCellEditing();
                
                int m = (e.getModifiers() & InputEvent.BUTTON1_MASK);
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
                    // The click x is mapped to a view column and then to a model column; a click
                    // past the last column gives -1 and is ignored.
                    int tableColumn = tableView.
                            getColumnModel().
                            getColumnIndexAtX(e.getX());
                    int modelColumn = tableView.
                            convertColumnIndexToModel(tableColumn);

                    if (e.getClickCount() == 1 && modelColumn != -1) {
                    	rowHeaderSort = false;
                        int b = e.getModifiers();
                        int b1 = (b & InputEvent.SHIFT_MASK);
                        // The direction flips on every click, whatever the column. After an
                        // ascending sort, clicking a different column sorts it descending.
                        boolean ascending = !IndexTableSorter.this.ascending;
                        sorter.sortByColumn(modelColumn, ascending);
                    }
                }
            }
        };
        tableView.getTableHeader().addMouseListener(listMouseListener);
        // Only the most recent listener is kept, so a second call replaces the reference used for
        // removal.
        ml = listMouseListener;
    }

    public void removeMouseListenerFromHeaderInTable(JTable table) {
        table.getTableHeader().removeMouseListener(ml);
    }
    public void removeMouseListenerFromRowHeaderInTable(JTable table) {
        table.getTableHeader().removeMouseListener(rml);
    }

    /**
     * Attaches to the same table header as the column listener but sets rowHeaderSort. Each click
     * therefore restores model order while still flipping ascending and recording the sorted
     * column.
     */
    public void addMouseListenerToRowHeaderInTable(JTable table) {
        final IndexTableSorter sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	// stop cell editing
                CellEditor ce = tableView.getCellEditor();
                if(ce != null && tableView.isEditing())
                    	ce.stopCellEditing();
                
                int m = (e.getModifiers() & InputEvent.BUTTON1_MASK);
                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
                    int tableColumn = tableView.
                            getColumnModel().
                            getColumnIndexAtX(e.getX());
                    int modelColumn = tableView.
                            convertColumnIndexToModel(tableColumn);

                    if (e.getClickCount() == 1 && modelColumn != -1) {
                        rowHeaderSort = true;
                        int b = e.getModifiers();
                        int b1 = (b & InputEvent.SHIFT_MASK);
                        boolean ascending = !IndexTableSorter.this.ascending;
                        sorter.sortByColumn(modelColumn, ascending);
                    }
                }
            }
        };

        tableView.getTableHeader().addMouseListener(listMouseListener);
        rml = listMouseListener;

     }


    public String[] getColumnChoices(int i){
	// Columns are not reordered, so the index passes through unchanged.
	return model.getColumnChoices(i);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Editability is decided for the model row shown at this view row.
		return model.isCellEditable(indexes[rowIndex], columnIndex);
    }

    public boolean insertBlankRow(int row) {
    	// The row is handed to the model as given. The model's single-row INSERT event then
    	// reaches tableChanged, which splices the new row into indexes.
    	return model.insertBlankRow(row);
    }
}
