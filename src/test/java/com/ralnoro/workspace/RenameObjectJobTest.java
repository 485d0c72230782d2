/*
 * Creates a physical table and selects its node, then starts an in-place rename, types the new
 * name and stops editing. It then waits for a node with the new name, checks that the node keeps
 * the table's FQID, and checks that the store holds the new name.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;

import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/** Renaming a node in place writes the new name and the node keeps its place under the new name. */
public class RenameObjectJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test
    public void inPlaceEditRenamesTheObject() throws Exception {
        String name = "Rename " + System.nanoTime();
        Root table = d.create("PhysicalTable", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        d.select(TreeDriver.child(members, name));

        GuiDriver.onEdt(d.tree::onRename);
        GuiDriver.onEdt(() -> {
            // The editing check and the edit run in one event-thread task, so the editor found is
            // the one that onRename started.
            assertTrue(d.tree.isEditing());
            GuiDriver.all(d.tree, JTextField.class).get(0).setText(name + " new");
            d.tree.stopEditing();
        });

        // The tree is updated after the rename is written, so the test waits for the renamed child
        // to appear.
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name + " new") != null);
        // The unchanged FQID shows the same object was renamed rather than a new one made.
        assertEquals(table.getFQID(), TreeDriver.child(members, name + " new").getFQID());
        assertTrue(MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "PhysicalTable", 0).stream()
            .anyMatch(o -> ((Root) o).getName().equals(name + " new")));
        assertNotNull(Arrays.asList(d.tree.getSelectedNodes()));
    }
}
