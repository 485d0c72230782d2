// Stand-in for the application server: filerefs and text streams of one session, on real local files
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.StringHolder;

public class LocalFileService extends LocalObject implements IFileService {
    private final LocalWorkspace m_ws;
    private final Map<String, String> m_filerefs = new HashMap<>();
    private int m_generated;

    LocalFileService(LocalWorkspace ws) { m_ws = ws; }

    public String FullName(String name, String directory) {
        if (directory == null || directory.isEmpty())
            return new File(name).getAbsolutePath();
        if (new File(name).isAbsolute() && !new File(directory).isAbsolute())
            return new File(name, directory).getPath();     // called as (directory, name)
        if (new File(name).isAbsolute())
            return new File(name).getPath();
        return new File(directory, name).getPath();
    }

    public void SplitName(String fullName, StringHolder directory, StringHolder name) {
        File f = new File(fullName);
        directory.value = f.getParent() == null ? "" : f.getParent();
        name.value = f.getName();
    }

    public synchronized IFileref AssignFileref(String name, String engine, String path, String options,
            StringHolder assignedName) throws GenericError {
        m_ws.check();
        if (engine != null && !engine.isEmpty() && !engine.equalsIgnoreCase("DISK"))
            throw new GenericError("Access method " + engine + " is not supported");
        if (path == null || path.trim().isEmpty())
            throw new GenericError("No path given for fileref " + name);
        if (name == null || name.isEmpty())
            name = "#LN" + (++m_generated);
        m_filerefs.put(name.toUpperCase(), path);
        assignedName.value = name;
        return new Fileref(new File(path));
    }

    public synchronized void DeassignFileref(String name) throws GenericError {
        if (name == null || m_filerefs.remove(name.toUpperCase()) == null)
            throw new GenericError("Fileref " + name + " is not assigned");
    }

    public void DeleteFile(String path) throws GenericError {
        m_ws.check();
        if (!new File(path).delete())
            throw new GenericError("Cannot delete " + path);
    }

    /** A file assigned to a fileref. */
    class Fileref extends LocalObject implements IFileref {
        private final File m_file;

        Fileref(File file) { m_file = file; }

        public ITextStream OpenTextStream(StreamOpenMode mode, int lineLength) throws GenericError {
            m_ws.check();
            try {
                if (mode == StreamOpenMode.StreamOpenModeForReading && m_file.isDirectory()) {
                    // a folder reads as its entries, one a line, subfolders ending in "/"
                    StringBuilder list = new StringBuilder();
                    String[] names = m_file.list();
                    if (names == null)
                        throw new GenericError("Cannot list " + m_file);
                    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                    for (String n : names)
                        list.append(n).append(new File(m_file, n).isDirectory() ? "/" : "").append('\n');
                    return new TextStream(new BufferedReader(new StringReader(list.toString())), null);
                }
                if (mode == StreamOpenMode.StreamOpenModeForReading) {
                    if (!m_file.isFile())
                        throw new GenericError("File does not exist: " + m_file);
                    return new TextStream(Files.newBufferedReader(m_file.toPath(), StandardCharsets.UTF_8), null);
                }
                return new TextStream(null, Files.newBufferedWriter(m_file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new GenericError(e.toString());
            }
        }
    }

    /** A file opened for reading (lines) or writing (text). */
    static class TextStream extends LocalObject implements ITextStream {
        private final BufferedReader m_in;
        private final Writer m_out;
        private int m_line;

        TextStream(BufferedReader in, Writer out) { m_in = in; m_out = out; }

        public void ReadLines(int max, LongSeqHolder lineNumbers, StringSeqHolder lines) throws GenericError {
            if (m_in == null)
                throw new GenericError("The stream is not open for reading");
            List<String> read = new ArrayList<>();
            try {
                String s;
                while (read.size() < max && (s = m_in.readLine()) != null)
                    read.add(s);
            } catch (IOException e) {
                throw new GenericError(e.toString());
            }
            lines.value = read.toArray(new String[0]);
            lineNumbers.value = new int[read.size()];
            for (int i = 0; i < read.size(); i++)
                lineNumbers.value[i] = ++m_line;
        }

        public void Write(String text) throws GenericError {
            if (m_out == null)
                throw new GenericError("The stream is not open for writing");
            try {
                m_out.write(text);
            } catch (IOException e) {
                throw new GenericError(e.toString());
            }
        }

        public void Close() throws GenericError {
            try {
                if (m_in != null) m_in.close();
                if (m_out != null) m_out.close();
            } catch (IOException e) {
                throw new GenericError(e.toString());
            }
        }
    }
}
