// Stand-in for the application server client library: the session's librefs
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.LibraryInUse;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface IDataService extends org.omg.CORBA.Object {
    ILibref AssignLibref(String name, String engine, String path, String options)
        throws InvalidLName, InvalidPName, LNameNoAssign, NoAccessMethod, InvalidEngine, NoLibrary, GenericError;
    void DeassignLibref(String name) throws LNameNoAssign, NoWorkDeassign, LibraryInUse, GenericError;
    ILibref UseLibref(String name) throws LNameNoAssign, NoLibrary, GenericError;
    void ListLibrefs(StringSeqHolder names) throws GenericError;
}
