package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

/** Job 23: assign a library on the application server (WorkspaceLauncher.assignLibrary through LibraryUtil). */
public class LibraryAssignJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    private SASLibrary library(MdObjectStore store, String libref, String path, ServerContext deployedOn) throws Exception {
        String repos = ws.getDefaultRepositoryId().substring(ws.getDefaultRepositoryId().length() - 8);
        SASLibrary lib = (SASLibrary) MdObjectFactory.createComplexMetadataObject(store, "Library " + libref, "SASLibrary", repos);
        lib.setLibref(libref);
        lib.setEngine("BASE");
        Directory dir = (Directory) MdObjectFactory.createComplexMetadataObject(store, "Folder of " + libref, "Directory", repos);
        dir.setDirectoryName(path);
        lib.getUsingPackages().add(dir);
        if (deployedOn != null)
            lib.getDeployedComponents().add(deployedOn);
        lib.updateMetadataAll();
        return lib;
    }

    private String assign(WorkspaceLauncher launcher, SASLibrary lib, boolean expected) throws Exception {
        boolean[] assigned = { !expected };
        Thread t = ToolDriver.later(() -> {
            try {
                assigned[0] = launcher.assignLibrary(lib);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String message = AppServerDriver.answerMessage();
        t.join(5000);
        assertTrue(message, assigned[0] == expected);
        return message;
    }

    @Test
    public void libraryIsAssignedOnItsServerAndAMissingFolderIsReported() throws Exception {
        ws = ToolDriver.loggedOn();
        ServerContext sc = AppServerDriver.useDefault(ws);
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        MdObjectStore store = MdObjectFactory.createObjectStore();
        File folder = Files.createTempDirectory("sales").toFile();

        SASLibrary sales = library(store, "sales", folder.getPath(), sc);
        String code = LibraryUtil.accessPath(sales, sc).toString();
        assertTrue(code, code.contains("LIBNAME sales BASE \"" + folder.getPath() + "\";"));
        String message = assign(launcher, sales, true);
        assertTrue(message, message.contains("Library sales") && message.contains("as sales"));

        // not deployed anywhere: assigned on the default server, where its folder does not exist
        SASLibrary gone = library(store, "gone", new File(folder, "missing").getPath(), null);
        message = assign(launcher, gone, false);
        assertTrue(message, message.contains("could not be assigned"));
        assertFalse(new File(folder, "missing").exists());

        // a table of the library read through the server's JDBC route
        Files.write(new File(folder, "orders.csv").toPath(), "ID,NAME\n1,ann\n".getBytes());
        AppServer server = ws.makeAppServer(false);
        server.makeSQLConnection();
        server.assignLibref(sales);
        ResultSet orders = server.getTable("sales", "orders", "DATA", new String[] { "NAME" }, null);
        assertTrue(orders.next());
        assertEquals("ann", orders.getString(1));
        assertEquals(1, orders.getMetaData().getColumnCount());
        server.termAppServer();
    }
}
