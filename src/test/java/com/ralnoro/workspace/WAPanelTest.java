package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/** Jobs 11 and 28-41: WAPanel data exchange and the DataChanged flag the dialogs' Apply follows. */
public class WAPanelTest {
    /** A page that implements only doDataExchange, as most pages do. */
    static class ExchangePanel extends WAPropertyTab {
        final List<String> calls = new ArrayList<String>();
        final JTextField field = new JTextField();
        ExchangePanel() {
            add(field);
            listenForDataChangesTo(field);
        }
        public boolean doDataExchange(boolean bSave) {
            calls.add(bSave ? "store" : "view");
            if (!bSave)
                field.setText("loaded " + calls.size());
            return true;
        }
    }

    /** A page that implements populateStore/moveDataToView/moveDataToStore instead. */
    static class StorePanel extends WAPropertyTab {
        final List<String> calls = new ArrayList<String>();
        public void populateStore() { calls.add("populate"); }
        public void moveDataToView() { calls.add("view"); }
        public void moveDataToStore() { calls.add("store"); }
    }

    @Test
    public void bothStylesOfPanelAnswerBothStylesOfCaller() throws Exception {
        ExchangePanel exchange = new ExchangePanel();
        exchange.populateStore();                 // what WAStandardDialog calls
        exchange.moveDataToView();
        exchange.moveDataToStore();
        assertEquals("[view, store]", exchange.calls.toString());
        assertFalse(exchange.hasDataChanged());   // loading the view is no change

        StorePanel store = new StorePanel();
        assertTrue(store.doDataExchange(false)); // what the wizard calls
        assertTrue(store.doDataExchange(true));
        assertEquals("[populate, view, store]", store.calls.toString());

        WAPanel plain = new WAPanel();            // neither: no endless recursion
        assertTrue(plain.doDataExchange(false));
        plain.moveDataToStore();
        assertTrue(plain.isStorePopulated());
    }

    @Test
    public void editsMarkThePanelChangedOnceAndTheTabbedPanelFollows() throws Exception {
        final List<Object> events = new ArrayList<Object>();
        ExchangePanel tab = new ExchangePanel();
        JTextField field = tab.field;

        WATabbedPanel tabs = new WATabbedPanel();
        tabs.addTab("General", tab);
        tabs.addTab("Other", new ExchangePanel());
        tabs.addPropertyChangeListener(WAPanel.DATA_CHANGED_PROPERTY, e -> events.add(e.getNewValue()));

        tabs.moveDataToView();                    // filling the views is no change
        assertEquals("loaded 1", field.getText());
        assertFalse(tabs.hasDataChanged());

        field.setText("typed");
        field.setText("typed again");
        assertTrue(tab.hasDataChanged());
        assertTrue(tabs.hasDataChanged());
        assertEquals("[true]", events.toString());

        tabs.moveDataToStore();
        assertEquals("[view, store]", tab.calls.toString());
        tabs.onParentApply();                    // Apply clears every tab and the panel
        assertFalse(tab.hasDataChanged());
        assertEquals("[true, false]", events.toString());
        assertEquals("General", tab.getTitle());
    }
}
