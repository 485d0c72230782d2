package com.ralnoro.workspace;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

//
// Class:	WsForwardInputMap
// Package: com.ralnoro.workspace
//
// Description:
//		This class allow pressed keys on the owner components to forward themselves to the target
//		component, even if the target is not focus owner.
//
public class WsForwardInputMap extends InputMap
{

	/* ===============================================================================
		Static Functions
		=============================================================================== */

		//==
		//install
		//
		//Install the component-forwarding InputMap on the owner component
	public static void install(JComponent owner, JComponent target)
	{
		// The owner's existing map becomes the parent, so the owner's own bindings still win; only
		// unbound keys fall through to the target.
		InputMap inmap = new WsForwardInputMap(target);
		inmap.setParent(owner.getInputMap(JComponent.WHEN_FOCUSED));
		owner.setInputMap(JComponent.WHEN_FOCUSED, inmap);

		// Actions follow the same pattern: owner actions first, then the target's actions,
		// wrapped.
		ActionMap actmap = new cForwardActionMap(target);
		actmap.setParent(owner.getActionMap());
		owner.setActionMap(actmap);
	}
	
	
	/* ===============================================================================
		Internals
		=============================================================================== */
	
	private JComponent m_cmpTarget;
	
	private WsForwardInputMap(JComponent target)
	{
		m_cmpTarget = target;
	}
	
	public Object get(KeyStroke key)
	{
		// The owner's binding is checked first. Otherwise the target's WHEN_FOCUSED binding is
		// used, even though the target does not have focus.
		Object input = getParent().get(key);
		if(input != null)
			return input;
		else
			return m_cmpTarget.getInputMap(JComponent.WHEN_FOCUSED).get(key);
	}
	
	//	Action map that falls back to the target component's actions
	//
	private static class cForwardActionMap extends ActionMap
	{
		protected JComponent  m_cmpTarget;
		public cForwardActionMap(JComponent target)
		{
			m_cmpTarget = target;
		}
		
		public Action get(Object obj)
		{
			Action action = getParent().get(obj);
			if(action != null)
				return action;
			
			// This returns null when neither the owner nor the target binds the key. Each
			// successful lookup builds a new wrapper.
			action = m_cmpTarget.getActionMap().get(obj);
			if(action == null)
				return null;
			
			return new cForwardAction(m_cmpTarget, action);
		}
	}
	
	private static class cForwardAction extends AbstractAction
	{
		protected Action      m_actTarget;
		protected JComponent  m_cmpTarget;

		public cForwardAction(JComponent target, Action action)
		{
			m_cmpTarget = target;
			m_actTarget = action;
		}
		
		public boolean isEnabled()
		{
			return m_actTarget.isEnabled();
		}
		
		//	Re-create the event with the target component as its source
		//	and pass it to the target's action
		//
		public void actionPerformed(ActionEvent ae)
		{
			// The id, command, time and modifiers are copied unchanged; only the source is
			// switched to the target.
			ActionEvent ae2 = new ActionEvent(m_cmpTarget,ae.getID(),ae.getActionCommand(),ae.getWhen(),ae.getModifiers());
			m_actTarget.actionPerformed(ae2);			
		}
	}
}
