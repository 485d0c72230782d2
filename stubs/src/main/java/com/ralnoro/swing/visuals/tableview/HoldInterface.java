// Stand-in for the maker's table view library: headers that hold (pin) rows or columns at an edge of the view.
package com.ralnoro.swing.visuals.tableview;

import java.util.List;

public interface HoldInterface
{
    int TOP = 1, LEFT = 2, BOTTOM = 3, RIGHT = 4;
    /** Sides for getHeldIndices(int): top/left and bottom/right. */
    int LEADING = 10, TRAILING = 11;

    void hold(int modelIndex, int where);
    void release(int modelIndex);
    void releaseAll();
    boolean isHeld(int modelIndex);
    /** Model indexes (Integer) of all held items, leading side first. */
    List getHeldIndices();
    List getHeldIndices(int side);
}
