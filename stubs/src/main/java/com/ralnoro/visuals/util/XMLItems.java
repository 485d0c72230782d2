// Stand-in for the maker's XML visuals library: the calls by id that the menu bar, tool bar and popup menu share
package com.ralnoro.visuals.util;

import java.awt.event.ActionListener;

interface XMLItems
{
    /** The bar's items. */
    XMLItemSet items();

    default void addCommandListener(XMLCommandListener l) { if (l != null) items().m_listeners.add(l); }

    default void removeCommandListener(XMLCommandListener l) { items().m_listeners.remove(l); }

    default void setItemsState(String id, boolean flag) { items().setState(id, flag); }

    default void setItemsVisible(String id, boolean flag) { items().setVisible(id, flag); }

    default void addActionListener(String id, ActionListener l) { items().addActionListener(id, l); }

    default void removeActionListener(String id, ActionListener l) { items().removeActionListener(id, l); }
}
