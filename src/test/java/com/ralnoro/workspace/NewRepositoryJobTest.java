package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.workspace.visuals.NewReposWizard;

import org.junit.After;
import org.junit.Test;

/** Job 35: Tools > New Repository creates a foundation repository and initialises it. */
public class NewRepositoryJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void newFoundationRepositoryIsCreatedAndInitialised() throws Exception {
        ws = ToolDriver.loggedOn();
        String name = "Repo" + System.nanoTime();
        ToolDriver.later(() -> {
            NewReposWizard w = GuiDriver.waitFor(NewReposWizard.class);
            ToolDriver.clickLater(w, "Next");
            ToolDriver.answer("Yes");                       // a second foundation repository
            ToolDriver.setText(w, 0, name);
            GuiDriver.click(w, "Next");
            GuiDriver.click(w, "Next");
            ToolDriver.clickLater(w, "Finish");
            ToolDriver.answer("Yes", "OK");                 // initialisation done; pause, refresh and resume
            ToolDriver.answer("Yes", "OK");                 // the server: in either order
        });
        new WorkspaceLauncher(ws).commandPerformed("_newrepository_", null);

        Repository created = null;
        for (Repository r : Repository.getRepositories(ws.getCMRHandle()))
            if (r.getName().equals(name))
                created = r;
        assertNotNull(created);
        assertEquals("FOUNDATION", RepositoryUtil.getRepositoryType(ws.getCMRHandle(), created.getFQID()));
        assertEquals(created.getFQID(), RepositoryUtil.defaultIdentityGroupsExist(ws.getCMRHandle(), created.getFQID()));
        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), created.getFQID()));
        assertTrue(RepositoryUtil.isETLStudioTreeInitialized(ws.getCMRHandle(), created.getFQID()));
        ToolDriver.waitUntil(() -> ToolDriver.messageBox() == null);
    }
}
