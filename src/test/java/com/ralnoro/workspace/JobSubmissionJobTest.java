package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Job;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TextStore;

import org.junit.After;
import org.junit.Test;

/** Job 22: submit a Job's source code, follow its status, cancel it or kill its server (WorkspaceLauncher.jobCommand). */
public class JobSubmissionJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    private Job job(MdObjectStore store, String name, String code) throws Exception {
        String repos = ws.getDefaultRepositoryId().substring(ws.getDefaultRepositoryId().length() - 8);
        Job job = (Job) MdObjectFactory.createComplexMetadataObject(store, name, "Job", repos);
        TextStore text = (TextStore) MdObjectFactory.createComplexMetadataObject(store, name + " code", "TextStore", repos);
        text.setStoredText(code);
        job.getSourceCodes().add(text);
        job.updateMetadataAll();
        return job;
    }

    private void command(WorkspaceLauncher launcher, String command, Job job, String status) {
        GuiDriver.onEdt(() -> {
            try {
                launcher.jobCommand(command, job);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ToolDriver.waitUntil(() -> status.equals(WsJobSubmissionManager.getInstance().getWsServerRequestStatus(job.getFQID())));
    }

    @Test
    public void jobRunsIsCancelledAndKilledAndItsStatusIsShown() throws Exception {
        ws = ToolDriver.loggedOn();
        AppServerDriver.useDefault(ws);
        GuiDriver.onEdt(ws::showMessagesWindow);
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        MdObjectStore store = MdObjectFactory.createObjectStore();

        Job quick = job(store, "Quick job", "data work.a;\n   x = 1;\nrun;\n");
        command(launcher, "_submitjob_", quick, "Ended successfully");
        String log = String.join("\n", WsJobSubmissionManager.getInstance().getWsServerRequest(quick.getFQID()).getLogText().getLineArray());
        assertTrue(log, log.contains("x = 1;"));

        Job slow = job(store, "Slow job", "data _null_;\n   x = sleep(30);\nrun;\n");
        command(launcher, "_submitjob_", slow, "Running");
        command(launcher, "_canceljob_", slow, "Cancelled");
        command(launcher, "_submitjob_", slow, "Running");
        command(launcher, "_killjob_", slow, "Killed");

        String messages = GuiDriver.all(ws.getMessagesWindow(), javax.swing.text.JTextComponent.class).get(0).getText();
        assertTrue(messages, messages.contains("Job Quick job: Ended successfully") && messages.contains("Job Slow job: Killed"));
        assertEquals(2, WsJobSubmissionManager.getInstance().getOrderedKeyList().stream()
            .filter(k -> k.equals(quick.getFQID()) || k.equals(slow.getFQID())).count());
    }
}
