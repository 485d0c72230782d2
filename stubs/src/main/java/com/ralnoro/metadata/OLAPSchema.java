// Stand-in for the metadata library's OLAPSchema object type (members the callers use).
package com.ralnoro.metadata;

public interface OLAPSchema extends DeployedDataPackage {
    AssociationList getCubes(boolean fetch) throws MdException;
}
