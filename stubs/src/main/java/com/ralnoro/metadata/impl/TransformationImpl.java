// Stand-in for the metadata library's Transformation implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TransformationImpl extends AbstractTransformationImpl implements Transformation {
}
