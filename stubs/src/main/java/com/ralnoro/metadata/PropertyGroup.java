// Stand-in for the metadata library's PropertyGroup object type (members the callers use).
package com.ralnoro.metadata;

public interface PropertyGroup extends Root {
    AssociationList getCustomizers() throws MdException;
    AssociationList getGroupedProperties() throws MdException;
    AssociationList getSubpropertyGroups() throws MdException;
    int getMaximum();
    int getMaximumState();
    int getMinimum();
    int getMinimumState();
    PropertyGroup getParentGroup() throws MdException;
}
