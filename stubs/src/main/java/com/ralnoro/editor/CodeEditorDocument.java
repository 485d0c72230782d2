// Stand-in for the code editor library: the editor's styled document with its file name and modified flag.
package com.ralnoro.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class CodeEditorDocument extends DefaultStyledDocument
{
    protected String m_filename;
    protected boolean m_modified;

    public CodeEditorDocument()
    {
        addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { m_modified = true; }
            public void removeUpdate(DocumentEvent e) { m_modified = true; }
            public void changedUpdate(DocumentEvent e) { }
        });
    }

    public String getFilename() { return m_filename; }
    public void setFilename(String name) { m_filename = name; }
    public boolean isDocumentModified() { return m_modified; }
    public void setDocumentModified(boolean modified) { m_modified = modified; }

    public void doClearAll()
    {
        try
        {
            remove(0, getLength());
        }
        catch (BadLocationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
