// Stand-in for the metadata library's Property implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Setters without a state argument call the two-argument setAttr, those with one pass it through,
 * and getDefaultValueState reads it back; getAssociatedPropertySets lists the
 * AssociatedPropertySet association that setAssociatedPropertySet sets as one object.
 */
public class PropertyImpl extends AbstractPropertyImpl implements Property {
    public String getDefaultValue() { return getAttr("DefaultValue"); }
    public void setDefaultValue(String value) { setAttr("DefaultValue", value); }
    public void setDefaultValue(String value, int state) { setAttr("DefaultValue", value, state); }
    public int getDefaultValueState() { return getAttrState("DefaultValue"); }
    public String getPropertyName() { return getAttr("PropertyName"); }
    public void setPropertyName(String value) { setAttr("PropertyName", value); }
    public void setPropertyName(String value, int state) { setAttr("PropertyName", value, state); }
    public String getPropertyRole() { return getAttr("PropertyRole"); }
    public void setPropertyRole(String value) { setAttr("PropertyRole", value); }
    public String getDelimiter() { return getAttr("Delimiter"); }
    public void setDelimiter(String value) { setAttr("Delimiter", value); }
    public void setDelimiter(String value, int state) { setAttr("Delimiter", value, state); }
    public int getUseValueOnly() { String v = getAttr("UseValueOnly").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setUseValueOnly(int value) { setAttr("UseValueOnly", String.valueOf(value)); }
    public void setUseValueOnly(int value, int state) { setAttr("UseValueOnly", String.valueOf(value), state); }
    public PropertyType getOwningType() throws MdException { return (PropertyType) getSingleAssoc("OwningType"); }
    public void setOwningType(PropertyType value) { setSingleAssoc("OwningType", value); }
    public TextStore getStoredConfiguration() throws MdException { return (TextStore) getSingleAssoc("StoredConfiguration"); }
    public PropertyGroup getAssociatedPropertyGroup() throws MdException { return (PropertyGroup) getSingleAssoc("AssociatedPropertyGroup"); }
    public AssociationList getAssociatedPropertySets() throws MdException { return getAssoc("AssociatedPropertySet"); }
    public void setAssociatedPropertySet(PropertySet value) { setSingleAssoc("AssociatedPropertySet", value); }
    public void setAssociatedObject(Root value) { setSingleAssoc("AssociatedObject", value); }
    public AssociationList getNotes() throws MdException { return getAssoc("Notes"); }
}
