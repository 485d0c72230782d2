// Stand-in for the vendor's metadata client library: the base metadata type every object type extends.
package com.ralnoro.metadata;

/** The Root metadata type: attributes and associations every metadata type has. */
public interface Root extends CMetadata {
    String getChangeState();

    void setChangeState(String value);

    String getLockedBy();

    void setLockedBy(String value);

    /** 0 when not read from the server, 1 when changed here, 2 when read. */
    int getChangeStateState();

    int getLockedByState();

    AssociationList getTrees() throws MdException;

    /** The list is read from the server when not yet read, whatever fetch says. */
    AssociationList getTrees(boolean fetch) throws MdException;

    AssociationList getPropertySets() throws MdException;

    AssociationList getResponsibleParties() throws MdException;

    AssociationList getResponsibleParties(boolean fetch) throws MdException;

    AssociationList getTimestamps() throws MdException;

    AssociationList getExtensions() throws MdException;

    AssociationList getGroups() throws MdException;

    /** Removes the object from its store; updateMetadataAll deletes it on the server. */
    void delete();
}
