// Stand-in for the metadata server's interface: who is logged on and what may they do.
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.ISecurityPackage.InvalidCredHandle;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

public interface ISecurity {
    /** identity receives "OMSOBJ:Type/Id" of the logged-on user's identity. */
    void GetIdentity(String credHandle, StringHolder identity) throws InvalidCredHandle, GenericError;

    void IsAuthorized(String credHandle, String resourceUri, String permission, StringHolder reason, BooleanHolder authorized)
            throws InvalidCredHandle, GenericError;
}
