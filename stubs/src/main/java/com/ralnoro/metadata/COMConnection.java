// Stand-in for the metadata library's COMConnection object type (members the callers use).
package com.ralnoro.metadata;

public interface COMConnection extends Connection {
    String getHostName();
    void setHostName(String value, int state);
}
