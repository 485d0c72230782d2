// Stand-in for the metadata library's Prototype implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class PrototypeImpl extends RootImpl implements Prototype {
    public String getMetadataType() { return getAttr("MetadataType"); }
    public AssociationList getAssociations() throws MdException { return getAssoc("Associations"); }
    public AssociationList getPrototypeProperties() throws MdException { return getAssoc("PrototypeProperties"); }
    public PropertyGroup getPrimaryPropertyGroup() throws MdException { return (PropertyGroup) getSingleAssoc("PrimaryPropertyGroup"); }
    public AssociationList getProperties(boolean fetch) throws MdException { return getProperties(); }
}
