// Stand-in for the application server client library: narrows to ISessionControl
package com.ralnoro.iom.SASIOMCommon;

public abstract class ISessionControlHelper {
    public static ISessionControl narrow(org.omg.CORBA.Object o) {
        if (o == null || o instanceof ISessionControl)
            return (ISessionControl)o;
        throw new org.omg.CORBA.BAD_PARAM("not an ISessionControl");
    }
}
