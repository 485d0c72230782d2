// Stand-in for the metadata library's Text object type (members the callers use).
package com.ralnoro.metadata;

public interface Text extends Root {
    String getTextRole();
    void setTextRole(String value);
    void setTextRole(String value, int state);
    String getTextType();
    void setTextType(String value);
    void setTextType(String value, int state);
    AssociationList getDeployedComponents() throws MdException;
    AssociationList getSourceTransformations() throws MdException;
}
