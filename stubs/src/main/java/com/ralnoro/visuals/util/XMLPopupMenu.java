// Stand-in for the maker's XML visuals library: a popup menu built from an XML menu file (format: see XMLMenuBar)
package com.ralnoro.visuals.util;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

public class XMLPopupMenu extends JPopupMenu
{
    final XMLItemSet m_items = new XMLItemSet();

    /** Reads the <popupmenu id="id"> of the menu file. */
    public XMLPopupMenu(String fileName, String id)
    {
        this(XMLUtility.url(fileName), id);
    }

    public XMLPopupMenu(URL url, String id)
    {
        m_items.fill(this, XMLUtility.find(XMLUtility.parse(url), "popupmenu", id), -1, null);
    }

    public void addCommandListener(XMLCommandListener l) { if (l != null) m_items.m_listeners.add(l); }

    public void removeCommandListener(XMLCommandListener l) { m_items.m_listeners.remove(l); }

    public void setItemsState(String id, boolean flag) { m_items.setState(id, flag); }

    public void setItemsVisible(String id, boolean flag) { m_items.setVisible(id, flag); }

    public void addActionListener(String id, ActionListener l) { m_items.addActionListener(id, l); }

    public void removeActionListener(String id, ActionListener l) { m_items.removeActionListener(id, l); }

    public ArrayList getMenuItems() { return m_items.all(XMLMenuItem.class); }
}
