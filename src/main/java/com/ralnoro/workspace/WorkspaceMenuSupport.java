package com.ralnoro.workspace;

import com.ralnoro.visuals.util.XMLCommandListener;
import com.ralnoro.visuals.util.XMLMenuBar;
import com.ralnoro.visuals.util.XMLToolBar;
import com.ralnoro.visuals.util.XMLVisualRuntimeException;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 *  This class is used to construct and support menu bars and menu items
 *  for the Workspace Configuration utility.  An XML file is used to define
 *  the menu bars and menu item associations.  This class will bring it to life.
 */
public class WorkspaceMenuSupport
{
  /**
   *  Workspace Menu Support Resource Bundle
   */
  static WAdminResource bundle = new WAdminResource(WorkspaceMenuSupport.class);

  /** Reference to the singleton WorkspaceMenuSupport object */
  private static WorkspaceMenuSupport m_WorkspaceMenuSupport;

  /** Define the ids for dynamic menu additions */
  public static final String ID_CASCADE        = "cascade";
  public static final String ID_CLEAR          = "clear";
  public static final String ID_CLOSE          = "close";
  public static final String ID_CLOSEALL       = "closeall";
  public static final String ID_COPY           = "copy";
  public static final String ID_CUT            = "cut";
  public static final String ID_DELETE         = "delete";
  public static final String ID_EDITORMENU     = "editormenu";
  public static final String ID_MANAGERMENU     = "managermenu";
  public static final String ID_FINDREPLACE    = "findreplace";
  public static final String ID_NEW            = "new";
  public static final String ID_OPEN           = "open";
  public static final String ID_PASTE          = "paste";
  public static final String ID_PRINT          = "print";
  public static final String ID_PAGESETUP      = "pagesetup";
  public static final String ID_PROPERTIES     = "properties";
  public static final String ID_REDO           = "redo";
  public static final String ID_REFRESH        = "refresh";
  public static final String ID_RENAME         = "rename";
  public static final String ID_SAVE           = "save";
  public static final String ID_SAVEAS         = "saveas";
  public static final String ID_SELECTALL      = "selectall";
  public static final String ID_SUBMIT         = "submit";
  public static final String ID_TILEHORIZONTAL = "tileh";
  public static final String ID_TILEVERTICAL   = "tilev";
  public static final String ID_UNDO           = "undo";
  public static final String ID_WINDOW         = "window";

  public static final String CMD_CLOSE      = "_close_";
  public static final String CMD_COPY       = "_copy_";
  public static final String CMD_CUT        = "_cut_";
  public static final String CMD_DELETE     = "_delete_";
  public static final String CMD_NEW        = "_new_";
  public static final String CMD_OPEN       = "_open_";
  public static final String CMD_PASTE      = "_paste_";
  public static final String CMD_PROPERTIES = "_properties_";
  public static final String CMD_REDO       = "_redo_";
  public static final String CMD_RENAME     = "_rename_";
  public static final String CMD_SAVE       = "_save_";
  public static final String CMD_UNDO       = "_undo_";

  /** The menubar reference */
  protected XMLMenuBar  m_menubar = null;

  /** The toolbar reference */
  protected XMLToolBar  m_toolbar = null;

  /** Reference to the frame containing the menubar and/or toolbar */
  protected JFrame m_frame;


  /**
   * Constructor to create the singleton WorkspaceMenuSupport object
   *
   * @param frame Reference to the JFrame for which menus are added
   */
  public WorkspaceMenuSupport(JFrame frame)
  {
    // The frame is never null-checked, so it must be non-null before addMenu, addToolBar or
    // removeAll is called.
    m_frame = frame;

    /**
     * Want to remember reference to this singleton
     */
    m_WorkspaceMenuSupport = this;
  }


  /**
   * Method to add a menubar to the containing frame.
   *
   * @param menubar  The Workspace Configuration menubar to add to the frame
   * @param listener The command listener to register with the menubar
   */
  public void addMenu(XMLMenuBar menubar, XMLCommandListener listener)
  {
    // The menubar must be non-null because it is dereferenced below. A second call replaces the
    // frame's menubar, and the listener is registered on the new bar only.
    m_menubar = menubar;
    m_frame.setJMenuBar(m_menubar);
    m_menubar.addCommandListener(listener);
  }


  /**
   * Method to add a toolbar to the containing frame.
   *
   * @param toolbar  The Workspace Configuration toolbar to add to the frame
   * @param listener The command listener to register with the toolbar
   */
  public void addToolBar(XMLToolBar toolbar, XMLCommandListener listener)
  {
    m_toolbar = toolbar;
    // Fixing the toolbar in place keeps it in the NORTH slot of the content pane, so it cannot be
    // dragged out into its own window.
    m_toolbar.setFloatable(false);

    /*
     * Select the content pane from the frame container, then
     * add the toolbar to the NORTH of this container.
     */
    m_frame.getContentPane().add(m_toolbar, BorderLayout.NORTH);

    /*
     * Add the command listener here
     */
    m_toolbar.addCommandListener(listener);
  }


  /**
   * Method to remove the menubar and/or the toolbar from the frame
   */
  public void removeAll()
  {
    // Each bar is detached only if one was set. Once its field is null, the dynamic add, remove
    // and state methods for that bar return without doing anything until a new bar is added.
    if (m_menubar != null)
    {
      m_frame.setJMenuBar(null);
      m_menubar = null;
    }

    if (m_toolbar != null)
    {
      m_frame.remove(m_toolbar);
      m_toolbar = null;
    }
  }


  /**
   * Add a menu to the menubar at the location identified by id.
   *
   * @param id   The id of the dynamic menu location
   * @param menu The menu to add
   */
  public void addDynamicMenu(String id, JMenu menu)
  {
    /*
     * If the menubar is null return, it has not been set yet.
     */
    if (null == m_menubar)
    {
      // A dynamic menu requested before addMenu is dropped, not queued, so callers must add the
      // menubar first.
      return;
    }
    m_menubar.addDynamicMenu(id, menu);
  }



  /**
   * Add a component to the toolbar at the location identified by id.
   *
   * @param id   The id of the dynamic tool location
   * @param comp The component to add
   */
  public void addToolBarItem(String id, JComponent comp)
  {
    /*
     * If the toolbar is null return, it has not been set yet.
     */
    if (null == m_toolbar)
    {
      return;
    }

    // A failure is only printed. The method returns normally, so the caller gets no sign that the
    // tool was not added.
    try
    {
      m_toolbar.addDynamicTool(id, comp);
    }
    catch (XMLVisualRuntimeException e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Add tool items to the toolbar at the location identified by id.
   *
   * @param id   The id of the dynamic tool location
   * @param text The tool definition to add
   */
  public void addToolBarItems(String id, String text)
  {
    /*
     * If the toolbar is null return, it has not been set yet.
     */
    if (null == m_toolbar)
    {
      return;
    }

    // A failure is printed and ignored here, the same as for the component form above.
    try
    {
      m_toolbar.addDynamicTool(id, text);
    }
    catch (XMLVisualRuntimeException e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Remove a component from the toolbar at the location identified by id.
   *
   * @param id   The id of the dynamic tool location
   * @param comp The component to remove
   */
  public void removeToolBarItem(String id, JComponent comp)
  {
    /*
     * If the toolbar is null return, it has not been set yet.
     */
    if (null == m_toolbar)
    {
      return;
    }
    // Unlike the add methods, nothing is caught here, so any exception from the toolbar reaches
    // the caller.
    m_toolbar.removeDynamicTool(id, comp);
  }


  /**
   * Remove the tool items at the location identified by id.
   *
   * @param id The id of the dynamic tool location
   */
  public void removeToolBarItem(String id)
  {
    /*
     * If the toolbar is null return, it has not been set yet.
     */
    if (null == m_toolbar)
    {
      return;
    }
    m_toolbar.removeDynamicTool(id);
  }


	/**
	 * Add a XMLCommandListener to the menubar and toolbar
	 */
	public void addCommandListener(XMLCommandListener listener)
	{
	  // The listener reaches only the bars present now. A bar added later gets only the listener
	  // passed to addMenu or addToolBar.
	  if (null != m_menubar)
		  m_menubar.addCommandListener(listener);
	  if (null != m_toolbar)
		  m_toolbar.addCommandListener(listener);
	}


	/**
	 * Remove a XMLCommandListener from the menubar and toolbar
	 */
	public void removeCommandListener(XMLCommandListener listener)
	{
	  if (null != m_menubar)
		  m_menubar.removeCommandListener(listener);
	  if (null != m_toolbar)
		  m_toolbar.removeCommandListener(listener);
	}


  /**
   * Enable or disable the items with the specified ID
   *
   * @param id  String representing ID value
   * @param flag Should this ID component be enabled (true) or disabled (false)
   */
	public void setItemsState(String id, boolean flag)
	{
	  // The same id is applied to both bars. Failures are ignored, so a failure on the menubar
	  // does not stop the toolbar update.
	  if (null != m_menubar)
	  {
      try {m_menubar.setItemsState(id, flag);} catch (XMLVisualRuntimeException xvre) {}
	  }

	  if (null != m_toolbar)
	  {
      try {m_toolbar.setItemsState(id, flag);} catch (XMLVisualRuntimeException xvre) {}
	  }
	}


  /**
   * Show or hide the items with the specified ID
   *
   * @param id  String representing ID value
   * @param flag Should this ID component be visible (true) or hidden (false)
   */
	public void setItemsVisible(String id, boolean flag)
	{
	  // As with setItemsState, each bar is updated on its own and any failure is ignored.
	  if (null != m_menubar)
	  {
      try {m_menubar.setItemsVisible(id, flag);} catch (XMLVisualRuntimeException xvre) {}
	  }

	  if (null != m_toolbar)
	  {
      try {m_toolbar.setItemsVisible(id, flag);} catch (XMLVisualRuntimeException xvre) {}
	  }
	}


	/**
	 * Add a ActionListener to the items with the specified ID in the menubar and toolbar
	 */
	public void addActionListener(String id, ActionListener listener)
	{
		// Each bar is tried separately, and a failure on one is ignored without affecting the
		// other.
		if (null != m_menubar)
		{
		  try {m_menubar.addActionListener(id, listener);} catch (XMLVisualRuntimeException xvre) {}
		}
		if (null != m_toolbar)
		{
	    try {m_toolbar.addActionListener(id, listener);} catch (XMLVisualRuntimeException xvre) {}
		}
	}


	/**
	 * Remove a ActionListener from the items with the specified ID in the menubar and toolbar
	 */
	public void removeActionListener(String id, ActionListener listener)
	{
		if (null != m_menubar)
		{
	    try {m_menubar.removeActionListener(id, listener);} catch (XMLVisualRuntimeException xvre) {}
		}
		if (null != m_toolbar)
		{
      try {m_toolbar.removeActionListener(id, listener);} catch (XMLVisualRuntimeException xvre) {}
		}
	}


	/**
	 * Return a reference to the singleton WorkspaceMenuSupport object
	 */
	public static WorkspaceMenuSupport getWorkspaceMenuSupport()
	{
		// This is null until a WorkspaceMenuSupport is constructed. Each construction replaces it,
		// so the instance built most recently is returned.
		return m_WorkspaceMenuSupport;
	}


	/**
	 * Return a reference to the menubar.
	 */
	public XMLMenuBar getMenuBar()
	{
		// This is null before addMenu and after removeAll.
		return m_menubar;
	}


	/**
	 * Return a reference to the toolbar.
	 */
	public XMLToolBar getToolBar()
	{
		return m_toolbar;
	}
}
