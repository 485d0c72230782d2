// Stand-in for the application server: the librefs of one workspace session
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class LocalDataService extends LocalObject implements IDataService {
    private final LocalWorkspace m_ws;
    private final Map<String, Libref> m_librefs = new TreeMap<>();

    LocalDataService(LocalWorkspace ws) {
        m_ws = ws;
        m_librefs.put("WORK", new Libref("BASE", System.getProperty("java.io.tmpdir"), ""));
    }

    public synchronized ILibref AssignLibref(String name, String engine, String path, String options)
            throws InvalidLName, InvalidPName, InvalidEngine, NoLibrary {
        m_ws.check();
        if (name == null || !name.matches("[A-Za-z_]\\w{0,7}"))
            throw new InvalidLName("Invalid libref name: " + name);
        engine = engine == null || engine.trim().isEmpty() ? "BASE" : engine.trim().toUpperCase();
        if (!engine.matches("\\w+"))
            throw new InvalidEngine("Invalid engine: " + engine);
        path = path == null ? "" : path.trim();
        if (path.isEmpty() && engine.equals("BASE"))
            throw new InvalidPName("No path given for libref " + name);
        if (!path.isEmpty() && !new File(path).isDirectory())
            throw new NoLibrary("Library path does not exist: " + path);
        Libref ref = new Libref(engine, path, options == null ? "" : options);
        m_librefs.put(name.toUpperCase(), ref);
        return ref;
    }

    public synchronized void DeassignLibref(String name) throws LNameNoAssign, NoWorkDeassign {
        if ("WORK".equalsIgnoreCase(name))
            throw new NoWorkDeassign("The WORK library cannot be deassigned");
        UseLibref(name);
        m_librefs.remove(name.toUpperCase());
    }

    public synchronized ILibref UseLibref(String name) throws LNameNoAssign {
        m_ws.check();
        Libref ref = name == null ? null : m_librefs.get(name.toUpperCase());
        if (ref == null)
            throw new LNameNoAssign("Libref " + name + " is not assigned");
        return ref;
    }

    public synchronized void ListLibrefs(StringSeqHolder names) {
        m_ws.check();
        names.value = m_librefs.keySet().toArray(new String[0]);
    }

    /** An assigned library: one level, its engine, path and options. */
    static class Libref extends LocalObject implements ILibref {
        final String m_engine, m_path, m_options;

        Libref(String engine, String path, String options) { m_engine = engine; m_path = path; m_options = options; }

        public void LevelInfo(boolean[] spec, StringSeqHolder engines, VariableArray2dOfLongHolder attrs, LongSeqHolder levels,
                StringSeqHolder paths, VariableArray2dOfStringHolder optionNames, VariableArray2dOfStringHolder optionValues) {
            engines.value = new String[] { m_engine };
            attrs.value = new int[][] { {} };
            levels.value = new int[] { 1 };
            paths.value = new String[] { m_path };
            optionNames.value = new String[][] { { "OPTIONS" } };
            optionValues.value = new String[][] { { m_options } };
        }
    }
}
