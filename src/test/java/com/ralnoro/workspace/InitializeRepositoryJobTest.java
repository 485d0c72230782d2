package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.workspace.visuals.ReposInitializationWizard;

import org.junit.After;
import org.junit.Test;

/** Job 36: Tools > Initialize Repository creates the default objects an empty repository lacks. */
public class InitializeRepositoryJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void emptyFoundationRepositoryGetsItsDefaults() throws Exception {
        ws = ToolDriver.loggedOn();
        Repository repos = new Repository(ws.getCMRHandle());
        repos.setName("Bare" + System.nanoTime());
        repos.setDesc("");
        repos.setType("FOUNDATION");
        repos.setEngine("");
        repos.setPath("bare");
        repos.setOptions("");
        repos.persist();
        String id = repos.getFQID();
        assertFalse(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));

        ToolDriver.later(() -> {
            ToolDriver.answer("Yes", "OK");
            ToolDriver.answer("Yes", "OK");
        });
        new ReposInitializationWizard(ws, ws.getCMRHandle(), repos, ws.getIServer()).show();   // nothing to ask

        assertEquals(id, RepositoryUtil.defaultIdentityGroupsExist(ws.getCMRHandle(), id));
        assertEquals(id, RepositoryUtil.defaultPermissionsExist(ws.getCMRHandle(), id));
        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));
        assertTrue(RepositoryUtil.BIPTreeExists(ws.getCMRHandle(), id));
    }
}
