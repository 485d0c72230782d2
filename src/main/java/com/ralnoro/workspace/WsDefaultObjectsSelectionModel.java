package com.ralnoro.workspace;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 * Default implementation of the ObjectSelectionModel
 */
public class WsDefaultObjectsSelectionModel implements WsObjectsSelectionModel {

    /**
     * List of listeners
     */
    protected EventListenerList m_listListeners = new EventListenerList();

    // ----- Default ObjectSelectionModel member variables follow -----
    /**
     * Current selection mode: 0 for single selection, 1 for multiple selection.
     */
    protected int m_eSelectionMode = 1;

    /**
     * List for holding all selected Objects.
     */
    protected ArrayList m_alSelectedObjects = new ArrayList();

    private static WAdminResource bundle = new WAdminResource(WsDefaultObjectsSelectionModel.class);

    ////
    //// ----- Default WsObjectsSelectionModel methods follow -----

    /**
     * Returns the Selection Mode.
     *
     * @return 0 for single selection or 1 for multiple selection
     */
    public int getSelectionMode() {
        return m_eSelectionMode;
    }

    /**
     * Sets the list selection mode used by this model. The default is multiple selection.
     *
     * @param in_eSelectionMode  0 for single selection or 1 for multiple selection
     * @see #getSelectionMode
     * @exception IllegalArgumentException If the selection mode isn't recognized
     */
    public void setSelectionMode(int in_eSelectionMode) {
        // Only 0 (single) and 1 (multiple) are accepted.
        if (in_eSelectionMode != 0 &&
            in_eSelectionMode != 1) {
            throw new IllegalArgumentException(bundle.getString("WsDefaultOpbjectsSelectionModel.InvalidSelection.txt"));
        }
        // Switching to single mode doesn't trim the current selection; only the next selectObject
        // drops an element.
        m_eSelectionMode = in_eSelectionMode;
    }

    /**
     * Tells if the specified object is selected.
     *
     * @param in_object  object
     * @return true if the specified object is selected; otherwise, false
     *
     */
    public boolean isObjectSelected(Object in_object) {
        return m_alSelectedObjects.contains(in_object);
    }

    /**
     * Tells whether or not the selection is empty.
     *
     * @return true if the selection is empty; otherwise , false
     *
     */
    public boolean isSelectionEmpty() {
        return m_alSelectedObjects.isEmpty();
    }

    /**
     * Select the specified object. If the object is already selected nothing happens.
     *
     * @param in_object Object to add to selection
     *
     */
    public void selectObject(Object in_object) {
        // An object already selected is neither added twice nor announced again.
        if (isObjectSelected(in_object)) {
            return;
        }
        // single selection: drop the current selection first
        if (m_eSelectionMode == 0 && !isSelectionEmpty()) {
            // The deselect event fires before the select event. If several objects remain from
            // multiple mode, only the first is dropped.
            deselectObject(m_alSelectedObjects.get(0));
        }
        m_alSelectedObjects.add(in_object);

        // Fires after the add, so listeners see the object as selected.
        fireObjectChangedSelection(in_object, true);
    }

    /**
     * Deselect the specified object.
     * If the object isn't selected nothing happens.
     *
     * @param in_object  object to remove from selection
     *
     */
    public void deselectObject(Object in_object) {
        if (!isObjectSelected(in_object)) {
            return;
        }
        // Matching uses equals, like ArrayList.contains.
        m_alSelectedObjects.remove(in_object);

        fireObjectChangedSelection(in_object, false);
    }

    /**
     * Deselect all of the selected objects.
     */
    public void deselectAllObjects() {

        // swap in a new list before the deselection events are fired
        ArrayList alTemp = m_alSelectedObjects;
        // The list is swapped first so that listeners see an empty selection while the events
        // fire.
        m_alSelectedObjects = new ArrayList();
        // Deselect all the selected objects.
        int nCount = alTemp.size();
        // Each former selection gets its own deselect event, in selection order.
        for (int i = 0; i < nCount; i++) {
            fireObjectChangedSelection(alTemp.get(i), false);
        }
    }

    /**
     * Get a clone of all selected Objects.
     *
     * @return Return all selected Objects
     */
    public ArrayList getSelectedObjects() {
        // A shallow copy: changing the list doesn't change the selection, but the elements are the
        // same objects.
        return (ArrayList) m_alSelectedObjects.clone();
    }

    ////
    //// ----- Java event code follows -----

    /**
     * @see com.ralnoro.workspace.WsObjectsSelectionModel#addObjectSelectionListener(com.ralnoro.workspace.WsObjectSelectionListener)
     */
    public void addObjectSelectionListener(WsObjectSelectionListener in_listener) {
        m_listListeners.add(WsObjectSelectionListener.class, in_listener);
    }

    /**
     * @see com.ralnoro.workspace.WsObjectsSelectionModel#removeObjectSelectionListener(com.ralnoro.workspace.WsObjectSelectionListener)
     */
    public void removeObjectSelectionListener(WsObjectSelectionListener in_listener) {
        m_listListeners.remove(WsObjectSelectionListener.class, in_listener);
    }

    /**
     * Notify all listeners that the specified object has changed its selection state.
     *
     * @param in_object  Object whose selection state has changed
     * @param in_bSelected  Whether the specified object was selected or deselected
     */
    protected void fireObjectChangedSelection(final Object in_object, final boolean in_bSelected) {
        Object[] alListeners = m_listListeners.getListenerList();
        WsObjectSelectionEvent event = null;
        // Reverse order, so the most recently added listener hears first; the event is created
        // only once a listener exists.
        for (int i = alListeners.length - 2; i >= 0; i -= 2) {
            if (alListeners[i] == WsObjectSelectionListener.class) {
                // Lazily create the event:
                if (event == null) {
                    event = new WsObjectSelectionEvent(this, in_object, in_bSelected);
                }
                ((WsObjectSelectionListener) alListeners[i + 1]).objectChangedSelection(event);
            }
        }
    }
}
