package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.visuals.LibraryDialog;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.SchemaWizard;
import com.ralnoro.workspace.visuals.WsDBMSPanel;
import com.ralnoro.workspace.visuals.WsOdbcPanel;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

/** Job 32: Tools > New Library makes a DBMS library on a database server, with a new schema, assigned to an application server. */
public class LibraryWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /** The server of that name among the database server choices of the wizard's page. */
    private static Object server(LibraryWizard w, String name) {
        JComboBox servers = GuiDriver.all(w, JComboBox.class).get(0);
        for (int i = 0; i < servers.getItemCount(); i++)
            if (name.equals(String.valueOf(servers.getItemAt(i))))
                return servers.getItemAt(i);
        throw new AssertionError("no server " + name);
    }

    @Test(timeout = 60000)
    public void odbcLibraryUsesTheServerANewSchemaAndIsAssigned() throws Exception {
        ws = WizardDriver.withTemplates();
        ServerComponent server = WizardDriver.newOdbcServer(ws, "Warehouse", "whdsn");
        ToolDriver.later(() -> {
            LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
            ToolDriver.selectNode(w, "ODBC Library");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, "Warehouse Tables");
            WizardDriver.go(w, "Next", "Library");
            ToolDriver.setText(w, 0, "whlib");
            WizardDriver.go(w, "Next", "DBMSLibname");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JComboBox.class).get(0).setSelectedItem(server(w, "Warehouse")));
            GuiDriver.onEdt(() -> GuiDriver.all(w, javax.swing.JButton.class).stream()
                .filter(b -> "New...".equals(b.getText())).skip(1).findFirst().get().doClick());  // blocks: opens the schema wizard
            WizardDriver.go(w, "Next", "AssignLibrary");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JList.class).get(0).setSelectedIndex(0));
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        ToolDriver.later(() -> {
            SchemaWizard s = GuiDriver.waitFor(SchemaWizard.class);   // the schema's server is the library's
            ToolDriver.setText(s, 0, "Warehouse Schema");
            WizardDriver.go(s, "Next", "Options");
            ToolDriver.setText(s, 0, "dbo");
            WizardDriver.go(s, "Next", "Completion");
            WizardDriver.finish(s);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);

        SASLibrary library = (SASLibrary) WizardDriver.written(ws, "SASLibrary", "Warehouse Tables");
        assertEquals("whlib", library.getLibref());
        assertEquals("ODBC", library.getEngine());
        assertEquals(((com.ralnoro.metadata.Root) server.getSourceConnections().get(0)).getFQID(), library.getLibraryConnection().getFQID());
        DatabaseSchema schema = (DatabaseSchema) library.getUsingPackages().get(0);
        assertEquals("dbo", schema.getSchemaName());
        assertEquals(server.getFQID(), ((ServerComponent) schema.getDeployedComponents().get(0)).getFQID());
        assertEquals(1, library.getDeployedComponents().size());
    }

    /** Server > LIBNAME Statement asks for a libref, then shows the statement the ODBC engine's panel builds. */
    @Test(timeout = 60000)
    public void libnameStatementIsBuiltForTheOdbcEngine() throws Exception {
        ws = ToolDriver.loggedOn();
        String[] said = new String[2];
        Thread answers = ToolDriver.later(() -> {
            LibraryDialog dialog = GuiDriver.waitFor(LibraryDialog.class);
            WsDBMSPanel panel = dialog.getLibraryPanel();
            GuiDriver.onEdt(() -> GuiDriver.all(dialog, JComboBox.class).get(1).setSelectedItem("ODBC"));   // Engine
            Runnable ok = dialog.getRootPane().getDefaultButton()::doClick;   // the dialog lays out two button rows; the default one is live
            javax.swing.SwingUtilities.invokeLater(ok);
            said[0] = ToolDriver.answer("OK");                     // no libref yet
            GuiDriver.onEdt(() -> {
                panel.setLibRef("ledglib");
                ((WsOdbcPanel) panel.getEngineSpecificPanel(WsDBMSPanel.ENGINEODBC)).setupPanel("dba", "secret", "", "ledgerdsn");
            });
            javax.swing.SwingUtilities.invokeLater(ok);
            said[1] = ToolDriver.answer("OK");
        });
        new WorkspaceLauncher(ws).commandPerformed("_libname_", null);
        answers.join();
        assertEquals("Enter a libref.", said[0]);
        assertTrue(said[1], said[1].startsWith("LIBNAME ledglib ODBC") && said[1].contains("USER= dba PASSWORD= secret DATASRC= ledgerdsn"));
    }
}
