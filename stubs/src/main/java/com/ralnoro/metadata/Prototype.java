// Stand-in for the metadata library's Prototype object type (members the callers use).
package com.ralnoro.metadata;

public interface Prototype extends Root {
    String getMetadataType();
    AssociationList getAssociations() throws MdException;
    AssociationList getPrototypeProperties() throws MdException;
    PropertyGroup getPrimaryPropertyGroup() throws MdException;
    AssociationList getProperties(boolean fetch) throws MdException;
}
