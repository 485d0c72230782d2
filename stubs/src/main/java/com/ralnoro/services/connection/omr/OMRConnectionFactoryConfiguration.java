// Stand-in for the connection services library: a configuration that takes a logical server's
// host and port from the metadata server
package com.ralnoro.services.connection.omr;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;
import com.ralnoro.services.connection.ConnectionFactoryException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OMRConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {
    private final IOMI m_omi;
    private final String m_serverId;

    public OMRConnectionFactoryConfiguration(IOMI omi, String serverId) {
        m_omi = omi;
        m_serverId = serverId;
    }

    /** The first Bridge TCP/IP connection of the logical server's components. */
    public BridgeServer getServer() throws ConnectionFactoryException {
        if (m_omi == null)
            throw new ConnectionFactoryException("Not connected to the metadata server");
        Element server;
        try {
            StringHolder out = new StringHolder();
            m_omi.GetMetadata("<LogicalServer Id=\"" + m_serverId.replace("\"", "&quot;")
                + "\"><UsingComponents><ServerComponent><SourceConnections/></ServerComponent></UsingComponents></LogicalServer>",
                out, "SAS", 0, "");
            server = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(out.value))).getDocumentElement();
        } catch (Exception e) {
            throw new ConnectionFactoryException("Cannot read server " + m_serverId + ": " + e.getMessage(), e);
        }
        NodeList connections = server.getElementsByTagName("TCPIPConnection");
        for (int i = 0; i < connections.getLength(); i++) {
            Element c = (Element)connections.item(i);
            String protocol = c.getAttribute("ApplicationProtocol");
            if (protocol.isEmpty() || protocol.equals("Bridge")) {
                try {
                    return new BridgeServer(server.getAttribute("ClassIdentifier"), c.getAttribute("HostName"),
                        Integer.parseInt(c.getAttribute("Port").trim()));
                } catch (NumberFormatException e) {
                    throw new ConnectionFactoryException("Invalid port \"" + c.getAttribute("Port") + "\" of server " + m_serverId, e);
                }
            }
        }
        throw new ConnectionFactoryException("Server " + server.getAttribute("Name") + " has no Bridge TCP/IP connection");
    }
}
