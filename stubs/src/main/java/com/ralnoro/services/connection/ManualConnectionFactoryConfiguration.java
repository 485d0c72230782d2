// Stand-in for the connection services library: a configuration given host and port directly
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {
    private final BridgeServer m_server;

    public ManualConnectionFactoryConfiguration(BridgeServer server) { m_server = server; }

    public BridgeServer getServer() { return m_server; }
}
