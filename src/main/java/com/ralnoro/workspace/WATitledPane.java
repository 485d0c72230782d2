/*
 * A Swing panel with a drawn title bar on top and one contents component in the centre. The bar
 * switches to active colours while focus is anywhere inside the contents. setContents attaches one
 * shared focus listener to the contents and, recursively, to each descendant, plus a container
 * listener that keeps that attachment in step as children come and go; remove undoes it. Focus
 * events from that tree call setActive on the title bar, whose buttons cannot take focus and whose
 * click hands focus to the contents. The title is shortened with "..." to fit beside the buttons.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Class Definition ===========================================================

public class WATitledPane extends JPanel
{
	// Constructors ==========================================================
	
    public WATitledPane()
    {
		// No title and none of the four buttons placed; setTitle can supply a title later.
		this( null,
				false, false, false, false );
    }

    public WATitledPane( String sTitle )
    {
		this( sTitle, 
				false, false, false, false );
    }

    public WATitledPane( String sTitle, 
			boolean bIcon, boolean bMin, boolean bMax, boolean bClose )
    {
		setBackground( SystemColor.control );
		setOpaque( true );

		setLayout( new BorderLayout() );

		// Both the title pane and the two listeners exist once construction ends; setContents
		// depends on the listeners, since listenTo registers them.
		createTitlePane( sTitle, bIcon, bMin, bMax, bClose );
		createListeners();
    }
    
    
    // Public methods ========================================================
    
    public JButton getIconButton()
    {
    	// All four buttons exist whatever flags were passed; an unflagged one is still added to
    	// the bar but never given bounds by the layout, so it stays zero-sized.
    	return m_pnlTitle.getIconButton();
    }
    
    public JButton getMinButton()
    {
    	return m_pnlTitle.getMinButton();
    }
    
    public JButton getMaxButton()
    {
    	return m_pnlTitle.getMaxButton();
    }
    
    public JButton getCloseButton()
    {
    	return m_pnlTitle.getCloseButton();
    }
    
    public String getTitle()
    {
    	return m_pnlTitle.getTitle();
    }

    public void setTitle( String sTitle )
    {
		m_pnlTitle.setTitle( sTitle );
    }
    
	public void setContents( Component cmpContents )
	{
		// Replacing contents goes through the overridden remove, so the old component and its
		// descendants lose the focus and container listeners before the new one is wired.
		if( m_cmpContents != null ) removeContents();
		add( cmpContents, BorderLayout.CENTER );
		listenTo( cmpContents );
		m_cmpContents = cmpContents;
	}

	public void removeContents()
	{
		remove( m_cmpContents );
	}

	public void remove( Component cmp )
	{
		// Any removal of the current contents, whether through removeContents or a direct call,
		// detaches the listeners; other components, such as the title bar, are just removed.
		if( m_cmpContents == cmp )
		{
			stopListeningTo( m_cmpContents );
			m_cmpContents = null;
		}

		super.remove( cmp );
	}

    public Component getContents()
    {
    	return m_cmpContents;
    }
    
	
	
    // Protected methods =====================================================

	protected void createTitlePane( String sTitle,
		boolean bIcon, boolean bMin, boolean bMax, boolean bClose )
	{
		// The title pane keeps this reference so its click handler can read m_cmpContents.
		m_pnlTitle = new cTitlePane( this, sTitle, bIcon, bMin, bMax, bClose );
		add( m_pnlTitle, BorderLayout.NORTH );
	}
	
	protected void createListeners()
	{
		// One instance is shared by every listened component, so focus anywhere in the contents
		// tree drives the same title bar.
		m_focusListener = new FocusListener()
		{
			public void focusGained( FocusEvent e )
			{
		    	m_pnlTitle.setActive( true );
			}

			public void focusLost( FocusEvent e )
			{
		    	m_pnlTitle.setActive( false );
			}
		};

		// Keeps the attachment current for components added to or removed from any listened
		// container after setContents, e.g. a panel swapped into the contents later.
		m_containerListener = new ContainerListener()
		{
			public void componentAdded( ContainerEvent e )
			{
				listenTo( e.getChild() );
			}

			public void componentRemoved( ContainerEvent e )
			{
				stopListeningTo( e.getChild() );
			}
		};
	}
	
	protected void listenTo( Component cmp )
	{
		cmp.addFocusListener( m_focusListener );

		// Only containers can gain children; since JComponent extends Container, most Swing
		// components take the recursive path. Example: contents JScrollPane, then its viewport,
		// then a JTable; each gets the focus listener and, being a container, the container
		// listener too.
		if( !(cmp instanceof Container) )
		{
			return;
		}

		((Container)cmp).addContainerListener( m_containerListener );

		Component[] acmpChildren = ((Container)cmp).getComponents();
		for( Component cmpChild : acmpChildren) listenTo( cmpChild );
	}

	protected void stopListeningTo( Component cmp )
	{
		// Mirror of listenTo, walking the children as they are at removal time.
		cmp.removeFocusListener( m_focusListener );

		if( !(cmp instanceof Container) )
		{
			return;
		}

		((Container)cmp).removeContainerListener( m_containerListener );

		Component[] acmpChildren = ((Container)cmp).getComponents();
		for( Component cmpChild : acmpChildren) stopListeningTo( cmpChild );
	}

	protected static class cTitlePane extends JPanel
	{
		// Constructors ==================================================
		
		public cTitlePane( WATitledPane titledPane, String sTitle,
			boolean bIcon, boolean bMin, boolean bMax, boolean bClose )
		{
		    m_sTitle = sTitle;
		    m_bIcon = bIcon;
		    m_bMin = bMin;
		    m_bMax = bMax;
		    m_bClose = bClose;

		    this.titledPane = titledPane;

		    // Must precede createButtons: setButtonIcons reads the icons that installDefaults
		    // loads from UIManager.
		    installDefaults();

		    setLayout( createLayout() );

		    createButtons();
		    addSubComponents();

		    addMouseListener(new MouseAdapter() {
		        public void mouseClicked(MouseEvent e) {
		            // Clicking the bar hands focus to the contents, when contents are set.
		            if( titledPane.m_cmpContents != null )
		            titledPane.m_cmpContents.requestFocus();
					}
				} );
		}


		// Public methods ================================================

		public JButton getIconButton()
		{
			return m_btnIcon;
		}

		public JButton getMinButton()
		{
			return m_btnMin;
		}

		public JButton getMaxButton()
		{
			return m_btnMax;
		}

    	public JButton getCloseButton()
    	{
    		return m_btnClose;
    	}

		public String getTitle()
		{
			return m_sTitle;
		}


	    public void setTitle( String sTitle )
	    {
			m_sTitle = sTitle;
			repaint();
	    }

		public void setActive( boolean bActive )
		{
			// Skips the repaint when the state is unchanged.
			if( m_bActive == bActive ) return;

			m_bActive = bActive;
			repaint();
		}


		// Protected methods =============================================

		protected void installDefaults()
		{
			m_iconIcon = UIManager.getIcon( "InternalFrame.icon" );
			m_iconMin = UIManager.getIcon( "InternalFrame.iconifyIcon" );
			m_iconMax = UIManager.getIcon( "InternalFrame.maximizeIcon" );
			m_iconClose = UIManager.getIcon( "InternalFrame.closeIcon" );

			m_clrActiveBack =
				UIManager.getColor( "InternalFrame.activeTitleBackground" );
			m_clrActiveText =
				UIManager.getColor( "InternalFrame.activeTitleForeground" );
			m_clrInactiveBack =
				UIManager.getColor( "InternalFrame.inactiveTitleBackground" );
			m_clrInactiveText =
				UIManager.getColor( "InternalFrame.inactiveTitleForeground" );

			Font fntText = UIManager.getFont( "InternalFrame.titleFont" );
			// Keeps the look and feel's title font name and size but forces plain style.
			m_fntText = new Font( fntText.getName(), Font.PLAIN, fntText.getSize() );
		}

		protected void addSubComponents()
		{
		    // All four are added regardless of the flags; cTitlePaneLayout sizes only the flagged
		    // ones.
		    add( m_btnIcon );
		    add( m_btnMin );
		    add( m_btnMax );
		    add( m_btnClose );
		}

		protected void createButtons()
		{
			// cNoFocusButton refuses focus, so pressing a bar button does not pull focus out of
			// the contents and dim the bar.
			m_btnIcon = new cNoFocusButton(this);
			m_btnMin = new cNoFocusButton(this);
			m_btnMax = new cNoFocusButton(this);
			m_btnClose = new cNoFocusButton(this);

			setButtonIcons();
		}

		protected void setButtonIcons()
		{
			m_btnIcon.setIcon( m_iconIcon );
			m_btnMin.setIcon( m_iconMin );
			m_btnMax.setIcon( m_iconMax );
			m_btnClose.setIcon( m_iconClose );
		}

		protected LayoutManager createLayout()
		{
		    return new cTitlePaneLayout();
		}

		protected void initSizes()
		{}

		public void paintComponent(Graphics g)
		{
		    g.setColor( m_bActive ? m_clrActiveBack : m_clrInactiveBack );
		    g.fillRect( 0, 0, getWidth(), getHeight() );

		    if( m_sTitle != null )
		    {
		    	Font fontOld = g.getFont();
				g.setFont( m_fntText );

				g.setColor( m_bActive ? m_clrActiveText : m_clrInactiveText );

				FontMetrics fontmetrics = g.getFontMetrics();
				// Height minus leading is ascent plus descent. With CYPanel 16, ascent 11, descent
				// 3, leading 0: (16 - 14) / 2 + 11 + 0 gives baseline 12, centring the glyphs.
				int iTitleHeight = fontmetrics.getHeight()-fontmetrics.getLeading();
		
				int baseline = (CYPanel - iTitleHeight) / 2 +
					fontmetrics.getAscent() + fontmetrics.getLeading();
		
				boolean bLeftToRight = getComponentOrientation().isLeftToRight();
		
				int baseleft, availTextWidth;
		
				if( bLeftToRight )
				{
					// Text starts after the icon plus a gap and may run up to a gap before the
					// innermost shown right-hand button, checked min, max, close because layout
					// puts min innermost. Width 200 with all buttons: min at 146, baseleft 2 + 16
					// + 2 = 20, so availTextWidth is 146 - 2 - 20 = 124.
					baseleft = (m_bIcon ? (m_btnIcon.getX() +
						m_btnIcon.getWidth() + CXIconButtonGap) : CXIconButtonGap);
		
					if( m_bMin )
					{
						availTextWidth = (m_btnMin.getX() - CXButtonGap) - baseleft;
					}
					else if( m_bMax )
					{
						availTextWidth = (m_btnMax.getX() - CXButtonGap) - baseleft;
					}
					else if( m_bClose )
					{
						availTextWidth = (m_btnClose.getX() - CXButtonGap) - baseleft;
					}
					else
					{
						availTextWidth = (getWidth() - CXButtonGap) - baseleft;
					}
				}
				else
				{
					// Right-to-left: baseleft holds the right edge of the text area
					baseleft = (m_bIcon ? (m_btnIcon.getX() -
							CXIconButtonGap) : (getWidth() -	CXIconButtonGap));
		
					// Mirror of the left-to-right case: the innermost button is now the one
					// furthest right, so width runs from its right edge plus a gap up to baseleft.
					if( m_bMin )
					{
						availTextWidth = baseleft -
								(m_btnMin.getX() + m_btnMin.getWidth() + CXButtonGap);
					}
					else if( m_bMax )
					{
						availTextWidth = baseleft -
								(m_btnMax.getX() + m_btnMax.getWidth() + CXButtonGap);
					}
					else if( m_bClose )
					{
						availTextWidth = baseleft -
								(m_btnClose.getX() + m_btnClose.getWidth() + CXButtonGap);
					}
					else
					{
						availTextWidth = baseleft - CXButtonGap;
					}
				}

		    	String sTruncatedTitle = m_sTitle;
		    	int iComputedStringWidth =
		    		SwingUtilities.computeStringWidth( fontmetrics, sTruncatedTitle );
		    
		    	if( availTextWidth < iComputedStringWidth )
		    	{
		    		// Drops one character at a time and appends "...", re-measuring each try; e.g.
		    		// "Properties" becomes "Propertie...", then "Properti...". The loop stops when
		    		// the text fits or i reaches 3, so the result may still be wider than the
		    		// space.
		    		int i = m_sTitle.length();
		    		do
		    		{ sTruncatedTitle =
		    			m_sTitle.substring( 0, --i ) + "..."; 
		    		iComputedStringWidth =
		    			SwingUtilities.computeStringWidth( fontmetrics, sTruncatedTitle );
		    		}
		    		while( (availTextWidth < iComputedStringWidth)
		    				&& (i > 3) );
		    	}

		    	int iTextX;

		    	if( bLeftToRight )
		    	{
		    		iTextX = baseleft;
		    	}
		    	else
		    	{
		    		// Right-to-left text is right-aligned so it ends at baseleft.
		    		iTextX = baseleft - iComputedStringWidth;
		    	}

		    	g.drawString( sTruncatedTitle, iTextX, baseline );

		    	g.setFont( fontOld );
		    }
		}


		// External interface ============================================
		
		protected String m_sTitle;
    
		protected boolean m_bIcon;
		protected boolean m_bMin;
		protected boolean m_bMax;
		protected boolean m_bClose;
    
		protected JButton m_btnIcon;
		protected JButton m_btnMin;
		protected JButton m_btnMax;
		protected JButton m_btnClose;
    
		protected Icon m_iconIcon;
		protected Icon m_iconMin;
		protected Icon m_iconMax;
		protected Icon m_iconClose;

		protected Color m_clrActiveBack;
		protected Color m_clrActiveText;
		protected Color m_clrInactiveBack;
		protected Color m_clrInactiveText;


		// Internal ======================================================
		
		final WATitledPane titledPane;
		/**
		 * Set only through setActive; starts false, so the bar paints inactive until focus enters
		 * the contents.
		 */
		protected boolean m_bActive;

		protected Font m_fntText;
    
		protected int CXButton = 16;
		protected int CYButton = 14;
		protected int CXButtonGap = 2;
		protected int CYButtonGap = 1;
    
		protected int CXIconButton = 16;
		protected int CYIconButton = 16;
		protected int CXIconButtonGap = 2;
		protected int CYIconButtonGap = 0;
    
		/**
		 * 14 + 2 * 1 = 16, the bar height used for the preferred size and for centring the title.
		 */
		protected int CYPanel = CYButton + 2*CYButtonGap;
		protected int CXPanelMin = 100;


		// Private classes ===============================================
		
		private static class cNoFocusButton extends JButton
		{
		    private final cTitlePane titlePane;

		    public cNoFocusButton(cTitlePane titlePane)
		    {
				super();
				this.titlePane = titlePane;
				setFocusPainted(false);
		    }

		    /**
		     * Together with isRequestFocusEnabled and the empty requestFocus, keeps the button
		     * from becoming the focus owner.
		     */
		    public boolean isFocusable()
		    {
				return false;
		    }

		    public boolean isRequestFocusEnabled()
		    {
				return false;
		    }

		    public void requestFocus()
		    {}

		    public boolean isOpaque()
		    {
				return true;
		    }
		}


		// Protected classes =============================================

		protected class cTitlePaneLayout implements LayoutManager
		{
		    public void addLayoutComponent(String name, Component c)
		    {}

		    public void removeLayoutComponent(Component c)
		    {}

		    public Dimension preferredLayoutSize(Container c)
		    {
				// Fixed 100 x 16 whatever the title; under BorderLayout.NORTH only the height
				// holds and the width is stretched to the pane.
				return new Dimension( CXPanelMin, CYPanel );
		    }

		    public Dimension minimumLayoutSize(Container c)
		    {
				return preferredLayoutSize( c );
		    }

		    public void layoutContainer(Container c)
		    {
				boolean bLeftToRight =
					getComponentOrientation().isLeftToRight();

				int iCXPanel = getWidth();
				// Reads the title pane's own width, not c. Buttons are placed from the outer edge
				// inward, close, max, min, stepping 16 + 2 = 18 per placed button, so absent
				// buttons leave no gap. Width 200 left-to-right: close 182, max 164, min 146;
				// right-to-left: 2, 20, 38.
				int x = bLeftToRight
					? iCXPanel - CXButton - CXButtonGap
					: CXButtonGap;

				if( m_bIcon )
				{
					// The icon sits at the leading edge, 2 px in, at full 16 px height from y 0.
					m_btnIcon.setBounds(
						(bLeftToRight
							? CXIconButtonGap
							: iCXPanel - CXIconButton - CXIconButtonGap),
						CYIconButtonGap,
						CXIconButton,
						CYIconButton );
				}

		    	if( m_bClose )
		    	{
		                m_btnClose.setBounds(x, CYButtonGap, CXButton, CYButton);
		    		x += bLeftToRight
		    			? -(CXButton+CXButtonGap)
		    			: CXButton+CXButtonGap;
		    	}

				if( m_bMax )
				{
					m_btnMax.setBounds(x, CYButtonGap, CXButton, CYButton);
					x += bLeftToRight
							? -(CXButton + CXButtonGap)
							: CXButton+CXButtonGap;
				}

				if( m_bMin )
				{
					m_btnMin.setBounds(x, CYButtonGap, CXButton, CYButton);
				}
		    }
		}
    }        // End cTitlePane


	protected cTitlePane m_pnlTitle;

	protected Component m_cmpContents;
	protected FocusListener m_focusListener;
	protected ContainerListener m_containerListener;
}        // End WATitledPane
