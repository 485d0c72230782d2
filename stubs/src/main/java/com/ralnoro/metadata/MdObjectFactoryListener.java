// Stand-in for the vendor's metadata client library: listener on objects created or deleted on the server.
package com.ralnoro.metadata;

import java.util.List;

public interface MdObjectFactoryListener extends java.util.EventListener {
    void MdObjectCreated(MdEvent event, String fqid);

    void MdObjectsCreated(MdEvent event, List fqids);

    void MdObjectDeleted(MdEvent event, String fqid);
}
