// Stand-in for the metadata library's SASClientConnection implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SASClientConnectionImpl extends ConnectionImpl implements SASClientConnection {
    public int getPort() { String v = getAttr("Port").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public String getRemoteAddress() { return getAttr("RemoteAddress"); }
    public String getServerShortName() { return getAttr("ServerShortName"); }
    public String getService() { return getAttr("Service"); }
    public AssociationList getScriptFiles() throws MdException { return getAssoc("ScriptFiles"); }
}
