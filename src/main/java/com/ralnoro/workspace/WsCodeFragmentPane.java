package com.ralnoro.workspace;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/*********************************************************************************************
 *
 * class WsCodeFragmentPane
 * Property pane containing a description and code fragment.
 *
 *********************************************************************************************/
public class WsCodeFragmentPane extends WAPropertyTab {
	// Controls
	private WATextArea m_txtDescription;
	private WATextArea m_txtCode;
	private JScrollPane m_scrCode;

	// initialization constants
	private static final int DEFAULT_ROWS = 10;
		
	/**
	 * Constructor.
	 * @param strDescription Description
	 */
	public WsCodeFragmentPane(String strDescription) {
		// Without a row count the code area shows 10 rows.
		this(strDescription, DEFAULT_ROWS);
	}

	/**
	 * Constructor.
	 * @param strDescription Description
	 * @param nRows Number of rows used to show code
	 */
	public WsCodeFragmentPane(String strDescription, int nRows) {
		initialize(strDescription, nRows);
	}

// Initialization ------------------------------------------------------------------------------

	/**
	 * Initializes the controls
	 * @param strDescription Description
	 * @param nRows Number of rows used to show code
	 */	
	protected void initialize(String strDescription, int nRows) {
		// Text description text area
		m_txtDescription = new WATextArea();
		m_txtDescription.setColumns(60);
		m_txtDescription.setBehavior(1);
		m_txtDescription.setText(strDescription);
		m_txtDescription.setAutosize(true);
		
		// Code text area
		m_txtCode = new WATextArea();
		m_txtCode.setEditable(false);
		m_txtCode.setBehavior(2);
		// The caret starts at the beginning so the first lines are in view.
		m_txtCode.setCaretPosition(0);
		m_txtCode.setAutoSelect(false);
		m_txtCode.setColumns(60);
		m_txtCode.setRows(nRows);
		Font fontCode = m_txtCode.getFont();
		// monospaced font at the current font size
		m_txtCode.setFont(new Font("Monospaced", Font.PLAIN, fontCode.getSize())); //$NON-NLS-1$

		// Code scrollpane
		m_scrCode = new JScrollPane(m_txtCode);
		WsUIUtilities.adjustScrollPanePreferredSize(m_scrCode);
		
		// Layout
		this.setLayout(new GridBagLayout());
		// The description row grows only in width. The code pane takes all extra height, with a
		// 10-pixel gap above it.
		this.add(m_txtDescription, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		this.add(m_scrCode, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,0,0,0), 0, 0));
	}

	/**
	 * Gets the description.
	 * @return Description as String value.
	 */
	public String getDescription() {
		return m_txtDescription.getText();
	}
	
	/**
	 * Sets the description to show.
	 * @param strDescription Description text to show.
	 */
	public void setDescription(String strDescription) {
		m_txtDescription.setText(strDescription);
	}
	
	/**
	 * Gets the code.
	 * @return Code as String value.
	 */
	public String getText() {
		return m_txtCode.getText();
	}
	
	/**
	 * Sets the code to show.
	 * @param strText Code text to show.
	 */
	public void setText(String strText) {
		m_txtCode.setText(strText);
		// The caret is moved back to the start after new text, so the pane shows the top of the
		// code.
		m_txtCode.setCaretPosition(0);
	}
}
