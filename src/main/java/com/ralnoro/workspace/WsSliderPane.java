/*
 * Stacks titled components vertically and shows only the selected component, directly beneath its
 * title button. Each entry pairs a title button with a component in a cSlidingPanel, and
 * m_alSlidingPanels holds the entries in display order; both parts are added as children of this
 * panel. Selection goes through setSelectedPanelImpl, which hides the old component, shows the new
 * one, lays out again and notifies change listeners; clicking a title button selects its entry.
 * cSlidingPanelsLayoutManager gives each title the same height and gives the selected component
 * all the height that is left.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WsSliderPane extends JPanel {
  /**
   * Indices taken by the public methods refer to positions in this list.
   */
  protected ArrayList m_alSlidingPanels = new ArrayList(5);
  /**
   * The entry whose component is visible; it is null when no entry is present.
   */
  protected cSlidingPanel m_pnlSelected;

  public WsSliderPane() {
    setLayout(new cSlidingPanelsLayoutManager());
    setBorder(createBorder());
  }

  // --- I n t e r f a c e -------------------------------------------------------------------------
  public void addPanel(String sTitle, Component cmpPanel) {
    cSlidingPanel pnl = new cSlidingPanel(cmpPanel, sTitle);
    m_alSlidingPanels.add(pnl);
    // The first entry added becomes selected, and later entries start hidden so that only one
    // component shows.
    if (m_pnlSelected == null) 
      setSelectedPanelImpl(pnl);
    else
      pnl.m_cmpPanel.setVisible(false);
    add(pnl.getLabel());
    add(pnl.getPanel());
    invalidate();
  }

  public void insertPanel(String sTitle, Component cmpPanel, int nIndex) {
    cSlidingPanel pnl = new cSlidingPanel(cmpPanel, sTitle);
    // The children are appended to the container whatever nIndex is, because the layout manager
    // places entries by list order, not by child order.
    m_alSlidingPanels.add(nIndex, pnl);
    if (m_pnlSelected == null) 
      setSelectedPanelImpl(pnl);
    else
      pnl.m_cmpPanel.setVisible(false);
    add(pnl.getLabel());
    add(pnl.getPanel());
    invalidate();
  }

  public void removeAllPanels() {
    // Removing from the end keeps the indices not yet visited valid.
    for (int i = m_alSlidingPanels.size() - 1; i >= 0; --i)
      removePanelAt(i);
  }

  public void removePanel(Component component) {
    // An unknown component gives -1, which reaches ArrayList.get and throws
    // IndexOutOfBoundsException.
    removePanelAt(indexOfPanel(component));
  }

  public void removePanelAt(int nIndex) {
    cSlidingPanel pnl = getSlidingPanel(nIndex);
    // Selection moves before the entry is removed, while indices still match the old list. It goes
    // to the next entry, or to the first when the removed entry was last; for example, removing
    // index 2 of 3 selects index 0. Removing the only entry leaves nothing selected.
    if (pnl == m_pnlSelected) {
      int nPanels = getPanelCount();
      if (nIndex + 1 < nPanels)
        setSelectedIndex(nIndex + 1);
      else if (nPanels > 1)
        setSelectedIndex(0);
      else 
        setSelectedPanelImpl(null);
    }
    m_alSlidingPanels.remove(nIndex);
    remove(pnl.getLabel());
    remove(pnl.getPanel());
    invalidate();
  }

  public void addChangeListener(ChangeListener listener) {
    // The ChangeListener class object is looked up on first use and cached in the static
    // changeListenerClass.
    listenerList.add(changeListenerClass != null ? changeListenerClass
      : (changeListenerClass = classForName("javax.swing.event.ChangeListener")), listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    listenerList.remove(changeListenerClass != null ? changeListenerClass
      : (changeListenerClass = classForName("javax.swing.event.ChangeListener")), listener);
  }

  protected void fireStateChanged() {
    final ChangeEvent evt = new ChangeEvent(this);
    final Object[] listeners = listenerList.getListenerList();
    // The listener list holds class and listener pairs, so stepping back by two from the end
    // visits the most recently added listener first.
    for (int i = listeners.length-2; i >= 0; i -= 2) {
      if (listeners[i] == (changeListenerClass != null ? changeListenerClass
        : (changeListenerClass = classForName("javax.swing.event.ChangeListener")))) {
          ((ChangeListener)listeners[i+1]).stateChanged(evt);
      }
    }
  }
  static Class changeListenerClass;

  public Rectangle getLabelBoundsAt(int nIndex) {
    return getSlidingPanel(nIndex).getLabel().getBounds();
  }

  public Rectangle getPanelBoundsAt(int nIndex) {
    return getSlidingPanel(nIndex).getPanel().getBounds();
  }

  public Component getPanelAt(int nIndex) {
    return getSlidingPanel(nIndex).getPanel();
  }  

  public Component getSelectedPanel() {
    // Throws NullPointerException when no entry is present, because m_pnlSelected is then null.
    return m_pnlSelected.getPanel();
  }

  public int getSelectedIndex() {
    // Gives -1 when nothing is selected.
    return m_alSlidingPanels.indexOf(m_pnlSelected);
  }

  public int getPanelCount() {
    return m_alSlidingPanels.size();
  }
 
  public String getTitleAt(int nIndex) {
    return getSlidingPanel(nIndex).getTitle();
  }

  public int indexOfPanel(Component component) {
    for (int i = 0, n = m_alSlidingPanels.size(); i < n; ++i)
      if (getPanelAt(i) == component)
        return i;
    return -1;
  }

  public int indexOfTitle(String sTitle) {
    for (int i = 0, n = m_alSlidingPanels.size(); i < n; ++i)
      if (getTitleAt(i).equals(sTitle))
        return i;
    return -1;
  }

  /**
   * Replaces the entry's component; the new component stays hidden unless its entry is selected.
   */
  public void setPanelAt(int nIndex, Component component) {
    cSlidingPanel pnl = getSlidingPanel(nIndex);
    remove(pnl.getPanel());
    pnl.setPanel(component);
    add(component);
    if (pnl == m_pnlSelected)
      invalidate();
    else
      component.setVisible(false);
  }

  public void setTitleAt(int nIndex, String sTitle) {
    getSlidingPanel(nIndex).setTitle(sTitle);
  }

  public void setSelectedIndex(int nIndex) {
    setSelectedPanelImpl(getSlidingPanel(nIndex));
  }

  public void setSelectedPanel(Component component) {
    setSelectedIndex(indexOfPanel(component));
  }

  // --- I m p l e m e n t a t i o n ---------------------------------------------------------------
  protected cSlidingPanel getSlidingPanel(int nIndex) {
    return (cSlidingPanel)m_alSlidingPanels.get(nIndex);
  }

  /**
   * Passing null hides the current component and leaves nothing selected. Listeners are notified
   * even when the same entry is selected again.
   */
  protected void setSelectedPanelImpl(cSlidingPanel pnl) {
    if (m_pnlSelected != null)
      m_pnlSelected.getPanel().setVisible(false);
    m_pnlSelected = pnl;
    if (m_pnlSelected != null)
      m_pnlSelected.getPanel().setVisible(true);
    invalidate();
    revalidate();
    fireStateChanged();
  }

  protected Border createBorder() {
    Color cBase = UIManager.getColor("controlHighlight");
    return BorderFactory.createBevelBorder(BevelBorder.LOWERED,
      UIManager.getColor("controlLtHighlight"),
      cBase,
      UIManager.getColor("controlDkShadow"),
      UIManager.getColor("controlShadow")
    );
  }

  protected JButton createTitleButton(String sTitle) {
    return new cTitleButton(this, sTitle);
  }

  /**
   * A missing class is turned into an error, so callers of the ChangeListener lookup need no
   * checked exception.
   */
  static Class classForName(String sClassName) {
    try {
      return Class.forName(sClassName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // --- I n n e r   c l a s s e s -----------------------------------------------------------------
  protected class cSlidingPanel {
    protected JButton m_btnTitle;
    protected Component m_cmpPanel;

    public cSlidingPanel(Component cmpPanel, String sTitle) {
      m_btnTitle = createTitleButton(sTitle);
      m_btnTitle.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // A click on the title of the entry already shown does nothing.
          if (getSelectedPanel() != m_cmpPanel) 
            setSelectedPanelImpl(cSlidingPanel.this);
        }
      });
      m_cmpPanel = cmpPanel;
    }

    public String getTitle() {
      return m_btnTitle.getText();
    }

    public void setTitle(String sTitle) {
      m_btnTitle.setText(sTitle);
    }

    public Component getLabel() {
      return m_btnTitle;
    }

    public Component getPanel() {
      return m_cmpPanel;
    }

    public void setPanel(Component cmpPanel) {
      m_cmpPanel = cmpPanel;
    }
  }

  protected class cSlidingPanelsLayoutManager implements LayoutManager {
    /**
     * Holds the height of every title button, taken as the tallest preferred title height by
     * calculateLayoutSize; it stays 0 until the first preferred-size calculation.
     */
    protected int m_cyLabel;

    public cSlidingPanelsLayoutManager() {
    }

    // --- I n t e r f a c e -----------------------------------------------------------------------
    public void layoutContainer(Container parent) {
      // Only the preferred-size pass fills in m_cyLabel, so it is computed here if layout runs
      // first.
      if (m_cyLabel == 0) // In case layoutContainer is called before minimum/preferred dimension
        calculateLayoutSize(parent, true);
      Insets insets = parent.getInsets();
      int x = insets.left;
      int y = insets.top;
      int cx = parent.getWidth() - insets.left - insets.right;
      int cy = parent.getHeight() - insets.top - insets.bottom;
      for (int i = 0, n = m_alSlidingPanels.size(); i < n; ++i) {
        cSlidingPanel pnl = (cSlidingPanel)m_alSlidingPanels.get(i);
        pnl.getLabel().setBounds(x, y, cx, m_cyLabel);
        y += m_cyLabel;
        if (pnl == m_pnlSelected) {
          // The selected component gets the height left after all titles; for example, a height of
          // 300 with 4 titles of 25 leaves 200 for it. Titles after the selected one are placed
          // below the component.
          int cyPanel = cy - n * m_cyLabel;
          pnl.getPanel().setBounds(x, y, cx, cyPanel);
          y += cyPanel;
        }
      }
    }

    public Dimension minimumLayoutSize(Container parent) {
      return calculateLayoutSize(parent, false);
    }

    public Dimension preferredLayoutSize(Container parent) {
      return calculateLayoutSize(parent, true);
    }

    // --- I m p l e m e n t a t i o n -------------------------------------------------------------
    public Dimension calculateLayoutSize(Container parent, boolean bPreferred) {
      int cx = 0;
      int cyLabel = 0;
      int cyPanels = 0;
      for (int i = 0, n = m_alSlidingPanels.size(); i < n; ++i) {
        cSlidingPanel pnl = (cSlidingPanel)m_alSlidingPanels.get(i);
        Dimension dim = bPreferred ? pnl.getLabel().getPreferredSize() : pnl.getLabel().getMinimumSize();
        cx = Math.max(cx, dim.width);
        cyLabel = Math.max(cyLabel, dim.height);
        dim = bPreferred ? pnl.getPanel().getPreferredSize() : pnl.getPanel().getMinimumSize();
        cx = Math.max(cx, dim.width);
        cyPanels = Math.max(cyPanels, dim.height);
      }
      // Only the preferred pass stores the title height, so layout keeps using preferred heights
      // even after a minimum-size query.
      if (bPreferred)
        m_cyLabel = cyLabel;
      // The width is the widest title or component. The height is all the titles plus the tallest
      // component, since only one component shows at a time.
      Dimension dim = new Dimension(cx, m_alSlidingPanels.size() * cyLabel + cyPanels);
      Insets insets = parent.getInsets();
      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;
      return dim;
    }

    /**
     * Children are tracked through m_alSlidingPanels, so these notifications need no work.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }
  }

  protected static class cTitleButton extends JButton {
    private final WsSliderPane sliderPane;

    public cTitleButton(WsSliderPane sliderPane, String sText) {
      super(sText);
      this.sliderPane=sliderPane;
      // Keeps title buttons from becoming the default button of their root pane.
      setDefaultCapable(false);
    }
  }
}
