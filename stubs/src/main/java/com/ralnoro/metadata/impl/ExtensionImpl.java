// Stand-in for the metadata library's Extension implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class ExtensionImpl extends RootImpl implements Extension {
    public String getValue() { return getAttr("Value"); }
    public void setValue(String value) { setAttr("Value", value); }
    public void setExtensionType(String value) { setAttr("ExtensionType", value); }
    public Root getOwningObject() throws MdException { return (Root) getSingleAssoc("OwningObject"); }
}
