// Stand-in for the metadata library's DataTable object type (members the callers use).
package com.ralnoro.metadata;

public interface DataTable extends Root {
    String getTableName();
    void setTableName(String value);
    AssociationList getColumns() throws MdException;
    void setColumns(AssociationList list);
    AssociationList getRoles() throws MdException;
    RelationalSchema getTablePackage() throws MdException;
    AssociationList getTablePackages() throws MdException;
    AssociationList getTablePackages(boolean fetch) throws MdException;
    AssociationList getTargetClassifierMaps(boolean fetch) throws MdException;
    AssociationList getSourceClassifierMaps() throws MdException;
    AssociationList getTargetTransformations() throws MdException;
}
