// Stand-in for the remote table access library: a statement on a connection (see MVAConnection)
package com.ralnoro.rio;

import java.sql.SQLException;
import java.sql.Statement;

public interface MVAStatement extends Statement {
    /** The given columns (all when null or empty) of table member in library libref. */
    MVAResultSet getTable(String libref, String member, String memberType, String[] columns, String where) throws SQLException;
}
