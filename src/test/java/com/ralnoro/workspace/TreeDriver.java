package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;

import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Test helper for the metadata tree jobs: a workspace window logged on to the stand-in server the
 * way a saved profile does it (Foundation repository), its tree, and objects made for one test.
 */
final class TreeDriver {
    static final String FOUNDATION = "A0000001.A5F00001";
    static final String[] MEMBERS = { "Foundation", "Trees", "Custom", "SubTrees", "Shared Data", "Members" };

    final Workspace ws;
    final WorkspaceTree tree;

    TreeDriver() throws Exception {
        ws = GuiDriver.startWorkspace();
        GuiDriver.saveProfile(ws, "Local", "admin1");
        ws.initialize();
        ws.getWorkspaceFile().openExisting(ws.getAppDefaultsFile().getPropertyString("LastWorkspace"));
        ws.getWorkspaceFile().setPropertyString("SelectedReps", FOUNDATION);
        edt(ws::startupDesktop);
        tree = (WorkspaceTree) ws.getTreeObject();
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
            edt(() -> {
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
        edt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    /** A new object of the type in the Shared Data folder, written to the server. */
    Root create(String type, String name) throws Exception {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        CMetadata folder = ((WsDataTreeNode) expand(MEMBERS).getParent()).getMetadata();
        Root obj = (Root) MdObjectFactory.createComplexMetadataObject(store, name, type, FOUNDATION.substring(9));
        obj.getTrees().add(MdObjectFactory.createComplexMetadataObject(store, folder));
        obj.updateMetadataAll();
        store.dispose();
        return obj;
    }

    static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            GuiDriver.sleep(50);
        return condition.getAsBoolean();
    }

    void close() {
        edt(tree::dispose);
        ws.closeOMRConnection();
        ws.dispose();
    }
}
