// Stand-in for the vendor's metadata client library: the program's connections to the metadata and application servers.
package com.ralnoro.metadata;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity;
import com.ralnoro.meta.SASOMI.IServer;
import com.ralnoro.meta.SASOMI.MetadataServer;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Holds the metadata server connection (the CMR handle) and opens application server sessions. */
public class MetadataWorkspace {
    private static final MetadataWorkspace s_workspace = new MetadataWorkspace();
    private static Level s_level = Level.OFF;
    /** The configured loggers, kept: the logging API holds loggers weakly and would drop their level and handler. */
    private static final Map<String, Logger> s_loggers = new HashMap<>();
    private IOMI m_cmr;
    private final Map<IWorkspace, ConnectionInterface> m_sessions = new IdentityHashMap<>();

    public static MetadataWorkspace getWorkspace() {
        return s_workspace;
    }

    /** Logs on to the metadata server; it becomes the current connection. COMM_FAILURE / NO_PERMISSION come as the MdException's cause. */
    public IOMI makeOMRConnection(String host, String port, String user, String password) throws MdException, RemoteException {
        try {
            m_cmr = MetadataServer.connect(host, port, user, password);
        } catch (org.omg.CORBA.SystemException e) {
            throw new MdException(e);
        }
        Logger.getLogger("com.ralnoro.metadata").info("Connected to the metadata server " + host + ":" + port + " as " + user);
        return m_cmr;
    }

    public IOMI getCMRHandle() {
        return m_cmr;
    }

    public void setCMRHandle(IOMI handle) {
        m_cmr = handle;
    }

    public void closeOMRConnection() {
        m_cmr = null;
    }

    /** The server control interface of a connection. */
    public IServer MakeIServerConnection(IOMI handle) throws MdException, RemoteException {
        if (!(handle instanceof IServer))
            throw new MdException("Not connected to a metadata server");
        return (IServer) handle;
    }

    public void closeIServerConnection(IServer server) {
    }

    /** The security interface of a connection (the logged-on user's). */
    public ISecurity MakeISecurityConnection(IOMI handle) throws MdException, RemoteException {
        if (!(handle instanceof ISecurity))
            throw new MdException("Not connected to a metadata server");
        return (ISecurity) handle;
    }

    public String getCurrentServerVerion() throws MdException, RemoteException {
        if (m_cmr == null)
            throw new MdException("Not connected to a metadata server");
        Package p = m_cmr.getClass().getPackage();
        return m_cmr.getClass().getSimpleName() + (p.getImplementationVersion() == null ? "" : " " + p.getImplementationVersion());
    }

    /** Opens a session on the application server at host:port. */
    public IWorkspace makeIOMConnection(String host, String port, String user, String password) throws Exception {
        ConnectionInterface c = ConnectionFactoryManager.getConnectionFactory(
                new ManualConnectionFactoryConfiguration(new BridgeServer(null, host, Integer.parseInt(port.trim())))).getConnection(user, password);
        IWorkspace ws = (IWorkspace) c.getObject();
        m_sessions.put(ws, c);
        return ws;
    }

    public void closeIOMConnection(IWorkspace ws) {
        ConnectionInterface c = m_sessions.remove(ws);
        if (c != null)
            c.close();
        else
            ws.Close();
    }

    public void setMessageLevel(Level level) {
        s_level = level;
        configLogger("com.ralnoro.metadata");
    }

    /** Sends the named logger's messages, at the program's message level, to the log output. */
    public static void configLogger(String name) {
        Logger l = Logger.getLogger(name);
        s_loggers.put(name, l);
        l.setLevel(s_level);
        l.setUseParentHandlers(false);
        for (Handler h : l.getHandlers())
            l.removeHandler(h);
        l.addHandler(new Handler() {
            public void publish(LogRecord r) {
                if (isLoggable(r))
                    Util.printLogln(r.getLevel() + ": " + r.getLoggerName() + ": " + r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }
}
