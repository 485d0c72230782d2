/*
 * Extends a table view with popup menus for each region of its scroll pane, undoable cell and row
 * edits, sorting through a row-mapping row model, and column hiding, holding and saved layouts.
 * Mouse listeners and showPopup map a point to a region by row and column, where -1 marks a
 * header, store that cell, and pass a synthetic press event to that region's request listener. The
 * default header listeners build menus from shared action objects, which later read the stored
 * cell. Mutators stop editing, change data through the *Impl methods and push edits whose undo and
 * redo call those same methods.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;
import com.ralnoro.swing.visuals.tableview.HoldInterface;
import com.ralnoro.swing.visuals.tableview.OriginComponent;
import com.ralnoro.swing.visuals.tableview.RowHeader;
import com.ralnoro.swing.visuals.tableview.TableRowModel;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class WsTable extends TableView
{
   //--------------------------------------------------------------------------------
   // Data members
   //--------------------------------------------------------------------------------
   // Constants
   public static final int       ASCENDING  = 1;
   public static final int       DESCENDING = -1;

   // Resource bundle
   private static WAdminResource bundle     = new WAdminResource(WsTable.class);

   // Properties for rendering
   protected boolean             m_bEditable;
   /**
    * Read only while building the column header menu, where it decides whether the sort group
    * appears; the public sort methods do not check it.
    */
   protected boolean             m_bSortingEnabled;
   /**
    * Decides whether the hide item and the show submenu are added to the column header menu.
    */
   protected boolean             m_bColumnHidingEnabled;
   /**
    * Decides whether the hold and release group is added to the column header menu.
    */
   protected boolean             m_bColumnHoldingEnabled;
   /**
    * Decides whether the hold and release group is added to the row header menu; with it off the
    * default row header menu is empty and is not shown.
    */
   protected boolean             m_bRowHoldingEnabled;
   /**
    * Null means getNonEditableCellBackground falls back to the table's own background colour.
    */
   protected Color               m_clrNonEditableCellBackground;

   // Popup menu enabled flags
   protected boolean             m_bOriginPopupMenuEnabled;
   protected boolean             m_bColumnHeaderPopupMenuEnabled;
   protected boolean             m_bRowHeaderPopupMenuEnabled;
   protected boolean             m_bTablePopupMenuEnabled;
   protected boolean             m_bViewportPopupMenuEnabled;

   // Popup menu request listeners
   protected WsPopupMenuRequestListener   m_lsnrOriginPopupMenuRequest;
   protected WsPopupMenuRequestListener   m_lsnrColumnHeaderPopupMenuRequest;
   protected WsPopupMenuRequestListener   m_lsnrRowHeaderPopupMenuRequest;
   protected WsPopupMenuRequestListener   m_lsnrTablePopupMenuRequest;
   protected WsPopupMenuRequestListener   m_lsnrViewportPopupMenuRequest;

   /**
    * May be null: undoableSetValueAt, sort and rowDragged check for that, but the insert, delete,
    * move and set-row-values paths call addEdit directly, so those need a manager set first.
    */
   protected UndoManager         m_mgrUndo;

   // Listeners
   protected MouseListener       m_lsnrRowHeaderMouse;
   protected MouseListener       m_lsnrViewportMouse;
   protected WsTableRowModelListener  m_lsnrRowModel;

   // Actions
   protected WsAbstractAction    m_actHideColumn;
   protected WsAbstractAction    m_actShowColumns;
   protected WsAbstractAction    m_actShowAllColumns;
   protected WsAbstractAction    m_actSortAscending;
   protected WsAbstractAction    m_actSortDescending;
   protected WsAbstractAction    m_actSortOriginal;
   protected WsAbstractAction    m_actHoldColumnLeft;
   protected WsAbstractAction    m_actHoldColumnRight;
   protected WsAbstractAction    m_actReleaseColumns;
   protected WsAbstractAction    m_actReleaseAllColumns;
   protected WsAbstractAction    m_actHoldRowTop;
   protected WsAbstractAction    m_actHoldRowBottom;
   protected WsAbstractAction    m_actReleaseRows;
   protected WsAbstractAction    m_actReleaseAllRows;

   // Popup menu information
   protected int                 m_iPopupMenuRow;
   protected int                 m_iPopupMenuColumn;

   // Last sorted columns
   protected int                 m_aSortColumns[];
   protected int                 m_aSortDirections[];


   //--------------------------------------------------------------------------------
   // Constructors
   //--------------------------------------------------------------------------------

   //-----------------------------------------------------------------------------
   public WsTable(WsAbstractTableModel tableModel)
   {
      super(tableModel);
      // Installs the Ws UI over whatever the superclass set up, so the block-selection and drag
      // accessors below can cast getUI() to WsTableUI.
      setUI(createUI());
   }

   //-----------------------------------------------------------------------------
   protected TableUI createUI()
   {
      // Overridable factory; a replacement must still be a WsTableUI, or the casts in the
      // selection and drag accessors fail.
      return new WsTableUI();
   }

   //--------------------------------------------------------------------------------
   // Accessor, mutator methods
   //--------------------------------------------------------------------------------

   public void setEditable(boolean bEditable) { m_bEditable = bEditable; }
   public boolean isEditable() { return m_bEditable; }

   public void setSortingEnabled(boolean bEnabled) { m_bSortingEnabled = bEnabled; }
   public boolean isSortingEnabled() { return m_bSortingEnabled; }
   public void setColumnHidingEnabled(boolean bEnabled) { m_bColumnHidingEnabled = bEnabled; }
   public boolean isColumnHidingEnabled() { return m_bColumnHidingEnabled; }
   public void setColumnHoldingEnabled(boolean bEnabled) { m_bColumnHoldingEnabled = bEnabled; }
   public boolean isColumnHoldingEnabled() { return m_bColumnHoldingEnabled; }
   public void setRowHoldingEnabled(boolean bEnabled) { m_bRowHoldingEnabled = bEnabled; }
   public boolean isRowHoldingEnabled() { return m_bRowHoldingEnabled; }

   public void setColumnsReorderable(boolean bEnable) { getColumnHeader().setReorderingAllowed(bEnable); }
   public boolean isColumnsReorderable() { return getColumnHeader().getReorderingAllowed(); }

   public void setNonEditableCellBackground(Color clrCellBackground) { m_clrNonEditableCellBackground = clrCellBackground; }
   public Color getNonEditableCellBackground()
   {
      // A null background is never returned from here while the table itself has a background.
      if (m_clrNonEditableCellBackground == null) return getBackground();
      return m_clrNonEditableCellBackground;
   }

   public void setColumnHeaderPopupMenuEnabled(boolean bEnabled) { m_bColumnHeaderPopupMenuEnabled = bEnabled; }
   public boolean isColumnHeaderPopupMenuEnabled() { return m_bColumnHeaderPopupMenuEnabled; }
   public void setRowHeaderPopupMenuEnabled(boolean bEnabled) { m_bRowHeaderPopupMenuEnabled = bEnabled; }
   public boolean isRowHeaderPopupMenuEnabled() { return m_bRowHeaderPopupMenuEnabled; }
   public void setTablePopupMenuEnabled(boolean bEnabled) { m_bTablePopupMenuEnabled = bEnabled; }
   public boolean isTablePopupMenuEnabled() { return m_bTablePopupMenuEnabled; }
   public void setOriginPopupMenuEnabled(boolean bEnabled) { m_bOriginPopupMenuEnabled = bEnabled; }
   public boolean isOriginPopupMenuEnabled() { return m_bOriginPopupMenuEnabled; }
   public void setViewportPopupMenuEnabled(boolean bEnabled) { m_bViewportPopupMenuEnabled = bEnabled; }
   public boolean isViewportPopupMenuEnabled() { return m_bViewportPopupMenuEnabled; }

   public void setColumnHeaderPopupMenuRequestListener(final WsPopupMenuRequestListener lsnrPopupRequest) { m_lsnrColumnHeaderPopupMenuRequest = lsnrPopupRequest; }
   public WsPopupMenuRequestListener getColumnHeaderPopupMenuRequestListener() { return m_lsnrColumnHeaderPopupMenuRequest; }
   public void setRowHeaderPopupMenuRequestListener(final WsPopupMenuRequestListener lsnrPopupRequest) { m_lsnrRowHeaderPopupMenuRequest = lsnrPopupRequest; }
   public WsPopupMenuRequestListener getRowHeaderPopupMenuRequestListener() { return m_lsnrRowHeaderPopupMenuRequest; }
   public void setTablePopupMenuRequestListener(final WsPopupMenuRequestListener lsnrPopupRequest) { m_lsnrTablePopupMenuRequest = lsnrPopupRequest; }
   public WsPopupMenuRequestListener getTablePopupMenuRequestListener() { return m_lsnrTablePopupMenuRequest; }
   public void setOriginPopupMenuRequestListener(final WsPopupMenuRequestListener lsnrPopupRequest) { m_lsnrOriginPopupMenuRequest = lsnrPopupRequest; }
   public WsPopupMenuRequestListener getOriginPopupMenuRequestListener() { return m_lsnrOriginPopupMenuRequest; }
   public void setViewportPopupMenuRequestListener(final WsPopupMenuRequestListener lsnrPopupRequest) { m_lsnrViewportPopupMenuRequest = lsnrPopupRequest; }
   public WsPopupMenuRequestListener getViewportPopupMenuRequestListener() { return m_lsnrViewportPopupMenuRequest; }

   public void setPopupMenuRow(int row) { m_iPopupMenuRow = row; }
   public int getPopupMenuRow() { return m_iPopupMenuRow; } // View index

   public void setPopupMenuColumn(int col) { m_iPopupMenuColumn = col; }
   public int getPopupMenuColumn() { return m_iPopupMenuColumn; } // View index

   public void setUndoManager(UndoManager mgrUndo) { m_mgrUndo = mgrUndo; }
   public UndoManager getUndoManager() { return m_mgrUndo; }

   /**
    * Uses the action object itself as its action-map key and binds the Delete key with no
    * modifiers in the focused input map; a second call replaces the key binding but leaves the old
    * action in the map.
    */
   public void setDeleteKeyAction(Action act) { getActionMap().put(act, act); getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), act); }
   public Action getDeleteKeyAction()
   {
      // Reverses setDeleteKeyAction: the key binding gives the mapping key, and the action map
      // resolves it; null when Delete is unbound.
      Object mappingKey = getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
      if (mappingKey != null) return getActionMap().get(mappingKey);
      return null;
   }

   /**
    * Both block selection and multiple-selection drag live in the UI object, so they are lost if
    * setUI later installs another UI.
    */
   public void setMouseBlockSelectionEnabled(boolean bEnable) { ((WsTableUI)getUI()).setMouseBlockSelectionEnabled(bEnable); }
   public boolean isMouseBlockSelectionEnabled() { return ((WsTableUI)getUI()).isMouseBlockSelectionEnabled(); }

   public void setMultipleSelectionDragEnabled(boolean bEnable) { ((WsTableUI)getUI()).setMultipleSelectionDragEnabled(bEnable); }
   public boolean isMultipleSelectionDragEnabled() { return ((WsTableUI)getUI()).isMultipleSelectionDragEnabled(); }

   public boolean isOriginalOrder()
   {
      // Casts the row model, so this needs the Ws default row model that createDefaultRowModel
      // supplies.
      return ((WsDefaultTableRowModel)getRowModel()).isOriginalOrder();
   }

   //--------------------------------------------------------------------------------
   // Setup methods
   //--------------------------------------------------------------------------------
   protected void initializeLocalVars()
   {
      // Auto-resize is turned off before the superclass initialises, then the feature flags, popup
      // cell and sort memory get their defaults. Actions and listeners are created before
      // installation, and installListeners needs the row header and row model to exist by then, so
      // this order has to be kept.
      setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      setColumnAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      super.initializeLocalVars();
      setEditable(true);
      setSortingEnabled(true);
      setColumnHidingEnabled(true);
      setColumnHoldingEnabled(true);
      setRowHoldingEnabled(true);
      setTablePopupMenuEnabled(true);
      setOriginPopupMenuEnabled(true);
      setRowHeaderPopupMenuEnabled(true);
      setColumnHeaderPopupMenuEnabled(true);
      setViewportPopupMenuEnabled(true);
      // -1/-1 means no popup cell has been recorded yet; menu builders then treat the column or
      // row as not selected.
      setPopupMenuRow(-1);
      setPopupMenuColumn(-1);
      m_aSortColumns = null;
      m_aSortDirections = null;
      setCellSelectionEnabled(true);
      setRowSelectionAllowed(false);
      setColumnSelectionAllowed(false);
      // Row heights cannot be dragged in the row header; its mouse listener only selects rows.
      getRowHeader().setResizingAllowed(false);
      createActions();
      createListeners();
      installListeners();
      // Every column class without a more specific renderer falls back to this renderer.
      setDefaultRenderer(Object.class, new WATableCellRenderer());
   }

   protected RowHeader createDefaultRowHeader()
   {
      // Builds the header over the row model, so the row model must be created before the header.
      return new WsDefaultRowHeader(getRowModel());
   }

   protected TableRowModel createDefaultRowModel()
   {
      // The row model receives this table so it can sort and remap rows; getRowCount, sort,
      // isOriginalOrder and the hide/show methods rely on this exact type.
      return new WsDefaultTableRowModel(this);
   }

   protected JTableHeader createDefaultTableHeader()
   {
      // Built over the current column model; the hold and release code casts this header to
      // HoldInterface.
      return new WsDefaultTableColumnHeader(getColumnModel());
   }

   protected JComponent createDefaultOriginComponent()
   {
      // Reuses the superclass origin component and only sets its label from the bundle and its
      // click action, which sorts rows back to their original order.
      OriginComponent origin = (OriginComponent)super.createDefaultOriginComponent();
      origin.setHeaderValue(bundle.getString("WsDefaultTableHeader.Origin.txt"));
      origin.setAction(createDefaultOriginAction());
      return origin;
   }

   protected void configureEnclosingScrollPane()
   {
      JScrollPane pane = getScrollPane();
      // Nothing is done unless this table is the view of the enclosing viewport, matching the
      // guard in the unconfigure method so the listener is added and removed in pairs.
      if (pane == null) return;
      JViewport viewport = pane.getViewport();
      if (viewport == null || viewport.getView() != this) return;

      // The viewport takes the table's background so the space below and beside the cells looks
      // the same, and its mouse listener turns clicks there into selection clearing and popups.
      viewport.setBackground(getBackground());
      viewport.addMouseListener(m_lsnrViewportMouse);
      super.configureEnclosingScrollPane();
   }

   protected void unconfigureEnclosingScrollPane()
   {
      JScrollPane pane = getScrollPane();
      if (pane == null) return;
      JViewport viewport = pane.getViewport();
      if (viewport == null || viewport.getView() != this) return;

      // Removes the listener added in configureEnclosingScrollPane, under the same guard, before
      // the superclass undoes its own setup.
      viewport.removeMouseListener(m_lsnrViewportMouse);
      super.unconfigureEnclosingScrollPane();
   }

   //--------------------------------------------------------------------------------
   // Popup menu activation methods
   //--------------------------------------------------------------------------------
   //***************************************************************************
   // Name(s): showPopup
   //
   // Description: Determine the view coordinate and displays popup menu
   //***************************************************************************
   public void showPopup(int row, int column)
   {
      // Anchors the popup at the top-left corner of the cell rectangle (spacing included), then
      // applies the same region routing as a mouse point.
      Rectangle frame = getCellRect(row, column, true);
      showPopup(row, column, new Point(frame.x, frame.y));
   }

   /**
    * Maps a table-coordinate point to a row and column, sending points past the cell area to the
    * viewport region. Example: 5 columns, 3 rows, left-to-right, point right of the last column
    * inside row 1 gives row 1, column 5, which hits the viewport branch. Right-to-left layouts
    * test for x below 0 instead.
    */
   public void showPopup(final Point pntLocation)
   {
      int row = 0, col = 0;

      if (getComponentOrientation().isLeftToRight() && pntLocation.x > getCellAreaWidth()) col = getColumnCount();
      else if (!(getComponentOrientation().isLeftToRight()) && pntLocation.x < 0) col = getColumnCount();
      else col = columnAtPoint(pntLocation);
      if (pntLocation.y > getCellAreaHeight()) row = getRowCount();
      else row = rowAtPoint(pntLocation);

      showPopup(row, col, pntLocation);
   }

   protected void showPopup(int row, int column, Point pntLocation)
   {
      // The master switch comes first; stopping the editor comes next, and an editor that refuses
      // its value cancels the popup.
      if (!isPopupMenuEnabled()) return;

      if (!stopCellEditing()) return;

      // The branches are tested in order: a row of -1 with the column count as column still lands
      // in the column header branch, because the viewport test comes later.
      if (row == -1 && column == -1) // Origin component
      {
         firePopupMenuRequest(isOriginPopupMenuEnabled(), getOriginPopupMenuRequestListener(), getOriginComponent(), row, column, pntLocation);
      }
      else if (row == -1 && column >= 0) // Column header
      {
         firePopupMenuRequest(isColumnHeaderPopupMenuEnabled(), getColumnHeaderPopupMenuRequestListener(), getTableHeader(), row, column, pntLocation);
      }
      else if (row >= 0 && column == -1) // Row header
      {
         firePopupMenuRequest(isRowHeaderPopupMenuEnabled(), getRowHeaderPopupMenuRequestListener(), getRowHeader(), row, column, pntLocation);
      }
      else if (row == getRowCount() || column == getColumnCount()) // Viewport (empty space)
      {
         // Without an enclosing scroll pane there is no viewport to show a popup on, so the
         // request is dropped.
         JScrollPane scrollPane = getScrollPane();
         if (scrollPane == null) return;
         firePopupMenuRequest(isViewportPopupMenuEnabled(), getViewportPopupMenuRequestListener(), scrollPane.getViewport(), row, column, pntLocation);
      }
      else
      {
         firePopupMenuRequest(isTablePopupMenuEnabled(), getTablePopupMenuRequestListener(), this, row, column, pntLocation);
      }
   }

   /**
    * Records the popup cell only when a listener will actually be called, so a refused request
    * leaves the earlier cell in place.
    */
   private void firePopupMenuRequest(boolean bEnabled, WsPopupMenuRequestListener lsnrWsPopupRequest, Component cmpSource, int row, int column, Point pntLocation)
   {
      if (!bEnabled) return;
      if (lsnrWsPopupRequest == null) return;
      setPopupMenuRow(row);
      setPopupMenuColumn(column);
      // The point arrives in table coordinates and is converted to the source component's
      // coordinates, so a listener can show its menu at event.getX/getY on getSource().
      Point pnt = SwingUtilities.convertPoint(this, pntLocation, cmpSource);
      // Synthetic press on the source with time and modifiers 0, click count 1 and the
      // popup-trigger flag set.
      lsnrWsPopupRequest.popupMenuRequested(new MouseEvent(cmpSource, MouseEvent.MOUSE_PRESSED, 0, 0, pnt.x, pnt.y, 1, true));
   }

   //--------------------------------------------------------------------------------
   // Data manipulation methods
   //--------------------------------------------------------------------------------
   public void moveRow(int iFromIndex, int iToIndex)
   {
      // A manual reorder makes the remembered sort untrue, so memory is cleared afterwards. Undo
      // and redo of row moves go through moveRowImpl, which keeps the memory.
      if (!stopCellEditing()) return;
      super.moveRow(iFromIndex, iToIndex);
      clearSortMemory();
   }

   public int getRowCount()
   {
      TableRowModel rowModel = getRowModel();
      // With the Ws row model the count comes from the row model instead of the superclass.
      if (rowModel instanceof WsDefaultTableRowModel)
         return rowModel.getRowCount();
      return super.getRowCount();
   }

   public boolean isCellEditable(int iRow, int iCol)
   {
      // The table-wide flag wins over any per-cell answer.
      if (!m_bEditable) return false;
      return super.isCellEditable(iRow, iCol);
   }

   public void createDefaultColumnsFromModel()
   {
      WsAbstractTableModel model = (WsAbstractTableModel)getModel();
      // A null model leaves the existing columns untouched.
      if (model == null) return;

      // Remove any current columns
      TableColumnModel columnModel = getColumnModel();
      int iColCount = columnModel.getColumnCount();
      // Always removes column 0, because each removal shifts the rest down; the count is taken
      // before the loop starts.
      for (int iCol = 0; iCol < iColCount; iCol++)
      {
         columnModel.removeColumn(columnModel.getColumn(0));
      }

      // Create new columns from the data model info
      iColCount = model.getColumnCount();
      for (int iCol = 0; iCol < iColCount; iCol++)
      {
         // Each model column supplies its own TableColumn, so widths, renderers and header values
         // come from the model. The hidden-column list is not touched here.
         columnModel.addColumn(model.getColumn(iCol).getTableColumn());
      }
   }

   public boolean editCellAt(int iRow, int iCol)
   {
      boolean bDidIt = super.editCellAt(iRow, iCol);
      // Focus moves to the new editor component so keystrokes go straight into it.
      if (bDidIt) getEditorComponent().requestFocus();
      return bDidIt;
   }

   public void editingStopped(ChangeEvent e)
   {
      TableCellEditor editor = getCellEditor();
      if (editor != null)
      {
         Object newValue = editor.getCellEditorValue();
         // Null-aware comparison; an unchanged value only removes the editor and records no undo
         // step.
         if (getValueAt(editingRow, editingColumn) == null ? newValue != null : !getValueAt(editingRow, editingColumn).equals(newValue))
         {
            // A changed value is checked by the table model first; only an accepted value is
            // written and recorded for undo.
            if (validateValueAt(newValue, editingRow, editingColumn))
            {
               undoableSetValueAt(newValue, editingRow, editingColumn);
               removeEditor();
            }
            else // Editor could not accept the new value
            {
               // Row and column are copied first because removeEditor resets editingRow and
               // editingColumn to -1. Editing then restarts on the same cell, loaded again from
               // the model, so the rejected text is dropped and stopCellEditing reports false.
               int iEditRow = editingRow;
               int iEditCol = editingColumn;
               removeEditor();
               editCellAt(iEditRow, iEditCol);
            }
         }
         else
         {
            removeEditor();
         }
      }
   }

   public void removeEditor()
   {
      super.removeEditor();
      // The focus request is deferred until the current event finishes, returning keyboard focus
      // to the table after the editor component goes away.
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               requestFocus();
            }
         }
      );
   }

   //---------------------------------------------------------------------------------
   // Popup menu creation methods
   //---------------------------------------------------------------------------------
   public JPopupMenu createColumnHeaderPopupMenu()
   {
      // Built fresh for every request from the shared actions. Example: 4 columns, popup column 2
      // not held: hide and both hold items are on; with only one column they are off, so the last
      // column can be neither hidden nor held.
      JPopupMenu menu = new JPopupMenu();

      int iColCount = getColumnCount();
      int iCol = getPopupMenuColumn();
      boolean bColSelected = (0 <= iCol && iCol < iColCount);
      boolean bColHeld = false;
      // Held state is tracked by model index, so the view column is converted before asking.
      if (bColSelected) bColHeld = ((HoldInterface)getColumnHeader()).isHeld(convertColumnIndexToModel(iCol));

      if (m_bColumnHidingEnabled)
      {
         m_actHideColumn.setEnabled(bColSelected && !bColHeld && iColCount > 1);
         menu.add(m_actHideColumn);
         menu.add(createShowColumnsSubmenu());
      }

      if (m_bColumnHoldingEnabled)
      {
         m_actHoldColumnLeft.setEnabled(bColSelected && !bColHeld && iColCount > 1);
         m_actHoldColumnRight.setEnabled(bColSelected && !bColHeld && iColCount > 1);
         // Separators go only between groups, never at the top of an empty menu.
         addSeparatorIfNeeded(menu);
         menu.add(m_actHoldColumnLeft);
         menu.add(m_actHoldColumnRight);

         menu.add(createReleaseColumnsSubmenu());
      }

      if (m_bSortingEnabled)
      {
         // Sorting back to original order stays enabled even when the popup was not on a real
         // column.
         m_actSortAscending.setEnabled(bColSelected);
         m_actSortDescending.setEnabled(bColSelected);
         addSeparatorIfNeeded(menu);
         menu.add(m_actSortAscending);
         menu.add(m_actSortDescending);
         menu.add(m_actSortOriginal);
      }

      return menu;
   }

   protected JMenu createShowColumnsSubmenu()
   {
      // The menu takes its text from an action whose actionPerformed does nothing; the items below
      // do the work.
      JMenu menuShow = new JMenu(m_actShowColumns);
      List lstHiddenColumns = getHiddenColumns();
      int iColCount = lstHiddenColumns.size();
      if (iColCount != 0)
      {
         TableColumn tblcol;
         for (int iCol = 0; iCol < iColCount; iCol++)
         {
            tblcol = (TableColumn)lstHiddenColumns.get(iCol);
            // Each hidden column becomes one item labelled by its header value (cast to String)
            // and carrying its model index; "show all" follows a separator.
            menuShow.add(createShowColumnAction((String)tblcol.getHeaderValue(), tblcol.getModelIndex()));
         }

         menuShow.addSeparator();
         menuShow.add(m_actShowAllColumns);
      }
      else
      {
         // With nothing hidden the submenu stays in the menu but is disabled.
         menuShow.setEnabled(false);
      }

      return menuShow;
   }

   protected JMenu createReleaseColumnsSubmenu()
   {
      JMenu menuRelease = new JMenu(m_actReleaseColumns);
      // Held indices are model indexes, so the visible column with that model index supplies the
      // label.
      List lstIndexes = ((HoldInterface)getTableHeader()).getHeldIndices();
      int iColCount = lstIndexes.size();
      if (iColCount != 0)
      {
         int iIndex;
         for (int iCol = 0; iCol < iColCount; iCol++)
         {
            iIndex = ((Integer)lstIndexes.get(iCol)).intValue();
            // findColumn searches only the visible column model, so the held column must still be
            // visible when the menu is built.
            menuRelease.add(createReleaseColumnAction((String)findColumn(getColumnModel(), iIndex).getHeaderValue(), iIndex));
         }
         menuRelease.addSeparator();
         menuRelease.add(m_actReleaseAllColumns);
      }
      else
      {
         menuRelease.setEnabled(false);
      }

      return menuRelease;
   }

   public JPopupMenu createRowHeaderPopupMenu()
   {
      JPopupMenu menu = new JPopupMenu();

      int iRowCount = getRowCount();
      int iRow = getPopupMenuRow();
      // Row -1 or a row at or beyond the row count, such as a click in empty space, leaves the
      // hold items disabled.
      boolean bRowSelected = (0 <= iRow && iRow < iRowCount);

      if (m_bRowHoldingEnabled)
      {
         boolean bEnable = bRowSelected;

         // An already held row cannot be held again; the check uses the model index, like the hold
         // actions do.
         if (bEnable) bEnable = !((HoldInterface)getRowHeader()).isHeld(convertRowIndexToModel(iRow));

         m_actHoldRowTop.setEnabled(bEnable);
         m_actHoldRowBottom.setEnabled(bEnable);
         addSeparatorIfNeeded(menu);
         menu.add(m_actHoldRowTop);
         menu.add(m_actHoldRowBottom);

         menu.add(createReleaseRowsSubmenu());
      }

      return menu;
   }

   protected JMenu createReleaseRowsSubmenu()
   {
      JMenu menuRelease = new JMenu(m_actReleaseRows);
      // Held row indices are model indexes; each release item is labelled from that index and
      // releases exactly that row.
      List lstIndexes = ((HoldInterface)getRowHeader()).getHeldIndices();
      int iRowCount = lstIndexes.size();
      int iRow;
      if (iRowCount != 0)
      {
         for (int iIndex = 0; iIndex < iRowCount; iIndex++)
         {
            iRow = ((Integer)lstIndexes.get(iIndex)).intValue();
            menuRelease.add(createReleaseRowAction(iRow));
         }
         menuRelease.addSeparator();
         menuRelease.add(m_actReleaseAllRows);
      }
      else
      {
         menuRelease.setEnabled(false);
      }

      return menuRelease;
   }

   //------------------------------------------------------------------------------
   // Name(s): addSeparatorIfNeeded
   //
   // Description: Adds a JSeparator to a JPopupMenu if the menu isn't empty
   //
   // Parameter(s): JPopupMenu menu the JPopupMenu
   //
   // Return: void
   //-------------------------------------------------------------------------------
   protected void addSeparatorIfNeeded(JPopupMenu menu)
   {
      // Example: after the hide group the menu has items, so the hold group gets a separator; if
      // hiding is off, the hold group starts the menu with no separator.
      if (menu.getComponentCount() != 0) menu.addSeparator();
   }

   //--------------------------------------------------------------------------------
   // Data manipulation methods
   //--------------------------------------------------------------------------------
   public boolean validateValueAt(Object value, int iRow, int iCol)
   {
      // Converts view indexes to model indexes before the model validates the value.
      return ((WsAbstractTableModel)getModel()).validateValueAt(value, convertRowIndexToModel(iRow), convertColumnIndexToModel(iCol));
   }

   public void undoableSetValueAt(Object value, int iRow, int iCol)
   {
      // The old value is read before the write; the undo step keeps view indexes, and the write
      // happens even when no undo manager is set.
      Object oOld = getValueAt(iRow, iCol);
      setValueAt(value, iRow, iCol);
      if (m_mgrUndo != null) m_mgrUndo.addEdit(createSetValueUndoable(iRow, iCol, value, oOld));
   }

   public void undoableInsertNewRowAfterLastSelectedRow()
   {
      // New rows go after the last selected row, or after the last row when nothing is selected.
      undoableInsertNewRow(getLastSelectedRow());
   }

   public void undoableInsertNewRow(int iIndex)
   {
      // Editing must end first; a refused value cancels the insert.
      if (!stopCellEditing()) return;

      m_mgrUndo.addEdit(undoableInsertNewRowImpl(iIndex));
      // Editing starts in the model's default edit column, or column 0 when that column is hidden
      // and the conversion gives -1. Example: iIndex 4 puts the new row at 5 and edits cell (5,
      // that column).
      int iCol = convertColumnIndexToView(((WsAbstractTableModel)getModel()).getDefaultEditColumnIndex());
      if (iCol == -1) iCol = 0;
      editCellAt(iIndex + 1, iCol);
   }

   public UndoableEdit undoableInsertNewRowImpl(int iIndex)
   {
      // The row values come from the model, so undo and redo reinsert the same list object.
      List lstValues = ((WsAbstractTableModel)getModel()).createDefaultRowValues();
      insertRowImpl(iIndex, lstValues);
      // The new row sits one past iIndex; it is selected alone, unlike the other insert paths,
      // which add to the selection.
      selectRow(iIndex + 1);
      return createInsertNewRowUndoable(iIndex, lstValues);
   }

   public void undoableInsertRowAfterLastSelectedRow(List lstValues)
   {
      undoableInsertRow(getLastSelectedRow(), lstValues);
   }

   public void undoableInsertRow(int iIndex, List lstValues)
   {
      if (!stopCellEditing()) return;
      // The selection is cleared now, and a clear-on-redo step is recorded first so a redo starts
      // from an empty selection; on undo the compound runs in reverse, deleting the row before
      // that step, which then does nothing.
      clearSelection();
      CompoundEdit cmpdEdit = new CompoundEdit();
      cmpdEdit.addEdit(createClearSelectionUndoable(false, true));
      cmpdEdit.addEdit(undoableInsertRowImpl(iIndex, lstValues));
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   public void undoableInsertRowsAfterLastSelectedRow(List lstArrayVals)
   {
      undoableInsertRows(getLastSelectedRow(), lstArrayVals);
   }

   public void undoableInsertRows(int iIndex, List lstArrayVals)
   {
      if (!stopCellEditing()) return;
      CompoundEdit cmpdEdit = new CompoundEdit();
      cmpdEdit.addEdit(createClearSelectionUndoable(false, true));
      clearSelection();
      // Row i of the list goes after iIndex + i, so the block keeps list order. Example: iIndex 2
      // with three rows puts them at 3, 4 and 5, all selected, with the current cell at (3, 0).
      for (int iRow = 0; iRow < lstArrayVals.size(); iRow++)
      {
         cmpdEdit.addEdit(undoableInsertRowImpl(iIndex + iRow, (List)lstArrayVals.get(iRow)));
      }
      changeCurrentCell(iIndex + 1, 0);
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   /**
    * Same as the compound version, but steps are appended to the caller's edit, which the caller
    * must end and register; the current cell is not moved.
    */
   public void undoableInsertRows(int iIndex, List lstArrayVals, UndoableEdit undoEdit)
   {
      if (!stopCellEditing()) return;
      undoEdit.addEdit(createClearSelectionUndoable(false, true));
      clearSelection();
      for (int iRow = 0; iRow < lstArrayVals.size(); iRow++)
      {
         undoEdit.addEdit(undoableInsertRowImpl(iIndex + iRow, (List)lstArrayVals.get(iRow)));
      }
   }

   private UndoableEdit undoableInsertRowImpl(int iIndex, List lstValues)
   {
      insertRowImpl(iIndex, lstValues);
      // Added to the selection rather than replacing it, so several inserted rows end up selected
      // together.
      addRowToSelection(iIndex + 1);
      return createInsertRowUndoable(iIndex, lstValues);
   }

   protected void insertRowImpl(int iIndex, List lstValues)
   {
      // Editing is cancelled, not stopped, because row indexes shift under the editor; the index
      // goes to the model as given, with no view-to-model conversion.
      cancelCellEditing();
      ((WsAbstractTableModel)getModel()).insertRow(iIndex, lstValues);
   }

   //***************************************************************************
   // Name(s): getLastSelectedRow
   //
   // Description: Determine the row index after inserting
   //***************************************************************************
   private int getLastSelectedRow()
   {
      int aiSelectedRows[] = null;
      // With cell selection the rows are derived from selected cells, otherwise from row
      // selection; both give ascending rows.
      if (getCellSelectionEnabled()) aiSelectedRows = getSelectedRowsFromSelectedCells();
      else aiSelectedRows = getSelectedRows();

      // Nothing selected gives the last row, or -1 for an empty table, so the inserted row lands
      // at index 0.
      if (aiSelectedRows.length == 0) return getRowCount() - 1;
      return aiSelectedRows[(aiSelectedRows.length - 1)];
   }

   public void undoableDeleteSelectedRows()
   {
      int aiSelectedRows[] = null;
      if (getCellSelectionEnabled()) aiSelectedRows = getSelectedRowsFromSelectedCells();
      else aiSelectedRows = getSelectedRows();
      // A delete with nothing selected throws instead of doing nothing, so callers must check the
      // selection first.
      if (aiSelectedRows.length == 0)
      {
         throw new UnsupportedOperationException("Delete of selected rows when no rows are selected");
      }
      CompoundEdit cmpdEdit = new CompoundEdit();
      // Deletes from the highest row down so the lower view indexes stay valid while rows
      // disappear.
      for (int iIndex = aiSelectedRows.length - 1; iIndex >= 0; iIndex--)
      {
         cmpdEdit.addEdit(undoableDeleteRowImpl(aiSelectedRows[iIndex]));
      }
      // Selects the row that followed the deleted block. Example: rows 2, 3, 4 of 10 gives 2, and
      // 2 < 7 remaining, so row 2 is selected. Rows 7, 8, 9 of 10 gives 7, which is not < 7, so
      // row 6 is selected.
      int iLastRow = aiSelectedRows[aiSelectedRows.length - 1] - (aiSelectedRows.length - 1);
      if (iLastRow < getRowCount()) selectRow(iLastRow);
      else if (getRowCount() > 0) selectRow(iLastRow - 1);
      // Recorded last so that on undo it runs first and clears the selection; each row's undo then
      // reinserts and reselects its row.
      cmpdEdit.addEdit(createClearSelectionUndoable());
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   public void undoableDeleteSelectedRows(UndoableEdit undoEdit)
   {
      // Same as the compound version, but the steps go into the caller's edit, which the caller
      // must end and register.
      int aiSelectedRows[] = null;
      if (getCellSelectionEnabled()) aiSelectedRows = getSelectedRowsFromSelectedCells();
      else aiSelectedRows = getSelectedRows();
      if (aiSelectedRows.length == 0)
      {
         throw new UnsupportedOperationException("Delete of selected rows when no rows are selected");
      }
      for (int iIndex = aiSelectedRows.length - 1; iIndex >= 0; iIndex--)
      {
         undoEdit.addEdit(undoableDeleteRowImpl(aiSelectedRows[iIndex]));
      }
      int iLastRow = aiSelectedRows[aiSelectedRows.length - 1] - (aiSelectedRows.length - 1);
      if (iLastRow < getRowCount()) selectRow(iLastRow);
      else if (getRowCount() > 0) selectRow(iLastRow - 1);
      undoEdit.addEdit(createClearSelectionUndoable());
   }

   public void undoableDeleteRow(int iIndex)
   {
      // No stopCellEditing here; deleteRowImpl cancels any edit instead. Needs an undo manager.
      m_mgrUndo.addEdit(undoableDeleteRowImpl(iIndex));
   }

   protected UndoableEdit undoableDeleteRowImpl(int iIndex)
   {
      // Converts to a model index before reading the old values, and the undo step keeps that
      // model index.
      iIndex = convertRowIndexToModel(iIndex);
      List lstOldValues = ((WsAbstractTableModel)getModel()).getRowValues(iIndex);
      deleteRowImpl(iIndex);
      return createDeleteRowUndoable(iIndex, lstOldValues);
   }

   protected void deleteRowImpl(int iIndex)
   {
      // Takes a model index, unlike the insert path, which passes its index through unchanged.
      cancelCellEditing();
      ((WsAbstractTableModel)getModel()).deleteRow(iIndex);
   }

   public void undoableMoveSelectedRows(int iOffset)
   {
      if (!stopCellEditing()) return;
      int aiSelectedRows[] = null;
      if (getCellSelectionEnabled()) aiSelectedRows = getSelectedRowsFromSelectedCells();
      else aiSelectedRows = getSelectedRows();
      int iIndex;
      // A move with nothing selected throws, like the delete methods.
      if (aiSelectedRows.length == 0)
      {
         throw new UnsupportedOperationException("Move of selected rows when no rows are selected");
      }
      CompoundEdit cmpdEdit = new CompoundEdit();
      cmpdEdit.addEdit(createClearSelectionUndoable(false, true));
      // Moving up goes top to bottom and any other offset goes bottom to top, so no row lands on a
      // selected row not yet moved. Example: rows 3 and 4 down by 1 move 4 to 5, then 3 to 4; in
      // ascending order the first move would push row 4 up into 3's place.
      if (iOffset == -1)
      {
         for (iIndex = 0; iIndex < aiSelectedRows.length; iIndex++)
         {
            // Steps are built without clearing selection, because the two bracketing clear steps
            // already handle it.
            cmpdEdit.addEdit(undoableMoveRowImpl(aiSelectedRows[iIndex], aiSelectedRows[iIndex] + iOffset, false));
         }
      }
      else
      {
         for (iIndex = aiSelectedRows.length - 1; iIndex >= 0; iIndex--)
         {
            cmpdEdit.addEdit(undoableMoveRowImpl(aiSelectedRows[iIndex], aiSelectedRows[iIndex] + iOffset, false));
         }
      }
      // Clears on undo, and since it was added last it runs first, before the reversed moves
      // reselect their rows.
      cmpdEdit.addEdit(createClearSelectionUndoable(true, false));
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   public void undoableMoveRow(int iIndex, int iNewIndex)
   {
      if (!stopCellEditing()) return;
      // Single-row move that clears the selection itself on undo and redo.
      m_mgrUndo.addEdit(undoableMoveRowImpl(iIndex, iNewIndex, true));
   }

   protected UndoableEdit undoableMoveRowImpl(int iIndex, int iNewIndex, boolean bClearSelection)
   {
      // The move happens first; the returned step only replays it.
      moveRowImpl(iIndex, iNewIndex);
      return createMoveRowUndoable(iIndex, iNewIndex, bClearSelection);
   }

   protected void moveRowImpl(int iIndex, int iNewIndex)
   {
      cancelCellEditing();
      // Calls the superclass move directly so sort memory is kept, unlike the public moveRow.
      super.moveRow(iIndex, iNewIndex);
   }

   public void undoableSetRowValues(int iIndex, List lstNewValues)
   {
      if (!stopCellEditing()) return;
      CompoundEdit cmpdEdit = new CompoundEdit();
      // Clears the selection on both undo and redo, so each replay leaves only the rewritten rows
      // selected.
      cmpdEdit.addEdit(createClearSelectionUndoable(true, true));
      clearSelection();
      cmpdEdit.addEdit(undoableSetRowValuesImpl(iIndex, lstNewValues));
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   public void undoableSetRowsValues(int iIndices[], List lstValues[])
   {
      if (!stopCellEditing()) return;
      CompoundEdit cmpdEdit = new CompoundEdit();
      cmpdEdit.addEdit(createClearSelectionUndoable(true, true));
      clearSelection();
      // Parallel arrays: iIndices drives the loop, so lstValues needs at least as many entries.
      for (int iRow = 0; iRow < iIndices.length; iRow++)
      {
         cmpdEdit.addEdit(undoableSetRowValuesImpl(iIndices[iRow], lstValues[iRow]));
      }
      cmpdEdit.end();
      m_mgrUndo.addEdit(cmpdEdit);
   }

   protected UndoableEdit undoableSetRowValuesImpl(int iIndex, List lstNewValues)
   {
      // Old values are read before the overwrite; the step keeps the view index, which
      // setRowValues converts again on each replay.
      List lstOldValues = getRowValues(iIndex);
      setRowValues(iIndex, lstNewValues);
      addRowToSelection(iIndex);
      return createSetRowValuesUndoable(iIndex, lstNewValues, lstOldValues);
   }

   private void setRowValues(int iIndex, List lstValues)
   {
      // Editing is cancelled so the editor cannot write a stale value into the replaced row.
      cancelCellEditing();
      iIndex = convertRowIndexToModel(iIndex);
      ((WsAbstractTableModel)getModel()).setRowValues(iIndex, lstValues);
   }

   private List getRowValues(int iIndex)
   {
      iIndex = convertRowIndexToModel(iIndex);
      return ((WsAbstractTableModel)getModel()).getRowValues(iIndex);
   }

   //---------------------------------------------------------------------------------
   // Sorting methods
   //---------------------------------------------------------------------------------
   //***************************************************************************
   // Name(s): sort
   //
   // Description: If the columnm has been sorted, toggle direction. Otherwise, sort it
   // ascending.
   //
   // Parameter(s): int iCol - the sort column
   //
   // Return: void
   //***************************************************************************
   public void sort(int iCol)
   {
      // The remembered sort holds model indexes, so the view column is converted before comparing.
      int iModelCol = convertColumnIndexToModel(iCol);
      int iDirection = ASCENDING;
      // Flips direction only when the last sort was on this one column. Example: three sorts on
      // the same column give ascending, descending, ascending; after a multi-column sort or
      // clearSortMemory this starts at ascending.
      if (m_aSortColumns != null && m_aSortColumns.length == 1 && m_aSortColumns[0] == iModelCol) // One and the same column
      {
         if (m_aSortDirections[0] == ASCENDING) iDirection = DESCENDING;
         else iDirection = ASCENDING;
      }
      sort(iCol, iDirection);
   }

   //***************************************************************************
   // Name(s): sort
   //
   // Description: Sorts table colunm in the given direction
   //
   // Parameter(s):
   //  int iCol - the sort column
   //  int iDirection - ASCENDING or DESCENDING
   //
   // Return: void
   //***************************************************************************
   public void sort(int iCol, int iDirection)
   {
      int aiColumns[] = new int[1];
      int aiDirections[] = new int[1];
      // Wraps a single column and direction so every sort goes through the array form and its undo
      // recording.
      aiColumns[0] = iCol;
      aiDirections[0] = iDirection;
      sort(aiColumns, aiDirections);
   }

   //***************************************************************************
   // Name(s): sort
   //
   // Description: Sorts the table according to the (sequential) heirarchy of columns given
   //
   // Parameter(s):
   //  int iCols[] - the indexes of the columns to sort on
   //  int iDirections[] - the matching directions for each column
   //
   // Return: void
   //***************************************************************************
   public void sort(int aiColumns[], int aiDirections[])
   {
      // Does nothing unless the row model is the Ws default model, which holds the row mappings.
      if (getRowModel() instanceof WsDefaultTableRowModel)
      {
         if (!stopCellEditing()) return;

         int aiRealColumns[] = null;
         // Null columns stay null and ask the row model for original order, as the origin and
         // sort-original actions do.
         if (aiColumns != null)
         {
            aiRealColumns = new int[aiColumns.length];
            for (int iIndex = 0; iIndex < aiRealColumns.length; iIndex++)
            {
               aiRealColumns[iIndex] = convertColumnIndexToModel(aiColumns[iIndex]);
            }
         }
         if (m_mgrUndo != null)
         {
            // The mapping is captured before sortImpl changes it, so undo can put rows back
            // exactly; the arrays are stored without copying.
            UndoableEdit undoEdit = createSortUndoable(((WsDefaultTableRowModel)getRowModel()).getRowMappings(),
                                                       aiRealColumns, aiDirections);
            m_mgrUndo.addEdit(undoEdit);
         }
         sortImpl(aiRealColumns, aiDirections);
      }
   }

   //---------------------------------------------------------------------------------
   // Name(s): sortImpl
   //
   // Description: Sorts the rows based on the columns and directions
   //
   // Parameter(s):
   //   int aiColumns[] - actual indexes of columns to sort on
   //   int aiDirections[] - ASCENDING or DESCENDING for each column
   //
   // Return: void
   //---------------------------------------------------------------------------------
   protected void sortImpl(int aiColumns[], int aiDirections[])
   {
      // Shared by sort and redo: it takes model indexes, remembers them, then asks the row model
      // to reorder.
      cancelCellEditing();
      m_aSortColumns = aiColumns;
      m_aSortDirections = aiDirections;
      ((WsDefaultTableRowModel)getRowModel()).sort(aiColumns, aiDirections);
   }

   // This returns the view indexes
   public int[] getSortColumns()
   {
      // Converts the remembered model columns back to view positions; a column no longer in the
      // column model gives -1.
      if (m_aSortColumns != null)
      {
         int[] aSort = new int[m_aSortColumns.length];
         for (int iIndex = 0; iIndex < aSort.length; iIndex++)
         {
            aSort[iIndex] = convertColumnIndexToView(m_aSortColumns[iIndex]);
         }
         return aSort;
      }
      return null;
   }

   public int[] getSortDirections()
   {
      // Returns the stored array itself, so changing it changes the remembered sort.
      return m_aSortDirections;
   }

   public void clearSortMemory()
   {
      m_aSortColumns = null;
      m_aSortDirections = null;
      // The column header is repainted once the memory is gone.
      getColumnHeader().repaint();
   }

   //--------------------------------------------------------------------------------
   // Name(s): hideRows
   //
   // Description: Assumes real indexes
   //--------------------------------------------------------------------------------
   public void hideRows(int[] aiRows)
   {
      ((WsDefaultTableRowModel)getRowModel()).hideRows(aiRows);
   }

   public void hideAllRows()
   {
      // Collects the model index of every row currently in view and hides them all through
      // hideRows.
      int iRowCount = getRowCount();
      int[] aiRows = new int[iRowCount];
      for (int iRow = 0; iRow < iRowCount; iRow++)
      {
         aiRows[iRow] = convertRowIndexToModel(iRow);
      }
      hideRows(aiRows);
   }

   //--------------------------------------------------------------------------------
   // Name(s): showRows
   //
   // Description: Assumes real indexes
   //--------------------------------------------------------------------------------
   public void showRows(int[] aiRows)
   {
      ((WsDefaultTableRowModel)getRowModel()).showRows(aiRows);
   }

   //---------------------------------------------------------------------------------
   // Column methods
   //---------------------------------------------------------------------------------
   protected TableColumn findColumn(TableColumnModel colModel, int modelIndex)
   {
      // Searches only the visible columns; a hidden column gives null.
      int columnCount = colModel.getColumnCount();
      for (int iIndex = 0; iIndex < columnCount; iIndex++)
      {
         TableColumn column = colModel.getColumn(iIndex);
         if (column.getModelIndex() == modelIndex) return column;
      }
      return null;
   }

   protected TableColumn findColumn(List lstColumns, int iModelIndex)
   {
      // Same model-index search over a list, used for the hidden-column list.
      int iSize = lstColumns.size();
      TableColumn tblcol;
      for (int i = 0; i < iSize; i++)
      {
         tblcol = (TableColumn)lstColumns.get(i);
         if (tblcol.getModelIndex() == iModelIndex) return tblcol;
      }
      return null;
   }

   //---------------------------------------------------------------------------------
   // Hiding columns methods
   //---------------------------------------------------------------------------------
   public void removeColumn(int iModelIndex)
   {
      TableColumn tblcol = findColumn(getColumnModel(), iModelIndex);
      // A column that is not visible is ignored quietly.
      if (tblcol != null) removeColumn(tblcol);
   }

   public void sizeColumnsToFit()
   {
      getColumnHeader().sizeColumnsToFit();
   }

   /**
    * Writes visible columns in view order, then hidden ones, as "<key>.Column.<n>.index", ".width"
    * and ".visible", plus "<key>.ColumnCount". Example: key T with 3 visible and 1 hidden gives
    * entries 0 to 3, with entry 3 not visible, and a count of 4.
    */
   public void saveSettings(String strKey)
   {
      // Retrieve file
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();

      // Save visible columns
      TableColumnModel colModel = getColumnModel();
      int iIndex = 0;
      int iColCount = colModel.getColumnCount();
      String strColumnKey;
      TableColumn tblcol;
      for (iIndex = 0; iIndex < iColCount; iIndex++)
      {
         strColumnKey = strKey + ".Column." + Integer.toString(iIndex) + ".";
         tblcol = colModel.getColumn(iIndex);
         file.setPropertyInt(strColumnKey + "index", tblcol.getModelIndex());
         file.setPropertyInt(strColumnKey + "width", tblcol.getWidth());
         file.setPropertyBoolean(strColumnKey + "visible", true);
      }

      // Save hidden columns
      List lstHiddenColumns = getHiddenColumns();
      int iColumn = iColCount;
      for (iIndex = 0; iIndex < lstHiddenColumns.size(); iIndex++)
      {
         strColumnKey = strKey + ".Column." + Integer.toString(iColCount + iIndex) + ".";
         tblcol = (TableColumn)lstHiddenColumns.get(iIndex);
         file.setPropertyInt(strColumnKey + "index", tblcol.getModelIndex());
         file.setPropertyInt(strColumnKey + "width", tblcol.getWidth());
         file.setPropertyBoolean(strColumnKey + "visible", false);
         iColumn++;
      }

      // Save the number of columns
      file.setPropertyInt(strKey + ".ColumnCount", iColumn);
      // Delete extra columns
      iIndex = iColumn;
      // Removes entries left by an earlier save with more columns, stopping at the first position
      // with no stored index. Example: 6 entries before and 4 now removes entries 4 and 5.
      while (true)
      {
         strColumnKey = strKey + ".Column." + Integer.toString(iIndex) + ".";
         if (file.getPropertyInt(strColumnKey + "index", -1) == -1)
         {
            // Reached the end of stored columns
            file.removeProperty(strColumnKey + "index");
            break;
         }
         file.removeProperty(strColumnKey + "index");
         file.removeProperty(strColumnKey + "width");
         file.removeProperty(strColumnKey + "visible");
         iIndex++;
      }
   }

   public void restoreSettings(String strKey)
   {
      // Empties the column model and the hidden list into one cache, visible columns first in view
      // order, then hidden ones; -1 in the parallel array marks a column not yet placed.
      WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile(); // Retrieve file
      TableColumnModel colModel = getColumnModel();

      // Cache columns which are currently displayed because the count and names are acurate
      int iVisibleColumns = colModel.getColumnCount();
      int iLength = iVisibleColumns;
      // Need to cache the hidden columns also
      List lstHiddenColumns = getHiddenColumns();
      int iHiddenColumns = lstHiddenColumns.size();
      iLength += iHiddenColumns;
      TableColumn[] acolCache = new TableColumn[iLength];
      int[] aiVisibleIndices = new int[iLength];
      int iIndex = 0;
      for (iIndex = 0; iIndex < iVisibleColumns; iIndex++) // Add visible first
      {
         // Always takes column 0, since each removal shifts the rest left; the hidden list is
         // drained from its front the same way.
         TableColumn tblcol = colModel.getColumn(0);
         colModel.removeColumn(tblcol);
         acolCache[iIndex] = tblcol;
         aiVisibleIndices[iIndex] = -1;
      }
      for (iIndex = 0; iIndex < iHiddenColumns; iIndex++) // Add invisible now
      {
         TableColumn tblcol = (TableColumn)lstHiddenColumns.get(0);
         lstHiddenColumns.remove(0);
         acolCache[iVisibleColumns + iIndex] = tblcol;
         aiVisibleIndices[iVisibleColumns + iIndex] = -1;
      }

      // Get the number of columns; use information for greatest accuracy
      int iColCount = file.getPropertyInt(strKey + ".ColumnCount", iLength);
      int iIndexInModel;
      TableColumn tblcolCache;
      for (iIndex = 0; iIndex < iColCount; iIndex++)
      {
         String strColumnKey = strKey + ".Column." + iIndex + ".";
         iIndexInModel = -1;
         if (iIndex < iLength) // Use the ordering of the columns to be more accurate
         {
            iIndexInModel = acolCache[iIndex].getModelIndex();
         }
         // Retrieve the columns' settings
         iIndexInModel = file.getPropertyInt(strColumnKey + "index", iIndexInModel);
         if (iIndexInModel != -1)
         {
            // Get the actual cached column
            for (int iCache = 0; iCache < iLength; iCache++)
            {
               if (acolCache[iCache].getModelIndex() == iIndexInModel) // Found one
               {
                  // A model index already placed by an earlier entry is skipped, so duplicate
                  // entries cannot add a column twice.
                  if (aiVisibleIndices[iCache] != -1) break; // Next record; Already stored at correct index (in restored settings)
                  tblcolCache = acolCache[iCache];
                  tblcolCache.setPreferredWidth(file.getPropertyInt(strColumnKey + "width", tblcolCache.getWidth()));
                  // The visible flag defaults to whether the cached column was visible; a visible
                  // column records its new view position, a hidden one its hidden-list position
                  // offset by the old visible count.
                  if (file.getPropertyBoolean(strColumnKey + "visible", iCache < iVisibleColumns))
                  {
                     // Add useable component
                     aiVisibleIndices[iCache] = colModel.getColumnCount();
                     colModel.addColumn(tblcolCache);
                  }
                  else // Do not display this column
                  {
                     aiVisibleIndices[iCache] = iVisibleColumns + lstHiddenColumns.size();
                     lstHiddenColumns.add(tblcolCache);
                  }
                  break; // Stored column cache
               }
            }
         }
      }

      // Fill in any extra columns which were not in the restored list
      int iInvisible = 0, iVisible = 0;
      // Puts back columns no saved entry placed: hidden ones at the front of the hidden list,
      // visible ones into the slot reached so far. Example: cache A, B, C visible, saved entries C
      // then A: A counts, B is appended and moved to 1, and the result is C, B, A.
      for (iIndex = 0; iIndex < iLength; iIndex++)
      {
         if (aiVisibleIndices[iIndex] < iVisibleColumns) // Found column with a visible spot
         {
            if (aiVisibleIndices[iIndex] >= 0) // Found visible column
            {
               iVisible++;
            }
            else
            {
               tblcolCache = acolCache[iIndex]; // Get Cached value

               if (iIndex >= iVisibleColumns) // Invisible default column
               {
                  lstHiddenColumns.add(iInvisible, tblcolCache);
                  iInvisible++;
               }
               else // Visible default column
               {
                  // It is appended onto end
                  int iEnd = colModel.getColumnCount();
                  colModel.addColumn(tblcolCache);
                  colModel.moveColumn(iEnd, iVisible);
                  iVisible++;
               }
            }
         }
         else // Leave column empty
         {
            iInvisible++;
         }
      }
   }

   //---------------------------------------------------------------------------------
   // Name(s): showColumn
   //
   // Description: Show a hidden column in the table
   //
   // Parameter(s):
   //  int iModelIndex - real index of column
   //  int iIndex - where you want column to be placed in the view(not model)
   //
   // Return: void
   //---------------------------------------------------------------------------------
   public void showColumn(int iModelIndex, int iIndex)
   {
      // Throws IllegalArgumentException when the model index is not in the hidden list, including
      // when it is already visible.
      TableColumn tblcol;
      List lstHiddenColumns = getHiddenColumns();
      tblcol = findColumn(lstHiddenColumns, iModelIndex);
      if (tblcol == null)
      {
         throw new IllegalArgumentException("Column not hidden (" + iModelIndex + ")");
      }

      TableColumnModel colModel = getColumnModel();
      // Update bookkeeping
      lstHiddenColumns.remove(tblcol);
      // Add column on the right hand side
      colModel.addColumn(tblcol);
      // Put it where it belongs
      int iColCount = colModel.getColumnCount();
      // The column is appended first, then moved. Example: 6 columns after the add, held counts 1
      // and 1: iIndex 0 becomes min(max(1, 0), 4) = 1, and -1 becomes 5, clamped to 4, so held
      // columns at either end are not displaced.
      if (iIndex == -1) iIndex = iColCount - 1; // User does not care where it stays
      HoldInterface holdIF = ((HoldInterface)getTableHeader());
      int iLeftCount = holdIF.getHeldIndices(10).size();
      int iRightCount = holdIF.getHeldIndices(11).size();
      colModel.moveColumn(iColCount - 1, Math.min(Math.max(iLeftCount, iIndex), iColCount - 1 - iRightCount));
   }

   public void showAllColumns(int iIndex)
   {
      List lstHiddenColumns = getHiddenColumns();
      TableColumn tblcol;
      // Always takes element 0, since showColumn removes it from the list, and the count is fixed
      // first. A non-negative start goes up by one each time. Example: hidden X, Y from column 2
      // gives X at 2 and Y at 3, before clamping.
      for (int iIndex2 = 0, iCount = lstHiddenColumns.size(); iIndex2 < iCount; iIndex2++)
      {
         tblcol = (TableColumn)lstHiddenColumns.get(0);
         showColumn(tblcol.getModelIndex(), iIndex);
         if (iIndex != -1) iIndex++;
      }
   }

   //---------------------------------------------------------------------------------
   // Selection methods
   //---------------------------------------------------------------------------------
   public void selectCell(int iRow, int iCol)
   {
      // Does nothing when cell selection is off.
      if (!getCellSelectionEnabled()) return; // Check if feature is turned on
      changeSelection(iRow, iCol, false, false);
   }

   public void selectRow(int iRow)
   {
      // First selects the row's last cell alone, then extends to column 0, so the whole row is
      // selected with its anchor at the last column; the current cell then moves to column 0.
      changeSelection(iRow, getColumnCount() - 1, false, false);
      changeSelection(iRow, 0, false, true);
      changeCurrentCell(iRow, 0);
   }

   public void selectRows(int iRow0, int iRow)
   {
      // Selects the block from the last cell of iRow back to column 0 of iRow0, covering every
      // column of the rows between them.
      changeSelection(iRow, getColumnCount() - 1, false, false);
      changeSelection(iRow0, 0, false, true);
      changeCurrentCell(iRow0, 0);
   }

   public void addCellToSelection(int iRow, int iCol)
   {
      // Toggles only an unselected cell, so an already selected cell is not deselected.
      if (!isCellSelected(iRow, iCol)) changeSelection(iRow, iCol, true, false);
      changeCurrentCell(iRow, iCol);
   }

   public void addRowToSelection(int iRow)
   {
      int iCol = getColumnCount() - 1;
      // If the last cell is already selected, it is toggled off first so the next toggle selects
      // it again and sets the anchor there; the extend step then fills the row back to column 0
      // while keeping other rows selected.
      if (isCellSelected(iRow, iCol)) changeSelection(iRow, iCol, true, false);
      changeSelection(iRow, iCol, true, false);
      changeSelection(iRow, 0, false, true);
      changeCurrentCell(iRow, 0);
   }

   public void removeRowFromSelection(int iRow)
   {
      // Cell mode removes the row's block of cells; row mode removes the row interval.
      if (getCellSelectionEnabled()) removeCellSelectionInterval(iRow, 0, iRow, getColumnCount() - 1);
      else removeRowSelectionInterval(iRow, iRow);
   }

   public boolean isCellSelectedInRow(int iRow)
   {
      if (getCellSelectionEnabled())
      {
         ListSelectionModel lsm = getSelectionModel();
         int iColCount = getColumnCount();
         // Treats the selection model as one index per cell, row * columnCount + column. Example:
         // 4 columns, row 2 checks indexes 8 to 11.
         int iIndex = iRow * iColCount;
         for (int iRowCount = iIndex + iColCount; iIndex < iRowCount; iIndex++)
         {
            if (lsm.isSelectedIndex(iIndex)) return true;
         }
         return false;
      }
      return isRowSelected(iRow);
   }

   public int[] getSelectedRowsFromSelectedCells()
   {
      if (getCellSelectionEnabled())
      {
         ListSelectionModel lsm = getSelectionModel();
         // Uses the same cell encoding; an empty selection gives an empty array, not null.
         int iMinSelectionIndex = lsm.getMinSelectionIndex();
         int iMaxSelectionIndex = lsm.getMaxSelectionIndex();
         if (iMinSelectionIndex == -1 || iMaxSelectionIndex == -1) return new int[0];

         // Determine which rows are selected
         int iColCount = getColumnCount();
         // Example: 4 columns with indexes 5 and 14 selected gives rows 1 to 3. Row 1 (4 to 7) has
         // 5, row 2 (8 to 11) has none, row 3 (12 to 15) has 14, so the result is [1, 3].
         int iRow0 = iMinSelectionIndex / iColCount;
         int iRow1 = iMaxSelectionIndex / iColCount;
         int iRow = iRow0;

         int aiTemp[] = new int[1 + (iRow1 - iRow0)];
         int iCounter = 0, iIndex = iRow0 * iColCount, iColEnd = iIndex + iColCount;

         for (iRow = iRow0; iRow <= iRow1; iRow++)
         {
            // Determine if a column is selected
            for (; iIndex < iColEnd; iIndex++)
            {
               if (lsm.isSelectedIndex(iIndex))
               {
                  // This row has a selected column
                  aiTemp[iCounter++] = iRow;
                  // Leaves the column loop at the first selected cell; the two lines after it move
                  // both bounds to the next row in either case.
                  break; // Breaks inside column for loop, see below
               }
            }
            iIndex = iColEnd;
            iColEnd += iColCount;
         }

         // Trim array
         int aiRows[] = new int[iCounter];
         System.arraycopy(aiTemp, 0, aiRows, 0, iCounter);

         return aiRows;
      }
      return getSelectedRows();
   }

   public void convertRowIndexesToModel(int[] arViewIndexes)
   {
      int size = arViewIndexes.length;
      for (int i = 0; i < size; i++)
      {
         // Converts in place, overwriting the caller's array.
         arViewIndexes[i] = convertRowIndexToModel(arViewIndexes[i]);
      }
   }

   public void convertRowIndexesToView(int[] arViewIndexes)
   {
      int size = arViewIndexes.length;
      for (int i = 0; i < size; i++)
      {
         arViewIndexes[i] = convertRowIndexToView(arViewIndexes[i]);
      }
   }

   public boolean stopCellEditing()
   {
      // Stopping lets the editor reject its value; editingStopped may then restart editing, so the
      // result checks isEditing again. False means the caller must not go on.
      if (isEditing())
         getCellEditor().stopCellEditing();
      return !isEditing();
   }

   public void cancelCellEditing()
   {
      // Drops the edit in progress with no validation and no undo step.
      if (isEditing())
         getCellEditor().cancelCellEditing();
   }

   //---------------------------------------------------------------------------------
   // Action methods
   //---------------------------------------------------------------------------------
   public void createActions()
   {
      // Create Actions
      m_actHideColumn = createHideColumnAction();
      // Each action comes from an overridable factory, so subclasses can replace single items
      // without rebuilding the menus.
      m_actShowColumns = createShowColumnsAction();
      m_actShowAllColumns = createShowAllColumnsAction();
      m_actSortAscending = createSortAscendingAction();
      m_actSortDescending = createSortDescendingAction();
      m_actSortOriginal = createSortOriginalAction();
      m_actHoldColumnLeft = createHoldColumnLeftAction();
      m_actHoldColumnRight = createHoldColumnRightAction();
      m_actReleaseColumns = createReleaseColumnsAction();
      m_actReleaseAllColumns = createReleaseAllColumnsAction();
      m_actHoldRowTop = createHoldRowTopAction();
      m_actHoldRowBottom = createHoldRowBottomAction();
      m_actReleaseRows = createReleaseRowsAction();
      m_actReleaseAllRows = createReleaseAllRowsAction();
   }

   protected WsAbstractAction createHideColumnAction()
   {
      return new cHideColumnAction(this);
   }

   protected WsAbstractAction createShowColumnsAction()
   {
      return new cShowColumnsAction(this);
   }

   protected AbstractAction createShowColumnAction(String strLabel, int tlb)
   {
      // One item per hidden column, built at menu time and labelled with the column's header
      // value.
      return new cShowColumnAction(this, strLabel, tlb);
   }

   protected WsAbstractAction createShowAllColumnsAction()
   {
      return new cShowAllColumnsAction(this);
   }

   protected WsAbstractAction createHoldColumnLeftAction()
   {
      return new cHoldColumnLeftAction(this);
   }

   protected WsAbstractAction createHoldColumnRightAction()
   {
      return new cHoldColumnRightAction(this);
   }

   protected WsAbstractAction createReleaseColumnsAction()
   {
      return new cReleaseColumnsAction(this);
   }

   protected AbstractAction createReleaseColumnAction(String strLabel, int tlb)
   {
      // One item per held column, releasing that model index.
      return new cReleaseColumnAction(this, strLabel, tlb);
   }

   protected WsAbstractAction createReleaseAllColumnsAction()
   {
      return new cReleaseAllColumnsAction(this);
   }

   protected WsAbstractAction createHoldRowTopAction()
   {
      return new cHoldRowTopAction(this);
   }

   protected WsAbstractAction createHoldRowBottomAction()
   {
      return new cHoldRowBottomAction(this);
   }

   protected WsAbstractAction createReleaseRowsAction()
   {
      return new cReleaseRowsAction(this);
   }

   protected AbstractAction createReleaseRowAction(int iModelRow)
   {
      // One item per held row, labelled from the model index.
      return new cReleaseRowAction(this, iModelRow);
   }

   protected WsAbstractAction createReleaseAllRowsAction()
   {
      return new cReleaseAllRowsAction(this);
   }

   protected WsAbstractAction createSortAscendingAction()
   {
      return new cSortAscendingAction(this);
   }

   protected WsAbstractAction createSortDescendingAction()
   {
      return new cSortDescendingAction(this);
   }

   protected WsAbstractAction createSortOriginalAction()
   {
      return new cSortOriginalAction(this);
   }

   protected Action createDefaultOriginAction()
   {
      // The origin click sorts back to original order through the same undoable sort path.
      return new cDefaultOriginAction(this);
   }

   protected void createListeners()
   {
      m_lsnrRowHeaderMouse = createRowHeaderMouseListener();
      m_lsnrViewportMouse = createViewportMouseListener();
      m_lsnrRowModel = createTableRowModelListener();
      // Defaults go through the public setters, so callers can replace any region's listener
      // later. Only the row and column header defaults show menus; the others only log.
      setTablePopupMenuRequestListener(createDefaultTablePopupMenuRequestListener());
      setOriginPopupMenuRequestListener(createDefaultOriginPopupMenuRequestListener());
      setRowHeaderPopupMenuRequestListener(createDefaultRowHeaderPopupMenuRequestListener());
      setColumnHeaderPopupMenuRequestListener(createDefaultColumnHeaderPopupMenuRequestListener());
      setViewportPopupMenuRequestListener(createDefaultViewportPopupMenuRequestListener());
   }

   protected void installListeners()
   {
      // Needs the row header and the Ws row model to exist already; uninstallListeners removes the
      // same objects.
      getRowHeader().addMouseListener(m_lsnrRowHeaderMouse);
      ((WsDefaultTableRowModel)getRowModel()).addRowModelListener(m_lsnrRowModel);
   }

   protected void uninstallListeners()
   {
      getRowHeader().removeMouseListener(m_lsnrRowHeaderMouse);
      ((WsDefaultTableRowModel)getRowModel()).removeRowModelListener(m_lsnrRowModel);
   }

   //-----------------------------------------------------------------------------
   protected MouseListener createRowHeaderMouseListener()
   {
      return new cRowHeaderMouseListener(this);
   }

   //-----------------------------------------------------------------------------
   protected MouseListener createViewportMouseListener()
   {
      return new cViewportMouseListener(this);
   }

   //-----------------------------------------------------------------------------
   protected WsTableRowModelListener createTableRowModelListener()
   {
      // The row model listener is an inner class, since it calls tableChanged, getModel and the
      // undo manager of this table.
      return new cTableRowModelListener();
   }

   //-----------------------------------------------------------------------------
   protected WsPopupMenuRequestListener createDefaultColumnHeaderPopupMenuRequestListener()
   {
      return new cDefaultColumnHeaderPopupMenuRequestListener();
   }

   //-----------------------------------------------------------------------------
   protected WsPopupMenuRequestListener createDefaultRowHeaderPopupMenuRequestListener()
   {
      return new cDefaultRowHeaderPopupMenuRequestListener();
   }

   //-----------------------------------------------------------------------------
   protected WsPopupMenuRequestListener createDefaultTablePopupMenuRequestListener()
   {
      return new cDefaultTablePopupMenuRequestListener();
   }

   //-----------------------------------------------------------------------------
   protected WsPopupMenuRequestListener createDefaultOriginPopupMenuRequestListener()
   {
      return new cDefaultOriginPopupMenuRequestListener();
   }

   //-----------------------------------------------------------------------------
   protected WsPopupMenuRequestListener createDefaultViewportPopupMenuRequestListener()
   {
      return new cDefaultViewportPopupMenuRequestListener();
   }

   //--------------------------------------------------------------------------------
   // Undoablity methods
   //--------------------------------------------------------------------------------
   protected UndoableEdit createInsertNewRowUndoable(int iIndex, List lstValues)
   {
      // Each undo step comes from an overridable factory, so subclasses can change how single
      // steps replay.
      return new cInsertNewRowUndoable(this, iIndex, lstValues);
   }

   protected UndoableEdit createInsertRowUndoable(int iIndex, List lstValues)
   {
      return new cInsertRowUndoable(this, iIndex, lstValues);
   }

   protected UndoableEdit createDeleteRowUndoable(int iIndex, List lstRowValues)
   {
      return new cDeleteRowUndoable(this, iIndex, lstRowValues);
   }

   protected UndoableEdit createSetRowValuesUndoable(int iIndex, List lstNewValues, List lstOldValues)
   {
      return new cSetRowValuesUndoable(this, iIndex, lstNewValues, lstOldValues);
   }

   public UndoableEdit createClearSelectionUndoable()
   {
      // The no-argument form clears on undo only.
      return new cClearSelectionUndoable(this);
   }

   public UndoableEdit createClearSelectionUndoable(boolean bOnUndo, boolean bOnRedo)
   {
      return new cClearSelectionUndoable(this, bOnUndo, bOnRedo);
   }

   public UndoableEdit createSelectRowsUndoable(int iRow0, int iRow)
   {
      return new cSelectRowsUndoable(this, iRow0, iRow);
   }

   public UndoableEdit createMoveRowUndoable(int iStartRow, int iEndRow, boolean bClearSelection)
   {
      return new cMoveRowUndoable(this, iStartRow, iEndRow, bClearSelection);
   }

   public UndoableEdit createSetValueUndoable(int iRow, int iCol, Object oNew, Object oOld)
   {
      return new cSetValueUndoable(this, iRow, iCol, oNew, oOld);
   }

   public UndoableEdit createSortUndoable(int[] aiPreviousRows, int[] aiCols, int[] aiDirections)
   {
      return new cSortUndoable(this, aiPreviousRows, aiCols, aiDirections);
   }

   //-----------------------------------------------------------------------------
   // Inner classes
   //-----------------------------------------------------------------------------
   protected static class cSortUndoable extends AbstractUndoableEdit
   {
      /**
       * Row order before the sort, as returned by the row model's getRowMappings; undo hands it
       * back unchanged.
       */
      int[] m_aPreviousRowIndexes;
      int[] m_aSortColumns;
      int[] m_aSortDirections;
      private final WsTable m_table;

      public cSortUndoable(WsTable table, int[] aiPreviousRowIndexes, int[] aiColumns, int[] aiDirection)
      {
         m_table = table;
         m_aPreviousRowIndexes = aiPreviousRowIndexes;
         m_aSortColumns = aiColumns;
         m_aSortDirections = aiDirection;
      }

      public void undo()
      {
         super.undo();

         // Editing is cancelled and the selection cleared because rows move under both. Undo then
         // clears sort memory instead of restoring an earlier sort, so sort(int) starts at
         // ascending again.
         m_table.cancelCellEditing();
         m_table.clearSelection();
         ((WsDefaultTableRowModel)m_table.getRowModel()).setRowMappings(m_aPreviousRowIndexes);

         m_table.clearSortMemory();
      }

      public void redo()
      {
         super.redo();

         m_table.clearSelection();
         // Replays the sort with the stored model columns, skipping conversion and new undo
         // recording.
         m_table.sortImpl(m_aSortColumns, m_aSortDirections);
      }
   } // End cSortUndoable

   /**
    * Holds view indexes from the time of the edit; undo and redo write the stored value and then
    * select that cell if cell selection is on.
    */
   protected static class cSetValueUndoable extends AbstractUndoableEdit
   {
      int    m_iRow;
      int    m_iCol;
      Object m_oNew;
      Object m_oOld;
      private final WsTable m_table;

      public cSetValueUndoable(WsTable table, int iRow, int iCol, Object oNew, Object oOld)
      {
         m_table = table;
         m_iRow = iRow;
         m_iCol = iCol;
         m_oNew = oNew;
         m_oOld = oOld;
      }

      public void undo()
      {
         super.undo();
         m_table.setValueAt(m_oOld, m_iRow, m_iCol);
         m_table.selectCell(m_iRow, m_iCol);
      }

      public void redo()
      {
         super.redo();
         m_table.setValueAt(m_oNew, m_iRow, m_iCol);
         m_table.selectCell(m_iRow, m_iCol);
      }
   } // End cSetValueUndoable

   /**
    * Undo moves the row from m_iTo back to m_iFrom, redo repeats the move; both go through
    * moveRowImpl, so sort memory is kept, and both add the moved row to the selection, optionally
    * after clearing.
    */
   protected static class cMoveRowUndoable extends AbstractUndoableEdit
   {
      int     m_iFrom;
      int     m_iTo;
      boolean m_bClearSelection;
      private final WsTable m_table;

      public cMoveRowUndoable(WsTable table, int iFrom, int iTo, boolean bClearSelection)
      {
         m_table = table;
         m_iFrom = iFrom;
         m_iTo = iTo;
         m_bClearSelection = bClearSelection;
      }

      public void undo()
      {
         super.undo();
         // Undo the move
         m_table.moveRowImpl(m_iTo, m_iFrom);

         if (m_bClearSelection)
            m_table.clearSelection();
         m_table.addRowToSelection(m_iFrom);
      }

      public void redo()
      {
         super.redo();
         // Redo the move
         m_table.moveRowImpl(m_iFrom, m_iTo);

         if (m_bClearSelection)
            m_table.clearSelection();
         m_table.addRowToSelection(m_iTo);
      }
   } // End cMoveRowUndoable

   /**
    * Undo clears the selection and redo selects the stored rows again.
    */
   protected static class cSelectRowsUndoable extends AbstractUndoableEdit
   {
      int m_iStartRow;
      int m_iEndRow;
      private final WsTable m_table;

      public cSelectRowsUndoable(WsTable table, int iStartRow, int iEndRow)
      {
         m_table = table;
         m_iStartRow = iStartRow;
         m_iEndRow = iEndRow;
      }

      public void undo()
      {
         super.undo();
         m_table.clearSelection();
      }

      public void redo()
      {
         super.redo();
         m_table.selectRows(m_iStartRow, m_iEndRow);
      }
   } // End cSelectRowsUndoable

   protected static class cClearSelectionUndoable extends AbstractUndoableEdit
   {
      /**
       * Which replay direction clears the selection; compound edits place these steps so the clear
       * happens before the other steps reselect rows.
       */
      boolean m_bClearOnUndo;
      boolean m_bClearOnRedo;
      private final WsTable m_table;

      public cClearSelectionUndoable(WsTable table)
      {
         this(table, true, false);
      }

      public cClearSelectionUndoable(WsTable table, boolean bClearOnUndo, boolean bClearOnRedo)
      {
         m_table = table;
         m_bClearOnUndo = bClearOnUndo;
         m_bClearOnRedo = bClearOnRedo;
      }

      public void undo()
      {
         super.undo();
         if (m_bClearOnUndo) m_table.clearSelection();
      }

      public void redo()
      {
         super.redo();
         if (m_bClearOnRedo) m_table.clearSelection();
      }
   } // End cClearSelectionUndoable

   /**
    * Stores a view row with both row lists; setRowValues converts the row to a model index on each
    * replay.
    */
   protected static class cSetRowValuesUndoable extends AbstractUndoableEdit
   {
      int  m_iRow;
      List m_lNewValues;
      List m_lOldValues;
      private final WsTable m_table;

      public cSetRowValuesUndoable(WsTable table, int iRow, List lNewValues, List lOldValues)
      {
         m_table = table;
         m_iRow = iRow;
         m_lNewValues = lNewValues;
         m_lOldValues = lOldValues;
      }

      public void undo()
      {
         super.undo();
         m_table.setRowValues(m_iRow, m_lOldValues);
         m_table.addRowToSelection(m_iRow);
      }

      public void redo()
      {
         super.redo();
         m_table.setRowValues(m_iRow, m_lNewValues);
         m_table.addRowToSelection(m_iRow);
      }
   } // End cSetRowValuesUndoable

   protected static class cDeleteRowUndoable extends AbstractUndoableEdit
   {
      /**
       * Holds the model index that was deleted together with the values read before deletion.
       */
      List m_lRowValues;
      int  m_iRow;
      private final WsTable m_table;

      public cDeleteRowUndoable(WsTable table, int iRow, List lRowValues)
      {
         m_table = table;
         m_iRow = iRow;
         m_lRowValues = lRowValues;
      }

      public void undo()
      {
         super.undo();
         // Insertion places the row one past the given index, so inserting at m_iRow - 1 puts it
         // back at m_iRow, which is then added to the selection.
         m_table.insertRowImpl(m_iRow - 1, m_lRowValues);
         m_table.addRowToSelection(m_iRow);
      }

      public void redo()
      {
         super.redo();
         m_table.deleteRowImpl(m_iRow);
      }
   }

   /**
    * The row was inserted one past m_iRow, so undo deletes m_iRow + 1, and redo reinserts it and
    * adds it to the selection.
    */
   protected static class cInsertRowUndoable extends AbstractUndoableEdit
   {
      List m_lRowValues;
      int  m_iRow;
      private final WsTable m_table;

      public cInsertRowUndoable(WsTable table, int iRow, List lRowValues)
      {
         m_table = table;
         m_iRow = iRow;
         m_lRowValues = lRowValues;
      }

      public void undo()
      {
         super.undo();
         m_table.deleteRowImpl(m_iRow + 1);
      }

      public void redo()
      {
         super.redo();
         m_table.insertRowImpl(m_iRow, m_lRowValues);
         m_table.addRowToSelection(m_iRow + 1);
      }
   } // End cInsertRowUndoable

   /**
    * Like cInsertRowUndoable, but redo selects only the new row, as the new-row insert did.
    */
   protected static class cInsertNewRowUndoable extends AbstractUndoableEdit
   {
      List m_lRowValues;
      int  m_iRow;
      private final WsTable m_table;

      public cInsertNewRowUndoable(WsTable table, int iRow, List lRowValues)
      {
         m_table = table;
         m_iRow = iRow;
         m_lRowValues = lRowValues;
      }

      public void undo()
      {
         super.undo();
         m_table.deleteRowImpl(m_iRow + 1);
      }

      public void redo()
      {
         super.redo();
         m_table.insertRowImpl(m_iRow, m_lRowValues);
         m_table.selectRow(m_iRow + 1);
      }
   } // End cInsertNewRowUndoable

   protected class cDefaultViewportPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent eventOrigin)
      {
         // The default viewport handler only logs and shows no menu.
         Util.printLogln("viewport popup");
      }
   }

   protected class cDefaultOriginPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent eventOrigin)
      {
         // The default origin handler only logs and shows no menu.
         Util.printLogln("origin popup");
      }
   }

   protected class cDefaultTablePopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent eventOrigin)
      {
         // The default cell-area handler only logs and shows no menu.
         Util.printLogln("table popup");
      }
   }

   protected class cDefaultRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent eventOrigin)
      {
         // A fresh menu is built per request and shown at the event's coordinates on its source
         // component; an empty menu, such as with row holding off, is not shown.
         JPopupMenu popup = createRowHeaderPopupMenu();
         if (popup.getComponentCount() != 0)
         {
            popup.show((Component)eventOrigin.getSource(), eventOrigin.getX(), eventOrigin.getY());
         }
      }
   }

   protected class cDefaultColumnHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener
   {
      public void popupMenuRequested(MouseEvent eventOrigin)
      {
         // Same pattern for the column header; with hiding, holding and sorting all off, nothing
         // is shown.
         JPopupMenu popup = createColumnHeaderPopupMenu();
         if (popup.getComponentCount() != 0)
         {
            popup.show((Component)eventOrigin.getSource(), eventOrigin.getX(), eventOrigin.getY());
         }
      }
   }

   protected class cTableRowModelListener implements WsTableRowModelListener
   {
      /**
       * The drag has already moved the row, so this only records an undo step for it.
       */
      public void rowDragged(TableRowModelEvent e)
      {
         if (m_mgrUndo != null)
         {
            m_mgrUndo.addEdit(createMoveRowUndoable(e.getFromIndex(), e.getToIndex(), true));
         }
      }

      public void rowsHidden(WsTableRowModelEvent e)
      {
         int aiRows[] = e.getRows();
         // It is important to sort the rows and change the higher values first
         Arrays.sort(aiRows);
         TableModelEvent tme;
         for (int iIndex = aiRows.length - 1; iIndex >= 0; iIndex--)
         {
            tme = new TableModelEvent(getModel(), aiRows[iIndex], aiRows[iIndex], TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
            tableChanged(tme);
         }
      }

      public void rowsShown(WsTableRowModelEvent e)
      {
         int iCount = e.getRows().length;
         TableModelEvent tme;
         int iIndex, iLength = getRowCount();
         // Treats the shown rows as appended at the end. Example: 10 rows now with 3 shown sends
         // INSERT events for rows 7, 8 and 9.
         for (iIndex = iLength - iCount; iIndex < iLength; iIndex++)
         {
            tme = new TableModelEvent(getModel(), iIndex, iIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
            tableChanged(tme);
         }
      }

      public void rowsRemapped(ChangeEvent e)
      {
         // A remap can move any row, so the whole range is reported as updated; an empty table
         // gives the range 0 to -1.
         TableModelEvent tme = new TableModelEvent(getModel(), 0, getRowCount()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
         tableChanged(tme);
      }
   } // End cTableRowModelListener

   protected static class cViewportMouseListener extends MouseAdapter
   {
      private final WsTable m_table;

      protected cViewportMouseListener(WsTable table)
      {
         m_table = table;
      }

      public void mousePressed(MouseEvent e)
      {
         // A click in empty space ends editing and clears the selection; if the editor refuses its
         // value, nothing else happens.
         if (!m_table.stopCellEditing()) return;
         m_table.clearSelection();
         // Both press and release are checked, because platforms differ on which event is the
         // popup trigger.
         if (e.isPopupTrigger()) triggerPopupMenu(e);
      }

      public void mouseReleased(MouseEvent e)
      {
         if (e.isPopupTrigger()) triggerPopupMenu(e);
      }

      protected void triggerPopupMenu(MouseEvent e)
      {
         // The point is converted to table coordinates, so showPopup's beyond-the-cells tests
         // route it to the viewport region.
         Point pnt = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), m_table);
         m_table.showPopup(pnt);
      }
   } // End cViewportMouseListener

   protected static class cRowHeaderMouseListener extends MouseAdapter
   {
      private final WsTable m_table;

      protected cRowHeaderMouseListener(WsTable table)
      {
         m_table = table;
      }

      protected boolean shouldIgnore(MouseEvent e)
      {
         // Clicks are ignored while either the table or its row header is disabled.
         return !m_table.isEnabled() || !m_table.getRowHeader().isEnabled();
      }

      public void mousePressed(MouseEvent e)
      {
         if (shouldIgnore(e)) return;
         if (!m_table.stopCellEditing()) return;
         // The header point goes to the table's rowAtPoint, relying on the header's y coordinates
         // matching the table's rows; clicks below the last row are ignored.
         int iRow = m_table.rowAtPoint(e.getPoint());
         if (iRow != -1)
         {
            m_table.selectRow(iRow);
         }
      }
   } // End cRowHeaderMouseListener

   protected static class cDefaultOriginAction extends AbstractAction
   {
      private final WsTable m_table;

      protected cDefaultOriginAction(WsTable table)
      {
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Null columns and directions ask the row model for original order, recorded as an
         // undoable sort and clearing nothing else.
         m_table.sort(null, null);
      }
   } // End cDefaultOriginAction

   protected static class cSortOriginalAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cSortOriginalAction(WsTable table)
      {
         super(bundle, "WsTable.SortOriginal", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Same original-order sort as the origin action, offered in the column header menu.
         m_table.sort(null, null);
      }
   } // End cSortOriginalAction

   protected static class cSortDescendingAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cSortDescendingAction(WsTable table)
      {
         super(bundle, "WsTable.SortDescending", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Sorts the popup column descending regardless of the remembered direction.
         m_table.sort(m_table.getPopupMenuColumn(), DESCENDING);
      }
   } // End cSortDescendingAction

   protected static class cSortAscendingAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cSortAscendingAction(WsTable table)
      {
         super(bundle, "WsTable.SortAscending", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Sorts the popup column ascending regardless of the remembered direction.
         m_table.sort(m_table.getPopupMenuColumn(), ASCENDING);
      }
   } // End cSortAscendingAction

   protected static class cReleaseAllRowsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cReleaseAllRowsAction(WsTable table)
      {
         super(bundle, "WsTable.ReleaseAllRows", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getRowHeader()).releaseAll();
         // Force a repaint of all
         m_table.revalidate();
         // Releasing changes which rows are pinned, so layout is redone and the table and column
         // header are repainted.
         m_table.getTableHeader().repaint();
         m_table.repaint();
      }
   } // End cReleaseAllRowsAction

   protected static class cReleaseRowAction extends AbstractAction
   {
      int m_iModelIndex;
      private final WsTable m_table;

      public cReleaseRowAction(WsTable table, int iModelIndex)
      {
         // Labels the item with the model index plus one, so model row 0 reads as row 1.
         super(bundle.messageString("WsTable.RowMenuItem.fmt", new Integer(iModelIndex+1)));
         m_table = table;
         m_iModelIndex = iModelIndex;
      }

      public void actionPerformed(ActionEvent e)
      {
         ((HoldInterface)m_table.getRowHeader()).release(m_iModelIndex);
         // Force a repaint of all
         m_table.revalidate();
         // Releases one model row, then relayouts and repaints as the release-all action does.
         m_table.getTableHeader().repaint();
         m_table.repaint();
      }
   } // End cReleaseRowAction

   protected static class cReleaseRowsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cReleaseRowsAction(WsTable table)
      {
         super(bundle, "WsTable.ReleaseRows", false, false);
         m_table = table;
      }

      /**
       * Serves only as the release-rows submenu's action, which supplies its text; the submenu
       * items do the releasing.
       */
      public void actionPerformed(ActionEvent ev)
      {
      }
   } // End cReleaseRowsAction

   protected static class cHoldRowBottomAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cHoldRowBottomAction(WsTable table)
      {
         super(bundle, "WsTable.HoldRowBottom", false, false);
         m_table = table;
      }

      /**
       * Holds the popup row by its model index, the form isHeld is queried with when the menu is
       * built.
       */
      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getRowHeader()).hold(m_table.convertRowIndexToModel(m_table.getPopupMenuRow()), 3);
      }
   } // End cHoldRowBottomAction

   protected static class cHoldRowTopAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cHoldRowTopAction(WsTable table)
      {
         super(bundle, "WsTable.HoldRowTop", false, false);
         m_table = table;
      }

      /**
       * Same conversion as the bottom hold, with a different position constant passed to the row
       * header.
       */
      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getRowHeader()).hold(m_table.convertRowIndexToModel(m_table.getPopupMenuRow()), 1);
      }
   } // End cHoldRowTopAction

   protected static class cReleaseAllColumnsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cReleaseAllColumnsAction(WsTable table)
      {
         super(bundle, "WsTable.ReleaseAllColumns", false, false);
         m_table = table;
      }

      /**
       * Releases every held column in the table header, then relayouts and repaints.
       */
      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getTableHeader()).releaseAll();
         // Force a repaint of all
         m_table.revalidate();
         m_table.getTableHeader().repaint();
         m_table.repaint();
      }
   } // End cReleaseAllColumnsAction

   protected static class cReleaseColumnAction extends AbstractAction
   {
      int m_iModelIndex;
      private final WsTable m_table;

      public cReleaseColumnAction(WsTable table, String strLabel, int iModelIndex)
      {
         super(strLabel);
         m_table = table;
         m_iModelIndex = iModelIndex;
      }

      /**
       * Releases the held column with this model index, then relayouts and repaints.
       */
      public void actionPerformed(ActionEvent e)
      {
         ((HoldInterface)m_table.getTableHeader()).release(m_iModelIndex);
         // Force a repaint of all
         m_table.revalidate();
         m_table.getTableHeader().repaint();
         m_table.repaint();
      }
   } // End cReleaseColumnAction

   protected static class cReleaseColumnsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cReleaseColumnsAction(WsTable table)
      {
         super(bundle, "WsTable.ReleaseColumns", false, false);
         m_table = table;
      }

      /**
       * Serves only as the release-columns submenu's action, which supplies its text.
       */
      public void actionPerformed(ActionEvent ev)
      {
      }
   } // End cReleaseColumnsAction

   protected static class cHoldColumnRightAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cHoldColumnRightAction(WsTable table)
      {
         super(bundle, "WsTable.HoldColumnRight", false, false);
         m_table = table;
      }

      /**
       * Holds the popup column by model index, matching the isHeld check made when the menu is
       * built.
       */
      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getTableHeader()).hold(m_table.convertColumnIndexToModel(m_table.getPopupMenuColumn()), 4);
      }
   } // End cHoldColumnRightAction

   protected static class cHoldColumnLeftAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cHoldColumnLeftAction(WsTable table)
      {
         super(bundle, "WsTable.HoldColumnLeft", false, false);
         m_table = table;
      }

      /**
       * Same conversion as the right hold, with a different position constant passed to the table
       * header.
       */
      public void actionPerformed(ActionEvent ev)
      {
         ((HoldInterface)m_table.getTableHeader()).hold(m_table.convertColumnIndexToModel(m_table.getPopupMenuColumn()), 2);
      }
   } // End cHoldColumnLeftAction

   protected static class cShowAllColumnsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cShowAllColumnsAction(WsTable table)
      {
         super(bundle, "WsTable.ShowAllColumns", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // The popup column becomes the insertion point, so hidden columns appear where the menu
         // was opened, or at the end (within the held bounds) when it was -1.
         int iIndex = m_table.getPopupMenuColumn();
         m_table.showAllColumns(iIndex);
      }
   } // End cShowAllColumnsAction

   protected static class cShowColumnAction extends AbstractAction
   {
      int m_iModelIndex;
      private final WsTable m_table;

      public cShowColumnAction(WsTable table, String strLabel, int iModelIndex)
      {
         super(strLabel);
         m_table = table;
         m_iModelIndex = iModelIndex;
      }

      public void actionPerformed(ActionEvent e)
      {
         // Shows this hidden column at the popup column, clamped by showColumn to stay clear of
         // held columns.
         int iIndex = m_table.getPopupMenuColumn();
         m_table.showColumn(m_iModelIndex, iIndex);
      }
   } // End cShowColumnAction

   protected static class cShowColumnsAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cShowColumnsAction(WsTable table)
      {
         super(bundle, "WsTable.ShowColumns", false, false);
         m_table = table;
      }

      /**
       * Serves only as the show-columns submenu's action, which supplies its text.
       */
      public void actionPerformed(ActionEvent ev)
      {
      }
   } // End cShowColumnsAction

   protected static class cHideColumnAction extends WsAbstractAction
   {
      private final WsTable m_table;

      public cHideColumnAction(WsTable table)
      {
         super(bundle, "WsTable.HideColumn", false, false);
         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Hides the popup column by model index through the inherited hideColumn; the menu
         // disables this for held columns and for the last column.
         m_table.hideColumn(m_table.convertColumnIndexToModel(m_table.getPopupMenuColumn()));
      }
   } // End cHideColumnAction
} // End WsTable
