package com.ralnoro.workspace;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Abstract support for a table column where one column depends on
 * the selection from another column thus having to populate the cell editor
 * on demand. This class is completely generic, hence concepts such as rows,
 * columns, and cells mean nothing.
 *
 * @see WsEnumeratedTableColumn
 */
public abstract class WsAbstractPopulateOnDemandTableColumn
extends WsEnumeratedTableColumn
{
   /**
    * Combo editor that asks the owning column to refill its items each time it is notified for a
    * cell.
    */
   protected static class PopulateOnDemandEditor
   extends WsDefaultCellEditor
   {
      private final WsAbstractPopulateOnDemandTableColumn owner;

      public PopulateOnDemandEditor(
                             WsAbstractPopulateOnDemandTableColumn column, 
                             WAComboBox component)
      {
         super(component);
         owner = column;
      }

      /**
       * Invoke {@link WsDefaultCellEditor#notify}, then call 
       * the owning column's <code>populate</code>.
       *
       * @param table
       * @param row
       * @param column
       *
       * @see WsAbstractPopulateOnDemandTableColumn#populate(JTable, int, int)
       */
      public void notify(JTable table, int row, int column)
      {
         // The base handling runs first, then the column refills the combo for this cell.
         super.notify(table, row, column);

         owner.populate(table, row, column);
      }
   }

   /**
    * Callback where the callee has an opportunity to populate on demand,
    * before an editor is required to be displayed/opened, the contents of
    * the cell at (<b>row</b>, <b>column</b>) in <b>table</b>.
    *
    * @param table
    * @param row
    * @param column
    *
    * @see WsDefaultCellEditor#notify
    */
   protected abstract void populate(JTable table, int row, int column);

   public WsAbstractPopulateOnDemandTableColumn()
   {
   }

   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex)
   {
      super(iModelIndex);
   }

   public WsAbstractPopulateOnDemandTableColumn(int iModelIndex, int cxWidth)
   {
      super(iModelIndex, cxWidth);
   }

   public WsAbstractPopulateOnDemandTableColumn(int     iModelIndex, 
                                                 String  sName, 
                                                 int     cxWidth)
   {
      super(iModelIndex, sName, cxWidth);
   }

   public WsAbstractPopulateOnDemandTableColumn(int      iModelIndex, 
                                                 String   sName, 
                                                 int      cxWidth, 
                                                 String[] saValues)
   {
      super(iModelIndex, sName, cxWidth, saValues);
   }

   public WsAbstractPopulateOnDemandTableColumn(int      iModelIndex, 
                                                 String   sName, 
                                                 int      cxWidth, 
                                                 String   sDefaultValue)
   {
      super(iModelIndex, sName, cxWidth, sDefaultValue);
   }

   public WsAbstractPopulateOnDemandTableColumn(int      iModelIndex, 
                                                 String   sName, 
                                                 int      cxWidth, 
                                                 String[] saValues, 
                                                 String   sDefaultValue)
   {
      super(iModelIndex, sName, cxWidth, sDefaultValue);
      m_saValues = saValues;
   }

   /**
    * Creates a cell editor that uses a combo box as its editor component, 
    * other than the contents of the combo box are not fixed. Instead, the 
    * contents of the combo box are filled in by calling 
    * {@link #populate(JTable, int, int)}.
    *
    * @return The editor.
    */
   public TableCellEditor createCellEditor()
   {
      // Starts with the current possible values. populate may replace them per cell.
      WAComboBox combo = new WAComboBox(m_saValues, m_bSorted);
      // Not editable, so only listed values can be chosen.
      combo.setEditable(false);
      
      // create a border around the combo box to get rid of
      // the border of the enclosing panel
      combo.setBorder(new LineBorder(Color.black));

      return new PopulateOnDemandEditor(this, combo);
   }

   /**
    * A null array throws NullPointerException. An empty array throws
    * ArrayIndexOutOfBoundsException while no default is set.
    */
   public void setPossibleValues(String[] saValues)
   {
      m_saValues = saValues;

      // The first value becomes the default only if none was set before.
      if (m_sDefault == null)
      {
         m_sDefault = saValues[0];
      }

      // if the editor has been realized, reset
      // the combo box contents with the new values
      if (m_edtCell != null)
      {
         // for now, all cell editors should be using a WAComboBox
         JComboBox combo = (JComboBox)((PopulateOnDemandEditor)m_edtCell).getComponent();
         // Cleared first so the new values replace the old ones rather than being appended.
         combo.removeAllItems();

         for (int i = 0; i < saValues.length; i++)
         {
            combo.addItem(saValues[i]);
         }
      }
   }
}
