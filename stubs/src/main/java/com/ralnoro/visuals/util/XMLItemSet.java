// Stand-in for the maker's XML visuals library: builds menu and tool items from the menu file and finds them by id
package com.ralnoro.visuals.util;

import com.ralnoro.swing.visuals.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The items of one bar or popup: built from elements, looked up by id; chosen commands go to the command listeners. */
class XMLItemSet implements ActionListener
{
    /** Marks a placeholder's place among its parent's components; never shown. */
    static class Place extends JComponent
    {
        Place(String id) { setName(id); setVisible(false); }
    }

    final List<Component> m_all = new ArrayList<Component>();
    final Map<String, List<Component>> m_byId = new HashMap<String, List<Component>>();
    final Map<String, Place> m_places = new HashMap<String, Place>();
    final Map<String, List<Component>> m_dynamic = new HashMap<String, List<Component>>();
    final List<XMLCommandListener> m_listeners = new ArrayList<XMLCommandListener>();

    /** Adds the children of e (menu, item, checkitem, tool, separator, placeholder) to parent at index (-1: the end). */
    void fill(Container parent, Element e, int index, List<Component> added)
    {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element)) continue;
            Element c = (Element) n;
            String tag = c.getTagName(), id = XMLUtility.attr(c, "id");
            Component comp;
            if (tag.equals("menu"))
            {
                XMLMenu m = new XMLMenu(c);
                setup(m, c, false);
                fill(m.getPopupMenu(), c, -1, null);
                comp = m;
            }
            else if (tag.equals("item") || tag.equals("checkitem"))
                comp = setup(new XMLMenuItem(c, tag.equals("checkitem")), c, true);
            else if (tag.equals("tool"))
                comp = setup(new XMLToolItem(c), c, true);
            else if (tag.equals("separator"))
                comp = parent instanceof JToolBar ? new JToolBar.Separator() : new JPopupMenu.Separator();
            else if (tag.equals("placeholder"))
                m_places.put(id, (Place) (comp = new Place(id)));
            else
                throw new XMLVisualRuntimeException("Unknown element <" + tag + "> in the menu file");
            if (!(comp instanceof Place) && XMLUtility.attr(c, "visible") != null)
                comp.setVisible(Boolean.parseBoolean(c.getAttribute("visible")));
            parent.add(comp, index < 0 ? -1 : index++);
            register(id, comp);
            if (added != null) added.add(comp);
        }
    }

    private AbstractButton setup(AbstractButton b, Element e, boolean item)
    {
        String text = XMLUtility.attr(e, "text"), s;
        if (text != null)
        {
            b.setText(Util.getLabelWithoutMnemonic(text));
            if (Util.getDisplayedMnemonicIndex(text) >= 0)
            {
                b.setMnemonic(Util.getDisplayedMnemonic(text));
                b.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(text));
            }
        }
        if ((s = XMLUtility.attr(e, "mnemonic")) != null && s.length() > 0)
            b.setMnemonic(Character.toUpperCase(s.charAt(0)));
        if ((s = XMLUtility.attr(e, "accelerator")) != null && b instanceof JMenuItem && item)
        {
            KeyStroke ks = KeyStroke.getKeyStroke(s);
            if (ks == null) throw new XMLVisualRuntimeException("Bad accelerator \"" + s + "\"");
            ((JMenuItem) b).setAccelerator(ks);
        }
        b.setIcon(XMLUtility.icon(XMLUtility.attr(e, "icon")));
        b.setToolTipText(XMLUtility.attr(e, "tooltip"));
        if ((s = XMLUtility.attr(e, "enabled")) != null) b.setEnabled(Boolean.parseBoolean(s));
        if ((s = XMLUtility.attr(e, "selected")) != null) b.setSelected(Boolean.parseBoolean(s));
        String cmd = XMLUtility.attr(e, "command") != null ? e.getAttribute("command") : XMLUtility.attr(e, "id");
        if (item && cmd != null)
        {
            b.setActionCommand(cmd);
            b.addActionListener(this);
        }
        return b;
    }

    void register(String id, Component c)
    {
        m_all.add(c);
        if (id != null && !(c instanceof Place))
            m_byId.computeIfAbsent(id, k -> new ArrayList<Component>()).add(c);
    }

    void unregister(Component c)
    {
        m_all.remove(c);
        for (List<Component> l : m_byId.values()) l.remove(c);
    }

    /** The items with this id; none is an error. */
    List<Component> get(String id)
    {
        List<Component> l = m_byId.get(id);
        if (l == null || l.isEmpty()) throw new XMLVisualRuntimeException("No item with id \"" + id + "\"");
        return new ArrayList<Component>(l);
    }

    <T> ArrayList<T> all(Class<T> type)
    {
        ArrayList<T> r = new ArrayList<T>();
        for (Component c : m_all) if (type.isInstance(c)) r.add(type.cast(c));
        return r;
    }

    void setState(String id, boolean flag) { for (Component c : get(id)) c.setEnabled(flag); }

    void setVisible(String id, boolean flag) { for (Component c : get(id)) c.setVisible(flag); }

    void setSelected(String id, boolean flag) { for (Component c : get(id)) if (c instanceof AbstractButton) ((AbstractButton) c).setSelected(flag); }

    void addActionListener(String id, ActionListener l)
    {
        for (Component c : get(id))
            if (c instanceof AbstractButton) ((AbstractButton) c).addActionListener(l);
    }

    void removeActionListener(String id, ActionListener l)
    {
        for (Component c : get(id)) if (c instanceof AbstractButton) ((AbstractButton) c).removeActionListener(l);
    }

    /** Puts comp before the placeholder id and remembers it as added there. */
    void insert(String id, Component comp)
    {
        Place p = m_places.get(id);
        if (p == null) throw new XMLVisualRuntimeException("No placeholder with id \"" + id + "\"");
        Container parent = p.getParent();
        parent.add(comp, indexOf(parent, p));
        m_dynamic.computeIfAbsent(id, k -> new ArrayList<Component>()).add(comp);
        parent.revalidate();
    }

    /** Adds the items of an XML text (one element, or a root holding several) before the placeholder id. */
    void insert(String id, String xml)
    {
        Place p = m_places.get(id);
        if (p == null) throw new XMLVisualRuntimeException("No placeholder with id \"" + id + "\"");
        Element root = XMLUtility.parse("<x>" + xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "") + "</x>").getDocumentElement();
        if (root.getElementsByTagName("toolbar").getLength() > 0) root = (Element) root.getElementsByTagName("toolbar").item(0);
        List<Component> added = m_dynamic.computeIfAbsent(id, k -> new ArrayList<Component>());
        fill(p.getParent(), root, indexOf(p.getParent(), p), added);
        p.getParent().revalidate();
    }

    void remove(String id, Component comp)
    {
        List<Component> l = m_dynamic.get(id);
        if (l == null) return;
        for (Component c : new ArrayList<Component>(l))
        {
            if (comp != null && c != comp) continue;
            l.remove(c);
            unregister(c);
            Container parent = c.getParent();
            if (parent != null)
            {
                parent.remove(c);
                parent.revalidate();
                parent.repaint();
            }
        }
    }

    private static int indexOf(Container parent, Component c)
    {
        Component[] cs = parent.getComponents();
        for (int i = 0; i < cs.length; i++) if (cs[i] == c) return i;
        return -1;
    }

    public void actionPerformed(ActionEvent e)
    {
        for (XMLCommandListener l : new ArrayList<XMLCommandListener>(m_listeners))
            l.commandPerformed(e.getActionCommand(), e);
    }
}
