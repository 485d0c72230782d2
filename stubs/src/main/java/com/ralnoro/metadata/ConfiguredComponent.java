// Stand-in for the metadata library's ConfiguredComponent object type (members the callers use).
package com.ralnoro.metadata;

public interface ConfiguredComponent extends SoftwareComponent {
}
