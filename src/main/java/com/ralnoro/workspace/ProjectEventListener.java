package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for change-management events of the project repository: objects checked out, checked
 * in, fetched, copied, locked or added to the project. The event's source is the project
 * repository.
 */
public interface ProjectEventListener extends ChangeListener
{
    public void objectsCheckedOut(ChangeEvent event, Vector aObjects);

    public void objectsCheckedIn(ChangeEvent event, Vector aObjects);

    public void objectsUndoCheckout(ChangeEvent event, Vector aObjects);

    public void objectsDestroyed(ChangeEvent event, Vector aObjects);

    public void objectsFetched(ChangeEvent event, Vector aObjects);

    public void objectsCopied(ChangeEvent event, Vector aObjects);

    public void objectsLocked(ChangeEvent event, Vector aObjects);

    public void objectsUnLocked(ChangeEvent event, Vector aObjects);

    public void objectsNewAdded(ChangeEvent event, ArrayList aObjects);
}
