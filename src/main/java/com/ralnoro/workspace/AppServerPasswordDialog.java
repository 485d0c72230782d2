package com.ralnoro.workspace;

import java.awt.Frame;

public class AppServerPasswordDialog extends WAStandardDialog
{
	/**
	 * newLabel becomes the title, and the dialog is always modal. isEnableEditPassword decides
	 * whether the dialog is editable.
	 */
	public AppServerPasswordDialog(Frame parent, String newLabel, boolean isEnableEditPassword ) 
    {
        super( parent, newLabel, true );
        setEditable( isEnableEditPassword );
    }
	/**
	 * Read-only shows only Cancel, which is the default button. Editable shows OK then Cancel,
	 * with OK as default. Key listeners are detached before the rebuild and reattached to the new
	 * buttons.
	 */
	protected void updateButtonsPanel()
    {
	
    	removeKeyListeners( m_pnlButtons, m_KeyHandler );
    	
        m_pnlButtons.removeAll(); 
        
        m_pnlButtons.setLayout( new WsButtonsLayout() );
        
        if( !isEditable() )
        	m_pnlButtons.add( m_btnCancel );
       	else
       		m_pnlButtons.add( m_btnOk );
        
        if( isEditable() )
        	m_pnlButtons.add( m_btnCancel );
        
        //there is no 'apply' button for a modal dlg:
        if( !isModal() && isEditable() )
        	m_pnlButtons.add( m_btnApply );
        	    
     	//Set the defaultbutton:
      	if ( isEditable() )
      		( (WARootPane) getRootPane() ).setRealDefaultButton(m_btnOk);
      	else
      		( (WARootPane) getRootPane() ).setRealDefaultButton(m_btnCancel);
                
         addKeyListeners( m_pnlButtons, m_KeyHandler );
         
    	
    }
	
}
