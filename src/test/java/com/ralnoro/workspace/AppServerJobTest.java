/*
 * Covers two ways of choosing the default application server: double-clicking the status bar's
 * server panel, and the "_appserver_" launcher command. Each test starts from a logged-on
 * workspace. The call that puts up modal dialogs runs through invokeLater or on a ToolDriver.later
 * thread, while the test thread answers the log-on prompts and messages through AppServerDriver.
 * Both tests then check the default saved in the workspace file and the panel's text.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.visuals.AppServerPanel;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Choose and test the default application server and log on to it. */
public class AppServerJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    /**
     * Both tests compare against the FQID of the first application server in a new object store.
     */
    private ServerContext server() throws Exception {
        return (ServerContext) WsAppServer.getAppServers(MdObjectFactory.createObjectStore()).get(0);
    }

    /** Double-click on the status bar's server: Test Connection logs on, OK makes the server the saved default. */
    @Test
    public void statusBarServerPanelTestsAndSetsTheDefault() throws Exception {
        ws = ToolDriver.loggedOn();
        JLabel panel = (JLabel) ws.getStatusBar().getPanel(WsStatusBarUtilities.APPSERVER);
        assertEquals("No application server", panel.getText());
        // The event is a click count of 2 at (5, 5), a double click, and it is queued so the
        // dialog it opens does not block the test thread.
        SwingUtilities.invokeLater(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));

        Window dialog = AppServerDriver.windowWith(WsAppServerPanel.class);
        // Test Connection is clicked on a helper thread because it puts up the log-on prompt that
        // the test thread answers next.
        ToolDriver.later(() -> GuiDriver.click(dialog, "Test Connection"));
        AppServerDriver.logOn("admin", "admin1");
        assertEquals("Connection OK", AppServerDriver.answerMessage());
        GuiDriver.click(dialog, "OK");

        ServerContext sc = server();
        // The panel's text changes after OK returns, so the test waits for it.
        ToolDriver.waitUntil(() -> "AppServer".equals(panel.getText()));
        // A fresh WorkspaceFile is read from the file name, so the default must have been written
        // to disk and not only held in memory.
        assertEquals(sc.getFQID(), new WorkspaceFile(ws.getWorkspaceFile().getFileName()).getPropertyString("AppServer.Default"));
        // The user ID is kept under the FQID of the server's first using component, its logical
        // server.
        assertEquals("admin", ws.getAppServerUserID(((LogicalServer) sc.getUsingComponents().get(0)).getFQID()));
    }

    /** Server > Application Server...: the chosen server is logged on to; a rejected password asks again. */
    @Test
    public void menuLogOnAsksAgainAfterARejectedPassword() throws Exception {
        ws = ToolDriver.loggedOn();
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        // The thread is kept so the test can join it, for up to 5 seconds, once the last message
        // is answered.
        Thread menu = ToolDriver.later(() -> launcher.commandPerformed("_appserver_", null));
        GuiDriver.click(AppServerDriver.windowWith(AppServerPanel.class), "OK");
        // The wrong password is rejected and the prompt comes back, so the second logOn answers it
        // again.
        AppServerDriver.logOn("admin", "wrong");
        AppServerDriver.logOn("admin", "admin1");
        String message = AppServerDriver.answerMessage();
        menu.join(5000);

        assertTrue(message, message.contains("AppServer"));
        assertEquals(server().getFQID(), ws.getWorkspaceFile().getPropertyString("AppServer.Default"));
        assertEquals("AppServer", ((JLabel) ws.getStatusBar().getPanel(WsStatusBarUtilities.APPSERVER)).getText());
    }
}
