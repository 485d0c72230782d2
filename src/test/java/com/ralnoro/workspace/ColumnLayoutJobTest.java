/*
 * Exercises three table classes directly, without the launcher. cModel feeds a WsTable four fixed
 * rows for column hiding, header-click and two-key sorting, and a saved and restored layout. A
 * WATable over a hand-filled model checks sorting that leaves the model's order alone, undo and
 * redo of edits made through the sorted view, revert and row moves. The last test opens a job's
 * property frame through TreeDriver and drives the parties grid through the workspace's Edit menu.
 * close() tears down whichever of ws and d a test set up.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.swing.visuals.tableview.HoldInterface;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.undo.UndoManager;

import org.junit.After;
import org.junit.Test;

/**
 * Editable grids. WsTable: hide a column, sort by header clicks and by two columns, save and restore the
 * column layout. WATable: sort, undo and redo edits in the sorted view, drag a row. A property frame's grid:
 * Edit > Undo and Redo.
 */
public class ColumnLayoutJobTest {
    private Workspace ws;
    /**
     * Only the Edit menu test sets this; it is closed by hand because it is not used as a rule
     * here.
     */
    private TreeDriver d;

    @After
    public void close() {
        GuiDriver.close(ws);
        if (d != null)
            d.close();
    }

    /**
     * The rows, in model order, are b, c, a, d; row d has a null Size, which shows where nulls
     * sort. The three store methods stay empty because the data lives only in m_lData.
     */
    static class cModel extends WsAbstractTableModel {
        cModel() {
            m_aColumns = new WsAbstractTableColumn[] { new WsStringTableColumn(0, "Name", 80),
                new WsIntegerTableColumn(1, "Size", 60), new WsStringTableColumn(2, "Owner", 70) };
            // Each row is copied into an ArrayList because Arrays.asList gives a fixed-size list.
            for (Object[] row : new Object[][] { { "b", 20, "ann" }, { "c", 5, "bob" }, { "a", 12, "ann" }, { "d", null, "bob" } })
                m_lData.add(new ArrayList(Arrays.asList(row)));
        }
        public void populateStore() { }
        public void moveDataToModel() { }
        public void moveDataToStore() { }
    }

    /**
     * Reads a view column top to bottom, so the result shows the table's current sort.
     */
    private static Object[] column(JTable table, int col) {
        Object[] values = new Object[table.getRowCount()];
        for (int row = 0; row < values.length; row++)
            values[row] = table.getValueAt(row, col);
        return values;
    }

    private static void clickHeader(JTable table, int col) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(col);
        // A button-1 press and release 5 pixels inside the header cell of view column col stand in
        // for one user click.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
            header.dispatchEvent(new MouseEvent(header, id, 0L, InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void wsTableHidesSortsAndKeepsItsColumnLayout() throws Exception {
        ws = GuiDriver.startWorkspace();
        WsTable table = new WsTable(new cModel());
        // hideColumn counts in model indexes, so view column 0 becomes Size.
        table.hideColumn(0);                        // by model index: Name goes
        assertEquals("Size", table.getColumnName(0));
        clickHeader(table, 0);
        // The first click sorts ascending with the null first; the second reverses it to 20, 12,
        // 5, null.
        assertArrayEquals(new Object[] { null, 5, 12, 20 }, column(table, 0));
        clickHeader(table, 0);
        assertArrayEquals(new Object[] { 20, 12, 5, null }, column(table, 0));
        // Name returns at view position 0 while the descending Size sort still holds: b (20), a
        // (12), c (5), d (null).
        table.showColumn(0, 0);
        assertArrayEquals(new Object[] { "b", "a", "c", "d" }, column(table, 0));
        table.sort(new int[] { 2, 0 }, new int[] { WsTable.ASCENDING, WsTable.DESCENDING });   // Owner, then Name backwards
        // Owner ascending puts ann's rows b and a before bob's rows c and d; Name descending then
        // orders each group as b, a and d, c.
        assertArrayEquals(new Object[] { "b", "a", "d", "c" }, column(table, 0));
        // Null keys clear the sort, giving back model order b, c, a, d.
        table.sort(null, null);
        assertArrayEquals(new Object[] { "b", "c", "a", "d" }, column(table, 0));
        assertTrue(table.isOriginalOrder());

        HoldInterface header = (HoldInterface) table.getTableHeader();
        header.hold(2, HoldInterface.LEFT);         // Owner held at the left: Owner, Name, Size
        assertTrue(header.isHeld(2));
        // View column 0 is now Owner, so 111 is Owner's width, which the restored table must
        // report as its preferred width.
        table.getColumnModel().getColumn(0).setWidth(111);
        table.hideColumn(1);                        // Size goes
        table.saveSettings("Orders.Table");
        WsTable again = new WsTable(new cModel());
        // A new table on a fresh model restores hidden Size, held Owner first and the width under
        // the same key.
        again.restoreSettings("Orders.Table");
        assertEquals(2, again.getColumnCount());
        assertEquals("Owner", again.getColumnName(0));
        assertEquals("Name", again.getColumnName(1));
        assertEquals(111, again.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(1, again.getHiddenColumns().size());
    }

    @Test
    public void wsTableCommitsAnEditOfAnEmptyCell() {
        WsTable table = new WsTable(new cModel());
        GuiDriver.onEdt(() -> {
            // Row 3 is d, whose null Size is the case under test. Assertion errors inside onEdt
            // are rethrown wrapped, so they still fail the test.
            assertTrue(table.editCellAt(3, 1));         // "d" has no size yet
            ((JTextField) table.getEditorComponent()).setText("7");
            table.getCellEditor().stopCellEditing();
        });
        assertFalse(table.isEditing());
        // The cell reads back as the Integer 7, so the typed text was converted for the integer
        // column.
        assertEquals(7, table.getValueAt(3, 1));
    }

    @Test
    public void waTableSortsUndoesInTheSortedViewAndDragsRows() {
        WATableModel model = new WATableModel() { };
        model.columnNames.addAll(Arrays.asList("Name", "Size"));
        for (Object[] row : new Object[][] { { "pear", 3 }, { "Apple", 1 }, { "fig", 2 } })
            model.getDataVector().add(new ArrayList(Arrays.asList(row)));
        WATable table = new WATable(model);
        UndoManager undo = new UndoManager();

        // Size descending gives pear (3), fig (2), Apple (1).
        table.sort(1, false);
        assertArrayEquals(new Object[] { "pear", "fig", "Apple" }, column(table, 0));
        table.sort(0, true);
        assertArrayEquals(new Object[] { "Apple", "fig", "pear" }, column(table, 0));
        assertEquals("pear", model.getValueAt(0, 0));           // the model keeps its order
        // View row 0 is Apple, model row 1; the edit is recorded as the model's persisted undo.
        table.setValueAt("kiwi", 0, 0);
        undo.addEdit(model.getPersistedUndo());
        // View row 1 is fig, converted to model row 2 before the undoable delete, leaving kiwi and
        // pear in view.
        undo.addEdit(model.undoableDeleteRow(table.convertRowIndexToModel(1)));
        assertArrayEquals(new Object[] { "kiwi", "pear" }, column(table, 0));
        // The first undo restores fig and the second turns kiwi back into Apple; redo then
        // reapplies only the rename.
        undo.undo();
        undo.undo();
        assertArrayEquals(new Object[] { "Apple", "fig", "pear" }, column(table, 0));
        undo.redo();
        assertArrayEquals(new Object[] { "kiwi", "fig", "pear" }, column(table, 0));
        // revert drops the sort, so the view shows model order again: pear, kiwi (the renamed
        // Apple), fig.
        table.revert();
        assertArrayEquals(new Object[] { "pear", "kiwi", "fig" }, column(table, 0));

        // Two single-step moves take fig from index 2 to 0, pushing pear and kiwi down one place
        // each.
        table.moveRow(2, 1);                        // dragging "fig" to the top passes row by row
        table.moveRow(1, 0);
        assertArrayEquals(new Object[] { "fig", "pear", "kiwi" }, column(table, 0));
    }

    @Test
    public void editMenuUndoesAndRedoesResponsiblePartyEdits() throws Exception {
        d = new TreeDriver();
        d.before();
        // The time suffix keeps the job name unique in the shared repository.
        String name = "Undo " + System.nanoTime();
        d.create("Job", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsOMAView[] view = new WsOMAView[1];
        // onProperties shows a modal-free property frame and returns its view; the grid sits on
        // the first tab.
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, name)).onProperties());
        WATabbedPanel tabs = (WATabbedPanel) ((WorkspaceOMAView) view[0]).getPropertyFrame().getMainPanel();
        Container general = (Container) tabs.getTabAt(0);
        WsTable parties = GuiDriver.all(general, WsTable.class).get(0);
        assertFalse(tabs.hasDataChanged());          // filling the frame is no change
        GuiDriver.click(general, "New");
        GuiDriver.click(general, "New");
        assertEquals(2, parties.getRowCount());
        assertTrue(tabs.hasDataChanged());
        Object before = parties.getValueAt(0, 1);
        GuiDriver.onEdt(() -> parties.undoableSetValueAt("changed", 0, 1));

        // Each Undo reverses the latest edit: first the cell value, then the second added row;
        // Redo brings that row back.
        menuItem("Undo");
        assertEquals(before, parties.getValueAt(0, 1));
        menuItem("Undo");
        assertEquals(1, parties.getRowCount());
        assertTrue(menu("Redo").isEnabled());
        menuItem("Redo");
        assertEquals(2, parties.getRowCount());
    }

    /**
     * Searches the workspace menu bar by item text and fails the test when no item matches.
     */
    private static JMenuItem menu(String text) {
        for (Object item : WorkspaceMenuSupport.getWorkspaceMenuSupport().getMenuBar().getMenuItems())
            if (text.equals(((JMenuItem) item).getText()))
                return (JMenuItem) item;
        throw new AssertionError("no menu item " + text);
    }

    private static void menuItem(String text) {
        assertTrue(text + " is off", menu(text).isEnabled());
        // The item is looked up again on the event thread and clicked there, after its enabled
        // state has been asserted.
        GuiDriver.onEdt(() -> menu(text).doClick());
    }
}
