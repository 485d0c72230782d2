package com.ralnoro.workspace;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 *
 * This class serves as a mouse listener for header rows for tables.
 *
 */
class WAHeaderMouse extends MouseMotionAdapter
{

WATable table = null;

/**
 * Constructs a WAHeaderMouse object.
 * @param table the parent table object
 */
public WAHeaderMouse(WATable table)
{
	super();
	this.table = table;
}

/**
 * Handler for mouse motion events. Currently responsible for allowing the
 * table to auto-scroll when the mouse is dragged within 10 "points" of
 * the edge of the work space. This forces a 10 point border inside the
 * visible table area to auto-scroll the viewport when dragging columns
 * for reordering.
 * @param evt the dispatched mouse event
 */
public void mouseDragged( MouseEvent evt )
{

	// Scrolling happens only when the table sits in a JViewport inside a JScrollPane. Otherwise
	// drags are ignored.
	Container co = table.getParent();
	if( co instanceof JViewport )
	{
		Container higher = co.getParent();
		if( higher instanceof JScrollPane )
		{
			JScrollPane p = (JScrollPane) higher;
			JScrollBar bar = p.getHorizontalScrollBar();
			if( bar != null )
			{
				// The scroll value is the left edge of the visible area, so this tests the
				// leftmost 10 pixels. For example, with value 200 it scrolls left while x is below
				// 210.
				if( evt.getX() < ( bar.getValue() + 10 ) )
				{
					// Scrolling happens once per drag event, so it stops while the mouse is held
					// still.
					bar.setValue( bar.getValue() - bar.getUnitIncrement(-1) );
				}
				// The viewport width marks the right edge, so this tests the rightmost 10 pixels.
				if( bar != null && evt.getX() > bar.getValue() + co.getBounds().width - 10 )
				{

					bar.setValue( bar.getValue() + bar.getUnitIncrement(1) );
				}
			}
		}
	}
} // end of mouseDragged method

} // end of WAHeaderMouse class
