// Stand-in for the metadata library's Timestamp object type (members the callers use).
package com.ralnoro.metadata;

public interface Timestamp extends Root {
}
