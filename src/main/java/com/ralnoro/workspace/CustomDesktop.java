package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;
import com.sun.java.swing.plaf.windows.WindowsDesktopManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 *  CustomDesktop is the desktop pane for the workspace.  It extends
 *  JDesktopPane to add functions for the window management of the
 *  InternalFrames added to the desktop.
 */
public class CustomDesktop extends JDesktopPane
{
    // Formatting contants for cascading window offsets
    //
    protected final static int m_cascadeXoffset = 20;
    /**
     * These offsets also leave the margin that checkFrameSize keeps between a frame and the right
     * and bottom edges of the desktop.
     */
    protected final static int m_cascadeYoffset = 20;

    // The next top left corner for the next window added to the desktop.
    // These are static so that multiple desktops do not overlap with
    // each other.
    protected static int m_nextFrameX = 0;
    /**
     * cascade() writes these seeds when it finishes, so the next addCascaded call continues the
     * cascade where cascade() stopped.
     */
    protected static int m_nextFrameY = 0;


    /**
     *  The default constructor sets the background color and border for
     *  our custom desktop and installs the custom desktop manager.
     */
    public CustomDesktop()
    {
        // Use a dark blue desktop color.
        //
        setBackground(new Color (0, 0x30, 0x9c));
        // Border and colour are set once here; the rest of the class does not touch them.
        setBorder(BorderFactory.createLoweredBevelBorder());

        // Like the WindowsDesktopManager, the custom desktop manager will
        // try to maximize the next window created if the previously active
        // window was, itself, maximized.  To use the custom manager instead
        // within a Windows L&F, set the desktop manager here.
        //
        if (getDesktopManager() instanceof WindowsDesktopManager) {
            // Only a WindowsDesktopManager is replaced; desktops under any other look and feel
            // keep the manager the UI installed.
            setDesktopManager(new cWindowsDesktopManager());
        }
    }


    /**
     *  Activates the given JInternalFrame or, if the frame is iconified,
     *  restores the frame.
     *  @param frame the specified frame
     *
     */
    public void activateFrame(JInternalFrame frame)
    {
        // A vetoed change is ignored and the frame stays as it was.
        try {
            if (frame.isIcon())  {

             
                // Restoring is enough here; setSelected is only called on frames that were not
                // iconified.
                frame.setIcon(false); //it'll get the focus as a result
            } else {
                // need to select to fix up the window menu item
                //
                frame.setSelected(true);

                
            }
        } catch (PropertyVetoException x) {}
    }


    /*******************************/
    /*** Cascading the frames -- ***/
    /*******************************/

    /**
     *  Returns the X increment used by the <code>addCascaded</code> method
     *  @return		(int) the pixel amount between x-coords
     */
    public int getCascadeXOffset()
    {
        return m_cascadeXoffset;
    }


    /**
     *  Returns the Y increment used by the <code>addCascaded</code> method
     *  @return		(int) the pixel amount between y-coords
     */
    public int getCascadeYOffset()
    {
        return m_cascadeYoffset;
    }


    /**
     *  addCascaded is a wrapper for the add method which places the
     *  component at the next cascade position and then advances that
     *  position by the cascade offsets.
     *  If the component would extend past the desktop, the cascade
     *  starts over at the top left corner.
     *  @param comp the component to add to the desktop
     *  @see #cascade()
     */
    public void addCascaded(Component comp)
    {
        // The component is added before it is placed, and its current size decides whether the
        // cascade wraps. A component that has not been sized yet is 0x0 and never forces a wrap.
        add(comp);
        
        Dimension frameSize = comp.getSize();
        // Before the desktop is laid out its size is 0x0, so any sized component resets the seeds
        // and lands at 0,0.
        Dimension deskSize = getSize();

        // Deal with border overflow gracefully.
        //
        if ((m_nextFrameX + frameSize.width) > deskSize.width ||
            (m_nextFrameY + frameSize.height) > deskSize.height) {
            
            m_nextFrameX = 0;
            m_nextFrameY = 0;
        }

        // The seed is advanced after placing, so it always holds the spot for the next component.
        // Example: on an 800x600 desktop with 400x300 frames, the 17th frame would start at y=320,
        // and 320+300 > 600, so it goes back to 0,0.
        comp.setLocation(m_nextFrameX, m_nextFrameY);
        m_nextFrameX += m_cascadeXoffset;
        m_nextFrameY += m_cascadeYoffset;
    }


    /**
     *  tileHorizontal arranges the non-iconified JInternalFrames
     *  in a tiled matrix on the desktop.  It attempts to create a square
     *  tiled matrix by balancing the rows and columns when tiling the
     *  frames.  If the frame count is not a complete square, the
     *  remaining rows get one more column each.
     */
    public void tileHorizontal()
    {
        // Get the number of frames and test if there are frames at all.
        //
        int numOfFrames = countFrames();
        // This guard is required. With no frames, cols is 0 and the division below would throw
        // ArithmeticException.
        if (numOfFrames == 0) {
            return;
        }

        // In order to create and equal balance of rows and columns, we
        // calculate the base square root of the numOfFrames.
        // This is the column count.
        //
        int cols = (int)Math.sqrt(numOfFrames);
        // Because cols is the floor of the square root, cols*cols <= numOfFrames and rows >= cols.
        int rows = numOfFrames / cols;

        // Number of rows that use the base column count; the rows after
        // these get one more column.
        //
        int emptyRows = rows - ((numOfFrames % cols));

        // Now we can calculate the initial width of the tiled frame.
        //
        int width = getWidth() / cols;

        // Now we can calculate the height of the tiled frame.
        //
        int height = getHeight() / rows;

        // Initialize the seeding column and row positions
        //
        int ypos = 0;
        int xpos = 0;

        // Get the list of the JInternalFrames and begin the loop for retiling.
        //
        JInternalFrame[] allFrames = getAllFrames();
        for (int i = 0, len = allFrames.length; i < len; i++) {

            // Skip iconified frames.
            //
            if(!allFrames[i].isIcon()) {

		        // If setMaximum is vetoed, reshape and the position advance are skipped, so the
		        // next frame takes this slot.
		        try {
        		   // Restore the frame from maximized so that it can be
	               // placed at its tiled bounds.
                	//
	                allFrames[i].setMaximum(false);
                    allFrames[i].reshape(xpos * width, ypos * height, width, height);

                    // Adjust the "seeds" for the next position.
                    // If we have not completed the column count, increase the
                    // column position; otherwise, we start the next row.
                    //
                    if(++xpos == cols) {

                        // Start the next row at the left edge.
                        xpos = 0;

                        // If we are done with the base rows, add one
                        // to our number of columns so that the remaining
                        // frames fit into the remaining rows.
                        //
                        if (++ypos == emptyRows) {

                            // The later rows are narrower. In the 7-frame example the third row is
                            // W/3 wide per frame instead of W/2. When the count divides evenly
                            // this happens only after the last row, so it has no effect.
                            cols++;
                            width = getWidth() / cols;
                        }
                    }
                } catch (PropertyVetoException pve) {}
			} // -- end if not iconified --			
        } // -- end for loop --
    } // -- end tileHorizontal --


    /**
     *  tileVertical arranges the non-iconified JInternalFrames
     *  in a tiled matrix on the desktop.  It attempts to create a square
     *  tiled matrix by balancing the rows and columns when tiling the
     *  frames.  If the frame count is not a complete square, the
     *  remaining columns get one more row each.
     */
    public void tileVertical()
    {
        // Test if there are frames to be tiled.
        //
        int numOfFrames = countFrames();
        // As in tileHorizontal, an empty desktop would otherwise divide by zero.
        if (numOfFrames == 0) {
            return;
        }

        // In order to create and equal balance of rows and columns, we
        // calculate the base square root of the numOfFrames.
        // This is the number of frames per column.
        //
        int cols = (int)Math.sqrt(numOfFrames);
        // Here the roles are swapped. cols is the number of frames per column and rows is the
        // number of columns. Example: 7 frames give 3 columns W/3 wide, and the first 2 columns
        // hold 2 frames each, H/2 high.
        int rows = numOfFrames / cols;

        // Number of columns that use the base frame count; the columns
        // after these get one more frame.
        //
        int emptyCols = rows - ((numOfFrames % cols));

        // Now we can calculate the width of the tiled frame.
        //
        int width = getWidth() / rows;
        
        // Now we can calculate the initial height of the tiled frame.
        //
        int height = getHeight()/ cols;

        // Initialize the seeding column and row positions
        //
        int ypos = 0;
        int xpos = 0;

        // Get the list of the JInternalFrames and begin the loop for retiling.
        //
        JInternalFrame[] allFrames = getAllFrames();
        for (int i = 0, len = allFrames.length; i < len; i++) {

            // Skip iconified frames.
            //
            if (!allFrames[i].isIcon()) {

		        try {
        		    // Restore the frame from maximized so that it can be
	                // placed at its tiled bounds.
                	//
	                allFrames[i].setMaximum(false);

                    // Compute the bounds and place the frame.
                    //
                    allFrames[i].reshape(xpos * width, ypos * height, width, height);
                    
                    // Advance the seeded y and x positions.
                    // Test if the y position is at the end of the column.
                    // If so, reset the y position to the start.  If the
                    // base columns are done, add one to the frames per
                    // column and reduce the height of the frame rectangles.
                    //
                    if(++ypos == cols) {

                        ypos = 0;

                        // In the 7-frame example the third column then holds 3 frames, each H/3
                        // high.
                        if (++xpos == emptyCols) {

                            cols++;
                            height = getHeight() / cols;
                        }
                    }                    
                } catch(PropertyVetoException pve) {}
            } // -- end if not iconified --			
        } // -- end for loop --
    } // -- end tileVertical --


    /**************************************/
    /*** Workspace Menu Option Handling ***/
    /**************************************/

    /**
     *  closeSelectedFrame closes the currently selected JInternalFrame.
     */
    public void closeSelectedFrame()
    {
        // Close the currently selected frame but catch any vetoes that
        // might cause an abnormal program termination.
        //
        try {
            // A veto leaves the frame open and is not reported.
            JInternalFrame selected = getSelectedFrame();
            if (selected != null) {
                selected.setClosed(true);
            }
        } catch (PropertyVetoException e) {}
    }


    /**
     *  closeAll steps through the list of JInternalFrames and closes them
     *  one after another.  A veto stops the loop and is passed on to
     *  the caller.
     */
    public void closeAll()
        throws PropertyVetoException
    {
        // Close every frame on the desktop.
        // PropertyVetoExceptions are thrown to the next level.
        //
        JInternalFrame[] allFrames = getAllFrames();
        // The array is a snapshot taken before closing, so closing frames does not disturb the
        // loop. Frames closed before a veto stay closed.
        for (int i = 0; i < allFrames.length; i++) {
            try {
                allFrames[i].setClosed(true);
            } catch (PropertyVetoException pve) {
                // The veto ends the loop; later frames in the array stay open.
                throw pve;
            }
        }
    }
    

    /**
     *  restoreAll iterates through the list of all JInternalFrames for the
     *  desktop and ensures that they are not iconified.
     */
    public void  restoreAll()
    {
        // Test each frame for being iconified.
        // If so, try and make it not iconified.  Restoration may be
        // be prevented.  If, for whatever reason, the restoration attempt
        // causes a property veto exception, simply ignore the request
        // and print an error in the output window.
        //
        JInternalFrame[] frames = getAllFrames();
        // Each frame is handled on its own, so one veto does not stop the others.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isIcon()) {
                try {
                    frames[i].setIcon(false);
                } catch (PropertyVetoException pve) {
                    Util.printOutputln("restoration!");
                }
            }
        }        
        return;
    }


    /**
     *  minimizeAll iterates through the JInternalFrames for the
     *  desktop.  If the frames are not already iconified,
     *  it attempts to iconify them one after another.
     *
     */
    public void minimizeAll()
    {
        // First, test to make sure they are not iconified.
        // If not, try and iconify them.  Vetoes may prevent this.
        // If, for whatever reason, the iconifying attempt
        // causes a property veto exception, just ignore the request
        // and print an error in the output window.
        //
        JInternalFrame[] frames = getAllFrames();
        // As in restoreAll, a veto on one frame only logs and the loop goes on.
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].isIcon()) {
                try {
                    frames[i].setIcon(true);
                } catch (PropertyVetoException pve) {
                    Util.printOutputln("restoration vetoed!");
                }
            }
        }
        return;
    }


    /**
     *  cascade moves every non-iconified JInternalFrame to its own offset
     *  place on the desktop, starting with the last frame in the list.
     *  <p>
     *  The first frame in the list is activated afterwards.
     */
    public void cascade()
    {
        


        // Reset the adjustement seeds
        //
        int xOffset = 0;
        // These are local seeds, separate from the static ones until the end of the method.
        int yOffset = 0;

        // Get the list of frames and the desktop size to determine the
        // frame sizes to try and emulate that of the MS-Windows product's
        // cascading windows mechanism.
        //
        JInternalFrame[] allFrames = getAllFrames();
        Dimension desktopSize = getSize();

        // Compute the size of the frame: the desktop size less a third
        // of the desktop height.
        //
        int width = desktopSize.width -
                             ((desktopSize.height + 2) / 3);
        // (h+2)/3 is h/3 rounded up. Example: a 900x600 desktop gives 200, so each frame is
        // 700x400. The offsets wrap once x+700 >= 900 or y+400 >= 600, which is after 10 frames.
        int height = desktopSize.height -
                             ((desktopSize.height + 2) / 3);

        // Begin moving and resizing until we run out of enough room to
        // continue.  At that time, the seeds are given a full reset.
        //

	    for(int i = allFrames.length - 1; i >= 0; i--) {

    	    // Iconified frames keep their place and do not use up a cascade step.
    	    if (!allFrames[i].isIcon()) {
		    
	            allFrames[i].setBounds(xOffset, yOffset, width, height);
        	    xOffset += m_cascadeXoffset;
	            yOffset += m_cascadeYoffset;

                // The test uses >=, so a frame is never placed touching the right or bottom edge.
                // Frames that do not fit start over at 0,0.
                if((xOffset + width) >= desktopSize.width ) {

                    xOffset = 0;
                    yOffset = 0;

                } else if ((yOffset + height) >= desktopSize.height) {

                    xOffset = 0;
                    yOffset = 0;
                }
            }
		}

	    // Update the active status for the first window.
	    // This will manage the window menu item properly.
    	//
	    if(allFrames.length >= 1) {
            JInternalFrame frame = allFrames[0];
    	    // Activation goes through the desktop manager so that the maximize carry-over of
    	    // cWindowsDesktopManager applies when it is installed. The frame is activated whether
    	    // or not it is iconified.
    	    getDesktopManager().activateFrame(frame);
    	}

    	// Set the class' m_nextFrame[X,Y] fields properly in order that
	    // any addCascaded call will result in the proper placement.
    	//
	    m_nextFrameX = xOffset;
    	m_nextFrameY = yOffset;

        return;
    }


    /*****************************/
    /*** Data Refreshing --    ***/
    /*****************************/

    /**
     *  refresh causes the selected frame to call its refresh method
     *  if it is a WAStandardInternalFrame.
     */
    public void refresh()
    {
        // Get the currently selected frame and 
        // test if it is one of our JIFs.
        //
        JInternalFrame frame = getSelectedFrame();
        // Only WAStandardInternalFrames are refreshed; any other selected frame, or none, does
        // nothing.
        if (frame != null && frame instanceof WAStandardInternalFrame) {

            // Cast it to the variable and call refresh.
            //
            WAStandardInternalFrame standard;
            standard = (WAStandardInternalFrame)frame;
            standard.refresh();
        }
    }


    /**
     *  refreshAll causes all WAStandardInternalFrames on the desktop to
     *  call their refresh methods.
     */
    public void refreshAll()
    {
        // Get the array of frames and test each for the refresh operator.
        //
        JInternalFrame[] frames = getAllFrames();
        // Frames are refreshed from the end of the array to the start, including iconified ones.
        for (int i = frames.length -1; i >= 0; i--) {
            if (frames[i] instanceof WAStandardInternalFrame) {
                        
                // Cast it to the variable and call refresh.
                //
                WAStandardInternalFrame frame;
                frame = (WAStandardInternalFrame)frames[i];
                frame.refresh();
            }
        }
    }


    /**
     *  countFrames gets the list of frames, iterate through them and counts
     *  how many JIFs are not iconified.  This is the frame count.
     *
     *  @return	(int) the count of JIFs not iconified.
     */
    protected int countFrames()
    {
        // Get the list of JIFs, set the return count variable and iterate
        // through the list, adding one to the count each time a non-iconfied
        // JIF is encountered.
        //
        JInternalFrame[] frames = getAllFrames();
        // This uses the same iconified test as the tiling loops, so the count matches the number
        // of frames they place.
        int count = 0;
        for(int i = frames.length - 1; i >= 0; i--) {
            if( !frames[i].isIcon() ) {
                count++;
            }
        }
        return count;
    }


    /**
     *  checkFrameSize takes the given internal frame and resizes it so that
     *  it will completely fit within the desktop area (if possible).
     *  
     */
    public void checkFrameSize(JInternalFrame frame)
    {
        // Do the sizing here -- in the event we're too large, we'll reduce
        // this.
        //
        frame.setSize(Math.min(frame.getWidth(), getWidth() - getCascadeXOffset()),
                             Math.min(frame.getHeight(),  getHeight() - getCascadeYOffset()));
    }


    /***************************************/
    /*** Custom Windows Desktop Manager  ***/
    /***************************************/

    /**
     *  A desktop manager that carries the maximized state of the active
     *  frame over to the next activated frame, and to the next frame
     *  activated after the active frame was closed.
     */

    protected static class cWindowsDesktopManager
        extends DefaultDesktopManager
    {

        // Variables for keeping track of the state of the current frame
        //
        protected JInternalFrame m_frmCurrent;
        /**
         * Holds the maximized state of the current frame when it was closed. The next activation
         * while no frame is current uses it and then clears it.
         */
        protected boolean m_bMaximize;


        /**
         *  activateFrame activates the given frame, passes on the
         *  maximized state and keeps only one frame selected.
         *
         *  @param frame The window to activate on the desktop.
         */
        public void activateFrame(JInternalFrame frame) {
            // A veto anywhere stops the remaining steps. In that case m_frmCurrent is not updated.
            try {

                // Call the super method first.
                //
                super.activateFrame(frame);

                // Now set the properties as necessary.
                //
                if (m_frmCurrent == null) {
                    // This runs on the first activation and after the current frame was closed.
                    // Clearing the flag means only one frame inherits the state.
                    frame.setMaximum(m_bMaximize);
                    m_bMaximize = false;
                } else if (frame != m_frmCurrent) {
                    // Move the maximized state to the new frame unless
                    // it is an option dialog.
                    //
                    if (m_frmCurrent.isMaximum() &&
                       (frame.getClientProperty("JInternalFrame.frameType") != "optionDialog")) {
                        // The old frame is restored before the new one is maximized, so at most
                        // one frame is maximized at a time.
                        m_frmCurrent.setMaximum(false);
                        frame.setMaximum(true);
                    }
                    // Deselecting the previous frame keeps only one frame selected.
                    if (m_frmCurrent.isSelected()) {
                        m_frmCurrent.setSelected(false);
                    }
                }
                if (!frame.isSelected()) {
                    frame.setSelected(true);
                }
                // This frame becomes the one whose state the next activation compares against.
                m_frmCurrent = frame;

            } catch (PropertyVetoException pve) {}
        }
            

        /**
         *  closeFrame closes the specified frame and, if it was the current
         *  frame, remembers its maximized state and clears the current frame.
         *
         *  @param frame the JInternalFrame to close.
         */
        public void closeFrame(JInternalFrame frame) {
            
            // Close the frame
            //
            super.closeFrame(frame);
            
            // Check if the frame was active.
            // if it was, make sure it is not active, as it will be closed.
            //
            if (frame == m_frmCurrent) {

                // Record the frame's max state for the next frame to maximize
                //
                m_bMaximize = m_frmCurrent.isMaximum();

                // Set the current frame to null to start afresh.
                //
                m_frmCurrent = null;
            }            
        }
    }
}

/* _EOF_ CustomDesktop.java */
