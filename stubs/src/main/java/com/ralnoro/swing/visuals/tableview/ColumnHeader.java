// Stand-in for the maker's table view library: column header of a TableView; holds columns at the left or right
// edge and sizes columns to their contents.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHeader extends JTableHeader implements HeldHeader
{
    private final HeldIndices held = new HeldIndices();

    public ColumnHeader(TableColumnModel model)
    {
        super(model);
    }

    /** Keeps a BasicColumnHeaderUI once installed (JTable refreshes its header's UI while it is being built). */
    public void updateUI()
    {
        setUI(getUI() instanceof BasicColumnHeaderUI ? getUI() : new BasicColumnHeaderUI());
    }

    /** Each column gets the width of its widest header or cell. */
    public void sizeColumnsToFit()
    {
        JTable t = getTable();
        if (t == null)
            return;
        TableColumnModel cm = getColumnModel();
        for (int c = 0; c < cm.getColumnCount(); c++)
        {
            TableColumn col = cm.getColumn(c);
            TableCellRenderer hr = col.getHeaderRenderer() != null ? col.getHeaderRenderer() : getDefaultRenderer();
            int w = hr.getTableCellRendererComponent(t, col.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
            for (int r = 0; r < t.getRowCount(); r++)
            {
                Component cell = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
                w = Math.max(w, cell.getPreferredSize().width);
            }
            w += t.getIntercellSpacing().width + 4;
            col.setPreferredWidth(w);
            col.setWidth(w);
        }
        resizeAndRepaint();
        t.revalidate();
        t.repaint();
    }

    public HeldIndices held() { return held; }
    public int viewIndex(int modelIndex) { return getTable() == null ? -1 : getTable().convertColumnIndexToView(modelIndex); }
    public int itemCount() { return getColumnModel().getColumnCount(); }
    public void moveItem(int from, int to) { getColumnModel().moveColumn(from, to); }
}
