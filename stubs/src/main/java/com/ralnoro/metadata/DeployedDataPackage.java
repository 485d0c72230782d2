// Stand-in for the metadata library's DeployedDataPackage object type (members the callers use).
package com.ralnoro.metadata;

public interface DeployedDataPackage extends Root {
    AssociationList getAliasFors() throws MdException;
    AssociationList getDeployedComponents() throws MdException;
    AssociationList getDeployedComponents(boolean fetch) throws MdException;
    AssociationList getUsedByPackages() throws MdException;
    AssociationList getUsedByPackages(boolean fetch) throws MdException;
    AssociationList getUsingPackages() throws MdException;
    void setUsingPackages(AssociationList list);
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
}
