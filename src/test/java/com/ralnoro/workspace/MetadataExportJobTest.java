/*
 * Logs on, runs Tools > Export through the example exporter plug-in into a temporary file, and
 * reads the file as UTF-8. It then checks that each text store is written as a "=== name" line
 * followed by its stored text.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertTrue;

import com.ralnoro.workspace.visuals.MetadataExporter;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Tools > Export lists the exporter plug-ins; the chosen one exports the repository's metadata. */
public class MetadataExportJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void examplePluginExportsTheTextStoresToAFile() throws Exception {
        ws = ToolDriver.loggedOn();
        File file = File.createTempFile("export", ".txt");
        ToolDriver.throughExamplePlugin(ws, "_export_", MetadataExporter.class, file);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text, text.contains("=== Read Me\nObjects shared by every project.\n"));
        // The code's own lines and indentation are kept, and its block ends with an empty line
        // before whatever follows.
        assertTrue(text, text.contains("=== Load Customers code\ndata work.customers;\n   x = sleep(1);\nrun;\n\n"));
    }
}
