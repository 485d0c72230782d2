/*
 * Builds a plug-in jar when the class starts, then starts the workspace with -pluginsDir pointing
 * at the jar's folder. A logged-on tree then shows the plug-in's node class, icon, context menu
 * items and property tab for an external table. OrdersPlugin implements all three plug-in
 * interfaces. The jar carries its class bytes and those of OrdersNode, plus one services entry per
 * interface that names OrdersPlugin. The static plug-ins setting is made in @BeforeClass, before
 * the TreeDriver rule logs on, and it is cleared in @AfterClass.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;
import com.ralnoro.workspace.plugins.TreeNodeInterface;
import com.ralnoro.workspace.plugins.WorkspaceTreeContextMenuPluginInterface;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

/** A plug-in jar in the -pluginsDir folder adds tree nodes, icons, context menu items and property tabs. */
public class PluginJobTest {
    /**
     * A blank 16x16 icon. The test compares it with assertSame, so the plug-in must hand back this
     * very instance.
     */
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
        /**
         * The test below checks the node's class by name, so the check holds whichever class
         * loader defined OrdersNode.
         */
        public WsDataTreeNode getDataTreeNode(CMetadata md) { return new OrdersNode(md); }
        /**
         * Items for selected tree nodes; the overload below gives items for one metadata object.
         * The right-click test expects both to appear.
         */
        public JMenuItem[] getMenuItems(WsTreeNode[] nodes) { return new JMenuItem[] { new JMenuItem("Load orders") }; }
        public ArrayList getMenuItems(CMetadata md) { return new ArrayList(List.of(new JMenuItem("Check file"))); }
        /**
         * Only objects of type ExternalTable get the plug-in icon; every other type gets null.
         */
        public ImageIcon getIcon(CMetadata md) { return md.getCMetadataType().equals("ExternalTable") ? ORDERS_ICON : null; }
        public ArrayList getPropertyTabs(CMetadata md) {
            WAPropertyTab tab = new WAPropertyTab();
            tab.setTitle("Orders");
            return new ArrayList(List.of(tab));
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
                // getName gives the binary name, with '$' for a nested class. Replacing dots with
                // slashes then yields the resource path of the compiled class file.
                String name = c.getName().replace('.', '/') + ".class";
                // The bytes are read from the test class path. If the resource is missing, in is
                // null and the call fails.
                try (InputStream in = PluginJobTest.class.getClassLoader().getResourceAsStream(name)) {
                    put(jar, name, in.readAllBytes());
                }
            }
            // Each interface gets an entry named PluginLoader.SERVICES plus the interface name.
            // Its content is the implementing class name followed by a newline.
            for (Class i : new Class[] { TreeNodeInterface.class, WorkspaceTreeContextMenuPluginInterface.class, MetadataVisualsPluginInterface.class })
                put(jar, PluginLoader.SERVICES + i.getName(), (OrdersPlugin.class.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    @BeforeClass
    public static void startWithThePluginsFolder() throws Exception {
        // @BeforeClass runs before the rule's logon, so the plug-ins folder is already set when
        // the workspace loads.
        String[] args = { "-pluginsDir", pluginsDir().getPath() };
        Workspace.processCommandLineArguments(args);
    }

    @AfterClass
    public static void noPlugins() {
        // The static folder is reset so that later test classes in the same JVM start without the
        // plug-in.
        Workspace.m_pluginsDir = null;
    }

    /** Logs on after the start with -pluginsDir. */
    @Rule
    public final TreeDriver d = new TreeDriver();

    /** A showing item of that text, in any window (a popup may have its own). */
    private static boolean shown(String text) {
        // Every window is searched, and the first item whose text matches counts.
        for (Window w : Window.getWindows())
            for (JMenuItem item : GuiDriver.all(w, JMenuItem.class))
                if (text.equals(item.getText()))
                    return true;
        return false;
    }

    @Test
    public void pluginFromThePluginsFolderAddsNodesIconsMenusAndTabs() throws Exception {
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsDataTreeNode node = (WsDataTreeNode) TreeDriver.child(members, "Customer File");   // an external table
        assertEquals(OrdersNode.class.getName(), node.getClass().getName());
        assertSame(ORDERS_ICON, node.getIcon());
        // A member of another type keeps the stock WsGeneralNode class.
        assertEquals(WsGeneralNode.class, TreeDriver.child(members, "Data Dictionary").getClass());

        // a right click on the node
        Rectangle row = d.tree.getPathBounds(new TreePath(node.getPath()));
        // A right-button press with the popup-trigger flag set, five points inside the node's row.
        GuiDriver.onEdt(() -> d.tree.dispatchEvent(new MouseEvent(d.tree, MouseEvent.MOUSE_PRESSED, 0, 0,
            row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3)));
        assertTrue(shown("Check file"));
        assertTrue(shown("Load orders"));

        WsOMAView[] view = new WsOMAView[1];
        // onProperties runs on the event thread. The one-element array carries its result out of
        // the lambda.
        GuiDriver.onEdt(() -> view[0] = node.onProperties());
        WATabbedPanel tabs = (WATabbedPanel) ((WorkspaceOMAView) view[0]).getPropertyFrame().getMainPanel();
        // The plug-in's tab is added after the built-in tabs, so it is the last one.
        assertEquals("Orders", tabs.getTitleAt(tabs.getTabCount() - 1));
    }
}
