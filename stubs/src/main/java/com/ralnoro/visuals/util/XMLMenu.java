// Stand-in for the maker's XML visuals library: a menu of an XML menu file
package com.ralnoro.visuals.util;

import javax.swing.JMenu;

import org.w3c.dom.Element;

public class XMLMenu extends JMenu
{
    protected final Element m_element;

    XMLMenu(Element e) { m_element = e; }

    public String getId() { return XMLUtility.attr(m_element, "id"); }

    /** The attribute name of this menu's element, or null. */
    public String getXMLTag(String name) { return XMLUtility.attr(m_element, name); }
}
