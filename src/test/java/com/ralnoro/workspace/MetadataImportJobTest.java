package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.visuals.MetaImporterWizardFinishTab;
import com.ralnoro.workspace.visuals.MetadataImporter;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Test;

/** Job 39: Tools > Import lists the importer plug-ins; the chosen one's metadata is written to the repository. */
public class MetadataImportJobTest {
    private Workspace ws;

    /** The smallest importer: one finish page, and a note as the metadata it read. */
    public static class NoteImporter implements MetadataImporterInterface {
        private IOMI m_cmr;
        public void initPlugin() {}
        public void dispose() {}
        public String getName() { return "Note Importer"; }
        public String getDescription() { return "Imports a note"; }
        public Icon getIcon() { return null; }
        public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
            wizard.addTab("Import a Note", "NoteImportFinish", new MetaImporterWizardFinishTab("Finish", this), null, null, true);
            return true;
        }
        public String getInitialTabName() { return "NoteImportFinish"; }
        public String[] getLastTabNames() { return new String[] { "NoteImportFinish" }; }
        public String getToolTip() { return getDescription(); }
        public String getInformation(String key) { return getDescription(); }
        public String getWriteXML() { return m_cmr == null ? null : "<TextStore Name=\"Imported note\" StoredText=\"read by a plug-in\"/>"; }
        public String getFinishString() { return "One note"; }
        public void setWriteGroup(Tree tree) {}
        public void setUseRepositoryPanel(boolean use) {}
        public void setCMRHandle(IOMI handle) { m_cmr = handle; }
        public IOMI getCMRHandle() { return m_cmr; }
        public String getCategory() { return "Notes"; }
    }

    @After
    public void close() {
        if (ws != null) {
            ws.setPluginLoader(new PluginLoader(null));
            ws.closeOMRConnection();
            ws.dispose();
        }
    }

    private int notes() throws Exception {
        return MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), MdObjectFactory.getStore(), ws.getDefaultRepository().getFQID(),
            "TextStore", 0, "<XMLSELECT search=\"@Name='Imported note'\"/>", false).size();
    }

    @Test(timeout = 60000)
    public void chosenImporterWritesItsMetadata() throws Exception {
        ws = ToolDriver.loggedOn();
        ws.setPluginLoader(new PluginLoader(ToolDriver.pluginsDir(MetadataImporterInterface.class, NoteImporter.class)));
        int before = notes();
        ToolDriver.later(() -> {
            MetadataImporter w = GuiDriver.waitFor(MetadataImporter.class);
            ToolDriver.selectNode(w, "Note Importer");
            GuiDriver.click(w, "Next");
            GuiDriver.click(w, "Finish");
        });
        new WorkspaceLauncher(ws).commandPerformed("_import_", null);
        assertEquals(before + 1, notes());
    }

    @Test(timeout = 60000)
    public void withoutImportersTheImporterSaysSoAndDoesNotOpen() throws Exception {
        ws = ToolDriver.loggedOn();
        ws.setPluginLoader(new PluginLoader(null));
        String[] message = new String[1];
        Thread answered = ToolDriver.later(() -> message[0] = ToolDriver.answer("OK"));
        new WorkspaceLauncher(ws).commandPerformed("_import_", null);
        answered.join();
        assertTrue(message[0], message[0].contains("No metadata importer"));
        for (java.awt.Window w : java.awt.Window.getWindows())
            assertTrue(!(w instanceof MetadataImporter) || !w.isShowing());
    }
}
