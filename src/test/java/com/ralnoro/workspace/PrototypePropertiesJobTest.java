/*
 * Runs Tools > New Object from a Template through WorkspaceLauncher's _fromtemplate_ command. A
 * background thread answers the template chooser, the name prompt and the properties dialog while
 * the command blocks. One test checks the written library and that its values load back into the
 * template's property view. The other cancels and checks that nothing was written. Each test makes
 * its own TreeDriver, which is closed in @After.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.visuals.PropertiesPropertyView;
import com.ralnoro.workspace.visuals.PrototypePropertiesDialog;

import java.awt.Component;
import java.awt.Container;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Tools > New Object from a Template makes a named library in the selected folder from the Base Library template's property group. */
public class PrototypePropertiesJobTest {
    private TreeDriver d;

    @After
    public void close() {
        // d stays null if the driver was never made.
        if (d != null)
            d.close();
    }

    @Test(timeout = 60000)
    public void namedObjectIsMadeInTheFolderFromTheTemplatesPropertyGroup() throws Exception {
        d = new TreeDriver(WizardDriver.withTemplates());
        // Selects the folder that holds the Members node; the new object is made there, and the
        // assertion on getTrees below expects that folder to be named Shared Data.
        d.select((WsTreeNode) d.expand(TreeDriver.MEMBERS).getParent());
        Thread answers = ToolDriver.later(() -> {
            WizardDriver.choose("Base Library");
            ToolDriver.type("Ledger Tables");
            PrototypePropertiesDialog dialog = GuiDriver.waitFor(PrototypePropertiesDialog.class);
            // The dialog's first text field takes the libref.
            ToolDriver.setText(dialog, 0, "fromtpl");
            ToolDriver.clickLater(dialog, "OK");
        });
        new WorkspaceLauncher(d.ws).commandPerformed("_fromtemplate_", null);
        // The answering thread is joined so that its steps are complete before the written object
        // is read.
        answers.join();

        SASLibrary library = (SASLibrary) WizardDriver.written(d.ws, "SASLibrary", "Ledger Tables");
        assertEquals("fromtpl", library.getLibref());
        assertEquals("BASE", library.getEngine());                  // a hidden property of the group takes its default
        assertEquals("Shared Data", ((CMetadata) library.getTrees().get(0)).getName());
        // the written object's values go back into the group's controls
        Prototype template = (Prototype) WizardDriver.find(d.ws, "Prototype", "Base Library").get(0);
        PropertiesPropertyView view = new PropertiesPropertyView(library, template.getPrimaryPropertyGroup(), 1);
        // Passing false moves values from the object into the controls, so the field shows the
        // written libref.
        view.doDataExchange(false);
        assertEquals("fromtpl", field(view).getText());
    }

    /** A template without a property group (the OLAP server's logical server) opens a dialog with no view; Cancel makes nothing. */
    @Test(timeout = 60000)
    public void templateWithoutAPropertyGroupOpensADialogThatCancels() throws Exception {
        d = new TreeDriver(WizardDriver.withTemplates());
        d.select((WsTreeNode) d.expand(TreeDriver.MEMBERS).getParent());
        Thread answers = ToolDriver.later(() -> {
            WizardDriver.choose("Logical OLAP Server");
            ToolDriver.type("Cube Host");
            ToolDriver.clickLater(GuiDriver.waitFor(PrototypePropertiesDialog.class), "Cancel");
        });
        new WorkspaceLauncher(d.ws).commandPerformed("_fromtemplate_", null);
        answers.join();
        assertEquals(0, WizardDriver.find(d.ws, "LogicalServer", "Cube Host").size());
    }

    /**
     * A depth-first search for the first editable text component in the container tree; it returns
     * null when there is none.
     */
    private static JTextComponent field(Container c) {
        for (Component k : c.getComponents()) {
            JTextComponent f = k instanceof JTextComponent && ((JTextComponent) k).isEditable() ? (JTextComponent) k
                : k instanceof Container ? field((Container) k) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
