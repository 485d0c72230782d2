/*
 * Tests the tree's delete on two objects created through TreeDriver, checking the server directly
 * with onServer. deleteAnswering starts the delete on the event thread without waiting, because
 * the confirmation dialog would block a waiting call. It then answers that dialog from the test
 * thread. One test confirms a table's delete and checks that its column goes too. The other shows
 * that a document open in a property frame is refused with a warning. Once the frame is cancelled
 * and the tree is active, the Edit menu's delete removes it.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.Root;
import com.ralnoro.visuals.util.XMLMenuItem;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/** Delete asks first, refuses objects open in a view, and removes what the type's template names. */
public class DeleteObjectJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    /**
     * Lists every object of the type in the Foundation repository and matches on FQID, so it
     * answers from the server, not the tree.
     */
    private static boolean onServer(String type, String fqid) throws Exception {
        List objs = MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, type, 0);
        return objs.stream().anyMatch(o -> ((CMetadata) o).getFQID().equals(fqid));
    }

    /** Deletes the node as the Delete key does; returns the title of the dialog that asked, after pressing the button. */
    private String deleteAnswering(WsTreeNode node, String button) {
        d.select(node);
        // invokeLater, not GuiDriver.onEdt, because onDelete shows a modal dialog and
        // invokeAndWait would not return until it closed.
        SwingUtilities.invokeLater(d.tree::onDelete);
        JDialog dlg = GuiDriver.waitFor(JDialog.class);
        String title = dlg.getTitle();
        GuiDriver.click(dlg, button);
        return title;
    }

    @Test
    public void confirmedDeleteRemovesTheTableWithItsColumns() throws Exception {
        String name = "Delete " + System.nanoTime();
        // The column is added through a separate store that writes the table with
        // updateMetadataAll and is then disposed, so the delete finds a column on the server.
        MdObjectStore store = MdObjectFactory.createObjectStore();
        Root created = d.create("PhysicalTable", name);
        PhysicalTable table = (PhysicalTable) MdObjectFactory.createComplexMetadataObject(store, created);
        Root column = (Root) MdObjectFactory.createComplexMetadataObject(store, "ID", "Column", created.getRepositoryID());
        table.getColumns().add(column);
        table.updateMetadataAll();
        store.dispose();
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);

        assertEquals("Confirm Delete", deleteAnswering(TreeDriver.child(members, name), "Yes"));

        // The tree node must vanish before the server is checked for both the table and its
        // column.
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name) == null);
        assertFalse(onServer("PhysicalTable", created.getFQID()));
        assertFalse(onServer("Column", column.getFQID()));
    }

    @Test
    public void objectOpenInAPropertyFrameIsNotDeletedUntilTheFrameCloses() throws Exception {
        String name = "In use " + System.nanoTime();
        Root doc = d.create("Document", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsTreeNode node = TreeDriver.child(members, name);
        WsOMAView[] view = new WsOMAView[1];
        // Opening the properties keeps the document in use, so the delete below is answered with a
        // warning and removes nothing.
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) node).onProperties());

        assertEquals("Warning", deleteAnswering(node, "OK"));

        assertNotNull(node.getParent());
        assertTrue(onServer("Document", doc.getFQID()));

        // Closed with its General tab showing, the frame lets go of Edit > Delete: the tree's delete alone runs.
        GuiDriver.click(((WorkspaceOMAView) view[0]).getPropertyFrame(), "Cancel");
        // Activating the tree makes the Edit menu's Delete act on the tree's selection.
        GuiDriver.onEdt(() -> d.ws.setActiveComponent(d.tree));    // the user clicks the tree
        Object[] done = new Object[1];
        // The menu click runs on the event thread without waiting, as it too opens a modal dialog.
        // Any RuntimeException is kept in done, so the assertion shows it rather than the event
        // thread swallowing it.
        SwingUtilities.invokeLater(() -> {
            try {
                for (Object item : d.ws.getMenuObject().getMenuBar().getMenuItems())
                    if ("delete".equals(((XMLMenuItem) item).getId()))
                        ((XMLMenuItem) item).doClick();
                done[0] = "done";
            } catch (RuntimeException e) {
                done[0] = e;
            }
        });
        // Confirms the delete; done becomes "done" only once the click has returned.
        GuiDriver.click(GuiDriver.waitFor(JDialog.class), "Yes");
        ToolDriver.waitUntil(() -> done[0] != null);
        assertEquals("done", done[0]);
        assertFalse(onServer("Document", doc.getFQID()));
    }
}
