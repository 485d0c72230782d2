/*
 * Keeps each item as a JToggleButton in m_items, whose list order is both its row in the
 * GridBagLayout and the index used by getSelectedIndex and moveSelection. A shared ButtonGroup
 * keeps at most one button selected. Each button's own listener repaints it and passes only
 * selections on to this bar's listeners, with the button text as the item. The arrow-key handler
 * on every button calls moveSelection, which selects through setSelectedIndex, so keyboard moves
 * reach listeners by the same path as clicks.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A vertical bar of shortcut items (icon above text). One item is selected at a time; selecting
 * one fires an item event. The arrow keys move the selection, wrapping around at the ends when
 * cycling is on.
 */
public class ShortcutBar extends JPanel implements ItemSelectable
{
    protected boolean m_bCycling;
    /**
     * Raw list of the toggle buttons in the order they were added; a button's position here is its
     * item index.
     */
    protected ArrayList m_items = new ArrayList();
    protected ButtonGroup m_group = new ButtonGroup();
    /**
     * Empty transparent panel with vertical weight 1.0, kept in the row below the last item so it
     * takes the spare height and the items stay packed at the top.
     */
    protected JPanel m_pnlFiller = new JPanel();

    public ShortcutBar(boolean bCycling)
    {
        super(new GridBagLayout());
        m_bCycling = bCycling;
        Color bg = UIManager.getColor("controlShadow");
        setBackground(bg);
        m_pnlFiller.setOpaque(false);
        add(m_pnlFiller, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Adds an item at the end of the bar and returns its index.
     */
    public int addItem(ImageIcon icon, String sText)
    {
        JToggleButton btn = new JToggleButton(sText, icon);
        btn.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn.setHorizontalTextPosition(SwingConstants.CENTER);
        btn.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        btn.setContentAreaFilled(false);
        btn.setForeground(Color.white);
        btn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The ButtonGroup deselects the previous button when another is selected, so this
                // also clears the fill of the item losing the selection.
                btn.setContentAreaFilled(e.getStateChange() == ItemEvent.SELECTED);
                if (e.getStateChange() == ItemEvent.SELECTED)
                    fireItemStateChanged(new ItemEvent(ShortcutBar.this, ItemEvent.ITEM_STATE_CHANGED,
                        btn.getText(), ItemEvent.SELECTED));
            }
        });
        btn.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DOWN)
                    moveSelection(1);
                else if (e.getKeyCode() == KeyEvent.VK_UP)
                    moveSelection(-1);
            }
        });
        m_group.add(btn);
        m_items.add(btn);
        int index = m_items.size() - 1;
        // The filler is taken out and added again one row lower: after the third item (index 2) it
        // moves to row 3.
        remove(m_pnlFiller);
        add(btn, new GridBagConstraints(0, index, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        add(m_pnlFiller, new GridBagConstraints(0, index + 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        revalidate();
        return index;
    }

    public int getItemCount()
    {
        return m_items.size();
    }

    public int getSelectedIndex()
    {
        for (int i = 0; i < m_items.size(); i++)
            if (((AbstractButton) m_items.get(i)).isSelected())
                return i;
        // Also -1 before the first selection.
        return -1;
    }

    public void setSelectedIndex(int index)
    {
        if (index >= 0 && index < m_items.size())
            ((AbstractButton) m_items.get(index)).setSelected(true);
    }

    /**
     * Moves the selection by delta items; past either end it wraps around when cycling, else it
     * stays on the end item.
     */
    protected void moveSelection(int delta)
    {
        int n = m_items.size();
        if (n == 0)
            return;
        int selected = getSelectedIndex();
        // With nothing selected (-1), Down gives 0. Up with cycling starts from n, so n=4 gives 3.
        // Up without cycling gives -2, which is dropped below.
        int index = (selected == -1 && delta < 0 && m_bCycling ? n : selected) + delta;
        if (index < 0 || index >= n) {
            if (!m_bCycling)
                return;
            // Wraps one step past either end: with n=4, index 4 becomes 0 and index -1 becomes 3.
            index = (index + n) % n;
        }
        setSelectedIndex(index);
        ((Component) m_items.get(index)).requestFocus();
    }

    public Object[] getSelectedObjects()
    {
        int index = getSelectedIndex();
        // Returns the selected item's text, or null when nothing is selected.
        return index == -1 ? null : new Object[] {((AbstractButton) m_items.get(index)).getText()};
    }

    public void addItemListener(ItemListener l)
    {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l)
    {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e)
    {
        // listenerList is inherited from JComponent; every listener gets the same event, whose
        // item is the button text.
        for (ItemListener l : listenerList.getListeners(ItemListener.class))
            l.itemStateChanged(e);
    }
}
