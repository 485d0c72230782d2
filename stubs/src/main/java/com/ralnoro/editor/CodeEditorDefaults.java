// Stand-in for the code editor library: editor settings (font from system properties editor.font.name and
// editor.font.size, colours of log line types).
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

import java.awt.Color;
import java.awt.Font;

public class CodeEditorDefaults
{
    protected Font m_font = new Font(System.getProperty("editor.font.name", Font.MONOSPACED), Font.PLAIN, Integer.getInteger("editor.font.size", 12));

    public Font getFont() { return m_font; }

    /** Colour of a log line of this type. */
    public Color getLineTypeColor(LineType type)
    {
        if (type == null)
            return Color.black;
        switch (type)
        {
            case Note: return Color.blue;
            case Warning: return new Color(0, 128, 0);
            case Error: return Color.red;
            default: return Color.black;
        }
    }
}
