// Stand-in for the metadata library's Permission object type (members the callers use).
package com.ralnoro.metadata;

public interface Permission extends Root {
    String getType();
}
