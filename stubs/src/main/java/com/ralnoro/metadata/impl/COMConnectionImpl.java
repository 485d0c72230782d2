// Stand-in for the metadata library's COMConnection implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class COMConnectionImpl extends ConnectionImpl implements COMConnection {
    public String getHostName() { return getAttr("HostName"); }
    public void setHostName(String value, int state) { setAttr("HostName", value, state); }
}
