package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Popup with New and Delete items for a WATable; actionPerformed here ignores their "new" and
 * "delRow" commands.
 */
public class BaseTableMenu implements MouseListener, ActionListener
{
	protected JMenuItem jmi = null;
	static WAdminResource bundle = new WAdminResource((BaseTableMenu.baseTableMenuClass == null ? (BaseTableMenu.baseTableMenuClass = loadClass("com.ralnoro.workspace.visuals.BaseTableMenu")) : BaseTableMenu.baseTableMenuClass));
	protected JPopupMenu pMenu = null;
	protected JLabel hideLabel = null;
	protected JLabel menuLabel = null;
	protected JLabel sortLabel = null;
	protected Point currentPoint = null;
	protected WATable parent = null;
	protected boolean hide = true;
	protected boolean rowHeader = false;

	public BaseTableMenu(WATable comp)
	{
		pMenu = new JPopupMenu(bundle.getString("WATable.tableactions.txt"));
		parent = comp;

		//create and add new item
		int index = 0;
		jmi = new JMenuItem(bundle.getString("Common.New.txt"));
		// charAt(0) requires a nonempty mnemonic string in the bundle.
		jmi.setMnemonic(bundle.getString("Common.New.mnem").charAt(0));
		jmi.setActionCommand("new");
		jmi.addActionListener(this);
		pMenu.insert(jmi, index++);
		
		//create and add delete item
		jmi = new JMenuItem(bundle.getString("Common.Delete.txt"));
		jmi.setMnemonic(bundle.getString("Common.Delete.mnem").charAt(0));
		jmi.setActionCommand("delRow");
		jmi.addActionListener(this);
		pMenu.insert(jmi, index++);

	}

	public void setRowHeader(boolean rh)
	{
		rowHeader = rh;
	}
	
	public boolean getRowHeader()
	{
		return rowHeader;
	}

	public void mouseReleased(MouseEvent me)
	{
		if (me.isPopupTrigger()) {
			//show the popup at the mouse position
			postPopup(me.getX(), me.getY());
		}
	}

	public void actionPerformed(ActionEvent evt)
	{}

	public void mouseEntered(MouseEvent me)
	{}

	public void mouseExited(MouseEvent me)
	{}

	public void mousePressed(MouseEvent me)
	{
		if (me.isPopupTrigger()) {
			//show the popup at the mouse position
			postPopup(me.getX(), me.getY());
		}
	}

	public void mouseClicked(MouseEvent me)
	{}

	public void postPopup(int x, int y)
	{
		//did you press next to a row?
		int row = parent.rowAtPoint(new Point(x, y));
		
		currentPoint = new Point(x, y);
						
		//behaves differently for rowheaders or normal tables
		Component invoker = null;
		// With rowHeader set, the table's parent must be a JViewport inside a JScrollPane, or the
		// casts fail.
		if (rowHeader == false) {
			invoker = parent.getParent();
		} else {
			//for a row header popup, use the scroll pane's row header viewport
			invoker = (((JScrollPane)((JViewport)parent.getParent()).getParent()).getRowHeader());
		}
		
		if (invoker instanceof JViewport) {
			
			Point olViewPoint = ((JViewport) invoker).getViewPosition();
			Point viewPoint = ((JViewport) invoker).toViewCoordinates(currentPoint);

			// The click point is in table coordinates; subtracting the view position gives the
			// viewport point: (50,230) at position (0,200) gives (50,30).
			int xCoord = Math.abs(currentPoint.x - olViewPoint.x);
			int yCoord = Math.abs(currentPoint.y - olViewPoint.y);

			// Row -1 means no row lies under the point; the menu then opens on the invoker's
			// parent at the raw coordinates.
			if (row != -1) {
				//clicked on a row
				pMenu.show(invoker, xCoord, yCoord);
			} else {
				//row is -1, press occurred someplace else
				pMenu.show(invoker.getParent(), x, y);
			}

		} else {
			pMenu.show(parent, x, y);
		}

	}

	protected static class TableMenuItem extends JMenuItem
	{
		/**
		 * Both id and position start at -1, meaning not yet set.
		 */
		int u_id;
		int pos;
		private final BaseTableMenu owner;

		public TableMenuItem(BaseTableMenu owner, String name)
		{
			super(name);
			this.owner = owner;
			u_id = -1;
			pos = -1;
		}

		public int getPos()
		{
			return pos;
		}

		public void setPos(int nPos)
		{
			pos = nPos;
		}

		public int getId()
		{
			return u_id;
		}

		public void setId(int nId)
		{
			u_id = nId;
		}

	}

	/*
	 * Loads a class by name, see java.lang.Class#forName(java.lang.String).
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/*
	 * Cached class object used for the resource bundle lookup.
	 */
	static Class baseTableMenuClass;
}
