package com.ralnoro.workspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.junit.Test;

/** Job 42 (WsTable): rows with hidden columns, insert after a row, reorder to the view's order. */
public class WsAbstractTableModelTest {
    static class cColumn extends WsAbstractTableColumn {
        cColumn(int index, String name) { super(index, name, 50); }
        public Object createDefaultValue() { return "new"; }
        protected TableCellEditor createCellEditor() { return null; }
        protected TableCellRenderer createCellRenderer() { return null; }
    }

    static class cModel extends WsAbstractTableModel {
        cModel() {
            m_aColumns = new WsAbstractTableColumn[] { new cColumn(0, "Name"), new cColumn(1, "Role"), new WsMetadataTableColumn() };
        }
        public int getHiddenColumnCount() { return 1; }
        public void populateStore() { }
        public void moveDataToModel() {
            clear();
            m_lData.add(new ArrayList(Arrays.asList("b", "owner", "B")));
            m_lData.add(new ArrayList(Arrays.asList("a", "admin", "A")));
            fireTableModelPopulated();
        }
        public void moveDataToStore() { }
    }

    @Test
    public void newRowsGoAfterTheGivenRowWithEveryColumnsDefault() {
        cModel model = new cModel();
        model.moveDataToModel();
        assertEquals(2, model.getColumnCount());
        assertEquals("Role", model.getColumnName(1));
        List values = model.createDefaultRowValues();
        assertEquals(Arrays.asList("new", "new", null), values);
        model.insertRow(0, values);
        assertEquals(3, model.getRowCount());
        assertEquals("new", model.getValueAt(1, 0));
        assertNull(model.getValueAt(1, 2));
        assertEquals(Arrays.asList("b", "owner", "B"), model.getRowValues(0));
        model.deleteRow(1);
        assertEquals("a", model.getValueAt(1, 0));
    }

    @Test
    public void rowMappingsPutTheRowsInTheViewsOrder() {
        cModel model = new cModel();
        model.moveDataToModel();
        model.setRowMappings(new int[] { 1, 0 });
        assertEquals("a", model.getValueAt(0, 0));
        assertEquals("B", model.getValueAt(1, 2));
        model.setRowMappings(null);
        assertEquals("a", model.getValueAt(0, 0));
    }

    @Test
    public void columnComparatorsPutNullsFirstAndCompareByTheColumnClass() {
        Comparator numbers = WsComparatorFactory.createComparator(Integer.class);
        Object[] values = { 10, null, 9 };
        Arrays.sort(values, numbers);
        assertArrayEquals(new Object[] { null, 9, 10 }, values);
        Object[] texts = { "b", "B", "a" };
        Arrays.sort(texts, WsComparatorFactory.createComparator(String.class));
        assertEquals("a", texts[0]);
    }
}
