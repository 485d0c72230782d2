// Stand-in for the metadata library's Column object type (members the callers use).
package com.ralnoro.metadata;

public interface Column extends Root {
    String getColumnName();
    void setColumnName(String value);
    int getColumnLength();
    void setColumnLength(int value);
    int getColumnType();
    void setColumnType(int value);
    String getSASColumnName();
    void setSASColumnName(String value);
    int getSASColumnLength();
    void setSASColumnLength(int value);
    String getSASColumnType();
    void setSASColumnType(String value);
    int getIsDiscrete();
    void setIsDiscrete(int value);
    int getIsNullable();
    void setIsNullable(int value);
    String getSASFormat();
    void setSASFormat(String value);
    String getSASInformat();
    void setSASInformat(String value);
    String getSortOrder();
    void setSortOrder(String value);
    String getSummaryRole();
    void setSummaryRole(String value);
    int getBeginPosition();
    AssociationList getKeys() throws MdException;
    DataTable getTable() throws MdException;
}
