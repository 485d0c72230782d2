// Stand-in for the metadata library's Group implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class GroupImpl extends RootImpl implements Group {
    public AssociationList getMembers() throws MdException { return getAssoc("Members"); }
    public AssociationList getNotes() throws MdException { return getAssoc("Notes"); }
    public AssociationList getSoftwareComponents() throws MdException { return getAssoc("SoftwareComponents"); }
}
