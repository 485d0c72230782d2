// Stand-in for the maker's table view library: row header of a TableView; shows model row numbers, drags rows to
// move them, resizes row heights and holds rows at the top or bottom.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;

public class RowHeader extends JComponent implements HeldHeader
{
    protected TableRowModel rowModel;
    protected TableView table;
    /** View row the dragged row is at now, or -1. */
    protected int draggedRow = -1;
    protected boolean resizingAllowed = true;
    protected boolean reorderingAllowed = true;
    protected TableCellRenderer renderer = new SortHeaderRenderer();
    protected CellRendererPane rendererPane = new CellRendererPane();
    private final HeldIndices held = new HeldIndices();
    private int resizingRow = -1;

    public RowHeader()
    {
        this(null);
    }

    public RowHeader(TableRowModel model)
    {
        rowModel = model;
        add(rendererPane);
        MouseInputAdapter mouse = new MouseHandler();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public TableRowModel getRowModel() { return rowModel; }
    public void setTable(TableView t) { table = t; }
    public TableView getTable() { return table; }
    public void setResizingAllowed(boolean b) { resizingAllowed = b; }
    public boolean getResizingAllowed() { return resizingAllowed; }
    public void setReorderingAllowed(boolean b) { reorderingAllowed = b; }
    public boolean getReorderingAllowed() { return reorderingAllowed; }

    public void setDraggedRow(int row)
    {
        draggedRow = row;
        repaint();
    }

    public Dimension getPreferredSize()
    {
        if (table == null)
            return super.getPreferredSize();
        Component c = renderer.getTableCellRendererComponent(table, Integer.toString(Math.max(table.getRowCount(), 99)), false, false, 0, -1);
        return new Dimension(c.getPreferredSize().width + 8, table.getPreferredSize().height);
    }

    protected void paintComponent(Graphics g)
    {
        if (table == null || table.getRowCount() == 0)
            return;
        Rectangle clip = g.getClipBounds();
        int first = table.rowAtPoint(new Point(0, clip.y));
        int last = table.rowAtPoint(new Point(0, clip.y + clip.height - 1));
        if (first < 0)
            first = 0;
        if (last < 0)
            last = table.getRowCount() - 1;
        for (int r = first; r <= last; r++)
        {
            Rectangle cell = table.getCellRect(r, 0, true);
            String label = Integer.toString(table.convertRowIndexToModel(r) + 1);
            Component c = renderer.getTableCellRendererComponent(table, label, table.hasSelectionInRow(r) || r == draggedRow, false, r, -1);
            rendererPane.paintComponent(g, c, this, 0, cell.y, getWidth(), cell.height, true);
        }
        rendererPane.removeAll();
    }

    public HeldIndices held() { return held; }
    public int viewIndex(int modelIndex) { return table == null ? -1 : table.convertRowIndexToView(modelIndex); }
    public int itemCount() { return table.getRowCount(); }
    public void moveItem(int from, int to) { table.getRowModel().moveRow(from, to); }

    /** Row whose lower edge lies within 3 pixels of y, or -1. */
    private int edgeRow(int y)
    {
        int r = table.rowAtPoint(new Point(0, y - 3));
        if (r < 0)
            return -1;
        Rectangle cell = table.getCellRect(r, 0, true);
        return Math.abs(cell.y + cell.height - y) <= 3 ? r : -1;
    }

    protected class MouseHandler extends MouseInputAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            if (table == null || !isEnabled() || !SwingUtilities.isLeftMouseButton(e))
                return;
            resizingRow = resizingAllowed ? edgeRow(e.getY()) : -1;
            int row = table.rowAtPoint(e.getPoint());
            if (resizingRow < 0 && reorderingAllowed && row >= 0)
                setDraggedRow(row);
        }

        public void mouseDragged(MouseEvent e)
        {
            if (table == null)
                return;
            if (resizingRow >= 0)
            {
                table.setRowHeight(resizingRow, Math.max(8, e.getY() - table.getCellRect(resizingRow, 0, true).y));
                return;
            }
            if (draggedRow < 0)
                return;
            int row = table.rowAtPoint(new Point(0, e.getY()));
            if (row >= 0 && row != draggedRow)
            {
                table.moveRow(draggedRow, row);
                setDraggedRow(row);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            resizingRow = -1;
            if (draggedRow >= 0)
                setDraggedRow(-1);
        }

        public void mouseMoved(MouseEvent e)
        {
            boolean edge = table != null && resizingAllowed && edgeRow(e.getY()) >= 0;
            setCursor(edge ? Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR) : null);
        }
    }
}
