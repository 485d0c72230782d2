// Stand-in for the application server: one in-process workspace session (also its utilities,
// host system, format service, session control and status)
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMCommon.IServerStatus;
import com.ralnoro.iom.SASIOMCommon.ISessionControl;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import java.net.InetAddress;

import org.omg.CORBA.OBJECT_NOT_EXIST;

public class LocalWorkspace extends LocalObject
        implements IWorkspace, IUtilities, IHostSystem, IFormatService, ISessionControl, IServerStatus {
    private static int s_sessions;
    private final String m_name;
    private final LocalDataService m_data = new LocalDataService(this);
    private final LocalLanguageService m_language = new LocalLanguageService(this, m_data);
    private final LocalFileService m_files = new LocalFileService(this);
    private volatile boolean m_closed;

    public LocalWorkspace(String user) {
        synchronized (LocalWorkspace.class) {
            m_name = "Workspace" + (++s_sessions) + (user == null || user.isEmpty() ? "" : " (" + user + ")");
        }
    }

    void check() {
        if (m_closed)
            throw new OBJECT_NOT_EXIST("The workspace " + m_name + " was closed");
    }

    public String Name() { check(); return m_name; }
    public ILanguageService LanguageService() { check(); return m_language; }
    public IDataService DataService() { check(); return m_data; }
    public IFileService FileService() { check(); return m_files; }
    public IUtilities Utilities() { check(); return this; }
    public IHostSystem HostSystem() { check(); return this; }
    public IFormatService FormatService() { check(); return this; }
    public void Close() { m_closed = true; }
    public void Kill(int delaySeconds) { m_closed = true; }
    public State ServerStatusState() { check(); return State.RUNNING; }

    public void GetInfo(StringSeqHolder info, VariableArray2dOfStringHolder names) {
        check();
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "localhost";
        }
        String os = System.getProperty("os.name");
        info.value = new String[] { host, System.getProperty("user.name"), os,
            os.toLowerCase().startsWith("windows") ? "WIN" : "UNIX", System.getProperty("os.version") };
        names.value = new String[][] { { "HostName", "UserName", "OSName", "OSFamily", "OSVersion" } };
    }
}

/** Base of the stand-in's server objects: local, nothing to release. */
abstract class LocalObject extends org.omg.CORBA.portable.ObjectImpl {
    public String[] _ids() { return new String[] { "IDL:" + getClass().getName() + ":1.0" }; }
    /**
     * Does nothing here, while ObjectImpl's own _release hands the call to the object's delegate
     * and throws BAD_OPERATION when no delegate has been set.
     */
    public void _release() { }
}
