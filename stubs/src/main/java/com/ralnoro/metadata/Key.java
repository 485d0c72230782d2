// Stand-in for the metadata library's Key object type (members the callers use).
package com.ralnoro.metadata;

public interface Key extends Root {
    AssociationList getKeyedColumns() throws MdException;
}
