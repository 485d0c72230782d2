// Stand-in for the metadata library's SoftwareComponent object type (members the callers use).
package com.ralnoro.metadata;

public interface SoftwareComponent extends Root {
    String getClassIdentifier();
    void setClassIdentifier(String value);
    void setClassIdentifier(String value, int state);
    int getMajor();
    int getMinor();
    String getProductName();
    void setProductName(String value);
    String getSoftwareVersion();
    String getSpecVendor();
    String getSpecVersion();
    String getVendor();
    String getVendorIdentifier();
    AssociationList getSoftwareGroups() throws MdException;
    AssociationList getSoftwareTrees() throws MdException;
}
