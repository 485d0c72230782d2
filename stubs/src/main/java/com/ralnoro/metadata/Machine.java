// Stand-in for the metadata library's Machine object type (members the callers use).
package com.ralnoro.metadata;

public interface Machine extends Root {
}
