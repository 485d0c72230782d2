// Stand-in for the metadata library's SASFileRef implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SASFileRefImpl extends DeployedDataPackageImpl implements SASFileRef {
    public String getFileref() { return getAttr("Fileref"); }
    public void setFileref(String value) { setAttr("Fileref", value); }
    public String getAccessMethod() { return getAttr("AccessMethod"); }
}
