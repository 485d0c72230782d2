// Stand-in for the remote table access library: the rows a query returned (see MVAConnection)
package com.ralnoro.rio;

import java.sql.ResultSet;

public interface MVAResultSet extends ResultSet {
}
