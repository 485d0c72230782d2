/*
 * Swing table UI that takes over BasicTableUI's painting and mouse handling. paint maps the clip
 * to a range of rows and columns, draws grid lines, then draws the cells in that range. A column
 * being dragged in the header is drawn last, shifted by its drag distance. The nested mouse
 * handler ends any edit on a press. It turns Shift and Ctrl clicks into whole-row selection,
 * leaves plain clicks to BasicTableUI, and passes drags on to the table, which it casts to
 * WATable.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class WATableUI extends BasicTableUI {

    /**
     * Optional. It stays null with the no-argument constructor, and painting reads it only when it
     * is non-null.
     */
    WARowTable rowTable = null;

    public WATableUI(WARowTable rTable) {
	rowTable = rTable;
    }

    public WATableUI() {

    }

    /**
     * BasicTableUI calls this when it installs listeners, so a table using this UI gets the
     * handler below in place of the default one.
     */
    protected MouseInputListener createMouseInputListener()
    {
	return new MouseInputHandlerTable(this);
    }

	/**
	 * Replaces press and drag handling; other mouse events keep BasicTableUI's behaviour.
	 */
	public static class MouseInputHandlerTable extends BasicTableUI.MouseInputHandler {
	    private final WATableUI ui;

	    public MouseInputHandlerTable(WATableUI ui)
	    {
		// MouseInputHandler is an inner class of BasicTableUI and needs an enclosing UI instance;
		// the qualified super call binds it to ui.
		ui.super();
		this.ui = ui;
	    }

	    /**
	     * Marks the row and column selection models as mid-change, so listeners can treat the
	     * selection calls that follow as one adjustment.
	     */
	    private void setValueIsAdjusting(boolean flag)
	    {
		ui.table.getSelectionModel().setValueIsAdjusting(flag);
		ui.table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag);
	    }

	    public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
                int row = ui.table.rowAtPoint(p);
                int col = ui.table.columnAtPoint(p);

		// A press outside every cell does nothing, not even ending an edit.
		if((col == -1) || (row == -1)) return;

		boolean cancelled = false;
		CellEditor ce = ui.table.getCellEditor();
		// Commits the running edit; cancelled records that an edit was open, so the old selection
		// is cleared below.
		if ((ce != null) && (ui.table.isEditing())) {
		    ce.stopCellEditing();
		    cancelled = true;
		}

		// stopCellEditing can refuse and leave the editor open; the press is then dropped and the
		// edit keeps its cell.
		if(ui.table.isEditing()) {
		    return;
		}

		if(cancelled) {
		    ui.table.clearSelection();
		}

		// Shift or Ctrl clicks are handled here as whole-row selection instead of by BasicTableUI.
		if(e.isShiftDown() || e.isControlDown()) {

		    ui.table.requestFocus();
		    setValueIsAdjusting(true);

		    // With rows selected, Ctrl toggles this row, and Ctrl wins when Shift is also held.
		    // Shift extends from the anchor to this row. With nothing selected, only this row is
		    // selected.
		    if(e.isControlDown() && ui.table.getSelectedRows().length > 0) {
			ui.table.changeSelection(row, -1, e.isControlDown(), false);
		    } else if(ui.table.getSelectedRows().length > 0) {
			ui.table.changeSelection(row, -1, false, true);
		    } else { // no rows selected, just select this one
			ui.table.changeSelection(row, -1, false, false);
		    }

		    // Selects every column, so the chosen rows are highlighted across their full width.
		    ui.table.setColumnSelectionInterval(0, ui.table.getColumnCount() - 1);
		    return;
		} else {
		    super.mousePressed(e);
		}

	    }


	    public void mouseDragged(MouseEvent e) {

// no drag-select while a cell is being edited

		if(ui.table.isEditing()) return;

		// Default drag handling runs first and the table is told about the drag afterwards; the
		// cast requires the table to be a WATable.
		super.mouseDragged(e);

// pass the drag event on to the table

		((WATable)ui.table).mouseDrag(e);
	    }

	}

    /**
     * Paints only the area under the clip. The clip's corners map to row and column indices, and a
     * corner outside the cells (index -1) widens the range to the first or last row or column. For
     * example, a clip spanning y 0..49 with 16-pixel rows covers rows 0 to 3. An empty table
     * paints nothing here.
     */
    public void paint(Graphics g, JComponent c) {
	if(table.getRowCount() > 0 && table.getColumnCount() > 0) {
	    Rectangle clip = g.getClipBounds();
	    Point upperLeft = clip.getLocation();
	    Point lowerRight = new Point(((clip.x + clip.width) - 1), ((clip.y + clip.height) - 1));
	    int rMin = table.rowAtPoint(upperLeft);
	    int rMax = table.rowAtPoint(lowerRight);
	    if(rMin == -1)
		rMin = 0;
	    if(rMax == -1)
		rMax = table.getRowCount() - 1;
	    int cMin = table.columnAtPoint(upperLeft);
	    int cMax = table.columnAtPoint(lowerRight);
	    if(cMin == -1)
		cMin = 0;
	    if(cMax == -1)
		cMax = table.getColumnCount() - 1;
	    // Grid lines go first and cells second. Cell rectangles leave out the intercell spacing,
	    // so lines drawn in that spacing stay visible when it is at least one pixel.
	    paintGrid(g, rMin, rMax, cMin, cMax);
	    paintCells(g, rMin, rMax, cMin, cMax);
	}
    } 

    /**
     * Draws a horizontal line on the bottom pixel of each row in range and a vertical line on the
     * right pixel of each column. Each line runs from the table's top or left edge to the far edge
     * of the last cell. For example, with minCell.y at 32 and 16-pixel rows, lines fall at y 47,
     * 63 and so on.
     */
    private void paintGrid(Graphics g, int rMin, int rMax, int cMin, int cMax) {
	g.setColor(table.getGridColor()); 
	Rectangle minCell = table.getCellRect(rMin, cMin, true);
	Rectangle maxCell = table.getCellRect(rMax, cMax, true);
	if(table.getShowHorizontalLines()) {
	    int tableWidth = maxCell.x + maxCell.width;
	    int y = minCell.y;
	    for(int row = rMin; row <= rMax; row++) {
		y += table.getRowHeight(row);
		g.drawLine(0, y - 1, tableWidth - 1, y - 1);
	    }

	}
	if(table.getShowVerticalLines()) {
	    TableColumnModel cm = table.getColumnModel();
	    int tableHeight = maxCell.y + maxCell.height;
	    int x = minCell.x;
	    for(int col = cMin; col <= cMax; col++) {
		x += cm.getColumn(col).getWidth();
		g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
	    }

	}
    }

    /**
     * Walks each row from left to right, starting at the first visible column's inner rectangle.
     * The cell width is the column width minus the margin, while x advances by the full width so
     * gaps stay between cells. The column dragged in the header is skipped here and painted last,
     * offset, so it lands on top.
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
	JTableHeader header = table.getTableHeader();
	TableColumn draggedColumn = header != null ? header.getDraggedColumn() : null;
	TableColumnModel cm = table.getColumnModel();
	int columnMargin = cm.getColumnMargin();

	int tRows[] = null;

	if(rowTable != null) {
	    tRows = rowTable.getDragRows();
	}

	for(int row = rMin; row <= rMax; row++) {
	    Rectangle cellRect = table.getCellRect(row, cMin, false);
	    for(int col = cMin; col <= cMax; col++) {
		TableColumn aColumn = cm.getColumn(col);
		int columnWidth = aColumn.getWidth();
		cellRect.width = columnWidth - columnMargin;
		if(aColumn != draggedColumn)
		    paintCell(g, cellRect, row, col);
		cellRect.x += columnWidth;
	    }
	}
	if(draggedColumn != null) {
	    paintDraggedArea(g, rMin, rMax, draggedColumn, header.getDraggedDistance());	    
	}

	// Renderers were added to rendererPane while being stamped; removing them keeps them out of
	// the component tree.
	rendererPane.removeAll();
    }

    /**
     * The cell being edited is not stamped: the live editor component is moved to the cell's
     * rectangle and paints as a child of the table. Every other cell is prepared by its renderer
     * and stamped with validation, which is the final true argument.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
	if(table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
	    Component component = table.getEditorComponent();
	    component.setBounds(cellRect);
	    component.validate();
	} else {
	    TableCellRenderer renderer = table.getCellRenderer(row, column);
	    Component component = table.prepareRenderer(renderer, row, column);
	    rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
	}
    }

    /**
     * Blanks the column's home slot with the parent's background, so the table must have a parent.
     * It then paints the column shifted by distance pixels on the table background, with its two
     * vertical borders and each cell's bottom line. For example, a distance of -30 draws the
     * column 30 pixels left of its slot.
     */
    private void paintDraggedArea(Graphics g, int rMin, int rMax, TableColumn draggedColumn, int distance) {
	int draggedColumnIndex = viewIndexForColumn(draggedColumn);
	Rectangle minCell = table.getCellRect(rMin, draggedColumnIndex, true);
	Rectangle maxCell = table.getCellRect(rMax, draggedColumnIndex, true);
	Rectangle vacatedColumnRect = minCell.union(maxCell);
	g.setColor(table.getParent().getBackground());
	g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);
	vacatedColumnRect.x += distance;
	g.setColor(table.getBackground());
	g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);
	if(table.getShowVerticalLines()) {
	    g.setColor(table.getGridColor());
	    int x0 = vacatedColumnRect.x;
	    int y0 = vacatedColumnRect.y;
	    int x1 = (x0 + vacatedColumnRect.width) - 1;
	    int y1 = (y0 + vacatedColumnRect.height) - 1;
	    g.drawLine(x0 - 1, y0, x0 - 1, y1);
	    g.drawLine(x1, y0, x1, y1);
	}
	for(int row = rMin; row <= rMax; row++) {
	    Rectangle cellRect = table.getCellRect(row, draggedColumnIndex, false);
	    cellRect.x += distance;
	    paintCell(g, cellRect, row, draggedColumnIndex);
	    if(table.getShowHorizontalLines()) {
		g.setColor(table.getGridColor());
		Rectangle gridRect = table.getCellRect(row, draggedColumnIndex, true);
		gridRect.x += distance;
		int x0 = gridRect.x;
		int y0 = gridRect.y;
		int x1 = (x0 + gridRect.width) - 1;
		int y1 = (y0 + gridRect.height) - 1;
		g.drawLine(x0, y1, x1, y1);
	    }
	}
    }

    private void paintDraggedRowArea(Graphics g, WARowTable rowTable, int cMin, int cMax, int distance) {
	int rows[] = rowTable.getDragRows();
	Rectangle minCell = table.getCellRect(rows[0], cMin, true);
	Rectangle maxCell = table.getCellRect(rows[rows.length-1], cMax, true);


	for(int ind = 0; ind < rows.length; ind++) {
	    int row = rows[ind];

	    for(int col = cMin; col <= cMax; col++) {
		Rectangle cellRect = table.getCellRect(row, col, false);
		cellRect.y += distance;
		paintCell(g, cellRect, row, col);

		if(table.getShowHorizontalLines() || table.getShowVerticalLines()) {
		    g.setColor(table.getGridColor());
		    Rectangle gridRect = table.getCellRect(row, col, true);
		    gridRect.y += distance;
		    int x0 = gridRect.x;
		    int y0 = gridRect.y;
		    int x1 = (x0 + gridRect.width) - 1;
		    int y1 = (y0 + gridRect.height) - 1;
		    if(table.getShowHorizontalLines())
			g.drawLine(x0, y1, x1, y1);
		    if(table.getShowVerticalLines())
			g.drawLine(x1, y0, x1, y1);
		}

	    }
	}
    }

    /**
     * Linear search in view order comparing by identity; returns -1 when the column is not in the
     * model.
     */
    private int viewIndexForColumn(TableColumn aColumn)
    {
	TableColumnModel cm = table.getColumnModel();
	for(int column = 0; column < cm.getColumnCount(); column++) {
	    if(cm.getColumn(column) == aColumn)
		return column;
	}

	return -1;
    }
}
