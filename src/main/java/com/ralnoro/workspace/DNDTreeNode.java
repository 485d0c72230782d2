/*
 * Wraps one or more tree nodes as a drag-and-drop payload that offers two flavors: a string, and
 * the DNDTreeNode object itself. A constructor seeds the node list with one node, and
 * addDNDTreeNode appends more. The name list exists only when the two-argument constructor is
 * used, so addName is otherwise ignored. The string flavor yields the constructor's name, or else
 * the metadata name of the first node. The custom flavor is built once, during class
 * initialization, from the class loaded by name.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * This class serves as the Tranferable item during Drag and Drop operations.
 * Multiple TreeNodes can be used to construct a single DNDTreeNode.
 */
public class DNDTreeNode implements Transferable {
    TreeNodes defaultNode = null;
    String nodeName = null;

    AssociationList nodeNameList = null;
    AssociationList nodeList = null;

    /**
     * Runs during class initialization while dndTreeNodeClass, declared below without an
     * initializer, is still null. The class is therefore loaded by name and cached in that field.
     * "DNDTreeNode" is only the flavor's readable name.
     */
    public static DataFlavor dndTreeNodeFlavor =
            new DataFlavor(
                    (DNDTreeNode.dndTreeNodeClass == null)
                            ? DNDTreeNode.dndTreeNodeClass = loadClass("com.ralnoro.workspace.DNDTreeNode")
                            : DNDTreeNode.dndTreeNodeClass,
                    "DNDTreeNode");

    public static DataFlavor supportedFlavors[] = {
            DataFlavor.stringFlavor,
            dndTreeNodeFlavor
    };

    /**
     * Leaves nodeName and nodeNameList null.
     */
    public DNDTreeNode(TreeNodes n)
    {
        nodeList = new AssociationList("DND TreeNode Objects");
        nodeList.add(n);
        defaultNode = n;
    }

    public DNDTreeNode(String name, TreeNodes n)
    {
        nodeNameList = new AssociationList("DND TreeNode Names");
        nodeNameList.add(name);
        nodeName = name;

        nodeList = new AssociationList("DND TreeNode Objects");
        nodeList.add(n);
        defaultNode = n;
    }

    public void addDNDTreeNode(TreeNodes n)
    {
        nodeList.add(n);
    }

    public TreeNodes getTreeNodeAt(int index)
    {
        return (TreeNodes) nodeList.elementAt(index);
    }

    public int getDNDTreeNodeCount()
    {
        return nodeList.size();
    }

    public void addName(String name)
    {
        if (nodeNameList != null)
            nodeNameList.add(name);
    }

    public String getNodeName()
    {
        if (nodeName != null)
        {
            return nodeName;
        }
        else
        {
            return null;
        }
    }

    public CMetadata getNodeMetaObject(TreeNodes i)
    {
        return i.getMetaObject();
    }

    public String getNameAt(int index)
    {
        TreeNodes i = (TreeNodes) nodeList.elementAt(index);
        return i.getMetaObject().getName();
    }

    /**
     * The string flavor yields the node name; the DNDTreeNode flavor yields this object itself.
     */
    public Object getTransferData(DataFlavor flavor)
    {
        if (!flavor.equals(dndTreeNodeFlavor) && !flavor.equals(DataFlavor.stringFlavor))
        {
            return null;
        }
        if (flavor.equals(DataFlavor.stringFlavor))
        {
            // With no name, the string comes from the metadata object of node 0, which is the node
            // passed to the constructor.
            return (nodeName != null) ? nodeName : getNameAt(0);
        }
        return this;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // Hands out a copy so callers cannot replace or reorder entries in the shared static
        // array.
        return (DataFlavor[]) supportedFlavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // note, == does not work on DataFlavor object
        return (flavor.equals(dndTreeNodeFlavor) || flavor.equals(DataFlavor.stringFlavor));
    }

    static Class dndTreeNodeClass;

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // This is rethrown as an Error, which is unchecked, because it is reached from a
            // static field initializer, and a static initializer cannot throw a checked exception.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
