/*
 * Wizard page that shows the workspace browse tree so the user can pick a parent location, then
 * turns that pick into a repository and, for nodes below a repository, a loaded Tree metadata
 * object. doDataExchange(false) preselects a node when the page opens, and doDataExchange(true)
 * reads the selection back. getSelectedRepository and getSelectedGroup return what the last forced
 * exchange found. A non-repository selection is saved in the application defaults file so the next
 * opening can restore it. The page must sit inside a WAWizardDialog, whose wizard data supplies a
 * default role and the object store.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WorkspaceTreeModel;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RepositoryPanel extends WAPanel {
    /**
     * Browse tree shown in the page: the tree passed in, or the workspace's own browse tree when
     * none is given.
     */
    protected WorkspaceTree m_treeBrowse;
    protected JLabel m_jGroupLabel;
    protected boolean m_fBorder = false;
    protected Tree m_parentTree = null;
    /**
     * Set by a forced exchange but never cleared there, so it keeps its earlier value when no node
     * on the selected path matches.
     */
    protected CMetadata m_parentRepository;
    static WAdminResource bundle = new WAdminResource(RepositoryPanel.class);

    public RepositoryPanel(boolean bBorder, WorkspaceTree tree) {
        this.m_fBorder = bBorder;
        if (tree != null) {
            this.m_treeBrowse = tree;
        } else {
            this.m_treeBrowse = Workspace.getWorkspace().getBrowseTree();
        }
        initialize();
        layoutWidgets();
    }

    public RepositoryPanel(boolean bBorder) {
        this.m_fBorder = bBorder;
        this.m_treeBrowse = Workspace.getWorkspace().getBrowseTree();
        initialize();
        layoutWidgets();
    }

    protected void initialize() {
        this.m_jGroupLabel = new JLabel();
        if (this.m_fBorder) {
            setBorder(new TitledBorder(bundle.getString("RepositoryPanel.Groupbox.txt")));
        }
    }

    protected void layoutWidgets() {
        setLayout(new GridBagLayout());
        JLabel parentLabel1 = new JLabel(bundle.getString("RepositoryPanel.GroupParent.txt"));
        // 22 keeps the vertical scroll bar always shown, and 30 shows the horizontal one only when
        // needed.
        JScrollPane scrollPane = new JScrollPane(this.m_treeBrowse, 22, 30);
        scrollPane.setBorder(BorderFactory.createBevelBorder(1));
        scrollPane.setToolTipText(bundle.getString("RepositoryPanel.GroupParent.Tooltip.txt"));
        scrollPane.setPreferredSize(new Dimension(200, 150));
        parentLabel1.setDisplayedMnemonic(bundle.getString("RepositoryPanel.GroupParent.mnem").charAt(0));
        parentLabel1.setLabelFor(scrollPane);
        // The label spans three columns at the top (anchor 17 is WEST, fill 2 is horizontal), and
        // the tree below takes all spare space (weights 1.0, fill 1 is both), anchored north-west.
        add(parentLabel1, new GridBagConstraints(0, 0, 3, 1, 0.0d, 0.0d, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1.0d, 1.0d, 18, 1, new Insets(5, 0, 0, 0), 0, 0));
    }

    public boolean validateData() {
        return true;
    }

    public boolean doDataExchange(boolean force) throws MdException {
        // The cast requires the page to be shown inside a WAWizardDialog, which supplies the
        // default role and the object store.
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        if (!force) {
            String name = "";
            this.m_treeBrowse.initialize();
            // Re-reads the tree and turns off change listening before nodes are looked up and
            // selected.
            this.m_treeBrowse.setListenForChanges(false);
            String name2 = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("LastSelectedTreeNameRepositoryPanel");
            String fqid = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("LastSelectedTreeIDRepositoryPanel");
            boolean fFound = false;
            // The selection is restored in order of preference: first the node saved by the last
            // forced exchange, matched by name and FQID, then the node for the wizard's
            // DEFAULTTREEROLE, then the first repository. Each later step runs only if the earlier
            // ones found nothing. For example, with no saved name and a role that matches no node,
            // the first repository is expanded and selected.
            if (name2.length() > 0) {
                WorkspaceTreeModel wsModel = (WorkspaceTreeModel) this.m_treeBrowse.getModel();
                WsTreeNode node = wsModel.getNodebyNameAndFQID(name2, fqid);
                if (node != null) {
                    fFound = true;
                    TreePath path = new TreePath(node.getPath());
                    this.m_treeBrowse.expandPath(path);
                    this.m_treeBrowse.setSelectionPath(path);
                }
            }
            String role = (String) wizard.getWizardData("DEFAULTTREEROLE");
            if (!fFound && role != null) {
                WorkspaceTreeModel wsModel2 = (WorkspaceTreeModel) this.m_treeBrowse.getModel();
                WsTreeNode roleNode = wsModel2.getTreeNodebyRole(role);
                if (roleNode != null) {
                    fFound = true;
                    TreePath path2 = new TreePath(roleNode.getPath());
                    this.m_treeBrowse.expandPath(path2);
                    this.m_treeBrowse.setSelectionPath(path2);
                }
            }
            if (!fFound) {
                WorkspaceTreeModel wsModel3 = (WorkspaceTreeModel) this.m_treeBrowse.getModel();
                WsTreeNode rootNode = wsModel3.getFirstRepository();
                if (rootNode != null) {
                    boolean fFound2 = true;
                    TreePath path3 = new TreePath(rootNode.getPath());
                    this.m_treeBrowse.expandPath(path3);
                    this.m_treeBrowse.setSelectionPath(path3);
                }
            }
        } else {
            // If the selected node's FQID holds the repository marker, that node becomes the
            // repository, and no group tree is built.
            CMetadata metaData = this.m_treeBrowse.getSelectedNode().getMetadata();
            boolean fSignalError = true;
            this.m_parentTree = null;
            // Repository objects are recognized by "A0000001" in their FQID
            if (metaData.getFQID().indexOf("A0000001") > -1) {
                this.m_parentRepository = metaData;
                fSignalError = false;
            }
            if (fSignalError) {
                // Walks the selected node's path from the root down and takes the first node with
                // metadata whose FQID holds the marker, so the outermost repository on the path
                // wins; nodes without metadata are skipped.
                TreeNode[] tmpNodes = this.m_treeBrowse.getSelectedNode().getPath();
                int i = 0;
                while (true) {
                    if (i >= tmpNodes.length) {
                        break;
                    }
                    WsTreeNode wsTmpNode = (WsTreeNode) tmpNodes[i];
                    if (wsTmpNode.getMetadata() == null || wsTmpNode.getMetadata().getFQID().indexOf("A0000001") <= -1) {
                        i++;
                    } else {
                        this.m_parentRepository = wsTmpNode.getMetadata();
                        break;
                    }
                }
                String selName = this.m_treeBrowse.getSelectedNode().getMetadata().getName();
                String selFQID = this.m_treeBrowse.getSelectedNode().getMetadata().getFQID();
                // Saves the selection so the next unforced exchange can restore it; a repository
                // selection is never saved.
                Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("LastSelectedTreeNameRepositoryPanel", selName);
                Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("LastSelectedTreeIDRepositoryPanel", selFQID);
                this.m_parentTree = null;
                try {
                    MdObjectStore objectStore = (MdObjectStore) wizard.getWizardData("OBJECTSTORE");
                    // Builds a Tree for the selected FQID in the wizard's object store and loads
                    // its metadata through getMetadataAllDepths. A read failure shows a message
                    // and returns false instead of true.
                    this.m_parentTree = (Tree) MdObjectFactory.createComplexMetadataObject(objectStore, "", "Tree", metaData.getFQID());
                    MetadataUtil.getMetadataAllDepths(this.m_parentTree, null, null, "", 8);
                } catch (MdException exp) {
                    MessageUtil.displayMetadataExceptionMessage(exp, "Reading");
                    return false;
                }
            }
        }
        return true;
    }

    public CMetadata getSelectedRepository() {
        return this.m_parentRepository;
    }

    /**
     * Null until a forced exchange runs with a non-repository selection, and reset to null at the
     * start of each forced exchange.
     */
    public CMetadata getSelectedGroup() {
        return this.m_parentTree;
    }
}
