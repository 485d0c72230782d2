package com.ralnoro.workspace;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *  This simple class limits the number of characters in a text component.
 *  To use it with any text component you can do something like below.
 *  // Set maximum length
 *  String maxLength = "15";
 *  int limit = Integer.parseInt(maxLength);
 *  WsLimitedPlainDocument ldoc = new WsLimitedPlainDocument();
 *  ldoc.setMaxCharacters(limit);
 *  textField.setDocument(ldoc);
 *
 */

public class WsLimitedPlainDocument extends PlainDocument {
	/**
	 * The bundle is resolved from WsTextComponentAdapter, not this class, so message keys are
	 * looked up there.
	 */
	private static WAdminResource bundle =
		new WAdminResource(
			WsLimitedPlainDocument.wsTextComponentAdapterClass == null
				? wsTextComponentAdapterClass = loadClass("com.ralnoro.workspace.WsTextComponentAdapter")
				: WsLimitedPlainDocument.wsTextComponentAdapterClass);

 /** A text field which displays info messages. */
   protected static WsMessageDisplayer s_msgDisplayer = null;

	/** Maximum number of characters the user can type within the text component.  */
	protected int m_maxCharacters = Integer.MAX_VALUE;

   /** Keep track of if the note is display */
   protected boolean m_bMessage = false;
   
   /** Keep track if this text component is single line or not */
   protected boolean m_bSingleLine = false;

	/**
	 * Static, so it is shared by every instance. When it is null the limit is still enforced, but
	 * no message is shown.
	 */
	public static void setMessageDisplayer(WsMessageDisplayer msgDisplayer) {
		s_msgDisplayer = msgDisplayer;
	}

	public static WsMessageDisplayer getMessageDisplayer() {
		return s_msgDisplayer;
	}
	/**
	 *	Set maximum characters a user can type in the text component.
	 */
	public void setMaxCharacters(int limit) {
      m_maxCharacters = limit;
	}

	/**
	 *	Get maximum characters a user can type in the text component.
	 */
	public int getMaxCharacters() {
		return m_maxCharacters;
	}
    
    /**
     * Set single line or not.
     */
    public void setSingleLine(boolean single)
    {
        m_bSingleLine = single;
    }
    
    /**
     * @return  Single line or not.
     */
    public boolean isSingleLine()
    {
        return m_bSingleLine;
    }

   /**
    *  Hide the message about exceeding the max # of characters if it is currently displayed
    */
   public void hideMessage() {
      // The shared displayer may have been reset to null since the message was shown.
      if (m_bMessage) {
         if (s_msgDisplayer != null)
            s_msgDisplayer.displayMessage("");
         m_bMessage = false;
      }
   }

	/** Insert String is called by the TextField on each char insertion. We can use
	  * It to make sure we are not going over our character count.
	*/
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

		// Null or empty inserts change nothing.
		if (str == null || str.length() == 0)
			return;
            
        // Every '\n' is removed; other characters are kept. For example, "a\nb\n" is inserted as
        // "ab".
        if(m_bSingleLine)
        {
            StringBuffer temp = new StringBuffer();
            int start = 0;
            int cr = str.indexOf('\n');
            while (cr >= 0)
            {
               if(start != cr)
               {
                  temp.append(str.substring(start, cr));
               }
               start = cr + 1;

               cr = str.indexOf('\n', start);
            }
            temp.append(str.substring(start));
            str = temp.toString();
        }

		// A negative limit or Integer.MAX_VALUE means no limit.
		if (m_maxCharacters >=0 && m_maxCharacters != Integer.MAX_VALUE) {
			if((getLength() + str.length()) > m_maxCharacters)
            {
                if(s_msgDisplayer != null)
                {
                   String message = bundle.messageString(
						"Common.TextIsLimitedErrorMessage.txt",
						new Integer(m_maxCharacters));
                   s_msgDisplayer.displayMessage(message);
                   m_bMessage = true;
                }
				// Keeps only what fits. With a limit of 15, a length of 12 and a 5-character
				// insert, the first 3 characters are inserted.
				str = str.substring(0,Math.max(0, m_maxCharacters - getLength()));
            }
		}
		super.insertString(offset,str,a);
	}

	public void remove(int offs, int len) throws BadLocationException {
      // Any removal frees room, so the limit message is cleared.
      hideMessage();
      super.remove(offs, len);
   }
	/*** Routine to load class */
	static Class loadClass(String className) {
		try { return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
	private static Class wsTextComponentAdapterClass; 
	
}
