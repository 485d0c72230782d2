package com.ralnoro.workspace;

import java.sql.ResultSet;

/**
 * This class's role is to make a java JDBC result set look like a
 * basic WATable.
 *
 */

public class JDBCTable extends WATable {
	protected WATable m_table;
	protected JDBCTableModel m_tableModel;

	/**
	 * @param rs The JDBC result set on which to operate
	 */

	public JDBCTable (ResultSet rs){
		// A new JDBCTableModel is created over the result set for each table built this way.
		this (new JDBCTableModel (rs));
	}

	/**
	 * @param jtm The single instance of a JDBCTableModel.
	 * @param type The component type passed on to WATable.
	 */

	public JDBCTable (JDBCTableModel jtm, int type){
		super (jtm, false, false, type);
		// The model is also kept with its concrete type.
		m_tableModel = jtm;
	}

	/**
	 * @param jtm The single instance of a JDBCTableModel.
	 */

	public JDBCTable (JDBCTableModel jtm){
		super (jtm, false, false);
		m_tableModel = jtm;
	}
}
