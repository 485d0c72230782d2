package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This is a Workspace replacement for the JTable pseudo-object.  It supports all of the behavior of
 *  JTable but allows for easy manipulation to core behaviors.
 *
 */

public class WATable extends JTable implements FocusListener {
  protected IndexTableSorter sorter = null;    // The object that is responsible for sorted the Rows and Columns of the Table Model.
  WARowTable rowTable = null;                  // the Table which will display the Row numbers
  boolean displayRows = false;                 // a boolean that indicates whether or not to display the Row numbers
  boolean renumber = false;                    // a boolean that indicates whether or not to renumber the Rows if they are sorted
  WATableModel realModel = null;               // My WATableModel pointer.
  /**
    * A <code>TableColumnModel </code> object that represents all the columns of this table which are currently not visible
    */
  protected DefaultTableColumnModel hiddenColumns = new DefaultTableColumnModel();
  // The ResourceBundle for all the English Strings contained in this class
  static WAdminResource bundle = new WAdminResource(WATable.class);
  static final int MOUSE_TOLERANCE = 10;
  private boolean sortFlag = true;
  boolean tabFlag = false;
  boolean editFlag = false;
  boolean noEditFocusListener = false;
  private boolean changeInsert = false;
  private boolean changeDelete = false;
  protected boolean m_bEditable = true;
  int delRow = -1;
  int insRow = -1;
  DefaultIDBehavior didb = null;
  WATableMenu watcm = null;
  WAKeyAdapter waka = null;
  WAHMAdapter wahma = null;
  EditFocusListener efl = null;
  int toolTipColumn = -1;

  //
  // Constructors begin here
  //
  /**
    *  Default Constructor.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    */
  public WATable(final WATableModel newModel) {
    this(newModel, false, true, 4);
  }

  /**
    *  Constructor that is Optionally told to display the number of rows in the table on the left hand side. If displayRows is true then row numbers are shown else they are not shown.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    *@param  displayRows    A <code>boolean</code> that indicates whether or not to display the Row numbers
    */
  public WATable(final WATableModel newModel, final boolean displayRows) {
    this(newModel, displayRows, true, 4);
  }

  /**
    *  Constructor that is Optionally told to display the number of rows in the table on the left hand side. If displayRows is true then row numbers are shown else they are not shown.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    *@param  displayRows    A <code>boolean</code> that indicates whether or not to display the Row numbers
    *@param  sortFlag    A <code>boolean</code> that indicates whether or not to perform sorting
    *
    */
  public WATable(final WATableModel newModel, final boolean displayRows, final boolean sortFlag) {
    this(newModel, displayRows, sortFlag, 4);
  }

  /**
    *  Constructor that sizes the row number column for the given number of digits.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    *@param  digits    The number of digits the row number column should fit
    */
  public WATable(final WATableModel newModel, final int digits) {
    this(newModel, false, true, digits);
  }

  /**
    *  Constructor that is Optionally told to display the row numbers, sized for the given number of digits.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    *@param  displayRows    A <code>boolean</code> that indicates whether or not to display the Row numbers
    *@param  digits    The number of digits the row number column should fit
    */
  public WATable(final WATableModel newModel, final boolean displayRows, final int digits) {
    this(newModel, displayRows, true, digits);
  }

  /**
    *  Constructor that is Optionally told to display the number of rows in the table on the left hand side. If displayRows is true then row numbers are shown else they are not shown.
    *
    *@param  newModel    The <code>WATableModel</code> that represents the information in the Table
    *@param  displayRows    A <code>boolean</code> that indicates whether or not to display the Row numbers
    *@param  sortFlag    A <code>boolean</code> that indicates whether or not to perform sorting
    *@param  digits    The number of digits the row number column should fit
    *
    */
  public WATable(final WATableModel newModel, final boolean displayRows, final boolean sortFlag, final int digits) {
    super(newModel);
    this.sortFlag = sortFlag;
    realModel = newModel;
    sorter = new IndexTableSorter(realModel);

    if ( this.sortFlag ) {
      sorter.addMouseListenerToHeaderInTable(this);
    }

    // The sorter is itself a WATableModel, so a plain setModel(sorter) would resolve to this
    // class's setModel(WATableModel) overload and only swap the sorter's inner model. Calling
    // super installs the sorter as the model JTable actually displays.
    super.setModel(sorter);
    setShowGrid(true);

    // Width of the row number column: 9 pixels per digit, at least 35
    final int max = Math.max(35, digits * 9);
    // We don't want to resize the first column of the Table programmatically
    final DefaultTableColumnModel dtcm = new DefaultTableColumnModel() {
      boolean first = true;
      public void addColumn(final javax.swing.table.TableColumn aColumn) {
        if ( first ) {
          aColumn.setMaxWidth(max);

          aColumn.setPreferredWidth(max);
          aColumn.setResizable(false);
          super.addColumn(aColumn);

          first = false;
        }
      }
    };

    rowTable = new WARowTable(sorter, dtcm, this);
    rowTable.createDefaultColumnsFromModel();
    // Both tables share one selection model, so selecting in the row header and selecting rows in
    // the table always stay in step.
    setSelectionModel(rowTable.getSelectionModel());
    rowTable.setupRenderer();
    setUI(new WATableUI(rowTable));

    setDefaultRenderer(Object.class, new WATableCellRenderer());
    setDefaultRenderer(Integer.class, new WATableCellRenderer());

    if ( this.sortFlag ) {
      sorter.addMouseListenerToRowHeaderInTable(rowTable);
    }

    createColumnComboBox();
    setDefaultEditBehavior(1);
    // Set up the Tab & Enter keys to do the correct traversal
    waka = new WAKeyAdapter(this);
    addKeyListener(waka);
    didb = new DefaultIDBehavior();
    // The insert, delete and update bookkeeping listens to the underlying model, not the sorter,
    // so the events it receives carry model row indices.
    realModel.addTableModelListener(didb);
    // Establish how to display columns that have been hidden
    getColumnModel().addColumnModelListener(new WAColumnModelListener(this));
    getTableHeader().addMouseMotionListener(new WAHeaderMouse(this));
    setCellSelectionEnabled(true);
    this.displayRows = displayRows;
    addFocusListener(this);
    // This listener is on the sorter, so it runs after every sort or model change passed through
    // it.
    sorter.addTableModelListener(new SortMonitor());
  }

  /**
    *  No-argument constructor for subclasses; leaves the table unconfigured.
    *
    */
  protected WATable() {}

  /**
   * set/unset focus listener for editing tables
   */
  public void setNoEditFocusListener(final boolean noEditFocusListener) {
    this.noEditFocusListener = noEditFocusListener;
  }
  public boolean getNoEditFocusListener() {
    return noEditFocusListener;
  }

  /**
   *  Get whether Rows should be Renumbered upon a sort action.
   *
   *@return     true indicates that the rows do need to be renumbered
   */
  public boolean getRenumber() {
    return renumber;
  }

  public void setEditable(final boolean bEditable) {
      m_bEditable = bEditable;
  }
  public boolean isEditable() {
      return m_bEditable;
  }

  /**
   *  Decides whether or not the default tab & enter behavior should be overridden.
   *
   *@param  on  true enables the default keyboard behavior, false disables it.
   */
  public void enableDefaultKeyTraversal(final boolean on) {
    // Each call with true adds the key listener again. Repeated calls need as many calls with
    // false to remove every registration.
    if (on) {
      if (waka == null)
        waka = new WAKeyAdapter(this);

      addKeyListener(waka);
    } else {
      if (waka == null)
        return;

      removeKeyListener(waka);
    }
  }

  /**
   *  Turns on or off behavior tied to the column header popup menu provided for users.
   *
   *@param  on  true turns on behavior false turns off behavior
   */
  public void enableHeaderMenu(final boolean on) {
    if (on) {
      if (watcm == null)
        watcm = new WATableMenu(this);

      getTableHeader().addMouseListener(watcm);
    } else {
      if (watcm == null)
        return;

      getTableHeader().removeMouseListener(watcm);
    }
  }

  /**
   *  Decides whether or not to enable sorting by clicking the headers
   *
   *@param  on  true turns on sorting, false disables sorting
   */
  public void enableSorting(final boolean on) {
    if (on) {
      sorter.addMouseListenerToHeaderInTable(this);
      sorter.addMouseListenerToRowHeaderInTable(rowTable);
    } else {
      sorter.removeMouseListenerFromHeaderInTable(this);
      sorter.removeMouseListenerFromRowHeaderInTable(rowTable);
      // With header sorting off, the row header gets column selection back.
      rowTable.setColumnSelectionAllowed(true);
    }
  }

  /**
   *  Decides whether or not to apply listeners which ensure special WA rules about row insertion and deletion.
   *
   *@param  on  true turns on the extra business logic, false disables the extra business logic
   */
  public void enableWAInsertDeleteBehavior(final boolean on) {
    if (on) {
      if (didb == null)
        didb = new DefaultIDBehavior();

      realModel.addTableModelListener(didb);
    } else
      realModel.removeTableModelListener(didb);
  }

  /**
   *  Decides whether or not to apply listeners which ensure special WA rules about column selection based on header clicking.
   *
   *@param  on  true turns on the extra business logic, false disables the extra business logic
   */
  public void enableHeaderColumnSelection(final boolean on) {
    if (on) {
      if (wahma == null)
        wahma = new WAHMAdapter(this);

      final JTableHeader th = getTableHeader();
      // Removing first keeps a single registration however often this is called with true.
      th.removeMouseListener(wahma);
      th.addMouseListener(wahma);
    } else
      if (wahma != null) {
        getTableHeader().removeMouseListener(wahma);
        wahma = null;
      }
  }

  /**
   *  Returns the column header popup menu.
   *
   *@return    the header menu, or null if it has never been enabled
   */
  public WATableMenu getHeaderMenu() {
    return watcm;
  }

  public boolean isFocusable() {
    if (getRowCount() == 0)
      return false;

    // Every call to isFocusable on a non-empty table sets tabFlag. focusGained then uses it, and
    // focusLost clears it. Tables with no rows can never take focus.
    tabFlag = true;

    return true;
  }

  public boolean isRequestFocusEnabled() {
    if ((getRowCount() == 0) || !super.isRequestFocusEnabled())
      return false;
    else
      return true;
  }

  public ActionMap getRowTableActionMap() {
    if (rowTable != null)
      return rowTable.getActionMap();
    else
      return null;
  }

  public InputMap getRowTableInputMap() {
    if (rowTable != null)
      return rowTable.getInputMap();
    else
      return null;
  }

  /**
   *  Sort the rows in the IndexTableSorter by the given column.
   *
   *@param  ids    the column being sorted by
   *@param  asc    indicates whether the sort is in Ascending order
   */
  public void sort(final int ids, final boolean asc) {
    sorter.sortByColumn(ids, asc);
  }

  public void revert() {
    sorter.revert();
  }

  public boolean orderChanged() {
    if (sorter != null)
      return sorter.getChangeFlag();
    else
      return false;
  }

  public void setOrderChanged(final boolean bChange) {
    if (sorter != null)
      sorter.setChangeFlag(bChange);
  }

  public void setColumnSelectionAllowed(final boolean b) {
    super.setColumnSelectionAllowed(b);

    // rowTable is null while the JTable constructor runs. Only true is passed on to the row
    // header; false is not.
    if ((rowTable != null) && b)
      rowTable.setColumnSelectionFlag(b);
  }

  /**
   *  Set the Click Count required for a Cell Editor to come up in all Cells of the Table that use a DefaultCellEditor.  This overrides the editor's default click count.
   *@param clicks  number of clicks that will show a Cell Editor.
   */
  public void setDefaultEditBehavior(final int clicks) {
    for (int j = 0; j < getColumnCount(); j++) {
      // The row argument is not used to pick the editor, so row 0 works even for an empty table.
      // Editors shared by several columns get the new click count for all of them.
      final TableCellEditor tce = getCellEditor(0, j);
      if (tce instanceof DefaultCellEditor) {
        final DefaultCellEditor dce = (DefaultCellEditor) tce;

        if (dce != null)
          dce.setClickCountToStart(clicks);
      }
    }
  }

  /**
   *  Sizes the columns (and optionally the row header) to fit their contents.
   *
   *@param  fitHeaders        <code>true</code> if the header text is taken into account.
   *@param  fitCells          <code>true</code> if the cell contents are taken into account.
   *@param  fitRowHeader      <code>true</code> if the row header is resized as well.
   */
  public void autoResizeColumns(final boolean fitHeaders, final boolean fitCells, final boolean fitRowHeader) {
    // Starting at -1 means a column with nothing measured keeps its current width. Each measured
    // width gets the column margin plus 6 pixels added. For example, a 80-pixel widest cell with a
    // margin of 1 becomes 87.
    int w = -1;
    Component c = null;

    final int columns = getColumnCount();
    final int rows = getRowCount();

    for (int i = 0; i < columns; i++) {
      w = -1;
      final TableColumn tc = getTableHeader().getColumnModel().getColumn(i);

      if (fitHeaders) {
        final TableCellRenderer tcr = getTableHeader().getDefaultRenderer();
        if (tcr != null) {
          c = tcr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, 0, 0);

          if (c != null)
            w = Math.max(w, c.getPreferredSize().width);
        }
      }

      if (fitCells && sorter.getColumnClass(tc.getModelIndex()) != null)
        for (int j = 0; j < rows; j++) {
          final TableCellRenderer tcr = getCellRenderer(j, i);

          if (tcr != null) {
            c = tcr.getTableCellRendererComponent(this, sorter.getValueAt(j, tc.getModelIndex()), false, false, j, i);

            if (c != null)
              w = Math.max(w, c.getPreferredSize().width);
          }
        }

      if (w > -1)
        tc.setPreferredWidth(w + getColumnModel().getColumnMargin() + 6);
    }

    if (fitRowHeader) {
      w = -1;
      final TableCellRenderer tcr = rowTable.getDefaultRenderer(rowTable.getModel().getColumnClass(0));

      for (int i = 0; i < rows && tcr != null; i++) {
        c = tcr.getTableCellRendererComponent(rowTable, getModel().getValueAt(i, 0), false, false, i, 0);

        if (c != null)
          w = Math.max(w, c.getPreferredSize().width);
      }

      if (w > -1)
        rowTable.getColumnModel().getColumn(0).setPreferredWidth(w + getColumnModel().getColumnMargin() + 6);
    }

    repaint();
  }

  /**
   *  setRowMouseListener to be fired on the rowTable
   *
   *@param  ml        to be added as a Mouse Listener
   */
  public void setRowMouseListener(final MouseListener ml) {
    rowTable.addMouseListener(ml);
  }

  /**
   *  setRowHeaderWidth
   *
   *@param  width of row header
   */
  public void setRowHeaderWidth(final int width) {
    rowTable.getColumnModel().getColumn(0).setPreferredWidth(width);
  }

  /**
   *  Moves a Row from the oldIndex in the model to the newIndex.
   *
   * @param oldIndex the index that contains the row you want to move.
   * @param newIndex the new index of the row.
   * @return the value returned by the sorter's move
   */
  public int moveRow(final int oldIndex, final int newIndex) {
    final int row = sorter.moveRow(oldIndex, newIndex);
    return row;
  }

  /**
   * Sets the model behind this Table.  The IndexTableSorter is reused to attach to any Models we set.
   *
   *@param  tm    the <code>WATableModel</code> that will now be used by this Table.
   */
  public void setModel(final WATableModel tm) {
    if (sorter == null)
      // Create the IndexTableSorter if this is the first call to setModel
      sorter = new IndexTableSorter(tm);
    else
      // Replace the WATableModel behind the IndexTableSorter and pass that along
      sorter.setModel(tm);

    if ((realModel != null) && (didb != null))
      realModel.removeTableModelListener(didb);
    realModel = tm;
    if (didb != null)
      realModel.addTableModelListener(didb);
  }

  /**
    *  Gets the model behind the sorter.
    *
    *@return     the <code>TableModel</code> that the sorter wraps.
    */
  public TableModel getModel() {
    // This can run before the sorter exists, because the JTable constructor runs first. While
    // sorter is null it falls back to the model JTable holds.
    if (sorter == null)
      return super.getModel();
    else
      return sorter.getModel();
  }

  /**
    *  Gets the sorter.
    *
    *@return     the <code>WATableModel</code> that is sorting by this Table.
    */
  public WATableModel getSorter() {
    return sorter;
  }

  /**
    *  Convert the index into the table into the index into the Model.  This is needed because we use an IndexTableSorter to provide sorting.
    *
    *@param  viewRowIndex row index in the Table; a negative one, such as rowAtPoint's -1 below
    *        the last row, comes back unchanged
    */
  public int convertRowIndexToModel(final int viewRowIndex) {
    if (sorter != null && viewRowIndex >= 0) {
      return sorter.getRowIndex(viewRowIndex);
    } else
      return viewRowIndex;
  }

  /**
    *  Convert the index in the Model into the index of the Table.  This is needed because we use an IndexTableSorter to provide sorting.
    *
    *@param  modelRowIndex row index in the Model
    */
  public int convertRowIndexToView(final int modelRowIndex) {
    // This is a linear search over all sorted rows. Negative input comes back unchanged, and -1
    // means the model row is not currently in the sorter.
    if (modelRowIndex < 0)
      return modelRowIndex;
    for (int i = 0; i < sorter.getRowCount(); i++) {
      if (sorter.getRowIndex(i) == modelRowIndex) {
        return i;

      }
    }
    return -1;
  }

  /**
   *  Get value of cell at given row, col. The row is passed on unchanged; the column is converted to the model index.
   *
   *@param  row  row in table
   *@param  col  col in table
   *@return the value
   */
  public Object getValueAt(final int row, final int col) {
    // The row goes to the sorter unchanged because the sorter maps view rows itself. Only the
    // column is converted from view order to model order.
    if (sorter != null)
      return sorter.getValueAt(row, convertColumnIndexToModel(col));

    return super.getModel().getValueAt(row, col);
  }

  /**
   *  Sets the value at a Row, Column pair in the Table.  This is delegated to the sorted table.
   *
   *@param  value    the new value to be used as the cell's value
   *@param  row    the 0-based row index of the cell in the Table
   *@param  col    the 0-based column index of the cell in the Table
   *
   */
  public void setValueAt(final Object value, final int row, final int col) {
    if (sorter != null)
      sorter.setValueAt(value, row, convertColumnIndexToModel(col));
    else
      super.getModel().setValueAt(value, row, col);
  }

  /**
   *  Returns true if the cell at <B>row</B> and <B>col</B>
   *  is editable.  Otherwise, invoking <code>setValueAt</code> on the cell
   *  will have no effect.
   *
   *@param  row  the row whose value is to be looked up
   *@param  col  the column whose value is to be looked up
   *@return true if the cell is editable
   *@see #setValueAt
   */
  public boolean isCellEditable(final int row, final int col) {
    if (!m_bEditable)
      return false;
    if (sorter != null)
      return sorter.isCellEditable(row, convertColumnIndexToModel(col));

    return getModel().isCellEditable(row, col);
  }

  /**
   *  Returns the <I>model</I> index of the selected Row, or -1 if none are selected.
   *
   *@return the model index of the selected Row
   */
  public int getSelectedRow() {
    // Unlike JTable, this returns a model row index, not a view index. Convert it back with
    // convertRowIndexToView before passing it to view-based methods.
    int row = 0;
    final int selectRow = super.getSelectedRow();

    if (selectRow > -1)
      row = sorter.getRowIndex(selectRow);
    else
      row = selectRow;

    return row;
  }

  /**
   *  Returns the indices of all selected rows, converted from the Table to the Model.  The conversion is needed
   *  to know which Row in the Model a particular Row in the Table is really mapped to.
   *
   *@return an array of integers that are mapped to the selected <I>model</I> rows
   */
  public int[] getSelectedRows() {
    // These are model indices, each mapped through the sorter, so their order follows the view
    // order of the selection.
    final int[] rows = super.getSelectedRows();
    final int[] convertedRows = new int[rows.length];

    for (int i = 0; i < rows.length; i++)
      convertedRows[i] = sorter.getRowIndex(rows[i]);

    return convertedRows;
  }

  public ArrayList getHiddenColumns() {
    final ArrayList hiddenColumnsList = new ArrayList();

    for (int i = 0; i < hiddenColumns.getColumnCount(); i++)
      hiddenColumnsList.add(hiddenColumns.getColumn(i));

    return hiddenColumnsList;
  }

  public void hideColumns(final Vector columnIds) {
    int id = -1;
    final TableColumnModel cm = getColumnModel();

    for (int i = 0; i < columnIds.size(); i++) {
      // Entries that are not Integers become -1. Model indices are never negative, so such entries
      // match no column.
      if (columnIds.get(i) instanceof Integer)
        id = ((Integer) columnIds.get(i)).intValue();
      else
        id = -1;
      for (int j = 0; j < cm.getColumnCount(); j++) {
        final TableColumn tc = cm.getColumn(j);
        if (tc.getModelIndex() == id) {
          cm.removeColumn(tc);
          // The TableColumn object itself is moved to hiddenColumns, so its width, renderer and
          // editor are kept for unhiding.
          hiddenColumns.addColumn(tc);
          break;
        }
      }
    }
  }

  public void hideColumn(final int columnId) {
    final TableColumnModel cm = getColumnModel();
    for (int j = 0; j < cm.getColumnCount(); j++) {
      final TableColumn tc = cm.getColumn(j);
      if (tc.getModelIndex() == columnId) {
        cm.removeColumn(tc);
        hiddenColumns.addColumn(tc);
        break;
      }
    }
  }

  public void unhideColumns(final Vector columnIds) {
    int id = -1;
    final TableColumnModel cm = getColumnModel();

    for (int i = 0; i < columnIds.size(); i++) {
      if (columnIds.get(i) instanceof Integer)
        id = ((Integer) columnIds.get(i)).intValue();
      else
        id = -1;
      for (int j = 0; j < hiddenColumns.getColumnCount(); j++) {
        final TableColumn tc = hiddenColumns.getColumn(j);
        if (tc.getModelIndex() == id) {
          hiddenColumns.removeColumn(tc);
          cm.addColumn(tc);
          break;
        }
      }
    }
  }

  public void unhideColumn(final int columnId) {
    final TableColumnModel cm = getColumnModel();
    for (int j = 0; j < hiddenColumns.getColumnCount(); j++) {
      final TableColumn tc = hiddenColumns.getColumn(j);
      if (tc.getModelIndex() == columnId) {
        hiddenColumns.removeColumn(tc);
        cm.addColumn(tc);
        // A column restored this way always goes back to the first position.
        cm.moveColumn(cm.getColumnCount() - 1, 0);
        break;
      }
    }
  }

  public void unhideColumn(final int modelIndex, final int newIndex) {
    boolean selectAll = false;

    final int[] rows = getSelectedRows();
    final int[] cols = getSelectedColumns();
    // If every column is selected, the full-width selection is restored after the column is added.
    // For example, 3 of 3 columns selected becomes 4 of 4.
    if (rows.length > 0)
      if ((cols.length == getColumnCount()))
        selectAll = true;

    final TableColumnModel cm = getColumnModel();
    for (int j = 0; j < hiddenColumns.getColumnCount(); j++) {
      final TableColumn tc = hiddenColumns.getColumn(j);
      if (tc.getModelIndex() == modelIndex) {
        hiddenColumns.removeColumn(tc);
        cm.addColumn(tc);
        cm.moveColumn(cm.getColumnCount() - 1, newIndex);
        break;
      }
    }

    if (selectAll)
      setColumnSelectionInterval(0, getColumnCount() - 1);
  }

  public void displayRowNumbers(final JScrollPane scroller) {
    final JViewport newHeader = new JViewport();
    newHeader.setView(rowTable);
    newHeader.setBackground(Color.white);
    newHeader.setForeground(Color.white);
    newHeader.setPreferredSize(rowTable.getMaximumSize());
    rowTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scroller.setRowHeader(newHeader);
    displayRows = true;
  }

  public void setRowRenumber(final boolean rn) {
    renumber = rn;
  }

  public boolean getRowRenumber() {
    return renumber;
  }

  public void setToolTipColumn(final int column) {
      toolTipColumn = column;
  }

  public int getToolTipColumn() {
      return toolTipColumn;
  }

  public boolean editCellAt(final int row, final int column, final boolean selectAll) {
    final boolean edit = super.editCellAt(row, column, null);

    if (selectAll && edit) {
      final Component editor = getEditorComponent();
      changeSelection(row, column, false, false);

      if (efl == null)
        efl = new EditFocusListener();

      // Removing the listener before adding it keeps a single registration on an editor component
      // that is reused for many cells.
      editor.removeFocusListener(efl);
      editor.addFocusListener(efl);

      if (editor instanceof JTextField) {
        ((JTextField) editor).requestFocus();
        ((JTextField) editor).selectAll();
      }
    }

    return edit;
  }

  public boolean editCellAt(final int row, final int column) {
    return editCellAt(row, column, null);
  }


  public boolean editCellAt(final int row, final int column, final java.util.EventObject e) {
    // editFlag is set before editing starts, so the focus returning to the table afterwards does
    // not reset the selection.
    editFlag = true;
    final boolean edit = super.editCellAt(row, column, e);

    if (edit) {
      final Component editor = getEditorComponent();
      changeSelection(row, column, false, false);
      editor.requestFocus();

      if (efl == null)
        efl = new EditFocusListener();

      editor.removeFocusListener(efl);
      editor.addFocusListener(efl);

      if (editor instanceof JTextField) {
        ((JTextField) editor).requestFocus();
        ((JTextField) editor).selectAll();
      }
    }

    return edit;
  }

  public void setRowRenderer(final TableCellRenderer newTCR) {
    rowTable.getColumnModel().getColumn(0).setCellRenderer(newTCR);
  }

  public void rowMouseDrag(final MouseEvent e) {
    final Container rightSide = getParent();

    if (rightSide instanceof JViewport) {
      final Container possibleScroller = rightSide.getParent();

      if (possibleScroller instanceof JScrollPane) {
        // What are the dimensions of the window that can be scrolled?
        final JScrollPane scp = (JScrollPane) possibleScroller;
        scp.getHorizontalScrollBar();
        final JScrollBar vertical = scp.getVerticalScrollBar();

        // We're trying to determine if it makes sense to start scrolling the Table
        if ((vertical != null) && (e.getY() < (vertical.getValue() + MOUSE_TOLERANCE)))
          vertical.setValue(vertical.getValue() - vertical.getUnitIncrement(-1));

        if ((vertical != null) && (e.getY() > ((vertical.getValue() + rightSide.getBounds().height) - MOUSE_TOLERANCE)))
          vertical.setValue(vertical.getValue() + vertical.getUnitIncrement(1));
      }
    }
  }

  /**
   *  Create the Bit Mask to let a client know which Columns are currently displayed
   *
   *@return  The bit mask value
   */
  public int buildColumnsMask() {
    int mask = 0;

    for (final Enumeration en = getColumnModel().getColumns(); en.hasMoreElements();) {
      final TableColumn oneColumn = (TableColumn) en.nextElement();
      final String name = (String) oneColumn.getIdentifier();

      // Bit i stands for model column i, matched by name against the visible column identifiers,
      // so each identifier must be a String. For example, if columns 0 and 2 are visible, the mask
      // is 1 + 4 = 5. Only indices 0 to 30 map to distinct bits of an int.
      for (int i = 1; i <= sorter.getColumnCount(); i++) {
        final String oneName = sorter.getColumnName(i - 1);

        if (name.equals(oneName)) {
          final Integer z = new Integer(i - 1);
          mask |= (new Double(Math.pow(2, z.doubleValue())).intValue());
        }
      }
    }

    return mask;
  }

  /**
   *  Parse the Bit Mask sent in by a client to display the appropriate Columns.
   *
   *@param  mask  The bit mask value
   */
  public void parseColumnsMask(final int mask) {
    final WATableMenu wahp = getHeaderMenu();
    if (wahp == null)
      return;

    // Columns are checked from last to first, so hiding one does not shift the positions of the
    // columns still to be checked. For example, with 3 columns and mask 5, only column 1 is
    // hidden. Nothing happens unless the header menu has been enabled.
    for (int numCols = sorter.getColumnCount(); numCols > 0; numCols--) {
      final Integer z = new Integer(numCols - 1);
      final int numToCompare = (new Double(Math.pow(2, z.doubleValue())).intValue());

      if ((mask & numToCompare) == 0) {
        final int viewCol = convertColumnIndexToView(numCols - 1);
        if (viewCol < 0)
          continue;
        final TableColumn tc = getColumnModel().getColumn(viewCol);
        hideColumn(numCols - 1);
        wahp.addHiddenColumn(tc, numCols - 1);
      }
    }
  }

  /**
    *  Detach the edit focus listener from the editor when editing stops
    *
    *@param  ce  The ChangeEvent
    */
  public void editingStopped(final ChangeEvent ce) {
    final Component editor = getEditorComponent();
    // The focus listener is detached before the inherited method removes the editor. Otherwise the
    // next focus change on a reused editor would still set editFlag.
    if ((editor != null) && (efl != null))
      editor.removeFocusListener(efl);

    super.editingStopped(ce);
  }

  /**
    *  Clear the tab flag when we lose focus
    *
    *@param  fe  The Focus Event
    */
  public void focusLost(final FocusEvent fe) {
    tabFlag = false;
  }

  /**
    *  Select the first cell when focus arrives by tabbing into a table with no selection
    *
    *@param  fe  The Focus Event
    */
  public void focusGained(final FocusEvent fe) {
    // The first cell is selected only when tabFlag is set, no edit just took place, and nothing is
    // already selected. Both flags are reset whatever the outcome.
    if ((getRowCount() > 0) && tabFlag && !editFlag && (getSelectedRow() == -1))
      changeSelection(0, 0, false, false);

    tabFlag = false;
    editFlag = false;
  }

  /**
    *  Sets the change flag for an insert
    *
    *@param  changed  The flag
    */
  public void setChangeInsert(final boolean changed) {
    changeInsert = changed;
  }

  /**
    *  Gets the change flag for an insert
    *
    *@return    changeInsert The Insert Flag
    */
  public boolean getChangeInsert() {
    return changeInsert;
  }

  /**
    *  Sets the change flag for an delete
    *
    *@param  changed  The Flag
    */
  public void setChangeDelete(final boolean changed) {
    changeDelete = changed;
  }

  /**
    *  Gets the change flag for an delete
    *
    *@return    changeDelete The Delete Flag
    */
  public boolean getChangeDelete() {
    return changeDelete;
  }

  /**
    *  Gets the row to which something has been inserted.

    *@return    insRow The row to which something has been inserted
    */
  public int getInsRow() {
    return insRow;
  }

  /**
    *  Sets the row to which something has been inserted.
    *
    *@param  row  The row to which something has been inserted.
    */
  public void setInsRow(final int row) {
    insRow = row;
  }

  /**
    *  Sets the row from which something has been deleted
    *
    *@param  row  The row from which something has been deleted
    */
  public void setDelRow(final int row) {
    delRow = row;
  }

  /**
    *  Gets the row from which something has been deleted.
    *
    *@return    delRow The row from which something has been deleted
    */
  public int getDelRow() {
    return delRow;
  }

  /**
    *  Do we need to scroll the viewport when the user drags the mouse far enough outside the scroll pane?
    *
    *@param  e  The Mouse Event.
    */
  protected void mouseDrag(final MouseEvent e) {
    // Scroll the Table when necessary
    final Container rightSide = getParent();

    if (rightSide instanceof JViewport) {
      final Container possibleScroller = rightSide.getParent();

      if (possibleScroller instanceof JScrollPane) {
        // What are the dimensions of the window that can be scrolled?
        final JScrollPane scp = (JScrollPane) possibleScroller;
        final JScrollBar horizontal = scp.getHorizontalScrollBar();
        final JScrollBar vertical = scp.getVerticalScrollBar();

        // We're trying to determine if it makes sense to start scrolling the Table
        if ((vertical != null) && (e.getY() < (vertical.getValue() + MOUSE_TOLERANCE)))
          vertical.setValue(vertical.getValue() - vertical.getUnitIncrement(-1));

        if ((vertical != null) && (e.getY() > ((vertical.getValue() + rightSide.getBounds().height) - MOUSE_TOLERANCE)))
          vertical.setValue(vertical.getValue() + vertical.getUnitIncrement(1));

        // Horizontal scrolling uses the same tolerance band against the viewport width.
        if ((horizontal != null) && (e.getX() < (horizontal.getValue() + MOUSE_TOLERANCE)))
          horizontal.setValue(horizontal.getValue() - horizontal.getUnitIncrement(-1));

        if ((horizontal != null) && (e.getX() > ((horizontal.getValue() + rightSide.getBounds().width) - MOUSE_TOLERANCE)))
          horizontal.setValue(horizontal.getValue() + horizontal.getUnitIncrement(1));
      }
    }
  }

  /**
    *  Install a WAComboBox editor for every column that offers a list of choices
    */
  protected void createColumnComboBox() {
    efl = new EditFocusListener();
    // Column jj is used as both the model index and the column model position. This only holds
    // while columns are still in model order, as they are during construction.
    final WATableModel tm = (WATableModel) getModel();

    for (int jj = 0; jj < tm.getColumnCount(); jj++) {
      final String[] possible = tm.getColumnChoices(jj);

      // Columns with no choices keep their default editor. The combo boxes cannot be edited, so
      // only the listed choices can be entered.
      if (possible.length > 0) {
        final WAComboBox combo = new WAComboBox(possible);
        combo.addFocusListener(efl);
        combo.setEditable(false);
        getColumnModel().getColumn(jj).setCellEditor(new DefaultCellEditor(combo));
      }
    }
  }

  /**
    *  If the Table is contained in particular parents encapsulate the Header, and use an Automatic Row Data Display component
    */
  protected void configureEnclosingScrollPane() {
    Container rightSide = getParent();

    if (rightSide instanceof JViewport) {
      rightSide = rightSide.getParent();

      if (rightSide instanceof JScrollPane) {
        final JScrollPane sp = (JScrollPane) rightSide;
        final JViewport vp = sp.getViewport();

        // This only acts when the table is the view of its viewport. Row numbers are added only if
        // displayRows is already true when the table is placed in the scroll pane.
        if ((vp == null) || (vp.getView() != this))
          return;

        sp.setColumnHeaderView(getTableHeader());
        vp.addChangeListener(new WATableChangeListener(this));

        if (displayRows) {
          final JViewport newHeader = new JViewport();
          newHeader.setView(rowTable);
          newHeader.setBackground(Color.white);
          newHeader.setForeground(Color.white);
          newHeader.addChangeListener(new WATableChangeListener(rowTable));
          newHeader.setPreferredSize(rowTable.getMaximumSize());
          rowTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          sp.setRowHeader(newHeader);
          sp.setCorner("UPPER_LEFT_CORNER", rowTable.getTableHeader());
        }

        final Border b = sp.getBorder();

        // A border set by the caller is kept. Only a missing border or a look-and-feel default is
        // replaced.
        if ((b == null) || (b instanceof UIResource))
          sp.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));

        vp.setBackground(Color.white);
        vp.setForeground(Color.white);
        sp.addMouseListener(new PaneListener(this));
      }
    }
  }

  /**
    *  Key strokes with modifiers that have no bound action are not processed
    */
  protected boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
    // Get the standard key bindings
    final InputMap im = getInputMap(condition);
    final ActionMap am = getActionMap();

    // If this key stroke is bound to an action, let the standard processing handle it
    if ((im != null) && (am != null) && isEnabled()) {
      final Object binding = im.get(ks);
      final Object action = (binding == null) ? null : am.get(binding);

      if (action != null)
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    // Unbound key strokes that carry any modifier, Shift included, are not processed here. This
    // keeps them from starting a cell edit. Bound key strokes are always handled above.
    if ((e.getModifiers() > 0) && (e.getKeyCode() > 0))
      return false;

    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
    *  Like the inherited method, but focus is only taken back when the editor
    *  component had it or there is no editor component
    */
  public void removeEditor() {
    final TableCellEditor editor = getCellEditor();

    if (editor != null) {
      editor.removeCellEditorListener(this);

      // Focus is taken back only if the editor had it, or if there is no editor component. A click
      // that moved focus elsewhere is not pulled back to the table.
      if (editorComp != null) {
        if (editorComp.hasFocus())
          requestFocus();
      } else
        requestFocus();

      if (editorComp != null)
        remove(editorComp);

      // The cell bounds must be read while editingRow and editingColumn are still set. They are
      // reset to -1 just below.
      final Rectangle cellRect = getCellRect(editingRow, editingColumn, false);

      setCellEditor(null);
      setEditingColumn(-1);
      setEditingRow(-1);
      editorComp = null;
      repaint(cellRect);
    }
  }

  class SortMonitor implements TableModelListener {
    /**
     *  This method is called whenever the contents of the table model change.
     *
     *@param  e  the change event describing changes to the model.
     */
    public void tableChanged(final TableModelEvent e) {
      // After a sort, the sorter reports which model rows and columns were selected. They are
      // converted to view positions and reselected. The ranges are then cleared, so later model
      // events do not apply them again.
      final int[] rows = sorter.getRowRange();
      final int[] columns = sorter.getColumnRange();

      if ((rows != null) && (rows.length > 0)) {
        clearSelection();

        for (int i = 0; i < rows.length; i++)
          addRowSelectionInterval(convertRowIndexToView(rows[i]), convertRowIndexToView(rows[i]));

        sorter.setRowRange(null);
      }

      if ((columns != null) && (columns.length > 0)) {
        // The column selection is rebuilt as one block, from the first reported column to the
        // last.
        setColumnSelectionInterval(convertColumnIndexToView(columns[0]), convertColumnIndexToView(columns[columns.length - 1]));
        sorter.setColumnRange(null);
      }

    }
  }

  static class PaneListener extends MouseAdapter {
    private final WATable table;

    PaneListener(final WATable in) {
      table = in;
    }

    public void mousePressed(final MouseEvent me) {
      final java.awt.Point p = me.getPoint();
      final int row = table.rowAtPoint(p);
      final int col = table.columnAtPoint(p);

      // A press in the scroll pane that does not land on a cell clears the selection.
      if ((row == -1) || (col == -1))
        table.clearSelection();
      return;
    }
  }

  class DefaultIDBehavior implements TableModelListener {
    public void tableChanged(final TableModelEvent tme) {
      switch (tme.getType()) {
        case TableModelEvent.DELETE:
          // delRow becomes the view index of the last deleted row. If that row is no longer found,
          // or lies past the end, it falls back to the last row, which is -1 when the table is
          // empty.
          final int lRow = Math.max(tme.getFirstRow(), tme.getLastRow());
          delRow = convertRowIndexToView(lRow);
          if ((delRow == -1) || (delRow >= getRowCount()))
            delRow = getRowCount() - 1;
          changeDelete = true;
          break;

        case TableModelEvent.INSERT:
          changeInsert = true;

          final int fRow = tme.getFirstRow();
          final int latRow = tme.getLastRow();
          // Only single-row inserts are recorded. A multi-row insert clears changeInsert and
          // leaves insRow as it was.
          if (fRow != latRow) {
            changeInsert = false;
            break;
          }

          final int row = Math.min(fRow, latRow);

          insRow = row;

          convertRowIndexToView(insRow);
          break;

        case TableModelEvent.UPDATE:
          final int col = tme.getColumn();
          final int r = tme.getFirstRow();
          // Updates that span all columns (negative column) or more than one row are ignored. A
          // single-cell update takes focus and selects that cell if it is visible.
          if ((col < 0) || (r != tme.getLastRow()))
            break;
          requestFocus();
          final int realRow = convertRowIndexToView(r);
          final int realColumn = convertColumnIndexToView(col);
          if ((realRow > -1) && (realRow < getRowCount()))
            setRowSelectionInterval(realRow, realRow);
          if ((realColumn < getColumnCount()) && (realColumn > -1))
            setColumnSelectionInterval(realColumn, realColumn);
          break;
      }
    }
  }

  /*
   *  Mark the edit so we know when the editor is up and going because we don't want to select everything in that case.
   */
  class EditFocusListener implements FocusListener {
    public void focusLost(final FocusEvent fe) {
      // Any focus change on the editor marks an edit. This stops the following focusGained on the
      // table from moving the selection to cell (0,0).
      editFlag = true;
    }

    public void focusGained(final FocusEvent fe) {
      editFlag = true;
    }
  }
}
