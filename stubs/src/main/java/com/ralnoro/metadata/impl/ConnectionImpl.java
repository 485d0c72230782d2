// Stand-in for the metadata library's Connection implementation: values kept by RootImpl.
package com.ralnoro.metadata.impl;

import com.ralnoro.metadata.*;

/**
 * RootImpl keeps associations by name, so getDomain and getDomains both read Domain, and
 * getUsingPrototype reads what setUsingPrototype stores.
 */
public class ConnectionImpl extends RootImpl implements Connection {
    public String getApplicationProtocol() { return getAttr("ApplicationProtocol"); }
    public void setApplicationProtocol(String value) { setAttr("ApplicationProtocol", value); }
    public void setApplicationProtocol(String value, int state) { setAttr("ApplicationProtocol", value, state); }
    public String getAuthenticationType() { return getAttr("AuthenticationType"); }
    public void setAuthenticationType(String value) { setAttr("AuthenticationType", value); }
    public String getCommunicationProtocol() { return getAttr("CommunicationProtocol"); }
    public void setCommunicationProtocol(String value) { setAttr("CommunicationProtocol", value); }
    public void setCommunicationProtocol(String value, int state) { setAttr("CommunicationProtocol", value, state); }
    public AuthenticationDomain getDomain() throws MdException { return (AuthenticationDomain) getSingleAssoc("Domain"); }
    public void setDomain(AuthenticationDomain value) { setSingleAssoc("Domain", value); }
    public AssociationList getDomains() throws MdException { return getAssoc("Domain"); }
    public DeployedComponent getSource() throws MdException { return (DeployedComponent) getSingleAssoc("Source"); }
    public void setSource(DeployedComponent value) { setSingleAssoc("Source", value); }
    public Prototype getUsingPrototype() throws MdException { return (Prototype) getSingleAssoc("UsingPrototype"); }
    public void setUsingPrototype(Prototype value) { setSingleAssoc("UsingPrototype", value); }
}
