// Stand-in for the maker's table view library: keyboard action moving the current cell of a TableView by (dx, dy).
package com.ralnoro.swing.visuals.tableview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NavigationalAction extends AbstractAction
{
    protected int dx;
    protected int dy;
    /** Moving past a row (column) end continues on the next row (column), past the last cell back to the first. */
    protected boolean wrap;
    /** Extend the selection from its anchor instead of selecting the new cell alone. */
    protected boolean extend;
    /** With more than one cell selected, move among the selected cells and keep the selection. */
    protected boolean inSelection;

    public NavigationalAction(int dx, int dy, boolean wrap, boolean extend, boolean inSelection)
    {
        this.dx = dx;
        this.dy = dy;
        this.wrap = wrap;
        this.extend = extend;
        this.inSelection = inSelection;
    }

    public void actionPerformed(ActionEvent e)
    {
        TableView t = (TableView) e.getSource();
        int rows = t.getRowCount(), cols = t.getColumnCount();
        if (rows == 0 || cols == 0 || (t.isEditing() && !t.getCellEditor().stopCellEditing()))
            return;
        int r = Math.min(Math.max(t.getCurrentRow(), 0), rows - 1), c = Math.min(Math.max(t.getCurrentColumn(), 0), cols - 1);
        // Cells are walked row by row for horizontal moves and column by column for vertical ones.
        boolean byRow = dx != 0, toSelection = inSelection && t.getSelectedCellCount() > 1;
        int n = rows * cols, step = byRow ? dx : dy, pos = byRow ? r * cols + c : c * rows + r;
        if (toSelection || wrap)
        {
            for (int k = 1; k <= n; k++)
            {
                int p = Math.floorMod(pos + k * step, n);
                int rr = byRow ? p / cols : p % rows, cc = byRow ? p % cols : p / rows;
                if (!toSelection)
                {
                    t.changeSelection(rr, cc, false, extend);
                    return;
                }
                if (t.isCellSelected(rr, cc))
                {
                    t.changeCurrentCell(rr, cc);
                    return;
                }
            }
            return;
        }
        t.changeSelection(Math.min(Math.max(r + dy, 0), rows - 1), Math.min(Math.max(c + dx, 0), cols - 1), false, extend);
    }
}
