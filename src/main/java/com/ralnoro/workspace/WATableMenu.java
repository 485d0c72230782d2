/*
 * Builds a right-click menu over a table's column header that hides a column, lists hidden columns
 * so one or all can be restored, sorts by the clicked column and reverts the table. A
 * popup-trigger press or release calls postPopup, which records the click point in table
 * coordinates and shows the menu. actionPerformed later reads that point to find the clicked view
 * column and its model index, then calls the WATable methods. Hidden columns are tracked only as
 * items in the show submenu, each carrying its column's model index, with the show-all item kept
 * last.
 */
package com.ralnoro.workspace;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

public class WATableMenu extends JPopupMenu implements ActionListener, MouseListener{

    /**
     * All labels, patterns and mnemonics come from this bundle; the class reference is resolved
     * once by name and cached in the static field at the end of the class.
     */
    static WAdminResource bundle = new WAdminResource(WATableMenu.class$com$sas$workspace$WATableMenu == null ? (class$com$sas$workspace$WATableMenu = class$("com.ralnoro.workspace.WATableMenu")) : WATableMenu.class$com$sas$workspace$WATableMenu);
    /**
     * Hidden-column items are inserted at position 0, so the show-all item added in the
     * constructor stays the last item; later code finds it with getItemCount()-1.
     */
    JMenu subMenu = null;
	JLabel hideLabel = null;
	JLabel menuLabel = null;
	/**
	 * Scratch reference reused for each newly built item; the hide item is later reached as
	 * component 0 of this popup, not through this field.
	 */
	TableMenuItem currentItem = null;
	JLabel sortLabel = null;
	/**
	 * Click point in table coordinates from the last postPopup; null until then.
	 */
	Point currentPoint=null;
	WATable parent = null;
	boolean hide = true;
	ArrayList hidden = null;

	public WATableMenu(WATable parent) {
		// The order of adds fixes component indexes: the hide item is component 0, and
		// actionPerformed and addHiddenColumn enable and disable it by that index.
		super(bundle.getString("WATable.tableactions.txt"));
		currentItem = new TableMenuItem(this,bundle.getString("WATable.hideSel.txt"));
		currentItem.setMnemonic(bundle.getString("WATable.hideSel.mnem").charAt(0));
		currentItem.setActionCommand("hideCol");
		currentItem.addActionListener(this);
		add(currentItem);

		subMenu = new JMenu(bundle.getString("WATableMenu.show.txt"));
		subMenu.setMnemonic(bundle.getString("WATableMenu.show.mnem").charAt(0));
		add(subMenu);

		addSeparator();

		currentItem = new TableMenuItem(this,bundle.getString("WATable.showAll.txt"));
		currentItem.setMnemonic(bundle.getString("WATable.showAll.mnem").charAt(0));
		currentItem.setActionCommand("showAll");
		currentItem.addActionListener(this);
		// Show-all starts disabled because no column is hidden yet; adding the first hidden-column
		// item enables it.
		currentItem.setEnabled(false);
		subMenu.add(currentItem);


		currentItem = new TableMenuItem(this,bundle.getString("WATable.ascend.txt"));
		currentItem.setMnemonic(bundle.getString("WATable.ascend.mnem").charAt(0));
		currentItem.setActionCommand("sortAscend");
		currentItem.addActionListener(this);
		add(currentItem);

		currentItem = new TableMenuItem(this,bundle.getString("WATable.descend.txt"));
		currentItem.setMnemonic(bundle.getString("WATable.descend.mnem").charAt(0));
		currentItem.setActionCommand("sortDescend");
		currentItem.addActionListener(this);
		add(currentItem);

		currentItem = new TableMenuItem(this,bundle.getString("WATable.original.txt"));
		currentItem.setMnemonic(bundle.getString("WATable.original.mnem").charAt(0));
		currentItem.setActionCommand("revert");
		currentItem.addActionListener(this);
		add(currentItem);

  this.parent = parent;

	}


  /**
   * Requires the table to sit in a JViewport inside a JScrollPane, or the casts throw. When a
   * column header exists, the menu is shown on it with x shifted by the header's horizontal
   * scroll: a click at table x 350 with the header scrolled to 200 shows the menu at header x 150.
   * The stored point keeps the unshifted table x, which getColumnIndexAtX expects.
   */
  public void postPopup(int x, int y) {
	  currentPoint = new Point(x,y);
	//Calculate the point to the correct scrolling.
	JViewport myHeader = null;
	Object o = ((JViewport) parent.getParent()).getParent();
	myHeader =  ((JScrollPane) o).getColumnHeader();
	// False also when there is no column header, so the menu falls back to the table's own
	// coordinates.
	if(myHeader instanceof JViewport) {
	  Point p = ((JViewport) myHeader).getViewPosition();
	  Point q = ((JViewport) myHeader).toViewCoordinates(currentPoint);
	  int diffX = currentPoint.x-p.x;
	  int diffY = Math.abs(q.y-p.y);
	  show(myHeader,diffX,currentPoint.y);
	}
	else {
  		show(parent,x,y);
	}

  }

	public void actionPerformed(ActionEvent e) {
		int viewCol = -1;
		// Needs postPopup to have run first. An x past every column yields -1, which names no
		// column.
		viewCol = parent.getColumnModel().getColumnIndexAtX(currentPoint.x);																	//column index
		// The model index stays fixed when columns are moved or hidden, so hide and sort use it,
		// while the unhide branch passes the view index as a position.
		int u_id = viewCol < 0 ? -1 : parent.getColumnModel().getColumn(viewCol).getModelIndex();	//model index

		if(e.getActionCommand().equals("hideCol") && viewCol >= 0) {
			// The item label is the header text inserted into the bundle pattern; the cast
			// requires the header value to be a String.
			MessageFormat format = new MessageFormat(bundle.getString("WATable.showColumn.txt"));
			Object[] action = new Object[1];
			action[0] = (String) parent.getColumnModel().getColumn(viewCol).getHeaderValue();
			currentItem = new TableMenuItem(this,format.format(action));
			parent.hideColumn(u_id);				//hide the column
			currentItem.setActionCommand("unhideCol");
			currentItem.addActionListener(this);
			currentItem.setId(u_id);
			// Inserting at 0 keeps show-all last, which the next line enables.
			subMenu.add(currentItem,0);
			subMenu.getItem(subMenu.getItemCount()-1).setEnabled(true);
			// With one visible column left, the hide item is disabled so the last column cannot be
			// hidden from this menu.
			if(parent.getColumnCount()==1) ((TableMenuItem) this.getComponent(0)).setEnabled(false);

		}
		else if(e.getActionCommand().equals("unhideCol")) {
			TableMenuItem tmp = (TableMenuItem) e.getSource();
			int tmp_id = tmp.getId();
			// The index is taken before removal, while the item is still in the submenu.
			int compIndex = subMenu.getPopupMenu().getComponentIndex(tmp);
			// A click past every column restores the column at position equal to the current
			// column count; otherwise it goes to the clicked view position.
			parent.unhideColumn(tmp_id,viewCol < 0 ? parent.getColumnCount() : viewCol);
			((TableMenuItem) this.getComponent(0)).setEnabled(true);
			subMenu.remove(compIndex);
			// One item left means only show-all remains, so it is disabled.
			if(subMenu.getItemCount()==1) {
				subMenu.getItem(subMenu.getItemCount()-1).setEnabled(false);
			}
		}

		else if(e.getActionCommand().equals("showAll")) {
			// Walks backwards from the item just before show-all to 0, so each removal shifts no
			// index still to visit; show-all stays and ends at index 0.
			for(int i=subMenu.getItemCount()-2;i>=0;i--) {
				TableMenuItem tmp = (TableMenuItem) subMenu.getItem(i);
				int tmp_id = tmp.getId();
				int compIndex = subMenu.getPopupMenu().getComponentIndex(tmp);
				parent.unhideColumn(tmp_id);
				subMenu.remove(compIndex);
			}
			subMenu.getItem(0).setEnabled(false);
			((TableMenuItem) this.getComponent(0)).setEnabled(true);
			return;
		}

		else if(e.getActionCommand().equals("sortAscend") && u_id >= 0) {
			parent.sort(u_id,true);
		}
		else if(e.getActionCommand().equals("sortDescend") && u_id >= 0) {
			parent.sort(u_id,false);
		}
		else if(e.getActionCommand().equals("revert")) {
			parent.revert();
		}
	}

	/**
	 * Adds a restore entry for the given model index without calling hideColumn, so the caller
	 * must have hidden the column already.
	 */
	public void addHiddenColumn(TableColumn tmp,int u_id) {
				MessageFormat format = new MessageFormat(bundle.getString("WATable.showColumn.txt"));
                Object[] action = new Object[1];
				action[0] = (String) tmp.getHeaderValue();
                currentItem = new TableMenuItem(this,format.format(action));
                currentItem.setActionCommand("unhideCol");
                currentItem.addActionListener(this);
				currentItem.setId(u_id);
				subMenu.add(currentItem,0);

				subMenu.getItem(subMenu.getItemCount()-1).setEnabled(true);
				if(parent.getColumnCount()==1) ((TableMenuItem) this.getComponent(0)).setEnabled(false);

	}

	public void mouseClicked(MouseEvent event){}
    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}
    
    /**
     * Some platforms report the popup trigger on press and others on release.
     */
    public void mousePressed(MouseEvent event) {
      if(event.isPopupTrigger()){
        this.postPopup(event.getX(),event.getY());
      }
    }
    
    public void mouseReleased(MouseEvent event) {
      // Both the press and the release are checked for the popup trigger.
      if(event.isPopupTrigger()){
        this.postPopup(event.getX(),event.getY());
      }
    }

	/**
	 * Menu item that remembers the model index of the hidden column it restores; -1 means it is
	 * tied to no column.
	 */
	static class TableMenuItem extends JMenuItem {
		private final  WATableMenu this$0;
		
		int u_id;
		int pos;

		public TableMenuItem(WATableMenu menu,String label) {
			super(label);
			this.this$0 = menu;
			u_id = -1;
			pos = -1;
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int p) {
			pos = p;
		}



		public int getId() {
			return u_id;
		}

		public void setId(int p) {
			u_id = p;
		}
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

static Class class$com$sas$workspace$WATableMenu;

}
