// Stand-in for the metadata library's RowSelector implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class RowSelectorImpl extends AbstractTransformationImpl implements RowSelector {
}
