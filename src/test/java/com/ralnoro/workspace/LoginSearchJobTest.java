/*
 * Tests the login search opened from the library wizard's ODBC page. A background thread drives
 * the wizard and the modal "Find a Login" dialog while commandPerformed holds the test thread.
 * picked and asked carry the chosen login and the prompt text back for the asserts. A search that
 * matches is followed by one that finds nothing. If OK then leaves the dialog up, the prompt is
 * answered, the matching search repeated and OK pressed. Finally the wizard is cancelled once a
 * Login is selected.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.workspace.visuals.LibraryWizard;

import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** "More logins..." on the library's server page opens the login search; a user id part finds the login, which is picked. */
public class LoginSearchJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void searchByPartOfTheUserIdAndPickTheLogin() throws Exception {
        ws = WizardDriver.withTemplates();
        // the server's logins are those of the authentication domain picked for its connection
        SASClientConnection c = (SASClientConnection) WizardDriver.newOdbcServer(ws, "Login Server", "lgdsn", "DefaultAuth").getSourceConnections().get(0);
        assertEquals("DefaultAuth", c.getDomain().getName());
        Object[] picked = new Object[1];
        String[] asked = new String[1];
        ToolDriver.later(() -> {
            LibraryWizard w = GuiDriver.waitFor(LibraryWizard.class);
            WizardDriver.toOdbcLibnamePage(w, "Login Tables", "lglib");
            // The first combo box lists servers and the second lists logins.
            JComboBox servers = GuiDriver.all(w, JComboBox.class).get(0), logins = GuiDriver.all(w, JComboBox.class).get(1);
            WizardDriver.pick(servers, "Login Server");
            // Selecting this item opens a modal dialog, so it is queued on the event thread to
            // keep this thread free to drive it.
            SwingUtilities.invokeLater(() -> logins.setSelectedItem("More logins..."));   // opens the search, modal
            Dialog search = WizardDriver.dialog("Find a Login");
            ToolDriver.setText(search, 0, "DMI");           // contains, ignoring case
            GuiDriver.click(search, "Search Now");
            // Waits for exactly one result before selecting it, so the selection lands on the
            // found login.
            ToolDriver.waitUntil(() -> GuiDriver.all(search, JList.class).get(0).getModel().getSize() == 1);
            GuiDriver.onEdt(() -> GuiDriver.all(search, JList.class).get(0).setSelectedIndex(0));
            // a second search without results leaves nothing picked: OK asks for a login
            ToolDriver.setText(search, 0, "nosuchuser");
            GuiDriver.click(search, "Search Now");
            // With no results the dialog has no JList at all, so the wait counts lists rather than
            // list entries.
            ToolDriver.waitUntil(() -> GuiDriver.all(search, JList.class).isEmpty());
            ToolDriver.clickLater(search, "OK");
            // Either the dialog closed or a message appeared; the branch below handles the message
            // case.
            ToolDriver.waitUntil(() -> !search.isShowing() || ToolDriver.messageBox() != null);
            if (search.isShowing()) {
                asked[0] = ToolDriver.answer("OK");
                ToolDriver.setText(search, 0, "DMI");
                GuiDriver.click(search, "Search Now");
                ToolDriver.waitUntil(() -> GuiDriver.all(search, JList.class).size() == 1);
                GuiDriver.onEdt(() -> GuiDriver.all(search, JList.class).get(0).setSelectedIndex(0));
                GuiDriver.click(search, "OK");
            }
            // Polls until the logins box holds a Login, and the assignment inside the lambda is
            // how that login reaches picked.
            ToolDriver.waitUntil(() -> (picked[0] = logins.getSelectedItem()) instanceof Login);
            // Cancelling the wizard ends the command without writing a library.
            ToolDriver.clickLater(w, "Cancel");
        });
        new WorkspaceLauncher(ws).commandPerformed("_newlibrary_", null);

        assertEquals("Select a login in the list.", asked[0]);
        // The search text "DMI" found the user id "admin" because the match ignores case.
        assertEquals("admin", ((Login) picked[0]).getUserID());
    }
}
