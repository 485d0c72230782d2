// Stand-in for the metadata library's PropertyType implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PropertyTypeImpl extends RootImpl implements PropertyType {
    public int getSQLType() { String v = getAttr("SQLType").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setSQLType(int value) { setAttr("SQLType", String.valueOf(value)); }
    public void setSQLType(int value, int state) { setAttr("SQLType", String.valueOf(value), state); }
    public void setSQLType(String value, int state) { setAttr("SQLType", value, state); }
    public TextStore getStoredConfiguration() throws MdException { return (TextStore) getSingleAssoc("StoredConfiguration"); }
    public void setStoredConfiguration(TextStore value) { setSingleAssoc("StoredConfiguration", value); }
}
