// Stand-in for the metadata library's Variable implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class VariableImpl extends RootImpl implements Variable {
    public String getMarker() { return getAttr("Marker"); }
    public void setMarker(String value) { setAttr("Marker", value); }
    public String getValueType() { return getAttr("ValueType"); }
    public void setValueType(String value) { setAttr("ValueType", value); }
    public Root getAssociatedObject() throws MdException { return (Root) getSingleAssoc("AssociatedObject"); }
    public AssociationList getAssociatedObjects() throws MdException { return getAssoc("AssociatedObject"); }
    public AssociationList getOwningTransformations() throws MdException { return getAssoc("OwningTransformations"); }
}
