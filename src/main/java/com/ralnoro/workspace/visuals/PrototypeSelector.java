/*
 * Lists prototypes in a designer tree, foldered by their dotted names. Both constructors build a
 * root node, a tree model over it and a tree over that model, storing the model and tree in
 * inherited fields. Each buildTree call then adds one leaf under the folder path taken from the
 * name. TreeItem is the leaf payload, holding the label, description and shared template icon.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.WAdminResource;

import javax.swing.Icon;

public class PrototypeSelector extends AbstractDesigner {

    /**
     * Root of the tree; every leaf from buildTree is placed beneath it.
     */
    protected cAbstractDesignerRootNode m_rootNode;
    static Class classRef;
    protected static final WAdminResource bundle = new WAdminResource(classRef == null ? (classRef = loadClass("com.ralnoro.workspace.visuals.PrototypeSelector")) : classRef);

    public PrototypeSelector(String strName) {
        super(null, null);
        
        m_rootNode = new cAbstractDesignerRootNode(strName, "");
        
        m_treeModel = new cAbstractDesignerTreeModel(this, m_rootNode);
        m_tree = new cAbstractDesignerTree(this, m_treeModel);
    }

    public PrototypeSelector(String strName, MdObjectStore objectStore) {
        super(null, null, objectStore);
        m_rootNode = new cAbstractDesignerRootNode(strName, "");
        
        m_treeModel = new cAbstractDesignerTreeModel(this, m_rootNode);
        m_tree = new cAbstractDesignerTree(this, m_treeModel);
    }

    public cAbstractDesignerTree getTree() {
        return m_tree;
    }

    public cAbstractDesignerTreeModel getTreeModel() {
        return m_treeModel;
    }

    public cAbstractDesignerRootNode getRootNode() {
        return m_rootNode;
    }
    /**
     * @param strName dotted name; the part before the last dot is the folder path
     * @param strDescription
     */
    public void buildTree(String strName, String strDescription) {
        // For "a.b.c", the label is "c" and the folder is "a.b". For "c", lastIndexOf gives -1, so
        // the label is the whole name and the folder stays empty, placing the leaf directly under
        // the root.
        String strLabel = strName.substring( strName.lastIndexOf(".") + 1 ), strFolder = "";
        if( -1 != strName.indexOf(".") )
            strFolder = strName.substring(0, strName.lastIndexOf("."));
        
        // Every leaf gets the same template icon from this class's bundle.
        super.buildTree(m_treeModel, strFolder, m_rootNode, 
                        new TreeItem(strLabel, strDescription, bundle.getImageIcon("PrototypeSelector.TemplateImage.image")), false, false);
    }
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException classException) {
            throw new java.lang.NoClassDefFoundError(classException.getMessage());
        }
    }
    
    /**
     * Plugin-shaped holder for a tree leaf; initPlugin and dispose do nothing, and the getters
     * return the constructor values.
     */
    protected class TreeItem implements PluginInterface {
        protected String m_strName, m_strDesc;
        protected Icon m_icon;

        public TreeItem(String strName, String strDesc, Icon icon) {
            m_strName = strName;
            m_strDesc = strDesc;
            m_icon = icon;
        }
        /* (non-Javadoc)
         * @see com.ralnoro.plugins.PluginInterface#initPlugin()
         */
        public void initPlugin() {
        }
        /* (non-Javadoc)
         * @see com.ralnoro.plugins.PluginInterface#dispose()
         */
        public void dispose() {
        }
        /* (non-Javadoc)
         * @see com.ralnoro.plugins.PluginInterface#getDescription()
         */
        public String getDescription() {
            return m_strDesc;
        }
        /* (non-Javadoc)
         * @see com.ralnoro.plugins.PluginInterface#getIcon()
         */
        public Icon getIcon() {
            return m_icon;
        }
        /* (non-Javadoc)
         * @see com.ralnoro.plugins.PluginInterface#getName()
         */
        public String getName() {
            return m_strName;
        }

    }

}
