package com.ralnoro.workspace;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.visuals.LogonView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Test helper for the application server jobs: the default server, its log-on and the dialogs they put up. */
final class AppServerDriver {
    private AppServerDriver() {}

    /** Makes the stand-in's application server the workspace's default and keeps admin's log-on for it. */
    static ServerContext useDefault(Workspace ws) throws Exception {
        ServerContext sc = (ServerContext) WsAppServer.getAppServers(MdObjectFactory.createObjectStore()).get(0);
        WsAppServer.setDefaultAppServerFQID(sc.getFQID());
        ws.saveAppServerCredentials(((LogicalServer) sc.getUsingComponents().get(0)).getFQID(), "admin", "admin1");
        return sc;
    }

    /** False for a window of another (an earlier test's) workspace window. */
    private static boolean ofThisWorkspace(Window w) {
        for (Window o = w; o != null; o = o.getOwner())
            if (o instanceof Workspace)
                return o == Workspace.getWorkspace();
        return true;
    }

    /** Waits for a showing window of this workspace that holds a component of the type, or is of the window type. */
    static Window windowWith(Class<? extends Component> type, Class<? extends Window> windowType) {
        Window[] found = new Window[1];
        ToolDriver.waitUntil(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && ofThisWorkspace(w) && (!GuiDriver.all(w, type).isEmpty() || windowType != null && windowType.isInstance(w)))
                    found[0] = w;
            return found[0] != null;
        });
        return found[0];
    }

    static Window windowWith(Class<? extends Component> type) {
        return windowWith(type, null);
    }

    /** Waits for a message (short or long form), presses OK and returns its text. */
    static String answerMessage() {
        Window box = windowWith(JOptionPane.class, MessageUtil.cMessageDialog.class);
        String text = box instanceof MessageUtil.cMessageDialog ? GuiDriver.all(box, JTextComponent.class).get(0).getText()
            : String.valueOf(GuiDriver.all(box, JOptionPane.class).get(0).getMessage());
        GuiDriver.click(box, "OK");
        return text;
    }

    /** Answers the next log-on prompt with the user and password. */
    static void logOn(String user, String password) {
        Window w = windowWith(LogonView.class);
        GuiDriver.onEdt(() -> {
            GuiDriver.all((Container) w, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).findFirst().get().setText(user);
            GuiDriver.all((Container) w, JPasswordField.class).get(0).setText(password);
        });
        GuiDriver.click(w, "OK");
        ToolDriver.waitUntil(() -> !w.isShowing());
    }
}
