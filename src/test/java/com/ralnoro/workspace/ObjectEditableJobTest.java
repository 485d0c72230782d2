package com.ralnoro.workspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Test;

/** Job 13: objects are editable when the server allows it; under change management only in a project repository. */
public class ObjectEditableJobTest {
    private TreeDriver d;

    @After
    public void close() {
        if (d != null)
            d.close();
    }

    private WAPropertyFrame open(CMetadata md) {
        WsOMAView[] view = new WsOMAView[1];
        GuiDriver.onEdt(() -> view[0] = WsViewFactory.showPropertyView(md, "com.ralnoro.workspace.", "View"));
        return ((WorkspaceOMAView) view[0]).getPropertyFrame();
    }

    @Test
    public void changeManagementMakesFoundationObjectsReadOnly() throws Exception {
        d = new TreeDriver();
        d.before();
        CMetadata doc = d.create("Document", "Editable " + System.nanoTime());
        assertTrue(d.ws.isObjectEditable(doc));
        assertTrue(open(doc).isEditable());

        d.ws.m_eChangeManagementState = Workspace.CHANGEMANAGEMENT_ON;
        CMetadata other = d.create("Document", "Read-only " + System.nanoTime());
        assertFalse(d.ws.isObjectEditable(other));
        assertFalse(open(other).isEditable());

        Icon plain = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        assertTrue(d.ws.createCheckoutIcon(plain).getIconWidth() > plain.getIconWidth());
    }
}
