// Stand-in for the vendor's metadata client library: implementation of the Root type, base of every <Type>Impl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Client copy of one metadata object: attribute values and association lists by name, each with a
 * state (0 not read, 1 changed here, 2 read from the server). Values not yet read are fetched from
 * the server on first use; changes are written by updateMetadataAll.
 */
public class RootImpl implements Root {
    private String m_fqid = "";
    private String m_type = "Root";
    private MdStore m_store;
    private boolean m_read;
    private final Map<String, String> m_attrs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Integer> m_states = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, AssociationList> m_assocs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Views open on an object, by FQID: every copy of the object (in any store) shares the list. */
    private static final Map<String, ArrayList> VIEWS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<MdObjectListener> m_listeners = new ArrayList<>();
    private Object m_clientObject;

    public RootImpl() {
    }

    /** Sets identity and store; called by the factory on creation and by the store on a new id. */
    public void init(String fqid, String name, String type, MdStore store) {
        m_fqid = fqid;
        m_type = type;
        m_store = store;
        if (name != null && !m_attrs.containsKey("Name") && (isNewObject() || name.length() > 0))
            setAttr("Name", name, isNewObject() ? 1 : 2);
    }

    // ----- for the typed subclasses -----

    protected String getAttr(String name) {
        String v = m_attrs.get(name);
        if (v == null && !m_read) {
            read(null);
            v = m_attrs.get(name);
        }
        return v == null ? "" : v;
    }

    protected void setAttr(String name, String value) {
        setAttr(name, value, 1);
    }

    /** state 1 marks the value changed (written by updateMetadataAll), 0 or 2 does not. */
    protected void setAttr(String name, String value, int state) {
        m_attrs.put(name, value == null ? "" : value);
        m_states.put(name, state);
        if (state == 1 && m_store != null)
            m_store.addElementToChangeList(this);
    }

    protected int getAttrState(String name) {
        Integer s = m_states.get(name);
        return s == null ? 0 : s;
    }

    protected AssociationList getAssoc(String name) {
        AssociationList l = m_assocs.get(name);
        if (l == null) {
            l = new AssociationList(this, name);
            m_assocs.put(name, l);
            read(name);
        }
        return l;
    }

    /** Makes the association hold these objects (written by updateMetadataAll). */
    protected void setAssoc(String name, List objects) {
        AssociationList l = m_assocs.get(name);
        if (l == null)
            m_assocs.put(name, l = new AssociationList(this, name));
        List copy = new ArrayList(objects);
        l.clear();
        l.addAll(copy);
    }

    protected Root getSingleAssoc(String name) {
        AssociationList l = getAssoc(name);
        return l.isEmpty() ? null : (Root) l.get(0);
    }

    protected void setSingleAssoc(String name, Root value) {
        AssociationList l = getAssoc(name);
        Root old = l.isEmpty() ? null : (Root) l.get(0);
        l.clear();
        if (value != null)
            l.add(value);
        String inv = inverse(name);
        if (inv != null && old != value) {      // the other end follows, as on the server
            if (old instanceof RootImpl)
                ((RootImpl) old).getAssoc(inv).remove(this);
            if (value instanceof RootImpl && !((RootImpl) value).getAssoc(inv).contains(this))
                ((RootImpl) value).getAssoc(inv).add(this);
        }
    }

    /** Type.Association=Type.Inverse lines of associations.properties (read once). */
    private static List<String[]> s_inverses;

    /** The association that holds this object at the other end of one of its associations, or null. */
    private String inverse(String assoc) {
        if (s_inverses == null) {
            List<String[]> l = new ArrayList<>();
            try (java.io.InputStream in = RootImpl.class.getResourceAsStream("/com/ralnoro/metadata/associations.properties")) {
                for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\\R"))
                    if (line.matches("\\s*\\w+\\.\\w+\\s*=\\s*\\w+\\.\\w+\\s*"))
                        l.add(line.trim().split("\\s*[.=]\\s*"));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read associations.properties", e);
            }
            s_inverses = l;
        }
        for (String[] p : s_inverses)
            for (int i = 0; i < 4; i += 2)
                if (p[i + 1].equalsIgnoreCase(assoc) && isA(p[i]))
                    return p[3 - i];
        return null;
    }

    private boolean isA(String type) {
        try {
            return Class.forName("com.ralnoro.metadata." + type).isInstance(this);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Reads the attributes (assoc null) or one association from the server, once. */
    private void read(String assoc) {
        if (assoc == null)
            m_read = true;
        if (isNewObject() || m_fqid.length() == 0 || m_store == null || !m_store.getIsGoToServerForMetadata())
            return;
        try {
            MetadataUtil.getMetadataAllDepths(this, null, assoc == null ? null : Collections.singletonList(assoc), null, 0);
        } catch (MdException e) {
            Util.printLogln("Reading " + m_type + " " + m_fqid + ": " + e.getMessage());
        }
    }

    // ----- for the store and MetadataUtil -----

    /**
     * Takes attribute values and associations from an element (state 2: a server answer, which
     * holds every attribute; 1: changes to write), keeping local changes. ObjRef elements only refer.
     */
    public void populate(Element e, int state) {
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) {
            String n = at.item(i).getNodeName();
            if (n.equalsIgnoreCase("ObjRef"))
                return;
            if (!n.equalsIgnoreCase("Id") && (state == 1 || getAttrState(n) != 1))
                setAttr(n, at.item(i).getNodeValue(), state);
        }
        m_read |= state == 2;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element))
                continue;
            AssociationList l = m_assocs.get(c.getNodeName());
            if (l == null)
                m_assocs.put(c.getNodeName(), l = new AssociationList(this, c.getNodeName()));
            if (l.isChanged() && state == 2)
                continue;
            List objs = new ArrayList();
            for (Node g = c.getFirstChild(); g != null; g = g.getNextSibling())
                if (g instanceof Element)
                    objs.add(m_store.obtain((Element) g, state));
            l.fill(objs);
            l.setState(state);
        }
    }

    /** The object as a request element: changed (or all) attributes and associations. */
    public void appendXML(StringBuilder sb, boolean changesOnly) {
        sb.append('<').append(m_type).append(" Id=\"").append(MetadataUtil.cleanStringForXML(m_fqid)).append('"');
        for (Map.Entry<String, String> a : m_attrs.entrySet())
            if (changesOnly ? getAttrState(a.getKey()) == 1
                    : !a.getKey().equalsIgnoreCase("ChangeState") && !a.getKey().equalsIgnoreCase("LockedBy"))
                sb.append(' ').append(a.getKey()).append("=\"").append(MetadataUtil.cleanStringForXML(a.getValue())).append('"');
        sb.append('>');
        for (AssociationList l : m_assocs.values()) {
            if (changesOnly && !l.isChanged())
                continue;
            sb.append('<').append(l.getName()).append(changesOnly ? " Function=\"Replace\">" : ">");
            for (Object o : l) {
                CMetadata m = (CMetadata) o;
                sb.append('<').append(m.getCMetadataType()).append(" ObjRef=\"").append(MetadataUtil.cleanStringForXML(m.getFQID())).append("\"/>");
            }
            sb.append("</").append(l.getName()).append('>');
        }
        sb.append("</").append(m_type).append('>');
    }

    public boolean hasChanges() {
        if (m_states.containsValue(1))
            return true;
        for (AssociationList l : m_assocs.values())
            if (l.isChanged())
                return true;
        return false;
    }

    /** Hands the changes to the target's copy of this object (in another store). */
    public void flushTo(RootImpl target) {
        for (Map.Entry<String, String> a : m_attrs.entrySet())
            if (getAttrState(a.getKey()) == 1)
                target.setAttr(a.getKey(), a.getValue(), 1);
        for (AssociationList l : m_assocs.values())
            if (l.isChanged()) {
                List objs = new ArrayList();
                for (Object o : l)
                    objs.add(MdObjectFactory.createComplexMetadataObject(target.m_store, (CMetadata) o));
                target.setAssoc(l.getName(), objs);
            }
        written();
    }

    /** After a write: everything held now matches the server. */
    public void written() {
        for (Map.Entry<String, Integer> s : m_states.entrySet())
            if (s.getValue() == 1)
                s.setValue(2);
        for (AssociationList l : m_assocs.values())
            if (l.isChanged())
                l.fill(new ArrayList(l));
    }

    /** Copies another object's attribute values with that state; with state 1 its associations too. */
    public void copyFrom(RootImpl other, int state) {
        for (Map.Entry<String, String> a : other.m_attrs.entrySet())
            if (getAttrState(a.getKey()) != 1)
                setAttr(a.getKey(), a.getValue(), state);
        if (state == 1)
            for (AssociationList l : other.m_assocs.values())
                getAssoc(l.getName()).addAll(l);
        m_read |= other.m_read;
    }

    // ----- CMetadata -----

    public String getFQID() {
        return m_fqid;
    }

    public String getId() {
        return m_fqid;
    }

    public String getCMetadataType() {
        return m_type;
    }

    public String getRepositoryID() {
        int dot = m_fqid.indexOf('.');
        return dot < 0 ? m_fqid : m_fqid.substring(0, dot);
    }

    public MdStore getObjectStore() {
        return m_store;
    }

    public String getName() {
        return getAttr("Name");
    }

    public void setName(String name) {
        setAttr("Name", name);
    }

    public void setName(String name, int state) {
        setAttr("Name", name, state);
    }

    public String getDesc() {
        return getAttr("Desc");
    }

    public void setDesc(String desc) {
        setAttr("Desc", desc);
    }

    public void setDesc(String desc, int state) {
        setAttr("Desc", desc, state);
    }

    public boolean isNewObject() {
        return m_fqid.indexOf('$') >= 0;
    }

    public boolean isCheckedOut() {
        return getChangeState().length() > 0;
    }

    public boolean isLocked() {
        return getLockedBy().length() > 0;
    }

    public Map getAttrs() {
        if (!m_read)
            read(null);
        return m_attrs;
    }

    public Map getAssocs() {
        return m_assocs;
    }

    public void updateMetadataAll() throws MdException {
        if (m_store != null)
            m_store.updateMetadataAll();
    }

    public Vector getChangeList() {
        return m_store.getChangeList();
    }

    public void addElementToChangeList(CMetadata object) {
        if (m_store != null)
            m_store.addElementToChangeList(object);
    }

    public void removeElementFromChangeList(CMetadata object) {
        if (m_store != null)
            m_store.removeElementFromChangeList(object);
    }

    public ArrayList getViewList() {
        synchronized (VIEWS) {
            return VIEWS.computeIfAbsent(m_fqid, k -> new ArrayList());
        }
    }

    public void setClientSideOnlyObject(Object value) {
        m_clientObject = value;
    }

    public void addMdObjectListener(MdObjectListener listener) {
        m_listeners.add(listener);
    }

    public void removeMdObjectListener(MdObjectListener listener) {
        m_listeners.remove(listener);
    }

    public void fireMdObjectModified(MdEvent event) {
        for (MdObjectListener l : new ArrayList<>(m_listeners))
            l.MdObjectModified(event);
    }

    public String toString() {
        return getName();
    }

    // ----- Root -----

    public String getChangeState() {
        return getAttr("ChangeState");
    }

    public void setChangeState(String value) {
        setAttr("ChangeState", value, 2);
    }

    public String getLockedBy() {
        return getAttr("LockedBy");
    }

    public void setLockedBy(String value) {
        setAttr("LockedBy", value, 2);
    }

    public int getChangeStateState() {
        return getAttrState("ChangeState");
    }

    public int getLockedByState() {
        return getAttrState("LockedBy");
    }

    public AssociationList getProperties() {
        return getAssoc("Properties");
    }

    public AssociationList getTrees() {
        return getAssoc("Trees");
    }

    public AssociationList getTrees(boolean fetch) {
        return getTrees();
    }

    public AssociationList getPropertySets() {
        return getAssoc("PropertySets");
    }

    public AssociationList getResponsibleParties() {
        return getAssoc("ResponsibleParties");
    }

    public AssociationList getResponsibleParties(boolean fetch) {
        return getResponsibleParties();
    }

    public AssociationList getTimestamps() {
        return getAssoc("Timestamps");
    }

    public AssociationList getExtensions() {
        return getAssoc("Extensions");
    }

    public AssociationList getGroups() {
        return getAssoc("Groups");
    }

    public void delete() {
        if (m_store != null)
            m_store.removeElementFromStore(this);
    }
}
