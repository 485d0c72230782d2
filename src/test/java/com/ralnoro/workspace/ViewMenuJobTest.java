/*
 * Checks the View menu toggles on a workspace started as a run without -debug starts it, so that
 * program output printed through Util lands in the messages window. The constructor runs with
 * m_bDebug cleared, then restored. The window listeners are removed, the launcher is created, a
 * saved profile is opened and the desktop is started, and each toggle command runs on the event
 * thread. close puts back the standard streams and Util's output stream, which that kind of start
 * redirects.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Util;

import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Test;

/** View menu shows and hides the messages window (program output lands there) and the shortcut bar. */
public class ViewMenuJobTest {
    private Workspace ws;
    private final PrintStream out = System.out, err = System.err;   // a start without -debug redirects them to the error log

    @After
    public void close() {
        System.setOut(out);
        System.setErr(err);
        Util.setOutputStream(out);
        GuiDriver.close(ws);
    }

    @Test
    public void messagesWindowAndShortcutBarToggle() throws Exception {
        // A new temporary home keeps the saved profile and the application defaults away from the
        // real user's files.
        System.setProperty("user.home", Files.createTempDirectory("wsview").toString());
        boolean debug = Workspace.m_bDebug;
        // m_bDebug is static and shared, so it is cleared only around the constructor and restored
        // in finally for the other tests.
        Workspace.m_bDebug = false;   // started without -debug: program output goes to the messages window
        try {
            ws = new Workspace("View");
        } finally {
            Workspace.m_bDebug = debug;
        }
        for (java.awt.event.WindowListener l : ws.getWindowListeners())
            ws.removeWindowListener(l);   // closing the window would exit the JVM
        WorkspaceLauncher launcher = WorkspaceLauncher.create(ws);
        ws.initialize();
        ws.getWorkspaceFile().openExisting(GuiDriver.saveProfile(ws, "View", "admin1").getPath());
        GuiDriver.onEdt(ws::startupDesktop);
        // The messages window starts hidden and the shortcut bar shown; each command flips one of
        // them.
        WsMessagesWindow messages = ws.getMessagesWindow();
        assertTrue(ws.getShortcutBar().isShowing());
        assertFalse(messages.isShowing());

        GuiDriver.onEdt(() -> launcher.commandPerformed("_messages_", null));
        assertTrue(messages.isShowing());
        // The line is printed after the window is shown and must appear in its text pane.
        Util.printOutputln("Step 3 of the load ended");
        String text = GuiDriver.all(messages, JTextPane.class).get(0).getText();
        assertTrue(text, text.contains("Step 3 of the load ended"));
        GuiDriver.onEdt(() -> launcher.commandPerformed("_messages_", null));
        assertFalse(messages.isShowing());
        // Hiding the window stores 0 under Workspace.MessagesWindow. The default 1 makes a missing
        // key fail the check.
        assertEquals(0, ws.getAppDefaultsFile().getPropertyInt("Workspace.MessagesWindow", 1));

        GuiDriver.onEdt(() -> launcher.commandPerformed("_shortcutbar_", null));
        assertFalse(ws.getShortcutBar().isShowing());
        // A second toggle has to bring the shortcut bar back, not just hide it for good.
        GuiDriver.onEdt(() -> launcher.commandPerformed("_shortcutbar_", null));
        assertTrue(ws.getShortcutBar().isShowing());
    }
}
