package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.swing.visuals.remotefileselector.IFileServiceSelectorPanel;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Job 24: files on the application server through WsRemoteFileServices (write, read, choose in the file prompt). */
public class RemoteFilesJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    @Test
    public void fileIsWrittenReadAndChosenOnTheServer() throws Exception {
        ws = ToolDriver.loggedOn();
        ServerContext sc = AppServerDriver.useDefault(ws);
        LogicalServer ls = (LogicalServer) sc.getUsingComponents().get(0);
        MdObjectStore store = MdObjectFactory.createObjectStore();
        String repos = ws.getDefaultRepositoryId().substring(ws.getDefaultRepositoryId().length() - 8);
        File folder = Files.createTempDirectory("files").toFile();
        Directory dir = (Directory) MdObjectFactory.createComplexMetadataObject(store, "Files", "Directory", repos);
        dir.setDirectoryName(folder.getPath());
        com.ralnoro.metadata.File file = (com.ralnoro.metadata.File) MdObjectFactory.createComplexMetadataObject(store, "Notes", "File", repos);
        file.setFileName("notes.txt");

        WsRemoteFileServices files = new WsRemoteFileServices();
        assertTrue(files.writeFile("line 1\nline 2", ls, dir, file));
        assertEquals("line 1\nline 2\n", files.readFile(ls, dir, file));

        AppServer server = ws.makeAppServer(false);
        String[] chosen = new String[1];
        Thread prompt = ToolDriver.later(() -> {
            try {
                chosen[0] = WsRemoteFileServices.promptForFilename("Choose a file", new File(folder, "notes.txt").getPath(), null, server);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Window selector = AppServerDriver.windowWith(IFileServiceSelectorPanel.class);
        JTextField folderField = GuiDriver.all(selector, JTextField.class).get(0);
        GuiDriver.onEdt(() -> {
            folderField.setText(folder.getPath());
            folderField.postActionEvent();
        });
        JList<?> entries = GuiDriver.all(selector, JList.class).get(0);
        assertEquals(Collections.singletonList("notes.txt"), Collections.list(((javax.swing.DefaultListModel<?>) entries.getModel()).elements()));
        GuiDriver.click(selector, "OK");
        prompt.join(5000);
        server.termAppServer();
        assertEquals(new File(folder, "notes.txt").getPath(), chosen[0]);
    }
}
