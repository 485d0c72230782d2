package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Generic support for a table column. This is the <i>low level</i> base
 * implementation for use by table models that are {@link WsAbstractTableModel} 
 * subtypes.
 *
 * <p>The actual graphic instance corresponding to the column
 * is a <code>javax.swing.table.TableColumn</code>.
 */
public abstract class WsAbstractTableColumn                           
{
   /**
    * Width used by the constructors that take no width.
    */
   public static final int DEFAULT_WIDTH = 75;

   protected int m_iModelIndex;
   protected int m_cxWidth;
   protected String m_sName;
   protected Class m_clsValue;
   /**
    * Columns are editable unless setEditable(false) is called.
    */
   protected boolean m_bEditable = true;
   protected TableCellEditor m_edtCell;
   protected TableCellRenderer m_rdrCell;

   public WsAbstractTableColumn()
   {
      // Defaults to model index 0, DEFAULT_WIDTH and an empty name.
      this(0);
   }

   public WsAbstractTableColumn(int iModelIndex)
   {
      this(iModelIndex, DEFAULT_WIDTH);
   }

   public WsAbstractTableColumn(int iModelIndex, int cxWidth) {
      this(iModelIndex, "", cxWidth);
   }

   public WsAbstractTableColumn(int     iModelIndex,
                            String sName,
                            int    cxWidth)
   {
      m_iModelIndex = iModelIndex;
      m_cxWidth = cxWidth;
      m_sName = sName;
   }

   /**
    * Return the value that is to be the default value for cells in the
    * column described by this object.
    *
    * @return The default value.
    */
   public abstract Object createDefaultValue();

   /**
    * Return the value that is to be the default cell editor for cells in the
    * column described by this object.
    *
    * @return The default cell editor.
    */
   protected abstract TableCellEditor createCellEditor();

   /**
    * Return the value that is to be the default cell renderer for cells in the
    * column described by this object.
    *
    * @return The default cell renderer.
    */
   protected abstract TableCellRenderer createCellRenderer();

   /**
    * Callback that gets invoked when a cell is about to change
    * values via an editor. This provides a way to provide custom
    * cell specific data validation prior to committing the value
    * to the data model.
    *
    * @param obj    Value to commit to cell.
    * @param model  Top-level model that the column belongs to.
    * @param iRow   Row within model.
    *
    * @return Flag indicating whether the value is valid. To provide some
    *         feedback to the user as to why the edit has failed, the validator
    *         can display a modal dialog with the reason for the validation
    *         failure.
    */
   public boolean validateValue(Object      obj,
                                WsAbstractTableModel  model, 
                                int         iRow) {
      // Accepts every value by default.
      return true;
   }

   /**
    * @param iIndex Zero based index into list of columns. This value
    *               corresponds to the index returned by a call to
    *               <code>TableModel.getColumnCount()</code>.
    */
   public void setModelIndex(int iIndex) {
      m_iModelIndex = iIndex;
   }

   /**
    * @see #setModelIndex(int)
    */
   public int getModelIndex() {
      return m_iModelIndex;
   }

   /**
    * @param cx Width of the column.
    */
   public void setWidth(int cx)
   {
      m_cxWidth = cx;
   }

   /**
    * @see #setWidth(int)
    */
   public int getWidth()
   {
      return m_cxWidth;
   }

   public void setName(String sName)
   {
      m_sName = sName;
   }

   public String getName()
   {
      return m_sName;
   }

   public void setColumnClass(Class clsValue)
   {
      m_clsValue = clsValue;
   }

   public Class getColumnClass()
   {
      return m_clsValue;
   }

   public void setEditable(boolean bEditable)
   {
      m_bEditable = bEditable;
   }

   public boolean isEditable()
   {
      return m_bEditable;
   }

   public void setCellEditor(TableCellEditor cellEditor)
   {
      m_edtCell = cellEditor;
   }

   /**
    * @return The cell editor created by {@link #createCellEditor} or a 
    *         previously assigned cell editor via {@link #setCellEditor}.
    */
   public TableCellEditor getCellEditor()
   {
      // Created on first use and cached. Setting null through setCellEditor makes the next call
      // create a new one.
      if (m_edtCell == null)
      {
         m_edtCell = createCellEditor();
      }

      return m_edtCell;
   }

   public void setCellRenderer(TableCellRenderer cellRenderer)
   {
      m_rdrCell = cellRenderer;
   }

   /**
    * @return The cell renderer created by {@link #createCellRenderer} or a 
    *         previously assigned cell renderer via {@link #setCellRenderer}.
    */
   public TableCellRenderer getCellRenderer()
   {
      // Created on first use and cached. Setting null makes the next call create a new one.
      if (m_rdrCell == null)
      {
         m_rdrCell = createCellRenderer();
      }

      return m_rdrCell;
   }

   /**
    * Creates a {@link TableColumn} using the following properties
    * on this instance: the model index, width, header value (as 
    * the {@link #getName()} value), the cell editor, and cell renderer.
    *
    * @return Newly allocated <code>javax.swing.table.TableColumn</code>.
    */
   public TableColumn getTableColumn() {
      // Each call returns a new TableColumn, but all of them share the cached editor and renderer.
      // Column class and the editable flag are not carried over.
      TableColumn tableColumn = new TableColumn(m_iModelIndex, m_cxWidth);
      tableColumn.setHeaderValue(getName());
      tableColumn.setCellEditor(getCellEditor());
      tableColumn.setCellRenderer(getCellRenderer());
      return tableColumn;
   }
}
