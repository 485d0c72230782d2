// Stand-in for the metadata library's FeatureMap object type (members the callers use).
package com.ralnoro.metadata;

public interface FeatureMap extends AbstractTransformation {
    AssociationList getFeatureSources() throws MdException;
    AssociationList getFeatureTargets() throws MdException;
    void setIsUserDefined(int value);
}
