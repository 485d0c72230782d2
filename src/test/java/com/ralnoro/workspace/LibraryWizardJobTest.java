/*
 * Drives the library wizard and the LIBNAME dialog on a fresh Workspace per test, closed after
 * each. The clicking is queued with ToolDriver.later before commandPerformed runs, so a background
 * thread answers the windows the command opens. Afterwards WizardDriver.written reads back what
 * the wizard stored. The ODBC tests first make a server with newOdbcServer. The base test writes a
 * Directory before the wizard opens. The dialog test passes the two message texts back to the test
 * thread through an array.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.workspace.visuals.LibraryDialog;
import com.ralnoro.workspace.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.SchemaWizard;
import com.ralnoro.workspace.visuals.WsDBMSPanel;
import com.ralnoro.workspace.visuals.WsOdbcPanel;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

/** Tools > New Library makes a DBMS library on a database server, with a new schema, assigned to an application server. */
public class LibraryWizardJobTest {
    private Workspace ws;

    @After
    public void close() {
        // Closes the workspace the test opened, so the next test starts with a new one.
        GuiDriver.close(ws);
    }

    /** The server of that name among the database server choices of the wizard's page. */
    private static Object server(LibraryWizard w, String name) {
        // Items are matched by String.valueOf of each entry, and the entry itself is returned so
        // setSelectedItem receives an element of the model. A missing name fails the test with
        // that name rather than selecting nothing.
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
            WizardDriver.toOdbcLibnamePage(w, "Warehouse Tables", "whlib");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JComboBox.class).get(0).setSelectedItem(server(w, "Warehouse")));
            // skip(1) picks the second "New..." button on the page, the schema one. Its doClick
            // does not return until the schema wizard closes, so that wizard has its own driving
            // thread below.
            GuiDriver.onEdt(() -> GuiDriver.all(w, javax.swing.JButton.class).stream()
                .filter(b -> "New...".equals(b.getText())).skip(1).findFirst().get().doClick());  // blocks: opens the schema wizard
            WizardDriver.go(w, "Next", "AssignLibrary");
            // The first application server in the assign list is chosen.
            GuiDriver.onEdt(() -> GuiDriver.all(w, JList.class).get(0).setSelectedIndex(0));
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        // Runs alongside the first thread and waits for the SchemaWizard that the New... click
        // opens.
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
        // The library's connection must be the server's first source connection, compared by FQID.
        assertEquals(((com.ralnoro.metadata.Root) server.getSourceConnections().get(0)).getFQID(), library.getLibraryConnection().getFQID());
        DatabaseSchema schema = (DatabaseSchema) library.getUsingPackages().get(0);
        assertEquals("dbo", schema.getSchemaName());
        // The schema is deployed on the ODBC server, while the library is deployed on exactly one
        // component, the server chosen on the assign page.
        assertEquals(server.getFQID(), ((ServerComponent) schema.getDeployedComponents().get(0)).getFQID());
        assertEquals(1, library.getDeployedComponents().size());
    }

    /** Schema None on an ODBC library's page, then Back and Next: the library still uses the blank schema made for it. */
    @Test(timeout = 60000)
    public void odbcLibraryWithNoSchemaKeepsItsBlankSchemaAfterBack() throws Exception {
        ws = WizardDriver.withTemplates();
        WizardDriver.newOdbcServer(ws, "Payroll", "payrolldsn");
        ToolDriver.later(() -> {
            LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
            WizardDriver.toOdbcLibnamePage(w, "Payroll Tables", "paylib");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JComboBox.class).get(0).setSelectedItem(server(w, "Payroll")));
            // Going Back to the Library page and Next again must not make a second schema for the
            // library.
            WizardDriver.go(w, "Back", "Library");
            WizardDriver.go(w, "Next", "DBMSLibname");
            WizardDriver.go(w, "Next", "AssignLibrary");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JList.class).get(0).setSelectedIndex(0));
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);

        SASLibrary library = (SASLibrary) WizardDriver.written(ws, "SASLibrary", "Payroll Tables");
        // Exactly one package is left, a DatabaseSchema whose name is empty.
        assertEquals(1, library.getUsingPackages().size());
        assertEquals("", ((DatabaseSchema) library.getUsingPackages().get(0)).getSchemaName());
    }

    /** A base library's path is a directory chosen on the Library page, and its LIBNAME statement names it. */
    @Test(timeout = 60000)
    public void baseLibraryTakesItsPathFromTheChosenDirectory() throws Exception {
        ws = WizardDriver.withTemplates();
        String path = java.nio.file.Files.createTempDirectory("sales").toString();
        // The directory is written to the default repository before the wizard opens, so the
        // Library page's source list can offer it.
        Directory dir = (Directory) MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), "Sales Folder",
            "Directory", ws.getDefaultRepository().getFQID().substring(9));
        dir.setDirectoryName(path);
        dir.updateMetadataAll();
        ToolDriver.later(() -> {
            LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
            ToolDriver.selectNode(w, "Base Library");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, "Sales Tables");
            WizardDriver.go(w, "Next", "Library");
            ToolDriver.setText(w, 0, "sales");
            GuiDriver.onEdt(() -> {
                DualListSelector paths = GuiDriver.all(w, DualListSelector.class).get(0);
                JList source = (JList) paths.getSourceComponent();
                // Directories are matched by FQID. If none matches, nothing is selected and the
                // library gets no path.
                for (int i = 0; i < source.getModel().getSize(); i++)
                    if (dir.getFQID().equals(((Root) source.getModel().getElementAt(i)).getFQID()))
                        source.setSelectedIndex(i);
                // Moves the selected directory to the chosen side of the selector.
                paths.alternatingSingleButton.doClick();
            });
            WizardDriver.go(w, "Next", "AssignLibrary");
            GuiDriver.onEdt(() -> GuiDriver.all(w, JList.class).get(0).setSelectedIndex(0));
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);

        SASLibrary library = (SASLibrary) WizardDriver.written(ws, "SASLibrary", "Sales Tables");
        // accessPath builds the code for the library on its first deployed context, which must
        // quote the chosen path in the LIBNAME statement.
        String code = LibraryUtil.accessPath(library, (ServerContext) library.getDeployedComponents().get(0)).toString();
        assertTrue(code, code.contains("LIBNAME sales BASE \"" + path + "\";"));
    }

    /** Server > LIBNAME Statement asks for a libref, then shows the statement the ODBC engine's panel builds. */
    @Test(timeout = 60000)
    public void libnameStatementIsBuiltForTheOdbcEngine() throws Exception {
        ws = ToolDriver.loggedOn();
        // Filled by the answering thread; the join below makes both texts visible here before the
        // asserts.
        String[] said = new String[2];
        Thread answers = ToolDriver.later(() -> {
            LibraryDialog dialog = GuiDriver.waitFor(LibraryDialog.class);
            WsDBMSPanel panel = dialog.getLibraryPanel();
            // The second combo box of the dialog is the Engine choice.
            GuiDriver.onEdt(() -> GuiDriver.all(dialog, JComboBox.class).get(1).setSelectedItem("ODBC"));   // Engine
            // The default button's click is captured once and reused. It is queued with
            // invokeLater because it raises a message that ToolDriver.answer reads and dismisses
            // on this thread.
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
        // The statement opens with libref and engine and carries USER, PASSWORD and DATASRC in
        // that order.
        assertTrue(said[1], said[1].startsWith("LIBNAME ledglib ODBC") && said[1].contains("USER= dba PASSWORD= secret DATASRC= ledgerdsn"));
    }
}
