// Stand-in for the vendor's metadata client library: a client cache of metadata objects.
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.RootImpl;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Objects by FQID, the list of changed objects and the objects removed since the last write.
 * updateMetadataAll writes new objects (AddMetadata), changed ones (UpdateMetadata) and removed
 * ones (DeleteMetadata), then tells the listeners.
 */
public abstract class MdStore {
    private final Map m_objects = new LinkedHashMap();
    private final Vector m_changes = new Vector();
    private final Hashtable m_deleted = new Hashtable();
    private final Map m_deleteTemplates = new HashMap();
    private final List<MdStoreListener> m_listeners = new ArrayList<>();
    private final VetoableChangeSupport m_veto = new VetoableChangeSupport(this);
    private boolean m_goToServer = true;

    public CMetadata getObject(String fqid) {
        return (CMetadata) m_objects.get(fqid);
    }

    /** The objects by FQID (live). */
    public Map getDetailObjectMap() {
        return m_objects;
    }

    void put(CMetadata object) {
        m_objects.put(object.getFQID(), object);
    }

    /** The object an element names (the one held, else a new one), filled from the element with that state. */
    public CMetadata obtain(Element e, int state) {
        String id = e.getAttribute("Id");
        if (id.length() == 0)
            id = e.getAttribute("ObjRef");
        CMetadata o = getObject(id);
        if (o == null)
            o = MdObjectFactory.create(this, e.getAttribute("Name"), e.getTagName(), id);
        ((RootImpl) o).populate(e, state);
        return o;
    }

    /** Gives an object a new id (a copy's "$n", or the id the server gave a new object). */
    public void changeHashKey(String oldId, String newId) {
        RootImpl o = (RootImpl) m_objects.get(oldId);
        if (o == null)
            return;
        Map copy = new LinkedHashMap(m_objects);
        m_objects.clear();
        for (Object e : copy.entrySet())
            m_objects.put(((Map.Entry) e).getKey().equals(oldId) ? newId : ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
        o.init(newId, null, o.getCMetadataType(), this);
    }

    /** FQIDs of the objects that are not on the server yet. */
    public List getCreatedItemsList() {
        List l = new ArrayList();
        for (Object id : m_objects.keySet())
            if (((String) id).indexOf('$') >= 0)
                l.add(id);
        return l;
    }

    public Vector getChangeList() {
        return m_changes;
    }

    public List getChangedObjects() {
        return new ArrayList(m_changes);
    }

    public void addElementToChangeList(CMetadata object) {
        if (!m_changes.contains(object))
            m_changes.add(object);
    }

    public void removeElementFromChangeList(CMetadata object) {
        m_changes.remove(object);
    }

    /** Removed objects by FQID; those on the server are deleted by the next updateMetadataAll. */
    public Hashtable getDeletedObjects() {
        return m_deleted;
    }

    String getDeleteTemplate(Object fqid) {
        return (String) m_deleteTemplates.get(fqid);
    }

    /** Takes a removed object back into the store. */
    public void restoreObject(String fqid) {
        Object o = m_deleted.remove(fqid);
        m_deleteTemplates.remove(fqid);
        if (o != null)
            m_objects.put(fqid, o);
    }

    public void removeElementFromStore(CMetadata object) {
        removeObjectFromStore(object, null);
    }

    public void removeObjectsFromStore(List objects) {
        for (Object o : new ArrayList(objects))
            removeElementFromStore((CMetadata) o);
    }

    /** Removes the object and drops it from every list; template names what the server deletes with it. */
    public void removeObjectFromStore(CMetadata object, String template) {
        m_objects.remove(object.getFQID());
        m_changes.remove(object);
        for (Object o : m_objects.values())
            for (Object l : ((CMetadata) o).getAssocs().values())
                while (((List) l).remove(object))
                    ;
        if (!object.isNewObject()) {
            m_deleted.put(object.getFQID(), object);
            m_deleteTemplates.put(object.getFQID(), template == null ? "" : template);
        }
    }

    public boolean getIsGoToServerForMetadata() {
        return m_goToServer;
    }

    public void setIsGotToServerForMetadata(boolean b) {
        m_goToServer = b;
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        m_veto.addVetoableChangeListener(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l) {
        m_veto.removeVetoableChangeListener(l);
    }

    /** Another store wrote these objects: unless a listener vetoes, this store's copies are read again. */
    void refresh(List fqids) {
        List held = new ArrayList();
        for (Object id : fqids)
            if (m_objects.containsKey(id))
                held.add(id);
        if (held.isEmpty())
            return;
        try {
            m_veto.fireVetoableChange("objects", getChangedObjects(), held);
        } catch (PropertyVetoException e) {
            return;
        }
        for (Object id : held)
            try {
                MetadataUtil.read(this, (String) id);
            } catch (MdException e) {
                MdObjectFactory.failed(e);
            }
        fireModified(held);
    }

    public void addMdStoreListener(MdStoreListener l) {
        m_listeners.add(l);
    }

    public void removeMdStoreListener(MdStoreListener l) {
        m_listeners.remove(l);
    }

    void fireModified(List fqids) {
        for (MdStoreListener l : new ArrayList<>(m_listeners))
            l.MdObjectsModified(new MdEvent(this), fqids);
    }

    void fireAdded(List fqids) {
        for (MdStoreListener l : new ArrayList<>(m_listeners))
            l.MdObjectsAdded(new MdEvent(this), fqids);
    }

    void fireRemoved(List fqids) {
        for (MdStoreListener l : new ArrayList<>(m_listeners))
            l.MdObjectsRemoved(new MdEvent(this), fqids);
    }

    public void dispose() {
        MdObjectFactory.disposed(this);
        m_objects.clear();
        m_changes.clear();
        m_deleted.clear();
        m_deleteTemplates.clear();
        m_listeners.clear();
    }

    /** Writes the changed, new and removed objects to the server. */
    public void updateMetadataAll() throws MdException {
        MetadataUtil.writeStore(this);
    }

    public void updatedMetadataAll() throws MdException {
        updateMetadataAll();
    }

    /** Every object of the store as XML, associations as ObjRef (the copy format). */
    public String createXMLforStore() {
        StringBuilder sb = new StringBuilder();
        for (Object o : m_objects.values())
            ((RootImpl) o).appendXML(sb, false);
        return sb.toString();
    }
}
