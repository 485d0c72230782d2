/*
 * Shows an undecorated window holding an image from the resource bundle, centred on screen, and
 * closes it the first time its parent frame is activated. If the constructor gets a frame, the
 * window listener is attached at once. Otherwise a cStartedFrame thread polls every 100 ms until
 * Workspace.getWorkspace() is non-null, then adopts that frame and attaches the listener. On
 * activation, cWindowListener queues cCloseSplash on the event dispatch thread and unregisters
 * itself.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class WsSplashScreen extends JWindow 
{

	/**
	 * Shared with cStartedFrame and cWindowListener, which add it to and remove it from the parent
	 * frame; it is assigned near the end of the constructor.
	 */
	private cWindowListener windowListener = null;

	public WsSplashScreen(Class parentClass, String imageName, Frame parentFrame)
	{		
    	super(parentFrame);
    	
    	// haveFrame records whether the listener can be attached here; when no frame is given, the
    	// polling thread attaches it instead.
    	boolean haveFrame = false;
    	if(parentFrame != null)
    	{ 
    		this.parentFrame = parentFrame;
    		haveFrame = true;
    	}    	  
    	else
    		// create a thread which will return parentFrame populated...
     		new cStartedFrame(this).start();
    		     
    	resourceBundle = new WAdminResource(parentClass);
    	JLabel image = new JLabel();
    	ImageIcon imageIcon = resourceBundle.getImageIcon(imageName);
    	
    	image.setIcon(imageIcon);
    	
    	this.getContentPane().add(image, BorderLayout.CENTER);
            
    	// pack sizes the window to the image label before the centring position is worked out.
    	pack();

    	// Center the window
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	// Example: on a 1920x1080 screen with a 400x300 image, the top-left corner lands at (760,
    	// 390).
    	Dimension labelSize = image.getPreferredSize();
    	setLocation(screenSize.width/2 - labelSize.width/2,
    	screenSize.height/2 - labelSize.height/2);

    	windowListener = new cWindowListener(this);
    	if(haveFrame)
    		this.parentFrame.addWindowListener(windowListener);
    	this.setVisible(true);
	}
	
	/**
	 * Loops until the workspace frame exists; bpopulated stops the loop after the first successful
	 * attach.
	 */
	public static class cStartedFrame extends Thread implements Runnable
	{
		private final WsSplashScreen splashScreen;
		boolean bpopulated;
		
		public cStartedFrame(WsSplashScreen splashScreen)
		{
			this.splashScreen = splashScreen;
			this.bpopulated = false;
		}
		public void run()
		{
			while(!bpopulated)
			{
	            try
	            {
	                sleep(100);
	            }
	            catch (InterruptedException e) 
	            {
					// An interrupt does not end polling; it is reported and the loop goes on.
					MessageUtil.displayMessage(e.getLocalizedMessage());
					e.printStackTrace();
			    }
			    
	            // use a !null test here instead of a instanceof test.
                if(Workspace.getWorkspace() != null)
	            { 
                	splashScreen.parentFrame = Workspace.getWorkspace();
                	splashScreen.parentFrame.addWindowListener(splashScreen.windowListener);
	            	bpopulated = true;
	            }			
			}
		}
	}

    /**
     * Runs through invokeLater, so the window is hidden and disposed on the event dispatch thread.
     */
    public class cCloseSplash implements Runnable
    {
    	public void run()
         {
    		WsSplashScreen.this.setVisible(false);
         	WsSplashScreen.this.dispose();
        }
    } 

    public static class cWindowListener extends WindowAdapter
    {
    	private final WsSplashScreen splashScreen;
    	public cWindowListener(WsSplashScreen splashScreen)
    	{
    		this.splashScreen = splashScreen;    		
    	}
        /**
         * Fires on any activation of the parent; removing the listener means only the first
         * activation closes the splash.
         */
        public void windowActivated(WindowEvent we)
        {
            SwingUtilities.invokeLater(splashScreen.new cCloseSplash());
            splashScreen.parentFrame.removeWindowListener(splashScreen.windowListener);

        }
    }
    
	private WAdminResource resourceBundle = null;	 
	/**
	 * Null until the constructor receives a frame or cStartedFrame finds the workspace frame.
	 */
	private Frame parentFrame = null;

}
