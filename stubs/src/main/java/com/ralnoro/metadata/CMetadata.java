// Stand-in for the vendor's metadata client library: what every client-side metadata object offers.
package com.ralnoro.metadata;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * A metadata object as the client holds it: identity (FQID "reposId.objectId", type), attributes
 * and associations (read from the server on demand), change tracking in its store, views and
 * listeners.
 */
public interface CMetadata {
    String getFQID();

    String getId();

    String getCMetadataType();

    /** The 8-character id of the repository holding the object. */
    String getRepositoryID();

    MdStore getObjectStore();

    String getName();

    void setName(String name);

    void setName(String name, int state);

    String getDesc();

    void setDesc(String desc);

    void setDesc(String desc, int state);

    boolean isNewObject();

    boolean isCheckedOut();

    boolean isLocked();

    /** Attribute values by attribute name (read from the server first when not yet read). */
    Map getAttrs();

    /** AssociationLists by association name, for the associations read so far. */
    Map getAssocs();

    AssociationList getProperties() throws MdException;

    /** Writes every changed object of this object's store to the server. */
    void updateMetadataAll() throws MdException;

    Vector getChangeList();

    void addElementToChangeList(CMetadata object);

    void removeElementFromChangeList(CMetadata object);

    /** The views showing this object. */
    ArrayList getViewList();

    void setClientSideOnlyObject(Object value);

    void addMdObjectListener(MdObjectListener listener);

    void removeMdObjectListener(MdObjectListener listener);

    void fireMdObjectModified(MdEvent event);
}
