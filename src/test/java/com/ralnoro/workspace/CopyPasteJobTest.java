package com.ralnoro.workspace;

import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Job;

import org.junit.After;
import org.junit.Test;

/** Job 10: each copyable type is copied to the clipboard and pasted as a new object in the folder. */
public class CopyPasteJobTest {
    private TreeDriver d;

    @After
    public void close() {
        if (d != null)
            d.close();
    }

    @Test
    public void copiedObjectsArePastedAsCopies() throws Exception {
        d = new TreeDriver();
        String[] types = { "Job", "PhysicalTable", "ExternalTable", "TextStore", "Document" };
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        for (String type : types) {
            String name = type.equals("Job") ? "Load Customers" : type + " " + System.nanoTime();   // the seed's Job has code
            if (!type.equals("Job"))
                d.create(type, name);
            TreeDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
            d.select(TreeDriver.child(members, name));
            assertTrue(type, d.tree.m_actCopy.isEnabled());
            TreeDriver.edt(d.tree::onCopy);

            d.select(members);
            assertTrue(type, d.tree.m_actPaste.isEnabled());
            TreeDriver.edt(d.tree::onPaste);

            assertTrue(type, TreeDriver.waitUntil(() -> TreeDriver.child(members, "Copy of " + name) != null));
        }
        Job copy = (Job) WizardDriver.find(d.ws, "Job", "Copy of Load Customers").get(0);
        assertTrue(copy.getSourceCode().getStoredText().startsWith("data work.customers;"));
    }
}
