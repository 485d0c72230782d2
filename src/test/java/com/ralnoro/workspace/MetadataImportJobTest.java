/*
 * Tests Tools > Import. The first test writes a file of "=== name" lines, each followed by that
 * object's text, and runs the example importer plug-in on it. It then reads each TextStore back by
 * name. The second test sets a PluginLoader built from null and checks that the command only shows
 * a message and no importer window.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.visuals.MetadataImporter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Tools > Import lists the importer plug-ins; the chosen one's metadata is written to the repository. */
public class MetadataImportJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    private String storedText(String name) throws Exception {
        // Searches the default repository for TextStore objects by Name through an XMLSELECT
        // filter, and asserts exactly one is found, with the name as the failure message.
        List found = MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), MdObjectFactory.getStore(), ws.getDefaultRepository().getFQID(),
            "TextStore", 0, "<XMLSELECT search=\"@Name='" + name + "'\"/>", false);
        assertEquals(name, 1, found.size());
        return ((TextStore) found.get(0)).getStoredText();
    }

    @Test(timeout = 60000)
    public void examplePluginImportsTheTextStoresOfAFile() throws Exception {
        ws = ToolDriver.loggedOn();
        File file = File.createTempFile("import", ".txt");
        Files.write(file.toPath(), "=== Imported note\nread by a plug-in\n=== Imported code\ndata a;\nrun;\n".getBytes("UTF-8"));
        ToolDriver.throughExamplePlugin(ws, "_import_", MetadataImporter.class, file);
        assertEquals("read by a plug-in", storedText("Imported note"));
        // The file's trailing newline is not kept: "data a;\nrun;\n" is stored as "data a;\nrun;".
        assertEquals("data a;\nrun;", storedText("Imported code"));
    }

    @Test(timeout = 60000)
    public void withoutImportersTheImporterSaysSoAndDoesNotOpen() throws Exception {
        ws = ToolDriver.loggedOn();
        ws.setPluginLoader(new PluginLoader(null));
        String[] message = new String[1];
        // The answering thread is started before the command, and the join below makes message[0]
        // visible before the assert.
        Thread answered = ToolDriver.later(() -> message[0] = ToolDriver.answer("OK"));
        new WorkspaceLauncher(ws).commandPerformed("_import_", null);
        answered.join();
        assertTrue(message[0], message[0].contains("No metadata importer"));
        // Passes only if no MetadataImporter window is showing.
        for (java.awt.Window w : java.awt.Window.getWindows())
            assertTrue(!(w instanceof MetadataImporter) || !w.isShowing());
    }
}
