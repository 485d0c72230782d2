package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 8: the metadata client library and its in-process stand-in server (seed and users files), through the own code. */
public class MetadataServerStandInTest {
    private static final String PORT = System.getProperty("metadata.server.port", "8561");
    private IOMI m_cmr;

    @Before
    public void logOn() throws Exception {
        m_cmr = MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", PORT, "admin", "admin1");
    }

    @After
    public void logOff() {
        MetadataWorkspace.getWorkspace().closeOMRConnection();
    }

    @Test
    public void repositoryUtilFindsTheSeedRepository() throws Exception {
        String id = RepositoryUtil.getReposIdForName(m_cmr, "Foundation");
        assertNotNull(id);
        assertTrue(RepositoryUtil.repositoryExistsOnServer(m_cmr, id));
        assertEquals("FOUNDATION", RepositoryUtil.getRepositoryType(m_cmr, id));
        assertTrue(Arrays.stream(Repository.getRepositories(m_cmr)).anyMatch(r -> r.getFQID().equals(id) && r.getName().equals("Foundation")));
    }

    @Test
    public void nameIsUniqueUntilAnObjectOfThatNameIsAdded() throws Exception {
        Workspace ws = Workspace.getWorkspace() != null ? Workspace.getWorkspace() : new Workspace();
        ws.m_projectRepository = (CMetadata) MetadataUtil.getRepositories().stream()
                .filter(r -> ((CMetadata) r).getName().equals("Foundation")).findFirst().get();
        String name = "Job " + System.nanoTime();
        assertTrue(WsMetadataNameUtil.isNameUnique("Job", name));

        MdObjectStore store = MdObjectFactory.createObjectStore();
        Root job = (Root) MdObjectFactory.createComplexMetadataObject(store, name, "Job", ws.m_projectRepository.getFQID().substring(9));
        job.updateMetadataAll();
        store.dispose();

        assertFalse(WsMetadataNameUtil.isNameUnique("Job", name));
        assertTrue(WsMetadataNameUtil.isNameUnique(job, name));
    }

    @Test
    public void identityUtilFindsThePersonOfTheLogin() throws Exception {
        // admin's Person has a login with the masked password: unrestricted; demo's has not
        assertTrue(IdentityUtil.checkSpecialAuthorization(IdentityUtil.UNRESTRICTED, true));
        m_cmr = MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", PORT, "demo", "demo1");
        assertFalse(IdentityUtil.checkSpecialAuthorization(IdentityUtil.UNRESTRICTED, true));
    }
}
