package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.DefaultTableRowModel;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The default row model for the workspace table.
 */

public class WsDefaultTableRowModel extends DefaultTableRowModel
{
   /**
    * The constructor that accepts the table view this is the row model for.
    *
    * @param aView the view this adapter wraps.
    */

   public WsDefaultTableRowModel(TableView aView)
   {
      super(aView);
   }

   /**
    * Returns the number of rows in the model
    * @return The number of rows in the model
    */

   public int getRowCount()
   {
      // The mappings are null until they are created, and that reads as an empty model.
      if (tableRows == null)
         return 0;
      else
         return tableRows.size();
   }

   /**
    * Sorts the view by the model columns in aColumns, each using the direction at the same index
    * in aDirections. If both are null, the original order is restored. If only one is null, or the
    * lengths differ, IllegalArgumentException is thrown.
    */
   public void sort(int [] aColumns, int [] aDirections)
   {
      // Access the table model directly

      AbstractTableModel aModel = (AbstractTableModel)getTable().getModel();

      if (aColumns == null && aDirections == null)
      {
         // Sort the view model back in original order

         resetRowMappings();
      }
      else if (aColumns == null || aDirections == null || aColumns.length != aDirections.length)
      {
         throw new IllegalArgumentException("Illegal arguments");
      }
      else
      {
         int nCols = aColumns.length;

         int  [] aSortCols    = new     int [nCols];
         Comparator  [] aComparators = new Comparator [nCols];

         for (int nSortCol = 0; nSortCol < nCols; nSortCol++)
         {
            // The sorter sees only the value matrix built below, where column k holds model column
            // aColumns[k]. Its sort columns are therefore just 0 to nCols - 1.
            aSortCols[nSortCol] = nSortCol;
            // The comparator is chosen by the column class the model reports, not by the runtime
            // class of each value.
            aComparators[nSortCol] = WsComparatorFactory.createComparator(aModel.getColumnClass(aColumns[nSortCol]));
         }

         // Copy the sort columns from the model into a value matrix.

         int nRows = getRowCount();
         // Matrix rows follow the current view order, so the sorter's result indexes view rows.
         Object  [][] aData    = new Object [nRows][nCols];

         for (int nRow = 0; nRow < nRows; nRow++)
         {
            for (int nSortCol = 0; nSortCol < nCols; nSortCol++)
            {
                aData[nRow][nSortCol] = aModel.getValueAt(convertRowIndexToModel(nRow), aColumns[nSortCol]  );           
            }
         }

         // Sort the column values and get the remapping table

         WsAbstractSorter aSorter = new WsShuttleSorter();

         aSorter.setColumns(aSortCols);
         aSorter.setDirections(aDirections);
         aSorter.setComparators(aComparators);

         // The return values from this function are in the form of the view,
         // not model coordinates. Convert them to the latter.

         int [] aRemap = aSorter.sort(aData);

         // Safe to convert in place, because each entry is looked up in the old mappings, which
         // setRowMappings has not replaced yet. E.g. if view rows 0, 1, 2 show model rows 2, 0, 1
         // and the sorter returns 1, 2, 0, the new mappings are 0, 1, 2.
         for (int nRow = 0; nRow < nRows; nRow++)
            aRemap[nRow] = convertRowIndexToModel(aRemap[nRow]);

         // The array holds getRowCount() entries. That count must equal the table's row count, or
         // setRowMappings throws.
         setRowMappings(aRemap);                                       
      }
   }

   /**
    * Returns whether the rows are in original order
    * @return true if the rows are in original order
    */

   public boolean isOriginalOrder()
   {
      // Assumes the mappings exist. An empty list counts as original order. Hidden rows leave gaps
      // that make this false, e.g. 0, 2.
      int nRows = tableRows.size();

      for (int i = 0; i < nRows; i++)
      {
         if (i != ((Integer) tableRows.get(i)).intValue())
            return false;
      }

      return true;
   }

   /**
    * Returns the row mappings.
    * @return the row mappings.
    */

   public int [] getRowMappings()
   {
      // Returns a copy, so changing the array does not alter the mappings.
      int nRows = tableRows.size();
      int [] aRemap = new int[nRows];

      for (int nRow = 0; nRow < nRows; nRow++)
         aRemap[nRow] = ((Integer) tableRows.get(nRow)).intValue();

      return aRemap;
   }

   /**
    * Sets the row mappings.
    * @param aRowIndexes the new row mappings.
    */

   public void setRowMappings(int [] aRowIndexes)
   {
      int nRows = getTable().getRowCount();

      // The check runs before clearing, so a rejected array leaves the current mappings intact.
      if (nRows != aRowIndexes.length)
         throw new IllegalArgumentException("aRowIndexes.length != nRows in setRowMappings");

      tableRows.clear();

      for (int i = 0; i < nRows; i++)
         tableRows.add(new Integer(aRowIndexes[i]));

      // Listeners receive a single rowsRemapped after all entries are set.
      fireRowsRemapped(new ChangeEvent(this));
   }

   /**
    * Resets the row mappings to be in original order.
    */

   protected void resetRowMappings()
   {
      // Remove the rows from the row mappings in ascending order of value

      List aNewOrder = new ArrayList(tableRows.size());

      // Selection sort by model index, quadratic in the number of mapped rows. Only rows currently
      // mapped are kept, so hidden rows stay hidden, e.g. 4, 1, 3 becomes 1, 3, 4.
      while (tableRows.size() > 0)
      {
         // Get the smallest value in the remaining rows

         int nSmallestValue;
         int nSmallestIndex = 0;
         {
            nSmallestValue = ((Integer)tableRows.get(nSmallestIndex)).intValue();

            int nRows = tableRows.size();
            for (int i = 1; i < nRows; i++)
            {
               int nValue = ((Integer)tableRows.get(i)).intValue();

               if (nValue < nSmallestValue)
               {
                  nSmallestIndex = i;
                  nSmallestValue = nValue;
               }
            }
         }

         aNewOrder.add(tableRows.get(nSmallestIndex));
         tableRows.remove(nSmallestIndex);
      }

      // The old list is empty by this point, and the new ArrayList replaces it.
      tableRows = aNewOrder;
      fireRowsRemapped(new ChangeEvent(this));
   }

   /**
    * Rows will be hidden.
    * @param rows The indexes of the rows to hide
    */

   public void hideRows(int[] rows)
   {
      // The values in rows are model indexes, and each is looked up by value in the mappings.
      // Every one must be present, because indexOf would return -1 and remove would throw.
      for (int i = rows.length - 1; i >= 0; i--)
      {
         tableRows.remove(tableRows.indexOf(new Integer(rows[i])));
      }

      fireRowsHidden(new WsTableRowModelEvent(this, rows));
   }

   /**
    * Rows will be shown.
    * @param rows The indexes of the rows to show
    */

   public void showRows(int[] rows)
   {
      int nRows = rows.length;
      for (int i = 0; i < nRows; i++)
      {
         // Shown rows are appended at the end of the view order, whatever their model index.
         // Duplicates are not checked.
         tableRows.add(new Integer(rows[i]));
      }

      fireRowsShown(new WsTableRowModelEvent(this, rows));
   }

   /**
    * Adds a listener to be notified of changes to this table row model.
    * @param listener The listener for this model
    */

   public void addRowModelListener(WsTableRowModelListener listener)
   {
      // Listeners are registered with the WsTableRowModelListener class as their type key, which
      // is loaded on first use.
      listenerList.add(listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass, listener);
   }

   /**
    * Removes a listener.
    * @param listener The listener to remove
    */

   public void removeRowModelListener(WsTableRowModelListener listener)
   {
      listenerList.remove(listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass, listener);
   }

   /**
    * Lets the row model listeners know about the dragged rows.
    *
    * @param nDraggedIndex   the original index of the rows i.e. before dragged.
    * @param nReferenceIndex the index to where the selected rows was dragged.
    */

   public void rowDragged(int nDraggedIndex, int nReferenceIndex)
   {
      fireRowDragged(new TableRowModelEvent(this, nDraggedIndex, nReferenceIndex));
   }

   /**
    * Fires a rowDragged event.
    *
    * @param e the event to fire
    */

   protected void fireRowDragged(TableRowModelEvent e)
   {
      // The array holds pairs of type and listener. Walking it from the end notifies the most
      // recently added listener first.
      Object[] listeners = listenerList.getListenerList();

      // Recreate the list in case a listener is added or deleted while
      // firing is in process

      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass))
         {
            ((WsTableRowModelListener) listeners[i + 1]).rowDragged(e);
         }
      }
   }

   /**
    * Fires a rowsHidden event.
    * @param e the event to fire
    */

   protected void fireRowsHidden(WsTableRowModelEvent e)
   {
      Object[] listeners = listenerList.getListenerList();

      // Recreate the list in case a listener is added or deleted while
      // firing is in process

      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass))
         {
            ((WsTableRowModelListener) listeners[i + 1]).rowsHidden(e);
         }
      }
   }

   /**
    * Fires a rowsShown event.
    * @param e the event to fire
    */

   protected void fireRowsShown(WsTableRowModelEvent e)
   {
      Object[] listeners = listenerList.getListenerList();

      // Recreate the list in case a listener is added or deleted while
      // firing is in process

      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass))
         {
            ((WsTableRowModelListener) listeners[i + 1]).rowsShown(e);
         }
      }
   }

   /**
    * Fires a rowsRemapped event.
    * @param e the event to fire
    */

   protected void fireRowsRemapped(ChangeEvent e)
   {
      Object[] listeners = listenerList.getListenerList();

      // Recreate the list in case a listener is added or deleted while
      // firing is in process

      for (int i = listeners.length - 2; i >= 0; i -= 2)
      {
         if (listeners[i] == (listenerClass == null ? (listenerClass = loadClass("com.ralnoro.workspace.WsTableRowModelListener")) : listenerClass))
         {
            ((WsTableRowModelListener) listeners[i + 1]).rowsRemapped(e);
         }
      }
   }
   
   private void createRowMappings()
   {
      // Builds the identity mapping, where view row i shows model row i, for the model's current
      // row count.
      int nRows = getTable().getModel().getRowCount();

      if (tableRows == null)
         tableRows = new Vector(nRows);
      else
         tableRows.clear();

      for (int i = 0; i < nRows; i++)
         tableRows.add(new Integer(i));
   }
   
   /**
    * Public method to convert the row index on the model to the row index on the view.
    *
    * @param nModelRow The model row index.
    */

   public int convertRowIndexToView(int nModelRow)
   {
      // Returns fast path values.
      if (nModelRow < 0)
        return nModelRow;
      
      // A linear search. A model row that is not mapped, such as a hidden one, gives -1.
      Integer iModelRow = new Integer(nModelRow);
      return tableRows.indexOf(iModelRow);
   }
   
   protected void tableRowsInserted(TableModelEvent e)
   {
      int firstRow = e.getFirstRow();
      int lastRow = e.getLastRow();

      // A negative first row is treated as the start of the model.
      if (firstRow < 0)
         firstRow = 0;

      int nRowsInserted = lastRow - firstRow + 1;

      if (tableRows == null)
      {
         createRowMappings();
         return;
      }

      // Insert the appropriate number of rows back into the row mappings
      for (int i = firstRow; i <= lastRow; i++)
         tableRows.add(i, new Integer(i));

      // Reset the rest of the row mappings to match the modified model
      int nRows = getRowCount();

      for (int i = 0; i < nRows; i++)
      {
         if (((Integer) tableRows.get(i)).intValue() >= firstRow && (i < firstRow || i > lastRow))
            tableRows.set(i, new Integer(((Integer) tableRows.get(i)).intValue() + nRowsInserted));
      }
   }
   
   /**
    * Loads the class with the given name.
    */

   static Class loadClass(String aClassName)
   {
      try
      {
         return Class.forName(aClassName);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Shared by all instances as the listener type key. It stays null until loadClass fills it.
    */
   static Class listenerClass;
}
