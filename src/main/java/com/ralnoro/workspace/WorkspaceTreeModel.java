/*
 * Keeps a Swing tree of workspace nodes in step with metadata changes. The constructor registers
 * one inner listener with the object factory, its store and project events. Listener callbacks
 * turn FQID lists or object lists into CMetadata and pass them to handlers, which find matching
 * nodes by FQID and then update, remove or create nodes. Insertion keeps sorted parents ordered by
 * name, links each inserted node to this model and unlinks each removed one. Several searches walk
 * the tree breadth-first, expand unexpanded nodes lazily and restart the enumeration after each
 * expansion.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStoreListener;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public class WorkspaceTreeModel extends DefaultTreeModel
{
    /**
     * Root kept apart from DefaultTreeModel's own root field; findNodes(CMetadata),
     * findNodes(String) and the create and modify handlers start from it.
     */
    protected WsTreeNode m_nodeRoot;
    
	/**
	 * When false, objectsCreated returns at once, so created objects get no nodes.
	 */
	protected boolean m_handleObjectsCreatedMetadataEvent = true;
    
	/**
	 * Holds whether the listener is registered; setListenForChanges compares against it so that
	 * install and uninstall run only on a real change.
	 */
	protected boolean m_bListenForChanges = true;
	/**
	 * The one listener instance registered with the factory, the store and projects;
	 * uninstallListeners sets it to null.
	 */
	protected cMetadataServerListener m_lsnrMetadata;
	protected String m_sName = "Unknown";
 
	public WorkspaceTreeModel(WsTreeNode nodeRoot)
	{
		// Passing true makes DefaultTreeModel decide leaf status from getAllowsChildren rather
		// than from the child count.
		super(nodeRoot, true);
        
		m_nodeRoot = nodeRoot;
		// The root gets the same model link that addChild gives every inserted node.
		nodeRoot.setModel(this);
        
		// Registration happens at construction, so each model should be paired with a dispose call
		// that removes these registrations.
		installListeners();        
	}

	public void dispose()
	{
		uninstallListeners();
	}

	public void setName(String sName)
	{
		m_sName = sName;
	}

	public void setListenForChanges(boolean bListenForChanges)
	{
		// Acts only on a change, so calling this twice with true does not register a second
		// listener.
		if(m_bListenForChanges != bListenForChanges)
		{
			m_bListenForChanges = bListenForChanges;

			if(m_bListenForChanges)
				installListeners();
			else
				uninstallListeners();
		}
	}

	public boolean isListenForChanges()
	{
		return m_bListenForChanges;
	}

	protected void installListeners()
	{
		// A new listener is built on each install; uninstallListeners removes the instance stored
		// here, so the field must not be replaced in between.
		m_lsnrMetadata = createMetadataListener();

		// listens for changes reported by the object factory
		Workspace.getWorkspace().getMdObjectFactory();
		// The getter's result is not kept; the listener is added through static methods of
		// MdObjectFactory.
		MdObjectFactory.addMdObjectFactoryListener(m_lsnrMetadata);

		// listens for changes on the metadata store and on projects
		MdObjectFactory.getStore().addMdStoreListener(m_lsnrMetadata);
		// Project events feed the same listener, which maps checkout, check-in, lock, fetch and
		// copy events onto this model's handlers.
		ProjectUtil.addProjectEventListener(m_lsnrMetadata);
	}

	/**
	 * Creates the metadata listener. Override this method in order to
	 * subclass the inner listener.
	 * 
	 * @return the listener to listen to metadata objects events
	 */
	protected cMetadataServerListener createMetadataListener()
	{
		return new cMetadataServerListener();
	}

	protected void uninstallListeners()
	{
		Workspace.getWorkspace().getMdObjectFactory();
		MdObjectFactory.removeMdObjectFactoryListener(m_lsnrMetadata);
		MdObjectFactory.getStore().removeMdStoreListener(m_lsnrMetadata);
		ProjectUtil.removeProjectEventListener(m_lsnrMetadata);

		// Cleared so that a later install builds a fresh listener.
		m_lsnrMetadata = null;
	}

	public void addChild(WsTreeNode nodeData, WsTreeNode nodeParent)
	{
		String sName = nodeData.getName();
		// Unsorted parents keep this default, so the new node is appended after the last child.
		int insertAt = nodeParent.getChildCount();

		if(nodeParent.isSorted())
		{
			// make sorted tree by name
			for(int i = 0; i < insertAt; i++)
			{
				// Children whose names compare less than or equal to the new name, ignoring case,
				// are passed over, so equal names go after existing ones; with children "alpha",
				// "Beta", "delta" and new name "charlie", the loop stops at index 2.
				if(((WsTreeNode)nodeParent.getChildAt(i)).getName().compareToIgnoreCase(sName) <= 0)
				{
					continue;
				}
				insertAt = i;
				break;
			}
		}
        
		// insertNodeInto fires the insertion event that lets attached views refresh.
		insertNodeInto(nodeData, nodeParent, insertAt);
		nodeData.setModel(this);
	}

	public void addChild(CMetadata md, WsTreeNode nodeParent)
	{
        // need to create the right type of object
        CMetadata cMdChild = MdObjectFactory.createSimpleMetadataObject(md);
        if (cMdChild instanceof Root)
        {
            ((Root)cMdChild).setChangeState( ((Root)md).getChangeState() );
            ((Root)cMdChild).setLockedBy( ((Root)md).getLockedBy() );
        }
        
		addChild( nodeParent.createChild(cMdChild), nodeParent);
	}

	public void removeChild(WsTreeNode nodeToRemove)
	{   
		// removeNodeFromParent fires the removal event before the node loses its model link.
		removeNodeFromParent(nodeToRemove);
		nodeToRemove.setModel(null);
	}

	public void removeAllChildren(WsTreeNode nodeParent)
	{

		// Walks from the last child to the first, so each removal leaves the indices of the
		// children still to visit unchanged.
		for(int i = getChildCount(nodeParent) - 1; i >= 0; i--)
		{
			removeChild((WsTreeNode)nodeParent.getChildAt(i));
		}
	}

	public void replaceChild(WsTreeNode nodeToRemove, WsTreeNode nodeToAdd)
	{
		if(nodeToRemove != null && nodeToAdd != null)
		{
			// The parent is read before removal, because removal detaches the node; the
			// replacement is then placed by name order, not at the old index.
			WsTreeNode nodeParent = (WsTreeNode)nodeToRemove.getParent();
			removeChild(nodeToRemove);
			addChild(nodeToAdd, nodeParent);
		}
	}

	public WsTreeNode getNodeRoot()
	{
		return m_nodeRoot;
	}

	public ArrayList findNodes(CMetadata md)
	{
		return findNodes(m_nodeRoot, md);
	}

	public ArrayList findNodes(WsTreeNode top, CMetadata md)
	{
		String sFQId = md.getFQID();
        
		// The cast requires every object searched for to be a Root.
		String sCS = ((Root)md).getChangeState();
		// A non-empty change state replaces the object's own FQID with the text starting two
		// characters after the first colon; for example "X: abc" yields "abc".
		if(sCS != null && sCS.length() > 0)
		{
			// use the FQID carried in the change state
			sFQId = sCS.substring(sCS.indexOf(":") + 2, sCS.length());
		}

		return(findNodes(top, sFQId));
	}

	public ArrayList findNodes(String sFQID)
	{
		return(findNodes(m_nodeRoot, sFQID));
	}

	public ArrayList findNodes(WsTreeNode top, String sFQID)
	{
		ArrayList aNodes = new ArrayList();

		// Breadth-first enumeration includes top itself, and every matching node is collected, not
		// just the first.
		Enumeration enu = top.breadthFirstEnumeration();

		while(enu.hasMoreElements())
		{
			WsTreeNode node = (WsTreeNode)enu.nextElement();
			String sID = node.getFQID();
			if(sID != null)
			{
				// Matching ignores case; nodes without an FQID are skipped.
				if(sFQID.compareToIgnoreCase(sID) == 0)
				{
					aNodes.add(node);
				}
			}
		}

		return aNodes;
	}

	/**
	 * Returns the nodes whose metadata change state, cut after the first colon the same way as in
	 * findNodes, equals sChangeState ignoring case.
	 */
	public ArrayList findNodesByChangeState(WsTreeNode top, String sChangeState)
	{
		ArrayList aNodes = new ArrayList();

		Enumeration enu = top.breadthFirstEnumeration();
		while(enu.hasMoreElements())
		{
			WsTreeNode node = (WsTreeNode)enu.nextElement();
			String sID = node.getFQID();
        
			if(sID != null)
			{
                // Every node that has an FQID is cast to WsDataTreeNode to reach its metadata.
                WsDataTreeNode dataNode = (WsDataTreeNode)node;

                CMetadata md = dataNode.getMetadata();

                String sCS = ((Root)md).getChangeState();
                if(sCS != null && sCS.length() > 0)
				{
					sCS = sCS.substring(sCS.indexOf(":") + 2, sCS.length());

					if(sChangeState.compareToIgnoreCase(sCS) == 0)
					{
						aNodes.add(node);
					}
				}
			}
		}
		return aNodes;
	}
    
    /**
     * 
     * Finds a node with matching name && fqid
     * 
     * if element not found null is returned
     * 
     * @param aName
     * @param aFqn
     * @returns WsTreeNode 
     */
    public WsTreeNode getNodebyNameAndFQID(String aName, String aFqn){
        
        // A null or empty FQID ends the search before any node is visited or expanded.
        if (aFqn == null || aFqn.length() <= 0 )
            return null;
        
        WsTreeNode top = (WsTreeNode)getRoot();
        Enumeration enu = top.breadthFirstEnumeration();

        // Number of nodes taken from the enumeration so far, current node included; used to skip
        // ahead after a restart.
        int count = 0;
        while(enu.hasMoreElements())
        {
            WsTreeNode node = (WsTreeNode)enu.nextElement();
            
            count++;
            
            CMetadata md = node.getMetadata();
            
            if (md != null ){
                
                String fqid = md.getFQID();
                String name = md.getName();
                
                // Unlike findNodes, both the name and the FQID must match exactly, with case.
                if ( fqid != null  &&  name != null && fqid.equals( aFqn ) && name.equals( aName ) )
                    return node;
                
                //Element isn't here and node has not been expanded.
                if (! node.hasExpanded() ){
                    
                    //Element is not here but it could be on this repository
                    if (aFqn.indexOf( md.getRepositoryID() ) > -1 ){
                        
                        // The node is expanded only when the wanted FQID contains its repository
                        // ID; a failure while expanding is ignored and the search goes on.
                        try{
                            node.addChildren();
                            node.setHasExpanded( true );
                            
                            // restart the enumeration and skip the nodes already visited
                            enu = top.breadthFirstEnumeration();
                            
                            // Skipping count-1 elements makes the current node come back once
                            // more; now marked expanded, it is passed over and its new children
                            // arrive later in breadth-first order.
                            for ( int i = 0 ; i < count-1 ; i++ ){
                                enu.nextElement();
                            }
                        }
                        catch( Exception e ){
                        }
                    }
                }
            }
        }

        return null;
    }
    
    /**
     * 
     * Gets first node with metadata pointing to an object.
     * 
     * if element not found null is returned
     * 
     * @param root
     * @returns WsTreeNode 
     */
    public WsTreeNode getFirstMetadataObjectNode( WsTreeNode root ) {
        
        if ( root == null )
            return null;
        
        Enumeration enu = root.breadthFirstEnumeration();
        int count = 0;
        
        while(enu.hasMoreElements()){
            WsTreeNode node = (WsTreeNode)enu.nextElement();
            count++;
            CMetadata md = node.getMetadata();
            
            if ( md != null ) {
                
                String fqid = md.getFQID();
                
                // Returns the first node whose FQID does not contain this fixed substring;
                // getFirstRepository tests the same substring the other way.
                if ( ( fqid != null ) && ( fqid.indexOf( "A0000001" ) == -1 ) )
                    return node;
                
                //Element isn't here and node has not been expanded.
                if ( ! node.hasExpanded() ){
                    try{
                        
                        node.addChildren();
                        node.setHasExpanded( true );
                        
                        enu = root.breadthFirstEnumeration();
                        
                        for ( int i = 0 ; i < count-1 ; i++ ){
                            enu.nextElement();
                        }
                    }
                    catch( Exception ex ){
                        // The failure is printed and the search continues with the next node.
                        ex.printStackTrace();
                    }
                }
            }
        }
        
        return null;
    }
 
    /**
     * Find tree WsTreeNode based on some role 
     * 
     * @param role
     * @return WsTreeNode with a role
     */
    public WsTreeNode getTreeNodebyRole(String role) {

		WsTreeNode root = (WsTreeNode)getRoot();
        Enumeration enu = root.breadthFirstEnumeration();

        int count = 0;
        MdObjectStore store = null;
        try{
            // A store is needed to load Tree objects fully; the return paths below dispose it.
            store = MdObjectFactory.createObjectStore();
        } catch( Exception ex ) {
            ex.printStackTrace();                    
            return null;
        }
            
        while (enu.hasMoreElements()) {
            WsTreeNode node = (WsTreeNode)enu.nextElement();
            
            count++;
            
            CMetadata md = node.getMetadata();
            
            if (md != null) {

                // Only "Tree" nodes are loaded in full, here down to depth 8, so that their tree
                // type can be compared with role.
                if (md.getCMetadataType().equals( "Tree" ) ) {
                    
                    Tree tree = null;
                    try {
                        tree = (Tree)MdObjectFactory.createComplexMetadataObject( store, null , md.getName(), md.getCMetadataType(), md.getId(), null );
                        MetadataUtil.getMetadataAllDepths( tree, null, null, "", 8);
                    }
                    catch (Exception e) {
                        try{ store.dispose(); } catch( Exception ex ) { ex.printStackTrace(); }
                        return null;
                    }

                    if (tree.getTreeType().equals(role)){
                        try{ store.dispose(); } catch( Exception e ) { e.printStackTrace(); }
                        return node;
                    }
                }
                
                //Element isn't here and node has not been expanded.
                if (! node.hasExpanded() ){                        
                    try {
                        // On failure the store is disposed before the exception is thrown again.
                        node.addChildren();
                    } catch( RuntimeException e ) {
                        try{ store.dispose(); } catch( Exception ex ) { ex.printStackTrace(); }
                        throw e;
                    }
                    node.setHasExpanded( true );
                    
                    enu = root.breadthFirstEnumeration();

                    // Unlike the other searches, a failure in addChildren is passed on to the caller.
                    for ( int i = 0 ; i < count-1 ; i++ ) {
                        enu.nextElement();
                    }
                }
            }
        }
        
        try{ store.dispose(); } catch( Exception e ) { e.printStackTrace(); }

        return null;
    }
    
    /**
     * 
     * Gets first repository in the model 
     * 
     * @return WsDataTreeNode with a first repository
     */
    public WsTreeNode getFirstRepository() {

		WsTreeNode root = (WsTreeNode)getRoot();
        Enumeration enu = root.breadthFirstEnumeration();
            
        while (enu.hasMoreElements()) {
            WsTreeNode node = (WsTreeNode)enu.nextElement();
            
            CMetadata md = node.getMetadata();
            
            if ( md != null ) {
                
                String fqid = md.getFQID();

                // Unlike the other searches, this one never expands nodes, so only nodes already
                // loaded are checked.
                if ( fqid != null && fqid.indexOf( "A0000001" ) > -1 )
                    return node;
            }
        }
        
        return null;
    }

    /**
     * Method objectsCreated
     *
     * @param me the metadata event
     * @param aFqids FQIDs of the created objects
     *
     */
   public void objectsCreated(MdEvent me, List aFqids) {
      
        // The flag is checked first, so no lookup happens while creation events are being ignored.
        if ( !m_handleObjectsCreatedMetadataEvent )
            return;

        // Entries of the resulting list may be null; the loop below skips them.
        ArrayList aObjects = getObjects(aFqids);
        populateObjects(aObjects);
                
        int stop = aObjects.size();
        for ( int i = 0; i < stop; i++ ) {
            CMetadata md = (CMetadata)aObjects.get(i);
            if ( md != null ) {
                // Each object is offered from the root; createNodesFor descends only through
                // expanded nodes that can hold it.
                createNodesFor(m_nodeRoot, md);
            }
        }
    }
    
    /**
     * Method objectsModified
     *
     * @param me the metadata event
     * @param aFqids FQIDs of the modified objects
     *
     */
    public void objectsModified(MdEvent me, List aFqids)
    {
        // The FQIDs are first turned into metadata objects, then handled like any other
        // modification.
        objectsModified(getObjects(aFqids));
    }

    /**
     * Method objectsUndoCheckout
     *
     * @param aObjects the objects whose checkout was undone
     *
     */
    public void objectsUndoCheckout(ArrayList aObjects){
         // The populate hook runs before nodes are updated, so a subclass can fill in the objects
         // first.
         populateUncheckedOutObjects(aObjects);
         handleObjectsModified(aObjects);
    }

    /**
     * Method objectsCheckedIn
     *
     * @param aObjects the checked in objects
     *
     */
    public void objectsCheckedIn(ArrayList aObjects){
         populateUncheckedOutObjects(aObjects);
         handleObjectsCheckedIn(aObjects);
    }

    /**
     * Method objectsDestroyed
     *
     * @param aObjects FQIDs of the destroyed objects
     *
     */
    public void objectsDestroyed(Vector aObjects){
        // The vector holds FQIDs, not objects.
        handleObjectsDestroyed(aObjects);
    }
    
    public void doObjectsCheckedOut(ArrayList aObjects)
    {
        // Checkouts are treated as plain modifications.
        objectsModified(aObjects);
    }

    public void doObjectsFetched(ArrayList aObjects)
    {
        // Fetched objects are treated as plain modifications.
        objectsModified(aObjects);
    }

    public void objectsModified(List aObjects)
    {
        populateObjects(aObjects);
        handleObjectsModified(aObjects);
    }

    public void doObjectsCopied(ArrayList aObjects)
    {
        // Copies follow the same populate-then-update path as objectsModified.
        populateObjects(aObjects);
        handleObjectsModified(aObjects);
    }
    
    protected void handleObjectsCheckedIn(ArrayList aObjects)
    {
        handleObjectsModified(aObjects);
    }

    protected void handleObjectsDestroyed(Vector aFQIDs) {

        int stop = aFQIDs.size();
        // An empty list returns before the root is read.
        if ( stop == 0 )
            return;
        
        for ( int i = 0; i < stop; i++ ) {
            String sFQID = (String)aFQIDs.elementAt(i);
             
            // Every node carrying this FQID is removed, wherever it sits in the tree.
            ArrayList nodes = findNodes( (WsTreeNode) getRoot(), sFQID);
            
            int num = nodes.size();
            for ( int j = 0; j < num; j++ ) {
                removeChild((WsTreeNode)nodes.get(j));
            }
        }
    }

    protected void handleObjectsModified(List aObjects) {
        
        int countObjects = aObjects.size();
        for ( int i = 0; i < countObjects; i++ ) {
            CMetadata obj = (CMetadata)aObjects.get(i);
            if ( obj != null) {
                ArrayList aNodes = findNodes(obj); 

                boolean createNodes = true;
                // PhysicalTable objects without a change state always lose their nodes and are
                // then recreated where they fit.
                boolean tableType = obj.getCMetadataType().equals("PhysicalTable") ? true : false;
                
                int countNodes = aNodes.size();
                for ( int j = 0; j < countNodes; j++ ) {
                    WsTreeNode oldNode = (WsTreeNode)aNodes.get(j);
                    WsTreeNode parent = (WsTreeNode)oldNode.getParent();
                    
                    // A non-empty change state takes precedence, so the node is updated in place
                    // even for tables or for parents that no longer fit.
                    if ( ((Root)obj).getChangeState() != null && ((Root)obj).getChangeState().length() > 0 ) {
                        // object has a change state, update the node in place
                        createNodes = false;
                        oldNode.updateMetadata(obj);
                    } else if ( tableType || !(parent.isValidParentFor(obj)) ) {
                        // physical tables and nodes under a parent that no longer fits are removed
                        removeChild(oldNode);
                    } else {
                        createNodes = false;
                        oldNode.updateMetadata(obj);
                    } 
                }
                // no node was updated, so create nodes for the object where it fits
                if (createNodes) {
                    // Runs only when no node was updated, which includes the case where every
                    // found node was removed; a table found in two places without a change state
                    // loses both nodes and is recreated under every valid parent.
                    createNodesFor(m_nodeRoot, obj);
                }
            }
        }
    }
    
    /**
     *  objectDelete - invoked by metadata server listener
     *
     *
     */
    public void objectDeleted(MdEvent me, String sFQID) {
        // Same removal as handleObjectsDestroyed, for a single FQID.
        ArrayList nodes = findNodes( (WsTreeNode) getRoot(), sFQID);
        int stop = nodes.size();
        for ( int i = 0; i < stop; i++ ) {
            removeChild((WsTreeNode)nodes.get(i));
        }
    }
    
    /**
     * Converts a list of FQIDs into a list of CMetadata objects
     * @param fqids a list of FQIDs
     * @return a list of the corresponding CMetadata objects
     */
    protected ArrayList getObjects(List fqids)
    {
        int stop = fqids.size();
        // One entry per FQID, in the same order, sized to the input.
        ArrayList alObjects = new ArrayList(stop);
        for ( int i = 0; i < stop; i++ )
        {
            CMetadata obj = MdObjectFactory.getObject((String)fqids.get(i));
            alObjects.add(obj);
        }
        return alObjects;
    }
    
    /**
     * Empty hook called before node updates; subclasses override it to load object details.
     */
    protected void populateObjects(List aObjects)
    {
        
    }
    /**
     * Empty hook called before undo-checkout and check-in handling.
     */
    protected void populateUncheckedOutObjects(ArrayList aObjects)
    {
        
    }

    /**
     * Sets the flag for whether a metadataObjectsCreated MetadataEvent
     * is to be handled.
     * 
     * @param handleObjectsCreatedMetadataEvent
     */
    public void setHandleObjectsCreatedMetadataEvent(boolean handleObjectsCreatedMetadataEvent)
    {
        this.m_handleObjectsCreatedMetadataEvent = handleObjectsCreatedMetadataEvent;
    }

    /**
     * Method createNodesFor
     *
     * @param nodeParent, md  - called from handleObjectsCreated method
     *
     */
    protected void createNodesFor(WsTreeNode nodeParent, CMetadata md)
    {        
         // Unexpanded parents are skipped, so nodes are added only where children are already
         // loaded.
         if ( ! nodeParent.hasExpanded() )
                 return;

         if ( nodeParent.isValidParentFor( md ) )
         {
             // creates a new object for the child node
             CMetadata cMdChild = MdObjectFactory.createSimpleMetadataObject(md);
            
             // For a Tree, its tree type is passed to setClientSideOnlyObject on the new copy.
             if (md instanceof Tree ) {
                cMdChild.setClientSideOnlyObject( ((Tree)md).getTreeType() );
             }
            
             ((Root)cMdChild).setChangeState( ((Root)md).getChangeState() );
             ((Root)cMdChild).setLockedBy( ((Root)md).getLockedBy() );

             WsTreeNode nodeChild = nodeParent.createChild(cMdChild);
             // Goes through the node's own addChild rather than this model's sorted addChild.
             nodeParent.addChild(nodeChild);
         }
         else if ( nodeParent.isValidAncestorFor( md ) )
         {
             // Each child of a valid ancestor is tried in turn, so one object can gain nodes under
             // several descendants.
             int stop = nodeParent.getChildCount();

             for ( int i = 0; i < stop; i++ )
             {                
                  WsTreeNode child = (WsTreeNode)nodeParent.getChildAt(i);
                  createNodesFor(child, md);
             }
         }
         else
         {
             // don't create any nodes!
             return;
         }        
    }

    /**
     * Adapts metadata and project events to the outer model; event Vectors are copied into
     * ArrayLists, and several callbacks do nothing.
     */
    protected class cMetadataServerListener implements MdObjectFactoryListener, MdStoreListener, ProjectEventListener {

        public void MdObjectsAdded(MdEvent me, List aFqids) {
            
        }

        public void MdObjectsRemoved(MdEvent me, List aFqids) {
        }

        public void MdObjectsModified(MdEvent me, List aFqids) {
            objectsModified(me, aFqids);
            
        }
        
        public void MdObjectsCreated(MdEvent me, List aFqids) {
            objectsCreated(me, aFqids);
        }

        public void MdObjectCreated(MdEvent me, String fqid) {

        }

        public void MdObjectDeleted(MdEvent me, String aFqid) {
            objectDeleted(me, aFqid);
        }

        public void stateChanged(javax.swing.event.ChangeEvent event){}
        
        public void objectsCheckedOut(javax.swing.event.ChangeEvent event, java.util.Vector aObjects)
        {
            ArrayList objs = new ArrayList(aObjects);
            doObjectsCheckedOut(objs);
        }
        public void objectsCheckedIn(javax.swing.event.ChangeEvent event, java.util.Vector aObjects)
        {
            ArrayList objs = new ArrayList(aObjects);
            // Qualified with the outer instance because this inner class has a method of the same
            // name.
            WorkspaceTreeModel.this.objectsCheckedIn(objs);
        }
        public void objectsUndoCheckout(javax.swing.event.ChangeEvent event, java.util.Vector aObjects)
        {
            ArrayList objs = new ArrayList(aObjects);
            WorkspaceTreeModel.this.objectsUndoCheckout(objs);
        }
        public void objectsDestroyed(javax.swing.event.ChangeEvent event, java.util.Vector aObjects) {
            WorkspaceTreeModel.this.objectsDestroyed(aObjects);
        }
        public void objectsFetched(javax.swing.event.ChangeEvent event, java.util.Vector aObjects) {
            ArrayList objs = new ArrayList(aObjects);
            doObjectsFetched(objs);
        }
        public void objectsCopied(javax.swing.event.ChangeEvent event, java.util.Vector aObjects) {
            ArrayList objs = new ArrayList(aObjects);
            doObjectsCopied(objs);
        }
        public void objectsLocked(javax.swing.event.ChangeEvent event, java.util.Vector aObjects) {
            ArrayList objs = new ArrayList(aObjects);
            // Locks are handled as plain modifications.
            objectsModified(objs);
        }
        public void objectsUnLocked(javax.swing.event.ChangeEvent event, java.util.Vector aObjects) {
            ArrayList objs = new ArrayList(aObjects);
            // Unlocking follows the same path as undoing a checkout.
            WorkspaceTreeModel.this.objectsUndoCheckout(objs);
        }
        public void objectsNewAdded(javax.swing.event.ChangeEvent event, ArrayList aObjects) {
            
        }
    }
}
