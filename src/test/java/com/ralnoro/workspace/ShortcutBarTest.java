package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 17: the shortcut bar selects one item at a time and moves with the arrow keys. */
public class ShortcutBarTest {
    @Test
    public void selectionFiresAndCyclesAround() {
        ShortcutBar bar = new ShortcutBar(true);
        final List<Object> selected = new ArrayList<Object>();
        bar.addItemListener(e -> selected.add(e.getItem()));
        bar.addItem(null, "Tree");
        bar.addItem(null, "Servers");
        bar.setSelectedIndex(1);
        assertEquals(1, bar.getSelectedIndex());
        bar.moveSelection(1);                     // past the end wraps to the first item
        assertEquals(0, bar.getSelectedIndex());
        assertEquals("[Servers, Tree]", selected.toString());

        ShortcutBar fixed = new ShortcutBar(false);
        fixed.addItem(null, "Only");
        fixed.setSelectedIndex(0);
        fixed.moveSelection(-1);
        assertEquals(0, fixed.getSelectedIndex());
    }
}
