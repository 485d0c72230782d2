package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

/**
 * The tree node of an object whose type has neither a plug-in node nor a node class of its own:
 * the "General" node WorkspaceTree.createDataTreeNode falls back to for the "Ws" + type + "Node" classes.
 */
public class WsGeneralNode extends WsDataTreeNode
{
    public WsGeneralNode(CMetadata oMetadata)
    {
        super(oMetadata);
    }
}
