/*
 * Tests Server > Assign Selected Library on the TreeDriver rule's workspace. assign builds a BASE
 * library whose path is a Directory, waits for it under the members node and selects it. It then
 * fires the command on the event thread and returns the text of the message it shows. The test
 * first assigns a library on an existing temporary folder deployed on the default application
 * server, and reads a table through a separate server connection. It then assigns an undeployed
 * library on a missing folder and reads the LIBNAME statement and error from the messages window.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;

/** Server > Assign Selected Library assigns the tree's library with the LIBNAME statement made for it. */
public class LibraryAssignJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    /** A BASE library over the path in the tree, selected; runs Server > Assign Selected Library and answers its message. */
    private String assign(String libref, String path, ServerContext deployedOn) throws Exception {
        // The nanoTime suffix keeps each call's library name distinct, so the child lookup finds
        // the library just made and not one left by an earlier call.
        String name = "Library " + libref + " " + System.nanoTime();
        d.create("SASLibrary", name, (store, lib) -> {
            ((SASLibrary) lib).setLibref(libref);
            ((SASLibrary) lib).setEngine("BASE");
            Directory dir = (Directory) MdObjectFactory.createComplexMetadataObject(store, "Folder of " + libref, "Directory", TreeDriver.FOUNDATION.substring(9));
            dir.setDirectoryName(path);
            ((SASLibrary) lib).getUsingPackages().add(dir);
            // A null context leaves the library undeployed, which the second assignment uses to
            // reach the default server.
            if (deployedOn != null)
                ((SASLibrary) lib).getDeployedComponents().add(deployedOn);
        });
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
        d.select(TreeDriver.child(members, name));
        // The command is queued on the event thread rather than called here, so this thread is
        // free to wait for and answer the message the command shows.
        SwingUtilities.invokeLater(() -> new WorkspaceLauncher(d.ws).commandPerformed("_assignlibrary_", null));
        return AppServerDriver.answerMessage();
    }

    @Test
    public void selectedLibraryIsAssignedAndItsLibnameStatementShownWhenItFails() throws Exception {
        ServerContext sc = AppServerDriver.useDefault(d.ws);
        File folder = Files.createTempDirectory("sales").toFile();
        String message = assign("sales", folder.getPath(), sc);
        assertTrue(message, message.endsWith("is assigned on the application server as sales."));

        // a table of the library read through the server's JDBC route (AppServer.getTable)
        Files.write(new File(folder, "orders.csv").toPath(), "ID,NAME\n1,ann\n".getBytes());
        // This connection, opened for SQL, assigns the same libref itself so getTable can read
        // orders.csv. Asking only for NAME gives a one-column result whose first row holds the
        // single data line's name.
        AppServer server = d.ws.makeAppServer(false);
        server.makeSQLConnection();
        server.assignLibref("sales", "BASE", folder.getPath(), "");
        ResultSet orders = server.getTable("sales", "orders", "DATA", new String[] { "NAME" }, null);
        assertTrue(orders.next());
        assertEquals("ann", orders.getString(1));
        assertEquals(1, orders.getMetaData().getColumnCount());
        // The connection is ended before the second assignment, which goes through the command
        // again.
        server.termAppServer();

        // not deployed: the default server, where the folder is missing; program output goes to the messages window (no -debug)
        GuiDriver.onEdt(d.ws::showMessagesWindow);
        // Program output goes to the messages window so that its first text component holds the
        // statement and the server's error when read afterwards.
        Util.setOutputStream(d.ws.getMessagesWindow().getOutputStream());
        String missing = new File(folder, "missing").getPath();
        message = assign("gone", missing, null);
        assertTrue(message, message.contains("could not be assigned as gone"));
        String messages = GuiDriver.all(d.ws.getMessagesWindow(), JTextComponent.class).get(0).getText();
        // The path is quoted in the statement, and the error follows on the next line.
        assertTrue(messages, messages.contains("LIBNAME gone BASE \"" + missing + "\";\nERROR: Library path does not exist"));
        // A failed assignment must not create the folder it names.
        assertFalse(new File(missing).exists());
    }
}
