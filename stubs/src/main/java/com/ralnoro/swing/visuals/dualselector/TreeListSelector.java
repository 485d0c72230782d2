// Stand-in for the maker's Swing library: a tree to choose from and a list of the chosen tree paths
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** The target list holds the TreePaths of the chosen nodes; the tree's root is hidden. */
public class TreeListSelector extends AbstractDualSelector
{
    protected final JTree m_sourceTree = new JTree(new DefaultTreeModel(null));
    protected boolean m_bParentNodesMoveable = true;
    protected boolean m_bParentOrChildrenMoveable = true;
    /** Parents of the nodes taken out of the tree (not in copy mode). */
    protected final Map<Object, MutableTreeNode> m_parents = new HashMap<Object, MutableTreeNode>();

    public TreeListSelector()
    {
        m_sourceTree.setRootVisible(false);
        m_sourceTree.setShowsRootHandles(true);
        m_sourceTree.addTreeSelectionListener(e -> { if (!m_sourceTree.isSelectionEmpty()) side(true); });
        build();
    }

    public JComponent getSourceComponent() { return m_sourceTree; }

    public void setModel(TreeModel model) { m_sourceTree.setModel(model); }

    public void setSourceCellRenderer(TreeCellRenderer r) { m_sourceTree.setCellRenderer(r); }

    /** Whether nodes with children may be chosen (else leaves only). */
    public void setParentNodesMoveable(boolean flag) { m_bParentNodesMoveable = flag; }

    /** Whether a node may be chosen when one of its ancestors or descendants already is. */
    public void setParentOrChildrenMoveable(boolean flag) { m_bParentOrChildrenMoveable = flag; }

    protected List takeSelected()
    {
        TreePath[] paths = m_sourceTree.getSelectionPaths();
        List r = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++)
            if (allowed(paths[i])) r.add(take(paths[i]));
        return r;
    }

    protected List takeAll()
    {
        Object root = m_sourceTree.getModel().getRoot();
        List r = new ArrayList();
        for (int i = root == null ? 0 : m_sourceTree.getModel().getChildCount(root) - 1; i >= 0; i--)
        {
            TreePath p = new TreePath(new Object[] {root, m_sourceTree.getModel().getChild(root, i)});
            if (allowed(p)) r.add(0, take(p));
        }
        return r;
    }

    private boolean allowed(TreePath p)
    {
        if (!m_bParentNodesMoveable && !m_sourceTree.getModel().isLeaf(p.getLastPathComponent())) return false;
        for (int i = 0; !m_bParentOrChildrenMoveable && i < target().getSize(); i++)
        {
            Object o = target().get(i);
            if (o instanceof TreePath && !o.equals(p) && (p.isDescendant((TreePath) o) || ((TreePath) o).isDescendant(p))) return false;
        }
        return true;
    }

    private TreePath take(TreePath p)
    {
        Object node = p.getLastPathComponent();
        if (!m_bCopyMode && m_sourceTree.getModel() instanceof DefaultTreeModel && node instanceof MutableTreeNode)
        {
            m_parents.put(node, (MutableTreeNode) ((TreeNode) node).getParent());
            ((DefaultTreeModel) m_sourceTree.getModel()).removeNodeFromParent((MutableTreeNode) node);
        }
        return p;
    }

    protected void giveBack(Object item)
    {
        Object node = item instanceof TreePath ? ((TreePath) item).getLastPathComponent() : null;
        MutableTreeNode parent = m_parents.remove(node);
        if (parent != null)
            ((DefaultTreeModel) m_sourceTree.getModel()).insertNodeInto((MutableTreeNode) node, parent, parent.getChildCount());
    }
}
