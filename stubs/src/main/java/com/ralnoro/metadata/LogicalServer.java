// Stand-in for the metadata library's LogicalServer object type (members the callers use).
package com.ralnoro.metadata;

public interface LogicalServer extends ServerComponent {
}
