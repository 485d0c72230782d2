package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A Jpanel with a toggle button in its border. The contents of the panel are
 * enabled or disabled depending on the state of the toggle button in the
 * title of the border.
 */
public class ToggleButtonPanel
    extends JPanel
{
  /**
   * The JRadioButton or JCheckBox in the border.
   */
  protected JToggleButton m_toggleButton;

  /**
   * The JPanel inside the border that controls the display.
   */
  protected JPanel m_interiorPanel;

  protected JPanel m_filler;

  /**
   * Where to place the toggle button in the border.
   */
  protected int titlePosition;

  protected Border border;
  protected Border wrappedBorder;
  protected String title;

  /**
   * The order matters: values below ABOVE_BOTTOM (0 to 3) count as top positions, and 4 to 6 count
   * as bottom positions, in both the layout and the painting.
   */
  public static final int DEFAULT_POSITION = 0;
  public static final int ABOVE_TOP = 1;
  public static final int TOP = 2;
  public static final int BELOW_TOP = 3;
  public static final int ABOVE_BOTTOM = 4;
  public static final int BOTTOM = 5;
  public static final int BELOW_BOTTOM = 6;

  /**
   * Set once by the bundle initializer and reused after that.
   */
  static Class softwarePropertyViewClass;

  protected static final WAdminResource bundle =
      new WAdminResource(softwarePropertyViewClass == null ? (softwarePropertyViewClass =
          classForName("com.ralnoro.workspace.visuals.SoftwarePropertyView")) : softwarePropertyViewClass);

  /**
   * Used to implement a quick alternative to class.forName for
   * properties where the type is known at compile time.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param title String to use as the JRadioButton title.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(String title, JToggleButton toggleButton)
  {
    // A null border is replaced in setBorder by the look-and-feel "TitledBorder.border".
    this(null, title, TOP, false, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param border Border to use for this panel.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(Border border, JToggleButton toggleButton)
  {
    // An empty title clears any text the toggle button already had.
    this(border, "", TOP, false, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param border Border to use for this panel.
   * @param title String to use as the JRadioButton title.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(Border border, String title, JToggleButton toggleButton)
  {
    this(border, title, TOP, false, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param border Border to use for this panel.
   * @param title String to use as the JRadioButton title.
   * @param titlePosition Where to display the JRadioButton title.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(Border border, String title, int titlePosition,
                           JToggleButton toggleButton)
  {
    this(border, title, titlePosition, false, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param title String to use as the JRadioButton title.
   * @param titlePosition Where to display the JRadioButton title.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(String title, int titlePosition,
                           JToggleButton toggleButton)
  {
    this(null, title, titlePosition, false, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border.
   *
   * @param title String to use as the JRadioButton title.
   * @param selected Is the JRadioButton initially selected.
   * @param toggleButton The JRadioButton for the title.
   */
  public ToggleButtonPanel(String title, boolean selected, JToggleButton
                           toggleButton)
  {
    this(null, title, TOP, selected, toggleButton);
  }

  /**
   * Creates a JPanel with a toggle button in its border that uses either a
   * JRadioButton or a JCheckBox.
   *
   * @param border Border to use for this panel.
   * @param title String to use as the JRadioButton title.
   * @param titlePosition Where to display the JRadioButton title.
   * @param selected Is the JRadioButton initially selected.
   * @param m_toggleButton The JRadioButton to use as the title.
   */
  public ToggleButtonPanel(Border border, String title, int titlePosition,
                           boolean selected, JToggleButton m_toggleButton)
  {
    super();

    GridBagConstraints gbc;
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);

    //
    // Save the parameters for later use
    //
    setBorder(border);
    this.titlePosition = titlePosition;
    this.m_toggleButton = m_toggleButton;

    //
    // Initialize the radio button.
    //
    m_toggleButton.setText(title);
    // The state is set before the item listener is added, so this fires no handler. setState at
    // the end of the constructor applies it instead.
    m_toggleButton.setSelected(selected);

    //
    // Layout the radio button on the panel border
    //
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // The 12 px left inset places the button over the border line, clear of the corner.
    gbc.insets = new Insets(0, 12, 0, 0);
    // Top positions put the button in row 0 and the interior in row 2; bottom positions swap them.
    // Row 1 is never used.
    if (titlePosition < ABOVE_BOTTOM) {
      gbc.gridy = 0;
    }
    else {
      gbc.gridy = 2;
    }
    gb.setConstraints(m_toggleButton, gbc);
    add(m_toggleButton);

    //
    // Create a panel to hold the border. This panel is used to inset
    // the containers added to this panel from under the border.
    //
    m_interiorPanel = new JPanel();
    m_interiorPanel.setLayout(new BorderLayout(0, 0));

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    if (titlePosition < ABOVE_BOTTOM) {
      gbc.gridy = 2;
    }
    else {
      gbc.gridy = 0;
    }
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    // The 5 px left inset pulls the interior content in from under the border's left edge.
    gbc.insets = new Insets(0, 5, 0, 0);
    gb.setConstraints(m_interiorPanel, gbc);
    add(m_interiorPanel);

    //
    // Radio button event handler.
    //
    m_toggleButton.addItemListener(new ToggleButtonHandler());

    //
    // Initialize the state of the panel.
    //
    setState();
  }

  /**
   * Returns the interior panel, so that interior panel elements
   * can be added and changed.
   *
   */
  public JPanel getInteriorPanel()
  {
    return m_interiorPanel;
  }

  /**
   * Returns the toggle button for the border so that event handlers can be
   * attached to it.
   *
   * @return The toggle button.
   */
  public JToggleButton getToggleButton()
  {
    return m_toggleButton;
  }

  /**
   * Override setBorder to track the real border and replace it with our own.
   */
  public void setBorder(Border border)
  {
    // The real border is kept in this field for painting and insets. The panel's installed border
    // is always the wrapper, so getBorder returns the wrapper and not this value.
    this.border = border;
    if (this.border == null) {
      // Get the look and feel border
      this.border = UIManager.getBorder("TitledBorder.border");
    }
    // Each call installs a new wrapper that reads the owner's fields when it paints.
    this.wrappedBorder = new ToggleButtonBorder(this);
    super.setBorder(this.wrappedBorder);
  }

  /**
   * Returns the position of the toggle button on the border.
   *
   * @return Get where the toggle button is being displayed.
   */
  public int getTitlePosition()
  {
    return titlePosition;
  }

  /**
   * Set where the toggle button should be displayed

   * @param position The new position of the toggle button.
   */
  public void setToggleButtonPosition(int position)
  {
    // Accepts only 0 to 6 and throws on any other value. Only border painting reads titlePosition
    // after construction, so the grid rows chosen in the constructor do not change.
    switch(position) {
      case DEFAULT_POSITION:
      case ABOVE_TOP:
      case TOP:
      case BELOW_TOP:
      case ABOVE_BOTTOM:
      case BOTTOM:
      case BELOW_BOTTOM:
        titlePosition = position;
        break;
      default:
        throw new
            IllegalArgumentException(bundle.messageString(
            "ToggleButtonPanel.InternalError.msg.txt",
            (new Integer(position)).toString()));
    }
  }

  /**
   * Enable or disable the components in the interior panel to match the
   * state of the toggle button.
   */
  public void setState()
  {
    // Every interior component is forced to the button's state, which overwrites any enabled flag
    // set on it individually.
    boolean b = m_toggleButton.isSelected();
    Component[] components =
        m_interiorPanel.getComponents();
    for (int i = 0; i < components.length; i++) {
      _setState(components[i], b);
    }
  }

  /**
   * Enable or disable components in the interior panel. This is a recursive
   * method. It will recurse through all Container elements in the
   * interior panel.
   */
  protected void _setState(Component component, boolean enabled)
  {
    // If this is a component, then enable or disable it.
    if (component instanceof Component) {
      component.setEnabled(enabled);
    }

    // If this is a container, then recurse.
    if (component instanceof Container) {
      Container container = (Container) component;
      Component[] components =
          container.getComponents();
      for (int i = 0; i < components.length; i++) {
        _setState(components[i], enabled);
      }
    }
  }


  /**
   * This class handles all of the events for the toggle button.
   */
  class ToggleButtonHandler
      implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Runs for both select and deselect events.
      setState();
    }
  }

  /**
   * Wraps the real border for the ToggleButtonPanel, adjusting the rectangle
   * used to render the real border such that the top of the border is
   * in the proper position.
   */
  private static class ToggleButtonBorder
      extends AbstractBorder
  {
    private final ToggleButtonPanel owner;
    private int xoffset;
    private int yoffset;

    ToggleButtonBorder(ToggleButtonPanel owner)
    {
      this.owner = owner;
      xoffset = 0;
      yoffset = 0;
    }

    public Insets getBorderInsets(Component c)
    {
      // Insets come from the real border, so content is inset the same as with the real border
      // whatever the paint offset is.
      return owner.border.getBorderInsets(c);
    }

    public boolean isBorderOpaque()
    {
      return owner.border.isBorderOpaque();
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
      Insets borderInsets = owner.border.getBorderInsets(c);
      // The offset is recomputed on every paint from the button's current height. For example,
      // with height 20 and a top inset of 2, TOP gives 20 / 2 + 2 = 12, so the top line runs
      // through the middle of the button.
      switch (owner.titlePosition) {
        case ABOVE_TOP:
          yoffset = owner.m_toggleButton.getHeight();
          break;
        case BELOW_TOP:
          yoffset = 0;
          break;
        case ABOVE_BOTTOM:
          yoffset = 0;
          break;
        case BOTTOM:
          yoffset = owner.m_toggleButton.getHeight() / 2 + borderInsets.bottom;
          break;
        case BELOW_BOTTOM:
          yoffset = owner.m_toggleButton.getHeight();
          break;
        case TOP:
        case DEFAULT_POSITION:
        default:
          // DEFAULT_POSITION is treated as TOP.
          yoffset = owner.m_toggleButton.getHeight() / 2 + borderInsets.top;
            break;
      }

      // Depending on where the toggle button is being displayed,
      // adjust the position of the border.
      if (owner.titlePosition < ABOVE_BOTTOM) {
        // Top positions move the border down by the offset and shorten it. Bottom positions only
        // shorten it, which raises the bottom edge while the top stays put.
        owner.border.paintBorder(c, g, x, y + yoffset, w, h - yoffset);
      }
      else {
        owner.border.paintBorder(c, g, x, y, w, h - yoffset);
      }
    }
  }
}
