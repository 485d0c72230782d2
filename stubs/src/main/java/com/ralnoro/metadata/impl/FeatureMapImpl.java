// Stand-in for the metadata library's FeatureMap implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class FeatureMapImpl extends AbstractTransformationImpl implements FeatureMap {
    public AssociationList getFeatureSources() throws MdException { return getAssoc("FeatureSources"); }
    public AssociationList getFeatureTargets() throws MdException { return getAssoc("FeatureTargets"); }
    public void setIsUserDefined(int value) { setAttr("IsUserDefined", String.valueOf(value)); }
}
