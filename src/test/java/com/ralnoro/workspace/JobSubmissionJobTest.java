/*
 * Drives Server > Submit, Cancel and Kill Selected Job against Jobs shown in the tree. The status
 * is read from the shared job submission manager and the messages window. It submits the seeded
 * quick Job, then a new Job whose code sleeps, cancelling and killing that one while it runs. Each
 * command is sent through a fresh launcher and waited on by polling the manager's status for the
 * Job.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.TextStore;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/** Server > Submit, Cancel and Kill Selected Job on the tree's Job; each status in the messages window. */
public class JobSubmissionJobTest {
    /**
     * The rule prepares a logged-on workspace and tree for each test.
     */
    @Rule
    public final TreeDriver d = new TreeDriver();

    /** Selects the Job in the tree, runs the Server menu's command and waits for the job's status. */
    private void command(WsTreeNode job, String command, String status) {
        d.select(job);
        // The command is queued on the event thread so this thread stays free to poll for the
        // status.
        SwingUtilities.invokeLater(() -> new WorkspaceLauncher(d.ws).commandPerformed(command, null));
        ToolDriver.waitUntil(() -> status.equals(WsJobSubmissionManager.getInstance().getWsServerRequestStatus(job.getFQID())));
    }

    @Test
    public void selectedJobRunsIsCancelledAndKilled() throws Exception {
        AppServerDriver.useDefault(d.ws);
        GuiDriver.onEdt(d.ws::showMessagesWindow);
        String name = "Slow job " + System.nanoTime();
        d.create("Job", name, (store, job) -> {
            TextStore code = (TextStore) MdObjectFactory.createComplexMetadataObject(store, name + " code", "TextStore", TreeDriver.FOUNDATION.substring(9));
            // The code sleeps for 30 seconds, long enough to stay Running while it is cancelled or
            // killed.
            code.setStoredText("data _null_;\n   x = sleep(30);\nrun;\n");
            ((Job) job).getSourceCodes().add(code);
        });
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        ToolDriver.waitUntil(() -> TreeDriver.child(members, name) != null);
        WsTreeNode quick = TreeDriver.child(members, "Load Customers"), slow = TreeDriver.child(members, name);

        command(quick, "_submitjob_", "Ended successfully");   // the seed's Job
        String log = String.join("\n", WsJobSubmissionManager.getInstance().getWsServerRequest(quick.getFQID()).getLogText().getLineArray());
        // The log shows the seeded Job's own code, which sleeps for one second.
        assertTrue(log, log.contains("x = sleep(1);"));
        command(slow, "_submitjob_", "Running");
        command(slow, "_canceljob_", "Cancelled");
        // The slow Job is submitted again after the cancel, so kill is also tried on a running
        // job.
        command(slow, "_submitjob_", "Running");
        command(slow, "_killjob_", "Killed");

        String messages = GuiDriver.all(d.ws.getMessagesWindow(), javax.swing.text.JTextComponent.class).get(0).getText();
        assertTrue(messages, messages.contains("Job Load Customers: Ended successfully") && messages.contains("Job " + name + ": Killed"));
        // Each Job appears once in the ordered key list, though the slow one was submitted twice.
        assertEquals(2, WsJobSubmissionManager.getInstance().getOrderedKeyList().stream()
            .filter(k -> k.equals(quick.getFQID()) || k.equals(slow.getFQID())).count());
    }
}
