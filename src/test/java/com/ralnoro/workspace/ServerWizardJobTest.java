/*
 * Tests Tools > New Server and the connection test run against what it builds, plus one locale
 * case of the library wizard. newAppServer builds an application server through WizardDriver and
 * follows application server, logical server and then workspace server, always taking the first
 * using component. testConnection builds a Server for that component while a helper thread answers
 * the logon dialog. Each test starts from a logged-on workspace with the resource templates
 * installed, and close shuts that workspace after every test.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.visuals.ConnectionFailedException;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.Server;
import com.ralnoro.workspace.visuals.ServerWizard;

import java.awt.Dialog;
import java.util.Locale;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** Tools > New Server builds an application server from its template; its connection is then tested. */
public class ServerWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /** The workspace server of a new application server, read with its connection. */
    private ServerComponent newAppServer(String name, String port) throws Exception {
        ServerContext app = WizardDriver.newAppServer(ws, name, port);
        LogicalServer logical = (LogicalServer) app.getUsingComponents().get(0);
        assertEquals(name + " - Logical Workspace Server", logical.getName());
        return (ServerComponent) logical.getUsingComponents().get(0);
    }

    /**
     * Only the component's first source connection is tested. The logon box is answered on a
     * helper thread because the test thread blocks while the box is modal. A failed connection may
     * surface as ConnectionFailedException instead of false, as the second test expects.
     */
    private boolean testConnection(ServerComponent component) throws Exception {
        TCPIPConnection connection = (TCPIPConnection) component.getSourceConnections().get(0);
        ToolDriver.later(() -> {
            Dialog logon = WizardDriver.dialog("Log On To localhost");
            ToolDriver.setText(logon, 0, "admin");
            ToolDriver.setText(logon, 1, "admin1");
            ToolDriver.clickLater(logon, "OK");
        });
        // The Server works on the component's own object store and the default repository's FQID.
        Server server = new Server((MdObjectStore) component.getObjectStore(), ws.getDefaultRepository().getFQID(), component);
        server.getServerConnection(connection).setParentComponent(ws);
        return server.getServerConnection(connection).testConnection(connection);
    }

    @Test(timeout = 60000)
    public void newApplicationServerFromItsTemplateConnects() throws Exception {
        ws = WizardDriver.withTemplates();
        // Port 8591 goes into the ServerConfig page and should come back unchanged on the
        // connection, together with the host name localhost.
        ServerComponent workspaceServer = newAppServer("Sales", "8591");
        assertEquals("Sales - Workspace Server", workspaceServer.getName());
        TCPIPConnection connection = (TCPIPConnection) workspaceServer.getSourceConnections().get(0);
        assertEquals("localhost", connection.getHostName());
        assertEquals(8591, connection.getPort());
        assertTrue(testConnection(workspaceServer));
    }

    /**
     * Port 1 is taken as a port nobody listens on, so the test passes only if the exception
     * escapes testConnection.
     */
    @Test(timeout = 60000, expected = ConnectionFailedException.class)
    public void connectionTestFailsWhereNoServerListens() throws Exception {
        ws = WizardDriver.withTemplates();
        testConnection(newAppServer("Idle", "1"));
    }

    /** With a German default locale and the ODBC server's templates not in the repository, the server wizard of Tools > New Library makes them from the English ones. */
    @Test(timeout = 60000)
    public void templateMissingForTheLocaleIsMadeInEnglish() throws Exception {
        // All objects named ODBC Server or ODBC Connection among the templates are deleted, so the
        // wizard finds neither in the repository.
        ws = WizardDriver.withTemplates();
        for (String name : new String[] { "ODBC Server", "ODBC Connection" })
            for (Root template : WizardDriver.find(ws, "Prototype", name))
                MdObjectFactory.deleteMetadataObject(template);
        // The default locale is JVM-wide, so it is saved and restored in finally; otherwise later
        // tests in the same JVM would run with the German locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The New... click runs on the event thread and blocks this helper until the server
            // wizard closes. The second helper cancels the server wizard, and only then does this
            // one cancel the library wizard.
            ToolDriver.later(() -> {
                LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
                WizardDriver.toOdbcLibnamePage(w, "Locale Tables", "loclib");
                GuiDriver.onEdt(() -> GuiDriver.all(w, JButton.class).stream()
                    .filter(b -> "New...".equals(b.getText())).findFirst().get().doClick());   // blocks: opens the server wizard
                ToolDriver.clickLater(w, "Cancel");
            });
            // The server wizard is only cancelled, never finished, so the template checked below
            // must have been made when the wizard opened.
            ToolDriver.later(() -> ToolDriver.clickLater(GuiDriver.waitFor(ServerWizard.class), "Cancel"));
            new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);
        } finally {
            Locale.setDefault(locale);
        }
        // Exactly one template must exist: it was made once from the English one and not twice.
        assertEquals(1, WizardDriver.find(ws, "Prototype", "ODBC Server").size());
    }
}
