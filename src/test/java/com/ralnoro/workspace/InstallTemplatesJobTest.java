/*
 * Tests Tools > Install Resource Templates by counting Prototype objects with a given name in the
 * default repository before and after an install. One case takes the typical set. The other drives
 * the wizard's Custom path with a temporary copy of a shipped template file. Counts are taken
 * first, so the tests hold on a repository that already has the templates.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.visuals.PrototypeWizard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Test;

/** Tools > Install Resource Templates writes the chosen templates into the repository. */
public class InstallTemplatesJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /**
     * Counts Prototypes in the default repository whose Name matches exactly, through an XMLSELECT
     * search filter.
     */
    private int prototypes(String name) throws Exception {
        return MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), MdObjectFactory.getStore(), ws.getDefaultRepository().getFQID(),
            "Prototype", 0, "<XMLSELECT search=\"@Name='" + name + "'\"/>", false).size();
    }

    @Test(timeout = 60000)
    public void typicalTemplatesAreInstalled() throws Exception {
        ws = ToolDriver.loggedOn();
        int libraries = prototypes("ODBC Library"), servers = prototypes("Logical Workspace Server");
        // The driver runs the typical install and returns a value, which must be "Locales".
        assertEquals("Locales", WizardDriver.installTemplates(ws));
        assertEquals(libraries + 1, prototypes("ODBC Library"));
        assertEquals(servers + 1, prototypes("Logical Workspace Server"));
    }

    /** Custom: a copy of a shipped template file is read and installed. */
    @Test(timeout = 60000)
    public void customTemplateFileIsInstalled() throws Exception {
        ws = ToolDriver.loggedOn();
        int libraries = prototypes("Base Library");
        // createTempFile makes an empty file, so the copy below has to replace it.
        File copy = File.createTempFile("template", ".xml");
        Files.copy(getClass().getResourceAsStream("res/BaseLibrary_Template.xml"), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The wizard steps are scheduled before the launcher command that opens the wizard,
        // because that command runs on this thread and waits until the wizard is done.
        ToolDriver.later(() -> {
            PrototypeWizard w = GuiDriver.waitFor(PrototypeWizard.class);
            WizardDriver.go(w, "Next", "TypeTab");
            GuiDriver.click(w, "Custom");
            WizardDriver.go(w, "Next", "CustomTab");
            // Add opens the file chooser dialog, so it is clicked later to keep this thread free
            // to fill the chooser.
            ToolDriver.clickLater(w, "Add");
            JFileChooser chooser = GuiDriver.all(WizardDriver.dialog("Add Resource Template"), JFileChooser.class).get(0);
            // The chooser is set and approved on the event thread, as Swing requires.
            GuiDriver.onEdt(() -> {
                chooser.setSelectedFile(copy);
                chooser.approveSelection();
            });
            WizardDriver.go(w, "Next", "FinishTab");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_templates_", null);
        assertEquals(libraries + 1, prototypes("Base Library"));
    }
}
