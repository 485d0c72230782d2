package com.ralnoro.workspace;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

public class WAHMAdapter extends MouseAdapter 
{

WATable table = null;
		
/**
 * Constructs a WAHMAdapter object.
 *
 */
public WAHMAdapter(WATable table)
{	
	super();
	this.table	= table;
}

/**
 * Handler for mouse events on the header table.
 * @param e the dispatched mouse event
 */
public void mouseClicked(MouseEvent e)
{	
	int modifiers = e.getModifiers();
	int bit = InputEvent.BUTTON1_MASK;
	bit = modifiers & bit;
	boolean isLeftButton = false;
	if ( ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) )
	{
		isLeftButton = true;
	}
	boolean isShiftKey = e.isShiftDown();
	boolean isMetaKey = e.isControlDown() ;

	TableColumnModel columnModel = table.getColumnModel();
	int vciIndex = columnModel.getColumnIndexAtX( e.getX() );
	int tableRows = table.getRowCount();

	// left clicking on the header selects all rows, allow ctrl, shift modifiers & multiple columns
	if ( isLeftButton && e.getClickCount() == 1 && vciIndex != -1 )
	{	
		table.setColumnSelectionAllowed( true );
		// This is skipped for an empty table, where the interval 0 to -1 would be out of range.
		if ( tableRows > 0 )
		{
			table.setRowSelectionInterval( 0, tableRows-1 );
		}
		// Ctrl toggles the clicked column and Shift extends to it, as in JTable.changeSelection.
		table.changeSelection( -1, vciIndex, isMetaKey , isShiftKey );

	}
}

}
