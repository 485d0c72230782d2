package com.ralnoro.workspace;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;

/**
 * A WATitledPane object that holds a ShortcutBar object for
 * the Workspace Configuration utility.
 */
public class WorkspaceShortcutBar
	extends WATitledPane implements WsWorkspaceComponent
{
  protected ShortcutBar shortcutBar;
  protected WAdminResource bundle = new WAdminResource(WorkspaceShortcutBar.class);

 /**
	* Constructor, calls the other Constructor WorkspaceShortcutBar(String, boolean)
	*   with 'cycling' enabled by default
	*
	* @param s The String used as the WATitledPane text/label
	*/
  public WorkspaceShortcutBar(String s)
  {
    this(s, true);
  }

	/**
	 * Constructor that creates a new WorkspaceShortcutBar object using the given
	 * cycling flag to configure this object's ShortcutBar.
	 *
	 * @param s The String used as the WATitledPane text/label
	 * @param b The boolean flag to turn 'cycling' on/off for this object's ShortcutBar
	 */
  public WorkspaceShortcutBar(String s, boolean b)
  {
    super(s, false, false, false, true);
    // The bar must exist before setContents and the listener registration below, both of which use
    // it.
    shortcutBar = new ShortcutBar(b);
    setContents(shortcutBar);
    shortcutBar.addItemListener(new ItemListener()
    {
       public void itemStateChanged(ItemEvent itemevent)
       {
         // The event's state change is never checked, so every item event reaches onItemSelected
         // with the bar's current selected index.
         onItemSelected(shortcutBar.getSelectedIndex());
       }
    });
  }

	/**
	 * Convenience method for adding a new ShortcutItem to this object's ShortcutBar
	 * @param s  resource key of the icon
	 * @param s1 resource key of the text
	 */
  protected void addItem(String s, String s1)
  {
    // Both arguments are looked up as keys in this class's bundle.
    ImageIcon imageicon = bundle.getImageIcon(s);
    String s2 = bundle.getString(s1);
    shortcutBar.addItem(imageicon, s2);
  }

	/**
	 * Convenience method for adding a new ShortcutItem to this object's ShortcutBar
	 * @param imageicon the icon
	 * @param s         resource key of the text
	 */
  protected void addItem(ImageIcon imageicon, String s)
  {
    // Only the text is looked up here, and the icon is used as given.
    String s1 = bundle.getString(s);
    shortcutBar.addItem(imageicon, s1);
  }

	/**
	 * Convenience method for adding a new ShortcutItem to this object's ShortcutBar
	 * @param s         the text
	 * @param imageicon the icon
	 */
  protected void addItem(String s, ImageIcon imageicon)
  {
    // Nothing is looked up here, so the text appears exactly as passed.
    shortcutBar.addItem(imageicon, s);
  }

	/**
	 * Convenience method for adding a new ShortcutItem to this object's ShortcutBar
	 * @param s            resource key of the icon
	 * @param s1           the text
	 * @param waoaresource the resource bundle holding the icon
	 */
  public void addItem(String s, String s1, WAdminResource waoaresource)
  {
    // The icon comes from the supplied bundle, not this object's bundle, and the text is used as
    // given.
    ImageIcon imageicon = waoaresource.getImageIcon(s);
    shortcutBar.addItem(imageicon, s1);
  }

	/**
	 * Method to be overridden by subclasses responsible for handling an item selection event
	 */
  public void onItemSelected(int i)
  {
  }

  /**
   * This is empty, so workspace UI updates have no effect on this pane.
   */
  public void updateWorkspaceUIComponents(boolean b)
  {
  }
}
