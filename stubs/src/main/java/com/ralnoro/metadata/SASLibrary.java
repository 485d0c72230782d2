// Stand-in for the metadata library's SASLibrary object type (members the callers use).
package com.ralnoro.metadata;

public interface SASLibrary extends RelationalSchema {
    String getEngine();
    void setEngine(String value);
    void setEngine(String value, int state);
    String getLibref();
    void setLibref(String value);
    void setLibref(String value, int state);
    int getIsDBMSLibname();
    void setIsDBMSLibname(String value, int state);
    int getIsPreassigned();
    Login getDefaultLogin() throws MdException;
    void setDefaultLogin(Login value);
    AssociationList getDefaultLogins() throws MdException;
    SASClientConnection getLibraryConnection() throws MdException;
    void setLibraryConnection(SASClientConnection value);
}
