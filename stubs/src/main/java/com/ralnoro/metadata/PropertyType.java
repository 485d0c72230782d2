// Stand-in for the metadata library's PropertyType object type (members the callers use).
package com.ralnoro.metadata;

public interface PropertyType extends Root {
    int getSQLType();
    void setSQLType(int value);
    void setSQLType(int value, int state);
    void setSQLType(String value, int state);
    TextStore getStoredConfiguration() throws MdException;
    void setStoredConfiguration(TextStore value);
}
