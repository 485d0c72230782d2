package com.ralnoro.workspace;

import java.util.ArrayList;

/**
 * The selected objects of a view over a WsObjectListModel. Selection mode 0 holds one object, 1
 * any number.
 */
public interface WsObjectsSelectionModel
{
    int getSelectionMode();

    void setSelectionMode(int in_eSelectionMode);

    boolean isObjectSelected(Object in_object);

    boolean isSelectionEmpty();

    void selectObject(Object in_object);

    void deselectObject(Object in_object);

    void deselectAllObjects();

    ArrayList getSelectedObjects();

    void addObjectSelectionListener(WsObjectSelectionListener in_listener);

    void removeObjectSelectionListener(WsObjectSelectionListener in_listener);
}
