package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class TreeNodes is a derived class from DefaultMutableTreeNode.
 * 
 * It stores the expanded and leaf state of the node along with its metadata object.
 *  
 */
public class TreeNodes extends DefaultMutableTreeNode {

	protected CMetadata m_metaObject = null;
	protected boolean m_bNodeHasExpanded;
	protected boolean m_bNodeIsLeaf;
	protected String rootname=null;
	static WAdminResource bundle = new WAdminResource(TreeNodes.class);
	
	/**
	 * Constructor for TreeNodes - a derived class of DefaultMutableTreeNode.
	 * 
	 * @param theMetaObj  CMetadata object.
	 */
	public TreeNodes( CMetadata theMetaObj ) {
		// The user object is the name at construction time, but toString re-reads getName, so the
		// displayed text follows later renames. A null theMetaObj throws here.
		super( theMetaObj.getName() );
		m_metaObject = theMetaObj;
		// Both flags start false: not yet expanded, and not known to be a leaf.
		m_bNodeHasExpanded = false;
		m_bNodeIsLeaf = false;
	}
	
	// node for a folder with the given name
	public TreeNodes( String folderName ) {
		// A folder node has no metadata object: getMetaObject returns null and toString uses this
		// name.
		super( folderName );
		rootname = folderName;
		m_bNodeHasExpanded = false;
		m_bNodeIsLeaf = false;
	}

	
	/**
	 * Get the CMetaObject associated with this tree node.
	 * 
	 * @return CMetadata object for this tree node.
	 */
	public CMetadata getMetaObject() {
		return m_metaObject;
	}
	
	/**
	 * Check to see if the node is already expanded.
	 * 
	 * @return true if the node is expanded; false otherwise.
	 */
	public boolean nodeIsExpanded() {
		return m_bNodeHasExpanded;
	}
	
	/**
	 * Set a flag to indicate the expanded status of this node.
	 * 
	 * @param aBool  false indicates that the node has not been expanded.
	 */
	public void setNodeIsExpanded( boolean aBool ) {
		m_bNodeHasExpanded = aBool;
	}
	
	/**
	 * Check to see if the node is marked as a leaf node.
	 * 
	 * @return true if the node is a leaf node; false otherwise.
	 */ 
	public boolean nodeIsleaf() {
		return m_bNodeIsLeaf;
	}
	
	/**
	 * Set a flag to indicate if the node is a leaf node. This is true, if an expanded node has
	 * no children.
	 * 
	 * @param aBool  true indicates if an expanded node has no children.
	 */
	public void setNodeIsLeaf( boolean aBool ) {
		// This flag is kept separately from DefaultMutableTreeNode.isLeaf, which checks the actual
		// children.
		m_bNodeIsLeaf = aBool;
	}

	/**
	 * Method to display the name of the node.
	 * 
	 * @return the name of the metadata object, or the folder name if there is none.
	 */
	public String toString() {
		if (m_metaObject!= null)
			return m_metaObject.getName();
		else
			return rootname;
	}
}
