// Stand-in for the vendor's metadata client library: helpers on store objects.
package com.ralnoro.metadata;

import com.ralnoro.metadata.impl.RootImpl;

public class MdStoreUtil {
    /** Gives target the source's attribute values, with that state (1 = to be written). */
    public static void copyObjectAttributes(CMetadata source, CMetadata target, int state) {
        ((RootImpl) target).copyFrom((RootImpl) source, state);
    }
}
