// Stand-in for the metadata library's Login implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class LoginImpl extends RootImpl implements Login {
    public String getUserID() { return getAttr("UserID"); }
    public void setUserID(String value) { setAttr("UserID", value); }
    public String getPassword() { return getAttr("Password"); }
    public void setPassword(String value) { setAttr("Password", value); }
    public AuthenticationDomain getDomain() throws MdException { return (AuthenticationDomain) getSingleAssoc("Domain"); }
}
