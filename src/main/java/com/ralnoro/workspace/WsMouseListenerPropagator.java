package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.MouseListener;

/**
 * Propagator to add/remove mouse listener.
 *
 */
public class WsMouseListenerPropagator extends WsListenerPropagator {
    /** Keep a reference to the listener added */
    MouseListener m_listener;

    /**
     *
     * @param l call every this listener when used.
     */
    public WsMouseListenerPropagator(MouseListener l)
    {
       // The same instance is added and removed, so removal matches the addition.
       m_listener = l;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsListenerPropagator#addListener(java.awt.Component)
     */
    protected void addListener(Component c)
    {
        // The base class calls this for the component and every descendant.
        c.addMouseListener(m_listener);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsListenerPropagator#removeListener(java.awt.Component)
     */
    protected void removeListener(Component c)
    {
        c.removeMouseListener(m_listener);
    }

}
