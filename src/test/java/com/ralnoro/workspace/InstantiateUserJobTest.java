/*
 * Checks that logging on as a user with no Person makes exactly one Person for that user, and that
 * logging on again makes no second one. The test adds the user to the server's user list and
 * writes that user into a saved profile. It then connects, disconnects and connects again,
 * counting Persons by name each time.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;

import org.junit.After;
import org.junit.Test;

/** Logging on as a user without a Person makes one (with a login of that name), once. */
public class InstantiateUserJobTest {
    private Workspace ws;

    @After
    public void close() {
        // The user list is cleared so later tests see the server's default users.
        System.clearProperty("metadata.server.users");
        GuiDriver.close(ws);
    }

    /**
     * Counts Foundation's Person objects whose name equals the user id exactly.
     */
    private long persons(String name) throws Exception {
        return MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Person", 0).stream()
            .filter(o -> ((CMetadata) o).getName().equals(name)).count();
    }

    @Test(timeout = 60000)
    public void logOnAsANewUserMakesItsPersonOnce() throws Exception {
        String user = "user" + System.nanoTime();
        // The property lists user=password pairs, comma-separated; the fresh user is added next to
        // admin.
        System.setProperty("metadata.server.users", "admin=admin1," + user + "=pw");
        ws = GuiDriver.startWorkspace();
        // The profile is saved under admin's details and then rewritten to log on as the new user.
        WorkspaceFile profile = new WorkspaceFile(GuiDriver.saveProfile(ws, "New User", "pw").getPath());
        profile.setPropertyString("userid", user);
        profile.saveExisting();
        // With ReloadLastWorkspace on, initialize takes the profile just saved without asking.
        ws.getAppDefaultsFile().setPropertyString("ReloadLastWorkspace", "true");
        ws.initialize();

        ws.connect();
        assertEquals(1, persons(user));
        new WorkspaceLauncher(ws).commandPerformed("_disconnect_", null);
        ws.connect();
        assertEquals(1, persons(user));
    }
}
