/*
 * Checks Workspace.isObjectEditable and the editability of property frames against change
 * management and project repository ownership. The rule's workspace makes the objects, and open
 * shows each object's property view on the event thread and returns its frame. The first test
 * turns change management on by setting the state field directly. The second makes a project
 * repository tied to the administrator, selects and initialises it, then reconnects as another
 * user.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.Root;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;

/** Objects are editable when the server allows it; under change management only in a project repository. */
public class ObjectEditableJobTest {
    @Rule
    public final TreeDriver d = new TreeDriver();

    private WAPropertyFrame open(CMetadata md) {
        WsOMAView[] view = new WsOMAView[1];
        // The array carries the view out of the event-thread lambda; the view is cast to
        // WorkspaceOMAView to get its frame.
        GuiDriver.onEdt(() -> view[0] = WsViewFactory.showPropertyView(md, "com.ralnoro.workspace.", "View"));
        return ((WorkspaceOMAView) view[0]).getPropertyFrame();
    }

    @Test
    public void changeManagementMakesFoundationObjectsReadOnly() throws Exception {
        CMetadata doc = d.create("Document", "Editable " + System.nanoTime());
        assertTrue(d.ws.isObjectEditable(doc));
        assertTrue(open(doc).isEditable());

        // The state is set without any command, and the document created after it is neither
        // editable nor shown editable.
        d.ws.m_eChangeManagementState = Workspace.CHANGEMANAGEMENT_ON;
        CMetadata other = d.create("Document", "Read-only " + System.nanoTime());
        assertFalse(d.ws.isObjectEditable(other));
        assertFalse(open(other).isEditable());

        Icon plain = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        // The checkout icon built from a blank 16x16 image must be wider than that image.
        assertTrue(d.ws.createCheckoutIcon(plain).getIconWidth() > plain.getIconWidth());
    }

    /** An initialised project repository owned by admin denies PUBLIC and grants its owner: admin may edit its objects, demo not. */
    @Test(timeout = 60000)
    public void projectRepositoryObjectsAreEditableByTheOwnerOnly() throws Exception {
        String id = RepositoryUtil.createRepositoryWithDependencies(d.ws.getCMRHandle(), "Project" + System.nanoTime(), "", "", "p", "",
            null, "PROJECT", 1, new Vector<>(List.of(TreeDriver.FOUNDATION)));
        // The administrator is found in Foundation as the Person named "Metadata Administrator".
        Identity admin = (Identity) MetadataUtil.getMetadataObjects(TreeDriver.FOUNDATION, "Person", 0x180,
            "<XMLSELECT search=\"@Name='Metadata Administrator'\"/>").get(0);
        RepositoryUtil.associateIdentityToProjectRepos(d.ws.getCMRHandle(), id, admin);
        // The project repository is chosen through the workspace file's SelectedReps property,
        // which setSelectedRepositories then applies.
        d.ws.getWorkspaceFile().setPropertyString("SelectedReps", id);
        d.ws.setSelectedRepositories();
        ToolDriver.initializeRepository(d.ws, true);
        // The document is written into the project repository.
        Root doc = (Root) MdObjectFactory.createComplexMetadataObject(MdObjectFactory.createObjectStore(), "Plan", "Document", id.substring(9));
        doc.updateMetadataAll();

        assertTrue(d.ws.isObjectEditable(doc));
        // Reconnecting as another user makes the same document not editable.
        MetadataWorkspace.getWorkspace().makeOMRConnection("localhost", System.getProperty("metadata.server.port", "8561"), "demo", "demo1");
        assertFalse(d.ws.isObjectEditable(doc));
    }
}
