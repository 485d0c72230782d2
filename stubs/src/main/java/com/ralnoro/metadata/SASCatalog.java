// Stand-in for the metadata library's SASCatalog object type (members the callers use).
package com.ralnoro.metadata;

public interface SASCatalog extends DeployedDataPackage {
}
