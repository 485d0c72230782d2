package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.workspace.visuals.LoginSearchPanel;

import javax.swing.JList;

import org.junit.After;
import org.junit.Test;

/** Job 12: "More logins..." opens the login search; a user id part finds the login, which is picked. */
public class LoginSearchJobTest {
    private Workspace ws;

    @After
    public void close() {
        GuiDriver.close(ws);
    }

    @Test(timeout = 60000)
    public void searchByPartOfTheUserIdAndPickTheLogin() throws Exception {
        ws = ToolDriver.loggedOn();
        // as the library and server pages open it
        LoginSearchModel model = new LoginSearchModel(ws.getCMRHandle(), MdObjectFactory.createObjectStore(), ws.getDefaultRepository().getFQID());
        WAStandardDialog dialog = new WAStandardDialog(ws);
        dialog.setModal(true);
        dialog.setMainPanel(new LoginSearchPanel(model));
        ToolDriver.later(() -> {
            ToolDriver.waitUntil(dialog::isShowing);
            ToolDriver.setText(dialog, 0, "DMI");           // contains, ignoring case
            GuiDriver.click(dialog, "Search Now");
            ToolDriver.waitUntil(() -> !GuiDriver.all(dialog, JList.class).isEmpty()
                && GuiDriver.all(dialog, JList.class).get(0).getModel().getSize() == 1);
            GuiDriver.onEdt(() -> GuiDriver.all(dialog, JList.class).get(0).setSelectedIndex(0));
            GuiDriver.click(dialog, "OK");
        });
        dialog.show();

        assertEquals(1, dialog.getReturnValue());
        assertEquals("admin", ((Login) model.getResults().get(0)).getUserID());
    }
}
