// Stand-in for the vendor's metadata client library: listener on one metadata object.
package com.ralnoro.metadata;

public interface MdObjectListener extends java.util.EventListener {
    void MdObjectModified(MdEvent event);
}
