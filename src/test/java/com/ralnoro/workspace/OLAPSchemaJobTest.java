/*
 * Adds an OLAP server component to a new application server "Cube" through Tools > Add Components,
 * making its schema with New... on the OLAPSchema page. The later thread picks Cube, steps through
 * the component wizard, drives the nested OLAPSchemaWizard and waits for it to close before going
 * on. The schema is then read back and must be deployed on the Cube context.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.visuals.OLAPSchemaWizard;
import com.ralnoro.workspace.visuals.SASAppServerComponentWizard;

import org.junit.After;
import org.junit.Test;

/** While an OLAP server is added by hand (Tools > Add Components), its schema is made with New... (OLAPSchemaView, OLAPSchemaWizard). */
public class OLAPSchemaJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void newSchemaFromTheServerWizardBelongsToTheServer() throws Exception {
        ws = WizardDriver.withTemplates();
        ServerContext app = WizardDriver.newAppServer(ws, "Cube", "8591");
        ToolDriver.later(() -> {
            // Picks Cube before the component wizard appears.
            WizardDriver.choose("Cube");
            SASAppServerComponentWizard w = GuiDriver.waitFor(SASAppServerComponentWizard.class);
            ToolDriver.selectNode(w, "OLAP Server");
            WizardDriver.go(w, "Next", "ServerConfig");
            ToolDriver.clickLater(w, "Custom");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, "Cube - Cubes");
            WizardDriver.go(w, "Next", "Server");
            WizardDriver.go(w, "Next", "Connection");
            WizardDriver.go(w, "Next", "OLAPSchema");
            // New... opens the schema wizard, so it is clicked later and this thread waits for
            // that wizard.
            ToolDriver.clickLater(w, "New...");
            OLAPSchemaWizard olapWizard = GuiDriver.waitFor(OLAPSchemaWizard.class);
            ToolDriver.setText(olapWizard, 0, "Sales Cubes");
            ToolDriver.clickLater(olapWizard, "Next");
            ToolDriver.clickLater(olapWizard, "Finish");
            // The outer wizard moves on only after the schema wizard has closed, so the schema
            // exists when the OLAPSchema page is left.
            ToolDriver.waitUntil(() -> !olapWizard.isShowing());
            WizardDriver.go(w, "Next", "Completion");
            WizardDriver.finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_appservercomponents_", null);

        WizardDriver.written(ws, "ServerComponent", "Cube - Cubes");
        OLAPSchema schema = (OLAPSchema) WizardDriver.written(ws, "OLAPSchema", "Sales Cubes",
            s -> !((OLAPSchema) s).getDeployedComponents().isEmpty());
        assertEquals(app.getFQID(), ((ServerContext) schema.getDeployedComponents().get(0)).getFQID());
    }
}
