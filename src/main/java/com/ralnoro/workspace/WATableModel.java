/*
 * Holds table rows as a list of ArrayList rows, one value per column, with column names in a
 * separate list. Blank rows take each column's first choice when getColumnChoices offers any;
 * otherwise they take a default from getDefaultObject for the class of row 0's value. Each edit
 * has a plain form and an undoable form; the undoable form returns a WAUndoable whose undo and
 * redo replay the change on the same lists and fire matching events. setValueAt goes through the
 * undoable form and keeps the result and flags for a caller to collect and reset, and deletions
 * fire an event carrying the removed row.
 */
package com.ralnoro.workspace;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class WATableModel extends AbstractTableModel {
  protected ArrayList data = null;
  protected ArrayList columnNames = null;  
  /**
   * Starts at 1 and grows by one per blank row inserted or appended; deletes and undos never lower
   * it.
   */
  protected int instanceCount = 1;  //for handling blank rows.
  /**
   * Set only by UndoableDelete.undo and cleared by resetUndo.
   */
  protected boolean undoFlag = false;
    protected boolean undoableSet = false;
    /**
     * Latest undo from setValueAt; null when that edit's row or column was out of range.
     */
    protected WAUndoable persistedUndo = null;
  protected boolean m_bStorePopulated;

  public WATableModel() {
    data = new ArrayList();
    columnNames = new ArrayList();
  }

  public void setStorePopulated(boolean pop) {
    m_bStorePopulated = pop;
  }
  public boolean isStorePopulated() {
     return m_bStorePopulated;
  }

  public String[] getColumnChoices(int i) {
    return new String[0];
  }

  public String[] getCellChoices(int i, int j) {
    return getColumnChoices(j);
  }

  /**
   * Taken from the value in row 0, so an empty table, or a null in row 0, reports Object for that
   * column; later rows are not checked.
   */
  public Class getColumnClass(int c) {
    if (data.size() > 0) {
      Object o = ((ArrayList)data.get(0)).get(c);
      if (o == null) {
          return class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object;
      }
      else {
        return o.getClass();
      }
    }
    else {
      return class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object;
    }
  }

  public int getColumnCount() {
    return columnNames.size();
  }

  public String getColumnName(int column) {
    return (String)columnNames.get(column);
  }

  public int getCount() {
	  return instanceCount;
  }

  public int getRowCount() {
    return data.size();
  }

  /**
   * An out-of-range row or column yields null rather than an exception.
   */
  public Object getValueAt(int row, int column) {
    try {
      return ((ArrayList) data.get(row)).get(column);
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public boolean isCellEditable(int row, int column) {
	return true;
  }

  /**
   * Returns the live row list, so changes made through it fire no events.
   */
  public ArrayList getDataVector() {
    return data;
  }

  /**
   * A copy of the rows that copies each row too, so edits made later through setValueAt leave it
   * as it is.
   */
  protected ArrayList copyRows() {
    ArrayList rows = new ArrayList();
    for (int i = 0; i < data.size(); i++)
      rows.add(new ArrayList((ArrayList)data.get(i)));
    return rows;
  }

  /**
   * Puts the new row after index: index 2 gives a new row at 3, and -1 gives row 0. An index at or
   * past the last row number plus one makes data.add throw. Otherwise it reports true.
   */
  public boolean insertBlankRow(int index) {
    index++;
    ArrayList blankRow = new ArrayList();
    for (int i = 0; i < getColumnCount(); i++) {
      String[] choices = getColumnChoices(i);
      // Null or empty choices fall back to a default for the column's class.
      if (choices != null && choices.length != 0) {
        blankRow.add(choices[0]);
      }
      else {
        Class type = getColumnClass(i);
        Object o = getDefaultObject(type, i);
        blankRow.add(o);
      }
    }
    data.add(index,blankRow);
	instanceCount++;
    fireTableRowsInserted(index,index);
    return true;
  }

  public void appendBlankRow() {
    ArrayList blankRow = new ArrayList();
    for (int i = 0; i < getColumnCount(); i++) {
      String[] choices = getColumnChoices(i);
      if (choices != null && choices.length != 0) {
        blankRow.add(choices[0]);
      }
      else {
         Class type = getColumnClass(i);
         Object o = getDefaultObject(type, i);
        blankRow.add(o);
      }
    }
    data.add(blankRow);
	instanceCount++;
    fireTableRowsInserted(data.size() - 1,data.size() - 1);
  }

  /**
   * The removed row travels with the event so listeners can see what was deleted; an out-of-range
   * index throws.
   */
  public boolean deleteRow(int index) {
    ArrayList deletedRow = (ArrayList)data.remove(index);
    fireTableRowDeleted(index,deletedRow);
    return true;
  }

  /**
   * Reported as a DELETE of one row across all columns.
   */
  public void fireTableRowDeleted(int index, ArrayList alData) {
    fireTableChanged(new DeletedRowTableModelEvent(this,this,index,alData));
  }

  /**
   * Each id becomes a row and must be an ArrayList for the cell getters. The rows are replaced, so
   * listeners are told the whole table changed, row count included.
   */
  public void sync(Object[] ids) {
    data.clear();
    for (int i = 0; i < ids.length; i++) {
      data.add(ids[i]);
    }
    fireTableDataChanged();
  }
  
  public WAUndoable undoableSetValueAt(Object value, int row, int col) {
    Object oldValue = null;
    try {
      // The old value is read before the overwrite so the undo can restore it; an out-of-range row
      // or column is caught and returns null, and no event fires.
      ArrayList tmp = (ArrayList) data.get(row);
      oldValue = tmp.get(col);
      tmp.set(col,value);
      WAUndoable undoable = new UndoableSet(this,value,oldValue,row,col);
      fireTableCellUpdated(row,col);
      return undoable;
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public WAUndoable undoableInsertBlankRow(int row) {
      // Unlike insertBlankRow, a row equal to the row count is not stepped past, so it appends:
      // with 5 rows, row 4 or row 5 both place the new row at 5.
      if (row < data.size()) {
          row++;
      }

      ArrayList blankRow = new ArrayList();
      for (int i = 0; i < getColumnCount(); i++) {
          String[] choices = getColumnChoices(i);
          if (choices != null && choices.length != 0) {
              blankRow.add(choices[0]);
          }
          else {
              Class type = getColumnClass(i);
              Object o = getDefaultObject(type, i);
              blankRow.add(o);
          }
      }
      data.add(row,blankRow);
      //Undo structure
      WAUndoable undo = new UndoableInsertRow(this, blankRow, row);
      instanceCount++;

      fireTableRowsInserted(row,row);
      return undo;
  }

  public WAUndoable undoableAppendBlankRow() {
    ArrayList blankRow = new ArrayList();
    for (int i = 0; i < getColumnCount(); i++) {
      String[] choices = getColumnChoices(i);
      if (choices != null && choices.length != 0) {
        blankRow.add(choices[0]);
      }
      else {
         Class type = getColumnClass(i);
	 Object o;
	 o = getDefaultObject(type, i);
        blankRow.add(o);
      }
    }
    data.add(blankRow);
    //Undo structure
    WAUndoable undo = new UndoableInsertRow(this, blankRow, data.size() - 1);
    instanceCount++;

    fireTableRowsInserted(data.size() - 1,data.size() - 1);
    return undo;
  }

  public WAUndoable undoableDeleteRow(int index) {
    // The removed list is kept whole in the undo, so undo restores the exact values at the same
    // index.
    ArrayList deletedRow = (ArrayList)data.remove(index);
    WAUndoable undo = new UndoableDelete(this,deletedRow,index);
    fireTableRowDeleted(index,deletedRow);
    return undo;
  }

    /**
     * Undo removes by position, so the row must still be at index; redo puts the same list back
     * there.
     */
    public static class UndoableInsertRow extends WAUndoable { 
        ArrayList row =null;
	int index =0;
	private final WATableModel this$0;

	public UndoableInsertRow(WATableModel m,ArrayList row, int index) {
	    this.this$0 = m;
	    this.row = row;
	    this.index = index;
	}


    public void undo() {
        super.undo();
	this.this$0.data.remove(index);
	this.this$0.fireTableRowDeleted(index,row);
    }

    public void redo() {
        super.redo();
	this.this$0.data.add(index,row);
	this.this$0.fireTableRowsInserted(index,index);
    }
    }


    /**
     * Records one cell's value before and after an edit so undo and redo can swap between them.
     */
    public static class UndoableSet extends WAUndoable {
        Object oldO = null;
	Object newO = null;
	int row = 0;
	int col = 0;
	private final WATableModel this$0;

	public UndoableSet(WATableModel model, Object newO, Object oldO,int row, int col) {
	    this.this$0 = model;
	    this.oldO = oldO;
	    this.newO = newO;
	    this.row = row;
	    this.col = col;
	}


        public void undo() {
            super.undo();
	    ((ArrayList)this.this$0.data.get(row)).set(col,oldO);
	    this.this$0.fireTableCellUpdated(row,col);
        }

        public void redo() {
	    super.redo();
 	    ((ArrayList)this.this$0.data.get(row)).set(col,newO);
	    this.this$0.fireTableCellUpdated(row,col);
        }

        public Object getOldValue() {
            return oldO;
        }

        public Object getNewValue() {
            return newO;
        }
    }				

    /**
     * Undo reinserts the kept row at its old index; redo removes it again and fires the delete
     * event with that row.
     */
    public static class UndoableDelete extends WAUndoable {
        ArrayList row = null;
	int index = 0;
	private final WATableModel this$0;

	public UndoableDelete(WATableModel m, ArrayList row, int index) {
	    this.this$0 = m;
	    this.row = row;
	    this.index = index;
	}

        public void undo() {
            super.undo();
            // Lets callers ask justUndid after a delete has been undone, until resetUndo clears
            // it.
            this.this$0.undoFlag = true;
	    this.this$0.data.add(index,row);
            this.this$0.fireTableRowsInserted(index,index);
        }

        public void redo() {
            super.redo();
	    this.this$0.data.remove(index);
	    this.this$0.fireTableRowDeleted(index,row);
        }
    }

    /**
     * TableModelEvent that also carries the removed row's values; the second argument is the event
     * source, the first the owning model.
     */
    public static class DeletedRowTableModelEvent extends TableModelEvent {
        ArrayList m_alData = null;
	private final WATableModel this$0;

        public DeletedRowTableModelEvent(WATableModel m,TableModel model, int index, ArrayList alData) {
            super(model,index,index,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE);
	    this.this$0 = m;
            m_alData = alData;
        }

        public ArrayList getData() {
            return m_alData;
        }
    }
  
  /**
   * Matched by exact class: numbers default to zero, Boolean to true, Character to a space, String
   * to a fixed word, and any other class, Object included, to an empty String. The column argument
   * is not consulted here.
   */
  protected Object getDefaultObject(Class type, int column) {

    if (type == (class$java$lang$Integer == null ? 
          (class$java$lang$Integer = class$("java.lang.Integer")) : class$java$lang$Integer) ) {
      return new Integer(0);
    }
    else if (type == (class$java$lang$String == null ? 
          (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String) ) {
      return new String("Default");
    }
    else if (type == (class$java$lang$Double == null ? 
          (class$java$lang$Double = class$("java.lang.Double")) : class$java$lang$Double) ) {
      return new Double(0.0);
    }
    else if (type == (class$java$lang$Character == null ? 
          (class$java$lang$Character = class$("java.lang.Character")) : class$java$lang$Character) ) {
      return new Character(' ');
    }
    else if (type == (class$java$lang$Float == null ? 
          (class$java$lang$Float = class$("java.lang.Float")) : class$java$lang$Float) ) {
      return new Float(0.0);
    }
    else if (type == (class$java$lang$Boolean == null ? 
          (class$java$lang$Boolean = class$("java.lang.Boolean")) : class$java$lang$Boolean) ) {
      return new Boolean(true);
    }
    else if (type == (class$java$lang$Long == null ? 
          (class$java$lang$Long = class$("java.lang.Long")) : class$java$lang$Long) ) {
      return new Long(0);
    }
    else if (type == (class$java$lang$Short == null ? 
          (class$java$lang$Short = class$("java.lang.Short")) : class$java$lang$Short) ) {
      return new Short((short)0);
    }
    else {
      return new String("");
    }
  }

    /**************** Undoable *************************/

   public boolean getUndoableSet() {
      return undoableSet;
  }

  public void resetUndoableSet() {
      undoableSet = false;
  }

  public WAUndoable getPersistedUndo() {
      return persistedUndo;
  }

  public void resetPersistedUndo() {
      persistedUndo = null;
  }

   /**
    * JTable cell edits arrive here; the edit becomes undoable, with its undo kept in persistedUndo
    * and undoableSet raised until the caller reads and resets them. A later edit replaces the kept
    * undo.
    */
   public void setValueAt(Object value, int row, int col) {
    undoableSet = true;
    resetPersistedUndo();
    persistedUndo = undoableSetValueAt(value,row,col);
  }

   public boolean justUndid() {
      return undoFlag;
  }

  public void resetUndo() {
      undoFlag = false;
  }

  // Resolves a class by name for the cached class references.
  static Class class$(String p) {
    try {
      return Class.forName(p);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

/**
 * Cached class references, null until getColumnClass or getDefaultObject first resolves them by
 * name.
 */
static Class class$java$lang$Object;

static Class class$java$lang$Integer;

static Class class$java$lang$String;

static Class class$java$lang$Double;

static Class class$java$lang$Character;

static Class class$java$lang$Float;

static Class class$java$lang$Boolean;

static Class class$java$lang$Long;

static Class class$java$lang$Short;
}
