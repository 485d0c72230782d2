// Stand-in for the remote table access library: a JDBC connection to the librefs of a workspace
// session. The stand-in server reads a table MEMBER of library LIB as the file member.csv (first
// line: column names) in the library's directory; queries are "SELECT cols|* FROM lib.member".
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public class MVAConnection implements Connection {
    private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+(.*?)\\s+from\\s+(\\w+)\\.(\\S+)\\s*;?\\s*");
    private final IDataService m_data;
    private final Properties m_props;
    private boolean m_closed;

    public MVAConnection(IDataService data, Properties props) throws SQLException {
        if (data == null)
            throw new SQLException("No data service");
        m_data = data;
        m_props = props;
    }

    public Statement createStatement() throws SQLException {
        open();
        boolean[] closed = { false };
        return (Statement)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MVAStatement.class }, (p, m, a) -> {
            switch (m.getName()) {
                // executeQuery still runs a query after close() has been called here, unlike the
                // JDBC Statement contract, under which a closed statement throws an SQLException.
                case "executeQuery":
                    return query((String)a[0]);
                case "getTable":
                    if (a[4] != null && !((String)a[4]).trim().isEmpty())
                        throw new SQLFeatureNotSupportedException("WHERE clauses are not supported");
                    return table((String)a[0], (String)a[1], (String[])a[3]);
                // Closing only sets the flag, so a result set the statement returned stays open
                // and readable, unlike JDBC, where closing a Statement also closes its current
                // ResultSet.
                case "close": closed[0] = true; return null;
                case "isClosed": return closed[0];
                case "getConnection": return this;
                // The row limit is ignored and getMaxRows always reports 0, meaning no limit, so
                // every row of the table comes back; under JDBC, setMaxRows makes a statement's
                // result sets silently drop the rows past the limit.
                case "setFetchSize": case "setMaxRows": return null;
                case "getFetchSize": case "getMaxRows": return 0;
                case "getWarnings": return null;
                case "toString": return "MVAStatement";
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                default: throw unsupported();
            }
        });
    }

    public Statement createStatement(int type, int concurrency) throws SQLException { return createStatement(); }
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return createStatement(); }

    /** SELECT col [FORMAT=f], ... | * FROM lib.member */
    MVAResultSet query(String sql) throws SQLException {
        open();
        Matcher m = SELECT.matcher(sql);
        if (!m.matches())
            throw new SQLSyntaxErrorException("Only SELECT columns FROM library.table is supported: " + sql);
        List<String> cols = new ArrayList<>();
        for (String c : m.group(1).split(","))
            if (!c.trim().equals("*"))
                cols.add(c.trim().split("\\s+")[0]);
        return table(m.group(2), m.group(3), cols.toArray(new String[0]));
    }

    MVAResultSet table(String libref, String member, String[] columns) throws SQLException {
        open();
        File file;
        try {
            StringSeqHolder paths = new StringSeqHolder();
            m_data.UseLibref(libref).LevelInfo(new boolean[0], new StringSeqHolder(), new VariableArray2dOfLongHolder(),
                new LongSeqHolder(), paths, new VariableArray2dOfStringHolder(), new VariableArray2dOfStringHolder());
            file = new File(paths.value[0], unquote(member) + ".csv");
            if (!file.isFile())
                file = new File(paths.value[0], unquote(member).toLowerCase() + ".csv");
        } catch (Exception e) {
            throw new SQLException("Library " + libref + ": " + e.getMessage(), e);
        }
        if (!file.isFile())
            throw new SQLException("Table " + libref + "." + member + " does not exist (" + file + ")");
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            List<String> header = lines.isEmpty() ? new ArrayList<>() : split(lines.get(0));
            List<Integer> pick = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            if (columns == null || columns.length == 0)
                for (int i = 0; i < header.size(); i++) pick.add(i);
            for (String c : columns == null ? new String[0] : columns) {
                int i = indexOf(header, unquote(c));
                if (i < 0) missing.add(c); else pick.add(i);
            }
            if (!missing.isEmpty())
                throw new SQLException("The following columns were not found in " + libref + "." + member + ": " + missing);
            List<List<String>> rows = new ArrayList<>();
            for (String line : lines.subList(Math.min(1, lines.size()), lines.size()))
                if (!line.isEmpty()) rows.add(split(line));
            RowSetMetaDataImpl md = new RowSetMetaDataImpl();
            md.setColumnCount(pick.size());
            boolean[] numeric = new boolean[pick.size()];
            for (int c = 0; c < pick.size(); c++) {
                numeric[c] = !rows.isEmpty();
                for (List<String> r : rows)
                    numeric[c] &= value(r, pick.get(c)).matches("-?\\d+(\\.\\d*)?([eE][-+]?\\d+)?|");
                md.setColumnName(c + 1, header.get(pick.get(c)));
                md.setColumnLabel(c + 1, header.get(pick.get(c)));
                md.setColumnType(c + 1, numeric[c] ? Types.DOUBLE : Types.VARCHAR);
            }
            CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
            crs.setMetaData(md);
            for (List<String> r : rows) {
                crs.moveToInsertRow();
                for (int c = 0; c < pick.size(); c++) {
                    String v = value(r, pick.get(c));
                    if (v.isEmpty()) crs.updateNull(c + 1);
                    else if (numeric[c]) crs.updateDouble(c + 1, Double.parseDouble(v));
                    else crs.updateString(c + 1, v);
                }
                crs.insertRow();
                crs.moveToCurrentRow();
                crs.last();
            }
            crs.beforeFirst();
            return (MVAResultSet)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MVAResultSet.class }, (p, m, a) -> {
                if (m.getName().equals("setFetchSize"))
                    return null;       // all rows are already here
                try {
                    return m.invoke(crs, a);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        } catch (java.io.IOException e) {
            throw new SQLException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    private static String value(List<String> row, int i) { return i < row.size() ? row.get(i) : ""; }

    private static int indexOf(List<String> header, String name) {
        for (int i = 0; i < header.size(); i++)
            if (header.get(i).equalsIgnoreCase(name)) return i;
        return -1;
    }

    /** 'name'n, "name" or name */
    private static String unquote(String name) {
        return name.trim().replaceAll("^['\"](.*)['\"][nN]?$", "$1");
    }

    /** One CSV line; fields may be in double quotes. */
    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        for (String f : line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1))
            out.add(f.trim().replaceAll("^\"(.*)\"$", "$1").replace("\"\"", "\""));
        return out;
    }

    private void open() throws SQLException {
        if (m_closed)
            throw new SQLException("The connection is closed");
    }

    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported by the stand-in server");
    }

    public void close() throws SQLException { m_closed = true; }
    public boolean isClosed() { return m_closed; }
    /**
     * The timeout is ignored, and a negative one is accepted; JDBC has isValid throw an
     * SQLException when the timeout is less than 0.
     */
    public boolean isValid(int timeout) { return !m_closed; }
    public boolean isReadOnly() { return true; }
    public boolean getAutoCommit() { return true; }
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public Properties getClientInfo() { return m_props; }
    public String getClientInfo(String name) { return m_props == null ? null : m_props.getProperty(name); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties p) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public <T> T unwrap(Class<T> c) throws SQLException { if (c.isInstance(this)) return c.cast(this); throw unsupported(); }
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }
    public PreparedStatement prepareStatement(String a0) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0) throws SQLException { throw unsupported(); }
    public String nativeSQL(String a0) throws SQLException { throw unsupported(); }
    public void setAutoCommit(boolean a0) throws SQLException { throw unsupported(); }
    public void commit() throws SQLException { throw unsupported(); }
    public void rollback() throws SQLException { throw unsupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw unsupported(); }
    public void setReadOnly(boolean a0) throws SQLException { throw unsupported(); }
    public void setCatalog(String a0) throws SQLException { throw unsupported(); }
    public String getCatalog() throws SQLException { throw unsupported(); }
    public void setTransactionIsolation(int a0) throws SQLException { throw unsupported(); }
    public int getTransactionIsolation() throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw unsupported(); }
    public void setHoldability(int a0) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String a0) throws SQLException { throw unsupported(); }
    public void rollback(Savepoint a0) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint a0) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    public Struct createStruct(String a0, Object[] a1) throws SQLException { throw unsupported(); }
    public void setSchema(String a0) throws SQLException { throw unsupported(); }
    public String getSchema() throws SQLException { throw unsupported(); }
    public void abort(Executor a0) throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor a0, int a1) throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
}
