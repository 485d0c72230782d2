// Stand-in for the metadata library's PhysicalTable implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * getProperties(fetch) ignores its flag, deferring to getProperties().
 */
public class PhysicalTableImpl extends DataTableImpl implements PhysicalTable {
    public String getSASTableName() { return getAttr("SASTableName"); }
    public void setSASTableName(String value) { setAttr("SASTableName", value); }
    public String getMemberType() { return getAttr("MemberType"); }
    public AssociationList getSASPasswords(boolean fetch) throws MdException { return getAssoc("SASPasswords"); }
    public AssociationList getProperties(boolean fetch) throws MdException { return getProperties(); }
}
