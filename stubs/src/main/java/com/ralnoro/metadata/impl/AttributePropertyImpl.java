// Stand-in for the metadata library's AttributeProperty implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class AttributePropertyImpl extends PrototypePropertyImpl implements AttributeProperty {
    public String getDefaultValue() { return getAttr("DefaultValue"); }
    public String getPropertyName() { return getAttr("PropertyName"); }
    public PropertyType getOwningType() throws MdException { return (PropertyType) getSingleAssoc("OwningType"); }
}
