package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.plugins.WorkspaceTreeContextMenuPluginInterface;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.After;
import org.junit.Test;

/** Job 15: a plug-in jar in the -pluginsDir folder adds tree nodes, icons, context menu items and property tabs. */
public class PluginJobTest {
    static final ImageIcon ORDERS_ICON = new ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB));

    /** The plug-in: everything for external tables. */
    public static class OrdersPlugin implements TreeNodeInterface, WorkspaceTreeContextMenuPluginInterface, MetadataVisualsPluginInterface {
        public void initPlugin() {}
        public void dispose() {}
        public String getName() { return "Orders"; }
        public String getDescription() { return "Order files"; }
        public Icon getIcon() { return ORDERS_ICON; }
        public String getCMetadataType() { return "ExternalTable"; }
        public String getTreeNodeLabel() { return "Order files"; }
        public WsDataTreeNode getDataTreeNode(CMetadata md) { return new OrdersNode(md); }
        public JMenuItem[] getMenuItems(WsTreeNode[] nodes) { return new JMenuItem[] { new JMenuItem("Load orders") }; }
        public ArrayList getMenuItems(CMetadata md) {
            ArrayList items = new ArrayList();
            items.add(new JMenuItem("Check file"));
            return md.getCMetadataType().equals("ExternalTable") ? items : null;
        }
        public ImageIcon getIcon(CMetadata md) { return md.getCMetadataType().equals("ExternalTable") ? ORDERS_ICON : null; }
        public ArrayList getPropertyTabs(CMetadata md) {
            WAPropertyTab tab = new WAPropertyTab();
            tab.setTitle("Orders");
            ArrayList tabs = new ArrayList();
            tabs.add(tab);
            return tabs;
        }
    }

    public static class OrdersNode extends WsDataTreeNode {
        public OrdersNode(CMetadata md) { super(md); }
    }

    private static void put(JarOutputStream jar, String name, byte[] bytes) throws Exception {
        jar.putNextEntry(new JarEntry(name));
        jar.write(bytes);
        jar.closeEntry();
    }

    /** The plug-in jar: the two classes and a services file per plug-in interface. */
    private static File pluginsDir() throws Exception {
        File dir = Files.createTempDirectory("plugins").toFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "orders.jar")))) {
            for (Class c : new Class[] { OrdersPlugin.class, OrdersNode.class }) {
                String name = c.getName().replace('.', '/') + ".class";
                try (InputStream in = PluginJobTest.class.getClassLoader().getResourceAsStream(name)) {
                    put(jar, name, in.readAllBytes());
                }
            }
            for (Class i : new Class[] { TreeNodeInterface.class, WorkspaceTreeContextMenuPluginInterface.class, MetadataVisualsPluginInterface.class })
                put(jar, PluginLoader.SERVICES + i.getName(), (OrdersPlugin.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    @After
    public void noPlugins() {
        Workspace.m_pluginsDir = null;
    }

    private static boolean hasItem(JPopupMenu popup, String text) {
        for (Component c : popup.getComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return true;
        return false;
    }

    @Test
    public void pluginFromThePluginsFolderAddsNodesIconsMenusAndTabs() throws Exception {
        String[] args = { "-pluginsDir", pluginsDir().getPath() };
        Workspace.processCommandLineArguments(args);
        Workspace ws = GuiDriver.startWorkspace();
        try {
            MdObjectStore store = MdObjectFactory.createObjectStore();
            CMetadata file = MdObjectFactory.createComplexMetadataObject(store, "Orders 2024", "ExternalTable", "A5F00001");
            CMetadata folder = MdObjectFactory.createComplexMetadataObject(store, "Sales", "Tree", "A5F00001");

            // a folder's members: the plug-in's node for its type, the general node for the others
            WsDataTreeNode folderNode = new WsDataTreeNode(folder);
            WsDataTreeNode node = folderNode.createAssociatedObjectNode(file);
            assertEquals(OrdersNode.class.getName(), node.getClass().getName());
            assertSame(ORDERS_ICON, node.getIcon());
            assertEquals(WsGeneralNode.class, folderNode.createAssociatedObjectNode(folder).getClass());

            JPopupMenu popup = node.getPopupMenu(null);
            node.addPluginMenuItems(popup);
            ((WorkspaceTree) ws.getTreeObject()).addPopupMenuItems(popup, new WsTreeNode[] { node });
            assertTrue(hasItem(popup, "Check file"));
            assertTrue(hasItem(popup, "Load orders"));

            WAPropertyFrame frame = new WAPropertyFrame("Orders 2024");
            WsViewFactory.addPluginPropertyTabsToFrame(frame, file);
            assertEquals(1, frame.getTabCount());
            store.dispose();
        } finally {
            ws.dispose();
        }
    }
}
