package com.ralnoro.workspace;

import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.visuals.PrototypeWizard;
import com.ralnoro.workspace.visuals.ServerWizard;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

/**
 * Test helper for the server, library and schema wizards: a logged-on workspace
 * whose repository holds the resource templates, the wizard's current page, and dialogs by title.
 */
final class WizardDriver {
    private WizardDriver() {}

    /** Logged on as the launcher leaves it, with the templates installed (Tools > Install Resource Templates). */
    static Workspace withTemplates() throws Exception {
        Workspace ws = ToolDriver.loggedOn();
        if (find(ws, "Prototype", "Application Server").isEmpty())
            installTemplates(ws);
        return ws;
    }

    /** Tools > Install Resource Templates, typical, every template, English; returns the title the locale page showed. */
    static String installTemplates(Workspace ws) {
        String[] title = new String[1];
        ToolDriver.later(() -> {
            PrototypeWizard w = GuiDriver.waitFor(PrototypeWizard.class);
            go(w, "Next", "TypeTab");
            go(w, "Next", "TypicalTab");
            GuiDriver.click(w, "Select All");
            go(w, "Next", "LocaleTab");
            title[0] = w.getTitle();
            go(w, "Next", "FinishTab");
            finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_templates_", null);
        return title[0];
    }

    /** Tools > New Server: an application server with a workspace server at localhost:port (default configuration). */
    static ServerContext newAppServer(Workspace ws, String name, String port) throws Exception {
        ToolDriver.later(() -> {
            ServerWizard w = GuiDriver.waitFor(ServerWizard.class);
            ToolDriver.selectNode(w, "Application Server");
            go(w, "Next", "General");
            ToolDriver.setText(w, 0, name);
            go(w, "Next", "Server");
            go(w, "Next", "SASAppServer");
            ToolDriver.selectNode(w, "Workspace Server");
            go(w, "Next", "ServerConfig");
            ToolDriver.setText(w, 1, port);
            go(w, "Next", "Completion");
            finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newserver_", null);
        return (ServerContext) written(ws, "ServerContext", name);
    }

    /** Tools > New Server: an ODBC server whose connection names the data source. */
    static ServerComponent newOdbcServer(Workspace ws, String name, String dataSource) throws Exception {
        return newOdbcServer(ws, name, dataSource, null);
    }

    /** The same, with the authentication domain picked on the connection page (none if null). */
    static ServerComponent newOdbcServer(Workspace ws, String name, String dataSource, String domain) throws Exception {
        ToolDriver.later(() -> {
            ServerWizard w = GuiDriver.waitFor(ServerWizard.class);
            ToolDriver.selectNode(w, "ODBC Server");
            go(w, "Next", "General");
            ToolDriver.setText(w, 0, name);
            go(w, "Next", "Server");
            go(w, "Next", "ChildConnection");
            go(w, "Back", "Server");    // Back retraces the path taken (General's NEXT also leads here)
            go(w, "Next", "ChildConnection");
            ToolDriver.setText(w, 0, dataSource);
            if (domain != null)
                pick(GuiDriver.all(w, javax.swing.JComboBox.class).get(0), domain);
            go(w, "Next", "Completion");
            finish(w);
        });
        new WorkspaceLauncher(ws).commandPerformed("_newserver_", null);
        return (ServerComponent) written(ws, "ServerComponent", name);
    }

    /** Tools > New Library's first pages for an ODBC library: its name and libref, up to the DBMSLibname page. */
    static void toOdbcLibnamePage(WAWizardDialog w, String name, String libref) {
        ToolDriver.selectNode(w, "ODBC Library");
        go(w, "Next", "General");
        ToolDriver.setText(w, 0, name);
        go(w, "Next", "Library");
        ToolDriver.setText(w, 0, libref);
        go(w, "Next", "DBMSLibname");
    }

    /** The object once the wizard has written it (wizards write after they have closed). */
    static Root written(Workspace ws, String type, String name) {
        return written(ws, type, name, r -> true);
    }

    /** A check on the object read back; reading an association may throw. */
    interface Written {
        boolean test(Root r) throws Exception;
    }

    /**
     * As written, and waits until the object read back passes the check: one write adds the new
     * objects first and updates the existing ones after, so their side of an association comes later.
     */
    static Root written(Workspace ws, String type, String name, Written check) {
        List<Root>[] found = new List[1];
        ToolDriver.waitUntil(() -> {
            try {
                return !(found[0] = find(ws, type, name)).isEmpty() && check.test(found[0].get(0));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return found[0].get(0);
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

    /** Selects the combo's item that shows as the text. */
    static void pick(javax.swing.JComboBox<?> box, String text) {
        GuiDriver.onEdt(() -> {
            for (int i = 0; i < box.getItemCount(); i++)
                if (text.equals(String.valueOf(box.getItemAt(i))))
                    box.setSelectedIndex(i);
        });
    }

    /** Answers the launcher's "choose the server" box (shown when the tree's selection is no such server). */
    static void choose(String server) {
        ToolDriver.waitUntil(() -> ToolDriver.messageBox() != null);
        javax.swing.JDialog box = ToolDriver.messageBox();
        GuiDriver.onEdt(() -> {   // a combo box, or a list once there are 20 choices or more
            if (GuiDriver.all(box, javax.swing.JComboBox.class).isEmpty())
                GuiDriver.all(box, javax.swing.JList.class).get(0).setSelectedValue(server, true);
            else
                GuiDriver.all(box, javax.swing.JComboBox.class).get(0).setSelectedItem(server);
        });
        ToolDriver.clickLater(box, "OK");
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
