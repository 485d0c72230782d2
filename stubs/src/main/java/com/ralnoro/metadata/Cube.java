// Stand-in for the metadata library's Cube object type (members the callers use).
package com.ralnoro.metadata;

public interface Cube extends Root {
    String getCubeName();
}
