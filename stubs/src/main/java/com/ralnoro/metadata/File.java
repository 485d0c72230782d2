// Stand-in for the metadata library's File object type (members the callers use).
package com.ralnoro.metadata;

public interface File extends Text {
    String getFileName();
    void setFileName(String value);
    void setFileExtension(String value);
    AssociationList getFileRefs() throws MdException;
    void setFileRefs(AssociationList list);
    AssociationList getDirectories(boolean fetch) throws MdException;
    AbstractTransformation getAssociatedTransformation() throws MdException;
    void setAssociatedExternalTable(ExternalTable value);
}
