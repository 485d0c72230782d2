/*
 * Exercises the Help menu's JavaHelp viewer, a dialog's Help button, the tip of the day and the
 * about box with its legal notice, all through the running workspace. Dialogs that block are
 * answered by handlers registered before the command that opens them. Help viewers are found by
 * window title and read through their JHelp model. Windows opened during the test are disposed
 * afterwards.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.workspace.visuals.ExpressionBuilderTab;
import com.ralnoro.workspace.visuals.LegalNoticeDialog;
import com.ralnoro.workspace.visuals.WsAboutBox;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.JHelp;

import org.junit.After;
import org.junit.Test;

/** Help menu (JavaHelp topics, tip of the day, about box with legal notice) and a dialog's Help button. */
public class HelpJobTest {
    private Workspace ws;
    /**
     * The snapshot is taken when the instance is made, and JUnit makes one per test, so it holds
     * the windows that already existed before this test ran.
     */
    private final List<Window> before = Arrays.asList(Window.getWindows());

    @After
    public void closeWindows() {
        // Only windows that were not in the snapshot are disposed, so windows shared with other
        // tests stay open.
        for (Window w : Window.getWindows())
            if (!before.contains(w))
                w.dispose();
    }

    /** The topic the showing help viewer titled so displays. */
    private static String shownTopic(String title) {
        // Polls up to 100 times with 50 ms between rounds, about five seconds in all. Only Frames
        // and Dialogs have a title here; any other window gives null, which never equals the
        // title.
        for (int i = 0; i < 100; i++, GuiDriver.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null))
                    return GuiDriver.all(w, JHelp.class).get(0).getModel().getCurrentID().id;
        throw new AssertionError("no help window " + title);
    }

    @Test
    public void helpTopicsTipOfTheDayAndAboutBox() throws Exception {
        ws = GuiDriver.startWorkspace();
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);

        GuiDriver.onEdt(() -> launcher.commandPerformed("_help_", null));
        assertEquals("workspace_home", shownTopic("Workspace Help"));

        // a dialog's Help button shows its panel's topic from the panel's help set
        WAStandardDialog dlg = new WAStandardDialog(ws, "Expression", true);
        // The tab is built from an empty raw list, which is enough for the Help button to find the
        // panel's help set.
        dlg.setMainPanel(new ExpressionBuilderTab(new ArrayList()));
        GuiDriver.onEdt(dlg::onHelp);
        assertEquals("about", shownTopic("Expression Builder Help"));

        launcher.commandPerformed("_tipofday_", null);
        WsTipOfDayDialog tips = GuiDriver.waitFor(WsTipOfDayDialog.class);
        WsTipOfDayDialog.cMainPanel tip = (WsTipOfDayDialog.cMainPanel) tips.getMainPanel();
        assertEquals("Workspaces", tip.m_lblTitle.getText());
        GuiDriver.click(tips, "Next Tip");
        assertEquals("Properties", tip.m_lblTitle.getText());
        GuiDriver.click(tips, "OK");
        assertFalse(tips.isShowing());
        // After one Next Tip and OK, the tip counter kept in the application defaults file must
        // read 3.
        assertEquals(3, ws.getAppDefaultsFile().getPropertyInt(WsTipOfDayDialog.TipProperty, 0));

        // A one-element array lets the handler lambda hand back the notice text.
        String[] legal = new String[1];
        // Both handlers are registered before the about command runs, so they are waiting when the
        // dialogs appear.
        GuiDriver.answer(LegalNoticeDialog.class, d -> {
            legal[0] = GuiDriver.all(d, WATextArea.class).get(0).getText();
            GuiDriver.click(d, "OK");
        });
        StringBuilder lists = new StringBuilder();
        GuiDriver.answer(WsAboutBox.class, about -> {
            for (javax.swing.JList l : GuiDriver.all(about, javax.swing.JList.class))
                for (int i = 0; i < l.getModel().getSize(); i++)
                    lists.append(l.getModel().getElementAt(i)).append('\n');
            // Legal Notices opens the notice dialog, which the handler registered above reads and
            // closes before the about box is closed.
            GuiDriver.click(about, "Legal Notices");
            GuiDriver.click(about, "OK");
        });
        launcher.commandPerformed("_about_", null);
        assertTrue(legal[0], legal[0].startsWith("Copyright (c) the authors"));
        assertTrue(legal[0].contains("JavaHelp"));
        assertFalse(lists.toString(), lists.toString().contains("(null)"));   // the product list reads the launcher's own jar
    }
}
