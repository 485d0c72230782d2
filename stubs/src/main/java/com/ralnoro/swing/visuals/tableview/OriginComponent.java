// Stand-in for the maker's table view library: the corner where row and column headers meet; a click runs its action.
package com.ralnoro.swing.visuals.tableview;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class OriginComponent extends JLabel
{
    protected Action action;

    public OriginComponent()
    {
        setHorizontalAlignment(CENTER);
        setOpaque(true);
        setBackground(UIManager.getColor("TableHeader.background"));
        setFont(UIManager.getFont("TableHeader.font"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                if (action != null && action.isEnabled() && isEnabled() && SwingUtilities.isLeftMouseButton(e) && contains(e.getPoint()))
                    action.actionPerformed(new ActionEvent(OriginComponent.this, ActionEvent.ACTION_PERFORMED, "origin"));
            }
        });
    }

    public void setHeaderValue(Object value) { setText(value == null ? "" : value.toString()); }

    public void setAction(Action a) { action = a; }
}
