package com.ralnoro.workspace;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// The TableChangeListener will listen for the following :
//	1. Event on the Viewport when the ScrollPane has been scrolled
//	2. Row insert/delete in the table

public class WATableChangeListener
  implements ChangeListener
{
  JTable table = null;

  /**
   * Any JTable is accepted, but insert and delete handling only runs for a WATable.
   */
  public WATableChangeListener(JTable tab)
  {
      super();
      table = tab;
  }

  public void stateChanged(ChangeEvent ce)
  {
      Object o = ce.getSource();
     
      // Check for scroll pane movement and keep the other viewport's
      // vertical position in sync
      if (o instanceof JViewport) {
	  Point viewPos = ((JViewport)o).getViewPosition();
	  // Requires the viewport's parent to be a JScrollPane, otherwise ClassCastException.
	  JViewport vp = ((JScrollPane)((JViewport)o).getParent()).getViewport();
	  Point headerViewPos = vp.getViewPosition();
	  
	  // Only the vertical position is copied and the horizontal one is kept. Moving only on a
	  // difference avoids needless repositioning and the change events it fires.
	  if (viewPos.y != headerViewPos.y) {
	      headerViewPos = new Point(headerViewPos.x,viewPos.y);
	      vp.setViewPosition(headerViewPos);
	  }
      }
      // Insert is handled before delete, and both can run in one event. Each flag is cleared and
      // its row reset to -1 so a later event does not repeat the work.
      if ((table instanceof WATable)) {
	  if (((WATable)table).getChangeInsert()) {
	      int curRow = ((WATable)table).getInsRow();
	      // Get the inserted row index in the view - 
	      // this is used to set the row selection on the newly inserted row
	      int ndx = ((WATable)table).convertRowIndexToView(curRow);
	      // If the row index is outside the range of the rows there is no reason to
	      // set a selection. Otherwise set the row and column selection
	      if (ndx > -1 && ndx < table.getRowCount()) {
		  table.setRowSelectionInterval(ndx,ndx);
		  // Selecting every column makes the whole inserted row show as selected.
		  table.setColumnSelectionInterval(0,table.getColumnCount()-1);
	      }
	      // Reset the change insert boolean
	      ((WATable)table).setChangeInsert(false);
	      // Set the index of the inserted row to an out of bounds value
	      ((WATable)table).setInsRow(-1);
	  }
	  if (((WATable)table).getChangeDelete()) {
	      // Get the row index that was removed
	      int curRow = ((WATable)table).getDelRow();
	      // -1 is the "no row" value left by each handled delete.
	      if (curRow > -1) {
		  // Just to be safe, clear the current row and column selection
		  table.clearSelection();
		  // Set the column selection to match the number of columns in the table
		  table.setColumnSelectionInterval(0,table.getColumnCount()-1);
		  // and set the row selection on the deleted row
		  table.setRowSelectionInterval(curRow,curRow);
	      }
	      else {
		  // Clear the anchor in case it is still on the deleted row
		  table.getSelectionModel().setAnchorSelectionIndex(-1);
	      }
	      // Reset the change deleted boolean
	      ((WATable)table).setChangeDelete(false);
	      // Set the index of the deleted row to an out of bounds value
	      ((WATable)table).setDelRow(-1);
	  }
      }
  }
}
