// Stand-in for the application server client library: an object that offers connection points
package com.ralnoro.iom.SASIOMDefs;

public interface ConnectionPointContainer extends org.omg.CORBA.Object {
    void FindConnectionPoint(CP_ID id, ConnectionPointHolder point);
}
