package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableRowModel;

import java.util.EventObject;

/**
 * WsTableRowModelEvents represent changes in the rows of a
 * {@link TableRowModel}.
 */
public class WsTableRowModelEvent extends EventObject
{
    /** Array of rows affected by the event.
     */
    int[] m_aRows;

    /** Creates a WsTableRowModelEvent.
     * @param rmSource The <code>TableRowModel</code> that originated the event.
     * @param aRows Array of rows affected by the event.
     */
    public WsTableRowModelEvent(TableRowModel rmSource, int[] aRows)
    {
        super(rmSource);
        // Copied so later changes to the caller's array leave the event unchanged. A null array's
        // NullPointerException passes through as is.
        try { m_aRows = (int[]) aRows.clone(); } catch (Throwable x) { throw rethrow(x); }
    }

    /** Returns a copy of the array of rows affected by the event.
     * @return Array of rows affected by the event.
     */
    public int[] getRows()
    {
        // Every call returns a fresh copy.
        try { return (int[]) m_aRows.clone(); } catch (Throwable x) { throw rethrow(x); }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T
    {
        // The cast to the erased T is unchecked, so any Throwable escapes unwrapped and
        // undeclared.
        throw (T) ex;
    }
}
