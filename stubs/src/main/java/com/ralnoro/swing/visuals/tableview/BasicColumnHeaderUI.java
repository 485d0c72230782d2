// Stand-in for the maker's table view library: header UI whose mouse handler subclasses can extend (e.g. to sort on a click).
package com.ralnoro.swing.visuals.tableview;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

public class BasicColumnHeaderUI extends BasicTableHeaderUI
{
    public static ComponentUI createUI(JComponent c) { return new BasicColumnHeaderUI(); }

    public ColumnHeader getHeader() { return (ColumnHeader) header; }

    /** True while a column edge is being dragged. */
    public boolean isResizingHeader() { return header != null && header.getResizingColumn() != null; }

    /** Resizing and reordering of the basic header UI, open to subclassing. */
    public static class MouseInputHandler extends MouseInputDelegate
    {
        protected final BasicColumnHeaderUI ui;

        public MouseInputHandler(BasicColumnHeaderUI ui)
        {
            super(((BasicTableHeaderUI) ui).new MouseInputHandler());
            this.ui = ui;
        }

        protected boolean shouldIgnore(MouseEvent e)
        {
            return ui.header == null || !ui.header.isEnabled() || (ui.header.getTable() != null && !ui.header.getTable().isEnabled());
        }
    }
}
