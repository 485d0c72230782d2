/*
 * Runs the launcher's expression builder command with answers given from a separate thread. The
 * answers start before the call and are joined after it, so a modal window raised by the call can
 * be answered. With nothing selected, only a message comes back. With a new FeatureMap selected, a
 * malformed expression must leave OK disabled, while a well-formed one is stored as the map's
 * source code. A TransformationStep selection must also open the builder and close on OK within
 * the timeout.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import org.junit.Rule;
import org.junit.Test;

/** Tools > Expression Builder on the tree's transformation; OK stores a well-formed expression with it. */
public class ExpressionBuilderJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test(timeout = 60000)
    public void expressionIsStoredWithTheSelectedFeatureMap() throws Exception {
        String[] said = new String[1];
        Thread answers = ToolDriver.later(() -> said[0] = ToolDriver.answer("OK"));
        new WorkspaceLauncher(d.ws).commandPerformed("_expressionbuilder_", null);   // nothing selected
        answers.join();
        assertEquals("Select a transformation in the tree first.", said[0]);

        String name = "Region code " + System.nanoTime();
        d.create("FeatureMap", name);
        d.select(TreeDriver.child(d.expand(TreeDriver.MEMBERS), name));
        boolean[] refused = new boolean[1];
        answers = ToolDriver.later(() -> {
            WAStandardDialog dlg = GuiDriver.waitFor(WAStandardDialog.class);
            ExpressionBuilderTab tab = (ExpressionBuilderTab) dlg.getMainPanel();
            // The expression lacks its closing parenthesis and third argument; refused records
            // whether OK was disabled for it.
            GuiDriver.onEdt(() -> tab.setExpression("SUBSTR(REGION, 1"));
            refused[0] = !GuiDriver.button(dlg, "OK").isEnabled();
            GuiDriver.onEdt(() -> tab.setExpression("SUBSTR(REGION, 1, 2)"));
            ToolDriver.clickLater(dlg, "OK");
        });
        new WorkspaceLauncher(d.ws).commandPerformed("_expressionbuilder_", null);
        answers.join();
        assertTrue(refused[0]);                                          // the malformed one could not be confirmed
        // The map is read back by name, so the stored text comes from the saved object rather than
        // the open dialog.
        FeatureMap map = (FeatureMap) WizardDriver.find(d.ws, "FeatureMap", name).get(0);
        assertEquals("SUBSTR(REGION, 1, 2)", map.getSourceCode().getStoredText());
    }

    @Test(timeout = 60000)
    public void builderOpensOnAStepWithoutTransformations() throws Exception {
        String name = "Load step " + System.nanoTime();
        d.create("TransformationStep", name);
        d.select(TreeDriver.child(d.expand(TreeDriver.MEMBERS), name));
        // The test passes only if a builder dialog shows and OK closes it; otherwise the launcher
        // call or join runs into the 60-second timeout.
        Thread answers = ToolDriver.later(() -> ToolDriver.clickLater(GuiDriver.waitFor(WAStandardDialog.class), "OK"));
        new WorkspaceLauncher(d.ws).commandPerformed("_expressionbuilder_", null);
        answers.join();
    }
}
