package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Title:        WsWindowsDialog.java
 */

public class WsWindowsDialog extends WAStandardDialog {
    /**
     * The bundle instance for this class
     */
    private static WAdminResource bundle = new WAdminResource((WsWindowsDialog.dialogClass == null ? (WsWindowsDialog.dialogClass = loadClass("com.ralnoro.workspace.WsWindowsDialog")) : WsWindowsDialog.dialogClass));

    /**
     * The class associated with this dialog
     */
    static Class dialogClass;

    /**
     * Creates a new instance of a WsWindowsDialog.
     */
    public WsWindowsDialog() {
        // Modal dialog owned by the workspace window. The static bundle field is set when the
        // class loads, so it is ready before this constructor runs.
        super(Workspace.getWorkspace(), bundle.getString("WsWindowsDialog.WindowTitle.txt"), true);

        // The panel creates its list in its own constructor, so the list exists before any data
        // exchange.
        setMainPanel(new cMainPanel(this));
        setLocationRelativeTo(Workspace.getWorkspace());
    }

    /**
     * The OK button has been clicked.  Make the active window the
     * window the user selected in the dialog.
     */
    public boolean onOK() {
        // The selection is applied only when the base OK handling succeeds. The frame is the one
        // stored by doDataExchange(true) and stays null if that never ran.
        boolean status = super.onOK();
        if (status) {
            // Get the selected frame from the dialog
            JInternalFrame frame = ((cMainPanel)getMainPanel()).getSelectedFrame();
            // Make this frame active
            if (frame != null)
                Workspace.getWorkspace().getDesktopWindowHandle().activateFrame(frame);
        }
        return status;
    }

    /**
     * Loads a named class.
     * @param className the name of the class to load
     * @return the class loaded
     * @throws NoClassDefFoundError if the class could not be loaded
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Rethrown as an Error because this runs from a static field initializer, which cannot
            // throw checked exceptions. dialogClass has no initializer of its own, so the value
            // assigned here is kept.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Main panel of this dialog.
     */
    protected static class cMainPanel extends WAPanel {
        /**
         * The parent dialog for this panel
         */
        final private WsWindowsDialog owner;

        /**
         * The list label
         */
        protected JLabel m_lblWindows;

        /**
         * The full list of windows.
         */
        protected JList m_lstWindows;

        /**
         * The scroller for the windows.
         */
        protected JScrollPane m_scrWindows;

        /**
         * The selected frame
         */
        protected JInternalFrame m_frmSelected;

        /**
         * Creates a new instance of cMainPanel
         * @param owner the owner dialog
         */
        public cMainPanel(WsWindowsDialog owner) {
            super();

            this.owner = owner;
            // initialize must run before layoutWidgets, which adds the label and scroller created
            // there.
            initialize();
            layoutWidgets();
        }

        /**
         * @return the selected frame
         */
        public JInternalFrame getSelectedFrame() {
            // Return the selected frame
            return m_frmSelected;
        }

        /**
         * Performs data exchange with the user.
         * @param direction true is data exchange is to service Model, else
         *        false if data exchange is to user interface.
         * @return true if data transfer was successful, else false.
         */
        public boolean doDataExchange(boolean direction) {
            // false fills the list from the desktop; true maps the chosen row back to a frame. The
            // row index is used on a fresh getAllFrames() array, so the frames and their order
            // must not change while the dialog is open.
            if (!direction) {
                // Populate the window list with the titles of all frames.
                JInternalFrame[] frames =
                    Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
                // Build a String array to show in the list
                int length = frames.length;
                String[] titles = new String[length];
                for (int i = 0; i < length; i++) {
                    titles[i] = frames[i].getTitle();
                }
                m_lstWindows.setListData(titles);
                // Preselects the first row, so pressing OK without clicking picks the first frame.
                m_lstWindows.setSelectedIndex(0);
            } else {
                // Get the selected index from the window list.
                int index = m_lstWindows.getSelectedIndex();
                if (index < 0) {
                    return false;
                }
                // Get the frame for the selected index
                JInternalFrame[] frames =
                    Workspace.getWorkspace().getDesktopWindowHandle().getAllFrames();
                // Set the selected frame so that parent can pick it up
                m_frmSelected = frames[index];
            }

            return true;
        }

        /**
         * Validate the data in the panel
         * @return true if the panel data is valid, else false.
         */
        public boolean validateData() {
            return true;
        }

        /**
         * Create the associated widgets.
         */
        protected void initialize() {
            // Create list widget
            m_lstWindows = new JList();
            // Single selection, so getSelectedIndex names exactly one frame.
            m_lstWindows.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Create the scroller for the full list
            m_scrWindows = new JScrollPane(m_lstWindows);
            // The scroller has a fixed preferred size of 200 by 300; longer lists scroll.
            m_scrWindows.setPreferredSize(new Dimension(200, 300));
            // Create the list label
            m_lblWindows = new JLabel(bundle.getString("WsWindowsDialog.ListLabel.txt"));
            // Uses the first character of the resource text, so that text must not be empty.
            m_lblWindows.setDisplayedMnemonic(bundle.getString("WsWindowsDialog.ListLabel.mnem").charAt(0));
            m_lblWindows.setLabelFor(m_lstWindows);
        }

        /**
         * Layout the widgets.
         */
        protected void layoutWidgets() {
            // Puts a 5 pixel vertical gap between the label and the list.
            setLayout(new BorderLayout(0, 5));

            add(m_lblWindows, BorderLayout.NORTH);
            add(m_scrWindows, BorderLayout.CENTER);
        }

    }
}
