// Stand-in for the maker's XML visuals library: a popup menu whose items are found by id (the program builds none)
package com.ralnoro.visuals.util;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class XMLPopupMenu extends JPopupMenu
{
    final XMLItemSet m_items = new XMLItemSet();

    public void setItemsState(String id, boolean flag) { m_items.setState(id, flag); }

    public void addActionListener(String id, ActionListener l) { m_items.addActionListener(id, l); }

    public void removeActionListener(String id, ActionListener l) { m_items.removeActionListener(id, l); }
}
