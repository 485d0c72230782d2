package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;

import org.junit.After;
import org.junit.Test;

/** Job 37: Tools > Install Resource Templates writes the chosen templates into the repository. */
public class InstallTemplatesJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    private int prototypes(String name) throws Exception {
        return MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), MdObjectFactory.getStore(), ws.getDefaultRepository().getFQID(),
            "Prototype", 0, "<XMLSELECT search=\"@Name='" + name + "'\"/>", false).size();
    }

    @Test(timeout = 60000)
    public void typicalTemplatesAreInstalled() throws Exception {
        ws = ToolDriver.loggedOn();
        int libraries = prototypes("ODBC Library"), servers = prototypes("Logical Workspace Server");
        WizardDriver.installTemplates(ws);
        assertEquals(libraries + 1, prototypes("ODBC Library"));
        assertEquals(servers + 1, prototypes("Logical Workspace Server"));
    }
}
