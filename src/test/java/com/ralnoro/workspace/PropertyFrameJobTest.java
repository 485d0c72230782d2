package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericAssociationsModel;
import com.ralnoro.workspace.visuals.WsGenericAttributesModel;
import com.ralnoro.workspace.visuals.WsGenericPropertiesModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/** The object's property frame opens on the desktop with its tabs, and Apply writes the General tab. */
public class PropertyFrameJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    @Test
    public void generalTabChangesAreApplied() throws Exception {
        String name = "Props " + System.nanoTime();
        Root job = d.create("Job", name);
        WsTreeNode members = d.expand(TreeDriver.MEMBERS);
        WsGenericAssociationsModel assocs = new WsGenericAssociationsModel(job, new ArrayList(List.of("Trees")));
        for (int i = 0; i < assocs.getRowCount(); i++)
            assertNotEquals("Trees", assocs.getValueAt(i, 0));   // a hidden association is not shown
        WsGenericAttributesModel attrs = new WsGenericAttributesModel(job, new ArrayList(List.of("Name")));
        for (int i = 0; i < attrs.getRowCount(); i++)
            assertNotEquals("Name", attrs.getValueAt(i, 0));     // nor a hidden attribute
        MdObjectStore store = MdObjectFactory.createObjectStore();
        Root loader = (Root) MdObjectFactory.createComplexMetadataObject(store, "Loader", "Job", TreeDriver.FOUNDATION.substring(9));
        loader.getProperties().add(MdObjectFactory.createComplexMetadataObject(store, "Owner", "Property", TreeDriver.FOUNDATION.substring(9)));
        assertEquals(0, new WsGenericPropertiesModel(loader, new ArrayList(List.of("Owner"))).getRowCount());   // nor a hidden property
        WsOMAView[] view = new WsOMAView[1];
        GuiDriver.onEdt(() -> view[0] = ((WsDataTreeNode) TreeDriver.child(members, name)).onProperties());
        WAPropertyFrame frame = ((WorkspaceOMAView) view[0]).getPropertyFrame();
        WATabbedPanel tabs = (WATabbedPanel) frame.getMainPanel();
        assertTrue(frame.isShowing());
        assertEquals(4, tabs.getTabCount());
        WAGeneralPropertyTab general = (WAGeneralPropertyTab) tabs.getTabAt(0);
        assertEquals("Custom.Shared Data", GuiDriver.all(general, JTextField.class).get(1).getText());   // name, group path

        GuiDriver.onEdt(() -> {
            general.getNameComponent().setText(name + " v2");
            general.getDescriptionComponent().setText("Loads the data mart");
            frame.onApply();
        });

        ToolDriver.waitUntil(() -> TreeDriver.child(members, name + " v2") != null);
        List jobs = MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Job", 0);
        Root saved = (Root) jobs.stream().filter(o -> ((CMetadata) o).getFQID().equals(job.getFQID())).findFirst().get();
        assertEquals(name + " v2", saved.getName());
        assertEquals("Loads the data mart", saved.getDesc());
    }
}
