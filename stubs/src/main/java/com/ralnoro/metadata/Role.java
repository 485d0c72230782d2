// Stand-in for the metadata library's Role object type (members the callers use).
package com.ralnoro.metadata;

public interface Role extends Root {
    String getContext();
    void setContext(String value);
    String getObjectRole();
    void setObjectRole(String value);
}
