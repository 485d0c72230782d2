// Stand-in for the vendor's metadata client library: the objects of one association of one object.
package com.ralnoro.metadata;

import java.util.Collection;
import java.util.Vector;

/**
 * A live list of the objects of one association. Changing it marks the owner changed; the store
 * writes the list (Function="Replace") on the next updateMetadataAll.
 */
public class AssociationList extends Vector {
    private final String m_name;
    private final CMetadata m_owner;
    /** 0 not read, 2 read from the server, anything else changed here. */
    private int m_state;

    public AssociationList(String name) {
        this((CMetadata) null, name);
    }

    /** A list holding the one object, for a setter of that association. */
    public AssociationList(String name, CMetadata object) {
        this((CMetadata) null, name);
        super.add(object);
    }

    /** The association of the owner: a change marks the owner changed. */
    public AssociationList(CMetadata owner, String name) {
        m_name = name;
        m_owner = owner;
    }

    public String getName() {
        return m_name;
    }

    public void setState(int state) {
        m_state = state;
        if (isChanged() && m_owner != null)
            m_owner.addElementToChangeList(m_owner);
    }

    public boolean isChanged() {
        return m_state != 0 && m_state != 2;
    }

    /** Replaces the contents with what the server holds, without marking a change. */
    public void fill(Collection objects) {
        super.removeAllElements();
        super.addAll(objects);
        m_state = 2;
    }

    /** Empties the list. */
    public void flushAll() {
        removeAllElements();
    }

    private void changed() {
        setState(1);
    }

    /** Adding an object removed from its store earlier takes it back (it is not deleted then). */
    public boolean add(Object o) {
        MdStore store = o instanceof CMetadata ? ((CMetadata) o).getObjectStore() : null;
        if (store != null && store.getDeletedObjects().get(((CMetadata) o).getFQID()) == o)
            store.restoreObject(((CMetadata) o).getFQID());
        boolean b = super.add(o);
        changed();
        return b;
    }

    public void add(int index, Object o) {
        super.add(index, o);
        changed();
    }

    public boolean addAll(Collection c) {
        boolean b = super.addAll(c);
        changed();
        return b;
    }

    public boolean addAll(int index, Collection c) {
        boolean b = super.addAll(index, c);
        changed();
        return b;
    }

    public Object set(int index, Object o) {
        Object old = super.set(index, o);
        changed();
        return old;
    }

    public Object remove(int index) {
        Object old = super.remove(index);
        changed();
        return old;
    }

    public boolean removeElement(Object o) {
        boolean b = super.removeElement(o);
        if (b)
            changed();
        return b;
    }

    public void addElement(Object o) {
        super.addElement(o);
        changed();
    }

    public void insertElementAt(Object o, int index) {
        super.insertElementAt(o, index);
        changed();
    }

    public void setElementAt(Object o, int index) {
        super.setElementAt(o, index);
        changed();
    }

    public void removeElementAt(int index) {
        super.removeElementAt(index);
        changed();
    }

    public boolean removeAll(Collection c) {
        boolean b = super.removeAll(c);
        if (b)
            changed();
        return b;
    }

    public void removeAllElements() {
        super.removeAllElements();
        changed();
    }
}
