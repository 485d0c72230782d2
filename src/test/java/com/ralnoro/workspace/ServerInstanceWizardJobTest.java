/*
 * Drives Tools > Add Server Instance from start to finish. First an application server is built
 * with a workspace server on port 8591. Then a helper thread walks the instance wizard while the
 * test thread runs the launcher command, which blocks until the modal wizard closes. The new
 * component is read back once its link to the logical server is written. The test checks that it
 * points at the same logical server, that this server now has two using components, and that the
 * new component has its own connection on port 8592.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.visuals.ServerInstanceWizard;

import org.junit.After;
import org.junit.Test;

/** A second workspace server joins a logical server (Tools > Add Server Instance). */
public class ServerInstanceWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void instanceWithItsConnectionJoinsTheLogicalServer() throws Exception {
        ws = WizardDriver.withTemplates();
        LogicalServer logical = (LogicalServer) WizardDriver.newAppServer(ws, "Inst", "8591").getUsingComponents().get(0);
        // The steps run on another thread because commandPerformed below opens the modal wizard
        // and only returns once it has closed.
        ToolDriver.later(() -> {
            // The launcher first asks which server to add the instance to; the logical server's
            // name answers it.
            WizardDriver.choose(logical.getName());
            ServerInstanceWizard w = GuiDriver.waitFor(ServerInstanceWizard.class);
            ToolDriver.setText(w, 0, "Inst - Second");
            WizardDriver.go(w, "Next", "Server");
            WizardDriver.go(w, "Next", "Connection");
            ToolDriver.setText(w, 1, "8592");
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newinstance_", null);

        // The check waits for a non-empty used-by list, not just for the object to exist, because
        // the association side is written after the new object; reading too early would make
        // get(0) below fail.
        ServerComponent second = (ServerComponent) WizardDriver.written(ws, "ServerComponent", "Inst - Second",
            s -> !((ServerComponent) s).getUsedByComponents().isEmpty());
        assertEquals(logical.getFQID(), ((LogicalServer) second.getUsedByComponents().get(0)).getFQID());
        // The logical server is read again because `logical` was read before the wizard ran and
        // still lists only the first component.
        assertEquals(2, ((LogicalServer) WizardDriver.find(ws, "LogicalServer", logical.getName()).get(0)).getUsingComponents().size());
        assertEquals(8592, ((TCPIPConnection) second.getSourceConnections().get(0)).getPort());
    }
}
