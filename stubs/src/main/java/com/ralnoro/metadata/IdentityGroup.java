// Stand-in for the metadata library's IdentityGroup object type (members the callers use).
package com.ralnoro.metadata;

public interface IdentityGroup extends Identity {
}
