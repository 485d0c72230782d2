// Stand-in for the metadata library's AssociationProperty object type (members the callers use).
package com.ralnoro.metadata;

public interface AssociationProperty extends PrototypeProperty {
    String getAssociationName();
    String getMetadataType();
    int getMaximum();
    AssociationList getAssociatedPrototypes() throws MdException;
    TextStore getStoredConfiguration() throws MdException;
}
