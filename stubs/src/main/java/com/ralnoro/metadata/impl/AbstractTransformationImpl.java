// Stand-in for the metadata library's AbstractTransformation implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Each getter reads RootImpl's store under the attribute or association name; getSourceCode and
 * getSourceCodes share the SourceCode association.
 */
public class AbstractTransformationImpl extends RootImpl implements AbstractTransformation {
    public String getTransformRole() { return getAttr("TransformRole"); }
    public void setTransformRole(String value) { setAttr("TransformRole", value); }
    public void setTransformRole(String value, int state) { setAttr("TransformRole", value, state); }
    public AssociationList getTransformationSources() throws MdException { return getAssoc("TransformationSources"); }
    public AssociationList getTransformationTargets() throws MdException { return getAssoc("TransformationTargets"); }
    public AssociationList getSourceTransformations() throws MdException { return getAssoc("SourceTransformations"); }
    public AssociationList getSubstitutionVariables() throws MdException { return getAssoc("SubstitutionVariables"); }
    public TextStore getSourceCode() throws MdException { return (TextStore) getSingleAssoc("SourceCode"); }
    public AssociationList getSourceCodes() throws MdException { return getAssoc("SourceCode"); }
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
}
