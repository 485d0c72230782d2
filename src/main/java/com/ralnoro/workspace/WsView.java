package com.ralnoro.workspace;

/**
 * A WsView represents a View.  Concrete implementors of this class define what their shape
 * and style of content will look like.
 */
public interface WsView {
    
    /**
     * Sets any user data.
     */
    public void setUserData(Object userData);
    
    /**
     * Returns any stored user data.
     */
    public Object getUserData();
    
    /**
     * Sets the parent frame.
     */
    public void setFrame(WAStandardInternalFrame frame);
    
    /**
     * Returns the frame provided by setFrame().  If one was not given to this View somehow, then it may
     * return null.
     */
    public WAStandardInternalFrame getFrame();
    
    /**
     * Clean up resources.
     */
    public void dispose();
    
}
