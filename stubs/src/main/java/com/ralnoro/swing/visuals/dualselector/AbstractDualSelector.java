// Stand-in for the maker's Swing library: the common part of the two-pane selectors (target list, move buttons)
package com.ralnoro.swing.visuals.dualselector;

import com.ralnoro.swing.visuals.util.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Source pane (left), move buttons, target list (right) and its up/down buttons. The single move button
 * alternates: it moves the selection of the pane used last to the other one. Double-click moves too.
 */
public abstract class AbstractDualSelector extends JPanel
{
    protected final JLabel m_sourceLabel = new JLabel();
    protected final JLabel m_targetLabel = new JLabel();
    protected final JList m_targetList = new JList(new DefaultListModel());
    protected final JPanel m_targetControls = new JPanel(new GridBagLayout());

    public final JButton alternatingSingleButton = new JButton(">");
    public final JButton alternatingMultipleButton = new JButton(">>");
    public final JButton addAllButton = new JButton(">>");
    public final JButton removeAllButton = new JButton("<<");

    protected boolean m_bFromSource = true;
    protected boolean m_bCopyMode;
    protected boolean m_bDuplicatesAllowed = true;
    protected int m_maxCount = -1;
    protected boolean m_bAltMultiple, m_bTransferAll;

    /** Selected source items for the target (taken out of the source unless in copy mode). */
    protected abstract List takeSelected();

    /** Every source item for the target (taken out unless in copy mode). */
    protected abstract List takeAll();

    /** An item leaving the target (back into the source unless in copy mode). */
    protected abstract void giveBack(Object item);

    public abstract JComponent getSourceComponent();

    protected void build()
    {
        setLayout(new GridBagLayout());
        JComponent source = getSourceComponent();
        m_sourceLabel.setLabelFor(source);
        m_targetLabel.setLabelFor(m_targetList);
        Box buttons = Box.createVerticalBox();
        for (JButton b : new JButton[] {alternatingSingleButton, alternatingMultipleButton, addAllButton, removeAllButton})
        {
            b.setMargin(new Insets(2, 4, 2, 4));
            b.setAlignmentX(CENTER_ALIGNMENT);
            buttons.add(b);
            buttons.add(Box.createVerticalStrut(4));
        }
        alternatingSingleButton.addActionListener(e -> { if (m_bFromSource) moveRight(takeSelected()); else moveLeft(m_targetList.getSelectedIndices()); });
        alternatingMultipleButton.addActionListener(e -> { if (m_bFromSource) moveRight(takeAll()); else moveLeft(all()); });
        addAllButton.addActionListener(e -> moveRight(takeAll()));
        removeAllButton.addActionListener(e -> moveLeft(all()));
        setAlternatingMultipleButtonStyle(false);
        setTransferAllControlsVisible(false);

        JButton up = new BasicArrowButton(SwingConstants.NORTH), down = new BasicArrowButton(SwingConstants.SOUTH);
        up.addActionListener(e -> shift(-1));
        down.addActionListener(e -> shift(1));
        m_targetControls.add(up, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
        m_targetControls.add(down, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(m_sourceLabel, gbc(0, 0, 0, 0));
        add(new JScrollPane(source), gbc(0, 1, 1, 1));
        add(buttons, gbc(1, 1, 0, 1));
        add(m_targetLabel, gbc(2, 0, 0, 0));
        add(new JScrollPane(m_targetList), gbc(2, 1, 1, 1));
        add(m_targetControls, gbc(3, 1, 0, 1));

        source.addFocusListener(new java.awt.event.FocusAdapter() { public void focusGained(java.awt.event.FocusEvent e) { side(true); } });
        m_targetList.addFocusListener(new java.awt.event.FocusAdapter() { public void focusGained(java.awt.event.FocusEvent e) { side(false); } });
        m_targetList.addListSelectionListener(e -> { if (!m_targetList.isSelectionEmpty()) side(false); });
        source.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) moveRight(takeSelected()); } });
        m_targetList.addMouseListener(new MouseAdapter() { public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) moveLeft(m_targetList.getSelectedIndices()); } });
    }

    private static GridBagConstraints gbc(int x, int y, double wx, double wy)
    {
        return new GridBagConstraints(x, y, 1, 1, wx, wy, GridBagConstraints.WEST,
            wy > 0 && x != 1 && x != 3 ? GridBagConstraints.BOTH : GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
    }

    /** The pane used last decides the direction of the alternating buttons. */
    protected void side(boolean fromSource)
    {
        m_bFromSource = fromSource;
        alternatingSingleButton.setText(fromSource ? ">" : "<");
        alternatingMultipleButton.setText(fromSource ? ">>" : "<<");
    }

    protected DefaultListModel target() { return (DefaultListModel) m_targetList.getModel(); }

    private int[] all()
    {
        int[] r = new int[target().getSize()];
        for (int i = 0; i < r.length; i++) r[i] = i;
        return r;
    }

    protected void moveRight(List items)
    {
        for (Object o : items)
        {
            if (m_maxCount >= 0 && target().getSize() >= m_maxCount)
            {
                Toolkit.getDefaultToolkit().beep();
                if (!m_bCopyMode) giveBack(o);
                continue;
            }
            if (!m_bDuplicatesAllowed && target().contains(o)) continue;
            target().addElement(o);
        }
    }

    protected void moveLeft(int[] indices)
    {
        for (int i = indices.length - 1; i >= 0; i--)
            giveBack(target().remove(indices[i]));
    }

    private void shift(int by)
    {
        int i = m_targetList.getSelectedIndex(), j = i + by;
        if (i < 0 || j < 0 || j >= target().getSize()) return;
        target().add(j, target().remove(i));
        m_targetList.setSelectedIndex(j);
    }

    public ListModel getTargetModel() { return m_targetList.getModel(); }

    public void setTargetModel(DefaultListModel model) { m_targetList.setModel(model); }

    public JComponent getTargetComponent() { return m_targetList; }

    public void setTargetCellRenderer(ListCellRenderer r) { m_targetList.setCellRenderer(r); }

    public void setSourceLabel(String text) { label(m_sourceLabel, text); }

    public void setTargetLabel(String text) { label(m_targetLabel, text); }

    private static void label(JLabel l, String text)
    {
        l.setText(Util.getLabelWithoutMnemonic(text));
        l.setDisplayedMnemonic(Util.getDisplayedMnemonic(text));
        l.setDisplayedMnemonicIndex(Util.getDisplayedMnemonicIndex(text));
    }

    /** The up/down buttons beside the target list (shown at first). */
    public void setTargetControlsVisible(boolean flag) { m_targetControls.setVisible(flag); }

    /** The move-all buttons (hidden at first). */
    public void setTransferAllControlsVisible(boolean flag)
    {
        alternatingMultipleButton.setVisible(flag && m_bAltMultiple);
        addAllButton.setVisible(flag && !m_bAltMultiple);
        removeAllButton.setVisible(flag && !m_bAltMultiple);
        m_bTransferAll = flag;
    }

    /** One alternating move-all button instead of two. */
    public void setAlternatingMultipleButtonStyle(boolean flag)
    {
        m_bAltMultiple = flag;
        setTransferAllControlsVisible(m_bTransferAll);
    }

    /** Copy mode: the source keeps what is put into the target. */
    public void setCopyModeEnabled(boolean flag) { m_bCopyMode = flag; }

    public void setCopyModeDuplicatesAllowed(boolean flag) { m_bDuplicatesAllowed = flag; }

    /** At most count items in the target (negative: no limit). */
    public void setTargetMaximumCount(int count) { m_maxCount = count; }

    /** Dragging from the source pane on or off (the program only turns it off; no drop is taken). */
    public void setDragAndDropEnabled(boolean flag)
    {
        if (getSourceComponent() instanceof JList) ((JList) getSourceComponent()).setDragEnabled(flag);
        if (getSourceComponent() instanceof JTree) ((JTree) getSourceComponent()).setDragEnabled(flag);
    }
}
