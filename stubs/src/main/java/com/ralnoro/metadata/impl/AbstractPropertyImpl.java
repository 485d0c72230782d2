// Stand-in for the metadata library's AbstractProperty implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Int flags are parsed from stored attribute text; blank reads as 0, and non-numeric text throws
 * NumberFormatException.
 */
public class AbstractPropertyImpl extends RootImpl implements AbstractProperty {
    public AssociationList getCustomizers() throws MdException { return getAssoc("Customizers"); }
    public int getIsExpert() { String v = getAttr("IsExpert").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsExpert(int value, int state) { setAttr("IsExpert", String.valueOf(value), state); }
    public int getIsRequired() { String v = getAttr("IsRequired").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsRequired(int value, int state) { setAttr("IsRequired", String.valueOf(value), state); }
    public int getIsUpdateable() { String v = getAttr("IsUpdateable").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsUpdateable(int value, int state) { setAttr("IsUpdateable", String.valueOf(value), state); }
    public int getIsVisible() { String v = getAttr("IsVisible").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsVisible(int value, int state) { setAttr("IsVisible", String.valueOf(value), state); }
}
