package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *
 * Simple spinbox that works
 *
 */
public class WASpinBox extends JPanel implements ActionListener, FocusListener 
{
	/**
	 * Shows the value.
	 */
	protected WAIntTextField m_data;
	
	/**
	 * Increments the data
	 */
	protected CArrowRepeatButton m_inc;
	
	/**
	 * Decrements the data
	 */
	protected CArrowRepeatButton m_dec;
	
	/**
	 * minimum number
	 */
	protected int m_nMin;
	
	/**
	 * maximum number
	 */
	protected int m_nMax;
	
	/**
	 * initial number
	 */
	protected int m_nInitial;
	
	/**
	 * step of increment/decrement
	 */
	protected int m_nDelta;
	
	/**
	 * refresh time of the fast button
	 */
	protected int m_nPeriod;
	
	/**
	 * current value
	 */
	protected int m_nCurrVal;
	
	public WASpinBox(int min, int max, int initial, int delta, int period)
	{
		super();
		m_inc = new CArrowRepeatButton(SwingConstants.NORTH, period);
		m_dec = new CArrowRepeatButton(SwingConstants.SOUTH, period);
		m_data = new WAIntTextField();
		// The initial value is shown as given; it is not clamped to min and max here.
		m_data.setValue(initial);
		m_data.addFocusListener(this);
		m_dec.addActionListener(this);
		m_inc.addActionListener(this);
		
		m_nMin = min;
		m_nMax = max;
		m_nDelta = delta;
		m_nInitial = initial;
		m_nCurrVal = initial;
		m_nPeriod = period;
		
		setLayout(new GridBagLayout());
		add(m_data, new GridBagConstraints(0,0,1,2,1,1,GridBagConstraints.WEST,
		                                   GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		add(m_inc, new GridBagConstraints(1, 0, 1, 1, 0, 0.5, GridBagConstraints.EAST,
		                                  GridBagConstraints.BOTH, new Insets(0,0,0,0),10,0));
		add(m_dec, new GridBagConstraints(1, 1, 1, 1, 0, 0.5, GridBagConstraints.EAST,
		                                  GridBagConstraints.BOTH, new Insets(0,0,0,0),10,0));
	}
	
	/**
	 * Sets the current value, out-of-range values will be accepted but will be adjusted
	 * @param value
	 */
	public synchronized void setValue(int value)
	{
		// No clamping happens here. An out-of-range value stays in the field until getValue or
		// focus loss runs checkBounds.
		m_nCurrVal = value;
		m_data.setText(m_nCurrVal+"");
	}
	
	/**
	 * Checks the current value.  An illegal value cannot be set by editing the text field
	 * @return The current value
	 */
	public synchronized int getValue()
	{
		// Re-reads the text, clamps it and writes it back, so typed edits are picked up.
		checkBounds();
		return m_nCurrVal;
	}
	
	/**
	 * Handles actions of the increment and decrement buttons.
	 * @param evt
	 */
	public synchronized void actionPerformed(ActionEvent evt)
	{
		boolean bInc = evt.getSource() == m_inc;
		int val;
		try
		{
			// The text, not m_nCurrVal, is the source, so typed edits count. Non-numeric text
			// leaves everything unchanged.
			val = Integer.parseInt(m_data.getText());
		}
		catch (NumberFormatException e)
		{
			Util.printOutputln("Not a number!");
			return;
		}
		int origVal = val;
		// A step is applied only if it stays in range. With min 0, max 10 and delta 3, increment
		// from 9 keeps 9, while a typed 15 decremented gives 12, which the clamp turns into 10.
		if (bInc && (val + m_nDelta) <= m_nMax)
		{
			val += m_nDelta;
		}
		else if (!bInc && (val - m_nDelta) >= m_nMin)
		{
			val -= m_nDelta;
		}
		val = Math.max(Math.min(m_nMax, val), m_nMin);
		// The text is rewritten only when the value actually changed.
		if (origVal != val)
			setValue(val);
	}
	
	public WATextField getTextField()
	{
		return m_data;
	}
	
	public void setEnabled(boolean bEnabled)
	{
		// The panel's own enabled state is not changed; isEnabled reports the text field's state.
		m_data.setEnabled(bEnabled);
		m_inc.setEnabled(bEnabled);
		m_dec.setEnabled(bEnabled);
	}
	
	public boolean isEnabled()
	{
		return m_data.isEnabled();
	}
	
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e)
    {
		// Leaving the field replaces bad or out-of-range text. Non-numbers fall back to the
		// initial value, which is then clamped.
		checkBounds();
    }
	
	/**
	 * Checks the bounds of the current number in the field
	 */
	protected void checkBounds()
	{
		int val;
		try
		{
			val = Integer.parseInt(m_data.getText());
		}
		catch (NumberFormatException ex)
		{
			val = m_nInitial;
		}
		// If min > max, the result is max.
		val = Math.min(m_nMax, Math.max(m_nMin, val));
		setValue(val);
	}
	
	public void setToolTipText(String strTip)
	{
		super.setToolTipText(strTip);
		m_data.setToolTipText(strTip);
		m_inc.setToolTipText(strTip);
		m_dec.setToolTipText(strTip);
	}
	
	public void requestFocus()
	{
		// if a spinner request focus, we'll let the text field have it
		m_data.requestFocus();
	}
	
}
