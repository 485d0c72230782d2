/*
 * A workspace view that holds an editor tab and two log tabs (log and output) and keeps its frame
 * title in step with a host name, a file name and a status. The constructor reads ShowEditor,
 * ShowLog and ShowOutput flags from the app-defaults file under a per-class prefix, and records
 * the app server name. It also registers one listener on both the app-defaults file and the
 * workspace file. createView builds the tabs and then a tab group from those flags. After that,
 * every visibility change goes through the setXTabPresent methods, whether a caller or a property
 * event starts it. dispose removes the listener from both files before the tab fields are cleared.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.WsAppServer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

public class WsEditorOMAView extends WorkspaceOMAView {

    /**
     * editorClass has no initializer, so it is still null when this runs. classForName therefore
     * loads the class and caches it in editorClass, and the bundle is built for that class.
     */
    private static WAdminResource bundle = new WAdminResource( WsEditorOMAView.editorClass == null ? ( WsEditorOMAView.editorClass = classForName("com.ralnoro.workspace.visuals.WsEditorOMAView") ) : WsEditorOMAView.editorClass );
    /**
     * Shared by every instance and only ever incremented, so untitled numbers keep rising for as
     * long as the class stays loaded.
     */
    private static int g_nEditorInstances;
    /**
     * These three flags record whether each tab is currently in the frame. The setters compare
     * against them, and dispose reads them.
     */
    protected boolean m_bEditorPresent;
    protected boolean m_bLogPresent;
    protected boolean m_bOutputPresent;
    protected boolean m_bListeningForDefaultAppServerChanges;
    protected String m_sHostname;
    protected String m_sFileName;
    protected String m_sStatus;
    protected WsEditorPropertyTab m_tabEditor;
    protected WsLogPropertyTab m_tabLog;
    protected WsLogPropertyTab m_tabOutput;
    protected PropertyChangeListener m_lsnrAppDefaults;
    static Class editorClass;

    public WsEditorOMAView() {
        WorkspaceFile appdefaults;
        String prefix;

        appdefaults = Workspace.getWorkspace().getAppDefaultsFile();
        // By default the prefix is the runtime class name, so a subclass reads its own keys, such
        // as "<subclass name>.ShowLog".
        prefix = getDefaultsPrefix();

        m_bEditorPresent = appdefaults.getPropertyBoolean(prefix + ".ShowEditor", isEditorShownByDefault());
        m_bLogPresent = appdefaults.getPropertyBoolean(prefix + ".ShowLog", isLogShownByDefault());
        m_bOutputPresent = appdefaults.getPropertyBoolean(prefix + ".ShowOutput", isOutputShownByDefault());
        m_sHostname = Workspace.getWorkspace().getAppServerName();

        m_lsnrAppDefaults = createAppDefaultsListener();
        // The app-server branch of the listener starts enabled. Callers can turn it off with
        // setListenForDefaultAppServerChanges.
        m_bListeningForDefaultAppServerChanges = true;
        appdefaults.addPropertyChangeListener(m_lsnrAppDefaults);
        // The same listener instance is registered on both files, so dispose has to remove it from
        // both.
        Workspace.getWorkspace().getWorkspaceFile().addPropertyChangeListener(m_lsnrAppDefaults);
    }

// *** view lifecycle ***

    public WAPropertyTabGroup createView() {
        // Tabs must exist before createTabGroup runs, because the group reads m_tabEditor,
        // m_tabLog and m_tabOutput.
        super.createView();
        createTabs();
        return createTabGroup();
    }

    public void dispose() {
        Workspace.getWorkspace().getAppDefaultsFile().removePropertyChangeListener(m_lsnrAppDefaults);
        Workspace.getWorkspace().getWorkspaceFile().removePropertyChangeListener(m_lsnrAppDefaults);
        m_lsnrAppDefaults = null;
        // Only tabs that are not shown get saveSettingsAndCleanUp here. createView must have run
        // first, because a false flag makes this dereference the tab field.
        if (!m_bEditorPresent)
            m_tabEditor.saveSettingsAndCleanUp();
        if (!m_bLogPresent)
            m_tabLog.saveSettingsAndCleanUp();
        if (!m_bOutputPresent)
            m_tabOutput.saveSettingsAndCleanUp();
        m_tabEditor = null;
        m_tabLog = null;
        m_tabOutput = null;
        super.dispose();
    }

// *** final frame title and icon ***

    protected String getFrameTitle() {
        String val;

        // The format receives the host name and the file name. A non-empty status is appended
        // after ": ", so status "Running" gives "<formatted>: Running".
        val = bundle.messageString("WsEditorOMAView.Frame.title.fmt", m_sHostname, m_sFileName);
        if (m_sStatus != null && m_sStatus.length() > 0)
            return val + ": " + m_sStatus;
        return val;
    }

    protected Icon getFrameIcon() {
        return bundle.getImageIcon("WsEditorOMAView.Frame.title.icon");
    }

// *** property tab utilities ***

    protected String createEditorFileName() {
        // The first call returns the plain untitled text. The second call formats with 2, the
        // third with 3, and so on.
        g_nEditorInstances++;
        if (g_nEditorInstances == 1)
            return bundle.getString("Common.Untitled.txt");
        return bundle.messageString("Common.Untitled.fmt", new Integer(g_nEditorInstances));
    }

    protected void createTabs() {
        m_tabEditor = createEditorPropertyTab();
        m_tabLog = createLogPropertyTab();
        m_tabOutput = createOutputPropertyTab();
        // The log and output tabs are created before this line so the editor tab receives non-null
        // references to both.
        m_tabEditor.setLogTab(m_tabLog);
        m_tabEditor.setOutputTab(m_tabOutput);
    }

    protected WAPropertyTabGroup createTabGroup() {
        WAPropertyTabGroup group;

        group = new WAPropertyTabGroup();
        // Only tabs whose flag is true go into the initial group. The others stay built but out of
        // the frame until a setter adds them.
        if (m_bEditorPresent)
            group.addTab(m_tabEditor.getName(), m_tabEditor);
        if (m_bLogPresent)
            group.addTab(m_tabLog.getName(), m_tabLog);
        if (m_bOutputPresent)
            group.addTab(m_tabOutput.getName(), m_tabOutput);
        return group;
    }

    protected WsEditorPropertyTab createEditorPropertyTab() {
        WsEditorPropertyTab tab;

        tab = new WsEditorPropertyTab();
        // The generated name is stored before the listener is attached, so the first title shows
        // it.
        m_sFileName = createEditorFileName();
        tab.setTemporaryFileName(m_sFileName);
        // Later file-name changes on the editor tab reach cFileNameChangeListener, which updates
        // m_sFileName and the title.
        tab.addPropertyChangeListener("FileNameProperty", createFileNameChangeListener());
        tab.setOwningView(this);
        return tab;
    }

    protected WsLogPropertyTab createLogPropertyTab() {
        WsLogPropertyTab tab;

        tab = new WsLogPropertyTab(1);
        tab.setName(bundle.getString("WsEditorOMAView.LogTab.title.txt"));
        tab.setOwningView(this);
        return tab;
    }

    protected WsLogPropertyTab createOutputPropertyTab() {
        WsLogPropertyTab tab;

        tab = new WsLogPropertyTab(2);
        tab.setName(bundle.getString("WsEditorOMAView.OutputTab.title.txt"));
        tab.setOwningView(this);
        return tab;
    }

// *** manage tabs ***

    public void showEditorTab() {
        // The tab is added first if it is absent, then brought to the front.
        setEditorTabPresent(true);
        getPropertyFrame().showTab(m_tabEditor);
    }

    public void setEditorTabPresent(boolean present) {
        // Asking for the current state does nothing, which stops the same tab being added twice or
        // a missing tab being removed.
        if (present != m_bEditorPresent) {
            m_bEditorPresent = present;
            if (m_bEditorPresent) {
                getPropertyFrame().addTab(m_tabEditor.getName(), m_tabEditor);
            } else {
                getPropertyFrame().removeTab(m_tabEditor);
            }
        }
    }

    public boolean isEditorTabPresent() {
        return m_bEditorPresent;
    }

    public void showLogTab() {
        setLogTabPresent(true);
        getPropertyFrame().showTab(m_tabLog);
    }

    public void setLogTabPresent(boolean present) {
        if (present != m_bLogPresent) {
            m_bLogPresent = present;
            if (m_bLogPresent) {
                getPropertyFrame().addTab(m_tabLog.getName(), m_tabLog);
            } else {
                getPropertyFrame().removeTab(m_tabLog);
            }
        }
    }

    public boolean isLogTabPresent() {
        return m_bLogPresent;
    }

    public void showOutputTab() {
        setOutputTabPresent(true);
        getPropertyFrame().showTab(m_tabOutput);
    }

    public void setOutputTabPresent(boolean present) {
        if (present != m_bOutputPresent) {
            m_bOutputPresent = present;
            if (m_bOutputPresent) {
                getPropertyFrame().addTab(m_tabOutput.getName(), m_tabOutput);
            } else {
                getPropertyFrame().removeTab(m_tabOutput);
            }
        }
    }

    public boolean isOutputTabPresent() {
        return m_bOutputPresent;
    }

    public WsEditorPropertyTab getEditorTab() {
        return m_tabEditor;
    }

// *** overridable defaults ***

    protected String getDefaultsPrefix() {
        return getClass().getName();
    }

    public boolean isEditorShownByDefault() {
        return true;
    }

    protected boolean isLogShownByDefault() {
        return true;
    }

    protected boolean isOutputShownByDefault() {
        return true;
    }

// *** logic for listening for app server changes ***

    public void setListenForDefaultAppServerChanges(boolean val) {
        // This switch affects only the app-server branch of cAppDefaultsListener, not the Show*
        // keys.
        m_bListeningForDefaultAppServerChanges = val;
    }

    public boolean isListeningForDefaultAppServerChanges() {
        return m_bListeningForDefaultAppServerChanges;
    }

    public void updateTitleWithDefaultAppServerChanges() throws MdException {
        String name;
        String val;

        name = WsAppServer.getDefaultAppServerName();
        // A null name, or one equal to AppServerPanel.DefaultServerId, leaves host and title
        // unchanged. An empty name still updates the host and clears the status, but the title is
        // not refreshed.
        if (name != null && !name.equals(AppServerPanel.DefaultServerId)) {
            m_sHostname = name;
            m_sStatus = "";
            if (name.length() > 0) {
                val = getFrameTitle();
                getFrame().setTitle(val);
            }
        }
    }

// *** status monitoring for title bar ***

    public void updateTitleWithStatusChanges(String status, String title, String error) {
        // Storing the status here means getFrameTitle appends it when the title is rebuilt.
        m_sStatus = status;
        getFrame().setTitle(getFrameTitle());
    }

// *** property listeners ***

    protected PropertyChangeListener createAppDefaultsListener() {
        return this.new cAppDefaultsListener();
    }

    protected PropertyChangeListener createFileNameChangeListener() {
        return this.new cFileNameChangeListener();
    }

    protected class cAppDefaultsListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            String prefix;
            String value;

            prefix = getDefaultsPrefix();
            // Each key is checked on its own. The new value is cast to Boolean, so events for
            // these keys have to carry a Boolean.
            if (evt.getPropertyName().equals(prefix + ".ShowEditor")) {
                setEditorTabPresent(((Boolean) evt.getNewValue()).booleanValue());
            }
            if (evt.getPropertyName().equals(prefix + ".ShowLog")) {
                setLogTabPresent(((Boolean) evt.getNewValue()).booleanValue());
            }
            if (evt.getPropertyName().equals(prefix + ".ShowOutput")) {
                setOutputTabPresent(((Boolean) evt.getNewValue()).booleanValue());
            }
            // This branch runs for the DefaultServerId property, but only while listening is
            // enabled. It then asks WsAppServer for the name instead of reading it from the event.
            if (m_bListeningForDefaultAppServerChanges && evt.getPropertyName().equals(AppServerPanel.DefaultServerId)) {
                try {
                    String name;

                    name = WsAppServer.getDefaultAppServerName();
                    if (name != null && !name.equals(AppServerPanel.DefaultServerId)) {
                        m_sHostname = name;
                        m_sStatus = "";
                        value = (String) evt.getNewValue();
                        // Whether the title is refreshed depends on the event's new value being
                        // non-empty, not on the looked-up name. The cast also expects that value
                        // to be a String.
                        if (value.length() > 0) {
                            //This code changes the frame title immediately.
                            value = getFrameTitle();
                            getFrame().setTitle(value);
                        }
                    }
                }
                catch (MdException MDe) {
                    // propertyChange cannot throw a checked exception, so a metadata failure is
                    // shown to the user here and the title is left as it was.
                    MessageUtil.displayMetadataExceptionMessage(MDe,
                                                                "Accessing");
                }
            }
        }
    }

    protected class cFileNameChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("FileNameProperty")) {
                // Cast to String and placed in the title at once, so the frame shows the editor's
                // current file.
                m_sFileName = (String) evt.getNewValue();
                getFrame().setTitle(getFrameTitle());
            }
        }
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, which can be thrown
     * from the static bundle initializer.
     */
    static Class classForName(String s) {
        try {
          return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
          throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
      }
}
