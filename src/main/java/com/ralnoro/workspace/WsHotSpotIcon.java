package com.ralnoro.workspace;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

//
//Class:    WsHotSpotIcon
//Package:  com.ralnoro.workspace
//
//Description:
//
//WsHotSpotIcon is used to show a collection of hot spots which
//are clickable and fire an action event using the index x of the
//hot spot that was clicked as getId().
//

public class WsHotSpotIcon extends JLabel
{


	/* ===============================================================================
		Hot Spot Class
		=============================================================================== */

		//==
		//HotSpot
		//
		//This class is used to describe a hot spot within a WsHotSpotIcon.  The hot spot
		//contains the bounding rectangle, icon for that spot (set dynamically to icon) and
		//tool tip to show (set dynamically to the containers tooltip).
	public static class HotSpot
	{
		/**
		 * The rectangle is in the label's own coordinates, since mouse x and y are tested against
		 * it. It is kept by reference.
		 */
		protected Rectangle	m_rHotSpot;
		protected Icon		m_icon;
		protected String	m_sToolTip;
		
		public HotSpot(int x, int y, int cx, int cy)
		{
			this(new Rectangle(x, y, cx, cy), null, null);
		}
		
		
		public HotSpot(int x, int y, int cx, int cy, Icon icon)
		{
			this(new Rectangle(x, y, cx, cy), icon, null);
		}
		
		
		public HotSpot(int x, int y, int cx, int cy, Icon icon, String sToolTip)
		{
			this(new Rectangle(x, y, cx, cy), icon, sToolTip);
		}
		
		
		public HotSpot(Rectangle rHotSpot)
		{
			this(rHotSpot, null, null);
		}
		
		
		public HotSpot(Rectangle rHotSpot, Icon icon)
		{
			this(rHotSpot, icon, null);
		}
		
		
		public HotSpot(Rectangle rHotSpot, Icon icon, String sToolTip)
		{
			m_rHotSpot	= rHotSpot;
			m_icon		= icon;
			m_sToolTip	= sToolTip;
		}
	}

	/* ===============================================================================
		Data Members
		=============================================================================== */

		// (m_iconBase - contains the base icon for the background)
		//
	protected Icon m_iconBase;

	
		// (m_alHotSpots - contains a list of the hot spots in this icon)
		// 
	protected ArrayList		m_alHotSpots;
	

	  // (m_CurrentHotSpot - contains the current hot spot)
	  //
	protected HotSpot m_CurrentHotSpot;


	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsHotSpotIcon(Icon icon)
	{
		// The base icon is shown when no hot spot is current or the current one has no icon.
		super(icon);
		m_iconBase		= icon;
		m_alHotSpots	= new ArrayList();

			// (Create the mouse listener)
		cMouseListener clsMouse = new cMouseListener(this);
		addMouseListener(clsMouse);
		// Motion events drive the rollover icon. Registering with the ToolTipManager makes it call
		// getToolTipText(MouseEvent) for each position.
		addMouseMotionListener(clsMouse);

			// (Add ourself to receive notices for the tooltip events)
		ToolTipManager.sharedInstance().registerComponent(this);
	}


	/* ===============================================================================
		Public Accessors
		=============================================================================== */

		//==
		//addHotSpot
		//
		//Add a hot spot to this icon.
	public void addHotSpot(HotSpot hotSpot)
	{
		// Duplicates are not checked. List order matters: the first containing spot wins, and the
		// list index becomes the action event id.
		m_alHotSpots.add(hotSpot);
	}
	

		//==
		//removeHotSpot
		//
		//Remove a hot spot from this icon.
	public void removeHotSpot(HotSpot hotSpot)
	{
		// Clearing the current spot first puts the base icon back and notifies change listeners;
		// otherwise it would point at a spot no longer in the list.
		if (m_CurrentHotSpot == hotSpot)
			setCurrentHotSpot(null);
		m_alHotSpots.remove(hotSpot);
	}

	
		//==
		//getHotSpotAt
		//
		//Search our list of hot spots to see if we are within one of them.
	public HotSpot getHotSpotAt(int x, int y)
	{
		HotSpot hotSpot;
		int	 nIndex;
		int nHotSpots;
		
		nHotSpots = m_alHotSpots.size();
		// Spots are tested in insertion order, so where two overlap the earlier one takes the
		// point.
		for (nIndex = 0; nIndex < nHotSpots; nIndex++)
		{
			hotSpot = (HotSpot) m_alHotSpots.get(nIndex);
			if (hotSpot.m_rHotSpot.contains(x, y))
				return hotSpot;
		}

		return null;
	}
	
	
		//==
		//setCurrentHotSpot
		//
		//Set the current hot spot which is used to set the icon.
	public void setCurrentHotSpot(HotSpot hotSpot)
	{
		Icon iconToSet;
		
			// (Set the hot spot - modify icon and notify change listeners)
			//
		if (m_CurrentHotSpot != hotSpot)
		{
			// Change listeners fire only when the spot differs by identity, so moving within one
			// spot fires nothing.
			m_CurrentHotSpot = hotSpot;
			
				// (Set the icon to the correct icon)
			iconToSet = null;
			if (m_CurrentHotSpot != null)
				iconToSet = m_CurrentHotSpot.m_icon;
			if (iconToSet == null)
				iconToSet = m_iconBase;
			setIcon(iconToSet);
			fireChangeEvent();
		}
	}
	

		//==
		//getCurrentHotSpot
		//
		//Get the current hot spot - return null if we are in no hot spot.
	public HotSpot getCurrentHotSpot()
	{
		return m_CurrentHotSpot;
	}


	/* ===============================================================================
		Overriden Member functions
		=============================================================================== */

		///
		//getPreferredSize - return the preferred size = to the size of the icon
		//
		//We always want this icon to be the same size, no matter what layout manager is
		//used.
		///
	public Dimension getPreferredSize()
	{
		// The size comes from the base icon alone, ignoring text and hot-spot icons, so a null
		// base icon throws here.
		return new Dimension(m_iconBase.getIconWidth(), m_iconBase.getIconHeight());
	}


		///
		//getMinimumSize - return the preferred size.
		///
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}


		///
		//getMaximumSize - return the preferred size.
		///
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	
		//==
		//getToolTipText
		//
		//Get the tool tip text for our current position when asked by the
		//tool tip manager.
	public String getToolTipText(MouseEvent evt)
	{
		// Outside any spot the label's own tooltip applies. Inside one, the spot's text is
		// returned even when it is null.
		HotSpot hotSpot = getHotSpotAt(evt.getX(), evt.getY());
		
			// (If we are not in a hot spot - return the default tooltip text - return the
			//  tool tip text of the hot spot)
		if (hotSpot == null)
			return super.getToolTipText(evt);
		return hotSpot.m_sToolTip;
	}
	
	
	/* ===============================================================================
		Action Listener
		=============================================================================== */
	
		//==
		//addActionListener
		//
		//Add an action listener to our list.  This will fire when a hot spot is clicked.
	public void addActionListener(ActionListener al)
	{
		// The listener Class object is loaded once and cached; the same key must be used to
		// remove.
		listenerList.add(classActionListener == null ? (classActionListener = loadClass("java.awt.event.ActionListener")) : classActionListener, al);
	}
		
		
		//==
		//removeActionListener
		//
		//Remove an action listener from our list.
	public void removeActionListener(ActionListener al)
	{
		listenerList.remove(classActionListener == null ? (classActionListener = loadClass("java.awt.event.ActionListener")) : classActionListener, al);
	}
	
	
		//==
		//fireActionEvent
		//
		//Fire an action event for all of the listeners.
	protected void fireActionEvent()
	{
		// The event id is the list index of the current spot: the third spot clicked gives id 2.
		// The command string is always empty.
		ActionEvent	 evt;
		Object[]	 alListeners;
		ActionListener
					 actionListener;
		int			 nIndex;

			// (Create the action event for this index)
		evt = new ActionEvent(this, m_alHotSpots.indexOf(m_CurrentHotSpot), "");

			// (Fire the action event)
		alListeners = listenerList.getListenerList();
		// listenerList holds type and listener pairs. Walking back from the last pair notifies
		// later listeners first: length 6 gives 4, 2, 0.
		for (nIndex = alListeners.length - 2; nIndex >= 0; nIndex -= 2)
		{
  			// Matching on the Class object skips change listeners stored in the same list.
  			if (alListeners[nIndex] == (classActionListener == null ? (classActionListener = loadClass("java.awt.event.ActionListener")) : classActionListener))
  			{
  				actionListener = (ActionListener) alListeners[nIndex + 1];
  				actionListener.actionPerformed(evt);
  			}
  		}
	}
  		
  		
	/* ===============================================================================
		Change Listener
		=============================================================================== */
	
		//==
		//addChangeListener
		//
		//Add a change listener to our list.  This will fire when the current hot spot
		//changes.
	public void addChangeListener(ChangeListener cl)
	{
		listenerList.add(classChangeListener == null ? (classChangeListener = loadClass("javax.swing.event.ChangeListener")) : classChangeListener, cl);
	}
		
		
		//==
		//removeChangeListener
		//
		//Remove a change listener from our list.
	public void removeChangeListener(ChangeListener cl)
	{
		listenerList.remove(classChangeListener == null ? (classChangeListener = loadClass("javax.swing.event.ChangeListener")) : classChangeListener, cl);
	}
	
	
		//==
		//fireChangeEvent
		// 
		//Fire a change event for all of the listeners.
	protected void fireChangeEvent()
	{
		ChangeEvent		evt;
		Object[]		alListeners;
		ChangeListener	changeListener;
		int				nIndex;

			// (Create the change event)
		evt = new ChangeEvent(this);

			// (Fire the change event)
		alListeners = listenerList.getListenerList();
		for (nIndex = alListeners.length - 2; nIndex >= 0; nIndex -= 2)
		{
  			// The same pair walk as fireActionEvent, filtered to change listeners.
  			if (alListeners[nIndex] == (classChangeListener == null ? (classChangeListener = loadClass("javax.swing.event.ChangeListener")) : classChangeListener))
  			{
  				changeListener = (ChangeListener) alListeners[nIndex + 1];
  				changeListener.stateChanged(evt);
  			}
  		}
	}
  		
  		
	/* ===============================================================================
		Protected Class(es)
		=============================================================================== */
	
		//==
		//cMouseListener
		//
		//This class will listen to mouse events occurring on the hot spot.
	protected static class cMouseListener extends MouseInputAdapter
	{
		boolean m_bMouseIn, m_bMouseDown;
		private final WsHotSpotIcon owner;
		
		protected cMouseListener(WsHotSpotIcon owner)
		{
			this.owner = owner;
			m_bMouseIn = false;
			m_bMouseDown = false;
		}
	
			//==
			//mousePressed
			//
			//Check to see if we are over a hot spot when the mouse is pressed.
			//If we are, we should consume the event and not let the parent
			//listeners receive the event.
 		public void mousePressed(MouseEvent event)
 		{
 			HotSpot hotSpot;
			
 				// (Set the current hot spot based on the location of the mouse)
 			hotSpot = owner.getHotSpotAt(event.getX(), event.getY());
 			// The current spot is set before firing, so the action event carries the index of the
 			// pressed spot.
 			owner.setCurrentHotSpot(hotSpot);

				// (Consume event if we are over a hot spot to avoid having it go up
				//  to the parent)
			if (hotSpot != null)
			{
				// The press is consumed only over a spot; presses elsewhere still reach other
				// listeners.
				event.consume();
				owner.fireActionEvent();
			}
		}
			
			
			//==
			//mouseMoved
			//
			//Just update the current hot spot.
 		public void mouseMoved(MouseEvent event)
 		{
 			HotSpot hotSpot;
			
 				// (Set the current hot spot based on the location of the mouse)
 			hotSpot = owner.getHotSpotAt(event.getX(), event.getY());
 			owner.setCurrentHotSpot(hotSpot);
		}

			
			//==
			//mouseExited
			//
			//Set the current hot spot to null.
 		public void mouseExited(MouseEvent event)
 		{
 			// Leaving the label clears the spot and puts the base icon back.
 			owner.setCurrentHotSpot(null);
 		}
 	}


	/* ===============================================================================
		Private Static functions
		=============================================================================== */

		//==
		//loadClass
		//
		//Load the class, and throw an exception if not found.
	static Class loadClass(String sClass)
	{
		// ClassNotFoundException is turned into an Error so the lookup can sit inside the
		// cached-class expressions above.
		try
		{
			return Class.forName(sClass);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class classActionListener;
	static Class classChangeListener;
}
