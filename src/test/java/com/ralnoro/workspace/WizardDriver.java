package com.ralnoro.workspace;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.visuals.PrototypeWizard;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

/**
 * Test helper for the server, library and schema wizards (jobs 28-34, 38): a logged-on workspace
 * whose repository holds the resource templates, the wizard's current page, and dialogs by title.
 */
final class WizardDriver {
    private WizardDriver() {}

    /** Logged on as the launcher leaves it, with the templates installed (Tools > Install Resource Templates). */
    static Workspace withTemplates() throws Exception {
        Workspace ws = ToolDriver.loggedOn();
        if (find(ws, "Prototype", "Application Server").isEmpty())
            PrototypeWizard.addAll(ws.getCMRHandle(), null, ws.getDefaultRepository().getFQID());
        return ws;
    }

    /** The objects of the type with that name in the default repository, read into a new store. */
    static List<Root> find(Workspace ws, String type, String name) throws Exception {
        return find(ws, MdObjectFactory.createObjectStore(), type, name);
    }

    static List<Root> find(Workspace ws, MdObjectStore store, String type, String name) throws Exception {
        return MetadataUtil.getMetadataObjectsSubset(ws.getCMRHandle(), store, ws.getDefaultRepository().getFQID(), type, 0,
            "<XMLSELECT search=\"@Name='" + name + "'\"/>", false);
    }

    /** The name of the wizard's current page. */
    static String page(WAWizardDialog w) {
        return w.m_WizardModel.getCurrent().getTabName();
    }

    /** Presses Next (or another button) and waits until the wizard shows the page. */
    static void go(WAWizardDialog w, String button, String page) {
        ToolDriver.clickLater(w, button);
        ToolDriver.waitUntil(() -> page.equals(page(w)));
    }

    /** Presses Finish and waits until the wizard has closed. */
    static void finish(WAWizardDialog w) {
        ToolDriver.clickLater(w, "Finish");
        ToolDriver.waitUntil(() -> !w.isShowing());
    }

    /** Waits for a showing dialog whose title starts so. */
    static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        ToolDriver.waitUntil(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).startsWith(title))
                    found[0] = (Dialog) w;
            return found[0] != null;
        });
        return found[0];
    }
}
