/*
 * Keeps the workspace's window menu listing the open internal frames. The constructor registers
 * this object as listener on the first menu with id "window". Each time that menu opens,
 * menuSelected appends a separator, numbered items for up to nine frames and, past nine, an item
 * that opens a windows dialog. menuDeselected strips items carrying either action class, plus the
 * tagged separators, so the next opening rebuilds the list from the frames open at that moment.
 * Choosing a numbered item activates its frame on the desktop.
 */
package com.ralnoro.workspace;

import com.ralnoro.visuals.util.XMLMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The WsWindowMenuManager class manages the Window portion of the menu.
 * It will contain a list of all open views.
 */
public class WsWindowMenuManager implements MenuListener {

    /**
     * Shared by both nested action classes for their labels, mnemonics and the empty icon that
     * keeps item text aligned.
     */
    private static WAdminResource bundle = new WAdminResource(WsWindowMenuManager.class);

    /**
     * Tag set on every separator added in menuSelected; menuDeselected removes only separators
     * carrying this name, so the menu's own separators stay in place.
     */
    protected static final String SEPARATOR_NAME = "RemoveMe";

    public WsWindowMenuManager() {
        ArrayList windowMenus = WorkspaceMenuSupport.getWorkspaceMenuSupport().getMenuBar()
                .getMenusById("window");

        // When no menu has id "window", no listener is attached and the menu is never filled with
        // frames.
        if (windowMenus != null && windowMenus.size() > 0) {
            XMLMenu m = (XMLMenu) windowMenus.get(0);

            m.addMenuListener(this);
        }
    }

    public void menuCanceled(MenuEvent event) {
    }

    /**
     * Fill the menu with the open windows and enable/disable menu items.
     */
    public void menuSelected(MenuEvent event) {
        XMLMenu m = (XMLMenu) event.getSource();

        JInternalFrame[] frames = Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
        JMenuItem newItem;
        int count;
        JSeparator sep;

        // put a separator if we've got windows to display
        if (frames.length > 0) {

            // add separator line
            sep = new JSeparator();
            sep.setName(SEPARATOR_NAME);
            m.add(sep);
        }

        // Caps the numbered items at nine so each number is a single digit; for example, 12 open
        // frames give items 1 to 9 followed by a separator and the more-windows item.
        count = Math.min(frames.length, 9);

        for (int i = 0; i < count; i++) {
            newItem = new JMenuItem(new cWindowAction(this, i + 1, frames[i]));
            m.add(newItem);
        }

        if (frames.length > 9) {

            // add separator line
            sep = new JSeparator();
            sep.setName(SEPARATOR_NAME);
            m.add(sep);

            newItem = new JMenuItem(new cMoreWindowsAction(this));
            m.add(newItem);
        }

        // Cascade, tile and close-all items are enabled only while at least one internal frame
        // exists.
        boolean enable = (frames.length > 0);
        WorkspaceMenuSupport wm = Workspace.getWorkspace().getMenuObject();

        wm.setItemsState("cascade", enable);
        wm.setItemsState("tileh", enable);
        wm.setItemsState("tilev", enable);
        wm.setItemsState("closeall", enable);
    }

    public void menuDeselected(MenuEvent event) {
        XMLMenu m = (XMLMenu) event.getSource();
        Component[] c = m.getMenuComponents();
        JMenuItem item;
        JSeparator sep;
        int size = c.length;

        // Walks the array returned by getMenuComponents before any removal, so removing items from
        // the menu inside the loop does not shift the entries still to be visited.
        for (int i = 0; i < size; i++) {
            if (c[i] instanceof JMenuItem) {
                item = (JMenuItem) c[i];

                Action ac = item.getAction();

                if (ac instanceof cWindowAction) {
                    m.remove(item);
                } else if (ac instanceof cMoreWindowsAction) {
                    m.remove(item);
                }
            } else if (c[i] instanceof JSeparator) {
                sep = (JSeparator) c[i];

                String name = sep.getName();

                if (name != null && name.equals(SEPARATOR_NAME)) {
                    m.remove(sep);
                }
            }
        }
    }

    /**
     * The cWindowAction class lists a window on the menu
     */
    protected static class cWindowAction extends AbstractAction {

        private final WsWindowMenuManager windowMenuManager;

        protected JInternalFrame m_frm;

        /**
         * num is the 1-based position in the menu, and the label joins it with the frame title, so
         * frame 3 titled "Tables" shows as "3 Tables".
         */
        public cWindowAction(final WsWindowMenuManager windowMenuManager, int num, JInternalFrame frame) {
            this.windowMenuManager = windowMenuManager;

            m_frm = frame;

            String name = new StringBuffer().append(Integer.toString(num)).append(" ")
                    .append(m_frm.getTitle()).toString();

            // mnemonic is the window's number as a digit character
            Integer mn = new Integer(num + 48);
            ImageIcon icon = bundle.getImageIcon("Common.EmptyIcon.image");

            putValue(Action.NAME, name);
            putValue(Action.MNEMONIC_KEY, mn);
            putValue(Action.SMALL_ICON, icon);
        }

        /**
         * Activates the frame captured when the menu was filled.
         */
        public void actionPerformed(ActionEvent e) {
            Workspace.getWorkspace().getDesktopWindowHandle().activateFrame(m_frm);
        }

    }

    /**
     * The cMoreWindowsAction class launches the Windows dialog
     */
    protected static class cMoreWindowsAction extends AbstractAction {

        private final WsWindowMenuManager windowMenuManager;

        public cMoreWindowsAction(final WsWindowMenuManager windowMenuManager) {
            this.windowMenuManager = windowMenuManager;

            // Initialize label, icon, mnemonic
            String name = bundle.getString("WindowMenuManager.MoreWindows.txt");

            // The mnemonic is the first character of the localized mnemonic string, so that
            // resource must hold at least one character.
            Integer mn = new Integer((bundle.getString("WindowMenuManager.MoreWindows.mnem")).charAt(0));
            ImageIcon icon = bundle.getImageIcon("Common.EmptyIcon.image");

            putValue(Action.NAME, name);
            putValue(Action.MNEMONIC_KEY, mn);
            putValue(Action.SMALL_ICON, icon);
        }

        /**
         * A new dialog instance is built on every selection.
         */
        public void actionPerformed(ActionEvent e) {

            // launch dialog
            WsWindowsDialog win = new WsWindowsDialog();

            win.show();
        }

    }
}
