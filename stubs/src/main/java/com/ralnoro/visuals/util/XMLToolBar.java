// Stand-in for the maker's XML visuals library: a tool bar built from an XML menu file (format: see XMLMenuBar)
package com.ralnoro.visuals.util;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JToolBar;

public class XMLToolBar extends JToolBar implements XMLItems
{
    final XMLItemSet m_items = new XMLItemSet();

    public XMLItemSet items() { return m_items; }

    public XMLToolBar(String fileName)
    {
        m_items.fill(this, XMLUtility.find(XMLUtility.parse(XMLUtility.url(fileName)), "toolbar"), -1, null);
    }

    public ArrayList getToolItems() { return m_items.all(XMLToolItem.class); }

    /** Inserts comp at the placeholder id. */
    public void addDynamicTool(String id, JComponent comp) { m_items.insert(id, comp); }

    /** Inserts the <tool>/<separator> elements of text at the placeholder id. */
    public void addDynamicTool(String id, String text) { m_items.insert(id, text); }

    /** Removes everything added at the placeholder id. */
    public void removeDynamicTool(String id) { m_items.remove(id, null); }

    public void removeDynamicTool(String id, JComponent comp) { m_items.remove(id, comp); }
}
