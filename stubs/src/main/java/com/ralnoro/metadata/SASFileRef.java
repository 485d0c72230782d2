// Stand-in for the metadata library's SASFileRef object type (members the callers use).
package com.ralnoro.metadata;

public interface SASFileRef extends DeployedDataPackage {
    String getFileref();
    void setFileref(String value);
    String getAccessMethod();
}
