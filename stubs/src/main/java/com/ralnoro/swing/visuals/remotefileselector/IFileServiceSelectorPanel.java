// Stand-in for the maker's Swing library: choosing files or folders on the application server through its IFileService
package com.ralnoro.swing.visuals.remotefileselector;

import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.omg.CORBA.StringHolder;

/**
 * Folder field with an up button, the folder's entries, a name field and the file types
 * (description -> pattern such as "*.txt" or "*"). A folder is listed by reading a DISK fileref assigned
 * to it: one entry a line, sub-folders ending with a path separator.
 */
public class IFileServiceSelectorPanel extends JPanel
{
    protected final IFileService m_fs;
    protected final Map m_types;
    protected final boolean m_bDirectoriesOnly;
    protected final JTextField m_dir = new JTextField(30);
    protected final JTextField m_name = new JTextField(30);
    protected final DefaultListModel m_entries = new DefaultListModel();
    protected final JList m_list = new JList(m_entries);
    protected final JComboBox m_type = new JComboBox();
    protected final JLabel m_status = new JLabel(" ");

    public IFileServiceSelectorPanel(String initialFile, IWorkspace workspace, Map typeMap, boolean bDirectoriesOnly)
    {
        super(new BorderLayout(4, 4));
        m_fs = workspace.FileService();
        m_types = typeMap;
        m_bDirectoriesOnly = bDirectoriesOnly;
        try
        {
            StringHolder dir = new StringHolder(), name = new StringHolder();
            m_fs.SplitName(m_fs.FullName(initialFile == null || initialFile.isEmpty() ? "." : initialFile, ""), dir, name);
            m_dir.setText(dir.value);
            m_name.setText(".".equals(name.value) ? "" : name.value);
        }
        catch (GenericError e)
        {
            m_status.setText(e.getMessage());
        }
        JButton up = new JButton("Up");
        up.addActionListener(e -> up());
        m_dir.addActionListener(e -> listFolder());
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(m_dir, BorderLayout.CENTER);
        top.add(up, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(m_list), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new GridLayout(0, 1, 4, 4));
        bottom.add(m_name);
        if (typeMap != null && !bDirectoriesOnly)
        {
            for (Object k : typeMap.keySet()) m_type.addItem(k);
            m_type.addActionListener(e -> listFolder());
            bottom.add(m_type);
        }
        bottom.add(m_status);
        add(bottom, BorderLayout.SOUTH);
        m_list.addListSelectionListener(e -> {
            if (m_list.getSelectedValuesList().size() == 1 && (m_bDirectoriesOnly || !folder((String) m_list.getSelectedValue())))
                m_name.setText(strip((String) m_list.getSelectedValue()));
        });
        m_list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                String v = (String) m_list.getSelectedValue();
                if (e.getClickCount() == 2 && v != null && folder(v)) enter(strip(v));
            }
        });
        listFolder();
    }

    private static boolean folder(String entry) { return entry.endsWith("/") || entry.endsWith("\\"); }

    private static String strip(String entry) { return folder(entry) ? entry.substring(0, entry.length() - 1) : entry; }

    protected void enter(String sub)
    {
        try { m_dir.setText(m_fs.FullName(sub, m_dir.getText())); m_name.setText(""); listFolder(); }
        catch (GenericError e) { m_status.setText(e.getMessage()); }
    }

    protected void up()
    {
        try
        {
            StringHolder parent = new StringHolder(), name = new StringHolder();
            m_fs.SplitName(m_dir.getText(), parent, name);
            if (parent.value != null && !parent.value.isEmpty()) { m_dir.setText(parent.value); listFolder(); }
        }
        catch (GenericError e) { m_status.setText(e.getMessage()); }
    }

    /** Lists the folder's entries that match the chosen type (folders always, only folders when choosing folders). */
    protected void listFolder()
    {
        m_entries.clear();
        Object type = m_type.getSelectedItem();
        String pattern = type == null || m_types == null ? "*" : String.valueOf(m_types.get(type)).trim();
        String ext = pattern.replaceFirst("^\\*?\\.?", "").toLowerCase();
        StringHolder ref = new StringHolder();
        try
        {
            ITextStream in = m_fs.AssignFileref("", "DISK", m_dir.getText(), "", ref).OpenTextStream(StreamOpenMode.StreamOpenModeForReading, 32767);
            try
            {
                StringSeqHolder lines = new StringSeqHolder();
                do
                {
                    in.ReadLines(256, new LongSeqHolder(), lines);
                    for (String s : lines.value)
                        if (folder(s) || (!m_bDirectoriesOnly && (ext.isEmpty() || ext.equals("*") || s.toLowerCase().endsWith("." + ext))))
                            m_entries.addElement(s);
                } while (lines.value.length > 0);
            }
            finally
            {
                in.Close();
                m_fs.DeassignFileref(ref.value);
            }
            m_status.setText(" ");
        }
        catch (GenericError e)
        {
            m_status.setText(e.getMessage());
        }
    }

    /** Full names on the server of the chosen entries or the typed name; the folder itself when choosing folders. */
    public List getSelectedFiles()
    {
        List r = new ArrayList();
        try
        {
            List sel = m_list.getSelectedValuesList();
            if (sel.size() > 1)
                for (Object o : sel) r.add(m_fs.FullName(strip((String) o), m_dir.getText()));
            else if (!m_name.getText().trim().isEmpty())
                r.add(m_fs.FullName(m_name.getText().trim(), m_dir.getText()));
            else if (m_bDirectoriesOnly)
                r.add(m_dir.getText());
        }
        catch (GenericError e)
        {
            m_status.setText(e.getMessage());
        }
        return r;
    }

    /**
     * Shows panel in a dialog; mode 0 open, 1 save, other: choose. Returns the chosen full names, or null
     * when cancelled.
     */
    public static List showDialog(Component parent, String title, boolean modal, int mode, String initialFile,
        IWorkspace workspace, boolean bDirectoriesOnly, boolean bMultiple, IFileServiceSelectorPanel panel)
    {
        if (panel == null) panel = new IFileServiceSelectorPanel(initialFile, workspace, null, bDirectoriesOnly);
        panel.m_list.setSelectionMode(bMultiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        Window owner = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        JDialog dlg = new JDialog(owner, title, modal ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
        List[] result = {null};
        final IFileServiceSelectorPanel p = panel;
        JButton ok = new JButton(mode == 0 ? "Open" : mode == 1 ? "Save" : "OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> { List l = p.getSelectedFiles(); if (!l.isEmpty()) { result[0] = l; dlg.dispose(); } });
        cancel.addActionListener(e -> dlg.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dlg.getContentPane().add(panel, BorderLayout.CENTER);
        dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
        dlg.getRootPane().setDefaultButton(ok);
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
        return result[0];
    }
}
