/*
 * Drives the code editor frame that the launcher's editor command opens, through one long scenario
 * on a logged-on workspace with the default application server. First, an Open over unsaved text
 * is stopped by cancelling the Save As it triggers. Then a submit's log is checked, the text is
 * saved to a temporary folder, and another file is opened from there. chooseFile runs the editor's
 * blocking saveAs or open on a background thread while the test thread fills in and confirms the
 * file selector. closeWindow disposes the workspace after each test.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Server > Code Editor: submit code and read the log, save and open files on the server. */
public class CodeEditorJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    /** Runs the editor's Save As or Open on the event thread and answers its file selector with the path. */
    private boolean chooseFile(WsEditorPropertyTab editor, boolean save, String path) throws Exception {
        // A one-element array lets the lambda on the other thread hand back the result. It stays
        // false if the call has not returned within the join below.
        boolean[] done = new boolean[1];
        Thread t = ToolDriver.later(() -> GuiDriver.onEdt(() -> done[0] = save ? editor.saveAs() : editor.open()));
        Window selector = AppServerDriver.windowWith(IFileServiceSelectorPanel.class);
        List<JTextField> fields = GuiDriver.all(selector, JTextField.class);
        // The path goes into the selector's second showing text field, counted in the order
        // GuiDriver.all collects them, which is the order they were added.
        GuiDriver.onEdt(() -> fields.get(1).setText(path));
        GuiDriver.click(selector, save ? "Save" : "Open");
        // The wait is at most 10 seconds; a call still blocked after that leaves done[0] false, so
        // the caller's assertion fails rather than hanging.
        t.join(10000);
        return done[0];
    }

    @Test
    public void editorSubmitsCodeShowsTheLogAndSavesAndOpensServerFiles() throws Exception {
        ws = ToolDriver.loggedOn();
        AppServerDriver.useDefault(ws);
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        GuiDriver.onEdt(() -> launcher.commandPerformed("_editor_", null));
        // The editor is taken from the first internal frame, so this relies on the new editor
        // being the only frame on the desktop.
        JInternalFrame frame = ws.getDesktopWindowHandle().getAllFrames()[0];
        WsEditorPropertyTab editor = GuiDriver.all(frame, WsEditorPropertyTab.class).get(0);

        File dir = Files.createTempDirectory("code").toFile();
        // The code assigns a library to the temporary folder and writes a data set there, which
        // gives the log a libref note to check.
        String code = "libname out '" + dir + "';\ndata out.a; x = 1; run;";
        GuiDriver.onEdt(() -> editor.setText(code));

        // Open with the code unsaved: "Yes" to saving it, then the Save As cancelled; the open stops
        boolean[] opened = { true };
        // opened starts as true, so a call that never returns within the join fails the assertion
        // just like a successful open would.
        Thread t = ToolDriver.later(() -> GuiDriver.onEdt(() -> opened[0] = editor.open()));
        // "Yes" asks to save first; cancelling the Save As that follows makes open give up and
        // return false.
        ToolDriver.answer("Yes");
        GuiDriver.click(AppServerDriver.windowWith(IFileServiceSelectorPanel.class), "Cancel");
        t.join(10000);
        assertFalse("opened over unsaved code", opened[0]);

        GuiDriver.onEdt(editor::submitCode);
        String log = ((JTextComponent) editor.getLogTab().getDefaultFocusComponent()).getText();
        assertTrue(log, log.contains("data out.a; x = 1; run;") && log.contains("NOTE: Libref OUT assigned"));

        // The name is given without an extension; the file checked on disk is prog.sas, and the
        // frame's title must name it too.
        assertTrue(chooseFile(editor, true, new File(dir, "prog").getPath()));
        assertEquals(code, new String(Files.readAllBytes(new File(dir, "prog.sas").toPath())));
        assertTrue(frame.getTitle(), frame.getTitle().contains("prog.sas"));

        Files.write(new File(dir, "other.sas").toPath(), "proc print;\nrun;\n".getBytes());
        assertTrue(chooseFile(editor, false, new File(dir, "other.sas").getPath()));
        assertEquals("proc print;\nrun;\n", ((JTextComponent) editor.getDefaultFocusComponent()).getText());
        // Loading a file must leave the frame unchanged, otherwise closing it would ask about
        // unsaved data.
        assertFalse("unchanged file counts as changed", ((WAStandardInternalFrame) frame).getMainPanel().hasDataChanged());
        // onEdt waits for the close action to finish, so a modal question raised here would block
        // the test instead of letting isClosed be checked.
        GuiDriver.onEdt(frame::doDefaultCloseAction);   // the close box
        assertTrue(frame.isClosed());
    }
}
