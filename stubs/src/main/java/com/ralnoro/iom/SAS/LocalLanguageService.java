// Stand-in for the application server: the language service of one session. It cannot run the
// server's language: Submit echoes the code to the log, carries out LIBNAME statements through the
// session's data service, waits in sleep(seconds) and sends the step events to advised listeners.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASEvents.ILanguageEvents;
import com.ralnoro.iom.SASEvents.ILanguageEventsHelper;
import com.ralnoro.iom.SASIOMDefs.CP_ID;
import com.ralnoro.iom.SASIOMDefs.ConnectionPoint;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointContainer;
import com.ralnoro.iom.SASIOMDefs.ConnectionPointHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.IntHolder;

public class LocalLanguageService extends LocalObject implements ILanguageService, ConnectionPointContainer, ConnectionPoint {
    private static final CP_ID EVENTS = CP_ID.fromInterfaceId(ILanguageEventsHelper.id());
    // LIBNAME ref [engine] ['path'] [options]  or  LIBNAME ref CLEAR
    private static final Pattern LIBNAME = Pattern.compile("(?is)libname\\s+(\\w+)\\s*(?:(\\w+)\\s*)?(?:(['\"])(.*?)\\3)?\\s*(.*)");
    // the function sleep(seconds) in a step: the only statement that takes time (it can be cancelled)
    private static final Pattern SLEEP = Pattern.compile("(?i)\\bsleep\\s*\\(\\s*(\\d+(?:\\.\\d*)?)");
    private final LocalWorkspace m_ws;
    private final LocalDataService m_data;
    private final Map<Integer, ILanguageEvents> m_sinks = new LinkedHashMap<>();
    private final Lines m_log = new Lines(), m_list = new Lines();
    private int m_cookies, m_lineNo;
    private volatile boolean m_cancel;

    LocalLanguageService(LocalWorkspace ws, LocalDataService data) { m_ws = ws; m_data = data; }

    public synchronized void Submit(String code) {
        m_ws.check();
        m_cancel = false;
        for (String line : code.split("\r?\n"))
            m_log.add(String.format("%-6d%s", ++m_lineNo, line), LineType.Source);
        String step = null;
        boolean error = false;
        for (String part : code.replaceAll("(?s)/\\*.*?\\*/", " ").split(";")) {
            String st = part.trim();
            String[] words = st.split("\\s+");
            String kw = words[0].toLowerCase();
            if (m_cancel) {
                m_log.add("NOTE: The submitted code was cancelled.", LineType.Note);
                break;
            }
            if (kw.equals("data") || kw.equals("proc") || kw.equals("run") || kw.equals("quit")) {
                endStep(step);
                step = null;
            }
            if (kw.equals("data")) {
                step = "";
                fire(ILanguageEvents::DatastepStart);
            } else if (kw.equals("proc") && words.length > 1) {
                String proc = step = words[1].toUpperCase();
                fire(e -> e.ProcStart(proc));
            } else if (kw.equals("libname") && step == null && !libname(st)) {
                error = true;
                fire(ILanguageEvents::StepError);
            }
            Matcher sleep = SLEEP.matcher(st);
            if (sleep.find())
                pause(Double.parseDouble(sleep.group(1)));
        }
        endStep(step);
        int status = error ? 2 : 0;
        fire(e -> e.SubmitComplete(status));
    }

    /** Waits the seconds given; a Cancel ends the wait, a Kill ends the submission (the session is gone). */
    private void pause(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!m_cancel && System.currentTimeMillis() < end) {
            m_ws.check();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        m_ws.check();
    }

    private void endStep(String step) {
        if (step == null)
            return;
        if (step.isEmpty())
            fire(ILanguageEvents::DatastepComplete);
        else
            fire(e -> e.ProcComplete(step));
    }

    /** Carries out a LIBNAME statement; false (and an ERROR line) when it fails. */
    private boolean libname(String statement) {
        Matcher m = LIBNAME.matcher(statement);
        if (!m.matches())
            return true;
        String ref = m.group(1), engine = m.group(2);
        try {
            if ("clear".equalsIgnoreCase(engine) && m.group(3) == null) {
                m_data.DeassignLibref(ref);
                m_log.add("NOTE: Libref " + ref.toUpperCase() + " has been deassigned.", LineType.Note);
            } else {
                m_data.AssignLibref(ref, engine, m.group(4), m.group(5).trim());
                m_log.add("NOTE: Libref " + ref.toUpperCase() + " assigned, engine " + (engine == null ? "BASE" : engine.toUpperCase())
                    + (m.group(4) == null ? "" : ", path " + m.group(4)) + ".", LineType.Note);
            }
            return true;
        } catch (Exception e) {
            m_log.add("ERROR: " + e.getMessage(), LineType.Error);
            return false;
        }
    }

    private void fire(Consumer<ILanguageEvents> event) {
        for (ILanguageEvents sink : new ArrayList<>(m_sinks.values()))
            event.accept(sink);
    }

    public synchronized void Reset() {
        m_ws.check();
        m_log.clear();
        m_list.clear();
        m_lineNo = 0;
    }

    public void Cancel() { m_cancel = true; }

    public synchronized void FlushLogLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) {
        m_log.flush(max, cc, types, lines);
    }

    /**
     * Nothing in this stub ever adds to the listing buffer, so FlushListLines gives no lines,
     * whereas a real language service returns the listing output that the submitted code wrote.
     */
    public synchronized void FlushListLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) {
        m_list.flush(max, cc, types, lines);
    }

    public void FindConnectionPoint(CP_ID id, ConnectionPointHolder point) {
        if (!EVENTS.equals(id))
            throw new BAD_PARAM("No connection point for that interface");
        point.value = this;
    }

    public synchronized void Advise(org.omg.CORBA.Object sink, IntHolder cookie) {
        if (!(sink instanceof ILanguageEvents))
            throw new BAD_PARAM("The listener does not take language events");
        cookie.value = ++m_cookies;
        m_sinks.put(cookie.value, (ILanguageEvents)sink);
    }

    public synchronized void Unadvise(int cookie) { m_sinks.remove(cookie); }

    /** Buffered log or listing lines with their line types. */
    private static class Lines {
        private final List<String> m_text = new ArrayList<>();
        private final List<LineType> m_types = new ArrayList<>();

        void add(String text, LineType type) { m_text.add(text); m_types.add(type); }

        void clear() { m_text.clear(); m_types.clear(); }

        void flush(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) {
            int n = Math.min(max, m_text.size());
            List<String> text = m_text.subList(0, n);
            List<LineType> kinds = m_types.subList(0, n);
            lines.value = text.toArray(new String[0]);
            types.value = kinds.toArray(new LineType[0]);
            cc.value = new CarriageControl[n];
            java.util.Arrays.fill(cc.value, CarriageControl.Normal);
            text.clear();
            kinds.clear();
        }
    }
}
