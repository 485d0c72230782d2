// Stand-in for the metadata library's Tree implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TreeImpl extends RootImpl implements Tree {
    public String getTreeType() { return getAttr("TreeType"); }
    public Tree getParentTree() throws MdException { return (Tree) getSingleAssoc("ParentTree"); }
    public void setParentTree(Tree value) { setSingleAssoc("ParentTree", value); }
    public AssociationList getParentTrees() throws MdException { return getAssoc("ParentTree"); }
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
}
