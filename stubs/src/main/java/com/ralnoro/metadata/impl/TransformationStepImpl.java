// Stand-in for the metadata library's TransformationStep implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TransformationStepImpl extends AbstractTransformationImpl implements TransformationStep {
    public AssociationList getTransformations() throws MdException { return getAssoc("Transformations"); }
    public AssociationList getTransformations(boolean fetch) throws MdException { return getAssoc("Transformations"); }
}
