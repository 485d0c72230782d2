// Stand-in for the metadata library's OpenClientConnection object type (members the callers use).
package com.ralnoro.metadata;

public interface OpenClientConnection extends Connection {
}
