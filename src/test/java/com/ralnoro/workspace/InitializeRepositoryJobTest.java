/*
 * Checks that Tools > Initialize Repository fills in a repository's default objects. One case
 * makes a bare Foundation repository with none of them; the other makes a Custom repository that
 * depends on Foundation. In both cases the repository is first made the workspace's selected
 * repository and then initialized through the tool driver.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.MetadataUtil;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Tools > Initialize Repository creates the default objects an empty repository lacks. */
public class InitializeRepositoryJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /** Tools > Initialize Repository on the repository, made the default one. */
    private void initialize(String id, boolean asks) throws Exception {
        // The profile property is written before setSelectedRepositories, so that call sees the
        // new id and the tool acts on this repository.
        ws.getWorkspaceFile().setPropertyString("SelectedReps", id);
        ws.setSelectedRepositories();
        ToolDriver.initializeRepository(ws, asks);
    }

    @Test(timeout = 60000)
    public void emptyFoundationRepositoryGetsItsDefaults() throws Exception {
        ws = ToolDriver.loggedOn();
        Repository repos = new Repository(ws.getCMRHandle());
        // The nanoTime suffix keeps the name unique across runs that share one metadata server.
        repos.setName("Bare" + System.nanoTime());
        repos.setDesc("");
        repos.setType("FOUNDATION");
        repos.setEngine("");
        repos.setPath("bare");
        repos.setOptions("");
        repos.persist();
        String id = repos.getFQID();
        // This precondition shows the access control template is missing before initializing, so
        // the later assertion shows initializing made it.
        assertFalse(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));

        initialize(id, false);   // nothing to ask

        // These checks return the id of the repository holding the defaults, not a boolean, so
        // they are compared with the id.
        assertEquals(id, RepositoryUtil.defaultIdentityGroupsExist(ws.getCMRHandle(), id));
        assertEquals(id, RepositoryUtil.defaultPermissionsExist(ws.getCMRHandle(), id));
        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));
        assertTrue(RepositoryUtil.BIPTreeExists(ws.getCMRHandle(), id));
    }

    /** A Custom repository on Foundation keeps using Foundation's PUBLIC and SASUSERS: no groups of its own. */
    @Test(timeout = 60000)
    public void customRepositoryMakesNoDuplicateGroups() throws Exception {
        ws = ToolDriver.loggedOn();
        String id = RepositoryUtil.createRepositoryWithDependencies(ws.getCMRHandle(), "Dependent" + System.nanoTime(), "", "", "dep", "",
            null, "CUSTOM", 1, new Vector<>(java.util.List.of(TreeDriver.FOUNDATION)));

        // The second argument is true because initializing this repository asks a question that
        // the driver must answer.
        initialize(id, true);

        assertTrue(RepositoryUtil.repositoryACTExists(ws.getCMRHandle(), id));
        // No IdentityGroup exists in the new repository, so Foundation's PUBLIC and SASUSERS
        // groups were not copied.
        assertTrue(MetadataUtil.getMetadataObjects(id, "IdentityGroup", 0x100).isEmpty());
    }
}
