package com.ralnoro.workspace;

/**
 * An ordered list of objects (mappings, lines, pairings) that tells its listeners about each
 * object added or removed.
 */
public interface WsObjectListModel
{
    boolean contains(Object in_object);

    void add(Object in_object);

    void remove(Object in_object);

    void remove(int in_nIndex);

    void removeAll();

    int size();

    Object get(int in_nObjectIndex);

    int indexOf(Object in_object);

    void addObjectListModelListener(WsObjectListModelListener in_listener);

    void removeObjectListModelListener(WsObjectListModelListener in_listener);
}
