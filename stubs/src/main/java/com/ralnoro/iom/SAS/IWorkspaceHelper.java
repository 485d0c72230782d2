// Stand-in for the application server client library: narrows to IWorkspace
package com.ralnoro.iom.SAS;

public abstract class IWorkspaceHelper {
    public static IWorkspace narrow(org.omg.CORBA.Object o) {
        if (o == null || o instanceof IWorkspace)
            return (IWorkspace)o;
        throw new org.omg.CORBA.BAD_PARAM("not an IWorkspace");
    }
}
