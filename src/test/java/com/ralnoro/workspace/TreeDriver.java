package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;

import javax.swing.tree.TreePath;

import org.junit.rules.ExternalResource;

/**
 * Test helper for the metadata tree jobs: a workspace window logged on to the stand-in server the
 * way a saved profile does it (Foundation repository), its tree, and objects made for one test.
 */
final class TreeDriver extends ExternalResource {
    static final String FOUNDATION = "A0000001.A5F00001";
    static final String[] MEMBERS = { "Foundation", "Trees", "Custom", "SubTrees", "Shared Data", "Members" };

    Workspace ws;
    WorkspaceTree tree;

    /** Logs on; as a @Rule, before each test (and closes after it). */
    @Override
    protected void before() throws Exception {
        ws = ToolDriver.loggedOn();
        tree = (WorkspaceTree) ws.getTreeObject();
    }

    @Override
    protected void after() {
        if (ws != null)
            close();
    }

    TreeDriver() {
    }

    /** The tree of a workspace already logged on. */
    TreeDriver(Workspace ws) {
        this.ws = ws;
        tree = (WorkspaceTree) ws.getTreeObject();
    }

    /** Expands the nodes named from the root down (as a click on each node's handle does) and returns the last. */
    WsTreeNode expand(String... names) {
        WsTreeNode[] node = { (WsTreeNode) tree.getModel().getRoot() };
        for (String name : names)
            GuiDriver.onEdt(() -> {
                node[0] = child(node[0], name);
                tree.expandPath(new TreePath(node[0].getPath()));
            });
        return node[0];
    }

    static WsTreeNode child(WsTreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (((WsTreeNode) parent.getChildAt(i)).getName().equals(name))
                return (WsTreeNode) parent.getChildAt(i);
        return null;
    }

    void select(WsTreeNode node) {
        GuiDriver.onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    /** A new object of the type in the Shared Data folder, written to the server. */
    Root create(String type, String name) throws Exception {
        return create(type, name, (store, obj) -> { });
    }

    /** The same, with what the step sets (in the object's store) written with it. */
    Root create(String type, String name, Fill fill) throws Exception {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        CMetadata folder = ((WsDataTreeNode) expand(MEMBERS).getParent()).getMetadata();
        Root obj = (Root) MdObjectFactory.createComplexMetadataObject(store, name, type, FOUNDATION.substring(9));
        obj.getTrees().add(MdObjectFactory.createComplexMetadataObject(store, folder));
        fill.set(store, obj);
        obj.updateMetadataAll();
        store.dispose();
        return obj;
    }

    interface Fill { void set(MdObjectStore store, Root obj) throws Exception; }

    void close() {
        GuiDriver.onEdt(tree::dispose);
        GuiDriver.awaitWrites();
        ws.closeOMRConnection();
        ws.dispose();
    }
}
