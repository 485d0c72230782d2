/*
 * Tree node that holds a Repository as its user object and builds its child list lazily:
 * refreshChildLists creates the list once and fills it through _populateNode, while refresh
 * empties an existing list and fills it again. _populateNode does nothing here, so the list stays
 * empty unless a subclass overrides it.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.Repository;
import com.ralnoro.workspace.WAdminResource;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ReposSelectorNode extends DefaultMutableTreeNode {
    protected static WAdminResource bundle = new WAdminResource(ReposSelectorNode.class);
    protected Vector m_repositoryNodesList;

    protected Repository m_repository;

    public ReposSelectorNode(Repository repos) {
        super(repos);
        this.m_repository = repos;
    }

    public void setRepository(Repository repos) {
        this.m_repository = repos;
    }

    public Repository getRepository() {
        return this.m_repository;
    }

    public String getName() {
        return this.m_repository.getName();
    }

    /**
     * Does not create the list when it is still null, so getRepositoryNodesList keeps returning
     * null until refreshChildLists has run.
     */
    public void refresh() {
        if (this.m_repositoryNodesList != null) {
            this.m_repositoryNodesList.removeAllElements();
        }
        _populateNode();
    }

    protected void _populateNode() {
    }

    protected void refreshChildLists() {
        if (this.m_repositoryNodesList == null) {
            this.m_repositoryNodesList = new Vector();
            _populateNode();
        }
    }

    public List getRepositoryNodesList() {
        return this.m_repositoryNodesList;
    }

    /**
     * iconType is ignored; every call returns the same repository image from the resource bundle.
     */
    public Icon getIcon(int iconType) {
        Icon icon = null;
        icon = bundle.getImageIcon("Common.Repository.image");
        return icon;
    }

    public boolean getAllowsChildren() {
        return true;
    }
}
