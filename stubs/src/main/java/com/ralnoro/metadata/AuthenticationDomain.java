// Stand-in for the metadata library's AuthenticationDomain object type (members the callers use).
package com.ralnoro.metadata;

public interface AuthenticationDomain extends Root {
    AssociationList getLogins() throws MdException;
}
