package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.NoSuchElementException;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/******************************************************************************************
 *
 * class WsCheckBoxScrollPane
 * Scroll pane showing a list of checkboxes.
 *
 *
 *****************************************************************************************/
public class WsCheckBoxScrollPane extends JScrollPane {
	private static WAdminResource m_bundle =
		new WAdminResource(WsCheckBoxScrollPane.thisClass == null? WsCheckBoxScrollPane.thisClass = loadClass("com.ralnoro.workspace.WsCheckBoxScrollPane") : WsCheckBoxScrollPane.thisClass); //$NON-NLS-1$

	// local data
	private cMouseListener m_cbListener = new cMouseListener();
	private JList m_list = null;
	private DefaultListModel m_model = null;
	private int m_rowCount = 10;
	private JLabel m_label = null;

	static Class thisClass, listSelectionListenerClass;
	
	/**
	 * Scrollbars: vertical only when needed, horizontal never.
	 */
	public WsCheckBoxScrollPane() {
		// The real list is created later by redisplay()
		super(new JList(new DefaultListModel ()), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// Entries go into this model, not the placeholder list's model, so they show only after
		// redisplay installs a list on it.
		m_model = new DefaultListModel();
	}
	
	/**
	 * Gets the model for this CheckBox, used just like a JList
	 * @return ListModel the listmodel
	 */
	public ListModel getModel () {
		return m_model;
	}

	/**
	* Sets the number of rows in this list.
	* @param rows the preferred number of list cells that can be displayed
	*		without a scrollbar
	*/
	public void setRowCount (int rows) {
		m_rowCount = rows;
	}
	
	/**
	* Generates the list to be displayed. Custom cell renderers
	* and selection handlers are attached to the component
	* upon regeneration.
	*/
	public JList redisplay () {
		if (m_model != null) {
			// Every call builds a new JList. Listeners added to an earlier list are not carried
			// over.
			m_list = new JList (m_model);

			// Assign a height to all list components
			JCheckBox firstCheck = null;
			try {
				// Every row is sized from the first checkbox's font size plus 4, so a 12-point
				// font gives 16-pixel rows. An empty model throws here, and -1 lets the list
				// measure rows itself.
				firstCheck = (JCheckBox)m_model.firstElement();
				m_list.setFixedCellHeight(firstCheck.getFont().getSize() + 4);
			} catch (NoSuchElementException e) {
				m_list.setFixedCellHeight(-1);
			}
			
			// JList selection action
			cSelectAction selectAction = new cSelectAction(this);
			// The action object is its own key in the action map, and the space key is bound to it
			// to toggle the selected row.
			m_list.getActionMap().put(selectAction, selectAction);
			m_list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), selectAction);

			// Visible rows
			m_list.setVisibleRowCount(m_rowCount);
	
			// Assign a cell renderer and mouse listener for the list
			m_list.setCellRenderer(new cCellRenderer(this));
			// The same listener instance is added to each list that redisplay creates.
			m_list.addMouseListener(m_cbListener);

			// Select the first item and install the list as the view of the viewport
			m_list.setSelectedIndex(0);
			super.getViewport().setView(m_list);
			// The UI is refreshed after the view changes so the new list is laid out and painted.
			super.updateUI();

		} else {
			m_list.setVisibleRowCount(m_rowCount);
			m_list.setSelectedIndex(0);
			super.repaint();
		}
		
		return m_list;
	}

	// Utilities
	/**
	 * Retreive a checkbox from this scrollpane.
	 * @param index The index of the checkbox which you wish to retreive.
	 * @return JCheckBox The checkbox.
	 */
	public JCheckBox getCheckBox(int index) {
		if (m_model != null) {
			return (JCheckBox)m_model.getElementAt(index);
		} else {
			return (JCheckBox)getComponent(index);
		}
	}
	
	/**
	 * Add a given checkbox to this scrollpane.
	 * @param checkbox The checkbox to be added.
	 */
	public void addElement(JCheckBox checkbox) {
		m_model.addElement(checkbox);
	}

	/**
	 * Add a given checkbox to this scrollpane at the given position.
	 * @param index The position at which to insert the checkbox.
	 * @param checkbox The checkbox to be added.
	 */
	public void addElement(int index, JCheckBox checkbox) {
		m_model.add(index, checkbox);
	}
	
	/**
	 * remove a given checkbox from this scrollpane.
	 * @param checkbox The checkbox to be removed.
	 * @return true if the checkbox was found and removed.
	 */
	public boolean removeElement(JCheckBox checkbox) {
		return m_model.removeElement(checkbox);
	}
	
	/**
	 * remove a given checkbox from this scrollpane.
	 * @param index The index of the checkbox to be removed.
	 * @return JCheckBox The checkbox.
	 */
	public JCheckBox removeElement(int index) {
		return (JCheckBox)m_model.remove(index);
	}

	/**
	 * remove all checkboxes from this scrollpane.
	 */
	public void removeAllElements() {
		m_model.removeAllElements();
	}
	
	/**
	 * Sets the status of all the checkboxes
	 * @param status checkbox status
	 */	
	public void setStatusAll(boolean status) {
		// This reads listeners from m_list, so redisplay must have run first.
		int count = m_model.size();
		for (int i=0;i<count;i++)
			((JCheckBox)m_model.getElementAt(i)).setSelected(status);
		// Broadcast a selection event
		EventListener aListeners[] =
			(EventListener[])m_list.getListeners((listSelectionListenerClass == null)?(listSelectionListenerClass = WsCheckBoxScrollPane.loadClass("javax.swing.event.ListSelectionListener")):listSelectionListenerClass);
		int cListeners = aListeners.length;
		// One event covers rows 0 to count-1 and is marked as final. With an empty model the
		// range is 0 to -1.
		ListSelectionEvent aEvent = new ListSelectionEvent(this, 0, count-1, false);
		for (int i = 0; i < cListeners; i++)
			((ListSelectionListener)aListeners[i]).valueChanged(aEvent);        

		m_list.setSelectedIndex(0);
		this.repaint();
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

// Static class for cSelectAction -- JList select action
	protected static class cSelectAction extends AbstractAction {
		private final WsCheckBoxScrollPane owner;
		protected cSelectAction(WsCheckBoxScrollPane owner) {
			super();
			this.owner = owner;
		}
		public void actionPerformed(ActionEvent anEvent) {
			// Toggle the checkbox of the selected row
			int row = owner.m_list.getSelectedIndex();
			if (row < 0) return;
			// Storing the same checkbox back makes the model fire a change, so the list repaints
			// the toggled row.
			JCheckBox check = (JCheckBox)owner.m_model.getElementAt(row);
			check.setSelected(!check.isSelected());
			owner.m_model.setElementAt(check, row);
		}
	}

// Inner class for cMouseListener -- Creates mouse adapter for the list
	private class cMouseListener implements MouseListener {
		public void mousePressed(MouseEvent anEvent) {}
		public void mouseReleased(MouseEvent anEvent) {}
		public void mouseEntered(MouseEvent anEvent) {}
		public void mouseExited(MouseEvent anEvent) {}

		public void mouseClicked(MouseEvent anEvent) {
			// Toggle the checkbox under the mouse
			int row = m_list.locationToIndex(anEvent.getPoint());
			if (row < 0 || !m_list.getCellBounds(row, row).contains(anEvent.getPoint())) return;
			JCheckBox check = (JCheckBox)m_model.getElementAt(row);
			check.setSelected(!check.isSelected());
			m_model.setElementAt(check, row);
		}
	}

// Static class for cCellRenderer -- Renders the CheckBox itself
	private static class cCellRenderer extends JCheckBox implements ListCellRenderer {
		private final WsCheckBoxScrollPane owner;
		private cCellRenderer(WsCheckBoxScrollPane owner) {
			super();
			this.owner = owner;
		}
		public Component getListCellRendererComponent(JList list, Object value, int idx, boolean isSelected, boolean cellHasFocus) {
				// The model's checkboxes are never shown themselves. Their text and state are
				// copied onto this single renderer.
				JCheckBox check = (JCheckBox)value;
				setText(check.getText());
				setSelected(check.isSelected());
					
				// Highlight colours depend on focus, not on isSelected.
				if (cellHasFocus) {
					// If the cell has focus, then show the text in highlighted colors
					setForeground(SystemColor.textHighlightText);
					setBackground(SystemColor.textHighlight);
				} else {
					// Otherwise use the normal window colors
					setForeground(SystemColor.windowText);
					setBackground(SystemColor.window);
				}

				// Return the GUI element to display
				return this;
			}
		}
	}
