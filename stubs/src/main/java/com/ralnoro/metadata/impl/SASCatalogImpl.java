// Stand-in for the metadata library's SASCatalog implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class SASCatalogImpl extends DeployedDataPackageImpl implements SASCatalog {
}
