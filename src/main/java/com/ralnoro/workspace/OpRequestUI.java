/*
 * Runs a caller's operation on a background thread and reports progress in the workspace while it
 * runs. execute sets the wait cursor and status text and creates a cOperationThread. It then
 * either shows a cProgressDialog at once (a delay of zero or less, the default) or starts the
 * thread and waits up to the delay on the calling thread before choosing status-bar progress or
 * the dialog. The exec overloads wrap a method named by string in cRunnableMethod, resolve it by
 * reflection and run it through execute. m_threadOperation is the shared state that the dialog,
 * the timers and the polling loop all consult through isOperationStillRunning.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class OpRequestUI 
{
	static Class loadedClass;

	private static WAdminResource bundle 
		= new WAdminResource( (loadedClass == null) ? (loadedClass = classForName( "com.ralnoro.workspace.OpRequestUI" )) : loadedClass );
	protected Frame m_frmParent; 
	protected String m_sMessage;
	protected String m_sTitle;
	
	protected Timer m_timerDelay;
	protected Timer m_timerUpdate;
	/**
	 * Zero means show the progress dialog immediately; see execute.
	 */
	protected int m_msDelay = 0;
	/**
	 * Interval of the status-bar update timer in milliseconds.
	 */
	protected int m_msUpdate = 250;
	protected boolean m_bProgressShownOnStatusBar = true;
	
	/**
	 * Holds the most recent operation thread; each execute call replaces it.
	 */
	protected Thread m_threadOperation;
	
	/**
	 * Set while a progress dialog created by execute or a delay path is being shown, and cleared
	 * after its show call returns; setMessage forwards text to it.
	 */
	protected WsAbstractProgressDialog m_dlgProgress;
	
	protected Dimension m_dimMessage;

	public OpRequestUI()
	{
	}
	
	public OpRequestUI( String sMessage )
	{
		m_sMessage = sMessage;
	}
	
	public OpRequestUI( Component component )
	{
		m_frmParent = WorkspaceUtil.getParentFrame(component);
	}

	public OpRequestUI( Component component, String sMessage )
	{
		m_sMessage = sMessage;
		m_frmParent = WorkspaceUtil.getParentFrame(component);
	}
	
	public OpRequestUI( JDialog dlgParent )
	{
		m_frmParent = WorkspaceUtil.getParentFrame(dlgParent);
	}
	
	public OpRequestUI( JDialog dlgParent, String sMessage )
	{
		m_sMessage = sMessage;
		m_frmParent = WorkspaceUtil.getParentFrame(dlgParent);
	}
	
	public OpRequestUI( JDialog dlgParent, String sMessage, String sTitle )
	{
		m_sMessage = sMessage;
		m_sTitle = sTitle;
		m_frmParent = WorkspaceUtil.getParentFrame(dlgParent);
	}
	
	public OpRequestUI( Component component, String sMessage, String sTitle )
	{
		m_sMessage = sMessage;
		m_sTitle = sTitle;
		m_frmParent = WorkspaceUtil.getParentFrame(component);
	}
	
	public OpRequestUI( Frame frmParent )
	{
		m_frmParent = frmParent;
	}
	
	public OpRequestUI( Frame frmParent, String sMessage )
	{
		m_sMessage = sMessage;
		m_frmParent = frmParent;
	}
	
	public OpRequestUI( Frame frmParent, String sMessage, String sTitle )
	{
		m_sMessage = sMessage;
		m_sTitle = sTitle;
		m_frmParent = frmParent;
	}
	
	public OpRequestUI( Frame frmParent, String sMessage, String sTitle, String sAnimationFile )
	{
		m_sMessage = sMessage;
		m_sTitle = sTitle;
		m_frmParent = frmParent;
	}

	public int getDelayBeforeProgressCancelDialog() { return m_msDelay; }
	public void setDelayBeforeProgressCancelDialog(int msDelay)
	{ 
		// A negative delay falls back to 1500 ms; zero is kept and means no delay.
		if (msDelay < 0)
			msDelay = 1500;
	
		m_msDelay = msDelay; 
	}

	public int getUpdateDelay() { return m_msUpdate; }
	public void setUpdateDelay(int msUpdate)
	{ 
		// A negative interval falls back to 250 ms.
		if (msUpdate < 0)
			msUpdate = 250;
	
		m_msUpdate = msUpdate; 
	}
	
	public void setProgressShownOnStatusBar( boolean bProgressShownOnStatusBar )
	{
		m_bProgressShownOnStatusBar = bProgressShownOnStatusBar;
	}
	
	public boolean isProgressShownOnStatusBar()
	{
		return m_bProgressShownOnStatusBar;
	}
	
	protected boolean isOperationStillRunning()
	{
		// False before any execute call and after the thread's run method has returned.
		return (m_threadOperation != null) && m_threadOperation.isAlive();
	}

	public String getMessage() 
	{ 
		if( m_sMessage == null )
		{
			// Set a default message which concerns the operation being performed
			m_sMessage = bundle.getString("OpRequestUI.RetrievingData");
		}
		
		return m_sMessage; 
	}
	
	public void setMessage( final String sMessage )
	{ 
		m_sMessage = sMessage;
		
		if( m_dlgProgress  != null )
		{
			SwingUtilities.invokeLater
			(
				new Runnable()
				{
					public void run()
					{
						// The field is re-read on the event thread and checked again because
						// execute clears it once the dialog's show call returns, which may happen
						// before this runnable runs.
						WsAbstractProgressDialog dlgProgress = m_dlgProgress;
						if( dlgProgress != null )
						{
							dlgProgress.setText( sMessage );
						}
					}
				}
			);
		}
	}

	public void setMessagePreferredSize( Dimension dimMessage )
	{
		m_dimMessage = dimMessage;
	}

	public Dimension getMessagePreferredSize()
	{
		return m_dimMessage;
	}
		
	public String getTitle() 
	{ 
		if( m_sTitle == null )
		{
			// Set a default title which concerns the operation being performed
			m_sTitle = bundle.messageString("OpRequestUI.Title.Accessing");
		}
		
		return m_sTitle; 
	}
	public void setTitle( String sTitle ) { m_sTitle = sTitle; }
	
	public Object exec( Object receiver, String sMethod, Object[] parms, String sMessage, String sTitle, Object animationFile )
	{
		// Without an argument array, pass the extra object as the single argument
		if( parms == null && animationFile != null )
		{
			// Example: exec(obj, "load", file) with no array resolves and invokes load with file
			// as its one argument.
			parms = new Object[] { animationFile };
		}

		cRunnableMethod runMethod = new cRunnableMethod(); 
		// If the method cannot be resolved, m_method stays null; run() then reports the failure
		// and exec() returns null.
		runMethod.init( receiver, sMethod, parms );
		
		execute(runMethod);
		
		// The value is whatever cRunnableMethod.run stored; it stays null when the method could
		// not be resolved or threw.
		return runMethod.getReturnValue();	
	}

	public Object exec( Object receiver, String sMethod, String sMessage, String sTitle, Object animationFile )
	{ 
		return exec( receiver, sMethod, null, sMessage, sTitle, animationFile ); 
	}

	public Object exec( Object receiver, String sMethod, Object animationFile )
	{
		return exec( receiver, sMethod, null, null, null, animationFile );
	}
		
	public Object exec( Object receiver, String sMethod, Object[] parms )
	{
		return exec( receiver, sMethod, parms, null, null, null );
	}
	
	public Object exec( Object receiver, String sMethod )
	{
		return exec( receiver, sMethod, null, null, null, null );
	}
	
	public void execute( Runnable operation ) 
	{
		execute( operation, null );
	}	
	
	public void execute( Runnable operation, Runnable completionNotification ) 
	{
		// The status text is cleared and the cursor reset in the finally block when execute
		// returns, even on the status-bar path where the operation may still be running.
		Workspace.getWorkspace().setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		Workspace.getWorkspace().setStatusText( getMessage() );
			
		try
		{
			m_threadOperation = createOperationThread( operation, completionNotification );
	
			// If there is no delay time, use the frame as the parent,
			// show the dialog and perform the operation asynchronously
			if( m_msDelay <= 0 )
			{
				m_dlgProgress = createProgressDialog();
	
				SwingUtilities.invokeLater
				(
					new Runnable()
					{
						public void run()
						{
							// Starting is queued on the event queue instead of called here, so the
							// thread begins when the event thread next processes events rather
							// than before the dialog is set up.
							m_threadOperation.start();	
						}
					}
				);
				
				m_dlgProgress.show();
					// The field is cleared after show returns so setMessage stops forwarding text
					// to this dialog.
					m_dlgProgress = null;
			}
			// Start the operation, then wait for the delay period
			// before showing progress if it's still in operation
			else
			{
				m_threadOperation.start();
				// Blocks the calling thread for up to the delay, polling the thread's state.
				startDelayTimerSync();
			}
		}
		finally
		{
			Workspace.getWorkspace().clearStatusText();
			Workspace.getWorkspace().setCursor(null);
		}
	}	

	protected void startDelayTimerSync() 
	{
		WsStatusBar statusBar = Workspace.getWorkspace().getStatusBar();
			
		// The wait is polled in 250 ms steps and rounds up to a multiple of 250: a 1500 ms delay
		// gives six sleeps, a 600 ms delay three sleeps (750 ms); an early finish returns after
		// the step in which it was noticed.
		for (long count = 0; count < m_msDelay; count += 250)
		{
			WorkspaceUtil.sleep(250);

			if (isOperationStillRunning() == false)
			{				
				statusBar.clear();

				return;
			}
		}
		
		// The operation is still running after the delay period:
		// if we used the statusBar then show the progress there,
		// otherwise we use the dialog box
		if( statusBar.isProgressShown() && m_bProgressShownOnStatusBar )
		{
			// if the progress is already showing, increment it
			statusBar.incrementProgress();
			
			// From here on the update timer increments the bar every m_msUpdate ms and clears the
			// status text when the thread ends; this method returns without waiting.
			startUpdateTimer();
		}
		else
		{
			// Clear the status text 
			statusBar.clear();
			
			// Otherwise a progress dialog is used; its isComplete reports true once the operation
			// thread has ended.
			m_dlgProgress = createProgressDialog();	
			m_dlgProgress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_dlgProgress.show();
				m_dlgProgress.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_dlgProgress = null;
		}
	}	
	
	protected void startDelayTimer() 
	{
		// Event-thread variant of startDelayTimerSync: the listener stops the timer on its first
		// firing after m_msDelay, so the choice between status-bar progress and the dialog is made
		// once.
		m_timerDelay = new Timer
		(
			m_msDelay, 
			new ActionListener() 
			{
				public void actionPerformed( ActionEvent event )
				{
					WsStatusBar statusBar = Workspace.getWorkspace().getStatusBar();
			
					// Stop this timer
					m_timerDelay.stop();

					if (isOperationStillRunning())
					{
						// The operation is still running after the delay period:
						// if we used the statusBar then show the progress there,
						// otherwise we use the dialog box
						if( statusBar.isProgressShown() && m_bProgressShownOnStatusBar )
						{
							// if the progress is already showing, increment it
							statusBar.incrementProgress();
							
							startUpdateTimer();
						}
						else
						{
							// Clear the status text 
							statusBar.clear();
			
							m_dlgProgress = createProgressDialog();	
							m_dlgProgress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							m_dlgProgress.show();
								m_dlgProgress.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								m_dlgProgress = null;
						}
					}
					else
					{
						// Clear the status text 
						statusBar.clear();

						return;
					}
				} 
			}
		);
				
		m_timerDelay.start();
	}
		
	protected void startUpdateTimer() 
	{
		// Repeating Swing timer; its listener runs on the event thread and is the only place this
		// timer is stopped.
		m_timerUpdate = new Timer
		(
			m_msUpdate, 
			new ActionListener() 
			{
				public void actionPerformed( ActionEvent event )
				{
					if( isOperationStillRunning() == true )
					{
						// Increment the progress on the status bar
						Workspace.getWorkspace().getStatusBar().incrementProgress();
					}
					else
					{
						// Stop this timer
						m_timerUpdate.stop();
						
						// Clear the status text 
						Workspace.getWorkspace().clearStatusText();
					}
				} 
			}
		);
				
		m_timerUpdate.start();
	}
		
	protected WsAbstractProgressDialog createProgressDialog()
	{
		WsAbstractProgressDialog dlg;
		// Without a parent frame from the constructor, the workspace window becomes the dialog's
		// parent.
		Frame frmParent = (m_frmParent != null) ? m_frmParent : Workspace.getWorkspace();
		
		// The fields are passed as they stand; execute's earlier getMessage call has already
		// filled a missing message with the bundle default.
		dlg = new cProgressDialog( this, frmParent, m_sTitle, m_sMessage );
		if( m_dimMessage != null )
		{
			dlg.setTextPreferredSize( m_dimMessage );
		}
	
		return dlg;
	}

	protected Thread createOperationThread( Runnable operation, Runnable completionNotification )
	{
		return new cOperationThread( this, operation, completionNotification );	
	}

	static Class classForName( String s )
	{
		try {
			return Class.forName( s );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Binds a target, a public method and its arguments so the call can be run as a Runnable on
	 * the operation thread; init must be called before run.
	 */
	protected class cRunnableMethod implements Runnable
	{
		protected Object m_oTarget;
		protected Object[] m_oaArgs;
		protected Method m_method;
		protected Object m_oReturnValue;
		
		public void init( Object oTarget, String sMethod, Object[] oaArgs )
		{
			// With a null target or method name, nothing is resolved and the later run() only
			// reports the failure.
			if( oTarget != null && sMethod != null )
			{
				m_oTarget = oTarget;
				m_oaArgs = oaArgs;
				
				try
				{
					if( m_oaArgs != null )
					{
						int i, len;
						// Parameter types are taken from the arguments' runtime classes, so every
						// element must be non-null, and getMethod needs an exact match: a method
						// declared with an int or a supertype parameter is not found for an
						// Integer or subclass argument.
						Class[] argTypes = new Class[m_oaArgs.length];
						for( i = 0, len = m_oaArgs.length; i < len; i++ )
						{
							argTypes[i] = m_oaArgs[i].getClass();
						}
						// getMethod finds public methods only, including inherited ones.
						m_method = m_oTarget.getClass().getMethod( sMethod, argTypes );
					}
					else
					{
						m_method = m_oTarget.getClass().getMethod( sMethod, null );
					}
				}
				catch( NoSuchMethodException nsme )
				{	
					// Resolution failure is only printed; m_method stays null.
					String sMsg = "OpRequestUI: No such method exception: \"" + sMethod + "\" on class " + m_oTarget.getClass();
					System.out.println(sMsg); 
					nsme.printStackTrace();	
				}		
			}
		}
			
		public void run() 
		{
			try
			{
				// Every failure is reported and leaves the return value null.
				m_oReturnValue = m_method.invoke( m_oTarget, m_oaArgs );
			}
			catch( InvocationTargetException ite )
			{
				String sMsg = "OpRequestUI: Exception in callback method \"" + m_method.getName() + "\" on object " + m_oTarget;
				System.out.println(sMsg);
				ite.printStackTrace(); 
			}
			catch( Exception e )
			{
				String sMsg = "OpRequestUI: Cannot call callback method on object " + m_oTarget;
				System.out.println(sMsg);
				e.printStackTrace();
			}
		}

		public Object getReturnValue() { return m_oReturnValue; }
	};
	
	/**
	 * Runs the operation and then posts the optional completion notification to the event thread;
	 * if the operation throws, the notification is not posted.
	 */
	protected static class cOperationThread extends Thread 
	{
		protected Runnable m_runOperation;
		protected Runnable m_runCompletionNotification;
		private final OpRequestUI owner;
	
		public cOperationThread( OpRequestUI owner, Runnable operation, Runnable completionNotification ) 
		{
			super( "BackgroundOperation" );
			
			this.owner = owner;
			m_runOperation = operation;
			m_runCompletionNotification = completionNotification;
	
			setPriority( Thread.NORM_PRIORITY );
		}
	
		public void run() 
		{
			m_runOperation.run();
			
			// Notify operation completion
			if( m_runCompletionNotification != null )
			{
				SwingUtilities.invokeLater( m_runCompletionNotification );
			}
		}
	}
	
	protected static class cProgressDialog extends WsAbstractProgressDialog 
	{
		private final OpRequestUI owner;
		
		public cProgressDialog( OpRequestUI owner, Frame frmParent, String sTitle, String sMessage )
		{
			super( frmParent, sTitle, sMessage );
			this.owner = owner;
		}
		
		/**
		 * Returns true once the operation thread has ended, or when none was created.
		 */
		protected boolean isComplete()
		{
			// End when the operation completed.
			return owner.isOperationStillRunning() == false;
		}
	}
	
}
