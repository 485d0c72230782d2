// Stand-in for the metadata library's DeployedComponent implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * Each fetch overload ignores its flag and returns the same stored association as its no-argument
 * twin; getUsingPrototype and getUsingPrototypes both read the UsingPrototype association, as one
 * object and as a list.
 */
public class DeployedComponentImpl extends ConfiguredComponentImpl implements DeployedComponent {
    public Machine getAssociatedMachine() throws MdException { return (Machine) getSingleAssoc("AssociatedMachine"); }
    public void setAssociatedMachine(Machine value) { setSingleAssoc("AssociatedMachine", value); }
    public SoftwareComponent getDescriptiveComponent() throws MdException { return (SoftwareComponent) getSingleAssoc("DescriptiveComponent"); }
    public void setDescriptiveComponent(SoftwareComponent value) { setSingleAssoc("DescriptiveComponent", value); }
    public AssociationList getDataPackages() throws MdException { return getAssoc("DataPackages"); }
    public AssociationList getDataPackages(boolean fetch) throws MdException { return getAssoc("DataPackages"); }
    public AssociationList getInitProcesses() throws MdException { return getAssoc("InitProcesses"); }
    public AssociationList getProviderConnections() throws MdException { return getAssoc("ProviderConnections"); }
    public AssociationList getSourceConnections() throws MdException { return getAssoc("SourceConnections"); }
    public AssociationList getSourceConnections(boolean fetch) throws MdException { return getAssoc("SourceConnections"); }
    public AssociationList getServiceTypes() throws MdException { return getAssoc("ServiceTypes"); }
    public AssociationList getTargetTransformations() throws MdException { return getAssoc("TargetTransformations"); }
    public AssociationList getUsedByComponents() throws MdException { return getAssoc("UsedByComponents"); }
    public AssociationList getUsingComponents() throws MdException { return getAssoc("UsingComponents"); }
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
    public AssociationList getUsingPrototypes() throws MdException { return getAssoc("UsingPrototype"); }
}
