package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.visuals.PrototypePropertiesDialog;

import org.junit.After;
import org.junit.Test;

/** Job 38: a library is made from the property group of the Base Library template (as Tools > New Object from Selected Template opens it). */
public class PrototypePropertiesJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void objectIsMadeFromTheTemplatesPropertyGroup() throws Exception {
        ws = WizardDriver.withTemplates();
        Prototype template = (Prototype) WizardDriver.find(ws, "Prototype", "Base Library").get(0);
        PrototypePropertiesDialog dialog = new PrototypePropertiesDialog(ws, com.ralnoro.metadata.MdObjectFactory.createObjectStore(),
            ws.getDefaultRepository().getFQID(), template, template.getName());
        ToolDriver.later(() -> {
            GuiDriver.waitFor(PrototypePropertiesDialog.class);
            ToolDriver.setText(dialog, 0, "fromtpl");
            ToolDriver.clickLater(dialog, "OK");
        });
        dialog.show();

        SASLibrary library = (SASLibrary) WizardDriver.find(ws, "SASLibrary", "").stream()
            .filter(l -> "fromtpl".equals(((SASLibrary) l).getLibref())).findFirst().get();
        assertEquals("BASE", library.getEngine());                  // a hidden property of the group takes its default
        assertEquals(dialog.getMetadataObject().getFQID(), library.getFQID());
    }
}
