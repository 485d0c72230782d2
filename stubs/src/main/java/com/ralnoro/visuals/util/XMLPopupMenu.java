// Stand-in for the maker's XML visuals library: a popup menu whose items are found by id (the program builds none)
package com.ralnoro.visuals.util;

import javax.swing.JPopupMenu;

public class XMLPopupMenu extends JPopupMenu implements XMLItems
{
    final XMLItemSet m_items = new XMLItemSet();

    public XMLItemSet items() { return m_items; }
}
