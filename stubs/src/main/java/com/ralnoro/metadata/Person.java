// Stand-in for the metadata library's Person object type (members the callers use).
package com.ralnoro.metadata;

public interface Person extends Identity {
}
