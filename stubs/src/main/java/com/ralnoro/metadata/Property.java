// Stand-in for the metadata library's Property object type (members the callers use).
package com.ralnoro.metadata;

public interface Property extends AbstractProperty {
    String getDefaultValue();
    void setDefaultValue(String value);
    void setDefaultValue(String value, int state);
    int getDefaultValueState();
    String getPropertyName();
    void setPropertyName(String value);
    void setPropertyName(String value, int state);
    String getPropertyRole();
    void setPropertyRole(String value);
    String getDelimiter();
    void setDelimiter(String value);
    void setDelimiter(String value, int state);
    int getUseValueOnly();
    void setUseValueOnly(int value);
    void setUseValueOnly(int value, int state);
    PropertyType getOwningType() throws MdException;
    void setOwningType(PropertyType value);
    TextStore getStoredConfiguration() throws MdException;
    PropertyGroup getAssociatedPropertyGroup() throws MdException;
    AssociationList getAssociatedPropertySets() throws MdException;
    void setAssociatedPropertySet(PropertySet value);
    void setAssociatedObject(Root value);
    AssociationList getNotes() throws MdException;
}
