// Stand-in for the metadata library's Tree object type (members the callers use).
package com.ralnoro.metadata;

public interface Tree extends Root {
    String getTreeType();
    Tree getParentTree() throws MdException;
    void setParentTree(Tree value);
    AssociationList getParentTrees() throws MdException;
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
}
