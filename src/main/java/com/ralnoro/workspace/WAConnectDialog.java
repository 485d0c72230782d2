/*
 * Shows a dialog where the user either chooses to create a new workspace or picks an existing one
 * from the workspace files in the directory named by the app-defaults WorkspacePath property.
 * initialize builds the widgets and listeners and layoutWidgets arranges them;
 * doDataExchange(false) then fills the list and the name-to-path map that every handler relies on.
 * Choosing a name reopens the shared workspace file at the matching path. validateData checks that
 * file for a host and port, and doDataExchange(true) records the chosen path and the reload flag
 * in the app defaults.
 */
package com.ralnoro.workspace;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Dialog for choosing between creating a new workspace and opening an existing one.
 *
 */
public class WAConnectDialog extends WAStandardDialog
{

    protected Workspace m_workspace;
    protected WorkspaceFile m_workspaceFile;
    protected WorkspaceFile m_appDefaultsFile;
    /**
     * Maps each listed workspace Name to the full path of its file; it is rebuilt on every reload.
     */
    protected HashMap m_hmWorkspaces;
    /**
     * True while the new-workspace option is chosen, whether by the user or because no usable
     * workspace was found.
     */
    protected boolean m_bCreateNewWorkspace;
    /**
     * Passed on to the connect wizard opened by the Edit button.
     */
    protected boolean m_bRepositoryRequired;
    protected JLabel m_lblNewImage;
    protected JLabel m_lblOpenImage;
    protected JRadioButton m_radNew;
    protected JRadioButton m_radOpen;
    protected JComboBox m_cmbWorkspace;
    protected JButton m_btnEdit;
    protected JButton m_btnDelete;
    protected JCheckBox m_cbReload;
    protected cWorkspaceComboActionListener m_workspaceComboActionListener;

    static Class workspaceDialogClass;
    /**
     * workspaceDialogClass is always null when this initializer runs, so the bundle is always
     * loaded for the class looked up by name here.
     */
    protected static WAdminResource bundle = new WAdminResource(workspaceDialogClass == null ? (workspaceDialogClass = classForName("com.ralnoro.workspace.WAConnectDialog")) : workspaceDialogClass);

    /**
     * Constructor.
     *
     * @param owner  The owner of the dialog
     * @param dlgId  The ID of the dialog
     */
    public WAConnectDialog(Frame owner, String dlgId)
    {
        this(owner, false);
    }

    /**
     * Constructor.
     *
     * @param owner  The owner of the dialog
     */
    public WAConnectDialog(Frame owner)
    {
        this(owner, false);
    }

    /**
     * Constructor.
     *
     * @param owner  The owner of the dialog
     * @param bRepositoryRequired   True if a repository is required to be considered valid
     */
    public WAConnectDialog(Frame owner, boolean bRepositoryRequired)
    {
        super(owner, bundle.getString("ConnectDialog.Title.txt"), true);

        m_bRepositoryRequired = bRepositoryRequired;
        setHelpProduct("newworkspace");
        setHelpTopic("metaserv");
    }

    /**
     * Initializes the elements in the dialog.
     *
     *
     */
    protected void initialize()
    {
        // The parent's setup runs first; the cached m_workspaceFile is the shared object that the
        // combo listener, the Delete handler and validateData all act on.
        super.initialize();

        m_workspace = Workspace.getWorkspace();
        m_workspaceFile = m_workspace.getWorkspaceFile();
        m_appDefaultsFile = m_workspace.getAppDefaultsFile();

        m_lblNewImage = new JLabel(bundle.getImageIcon("ConnectDialog.lblNewImage.image"));
        m_lblOpenImage = new JLabel(bundle.getImageIcon("ConnectDialog.lblOpenImage.image"));

        m_radNew = new JRadioButton(bundle.getString("ConnectDialog.radNew.txt"));
        m_radOpen = new JRadioButton(bundle.getString("ConnectDialog.radOpen.txt"));

        m_cmbWorkspace = new JComboBox();
        m_btnEdit = new JButton(bundle.getString("ConnectDialog.btnEdit.txt"));
        m_btnDelete = new JButton(bundle.getString("ConnectDialog.btnDelete.txt"));

        m_cbReload = new JCheckBox(bundle.getString("ConnectDialog.cbReload.txt"));

        // Each mnemonic is the first character of its resource string, so every mnemonic resource
        // must be non-empty or charAt throws.
        m_radNew.setMnemonic(bundle.getString("ConnectDialog.radNew.mnem").charAt(0));
        m_radOpen.setMnemonic(bundle.getString("ConnectDialog.radOpen.mnem").charAt(0));
        m_btnEdit.setMnemonic(bundle.getString("ConnectDialog.btnEdit.mnem").charAt(0));
        m_btnDelete.setMnemonic(bundle.getString("ConnectDialog.btnDelete.mnem").charAt(0));
        m_cbReload.setMnemonic(bundle.getString("ConnectDialog.cbReload.mnem").charAt(0));

        // Grouping makes the two options exclusive; the dialog starts in open mode, which matches
        // the flag set just below.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radNew);
        bg.add(m_radOpen);
        m_radOpen.setSelected(true);
        m_bCreateNewWorkspace = false;

        m_cbReload.setSelected(false);

        m_workspaceComboActionListener = new cWorkspaceComboActionListener();
        // Choosing new disables every control in the open section and sets the flag; choosing open
        // enables them again and clears it.
        m_radNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_cmbWorkspace.setEnabled(false);
                m_btnEdit.setEnabled(false);
                m_btnDelete.setEnabled(false);
                m_cbReload.setEnabled(false);
                m_bCreateNewWorkspace = true;
            }
        }
                              );
        m_radOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_cmbWorkspace.setEnabled(true);
                m_btnEdit.setEnabled(true);
                m_btnDelete.setEnabled(true);
                m_cbReload.setEnabled(true);
                m_bCreateNewWorkspace = false;
            }
        }
                               );
        m_cmbWorkspace.addActionListener(m_workspaceComboActionListener);
        // The wizard edits the current workspace; when it returns 1 or 3, the list is rebuilt from
        // disk.
        m_btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                WAConnectWizard cw = new WAConnectWizard(m_workspace, true, m_bRepositoryRequired);
                WorkspaceUtil.centerFourth(cw);
                cw.show();
                if (cw.getReturnValue() == 3 || cw.getReturnValue() == 1)
                    doDataExchange(false);
            }
        }
                              );
        m_btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                // Continues only when the confirmation returns 0; the prompt takes the workspace
                // name from the shared file, which is open on the current selection.
                if (MessageUtil.displayMessage(bundle.messageString("ConnectDialog.DeleteWorkspace.txt", m_workspaceFile.getPropertyString("Name")), bundle.getString("ConnectDialog.DeleteWorkspace.Title.txt"), 3, 0) != 0)
                    return;

                // The shared file is closed before its file on disk is removed, and the path is
                // found in the map by the selected name. A failed delete only shows an error; in
                // either case the list is then rebuilt from disk.
                m_workspaceFile.closeExisting();
                String sFile = (String) m_hmWorkspaces.get(m_cmbWorkspace.getSelectedItem());
                File f = new File(sFile);
                if (f.exists() && !f.delete())
                    MessageUtil.displayMessage(bundle.getString("ConnectDialog.DeleteWorkspace.Error.txt"), 0);
                doDataExchange(false);
            }
        }
                             );
    }

    /**
     * Lays out the elements in the dialog.
     *
     *
     */
    protected void layoutWidgets()
    {
        // Anchor and fill are given as raw GridBagConstraints values: 17 is WEST, 18 is NORTHWEST,
        // 2 is HORIZONTAL and 0 is NONE.
        GridBagConstraints gbc;

        WAPanel pnlWS = new WAPanel();
        pnlWS.setLayout(new GridBagLayout());
        // In the first row the list takes all extra width, with Edit and Delete beside it; the
        // reload box sits below it, spanning two columns.
        pnlWS.add(m_cmbWorkspace, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        pnlWS.add(m_btnEdit, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 18, 2, new Insets(0, 5, 0, 0), 0, 0));
        pnlWS.add(m_btnDelete, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 18, 2, new Insets(0, 5, 0, 0), 0, 0));
        pnlWS.add(m_cbReload, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(5, 0, 0, 0), 0, 0));

        // The images sit in column 0 beside their options, and the workspace row goes under the
        // open option, indented 22 pixels on the left.
        WAPanel pnlEdit = new WAPanel();
        pnlEdit.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0);
        pnlEdit.add(m_lblNewImage, gbc);
        gbc = new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(5, 5, 0, 5), 0, 0);
        pnlEdit.add(m_radNew, gbc);
        gbc = new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(5, 5, 0, 5), 0, 0);
        pnlEdit.add(m_lblOpenImage, gbc);
        gbc = new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(5, 5, 0, 5), 0, 0);
        pnlEdit.add(m_radOpen, gbc);
        gbc = new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(5, 22, 5, 5), 0, 0);
        pnlEdit.add(pnlWS, gbc);

        // The main panel must be set before the parent's layout runs.
        setMainPanel(pnlEdit);

        super.layoutWidgets();
    }

    /**
     * Reads data from and writes data to element in the dialog.
     *
     * @param bSaveData  If true, saves data from dialog.
     *             Otherwise sets data
     *
     * @return true if successful.
     */
    public boolean doDataExchange(boolean bSaveData)
    {
        // The combo listener is detached while the list is cleared, so the clearing does not open
        // a file, and it is attached again before the new names are added.
        if (!bSaveData)
        {
            m_cmbWorkspace.removeActionListener(m_workspaceComboActionListener);
            m_cmbWorkspace.removeAllItems();
            m_cmbWorkspace.addActionListener(m_workspaceComboActionListener);

            // Each entry in the WorkspacePath directory is read as a workspace file and listed
            // only when its Name, host and port are all non-empty. Two files with the same Name
            // give two identical entries, both mapped to the last file read. If the path is not a
            // directory, the list stays empty.
            File f = new File(m_appDefaultsFile.getPropertyString("WorkspacePath"));
            m_hmWorkspaces = new HashMap();
            if (f.isDirectory())
            {
                ArrayList arrItems = new ArrayList();
                String asFiles[] = f.list();
                for (int i = 0; i < asFiles.length; i++)
                {
                    String sFile = f.getAbsolutePath() + System.getProperty("file.separator") + asFiles[i];
                    WorkspaceFile workspaceFile = new WorkspaceFile(sFile);

                    String sName = workspaceFile.getPropertyString("Name");
                    String sHost = workspaceFile.getPropertyString("host");
                    String sPort = workspaceFile.getPropertyString("port");
                    if (sName.compareTo("") != 0 && sHost.compareTo("") != 0 && sPort.compareTo("") != 0)
                    {
                        arrItems.add(sName);
                        m_hmWorkspaces.put(sName, sFile);
                    }
                }

                // With no usable workspace, the dialog switches to new mode, disables the open
                // controls, shows an error and returns at once, skipping the last-workspace and
                // reload-flag steps.
                if (arrItems.size() == 0)
                {
                    m_bCreateNewWorkspace = true;
                    m_radNew.setSelected(true);
                    m_radOpen.setEnabled(false);
                    m_cmbWorkspace.setEnabled(false);
                    m_btnEdit.setEnabled(false);
                    m_btnDelete.setEnabled(false);
                    m_cbReload.setEnabled(false);
                    MessageUtil.displayMessage(bundle.getString("ConnectDialog.NoWorkspacesError.txt"), 0);
                    return true;
                }

                // The names are sorted in plain case-sensitive String order before being added.
                Collections.sort(arrItems);

                for (int i = 0; i < arrItems.size(); i++)
                    m_cmbWorkspace.addItem(arrItems.get(i));

            }

            // LastWorkspace holds a file path. It is used only when it is one of the listed files,
            // and its Name is read from a separately opened copy to select the matching entry.
            String sLastWorkspace = m_appDefaultsFile.getPropertyString("LastWorkspace");
            if (m_hmWorkspaces.containsValue(sLastWorkspace))
            {
                WorkspaceFile workspaceFile = new WorkspaceFile(sLastWorkspace);
                if (workspaceFile.isOpen())
                {
                    String sWorkspace = workspaceFile.getPropertyString("Name");
                    if (sWorkspace.length() > 0)
                        m_cmbWorkspace.setSelectedItem(sWorkspace);
                }
            }

            // The shared file is opened for the final selection explicitly, so it matches the list
            // even if no selection event fired; with an empty list the lookup gives null.
            m_workspaceFile.openExisting((String) m_hmWorkspaces.get(m_cmbWorkspace.getSelectedItem()));

            m_cbReload.setSelected(m_appDefaultsFile.getPropertyBoolean("ReloadLastWorkspace", false));
        } else if (m_radOpen.isSelected())
        {
            // Saving happens only in open mode and stores the selected file's path, not its name,
            // together with the reload choice; nothing is written in new mode.
            m_appDefaultsFile.setPropertyString("LastWorkspace", (String) m_hmWorkspaces.get(m_cmbWorkspace.getSelectedItem()));
            m_appDefaultsFile.setPropertyBoolean("ReloadLastWorkspace", m_cbReload.isSelected());
            m_appDefaultsFile.saveExisting();
        }

        return true;
    }

    /**
     * Validates data entered into the dialog.
     *
     * @return   true if input validated, otherwise false
     */
    public boolean validateData()
    {
        Object result = null;
        // Only open mode is checked, against the shared file opened for the current selection; a
        // missing host or port returns focus to the list and shows an error. New mode always
        // passes.
        if (m_radOpen.isSelected() && (m_workspaceFile.getPropertyString("host").compareTo("") == 0 || m_workspaceFile.getPropertyString("port").compareTo("") == 0))
        {
            m_cmbWorkspace.requestFocus();
            MessageUtil.displayMessage(bundle.getString("ConnectDialog.WorkspaceError.txt"), 0);
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * @return true if the dialog indicated it was to create a new workspace
     */
    public boolean getCreateNewWorkspace()
    {
        return m_bCreateNewWorkspace;
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the ClassNotFoundException's
     * message.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * An inner class, so it always reads the dialog's current map and list; it is the one listener
     * detached during reloads.
     */
    class cWorkspaceComboActionListener
            implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            // Reopens the shared workspace file at the path mapped to the selected name, keeping
            // that file in step with the list.
            m_workspaceFile.openExisting((String) m_hmWorkspaces.get(m_cmbWorkspace.getSelectedItem()));
        }
    }
}
