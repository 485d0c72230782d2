/*
 * Renders table cells for the Workspace tables: a Double is formatted in full precision without
 * grouping, then colors are picked from the selection state and whether the cell is editable. The
 * cell paints its own background only when that differs from an opaque table's, and a per-cell
 * tooltip comes from the table model.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base class for Workspace default table cells.
 */
public class WsDefaultTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Double) {
            DecimalFormat f = (DecimalFormat) DecimalFormat.getNumberInstance();
            f.setGroupingUsed(false);
            // Lifting the fraction-digit cap keeps every digit instead of the default rounding, so
            // 1234.56789 shows as 1234.56789 rather than 1,234.568.
            f.setMaximumFractionDigits(Integer.MAX_VALUE);
            value = f.format(((Double) value).doubleValue());
        }
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        //set the foreground and background color of the cell correctly

        Color colorNonEditableCellBackground = table.getBackground();
        // Other table types fall back to their own background, so their non-editable cells look
        // like editable ones.
        if (table instanceof WsTable)
            colorNonEditableCellBackground = ((WsTable) table).getNonEditableCellBackground();
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());

            super.setBackground(table.getSelectionBackground());

        } else if (table.isCellEditable(row, column)) {


            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        } else {


            super.setForeground(table.getForeground());
            super.setBackground(colorNonEditableCellBackground);
        }

        // whether or not we are going to be opaque depends on whether or not the table
        // is the same color
        Color componentBackground = getBackground();
        // An unselected editable cell in an opaque table matches the table's background, so it
        // stays transparent and lets the table paint.
        setOpaque(!((componentBackground != null) && componentBackground.equals(table.getBackground()) && table.isOpaque()));


        // The cast requires the table's model to be a WsAbstractTableModel.
        String sToolTip = ((WsAbstractTableModel) table.getModel()).getToolTipAt(row, column);
        if (sToolTip != null)
            this.setToolTipText(sToolTip);

        return this;

    }
}
