/*
 * Static Swing helpers for placing windows, setting busy cursors, enabling component trees,
 * finding parent frames and windows, styling combo boxes and printing the current stack. A static
 * block loads a resource bundle once, from which fixupDialogIcons reads its icon. All methods are
 * stateless apart from that bundle.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;

/**
 *
 * Common functionality is encapsulated here.
 *
 */
public class WorkspaceUtil {

    protected static ImageIcon m_typeCharIcon, m_typeNumIcon;
    protected static ImageIcon m_typeDateIcon, m_typeTimeIcon;
    protected static ImageIcon m_typeTimeStampIcon;
    protected static WAdminResource bundle;
    
    static {
        Class c = WorkspaceUtil.class;
        // Built once when the class loads, keyed on this class.
        bundle = new WAdminResource(c);

    }

    public static void fixupDialogIcons() {
        ImageIcon qIcon = bundle.getImageIcon("qIcon");
        // A JDialog created without an owner gets Swing's shared hidden frame as parent, so
        // setting that frame's icon changes it for all ownerless dialogs.
        JDialog dumDlg = new JDialog();
        Frame parentFrame = (Frame)dumDlg.getParent();
        parentFrame.setIconImage( qIcon.getImage() );
    }
    
    public static final void busyOn(JComponent c) {
		// The cursor is set on the top-level ancestor so the whole window shows it; busyOff puts
		// back the default cursor the same way.
		Component top = (Component)c.getTopLevelAncestor();
		top.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static final void busyOff(JComponent c) {
		Component top = (Component)c.getTopLevelAncestor();
		top.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Sleep <code>ms</code> millisecons;
	 * (Quietly catches the InterruptedException).
	 */
	public static final void sleep(int ms) {
		try {
			// sleep is static; an interruption is swallowed and the method returns early.
			Thread.currentThread().sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void center(Window w)
	{
		Dimension sd = w.getSize();
		Dimension td = w.getToolkit().getScreenSize();

		// A 1920-wide screen and an 800-wide window give x = 960 - 400 = 560.
		int x = td.width/2 - sd.width/2;
		int y = td.height/2 - sd.height/2;

		w.setLocation(x,y);
	}

	public static void centerFourth(Window w) {
		Dimension sd = w.getSize();
		Dimension td = w.getToolkit().getScreenSize();

		// Places the window at a quarter of the remaining space; 1920 and 800 give x = 480 - 200 =
		// 280.
		int x = td.width/4 - sd.width/4;
		int y = td.height/4 - sd.height/4;

		w.setLocation(x, y);
	}

	public static void centerOver(Window w, Component c) {
		Point p = c.getLocationOnScreen();
		Dimension sd = c.getSize();
		p.x += sd.width/2;
		p.y += sd.height/2;

		Dimension d = w.getSize();
		int x = p.x - d.width/2;
		int y = p.y - d.height/2;

		Dimension td = w.getToolkit().getScreenSize();
		// An overflow shifts the window back only when it then still starts above zero; x = 1500,
		// width 600, screen 1920 gives n = 180 and x = 1320.
		if(x + d.width > td.width) {
			int n = (x + d.width - td.width);
			if((n > 0) && (x - n > 0)) {
				x -= n;
			}
		}

		if(y + d.height > td.height) {
			int n = (y + d.height - td.height);
			if((n > 0) && (y - n > 0)) {
				y -= n;
			}
		}

		// Negative coordinates are clamped to zero last.
		x = (x < 0) ? 0 : x;
		y = (y < 0) ? 0 : y;
		w.setLocation(x,y);
	}

	public static void centerOverWindow(Window w, Component c) {
		// Climbs to the nearest enclosing Window; with none, the window is not moved.
		while((c != null) && !(c instanceof Window)) {
			c = c.getParent();
		}

		if(c != null) {
			centerOver(w,c);
		}
	}
	
	public static Frame getParentFrame(Component c){
		
		Frame parentFrame = null;
		
		Component component = c;
		
		while ( component != null  ){
			
			if (component instanceof Frame){
			   parentFrame = (Frame) component;
			   // Setting component to null ends the loop once the first Frame is found.
			   component = null;
			}else{
			     component = component.getParent();
			}
	    }
		
		return parentFrame;
	}
	
	public static Window getParentWindow(Component c){
		
		Window parentWindow = null;
		
		Component component = c;
		
		while ( component != null  ){
			
			if (component instanceof Window){
			   parentWindow = (Window) component;
			   component = null;
			}else{
				component = component.getParent();
			}
	    }
		
		return parentWindow;
	}

	public static void fixupJComboBox(JComboBox jcb) {
		jcb.setBackground(SystemColor.window);
		jcb.setRenderer(new BetterComboRenderer());
		jcb.setBorder(
		  BorderFactory.createBevelBorder(BevelBorder.LOWERED,
									SystemColor.controlLtHighlight,
									SystemColor.controlHighlight,
									SystemColor.controlDkShadow,
									SystemColor.controlShadow)
		);
	}

	
	  /**
	   * Method getBestWindowSize
	   *
  	   * @returns Dimension
	   */
	public static Dimension getBestWindowSize( Dimension wantedSize ){

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension bestSize = new Dimension( wantedSize );

        // If either side is too large, both sides take the screen size; 2000x500 on a 1920x1080
        // screen gives 1920x1080.
        if ( wantedSize.height > d.height || wantedSize.width > d.width ){
	    	bestSize.height = d.height;
	    	bestSize.width = d.width;
    	}
	    return bestSize;
	}
	
	/**
	 * Method setDeepEnabled
	 *
	 *
	 * @param c
	 * @param b
	 *
	 */
	public static void setDeepEnabled( Component c, boolean b) {
        // The component itself is set first, then every descendant recursively.
        c.setEnabled(b);

		if(c instanceof Container) {
			Component[] sub = ((Container)c).getComponents();
			for(int i =0; i < sub.length; i++) {
				setDeepEnabled(sub[i],b);
			}
		}
	}

	/**
	 * Print the current stack trace. Assumes no exception, so make one up,
	 * and then print its stack trace;
	 */
    static public void printStackTrace() {
        try {
            // The Throwable is thrown only to capture and print the current call stack.
            throw new Throwable();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
	
	static class BetterComboRenderer extends JLabel implements ListCellRenderer {
		public BetterComboRenderer() {
			super();
			// Opaque so the selection background set per cell is painted.
			setOpaque(true);
			setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		}
	
		public Component getListCellRendererComponent( JList  list,
													   Object value, 
	 									   			   int    index, 
	 									   			   boolean isSelected, 
											   		   boolean cellHasFocus)
		{
			if(value != null) {
				setText(value.toString());
			} else {
				// A null value shows as empty text.
				setText("");
			}
	
			setBackground(isSelected ? SystemColor.textHighlight : SystemColor.window);
			setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.textText);
			
			// One label instance is reused for every cell.
			return this;
		}
	}
}
