// Stand-in for the metadata library's TransformationActivity implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class TransformationActivityImpl extends AbstractTransformationImpl implements TransformationActivity {
    public AssociationList getSteps() throws MdException { return getAssoc("Steps"); }
}
