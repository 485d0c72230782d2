/*
 * Sends a table's cell editing to a per-row editor, with a shared text-field editor for rows that
 * have none. Each TableCellEditor call delegates to m_editor; getTableCellEditorComponent,
 * isCellEditable and shouldSelectCell first set it from the row being edited. Stop, cancel, value
 * and listener calls then go to whichever editor was chosen last, so they depend on that order.
 * The overloads that take a row set m_editor straight from the registered editors and do not
 * substitute the default.
 */
package com.ralnoro.workspace.visuals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TableCellEditorManager implements TableCellEditor
{
	/**
	 * Keyed by the boxed row index; calling setEditorAt again for the same row replaces the
	 * earlier editor.
	 */
	protected Hashtable m_editors;
	/**
	 * The editor chosen most recently, shared by every delegating call.
	 */
	protected TableCellEditor m_editor;
	protected TableCellEditor m_defaultEditor;
	protected JTable m_table;

	public TableCellEditorManager(JTable table)
	{
		m_table = table;
		m_editors = new Hashtable();
		m_defaultEditor = new DefaultCellEditor(new JTextField());
	}

	public void setEditorAt(int row, TableCellEditor cellEditor)
	{
		// Rows are fixed indices, so inserting or removing table rows does not move the
		// registrations.
		m_editors.put(new Integer(row), cellEditor);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));

		// Rows with no registered editor are edited with the shared text-field editor.
		if (m_editor == null) m_editor = m_defaultEditor;

		return m_editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	protected void selectEditor(MouseEvent e)
	{
		int row;

		if (e == null)
		{
			// Without a mouse event the selection lead row is used. A row of -1, whether from no
			// lead or from a point outside the rows, finds no entry and gets the default editor.
			row = m_table.getSelectionModel().getLeadSelectionIndex();
		}
		else
		{
			// rowAtPoint returns -1 for a point outside any row, which then gets the default
			// editor.
			row = m_table.rowAtPoint(e.getPoint());
		}

		m_editor = (TableCellEditor)m_editors.get(new Integer(row));

		if (m_editor == null)
		{
			m_editor = m_defaultEditor;
		}
	}

	public Object getCellEditorValue()
	{
		return m_editor.getCellEditorValue();
	}

	public boolean stopCellEditing()
	{
		return m_editor.stopCellEditing();
	}

	public void cancelCellEditing()
	{
		m_editor.cancelCellEditing();
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		// non-mouse events (e.g. key strokes) fall back to the selected row
		selectEditor(anEvent instanceof MouseEvent ? (MouseEvent)anEvent : null);
		return m_editor.isCellEditable(anEvent);
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		// Listeners attach only to the current editor, so an editor selected later does not have
		// them.
		m_editor.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		m_editor.removeCellEditorListener(l);
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		selectEditor(anEvent instanceof MouseEvent ? (MouseEvent)anEvent : null);
		return m_editor.shouldSelectCell(anEvent);
	}

	public Object getCellEditorValue(int row)
	{
		// This overload replaces the current editor with the row's registered editor, which the
		// delegating calls then use.
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		return m_editor.getCellEditorValue();
	}

	public boolean stopCellEditing(int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		return m_editor.stopCellEditing();
	}

	public void cancelCellEditing(int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		m_editor.cancelCellEditing();
	}

	public boolean isCellEditable(EventObject anEvent, int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		return m_editor.isCellEditable(anEvent);
	}

	public void addCellEditorListener(CellEditorListener l, int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		m_editor.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l, int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		m_editor.removeCellEditorListener(l);
	}

	public boolean shouldSelectCell(EventObject anEvent, int row)
	{
		m_editor = (TableCellEditor)m_editors.get(new Integer(row));
		return m_editor.shouldSelectCell(anEvent);
	}
}
