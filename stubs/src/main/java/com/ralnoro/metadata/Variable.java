// Stand-in for the metadata library's Variable object type (members the callers use).
package com.ralnoro.metadata;

public interface Variable extends Root {
    String getMarker();
    void setMarker(String value);
    String getValueType();
    void setValueType(String value);
    Root getAssociatedObject() throws MdException;
    AssociationList getAssociatedObjects() throws MdException;
    AssociationList getOwningTransformations() throws MdException;
}
