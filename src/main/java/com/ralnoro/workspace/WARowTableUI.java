package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * GUI for WARowTable
 * WARowTable uses this class to get a specific look and feel.
 * Also, this class is in charge of the mouse drag operations.
 *
 */

public class WARowTableUI extends BasicTableUI {

    /**
     * This is for row dragging
     * Private variable columnSelectionFIFO
     * used to store and replicate column selection property.
     */
    boolean pColSelectionF = false;

    /**
     * This is for row dragging
     * Flag to know if an actual drag occurred or not
     * To solve drag vs. click problem
     */
    boolean dragFlag = false;

    /**
     * This is for row dragging
     * Row mouse drag related
     * y mouse coordinate
     */
    int lastEffectiveMouseY = 0;

    /**
     * This is for row dragging
     * Row mouse drag related
     * The row being hit by mouse
     */
    int dragHit = -1;

    /**
     * This is for row dragging
     * Row mouse drag related
     * The index of the dragged row
     */
    int dragIdx = -1;

    /**
     * This is for row dragging
     * Row mouse drag related
     * column in the parent table which was selected before drag
     */
    int viewCol = 0;

    /**
     * This is for row dragging
     * Reference to parent table
     */
    WATable parentTable = null;

    /**
     * This is for row dragging
     * Constructs a row table UI and initializes fields
     */
    public WARowTableUI(WATable parentTable) {
        super();
        this.parentTable = parentTable;
    }


    /**
     * This is for row dragging
     * Returns the FIFO column selected flag
     */
    public boolean getColFlag() {
        return pColSelectionF;
    }

    /**
     * This is for row dragging
     * Creates the custom mouse handler for the row table UI
     * @return The custom mouse handler
     */
    protected MouseInputListener createMouseInputListener() {
        return new MouseInputHandlerRow(this);
    }

    /**
     * Paints the table
     * Note: cell selection is not modeled after the JTable implementation because it is
     * considered not really the row number column selection, thus it will not appear as selected
     *
     * @param g The mother graphics
     * @param c The component being painted
     */
    public void paint(Graphics g, JComponent c) {
        // An empty table paints nothing, which also keeps getCellRect away from index -1.
        if(table.getRowCount() <= 0 || table.getColumnCount() <= 0) {
            return;
        }

        Rectangle clip = g.getClipBounds();

        Point upperLeft = clip.getLocation();
        // The clip's right and bottom edges are exclusive, so the last pixel inside is x + width -
        // 1.
        Point lowerRight = new Point(
            clip.x + clip.width - 1,
            clip.y + clip.height - 1);

        int rMin = table.rowAtPoint(upperLeft);
        int rMax = table.rowAtPoint(lowerRight);

        // rowAtPoint returns -1 for a point outside the rows. The top falls back to the first row
        // and the bottom to the last, so a clip lying wholly below the rows paints every row.
        if (rMin == -1)
            rMin = 0;

        if (rMax == -1)
            rMax = table.getRowCount()-1;

        int cMin = table.columnAtPoint(upperLeft);
        int cMax = table.columnAtPoint(lowerRight);

        if (cMin == -1)
            cMin = 0;

        if (cMax == -1)
            cMax = table.getColumnCount()-1;

        paintGrid(g, rMin, rMax, cMin, cMax);
        paintCells(g, rMin, rMax, cMin, cMax);
    }

    /**
     * Paints the grid lines
     * Similar to the implementation in BasicTableUI
     *
     * @param g                The mother graphics
     * @param rMin             Start row number
     * @param rMax             End row number
     * @param cMin             Start column number
     * @param cMax             End column number
     */
    private void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        g.setColor(table.getGridColor());

        Rectangle minCell = table.getCellRect(rMin, cMin, true);
        Rectangle maxCell = table.getCellRect(rMax, cMax, true);

        if (table.getShowHorizontalLines()) {
            int tableWidth = maxCell.x + maxCell.width;
            int y = minCell.y;
            for (int row = rMin; row <= rMax; row++) {
                y += table.getRowHeight(row);
                // Each line sits on the last pixel of its row. For example, with rows 16 px high
                // starting at y = 0, lines fall at 15 and 31.
                g.drawLine(0, y - 1, tableWidth - 1, y - 1);
            }
        }
        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();
            int tableHeight = maxCell.y + maxCell.height;
            int x = minCell.x;
            for (int column = cMin; column <= cMax; column++) {
                int w = cm.getColumn(column).getWidth();
                x += w;
                // Vertical lines use the same rule: each sits on the last pixel of its column.
                g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
            }
        }
    }

    /**
     * Paints the table cell by cell
     * Similar to the implementation in BasicTableUI
     * <p/>
     *
     * @param g                The mother graphics
     * @param rMin             Start row number
     * @param rMax             End row number
     * @param cMin             Start column number
     * @param cMax             End column number
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null :
            header.getDraggedColumn();

        TableColumnModel cm = table.getColumnModel();
        int columnMargin = cm.getColumnMargin();

        Rectangle cellRect;
        TableColumn aColumn;
        int columnWidth;

        for (int row = rMin; row <= rMax; row++) {
            cellRect = table.getCellRect(row, cMin, false);
            for (int column = cMin; column <= cMax; column++) {
                aColumn = cm.getColumn(column);
                columnWidth = aColumn.getWidth();
                // The cell rect excludes the margin, but x advances by the full column width. A 40
                // px column with a 1 px margin gives a 39 px cell, and the next cell starts 40 px
                // further right.
                cellRect.width = columnWidth - columnMargin;
                if (aColumn != draggedColumn) {
                    paintCell(g, cellRect, row, column);
                }
                cellRect.x += columnWidth;
            }
        }

        /* This is for row dragging
         * Paint the dragged rows directly on the table, offset by the drag distance
         */
        int[] myDragRows = ((WARowTable) table).getDragRows();
        if (myDragRows != null && myDragRows.length > 0) {
            // Dragged rows are painted after the regular cells so they overlay them.
            paintDraggedRowArea(g, cMin, cMax, ((WARowTable) table).getDragDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Paints a table cell
     * Similar to the implementation in BasicTableUI
     *
     * @param g The mother graphics
     * @param cellRect The area the cell occupies
     * @param row The cell row number
     * @param column The  cell column number
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        if (table.isEditing() && table.getEditingRow() == row &&
            table.getEditingColumn() == column) {
            Component component = table.getEditorComponent();
            component.setBounds(cellRect);
            component.validate();
        }
        else {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y,
                cellRect.width, cellRect.height, true);
        }
    }

    /**
     * This is for row dragging
     * Paints the dragged rows, like double buffering.
     *
     * @param g           The mother graphics
     * @param cMin        The cell column minimum
     * @param cMax        The cell column maximun
     * @param distance    The distance in pixels to move the dragged row
     */
    private void paintDraggedRowArea(Graphics g, int cMin, int cMax, int distance) {
        // Rows must be sorted ascending, as mousePressed leaves them, so the first and last
        // entries bound the block. If the rows are not contiguous, the union also covers the gap
        // rows.
        int[] myDragRows = ((WARowTable) table).getDragRows();

        //Painting dragged rows (background rect)
        Rectangle firstCell = table.getCellRect(myDragRows[0], cMin, true);
        Rectangle lastCell = table.getCellRect(myDragRows[myDragRows.length - 1], cMax, true);
        Rectangle dragedArea = firstCell.union(lastCell);

        // The vacated slot is filled with the container's background, so the rows' original place
        // looks empty. This requires the table to have a parent.
        g.setColor(table.getParent().getBackground());
        g.fillRect(dragedArea.x, dragedArea.y, dragedArea.width, dragedArea.height);

        dragedArea.y += distance;
        g.setColor(table.getBackground());
        g.fillRect(dragedArea.x, dragedArea.y, dragedArea.width, dragedArea.height);

        if (table.getShowHorizontalLines()) {
            g.setColor(table.getGridColor());
            int x1 = dragedArea.x;
            int y1 = dragedArea.y;
            int x2 = x1 + dragedArea.width - 1;
            int y2 = y1 + dragedArea.height - 1;
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            g.drawLine(x2, y1, x2, y2);
        }

        //Painting rows
        for (int i = 0; i < myDragRows.length; i++) {
            int row = myDragRows[i];
            for (int col = cMin; col <= cMax; col++) {
                // The cell content uses the rect without spacing; the grid lines below use the
                // rect with spacing.
                Rectangle cr = table.getCellRect(row, col, false);
                cr.y += distance;
                paintCell(g, cr, row, col);
                if (table.getShowHorizontalLines() ||
                    table.getShowVerticalLines()) {
                    g.setColor(table.getGridColor());
                    Rectangle rcr = table.getCellRect(row, col, true);
                    rcr.y += distance;
                    int x1 = rcr.x;
                    int y1 = rcr.y;
                    int x2 = x1 + rcr.width - 1;
                    int y2 = y1 + rcr.height - 1;
                    if (table.getShowHorizontalLines()) {
                        g.drawLine(x1, y2, x2, y2);
                    }
                    if (table.getShowVerticalLines()) {
                        g.drawLine(x2, y1, x2, y2);
                    }
                }
            }
        }
    }

    /**
     * Returns the index for the given view column.
     *
     * @param aColumn View column to get index for
     * @return Index for aColumn
     */
    private int viewIndexForColumn(TableColumn aColumn) {
        // Columns are matched by reference. Returns -1 when the column is not in the model.
        TableColumnModel cm = table.getColumnModel();
        for (int column = 0; column < cm.getColumnCount(); column++) {
            if (cm.getColumn(column) == aColumn) {
                return column;
            }
        }
        return -1;
    }

    /**
     * This is for row dragging
     * The mouse input handler
     */
    public static class MouseInputHandlerRow extends BasicTableUI.MouseInputHandler {

        /**
         * The reference to my parent
         */
        private final WARowTableUI ui;

        /**
         * Creates a custom mouse input handler for use with a row table
         *
         * @param rowHeader The row table UI I support
         */
        public MouseInputHandlerRow(WARowTableUI rowHeader) {
            // MouseInputHandler is an inner class of BasicTableUI, so its constructor needs an
            // enclosing instance; the given UI supplies it.
            rowHeader.super();
            ui = rowHeader;
        }

        /**
         * Invoked when a mouse button is pressed on a row and then dragged.
         * Realtime row drag - the selected rows will follow the mouse
         *
         * @param e The press event
         */
        public void mouseDragged(MouseEvent e) {
            // Set the drag flag on
            ui.dragFlag = true;

            ((WARowTable) ui.table).setDragRows(((WARowTable) ui.table).getTDragRows());

            // Mouse Y position
            int y = e.getY();

            //get distance moved from last effective location
            int delta = y - ui.lastEffectiveMouseY;

            //allow mouse little jitter to avoid unintended movements
            if (delta > -5 && delta < 5) {
                // The baseline is not moved on a small step, so slow movement builds up until it
                // is at least 5 px from the last effective position.
                return;
            }

            // delta is measured from the last effective Y, which is updated only after the move.
            move(e, delta);

            //update last effective mouse position
            ui.lastEffectiveMouseY = y;
            ui.parentTable.rowMouseDrag(e);
        }

        /**
         * Invoked when a mouse button is pressed on a row.
         * Might be the beginning of a row drag
         */
        public void mousePressed(MouseEvent e) {
            // The parent's column-selection setting is saved before this press selects all
            // columns; getColFlag reports it.
            ui.pColSelectionF = ui.parentTable.getColumnSelectionAllowed();

            // Save current editing cell value first
            CellEditor cellEditor = ui.parentTable.getCellEditor();
            if (cellEditor != null) {
                // Any pending edit is committed before rows can move. If stopCellEditing returns
                // false, the edit stays open.
                cellEditor.stopCellEditing();
            }

            // The drag flag is cleared here and set by mouseDragged, so mouseReleased can tell a
            // click from a drag.
            ui.dragFlag = false;
            ((WARowTable) ui.table).setDragDistance(0);

            /*
             * Select all the columns when selecting a Row
             */
            ui.viewCol = ui.parentTable.getSelectedColumn();
            // Throws if the parent table has no columns.
            ui.parentTable.setColumnSelectionInterval(0, ui.parentTable.getColumnCount() - 1);

            Point location = e.getPoint();
            int row = ui.table.rowAtPoint(location);

            // Keep an existing multi-row selection when clicking one of its rows,
            // unless a modifier key is held.
            boolean alreadySelected = ui.table.isRowSelected(row);

            // A click on a row inside an existing multi-row selection skips default handling so
            // the whole selection can be dragged. If no drag follows, mouseReleased narrows the
            // selection. A press below the last row gives row -1, which counts as not selected.
            if (ui.table.getSelectedRowCount() > 1 && alreadySelected) {
                if (e.isControlDown() || e.isShiftDown()) {
                    super.mousePressed(e);
                }
            }
            else {
                super.mousePressed(e);
            }

            ui.dragHit = row;

            int[] rows = ui.table.getSelectedRows();
            // Sorted ascending, so move() and the painting code can treat the first element as the
            // top of the block.
            Arrays.sort(rows);
            ((WARowTable) ui.table).setTDragRows(rows);
            int[] myDragRows = ((WARowTable) ui.table).getTDragRows();
            // dragIdx stays -1 if the pressed row is not in the selection.
            for (int i = 0; i < myDragRows.length; i++) {
                if (myDragRows[i] == ui.dragHit) {
                    ui.dragIdx = i;
                }
            }
            // Baseline for the 5 px jitter threshold in mouseDragged.
            ui.lastEffectiveMouseY = e.getY();
        }

        /**
         * Set the valueIsAdjusting flag on ListSelectionModel's of the table passed in.
         *
         */
        private void setValueIsAdjusting(boolean b) {
            // Sets the flag on both the row and the column selection models.
            ui.table.getSelectionModel().setValueIsAdjusting(b);
            ui.table.getColumnModel().getSelectionModel().setValueIsAdjusting(b);
        }

        /**
         * This is for row dragging
         * Invoked when a mouse button is released on a row.
         * If the mouse button was released, the row will palce itself
         * on the location it was last frozen at.
         *
         * @param e the <code>MouseEvent</code> causing the trigger
         */
        public void mouseReleased(MouseEvent e) {

            if (ui.table.getSelectedRowCount() <= 1 ||
                //Can't select 'Rows Separately'
                e.isControlDown() || e.isShiftDown() ||
                //Can't select a Range of Rows
                e.isPopupTrigger()) {      //Can't bring up pop Up menu
                // Single selections, modifier clicks and popup triggers get the default release
                // handling.
                super.mouseReleased(e);
            }
            else if (!ui.dragFlag) //Can't select several Rows
            {
                // This branch is a plain click, with no drag, on a row of a multi-row selection
                // whose press was deliberately not handled. The click is applied now and reduces
                // the selection to that cell.
                Point location = e.getPoint();

                int col = ui.table.columnAtPoint(location);
                int row = ui.table.rowAtPoint(location);

                // A release outside any cell leaves the selection unchanged.
                if (col == -1 || row == -1) return;

                ui.table.requestFocus();
                CellEditor editor = ui.table.getCellEditor();
                if (editor == null || editor.shouldSelectCell(e)) {
                    setValueIsAdjusting(true);
                    ui.table.changeSelection(row, col, e.isControlDown(), e.isShiftDown());
                    setValueIsAdjusting(false);
                }
            }

            // Just to leave things clean.
            ((WARowTable) ui.table).setDragRows(null);
            // Drag state is cleared after either branch. A null drag-rows array stops the offset
            // block from being painted.
            ui.dragHit = -1;
            ui.dragIdx = -1;
            ((WARowTable) ui.table).setDragDistance(0);

            // Sets the last y mouseEvent
            ui.lastEffectiveMouseY = 0;
        }

        /**
         * Moves the row from originial position to new one the row follows the
         * on-board mouse
         *
         * @param e the <code>MouseEvent</code> causing the trigger
         * @param delta the y delta in pixels
         */
        private void move(MouseEvent e, int delta) {
            // distance builds up across events. While the block is already at the top or bottom
            // edge, it keeps growing and the block is only drawn offset.
            int distance = ((WARowTable) ui.table).getDragDistance() + delta;

            // index of the last row
            int maxRow = ui.parentTable.getRowCount() - 1;
            int[] myDragRows = ((WARowTable) ui.table).getDragRows();
            if (myDragRows.length == 0) {
                return;
            }

            // Dragging up
            if (distance < 0 && myDragRows[0] != 0) {
                int origFirstDragRow = myDragRows[0];

                // Height of the row just above the block.
                int rowHeight = ui.table.getRowHeight(myDragRows[0] - 1);

                //first justify the mouse current position is worth to move
                //(distance on mouse y axe is greater than half of the row)
                if (-distance > (rowHeight / 2)) {
                    int noOfRowsToMoveTemp = 0;
                    int len = myDragRows.length;
                    // Integer division truncates, so with 16 px rows a distance of -40 moves 2
                    // rows and leaves -8 as the drawn offset. A distance of -10 passes the
                    // half-row test but gives 0, which is raised to 1.
                    int noOfRowsToMove = Math.abs(distance / rowHeight);

                    if (noOfRowsToMove == 0) {
                        noOfRowsToMove++;
                    }

                    if ((origFirstDragRow - noOfRowsToMove) < 0) {
                        // Clamped so the top row does not go above row 0.
                        noOfRowsToMove = origFirstDragRow;
                    }

                    // Each row steps up one place at a time, top row first, and the shared array
                    // is updated in place.
                    for (int i = 0; i < len; i++) {
                        for (int j = 0; j < noOfRowsToMove; j++) {
                            int x = myDragRows[i];
                            ui.parentTable.moveRow(x, x - 1);
                            myDragRows[i]--;
                        }
                    }

                    // The first call replaces the parent's selection; each later call extends it
                    // to the next moved row.
                    ui.parentTable.changeSelection(myDragRows[0], -1, false, false);
                    for (int i = 1; i < len; i++) {
                        ui.parentTable.changeSelection(myDragRows[i], -1, false, true);
                    }
                    // keep the distance left over to translate the dragged rows
                    distance += noOfRowsToMove * rowHeight;
                }
                // Dragging down
            }
            else if (distance > 0 && (myDragRows[myDragRows.length - 1] < maxRow)) {
                int origLastDragRow = myDragRows[myDragRows.length - 1];

                int rowHeight = ui.table.getRowHeight(origLastDragRow + 1);

                //first justify the mouse current position is worth to move
                //(distance on mouse y axe is greater than half of the row)
                if (distance > (rowHeight / 2)) {
                    int noOfRowsToMoveTemp = 0;
                    int noOfRowsToMove = Math.abs(distance / rowHeight);

                    if (noOfRowsToMove == 0) {
                        noOfRowsToMove++;
                    }

                    if ((origLastDragRow + noOfRowsToMove) > maxRow) {
                        // Clamped so the bottom row does not go past the last row.
                        noOfRowsToMove = maxRow - origLastDragRow;
                    }

                    // Going down, the bottom row steps first, mirroring the upward case.
                    for (int i = myDragRows.length - 1; i >= 0; i--) {
                        for (int j = 0; j < noOfRowsToMove; j++) {
                            int x = myDragRows[i];
                            ui.parentTable.moveRow(x, x + 1);
                            myDragRows[i]++;
                        }
                    }
                    ui.parentTable.changeSelection(myDragRows[0], -1, false, false);
                    for (int i = 1; i < myDragRows.length; i++) {
                        ui.parentTable.changeSelection(myDragRows[i], -1, false, true);
                    }
                    // Equals distance - n * rowHeight. For example, 40 px with 16 px rows moves 2
                    // rows and leaves 8.
                    distance = -(noOfRowsToMove * rowHeight - distance);
                }

            }

            ((WARowTable) ui.table).setDragDistance(distance);
            ((WARowTable) ui.table).setDragRows(myDragRows);
        }
    }
}
