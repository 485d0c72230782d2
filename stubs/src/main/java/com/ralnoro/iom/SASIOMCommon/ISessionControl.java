// Stand-in for the application server client library: ends a server session
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface ISessionControl extends org.omg.CORBA.Object {
    void Kill(int delaySeconds) throws GenericError;
}
