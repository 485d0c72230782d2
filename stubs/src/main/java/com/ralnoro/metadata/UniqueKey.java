// Stand-in for the metadata library's UniqueKey object type (members the callers use).
package com.ralnoro.metadata;

public interface UniqueKey extends Key {
}
