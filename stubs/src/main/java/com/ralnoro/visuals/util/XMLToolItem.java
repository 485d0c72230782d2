// Stand-in for the maker's XML visuals library: a tool button of an XML menu file
package com.ralnoro.visuals.util;

import javax.swing.JButton;

import org.w3c.dom.Element;

public class XMLToolItem extends JButton
{
    protected final Element m_element;

    XMLToolItem(Element e)
    {
        m_element = e;
        setFocusable(false);
    }

    public String getId() { return XMLUtility.attr(m_element, "id"); }

    public String getXMLTag(String name) { return XMLUtility.attr(m_element, name); }
}
