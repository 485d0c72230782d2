// Stand-in for the metadata library's Permission implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PermissionImpl extends RootImpl implements Permission {
    public String getType() { return getAttr("Type"); }
}
