package com.ralnoro.workspace;

import java.awt.Window;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Test helper for the Tools menu jobs: a workspace logged on to the stand-in server the way the
 * launcher leaves it, and answers to the message boxes the tools put up.
 */
final class ToolDriver {
    private ToolDriver() {}

    /** A started workspace, logged on through a saved profile, the Foundation repository the default. */
    static Workspace loggedOn() throws Exception {
        Workspace ws = GuiDriver.startWorkspace();
        GuiDriver.saveProfile(ws, "Tools", "admin1");
        ws.initialize();
        ws.getWorkspaceFile().openExisting(ws.getAppDefaultsFile().getPropertyString("LastWorkspace"));
        ws.getWorkspaceFile().setPropertyString("SelectedReps", "A0000001.A5F00001");
        ws.startupDesktop();
        return ws;
    }

    /** Waits for a message box, clicks the first of the buttons it has and returns its text. */
    static String answer(String... buttons) {
        JDialog[] box = new JDialog[1];
        waitUntil(() -> (box[0] = messageBox()) != null);
        List<JOptionPane> panes = GuiDriver.all(box[0], JOptionPane.class);
        String message = !panes.isEmpty() ? String.valueOf(panes.get(0).getMessage())
            : GuiDriver.all(box[0], JTextComponent.class).get(0).getText();
        for (String b : buttons)
            if (GuiDriver.all(box[0], javax.swing.AbstractButton.class).stream().anyMatch(x -> b.equals(x.getText()))) {
                clickLater(box[0], b);
                waitUntil(() -> !box[0].isShowing());
                return message;
            }
        throw new AssertionError("no button " + java.util.Arrays.toString(buttons) + " on " + message);
    }

    /** Waits for an input box, types the text and presses OK. */
    static void type(String text) {
        waitUntil(() -> messageBox() != null);
        JDialog box = messageBox();
        setText(box, 0, text);
        clickLater(box, "OK");
        waitUntil(() -> !box.isShowing());
    }

    /** Tools > Initialize Repository on the default repository: the wizard's pages taken as offered (when it asks), its messages answered. */
    static void initializeRepository(Workspace ws, boolean asks) throws Exception {
        later(() -> {
            if (asks) {
                javax.swing.JDialog w = GuiDriver.waitFor(com.ralnoro.workspace.visuals.ReposInitializationWizard.class);
                while (GuiDriver.button(w, "Next").isEnabled())
                    GuiDriver.click(w, "Next");
                clickLater(w, "Finish");
            }
            answer("Yes", "OK");
            answer("Yes", "OK");
        });
        new WorkspaceLauncher(ws).commandPerformed("_initrepository_", null);
    }

    /** Clicks without waiting for the click to finish: for buttons that open a modal dialog. */
    static void clickLater(java.awt.Container root, String text) {
        javax.swing.AbstractButton b = GuiDriver.button(root, text);
        javax.swing.SwingUtilities.invokeLater(b::doClick);
        GuiDriver.sleep(300);
    }

    /** Runs the steps on a new thread, so that a modal dialog opened by the test thread can be driven. */
    static Thread later(Runnable steps) {
        Thread t = new Thread(() -> {
            try {
                steps.run();
            } catch (Throwable e) {
                e.printStackTrace();     // the test then times out on its modal dialog
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** A showing message box: a JOptionPane's dialog or MessageUtil's own (for long texts). */
    static JDialog messageBox() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && (w.getClass().getEnclosingClass() == MessageUtil.class
                    || !GuiDriver.all((JDialog) w, JOptionPane.class).isEmpty()))
                return (JDialog) w;
        return null;
    }

    /** The showing, editable text fields of a window, in the order they were added. */
    static JTextComponent field(Window w, int index) {
        return GuiDriver.all((java.awt.Container) w, JTextComponent.class).stream()
            .filter(JTextComponent::isEditable).toArray(JTextComponent[]::new)[index];
    }

    static void setText(Window w, int index, String text) {
        waitUntil(() -> GuiDriver.all((java.awt.Container) w, JTextComponent.class).stream().filter(JTextComponent::isEditable).count() > index);
        GuiDriver.onEdt(() -> field(w, index).setText(text));
    }

    /** Expands the window's tree and selects the node with that label. */
    static void selectNode(Window w, String label) {
        GuiDriver.onEdt(() -> {
            javax.swing.JTree tree = GuiDriver.all((java.awt.Container) w, javax.swing.JTree.class).get(0);
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            for (int i = 0; i < tree.getRowCount(); i++)
                if (label.equals(tree.getPathForRow(i).getLastPathComponent().toString()))
                    tree.setSelectionRow(i);
        });
    }

    /**
     * Loads the example plug-in from a new plug-ins folder, its jar built as the README builds it,
     * and runs the import or export command with the plug-in's one page answered with the file.
     */
    static void throughExamplePlugin(Workspace ws, String command, Class<? extends Window> wizard, java.io.File file) throws Exception {
        String dir = java.nio.file.Files.createTempDirectory("plugins").toString(), classes = dir + "/classes";
        if (java.util.spi.ToolProvider.findFirst("javac").get().run(System.out, System.err, "-d", classes,
                "-cp", System.getProperty("java.class.path"), "examples/plugin/example/TextStoreFile.java") != 0)
            throw new AssertionError("the example plug-in does not compile");
        java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", dir + "/textstore-file.jar",
            "-C", classes, ".", "-C", "examples/plugin", "META-INF");
        ws.setPluginLoader(new com.ralnoro.plugins.PluginLoader(dir));
        later(() -> {
            Window w = GuiDriver.waitFor(wizard);
            selectNode(w, "TextStores as Text File");
            GuiDriver.click((java.awt.Container) w, "Next");
            setText(w, 0, file.getPath());
            GuiDriver.click((java.awt.Container) w, "Next");
            GuiDriver.click((java.awt.Container) w, "Finish");
        });
        new WorkspaceLauncher(ws).commandPerformed(command, null);
    }

    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean())
                return;
            GuiDriver.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
