// Stand-in for the metadata library's AssociationProperty implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * getMaximum reads blank as 0; non-numeric text throws NumberFormatException.
 */
public class AssociationPropertyImpl extends PrototypePropertyImpl implements AssociationProperty {
    public String getAssociationName() { return getAttr("AssociationName"); }
    public String getMetadataType() { return getAttr("MetadataType"); }
    public int getMaximum() { String v = getAttr("Maximum").trim(); return v.length() == 0 ? 0 : Integer.parseInt(v); }
    public AssociationList getAssociatedPrototypes() throws MdException { return getAssoc("AssociatedPrototypes"); }
    public TextStore getStoredConfiguration() throws MdException { return (TextStore) getSingleAssoc("StoredConfiguration"); }
}
