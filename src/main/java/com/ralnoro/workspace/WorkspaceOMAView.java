package com.ralnoro.workspace;

/**
 * Abstract extension of the WsOMAView class.  WorkspaceOMAView provides
 * a simple point where the Workspace Configuration utility code may access
 * the WAPropertyFrame object.
 */
public abstract class WorkspaceOMAView
	extends WsOMAView
{

  /** Empty implementation of createView() */
  public WAPropertyTabGroup createView()
  {
      // This always returns null, so callers must handle a null tab group unless a subclass
      // overrides it.
      return null;
  }

  /**
   * Provide access to the PropertyFrame object as a WAPropertyFrame
   * object, the real class for this frame type.
   */
  public WAPropertyFrame getPropertyFrame()
  {
    // A frame of any other type throws ClassCastException here, while a null frame is returned as
    // null.
    return (WAPropertyFrame) m_frame;
  }

 /**
	 * Dispose of this view.
	 */
  public void dispose()
  {
		super.dispose();
  }

}
