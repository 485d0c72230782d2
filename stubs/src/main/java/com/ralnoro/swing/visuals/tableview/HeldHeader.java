// Stand-in for the maker's table view library: the holding that the column and row headers share; each header
// tells where a model index is shown, how many items it has and how to move one.
package com.ralnoro.swing.visuals.tableview;

import java.util.List;

interface HeldHeader extends HoldInterface
{
    HeldIndices held();

    /** The view position of the model index, or -1 (not shown, or no table yet). */
    int viewIndex(int modelIndex);

    int itemCount();

    void moveItem(int from, int to);

    void repaint();

    default void hold(int modelIndex, int where)
    {
        int view = held().isHeld(modelIndex) ? -1 : viewIndex(modelIndex);
        if (view < 0)
            return;
        int to = held().hold(modelIndex, where, itemCount());
        if (view != to)
            moveItem(view, to);
        repaint();
    }

    default void release(int modelIndex) { held().release(modelIndex); repaint(); }
    default void releaseAll() { held().releaseAll(); repaint(); }
    default boolean isHeld(int modelIndex) { return held().isHeld(modelIndex); }
    default List getHeldIndices() { return held().get(); }
    default List getHeldIndices(int side) { return held().get(side); }
}
