package com.ralnoro.workspace;

import java.util.ArrayList;

/**
 * Wizard whose page order follows transitions keyed on the current page's condition state. Back
 * retraces a stack of visited pages.
 */
public class WATransitionWizardModel implements WAWizardModel 
{
	// Constructor ==========================================================
	
	public WATransitionWizardModel()
	{
		m_aoPanels       = new ArrayList();	
		m_CurrPanel      = null;
		m_PanelPath      = new cPanelStack();
	}

	// Public methods ==========================================================

    public WizardTabInfo getCurrent()
    {
    	// At least one panel must have been added; before that m_CurrPanel is null.
    	return m_CurrPanel.getInfo();
    }
    
    public WizardTabInfo next()
    {
    	// Check to see if the next tab is valid
    	String sNextTab = m_CurrPanel.getTransitionToPanel();
    	// No transition matches the current state; the position stays unchanged.
    	if( sNextTab == null ) return null;
    	
    	// Check to see if we can find the next tab in our list.
    	cWizardPanelInfo panelInfo = findPanel( sNextTab );
    	// The destination name is not registered. Nothing is pushed, so the history stays
    	// consistent.
    	if( panelInfo == null ) return null;
    	
    	// Record this move in the path...
    	m_PanelPath.push( m_CurrPanel );
    	// The old page is pushed before it is replaced, so prev() can return to it.
    	m_CurrPanel = panelInfo; 
    	
    	return m_CurrPanel.getInfo();
    }
    
    public WizardTabInfo prev()
    {
    	// Get the last visited panel in the stack
    	cWizardPanelInfo panelInfo = m_PanelPath.pop();
    	// Empty history means the first page; the current page stays as it is.
    	if( panelInfo == null ) return null;  
    	
    	// Set it
    	m_CurrPanel = panelInfo;
    	
    	// Return the give last panel info
    	return m_CurrPanel.getInfo();
    }
    

    
    public boolean hasPrev()
    {
    	// If there is a user panel on the stack ( other than welcome
    	// ie its not empty ) then we can go back.
    	return !m_PanelPath.isEmpty();
    }
    
    /**
     * True when any transition exists, even if none matches the current state, so next() can still
     * return null.
     */
    public boolean hasNext()
    {
    	// Does the current panel have any transitions?
    	return m_CurrPanel.hasTransitions();
    }
    
    public boolean canBeFinish()
    {
    	// Finishing is allowed on a page with no transitions, or where the tab itself allows it.
    	return !hasNext() || m_CurrPanel.getInfo().canFinish();
    } 
    
    
    public void addPanel( WizardTabInfo wizinfo )
    {
    	// Construct a list of wizard panels...
    	// First one becomes the welcome page
    	cWizardPanelInfo panelinfo = new cWizardPanelInfo( wizinfo );
    	m_aoPanels.add( panelinfo );
    	
    	// First one defines the welcome page...
    	if( m_CurrPanel == null )
    	{
    		m_CurrPanel = panelinfo;
    	}
    }   
    
    public WizardTabInfo[] getVisitedPanels()
    {
    	// First thing is to get the visited panels
    	ArrayList aoS = m_PanelPath.getStack();
    	int iAmount = aoS.size(); 
    	// History plus the current page, oldest first. With 2 pushed pages the array holds 3
    	// entries, the current one last.
    	WizardTabInfo aInfo[] = new WizardTabInfo[iAmount+1];
    	int iIdx = 0; 
    	for( ; iIdx < iAmount; iIdx++ )
    	{
    		cWizardPanelInfo info = (cWizardPanelInfo)aoS.get( iIdx );
    		aInfo[iIdx] = info.getInfo();
    	}
    	
    	// Ensure the current panel is also included
    	aInfo[iAmount] = m_CurrPanel.getInfo();
    	return aInfo;
    }
    
	/**
	 * Each row needs at least three entries. Rows whose source panel is not yet added are dropped
	 * silently; destinations are only looked up in next().
	 */
	public void addTransitions( String aTs[][] )
	{
		int iAmount = aTs.length;
		
		// First one should be the name of the panel to apply
		// the following at
		// m.aTs[x][0] is the name of the panel
		// m.aTs[x][1]  is the state to check for... "false" "true" or the custom value
		// m.aTs[x][2]  is the name of the panel in the transition
		for( int iIdx = 0; iIdx < iAmount; iIdx++)
		{
			// Attempt to find this panel
			cWizardPanelInfo info = findPanel( aTs[iIdx][0] );
			if( info != null )
			{
				info.addTransition( new cTransition( aTs[iIdx][1], aTs[iIdx][2] ) );
			}
		}
	} 
	
	public void addTransition( String sPanel, String sState, String sDestPanel )
	{
		// Attempt to find this panel
		cWizardPanelInfo info = findPanel( sPanel );
		if( info != null )
		{
			info.addTransition( new cTransition( sState, sDestPanel ) );
		}
		
	}
	
	public void removeTransitions( String aTs[][] ) 
	{
		int iAmount = aTs.length;
		
		// First one should be the name of the panel to apply
		// the following at
		// m.aTs[x][0] is the name of the panel
		// m.aTs[x][1]  is the state to check for... "false" "true" or the custom value
		for( int iIdx = 0; iIdx < iAmount; iIdx++)
		{
			// Attempt to find this panel
			cWizardPanelInfo info = findPanel( aTs[iIdx][0] );
			if( info != null )
			{
				info.removeTransition( aTs[iIdx][1] );
			}
		}
	} 
	
	public void removeTransition( String sPanel, String sState )
	{
		// Attempt to find this panel
		cWizardPanelInfo info = findPanel( sPanel );
		if( info != null )
		{
			info.removeTransition( sState );
		}
	}

	// Protected method ======================================================
    
	protected cWizardPanelInfo findPanel( String sTabName )
	{
		// Attempt to find the tab in our list
		int iAmount = m_aoPanels.size();
		for( int iIdx = 0; iIdx < iAmount; iIdx++)
		{
			cWizardPanelInfo info = (cWizardPanelInfo)m_aoPanels.get( iIdx );
			// The first panel with a matching tab name wins, so a duplicate name is never reached.
			if( info.getInfo().getTabName().equals( sTabName ) )
			{
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Reports whether a panel with this tab name is registered.
	 */
	public boolean isTransitionAlreadyAdded(String sTabName) {
		
		if(findPanel(sTabName) != null)
			return true;
		else
			return false;
	}
	
	// Protected classes =======================================================
	
	protected class cPanelStack
	{
		public cPanelStack()
		{
			m_Stack = new ArrayList();
		}
			
		public void push( cWizardPanelInfo panel )
		{
			m_Stack.add( panel );
		}  

		// An explicit pop function.
    	public cWizardPanelInfo pop()
    	{
    		int iIdx = m_Stack.size()-1;  
    		if( iIdx == -1 ) return null;
    		cWizardPanelInfo panelInfo = (cWizardPanelInfo)m_Stack.get( iIdx );
    		m_Stack.remove( iIdx );
    		return panelInfo;
	    }  
	
		public boolean isEmpty()
		{
			return (m_Stack.size() == 0 );
		}  
	    
    	/**
    	 * Returns the live list, not a copy.
    	 */
    	public ArrayList getStack()
    	{
    		return m_Stack;
    	}
	    
		protected ArrayList m_Stack;
	}

	protected class cTransition
	{
		
		cTransition( String sState, String sDest )
		{
			m_sState = sState;
			m_sDest  = sDest;
		}
		
		public String getState()
		{
			return m_sState;
		}
		
		public String getDest()
		{
			return m_sDest;
		}
		
		String m_sState;
		String m_sDest;
	}


	protected class cWizardPanelInfo
	{   
		public cWizardPanelInfo( WizardTabInfo info )
		{
			m_Info       = info;
			m_aTransitions = new ArrayList();
		}
		
		public WizardTabInfo getInfo()
		{
			return m_Info;
		}
		
		public boolean hasTransitions()
		{
			// Check to see if there are any transitions 
			return (m_aTransitions.size() != 0);
		}
		
		public void addTransition( cTransition transition )
		{
			// Duplicates are kept. findTransition returns the earliest one for a state, and
			// removeTransition removes only that one.
			m_aTransitions.add( transition );
		}    
		
		public void removeTransition( String sState )
		{
			// Attempt to find this transition
			cTransition trans = findTransition( sState );
			if( trans == null ) return;  
			m_aTransitions.remove( trans );
		}

		// This method will return where we should go to next
		public String getTransitionToPanel()
		{
			// The condition state is read at call time, so the route follows the tab's current
			// state.
			cTransition Trans = findTransition( m_Info.getTab().getConditionState() );
			if( Trans == null ) return null; 
			
			// Advance to this new panel
			return Trans.getDest();
		}
		
		public cTransition findTransition( String sState )
		{
			// Search through the list to find our transition 
			int iAmount = m_aTransitions.size() ;
			for( int iIdx = 0; iIdx < iAmount; iIdx++)
			{
				cTransition test = (cTransition)m_aTransitions.get( iIdx );
				if( test.getState().equals( sState ) )
				{ 
					return test;
				}
			}

			// Unable to find transition. 
			return null;
		}
		
		
		protected WizardTabInfo        m_Info;
		protected ArrayList            m_aTransitions;
	}


	protected ArrayList        m_aoPanels;
	protected cWizardPanelInfo m_CurrPanel;
	protected cPanelStack      m_PanelPath;


}
