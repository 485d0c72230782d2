// Stand-in for the application server client library: line-wise access to a file
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ITextStream extends org.omg.CORBA.Object {
    /** Reads up to max lines; fewer at the end of the file. */
    void ReadLines(int max, LongSeqHolder lineNumbers, StringSeqHolder lines) throws GenericError;
    void Write(String text) throws GenericError;
    void Close() throws GenericError;
}
