package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.metadata.MetadataWorkspace;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 20, 21, 24: the application server (its in-process stand-in) through AppServer and IOMWorkspaceUtil. */
public class AppServerStandInTest {
    private static final String PORT = System.getProperty("app.server.port", "8591");
    private IWorkspace m_ws;

    @Before
    public void logOn() throws Exception {
        System.setProperty("app.server.users", "tester=secret");
        m_ws = MetadataWorkspace.getWorkspace().makeIOMConnection("localhost", PORT, "tester", "secret");
    }

    @After
    public void logOff() {
        MetadataWorkspace.getWorkspace().closeIOMConnection(m_ws);
        System.clearProperty("app.server.users");
    }

    @Test
    public void savedRemoteFileReadsBack() throws Exception {
        File dir = Files.createTempDirectory("remote").toFile();
        assertTrue(IOMWorkspaceUtil.saveToRemoteFile(m_ws.FileService(), dir.getPath(), "prog.sas", "data a;\nrun;", "test"));
        assertEquals("data a;\nrun;\n", IOMWorkspaceUtil.readFromRemoteFile(m_ws.FileService(), dir.getPath(), "prog.sas", "test").toString());
        assertEquals(Arrays.asList("data a;", "run;"), Files.readAllLines(new File(dir, "prog.sas").toPath()));
    }

    @Test
    public void submittedCodeComesBackInTheLog() throws Exception {
        AppServer server = new AppServer(m_ws);
        String dir = Files.createTempDirectory("lib").toFile().getPath();
        server.submitSrc("libname mylib '" + dir + "';\ndata mylib.a; x = 1; run;");
        String log = server.getLog().toString();
        assertTrue(log, log.contains("data mylib.a; x = 1; run;") && log.contains("MYLIB") && !log.contains("ERROR"));
        int n = server.getLogLinesHolder().value.length;
        assertEquals(n, server.getLogCCHolder().value.length);
        assertEquals(n, server.getLogTypeHolder().value.length);
    }

    @Test
    public void wrongPortIsReportedAsSuch() {
        String wrong = String.valueOf(Integer.parseInt(PORT) + 1);
        try {
            new AppServer(m_ws).testConnection("localhost", wrong, "tester", "secret");
            fail("connected to port " + wrong);
        } catch (AppServerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("no application server at localhost:" + wrong));
        }
    }
}
