package com.ralnoro.workspace.plugins;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WsDataTreeNode;

/**
 * Plugin contract that supplies tree nodes for one metadata type. getCMetadataType names that
 * type, and getDataTreeNode builds a node, optionally for a given object.
 */
public interface TreeNodeInterface extends PluginInterface
{
    /**
     * Returns the metadata type for this object type
     * 
     * @return - object type (for example SomeObject)
     */
    public String getCMetadataType();
    
    /**
     * Returns the label used to show the user what is being
     * displayed in the tree.
     * 
     * @return - the tree node label
     */
    public String getTreeNodeLabel();

    /**
     * Returns a new data tree node.
     * 
     * @param metadataObject is the object if you want the tree node 
     * to be specific to that object
     */
    public WsDataTreeNode getDataTreeNode(CMetadata metadataObject);
}
