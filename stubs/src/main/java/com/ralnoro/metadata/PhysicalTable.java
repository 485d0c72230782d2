// Stand-in for the metadata library's PhysicalTable object type (members the callers use).
package com.ralnoro.metadata;

public interface PhysicalTable extends DataTable {
    String getSASTableName();
    void setSASTableName(String value);
    String getMemberType();
    AssociationList getSASPasswords(boolean fetch) throws MdException;
    AssociationList getProperties(boolean fetch) throws MdException;
}
