// Stand-in for the metadata library's Role implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class RoleImpl extends RootImpl implements Role {
    public String getContext() { return getAttr("Context"); }
    public void setContext(String value) { setAttr("Context", value); }
    public String getObjectRole() { return getAttr("ObjectRole"); }
    public void setObjectRole(String value) { setAttr("ObjectRole", value); }
}
