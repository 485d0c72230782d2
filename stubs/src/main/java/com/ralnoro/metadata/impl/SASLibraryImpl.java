// Stand-in for the metadata library's SASLibrary implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SASLibraryImpl extends RelationalSchemaImpl implements SASLibrary {
    public String getEngine() { return getAttr("Engine"); }
    public void setEngine(String value) { setAttr("Engine", value); }
    public void setEngine(String value, int state) { setAttr("Engine", value, state); }
    public String getLibref() { return getAttr("Libref"); }
    public void setLibref(String value) { setAttr("Libref", value); }
    public void setLibref(String value, int state) { setAttr("Libref", value, state); }
    public int getIsDBMSLibname() { String v = getAttr("IsDBMSLibname").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setIsDBMSLibname(String value, int state) { setAttr("IsDBMSLibname", value, state); }
    public int getIsPreassigned() { String v = getAttr("IsPreassigned").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public Login getDefaultLogin() throws MdException { return (Login) getSingleAssoc("DefaultLogin"); }
    public void setDefaultLogin(Login value) { setSingleAssoc("DefaultLogin", value); }
    public AssociationList getDefaultLogins() throws MdException { return getAssoc("DefaultLogin"); }
    public SASClientConnection getLibraryConnection() throws MdException { return (SASClientConnection) getSingleAssoc("LibraryConnection"); }
    public void setLibraryConnection(SASClientConnection value) { setSingleAssoc("LibraryConnection", value); }
}
