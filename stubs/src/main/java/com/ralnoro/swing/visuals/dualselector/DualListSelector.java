// Stand-in for the maker's Swing library: two lists with buttons that move items between them
package com.ralnoro.swing.visuals.dualselector;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/** Available items (source list, left) and chosen items (target list, right). */
public class DualListSelector extends AbstractDualSelector
{
    protected final JList m_sourceList = new JList(new DefaultListModel());

    public DualListSelector()
    {
        m_sourceList.addListSelectionListener(e -> { if (!m_sourceList.isSelectionEmpty()) side(true); });
        build();
    }

    public JComponent getSourceComponent() { return m_sourceList; }

    /** The source (available) model. */
    public ListModel getModel() { return m_sourceList.getModel(); }

    public void setModel(DefaultListModel model) { m_sourceList.setModel(model); }

    public void setSourceCellRenderer(ListCellRenderer r) { m_sourceList.setCellRenderer(r); }

    protected List takeSelected()
    {
        int[] sel = m_sourceList.getSelectedIndices();
        return take(sel);
    }

    protected List takeAll()
    {
        int[] all = new int[m_sourceList.getModel().getSize()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return take(all);
    }

    private List take(int[] indices)
    {
        DefaultListModel m = (DefaultListModel) m_sourceList.getModel();
        List r = new ArrayList();
        for (int i : indices) r.add(m.get(i));
        if (!m_bCopyMode)
            for (int i = indices.length - 1; i >= 0; i--) m.remove(indices[i]);
        return r;
    }

    protected void giveBack(Object item)
    {
        if (!m_bCopyMode) ((DefaultListModel) m_sourceList.getModel()).addElement(item);
    }
}
