package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.visuals.Library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 3: typed metadata objects written through the own code and read back from the stand-in server. */
public class MetadataTypesTest {
    private String m_context;

    @Before
    public void logOn() throws Exception {
        MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", System.getProperty("metadata.server.port", "8561"), "admin", "admin1");
        m_context = RepositoryUtil.getReposIdForName(MetadataWorkspace.getWorkspace().getCMRHandle(), "Foundation");
    }

    @After
    public void logOff() {
        MetadataWorkspace.getWorkspace().closeOMRConnection();
    }

    private Object create(MdObjectStore store, String name, String type) {
        return MdObjectFactory.createComplexMetadataObject(store, name, type, m_context.substring(9));
    }

    @Test
    public void libraryAssignedToServerContextIsReadBack() throws Exception {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        ServerContext server = (ServerContext) create(store, "SASApp " + System.nanoTime(), "ServerContext");
        Library library = new Library(m_context, (DeployedDataPackage) null, store);
        SASLibrary lib = library.addSASLibrary();
        lib.setName("Sales " + System.nanoTime());
        lib.setLibref("SALES");
        lib.setEngine("BASE");
        library.setDeployedDataPackage(lib);
        library.assignToServer(server);
        library.persist();
        String libId = lib.getFQID(), serverId = server.getFQID();
        store.dispose();
        assertFalse(libId.contains("$"));

        MdObjectStore fresh = MdObjectFactory.createObjectStore();
        SASLibrary back = (SASLibrary) MetadataUtil.getMetadataAllDepths(fresh, "SASLibrary", libId, null, null, null, 0);
        ServerContext dft = (ServerContext) MetadataUtil.getMetadataAllDepths(fresh, "ServerContext", serverId, null, null, null, 0);
        assertEquals("SALES", back.getLibref());
        assertEquals("BASE", back.getEngine());
        assertEquals(1, back.getDeployedComponents().size());
        assertSame(dft, LibraryUtil.getServer(back, dft));
        fresh.dispose();
    }

    @Test
    public void scdType2FeatureMapOnPhysicalTableColumns() throws Exception {
        MdObjectStore store = MdObjectFactory.createObjectStore();
        PhysicalTable table = (PhysicalTable) create(store, "DIM_CUSTOMER", "PhysicalTable");
        Column key = (Column) create(store, "Customer id", "Column");
        key.setSASColumnName("CUSTOMER_ID");
        Column from = (Column) create(store, "Valid from", "Column");
        from.setSASColumnName(SCDType2Utilities.DEFAULT_FROM_DATE_NAME);
        table.getColumns().add(key);
        table.getColumns().add(from);
        ClassifierMap map = (ClassifierMap) create(store, "Load DIM_CUSTOMER", "ClassifierMap");
        map.getClassifierTargets().add(table);

        assertSame(table, SCDType2Utilities.findSCD2Table(map));
        Column col = SCDType2Utilities.findMetadataColumnFromName(table, "valid_from_dttm");
        assertSame(from, col);
        FeatureMap fm = SCDType2Utilities.createSCD2FeatureMap(map, col, SCDType2Utilities.TYPE_FROM_DATE);
        assertSame(fm, SCDType2Utilities.findFeatureMapByRole(map, SCDType2Utilities.FROMDATE_TRANSFORMROLE));
        map.updateMetadataAll();
        String mapId = map.getFQID();
        store.dispose();

        MdObjectStore fresh = MdObjectFactory.createObjectStore();
        ClassifierMap back = (ClassifierMap) MetadataUtil.getMetadataAllDepths(fresh, "ClassifierMap", mapId, null, null, null, 0);
        FeatureMap fmBack = SCDType2Utilities.findFeatureMapByRole(back, SCDType2Utilities.FROMDATE_TRANSFORMROLE);
        assertNotNull(fmBack);
        assertEquals(SCDType2Utilities.DEFAULT_FROM_DATE_NAME, ((Column) fmBack.getFeatureTargets().get(0)).getSASColumnName());
        assertEquals(2, SCDType2Utilities.findSCD2Table(back).getColumns().size());
        fresh.dispose();
    }
}
