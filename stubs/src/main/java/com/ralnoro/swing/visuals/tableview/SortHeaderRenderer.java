// Stand-in for the maker's table view library: header cell renderer (label with header look) offering sort-direction icons.
package com.ralnoro.swing.visuals.tableview;

import com.ralnoro.swing.visuals.BevelArrowIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class SortHeaderRenderer extends DefaultTableCellRenderer
{
    protected Icon ascendingIcon = new BevelArrowIcon(BevelArrowIcon.UP, 10);
    protected Icon descendingIcon = new BevelArrowIcon(BevelArrowIcon.DOWN, 10);

    public SortHeaderRenderer()
    {
        setHorizontalAlignment(JLabel.CENTER);
        setHorizontalTextPosition(JLabel.LEADING);
    }

    public Icon getAscendingIcon() { return ascendingIcon; }
    public Icon getDescendingIcon() { return descendingIcon; }

    /** Selected means a selection lies in this header's row or column; it is shown in bold. */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        JTableHeader header = table == null ? null : table.getTableHeader();
        setFont(header != null ? header.getFont() : UIManager.getFont("TableHeader.font"));
        if (selected)
            setFont(getFont().deriveFont(java.awt.Font.BOLD));
        setForeground(header != null ? header.getForeground() : UIManager.getColor("TableHeader.foreground"));
        setBackground(header != null ? header.getBackground() : UIManager.getColor("TableHeader.background"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setText(value == null ? "" : value.toString());
        return this;
    }
}
