// Stand-in for the maker's XML visuals library: an item of an XML menu file (a check item for <checkitem>)
package com.ralnoro.visuals.util;

import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Element;

public class XMLMenuItem extends JCheckBoxMenuItem
{
    protected final Element m_element;
    protected final boolean m_bCheck;

    XMLMenuItem(Element e, boolean check)
    {
        m_element = e;
        m_bCheck = check;
        if (!check) setModel(new DefaultButtonModel());
        updateUI();
    }

    /** A plain item looks like a JMenuItem. */
    public String getUIClassID() { return m_bCheck ? "CheckBoxMenuItemUI" : "MenuItemUI"; }

    public String getId() { return XMLUtility.attr(m_element, "id"); }

    public String getXMLTag(String name) { return XMLUtility.attr(m_element, name); }
}
