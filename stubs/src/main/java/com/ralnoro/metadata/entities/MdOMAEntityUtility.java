// Stand-in for the vendor's metadata client library: helpers on entity (property set) objects.
package com.ralnoro.metadata.entities;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.impl.RootImpl;

public class MdOMAEntityUtility {
    /** Makes the new object a copy of the entity: its attribute values and associated objects, to be written. */
    public static void copyEntityToNewObject(CMetadata entity, CMetadata newObject) {
        ((RootImpl) newObject).copyFrom((RootImpl) entity, 1);
    }
}
