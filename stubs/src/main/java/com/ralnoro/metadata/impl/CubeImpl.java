// Stand-in for the metadata library's Cube implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class CubeImpl extends RootImpl implements Cube {
    public String getCubeName() { return getAttr("CubeName"); }
}
