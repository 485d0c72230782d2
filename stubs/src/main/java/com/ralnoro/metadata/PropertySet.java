// Stand-in for the metadata library's PropertySet object type (members the callers use).
package com.ralnoro.metadata;

public interface PropertySet extends Root {
    String getSetRole();
    void setSetRole(String value);
    AssociationList getSetProperties() throws MdException;
    void setOwningObject(Root value);
}
