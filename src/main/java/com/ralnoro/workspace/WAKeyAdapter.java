/*
 * Moves a JTable's lead cell when Tab or Enter is pressed, with Shift stepping backwards, and
 * starts editing the new cell for Tab without Ctrl. keyPressed reads the lead row and column from
 * the row and column selection models, picks a movement rule from which selection modes the table
 * allows, then stops any running edit, selects the single new cell and consumes the event.
 */
package com.ralnoro.workspace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Adjusts the selected cell when pressing Tab or Enter (backwards with Shift)
 * and, for Tab without Ctrl, starts editing the new cell.
 * 
 */
public class WAKeyAdapter extends KeyAdapter {
	
	JTable table = null;
	
	public WAKeyAdapter(JTable inTable) {
		table = inTable;
	}

    public void keyPressed(KeyEvent e)   {
        int     keyKode = e.getKeyCode();
        if ((e.getKeyCode() == KeyEvent.VK_TAB) || (e.getKeyCode() == KeyEvent.VK_ENTER))   {
	        	
	        	boolean tabPressed = (keyKode == KeyEvent.VK_TAB) ? true : false;
        	
	    		boolean rowSelection = table.getColumnSelectionAllowed();
	    		boolean columnSelection = table.getRowSelectionAllowed();
	
	    		boolean shiftPressed =  e.isShiftDown();
	    		boolean controlPressed = e.isControlDown();
	    		
	    		ListSelectionModel rowLSM = table.getSelectionModel();
	            ListSelectionModel colLSM = table.getColumnModel().getSelectionModel();
	    		
	    		int rowIdxStart = rowLSM.getAnchorSelectionIndex();
	            int rowIdxEnd = rowLSM.getLeadSelectionIndex();
	    		int colIdxStart = colLSM.getAnchorSelectionIndex();
	            int colIdxEnd = colLSM.getLeadSelectionIndex();
	            
	            int columnCount = table.getColumnCount();
	            int rowCount = table.getRowCount();
	            int deltaIdxStart = 0;
	            int deltaIdxEnd = 0;
	    		    		    		
	    		// With both selection modes allowed, the lead cell walks across a row and wraps:
	    		// with 3 columns and 4 rows, Tab at (1,2) goes to (2,0), Shift+Tab at (2,0) goes
	    		// back to (1,2), and Tab at (3,2) stays put.
	    		if (rowSelection && columnSelection)   {
	    		    
	    			if (shiftPressed)   {
	    				if (colIdxEnd > 0)  {
	    		    		colIdxEnd--;
	    				}
	    				else if (rowIdxEnd > 0)
	    				{
	    		    		colIdxEnd = columnCount - 1;
	    		    		rowIdxEnd--;
	    				}
	    			}
	    			else   {				
	    				if (colIdxEnd < columnCount-1)
	    				{
	    					colIdxEnd++;
	    				}
	    				else if (rowIdxEnd < rowCount-1)
	    				{
	    		    		colIdxEnd = 0;
	    		    		rowIdxEnd++;	    		    		
	    				}
	    			}
	    		}
	    		else if (columnSelection) {
	    			if (shiftPressed)   { 
	    		    	if (rowIdxEnd > 0)  {
	    		    		rowIdxEnd--;
	    		    	}
	    			}
	    			else   {
	    		    	if (rowIdxEnd < rowCount-1)  {
	    		    		rowIdxEnd++;
	    		    	}					
	    			}
	    		}			
	         	else if (rowSelection)  {
	    		    if (shiftPressed)   {
	    		    	if (colIdxEnd > 0)  {
	    		    		colIdxEnd--;
	    		    	}
	    		    }
	    		    else   {						    	
	    		    	if (colIdxEnd < columnCount-1)  {
	    		    		colIdxEnd++;
	    		    	}					
	    		    }
	    		}
	    		
		        CellEditor editor = table.getCellEditor();
		        // stop editing before moving the selection
		        if ((editor != null) && table.isEditing())  {
		            // stopCellEditing makes the editor accept its value into the cell.
		            editor.stopCellEditing();
		        }
		        
	    		// Both flags false clear the old selection so only the target cell is selected.
	    		table.changeSelection(rowIdxEnd, colIdxEnd, false, false);
	    		if (tabPressed && !controlPressed)   {
	                // Enter only moves the selection, and Ctrl+Tab moves without starting an edit.
	                table.editCellAt(rowIdxEnd, colIdxEnd);   
	    		}
	    		// Consuming the event keeps the table's own Tab and Enter key bindings from moving
	    		// the selection a second time.
	    		e.consume();
        }             	
    }

}
