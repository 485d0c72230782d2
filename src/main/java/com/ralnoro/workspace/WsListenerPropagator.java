package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * WsListenerPropagator that will make sure listener are added to component and its children.
 * 
 *
 */
public abstract class WsListenerPropagator implements ContainerListener {
    /**
     * Derived class will implement these two routine, 
     * to add/remove listeners.
     * 
     * @param c the component to add listener to
     */
    protected abstract void addListener(Component c);
    protected abstract void removeListener(Component c);
    
    /**
     * Start listening to component and all of its children
     * @param c
     */
    public void startListeningTo(Component c)
    {
        // The component gets the listener first. Containers also get this propagator as a
        // ContainerListener, so children added later get the listener as well.
        addListener(c);
        if(!(c instanceof Container))
        {
            return;
        }
        ((Container)c).addContainerListener(this);
        // Recurses into the whole subtree, not only direct children.
        Component cs[] = ((Container)c).getComponents(); 
        for(int i = 0; i<cs.length; i++)
        {
            startListeningTo(cs[i]);
        }
    }
    
    /**
     * Stop listening to listen and all children
     * @param c
     */
    public void stopListeningTo(Component c)
    {
        // Mirrors startListeningTo, removing from the component, its container listener and every
        // descendant.
        removeListener(c);
        if(!(c instanceof Container))
        {
            return;
        }
        ((Container)c).removeContainerListener(this);
        Component cs[] = ((Container)c).getComponents(); 
        for(int i = 0; i<cs.length; i++)
        {
            stopListeningTo(cs[i]);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
     * 
     * Just assume if our parent is listening to add 
     */
    public void componentAdded(ContainerEvent event)
    {
        // A child added to a watched container is attached together with its own subtree.
        startListeningTo(event.getChild());
    }

    /* (non-Javadoc)
     * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
     */
    public void componentRemoved(ContainerEvent event)
    {
        stopListeningTo(event.getChild());
    }

}
