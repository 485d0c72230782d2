// Stand-in for the metadata library's Extension object type (members the callers use).
package com.ralnoro.metadata;

public interface Extension extends Root {
    String getValue();
    void setValue(String value);
    void setExtensionType(String value);
    Root getOwningObject() throws MdException;
}
