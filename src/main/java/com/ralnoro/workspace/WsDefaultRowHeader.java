package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.RowHeader;
import com.ralnoro.swing.visuals.tableview.TableRowModel;

/**
 * Base Defaults RowHeader used by the Workspace
 */
public class WsDefaultRowHeader extends RowHeader {
    /**
     * Row where the current drag started, or -1 when no drag is in progress.
     */
    protected int m_iOriginalDraggedRow;

    /**
     * Constructor.
     */
    public WsDefaultRowHeader() {
        super();
        // -1 marks that no drag is in progress.
        m_iOriginalDraggedRow = -1;
    }

    /**
     * Constructor.
     *
     * @param in_trmRowModel  Row model to be associated with this row header.
     */
    public WsDefaultRowHeader(TableRowModel in_trmRowModel) {
        super(in_trmRowModel);
        m_iOriginalDraggedRow = -1;
    }


    /**
     * This method when passed with row index of the dragged row
     * remembers the initial row and the current row into which
     * the row is being dropped.  It internally calls the RowModel's rowDragged()
     * method with initial dragging pointer row and the row where the pointer
     * is being dropped into.
     *
     * @param in_nDraggedRow    current dragged row index
     */
    public void setDraggedRow(int in_nDraggedRow) {
        // If we aren't dragging see if we need to start.
        if ((m_iOriginalDraggedRow == -1) && (in_nDraggedRow != -1)) {
            // The first row other than -1 is kept as the drag start.
            m_iOriginalDraggedRow = in_nDraggedRow;
        }
        // Otherwise see if we need to end...
        else if (in_nDraggedRow == -1) {
            // Only do this if the row actually moved.
            if (m_iOriginalDraggedRow != draggedRow) {
                ((WsDefaultTableRowModel) getRowModel()).rowDragged(m_iOriginalDraggedRow, draggedRow);
            }
            m_iOriginalDraggedRow = -1;
        }
        // Must come after the checks above so that draggedRow is read before it is overwritten.
        super.setDraggedRow(in_nDraggedRow);
    }
}
