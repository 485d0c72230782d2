package com.ralnoro.workspace;

import java.util.ArrayList;

/** 
 * This is a simple model for a wizard with both previous and next tabs
 * panels can be dynamically added one after the previous but not in the
 * middle of a train.
 * 
 */
public class WASimpleWizardModel implements WAWizardModel 
{
	/**
	 * The panels
	 */
	protected ArrayList m_aoPanels = new ArrayList();
	
	/**
	 * Number of panels
	 */
	protected int m_nPanels = 0;
	
	/**
	 * Current panel index
	 */
	protected int m_iCurrPanel = 0;
	
	public WizardTabInfo getCurrent()
	{
		// Throws if no panels have been added.
		return (WizardTabInfo) m_aoPanels.get(m_iCurrPanel);
	}
	
	public WizardTabInfo next()
	{
		if (!hasNext())
			return null;
		m_iCurrPanel++;
		return (WizardTabInfo) m_aoPanels.get(m_iCurrPanel);
	}
	
	public WizardTabInfo prev()
	{
		if (!hasPrev())
			return null;
		--m_iCurrPanel;
		return (WizardTabInfo) m_aoPanels.get(m_iCurrPanel);
	}
	
	public boolean hasPrev()
	{
		return m_iCurrPanel > 0;
	}
	
	public boolean hasNext()
	{
		// m_nPanels tracks the list size and is changed only by addPanel. With no panels, hasNext
		// is false.
		return m_iCurrPanel < m_nPanels -1;
	}
	
	public boolean canBeFinish()
	{
		
		// Finishing is allowed on the last panel, or earlier when the current panel allows it.
		return (!hasNext() || 
				((WizardTabInfo)m_aoPanels.get(m_iCurrPanel)).canFinish());
	}
	
	public void addPanel(WizardTabInfo panel)
	{
		m_aoPanels.add(panel);
		m_nPanels++;
	}
	
	/**
	 * Returns the panels from the first one up to and including the current one
	 * @return the visited panels
	 */
	public WizardTabInfo [] getVisitedPanels()
	{
		// The result includes the current panel, so it has at least one slot; with no panels,
		// get(0) throws.
		WizardTabInfo [] ret = new WizardTabInfo[m_iCurrPanel + 1];
		for (int i = 0; i <= m_iCurrPanel; i++)
			ret[i] = (WizardTabInfo) m_aoPanels.get(i);
		return ret;
	}
	
	
}
