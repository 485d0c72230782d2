// Stand-in for the vendor's metadata client library: listener on an object store (lists of FQIDs).
package com.ralnoro.metadata;

import java.util.List;

public interface MdStoreListener extends java.util.EventListener {
    void MdObjectsAdded(MdEvent event, List fqids);

    void MdObjectsRemoved(MdEvent event, List fqids);

    void MdObjectsModified(MdEvent event, List fqids);
}
