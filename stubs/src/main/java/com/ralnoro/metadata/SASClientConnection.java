// Stand-in for the metadata library's SASClientConnection object type (members the callers use).
package com.ralnoro.metadata;

public interface SASClientConnection extends Connection {
    int getPort();
    String getRemoteAddress();
    String getServerShortName();
    String getService();
    AssociationList getScriptFiles() throws MdException;
}
