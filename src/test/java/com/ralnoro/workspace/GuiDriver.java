package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts a workspace window the way the launcher does, finds the real dialogs'
 * components and answers modal dialogs from another thread.
 */
final class GuiDriver {
    private GuiDriver() {}

    /** A workspace window set up by the launcher, with user.home in a new temporary folder. */
    static Workspace startWorkspace() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("wshome").toString());
        String[] args = { "-debug" };
        Workspace.processCommandLineArguments(args);
        Workspace ws = new Workspace("Test Workspace");
        // Closing the window exits the JVM (Workspace.onWindowClosed): tests close it themselves.
        for (java.awt.event.WindowListener l : ws.getWindowListeners())
            ws.removeWindowListener(l);
        WorkspaceLauncher.create(ws);
        return ws;
    }

    /** Logs off and closes a workspace window a test started; null is ignored. */
    static void close(Workspace ws) {
        if (ws != null) {
            awaitWrites();
            ws.closeOMRConnection();
            ws.dispose();
        }
    }

    /**
     * Waits (up to 20 s each) for the operation threads on which wizards and frames write after
     * OK or Finish, so that a write cannot fail on a closed connection and show its error during
     * the next test.
     */
    static void awaitWrites() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (int i = 0; i < 400 && t.isAlive() && t.getClass().getEnclosingClass() == OpRequestUI.class; i++)
                sleep(50);
    }

    /** Writes a saved workspace profile for the stand-in server and names it the last one. */
    static File saveProfile(Workspace ws, String name, String password) {
        File dir = new File(System.getProperty("user.home"), "Workspaces");
        dir.mkdirs();
        WorkspaceFile f = new WorkspaceFile(new File(dir, name + ".swa").getPath());
        f.setPropertyString("Name", name);
        f.setPropertyString("host", "localhost");
        f.setPropertyString("port", System.getProperty("metadata.server.port", "8561"));
        f.setPropertyString("userid", "admin");
        f.setPropertyString("password", com.ralnoro.metadata.Util.safeEncrypt(password));
        f.setPropertyString("SelectedReps", "A0000001.A5F00001");  // the seed's Foundation repository
        f.saveExisting();
        ws.getAppDefaultsFile().setPropertyString("WorkspacePath", dir.getPath());
        ws.getAppDefaultsFile().setPropertyString("LastWorkspace", f.getFileName());
        return new File(f.getFileName());
    }

    /**
     * Waits (up to 20 s) for a showing window of the given type; JDialog.class stands for a
     * message box.
     */
    static <T extends Window> T waitFor(Class<T> type) {
        Window[] found = new Window[1];
        ToolDriver.waitUntil(() -> (found[0] = type == javax.swing.JDialog.class ? ToolDriver.messageBox() : showing(type)) != null);
        return type.cast(found[0]);
    }

    private static Window showing(Class<? extends Window> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return w;
        return null;
    }

    /** On a new thread: waits for the window, then runs the steps (each step on the event thread). */
    static <T extends Window> Thread answer(Class<T> type, Step<T> steps) {
        return ToolDriver.later(() -> steps.run(waitFor(type)));
    }

    interface Step<T> { void run(T window); }

    static void onEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        sleep(200);
    }

    static void click(Container root, String text) {
        onEdt(() -> button(root, text).doClick());
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()) && b.isShowing())
                return b;
        throw new AssertionError("no button " + text);
    }

    /** The showing components of a type, in the order they were added. */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing())
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
