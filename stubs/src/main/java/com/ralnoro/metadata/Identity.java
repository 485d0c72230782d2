// Stand-in for the metadata library's Identity object type (members the callers use).
package com.ralnoro.metadata;

public interface Identity extends Root {
    AssociationList getLogins() throws MdException;
}
