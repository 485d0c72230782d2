package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.undo.UndoManager;

import org.junit.Before;
import org.junit.Test;

/** Job 42 (WATable): sort by a column through IndexTableSorter; WAUndoable edits undone and redone through an UndoManager. */
public class WATableSortUndoTest {
    private WATableModel model;
    private WATable table;
    private final UndoManager undo = new UndoManager();

    @Before
    public void setUp() {
        model = new WATableModel() { };
        model.columnNames.addAll(Arrays.asList("Name", "Size"));
        for (Object[] row : new Object[][] { { "pear", 3 }, { "Apple", 1 }, { "fig", 2 } })
            model.getDataVector().add(new ArrayList(Arrays.asList(row)));
        table = new WATable(model);
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++)
            sb.append(table.getValueAt(i, 0)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void sortsTheViewWithoutTouchingTheModel() {
        table.sort(0, true);
        assertEquals("Apple fig pear", names());
        table.sort(1, false);
        assertEquals("pear fig Apple", names());
        assertEquals("pear", model.getValueAt(0, 0));
        table.revert();
        assertEquals("pear Apple fig", names());
    }

    @Test
    public void undoAndRedoOfACellEditShowInTheSortedView() {
        table.sort(0, true);
        table.setValueAt("kiwi", 0, 0);
        undo.addEdit(model.getPersistedUndo());
        assertEquals("kiwi fig pear", names());
        undo.undo();
        assertEquals("Apple fig pear", names());
        undo.redo();
        assertEquals("kiwi fig pear", names());
    }

    @Test
    public void undoOfRowInsertAndDeleteKeepsTheSortedRowsInStep() {
        table.sort(0, true);
        undo.addEdit(model.undoableDeleteRow(table.convertRowIndexToModel(1)));
        assertEquals("Apple pear", names());
        undo.addEdit(model.undoableAppendBlankRow());
        assertEquals(3, table.getSorter().getRowCount());
        undo.undo();
        undo.undo();
        assertEquals(3, model.getRowCount());
        assertEquals("Apple fig pear", names());
    }
}
