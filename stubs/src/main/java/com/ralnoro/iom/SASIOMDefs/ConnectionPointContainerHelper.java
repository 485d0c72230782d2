// Stand-in for the application server client library: narrows to ConnectionPointContainer
package com.ralnoro.iom.SASIOMDefs;

public abstract class ConnectionPointContainerHelper {
    public static ConnectionPointContainer narrow(org.omg.CORBA.Object o) {
        if (o == null || o instanceof ConnectionPointContainer)
            return (ConnectionPointContainer)o;
        throw new org.omg.CORBA.BAD_PARAM("not a ConnectionPointContainer");
    }
}
