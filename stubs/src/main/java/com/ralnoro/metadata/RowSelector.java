// Stand-in for the metadata library's RowSelector object type (members the callers use).
package com.ralnoro.metadata;

public interface RowSelector extends AbstractTransformation {
}
