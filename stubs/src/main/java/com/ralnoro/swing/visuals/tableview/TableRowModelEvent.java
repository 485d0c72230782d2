// Stand-in for the maker's table view library: a row moved from one view index to another.
package com.ralnoro.swing.visuals.tableview;

import java.util.EventObject;

public class TableRowModelEvent extends EventObject
{
    protected final int fromIndex;
    protected final int toIndex;

    public TableRowModelEvent(TableRowModel source, int from, int to)
    {
        super(source);
        fromIndex = from;
        toIndex = to;
    }

    public int getFromIndex() { return fromIndex; }
    public int getToIndex() { return toIndex; }
}
