package com.ralnoro.workspace;

import javax.swing.JTable;

/**
 * The dialog behind a WsDialogTableCellEditor's button: gets the cell and its text, returns the
 * new text or null to keep it.
 */
public interface WsDialogTableCellEditorInterface
{
    String showDialog(JTable table, int row, int column, String text);
}
