// Stand-in for the metadata library's AbstractTransformation object type (members the callers use).
package com.ralnoro.metadata;

public interface AbstractTransformation extends Root {
    String getTransformRole();
    void setTransformRole(String value);
    void setTransformRole(String value, int state);
    AssociationList getTransformationSources() throws MdException;
    AssociationList getTransformationTargets() throws MdException;
    AssociationList getSourceTransformations() throws MdException;
    AssociationList getSubstitutionVariables() throws MdException;
    TextStore getSourceCode() throws MdException;
    AssociationList getSourceCodes() throws MdException;
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
}
