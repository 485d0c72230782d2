// Stand-in for the metadata library's TCPIPConnection object type (members the callers use).
package com.ralnoro.metadata;

public interface TCPIPConnection extends Connection {
    String getHostName();
    void setHostName(String value);
    void setHostName(String value, int state);
    int getPort();
    void setPort(String port);
}
