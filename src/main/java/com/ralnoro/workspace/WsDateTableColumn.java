/*
 * Defines a table column whose cells hold java.util.Date values. Its editor edits them as text in
 * a DateFormat, and its renderer shows them in the same format. The constructors chain down to one
 * that sets the column class, default date, format and parse error message. The editor blocks the
 * end of editing until the text parses, and the renderer shows blank for one chosen date.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class WsDateTableColumn extends WsAbstractTableColumn {

   static Class workspaceDateTableColumnClass;

   /**
    * The parse error message is read from the bundle resolved through this class.
    */
   private static WAdminResource bundle = new WAdminResource(workspaceDateTableColumnClass == null ? (workspaceDateTableColumnClass = classForName("com.ralnoro.workspace.WsDateTableColumn")) : workspaceDateTableColumnClass);
   private Date m_dDefault;
   private DateFormat m_df;
   private String m_sParseErrorMessage;
   private Date m_dShowAsBlank;
   static Class dateClass;

   public WsDateTableColumn() {
      this(0);
   }

   public WsDateTableColumn(int columnId) {
      this(columnId, 75);
   }

   public WsDateTableColumn(int columnId, int initialColumnWidth) {
      this(columnId, "", initialColumnWidth);
   }

   public WsDateTableColumn(int columnId, String columnName, int initialColumnWidth) {
      // The default date is fixed when the column is built, not when a row is added.
      this(columnId, columnName, initialColumnWidth, new Date());
   }

   public WsDateTableColumn(int columnId, String columnName, int initialColumnWidth, Date defaultDate) {
      // call WsAbstractTableColumn constructor
      super(columnId, columnName, initialColumnWidth);

      // class of column data
      setColumnClass(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass);
      setDefaultDate(defaultDate);
      // Medium date and time style in the default locale; set a different DateFormat to change
      // both editing and display.
      setDateFormat(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
      setParseErrorMessage(bundle.getString("WsDateTableColumn.Error.DefaultParseError.txt"));
   }

   /**
    * Returns the same Date instance for every new row unless the default was set to null.
    */
   public Object createDefaultValue() {
      // without a default date, use the current date
      if (m_dDefault == null) {
         return new Date();
      } else {
         return m_dDefault;
      }
   }

   public TableCellEditor createCellEditor() {

      return new cTableCellEditor(this, new WATextField());
   }

   protected TableCellRenderer createCellRenderer() {

      return new cTableCellRenderer(this);
   }

   public void setDefaultDate(Date dDefault) {

      m_dDefault = dDefault;
   }

   public Date getDefaultDate() {

      return m_dDefault;
   }

   public void setDateFormat(DateFormat df) {

      m_df = df;
   }

   public DateFormat getDateFormat() {

      return m_df;
   }

   public void setParseErrorMessage(String sParseErrorMessage) {

      m_sParseErrorMessage = sParseErrorMessage;
   }

   public String getParseErrorMessage() {

      return m_sParseErrorMessage;
   }

   public void setShowAsBlankDate(Date dShowAsBlank) {

      m_dShowAsBlank = dShowAsBlank;
   }

   public Date getShowAsBlankDate(Date d) {

      return m_dShowAsBlank;
   }

   ////////////////////////////////////////
   // CLASS FOR TABLE CELL EDITOR 
   ////////////////////////////////////////
   protected static class cTableCellEditor extends WsDefaultCellEditor {

      private final WsDateTableColumn column;

      /**
       * The delegate works on the same text field that is passed to initialize.
       */
      public cTableCellEditor(WsDateTableColumn column, WATextField txEditor) {

         this.column = column;
         cDelegate delegate = new cDelegate(txEditor);
         initialize(txEditor, delegate);
      }

      //
      // INTERNAL CLASS IMPLEMENTING EDITOR COMPONENT LOGIC.
      //
      protected class cDelegate extends cTextFieldDelegate {

         public cDelegate(JTextField txEditor) {
            super(txEditor);
         }

         public void setValue(Object oValue) {
            // oValue must be a Date or a Number, or DateFormat.format throws.
            m_txtEditor.setText(column.m_df.format(oValue));
            m_txtEditor.selectAll();
         }

         public Object getValue() {
            try {
               return column.m_df.parse(m_txtEditor.getText());
            } catch (ParseException e) {
               // exception shouldn't get here since the format
               // the user entered should be correct
               Util.printStackTrace(e);
            }
            // Reached only if parsing fails; the current time is returned instead.
            return new Date();
         }

         /**
          * A parse failure shows the message and returns false, so the cell stays in editing mode.
          */
         public boolean stopCellEditing() {
            try {
               column.m_df.parse(m_txtEditor.getText());
            } catch (ParseException e) {

               MessageUtil.displayMessage(column.m_sParseErrorMessage, 0);

               return false;
            }
            return super.stopCellEditing();
         }
      }
   }

   ////////////////////////////////////////
   // CLASS FOR TABLE CELL RENDERER 
   ////////////////////////////////////////
   protected static class cTableCellRenderer extends WsDefaultTableCellRenderer {

      private final WsDateTableColumn column;

      protected cTableCellRenderer(WsDateTableColumn column) {

         this.column = column;
      }

      protected void setValue(Object value) {
         // A Date equals the blank date only at the same millisecond; with no blank date set,
         // nothing is blanked.
         if (value.equals(column.m_dShowAsBlank)) {
            setText("");
         } else {
            setText(column.m_df.format(value));
         }
      }
   }

   /**
    * Lets the static initializers above resolve classes without handling a checked exception.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
