// Stand-in for the metadata library's RelationalSchema object type (members the callers use).
package com.ralnoro.metadata;

public interface RelationalSchema extends DeployedDataPackage {
}
