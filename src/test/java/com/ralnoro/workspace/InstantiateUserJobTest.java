package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** Job 14: a logged-on user without a Person gets one (with a login of that name), once. */
public class InstantiateUserJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @After
    public void close() {
        System.clearProperty("metadata.server.users");
    }

    private long persons(String name) throws Exception {
        return MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Person", 0).stream()
            .filter(o -> ((CMetadata) o).getName().equals(name)).count();
    }

    @Test
    public void personIsCreatedForANewUserOnce() throws Exception {
        String user = "user" + System.nanoTime();
        System.setProperty("metadata.server.users", "admin=admin1," + user + "=pw");
        assertTrue(d.ws.makeOMRConnection("localhost", "8561", user, Util.safeEncrypt("pw"), false));

        d.ws.validateAndInstantiateUser(user);
        d.ws.validateAndInstantiateUser(user);

        assertEquals(1, persons(user));
        assertTrue(d.ws.getMyIdentity().startsWith("OMSOBJ:Person/"));
    }
}
