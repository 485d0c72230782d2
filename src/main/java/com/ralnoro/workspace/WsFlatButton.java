package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that never takes focus and draws a flat border, bevelled when rolled over, pressed or selected.
*/
public class WsFlatButton extends JButton
{

	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsFlatButton()
	{
		super();
		initialize();
	}
	
	
	public WsFlatButton(Action action)
	{
		super(action);
		initialize();
	}

	
	public WsFlatButton(String sText)
	{
		super(sText);
		initialize();
	}


	public WsFlatButton(Icon icon)
	{
		super(icon);
		initialize();
	}

	
	public WsFlatButton(String sText,
						Icon   icon)
	{
		super(sText, icon);
		initialize();
	}


	/* ===============================================================================
		Protected Member functions
		=============================================================================== */

		//==
		//initialize
		//
		//Initialize the internals of the component and state.
	protected void initialize()
	{
		// Every constructor ends here after the JButton setup, so all buttons start flat and get
		// the rollover listener.
		setFocusPainted(false);
		setBorder(new cBevelBorder(cBevelBorder.FLAT));
		setRolloverEnabled(true);
		// The listener swaps the border and background on every model change: rollover, press and
		// selection.
		addChangeListener(new cChangeListener());
	}
	
	
		//==
		//removeNotify
		//
		//Restore the flat border when removed from component hierarchy.
	public void removeNotify()
	{
		super.removeNotify();
		// Resetting to flat keeps a button removed while rolled over or pressed from coming back
		// bevelled, since no model change would clear it.
		setBorder(new WsFlatButton.cBevelBorder(WsFlatButton.cBevelBorder.FLAT));
	}
	

		//==
		//isFocusable
		//
		//Since this is a flat button, it should not allow focus.
	public boolean isFocusable()
	{
		return false;
	}
	

		//==
		//isRequestFocusEnabled
		//
		//Since this is a flat button, it should not allow focus requests.
	public boolean isRequestFocusEnabled()
	{
		return false;
	}

	
		//==
		//requestFocus
		//
		//Since this is a flat button, it should not allow focus.
	public void requestFocus()
	{
		// (This is a flat button, it should never allow focus)
	}


		//==
 		//isOpaque
 		//
 		//Since this is a flat button, it should always be opaque.
 	public boolean isOpaque()
 	{
 		// The button must paint its own background so the face colour set by the listener shows.
 		return true;
 	}
 		

	/* ===============================================================================
		Protected class
		=============================================================================== */

	protected static class cBevelBorder extends AbstractBorder
	{

		/* ===============================================================================
			Bevel Types - Constants
			=============================================================================== */
	
			// (Raised - top-left is light, bottom-right is dark)
			//
		public static final int RAISED		= 0;
		
	
			// (Lowered - top-left is dark, bottom-right is light)
			//
		public static final int LOWERED		= 1;
	
	
			// (Flat - top-left and bottom right follow the background color)
			//
		public static final int FLAT		= 2;
	
	
		/* ===============================================================================
			Data Members
			=============================================================================== */
		
		protected int   m_eBevelType;
		protected Color m_clrHighlight;
		protected Color m_clrShadow;

		
		/* ===============================================================================
			Constructor(s)
			=============================================================================== */
		
		public cBevelBorder(int eBevelType)
		{
			m_eBevelType = eBevelType;
			
			// Only RAISED and LOWERED set colours here. FLAT, and any other value, leave them null
			// until paintBorder fills in the FLAT ones.
			switch (m_eBevelType)
			{
				case RAISED: m_clrHighlight = SystemColor.controlLtHighlight;	m_clrShadow = SystemColor.controlShadow;			break;
				case LOWERED: m_clrHighlight = SystemColor.controlShadow;		m_clrShadow = SystemColor.controlLtHighlight;		break;
			}
		}
		
		
		/* ===============================================================================
			Overriden Member Functions
			=============================================================================== */
		
			//==
			//paintBorder
			//
			//Paint the border with the correct bevel.
		public void paintBorder(Component comp, java.awt.Graphics g, int x, int y, int cx, int cy)
		{
			Color clrOld	= g.getColor();
			Color clrBack	= comp.getBackground();
			// Lines are drawn on the last pixel, so each size drops by one. A 20 by 16 border puts
			// its right edge at x 19 and its bottom at y 15.
			int	  cxDiff	= cx;
			int   cyDiff	= cy;
	
			// FLAT takes its colours from the component background at every paint, so it follows
			// background changes.
			if (m_eBevelType == FLAT)
			{
				m_clrHighlight	= clrBack;
				m_clrShadow		= clrBack;
			}
			
				// (Compute the height and width)
			cxDiff--;
			cyDiff--;
				
				// (Translate the border before painting)
			g.translate(x, y);

				// (Paint the left and top - highlight color)
			g.setColor(m_clrHighlight);
			g.drawLine(0, 0, 0, cyDiff);
			g.drawLine(1, 0, cxDiff, 0);
			
				// (Paint the bottom and right - shadow color)
			g.setColor(m_clrShadow);
			g.drawLine(1, cyDiff, cxDiff, cyDiff);
			g.drawLine(cxDiff, 1, cxDiff, cyDiff - 1);
			
				// (Paint the center - background color)
			g.setColor(clrBack);
			// The ring one pixel inside is painted in the background colour. With the outer bevel
			// line it fills the 2-pixel inset.
			g.drawRect(1, 1, cxDiff - 2, cyDiff - 2);
	
				// (Restore the translation and color)
			g.translate(-x, -y);
			// Translation and colour are restored so later painting on the same Graphics is
			// unaffected.
			g.setColor(clrOld);
		}


			//==
			//getBorderInsets
			//
			//All beveled borders have a 2 pixel solid line on each side.  This gives the correct borders for such a border.
			//
		public Insets getBorderInsets(Component comp)
		{
			// Two pixels cover the outer bevel line plus the inner background ring drawn by
			// paintBorder.
			return new Insets(2, 2, 2, 2);
		}
 		

  		//==
  		//getBevelType
  		//
  		//Get the bevel type of the button.
 		public int getBevelType()
 		{
 			return m_eBevelType;
 		}
 		

 		//==
 		//isBorderOpaque
 		//
 		//Since this is a flat button, it is always opaque.
 		public boolean isBorderOpaque()
 		{
 			return true;
 		}
 	}
	
	
	/* ===============================================================================
		Protected Class(es)
		=============================================================================== */

	protected class cChangeListener implements ChangeListener
	{

		public void stateChanged(ChangeEvent evt)
		{
			Color avt_JButton_faceColor		= SystemColor.control;
			cBevelBorder avt_JButtonBorder	= null;
					
			ButtonModel model = getModel();
					
			if(model.isSelected())
			{
				avt_JButtonBorder = new cBevelBorder(cBevelBorder.LOWERED);

				// A selected button that is neither pressed nor rolled over gets a face halfway
				// between control and controlLtHighlight in each component; for example 0.8 and
				// 1.0 give 0.9.
				if(!model.isPressed() && !model.isRollover())
				{
					float[] grc = new float[3];
					float[] hgc = new float[3];
						
					SystemColor.control.getColorComponents(grc);
					SystemColor.controlLtHighlight.getColorComponents(hgc);
						
					avt_JButton_faceColor = new Color((grc[0] + hgc[0]) / 2, (grc[1] + hgc[1]) / 2, (grc[2] + hgc[2]) / 2); 
				}
			}
			else
			{
				// An unselected button is lowered when pressed under the mouse and flat when idle.
				// Rollover alone, or a press dragged off the button, gives raised.
				if(model.isPressed() && model.isRollover())   
					avt_JButtonBorder = new cBevelBorder(cBevelBorder.LOWERED);
					
				else if(!model.isPressed() && !model.isRollover())
					avt_JButtonBorder = new cBevelBorder(cBevelBorder.FLAT);
					
				else
					avt_JButtonBorder = new cBevelBorder(cBevelBorder.RAISED);
			}
					
			setBorder(avt_JButtonBorder);
					
			setBackground(avt_JButton_faceColor);
		}
	}

}
