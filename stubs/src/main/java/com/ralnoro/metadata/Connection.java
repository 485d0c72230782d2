// Stand-in for the metadata library's Connection object type (members the callers use).
package com.ralnoro.metadata;

public interface Connection extends Root {
    String getApplicationProtocol();
    void setApplicationProtocol(String value);
    String getAuthenticationType();
    void setAuthenticationType(String value);
    String getCommunicationProtocol();
    void setCommunicationProtocol(String value);
    AuthenticationDomain getDomain() throws MdException;
    void setDomain(AuthenticationDomain value);
    AssociationList getDomains() throws MdException;
    DeployedComponent getSource() throws MdException;
    void setSource(DeployedComponent value);
    Prototype getUsingPrototype() throws MdException;
    void setUsingPrototype(Prototype value);
}
