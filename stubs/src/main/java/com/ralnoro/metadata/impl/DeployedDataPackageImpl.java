// Stand-in for the metadata library's DeployedDataPackage implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * The fetch overloads of getDeployedComponents and getUsedByPackages ignore their flag and match
 * their no-argument forms.
 */
public class DeployedDataPackageImpl extends RootImpl implements DeployedDataPackage {
    public AssociationList getAliasFors() throws MdException { return getAssoc("AliasFors"); }
    public AssociationList getDeployedComponents() throws MdException { return getAssoc("DeployedComponents"); }
    public AssociationList getDeployedComponents(boolean fetch) throws MdException { return getAssoc("DeployedComponents"); }
    public AssociationList getUsedByPackages() throws MdException { return getAssoc("UsedByPackages"); }
    public AssociationList getUsedByPackages(boolean fetch) throws MdException { return getAssoc("UsedByPackages"); }
    public AssociationList getUsingPackages() throws MdException { return getAssoc("UsingPackages"); }
    public void setUsingPackages(AssociationList list) { setAssoc("UsingPackages", list); }
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
}
