// Stand-in for the code editor library: read-only view of a log (type 1, lines coloured by line type) or listing
// (type 2); carriage control NewPage starts a new page, shown as a blank line and saved as a form feed.
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

import java.awt.Component;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogListViewer extends CodeEditor
{
    public static final int LOG = 1, LISTING = 2;
    protected final int m_type;

    public LogListViewer(Component owner, int type, LogListHolder holder, CodeEditorDefaults defaults)
    {
        super(owner, defaults);
        m_type = type;
        m_pane.setEditable(false);
        enablePromptForUnsavedData(false);
        append(holder);
    }

    public String getHelpTopic() { return m_type == LISTING ? "listing" : "log"; }

    /** Adds the holder's lines at the end; a null holder adds nothing. */
    public void append(LogListHolder holder)
    {
        if (holder == null)
            return;
        String[] lines = holder.getLineArray();
        CarriageControl[] cc = holder.getCarriageControlArray();
        LineType[] types = holder.getLineTypeArray();
        Document doc = m_pane.getDocument();
        try
        {
            for (int i = 0; i < lines.length; i++)
            {
                SimpleAttributeSet style = new SimpleAttributeSet();
                LineType type = i < types.length ? types[i] : null;
                if (m_type != LISTING)
                {
                    StyleConstants.setForeground(style, m_defaults.getLineTypeColor(type));
                    StyleConstants.setBold(style, type == LineType.Error);
                }
                if (i < cc.length && cc[i] == CarriageControl.NewPage && doc.getLength() > 0)
                    doc.insertString(doc.getLength(), "\f\n", null);
                doc.insertString(doc.getLength(), (lines[i] == null ? "" : lines[i]) + "\n", style);
            }
        }
        catch (BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
        m_pane.getCodeEditorDocument().setDocumentModified(false);
        m_pane.getUndoManager().discardAllEdits();
    }
}
