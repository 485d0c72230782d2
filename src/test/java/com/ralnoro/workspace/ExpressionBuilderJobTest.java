package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

/** Job 27: Tools > Expression Builder; an expression built on a feature map's source columns is stored with it. */
public class ExpressionBuilderJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    /** The builder's data source tree: the second tree of the tab. */
    private static JTree sources(Container c, JTree[] found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTree)
                found[found[0] == null ? 0 : 1] = (JTree) child;
            else if (child instanceof Container)
                sources((Container) child, found);
        }
        return found[1];
    }

    private static ExpressionBuilderTab openOn(FeatureMap map) {
        WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), "Expression", true);
        ExpressionBuilderTab tab = new ExpressionBuilderTab(map);
        dlg.setMainPanel(tab);
        assertTrue(dlg.doDataExchange(false));
        return tab;
    }

    @Test
    public void expressionOnSourceColumnsIsStoredWithTheFeatureMap() throws Exception {
        ws = GuiDriver.startWorkspace();
        ws.initialize();
        ws.getWorkspaceFile().openExisting(GuiDriver.saveProfile(ws, "Expr", "admin1").getPath());
        GuiDriver.onEdt(ws::startupDesktop);

        // the menu command opens the builder even when nothing usable is selected
        WAPanel[] shown = new WAPanel[1];
        GuiDriver.answer(WAStandardDialog.class, d -> {
            shown[0] = d.getMainPanel();
            GuiDriver.click(d, "Cancel");
        });
        new WorkspaceLauncher(ws).commandPerformed("_expressionbuilder_", null);
        assertTrue(shown[0] instanceof ExpressionBuilderTab);

        String repos = ws.getDefaultRepository().getFQID().substring(9);
        MdObjectStore store = MdObjectFactory.createObjectStore();
        Column name = (Column) MdObjectFactory.createComplexMetadataObject(store, "Customer name", "Column", repos);
        name.setSASColumnName("NAME");
        FeatureMap map = (FeatureMap) MdObjectFactory.createComplexMetadataObject(store, "Upper name", "FeatureMap", repos);
        map.getFeatureSources().add(name);
        map.updateMetadataAll();
        String id = map.getFQID();
        store.dispose();

        MdObjectStore edit = MdObjectFactory.createObjectStore();
        map = (FeatureMap) MetadataUtil.getMetadataAllDepths(edit, "FeatureMap", id, null, null, null, 0);
        ExpressionBuilderTab tab = openOn(map);
        JTree tree = sources(tab, new JTree[2]);
        DataSourceNodeInterface column = (DataSourceNodeInterface) tree.getModel().getChild(tree.getModel().getRoot(), 0);
        tab.setExpression("UPCASE(" + column.getInsertName().trim() + ")");
        assertTrue(((WAStandardDialog) tab.getTopLevelAncestor()).doDataExchange(true));
        map.updateMetadataAll();
        edit.dispose();

        MdObjectStore read = MdObjectFactory.createObjectStore();
        tab = openOn((FeatureMap) MetadataUtil.getMetadataAllDepths(read, "FeatureMap", id, null, null, null, 0));
        assertEquals("UPCASE(NAME)", tab.getExpression());
        read.dispose();
    }
}
