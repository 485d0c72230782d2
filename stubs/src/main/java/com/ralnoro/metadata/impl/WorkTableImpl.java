// Stand-in for the metadata library's WorkTable implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class WorkTableImpl extends PhysicalTableImpl implements WorkTable {
}
