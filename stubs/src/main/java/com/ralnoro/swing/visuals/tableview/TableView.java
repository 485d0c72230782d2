// Stand-in for the maker's table view library: a JTable whose rows pass through a TableRowModel (view order,
// moves), with a row header, column header and origin component in its scroll pane, cell-by-cell selection
// (selection model index = row * columnCount + column), a current cell, hidden columns and popup requests.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.IntUnaryOperator;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableView extends JTable
{
    // No field initializers: JTable's constructor calls initializeLocalVars, which sets these first.
    protected TableRowModel rowModel;
    protected RowHeader rowHeader;
    protected JComponent originComponent;
    protected List<TableColumn> hiddenColumns;
    protected boolean cellSelection;
    protected boolean popupMenuEnabled;
    protected boolean rowHeaderVisible;
    protected int currentRow, currentColumn, anchorRow, anchorColumn;
    private int columnAutoResizeMode;

    public TableView(TableModel model)
    {
        super(model);
    }

    protected void initializeLocalVars()
    {
        super.initializeLocalVars();
        if (columnAutoResizeMode != 0)
            setAutoResizeMode(columnAutoResizeMode - 1);
        hiddenColumns = new ArrayList<TableColumn>();
        currentRow = currentColumn = anchorRow = anchorColumn = -1;
        popupMenuEnabled = rowHeaderVisible = true;
        rowModel = createDefaultRowModel();
        if (rowModel instanceof TableModelListener)
            getModel().addTableModelListener((TableModelListener) rowModel);
        rowModel.addRowModelListener(new TableRowModelListener()
        {
            public void rowMoved(TableRowModelEvent e) { resizeAndRepaint(); }
            public void rowMarginChanged(ChangeEvent e) { resizeAndRepaint(); }
            public void rowSelectionChanged(ListSelectionEvent e) { }
        });
        rowHeader = createDefaultRowHeader();
        rowHeader.setTable(this);
        originComponent = createDefaultOriginComponent();
        MouseAdapter popup = new PopupTrigger();
        addMouseListener(popup);
        getTableHeader().addMouseListener(popup);
        rowHeader.addMouseListener(popup);
        originComponent.addMouseListener(popup);
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK), "showPopup");
        getActionMap().put("showPopup", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e) { showPopup(Math.max(currentRow, 0), Math.max(currentColumn, 0)); }
        });
    }

    /** Keeps the UI a BasicTableViewUI (of the class installed so far) when the look and feel changes. */
    public void updateUI()
    {
        Class<?> uiClass = getUI() instanceof BasicTableViewUI ? getUI().getClass() : BasicTableViewUI.class;
        super.updateUI();
        try { setUI((TableUI) uiClass.getDeclaredConstructor().newInstance()); }
        catch (ReflectiveOperationException x) { setUI(new BasicTableViewUI()); }
    }

    protected TableRowModel createDefaultRowModel() { return new DefaultTableRowModel(this); }
    protected RowHeader createDefaultRowHeader() { return new RowHeader(getRowModel()); }
    protected JComponent createDefaultOriginComponent() { return new OriginComponent(); }

    public TableRowModel getRowModel() { return rowModel; }
    public RowHeader getRowHeader() { return rowHeader; }
    public ColumnHeader getColumnHeader() { return (ColumnHeader) getTableHeader(); }
    public JComponent getOriginComponent() { return originComponent; }
    public List getHiddenColumns() { return hiddenColumns; }
    public void setPopupMenuEnabled(boolean b) { popupMenuEnabled = b; }
    public boolean isPopupMenuEnabled() { return popupMenuEnabled; }
    public void setRowsReorderable(boolean b) { rowHeader.setReorderingAllowed(b); }

    /** The auto-resize mode, kept over the default that JTable's setup applies. */
    public void setColumnAutoResizeMode(int mode)
    {
        columnAutoResizeMode = mode + 1;
        setAutoResizeMode(mode);
    }

    public void setModel(TableModel model)
    {
        TableModel old = getModel();
        if (rowModel instanceof TableModelListener && old != null)
            old.removeTableModelListener((TableModelListener) rowModel);
        super.setModel(model);
        if (hiddenColumns != null)
            hiddenColumns.clear();
        if (rowModel instanceof TableModelListener)
        {
            model.addTableModelListener((TableModelListener) rowModel);
            ((TableModelListener) rowModel).tableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW));
            resizeAndRepaint();
        }
    }

    public int getRowCount() { return rowModel == null ? super.getRowCount() : rowModel.getRowCount(); }

    public int convertRowIndexToModel(int viewRow)
    {
        return rowModel == null ? super.convertRowIndexToModel(viewRow) : rowModel.convertRowIndexToModel(viewRow);
    }

    public int convertRowIndexToView(int modelRow)
    {
        return rowModel == null ? super.convertRowIndexToView(modelRow) : rowModel.convertRowIndexToView(modelRow);
    }

    /** Moves a view row; the data model is unchanged. */
    public void moveRow(int fromIndex, int toIndex) { rowModel.moveRow(fromIndex, toIndex); }

    /** Removes the column with this model index from the view and keeps it in the hidden list. */
    public void hideColumn(int modelIndex)
    {
        TableColumnModel cm = getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
        {
            TableColumn col = cm.getColumn(i);
            if (col.getModelIndex() == modelIndex)
            {
                removeColumn(col);
                hiddenColumns.add(col);
                return;
            }
        }
    }

    public void setRowHeight(int height)
    {
        super.setRowHeight(height);
        rowMarginChanged();
    }

    public void setRowHeight(int row, int height)
    {
        super.setRowHeight(row, height);
        rowMarginChanged();
    }

    public void setRowMargin(int margin)
    {
        super.setRowMargin(margin);
        rowMarginChanged();
    }

    private void rowMarginChanged()
    {
        if (rowModel instanceof DefaultTableRowModel)
            ((DefaultTableRowModel) rowModel).fireRowMarginChanged();
    }

    protected void resizeAndRepaint()
    {
        super.resizeAndRepaint();
        if (rowHeader != null)
        {
            rowHeader.revalidate();
            rowHeader.repaint();
        }
    }

    //---- scroll pane ----

    public JScrollPane getScrollPane()
    {
        Container p = getParent();
        return p instanceof JViewport && p.getParent() instanceof JScrollPane ? (JScrollPane) p.getParent() : null;
    }

    protected void configureEnclosingScrollPane()
    {
        super.configureEnclosingScrollPane();
        JScrollPane sp = getScrollPane();
        if (sp != null && rowHeaderVisible && sp.getViewport().getView() == this)
        {
            sp.setRowHeaderView(rowHeader);
            sp.setCorner(JScrollPane.UPPER_LEADING_CORNER, originComponent);
        }
    }

    protected void unconfigureEnclosingScrollPane()
    {
        super.unconfigureEnclosingScrollPane();
        JScrollPane sp = getScrollPane();
        if (sp != null && sp.getRowHeader() != null && sp.getRowHeader().getView() == rowHeader)
        {
            sp.setRowHeader(null);
            sp.setCorner(JScrollPane.UPPER_LEADING_CORNER, null);
        }
    }

    public void setRowHeaderVisible(boolean visible)
    {
        rowHeaderVisible = visible;
        if (getScrollPane() != null)
        {
            unconfigureEnclosingScrollPane();
            configureEnclosingScrollPane();
        }
    }

    public int getCellAreaWidth() { return getColumnModel().getTotalColumnWidth(); }

    public int getCellAreaHeight()
    {
        int n = getRowCount();
        if (n == 0)
            return 0;
        Rectangle r = getCellRect(n - 1, 0, true);
        return r.y + r.height;
    }

    public Rectangle getCellAreaRect()
    {
        int w = getCellAreaWidth();
        return new Rectangle(getComponentOrientation().isLeftToRight() ? 0 : getWidth() - w, 0, w, getCellAreaHeight());
    }

    //---- popup requests ----

    /** Row -1 is the column header, column -1 the row header, both -1 the origin; subclasses show menus. */
    protected void showPopup(int row, int column, Point location)
    {
    }

    public void showPopup(Point location) { showPopup(rowAtPoint(location), columnAtPoint(location), location); }

    public void showPopup(int row, int column) { showPopup(row, column, getCellRect(row, column, true).getLocation()); }

    protected class PopupTrigger extends MouseAdapter
    {
        public void mousePressed(MouseEvent e) { check(e); }
        public void mouseReleased(MouseEvent e) { check(e); }

        private void check(MouseEvent e)
        {
            if (!e.isPopupTrigger())
                return;
            Point p = javax.swing.SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), TableView.this);
            if (e.getComponent() == TableView.this)
                showPopup(p);
            else if (e.getComponent() == getTableHeader())
            {
                int c = columnAtPoint(p);
                showPopup(-1, c < 0 ? getColumnCount() : c, p);
            }
            else if (e.getComponent() == rowHeader)
            {
                int r = rowAtPoint(p);
                showPopup(r < 0 ? getRowCount() : r, -1, p);
            }
            else
                showPopup(-1, -1, p);
        }
    }

    //---- current cell and cell selection ----

    public int getCurrentRow() { return currentRow < getRowCount() ? currentRow : -1; }
    public int getCurrentColumn() { return currentColumn < getColumnCount() ? currentColumn : -1; }

    /** Moves the current (lead) cell without changing the selection. */
    public void changeCurrentCell(int row, int column)
    {
        currentRow = row;
        currentColumn = column;
        if (cellSelection && row >= 0 && column >= 0)
        {
            // Leads as JTable reads them when a typed key starts editing (see editCellAt).
            moveLead(getSelectionModel(), row * getColumnCount() + column);
            moveLead(getColumnModel().getSelectionModel(), column);
        }
        if (getAutoscrolls() && row >= 0 && column >= 0)
            scrollRectToVisible(getCellRect(row, column, false));
        repaint();
    }

    private static void moveLead(ListSelectionModel sm, int index)
    {
        if (sm instanceof DefaultListSelectionModel)
            ((DefaultListSelectionModel) sm).moveLeadSelectionIndex(index);
    }

    /** In cell selection mode each cell is selected on its own, independent of row and column selection. */
    public void setCellSelectionEnabled(boolean enabled)
    {
        boolean old = cellSelection;
        cellSelection = enabled;
        if (old != enabled)
        {
            clearSelection();
            firePropertyChange("cellSelectionEnabled", old, enabled);
        }
    }

    public boolean getCellSelectionEnabled() { return cellSelection; }

    public boolean isCellSelected(int row, int column)
    {
        if (!cellSelection)
            return super.isCellSelected(row, column);
        int cols = getColumnCount();
        return row >= 0 && column >= 0 && column < cols && getSelectionModel().isSelectedIndex(row * cols + column);
    }

    /**
     * Cell mode: toggle flips the cell; extend selects the block from the anchor to the cell in place of the
     * block from the anchor to the previous current cell, keeping other selected cells; toggle with extend adds
     * the block. The cell becomes the current cell.
     */
    public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
        if (!cellSelection)
        {
            super.changeSelection(row, column, toggle, extend);
            currentRow = row;
            currentColumn = column;
            return;
        }
        int rows = getRowCount(), cols = getColumnCount();
        if (row < 0 || column < 0 || row >= rows || column >= cols)
            return;
        ListSelectionModel sm = getSelectionModel();
        int index = row * cols + column;
        boolean anchorValid = anchorRow >= 0 && anchorRow < rows && anchorColumn >= 0 && anchorColumn < cols;
        if (!extend || !anchorValid)
        {
            if (!toggle)
                sm.setSelectionInterval(index, index);
            else if (sm.isSelectedIndex(index))
                sm.removeSelectionInterval(index, index);
            else
                sm.addSelectionInterval(index, index);
            anchorRow = row;
            anchorColumn = column;
        }
        else
        {
            sm.setValueIsAdjusting(true);
            int leadRow = getCurrentRow(), leadColumn = getCurrentColumn();
            if (!toggle && leadRow >= 0 && leadColumn >= 0)
                setCells(anchorRow, anchorColumn, leadRow, leadColumn, false);
            setCells(anchorRow, anchorColumn, row, column, true);
            sm.setValueIsAdjusting(false);
        }
        changeCurrentCell(row, column);
    }

    private void setCells(int r0, int c0, int r1, int c1, boolean select)
    {
        int cols = getColumnCount();
        ListSelectionModel sm = getSelectionModel();
        for (int r = Math.min(r0, r1); r <= Math.max(r0, r1); r++)
        {
            int a = r * cols + Math.min(c0, c1), b = r * cols + Math.max(c0, c1);
            if (select)
                sm.addSelectionInterval(a, b);
            else
                sm.removeSelectionInterval(a, b);
        }
    }

    public void removeCellSelectionInterval(int row0, int column0, int row1, int column1)
    {
        if (cellSelection)
            setCells(row0, column0, row1, column1, false);
        else
            removeRowSelectionInterval(row0, row1);
    }

    public void selectAll()
    {
        int n = getRowCount() * getColumnCount();
        if (!cellSelection)
            super.selectAll();
        else if (n > 0)
            getSelectionModel().setSelectionInterval(0, n - 1);
    }

    private int[] selectedIndexes()
    {
        ListSelectionModel sm = getSelectionModel();
        int min = sm.getMinSelectionIndex(), max = sm.getMaxSelectionIndex(), n = 0;
        if (min < 0)
            return new int[0];
        int[] all = new int[max - min + 1];
        for (int i = min; i <= max; i++)
            if (sm.isSelectedIndex(i))
                all[n++] = i;
        return java.util.Arrays.copyOf(all, n);
    }

    public int getSelectedCellCount()
    {
        if (cellSelection)
            return selectedIndexes().length;
        boolean rowsOn = getRowSelectionAllowed(), colsOn = getColumnSelectionAllowed();
        if (!rowsOn && !colsOn)
            return 0;
        return (rowsOn ? getSelectedRowCount() : getRowCount()) * (colsOn ? getSelectedColumnCount() : getColumnCount());
    }

    /** In cell mode: the rows holding a selected cell. */
    public int[] getSelectedRows()
    {
        if (!cellSelection)
            return super.getSelectedRows();
        int cols = Math.max(1, getColumnCount());
        return java.util.Arrays.stream(selectedIndexes()).map(i -> i / cols).distinct().toArray();
    }

    public int getSelectedRowCount() { return cellSelection ? getSelectedRows().length : super.getSelectedRowCount(); }

    public int getSelectedRow()
    {
        if (!cellSelection)
            return super.getSelectedRow();
        int[] rows = getSelectedRows();
        return rows.length == 0 ? -1 : rows[0];
    }

    /** In cell mode: every cell of the row is selected. */
    public boolean isRowSelected(int row)
    {
        if (!cellSelection)
            return super.isRowSelected(row);
        int cols = getColumnCount();
        for (int c = 0; c < cols; c++)
            if (!isCellSelected(row, c))
                return false;
        return cols > 0;
    }

    public boolean hasSelectionInRow(int row)
    {
        if (!cellSelection)
            return super.isRowSelected(row);
        for (int c = 0; c < getColumnCount(); c++)
            if (isCellSelected(row, c))
                return true;
        return false;
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        boolean printing = isPaintingForPrint();
        return renderer.getTableCellRendererComponent(this, getValueAt(row, column), !printing && isCellSelected(row, column),
                !printing && row == currentRow && column == currentColumn && isFocusOwner(), row, column);
    }

    /** A typed key edits the current cell. */
    public boolean editCellAt(int row, int column, EventObject e)
    {
        if (cellSelection && e instanceof KeyEvent)
        {
            row = getCurrentRow();
            column = getCurrentColumn();
        }
        return super.editCellAt(row, column, e);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (cellSelection)
            repaint();
        else
            super.valueChanged(e);
        if (rowHeader != null)
            rowHeader.repaint();
        if (rowModel instanceof DefaultTableRowModel)
            ((DefaultTableRowModel) rowModel).fireRowSelectionChanged(e);
    }

    /** Row events arrive in model rows; cell selections are shifted to follow inserted and deleted rows. */
    public void tableChanged(TableModelEvent e)
    {
        int type = e == null ? TableModelEvent.UPDATE : e.getType();
        if (rowModel != null && type == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getLastRow() != Integer.MAX_VALUE)
        {
            repaint();
            return;
        }
        if (!cellSelection || type == TableModelEvent.UPDATE)
        {
            super.tableChanged(e);
            return;
        }
        int cols = getColumnCount(), first = Math.max(0, e.getFirstRow()), last = e.getLastRow(), n = last - first + 1;
        int[] selected = selectedIndexes();
        super.tableChanged(e);
        ListSelectionModel sm = getSelectionModel();
        sm.setValueIsAdjusting(true);
        sm.clearSelection();
        for (int i : selected)
        {
            int r = i / cols, c = i % cols;
            if (type == TableModelEvent.INSERT && r >= first)
                r += n;
            else if (type == TableModelEvent.DELETE && r >= first && r <= last)
                continue;
            else if (type == TableModelEvent.DELETE && r > last)
                r -= n;
            sm.addSelectionInterval(r * cols + c, r * cols + c);
        }
        sm.setValueIsAdjusting(false);
    }

    /** Cell selections follow columns that are added, removed or moved. */
    private void remapColumns(int oldCols, IntUnaryOperator map)
    {
        if (!cellSelection || oldCols <= 0)
            return;
        int[] selected = selectedIndexes();
        int cols = getColumnCount();
        ListSelectionModel sm = getSelectionModel();
        sm.setValueIsAdjusting(true);
        sm.clearSelection();
        for (int i : selected)
        {
            int c = map.applyAsInt(i % oldCols);
            if (c >= 0 && c < cols)
                sm.addSelectionInterval(i / oldCols * cols + c, i / oldCols * cols + c);
        }
        sm.setValueIsAdjusting(false);
        if (currentColumn >= 0)
            currentColumn = map.applyAsInt(currentColumn);
    }

    public void columnAdded(TableColumnModelEvent e)
    {
        int k = e.getToIndex();
        remapColumns(getColumnCount() - 1, c -> c >= k ? c + 1 : c);
        super.columnAdded(e);
    }

    public void columnRemoved(TableColumnModelEvent e)
    {
        int k = e.getFromIndex();
        remapColumns(getColumnCount() + 1, c -> c == k ? -1 : c > k ? c - 1 : c);
        super.columnRemoved(e);
    }

    public void columnMoved(TableColumnModelEvent e)
    {
        int f = e.getFromIndex(), t = e.getToIndex();
        if (f != t)
            remapColumns(getColumnCount(), c -> c == f ? t : f < t && c > f && c <= t ? c - 1 : f > t && c >= t && c < f ? c + 1 : c);
        super.columnMoved(e);
    }
}
