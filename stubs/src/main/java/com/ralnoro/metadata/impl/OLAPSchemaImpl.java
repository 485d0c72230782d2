// Stand-in for the metadata library's OLAPSchema implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class OLAPSchemaImpl extends DeployedDataPackageImpl implements OLAPSchema {
    public AssociationList getCubes(boolean fetch) throws MdException { return getAssoc("Cubes"); }
}
