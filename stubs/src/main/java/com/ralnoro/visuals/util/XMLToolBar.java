// Stand-in for the maker's XML visuals library: a tool bar built from an XML menu file (format: see XMLMenuBar)
package com.ralnoro.visuals.util;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JToolBar;

public class XMLToolBar extends JToolBar
{
    final XMLItemSet m_items = new XMLItemSet();

    public XMLToolBar(String fileName)
    {
        this(XMLUtility.url(fileName));
    }

    public XMLToolBar(URL url)
    {
        m_items.fill(this, XMLUtility.find(XMLUtility.parse(url), "toolbar"), -1, null);
    }

    public void addCommandListener(XMLCommandListener l) { if (l != null) m_items.m_listeners.add(l); }

    public void removeCommandListener(XMLCommandListener l) { m_items.m_listeners.remove(l); }

    public void setItemsState(String id, boolean flag) { m_items.setState(id, flag); }

    public void setItemsVisible(String id, boolean flag) { m_items.setVisible(id, flag); }

    public void addActionListener(String id, ActionListener l) { m_items.addActionListener(id, l); }

    public void removeActionListener(String id, ActionListener l) { m_items.removeActionListener(id, l); }

    public ArrayList getToolItems() { return m_items.all(XMLToolItem.class); }

    /** Inserts comp at the placeholder id. */
    public void addDynamicTool(String id, JComponent comp) { m_items.insert(id, comp); }

    /** Inserts the <tool>/<separator> elements of text at the placeholder id. */
    public void addDynamicTool(String id, String text) { m_items.insert(id, text); }

    /** Removes everything added at the placeholder id. */
    public void removeDynamicTool(String id) { m_items.remove(id, null); }

    public void removeDynamicTool(String id, JComponent comp) { m_items.remove(id, comp); }
}
