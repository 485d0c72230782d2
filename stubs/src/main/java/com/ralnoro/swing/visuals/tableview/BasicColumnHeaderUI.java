// Stand-in for the maker's table view library: header UI whose mouse handler subclasses can extend (e.g. to sort on a click).
package com.ralnoro.swing.visuals.tableview;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

public class BasicColumnHeaderUI extends BasicTableHeaderUI
{
    public static ComponentUI createUI(JComponent c) { return new BasicColumnHeaderUI(); }

    public ColumnHeader getHeader() { return (ColumnHeader) header; }

    /** True while a column edge is being dragged. */
    public boolean isResizingHeader() { return header != null && header.getResizingColumn() != null; }

    /** Resizing and reordering of the basic header UI, open to subclassing. */
    public static class MouseInputHandler implements MouseInputListener
    {
        protected final BasicColumnHeaderUI ui;
        private final MouseInputListener base;

        public MouseInputHandler(BasicColumnHeaderUI ui)
        {
            this.ui = ui;
            base = ((BasicTableHeaderUI) ui).new MouseInputHandler();
        }

        protected boolean shouldIgnore(MouseEvent e)
        {
            return ui.header == null || !ui.header.isEnabled() || (ui.header.getTable() != null && !ui.header.getTable().isEnabled());
        }

        public void mouseClicked(MouseEvent e) { base.mouseClicked(e); }
        public void mousePressed(MouseEvent e) { base.mousePressed(e); }
        public void mouseReleased(MouseEvent e) { base.mouseReleased(e); }
        public void mouseEntered(MouseEvent e) { base.mouseEntered(e); }
        public void mouseExited(MouseEvent e) { base.mouseExited(e); }
        public void mouseDragged(MouseEvent e) { base.mouseDragged(e); }
        public void mouseMoved(MouseEvent e) { base.mouseMoved(e); }
    }
}
