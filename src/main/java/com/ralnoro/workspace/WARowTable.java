package com.ralnoro.workspace;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A <code>JTable</code> that shows the row numbers of a parent table.
 * Basically, it's in charge of row dragging
 *
 */
public class WARowTable extends JTable implements ListSelectionListener {
    /**
     * Resource bundle
     */
    private static WAdminResource bundle = new WAdminResource(WARowTable.class);

    /**
     * This is for row dragging The displacement from the original location
     */
    int dragDistance = 0;

    /**
     * This is for row dragging
     * Which row is selected when dragging starts
     */
    int dragRow = -1;

    /**
     * This is for row dragging
     * Which row is selected when dragging stops
     */
    int stopDragRow = -1;

    /**
     * This is for row dragging
     * row selection to be used to track moves
     */
    int currentRow = -1;

    /**
     * This is for row dragging
     * Selected rows
     */
    int[] dragRows = null;

    /**
     * This is for row dragging
     * Saves the selected rows when drag starts
     */
    int[] tdragRows = null;

    /**
     * This is for row dragging
     * Pointer to the self-contained Table
     */
    WATable parentTable = null;

    /**
     * This is for row dragging
     * The row table UI
     */
    WARowTableUI myUI = null;

    /**
     * This is for row dragging
     */
    boolean colSelection = false;

    /**
     * This is for row dragging
     * The key adapter
     */
    WAKeyAdapter waka = null;

    /**
     * Constructs a <code>JTable</code> thats a space holder to show row numbers on the parent table.
     *
     * @param parentTable 
     */
    public WARowTable(TableModel dtm, TableColumnModel cm, WATable parentTable) {
        // The UI is built from the parentTable argument before this.parentTable is assigned, so
        // the drag handler's parent reference comes from the constructor argument, not from the
        // field.
        super(dtm, cm);
        this.myUI = new WARowTableUI(parentTable);
        // The custom UI paints the row numbers and installs the mouse handler that performs row
        // dragging.
        setUI(this.myUI);
        setForeground(Color.white);
        setBackground(Color.white);

        setCellSelectionEnabled(true);
        this.parentTable = parentTable;
        this.waka = new WAKeyAdapter(this);
        addKeyListener(waka);

        JTableHeader jTableHeader = this.getTableHeader();
        // Column reordering is off, so the row-number column stays at index 0, where setupRenderer
        // looks for it.
        jTableHeader.setReorderingAllowed(false);
    }

    /**
     * Sets the Column Selection Property (row dragging related).
     *
     * @see #getColumnSelectionFlag
     *
     */
    public void setColumnSelectionFlag(boolean colSelection) {
        this.colSelection = colSelection;
    }

    /**
     * Row number cells are never editable.
     *
     * @return A boolean, <code>false</code> in these case.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Checks if the row number column can be navigated with arrowKeys.
     *
     * @return A boolean, <code>false</code> in these case.
     */
    public boolean isFocusable() {
        return false;
    }


    /**
     * Sets the Renderer for the row number column.
     */
    public void setupRenderer() {
        TableColumnModel colMod = getColumnModel();
        // Column 0 must exist; the column model throws if it is empty. parentTable must be
        // non-null when this is called.
        TableColumn rowColumn = colMod.getColumn(0);
        rowColumn.setHeaderValue(bundle.getString("WARowTable.NumberSign.txt"));
        rowColumn.setCellRenderer(new WARowCellRenderer(parentTable.getRenumber()));
    }

    /**
     * Sets the parent table to the row number. Also sets the columnSelectionFlag.
     *
     */
    public void setParentTable(WATable parentTable) {
        this.parentTable = parentTable;
        // The flag is copied once, here; later changes to the parent's column-selection setting
        // are not followed.
        colSelection = this.parentTable.getColumnSelectionAllowed();
    }

    /**
     * Returns the parent Table.
     *
     * @return The parent Table.
     */
    public WATable getParentTable() {
        return parentTable;
    }

    /**
     * This is for row dragging
     * Returns the rows being dragged.
     *
     * @return The rows being dragger.
     */
    public int[] getDragRows() {
        // Returns the array itself. The drag handler edits its elements in place while rows move.
        return this.dragRows;
    }

    /**
     * This is for row dragging
     * Returns the all the selected rows.
     *
     * @return Returns all selected rows.
     */
    public int[] getTDragRows() {
        return this.tdragRows;
    }

    /**
     * This is for row dragging
     * Sets the rows being dragged.
     */
    public void setDragRows(int[] dragRows) {
        this.dragRows = dragRows;
    }

    /**
     * This is for row dragging
     * Sets all the rows selected of the parent table.
     */
    public void setTDragRows(int[] tdragRows) {
        // During a drag, the row table UI passes this same array to setDragRows, so both getters
        // return one shared array until the mouse is released.
        this.tdragRows = tdragRows;
    }

    /**
     * This is for row dragging
     * Sets the distance to drag the rows (offset).
     */
    public void setDragDistance(int dragDistance) {
        this.dragDistance = dragDistance;
        // The rows being dragged are painted by this table's UI, offset by dragDistance, so a new
        // distance needs a repaint.
        repaint();
        //need to repaint the parent table, otherwise it will
        //get stuck not showing stuff under the "cloned" rows
        parentTable.repaint();
    }

    /**
     * This is for row dragging
     * Returns the distance to drag the rows (offset).
     */
    public int getDragDistance() {
        return this.dragDistance;
    }

    /**
     * This is for row dragging
     * Returns the Column Selection Property.
     *
     * @return columnSelectionFlag
     * @see #setColumnSelectionFlag
     */
    public boolean getColumnSelectionFlag() {
        return this.colSelection;
    }
}
