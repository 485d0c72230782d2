// Stand-in for the application server client library: a workspace (session) on the application server
package com.ralnoro.iom.SAS;

public interface IWorkspace extends org.omg.CORBA.Object {
    String Name();
    ILanguageService LanguageService();
    IDataService DataService();
    IFileService FileService();
    IUtilities Utilities();
    void Close();
}
