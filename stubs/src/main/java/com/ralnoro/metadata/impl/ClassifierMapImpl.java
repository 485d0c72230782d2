// Stand-in for the metadata library's ClassifierMap implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * getSteps ignores its fetch flag and returns the stored Steps association.
 */
public class ClassifierMapImpl extends AbstractTransformationImpl implements ClassifierMap {
    public AssociationList getClassifierSources() throws MdException { return getAssoc("ClassifierSources"); }
    public AssociationList getClassifierTargets() throws MdException { return getAssoc("ClassifierTargets"); }
    public AssociationList getFeatureMaps() throws MdException { return getAssoc("FeatureMaps"); }
    public RowSelector getAssociatedRowSelector() throws MdException { return (RowSelector) getSingleAssoc("AssociatedRowSelector"); }
    public AssociationList getAssociatedRowSelectors() throws MdException { return getAssoc("AssociatedRowSelector"); }
    public AssociationList getSteps(boolean fetch) throws MdException { return getAssoc("Steps"); }
}
