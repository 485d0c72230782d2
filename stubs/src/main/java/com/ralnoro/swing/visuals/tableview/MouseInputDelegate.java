// Stand-in for the maker's table view library: passes every mouse event on to a basic UI's own handler; the
// header's and the table's MouseInputHandler build on it.
package com.ralnoro.swing.visuals.tableview;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

class MouseInputDelegate implements MouseInputListener
{
    private final MouseInputListener base;

    MouseInputDelegate(MouseInputListener base)
    {
        this.base = base;
    }

    public void mouseClicked(MouseEvent e) { base.mouseClicked(e); }
    public void mousePressed(MouseEvent e) { base.mousePressed(e); }
    public void mouseReleased(MouseEvent e) { base.mouseReleased(e); }
    public void mouseEntered(MouseEvent e) { base.mouseEntered(e); }
    public void mouseExited(MouseEvent e) { base.mouseExited(e); }
    public void mouseDragged(MouseEvent e) { base.mouseDragged(e); }
    public void mouseMoved(MouseEvent e) { base.mouseMoved(e); }
}
