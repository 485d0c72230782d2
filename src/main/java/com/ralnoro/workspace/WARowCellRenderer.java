package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 *  Custom header cell renderer.  Used to display row numbers in table.
 *  If renumber is set, the view row position is shown; otherwise the model row
 *  of the parent table is shown.
 */
public class WARowCellRenderer extends JLabel implements TableCellRenderer
{
    JTableHeader header = null;    
    boolean renumber = false;

    public WARowCellRenderer(boolean renumber)
    {               
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        this.renumber = renumber;
    }
    
    public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, 
		boolean hasFocus, int row, int column)
    {
        // The header is captured on the first call only, so later changes to the header's colors
        // are not picked up.
        if (header == null) {
            // take the header's colors and font the first time through
            header = table.getTableHeader();
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        // Row 0 shows as 1. Without renumber, the table must be a WARowTable, and the view row is
        // mapped through its parent table to the model row, plus one.
        if (renumber)
            setText(String.valueOf(row+1));    // type int
        else
            setText(String.valueOf(((WARowTable)table).getParentTable().convertRowIndexToModel(row) + 1));    // type int
        // The table's font replaces the header font on every call.
        setFont(table.getFont());

        // transparent when the background matches an opaque table
        Color cColor = getBackground();
        boolean bTransparent = cColor != null && cColor.equals(table.getBackground()) && table.isOpaque();  
        setOpaque(! bTransparent);

        return this;
    }
}
