// Stand-in for the metadata library's ClassifierMap object type (members the callers use).
package com.ralnoro.metadata;

public interface ClassifierMap extends AbstractTransformation {
    AssociationList getClassifierSources() throws MdException;
    AssociationList getClassifierTargets() throws MdException;
    AssociationList getFeatureMaps() throws MdException;
    RowSelector getAssociatedRowSelector() throws MdException;
    AssociationList getAssociatedRowSelectors() throws MdException;
    AssociationList getSteps(boolean fetch) throws MdException;
}
