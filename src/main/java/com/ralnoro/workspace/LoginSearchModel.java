package com.ralnoro.workspace;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Searches the Logins of a repository by user id (contains or equals), authentication domain, or
 * for Logins without a domain. The search reports LoginDomainPair entries to its listeners; the
 * chosen ones are set back with setResults, and getResults returns their Login objects.
 */
public class LoginSearchModel extends MetadataSearchModel {
    private static WAdminResource bundle = new WAdminResource(LoginSearchModel.class);

    private String m_strUserID;
    private String m_strUserIDOperator = MetadataSearchOperator.COND_CONTAINS;
    private AuthenticationDomain m_authDomain;
    private boolean m_bNoAssociatedAuthDomain;
    private List m_results = new Vector();

    public LoginSearchModel(IOMI iomi, MdObjectStore store, String strReposID) {
        super(iomi, store, strReposID);
    }

    public String getUserID() { return m_strUserID; }
    public void setUserID(String strUserID) { m_strUserID = strUserID; }

    /** MetadataSearchOperator.COND_CONTAINS or COND_EQUALS. */
    public void setUserIDOperator(String strOperator) { m_strUserIDOperator = strOperator; }

    public AuthenticationDomain getAuthDomain() { return m_authDomain; }
    public void setAuthDomain(AuthenticationDomain authDomain) { m_authDomain = authDomain; }

    /** When set, only Logins without an authentication domain are found. */
    public void setNoAssociatedAuthDomain(boolean bNone) { m_bNoAssociatedAuthDomain = bNone; }

    public void setResults(List results) { m_results = results; }

    /** The results, each LoginDomainPair found by a search replaced by its Login. */
    public List getResults() {
        List list = new ArrayList(m_results.size());
        for (int i = 0; i < m_results.size(); i++) {
            Object o = m_results.get(i);
            if (o instanceof LoginDomainPair && ((LoginDomainPair) o).getLogin() != null)
                o = ((LoginDomainPair) o).getLogin();
            list.add(o);
        }
        return list;
    }

    /** The XMLSELECT filter for the current criteria, "" when there is none. */
    protected String createSearchExpression() {
        StringBuffer sb = new StringBuffer();
        if (m_strUserID != null && m_strUserID.length() > 0)
            sb.append("[@UserID").append(m_strUserIDOperator).append('\'')
              .append(MetadataUtil.cleanStringForXML(m_strUserID)).append("']");
        if (m_authDomain != null)
            sb.append("[Domain/AuthenticationDomain[@Name='")
              .append(MetadataUtil.cleanStringForXML(m_authDomain.getName())).append("']]");
        return (sb.length() == 0) ? "" : "<XMLSELECT search=\"Login" + sb + "\"/>";
    }

    public void search() {
        fireSearchPerformed(new MetadataSearchEvent(this, MetadataSearchEvent.EXECUTING,
                bundle.getString("LoginSearchModel.Searching.txt"), null));
        try {
            List logins = MetadataUtil.getMetadataObjectsSubset(getIOMI(), getObjectStore(), getRepositoryID(), "Login",
                    8604, "<TEMPLATES><Login><Domain/></Login></TEMPLATES>" + createSearchExpression(), false);
            List pairs = new Vector();
            for (int i = 0; logins != null && i < logins.size(); i++) {
                Login login = (Login) logins.get(i);
                AuthenticationDomain domain = login.getDomain();
                if (!m_bNoAssociatedAuthDomain || domain == null)
                    pairs.add(new LoginDomainPair(login, (domain == null) ? "" : domain.getName()));
            }
            m_results = pairs;
            fireSearchPerformed(new MetadataSearchEvent(this, MetadataSearchEvent.SUCCESS, null, pairs));
        }
        catch (MdException e) {
            fireSearchPerformed(new MetadataSearchEvent(this, MetadataSearchEvent.FAILURE, e.getMessage(), null));
        }
    }

    /**
     * A found Login as shown in the results: its user id and its domain's name ("" for none).
     */
    public class LoginDomainPair {
        private final String m_strUserID;
        private final String m_strAuthDomain;
        private Login m_login;

        public LoginDomainPair(String strUserID, String strAuthDomain) {
            m_strUserID = strUserID;
            m_strAuthDomain = strAuthDomain;
        }

        LoginDomainPair(Login login, String strAuthDomain) {
            this(login.getUserID(), strAuthDomain);
            m_login = login;
        }

        public String getUserID() { return m_strUserID; }
        public String getAuthDomain() { return m_strAuthDomain; }
        public Login getLogin() { return m_login; }
    }
}
