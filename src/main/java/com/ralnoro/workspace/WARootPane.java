package com.ralnoro.workspace;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * Adjustment to RootPane.
 * <br>
 * Restores the real default button when another button that has temporarily
 * become the default button loses focus.
 */
public class WARootPane extends JRootPane  implements FocusListener {
    protected JButton m_btnRealDefault;
    
    public void setRealDefaultButton(JButton b){
    	this.m_btnRealDefault = b;
    	setDefaultButton(b);   	
    }
    
    public JButton getRealDefaultButton(){
    	return this.m_btnRealDefault;
    }
    
    /**
     * Housekeeping for focus listener.
     */
    public void setDefaultButton(JButton b) {
    
    	// The focus listener follows the default button. It leaves the old one and joins the new
    	// one, so only the current default is watched.
    	if (b != defaultButton) {
    		if (defaultButton != null) {
        		defaultButton.removeFocusListener(this);
            }
	    	if (b != null) {	
	    		b.addFocusListener(this);	
	    	}
        }

    	super.setDefaultButton(b);   		
    }
    public void focusGained(FocusEvent evt) {
        
    }
    
    /**
     * Handles focus lost
     * When a default button other than the real default button loses focus,
     * the real default button becomes the default button again.
     */
    public void focusLost(FocusEvent evt) {
        // Only a temporary default that loses focus hands the role back. If no real default was
        // set, the default is cleared.
        if ((evt.getSource() == defaultButton) && (defaultButton != m_btnRealDefault)) {

            setDefaultButton(m_btnRealDefault);
        } 	
    } 

}
