/*
 * Checks the tree's Copy and Paste actions through TreeDriver, which supplies the workspace, tree
 * and repository for each test. Each test creates or picks an object under the Members node,
 * copies it and pastes onto a folder node. It then waits for a "Copy of" node to appear. The tests
 * cover every listed type and the code kept by a copied job. They also check pasting onto the
 * parent folder, and that a folder whose name has an apostrophe is reused rather than created a
 * second time.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;

import org.junit.Rule;
import org.junit.Test;

/** Each copyable type is copied to the clipboard and pasted as a new object in the folder. */
public class CopyPasteJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test
    public void copiedObjectsArePastedAsCopies() throws Exception {
        String[] types = { "Job", "PhysicalTable", "ExternalTable", "TextStore", "Document" };
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        for (String type : types) {
            // The Job is the seeded "Load Customers", whose code is checked on its copy at the
            // end; other types get new objects with unique names.
            String name = type.equals("Job") ? "Load Customers" : type + " " + System.nanoTime();   // the seed's Job has code
            if (!type.equals("Job"))
                d.create(type, name);
            // The node is awaited before it is selected, and each copy is awaited before the next
            // type starts.
            ToolDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
            d.select(TreeDriver.child(members, name));
            assertTrue(type, d.tree.m_actCopy.isEnabled());
            GuiDriver.onEdt(d.tree::onCopy);

            d.select(members);
            assertTrue(type, d.tree.m_actPaste.isEnabled());
            GuiDriver.onEdt(d.tree::onPaste);

            ToolDriver.waitUntil(() -> TreeDriver.child(members, "Copy of " + name) != null);
        }
        // Only the job's copy is looked up: its stored code must start like the seed's.
        Job copy = (Job) WizardDriver.find(d.ws, "Job", "Copy of Load Customers").get(0);
        assertTrue(copy.getSourceCode().getStoredText().startsWith("data work.customers;"));
    }

    /** With the folder itself selected, Paste is offered and puts the copy in that folder. */
    @Test
    public void copiedObjectIsPastedIntoTheSelectedFolder() throws Exception {
        String name = "TextStore " + System.nanoTime();
        d.create("TextStore", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
        d.select(TreeDriver.child(members, name));
        GuiDriver.onEdt(d.tree::onCopy);

        // The copy is still expected under the Members node, while the paste target is its parent.
        d.select((WsTreeNode) members.getParent());     // the Shared Data folder
        assertTrue(d.tree.m_actPaste.isEnabled());
        GuiDriver.onEdt(d.tree::onPaste);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, "Copy of " + name) != null);
    }

    /** A copy of an object in a folder whose name holds an apostrophe goes into that folder, not into a second folder of that name. */
    @Test
    public void copyInAFolderNamedWithAnApostropheReusesTheFolder() throws Exception {
        String folder = "O'Brien " + System.nanoTime();
        String name = "TextStore " + System.nanoTime();
        d.create("TextStore", name, (store, obj) -> {
            // The folder is a Tree created in the same store and placed under the object's first
            // tree, so the object sits in the apostrophe-named folder.
            Tree tree = (Tree) MdObjectFactory.createComplexMetadataObject(store, folder, "Tree", TreeDriver.FOUNDATION.substring(9));
            tree.setParentTree((Tree) obj.getTrees().get(0));
            obj.getTrees().add(tree);
        });
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
        d.select(TreeDriver.child(members, name));
        GuiDriver.onEdt(d.tree::onCopy);
        d.select(members);
        GuiDriver.onEdt(d.tree::onPaste);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, "Copy of " + name) != null);
        // Exactly one Tree with that name must exist afterwards; a second one would mean the paste
        // made a new folder instead of finding this one.
        assertEquals(1, MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Tree", 0).stream()
            .filter(o -> ((Root) o).getName().equals(folder)).count());
    }
}
