// Stand-in for the metadata library's DeployedComponent object type (members the callers use).
package com.ralnoro.metadata;

public interface DeployedComponent extends ConfiguredComponent {
    Machine getAssociatedMachine() throws MdException;
    void setAssociatedMachine(Machine value);
    SoftwareComponent getDescriptiveComponent() throws MdException;
    void setDescriptiveComponent(SoftwareComponent value);
    AssociationList getDataPackages() throws MdException;
    AssociationList getDataPackages(boolean fetch) throws MdException;
    AssociationList getInitProcesses() throws MdException;
    AssociationList getProviderConnections() throws MdException;
    AssociationList getSourceConnections() throws MdException;
    AssociationList getSourceConnections(boolean fetch) throws MdException;
    AssociationList getServiceTypes() throws MdException;
    AssociationList getTargetTransformations() throws MdException;
    AssociationList getUsedByComponents() throws MdException;
    AssociationList getUsingComponents() throws MdException;
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
    AssociationList getUsingPrototypes() throws MdException;
}
