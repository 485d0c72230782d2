// Stand-in for the metadata library's Login object type (members the callers use).
package com.ralnoro.metadata;

public interface Login extends Root {
    String getUserID();
    void setUserID(String value);
    String getPassword();
    void setPassword(String value);
    AuthenticationDomain getDomain() throws MdException;
}
