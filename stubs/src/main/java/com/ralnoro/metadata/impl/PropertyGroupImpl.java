// Stand-in for the metadata library's PropertyGroup implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * getMaximumState and getMinimumState return RootImpl's stored attribute state; the values
 * themselves read blank as 0.
 */
public class PropertyGroupImpl extends RootImpl implements PropertyGroup {
    public AssociationList getCustomizers() throws MdException { return getAssoc("Customizers"); }
    public AssociationList getGroupedProperties() throws MdException { return getAssoc("GroupedProperties"); }
    public AssociationList getSubpropertyGroups() throws MdException { return getAssoc("SubpropertyGroups"); }
    public int getMaximum() { String v = getAttr("Maximum").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public int getMaximumState() { return getAttrState("Maximum"); }
    public int getMinimum() { String v = getAttr("Minimum").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public int getMinimumState() { return getAttrState("Minimum"); }
    public PropertyGroup getParentGroup() throws MdException { return (PropertyGroup) getSingleAssoc("ParentGroup"); }
}
