// Stand-in for the connection services library: hands out connection factories. Behind them is
// the in-process stand-in application server: it answers only on this machine at the port of the
// setting app.server.port (default 8591) and accepts the users of the setting app.server.users
// ("user=password,..."), else those of the metadata stand-in (metadata.server.users, else its users file).
package com.ralnoro.services.connection;

import com.ralnoro.iom.SAS.LocalWorkspace;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.omg.CORBA.COMM_FAILURE;

public class ConnectionFactoryManager {
    static final String WORKSPACE_CLASS = "440196d4-90f0-11d0-9f41-00a024bb830c";
    static final String LOGGER = "com.ralnoro.services.connection";
    static final String USERS_FILE = "/com/ralnoro/metadata/users.properties";

    public static ConnectionFactoryInterface getConnectionFactory(ConnectionFactoryConfiguration cfg) throws ConnectionFactoryException {
        return new LocalFactory(cfg.getServer());
    }

    public static String getConnectionFactoryLoggerName(ConnectionFactoryConfiguration cfg) {
        return LOGGER;
    }

    static int serverPort() {
        return Integer.getInteger("app.server.port", 8591);
    }

    /** The setting app.server.users, else the metadata stand-in's users (its setting, else its users file). */
    static Properties users() {
        Properties users = new Properties();
        String setting = System.getProperty("app.server.users", System.getProperty("metadata.server.users"));
        if (setting == null) {
            try (InputStream in = ConnectionFactoryManager.class.getResourceAsStream(USERS_FILE)) {
                if (in != null)
                    users.load(in);
            } catch (Exception e) {
                Logger.getLogger(LOGGER).warning("Cannot read " + USERS_FILE + ": " + e);
            }
        } else
            for (String pair : setting.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    users.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        return users;
    }

    /** Fails, as a network connection would, unless host is this machine and port the stand-in's. */
    static void reach(BridgeServer server) throws FatalConnectionFactoryException {
        Exception root;
        try {
            if (server.getPort() <= 0 || server.getPort() > 65535)
                root = new IllegalArgumentException("Invalid port " + server.getPort());
            else if (server.getHost() == null || server.getHost().trim().isEmpty())
                root = new UnknownHostException("No host name given");
            else {
                InetAddress a = InetAddress.getByName(server.getHost().trim());
                if (!a.isLoopbackAddress() && !a.isAnyLocalAddress() && NetworkInterface.getByInetAddress(a) == null)
                    root = new ConnectException("No application server on host " + server.getHost());
                else if (server.getPort() != serverPort())
                    root = new ConnectException("Connection refused: no application server at " + server.getHost() + ":" + server.getPort());
                else
                    return;
            }
        } catch (Exception e) {
            root = e;
        }
        COMM_FAILURE failure = new COMM_FAILURE(root.getMessage());
        failure.initCause(root);
        throw new FatalConnectionFactoryException("Cannot connect to " + server + ": " + root.getMessage(), failure);
    }

    /** Connection factory of the stand-in application server. */
    static class LocalFactory implements ConnectionFactoryInterface {
        private final BridgeServer m_server;

        LocalFactory(BridgeServer server) { m_server = server; }

        public List getDomains() {
            return Collections.singletonList(System.getProperty("app.server.domain", "DefaultAuth"));
        }

        public ConnectionInterface getConnection() throws ConnectionFactoryException {
            return connect(null);
        }

        public ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException {
            return connect(new PasswordCredential(user, password));
        }

        public ConnectionInterface getConnection(PasswordCredential credential) throws ConnectionFactoryException {
            return connect(credential);
        }

        public ConnectionInterface getConnection(PasswordCredential credential, long timeoutMillis) throws ConnectionFactoryException {
            return connect(credential);
        }

        /** Only servers other than the workspace server (status queries) may be asked without a login. */
        private ConnectionInterface connect(PasswordCredential c) throws ConnectionFactoryException {
            Logger.getLogger(LOGGER).fine("Connecting to " + m_server);
            reach(m_server);
            if (c != null || WORKSPACE_CLASS.equalsIgnoreCase(m_server.getClassID())) {
                String password = c == null ? null : users().getProperty(c.getUserName());
                if (password == null || !password.equals(c.getPassword()))
                    throw new LoginException("Logon failed for user \"" + (c == null ? "" : c.getUserName()) + "\"");
                if (c.getDomain() != null && !c.getDomain().isEmpty() && !getDomains().contains(c.getDomain()))
                    throw new LoginException("Unknown authentication domain \"" + c.getDomain() + "\"");
            }
            LocalWorkspace ws = new LocalWorkspace(c == null ? null : c.getUserName());
            Logger.getLogger(LOGGER).fine("Opened " + ws.Name());
            return new ConnectionInterface() {
                public org.omg.CORBA.Object getObject() { return ws; }
                public void close() { ws.Close(); }
            };
        }
    }
}
