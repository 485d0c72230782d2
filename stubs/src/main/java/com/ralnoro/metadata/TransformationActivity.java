// Stand-in for the metadata library's TransformationActivity object type (members the callers use).
package com.ralnoro.metadata;

public interface TransformationActivity extends AbstractTransformation {
    AssociationList getSteps() throws MdException;
}
