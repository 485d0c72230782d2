// Stand-in for the vendor's metadata client library: the factory's shared store (never disposed).
package com.ralnoro.metadata;

/** The store shared by the whole program: search results land here, listeners hear every write. */
public class MdServerStore extends MdStore {
    public void dispose() {
    }
}
