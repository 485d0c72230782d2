package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.workspace.visuals.LibraryWizard;

import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Job 12: "More logins..." on the library's server page opens the login search; a user id part finds the login, which is picked. */
public class LoginSearchJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void searchByPartOfTheUserIdAndPickTheLogin() throws Exception {
        ws = WizardDriver.withTemplates();
        // the server's logins are those of its connection's authentication domain
        SASClientConnection c = (SASClientConnection) WizardDriver.newOdbcServer(ws, "Login Server", "lgdsn").getSourceConnections().get(0);
        c.setDomain((AuthenticationDomain) WizardDriver.find(ws, (MdObjectStore) c.getObjectStore(), "AuthenticationDomain", "DefaultAuth").get(0));
        c.updateMetadataAll();
        Object[] picked = new Object[1];
        ToolDriver.later(() -> {
            LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
            ToolDriver.selectNode(w, "ODBC Library");
            WizardDriver.go(w, "Next", "General");
            ToolDriver.setText(w, 0, "Login Tables");
            WizardDriver.go(w, "Next", "Library");
            ToolDriver.setText(w, 0, "lglib");
            WizardDriver.go(w, "Next", "DBMSLibname");
            JComboBox servers = GuiDriver.all(w, JComboBox.class).get(0), logins = GuiDriver.all(w, JComboBox.class).get(1);
            GuiDriver.onEdt(() -> {
                for (int i = 0; i < servers.getItemCount(); i++)
                    if ("Login Server".equals(String.valueOf(servers.getItemAt(i))))
                        servers.setSelectedIndex(i);
            });
            SwingUtilities.invokeLater(() -> logins.setSelectedItem("More logins..."));   // opens the search, modal
            Dialog search = WizardDriver.dialog("Find a Login");
            ToolDriver.setText(search, 0, "DMI");           // contains, ignoring case
            GuiDriver.click(search, "Search Now");
            ToolDriver.waitUntil(() -> GuiDriver.all(search, JList.class).get(0).getModel().getSize() == 1);
            GuiDriver.onEdt(() -> GuiDriver.all(search, JList.class).get(0).setSelectedIndex(0));
            GuiDriver.click(search, "OK");
            ToolDriver.waitUntil(() -> (picked[0] = logins.getSelectedItem()) instanceof Login);
            ToolDriver.clickLater(w, "Cancel");
        });
        new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);

        assertEquals("admin", ((Login) picked[0]).getUserID());
    }
}
