// Stand-in for the metadata library's PrototypeProperty object type (members the callers use).
package com.ralnoro.metadata;

public interface PrototypeProperty extends AbstractProperty {
}
