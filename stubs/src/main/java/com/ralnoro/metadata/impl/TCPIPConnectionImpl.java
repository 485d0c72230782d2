// Stand-in for the metadata library's TCPIPConnection implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TCPIPConnectionImpl extends ConnectionImpl implements TCPIPConnection {
    public String getHostName() { return getAttr("HostName"); }
    public void setHostName(String value) { setAttr("HostName", value); }
    public void setHostName(String value, int state) { setAttr("HostName", value, state); }
    public int getPort() { String v = getAttr("Port").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public void setPort(String port) { setAttr("Port", port); }
    public void setPort(String port, int state) { setAttr("Port", port, state); }
}
