package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.BevelArrowIcon;
import com.ralnoro.swing.visuals.tableview.BasicColumnHeaderUI;
import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.swing.visuals.tableview.SortHeaderRenderer;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * This component renders the column header for the workspace table.
 */

public class WsDefaultTableColumnHeader extends ColumnHeader
{
   /**
    * The constructor that accepts the column model.
    */

   public WsDefaultTableColumnHeader(TableColumnModel aColumnModel)
   {
      super(aColumnModel);

      // Installs the delegate from createUI, whose mouse handler sorts on a header click, in place
      // of the UI the header would otherwise use.
      setUI(createUI());
   }

   /**
    * Method that returns the default table cell renderer to use to paint each cell.
    */

   protected TableCellRenderer createDefaultRenderer()
   {
      return new cColumnHeaderRenderer();
   }

   /**
    * Creates the UI delegate for this header.
    */

   protected TableHeaderUI createUI()
   {
      return new cColumnHeaderUI(this);
   }

   /**
    * The default column header renderer that displays the sorted column indicator.
    */

   protected static class cColumnHeaderRenderer extends SortHeaderRenderer
   {
      public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn)
      {
         super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
         // The renderer component is reused for every header cell, so the icon left by an earlier
         // sorted column is cleared before this one is painted.
         setIcon(null);

         // Determine whether to add the sort marker glyph

         int [] aSortCols = ((WsTable)(Object)aTable).getSortColumns();

         // A null array means no sort is active, and no column gets a glyph.
         if (aSortCols != null)
         {
            int nSortCols = aSortCols.length;

            for (int i = 0; i < nSortCols; i++)
            {
               // getSortDirections is read at the same index i, so the column and direction arrays
               // must be parallel.
               if (aSortCols[i] == aColumn)
               {
                  Icon aSortIcon;

                  // A direction of 1 means ascending
                  if ( ((WsTable)(Object)aTable).getSortDirections()[i] == 1)
                     aSortIcon = getAscendingIcon();
                  else
                     aSortIcon = getDescendingIcon();

                  setIcon(aSortIcon);

                  if (aSortIcon instanceof BevelArrowIcon)
                  {
                     BevelArrowIcon aBevelArrowIcon = (BevelArrowIcon)aSortIcon;

                     // Index 0 is the primary sort key and is drawn at full size. Later keys are
                     // drawn 2 smaller, e.g. an original size of 10 gives 8. Both branches set the
                     // size because the change stays on the icon object.
                     if (i > 0)
                        aBevelArrowIcon.setSize(aBevelArrowIcon.getOriginalSize() - 2);
                     else
                        aBevelArrowIcon.setSize(aBevelArrowIcon.getOriginalSize());
                  }
               }
            }
         }

         return this;
      }
   }

   /**
    * The default UI delegate for the workspace table column header component.
    */

   protected static class cColumnHeaderUI extends BasicColumnHeaderUI
   {
      private final WsDefaultTableColumnHeader header;

      protected cColumnHeaderUI(WsDefaultTableColumnHeader header)
      {
         this.header = header;
      }

      protected MouseInputListener createMouseInputListener()
      {
         // Replaces the base mouse handler with one that sorts on a left-button release.
         return new cMouseInputHandlerExt(this);
      }

      protected static class cMouseInputHandlerExt extends BasicColumnHeaderUI.MouseInputHandler
      {
         private final cColumnHeaderUI ui;

         protected cMouseInputHandlerExt(cColumnHeaderUI ui)
         {
            super(ui);
            this.ui = ui;
         }

         public void mouseReleased(MouseEvent event)
         {
            if (!shouldIgnore(event) &&
                SwingUtilities.isLeftMouseButton(event))
            {
               ColumnHeader header = ui.getHeader();

               if (ui.isResizingHeader() ||
                   header.getResizingColumn()   != null  ||
                   header.getDraggedDistance()  != 0)
               {
                  // Do nothing if we're either resizing (not just hovering over the resize
                  // area) or if the mouse has moved a non-zero distance. This avoid resorting
                  // on a column if it's header has been moved - either within the table or
                  // into the viewer.
               }
               else
               {
                  WsTable table = (WsTable) (Object) header.getTable();

                  // When sorting is disabled, the click goes only to the base handler below.
                  if (table.isSortingEnabled())
                  {
                     // Determine the column index based on the column clicked on in
                     // the table header.

                     int nModelIndex = table.columnAtPoint(event.getPoint());

                     // The column is -1 if no column lies at the point.

                     if (nModelIndex != -1)
                     {
                        // Sort the table by that column

                        table.sort(nModelIndex);
                     }
                  }
               }
            }

            // Called on every release, sorted or not, so the base handler still sees the release
            // that ends a drag or resize.
            super.mouseReleased(event);
         }
      }
   }
}
