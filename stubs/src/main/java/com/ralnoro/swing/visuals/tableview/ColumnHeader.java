// Stand-in for the maker's table view library: column header of a TableView; holds columns at the left or right
// edge and sizes columns to their contents.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnHeader extends JTableHeader implements HoldInterface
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

    public void hold(int modelIndex, int where)
    {
        JTable t = getTable();
        if (t == null || held.isHeld(modelIndex))
            return;
        int view = t.convertColumnIndexToView(modelIndex);
        if (view < 0)
            return;
        int to = held.hold(modelIndex, where, getColumnModel().getColumnCount());
        if (view != to)
            getColumnModel().moveColumn(view, to);
        repaint();
    }

    public void release(int modelIndex) { held.release(modelIndex); repaint(); }
    public void releaseAll() { held.releaseAll(); repaint(); }
    public boolean isHeld(int modelIndex) { return held.isHeld(modelIndex); }
    public List getHeldIndices() { return held.get(); }
    public List getHeldIndices(int side) { return held.get(side); }
}
