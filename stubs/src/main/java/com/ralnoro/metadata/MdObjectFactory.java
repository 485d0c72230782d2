// Stand-in for the vendor's metadata client library: creates client objects and stores, and reports server-side creations and deletions.
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.RootImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the client objects: type T is the class com.ralnoro.metadata.impl.TImpl (else RootImpl).
 * An id "repos.object" names an object on the server; a repository id alone, or an id holding
 * "$", a new one (written by updateMetadataAll). Simple objects stand alone (name, type, id);
 * complex ones live in a store.
 */
public class MdObjectFactory {
    private static final MdObjectFactory s_instance = new MdObjectFactory();
    private static final MdServerStore s_store = new MdServerStore();
    private static final Map s_simple = new HashMap();
    private static final List<MdObjectFactoryListener> s_listeners = new ArrayList<>();
    private static final List<WeakReference<MdStore>> s_stores = new ArrayList<>();
    private static int s_newIds;
    private boolean m_debug;
    private boolean m_logging = true;

    public static MdObjectFactory getInstance() {
        return s_instance;
    }

    /** With debug on, a failed request's stack trace is printed. */
    public void setDebug(boolean b) {
        m_debug = b;
    }

    public void setLoggingEnabled(boolean b) {
        m_logging = b;
    }

    static void log(String s) {
        if (s_instance.m_logging)
            Util.printLogln("MdObjectFactory: " + s);
    }

    static void failed(Exception e) {
        if (s_instance.m_debug)
            Util.printStackTrace(e);
    }

    /** The store shared by the whole program. */
    public static MdServerStore getStore() {
        return s_store;
    }

    public static Map getSimpleObjectMap() {
        return s_simple;
    }

    public static Map getDetailObjectMap() {
        return s_store.getDetailObjectMap();
    }

    public static void dumpDetailHashMap() {
        for (Object o : s_store.getDetailObjectMap().values())
            log(((CMetadata) o).getFQID() + " " + ((CMetadata) o).getCMetadataType() + " \"" + ((CMetadata) o).getName() + "\"");
    }

    public static MdObjectStore createObjectStore() {
        return createObjectStore(null);
    }

    public static MdObjectStore createObjectStore(MdStore parent) {
        MdObjectStore s = new MdObjectStore(parent == null ? s_store : parent);
        synchronized (s_stores) {
            s_stores.add(new WeakReference<>(s));
        }
        return s;
    }

    static void disposed(MdStore store) {
        synchronized (s_stores) {
            s_stores.removeIf(r -> r.get() == null || r.get() == store);
        }
    }

    /** Objects written by one store: the program's other stores read their copies again. */
    static void written(MdStore writer, List fqids) {
        List<MdStore> stores = new ArrayList<>();
        synchronized (s_stores) {
            for (WeakReference<MdStore> r : s_stores)
                if (r.get() != null && r.get() != writer)
                    stores.add(r.get());
        }
        for (MdStore s : stores)
            s.refresh(fqids);
        if (writer != s_store)
            s_store.fireModified(fqids);
    }

    public static MdObjectStore createObjectStore(MdStore parent, String name) {
        log("new store " + name);
        return createObjectStore(parent);
    }

    /** A new instance of the type's class, identified but not in any store's map. */
    private static RootImpl instantiate(String type) {
        try {
            return (RootImpl) Class.forName("com.ralnoro.metadata.impl." + type + "Impl").getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return new RootImpl();
        }
    }

    public static CMetadata createSimpleMetadataObject(String name, String type, String fqid) {
        RootImpl o = instantiate(type);
        o.init(fqid, name, type, s_store);
        s_simple.put(fqid, o);
        return o;
    }

    public static CMetadata createSimpleMetadataObject(CMetadata md) {
        return createSimpleMetadataObject(md.getName(), md.getCMetadataType(), md.getFQID());
    }

    /** The store's object with that id, else a new one in the store (a new id for "$"/repository ids). */
    static CMetadata create(MdStore store, String name, String type, String id) {
        if (id == null)
            id = "";
        CMetadata held = store.getObject(id);
        if (held != null)
            return held;
        boolean isNew = id.indexOf('.') < 0 || id.indexOf('$') >= 0;
        if (id.indexOf('.') < 0)
            id = id + ".$" + (++s_newIds);
        RootImpl o = instantiate(type);
        o.init(id, name, type, store);
        store.put(o);
        if (store instanceof MdObjectStore)
            ((MdObjectStore) store).copyFromParent(o);
        if (isNew)
            store.addElementToChangeList(o);
        return o;
    }

    public static CMetadata createComplexMetadataObject(MdStore store, String name, String type, String id) {
        return create(store, name, type, id);
    }

    public static CMetadata createComplexMetadataObject(MdStore store, CMetadata parent, String name, String type, String id) {
        return create(store, name, type, id);
    }

    public static CMetadata createComplexMetadataObject(MdStore store, MdStore source, String name, String type, String id, String sourceId) {
        CMetadata o = create(store, name, type, id);
        CMetadata from = source == null || sourceId == null ? null : source.getObject(sourceId);
        if (from != null)
            ((RootImpl) o).copyFrom((RootImpl) from, 2);
        return o;
    }

    /** The store's copy of an object held elsewhere. */
    public static CMetadata createComplexMetadataObject(MdStore store, CMetadata md) {
        return create(store, md.getName(), md.getCMetadataType(), md.getFQID());
    }

    /** The store's copy of an object of another store, holding what that copy holds. */
    public static CMetadata createComplexMetadataObject(MdStore store, MdStore source, CMetadata md) {
        CMetadata o = create(store, md.getName(), md.getCMetadataType(), md.getFQID());
        ((RootImpl) o).copyFrom((RootImpl) md, 2);
        return o;
    }

    /** The object as the server holds it now (read into the shared store), or null when it is gone. */
    public static CMetadata getObject(String fqid) {
        try {
            return MetadataUtil.read(s_store, fqid);
        } catch (MdException e) {
            failed(e);
            return null;
        }
    }

    public static void deleteMetadataObject(CMetadata md) throws MdException {
        deleteMetadataObjects(md, "");
    }

    /** Deletes the object on the server and, as the template names them, its associated objects. */
    public static void deleteMetadataObjects(CMetadata md, String template) throws MdException {
        deleted(MetadataUtil.delete(md.getCMetadataType(), md.getFQID(), template));
    }

    static void deleted(List fqids) {
        for (Object fqid : fqids) {
            s_store.getDetailObjectMap().remove(fqid);
            log("deleted " + fqid);
            for (MdObjectFactoryListener l : new ArrayList<>(s_listeners))
                l.MdObjectDeleted(new MdEvent(s_instance), (String) fqid);
        }
    }

    /** One event per write, also for one object (the tree model listens to this one only). */
    static void fireCreated(List fqids) {
        for (MdObjectFactoryListener l : new ArrayList<>(s_listeners))
            l.MdObjectsCreated(new MdEvent(s_instance), fqids);
    }

    public static void addMdObjectFactoryListener(MdObjectFactoryListener l) {
        s_listeners.add(l);
    }

    public static void removeMdObjectFactoryListener(MdObjectFactoryListener l) {
        s_listeners.remove(l);
    }
}
