package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This Swing Table Model is used as it accesses data from a JDBC Result Set
 */
public class JDBCTableModel extends WATableModel
{
  private EventListenerList      m_listenerList;
  private ResultSet              m_resultSet;
  private ResultSetMetaData      m_metadata;
  private boolean                m_useColumnNames;

  private Vector                 _rows;
  private boolean                _more;
  private int                    _rowCount;

  private ModelReadThread        m_readThread;

  public static final int        InitialRowRead = 25;

  protected boolean bUseColumnClass = true;
  protected boolean doneWithRead = false;
  protected boolean m_bErrorOnRead = false;

  protected int max_read_rows = 5000;

  public static class ModelReadThread extends Thread
  {
    JDBCTableModel m_TableModel;
    Vector m_Rows;
    private final JDBCTableModel owner;

    public void run()
    {
      Object[]  r = null;
      int i = 0;
      int lastIndex = 1;
      int            _lastRead = InitialRowRead;

      // Runs just below the creating thread's priority so loading does not starve the user
      // interface.
      setPriority(getPriority() - 1);

      // Reads until the result set is exhausted, a read fails or max_read_rows is reached; the
      // limit is read from the owner on each pass, so changing it mid-read applies to the next
      // row.
      while ((r = m_TableModel.getNextRow()) != null && (i < owner.max_read_rows))
      {
        m_Rows.addElement(r);
        i = m_Rows.size();

        Thread.currentThread().yield();

        // Publishes rows in batches of InitialRowRead: with lastIndex 1, the first event fires at
        // i = 26 for rows 1..25, the next at i = 51 for rows 26..50.
        if ((i - lastIndex) >= _lastRead)
        {
          m_TableModel._rowCount = i;
          fireLater(new TableModelEvent(m_TableModel, lastIndex, i - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
          // Waiters in waitForMore only wake at these batch points and at the end of the read.
          moreAdded();
          lastIndex = i;
          _lastRead = InitialRowRead;
        }
      }

      // After a failed read no insert event is fired; waiters are only woken so they see the error
      // flag and return.
      if (owner.isErrorOnRead())
        moreAdded();
      else if (((i - lastIndex) > 0) || ((i == 1 && lastIndex == 1))) //In case only 1 row is being read
      {
        m_TableModel._rowCount = i;

        fireLater(new TableModelEvent(m_TableModel, lastIndex, i - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        moreAdded();
      }
      else if (i == 0) // an empty result: no rows, and no waiter may wait for more
      {
        m_TableModel._rowCount = 0;
        moreAdded();
      }

      Util.printOutputln("Done reading JDBC ResultSet...");
      owner.doneWithRead = true;
    }

    // The listeners are Swing tables, so each event is handed to the event dispatch thread.
    private void fireLater(final TableModelEvent event)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          m_TableModel.fireTableChanged(event);
        }
      });
    }

    public ModelReadThread(JDBCTableModel model, JDBCTableModel localJDBCTableModel, Vector rows)
    {
      owner = model;
      m_TableModel = localJDBCTableModel;
      m_Rows = rows;
    }

    public synchronized void waitForMore(int row)
    {
      try
      {
         // Waits until the row at this 0-based index is loaded, and stops once the reader has ended
         // (its end notifies waiters), has no more rows or has failed, so a caller never blocks on a
         // row that will not arrive.
         while (isAlive() && (m_TableModel._more) && (row >= m_Rows.size()) && !owner.isErrorOnRead())
          this.wait();
      }
      catch(InterruptedException e)
      {
        System.err.println("ensureRowIndex:  Interrupted Wait Exception");
      }
    }

    public synchronized void moreAdded()
    {
      this.notifyAll();
    }

  }

  public JDBCTableModel(ResultSet rs)
  {
    m_resultSet    = rs;
    m_metadata     = getMetaData();
    m_useColumnNames = false;
    _rows          = new Vector();
    // -1 means no batch has been published yet; the reader sets the real count with each event.
    _rowCount      = -1;
    _more  = true;

    m_readThread = new ModelReadThread(this, this, _rows);
    // The reader must be running before ensureRowIndex, which otherwise has nothing to wait on.
    m_readThread.start();

    // Blocks until the first InitialRowRead rows are loaded, the result set ends or a read fails.
    ensureRowIndex(JDBCTableModel.InitialRowRead);//Read in the initial number of rows, then return control to calling thread
  }

  public JDBCTableModel(ResultSet rs, int maxRows)
  {
    this.max_read_rows = maxRows;
    m_resultSet    = rs;
    m_metadata     = getMetaData();
    m_useColumnNames = false;
    _rows          = new Vector();
    _rowCount      = -1;
    _more  = true;

    m_readThread = new ModelReadThread(this, this, _rows);
    m_readThread.start();

    ensureRowIndex(JDBCTableModel.InitialRowRead);//Read in the initial number of rows, then return control to calling thread
  }


  public JDBCTableModel(ResultSet rs, boolean _bUseColumnClass)
  {
    bUseColumnClass = _bUseColumnClass;

    m_resultSet    = rs;
    m_metadata     = getMetaData();
    m_useColumnNames = false;
    _rows          = new Vector();
    _rowCount      = -1;
    _more  = true;

    m_readThread = new ModelReadThread(this, this, _rows);
    m_readThread.start();

    ensureRowIndex(JDBCTableModel.InitialRowRead);//Read in the initial number of rows, then return control to calling thread
  }

  public JDBCTableModel(ResultSet rs, boolean _bUseColumnClass, int maxRows)
  {
    this.max_read_rows = maxRows;
    bUseColumnClass = _bUseColumnClass;

    m_resultSet    = rs;
    m_metadata     = getMetaData();
    m_useColumnNames = false;
    _rows          = new Vector();
    _rowCount      = -1;
    _more  = true;

    m_readThread = new ModelReadThread(this, this, _rows);
    m_readThread.start();

    ensureRowIndex(JDBCTableModel.InitialRowRead);//Read in the initial number of rows, then return control to calling thread
  }

  public void setUseColumnClass(boolean b)
  {
    bUseColumnClass = b;
  }
  
  public boolean getDoneWithRead()
  {
    synchronized(this)
    {
      // Once the result set is exhausted this reports done, even before the reader thread has set
      // the flag itself.
      if(!_more)
      doneWithRead = true;
    }
    return doneWithRead;
  }
  
  public final void setUseColumnNames(boolean useColumnNames) {
    if (m_useColumnNames != useColumnNames) {
      m_useColumnNames = useColumnNames;
      fireTableChanged(new TableModelEvent(this));
    }
  }

  public int getMaxRowsToRead()
  {
    return max_read_rows;
  }

  public void setMaxRowsToRead(int max)
  {
    max_read_rows = max;
  }

  public final boolean isUseColumnNames() {
    return m_useColumnNames;
  }

  /**
   * Returns the object at the specified row and column position in the
   * ResultSet, where 1 is the matadata column index.
   * @param row     the row position in the ResultSet (1 based).
   * @param column  the column in the ResultSet (1 based).
   */
  public Object getObjectAt(int row, int column) {
    // Callers pass 1-based positions; ensureRowIndex takes a 0-based index.
    ensureRowIndex(row - 1);//make sure metadata object is 0 based

    Object result = null;
    try {
      result = ((Object[])_rows.elementAt(row - 1))[column - 1];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Returns the object at the specified row and column position in the
   * ResultSet, where 1 is the matadata column index.
   * @param row           the row position in the ResultSet (1 based).
   * @param columnName    the column name in the ResultSet.
   */
  public Object getObjectAt(int row, String columnName) {
    ensureRowIndex(row - 1);

    // An unknown name makes findColumn return -1, giving index -2, which throws.
    return ((Object[])_rows.elementAt(row - 1))[findColumn(columnName) - 1];
  }

  public Object[] getRow(int row)
  {
    ensureRowIndex(row - 1);

    return (Object [])_rows.elementAt(row - 1);
  }

  public Object getRowValue(int row)
  {
    // Converts a 0-based row index into a 1-based label, e.g. 0 gives "1".
    String OutRow = (new Integer(row + 1)).toString();

    return OutRow;
  }

  public Enumeration elements() {
    return new Enumeration() {
      // 1-based position of the next row; hasMoreElements caches it in _row, and nextElement calls
      // it again so the cached row is current.
      int _i = 1;
      Object _row;

      public boolean hasMoreElements() {
        ensureRowIndex(_i - 1);//make sure metadata object is 0 based

        try {
          _row = _rows.elementAt(_i - 1);
        } catch (Exception e) {
          _row = null;
        }
        return _row != null;
      }

      public Object nextElement() {
        if (!hasMoreElements()) throw new NoSuchElementException();
        ++_i;
        return _row;
      }
    };
  }

  /**
   * Waits until the reader thread has loaded the row at the given index,
   * the result set is exhausted, the reader has stopped or a read error has occurred.
   *
   * @param row The row to wait for via 0 based index.
   *
   */
  protected synchronized void ensureRowIndex(int row) {
    // After a read error, rows already loaded are served without waiting.
    if(isErrorOnRead())
      return;
    if (row > -1 && row < _rows.size()) return;
    m_readThread.waitForMore(row);
  }

  protected Object[] getNextRow() {
    if(m_resultSet == null)
	{
      doneWithRead = true;
	  return null;
	}
    if(!_more)
	{
      doneWithRead = true;
      return null;
	}

    Object row[] = null;

    // Serializes next() and getObject() with close() on the reader thread's lock, which close()
    // never clears; the null and _more checks are repeated inside because close() may have run
    // meanwhile.
    synchronized(m_readThread)
    {
      if(m_resultSet == null)
      {
        doneWithRead = true;
        return null;
      }
      if(!_more)
      {
        doneWithRead = true;
        return null;
      }
      try {
        int i, cols;
        cols = getColumnCount();

        // getColumnCount gives 0 when the metadata cannot be read: a read error, as below.
        if (cols > 0)
        {
          _more = m_resultSet.next();
          if (_more)
          {
            row = new Object[cols];
            for (i = 0; i < cols; i++)
            {
              row[i] = m_resultSet.getObject(i + 1);
            }
          }
        }
        else
          throw new SQLException("The result set's metadata cannot be read");
      }
      catch (SQLException sql)
      {
        sql.printStackTrace();
        doneWithRead = true;
        // Setting the error flag releases every thread blocked in ensureRowIndex.
        setErrorOnRead(true);
        return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any other failure returns what was built so far: null, or an array whose unread columns
        // are null.
        return row;
      }
      return row;
    }
  }

  public  boolean close()
  {
    boolean result = false;
    try
    {
      // Waits for a row the reader is reading, so the result set is not closed under it.
      synchronized(m_readThread)
      {
        m_resultSet.close();
        // Only cleared when close succeeds; afterwards getNextRow returns null at once.
        m_resultSet = null;
      }
      result = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;

  }

  public  boolean isClosed()
  {
    return (m_resultSet == null);
  }



  public final ResultSetMetaData getMetaData() {
    if (null == m_metadata && null != m_resultSet) {
      try {
        m_metadata = m_resultSet.getMetaData();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return m_metadata;
  }

  /**
   * Adds a listener for the TableModelEvent posted after the underlying
   * data changes.
   *
   * @param listener  the TableModelListener  .
   **/
  public void addTableModelListener(TableModelListener listener) {
    getEventListenerList().add(javax.swing.event.TableModelListener.class, listener);
    // A new listener is sent a full-table event at once so it picks up rows loaded before it
    // registered.
    listener.tableChanged(new TableModelEvent(this));
  }

  /**
   * Returns the most specific superclass for all the cell values in the
   * column.  This is used by the JTable to set up a default renderer
   * and editor for the column.
   *
   * @param columnIndex  the index of the column
   * @return the common ancestor class of the object values in the model.
   */
  public Class getColumnClass(int columnIndex) {
    int columnType = java.sql.Types.OTHER;
    Class columnClass = Object.class;

    try {
      // JDBC columns are 1-based while the table model is 0-based; if the metadata fails, the type
      // stays OTHER and the column maps to Object.
      columnType = m_metadata.getColumnType(columnIndex + 1);
    } catch (Exception e1) {
    }

    // With column classes off, every column is reported as String whatever its SQL type.
    if(!bUseColumnClass)
      return String.class;

    switch (columnType) {
      case java.sql.Types.CHAR:
        columnClass = Character.class;
        break;
      case java.sql.Types.VARCHAR:
        columnClass = String.class;
        break;
      case java.sql.Types.NUMERIC:
      case java.sql.Types.DECIMAL:
      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE:
        columnClass = Double.class;
        break;
      case java.sql.Types.INTEGER:
        columnClass = Integer.class;
        break;
      case java.sql.Types.DATE:
        columnClass = java.util.Date.class;
        break;
      case java.sql.Types.TIME:
        columnClass = java.sql.Time.class;
        break;
      case java.sql.Types.TIMESTAMP:
        columnClass = java.sql.Timestamp.class;
        break;
    }
    // SQL types not listed above map to Object.
    return columnClass;
  }

  /**
   * Returns the appropriate column name for the given column.
   *
   * <br>Specifically this implementation will return the label or the name
   * of the column, whichever is preferred and not blank.  If no name is
   * found an empty string will be returned.
   *
   * @param column the column being queried.
   * @return the column name.
   */
  public String getColumnName(int column) {
    String result = null;
    try {
      // Either preference falls back to the other value when the first is null or blank.
      if (isUseColumnNames()) {
        result = m_metadata.getColumnName(column + 1);
        if (result == null || result.trim().length() == 0) {
          result = m_metadata.getColumnLabel(column + 1);
        }
      } else {
        result = m_metadata.getColumnLabel(column + 1);
        if (result == null || result.trim().length() == 0) {
          result = m_metadata.getColumnName(column + 1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (result == null) result = "";
    return result;
  }

  /**
   * Returns the number of columns in the result set, or 0 if it cannot
   * be determined.
   *
   * @return  the column count.
   */
  public int getColumnCount() {
    try {
      return getMetaData().getColumnCount();
    } catch (Exception se) {
    }
    return 0;
  }

  /**
   * Returns the column index based on the specified column name.

   * @param columnName  the column name.
   * @return -1 indicates the column name specified is invalid.
   */
  public int findColumn(String columnName) {
    int result = -1;
    ResultSetMetaData metadata = getMetaData();

    try {
      int cols = metadata.getColumnCount();
      int i = 0;
      // Compares against column names only, not labels, ignoring case; the first match wins.
      while ((result == -1) && (i < cols)) {
        result = columnName.equalsIgnoreCase(metadata.getColumnName(i + 1)) ? i + 1 : -1;
        ++i;
      }
    } catch (Exception e) {
    }

    return result;
  }

  /**
   * Returns the row count of the table model.
   *
   * <br>The value is updated by the reader thread as rows are loaded.
   *
   * @return the row count of the table model.
   */
  public int getRowCount() {
    int result = _rowCount;
    // Returns the published count without waiting once any batch has been published.
    if (result != -1) return result;
    ensureRowIndex(-1);
    return _rowCount;
  }

  /**
   * Returns the value for the cell at <code>columnIndex</code> and
   * <code>rowIndex</code>.
   *
   * @param   rowIndex     the row whose value is to be queried.
   * @param   columnIndex  the column whose value is to be queried.
   * @return  the value Object at the specified cell.
   */
  public Object getValueAt(int rowIndex,
                           int columnIndex)
  {
      return getObjectAt(rowIndex + 1, columnIndex + 1);
  }

  /**
   * Cells are never editable.
   */
  public boolean isCellEditable(int rowIndex,
                                int columnIndex) {
    return false;
  }

  /**
   * Removes a TableModelListener.
   *
   * @param l  the TableModelListener to remove.
   **/
  public void removeTableModelListener(javax.swing.event.TableModelListener l) {
    getEventListenerList().remove(javax.swing.event.TableModelListener.class, l);
  }

  /**
   * Does nothing; the model is read-only.
   */
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
  }

  protected EventListenerList getEventListenerList() {
    if (null != m_listenerList)
    {
      return m_listenerList;
    }
    m_listenerList = new EventListenerList();
    return m_listenerList;
  }

  public void fireTableChanged(TableModelEvent e) {
    Object[] listeners = getEventListenerList().getListenerList();
    // EventListenerList stores class/listener pairs, so the walk steps by two, from the last pair
    // to the first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == javax.swing.event.TableModelListener.class) {
        ((javax.swing.event.TableModelListener)listeners[i + 1]).tableChanged(e);
      }
    }
  }

  public void setErrorOnRead(boolean b)
  {
    m_bErrorOnRead = b;
  }

  public boolean isErrorOnRead()
  {
    return m_bErrorOnRead;
  }

}
