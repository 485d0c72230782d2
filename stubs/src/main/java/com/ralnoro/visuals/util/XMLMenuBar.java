// Stand-in for the maker's XML visuals library: a menu bar built from an XML menu file
package com.ralnoro.visuals.util;

import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/*
 * The menu file (read with the JDK's DOM parser). One file may hold the menu bar and the tool bar
 * under any root element, e.g. <menus>; each bar reads the first element of its name.
 *
 * <menus>
 *   <menubar>
 *     <menu id="file" text="&amp;File">                      a menu; menus nest
 *       <item id="open" command="_open_" text="&amp;Open..." accelerator="ctrl O" icon="images/open.gif"
 *             tooltip="Open a file" enabledonconnect="true"/>
 *       <checkitem id="shortcuts" command="_shortcuts_" text="&amp;Shortcut Bar" selected="true"/>
 *       <separator id="debugseparator" visible="false"/>
 *       <placeholder id="filemenus"/>                           where addDynamicMenu(id, menu) inserts
 *     </menu>
 *   </menubar>
 *   <toolbar>
 *     <tool id="open" command="_open_" icon="images/open.gif" tooltip="Open"/>
 *     <separator/>
 *     <placeholder id="viewtools"/>                             where addDynamicTool(id, ...) inserts
 *   </toolbar>
 * </menus>
 *
 * Attributes (all optional):
 *   id          the name the program uses to find items (setItemsState, setItemsVisible, addActionListener,
 *               getMenusById); several items may share one id.
 *   command     the string sent to every XMLCommandListener when the item or tool is chosen (default: the id).
 *   text        the label; "&" marks the mnemonic letter ("&&" is a plain &).
 *   mnemonic    a mnemonic letter (overrides the one marked in text).
 *   accelerator a KeyStroke.getKeyStroke string: "ctrl C", "shift F10", "DELETE", "F1".
 *   icon        an image file on disk or on the class path; tooltip: the tool tip.
 *   enabled, visible, selected   "true"/"false": the starting state.
 *   Any other attribute is a tag, read with getXMLTag(name): Workspace reads enabledonconnect="true"
 *   (enabled only while connected) and visibleonconnect="true" (shown only while connected).
 */
public class XMLMenuBar extends JMenuBar implements XMLItems
{
    final XMLItemSet m_items = new XMLItemSet();

    public XMLItemSet items() { return m_items; }

    /** Reads the menu file: a file on disk or on the class path. */
    public XMLMenuBar(String fileName)
    {
        m_items.fill(this, XMLUtility.find(XMLUtility.parse(XMLUtility.url(fileName)), "menubar"), -1, null);
    }

    public void setSelectedItemsState(String id, boolean flag) { m_items.setSelected(id, flag); }

    /** Every XMLMenu, submenus included. */
    public ArrayList getMenus() { return m_items.all(XMLMenu.class); }

    /** Every XMLMenuItem in every menu. */
    public ArrayList getMenuItems() { return m_items.all(XMLMenuItem.class); }

    public ArrayList getMenusById(String id)
    {
        ArrayList r = new ArrayList();
        for (XMLMenu m : m_items.all(XMLMenu.class)) if (id.equals(m.getId())) r.add(m);
        return r;
    }

    /** Inserts menu at the placeholder id. */
    public void addDynamicMenu(String id, JMenu menu) { m_items.insert(id, menu); }
}
