/*
 * Customises a table view UI in two ways. Arrow-key navigation stops at the table's edges instead
 * of passing them when the selection is trivial. A mouse handler turns a press on the only
 * selected cell into an edit request, and can keep an existing multi-item selection intact on a
 * plain press until the mouse is released. installKeyboardActions replaces four entries in the
 * table's action map, and createMouseInputListener supplies the handler. Both the actions and the
 * handler keep a reference to this UI so that they can read its two flags.
 */
package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.BasicTableViewUI;
import com.ralnoro.swing.visuals.tableview.NavigationalAction;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class WsTableUI extends BasicTableViewUI
{
	/**
	 * Read by mouseDragged: when false, drags never reach the base handler, so dragging cannot
	 * extend a block selection.
	 */
	protected boolean m_bMouseBlockSelectionEnabled;
	/**
	 * When true, a plain press on an already selected item in a multi-item selection skips the
	 * base press; the press is replayed on release so the selection survives.
	 */
	protected boolean m_bMultipleSelectionDragEnabled;

	protected MouseInputListener createMouseInputListener()
	{
		return new cMouseInputHandlerExt(this);
	}

	protected void installKeyboardActions()
	{
		super.installKeyboardActions();
		ActionMap map = table.getActionMap();
		// Each action gets a unit step (dx, dy), and the three flags pass unchanged to
		// NavigationalAction; the same keys overwrite the entries that the base class installed.
		map.put("selectNextColumnCell", new cNoWrapNavigationalAction(this, 1, 0, true, false, true));
		map.put("selectPreviousColumnCell", new cNoWrapNavigationalAction(this, -1, 0, true, false, true));
		map.put("selectNextRowCell", new cNoWrapNavigationalAction(this, 0, 1, true, false, true));
		map.put("selectPreviousRowCell", new cNoWrapNavigationalAction(this, 0, -1, true, false, true));
		// Switched on here, so a setMouseBlockSelectionEnabled(false) made before installation is
		// overwritten.
		m_bMouseBlockSelectionEnabled = true;
	}

	public void setMouseBlockSelectionEnabled(boolean b)
	{
		m_bMouseBlockSelectionEnabled = b;
	}

	public boolean isMouseBlockSelectionEnabled()
	{
		return m_bMouseBlockSelectionEnabled;
	}

	public void setMultipleSelectionDragEnabled(boolean b)
	{
		m_bMultipleSelectionDragEnabled = b;
	}

	public boolean isMultipleSelectionDragEnabled()
	{
		return m_bMultipleSelectionDragEnabled;
	}

	protected static class cNoWrapNavigationalAction extends NavigationalAction
	{

		public void actionPerformed(ActionEvent e)
		{
			// Because && binds tighter than ||, the test has three alternatives: more than one
			// cell in cell mode, any whole column, or any whole row; only when none of them holds
			// are the edge checks below applied.
			TableView view = (TableView)e.getSource();

			// if non-trivial selection ...
			if(view.getCellSelectionEnabled() && view.getSelectedCellCount() > 1 || view.getColumnSelectionAllowed() && view.getSelectedColumnCount() > 0 || view.getRowSelectionAllowed() && view.getSelectedRowCount() > 0)
			{
				// .. use the default behavior
				super.actionPerformed(e);
				return;
			}

			// Get the table size and the current row/col, so that moving
			// past the first or last cell does not wrap around
			int rowCount = view.getRowCount();
			int colCount = view.getColumnCount();

			int row = view.getCurrentRow();
			int column = view.getCurrentColumn();

			// cursor left
			if(dx == -1 && dy == 0)
			{
				// Left stops only at the very first cell; at column 0 of row 3, for example, the
				// base action still runs.
				if(row == 0 && column == 0) { return; }
			}
			// cursor right
			else if(dx == 1 && dy == 0)
			{
				// With 3 rows and 4 columns, right is ignored only at (2,3).
				if(row == rowCount - 1 && column == colCount - 1) { return; }
			}
			// cursor down
			else if(dx == 0 && dy == 1)
			{
				// Up and down test the row alone, whatever the column.
				if(row == rowCount - 1) { return; }
			}
			// cursor up
			else if(dx == 0 && dy == -1)
			{
				if(row == 0) { return; }
			}

			// Reached when not at an edge or when the step is not one of the four unit moves.
			super.actionPerformed(e);
		}

		public cNoWrapNavigationalAction(WsTableUI tableui, int x, int y, boolean flag, boolean flag1, boolean flag2)
		{
			super(x, y, flag, flag1, flag2);
			ui = tableui;
		}

		private final WsTableUI ui;

	}

	protected static class cMouseInputHandlerExt extends BasicTableViewUI.MouseInputHandler
	{

		public void mousePressed(MouseEvent e)
		{
			if(!ui.table.isEnabled())
				return;
			if(SwingUtilities.isLeftMouseButton(e))
			{
				Point p = e.getPoint();
				int row = ui.table.rowAtPoint(p);
				int column = ui.table.columnAtPoint(p);
				// An edit request is possible only when the press lands on the one and only
				// selected cell; the cell is remembered so that drag and release can check the
				// mouse stayed on it.
				m_bPossibleEditRequest = column != -1 && row != -1 && ui.table.isCellSelected(row, column) && ui.table.getSelectedCellCount() == 1;
				if(m_bPossibleEditRequest)
				{
					m_iPressedOnColumn = column;
					m_iPressedOnRow = row;
				}
			}
			// A plain press (no Ctrl or Shift) on a selected item, while more than one is
			// selected, only takes focus; the base press is deferred to mouseReleased.
			if(ui.isMultipleSelectionDragEnabled() && isMoreThanOneSelected() && !e.isControlDown() && !e.isShiftDown() && isPointSelected(e.getPoint()))
				ui.table.requestFocus();
			else
			{
				// A press outside the cell area first ends any edit; if the edit refuses to stop,
				// the press is dropped entirely, otherwise the selection is cleared before the
				// base handling.
				if(!ui.table.getCellAreaRect().contains(e.getPoint()))
				{
					if(!((WsTable)ui.table).stopCellEditing())
						return;
					ui.table.clearSelection();
				}
				super.mousePressed(e);
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			if(m_bPossibleEditRequest)
			{
				Point p = e.getPoint();
				int row = ui.table.rowAtPoint(p);
				int column = ui.table.columnAtPoint(p);
				// Moving onto any other cell cancels the pending edit request for this press.
				if(column != m_iPressedOnColumn || row != m_iPressedOnRow)
					m_bPossibleEditRequest = false;
			}
			if(ui.m_bMouseBlockSelectionEnabled)
				super.mouseDragged(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			if(m_bPossibleEditRequest)
			{
				// Cleared first, so each press yields at most one edit attempt.
				m_bPossibleEditRequest = false;
				if(!e.isConsumed() && SwingUtilities.isLeftMouseButton(e) && ui.table.isEnabled())
				{
					Point p = e.getPoint();
					int row = ui.table.rowAtPoint(p);
					int column = ui.table.columnAtPoint(p);
					// Editing starts only if the release is on the pressed cell, e.g. pressed and
					// released both on (2,1).
					if(column == m_iPressedOnColumn && row == m_iPressedOnRow)
						ui.table.editCellAt(row, column);
				}
			}
			if(ui.isMultipleSelectionDragEnabled() && isMoreThanOneSelected() && !e.isControlDown() && !e.isShiftDown() && isPointSelected(e.getPoint()))
			{
				// Replays the press that mousePressed deferred, using the release's time,
				// modifiers and position, so the base press logic runs before the base release
				// logic.
				MouseEvent ee = new MouseEvent((Component)e.getSource(), MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), false, e.getButton());
				super.mousePressed(ee);
			}
			super.mouseReleased(e);
		}

		protected boolean isMoreThanOneSelected()
		{
			boolean moreThanOneSelected = false;
			WsTable table = (WsTable)ui.table;
			// The three counts are tested separately, not summed, so one selected cell plus one
			// selected row does not pass.
			if(table.getSelectedCellCount() > 1 || table.getSelectedRowCount() > 1 || table.getSelectedColumnCount() > 1)
				moreThanOneSelected = true;
			return moreThanOneSelected;
		}

		protected boolean isPointSelected(Point p)
		{
			boolean flag = false;
			WsTable table = (WsTable)ui.table;
			int row = table.rowAtPoint(p);
			int column = table.columnAtPoint(p);
			// A -1 from rowAtPoint or columnAtPoint means the point is outside every cell, which
			// counts as not selected.
			if(row != -1 && column != -1)
				flag = table.isCellSelected(row, column) || table.isRowSelected(row) || table.isColumnSelected(column);
			return flag;
		}

		protected int m_iPressedOnColumn;
		protected int m_iPressedOnRow;
		/**
		 * Set in mousePressed, cleared by a drag to another cell or by the release.
		 */
		protected boolean m_bPossibleEditRequest;
		private final WsTableUI ui;

		protected cMouseInputHandlerExt(WsTableUI tableui)
		{
			super(tableui);
			ui = tableui;
		}
	}

}
