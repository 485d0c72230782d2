package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataWorkspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 12: search the Logins of a repository by user id, operator and domain; callers read Logins from getResults. */
public class LoginSearchModelTest {
    private static final String PORT = System.getProperty("metadata.server.port", "8561");
    private IOMI m_cmr;
    private MdObjectStore m_store;
    private final List<MetadataSearchEvent> m_events = new ArrayList<MetadataSearchEvent>();

    @Before
    public void logOn() throws Exception {
        System.setProperty("metadata.server.users", "tester=secret");
        m_cmr = MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", PORT, "tester", "secret");
        m_store = MdObjectFactory.createObjectStore();
    }

    @After
    public void logOff() {
        m_store.dispose();
        MetadataWorkspace.getWorkspace().closeOMRConnection();
        System.clearProperty("metadata.server.users");
    }

    private List<String> search(LoginSearchModel model) {
        model.search();
        MetadataSearchEvent last = m_events.get(m_events.size() - 1);
        assertEquals(last.getMessage(), MetadataSearchEvent.SUCCESS, last.getType());
        List<String> found = new ArrayList<String>();
        for (Object pair : last.getResults())
            found.add(((LoginSearchModel.LoginDomainPair) pair).getUserID() + "@" + ((LoginSearchModel.LoginDomainPair) pair).getAuthDomain());
        return found;
    }

    @Test
    public void findsLoginsByUserIdDomainOrNoDomain() throws Exception {
        String repos = RepositoryUtil.getReposIdForName(m_cmr, "Foundation");
        Login added = (Login) MdObjectFactory.createComplexMetadataObject(m_store, "login without domain", "Login", repos.substring(9));
        String userID = "nodomain" + System.nanoTime();
        added.setUserID(userID);
        added.updateMetadataAll();

        LoginSearchModel model = new LoginSearchModel(m_cmr, m_store, repos);
        model.addMetadataSearchListener(e -> m_events.add(e));
        List<String> all = search(model);
        assertTrue(all.contains(userID + "@"));
        String withDomain = all.stream().filter(s -> !s.endsWith("@")).findFirst().get();

        model.setUserIDOperator(MetadataSearchOperator.COND_EQUALS);
        model.setUserID(userID);
        assertEquals("[" + userID + "@]", search(model).toString());
        // the panel hands the chosen pair back; callers read the Login itself
        model.setResults(m_events.get(m_events.size() - 1).getResults());
        assertEquals(userID, ((Login) model.getResults().get(0)).getUserID());

        model.setUserID(withDomain.substring(0, withDomain.indexOf('@')));
        search(model);
        model.setResults(m_events.get(m_events.size() - 1).getResults());
        Login login = (Login) model.getResults().get(0);
        model.setUserID(null);
        model.setAuthDomain(login.getDomain());
        List<String> inDomain = search(model);
        assertTrue(inDomain.contains(withDomain));
        assertFalse(inDomain.contains(userID + "@"));
        model.setAuthDomain(null);
        model.setNoAssociatedAuthDomain(true);
        List<String> noDomain = search(model);
        assertTrue(noDomain.contains(userID + "@"));
        assertFalse(noDomain.contains(withDomain));
        MdObjectFactory.deleteMetadataObject(added);
    }

    @Test
    public void containsSearchUsesTheContainsOperator() {
        LoginSearchModel model = new LoginSearchModel(m_cmr, m_store, "A0000001.A5F00001");
        assertEquals("", model.createSearchExpression());
        model.setUserID("sas");
        assertEquals("<XMLSELECT search=\"Login[@UserID?'sas']\"/>", model.createSearchExpression());
    }
}
