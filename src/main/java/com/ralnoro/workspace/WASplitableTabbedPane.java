package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * The SplittableTabbedPane enables the user to tear tabs out into separate panels.
 * New panels can be split from the top row using the buttons in the title bar
 * of the tab group.
 * Note that the split panels cannot be re-split (either in X or Y position).
 */
public class WASplitableTabbedPane extends JPanel {

	private static WAdminResource bundle = new WAdminResource(WASplitableTabbedPane.class);

	/**
	 * Indicates a tab state of unsplit (ie. in the main tab
	 * group).
	 * @see #getTabState(java.lang.Component) getTabState
	 */
	public static final int SPLIT_NONE = 0;
	
	/**
	 * Indicates a split horizontally state.
	 * @see #getTabState(java.lang.Component) getTabState
	 */
	public static final int SPLIT_HORIZONTAL = 1;
	
	/**
	 * Indicates a split vertically state.
	 * @see #getTabState(java.lang.Component) getTabState
	 */
	public static final int SPLIT_VERTICAL = 2;
	
	/**
	 * Indicates a split vertically and horizontally state.
	 */
	public static final int SPLIT_BOTH = SPLIT_HORIZONTAL | SPLIT_VERTICAL;


	// =================================
	// Protected Member Variables
	// =================================
	protected Component m_cmpMain = null;
	protected JTabbedPane m_pnlTabs = new JTabbedPane(JTabbedPane.BOTTOM);
	protected cTabbedPane m_frmTabs;
	protected Vector m_vFrames = new Vector();
	protected Vector m_vSplits = new Vector();
	protected boolean m_bClosable;


/**
 * Creates a SplitableTabbedPane control with horizontal and vertical
 * splitting enabled and allows the tabs to be closed.
 */
public WASplitableTabbedPane() {
	this(SPLIT_BOTH, true);
}

/**
 * Creates a SplitableTabbedPane control with the specified horizontal
 * and/or vertical splitting enabled and allows the tabs to be closed.
 *
 * @param nFlags A flag containing combinations of SPLIT_HORIZONTAL and
 * SPLIT_VERTICAL.
 */
public WASplitableTabbedPane(int nFlags) {
	this(nFlags, true);
}

/**
 * Creates a SplitableTabbedPane control with the specified horizontal
 * and/or vertical splitting enabled and optionally allows the tabs to be closed.
 *
 * @param nFlags A flag containing combinations of SPLIT_HORIZONTAL and
 * SPLIT_VERTICAL.
 */
public WASplitableTabbedPane(int nFlags, boolean bClosable) {
	m_bClosable = bClosable;
	// The SPLIT_VERTICAL flag enables the split-down (minimize) button, and SPLIT_HORIZONTAL
	// enables the split-right (maximize) button.
	m_frmTabs = new cTabbedPane(this, (nFlags&SPLIT_VERTICAL)==SPLIT_VERTICAL,(nFlags&SPLIT_HORIZONTAL)==SPLIT_HORIZONTAL, bClosable);
	m_frmTabs.setContents(m_pnlTabs);
	updateSplitButtons();

	// m_cmpMain always tracks the component at CENTER. It starts as the main frame and becomes the
	// outermost JSplitPane after each split.
	m_cmpMain = m_frmTabs;
	setLayout(new BorderLayout());
	add(m_frmTabs,BorderLayout.CENTER);
}

/**
 * Sets the title on the control.
 *
 * @param sTitle The string title to set.
 */
public void setTitle(String sTitle) {
	m_frmTabs.setTitle(sTitle);
}

/**
 * Adds a tab to the None- split tab group
 *
 * @param sTitle The title to set.
 * @param cmpContents The component or container that is to appear on the tab.
 */
public void addTab(String sTitle, Component cmpContents) {
	m_pnlTabs.addTab(sTitle,cmpContents);
	updateSplitButtons();
}

/**
 * Retrieves the number of un-split tabs in tabbed pane.
 *
 * @return The number of tabs in un-split tabs.
 */
public int getTabCount() {
	return m_pnlTabs.getTabCount();
}

/**
 * Retrieves the number of tabs that have been torn out into
 * separate panels.
 *
 * @return The number of tabs in split tabs.
 */
public int getSplitTabCount() {
	return m_vFrames.size();
}

/**
 * Retrieves the total number of tabs - split or un-split.
 *
 * @return The total number of tabs.
 */
public int getTotalTabCount() {
	return m_pnlTabs.getTabCount() + m_vFrames.size();
}

/**
 * Retrieves the currently selected tab in unsplit tabs.
 * If a split tab has focus, this component is not changed.
 *
 * @return The currently selected tab component.
 */
public Component getSelectedTab() {
	return m_pnlTabs.getSelectedComponent();
}

/**
 * Changes the selected unsplit tab to the specified index. 
 *
 * @param nTab The index of the tab to select.
 */
public void setSelectedTab(int nTab) {
	m_pnlTabs.setSelectedIndex(nTab);
}

/**
 * Returns the state of the specified tab.
 *
 * @param cmpContents The component or container on a tab.
 * @return The state of the tab: SPLIT_NONE, SPLIT_HORIZONTAL or
 * SPLIT_VERTICAL.
 */
public int getTabState(Component cmpContents) {
	int nSize = m_vFrames.size();
	for (int nIndex = 0; nIndex < nSize; nIndex++) {
		cSplitOutPane pnlSplit = (cSplitOutPane)m_vFrames.get(nIndex);
		// Contents are matched by identity, and the first registered match wins.
		if (pnlSplit.getContents() == cmpContents) {
			// The orientation is read from the split at the same index, relying on the two vectors
			// staying parallel.
			if (((JSplitPane)m_vSplits.get(nIndex)).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				return SPLIT_HORIZONTAL;
			}
			else {
				return SPLIT_VERTICAL;
			}
		}
	}
	return SPLIT_NONE;
}

/**
 * Adds a change listener to the tabs.
 *
 * @param listener A change listener.
 */
public void addChangeListener(ChangeListener listener) {
	m_pnlTabs.addChangeListener(listener);
}

/**
 * Removes the specified change listener from the tabs.
 *
 * @param listener A change listener.
 */
public void removeChangeListener(ChangeListener listener) {
	m_pnlTabs.removeChangeListener(listener);
}

	/**
	 * Adds the specified SplittableTabbedPaneListener, which
	 * is notified when a tab is split out, rejoined or closed.
	 *
	 * @param listener The listener to add.
	 * @see SplittableTabbedPaneListener
	 */
	public void addSplittableTabbedPaneListener(SplittableTabbedPaneListener listener) {

		// The listener class is looked up once by name and cached in
		// splittableTabbedPaneListenerClass.
		listenerList.add(splittableTabbedPaneListenerClass == null ?
				 (splittableTabbedPaneListenerClass = classForName("com.ralnoro.workspace.SplittableTabbedPaneListener")) : splittableTabbedPaneListenerClass, listener);
	}


	/**
	 * Removes the specified SplittableTabbedPaneListener.
	 *
	 * @param listener The listener to remove.
	 */
	public void removeSplittableTabbedPaneListener(SplittableTabbedPaneListener listener) {

		listenerList.remove(splittableTabbedPaneListenerClass == null ?
				  (splittableTabbedPaneListenerClass = classForName("com.ralnoro.workspace.SplittableTabbedPaneListener")) : splittableTabbedPaneListenerClass, listener);
	}

	/**
	 * Fires a SplittableTabbedPaneEvent to all registered listeners.
	 *
	 * @param e The event to fire.
	 */
	protected void fireSplittableTabbedPaneEvent(SplittableTabbedPaneEvent e) {

		Object [] lisenerListLocal = listenerList.getListenerList();

		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = lisenerListLocal.length - 2; i >= 0; i -= 2) {

			if (lisenerListLocal[i] == (splittableTabbedPaneListenerClass == null ?
										(splittableTabbedPaneListenerClass = classForName("com.ralnoro.workspace.SplittableTabbedPaneListener")) : splittableTabbedPaneListenerClass)) {

			   SplittableTabbedPaneListener listener = (SplittableTabbedPaneListener) lisenerListLocal[i + 1];

			   // IDs outside 300-303 reach no listener method.
			   switch (e.getID()) {
					case 300: // tab split out
						 listener.tabSplit(e);
						 break;

					case 301: // tab closed
						 listener.tabClosed(e);
						 break;

					case 302: // tab rejoined
						 listener.tabRejoined(e);
						 break;

					case 303: // split-out tab closed
						 listener.splitTabClosed(e);
						 break;
			   }
			}
		}
	}


public void closeSelectedTab() {
	int nIndex = m_pnlTabs.getSelectedIndex();
	// With no tabs there is nothing selected, so the call does nothing and fires no event.
	if (nIndex < 0) return;
	Component cmpContents = m_pnlTabs.getSelectedComponent();
	m_pnlTabs.removeTabAt(nIndex);
	// Listeners are notified after removal, so the closed tab no longer appears in getTabCount().
	fireSplittableTabbedPaneEvent(new SplittableTabbedPaneEvent(this,301,cmpContents));
	updateSplitButtons();
}

/**
 * Tears the selected unsplit tab out into a new split panel.
 *
 * @param nDir The JSplitPane orientation of the new split.
 */
public void split(int nDir) {
	// Create the new frame for the split out tabbed pane.
	cSplitOutPane pnl = new cSplitOutPane(this, nDir, m_bClosable);
	pnl.setTitle(m_pnlTabs.getTitleAt(m_pnlTabs.getSelectedIndex()));
	Component cmp = m_pnlTabs.getSelectedComponent();
	pnl.setContents(cmp);

	// Create the new tabbed split panel (inner pane of the
	// overall tabbed pane).
	JSplitPane spltPane = new JSplitPane(nDir);
	// Each split wraps the current center component as its left side and the new pane as its
	// right. Split i+1 therefore holds split i, and m_vSplits[i] always pairs with m_vFrames[i].
	// Setting the left component moves m_cmpMain out of this panel, since a component has only one
	// parent.
	spltPane.setLeftComponent(m_cmpMain);
	spltPane.setRightComponent(pnl);

	// Add the split panel to the main panel
	add(spltPane,BorderLayout.CENTER);
	m_cmpMain = spltPane;
	m_vSplits.add(spltPane);
	m_vFrames.add(pnl);

	// Ensure the tabbed pane looks good again.
	validate();
	cmp.setVisible(true);
	cmp.requestFocus();
	
	// Move the divider evenly across
	int nDivide = m_vSplits.size();
	// The nth split gets its divider at n/(n+1): 1/2 for the first, 2/3 for the second, 3/4 for
	// the third. The left side holds the n older panes, so each pane ends up with roughly an equal
	// share of the width or height.
	spltPane.setDividerLocation((double)((double)nDivide/((double)(nDivide+1))));
	// Extra space on resize is shared evenly between the older panes and the new one.
	spltPane.setResizeWeight(0.5);

	// Notify registered listeners
	fireSplittableTabbedPaneEvent(new SplittableTabbedPaneEvent(this,300,cmp));
	updateSplitButtons();
}

/**
 * Removes a tab from the split tabs and reattaches it to the main tabs.
 *
 * @param pnl The torn-out panel to rejoin.
 */
public void rejoin(cSplitOutPane pnl) {
	// Re-add the component as a tab
	Component cmp = pnl.getContents();
	// The tab is re-added before the pane is removed. Adding it moves cmp out of the split-out
	// pane, so it must come first.
	m_pnlTabs.addTab(pnl.getTitle(),cmp);
	removeSplitOutPanel(pnl);
	m_pnlTabs.requestFocus();
	updateSplitButtons();

	// Notify listeners
	fireSplittableTabbedPaneEvent(new SplittableTabbedPaneEvent(this,302,cmp));
}

/**
 * Closes a split-out tab.  This method fires a split-tab-closed SplittableTabbedPaneEvent.
 *
 * @param panSplit A split-out tab pane.
 */
public void closeSplitOutTab(cSplitOutPane panSplit) {
	Component cmp = panSplit.getContents();
	removeSplitOutPanel(panSplit);
	// The main tab group is unchanged, so the split buttons need no update.
	fireSplittableTabbedPaneEvent(new SplittableTabbedPaneEvent(this,303,cmp));
}

/**
 * Removes split-out component.
 * <br>Cascading layers of split-out tab panes are nested
 * in JSplitPane panels.  This method fixes up the nesting.
 *
 * @param pnl The split-out pane to remove.
 */
protected void removeSplitOutPanel(cSplitOutPane pnl) {
	// Find the split panel holding the split-out pane
	int nIndex = m_vFrames.indexOf(pnl);
	// Precondition: pnl must be registered. Otherwise indexOf returns -1 and get throws.
	JSplitPane splt = (JSplitPane)m_vSplits.get(nIndex);
	// The last split is the outermost one and the only one added directly to this panel. Any
	// earlier split sits inside the left side of the split after it.
	if (nIndex == m_vFrames.size()-1) {
		// If this is the last one, remove it from the pane and add the
		// next one up as the central component in the pane.
		remove(splt);
		// The previous center component moves back from the removed split into this panel.
		m_cmpMain = splt.getLeftComponent();
		add(m_cmpMain,BorderLayout.CENTER);
	}
	else {
		// Otherwise, promote the next pane up to this spot.
		((JSplitPane)m_vSplits.get(nIndex+1)).setLeftComponent(splt.getLeftComponent());
	}

	m_vFrames.remove(nIndex);
	m_vSplits.remove(nIndex);

	validate();
}

protected void updateSplitButtons() {
	// Splitting is allowed only with two or more unsplit tabs, so the main group never loses its
	// last tab. This also keeps split() from running with no selected tab, where getTitleAt(-1)
	// would throw.
	boolean bState = m_pnlTabs.getTabCount() > 1;
	// The min or max button can be absent when its split direction was not enabled, hence the null
	// checks.
	JButton btn = m_frmTabs.getMinButton();
	if (btn != null) btn.setEnabled(bState);
	btn = m_frmTabs.getMaxButton();
	if (btn != null) btn.setEnabled(bState);		
}

	static Class splittableTabbedPaneListenerClass;

	 static Class classForName(String className) {
		 try {
			 return Class.forName(className);
		 } catch (ClassNotFoundException e) {
			 // A missing listener class is rethrown as an Error, so callers need no checked
			 // exception handling.
			 throw new NoClassDefFoundError(e.getMessage());
		 }
	 }


// =================================
// Inner Class - cSplitOutPane
// =================================
/**
 * A titled frame for torn-out tab components.
 * <br>Maximize button is used to rejoin the panel.
 * <br>Close button is used to close the contents of the frame.
 */
protected static class cSplitOutPane extends WATitledPane implements ActionListener {
	private final WASplitableTabbedPane outer;

	public cSplitOutPane(WASplitableTabbedPane outer, int nDir, boolean bClosable) {
		super("",false,false,true,bClosable);
		this.outer = outer;
		JButton btn = getMaxButton();
		// A horizontal split puts the pane on the right, so its rejoin icon points left. A
		// vertical split puts it below, so the icon points up.
		String sDir = nDir == JSplitPane.HORIZONTAL_SPLIT ? "Left" : "Up";
		btn.setIcon(bundle.getImageIcon("WASplittableTabbedPane.Rejoin"+sDir+".image"));
		btn.addActionListener(this);
		// The close button is wired only when tabs are closable.
		if (bClosable) getCloseButton().addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == getMaxButton()) {
			// Rejoin the tab to the main pane
			outer.rejoin(this);
		}
		else if (obj == getCloseButton()) {
			// Close the tab
			outer.closeSplitOutTab(this);
		}
	}
}


// =================================
// Inner Class - cTabbedPane
// =================================
/**
 * Main panel for the splittable tabbed pane showing in
 * the top left quadrant.
 * <br>Minimize button splits the selected tab downward, maximize
 * button splits it to the right, close button closes it.
 */
protected static class cTabbedPane extends WATitledPane {
	final WASplitableTabbedPane outer;

	public cTabbedPane(WASplitableTabbedPane outer, boolean bHorizButton, boolean bVertButton, boolean bClosable) {
		super("",false,bHorizButton,bVertButton,bClosable);
		this.outer = outer;
		// The minimize button splits downward, using a vertical split.
		if (bHorizButton) {
			JButton btn = getMinButton();
			btn.setIcon(bundle.getImageIcon("WASplittableTabbedPane.SplitDown.image"));
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					outer.split(JSplitPane.VERTICAL_SPLIT);
				}
			});
		}
		if (bVertButton) {
			JButton btn = getMaxButton();
			btn.setIcon(bundle.getImageIcon("WASplittableTabbedPane.SplitRight.image"));
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					outer.split(JSplitPane.HORIZONTAL_SPLIT);
				}
			});
		}
		if (bClosable) {
			getCloseButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					outer.closeSelectedTab();
				}
			});
		}
	}
}


}
