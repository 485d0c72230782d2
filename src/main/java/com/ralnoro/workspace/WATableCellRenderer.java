/*
 * Renders a table cell as text: Integer values right-aligned, other non-null values via toString,
 * null as empty text. It then applies the selection or table colours, the table's font and a focus
 * or blank border. When the table is a WATable with a tooltip column index of zero or more, the
 * tooltip comes from that model column in the same row.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class WATableCellRenderer
  extends DefaultTableCellRenderer
{
  /**
   * Used for unfocused cells, giving a one-pixel blank margin on every side.
   */
  protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

  WATableModel model = null;
  /**
   * The later cachedClass has no initializer, so it is still null here; the conditional loads this
   * class by name and stores it.
   */
  static WAdminResource bundle = new WAdminResource (WATableCellRenderer.cachedClass == null ?cachedClass = loadClass ("com.ralnoro.workspace.WATableCellRenderer") : WATableCellRenderer.cachedClass);
  public WATableCellRenderer()
  {
    super();
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value,
						   boolean isSelected,
						   boolean hasFocus, int row,
						   int column)
  {
      // The renderer is reused for every cell, so alignment is reset here; otherwise RIGHT from an
      // Integer cell would carry over to later cells.
      setHorizontalAlignment(SwingConstants.LEADING);
      if (value == null) {
	  setText("");
      }
      else 
      {
	  if (value instanceof Integer)
	  {
	      setText(((Integer)value).toString());
	      setHorizontalAlignment(SwingConstants.RIGHT) ;
	  }
	  else
	  {
	      if (value instanceof String)
		  setText((String)value);
	      else
		  setText(value.toString());
	  }
      }

      if (isSelected) {
      
	  super.setForeground(table.getSelectionForeground());
	  super.setBackground(table.getSelectionBackground());
      } else {
	  super.setForeground(table.getForeground());
	  super.setBackground(table.getBackground());
      }
      
      setFont(table.getFont());
      
      if (hasFocus) {
	  setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") );
	  
      } else {
	  setBorder( noFocusBorder );
      }

      // Only paint the background when it differs from an opaque table's background
      Color cc = getBackground();
      boolean match = (cc != null) && cc.equals(table.getBackground()) && table.isOpaque();
      // For example, an unselected white cell in an opaque white table is made non-opaque, and the
      // table paints its background.
      setOpaque(!match);

      // Check the column in the model for a tooltip string. If it is not null
      // set it as the tooltip of this cell
      if (table instanceof WATable) {
	  int col = ((WATable)table).getToolTipColumn();
	  if (col > -1) {
	      WATableModel model = (WATableModel)table.getModel();
	      // An out-of-range row or column leaves the tooltip unchanged.
	      try {
		  Object o = model.getValueAt(row,col);

		  if (o != null)
		      setToolTipText(o.toString());
		  else
		      setToolTipText(null);
	      }
	      catch (ArrayIndexOutOfBoundsException aioobe) {
		  // Do nothing
	      }
	  }
      }
      // Return the component
      return this;
  }
  /**
   * Wraps the checked ClassNotFoundException as an Error, so this method can be called from a
   * static initializer.
   */
  static Class loadClass(String string) {
      try {
          return Class.forName(string);
      } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }

  }

  static private Class cachedClass;
}
