package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the workspace tables (WsTable): each column is described by a
 * WsAbstractTableColumn in m_aColumns, the visible columns first and the hidden ones after them,
 * and each row is a List in m_lData holding a value for every column, hidden ones included.
 * Subclasses fill the rows from metadata (moveDataToModel) and write them back (moveDataToStore).
 */
public abstract class WsAbstractTableModel extends AbstractTableModel
{
   protected WsAbstractTableColumn[] m_aColumns = new WsAbstractTableColumn[0];
   protected List m_lData = new ArrayList();
   protected boolean m_bStorePopulated;
   /** Counter behind generated default names ("Untitled1" ...). */
   protected int m_iRowInstanceCount = 1;

   public abstract void populateStore() throws MdException;

   public abstract void moveDataToModel() throws MdException;

   public abstract void moveDataToStore() throws MdException;

   public void setStorePopulated(boolean bPopulated) { m_bStorePopulated = bPopulated; }
   public boolean isStorePopulated() { return m_bStorePopulated; }

   public void setRowInstanceCount(int iCount) { m_iRowInstanceCount = iCount; }
   public int getRowInstanceCount() { return m_iRowInstanceCount; }

   /** The number of visible columns; hidden columns follow them in m_aColumns. */
   public int getColumnCount()
   {
      return m_aColumns.length - getHiddenColumnCount();
   }

   public int getHiddenColumnCount()
   {
      return 0;
   }

   public WsAbstractTableColumn getColumn(int iCol)
   {
      return m_aColumns[iCol];
   }

   public String getColumnName(int iCol)
   {
      return m_aColumns[iCol].getName();
   }

   public Class getColumnClass(int iCol)
   {
      Class cls = m_aColumns[iCol].getColumnClass();
      return (cls == null) ? Object.class : cls;
   }

   public boolean isCellEditable(int iRow, int iCol)
   {
      return m_aColumns[iCol].isEditable();
   }

   public int getRowCount()
   {
      return m_lData.size();
   }

   public Object getValueAt(int iRow, int iCol)
   {
      return ((List)m_lData.get(iRow)).get(iCol);
   }

   public void setValueAt(Object value, int iRow, int iCol)
   {
      ((List)m_lData.get(iRow)).set(iCol, value);
      fireTableCellUpdated(iRow, iCol);
   }

   /** Asks the cell's column whether the value may be stored. */
   public boolean validateValueAt(Object value, int iRow, int iCol)
   {
      return m_aColumns[iCol].validateValue(value, this, iRow);
   }

   /** The tooltip of a cell; null keeps the table's own. */
   public String getToolTipAt(int iRow, int iCol)
   {
      return null;
   }

   /** The column whose cell is edited first in a new row. */
   public int getDefaultEditColumnIndex()
   {
      return 0;
   }

   /** A new row: each column's default value, hidden columns included. */
   public List createDefaultRowValues()
   {
      List lstValues = new ArrayList(m_aColumns.length);
      for (int iCol = 0; iCol < m_aColumns.length; iCol++)
         lstValues.add(m_aColumns[iCol].createDefaultValue());
      return lstValues;
   }

   /** Inserts the row after iIndex (-1 puts it first). */
   public void insertRow(int iIndex, List lstValues)
   {
      int iRow = iIndex + 1;
      m_lData.add(iRow, new ArrayList(lstValues));
      fireTableRowsInserted(iRow, iRow);
   }

   public void deleteRow(int iIndex)
   {
      m_lData.remove(iIndex);
      fireTableRowsDeleted(iIndex, iIndex);
   }

   /** A copy of the row's values. */
   public List getRowValues(int iIndex)
   {
      return new ArrayList((List)m_lData.get(iIndex));
   }

   public void setRowValues(int iIndex, List lstValues)
   {
      m_lData.set(iIndex, new ArrayList(lstValues));
      fireTableRowsUpdated(iIndex, iIndex);
   }

   /**
    * Puts the rows into the order of a view: row i becomes the row at aiMappings[i]. Null or the
    * identity order changes nothing.
    */
   public void setRowMappings(int[] aiMappings)
   {
      if (aiMappings == null) return;
      boolean bIdentity = true;
      List lstNew = new ArrayList(m_lData.size());
      for (int iRow = 0; iRow < aiMappings.length; iRow++)
      {
         if (aiMappings[iRow] != iRow) bIdentity = false;
         lstNew.add(m_lData.get(aiMappings[iRow]));
      }
      if (bIdentity) return;
      m_lData = lstNew;
      fireTableDataChanged();
   }

   /** Removes every row. */
   public void clear()
   {
      int iCount = m_lData.size();
      m_lData.clear();
      if (iCount > 0) fireTableRowsDeleted(0, iCount - 1);
   }

   /** Tells listeners that all rows were (re)loaded. */
   public void fireTableModelPopulated()
   {
      fireTableDataChanged();
   }
}
