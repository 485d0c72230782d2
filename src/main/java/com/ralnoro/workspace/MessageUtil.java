package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Workspace implementation of message utility methods.
 * 
 * <p>This class provides utility methods for displaying various types
 * of messages to the user.  These methods facilitate displaying internationalized messages
 * for all common types of messages including message types, option sets, and standard panel
 * titles.
 * 
 */
public class MessageUtil 
{
	/**
	 * Resource bundle shared by every dialog and button in this file. All title, button and
	 * mnemonic text is looked up here by key. The class object is resolved once through class$ and
	 * kept in m_class.
	 */
	private static WAdminResource bundle = new WAdminResource(MessageUtil.m_class == null ? (MessageUtil.m_class=class$("com.ralnoro.workspace.MessageUtil")) : MessageUtil.m_class);

    /** <code>int</code> value indicating an informational message is being displayed. */
    public static final int INFORMATIONTYPE = 1;
    
    /** <code>int</code> value indicating a warning message is being displayed. */
    public static final int WARNINGTYPE = 2;
    
    /** <code>int</code> value indicating an error message is being displayed. */
    public static final int ERRORTYPE = 0;

    /** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int INFORMATION_MESSAGE = INFORMATIONTYPE;
    /** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int WARNING_MESSAGE = WARNINGTYPE;
    /** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int ERROR_MESSAGE = ERRORTYPE;
     
    /** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int DEFAULT_OPTION = -1;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int YES_NO_OPTION = 0;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int YES_NO_CANCEL_OPTION = 1;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int OK_CANCEL_OPTION = 2;

	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int YES_OPTION = 0;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int NO_OPTION = 1;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int CANCEL_OPTION = 2;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int OK_OPTION = 0;
	/** <code>int</code> value used for JOptionPane-style messages. See Swing API for
     * more details.
     */
    public static final int CLOSED_OPTION = -1;

	/** 
	 * Constant refering to the "Accessing" metadata access operation.
	 */
	public static final String ACCESSING = "Accessing";

	/** 
	 * Constant refering to the "Creating" metadata access operation.
	 */
	public static final String CREATING = "Creating";

	/** 
	 * Constant refering to the "Reading" metadata access operation.
	 */
	public static final String READING = "Reading";

	/** 
	 * Constant refering to the "Writing" metadata access operation.
	 */
	public static final String WRITING = "Writing";

	/** 
	 * Constant refering to the "Deleting" metadata access operation.
	 */
	public static final String DELETING = "Deleting";

	/** 
	 * Constant refering to the "Checking out" metadata access operation.
	 */
	public static final String CHECKING_OUT = "Checkingout";

	/** 
	 * Constant refering to the "Checking in" metadata access operation.
	 */
	public static final String CHECKING_IN = "Checkingin";
	
	/** 
	 * Constant refering to the "Fetching" metadata access operation.
	 */
	public static final String FETCHING = "Fetching";

	// don't allow instantiation
	private MessageUtil()
	{
		super();
	}

	/**
	 * Display an internationalized message with the given type and option.
	 * This method displays the given message to the user with the given
	 * message type and option group.  The title bar for the message will be
	 * set appropriately depending on the message type.  This method returns
	 * an integer indicating which option the user selected or if the user
	 * cancelled the message.
	 * 
	 * @param message The message to display to the user.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param option An integer indicating a group of user options.  See MessageUtil
	 * 				 constants for possible values.
	 */
	public static int displayMessage(String message, int type, int option)
	{
		// The title comes from the type. Any value other than ERRORTYPE or WARNINGTYPE gets the
		// information title, but the type itself is passed on unchanged, so the dialog path
		// chooses the icon separately.
		String title;
		// Use the message type to determine the title text for the dialog window
		switch (type)
		{
		  case ERRORTYPE:
			title = bundle.getString("Common.Error.txt");
			break;

		  case WARNINGTYPE:
			title = bundle.getString("Common.Warning.txt");
			break;

		  default:
		  case INFORMATIONTYPE:
			title = bundle.getString("Common.Information.txt");
			break;
		}
		return displayMessage(message, title, type, option);
	}

	/**
	 * Display an internationalized message.
	 * This method displays the given message to the user as a warning message
	 * and provides the default option for response.
	 * 
	 * @param message The message to display to the user.
	 */
	public static void displayMessage(String message)
	{
		displayMessage(message, WARNING_MESSAGE);
	}

	/**
	 * Display an internationalized message with the given title.
	 * This method displays the given message to the user as a warning message
	 * and specifies the title for the message according to the given text.
	 * No option group is specified.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 */
	public static void displayMessage(String message, String title)
	{
		displayMessage(message, title, WARNING_MESSAGE);
	}

	/**
	 * Display an internationalized message with the given type and title.
	 * This method displays the given message to the user with the given
	 * message type and sets the title of the message according to the given
	 * <code>title</code> parameter.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 */
	public static void displayMessage(String message, String title, int type)
	{
		// DEFAULT_OPTION (-1) gives a single OK button in both the option pane and cMessageDialog.
		// The returned button code is dropped.
		displayMessage(message, title, type, DEFAULT_OPTION);
	}

	/**
	 * Display an internationalized message with the given type.
	 * This method displays the given message to the user with the given
	 * message type.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.  The title text for this message is automatically selected 
	 * based on the message type, and no option group is selected.
	 * 
	 * @param message The message to display to the user.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 */
	public static void displayMessage(String message, int type)
	{
		String title;
		// Use the message type to determine the title text for the message window
		switch (type)
		{
		  case ERRORTYPE:
			title = bundle.getString("Common.Error.txt");
			break;

		  case WARNINGTYPE:
			title = bundle.getString("Common.Warning.txt");
			break;

		  default:
		  case INFORMATIONTYPE:
			title = bundle.getString("Common.Information.txt");
			break;
		}
		displayMessage(message, title, type);
	}

	/**
	 * Display an internationalized message with the given type, title and option group.
	 * This method displays the given message to the user with the given
	 * message type and option group.  It also sets the title of the window
	 * according to the given <code>title</code> parameter.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.  This method returns an integer indicating which option the user selected or
	 * if the user cancelled the message.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param option An integer indicating a group of user options.  See MessageUtil
	 * 				 constants for possible values.
	 */
	public static int displayMessage(String message, String title, int type, int option)
	{
		// The runnable carries the arguments to the event dispatch thread and brings the pressed
		// button's code back in its return field.
		cDisplayMessageRunnable run = new cDisplayMessageRunnable(message, title, type, option);

		// Check if this is the AWT thread
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			// interface to AWT here...
			try {
				// Blocks the calling thread until the dialog has been closed, so the return code
				// read below is the user's choice.
				SwingUtilities.invokeAndWait(run);
			} catch (InvocationTargetException e) {
				// On either exception the trace is printed and CLOSED_OPTION is returned, so the
				// caller treats it like a window closed without a choice.
				e.printStackTrace();
				return CLOSED_OPTION;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return CLOSED_OPTION;
			}
		}
		
		// Closing the window without pressing a button gives -1, the value of CLOSED_OPTION.
		return run.getReturnCode();
	}

	/**
	 * Display a list of internationalized messages.
	 * This method displays the given list of messages to the user as a
	 * warning message.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.  The title text for this message is automatically selected 
	 * based on the message type, but no option group is selected.
	 * 
	 * @param message The message to display to the user before the list of messages.
	 * @param list The list of Strings to display to the user.
	 */
	public static void displayListMessage(String message, List list)
	{
		displayListMessage(message, list, WARNING_MESSAGE);
	}

	/**
	 * Display a list of internationalized messages with the given type.
	 * This method displays the given list of messages to the user with the given
	 * message type.  The title text for this message is automatically selected
	 * based on the message type.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.
	 * 
	 * @param message The message to display to the user before the list of messages.
	 * @param list The list of Strings to display to the user.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 */
	public static void displayListMessage(String message, List list, int type)
	{
		String title;
		// Use the message type to determine the title text for the message window
		switch (type)
		{
		  case ERRORTYPE:
			title = bundle.getString("Common.Error.txt");
			break;

		  case WARNINGTYPE:
			title = bundle.getString("Common.Warning.txt");
			break;

		  default:
		  case INFORMATIONTYPE:
			title = bundle.getString("Common.Information.txt");
			break;
		}
		displayListMessage(message, list, title, type);
	}

	/**
	 * Display a list of internationalized messages with the given title.
	 * This method displays the given list of messages to the user as a
	 * warning message.  It also sets the title of the window
	 * according to the given <code>title</code> parameter.
	 * 
	 * @param message The message to display to the user before the list of messages.
	 * @param list The list of Strings to display to the user.
	 * @param title The title bar text for the message window.
	 */
	public static void displayListMessage(String message, List list, String title)
	{
		displayListMessage(message, list, title, WARNING_MESSAGE);
	}

	/**
	 * Display a list of internationalized messages with the given type
	 * and title.
	 * This method displays the given list of messages to the user with the given
	 * message type.  It also sets the title of the window
	 * according to the given <code>title</code> parameter.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.
	 * 
	 * @param message The message to display to the user before the list of messages.
	 * @param list The list of Strings to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 */
	public static void displayListMessage(String message, List list, String title, int type)
	{
		displayListMessage(message, list, title, type, DEFAULT_OPTION);
	}

	/**
	 * Display a list of internationalized messages with the given type,
	 * title and option group.
	 * This method displays the given list of messages to the user with the given
	 * message type and option group. It also sets the title of the window
	 * according to the given <code>title</code> parameter.  It also selects the appropriate 
	 * icon to display on the left-hand side of the message based on the message
	 * type.  This method finally returns an integer indicating which button 
	 * option the user pressed or if the user cancelled out of the dialog.
	 * 
	 * @param message The message to display to the user before the list of messages.
	 * @param list The list of Strings to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param option An integer indicating a group of user options.  See MessageUtil
	 * 				 constants for possible values.
	 */
	public static int displayListMessage(String message, List list, String title,
	                                      int type, int option)
	{
		// Same threading rules as the single-message version: a direct call on the dispatch
		// thread, invokeAndWait elsewhere, and CLOSED_OPTION if the dialog never ran.
		cDisplayMessageRunnable run = new cDisplayMessageRunnable(message, list, title, 
		                                                    type, option);
		// Check if this is the AWT thread
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			// interface to AWT here...
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return CLOSED_OPTION;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return CLOSED_OPTION;
			}
		}

		return run.getReturnCode();
	}

	/**
	 * Display a details-style message with the given message and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, String details)
	{
		displayDetailsMessage(message, WARNING_MESSAGE, details);
	}

	/**
	 * Display a details-style message with the given message, type, and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, int type, String details)
	{
		displayDetailsMessage(message, type, DEFAULT_OPTION, details);
	}

	/**
	 * Picks the title from the type the same way as displayMessage(String, int). Returns the code
	 * of the button pressed, or -1 if the window was closed.
	 */
	public static int displayDetailsMessage(String message, int type, int option, String details)
	{
		String title;
		// Use the message type to determine the title text for the message window
		switch (type)
		{
		  case ERRORTYPE:
			title = bundle.getString("Common.Error.txt");
			break;

		  case WARNINGTYPE:
			title = bundle.getString("Common.Warning.txt");
			break;

		  default:
		  case INFORMATIONTYPE:
			title = bundle.getString("Common.Information.txt");
			break;
		}
		return displayDetailsMessage(message, title, type, option, details);
	}

	/**
	 * Display a details-style message with the given message, title and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, String title, String details)
	{
		displayDetailsMessage(message, title, WARNING_MESSAGE, details);
	}

	/**
	 * Display a details-style message with the given message, title, type, and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, String title,
	                                   int type, String details)
	{
		displayDetailsMessage(message, title, type, DEFAULT_OPTION, details);
	}


	/**
	 * Wraps the plain details string in a 30-column auto-sizing text area, the same width as the
	 * message text, and hands it to the component version.
	 */
	public static int displayDetailsMessage(String message, String title,
	                                   int type, int option, String details)
	{
		WATextArea txtDetails = new WATextArea(details);
		
		txtDetails.setBehavior(2);
		txtDetails.setColumns(30);
		txtDetails.setAutosize(true);
		return displayDetailsMessage(message, title, type, option, txtDetails);
	}
	
	/**
	 * Display a details-style message with the given message and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, JComponent details)
	{
		displayDetailsMessage(message, WARNING_MESSAGE, details);
	}

	/**
	 * Display a details-style message with the given message, type, and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, int type, JComponent details)
	{
		displayDetailsMessage(message, type, DEFAULT_OPTION, details);
	}

	public static int displayDetailsMessage(String message, int type, int option, JComponent details)
	{
		String title;
		// Use the message type to determine the title text for the message window
		switch (type)
		{
		  case ERRORTYPE:
			title = bundle.getString("Common.Error.txt");
			break;

		  case WARNINGTYPE:
			title = bundle.getString("Common.Warning.txt");
			break;

		  default:
		  case INFORMATIONTYPE:
			title = bundle.getString("Common.Information.txt");
			break;
		}
		return displayDetailsMessage(message, title, type, option, details);
	}

	/**
	 * Display a details-style message with the given message, title and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, String title, JComponent details)
	{
		displayDetailsMessage(message, title, WARNING_MESSAGE, details);
	}

	/**
	 * Display a details-style message with the given message, title, type, and details.
	 * This method displays state to the user with a short message and optional details.
	 * The details are hidden from the user by default, and may be shown by selecting
	 * the details button of the dialog.
	 * 
	 * @param message The message to display to the user.
	 * @param title The title bar text for the message window.
	 * @param type An integer indicating the type of message being
	 * 			   displayed.  See MessageUtil constants for possible values.
	 * @param details The detailed information Message that displays below the message.
	 */
	public static void displayDetailsMessage(String message, String title,
	                                   int type, JComponent details)
	{
		displayDetailsMessage(message, title, type, DEFAULT_OPTION, details);
	}

	/**
	 * A null details component does not fail here. The runnable then falls back to the plain short
	 * or long dialog, with no details button.
	 */
	public static int displayDetailsMessage(String message, String title,
	                                   int type, int option, JComponent details)
	{
		cDisplayMessageRunnable run = new cDisplayMessageRunnable(message, title, type, 
		                                                    option, details);

		// Check if this is the AWT thread
		if (SwingUtilities.isEventDispatchThread()) {
			run.run();
		} else {
			// interface to AWT here...
			try {
				SwingUtilities.invokeAndWait(run);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return CLOSED_OPTION;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return CLOSED_OPTION;
			}
		}

		return run.getReturnCode();
	}


	/**
	 * Helper method to display metadata MdException messages to the user.
	 * This method converts the Metadata exception into a readable internationalized
	 * message and displays it to the user as an error message.
	 * 
	 * @param e The Metadata exception to display to the user.
	 * @param sAccess A string describing the Metadata access operation attempted.
	 */
	public static void displayMetadataExceptionMessage(final MdException e, 
	                                                   final String sAccess)
	{
		//Create display runnable
	    java.lang.Runnable run = new Runnable() 
	    {
			// Built as a runnable because it shows a dialog, which must happen on the dispatch
			// thread. e and sAccess are final so the anonymous class can read them.
			public void run()
			{
				//Formulate exception message according to error type
				String sError = null;
				// A null localized message is replaced by bundle text, so the appended part is
				// never the literal "null".
				if (e.getLocalizedMessage() == null)
				{
					sError = bundle.getString("Common.ErrorNullException.txt");
				}
				else
				{
					sError = e.getLocalizedMessage();
				}
				String sErrorMessage;
				// The key is built from the access constant. For example, READING gives
				// "Common.ErrorReadingMetadata.txt" and CHECKING_OUT gives
				// "Common.ErrorCheckingoutMetadata.txt", which is why those constants hold no
				// spaces. The exception text is appended with no separator, so any spacing must be
				// in the bundle text.
				sErrorMessage = bundle.getString("Common.Error" + 
				                  sAccess + "Metadata.txt") + sError;
				//Display the error message to the user
				MessageUtil.displayMessage(sErrorMessage, MessageUtil.ERRORTYPE);
				// Runs only after the modal error dialog has been closed, because displayMessage
				// blocks on this thread.
				Workspace.getWorkspace().getMessagesWindow().addMessage(sErrorMessage, 1);
			}
	    };

		//Run the display runnable
	    if (SwingUtilities.isEventDispatchThread())
	    {
	    	run.run();
	    }
	    else
	    {
	    	// Unlike displayMessage, this does not wait. From any other thread the runnable is
	    	// queued and the method returns at once.
	    	SwingUtilities.invokeLater(run);
	    }
	}


	protected static int showShortMessageDialog( String sMessage, String sTitle,
	                                      int eType, int eOption)
	{
		// JOptionPane takes the option type before the message type, the reverse of this method's
		// parameters. The values pass straight through, which works because this class's constants
		// equal JOptionPane's: ERROR 0, INFORMATION 1, WARNING 2, and DEFAULT_OPTION -1 through
		// OK_CANCEL_OPTION 2.
		return JOptionPane.showConfirmDialog(Workspace.getWorkspace(), 
		                                     sMessage, sTitle, eOption, eType);
	}

	protected static int showLongMessageDialog( String sMessage, String sTitle,
	                                     int eType, int eOption)
	{
		//Display a messages dialog based on the message type
		cMessageDialog dlg = new cMessageDialog(Workspace.getWorkspace(), 
		                                        sMessage, sTitle, eType, eOption);
		// Packed and centred before show. show blocks until a button or the close box disposes the
		// modal dialog, and getReturn then holds the result.
		dlg.pack();
		WorkspaceUtil.centerOver(dlg, Workspace.getWorkspace());
		dlg.show();
	
		return dlg.getReturn();
	}

	protected static int showListMessageDialog( String sMessage, List lValues, String sTitle,
	                                     int eType, int eOption)
	{
		//Display a messages dialog with a list of messages based on the message type
		cMessageDialog dlg = new cMessageDialog(Workspace.getWorkspace(), 
		                                        sMessage, lValues, sTitle, eType, eOption);
		// Same sequence as the long dialog: pack, centre, then a blocking show before the result
		// is read.
		dlg.pack();
		WorkspaceUtil.centerOver(dlg, Workspace.getWorkspace());
		dlg.show();
	
		return dlg.getReturn();
	}

	protected static int showDetailsMessageDialog( String sMessage, String sTitle,
	                                     int eType, int eOption, JComponent cmpDetails)
	{
		//Display a details message dialog based on the message type
		cMessageDialog dlg = new cMessageDialog(Workspace.getWorkspace(), 
		                                        sMessage, sTitle, eType, eOption, cmpDetails);
		// Same blocking sequence. The details area starts hidden, so the first pack sizes the
		// dialog without it.
		dlg.pack();
		WorkspaceUtil.centerOver(dlg, Workspace.getWorkspace());
		dlg.show();
		
		return dlg.getReturn();
	}
	
	/**
	 * With a custom options array, showOptionDialog returns the index of the pressed button, so
	 * index 0 (the OK label) equals OK_OPTION. Closing the window gives -1 and therefore false,
	 * like Cancel.
	 */
	public static boolean OkToContinue(String sMessage, String sTitle)
	{
		Object[] options = { bundle.getString("Common.OK.txt"),
		                     bundle.getString("Common.Cancel.txt") };
		int eResult = JOptionPane.showOptionDialog(Workspace.getWorkspace(), 
		                                           sMessage, sTitle, OK_CANCEL_OPTION, 
		                                           WARNING_MESSAGE, null, options, options[0]);
		return eResult == OK_OPTION;
	}

	/**
	 * Returns the button index: 0, 1 or 2 for Yes, No and Cancel, matching YES_OPTION, NO_OPTION
	 * and CANCEL_OPTION, or -1 when the window is closed. Labels come from the .nomnem keys rather
	 * than from the keys used by the cMessageDialog buttons.
	 */
	public static int YesNoToContinue(String sMessage, String sTitle)
	{
		Object[] options = { bundle.getString("Common.Yes.nomnem.txt"),
		                     bundle.getString("Common.No.nomnem.txt"),
		                     bundle.getString("Common.Cancel.txt") };
		int eResult = JOptionPane.showOptionDialog(Workspace.getWorkspace(), 
		                                           sMessage, sTitle, YES_NO_CANCEL_OPTION, 
		                                           WARNING_MESSAGE, null, options, options[0]);
		return eResult;
	}



	/**
	 * Carries the arguments of one display call to the event dispatch thread and keeps the code of
	 * the button pressed. The constructor used decides the dialog kind, since the list and details
	 * fields stay null otherwise.
	 */
	protected static class cDisplayMessageRunnable implements Runnable
	{
		protected String 	m_sTitle;
		protected List      m_lValues;
		protected String 	m_sMessage;
		protected int    	m_eType;
		protected int    	m_eOptions;
		protected JComponent m_cmpDetails;
		/**
		 * Written on the dispatch thread and read by the caller once invokeAndWait has returned.
		 * It stays 0 if run never completes.
		 */
		protected int        m_eReturnCode;
		
		public cDisplayMessageRunnable(String sMessage, String sTitle, int eType, 
		                               int eOptions)
		{
			m_sMessage = sMessage;
			m_sTitle   = sTitle;
			m_eType    = eType;
			m_eOptions = eOptions;
		}

		public cDisplayMessageRunnable(String sMessage, List lValues, String sTitle, 
		                               int eType, int eOptions)
		{
			m_sMessage = sMessage;
			m_lValues  = lValues;
			m_sTitle   = sTitle;
			m_eType    = eType;
			m_eOptions = eOptions;
		}

		public cDisplayMessageRunnable(String sMessage, String sTitle, int eType, 
		                               int eOptions, JComponent cmpDetails)
		{
			m_sMessage = sMessage;
			m_sTitle   = sTitle;
			m_eType    = eType;
			m_eOptions = eOptions;
			m_cmpDetails = cmpDetails;
		}

		public void run()
		{
			// A list takes precedence over details. With neither, the message length picks the
			// dialog, so the message must not be null on that path.
			if (m_lValues != null)
			{
				m_eReturnCode = showListMessageDialog(m_sMessage, m_lValues, m_sTitle, m_eType,
					                                           m_eOptions);
			}
			else if (m_cmpDetails != null)
			{
				m_eReturnCode = showDetailsMessageDialog(m_sMessage, m_sTitle, m_eType,
	                                                     m_eOptions, m_cmpDetails);
			}
			else if (m_sMessage.length() < 60)
			{
				m_eReturnCode = showShortMessageDialog(m_sMessage, m_sTitle, m_eType,
                                                              m_eOptions);
			}
			else
			{
				m_eReturnCode = showLongMessageDialog(m_sMessage, m_sTitle, m_eType, m_eOptions);
			}
		}

		public int getReturnCode()
		{
			return m_eReturnCode;
		}
	}


	/**
	 * Toggles the details area of its dialog and swaps its own text and mnemonic to match.
	 */
	protected static class cDetailsButton extends JButton implements ActionListener
	{
		protected cMessageDialog m_dlgParent;
		protected int            m_eReturnCode;
		
		public cDetailsButton(cMessageDialog dlg)
		{
			// Starts in the Show state to match the dialog's hidden details. updateText does not
			// use m_dlgParent, so calling it before that assignment is fine.
			updateText(false);
			
			m_dlgParent = dlg;
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_dlgParent.setDetailsVisible(!m_dlgParent.isDetailsVisible());
			updateText(m_dlgParent.isDetailsVisible());
			// Resizes the non-resizable dialog to fit the newly shown or hidden details.
			m_dlgParent.pack();			
		}
		
		private void updateText(boolean bShow)
		{
			if (bShow)
			{
				setText(bundle.getString("MessageUtil.HideDetails.txt"));
				// The mnemonic is the first character of the .mnem text, so that bundle value must
				// not be empty.
				setMnemonic(bundle.getString("MessageUtil.HideDetails.mnem").charAt(0));
			}
			else
			{
				setText(bundle.getString("MessageUtil.ShowDetails.txt"));
				setMnemonic(bundle.getString("MessageUtil.ShowDetails.mnem").charAt(0));
			}

		}	
	}


	protected static class cOptionButton extends JButton implements ActionListener
	{
		protected cMessageDialog m_dlgParent;
		protected int            m_eReturnCode;
		
		/**
		 * sName is a key prefix. For example, "Common.Yes" reads the label from "Common.Yes.txt"
		 * and the mnemonic from the first character of "Common.Yes.mnem".
		 */
		public cOptionButton(cMessageDialog dlg, String sName, int eReturnCode)
		{
			super(bundle.getString(sName + ".txt"));
			setMnemonic(bundle.getString(sName + ".mnem").charAt(0));			
			
			m_dlgParent = dlg;
			m_eReturnCode = eReturnCode;
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e)
		{
			// The result must be stored before dispose, because dispose ends the modal show() and
			// the caller then reads getReturn.
			m_dlgParent.setReturn(m_eReturnCode);
			m_dlgParent.dispose();
		}
	}



	/**
	 * Modal, non-resizable message dialog with an icon, a 30-column message area and option
	 * buttons. Depending on the constructor, it also has a scrolling value list or a hidden
	 * details area. Its size always comes from pack.
	 */
	public static class cMessageDialog extends JDialog
	{
		/**
		 * -1 is also CLOSED_OPTION, so closing the window without pressing a button returns -1.
		 */
		protected int                       m_eReturn = DEFAULT_OPTION;
		protected boolean                   m_bDetailsVisible;
		protected WATextArea                m_txtMessage;
		protected JLabel               		m_lblIcon;
		protected JPanel                    m_pnlButtons;
		protected JList                     m_lstValues;
		protected JScrollPane            	m_scrValues;
		protected JSeparator           		m_sepDetails;
		protected JComponent                m_cmpDetails;
		
		public cMessageDialog( JFrame parent, String sMessage, String sTitle)
		{
			this(parent, sMessage, sTitle, WARNING_MESSAGE);
		}
		
		public cMessageDialog( JFrame parent, String sMessage, String sTitle,
		                        int eType )
		{
			this(parent, sMessage, sTitle, eType, DEFAULT_OPTION);
		}
		
		public cMessageDialog( JFrame parent, String sMessage, String sTitle,
		                        int eType, int eOptions )
		{
			// true makes the dialog modal, which is what lets show() block until a button is
			// pressed.
			super(parent, sTitle, true);
			
			setResizable(false);
			
			// Create components
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			m_txtMessage  = createMessageText(sMessage);
			m_lblIcon     = createIconLabel(eType);
			m_pnlButtons  = createButtonsPanel(eOptions);

			//Layout components
			layoutComponents();
		}
		
		public cMessageDialog( JFrame parent, String sMessage, List lValues, String sTitle,
		                        int eType, int eOptions )
		{
			super(parent, sTitle, true);
			
			setResizable(false);
			
			// Create components
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// Components are created before layoutComponents, which adds only the optional ones
			// that are non-null.
			m_txtMessage  = createMessageText(sMessage);
			m_lstValues   = createValuesList(lValues);
			m_scrValues   = new JScrollPane(m_lstValues);
			m_lblIcon     = createIconLabel(eType);
			m_pnlButtons  = createButtonsPanel(eOptions);

			//Layout components
			layoutComponents();
		}
		
		public cMessageDialog( JFrame parent, String sMessage, String sTitle,
		                        int eType, int eOptions, JComponent cmpDetails )
		{
			super(parent, sTitle, true);
			
			setResizable(false);
			
			// Create components
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			m_txtMessage  = createMessageText(sMessage);
			m_lblIcon     = createIconLabel(eType);
			m_pnlButtons  = createButtonsPanel(eOptions);
			// Added after createButtonsPanel has chosen the default button, so the first option
			// button stays the default rather than Details.
			m_pnlButtons.add(new cDetailsButton(this));
			m_sepDetails  = new JSeparator();
			m_cmpDetails  = cmpDetails;
			// Details start hidden, matching the initial false of m_bDetailsVisible and the
			// button's Show text.
			m_sepDetails.setVisible(false);
			m_cmpDetails.setVisible(false);
			
			//Layout components
			layoutComponents();
		}

		public int getReturn()
		{
			return m_eReturn;
		}
		
		public void setReturn(int eReturn)
		{
			m_eReturn = eReturn;
		}

		
		protected WATextArea createMessageText(String sMessage)
		{
			WATextArea txt = new WATextArea();
			txt.setColumns(30);
			txt.setText(sMessage);
			txt.setBackground(SystemColor.control);
			txt.setBehavior(1);
			txt.setAutosize(true);
	
			return txt;
		}
		
		protected JLabel createIconLabel(int eType)
		{
			//Load the message dialog icon
			String sIconName;
			// Any type other than error or warning gets the information icon from the current look
			// and feel.
			switch (eType) 
			{ 
				case ERROR_MESSAGE:
					sIconName = "OptionPane.errorIcon";
					break;
				case WARNING_MESSAGE:
					sIconName = "OptionPane.warningIcon";
					break;
				default:
				case INFORMATION_MESSAGE:
					sIconName = "OptionPane.informationIcon";
					break;
			}
		
			//Create icon for label
			return new JLabel(UIManager.getDefaults ().getIcon(sIconName));
		}

		protected JList createValuesList(List lValues)
		{
			// The list shows a copy taken now, so later changes to lValues do not reach the
			// dialog.
			return new JList(lValues.toArray());
		}
		
		protected JPanel createButtonsPanel(int eOptions)
		{
			//Create buttons based on options specified
			JPanel pnlButtons = new JPanel(new WsButtonsLayout());
			// DEFAULT_OPTION and any unknown value give a single OK button.
			switch(eOptions) 
			{		
				case YES_NO_OPTION:
					pnlButtons.add(new cOptionButton(this, "Common.Yes", YES_OPTION));
					pnlButtons.add(new cOptionButton(this, "Common.No", NO_OPTION));
					break;
				case YES_NO_CANCEL_OPTION:
					pnlButtons.add(new cOptionButton(this, "Common.Yes", YES_OPTION));
					pnlButtons.add(new cOptionButton(this, "Common.No", NO_OPTION));
					pnlButtons.add(new cOptionButton(this, "Common.Cancel", CANCEL_OPTION));
					break;
		
				case OK_CANCEL_OPTION:
					pnlButtons.add(new cOptionButton(this, "Common.OK", OK_OPTION));
					pnlButtons.add(new cOptionButton(this, "Common.Cancel", CANCEL_OPTION));
					break;
		
				default:
					pnlButtons.add(new cOptionButton(this, "Common.OK", OK_OPTION));
					break;
			}
		
			//Set default button
			JButton btnDef = (JButton) pnlButtons.getComponents()[0];
			getRootPane().setDefaultButton(btnDef);
			return pnlButtons;
		}
		
		/**
		 * Grid rows are fixed: row 0 holds the icon and message, 1 the value list under the
		 * message, 2 the buttons across both columns, 3 the separator and 4 the details. Absent
		 * optional rows take no space.
		 */
		protected void layoutComponents()
		{
			//Add components to dialog
			Container pnlContent = getContentPane();
			pnlContent.setLayout(new GridBagLayout());
		
			// The icon column does not widen (weightx 0) but stretches vertically beside the
			// message.
			pnlContent.add(m_lblIcon,
				new GridBagConstraints(0,0, 1,1, 
					                   0.0, 1.0,
					                   GridBagConstraints.WEST, 
					                   GridBagConstraints.VERTICAL,
					                   new Insets(7, 7, 7, 7), 0, 0));
		
			pnlContent.add(m_txtMessage,
				new GridBagConstraints(1,0, 1,1, 
					                   1.0, 1.0,
					                   GridBagConstraints.NORTHWEST, 
					                   GridBagConstraints.BOTH,
					                   new Insets(7, 7, 7, 7), 0, 0));
		
			if (m_scrValues != null)
			{
				pnlContent.add(m_scrValues,
					new GridBagConstraints(1,1, 1,1, 
						                   1.0, 1.0,
						                   GridBagConstraints.NORTHWEST, 
						                   GridBagConstraints.BOTH,
						                   new Insets(0, 7, 7, 7), 0, 0));
			}

			// Zero weights keep the button row at its preferred size while the message and list
			// take any extra space.
			pnlContent.add(m_pnlButtons,
				new GridBagConstraints(0,2, 2,1, 
					                   0.0, 0.0,
					                   GridBagConstraints.SOUTH, 
					                   GridBagConstraints.NONE,
					                   new Insets(7, 0, 7, 0), 0, 0));

			if (m_sepDetails != null)
			{
				pnlContent.add(m_sepDetails,
					new GridBagConstraints(0,3, 2,1, 
						                   0.0, 0.0,
						                   GridBagConstraints.SOUTH, 
						                   GridBagConstraints.HORIZONTAL,
						                   new Insets(0, 7, 0, 7), 0, 0));
			}

			if (m_cmpDetails != null)
			{
				pnlContent.add(m_cmpDetails,
					new GridBagConstraints(0,4, 2,1, 
						                   0.0, 0.0,
						                   GridBagConstraints.SOUTH, 
						                   GridBagConstraints.BOTH,
						                   new Insets(7, 7, 7, 7), 0, 0));
			}
		
			pack();
		}
		
		/**
		 * Only valid on a dialog built with details, since otherwise m_sepDetails and m_cmpDetails
		 * are null. A call that does not change the state returns without repacking.
		 */
		protected void setDetailsVisible(boolean bVisible)
		{
			if (m_bDetailsVisible == bVisible)
			{
				return;
			}
			
			m_bDetailsVisible = bVisible;
			m_sepDetails.setVisible(m_bDetailsVisible);
			m_cmpDetails.setVisible(m_bDetailsVisible);
			pack();
		}
		
		protected boolean isDetailsVisible()
		{
			return m_bDetailsVisible;
		}
	}

    static Class m_class;
    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, so a
     * missing class fails as an Error while the bundle field initializes.
     */
    static Class class$(String themsg)
    {
        try
        {
		    return Class.forName(themsg);
		} 
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
