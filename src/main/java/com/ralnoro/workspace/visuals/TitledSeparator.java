package com.ralnoro.workspace.visuals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * <P>TitledSeparator</P>
 * <P>
 * A label followed by a horizontal separator filling the rest of the row.
 * </P>
 */
public class TitledSeparator
    extends JPanel
{
  /*--------------------------------------------------------------------------
   *  PRIVATE AND PROTECTED DATA MEMBERS
   *-------------------------------------------------------------------------*/
  protected JLabel m_label;

  /*--------------------------------------------------------------------------
   *  PUBLIC CONSTRUCTORS AND CORE METHODS
   *-------------------------------------------------------------------------*/
  public TitledSeparator(String text)
  {
    super();

    //
    // Create the layout manager for this panel
    //
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);

    //
    // Create the label
    //
    m_label = new JLabel(text);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    layout.setConstraints(m_label, c);
    add(m_label);

    //
    // Create the separator
    //
    JSeparator s = new JSeparator();
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    // Only the separator has weightx, so it absorbs all extra width and the label keeps its
    // preferred width.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // Leaves a 6 px gap between the end of the label and the start of the line.
    c.insets = new Insets(0, 6, 0, 0);
    layout.setConstraints(s, c);
    add(s);
  }

  /**
   * Only the label changes state; the separator and the panel's own enabled flag are left
   * untouched.
   */
  public void setEnabled(boolean b)
  {
    m_label.setEnabled(b);
  }
}
