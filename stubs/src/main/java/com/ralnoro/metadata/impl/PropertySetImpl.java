// Stand-in for the metadata library's PropertySet implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PropertySetImpl extends RootImpl implements PropertySet {
    public String getSetRole() { return getAttr("SetRole"); }
    public void setSetRole(String value) { setAttr("SetRole", value); }
    public AssociationList getSetProperties() throws MdException { return getAssoc("SetProperties"); }
    public void setOwningObject(Root value) { setSingleAssoc("OwningObject", value); }
}
