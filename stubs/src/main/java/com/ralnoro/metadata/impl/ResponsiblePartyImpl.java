// Stand-in for the metadata library's ResponsibleParty implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ResponsiblePartyImpl extends RootImpl implements ResponsibleParty {
    public String getRole() { return getAttr("Role"); }
    public void setRole(String value) { setAttr("Role", value); }
    public AssociationList getPersons() throws MdException { return getAssoc("Persons"); }
    public AssociationList getPersons(boolean fetch) throws MdException { return getAssoc("Persons"); }
}
