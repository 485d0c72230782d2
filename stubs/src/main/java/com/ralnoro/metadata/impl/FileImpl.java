// Stand-in for the metadata library's File implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * getDirectories ignores its fetch flag and returns the stored Directories association.
 */
public class FileImpl extends TextImpl implements File {
    public String getFileName() { return getAttr("FileName"); }
    public void setFileName(String value) { setAttr("FileName", value); }
    public void setFileExtension(String value) { setAttr("FileExtension", value); }
    public AssociationList getFileRefs() throws MdException { return getAssoc("FileRefs"); }
    public void setFileRefs(AssociationList list) { setAssoc("FileRefs", list); }
    public AssociationList getDirectories(boolean fetch) throws MdException { return getAssoc("Directories"); }
    public AbstractTransformation getAssociatedTransformation() throws MdException { return (AbstractTransformation) getSingleAssoc("AssociatedTransformation"); }
    public void setAssociatedExternalTable(ExternalTable value) { setSingleAssoc("AssociatedExternalTable", value); }
}
