// Stand-in for the metadata library's UniqueKey implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class UniqueKeyImpl extends KeyImpl implements UniqueKey {
}
