// Stand-in for the maker's table view library: maps the view rows of a TableView to its model rows.
package com.ralnoro.swing.visuals.tableview;

public interface TableRowModel
{
    int getRowCount();
    int convertRowIndexToModel(int viewRow);
    int convertRowIndexToView(int modelRow);
    void moveRow(int fromViewRow, int toViewRow);
    void addRowModelListener(TableRowModelListener l);
    void removeRowModelListener(TableRowModelListener l);
}
