// Stand-in for the metadata library's TransformationStep object type (members the callers use).
package com.ralnoro.metadata;

public interface TransformationStep extends AbstractTransformation {
    AssociationList getTransformations() throws MdException;
    AssociationList getTransformations(boolean fetch) throws MdException;
}
