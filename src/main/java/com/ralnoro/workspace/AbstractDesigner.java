package com.ralnoro.workspace;

import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.plugins.PluginInterface;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A wizard whose first page lets the user pick one of several plugins (importers, exporters,
 * templates) from a tree of categories. The tree holds folder nodes built from dotted category
 * paths and, as leaves, plugin nodes that remember their plugin and node name.
 */
public class AbstractDesigner extends WAWizardDialog
{
    protected cAbstractDesignerTree m_tree;
    protected cAbstractDesignerTreeModel m_treeModel;
    protected WATransitionWizardModel m_wizardModel;

    public AbstractDesigner(Workspace ws, String sTitle)
    {
        super(ws, sTitle, true);
    }

    public AbstractDesigner(Workspace ws, String sTitle, MdObjectStore store)
    {
        super(ws, sTitle, true, store);
    }

    /**
     * Adds a plugin node to the tree, creating the folders of the dotted path on the way.
     *
     * @param sPath dotted folder path; with bPathHasLeaf its last part is the node's label
     *              (a plugin shown as several nodes), else the label is the plugin's name
     * @param bAllowDuplicates false skips a node whose label is already in that folder
     */
    public cAbstractDesignerPluginNode buildTree(cAbstractDesignerTreeModel model, String sPath,
        DefaultMutableTreeNode root, PluginInterface plugin, boolean bAllowDuplicates, boolean bPathHasLeaf)
    {
        return buildTree(model, sPath, root, plugin, bAllowDuplicates, bPathHasLeaf, -1);
    }

    /**
     * As above; index is the node's position in the plugin's list of names (-1 for none).
     */
    public cAbstractDesignerPluginNode buildTree(cAbstractDesignerTreeModel model, String sPath,
        DefaultMutableTreeNode root, PluginInterface plugin, boolean bAllowDuplicates, boolean bPathHasLeaf,
        int index)
    {
        String sFolders = (sPath == null) ? "" : sPath;
        String sLabel = plugin.getName();
        String sNodeName = sLabel;
        if (bPathHasLeaf) {
            int iDot = sFolders.lastIndexOf('.');
            sLabel = sFolders.substring(iDot + 1);
            sNodeName = sFolders;
            sFolders = (iDot == -1) ? "" : sFolders.substring(0, iDot);
        }
        DefaultMutableTreeNode parent = root;
        StringTokenizer st = new StringTokenizer(sFolders, ".");
        while (st.hasMoreTokens()) {
            String sFolder = st.nextToken().trim();
            if (sFolder.length() == 0)
                continue;
            DefaultMutableTreeNode folder = findChild(parent, sFolder, false);
            if (folder == null) {
                folder = new cAbstractDesignerRootNode(sFolder, "");
                model.insertNodeInto(folder, parent, parent.getChildCount());
            }
            parent = folder;
        }
        if (!bAllowDuplicates) {
            DefaultMutableTreeNode existing = findChild(parent, sLabel, true);
            if (existing != null)
                return (cAbstractDesignerPluginNode) existing;
        }
        cAbstractDesignerPluginNode node = new cAbstractDesignerPluginNode(sLabel, sNodeName, plugin, index);
        model.insertNodeInto(node, parent, parent.getChildCount());
        return node;
    }

    protected static DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String sLabel, boolean bPlugin)
    {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            if ((child instanceof cAbstractDesignerPluginNode) == bPlugin && sLabel.equals(child.toString()))
                return (DefaultMutableTreeNode) child;
        }
        return null;
    }

    /**
     * The root and the folder nodes: a name shown in the tree and a description as tool tip.
     */
    public static class cAbstractDesignerRootNode extends DefaultMutableTreeNode
    {
        protected String m_sDescription;

        public cAbstractDesignerRootNode(String sName, String sDescription)
        {
            super(sName, true);
            m_sDescription = sDescription;
        }

        public String getName()
        {
            return (String) getUserObject();
        }

        public String getDescription()
        {
            return m_sDescription;
        }
    }

    /**
     * A leaf that stands for a plugin, or for one of the names of a plugin shown as several nodes.
     */
    public static class cAbstractDesignerPluginNode extends DefaultMutableTreeNode
    {
        protected PluginInterface m_plugin;
        protected String m_sNodeName;

        public cAbstractDesignerPluginNode(String sLabel, String sNodeName, PluginInterface plugin, int index)
        {
            super(sLabel, false);
            m_sNodeName = sNodeName;
            m_plugin = plugin;
        }

        public PluginInterface getPlugin()
        {
            return m_plugin;
        }

        /** The name the plugin knows this node by. */
        public String getNodeName()
        {
            return m_sNodeName;
        }

        public String getDescription()
        {
            return m_plugin.getDescription();
        }

        public Icon getIcon()
        {
            return m_plugin.getIcon();
        }
    }

    public static class cAbstractDesignerTreeModel extends DefaultTreeModel
    {
        public cAbstractDesignerTreeModel(AbstractDesigner designer, TreeNode root)
        {
            super(root);
        }
    }

    /**
     * The tree of plugins: single selection, plugin icons and descriptions as tool tips.
     */
    public static class cAbstractDesignerTree extends JTree
    {
        public cAbstractDesignerTree(AbstractDesigner designer, cAbstractDesignerTreeModel model)
        {
            super(model);
            getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            setShowsRootHandles(true);
            setCellRenderer(new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                    if (value instanceof cAbstractDesignerPluginNode) {
                        Icon icon = ((cAbstractDesignerPluginNode) value).getIcon();
                        if (icon != null)
                            setIcon(icon);
                    }
                    return this;
                }
            });
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        public String getToolTipText(MouseEvent e)
        {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                Object node = path.getLastPathComponent();
                String sDesc = null;
                if (node instanceof cAbstractDesignerPluginNode)
                    sDesc = ((cAbstractDesignerPluginNode) node).getDescription();
                else if (node instanceof cAbstractDesignerRootNode)
                    sDesc = ((cAbstractDesignerRootNode) node).getDescription();
                if (sDesc != null && sDesc.length() > 0)
                    return sDesc;
            }
            return super.getToolTipText(e);
        }
    }
}
