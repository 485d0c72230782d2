// Stand-in for the code editor library: a scrolling code editor pane with file open/save (local files), page
// setup and printing, edit-state queries and help on F1 (product "codeeditor").
package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CodeEditor extends JPanel
{
    protected final Component m_owner;
    protected final CodeEditorDefaults m_defaults;
    protected CodeEditorPane m_pane;
    protected boolean m_promptForUnsavedData = true;
    protected PageFormat m_pageFormat;

    public CodeEditor(Component owner, CodeEditorDefaults defaults)
    {
        super(new BorderLayout());
        m_owner = owner;
        m_defaults = defaults != null ? defaults : new CodeEditorDefaults();
        m_pane = new CodeEditorPane(m_defaults);
        add(new JScrollPane(m_pane), BorderLayout.CENTER);
        getActionMap().put("clear-all", m_pane.getActionMap().get("clear-all"));
        m_pane.getActionMap().put("help", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                SASJavaHelp help = new SASJavaHelp();
                help.getHelpSet(getHelpProduct());
                help.setActivationWindow(SwingUtilities.getWindowAncestor(CodeEditor.this));
                help.showContext(getHelpTopic());
            }
        });
        enableHelp(true);
    }

    public CodeEditorPane getEditorPane() { return m_pane; }

    public String getHelpProduct() { return "codeeditor"; }
    public String getHelpTopic() { return "editor"; }

    /** F1 in the pane shows the editor's help topic. */
    public void enableHelp(boolean enable)
    {
        KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        if (enable)
            m_pane.getInputMap().put(f1, "help");
        else
            m_pane.getInputMap().remove(f1);
    }

    /** Whether opening another file or exiting asks to save a modified document first. */
    public void enablePromptForUnsavedData(boolean enable) { m_promptForUnsavedData = enable; }

    public String getText() { return m_pane.getText(); }
    public String getSelectedText() { return m_pane.getSelectedText(); }

    public boolean canUndo() { return m_pane.getUndoManager().canUndo(); }
    public boolean canRedo() { return m_pane.getUndoManager().canRedo(); }
    public boolean canCut() { return m_pane.isEditable() && canCopy(); }
    public boolean canCopy() { return m_pane.getSelectionStart() != m_pane.getSelectionEnd(); }
    public boolean canSelectAll() { return m_pane.getDocument().getLength() > 0; }
    public boolean canClearAll() { return m_pane.getDocument().getLength() > 0; }

    public boolean canPaste()
    {
        try
        {
            return m_pane.isEditable() && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    /** False when the user cancels the prompt to save a modified document. */
    protected boolean checkUnsaved(Component parent) throws IOException
    {
        if (!m_promptForUnsavedData || !m_pane.getCodeEditorDocument().isDocumentModified())
            return true;
        int answer = JOptionPane.showConfirmDialog(parent, "Save changes?", "Editor", JOptionPane.YES_NO_CANCEL_OPTION);
        return answer == JOptionPane.NO_OPTION || (answer == JOptionPane.YES_OPTION && save(parent));
    }

    public boolean dlgOpen(Component parent) throws IOException
    {
        if (!checkUnsaved(parent))
            return false;
        JFileChooser chooser = new JFileChooser(currentDirectory());
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        openFile(chooser.getSelectedFile().getPath());
        return true;
    }

    public void openFile(String path) throws IOException
    {
        m_pane.setText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        m_pane.setCaretPosition(0);
        m_pane.getUndoManager().discardAllEdits();
        m_pane.getCodeEditorDocument().setFilename(path);
        m_pane.getCodeEditorDocument().setDocumentModified(false);
    }

    /** Saves to the document's file, or asks for one when it has none. */
    public boolean save(Component parent) throws IOException
    {
        String name = m_pane.getCodeEditorDocument().getFilename();
        if (name == null || name.length() == 0)
            return dlgSaveAs(parent);
        saveFile(name);
        return true;
    }

    public boolean dlgSaveAs(Component parent) throws IOException
    {
        JFileChooser chooser = new JFileChooser(currentDirectory());
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return false;
        File file = chooser.getSelectedFile();
        if (file.exists() && JOptionPane.showConfirmDialog(parent, file + " exists. Replace it?", "Save As", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return false;
        saveFile(file.getPath());
        m_pane.getCodeEditorDocument().setFilename(file.getPath());
        return true;
    }

    public void saveFile(String path) throws IOException
    {
        Files.write(Paths.get(path), m_pane.getText().getBytes(StandardCharsets.UTF_8));
        m_pane.getCodeEditorDocument().setDocumentModified(false);
    }

    private String currentDirectory()
    {
        String name = m_pane.getCodeEditorDocument().getFilename();
        File f = name == null ? null : new File(name).getAbsoluteFile().getParentFile();
        return f != null && f.isDirectory() ? f.getPath() : null;
    }

    public void pageSetupDlg()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        m_pageFormat = job.pageDialog(m_pageFormat != null ? m_pageFormat : job.defaultPage());
    }

    public void printDlg()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(m_pane.getPrintable(null, null), m_pageFormat != null ? m_pageFormat : job.defaultPage());
        try
        {
            if (job.printDialog())
                job.print();
        }
        catch (PrinterException e)
        {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Print", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Offers to save a modified document; false when the user cancels. */
    public boolean prepareToExit()
    {
        try
        {
            return checkUnsaved(this);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Save", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** Drops the undo history and stops recording edits. */
    public void cleanup()
    {
        m_pane.getUndoManager().discardAllEdits();
        m_pane.getDocument().removeUndoableEditListener(m_pane.getUndoManager());
    }
}
