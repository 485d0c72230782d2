// Stand-in for the metadata library's DataTable implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Both getTablePackages overloads read the TablePackage association, ignoring fetch;
 * getTablePackage reads the same association as one object.
 */
public class DataTableImpl extends RootImpl implements DataTable {
    public String getTableName() { return getAttr("TableName"); }
    public void setTableName(String value) { setAttr("TableName", value); }
    public AssociationList getColumns() throws MdException { return getAssoc("Columns"); }
    public void setColumns(AssociationList list) { setAssoc("Columns", list); }
    public AssociationList getRoles() throws MdException { return getAssoc("Roles"); }
    public RelationalSchema getTablePackage() throws MdException { return (RelationalSchema) getSingleAssoc("TablePackage"); }
    public AssociationList getTablePackages() throws MdException { return getAssoc("TablePackage"); }
    public AssociationList getTablePackages(boolean fetch) throws MdException { return getAssoc("TablePackage"); }
    public AssociationList getTargetClassifierMaps(boolean fetch) throws MdException { return getAssoc("TargetClassifierMaps"); }
    public AssociationList getSourceClassifierMaps() throws MdException { return getAssoc("SourceClassifierMaps"); }
    public AssociationList getTargetTransformations() throws MdException { return getAssoc("TargetTransformations"); }
}
