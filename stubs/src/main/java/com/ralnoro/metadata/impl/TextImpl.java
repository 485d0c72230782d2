// Stand-in for the metadata library's Text implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TextImpl extends RootImpl implements Text {
    public String getTextRole() { return getAttr("TextRole"); }
    public void setTextRole(String value) { setAttr("TextRole", value); }
    public void setTextRole(String value, int state) { setAttr("TextRole", value, state); }
    public String getTextType() { return getAttr("TextType"); }
    public void setTextType(String value) { setAttr("TextType", value); }
    public void setTextType(String value, int state) { setAttr("TextType", value, state); }
    public AssociationList getDeployedComponents() throws MdException { return getAssoc("DeployedComponents"); }
    public AssociationList getSourceTransformations() throws MdException { return getAssoc("SourceTransformations"); }
}
