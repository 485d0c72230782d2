// Stand-in for the application server client library: files on the server's machine
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import org.omg.CORBA.StringHolder;

public interface IFileService extends org.omg.CORBA.Object {
    String FullName(String name, String directory) throws GenericError;
    void SplitName(String fullName, StringHolder directory, StringHolder name) throws GenericError;
    IFileref AssignFileref(String name, String engine, String path, String options, StringHolder assignedName) throws GenericError;
    void DeassignFileref(String name) throws GenericError;
    void DeleteFile(String path) throws GenericError;
}
