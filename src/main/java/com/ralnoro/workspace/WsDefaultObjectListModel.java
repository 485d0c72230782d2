package com.ralnoro.workspace;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * Default implementation of the ObjectListModel.
 *
 */
public class WsDefaultObjectListModel implements WsObjectListModel {

    protected EventListenerList m_listListeners = new EventListenerList();
    /**
     * Container for all of the objects.
     */
    protected ArrayList m_alObjects = new ArrayList();

    ////
    //// ----- Default ObjectListModel methods follow -----

    /**
     * Call this method to check if the list contains the specified object.
     *
     * @param in_object    item to check for
     *
     * @return true if the object exists in the list.
     */
    public boolean contains(Object in_object) {
        return m_alObjects.contains(in_object);
    }

    /**
     * Add an object to this list model.
     *
     * @param in_object object that will be added to the list
     */
    public void add(Object in_object) {
        // Duplicates are allowed. The event fires after the add, so listeners already see the new
        // object.
        m_alObjects.add(in_object);
        fireObjectAddedEvent(in_object);
    }

    /**
     * Remove the specified object from the list.
     *
     * @param in_object object to remove from the list
     */
    public void remove(Object in_object) {
        // Removes only the first equal element, and the event fires even when no element matched.
        m_alObjects.remove(in_object);
        fireObjectRemovedEvent(in_object);
    }

    /**
     * Remove an object with the specified index from the list.
     *
     * @param in_nIndex index of the object to remove from the list
     */
    public void remove(int in_nIndex) {
        // The object is fetched first so that the event can carry it; a bad index throws before
        // any event fires.
        Object object = m_alObjects.get(in_nIndex);
        m_alObjects.remove(in_nIndex);
        fireObjectRemovedEvent(object);
    }

    /**
     * Remove all objects held by this object list model.
     */
    public void removeAll() {
        // swap in a new list before the removal events are fired
        ArrayList alTemp = m_alObjects;
        // Listeners that query the model during the removal events already see it empty, and
        // anything they add goes into the new list.
        m_alObjects = new ArrayList();

        int nCount = alTemp.size();
        for (int i = 0; i < nCount; i++) {
            // One event per object, in former list order.
            fireObjectRemovedEvent(alTemp.get(i));
        }
    }

    /**
     * Retrieve the number of objects held by this list model.
     *
     * @return the size of this list model.
     */
    public int size() {
        return m_alObjects.size();
    }

    /**
     * Obtain the object for the specified index
     *
     * @param in_nObjectIndex  array index of the object to obtain
     *
     * @return the object corresponding to the specified index
     */
    public Object get(int in_nObjectIndex) {
        return m_alObjects.get(in_nObjectIndex);
    }

    /**
     * Retrieve the index for the given object
     *
     * @param in_object  the object to obtain index for
     *
     * @return the index corresponding to the given object, -1 if the object is not found
     */
    public int indexOf(Object in_object) {
        return m_alObjects.indexOf(in_object);
    }

    /**
     * @see com.ralnoro.workspace.WsObjectListModel#addObjectListModelListener(com.ralnoro.workspace.WsObjectListModelListener)
     */
    public void addObjectListModelListener(WsObjectListModelListener in_listener) {
        m_listListeners.add(WsObjectListModelListener.class, in_listener);
    }

    /**
     * @see com.ralnoro.workspace.WsObjectListModel#removeObjectListModelListener(com.ralnoro.workspace.WsObjectListModelListener)
     */
    public void removeObjectListModelListener(WsObjectListModelListener in_listener) {
        m_listListeners.remove(WsObjectListModelListener.class, in_listener);
    }

    /**
     * Notify each listener that the specified object has been added to the object list
     *
     * @param in_object  Object that was added
     */
    protected void fireObjectAddedEvent(Object in_object) {
        Object[] alListeners = m_listListeners.getListenerList();
        WsObjectListModelEvent event = null;
        // The listener array holds class and listener pairs; walking back from the end notifies
        // the most recently added listener first.
        for (int i = alListeners.length - 2; i >= 0; i -= 2) {
            if (alListeners[i] == WsObjectListModelListener.class) {
                if (event == null) {
                    // One event is built only when a listener exists and is shared by all
                    // listeners.
                    event = new WsObjectListModelEvent(this, in_object);
                }
                ((WsObjectListModelListener) alListeners[i + 1]).objectAdded(event);
            }
        }
    }

    /**
     * Notify each listener that the specified object has been removed from the object list
     *
     * @param in_object  Object that was removed
     */
    protected void fireObjectRemovedEvent(Object in_object) {
        Object[] alListeners = m_listListeners.getListenerList();
        WsObjectListModelEvent event = null;
        for (int i = alListeners.length - 2; i >= 0; i -= 2) {
            if (alListeners[i] == WsObjectListModelListener.class) {
                if (event == null) {
                    event = new WsObjectListModelEvent(this, in_object);
                }
                ((WsObjectListModelListener) alListeners[i + 1]).objectRemoved(event);
            }
        }
    }
}
