package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.File;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.workspace.metadata.EFIDataModel;
import com.ralnoro.workspace.metadata.ExternalFormatFileUtil;

import org.junit.After;
import org.junit.Test;

/** Job 26: define an external file (delimited format, FTP access, COBOL copybook), store it and read it back. */
public class ExternalFileJobTest {
    private Workspace ws;

    @After
    public void close() {
        MetadataWorkspace.getWorkspace().closeOMRConnection();
        ws.dispose();
    }

    private static Object create(MdObjectStore store, String name, String type, String repos) {
        return MdObjectFactory.createComplexMetadataObject(store, name, type, repos);
    }

    @Test
    public void delimitedFileReadOverFtpIsStoredAndGeneratesItsDataStep() throws Exception {
        ws = GuiDriver.startWorkspace();
        MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", System.getProperty("metadata.server.port", "8561"), "admin", "admin1");
        String repos = RepositoryUtil.getReposIdForName(MetadataWorkspace.getWorkspace().getCMRHandle(), "Foundation").substring(9);
        String ftpName = "Orders FTP " + System.nanoTime();

        MdObjectStore setup = MdObjectFactory.createObjectStore();
        ServerComponent ftp = (ServerComponent) create(setup, ftpName, "ServerComponent", repos);
        ftp.setProductName("Ftp Server");
        TCPIPConnection con = (TCPIPConnection) create(setup, "Orders FTP connection", "TCPIPConnection", repos);
        con.setHostName("localhost");
        con.setPort("2121");
        ftp.getSourceConnections().add(con);
        setup.updateMetadataAll();
        setup.dispose();

        MdObjectStore store = MdObjectFactory.createObjectStore();
        ExternalTable table = (ExternalTable) create(store, "Orders", "ExternalTable", repos);
        for (String name : new String[] { "ORDER_ID", "AMOUNT" }) {
            Column col = (Column) create(store, name, "Column", repos);
            col.setSASColumnName(name);
            col.setSASColumnType("N");
            col.setSASInformat("best12.");
            table.getColumns().add(col);
        }
        EFIDataModel model = new EFIDataModel();
        model.setCreateNewTable(true);
        model.setExternalTable(table);
        model.setFileName("/data/orders.csv");
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setStartRecord(2);
        DeployedComponent server = null;
        for (Object o : model.getFtpServers())
            if (((DeployedComponent) o).getName().equals(ftpName))
                server = (DeployedComponent) o;
        model.setFtpAccessMethod(true);
        model.setFtpServer(server);
        // the COBOL copybook describing the records, with its format file
        ExternalFormatFileUtil formats = new ExternalFormatFileUtil(store, repos);
        File copybook = formats.buildCobolFormatFileMd(null, "/data/orders.eff", "/data/orders.cpy", server);
        ClassifierMap cobolMap = (ClassifierMap) copybook.getSourceTransformations().get(0);
        model.buildFormatFileAssociation((File) cobolMap.getTransformationTargets().get(0));
        store.updateMetadataAll();
        String tableId = table.getFQID(), copybookId = copybook.getFQID();
        store.dispose();

        MdObjectStore read = MdObjectFactory.createObjectStore();
        EFIDataModel back = new EFIDataModel();
        back.setExternalTable((ExternalTable) MetadataUtil.getMetadataAllDepths(read, "ExternalTable", tableId, null, null, null, 0));
        back.populateStore();
        assertEquals("/data/orders.csv", back.getFilename());
        assertTrue(back.isDelimited());
        assertEquals(",", back.getDelimiterValue());
        assertEquals(2, back.getStartRecord());
        assertTrue(back.isFtpAccessMethod());
        String step = back.getDataStep("work.orders").toString();
        assertTrue(step, step.contains("infile '/data/orders.csv' Ftp Host='localhost' Port=2121"));
        assertTrue(step, step.contains("delimiter = ','") && step.contains("firstobs = 2"));
        assertTrue(step, step.contains("input") && step.contains("ORDER_ID") && step.contains("AMOUNT"));

        File eff = back.getExternalFormatFile();
        assertEquals("/data/orders.eff", eff.getFileName());
        assertEquals("COBEFF", eff.getTextRole());
        File cpy = (File) MetadataUtil.getMetadataAllDepths(read, "File", copybookId, null, null, null, 0);
        assertEquals("COPYBOOK", cpy.getTextRole());
        assertTrue(new ExternalFormatFileUtil(read, repos).getCobolFormatFiles().contains(eff));
        read.dispose();
    }
}
