// Stand-in for the metadata library's SoftwareComponent implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SoftwareComponentImpl extends RootImpl implements SoftwareComponent {
    public String getClassIdentifier() { return getAttr("ClassIdentifier"); }
    public void setClassIdentifier(String value) { setAttr("ClassIdentifier", value); }
    public void setClassIdentifier(String value, int state) { setAttr("ClassIdentifier", value, state); }
    public int getMajor() { String v = getAttr("Major").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public int getMinor() { String v = getAttr("Minor").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public String getProductName() { return getAttr("ProductName"); }
    public void setProductName(String value) { setAttr("ProductName", value); }
    public String getSoftwareVersion() { return getAttr("SoftwareVersion"); }
    public String getSpecVendor() { return getAttr("SpecVendor"); }
    public String getSpecVersion() { return getAttr("SpecVersion"); }
    public String getVendor() { return getAttr("Vendor"); }
    public String getVendorIdentifier() { return getAttr("VendorIdentifier"); }
    public AssociationList getSoftwareGroups() throws MdException { return getAssoc("SoftwareGroups"); }
    public AssociationList getSoftwareTrees() throws MdException { return getAssoc("SoftwareTrees"); }
}
