// Stand-in for the application server client library: an event source listeners advise
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.IntHolder;

public interface ConnectionPoint extends org.omg.CORBA.Object {
    void Advise(org.omg.CORBA.Object sink, IntHolder cookie);
    void Unadvise(int cookie);
}
