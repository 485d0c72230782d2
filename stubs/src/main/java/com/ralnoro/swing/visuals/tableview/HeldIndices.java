// Stand-in for the maker's table view library: the held model indexes of one header, per side.
package com.ralnoro.swing.visuals.tableview;

import java.util.ArrayList;
import java.util.List;

class HeldIndices
{
    final List<Integer> leading = new ArrayList<Integer>();
    final List<Integer> trailing = new ArrayList<Integer>();

    static boolean isLeading(int where)
    {
        return where == HoldInterface.TOP || where == HoldInterface.LEFT || where == HoldInterface.LEADING;
    }

    /** Records the index and returns the view position it must move to, given the item count. */
    int hold(int modelIndex, int where, int count)
    {
        boolean lead = isLeading(where);
        int to = lead ? leading.size() : count - 1 - trailing.size();
        (lead ? leading : trailing).add(modelIndex);
        return to;
    }

    boolean isHeld(int i) { return leading.contains(i) || trailing.contains(i); }

    void release(int i) { leading.remove((Integer) i); trailing.remove((Integer) i); }

    void releaseAll() { leading.clear(); trailing.clear(); }

    List<Integer> get()
    {
        List<Integer> all = new ArrayList<Integer>(leading);
        all.addAll(trailing);
        return all;
    }

    List<Integer> get(int side) { return new ArrayList<Integer>(isLeading(side) ? leading : trailing); }
}
