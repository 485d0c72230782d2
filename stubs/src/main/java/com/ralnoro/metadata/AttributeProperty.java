// Stand-in for the metadata library's AttributeProperty object type (members the callers use).
package com.ralnoro.metadata;

public interface AttributeProperty extends PrototypeProperty {
    String getDefaultValue();
    String getPropertyName();
    PropertyType getOwningType() throws MdException;
}
