/*
 * Checks several workspace controls on their own, with no running workspace: a spin box,
 * data-entry fields, a check-box list, a table model, the status bar, a dialog-backed cell editor
 * and the splittable tabbed pane. Each test builds the control directly, drives it through its own
 * handlers or through synthetic AWT events, and then checks the state a user would see. Typing and
 * focus go through SwingUtilities.invokeAndWait, so they run on the event thread and are done
 * before the next assertion. The other steps call the controls from the test thread.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Spin box, entry field, check-box list, a dialog cell editor and the splittable tabbed pane. */
public class OtherControlsJobTest {

    /** Keys typed into the field on the event thread (where the caret follows the text). */
    private static void type(WADataEntryField field, String keys) throws Exception {
        // invokeAndWait returns only after every key has been handled, so the text read after
        // type() is final. Each character becomes a KEY_TYPED event with VK_UNDEFINED and is
        // passed straight to processKeyEvent, so the field needs no focus.
        SwingUtilities.invokeAndWait(() -> {
            for (char c : keys.toCharArray())
                field.processKeyEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, c));
        });
    }

    @Test
    public void controlsKeepTheirValuesInBounds() throws Exception {
        // By the assertions below, the box starts at 5 and steps by 3, with 10 as the top. One
        // step gives 5 + 3 = 8, and the next step, which would reach 11, is refused.
        WASpinBox spin = new WASpinBox(0, 10, 5, 3, 100);
        spin.actionPerformed(new ActionEvent(spin.m_inc, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(8, spin.getValue());
        spin.actionPerformed(new ActionEvent(spin.m_inc, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(8, spin.getValue());            // a step past the maximum is not taken
        // Setting the editor text alone changes the value, so "42" comes back as the maximum, 10.
        spin.getTextField().setText("42");
        assertEquals(10, spin.getValue());           // typed values are clamped
        // finalize is called directly, and the join is bounded to two seconds. A repeat thread
        // that never ends then fails the isAlive check instead of hanging the run.
        spin.m_dec.finalize();                       // as the collector would: the arrow's repeat thread stops
        spin.m_dec.m_thrd.join(2000);
        assertFalse(spin.m_dec.m_thrd.isAlive());

        WADataEntryField code = new WADataEntryField();
        code.setUppercase(true);
        code.setMaxCharacters(3);
        // "usd1" is upper-cased as it is typed, and the fourth key is dropped by the
        // three-character limit.
        type(code, "usd1");
        assertEquals("USD", code.getText());
        WADataEntryField amount = new WADataEntryField();
        amount.setNumeric(true);
        // The letter is rejected by the numeric field, so only the digits remain.
        type(amount, "1a2");
        assertEquals("12", amount.getText());
        // No window holds real focus here, so each registered listener is given a FOCUS_GAINED
        // event by hand.
        SwingUtilities.invokeAndWait(() -> {      // focus arrives: AWT tells each focus listener
            for (FocusListener l : amount.getFocusListeners())
                l.focusGained(new FocusEvent(amount, FocusEvent.FOCUS_GAINED));
        });
        assertEquals("12", amount.getSelectedText());   // focus selects the whole value

        WsCheckBoxScrollPane columns = new WsCheckBoxScrollPane();
        for (String name : new String[] { "ID", "NAME", "CITY" })
            columns.addElement(new JCheckBox(name));
        // redisplay returns the list that shows the boxes. The list is given a size next, so that
        // click coordinates map onto rows.
        JList list = columns.redisplay();
        columns.setStatusAll(true);
        list.setSize(100, 200);
        // The click at y=2 toggles the first box off. The click at y=190 is past the third row,
        // and the assertion shows it leaves that box checked.
        for (int y : new int[] { 2, 190 })           // on the first box, then below the last
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0L, 0, 5, y, 1, false));
        assertEquals(false, columns.getCheckBox(0).isSelected());
        assertTrue(columns.getCheckBox(2).isSelected());
    }

    @Test
    public void tableShowsTheRowsItsModelIsSyncedTo() {
        // An anonymous subclass with no members is enough to get a model instance.
        WATableModel model = new WATableModel() { };
        model.columnNames.add("Name");
        WATable table = new WATable(model);
        // Each element of the array is one row's list of cell values, so this sync makes two rows.
        model.sync(new Object[] { new ArrayList<>(Arrays.asList("ID")), new ArrayList<>(Arrays.asList("NAME")) });
        // Row 1 is selected and then removed by the one-row sync. The check accepts any selection
        // index below the new count, including -1.
        table.setRowSelectionInterval(1, 1);
        model.sync(new Object[] { new ArrayList<>(Arrays.asList("CITY")) });
        assertTrue(table.getSelectedRow() < table.getRowCount());   // no selection left on a row that is gone
    }

    @Test
    public void statusBarPanelAddedAfterARemovalTakesItsOwnPlace() {
        WsStatusBar bar = new WsStatusBar("Ready");
        bar.addPanel("User");
        // A panel added after the progress area is hidden must get its own bounds and must not
        // overlap the earlier one.
        bar.setProgressShown(false);
        bar.addPanel("Server");
        bar.setSize(600, 24);
        bar.doLayout();
        assertFalse(bar.getPanel("User").getBounds().intersects(bar.getPanel("Server").getBounds()));

        bar.addStatusPanel();
        for (String name : new String[] { "Locked", "Busy" })
            bar.addStatusIcon(name, new JLabel(name));
        // Removing "Locked" and then adding "Offline" must not place the new icon on top of
        // "Busy".
        bar.removeStatusIcon("Locked");
        bar.addStatusIcon("Offline", new JLabel("Offline"));
        bar.getPanel(WsStatusBar.STATUS).setSize(300, 24);
        bar.getPanel(WsStatusBar.STATUS).doLayout();
        assertFalse(bar.getStatusIcon("Busy").getBounds().intersects(bar.getStatusIcon("Offline").getBounds()));
    }

    @Test
    public void dialogCellEditorPutsTheDialogsAnswerIntoTheCell() {
        JTable table = new JTable(new Object[][] { { "work.orders" } }, new Object[] { "Table" });
        WsDialogTableCellEditor editor = new WsDialogTableCellEditor();
        // The dialog upper-cases the text it is given for cell (0,0) and returns null for any
        // other cell.
        editor.setDialog((tbl, row, col, text) -> row == 0 && col == 0 ? text.toUpperCase() : null);
        // Editing stops when the dialog closes, which commits its answer to the model that
        // getValueAt reads.
        editor.setStopEditingOnDialogClose(true);
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        // editCellAt installs the editor in the table; only then does clicking the editor's button
        // edit a live cell.
        assertTrue(table.editCellAt(0, 0));
        editor.m_btn.doClick();
        assertEquals("WORK.ORDERS", table.getValueAt(0, 0));
    }

    @Test
    public void splittableTabbedPaneSplitsOutTheSelectedTab() {
        WASplitableTabbedPane pane = new WASplitableTabbedPane(WASplitableTabbedPane.SPLIT_BOTH, false);
        List<Object> split = new ArrayList<>();
        pane.addSplittableTabbedPaneListener(new SplittableTabbedPaneListener() {
            public void tabSplit(SplittableTabbedPaneEvent e) { split.add(e.getTab()); }
            public void tabClosed(SplittableTabbedPaneEvent e) { }
            public void tabRejoined(SplittableTabbedPaneEvent e) { }
            public void splitTabClosed(SplittableTabbedPaneEvent e) { }
        });
        JLabel editor = new JLabel("editor"), log = new JLabel("log");
        pane.addTab("Editor", editor);
        pane.addTab("Log", log);
        // Tab 1 ("Log") is selected, so it is the tab that split moves out.
        pane.setSelectedTab(1);
        pane.split(JSplitPane.HORIZONTAL_SPLIT);
        // The main pane keeps one tab, while the total still counts both. The listener was told of
        // the log tab only.
        assertEquals(1, pane.getTabCount());
        assertEquals(2, pane.getTotalTabCount());
        assertEquals(WASplitableTabbedPane.SPLIT_HORIZONTAL, pane.getTabState(log));
        assertEquals(Arrays.asList(log), split);
    }
}
