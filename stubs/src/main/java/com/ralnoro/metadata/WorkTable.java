// Stand-in for the metadata library's WorkTable object type (members the callers use).
package com.ralnoro.metadata;

public interface WorkTable extends PhysicalTable {
}
