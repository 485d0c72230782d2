// Stand-in for the metadata library's SASPassword implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SASPasswordImpl extends RootImpl implements SASPassword {
    public String getPassword() { return getAttr("Password"); }
    public void setPassword(String value, int state) { setAttr("Password", value, state); }
    public String getType() { return getAttr("Type"); }
}
