/*
 * Shows a non-modal progress dialog with a label line and a read-only one-row text area whose
 * message grows by one dot each time showActivity is called. The constructor stores its arguments,
 * builds the text area in _initialization, places both widgets in _layoutWidgets and then packs,
 * so the text area's width is fixed from the initial message. showActivity reads the current
 * message from the OpRequestUI given at construction, so that request must be non-null before the
 * first call. Closing the window only disposes the dialog, through DialogCloser.
 */
package com.ralnoro.workspace;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class OpProgressIndicator extends JDialog 
{
    static Class loadedClass;

    private static WAdminResource bundle 
        = new WAdminResource( (loadedClass == null) ? (loadedClass = classForName( "com.ralnoro.workspace.OpProgressIndicator" )) : loadedClass );
	/**
	 * Upper bound on trailing dots: the text area is widened by this many columns, and its text is
	 * reset once it exceeds the message length plus this value.
	 */
	private final static int MAX_ACTIVITY_LENGTH = 23;
	protected Frame m_parentFrame;
	
	protected String m_strTitle;
	protected String m_strCancelMessage;
	protected String m_message;

	protected JTextArea m_messageBox;

	protected boolean m_didCancel;
	
	protected OpRequestUI m_request;

	
    public OpProgressIndicator(	Frame parent, 
								OpRequestUI request, 
								String strTitle, 
								String message, 
								String strCancelMessage ) 
	{
	    super(parent, strTitle, false);	// not modal

		m_didCancel = false;
		
		m_request = request;

		m_strTitle = strTitle;
		m_message = message;
		m_parentFrame = parent;
		m_strCancelMessage = strCancelMessage;

		_initialization();
		_layoutWidgets();

		pack();		
	}

	
	public void show() 
	{
		// The default close is switched off so that the window's closing event reaches
		// DialogCloser, which disposes the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloser(this));

		WorkspaceUtil.centerOverWindow( this, m_parentFrame );
		
		super.show();
	}
	

	protected void _initialization()
	{
		// Add extra columns to the given message length;
		// This reserves space for the activity dots.		
		m_messageBox = new JTextArea();
		// Example: a 7-character message gives 30 columns.
		m_messageBox.setColumns( m_message.length() + MAX_ACTIVITY_LENGTH );
		m_messageBox.setRows( 1 );
		m_messageBox.setText( m_message );
		m_messageBox.setEditable( false );
		m_messageBox.setBorder(BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(3, 5, 3, 5) ));
		m_messageBox.setBackground(SystemColor.control);

		setResizable( true );

		setTitle( m_strTitle );
	}

	
    public void _layoutWidgets() 
	{
	    Container container = getContentPane();
		container.setLayout( new GridBagLayout() );

		JLabel cancelLabel = new JLabel( m_strCancelMessage  );
		container.add( cancelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0) );
			
		container.add( m_messageBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0) );
	}	

	
	public void showActivity()
	{
		// The request supplies a bundle default when it has no message set.
		String message = m_request.getMessage();
		
		// If the message has changed, reset it to be the new current message
		if( message.compareTo( m_message ) != 0 )
		{
			m_message = message;
		}		

		// If the text has grown too much, cut it back down to size
		if( m_messageBox.getText().length() > (MAX_ACTIVITY_LENGTH + m_message.length()) )
		{
			// Example: with a 7-character message this check passes only after 24 dots (length
			// 31), so that call shows the message with a single dot; a changed message appears in
			// the box only at this reset.
			m_messageBox.setText( m_message );
		}
		
		// Add a single dot to the activity.
		m_messageBox.append(".");	
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	//
	//		Helper Methods
	//
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Loads the named class, turning a ClassNotFoundException into a NoClassDefFoundError.
	 */
	static Class classForName( String s )
	{
		try {
			return Class.forName( s );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	//		Inner Classes
	//
	///////////////////////////////////////////////////////////////////////////////
	protected static class DialogCloser extends WindowAdapter 
	{
		private final OpProgressIndicator owner;
		
		protected DialogCloser(OpProgressIndicator owner) 
		{
			this.owner = owner;
		}
			
		public void windowClosing(WindowEvent e) 
		{
			// Disposing releases the dialog's window resources rather than just hiding it.
			owner.dispose();
		}		
	}
	
} //OpProgressIndicator
