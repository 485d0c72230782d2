// Stand-in for the connection services library: user, password and authentication domain
package com.ralnoro.services.connection;

public class PasswordCredential {
    private final String m_user, m_password, m_domain;

    public PasswordCredential(String user, String password) { this(user, password, ""); }

    public PasswordCredential(String user, String password, String domain) {
        m_user = user == null ? "" : user;
        m_password = password == null ? "" : password;
        m_domain = domain;
    }

    public String getUserName() { return m_user; }
    public String getPassword() { return m_password; }
    public String getDomain() { return m_domain; }
}
