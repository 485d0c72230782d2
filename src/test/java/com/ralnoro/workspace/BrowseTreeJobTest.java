/*
 * Browses the repository tree supplied by the TreeDriver rule, which provides d.ws and d.tree.
 * Expanding the members folder shows its children. A document added straight through the CMR
 * handle appears only after the tree is refreshed.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import org.omg.CORBA.StringHolder;

/** The repository shows its folders, expanding loads children, refresh reads the server again. */
public class BrowseTreeJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test
    public void expandingShowsTheFoldersAndRefreshShowsNewObjects() throws Exception {
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        assertNotNull(TreeDriver.child(members, "Read Me"));
        assertTrue(members.hasExpanded());

        // written past the client library (no events): only a refresh shows it
        String folder = members.getParent() instanceof WsDataTreeNode ? ((WsTreeNode) members.getParent()).getFQID() : null;
        // The nanoTime suffix keeps documents left by earlier runs from matching.
        String name = "Browse " + System.nanoTime();
        d.ws.getCMRHandle().AddMetadata("<Document Name=\"" + name + "\"><Trees><Tree ObjRef=\"" + folder + "\"/></Trees></Document>",
            TreeDriver.FOUNDATION, new StringHolder(), "SAS", 0, "");
        // No event announces the new document, so the loaded children still lack it.
        assertNull(TreeDriver.child(members, name));

        GuiDriver.onEdt(d.tree::refresh);
        WsTreeNode refreshed = d.expand(TreeDriver.MEMBERS);
        assertNotNull(TreeDriver.child(refreshed, name));
        // The refresh keeps the folder expanded.
        assertTrue(d.tree.isExpanded(new javax.swing.tree.TreePath(refreshed.getPath())));
        // A document node allows no children.
        assertFalse(TreeDriver.child(refreshed, name).getAllowsChildren());
    }
}
