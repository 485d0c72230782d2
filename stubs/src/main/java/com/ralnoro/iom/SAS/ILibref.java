// Stand-in for the application server client library: an assigned libref
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

public interface ILibref extends org.omg.CORBA.Object {
    /** One entry per library level: engine, (unused) attributes, level number, physical path,
     *  option names and option values. */
    void LevelInfo(boolean[] spec, StringSeqHolder engines, VariableArray2dOfLongHolder attrs, LongSeqHolder levels,
        StringSeqHolder paths, VariableArray2dOfStringHolder optionNames, VariableArray2dOfStringHolder optionValues)
        throws GenericError;
}
