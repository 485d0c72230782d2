/*
 * Tests JDBCTableModel and JDBCTable on in-memory row sets. A reader thread loads the rows and
 * reports later rows to listeners on the event thread. A dynamic proxy can stall the step onto one
 * row, so tests can read or close the model while that row is still loading. Empty and failing
 * results must end the read, with an error flag for the failing one.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.CountDownLatch;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/** A JDBC result shown in a grid; rows beyond the first batch arrive from the reader thread. */
public class JDBCTableJobTest {

    /**
     * Builds a CachedRowSet with the given number of rows. Row i holds "customer i" and i*10, so
     * row 3 is ("customer 3", 30). Only the first column gets a label distinct from its name.
     */
    private static CachedRowSet orders(int rows) throws Exception {
        CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        md.setColumnCount(2);
        md.setColumnName(1, "CUSTOMER");
        md.setColumnLabel(1, "Customer");
        md.setColumnType(1, Types.VARCHAR);
        md.setColumnName(2, "QTY");
        md.setColumnType(2, Types.INTEGER);
        rs.setMetaData(md);
        for (int i = 1; i <= rows; i++) {
            rs.moveToInsertRow();
            rs.updateString(1, "customer " + i);
            rs.updateInt(2, i * 10);
            rs.insertRow();
            rs.moveToCurrentRow();
        }
        // The cursor is rewound so the model's first next() lands on row 1.
        rs.beforeFirst();
        return rs;
    }

    /** The orders, with the step onto the given 1-based row held for the given time; held counts down when it starts. */
    private static ResultSet heldAt(final int row, final long millis, final CountDownLatch held) throws Exception {
        final CachedRowSet rs = orders(60);
        return (ResultSet) Proxy.newProxyInstance(JDBCTableJobTest.class.getClassLoader(), new Class[] { ResultSet.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // getRow is the current 1-based row, so the stall hits the next() that moves
                    // onto the given row. For row 52, it fires while row 51 is current.
                    if (method.getName().equals("next") && rs.getRow() == row - 1) {
                        held.countDown();
                        Thread.sleep(millis);
                    }
                    try {
                        return method.invoke(rs, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping the reflective wrapper makes callers see the row set's own
                        // exception, such as SQLException.
                        throw e.getCause();
                    }
                }
            });
    }

    private static void waitForRead(JDBCTableModel model) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, about two seconds, and returns even if the read
        // has not finished.
        for (int i = 0; i < 100 && !model.getDoneWithRead(); i++)
            Thread.sleep(20);
    }

    @Test(timeout = 10000)
    public void resultSetRowsFillTheGrid() throws Exception {
        JDBCTableModel model = new JDBCTableModel(orders(60));
        JDBCTable table = new JDBCTable(model);
        waitForRead(model);
        Thread.sleep(100);
        assertEquals(60, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        assertEquals("Customer", table.getColumnName(0));
        assertEquals(Integer.class, model.getColumnClass(1));
        java.util.Set<Object> names = new java.util.HashSet<>();
        for (int row = 0; row < 60; row++) {
            String name = (String) table.getValueAt(row, 0);
            // substring(9) drops the nine characters of "customer ", so "customer 7" gives 7 and
            // an expected quantity of 70.
            assertEquals(Integer.parseInt(name.substring(9)) * 10, table.getValueAt(row, 1));
            names.add(name);
        }
        // Sixty distinct names show that no row was loaded twice.
        assertEquals(60, names.size());
    }

    @Test(timeout = 10000)
    public void aRowStillLoadingIsWaitedFor() throws Exception {
        CountDownLatch lastRows = new CountDownLatch(1);
        boolean[] onTheEventThread = new boolean[1];
        TableModelListener listener = e -> {   // made first, so that it is added before the held row is read
            if (e.getType() == TableModelEvent.INSERT && e.getLastRow() == 59) {   // the rows after the held one
                onTheEventThread[0] = SwingUtilities.isEventDispatchThread();
                lastRows.countDown();
            }
        };
        JDBCTableModel model = new JDBCTableModel(heldAt(52, 300, new CountDownLatch(1)));   // 51 rows come at once
        model.addTableModelListener(listener);
        // Index 51 is 0-based, so it is row 52, the held one; the call must wait for that row
        // rather than fail.
        assertNotNull(model.getValueAt(51, 0));
        assertTrue(lastRows.await(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(onTheEventThread[0]);
        // The second constructor argument caps the rows read, so 60 rows give a row count of 10.
        assertEquals(10, new JDBCTableModel(orders(60), 10).getRowCount());
    }

    @Test(timeout = 10000)
    public void closingWhileARowIsReadKeepsThatRow() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        JDBCTableModel model = new JDBCTableModel(heldAt(52, 300, held));
        // Once the latch opens, the reader is stalled on the step onto row 52, and close runs
        // while that row is being read.
        held.await();
        assertTrue(model.close());
        assertNotNull(model.getValueAt(51, 0));
    }

    @Test(timeout = 10000)
    public void emptyAndFailingResultsEndTheRead() throws Exception {
        JDBCTable table = new JDBCTable(orders(0));
        // The row count is negative while reading is unfinished; the loop waits up to about one
        // second for it to settle.
        for (int i = 0; i < 50 && table.getRowCount() < 0; i++)
            Thread.sleep(20);
        assertEquals(0, table.getRowCount());

        // Every call on this proxy throws, so the very first read fails.
        ResultSet closed = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class },
            (proxy, method, args) -> { throw new SQLException("Result set is closed"); });
        assertTrue(new JDBCTableModel(closed).isErrorOnRead());
    }
}
