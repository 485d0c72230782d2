// Stand-in for the code editor library: text pane of the code editor with undo/redo/clear-all actions, a find and
// replace dialog and a context menu.
package com.ralnoro.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.undo.UndoManager;

public class CodeEditorPane extends JTextPane
{
    protected final UndoManager m_undo = new UndoManager();
    protected JPopupMenu m_popup;
    protected String m_findText = "";

    public CodeEditorPane(CodeEditorDefaults defaults)
    {
        super(new CodeEditorDocument());
        setFont(defaults.getFont());
        getDocument().addUndoableEditListener(m_undo);
        getActionMap().put("undo", new AbstractAction("Undo")
        {
            public void actionPerformed(ActionEvent e) { if (m_undo.canUndo()) m_undo.undo(); }
        });
        getActionMap().put("redo", new AbstractAction("Redo")
        {
            public void actionPerformed(ActionEvent e) { if (m_undo.canRedo()) m_undo.redo(); }
        });
        getActionMap().put("clear-all", new AbstractAction("Clear All")
        {
            public void actionPerformed(ActionEvent e) { getCodeEditorDocument().doClearAll(); }
        });
    }

    public CodeEditorDocument getCodeEditorDocument() { return (CodeEditorDocument) getDocument(); }

    public UndoManager getUndoManager() { return m_undo; }

    /** Cut, copy, paste, select all and find, as far as they apply. */
    public JPopupMenu getPopupMenu()
    {
        if (m_popup == null)
        {
            m_popup = new JPopupMenu();
            String[][] items = { { DefaultEditorKit.cutAction, "Cut" }, { DefaultEditorKit.copyAction, "Copy" },
                                 { DefaultEditorKit.pasteAction, "Paste" }, { DefaultEditorKit.selectAllAction, "Select All" } };
            for (String[] item : items)
            {
                Action a = getActionMap().get(item[0]);
                if (a != null)
                    m_popup.add(a).setText(item[1]);
            }
            m_popup.add(new AbstractAction("Find...")
            {
                public void actionPerformed(ActionEvent e) { dlgFind(); }
            });
        }
        boolean editable = isEditable(), selection = getSelectionStart() != getSelectionEnd();
        m_popup.getComponent(0).setEnabled(editable && selection);
        m_popup.getComponent(1).setEnabled(selection);
        m_popup.getComponent(2).setEnabled(editable);
        return m_popup;
    }

    /** Finds the text after the caret (wrapping to the start); in an editable pane it can also replace all matches. */
    public void dlgFind()
    {
        JTextField find = new JTextField(m_findText, 20), replace = new JTextField(20);
        JPanel panel = new JPanel(new java.awt.GridLayout(isEditable() ? 4 : 2, 1));
        panel.add(new JLabel("Find:"));
        panel.add(find);
        if (isEditable())
        {
            panel.add(new JLabel("Replace with:"));
            panel.add(replace);
        }
        Object[] options = isEditable() ? new Object[] { "Find Next", "Replace All", "Cancel" } : new Object[] { "Find Next", "Cancel" };
        int choice = JOptionPane.showOptionDialog(this, panel, "Find", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        m_findText = find.getText();
        if (m_findText.length() == 0 || choice < 0 || options[choice].equals("Cancel"))
            return;
        String text = getText();
        if (choice == 1)
        {
            setText(text.replace(m_findText, replace.getText()));
            return;
        }
        int at = text.indexOf(m_findText, getSelectionEnd());
        if (at < 0)
            at = text.indexOf(m_findText);
        if (at < 0)
            JOptionPane.showMessageDialog(this, "\"" + m_findText + "\" was not found.", "Find", JOptionPane.INFORMATION_MESSAGE);
        else
            select(at, at + m_findText.length());
    }
}
