package com.ralnoro.workspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.junit.Test;

/** Job 42 (WsTable): hide a column, sort by a click on a column header, back to the original order. */
public class WsTableSortHideTest {
    static class cModel extends WsAbstractTableModel {
        cModel() {
            m_aColumns = new WsAbstractTableColumn[] { new WsStringTableColumn(0, "Name", 80), new WsIntegerTableColumn(1, "Size", 60) };
            m_lData.add(new ArrayList(Arrays.asList("b", 20)));
            m_lData.add(new ArrayList(Arrays.asList("c", 5)));
            m_lData.add(new ArrayList(Arrays.asList("a", 12)));
        }
        public void populateStore() { }
        public void moveDataToModel() { }
        public void moveDataToStore() { }
    }

    private static Object[] column(JTable table, int col) {
        Object[] values = new Object[table.getRowCount()];
        for (int row = 0; row < values.length; row++)
            values[row] = table.getValueAt(row, col);
        return values;
    }

    private static void clickHeader(WsTable table, int col) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(col);
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
            header.dispatchEvent(new MouseEvent(header, id, 0L, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void hiddenColumnLeavesTheViewAndAHeaderClickSortsByTheShownOne() {
        WsTable table = new WsTable(new cModel());
        table.hideColumn(0);
        assertEquals(1, table.getColumnCount());
        assertEquals(0, ((TableColumn) table.getHiddenColumns().get(0)).getModelIndex());
        assertEquals("Size", table.getColumnName(0));

        clickHeader(table, 0);
        assertArrayEquals(new Object[] { 5, 12, 20 }, column(table, 0));
        assertArrayEquals(new int[] { 0 }, table.getSortColumns());
        assertEquals(WsTable.ASCENDING, table.getSortDirections()[0]);

        clickHeader(table, 0);
        assertArrayEquals(new Object[] { 20, 12, 5 }, column(table, 0));
        assertEquals(WsTable.DESCENDING, table.getSortDirections()[0]);
        assertEquals(2, table.convertRowIndexToModel(1));

        table.showColumn(0, 0);
        assertArrayEquals(new Object[] { "b", "a", "c" }, column(table, 0));

        table.sort(null, null);
        assertArrayEquals(new Object[] { "b", "c", "a" }, column(table, 0));
        assertEquals(true, table.isOriginalOrder());
    }
}
