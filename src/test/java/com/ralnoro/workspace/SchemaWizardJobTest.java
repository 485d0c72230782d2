/*
 * Starts a workspace with templates and writes an ODBC server named Ledger. It then runs the
 * _newschema_ command while a background thread drives the SchemaWizard page by page. Finally it
 * checks the name and server of the written schema.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.visuals.SchemaWizard;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

/** Tools > New Database Schema makes a schema of a database server from the ODBC schema template. */
public class SchemaWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void schemaOfTheChosenServerIsWritten() throws Exception {
        ws = WizardDriver.withTemplates();
        ServerComponent server = WizardDriver.newOdbcServer(ws, "Ledger", "ledgerdsn");
        // Each step waits for the named page before filling it in: the template, General, Options,
        // then Completion.
        ToolDriver.later(() -> {
            SchemaWizard w = GuiDriver.waitFor(SchemaWizard.class);
            ToolDriver.selectNode(w, "ODBC Schema");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, "Ledger Schema");
            WizardDriver.go(w, "Next", "Options");
            ToolDriver.setText(w, 0, "accounts");
            GuiDriver.onEdt(() -> {
                // The server is picked by its displayed label. String.valueOf copes with null
                // items, and if nothing matches, the selection is left as it was.
                JComboBox servers = GuiDriver.all(w, JComboBox.class).get(0);
                for (int i = 0; i < servers.getItemCount(); i++)
                    if ("Ledger".equals(String.valueOf(servers.getItemAt(i))))
                        servers.setSelectedIndex(i);
            });
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newschema_", null);

        DatabaseSchema schema = (DatabaseSchema) WizardDriver.written(ws, "DatabaseSchema", "Ledger Schema");
        assertEquals("accounts", schema.getSchemaName());
        // The schema's first deployed component must be the chosen server, compared by FQID.
        assertEquals(server.getFQID(), ((ServerComponent) schema.getDeployedComponents().get(0)).getFQID());
    }
}
