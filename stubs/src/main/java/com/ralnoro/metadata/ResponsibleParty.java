// Stand-in for the metadata library's ResponsibleParty object type (members the callers use).
package com.ralnoro.metadata;

public interface ResponsibleParty extends Root {
    String getRole();
    void setRole(String value);
    AssociationList getPersons() throws MdException;
    AssociationList getPersons(boolean fetch) throws MdException;
}
