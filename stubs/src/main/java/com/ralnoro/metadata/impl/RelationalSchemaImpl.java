// Stand-in for the metadata library's RelationalSchema implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class RelationalSchemaImpl extends DeployedDataPackageImpl implements RelationalSchema {
}
