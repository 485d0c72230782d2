// Stand-in for the application server client library: facts about the server's machine
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

public interface IHostSystem extends org.omg.CORBA.Object {
    /** info: host name, user, OS name, OS family, OS version; names: their labels. */
    void GetInfo(StringSeqHolder info, VariableArray2dOfStringHolder names) throws GenericError;
}
