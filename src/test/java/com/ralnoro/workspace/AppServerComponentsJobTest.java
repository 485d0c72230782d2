/*
 * Runs the Tools > Add Components job from start to finish. A workspace with templates gets a new
 * application server named "Comp". The wizard's steps are queued on ToolDriver.later before the
 * launcher command that opens the wizard, so they can answer its dialogs while the command runs.
 * The written metadata is then read back: the component, its logical server and application
 * server, its port and its deployed schema.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.visuals.SASAppServerComponentWizard;

import org.junit.After;
import org.junit.Test;

/** An OLAP server is added to an application server in its default configuration (Tools > Add Components). */
public class AppServerComponentsJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /**
     * The 60-second limit makes a wizard that never shows fail the test instead of hanging it.
     */
    @Test(timeout = 60000)
    public void olapServerIsAddedWithItsDefaultConfiguration() throws Exception {
        ws = WizardDriver.withTemplates();
        // "Comp" prefixes every component name checked below, as in "Comp - OLAP Server".
        ServerContext app = WizardDriver.newAppServer(ws, "Comp", "8591");
        ToolDriver.later(() -> {
            WizardDriver.choose("Comp");
            SASAppServerComponentWizard w = GuiDriver.waitFor(SASAppServerComponentWizard.class);
            ToolDriver.selectNode(w, "OLAP Server");
            // Each go presses Next and names the page expected after it.
            WizardDriver.go(w, "Next", "ServerConfig");
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_appservercomponents_", null);

        ServerComponent olap = (ServerComponent) WizardDriver.written(ws, "ServerComponent", "Comp - OLAP Server");
        // The first used-by entry of the component is its logical server, and the first entry of
        // that server is the application server made above; both are matched by FQID.
        LogicalServer logical = (LogicalServer) olap.getUsedByComponents().get(0);
        assertEquals("Comp - Logical OLAP Server", logical.getName());
        assertEquals(app.getFQID(), ((ServerContext) logical.getUsedByComponents().get(0)).getFQID());
        assertEquals(5451, ((TCPIPConnection) olap.getSourceConnections().get(0)).getPort());
        // The predicate asks for the schema only once its deployed components are filled in.
        OLAPSchema schema = (OLAPSchema) WizardDriver.written(ws, "OLAPSchema", "Comp - OLAP Schema",
            s -> !((OLAPSchema) s).getDeployedComponents().isEmpty());
        assertEquals(app.getFQID(), ((ServerContext) schema.getDeployedComponents().get(0)).getFQID());
    }
}
