package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.KeyListener;

/**
 * Propagator to add key listener to component and subcomponents.
 * 
 *
 */
public class WsKeyListenerPropagator extends WsListenerPropagator {
    /** Keep a reference to the listener added */
    KeyListener m_listener;
    
    /**
     * 
     * @param l call every this listener when used.
     */
    public WsKeyListenerPropagator(KeyListener l)
    {
       // The same instance is both added and removed, so removal matches the earlier addition.
       m_listener = l;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsListenerPropagator#addListener(java.awt.Component)
     */
    protected void addListener(Component c)
    {
        // The base class calls this for the component and every descendant.
        c.addKeyListener(m_listener);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsListenerPropagator#removeListener(java.awt.Component)
     */
    protected void removeListener(Component c)
    {
        c.removeKeyListener(m_listener);
    }

}
