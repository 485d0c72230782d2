// Stand-in for the application server client library: out-parameter holding a connection point
package com.ralnoro.iom.SASIOMDefs;

public final class ConnectionPointHolder {
    public ConnectionPoint value;
}
