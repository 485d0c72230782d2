package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

/** Job 45 / editor frame: tabs selected and removed by component, split out and rejoined with events. */
public class WsSplittableTabbedPane2Test {
    @Test
    public void tabsAreSelectedAndRemovedByComponentInTheMainGroupOrSplitOut() {
        WsSplittableTabbedPane2 pane = new WsSplittableTabbedPane2(WASplitableTabbedPane.SPLIT_BOTH, false);
        final List<String> events = new ArrayList<String>();
        pane.addSplittableTabbedPaneListener(new SplittableTabbedPaneListener() {
            public void tabSplit(SplittableTabbedPaneEvent e) { events.add("split " + ((JLabel) e.getTab()).getText()); }
            public void tabClosed(SplittableTabbedPaneEvent e) { events.add("closed"); }
            public void tabRejoined(SplittableTabbedPaneEvent e) { events.add("rejoined"); }
            public void splitTabClosed(SplittableTabbedPaneEvent e) { events.add("split closed"); }
        });
        JLabel editor = new JLabel("editor"), log = new JLabel("log"), output = new JLabel("output");
        pane.addTab("Editor", editor);
        pane.addTab("Log", log);
        pane.addTab("Output", output);

        pane.setSelectedTab(log);
        assertSame(log, pane.getSelectedTab());
        pane.split(JSplitPane.HORIZONTAL_SPLIT);
        assertEquals(2, pane.getTabCount());
        assertEquals(WASplitableTabbedPane.SPLIT_HORIZONTAL, pane.getTabState(log));

        pane.remove(output);
        assertEquals(1, pane.getTabCount());
        pane.remove(log);
        assertEquals(0, pane.getSplitTabCount());
        assertEquals(1, pane.getTotalTabCount());
        assertEquals("[split log]", events.toString());
    }
}
