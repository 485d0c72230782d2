package com.ralnoro.workspace;

import static org.junit.Assert.assertTrue;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;
import com.ralnoro.workspace.visuals.MetaExporterWizardFinishTab;
import com.ralnoro.workspace.visuals.MetadataExporter;

import java.io.File;
import java.nio.file.Files;

import javax.swing.Icon;

import org.junit.After;
import org.junit.Test;
import org.omg.CORBA.StringHolder;

/** Job 40: Tools > Export lists the exporter plug-ins; the chosen one exports the repository's metadata. */
public class MetadataExportJobTest {
    private Workspace ws;
    static File s_target;

    /** The smallest exporter: one finish page; writes the repository's notes to a file. */
    public static class NoteExporter implements MetadataExporterInterface {
        private IOMI m_cmr;
        private WAWizardDialog m_wizard;
        public void initPlugin() {}
        public void dispose() {}
        public String getName() { return "Note Exporter"; }
        public String getDescription() { return "Exports the notes"; }
        public Icon getIcon() { return null; }
        public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model) {
            m_wizard = wizard;
            wizard.addTab("Export the Notes", "NoteExportFinish", new MetaExporterWizardFinishTab("Finish", this), null, null, true);
            return true;
        }
        public String getInitialTabName() { return "NoteExportFinish"; }
        public String[] getLastTabNames() { return new String[] { "NoteExportFinish" }; }
        public String getToolTip() { return getDescription(); }
        public String getInformation(String key) { return getDescription(); }
        public void exportMetadata() throws Exception {
            StringHolder xml = new StringHolder();
            m_cmr.GetMetadataObjects(((CMetadata) m_wizard.getWizardData("REPOSITORY")).getFQID(), "TextStore", xml, "SAS", 0, "");
            Files.write(s_target.toPath(), xml.value.getBytes("UTF-8"));
        }
        public String getFinishString() { return "The notes"; }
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

    @Test(timeout = 60000)
    public void chosenExporterExportsTheRepository() throws Exception {
        ws = ToolDriver.loggedOn();
        ws.setPluginLoader(new PluginLoader(ToolDriver.pluginsDir(MetadataExporterInterface.class, NoteExporter.class)));
        s_target = File.createTempFile("export", ".xml");
        ToolDriver.later(() -> {
            MetadataExporter w = GuiDriver.waitFor(MetadataExporter.class);
            ToolDriver.selectNode(w, "Note Exporter");
            GuiDriver.click(w, "Next");
            GuiDriver.click(w, "Finish");
        });
        new WorkspaceLauncher(ws).commandPerformed("_export_", null);
        assertTrue(new String(Files.readAllBytes(s_target.toPath()), "UTF-8").contains("Name=\"Read Me\""));
    }
}
