package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.visuals.PropertiesPropertyView;

import java.awt.Component;
import java.awt.Container;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Issue 6: the one PropertiesPropertyView lays a template's property group out as controls and exchanges both ways. */
public class PropertiesPropertyViewTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    private static JTextComponent field(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextComponent && ((JTextComponent) k).isEditable())
                return (JTextComponent) k;
            JTextComponent f = k instanceof Container ? field((Container) k) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void templateGroupIsLaidOutAndWrittenBackBothWays() throws Exception {
        ws = WizardDriver.withTemplates();
        Prototype template = (Prototype) WizardDriver.find(ws, "Prototype", "ODBC Connection").get(0);
        Root connection = (Root) MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), null, "Sales Link",
            template.getMetadataType(), ws.getDefaultRepositoryId());
        PropertiesPropertyView view = new PropertiesPropertyView(connection, template.getPrimaryPropertyGroup(), 0);
        view.doDataExchange(false);
        GuiDriver.onEdt(() -> field(view).setText("salesdsn"));
        view.doDataExchange(true);                                   // the control's value becomes a Property of the object
        connection.updateMetadataAll();

        MdObjectStore store = MdObjectFactory.createObjectStore();
        Root written = WizardDriver.find(ws, store, "SASClientConnection", "Sales Link").get(0);
        Property dataSource = (Property) written.getProperties().get(0);
        assertEquals("DATASRC", dataSource.getPropertyName());
        assertEquals("salesdsn", dataSource.getDefaultValue());
        PropertiesPropertyView again = new PropertiesPropertyView(written, template.getPrimaryPropertyGroup(), 1);
        again.doDataExchange(false);                                 // and back into a control
        assertEquals("salesdsn", field(again).getText());
    }
}
