// Stand-in for the metadata library's Job object type (members the callers use).
package com.ralnoro.metadata;

public interface Job extends AbstractTransformation {
    AssociationList getJobActivities() throws MdException;
}
