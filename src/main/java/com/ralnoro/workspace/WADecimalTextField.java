/*
 * Lets a right-aligned text field hold only a decimal number and convert it to and from a double.
 * createDefaultModel installs a DecimalDocument, whose insertString checks every insertion,
 * whether typed, pasted or made through setText, and refuses the whole string when it breaks a
 * rule. The negative and fraction-digit settings live in that document, so the accessors cast
 * getDocument() to it. getValue and setValue use the default locale's number format with grouping
 * off, which reads the same separator and minus sign the document uses.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class WADecimalTextField extends WATextField 
{

	// class specific resources
	final private static WAdminResource bundle = new WAdminResource( WADecimalTextField.class );
	private int 	 	p_columnWidth = 0;
	
	public WADecimalTextField() 
	{
		this( false );
	}
	
	public WADecimalTextField( boolean bAllowNegatives )
	{
		super();
		setHorizontalAlignment( SwingConstants.RIGHT );
		((DecimalDocument)getDocument()).setAllowNegatives( bAllowNegatives );
		// Integer.MAX_VALUE leaves fraction digits unlimited, because no count after the separator
		// can exceed it.
		setMaxDecimalDigits( Integer.MAX_VALUE );
	}
	
	/**
	 * The constructor and accessors cast the document to DecimalDocument, so installing another
	 * document type with setDocument makes them throw ClassCastException.
	 */
	protected Document createDefaultModel()
	{
		return new DecimalDocument();
	}
	
	public boolean getAllowNegatives()
	{ 
		return ((DecimalDocument)getDocument()).getAllowNegatives(); 
	}
	
	public void setAllowNegatives( boolean b )
	{ 
		((DecimalDocument)getDocument()).setAllowNegatives( b ); 
	}

	public void setMaxDecimalDigits( int decimalDigits )
	{
		((DecimalDocument)getDocument()).setMaxDecimalDigits( decimalDigits );
	}
	
	public int getMaxDecimalDigits()
	{
		return ((DecimalDocument)getDocument()).getMaxDecimalDigits();
	}

	public static class IllegalDecimalException extends Exception 
	{
		private final WADecimalTextField owner;
		public IllegalDecimalException(WADecimalTextField owner, String message) 
		{
			super(message);
			this.owner = owner;
		}
	}	

	/**
	 * DecimalFormat.parse reads a number from the start of the text and may stop before the end of
	 * the text. It throws only when no number starts the text, as in an empty field. The catch
	 * then always throws, so the initial -1.0 is never returned.
	 */
	public double getValue() throws IllegalDecimalException
	{
		double dVal = -1.0;
		try 
		{
			DecimalFormat nf = (DecimalFormat) DecimalFormat.getNumberInstance();
			nf.setGroupingUsed( false );
			nf.setMaximumFractionDigits( Integer.MAX_VALUE );
			dVal = (nf.parse( this.getText() )).doubleValue();
		} 
		catch ( ParseException e ) 
		{
			String str = null;
			Util.printOutputln("Error in WADecimalTextField");	
			if ( ((DecimalDocument)getDocument()).getAllowNegatives() )
			{
				str = bundle.messageString("WADecimalTextField.IllegalDecimalException.Negative.fmt", this.getText() );		
			}
			else
			{		
				str = bundle.messageString("WADecimalTextField.IllegalDecimalException.NoNegative.fmt", this.getText() );		
			}
			throw new IllegalDecimalException( this, str );
		} // end of try block  	
		   
		return dVal;
	}
	
	/**
	 * The formatted text passes through DecimalDocument.insertString like typed input. On a field
	 * that disallows negatives, setValue(-2.5) is refused with a warning and leaves the field
	 * empty, because setText has already removed the old text.
	 */
	public void setValue( double dVal )
	{
		DecimalFormat nf = (DecimalFormat) DecimalFormat.getNumberInstance();	
		nf.setGroupingUsed( false );
		nf.setMaximumFractionDigits( Integer.MAX_VALUE );	
		this.setText( nf.format( dVal ) );
	}

	/**
	 * Caches the pixel width of the digit 0. Zero means not yet measured, and setFont resets it so
	 * the next call measures again in the new font.
	 */
	public int getColumnWidth() 
	{
		if ( p_columnWidth == 0 )
		{
			FontMetrics metrics = getFontMetrics( getFont() );
			p_columnWidth = metrics.charWidth( '0' );
		}
		return p_columnWidth;
	}
	
	public void setFont( Font f )
	{
		super.setFont( f );
		p_columnWidth = 0;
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

	/***************************************************************************
	 * Class DecimalDocument
	 */
	protected static class DecimalDocument extends WsLimitedPlainDocument {

		private final static char SEPARATOR = (new DecimalFormatSymbols()).getDecimalSeparator();
		private final static char NEGATIVE_SIGN = (new DecimalFormatSymbols()).getMinusSign();
		private int    m_maxDecimalDigits;
		private boolean m_bAllowNegatives;
		
		public void setMaxDecimalDigits( int numDigits )
		{
			m_maxDecimalDigits = numDigits;
		}
		
		public int getMaxDecimalDigits ()
		{
			return m_maxDecimalDigits;
		}
		
		public void setAllowNegatives( boolean bAllow )
		{
			m_bAllowNegatives = bAllow;
		}
		
		public boolean getAllowNegatives()
		{
			return m_bAllowNegatives;
		}
		
		public void insertString( int offs, String str, AttributeSet a )
			throws BadLocationException 
		{
			if ( str == null || str.length() == 0 )
				return;
		
			String strWarningMsg = null;
				
			// Any minus sign while negatives are disallowed, or any character that is not a digit,
			// separator or minus, refuses the whole string.
			char c[] = str.toCharArray();
			for ( int i = 0; i < c.length; i ++ ) 
			{
				if (!getAllowNegatives() && c[ i ] == NEGATIVE_SIGN)
				{
					strWarningMsg = bundle.getString("Common.NegativeNumbersNotAllowedErrorMessage.txt");
					break;
				}
				if (!Character.isDigit( c[ i ] )&& c[ i ] != SEPARATOR && c[ i ] != NEGATIVE_SIGN) 
				{
					strWarningMsg = bundle.getString("Common.DecimalCharactersOnlyErrorMessage.txt");
					break;
				}
			}
			
			if ( null == strWarningMsg ) 
			{			
				// Builds the text as it would read after insertion, so position rules apply to the
				// complete value.
				String str_old = getText( 0, offs );
				String str_old2 = getText( offs, (getLength() - offs));
				String str_new = str_old + str + str_old2;	

				// Check for a repeated separator and for too many fraction digits.
				int pointPlace = str_new.indexOf( SEPARATOR );

				if (pointPlace != -1)
				{
					int pointPlace2 = str_new.indexOf( SEPARATOR, (pointPlace + 1));

					if (pointPlace2 > 0 )
					{
						strWarningMsg = bundle.messageString("Common.DecimalSeparatorErrorMessage.txt", String.valueOf( SEPARATOR ));
					}
					else	
					{
						// verify that we don't exceed our max number of digits
						int decimalLength = ( str_new.length() - pointPlace - 1);
						// Counts every character after the separator. With a limit of 2, inserting
						// 1 at the end of 3.14 gives 3.141, where 5 - 1 - 1 = 3 exceeds 2, so the
						// insertion is refused.
						if ( decimalLength > m_maxDecimalDigits )
						{
							strWarningMsg = bundle.messageString("Common.DecimalDigitMaxLimitErrorMessage.txt", Integer.toString( m_maxDecimalDigits ));
						}
					}
				} // end pointPlace != -1
				
				int negSignPlace = str_new.indexOf( NEGATIVE_SIGN );		
				if ( negSignPlace != -1 && null == strWarningMsg)
				{
					int negSignPlace2 = str_new.indexOf( NEGATIVE_SIGN, (negSignPlace + 1));

					if ( negSignPlace2 > 0 )
					{
						strWarningMsg = bundle.messageString("Common.NegativeSymbolErrorMessage.txt", String.valueOf( NEGATIVE_SIGN ));
					}
					else if ( negSignPlace != 0 )
					{
						strWarningMsg = bundle.getString("Common.InsertNegativeSignErrorMessage.txt");
					} // end of test on placement of sign
				} // end of test for negative sign
			} // end of test for contents of string.
			
			// A rejected string leaves the document unchanged. m_bMessage records that a warning
			// is showing, so the next accepted insertion clears it with an empty message.
			if ( null != strWarningMsg )
			{
				if ( null != s_msgDisplayer )
				{
					s_msgDisplayer.displayMessage( strWarningMsg );							
					m_bMessage = true;  
				}
				return;
			}
			else if ( m_bMessage )
			{				
				// clear the message text if needed.
				if ( null != s_msgDisplayer )
					s_msgDisplayer.displayMessage( "" );							
				m_bMessage = false;
			}

			// else the entry passed the tests so character can be inserted.
			super.insertString( offs, str, a );
		}
	} // end of class DecimalDocument

} // end of class WADecimalTextField
