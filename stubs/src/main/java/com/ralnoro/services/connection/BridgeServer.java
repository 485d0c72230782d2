// Stand-in for the connection services library: where a server listens and how to talk to it
package com.ralnoro.services.connection;

public class BridgeServer {
    private final String m_classId, m_host;
    private final int m_port;
    private String m_policy, m_content, m_algorithms;

    public BridgeServer(String classId, String host, int port) { m_classId = classId; m_host = host; m_port = port; }

    public String getClassID() { return m_classId; }
    public String getHost() { return m_host; }
    public int getPort() { return m_port; }
    public void setEncryptionPolicy(String policy) { m_policy = policy; }
    public void setEncryptionContent(String content) { m_content = content; }
    public void setEncryptionAlgorithms(String algorithms) { m_algorithms = algorithms; }

    public String toString() {
        return m_host + ":" + m_port + (m_policy == null ? "" : " encryption " + m_policy + "/" + m_content + "/" + m_algorithms);
    }
}
