package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.event.FocusListener;

//
// Class:   WsFocusListenerPropagator
// Package: com.ralnoro.workspace
//
// Description:
//
//		WsFocusListenerPropagator is used to attach a focus listener
//		to all nested children in a container.
//
// See Also:
//
//		WsListenerPropagator
//

public class WsFocusListenerPropagator extends WsListenerPropagator
{

	/* ===============================================================================
		Data Members
		=============================================================================== */

	FocusListener m_listener; 


	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsFocusListenerPropagator (FocusListener listener)
	{
		// One listener instance is kept, so removeListener takes off exactly the object
		// addListener put on each component.
		super ();
		m_listener = listener;
	}


	/* ===============================================================================
		Protected Member functions
		=============================================================================== */

		//==
		//addListener
		//
		//Add the focus listener to the specified component.
	protected void addListener(Component cmp)
	{
		cmp.addFocusListener(m_listener);
	}
	
	
		//==
		//removeListener
		//
		//Remove the focus listener from the specified component.
	protected void removeListener(Component cmp)
	{
		cmp.removeFocusListener(m_listener);
	}

}
