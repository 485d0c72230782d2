package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Represents the Legal Notices dialog.  
 * To launch this dialog, simply create it and call
 * the <code>setVisible()</code> method.
 */
public class LegalNoticeDialog extends JDialog
{
	private JButton m_okButton;
	
	private JScrollPane m_textScrollPane;
	
	/**
	 * Must not be null, since `_initialize` calls `concat` on it to start the message.
	 */
	private String m_copyright;
	
	/**
	 * May be null, in which case the third-party section is left out of the message.
	 */
	private String m_thirdPartyInfo;
	
	/** resource bundle for this dialog **/
	protected static WAdminResource bundle = new WAdminResource(LegalNoticeDialog.class);
	
	/**
	 * Goes between message sections; the extra newline leaves a blank line between them.
	 */
	private static String m_lineSeparator = "\r\n\n";
	
	/**
	 * Constructs a legal notice dialog.
	 * @param parent the parent of this dialog
	 * @param copyright the copyright message
	 * @param thirdParty the 3rd party information for this product ID
	 */
	public LegalNoticeDialog(JDialog parent, String copyright, String thirdParty)
	{
		// Passing true makes the dialog modal, so `setVisible(true)` blocks the caller until the
		// dialog is disposed.
		super(parent, true);
		setTitle(bundle.getString("Common.LegalNotices.txt"));
		setResizable(false);
		setSize(400, 300);
		
		m_copyright = copyright;
		m_thirdPartyInfo = thirdParty;
		
		_initialize();
		_layoutWidgets();	
		// Runs after layout so the sized dialog is centred over the parent.
		setLocationRelativeTo(parent);
	}

	protected void _initialize()
	{
		m_okButton = new JButton(bundle.getString("Common.OK.txt"));
		m_okButton.setPreferredSize(new Dimension(80, 24));
		m_okButton.addActionListener(new ActionListener()
									 {
										 public void actionPerformed(ActionEvent e)
										 {
											 dispose();
										 }
									 });

		//build the copyright.
		String copyrightMessage = m_copyright.concat(m_lineSeparator).concat(bundle.getString("LegalNotices.GeneralProtection.txt")).concat(m_lineSeparator).concat(bundle.getString("LegalNotices.GovtRestrictedRights.Title.txt"))
		.concat("\n").concat(bundle.getString("LegalNotices.GovtRestrictedRights.Desc.txt"));
		// With no third-party text, no trailing separator is added either.
		if (m_thirdPartyInfo != null)
		{
			copyrightMessage = copyrightMessage.concat(m_lineSeparator).concat(m_thirdPartyInfo);
		}        
		

		WATextArea txt = new WATextArea();
		// read-only behavior
		txt.setBehavior(1);
		txt.setText(copyrightMessage);
		txt.setSize(350, 280);
		txt.setWrapStyleWord(true);
		txt.setLineWrap(true);

		// Line wrap plus no horizontal scrollbar makes long lines wrap, and only vertical
		// scrolling is offered.
		m_textScrollPane = new JScrollPane(
		                            txt,
		                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	protected void _layoutWidgets()
	{
		GridBagLayout  gridbag = new GridBagLayout();
		Container content = getContentPane();
		content.setLayout(gridbag);

		//layout the text area
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// Bottom inset is zero because the button's top inset of 12 already gives the gap.
		gbc.insets = new Insets(12, 12, 0, 12);
		gridbag.setConstraints(m_textScrollPane, gbc);
		content.add(m_textScrollPane);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		// With no fill or weight, the button keeps its 80x24 preferred size, centred in row 1.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(12, 12, 12, 12);
		gridbag.setConstraints(m_okButton, gbc);
		content.add(m_okButton);
	}	
}
