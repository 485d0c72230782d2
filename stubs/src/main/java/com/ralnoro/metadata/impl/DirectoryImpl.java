// Stand-in for the metadata library's Directory implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class DirectoryImpl extends DeployedDataPackageImpl implements Directory {
    public String getDirectoryName() { return getAttr("DirectoryName"); }
    public void setDirectoryName(String value) { setAttr("DirectoryName", value); }
    public AssociationList getFiles() throws MdException { return getAssoc("Files"); }
}
