package com.ralnoro.workspace;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A hidden column holding the metadata object behind a row; a new row has none (null) until it
 * is stored.
 */
public class WsMetadataTableColumn extends WsAbstractTableColumn
{
   public WsMetadataTableColumn()
   {
      setEditable(false);
   }

   public Object createDefaultValue()
   {
      return null;
   }

   protected TableCellEditor createCellEditor()
   {
      return null;
   }

   protected TableCellRenderer createCellRenderer()
   {
      return new WsDefaultTableCellRenderer();
   }
}
