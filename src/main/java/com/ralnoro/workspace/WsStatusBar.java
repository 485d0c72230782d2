/*
 * Shows a status bar of named panels in one GridBagLayout row, by default a text field for
 * messages followed by a progress bar. Panels are kept by name in m_mapPanels and placed left to
 * right in the order added. displayMessage and setText write to the MAIN panel through
 * setPanelText. An optional status panel on the right holds named icon components in its own row,
 * tracked in m_mapStatusIcons. getPanel and getStatusIcon throw IllegalArgumentException for a
 * name that is not present.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.JTextComponent;

public class WsStatusBar extends WAPanel implements WsMessageDisplayer
{
  public static final String MAIN = "Main";
  public static final String PROGRESS = "Progress";
  public static final String STATUS = "Status";

  /**
   * Maps each name to its component for every panel added, including the progress bar and the
   * status panel.
   */
  private Map m_mapPanels = new HashMap();
  /**
   * Created by addStatusPanel; until then it is null, and the status icon lookups throw
   * NullPointerException.
   */
  private Map m_mapStatusIcons;
  /**
   * Starts true, so the constructor adds a progress bar.
   */
  private boolean m_bProgressShown = true;
  /**
   * Counts regular panels ever added; it never goes down.
   */
  private int m_nColumns;
  private int m_nIconColumns;

  public WsStatusBar()
  {
    this.setLayout(new GridBagLayout());
    addPanel(MAIN);
    // MAIN is added first, so it takes column 0 and the progress bar takes column 1.
    if(this.isProgressShown())
      addProgressBar();
  }
  
  public WsStatusBar(String sText)
  {
    this();
    this.setText(sText);
  }

  public void addPanel(String panelName)
  {
    this.addPanel(panelName, 0);  
  }

  public void addPanel(String sPanelName, int width)
  {
    WATextField textField = new WATextField();
    textField.setBehavior(1);
    textField.setMargin(new Insets(0, 2, 0, 2));
    // A width of 0 keeps the preferred width and gives weight 1, so the field stretches. Any other
    // width fixes the preferred width and gives weight 0, so spare space goes to other panels.
    if(width != 0)
    {
      Dimension dim = textField.getPreferredSize();
      dim.width = width;
      textField.setPreferredSize(dim);
    }
    addPanel(sPanelName, textField, width == 0 ? 1 : 0);
  }

  public void addPanel(String panelName, JComponent panel)
  {
    this.addPanel(panelName, panel, 1.0d);  
  }
 
  public void addPanel(String panelName, JComponent panel, double weightx)
  {
    panel.setBorder(new cPanelBorder(new Insets(0, 2, 0, 2)));
    m_mapPanels.put(panelName, panel);
    // Each panel takes the column after the last one given out, so panels run left to right in add
    // order and a removed panel's column is not given to another. Only the first panel has no left
    // gap.
    int count = ++m_nColumns;
    int leftInset = count == 1 ? 0 : 2;

    // weightx decides how spare horizontal space is shared, and every panel gets 10 pixels of
    // internal horizontal padding.
    this.add(
      panel,
      new GridBagConstraints(
        count - 1, 0,
        1, 1,
        weightx, 0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(3, leftInset, 0, 0),
        10, 0
      )
    );
    revalidate();
  }

  public void removePanel(String panelName)
  {
    // getPanel throws for an unknown name before anything changes.
    JComponent comp = this.getPanel(panelName);
    m_mapPanels.remove(panelName);
    this.remove(comp);
  }

  public boolean isPanelShown(String panelName)
  {
    return m_mapPanels.containsKey(panelName);
  }

  public JComponent getPanel(String panelName)
  {
    JComponent comp = (JComponent)m_mapPanels.get(panelName);
    if(comp == null)
      throw new IllegalArgumentException("Panel not found.");
    return comp;
  }

  public void setPanelText(String panelName, String sText)
  {
    JComponent panel = this.getPanel(panelName);
    // The tooltip is set before the type check, so it changes even when an unsupported panel then
    // throws.
    panel.setToolTipText(sText);
    if(panel instanceof JTextComponent)
    {
      ((JTextComponent)panel).setText(sText);
    }
    else if(panel instanceof JLabel)
    {
      ((JLabel)panel).setText(sText);
    }
    else
      throw new UnsupportedOperationException("Cannot set text on a panel that is not a text component.");
  }

  public void displayMessage(String message)
  {
    this.setText(message);
  }

  public void setText(String sText)
  {
    this.setPanelText(MAIN, sText);    
  }

  public void clear()
  {
    this.setPanelText(MAIN, "");
    // The progress bar is looked up only while it is shown, because it is absent from the map
    // otherwise.
    if(this.isProgressShown())
      ((JProgressBar)this.getPanel(PROGRESS)).setValue(0);
  }

  public void setProgressShown(boolean bShow)
  {
    // Only a real change adds or removes the bar, so repeated calls add no duplicates; a bar added
    // again takes a new column to the right of the others.
    if(m_bProgressShown != bShow)
    {
      m_bProgressShown = bShow;
      if(bShow)
        addProgressBar();
      else
        removeProgressBar();
    }
  }
  
  public boolean isProgressShown()
  {
    return m_bProgressShown;
  }

  protected void addProgressBar()
  {
    this.addPanel(PROGRESS, new JProgressBar(), 0.0);  
  }

  protected void removeProgressBar()
  {
    this.removePanel(PROGRESS);
  }

  public void incrementProgress()
  {
    if(!this.isProgressShown())
      return;

    JProgressBar progressBar = (JProgressBar)this.getPanel(PROGRESS);
    int nProgress = progressBar.getValue();
    // Counts up in steps of 5 from 0 to 100, then starts again at 0.
    if(nProgress == 100)
      nProgress = 0;
    else
      nProgress += 5;
    progressBar.setValue(nProgress);
  }

  public void addStatusPanel()
  {
    // Each call starts a fresh icon map and restarts the icon column count.
    m_mapStatusIcons = new HashMap();
    m_nIconColumns = 0;
    JPanel panel = new JPanel();
    m_mapPanels.put(STATUS, panel);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(new cPanelBorder(new Insets(0, 2, 0, 2)));
    // Column 99 keeps the status panel to the right of the regular panels while fewer than 100 of
    // them have been added.
    this.add(
      panel,
      new GridBagConstraints(
        99, 0,
        1, 1,
        0, 0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(3, 2, 0, 0),
        0, 0
      )
    );
  }

  public boolean isStatusPanelShown()
  {
    return m_mapPanels.containsKey(STATUS); 
  }

  public void removeStatusPanel()
  {
    this.removePanel(STATUS);
  }

  public void addStatusIcon(String statusName, JComponent statusIcon)
  {
    // Icons given while no status panel is present are ignored.
    if(this.isStatusPanelShown())
    {
      m_mapStatusIcons.put(statusName, statusIcon);    
      JPanel panel = (JPanel)this.getPanel(STATUS);
      // As with panels, an icon's column is never given to another after the icon is removed.
      int count = ++m_nIconColumns;
      int leftInset = count == 1 ? 0 : 2;
      panel.add(
        statusIcon,
        new GridBagConstraints(
          count - 1, 0,
          1, 1,
          0, 0,
          GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(0, leftInset, 0, 0),
          0, 0
        )
      );
    }
  }

  public JComponent getStatusIcon(String name)
  {
    JComponent comp = (JComponent)m_mapStatusIcons.get(name);
    if(comp == null)
      throw new IllegalArgumentException("Status icon not found.");
    return comp;
  }  

  public boolean isStatusIconShown(String statusName)
  {
    return m_mapStatusIcons.containsKey(statusName);
  }
  
  public void removeStatusIcon(String statusName)
  {
    // Throws for an unknown name before anything changes.
    JComponent comp = this.getStatusIcon(statusName);
    m_mapStatusIcons.remove(statusName);
    ((JPanel)this.getPanel(STATUS)).remove(comp);
  }

  public static class cPanelBorder extends BasicBorders.FieldBorder
  {
    protected Insets m_insMargin;

    public cPanelBorder(Insets insMargin)
    {
      super(
        UIManager.getColor("TextField.shadow"),
        UIManager.getColor("TextField.darkShadow"),
        UIManager.getColor("TextField.light"),
        UIManager.getColor("TextField.highlight")
      );
      m_insMargin = insMargin;
    }

    /**
     * Each side is the margin plus 2 pixels for the field border; for example, a margin of (0, 2,
     * 0, 2) gives insets of (2, 4, 2, 4). The Insets passed in is filled and returned.
     */
    public Insets getBorderInsets(Component component, Insets insets)
    {
      insets.top = 2 + m_insMargin.top;
      insets.left = 2 + m_insMargin.left;
      insets.bottom = 2 + m_insMargin.bottom;
      insets.right = 2 + m_insMargin.right;
      return insets;
    }
  }
}
