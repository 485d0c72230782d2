// Stand-in for the metadata library's Column implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Numeric column attributes are kept as text: setters store String.valueOf, and getters trim and
 * parse, reading blank as 0 and throwing NumberFormatException on other non-numeric text.
 */
public class ColumnImpl extends RootImpl implements Column {
    public String getColumnName() { return getAttr("ColumnName"); }
    public void setColumnName(String value) { setAttr("ColumnName", value); }
    public int getColumnLength() { String v = getAttr("ColumnLength").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setColumnLength(int value) { setAttr("ColumnLength", String.valueOf(value)); }
    public int getColumnType() { String v = getAttr("ColumnType").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setColumnType(int value) { setAttr("ColumnType", String.valueOf(value)); }
    public String getSASColumnName() { return getAttr("SASColumnName"); }
    public void setSASColumnName(String value) { setAttr("SASColumnName", value); }
    public int getSASColumnLength() { String v = getAttr("SASColumnLength").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setSASColumnLength(int value) { setAttr("SASColumnLength", String.valueOf(value)); }
    public String getSASColumnType() { return getAttr("SASColumnType"); }
    public void setSASColumnType(String value) { setAttr("SASColumnType", value); }
    public int getIsDiscrete() { String v = getAttr("IsDiscrete").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsDiscrete(int value) { setAttr("IsDiscrete", String.valueOf(value)); }
    public int getIsNullable() { String v = getAttr("IsNullable").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsNullable(int value) { setAttr("IsNullable", String.valueOf(value)); }
    public String getSASFormat() { return getAttr("SASFormat"); }
    public void setSASFormat(String value) { setAttr("SASFormat", value); }
    public String getSASInformat() { return getAttr("SASInformat"); }
    public void setSASInformat(String value) { setAttr("SASInformat", value); }
    public String getSortOrder() { return getAttr("SortOrder"); }
    public void setSortOrder(String value) { setAttr("SortOrder", value); }
    public String getSummaryRole() { return getAttr("SummaryRole"); }
    public void setSummaryRole(String value) { setAttr("SummaryRole", value); }
    public int getBeginPosition() { String v = getAttr("BeginPosition").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public AssociationList getKeys() throws MdException { return getAssoc("Keys"); }
    public DataTable getTable() throws MdException { return (DataTable) getSingleAssoc("Table"); }
}
