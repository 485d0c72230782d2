/*
 * Builds an application server through WizardDriver, then runs the add-connection command on the
 * test thread. A scripted thread meanwhile drives the wizard that the command shows. The script
 * first tries the server's existing connection name and records the refusal. It then names the
 * connection Backup, runs a connection test with a log-on, records its message and finishes. The
 * test then checks the stored connection's source server, host and port, and that the server now
 * lists two connections.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.visuals.ConnectionWizard;

import java.awt.Dialog;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** A second connection, tested in the wizard, is added to a server (Tools > Add Connection). */
public class ConnectionWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void connectionIsTestedAndAddedToTheServer() throws Exception {
        ws = WizardDriver.withTemplates();
        // The new server's first using component is the logical server, whose first using
        // component is the server component that gets the connection.
        LogicalServer logical = (LogicalServer) WizardDriver.newAppServer(ws, "Conn", "8591").getUsingComponents().get(0);
        ServerComponent server = (ServerComponent) logical.getUsingComponents().get(0);
        String existing = ((Root) server.getSourceConnections().get(0)).getName();
        String[] tested = new String[2];
        // The wizard is driven from another thread so that it can be answered while
        // commandPerformed below runs it.
        ToolDriver.later(() -> {
            WizardDriver.choose("Conn - Workspace Server");
            ConnectionWizard w = GuiDriver.waitFor(ConnectionWizard.class);
            ToolDriver.setText(w, 0, existing);    // the name of the server's connection is taken
            ToolDriver.clickLater(w, "Next");
            // tested[1] holds the message refusing the duplicate name; tested[0] later holds the
            // connection test result.
            tested[1] = ToolDriver.answer("OK");
            ToolDriver.setText(w, 0, "Backup");
            WizardDriver.go(w, "Next", "Connection");
            ToolDriver.clickLater(w, "Test Connection");
            Dialog logon = WizardDriver.dialog("Log On To");
            ToolDriver.setText(logon, 0, "admin");
            ToolDriver.setText(logon, 1, "admin1");
            ToolDriver.clickLater(logon, "OK");
            tested[0] = ToolDriver.answer("OK");
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newconnection_", null);
        assertEquals("A connection with this name already exists.", tested[1]);
        assertEquals("The connection test succeeded.", tested[0]);

        // The Backup connection is only accepted once it has a source set, which is then compared
        // with the server it was added to.
        TCPIPConnection backup = (TCPIPConnection) WizardDriver.written(ws, "TCPIPConnection", "Backup",
            c -> ((TCPIPConnection) c).getSource() != null);
        assertEquals(server.getFQID(), backup.getSource().getFQID());
        assertEquals("localhost", backup.getHostName());
        assertEquals(8591, backup.getPort());
        // The server is looked up again by name, so the count reflects what was stored: the
        // original connection plus Backup.
        List connections = ((ServerComponent) WizardDriver.find(ws, "ServerComponent", "Conn - Workspace Server").get(0)).getSourceConnections();
        assertEquals(2, connections.size());
    }
}
