package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Root;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * Project (change management) helpers: keeps the project event listeners and tells them when
 * objects created in a store are added to the project repository.
 */
public class ProjectUtil
{
    protected static EventListenerList m_listeners = new EventListenerList();

    public static void addProjectEventListener(ProjectEventListener listener)
    {
        m_listeners.add(ProjectEventListener.class, listener);
    }

    public static void removeProjectEventListener(ProjectEventListener listener)
    {
        m_listeners.remove(ProjectEventListener.class, listener);
    }

    /**
     * Adds the objects newly created in the store to the project repository: the new objects of
     * the store's change list are reported to the project listeners as added to the project.
     *
     * @return the objects added
     */
    public static List addObjects(MdObjectStore store, CMetadata projectRepository) throws MdException
    {
        ArrayList added = new ArrayList();
        if (store == null || projectRepository == null)
            return added;
        List changeList = store.getChangeList();
        for (int i = 0; i < changeList.size(); i++) {
            Object obj = changeList.get(i);
            if (obj instanceof Root && ((Root) obj).isNewObject() && !added.contains(obj))
                added.add(obj);
        }
        if (added.size() > 0) {
            ChangeEvent event = new ChangeEvent(projectRepository);
            for (ProjectEventListener listener : m_listeners.getListeners(ProjectEventListener.class))
                listener.objectsNewAdded(event, added);
        }
        return added;
    }
}
