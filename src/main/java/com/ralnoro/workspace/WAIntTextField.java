/*
 * Gives a right-aligned text field that holds a whole number, read with getValue or getValue2 and
 * written with setValue. createDefaultModel installs an IntDocument, and every insertion,
 * including setText, passes through it. The document places a leading minus sign, then drops
 * non-digit characters rather than refusing the string, and reports problems through the inherited
 * message displayer.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DecimalFormatSymbols;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class WAIntTextField extends WATextField
{
	// class specific resources
	final private static WAdminResource bundle = new WAdminResource( WAIntTextField.class );
	
	private 	int 	 	 columnWidth = 0;
	
	public WAIntTextField() 
	{
		this( false );
	}
	
	public WAIntTextField( boolean bAllowNegatives )
	{
		super();		
		((IntDocument)getDocument()).setAllowNegatives( bAllowNegatives );
		setHorizontalAlignment( SwingConstants.RIGHT );
	}
	
	public void setAllowNegatives( boolean b )
	{ 
		((IntDocument)getDocument()).setAllowNegatives( b ); 
	}
	
	public boolean getAllowNegatives()
	{ 
		return ((IntDocument)getDocument()).getAllowNegatives(); 
	}
	
	/**
	 * Unparsable text, such as an empty field, is logged and returned as -1. A caller cannot tell
	 * this from a stored -1, whereas getValue2 throws instead.
	 */
	public int getValue() throws NumberFormatException
	{
		int nVal = -1;		 
		try 
		{
			nVal = Integer.parseInt( getText() );
		} 
		catch ( NumberFormatException e ) 
		{        
			Util.printOutputln("Error in WAIntTextField");	
		} // end of try
	
		return nVal;
	}
	
	/**
	 * Integer.parseInt fails on empty text or on a value outside int range such as 3000000000. The
	 * message is chosen by whether negatives are allowed.
	 */
	public int getValue2() throws IllegalIntegerException
	{
		String str = null;          
		try 
		{
			return Integer.parseInt( getText() );
		} 
		catch ( NumberFormatException e ) 
		{
			if ( ((IntDocument)getDocument()).getAllowNegatives() )
			{
				str = bundle.messageString("WAIntTextField.IllegalIntegerException.Negative.fmt", this.getText() );		
			}
			else
			{		
				str = bundle.messageString("WAIntTextField.IllegalIntegerException.NoNegative.fmt", this.getText() );		
			}
			throw new IllegalIntegerException( this, str );
		} // end of try
	}
	
	/**
	 * On a field that disallows negatives, setValue(-5) stores 5, because the document drops the
	 * sign as a non-digit and shows the numeric-only warning.
	 */
	public void setValue( int nVal )
	{
		setText( Integer.toString( nVal ));
	}

	protected Document createDefaultModel() 
	{
		return new IntDocument();
	}

	public int getColumnWidth() 
	{
		if ( columnWidth == 0 )
		{
			FontMetrics metrics = getFontMetrics( getFont() );
			columnWidth = metrics.charWidth( '0' );
		}
		return columnWidth;
	}

	public void setFont( Font f )
	{
		super.setFont( f );
		columnWidth = 0;
	}

	static Class class$( String className ) 
	{
		try 
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e ) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Inner class, IllegalIntegerException
	public static class IllegalIntegerException extends Exception 
	{
		private final WAIntTextField owner;
		public IllegalIntegerException( WAIntTextField owner, String message) 
		{
			super( message );
			this.owner = owner;
		}
	} // end inner class IllegalIntegerException


	/*=========================================================================
	 * Inner class IntDocument
	 */
    protected static class IntDocument extends WsLimitedPlainDocument 
    {
		private boolean m_bAllowNegative;
		private final static char NEGATIVE_SIGN = (new DecimalFormatSymbols()).getMinusSign();
		
		public void setAllowNegatives( boolean bAllow )
		{
			m_bAllowNegative = bAllow;
		}
		
		public boolean getAllowNegatives()
		{
			return m_bAllowNegative;
		}
		
		public void insertString( int offs, String str, AttributeSet a )
			throws BadLocationException
		{
			if ( str == null || str.length() == 0 ) 
			{
				return;
			}
					
			// A leading sign is inserted alone, then the rest goes in at offset 1 by recursion.
			// The recursion skips both sign branches because offs is no longer 0. Pasting -12
			// yields - and then 12, and a lone - recurses with an empty string, which returns at
			// once.
			if ( m_bAllowNegative 
			  && getText( 0, getLength() ).indexOf( NEGATIVE_SIGN ) == -1 
			  && str.indexOf( NEGATIVE_SIGN ) == 0 && offs == 0 ) 
			{
				super.insertString( 0, String.valueOf( NEGATIVE_SIGN ), a );
				insertString( 1, str.substring( 1 ), a );
				return;					
			}			
			else if ( getText( 0, getLength()).indexOf( NEGATIVE_SIGN ) >= 0 && offs == 0 )
			{
				if ( s_msgDisplayer != null )
				{			
					s_msgDisplayer.displayMessage( bundle.getString("Common.InsertBeforeNegativeSignErrorMessage.txt") );							
					m_bMessage = true;			
				}
				return;
			}

			// else insert the character.
			// filter out only the numeric characters,
			char s[] = str.toCharArray();
			char s2[] = new char[ s.length ];

			int j = 0;
			boolean error = false;
			// Keeps only the digits, in order. 1a2 inserts 12, a later minus sign is dropped, and
			// a string with no digits inserts nothing but still shows the warning.
			for ( int i = 0; i < s.length; i ++ ) 
			{
				if ( Character.isDigit( s[ i ] ) )
				{
					s2[ j++ ] = s[ i ];
				}
				else
				{
					error = true;
				}
			} 
			
			if ( error == true ) 
			{
				if ( s_msgDisplayer != null )
				{						
					String strMsg = bundle.getString("Common.NumericCharactersOnlyErrorMessage.txt");
					s_msgDisplayer.displayMessage( strMsg );							
					m_bMessage = true;					
				}
			}
			else if ( m_bMessage )
			{
				// turn off the error message
				if ( s_msgDisplayer != null )
					s_msgDisplayer.displayMessage( "" );							
				m_bMessage = false;
			}
			
			super.insertString( offs, new String( s2, 0, j ), a );
		}
    } // end of class IntDocument
} // end of class WAIntTextField
