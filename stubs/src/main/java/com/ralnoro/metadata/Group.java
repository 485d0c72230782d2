// Stand-in for the metadata library's Group object type (members the callers use).
package com.ralnoro.metadata;

public interface Group extends Root {
    AssociationList getMembers() throws MdException;
    AssociationList getNotes() throws MdException;
    AssociationList getSoftwareComponents() throws MdException;
}
