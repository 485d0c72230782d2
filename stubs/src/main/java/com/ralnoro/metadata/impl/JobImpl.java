// Stand-in for the metadata library's Job implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

public class JobImpl extends AbstractTransformationImpl implements Job {
    public AssociationList getJobActivities() throws MdException { return getAssoc("JobActivities"); }
}
