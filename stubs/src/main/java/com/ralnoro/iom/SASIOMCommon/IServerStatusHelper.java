// Stand-in for the application server client library: narrows to IServerStatus
package com.ralnoro.iom.SASIOMCommon;

public abstract class IServerStatusHelper {
    public static IServerStatus narrow(org.omg.CORBA.Object o) {
        if (o == null || o instanceof IServerStatus)
            return (IServerStatus)o;
        throw new org.omg.CORBA.BAD_PARAM("not an IServerStatus");
    }
}
