package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.visuals.CodeSubmitter;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Job 25: code generated for a table and its columns, submitted with the metadata macros (CodeSubmitter). */
public class CodeGenerationJobTest {
    private Workspace ws;

    @After
    public void closeWindow() {
        GuiDriver.close(ws);
    }

    @Test
    public void tableCodeIsGeneratedAndSubmittedWithTheMetadataMacros() throws Exception {
        ws = ToolDriver.loggedOn();
        AppServerDriver.useDefault(ws);
        List<?> tables = MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.createObjectStore(), ws.getDefaultRepositoryId(), "PhysicalTable", 264, "");
        PhysicalTable customers = (PhysicalTable) tables.stream().filter(t -> ((PhysicalTable) t).getName().equals("Customers")).findFirst().get();

        SASCodeGeneration gen = new SASCodeGeneration();
        assertEquals("ID NAME", gen.makeColumnList(customers, "   ", false, null));
        gen.addSourceCode("data work." + TransformUtil.createWorkTableName() + ";\n");
        for (Object column : customers.getColumns())
            gen.genAttrib((Column) column, true, false, true, true, false);
        gen.addSourceCode("run;\n");
        String code = gen.getSource();
        assertTrue(code, code.matches("(?s)data work\\.W[0-9A-Z]+;\nattrib ID length = 8; \nattrib NAME length = \\$40; \nrun;\n"));

        CodeSubmitter submitter = new CodeSubmitter(true);
        assertTrue(submitter.submitCode(new StringBuffer(code), customers, true, false));
        String log = submitter.getLogStringText().toString();
        assertTrue(log, log.contains("%let IOMServer      = %nrquote(AppServer);") && log.contains("%let metaRepository = %nrquote(Foundation);")
            && log.contains("attrib NAME length = $40;"));
        submitter.dispose();
    }
}
