/*
 * Opens the Code Editor, uses its File > Open to reach the server file selector, browses a
 * temporary folder and opens one SAS file from it. The folder holds notes.sas, data.csv and a
 * subfolder "old" containing old.sas. The listings show only the .sas files and folders, and
 * folders end in a slash. The workspace is closed in @After.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;
import com.ralnoro.visuals.util.XMLMenuItem;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Browsing the server's folders in the Code Editor's File > Open prompt, which lists SAS files and folders. */
public class RemoteFilesJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    @Test
    public void openPromptBrowsesTheServerFoldersAndOpensThePickedFile() throws Exception {
        ws = ToolDriver.loggedOn();
        AppServerDriver.useDefault(ws);
        File folder = Files.createTempDirectory("files").toFile(), sub = new File(folder, "old");
        sub.mkdir();
        Files.write(new File(folder, "notes.sas").toPath(), "proc print;\nrun;\n".getBytes());
        Files.write(new File(folder, "data.csv").toPath(), "ID\n1\n".getBytes());
        Files.write(new File(sub, "old.sas").toPath(), "run;\n".getBytes());
        GuiDriver.onEdt(() -> new WorkspaceLauncher(ws).commandPerformed("_editor_", null));
        // The menu item is found by its XML id "open" rather than by its text.
        XMLMenuItem open = (XMLMenuItem) ws.getMenuObject().getMenuBar().getMenuItems().stream()
            .filter(i -> "open".equals(((XMLMenuItem) i).getId())).findFirst().get();
        assertTrue(open.isEnabled());
        // The selector is modal, so the click is queued instead of awaited.
        SwingUtilities.invokeLater(open::doClick);   // File > Open

        Window selector = AppServerDriver.windowWith(IFileServiceSelectorPanel.class);
        JTextField folderField = GuiDriver.all(selector, JTextField.class).get(0);
        GuiDriver.onEdt(() -> {
            folderField.setText(sub.getPath());
            // Firing the field's action event lists the folder typed into it.
            folderField.postActionEvent();
        });
        JList<?> entries = GuiDriver.all(selector, JList.class).get(0);
        assertEquals(Collections.singletonList("old.sas"), Collections.list(((DefaultListModel<?>) entries.getModel()).elements()));
        GuiDriver.click(selector, "Up");
        // After Up, the parent lists notes.sas and the folder "old/", while data.csv is left out.
        assertEquals(Arrays.asList("notes.sas", "old/"), Collections.list(((DefaultListModel<?>) entries.getModel()).elements()));
        GuiDriver.onEdt(() -> entries.setSelectedValue("notes.sas", false));
        GuiDriver.click(selector, "Open");

        // The editor opened from the picked file is in the desktop's first internal frame.
        WsEditorPropertyTab editor = GuiDriver.all(ws.getDesktopWindowHandle().getAllFrames()[0], WsEditorPropertyTab.class).get(0);
        assertEquals("proc print;\nrun;\n", ((JTextComponent) editor.getDefaultFocusComponent()).getText());
    }
}
