/*
 * Listens for focus on a text component that must also be a WATextComponent. When focus leaves, it
 * hides the message of a WsLimitedPlainDocument. It also switches the component between three
 * behaviours that set its editability, focusability and background.
 */
package com.ralnoro.workspace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class WsTextComponentAdapter implements FocusListener
{

	public WsTextComponentAdapter(JTextComponent componentX)
	{
		m_eBehavior = NORMAL_BEHAVIOR;
		m_cmpText = componentX;
		// Throws ClassCastException at construction if the component is not a WATextComponent.
		m_cmpWAText = (WATextComponent)componentX;
		m_cmpText.addFocusListener(this);
	}

	public void focusLost(FocusEvent focusevent)
	{
		Document document = m_cmpText.getDocument();
		if(document instanceof WsLimitedPlainDocument)
			((WsLimitedPlainDocument)document).hideMessage();
	}

	public void focusGained(FocusEvent focusevent)
	{
	}

	public void setFocusViaKeyboard(boolean flag)
	{
	}

	public void setBehavior(int newBehavior)
	{
		// Setting the current behaviour again is a no-op, so the look-and-feel colour is not
		// re-read.
		if(m_eBehavior == newBehavior)
			return;
		m_eBehavior = newBehavior;
		switch (m_eBehavior)
		{
		// An unknown value is stored but leaves the component unchanged.
		default:
			break;

		case NORMAL_BEHAVIOR:
			m_cmpText.setEditable(true);
			m_cmpWAText.setFocusable(true);
			// Builds the look-and-feel key from the component's property prefix: a prefix P gives
			// P.background.
			m_cmpText.setBackground(UIManager.getColor((new StringBuffer()).append(m_cmpWAText.getPropertyPrefix()).append(".background").toString()));
			break;

		case LABEL_BEHAVIOR:
			m_cmpText.setEditable(false);
			m_cmpWAText.setFocusable(false);
			// A null background makes AWT report the parent's background instead.
			m_cmpText.setBackground(null);
			break;

		case NEVEREDITABLE_BEHAVIOR:
			m_cmpText.setEditable(false);
			m_cmpWAText.setFocusable(true);
			m_cmpText.setBackground(null);
			break;
		}
	}

	public int getBehavior()
	{
		return m_eBehavior;
	}

	public static final int NORMAL_BEHAVIOR = 0;
	public static final int LABEL_BEHAVIOR = 1;
	public static final int NEVEREDITABLE_BEHAVIOR = 2; // a non-editable but focusable field
	protected int m_eBehavior;
	protected JTextComponent m_cmpText;
	protected WATextComponent m_cmpWAText;
}
