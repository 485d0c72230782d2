package com.ralnoro.workspace;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class implements the messages window which is shown in the bottom of the workspace window.
 * It shows messages in a scrollable text area. Messages can be of various types like warnings
 * errors or info messages.
 *
 *
 */
public class WsMessagesWindow extends WATitledPane implements WsWorkspaceComponent {


   /**
    * Only these two types are shown. addMessage silently drops any other value.
    */
   public static final int INFO_MESSAGE = 0;
   public static final int ERROR_MESSAGE = 1;

	protected JTextPane           m_messagePane = null;
   private static WAdminResource bundle        = new WAdminResource(WsMessagesWindow.wsMessagesWindowClass == null ? wsMessagesWindowClass = loadClass("com.ralnoro.workspace.WsMessagesWindow") : WsMessagesWindow.wsMessagesWindowClass);

   /**
    * Static style sets shared by all windows and configured once in the static block.
    */
   private static SimpleAttributeSet errorMsgSet = new SimpleAttributeSet();
   private static SimpleAttributeSet infoMsgSet  = new SimpleAttributeSet();
   
   private OutputStream outputStream  = new OutputStream(this);
   private LogStream    logStream     = new LogStream(this);
   
   /**
    * Static and shared by all windows. It records whether the next message needs a leading
    * newline.
    */
   private static boolean m_bAddCR = false;
   
	static {
      StyleConstants.setForeground(errorMsgSet, Color.red);
      StyleConstants.setFontFamily(errorMsgSet, "dialog");
      StyleConstants.setFontSize(errorMsgSet, 12);
      StyleConstants.setForeground(infoMsgSet, Color.black);
      StyleConstants.setFontFamily(infoMsgSet, "dialog");
      StyleConstants.setFontSize(infoMsgSet, 12);
	}
	
	/**
	 * WsMessagesWindow constructor.
	 */
	public WsMessagesWindow() {
		super(bundle.getString("WsMessagesWindow.title"), false, false, false, true);
		m_messagePane = new JTextPane();
		// Users cannot type here. Text is only appended through the document.
		m_messagePane.setEditable(false);
		setContents(new JScrollPane(m_messagePane));
	}
	
	/**
	 * Method to add an informational message.
	 */
	public void addMessage(String s) 
	{
		addMessage(s, INFO_MESSAGE);
	}
    
	public OutputStream getOutputStream()
	{
		return outputStream;
	}
	
	public LogStream getLogStream()
	{
		return logStream;
	}
    
	/**
	 * Stream that writes everything it receives to the messages window as an error message.
	 */
	public static class OutputStream extends java.io.OutputStream
	{
		private WsMessagesWindow messagesWindow; 
		public OutputStream(WsMessagesWindow messagesWindow)
		{
			this.messagesWindow = messagesWindow;
		}
	   /**
	     * Writes the decimal value of the given byte as an error message.
	     *
	     * @param      b   the <code>byte</code>.
	     */
	    public void write(int b) 
	    {
	    	// Reset m_bAddCR
	    	m_bAddCR = false;
			// Clearing m_bAddCR makes the next message start without a newline, so stream output
			// runs on from the previous text. Shows the byte as a number, e.g. 65, not 'A'.
			messagesWindow.addMessage(bundle.getString("WsMessagesWindows.MetadataError.txt")+ new Integer(b).toString() , ERROR_MESSAGE);
	    }

	    /**
	     * Writes <code>len</code> bytes from the specified byte array 
	     * starting at offset <code>off</code> as an error message.
	     *
	     * @param      buf   the data.
	     * @param      off   the start offset in the data.
	     * @param      len   the number of bytes to write.
	     */
	    public void write(byte[] buf, int off, int len) 
	    {
	    	// Reset m_bAddCR
	    	m_bAddCR = false;
			// Bytes are decoded with the platform default charset. Each chunk is prefixed with the
			// metadata error text.
			messagesWindow.addMessage(bundle.getString("WsMessagesWindows.MetadataError.txt")+ new String(buf, off, len) , ERROR_MESSAGE);
	    }
	    
	}
	
	/**
	 * Stream that writes everything it receives to the messages window as an informational message.
	 */
	public static class LogStream extends java.io.OutputStream
	{
		private WsMessagesWindow messagesWindow; 
		public LogStream(WsMessagesWindow messagesWindow)
		{
			this.messagesWindow = messagesWindow;
		}
	   /**
	     * Writes the decimal value of the given byte as an informational message.
	     *
	     * @param      b   the <code>byte</code>.
	     */
	    public void write(int b) 
	    {
	    	// Reset m_bAddCR
	    	m_bAddCR = false;
			// Shows the decimal byte value, so write('A') displays "65".
			messagesWindow.addMessage(new Integer(b).toString(), INFO_MESSAGE);
	    }

	    /**
	     * Writes <code>len</code> bytes from the specified byte array 
	     * starting at offset <code>off</code> as an informational message.
	     *
	     * @param      buf   the data.
	     * @param      off   the start offset in the data.
	     * @param      len   the number of bytes to write.
	     */
	    public void write(byte[] buf, int off, int len) 
	    {
	    	// Reset m_bAddCR
	    	m_bAddCR = false;
			// Each chunk is added as-is; line breaks come only from the data.
			messagesWindow.addMessage(new String(buf, off, len), INFO_MESSAGE);
	    }
	}
	
	
	public void addMessage(String s, int nMessageType)
	{
		SimpleAttributeSet attrs;
		
		if (INFO_MESSAGE == nMessageType) {
			attrs = infoMsgSet;
		}
		else if (ERROR_MESSAGE == nMessageType) {
			attrs = errorMsgSet;
		}
		else {
			return;
		}
		
		String message = null;
		// A newline goes before every message except the first after construction or clear(). The
		// pane therefore never starts with a blank line.
		if (m_bAddCR)
		{
			message = new String("\n");
		}
		else
		{
			message = new String("");
			m_bAddCR = true;
		}
		try
		{
			// Always appended at the end of the document.
			m_messagePane.getDocument().insertString(m_messagePane.getDocument().getLength(), message + s,  attrs);
		}
		catch (BadLocationException e)
		{
			// On failure the message is dropped and the trace printed.
			e.printStackTrace();
		}
	}	

   /**
    * This method removes all the messages from the window.
    */
   public void clear() 
   {
   	m_messagePane.setText("");
   	// Reset so the next message does not begin with a newline.
   	m_bAddCR= false;
   }
   
   /**
    * Handle the updating of the graphical user interface.
    */
   public void updateWorkspaceUIComponents(boolean bWorkspaceRequestInProgress) 
   {
   }
	/*** Routine to load class */
	static Class loadClass(String className) {
		try { return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
   	static private Class wsMessagesWindowClass;
}
