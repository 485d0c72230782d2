// Stand-in for the metadata library's ServerContext object type (members the callers use).
package com.ralnoro.metadata;

public interface ServerContext extends ServerComponent {
}
