/*
 * Covers the small Tools menu dialogs. Each launcher command runs on the test thread while a
 * helper thread fills in and confirms the modal dialog, and the result is then read back from the
 * repository. find runs an XMLSELECT search on the default repository into a new store, so every
 * check sees what reached the server rather than the dialog's own objects. Names carry
 * System.nanoTime so repeated runs against the same repository do not collide. selectNew creates
 * an object under Shared Data and selects it in the tree for the commands that act on the
 * selection.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.visuals.AuthenticationDomainDialog;
import com.ralnoro.workspace.visuals.DirectoryDialog;
import com.ralnoro.workspace.visuals.FileNavigationView;
import com.ralnoro.workspace.visuals.GroupSelectorDialog;
import com.ralnoro.workspace.visuals.LoginDialog;
import com.ralnoro.workspace.visuals.OptionsPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

/** The small dialogs from the Tools menu: new authentication domain, login and directory; choose a group; step options; file navigation root. */
public class SmallDialogsJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /**
     * The search text is placed inside a double-quoted XML attribute as it is, so it must not
     * contain a double quote; that is why the callers quote values with single quotes.
     */
    private List find(String type, String search) throws Exception {
        return MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), MdObjectFactory.createObjectStore(), ws.getDefaultRepository().getFQID(),
            type, 0, "<XMLSELECT search=\"" + search + "\"/>", false);
    }

    /** Fills a Tools menu dialog's text fields and presses OK. */
    private void toolsDialog(String command, Class<? extends WAStandardDialog> type, String... texts) throws Exception {
        ToolDriver.later(() -> {
            WAStandardDialog d = GuiDriver.waitFor(type);
            for (int i = 0; i < texts.length; i++)
                ToolDriver.setText(d, i, texts[i]);
            GuiDriver.click(d, "OK");
        });
        new WorkspaceLauncher(ws).commandPerformed(command, null);
    }

    @Test(timeout = 60000)
    public void newDomainLoginAndDirectoryAreWritten() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "D" + System.nanoTime();
        // For the domain dialog the first field takes the name and the second the description,
        // which the read-back checks against getDesc.
        toolsDialog("_authdomain_", AuthenticationDomainDialog.class, name, "Web logins");
        assertEquals("Web logins", ((CMetadata) find("AuthenticationDomain", "@Name='" + name + "'").get(0)).getDesc());
        // The first field is the user ID, as the search on @UserID shows.
        toolsDialog("_login_", LoginDialog.class, name, "secret");
        assertEquals(1, find("Login", "@UserID='" + name + "'").size());
        toolsDialog("_directory_", DirectoryDialog.class, "/data/" + name);
        assertEquals(1, find("Directory", "@DirectoryName='/data/" + name + "'").size());
    }

    @Test(timeout = 60000)
    public void aDomainNameInUseIsRefused() throws Exception {
        ws = ToolDriver.loggedOn();
        // A one-element array lets the helper thread hand back the message text. It is read only
        // after commandPerformed returns, and that happens once the dialog has been cancelled.
        String[] message = new String[1];
        ToolDriver.later(() -> {
            AuthenticationDomainDialog d = GuiDriver.waitFor(AuthenticationDomainDialog.class);
            // The name is typed in lower case while the search below asks for 'DefaultAuth'. A
            // count of 1 shows the clash was caught without regard to case and no second domain
            // was written.
            ToolDriver.setText(d, 0, "defaultauth");
            // clickLater is needed because OK puts up a modal refusal box. answer then waits for
            // that box and closes it, and the domain dialog stays open until Cancel.
            ToolDriver.clickLater(d, "OK");
            message[0] = ToolDriver.answer("OK");
            GuiDriver.click(d, "Cancel");
        });
        new WorkspaceLauncher(ws).commandPerformed("_authdomain_", null);
        assertTrue(message[0], message[0].contains("already exists"));
        assertEquals(1, find("AuthenticationDomain", "@Name='DefaultAuth'").size());
    }

    /** Runs the Tools menu command while the steps answer its dialogs. */
    private void command(String command, Runnable steps) throws Exception {
        // Joining makes sure the helper's steps have finished before the caller reads anything
        // back. The helper only prints its exceptions, so a failed step shows up in the assertions
        // that follow.
        Thread answers = ToolDriver.later(steps);
        new WorkspaceLauncher(ws).commandPerformed(command, null);
        answers.join();
    }

    /** A new object of the type in Shared Data, selected in the tree. */
    private void selectNew(String type, String name) throws Exception {
        TreeDriver d = new TreeDriver(ws);
        d.create(type, name);
        // expand returns the Members node, and child finds the new object under it by name.
        d.select(TreeDriver.child(d.expand(TreeDriver.MEMBERS), name));
    }

    @Test(timeout = 60000)
    public void theChosenGroupTakesTheSelectedObject() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "Note " + System.nanoTime();
        selectNew("TextStore", name);
        command("_group_", () -> {
            GroupSelectorDialog dialog = GuiDriver.waitFor(GroupSelectorDialog.class);
            ToolDriver.selectNode(dialog, "Custom");
            ToolDriver.clickLater(dialog, "OK");
        });
        // A single tree named Custom shows that the chosen group replaced the Shared Data folder
        // that create had assigned, rather than being added next to it.
        List trees = ((Root) find("TextStore", "@Name='" + name + "'").get(0)).getTrees();
        assertEquals(1, trees.size());
        assertEquals("Custom", ((CMetadata) trees.get(0)).getName());
    }

    @Test(timeout = 60000)
    public void stepOptionsAreKeptOnTheStep() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "Sort step " + System.nanoTime();
        selectNew("TransformationStep", name);
        command("_stepoptions_", () -> {
            WAStandardDialog dialog = GuiDriver.waitFor(WAStandardDialog.class);
            // The value is set on the event thread because OptionsPanel is a Swing component.
            GuiDriver.onEdt(() -> ((OptionsPanel) dialog.getMainPanel()).setValue("Trace", "YES"));
            ToolDriver.clickLater(dialog, "OK");
        });
        // A new panel built on the step read back from the server; doDataExchange(false) has to
        // load the stored value into it for getValue to return YES.
        OptionsPanel reread = new OptionsPanel((CMetadata) find("TransformationStep", "@Name='" + name + "'").get(0));
        reread.doDataExchange(false);
        assertEquals("YES", reread.getValue("Trace"));
    }

    @Test(timeout = 60000)
    public void fileNavigationRootIsSetOnTheServer() throws Exception {
        ws = ToolDriver.loggedOn();
        command("_filenavigation_", () -> {
            // Nothing is selected in the tree, so the launcher first asks which server to use.
            WizardDriver.choose("AppServer - Workspace Server");
            WAStandardDialog dialog = GuiDriver.waitFor(WAStandardDialog.class);
            // radios collects the buttons depth first in component order, so index 1 is the second
            // radio button of the dialog.
            GuiDriver.onEdt(() -> radios(dialog).get(1).setSelected(true));  // the user's home
            ToolDriver.clickLater(dialog, "OK");
        });
        ServerComponent again = (ServerComponent) find("ServerComponent", "@Name='AppServer - Workspace Server'").get(0);
        String value = null;
        // If several properties are named FileNavigation, the last one's default value wins; if
        // there are none, value stays null and the assertion fails.
        for (Object p : again.getProperties())
            if (((Property) p).getPropertyName().equals("FileNavigation"))
                value = ((Property) p).getDefaultValue();
        // Choosing the user's home stores "." as the property's default value.
        assertEquals(".", value);
        // A new view on the re-read component has to show the stored value as the same radio
        // button selected.
        FileNavigationView shown = new FileNavigationView(again);
        shown.moveDataToView();
        assertTrue(radios(shown).get(1).isSelected());
    }

    /**
     * Walks the container tree depth first in component order. Radio buttons are collected and not
     * searched further; every other container is descended into.
     */
    private static List<JRadioButton> radios(Container c) {
        List<JRadioButton> l = new java.util.ArrayList<>();
        for (Component x : c.getComponents())
            if (x instanceof JRadioButton)
                l.add((JRadioButton) x);
            else if (x instanceof Container)
                l.addAll(radios((Container) x));
        return l;
    }
}
