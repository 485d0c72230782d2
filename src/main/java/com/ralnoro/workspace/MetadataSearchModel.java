package com.ralnoro.workspace;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MdObjectStore;

import java.util.List;
import java.util.Vector;

/**
 * The abstract class represents a model used to search in metadata for some
 * particular object.
 * 
 */
public abstract class MetadataSearchModel {

    // The IOMI interface to perform the search
    private IOMI m_iOMI = null;

    // The object store associated with the above IOMI interface
    private MdObjectStore m_store = null;

    // The repository ID associated with the above IOMI interface
    private String m_strReposID = null;

    // The list of MetadataSearchListener objects (used to fire events)
    private List m_searchListenerList = null;

    /**
     * Constructor that takes the IOMI object used to query metadata as well as
     * the object store for results, along with the string representation of the
     * repository ID where the results reside.
     * 
     * @param iomi The IOMI object used to complete the query
     * @param store The object store in which results reside
     * @param strReposID The ID of the repository in which results reside
     */
    public MetadataSearchModel(IOMI iomi, MdObjectStore store, String strReposID) {
        this.m_iOMI = iomi;
        this.m_store = store;
        this.m_strReposID = strReposID;
        // Duplicates are allowed. A listener added twice is notified twice, and one remove call
        // drops only its first occurrence.
        this.m_searchListenerList = new Vector();
    }

    /**
     * Get the IOMI interface for this search model
     * 
     * @return Returns the IOMI reference
     */
    public IOMI getIOMI() {
        return this.m_iOMI;
    }

    /**
     * Get the object store associated with the search IOMI interface.
     * 
     * @return Returns the MdObjectStore object to use for this IOMI
     */
    public MdObjectStore getObjectStore() {
        return this.m_store;
    }

    /**
     * Get the repository ID associated with the search IOMI interface.
     * 
     * @return Returns the IOMI's repository ID (string representation)
     */
    public String getRepositoryID() {
        return this.m_strReposID;
    }

    /**
     * Perform the search for metadata elements.
     */
    public abstract void search();

    /**
     * Add a listener to receive events (i.e. the search results) from this
     * model. 
     * 
     * @param listener The listener that will receive search events
     */
    public synchronized void addMetadataSearchListener(MetadataSearchListener listener) {
        m_searchListenerList.add(listener);
    }

    /**
     * Remove the given listener from receiving events from this model.
     * 
     * @param listener The listener to remove
     */
    public synchronized void removeMetadataSearchListener(MetadataSearchListener listener) {
        m_searchListenerList.remove(listener);
    }

    /**
     * Fire the given event to all of the search listeners for this model's list
     * of listeners.
     * 
     * @param event The event to send to all the listeners for this model
     */
    public synchronized void fireSearchPerformed(MetadataSearchEvent event) {
        // Walks from the end, so listeners receive the event in reverse order of registration. A
        // listener that removes itself during the callback does not cause the rest to be skipped.
        // The lock is held for the whole walk, so add and remove calls from other threads wait
        // until every listener has returned.
        for (int i = m_searchListenerList.size() - 1; i >= 0; i--) {
            MetadataSearchListener searchListener = (MetadataSearchListener) m_searchListenerList.get(i);
            searchListener.processResults(event);
        }
    }

    /**
     * Get rid of this model and free all resources devoted to the model.
     */
    public void dispose() {
        // After dispose the list is null, so any later add, remove or fire call throws
        // NullPointerException.
        m_searchListenerList = null;
    }

}
