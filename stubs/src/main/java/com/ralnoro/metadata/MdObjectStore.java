// Stand-in for the vendor's metadata client library: a working store (disposed by its user).
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.RootImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A store of working copies; objects created in it may start as copies of the parent store's. */
public class MdObjectStore extends MdStore {
    private final MdStore m_parent;
    private boolean m_copyFromParent = true;

    MdObjectStore(MdStore parent) {
        m_parent = parent;
    }

    public void setIsObjectCopiedFromParentOnCreation(boolean b) {
        m_copyFromParent = b;
    }

    /** Hands this store's changes and removals to the parent store instead of the server. */
    public void flushUpdatesToParentStore() {
        List fqids = new ArrayList();
        for (Object o : new ArrayList(getChangeList())) {
            ((RootImpl) o).flushTo((RootImpl) MdObjectFactory.createComplexMetadataObject(m_parent, (CMetadata) o));
            fqids.add(((CMetadata) o).getFQID());
        }
        for (Object e : getDeletedObjects().entrySet()) {
            CMetadata o = (CMetadata) ((Map.Entry) e).getValue();
            m_parent.removeObjectFromStore(MdObjectFactory.createComplexMetadataObject(m_parent, o), getDeleteTemplate(o.getFQID()));
        }
        getChangeList().clear();
        getDeletedObjects().clear();
        m_parent.fireModified(fqids);
    }

    /** New objects of the change list in the project or check-in repository move to the target repository. */
    public void updateChangeListObjectIDs(String projectRepos, String targetRepos, String checkinRepos) {
        for (Object o : new ArrayList(getChangeList())) {
            CMetadata m = (CMetadata) o;
            String r = m.getRepositoryID();
            if (m.isNewObject() && (projectRepos.endsWith(r) || checkinRepos.endsWith(r)))
                changeHashKey(m.getFQID(), targetRepos.substring(targetRepos.lastIndexOf('.') + 1) + m.getFQID().substring(r.length()));
        }
    }

    /** A new object of this store takes what the parent store's copy of it already holds. */
    void copyFromParent(CMetadata object) {
        CMetadata p = m_parent == null || !m_copyFromParent ? null : m_parent.getObject(object.getFQID());
        if (p != null)
            ((RootImpl) object).copyFrom((RootImpl) p, 2);
    }
}
