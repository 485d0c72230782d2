package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

/** Job 42: a WsTable's column layout (order, widths, hidden columns) is saved and restored; a WATable row is dragged. */
public class ColumnLayoutJobTest {
    private Workspace ws;
    private TreeDriver d;

    @After
    public void close() {
        GuiDriver.close(ws);
        if (d != null)
            d.close();
    }

    static class cModel extends WsAbstractTableModel {
        cModel() {
            m_aColumns = new WsAbstractTableColumn[] { new WsStringTableColumn(0, "Name", 80),
                new WsIntegerTableColumn(1, "Size", 60), new WsStringTableColumn(2, "Owner", 70) };
            m_lData.add(new ArrayList(Arrays.asList("orders", 20, "ann")));
        }
        public void populateStore() { }
        public void moveDataToModel() { }
        public void moveDataToStore() { }
    }

    @Test
    public void savedColumnLayoutComesBackInANewTable() throws Exception {
        ws = GuiDriver.startWorkspace();
        WsTable table = new WsTable(new cModel());
        table.moveColumn(2, 0);                     // Owner, Name, Size
        table.getColumnModel().getColumn(0).setWidth(111);
        table.hideColumn(1);                        // by model index: Size goes, Owner and Name stay
        table.saveSettings("Orders.Table");

        WsTable again = new WsTable(new cModel());
        again.restoreSettings("Orders.Table");
        assertEquals(2, again.getColumnCount());
        assertEquals("Owner", again.getColumnName(0));
        assertEquals("Name", again.getColumnName(1));
        assertEquals(111, again.getColumnModel().getColumn(0).getPreferredWidth());
        assertEquals(1, again.getHiddenColumns().size());

        WATableModel rows = new WATableModel() { };
        rows.columnNames.add("Step");
        for (String step : new String[] { "extract", "sort", "load" })
            rows.getDataVector().add(new ArrayList(Arrays.asList(step)));
        WATable steps = new WATable(rows);
        steps.moveRow(2, 1);                        // dragging "load" to the top passes row by row
        steps.moveRow(1, 0);
        assertEquals(Arrays.asList("load", "extract", "sort"),
            Arrays.asList(steps.getValueAt(0, 0), steps.getValueAt(1, 0), steps.getValueAt(2, 0)));
    }

    @Test
    public void editMenuUndoesAndRedoesResponsiblePartyEdits() throws Exception {
        d = new TreeDriver();
        String name = "Undo " + System.nanoTime();
        d.create("Job", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsOMAView[] view = new WsOMAView[1];
        TreeDriver.edt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, name)).onProperties());
        WATabbedPanel tabs = (WATabbedPanel) ((WorkspaceOMAView) view[0]).getPropertyFrame().getMainPanel();
        Container general = (Container) tabs.getTabAt(0);
        WsTable parties = GuiDriver.all(general, WsTable.class).get(0);
        GuiDriver.click(general, "New");
        GuiDriver.click(general, "New");
        assertEquals(2, parties.getRowCount());
        Object before = parties.getValueAt(0, 1);
        TreeDriver.edt(() -> parties.undoableSetValueAt("changed", 0, 1));

        menuItem("Undo");
        assertEquals(before, parties.getValueAt(0, 1));
        menuItem("Undo");
        assertEquals(1, parties.getRowCount());
        assertTrue(menu("Redo").isEnabled());
        menuItem("Redo");
        assertEquals(2, parties.getRowCount());
    }

    private static JMenuItem menu(String text) {
        for (Object item : WorkspaceMenuSupport.getWorkspaceMenuSupport().getMenuBar().getMenuItems())
            if (text.equals(((JMenuItem) item).getText()))
                return (JMenuItem) item;
        throw new AssertionError("no menu item " + text);
    }

    private static void menuItem(String text) {
        assertTrue(text + " is off", menu(text).isEnabled());
        GuiDriver.onEdt(() -> menu(text).doClick());
    }
}
