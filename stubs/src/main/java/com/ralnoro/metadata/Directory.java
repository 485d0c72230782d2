// Stand-in for the metadata library's Directory object type (members the callers use).
package com.ralnoro.metadata;

public interface Directory extends DeployedDataPackage {
    String getDirectoryName();
    void setDirectoryName(String value);
    AssociationList getFiles() throws MdException;
}
