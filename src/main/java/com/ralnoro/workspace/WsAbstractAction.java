package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.visuals.util.XMLPopupMenu;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Base class for all actions.
 *
 * @see javax.swing.AbstractAction
 * @see com.ralnoro.workspace.WorkspaceMenuSupport
 */
public abstract class WsAbstractAction
extends AbstractAction
{
   //
   // The purpose of this class is to provide a common place to store attributes 
   // for a menu item. The value for "MenuSupportID" describes the menu item 
   // as look up by WorkspaceMenuSupport.
   //
   public static final String MENU_SUPPORT_ID         = "MenuSupportId";
   /**
    * Key under which the position of the mnemonic inside the displayed name is stored. It stays -1
    * for old-style mnemonics.
    */
   public static final String MNEMONIC_INDEX          = "MnemonicIndex";

   //
   // Set of constants used by convenience constructor.
   //
   public static final int NO_ICON                    = 0 << 0;
   /**
    * Icon bits 0 and 1. NO_ICON is zero, so it is the default and is never tested directly. If
    * both bits are set, HAS_ICON wins.
    */
   public static final int BLANK_ICON                 = 1 << 0;
   public static final int HAS_ICON                   = 1 << 1;

   /**
    * HAS_TEXT, NEW_STYLE_MNEMONIC, HAS_TOOLTIP and NEW_STYLE_TOOLTIP are zero, so they are
    * defaults that only mark intent. The code tests only the non-zero bit of each pair.
    */
   public static final int HAS_TEXT                   = 0 << 4;
   public static final int NO_TEXT                    = 1 << 4;

   // the new style mnemonic is taken from inside the text
   public static final int NEW_STYLE_MNEMONIC         = 0 << 5;
   public static final int OLD_STYLE_MNEMONIC         = 1 << 5;

   public static final int HAS_TOOLTIP                = 0 << 8;
   public static final int NO_TOOLTIP                 = 1 << 8;

	// selects the ".tip" (new style) or ".ToolTip.txt" (old style) tooltip key
	public static final int NEW_STYLE_TOOLTIP			  = 0 << 9;
	public static final int OLD_STYLE_TOOLTIP			  = 1 << 9;

	/**
	 * Only setActive changes this flag. While it is false, setEnabled does not touch the menu
	 * items.
	 */
	protected boolean m_bActive;
   protected boolean m_bHidable;
   /**
    * Supplies the shared blank icon, so a subclass bundle does not need its own empty image.
    */
   private static final WAdminResource s_bundle = new WAdminResource(WsAbstractAction.class);

   public WsAbstractAction()
   {
   }

   /**
    * Convenience constructor.
    *
    * @param sKeysPrefix	Common prefix to the resource key.
    * @param iFlags		Bit vector (see constants above).
    */
   public WsAbstractAction(WAdminResource bundle, String sKeysPrefix, int iFlags)
   {
		// True if either icon bit is set. With neither bit set, no SMALL_ICON value is stored at
		// all.
		if ((iFlags & (BLANK_ICON | HAS_ICON)) != NO_ICON) 
		{
	      ImageIcon icon;
			// HAS_ICON is checked first, so it overrides BLANK_ICON when both are present.
			if ((iFlags & HAS_ICON) != 0) 
			{
			   icon = bundle.getImageIcon(sKeysPrefix + ".image");
			}
			else 
			{
			   icon = s_bundle.getImageIcon("Common.EmptyIcon.image");
			}

			putValue(Action.SMALL_ICON, icon);
		}

		if ((iFlags & NO_TEXT) == 0) 
		{
			String sText	= bundle.getString(sKeysPrefix + ".txt");
			int iMnemonic	= -1;
			int iIndex		= -1;

			// New style: the mnemonic and its index must be read before the marker is stripped on
			// the next lines. Stripping first would lose them.
			if ((iFlags & OLD_STYLE_MNEMONIC) == 0)
			{
			   iMnemonic	= Util.getDisplayedMnemonic(sText);
			   iIndex		= Util.getDisplayedMnemonicIndex(sText);
			   
			   sText			= Util.getLabelWithoutMnemonic(sText);
			}
			else 
			{
				// Old style: the first character of the ".mnem" value, upper-cased. An empty value
				// throws StringIndexOutOfBoundsException.
				iMnemonic	= bundle.getString(sKeysPrefix + ".mnem").toUpperCase().charAt(0);
			}

			putValue(Action.NAME,		sText);
			putValue(Action.MNEMONIC_KEY,	new Integer(iMnemonic));
			putValue(MNEMONIC_INDEX,		new Integer(iIndex));
		}

		if ((iFlags & NO_TOOLTIP) == 0) 
		{
	      String sTip;
			// For prefix "File.Open" the key is "File.Open.tip", or "File.Open.ToolTip.txt" with
			// OLD_STYLE_TOOLTIP.
			if ( (iFlags & (OLD_STYLE_TOOLTIP)) == 0)
			{
				sTip	= ".tip";
			}
			else
			{
				sTip = ".ToolTip.txt";
			}

			putValue(Action.SHORT_DESCRIPTION, bundle.getString(sKeysPrefix + sTip));
		}
   }

   /**
    * Creates an action with a name, a mnemonic, tool tip text and a blank 
    * small icon, the texts of which derive from a resource bundle.
    *
    * @param bundle        Resource bundle to be consulted for keys below.
    * @param keysPrefix    Common prefix to the resource keys {<b>keysPrefix</b> 
    *                      + ".txt", <b>keysPrefix</b> + ".mnem", 
    *                      <b>keysPrefix</b> + ".ToolTip.txt"} looked up in
    *                      <b>bundle</b>.
    *
    * @see javax.swing.Action
    */
	public WsAbstractAction(WAdminResource bundle, String keysPrefix)
	{
		// Shows a blank icon, because hasIcon is false and showIcon is forced to true.
		this(bundle, keysPrefix, false);
	}

   /**
    * Creates an action with a name, a mnemonic, tool tip text and a small 
    * icon, all of which derive from a resource bundle.
    *
    * @param bundle        Resource bundle to be consulted for keys below.
    * @param keysPrefix    Common prefix to the resource keys {<b>keysPrefix</b> 
    *                      + ".txt", <b>keysPrefix</b> + ".mnem", 
    *                      <b>keysPrefix</b> + ".image", <b>keysPrefix</b> 
    *                      + ".ToolTip.txt"} looked up in <b>bundle</b>.
    * @param hasIcon       If <b>true</b>, small icon is taken from resource
    *                      bundle; else a blank small icon is used.
    *
    * @see javax.swing.Action
    */
   public WsAbstractAction(WAdminResource bundle, 
                           String keysPrefix, 
                           boolean hasIcon)
   {
      this(bundle, keysPrefix, true, hasIcon);
   }

   /**
    * Creates an action with a name, a mnemonic, tool tip text and optionally 
    * a small icon, all of which derive from a resource bundle.
    *
    * @param bundle        Resource bundle to be consulted for keys below.
    * @param keysPrefix    Common prefix to the resource keys {<b>keysPrefix</b> 
    *                      + ".txt", <b>keysPrefix</b> + ".mnem", 
    *                      <b>keysPrefix</b> + ".image", <b>keysPrefix</b> + 
    *                      ".ToolTip.txt"} looked up in <b>bundle</b>.
    * @param showIcon      If <b>true</b>, a small icon is set; else no small 
    *                      icon.
    * @param hasIcon       If <b>true</b>, small icon is taken from resource
    *                      bundle; else a blank small icon is used.
    *
    * @see javax.swing.Action
    */
   public WsAbstractAction(WAdminResource bundle, 
                           String keysPrefix, 
                           boolean showIcon, 
                           boolean hasIcon)
   {
      // These constructors always use the old-style ".mnem" and ".ToolTip.txt" keys. A null
      // iconKey selects the blank icon.
      this(bundle,
           keysPrefix + ".txt",
           keysPrefix + ".mnem",
           keysPrefix + ".ToolTip.txt",
           showIcon,
           hasIcon ? keysPrefix + ".image" : null);
   }

   /**
    * Creates an action with a name, mnemonic, small icon and tool tip text, 
    * all of which derive from a resource bundle.
    *
    * @param bundle        Resource bundle to be consulted for keys below.
    * @param nameKey       Resource key used to look up name in <b>bundle</b>.
    * @param mnemonicKey   Resource key used to look up mnemonic in 
    *                      <b>bundle</b>.
    * @param tipKey        Resource key used to look up short description (used
    *                      as tool tip text) in <b>bundle</b>.
    * @param iconKey       Resource key used to look up image icon in 
    *                      <b>bundle</b>, or <b>null</b> for a blank icon.
    *
    * @see javax.swing.Action
    */
   public WsAbstractAction(WAdminResource bundle, 
                           String nameKey, 
                           String mnemonicKey, 
                           String tipKey, 
                           String iconKey)
   {
      this(bundle, nameKey, mnemonicKey, tipKey, true, iconKey);
   }

   /**
    * Creates an action with a name, mnemonic, tool tip text and optionally 
    * a small icon, all of which derive from a resource bundle.
    *
    * @param bundle        Resource bundle to be consulted for keys below.
    * @param nameKey       Resource key used to look up name in <b>bundle</b>.
    * @param mnemonicKey   Resource key used to look up mnemonic in 
    *                      <b>bundle</b>.
    * @param tipKey        Resource key used to look up short description (used
    *                      as tool tip text) in <b>bundle</b>.
    * @param showIcon      If <b>true</b>, a small icon is set; else no small
    *                      icon.
    * @param iconKey       Resource key used to look up image icon in 
    *                      <b>bundle</b>, or <b>null</b> for a blank icon.
    *
    * @see javax.swing.Action
    */
   public WsAbstractAction(WAdminResource bundle, 
                           String nameKey, 
                           String mnemonicKey,  // no keys prefix
                           String tipKey,       // no keys prefix
                           boolean showIcon, 
                           String iconKey)      // no keys prefix
   {
      String name          = bundle.getString(nameKey);
      // Takes the first character upper-cased, as setMnemonic does. An empty mnemonic value
      // throws.
      Integer iMnemonic    = new Integer(bundle.getString(mnemonicKey)
                                        .toUpperCase().charAt(0));
      String tip           = bundle.getString(tipKey);

      ImageIcon icon;
      // When showIcon is false, SMALL_ICON is stored as null explicitly rather than left unset.
      if (!showIcon)
      {
         icon = null;
      }
      else if (iconKey != null)
      {
         icon = bundle.getImageIcon(iconKey);
      }
      else
      {
         icon = s_bundle.getImageIcon("Common.EmptyIcon.image");										  
      }

      putValue(Action.NAME,           name);
      putValue(Action.SHORT_DESCRIPTION, tip);
      putValue(Action.MNEMONIC_KEY,      iMnemonic);
      putValue(Action.SMALL_ICON, icon);
   }

   /**
    * Calls that do not change the state do nothing, so the action is never registered twice with
    * the same menu id.
    */
   public void setActive(boolean tf)
   {
      if (m_bActive != tf)
      {
         m_bActive = tf;

         String menuID = getMenuSupportId();

         // Without a menu support id, only the flag changes.
         if (menuID != null)
         {
            WorkspaceMenuSupport menuSupport = WorkspaceMenuSupport.getWorkspaceMenuSupport();
   
            if (tf)
            {
               menuSupport.addActionListener(menuID, this);
            }
            else
            {
               menuSupport.removeActionListener(menuID, this);
            }

            // Menu items are enabled only while the action is both active and enabled.
            menuSupport.setItemsState(menuID, (tf && isEnabled()));

            // Visibility follows the active state only for hidable actions.
            if (m_bHidable) 
            {
					menuSupport.setItemsVisible(menuID, tf);
            }
         }
      }
   }
   
   /**
    * Sets the selected state of the menu bar items under this action's id. Does nothing when no id
    * is set.
    */
   public void setSelectedItemsState(boolean tf)
   {
	   String menuID = getMenuSupportId();

      if (menuID != null)
      {
         WorkspaceMenuSupport menuSupport = WorkspaceMenuSupport.getWorkspaceMenuSupport();
         menuSupport.getMenuBar().setSelectedItemsState(menuID, tf);
      }
   }

   public boolean isActive()
   {
      return m_bActive;
   }

   public void setHidable(boolean tf)
   {
      if (m_bHidable != tf)
      {
         m_bHidable = tf;
		   // Whenever the flag changes, visibility is re-applied: hidable actions follow the active state, others are shown.
		   String menuID = getMenuSupportId();

		   if (menuID != null)
		   {
		   	WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsVisible(menuID, !m_bHidable || m_bActive);
			}
      }
   }

   public boolean isHidable()
   {
      return m_bHidable;
   }

   public char getMnemonic()
   {
      // Throws NullPointerException when no mnemonic was stored, as after the no-argument
      // constructor or with NO_TEXT.
      return (char)((Integer)super.getValue(Action.MNEMONIC_KEY)).intValue();
   }

   public void setMnemonic(char ch)
   {
      // Stored upper-cased so it matches the values the constructors store.
      super.putValue(Action.MNEMONIC_KEY, new Integer(Character.toUpperCase(ch)));
   }

   public void setMenuSupportId(String id)
   { 
      super.putValue(MENU_SUPPORT_ID, id); 
   }

   public String getMenuSupportId()
   { 
      return (String)super.getValue(MENU_SUPPORT_ID); 
   }

   public void setEnabled(boolean tf)
   {
      // The old state is captured first so the menu is updated only on a real change.
      boolean oldEnabled = isEnabled();

      super.setEnabled(tf);

      // the menu items only follow the state while this action is active
      if (oldEnabled != tf &&
          m_bActive)
      {
         String menuID = getMenuSupportId();

         if (menuID != null)
         {
            WorkspaceMenuSupport.getWorkspaceMenuSupport().setItemsState(menuID, tf);
         }
      }
   }

   /**
    * Normally called after a JButton gets created from this action. The icon 
    * of the button is removed and its mnemonic is set to the mnemonic of this
    * action.
    *
    * @param button
    */
   public void fixJButton(JButton button)
   {
      // Removes the icon and applies the mnemonic to the button. getMnemonic throws if no mnemonic
      // was stored.
      button.setIcon(null);
      button.setMnemonic(getMnemonic());
   }

   public void attachToXMLPopupMenu(XMLPopupMenu popupmenu)
   {
      String id = getMenuSupportId();
      // Popup items follow isEnabled alone; the active flag plays no part here.
      popupmenu.addActionListener(id, this);
      popupmenu.setItemsState(id, isEnabled());
   }

   public void detachToXMLPopupMenu(XMLPopupMenu popupmenu)
   {
      popupmenu.removeActionListener(getMenuSupportId(), this);
   }

}
