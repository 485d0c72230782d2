package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.visuals.ConnectionFailedException;
import com.ralnoro.workspace.visuals.Server;
import com.ralnoro.workspace.visuals.ServerWizard;

import java.awt.Dialog;

import org.junit.After;
import org.junit.Test;

/** Job 28: Tools > New Server builds an application server from its template; its connection is then tested. */
public class ServerWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        if (ws != null) {
            ws.closeOMRConnection();
            ws.dispose();
        }
    }

    /** The workspace server of the application server, read with its connection. */
    private ServerComponent newAppServer(String name, String port) throws Exception {
        ToolDriver.later(() -> {
            ServerWizard w = GuiDriver.waitFor(ServerWizard.class);
            ToolDriver.selectNode(w, "Application Server");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, name);
            WizardDriver.go(w, "Next", "Server");
            WizardDriver.go(w, "Next", "SASAppServer");
            ToolDriver.selectNode(w, "Workspace Server");
            WizardDriver.go(w, "Next", "ServerConfig");
            ToolDriver.setText(w, 1, port);
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newserver_", null);

        ToolDriver.waitUntil(() -> found(name));          // the wizard writes after it has closed
        MdObjectStore store = MdObjectFactory.createObjectStore();
        ServerContext app = (ServerContext) WizardDriver.find(ws, store, "ServerContext", name).get(0);
        LogicalServer logical = (LogicalServer) app.getUsingComponents().get(0);
        assertEquals(name + " - Logical Workspace Server", logical.getName());
        return (ServerComponent) logical.getUsingComponents().get(0);
    }

    private boolean found(String name) {
        try {
            return !WizardDriver.find(ws, "ServerContext", name).isEmpty();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean testConnection(ServerComponent component) throws Exception {
        TCPIPConnection connection = (TCPIPConnection) component.getSourceConnections().get(0);
        ToolDriver.later(() -> {
            Dialog logon = WizardDriver.dialog("Log On To");
            ToolDriver.setText(logon, 0, "admin");
            ToolDriver.setText(logon, 1, "admin1");
            ToolDriver.clickLater(logon, "OK");
        });
        Server server = new Server((MdObjectStore) component.getObjectStore(), ws.getDefaultRepository().getFQID(), component);
        server.getServerConnection(connection).setParentComponent(ws);
        return server.getServerConnection(connection).testConnection(connection);
    }

    @Test(timeout = 60000)
    public void newApplicationServerFromItsTemplateConnects() throws Exception {
        ws = WizardDriver.withTemplates();
        ServerComponent workspaceServer = newAppServer("Sales", "8591");
        assertEquals("Sales - Workspace Server", workspaceServer.getName());
        TCPIPConnection connection = (TCPIPConnection) workspaceServer.getSourceConnections().get(0);
        assertEquals("localhost", connection.getHostName());
        assertEquals(8591, connection.getPort());
        assertTrue(testConnection(workspaceServer));
    }

    @Test(timeout = 60000, expected = ConnectionFailedException.class)
    public void connectionTestFailsWhereNoServerListens() throws Exception {
        ws = WizardDriver.withTemplates();
        testConnection(newAppServer("Idle", "1"));
    }
}
