/*
 * Logs on through TreeDriver, creates jobs, and opens their property frames from the tree. It
 * checks the tabs, the Properties table, and Apply, including its duplicate-name prompt. Each test
 * adds System.nanoTime() to the name so that runs against the same store do not collide.
 * onProperties always runs on the event thread, and the frame is taken from the view it returns.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.util.List;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/** The object's property frame opens on the desktop with its tabs, and Apply writes the General tab. */
public class PropertyFrameJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test
    public void generalTabChangesAreApplied() throws Exception {
        String name = "Props " + System.nanoTime();
        Root job = d.create("Job", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsOMAView[] view = new WsOMAView[1];
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, name)).onProperties());
        WAPropertyFrame frame = ((WorkspaceOMAView) view[0]).getPropertyFrame();
        WATabbedPanel tabs = (WATabbedPanel) frame.getMainPanel();
        assertTrue(frame.isShowing());
        // A job's frame has four tabs, and General is the first.
        assertEquals(4, tabs.getTabCount());
        WAGeneralPropertyTab general = (WAGeneralPropertyTab) tabs.getTabAt(0);
        // The first text field holds the name and the second the group path.
        assertEquals("Custom.Shared Data", GuiDriver.all(general, JTextField.class).get(1).getText());   // name, group path

        // Both edits and the Apply run in one event-thread task, so Apply sees both new texts.
        GuiDriver.onEdt(() -> {
            general.getNameComponent().setText(name + " v2");
            general.getDescriptionComponent().setText("Loads the data mart");
            frame.onApply();
        });

        // The tree is updated after the write, so the test waits until a child with the new name
        // appears.
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name + " v2") != null);
        List jobs = MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Job", 0);
        // The lookup uses FQID because the name has changed. get() throws if the saved job is not
        // found.
        Root saved = (Root) jobs.stream().filter(o -> ((CMetadata) o).getFQID().equals(job.getFQID())).findFirst().get();
        assertEquals(name + " v2", saved.getName());
        assertEquals("Loads the data mart", saved.getDesc());
    }

    @Test
    public void frameOfObjectWithOneProperty() throws Exception {
        String name = "One prop " + System.nanoTime();
        // The callback adds one Property, with default value "3", to the job before it is written.
        d.create("Job", name, (store, job) -> {
            Property prop = (Property) MdObjectFactory.createComplexMetadataObject(store, "Retries", "Property", TreeDriver.FOUNDATION.substring(9));
            prop.setPropertyName("Retries");
            prop.setDefaultValue("3");
            job.getProperties().add(prop);
        });
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsOMAView[] view = new WsOMAView[1];
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, name)).onProperties());
        WAPropertyFrame frame = ((WorkspaceOMAView) view[0]).getPropertyFrame();
        assertTrue(frame.isShowing());
        WATabbedPanel tabs = (WATabbedPanel) frame.getMainPanel();
        // The third tab is the Properties tab; its first WATable is read next.
        GuiDriver.onEdt(() -> tabs.setSelectedTab(tabs.getTabAt(2)));   // Properties
        WATable table = GuiDriver.all(tabs.getTabAt(2), WATable.class).get(0);
        assertEquals(1, table.getRowCount());
        // Column 1 of the single row holds the property's default value.
        assertEquals("3", table.getValueAt(0, 1));
    }

    /** With duplicate name warnings on, renaming a job to another job's name that holds an apostrophe asks first. */
    @Test
    public void nameWithAnApostropheIsFoundAsADuplicate() throws Exception {
        String name = "O'Brien " + System.nanoTime();
        d.create("Job", name);
        d.create("Job", "Other " + name);
        // Turns on the duplicate-name check through the application defaults, before the frame is
        // opened.
        d.ws.getAppDefaultsFile().setPropertyString("Workspace.EnableDuplicateNameWarnings", "true");
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsOMAView[] view = new WsOMAView[1];
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, "Other " + name)).onProperties());
        WAPropertyFrame frame = ((WorkspaceOMAView) view[0]).getPropertyFrame();
        WAGeneralPropertyTab general = (WAGeneralPropertyTab) ((WATabbedPanel) frame.getMainPanel()).getTabAt(0);
        GuiDriver.onEdt(() -> general.getNameComponent().setText(name));
        // Apply raises a modal prompt, so it is queued with invokeLater rather than awaited, and
        // the prompt is answered with Yes.
        javax.swing.SwingUtilities.invokeLater(frame::onApply);
        ToolDriver.answer("Yes");      // rename: the name stays as it was
        // Exactly one job carries the name. The name holding an apostrophe was found as a
        // duplicate, and the second job kept its old name.
        assertEquals(1, MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Job", 0).stream()
            .filter(o -> ((Root) o).getName().equals(name)).count());
    }
}
