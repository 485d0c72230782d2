// Stand-in for the application server client library: an assigned fileref
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IFileref extends org.omg.CORBA.Object {
    ITextStream OpenTextStream(StreamOpenMode mode, int lineLength) throws GenericError;
}
