/*
 * Shows a read-only wizard page that holds the process information text stored in the wizard under
 * "PROCESSINFO", and runs a process when the page is validated. When the page is loaded,
 * doDataExchange appends that text to the styled document, and onBack empties the document again.
 * validateData calls the subclass's runProcess unless the optional checkbox is shown and ticked.
 * The text pane, the document and the checkbox are built once, by _initialize, in the
 * constructors.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

// ---------------------------------------------------------------------------
// WizardRunTab
//
// Single run monitor
// ---------------------------------------------------------------------------
public abstract class WizardRunTab extends WsDescriptionWizardTab
{
//	Constructor without a descriptive string
	
	public WizardRunTab()
	{
		// The description comes from the resource bundle, and m_strCheckBox keeps its null
		// default, so no checkbox is built.
		super(bundle.getString("WizardRunTab.Description.txt"));
		setHelpTopic("WizardRunTab");
		_initialize();
	}

//	Constructor with a descriptive string. No checkbox displayed
	
	public WizardRunTab(String d)
	{
		this(d, null);
	}

//	Constructor with a descriptive string. Checkbox message may be null
	
	public WizardRunTab(String d, String s)
	{
		super(d);
		setHelpTopic("WizardRunTab");
		// This must be assigned before _initialize runs, because _initialize decides from it
		// whether to create the checkbox.
		m_strCheckBox = s;
		_initialize();
	}

	public boolean doDataExchange(boolean bSaveData) throws MdException
	{
		if (!bSaveData)
		{
			// The page must sit inside a WAWizardDialog, because the cast fails for any other
			// top-level ancestor.
			WAWizardDialog wiz = (WAWizardDialog)getTopLevelAncestor();
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			wiz.setCursor(cursor);			

			String str = (String)wiz.getWizardData("PROCESSINFO");
			// initDocument appends at the end of whatever the document already holds, which is why
			// onBack clears it.
			initDocument(str);
			// Moving the caret back to 0 scrolls the pane to the start of the text instead of its
			// end.
			m_textPane.setCaretPosition(0);
			
			cursor = null;
			// A null cursor makes the dialog inherit its parent's cursor, which ends the wait
			// cursor set above.
			wiz.setCursor(cursor);			
		}
		return true;
	}
	
	protected void _initialize()
	{
		// The document records a 10000-character limit and this tab as its owner.
		lsd = new LimitedStyledDocument(this, 10000);
		setLayout(new GridBagLayout());
		m_textPane = new JTextPane(lsd);
		// Disabled and non-editable together keep the user from typing into or selecting the
		// process text.
		m_textPane.setEnabled(false);
		m_textPane.setCaretPosition(0);
		m_textPane.setMargin(new Insets(5, 5, 5, 5));
		m_textPane.setBackground(SystemColor.control);
		m_textPane.setEditable(false);

		JScrollPane innerPane = new JScrollPane(m_textPane);
		innerPane.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(innerPane, new GridBagConstraints(
			0, 0, 1, 1, 1.0, 1.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(0, 0, 0, 0), 0, 0));

		// The checkbox goes in grid row 1, under the text pane, and only when a message was
		// supplied.
		if (m_strCheckBox != null)
		{
			m_checkBox = new JCheckBox(m_strCheckBox);		
			this.add(m_checkBox, new GridBagConstraints(
				0, 1, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	protected void initDocument(String str)
	{
		try
		{
			lsd.insertString(lsd.getLength(), str, null); 
		}
		catch(BadLocationException exc)
		{
			Util.printLogln("Couldn't insert initial text.");
		}
	}
	
	public void onBack()
	{
		int len = lsd.getLength();
		try
		{
			// Removing from 0 to the current length empties the document, so the next visit starts
			// with no text.
			lsd.remove(0, len); 
	   	}
		catch (Exception e)
		{
			e.printStackTrace();
   		}
	}
	
	public boolean validateData()
	{
		WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
		// The null test comes first because m_checkBox exists only when a message was given; a
		// ticked box skips the process and lets the page pass.
		if (m_strCheckBox != null && m_checkBox.isSelected())
		{
			return true;
		}
		return runProcess(wiz);
	}
	
	/**
	 * The result of this call becomes the result of validateData.
	 */
	public abstract boolean runProcess(WAWizardDialog wiz);
	
	static class LimitedStyledDocument extends DefaultStyledDocument
	{
		public LimitedStyledDocument(WizardRunTab ownerIn, int maxIn)
		{
        	super();
        	this.maxCharacters = maxIn;
        	owner = ownerIn;
		} 

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
		{
			// The text passes through unchanged; neither maxCharacters nor owner is consulted
			// here.
			super.insertString(offs, str, a);
		} 

		int maxCharacters;
		private final WizardRunTab owner;
	} 

	protected JPanel contentPane;
	protected JTextPane m_textPane;
	protected JCheckBox m_checkBox;
	protected String m_strCheckBox = null;
	protected String m_strRunInfo = null;
	protected LimitedStyledDocument lsd;
	protected String newline = "\n"; 

	/**
	 * The class is looked up once and cached in wizardRunTabClass, which has no initializer of its
	 * own, so this assignment is not overwritten.
	 */
	static WAdminResource bundle = new WAdminResource((WizardRunTab.wizardRunTabClass == null) 
      ? (WizardRunTab.wizardRunTabClass = loadClass("com.ralnoro.workspace.visuals.WizardRunTab")) 
      : WizardRunTab.wizardRunTabClass);
	static Class wizardRunTabClass;
	
//  Wrap a call to Class.forName and catch the exception to cause
//  an error to be thrown which can be handled by an exception handler

	static Class loadClass(String theClass)
	{
		try
		{
			return Class.forName(theClass);
  		}
		catch (ClassNotFoundException exception)
		{
			// Turning the checked exception into an Error lets a static field initializer call
			// this method.
			throw new NoClassDefFoundError(exception.getMessage());
   		}
	}
}
