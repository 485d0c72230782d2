// Stand-in for the metadata library's AbstractProperty object type (members the callers use).
package com.ralnoro.metadata;

public interface AbstractProperty extends Root {
    AssociationList getCustomizers() throws MdException;
    int getIsExpert();
    void setIsExpert(int value, int state);
    int getIsRequired();
    void setIsRequired(int value, int state);
    int getIsUpdateable();
    void setIsUpdateable(int value, int state);
    int getIsVisible();
    void setIsVisible(int value, int state);
}
