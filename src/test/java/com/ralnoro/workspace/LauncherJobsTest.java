/*
 * Tests the workspace launcher's own jobs against a live workspace: command-line options, the
 * defaults file and main window layout, the connection wizard and dialog, log-on and repository
 * selection, exit with a vetoing view and the window menu. Most tests start a workspace and call
 * initialize before connecting. Modal dialogs are answered by handlers registered before the call
 * that shows them. Each test's workspace is closed afterwards.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.visuals.util.XMLMenu;
import com.ralnoro.visuals.util.XMLMenuItem;
import com.ralnoro.visuals.util.XMLToolItem;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.junit.After;
import org.junit.Test;

/** The launcher's jobs through its own objects: start, profile, saved workspace, log-on, repositories, exit, windows. */
public class LauncherJobsTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    /** Options, defaults file, main window with menu bar, tool bar and status bar. */
    @Test
    public void startBuildsTheMainWindowFromTheOptionsAndDefaults() throws Exception {
        ws = GuiDriver.startWorkspace();
        // A message level of info is enough to turn debug mode on.
        String[] args = { "-pluginsDir", "/tmp/plugins", "-MessageLevel", "info" };
        assertTrue(Workspace.processCommandLineArguments(args));
        assertEquals("/tmp/plugins", ws.getPluginsDir());
        assertTrue(Workspace.isDebug());

        // The width is set in the defaults before initialize, which sizes the frame from them.
        ws.getAppDefaultsFile().setPropertyInt("Workspace.cx", 700);
        ws.initialize();
        assertEquals(700, ws.getWidth());
        assertTrue(ws.getAppDefaultsFile().isOpen());
        assertNotNull(ws.getJMenuBar());
        // The bar must hold exactly one menu with the id window.
        assertEquals(1, ws.getMenuObject().getMenuBar().getMenusById("window").size());
        // The tool bar sits in the north and the status bar in the south of the content pane's
        // border layout.
        BorderLayout layout = (BorderLayout) ws.getContentPane().getLayout();
        assertTrue(layout.getLayoutComponent(BorderLayout.NORTH) instanceof com.ralnoro.visuals.util.XMLToolBar);
        assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof WsStatusBar);
    }

    /** With -MessageLevel SEVERE, logging on writes no INFO line to the log, also after a garbage collection. */
    @Test
    public void messageLevelSevereHoldsWhenLoggingOn() throws Exception {
        List<String> logged = new java.util.ArrayList<>();
        // A handler on the root logger records the message of every log record that gets through.
        java.util.logging.Handler root = new java.util.logging.Handler() {
            public void publish(java.util.logging.LogRecord r) { logged.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        };
        java.util.logging.Logger.getLogger("").addHandler(root);
        try {
            Workspace.processCommandLineArguments(new String[] { "-MessageLevel", "SEVERE" });
            ws = GuiDriver.startWorkspace();
            GuiDriver.saveProfile(ws, "Quiet", "admin1");
            ws.initialize();
            // java.util.logging holds loggers weakly, so a level set on an unreferenced logger can
            // be lost after a collection; forcing one here checks the SEVERE level survives.
            System.gc();
            ws.getWorkspaceFile().openExisting(ws.getAppDefaultsFile().getPropertyString("LastWorkspace"));
            ws.startupDesktop();
            assertNotNull(ws.getCMRHandle());
            assertEquals(List.of(), logged);
        } finally {
            // The handler is removed even on failure, so later tests do not feed this list.
            java.util.logging.Logger.getLogger("").removeHandler(root);
        }
    }

    /** The wizard writes the .swa profile, and finishing logs on and shows the tree. */
    @Test
    public void connectionWizardCreatesTheProfileAndLogsOn() throws Exception {
        ws = GuiDriver.startWorkspace();
        ws.initialize();
        // The handler is registered first, because getConnected shows the wizard when there is no
        // profile yet.
        answerConnectWizard("Local", true);
        ws.getConnected(false, true);

        File profile = new File(System.getProperty("user.home"), "Workspaces/Local.swa");
        WorkspaceFile saved = new WorkspaceFile(profile.getPath());
        assertEquals("localhost", saved.getPropertyString("host"));
        // The port field is never typed in the wizard, so 8561 is its default value.
        assertEquals("8561", saved.getPropertyString("port"));
        assertEquals("admin", saved.getPropertyString("userid"));
        assertEquals(profile.getPath(), ws.getAppDefaultsFile().getPropertyString("LastWorkspace"));
        // The default repository after log-on is the one the wizard saved as selected.
        assertEquals(saved.getPropertyString("SelectedReps"), ws.getDefaultRepository().getFQID());
    }

    /** A workspace folder whose parent folders are missing is made, and the wizard saves the profile there. */
    @Test
    public void connectionWizardSavesIntoANewNestedWorkspaceFolder() throws Exception {
        ws = GuiDriver.startWorkspace();
        File dir = new File(System.getProperty("user.home"), "Profiles/Team");
        // The path's parent folder does not exist, so saving the profile must make both folders.
        ws.getAppDefaultsFile().setPropertyString("WorkspacePath", dir.getPath());
        ws.initialize();
        answerConnectWizard("Team", false);
        ws.connect();
        assertTrue(new File(dir, "Team.swa").exists());
    }

    /** Answers the connection wizard: the profile's name, localhost as admin (login saved or not), then Finish. */
    private static void answerConnectWizard(String name, boolean saveLogin) {
        GuiDriver.answer(WAConnectWizard.class, w -> {
            GuiDriver.click(w, "Next");
            // The only text field on the second page is the profile's name.
            GuiDriver.onEdt(() -> GuiDriver.all(w, JTextField.class).get(0).setText(name));
            GuiDriver.click(w, "Next");
            GuiDriver.onEdt(() -> {
                List<JTextField> fields = GuiDriver.all(w, JTextField.class);
                fields.get(0).setText("localhost");
                // Index 2 is the user id; index 1, the port, keeps its default.
                fields.get(2).setText("admin");
                GuiDriver.all(w, JPasswordField.class).get(0).setText("admin1");
                GuiDriver.button(w, "Save Login").setSelected(saveLogin);
            });
            GuiDriver.click(w, "Next");
            GuiDriver.click(w, "Finish");
        });
    }

    /** The last workspace is reloaded without asking; Delete in the dialog removes a profile. */
    @Test
    public void savedWorkspaceIsReloadedAndCanBeDeleted() throws Exception {
        ws = GuiDriver.startWorkspace();
        File kept = GuiDriver.saveProfile(ws, "Kept", "admin1");
        File profile = GuiDriver.saveProfile(ws, "Saved", "admin1");
        // With ReloadLastWorkspace on, connect reuses the last profile saved, Saved, without
        // showing the dialog.
        ws.getAppDefaultsFile().setPropertyString("ReloadLastWorkspace", "true");
        ws.initialize();
        ws.connect();
        assertEquals("Foundation", ws.getDefaultRepository().getName());
        assertTrue(ws.getTitle().endsWith("Saved"));

        GuiDriver.answer(WAConnectDialog.class, d -> {
            // The confirmation handler is registered inside, before Delete is clicked, so it is
            // waiting when the question appears.
            GuiDriver.answer(JDialog.class, confirm -> GuiDriver.click(confirm, "Yes"));
            GuiDriver.click(d, "Delete");
            GuiDriver.onEdt(d::dispose);
        });
        // The dialog is modal, so show returns only after the handler disposes of it.
        new WAConnectDialog(ws, true).show();
        assertFalse(profile.exists());
        // Only the one profile is deleted; the other saved profile stays.
        assertTrue(kept.exists());
    }

    /** A workspace folder that does not exist leaves the dialog's list empty; the dialog still loads. */
    @Test
    public void connectDialogLoadsWhenTheWorkspaceFolderIsMissing() throws Exception {
        ws = GuiDriver.startWorkspace();
        ws.getAppDefaultsFile().setPropertyString("WorkspacePath", new File(System.getProperty("user.home"), "Missing").getPath());
        ws.initialize();
        WAConnectDialog dialog = new WAConnectDialog(ws, true);
        GuiDriver.answer(WAConnectDialog.class, d -> GuiDriver.click(d, "Cancel"));
        dialog.show();
        // With no folder there are no profiles, so the combo box is empty.
        assertEquals(0, dialog.m_cmbWorkspace.getItemCount());
    }

    /** A rejected password asks again and the new one logs on; an unreachable server says so. */
    @Test
    public void rejectedLoginAsksAgainAndUnreachableServerFails() throws Exception {
        ws = GuiDriver.startWorkspace();
        // One handler closes the rejection message, then fills and confirms the login dialog that
        // follows.
        GuiDriver.answer(JDialog.class, message -> {
            GuiDriver.onEdt(message::dispose);
            WALoginDialog login = GuiDriver.waitFor(WALoginDialog.class);
            GuiDriver.onEdt(() -> {
                GuiDriver.all(login, JTextField.class).get(0).setText("admin");
                GuiDriver.all(login, JPasswordField.class).get(0).setText("admin1");
            });
            GuiDriver.click(login, "OK");
        });
        // The call returns true because the second attempt, with the right password, logs on.
        assertTrue(ws.makeOMRConnection("localhost", "8561", "admin", "wrong", true));
        ws.closeOMRConnection();

        // The handler runs on its own thread, and join waits up to five seconds for the failure
        // message to be closed.
        Thread answered = GuiDriver.answer(JDialog.class, message -> GuiDriver.onEdt(message::dispose));
        // Nothing listens on port 1, so the connection fails and no handle is kept.
        assertFalse(ws.makeOMRConnection("localhost", "1", "admin", "admin1", true));
        answered.join(5000);
        assertNull(ws.getCMRHandle());
    }

    /** After log-on the profile's repository is the default one, change management off. */
    @Test
    public void logOnSelectsTheProfileRepositories() throws Exception {
        ws = GuiDriver.startWorkspace();
        GuiDriver.saveProfile(ws, "Repos", "admin1");
        ws.initialize();
        ws.getWorkspaceFile().openExisting(ws.getAppDefaultsFile().getPropertyString("LastWorkspace"));
        ws.startupDesktop();
        // Only the last eight characters of the default repository id are compared.
        assertEquals("A5F00001", ws.getDefaultRepositoryId().substring(ws.getDefaultRepositoryId().length() - 8));
        assertEquals(1, ws.getSelectedRepositories().size());
        assertFalse(ws.isChangeManagementOn());

        // File > Disconnect reaches the launcher; items tagged enabledonconnect follow the connection
        XMLMenu server = (XMLMenu) ws.getMenuObject().getMenuBar().getMenusById("server").get(0);
        // get throws if no tool item has the id editor.
        XMLToolItem editor = (XMLToolItem) ws.getMenuObject().getToolBar().getToolItems().stream()
            .filter(t -> "editor".equals(((XMLToolItem) t).getId())).findFirst().get();
        assertTrue(server.isEnabled() && editor.isEnabled());
        // The item is clicked on the event thread, as a user's click would be.
        GuiDriver.onEdt(() -> ws.getMenuObject().getMenuBar().getMenuItems().stream()
            .filter(i -> "disconnect".equals(((XMLMenuItem) i).getId())).forEach(i -> ((XMLMenuItem) i).doClick()));
        assertNull(ws.getCMRHandle());
        assertFalse(server.isEnabled() || editor.isEnabled());
    }

    /** An edited property frame whose "Save the changes?" is cancelled keeps the window open; else layout and defaults are saved. */
    @Test
    public void exitIsVetoedByAViewElseSavesTheLayout() throws Exception {
        // The driver is used by hand rather than as a rule, so before is called here; keeping its
        // workspace in ws lets the teardown close it.
        TreeDriver d = new TreeDriver();
        d.before();
        ws = d.ws;
        WsTreeNode readMe = TreeDriver.child(d.expand(TreeDriver.MEMBERS), "Read Me");
        WsOMAView[] view = new WsOMAView[1];
        // onProperties runs on the event thread; the array carries the view it returns back to
        // this thread.
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) readMe).onProperties());
        WAPropertyFrame frame = ((WorkspaceOMAView) view[0]).getPropertyFrame();
        WAGeneralPropertyTab general = (WAGeneralPropertyTab) ((WATabbedPanel) frame.getMainPanel()).getTabAt(0);
        GuiDriver.onEdt(() -> general.getDescriptionComponent().setText("Edited"));
        // The size is set before exit so the saved defaults must show 640 by 480.
        ws.setSize(640, 480);
        // Cancel on "Save the changes?" vetoes the close, so the property frame and the main
        // window both stay.
        GuiDriver.answer(JDialog.class, box -> GuiDriver.click(box, "Cancel"));
        GuiDriver.onEdt(() -> ws.onWindowClosing(null));
        assertTrue(frame.isShowing());
        assertTrue(ws.isDisplayable());

        File defaults = new File(ws.getAppDefaultsFile().getFileName());
        // No discards the edit, so the frame closes, exit goes on and the layout is written to the
        // defaults file.
        GuiDriver.answer(JDialog.class, box -> GuiDriver.click(box, "No"));
        GuiDriver.onEdt(() -> ws.onWindowClosing(null));
        assertTrue(frame.isClosed());
        // The defaults are read back from disk to show they were saved.
        WorkspaceFile saved = new WorkspaceFile(defaults.getPath());
        assertEquals(640, saved.getPropertyInt("Workspace.cx", 0));
        assertEquals(480, saved.getPropertyInt("Workspace.cy", 0));
    }

    /** Cascade, tile, minimise and restore all, and the window menu lists the open frames. */
    @Test
    public void windowMenuArrangesAndListsTheViews() throws Exception {
        ws = GuiDriver.startWorkspace();
        ws.initialize();
        CustomDesktop desktop = ws.getDesktopWindowHandle();
        GuiDriver.onEdt(() -> {
            // The desktop is put into the content pane and validated so the frames are laid out
            // inside a sized area.
            ws.getContentPane().add(desktop, BorderLayout.CENTER);
            ws.validate();
            for (int i = 0; i < 3; i++) {
                JInternalFrame f = new JInternalFrame("view " + i, true, true, true, true);
                f.setSize(200, 150);
                f.setVisible(true);
                desktop.add(f);
            }
        });
        JInternalFrame[] frames = desktop.getAllFrames();
        GuiDriver.onEdt(desktop::tileVertical);
        // Vertical tiling puts the frames side by side, at the same height but at different x
        // positions.
        assertEquals(frames[0].getY(), frames[1].getY());
        assertTrue(frames[0].getX() != frames[1].getX());
        GuiDriver.onEdt(desktop::cascade);
        assertTrue(frames[0].getX() != frames[1].getX() && frames[0].getY() != frames[1].getY());
        GuiDriver.onEdt(desktop::minimizeAll);
        for (JInternalFrame f : frames)
            assertTrue(f.isIcon());
        GuiDriver.onEdt(desktop::restoreAll);
        for (JInternalFrame f : frames)
            assertFalse(f.isIcon());

        XMLMenu window = (XMLMenu) ws.getMenuObject().getMenuBar().getMenusById("window").get(0);
        int before = window.getMenuComponentCount();
        // Calling the first menu listener directly does what opening the menu does and fills in
        // the window list.
        GuiDriver.onEdt(() -> window.getMenuListeners()[0].menuSelected(new MenuEvent(window)));
        assertEquals(before + 4, window.getMenuComponentCount());  // a separator and one item a frame

        // Window > Windows...: the preselected row deselected, OK closes the list without activating a frame
        SwingUtilities.invokeLater(() -> new WorkspaceLauncher(ws).commandPerformed("_windows_", null));
        WsWindowsDialog windows = GuiDriver.waitFor(WsWindowsDialog.class);
        GuiDriver.onEdt(() -> GuiDriver.all(windows, JList.class).get(0).clearSelection());
        GuiDriver.click(windows, "OK");
        assertFalse(windows.isShowing());

        GuiDriver.onEdt(() -> {
            // closeAll declares a checked veto exception, which the lambda cannot throw, so it is
            // rethrown as an assertion failure.
            try {
                desktop.closeAll();
            } catch (PropertyVetoException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, desktop.getAllFrames().length);
    }
}
