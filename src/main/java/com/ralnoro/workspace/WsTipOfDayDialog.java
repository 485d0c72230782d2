/*
 * Keeps at most one tip-of-the-day dialog open at a time, held in a static field that dispose
 * clears. showTipOfDayDialog advances an open dialog to its next tip. Otherwise, when forced or
 * when the TipOfDayDialog.show default is true (unset counts as true), it builds and shows a new
 * one. Tip texts, titles and the image come from the bundle given to setTipsBundle. The main panel
 * loads a tip by reading and advancing a counter property, and on save stores the inverse of its
 * disable checkbox as the show property.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class WsTipOfDayDialog extends WAStandardDialog
{

	/**
	 * Must be set before any dialog builds its main panel, whose initialize reads the image from
	 * this bundle.
	 */
	public static void setTipsBundle(WAdminResource waadminresource)
	{
		s_bundleTips = waadminresource;
	}

	public static void showTipOfDayDialog(boolean forceShow)
	{
		// An open dialog is reused: it only moves to the next tip, and forceShow has no effect.
		if(s_dlgTipOfDay != null)
		{
			s_dlgTipOfDay.showNextTip();
			return;
		}
		if(forceShow || Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("TipOfDayDialog.show", true))
		{
			s_dlgTipOfDay = new WsTipOfDayDialog();
			s_dlgTipOfDay.doShow(forceShow);
		}
	}

	private WsTipOfDayDialog()
	{
		super(Workspace.getWorkspace(), m_bundle.getString("WsTipOfDayDialog.Title.txt"));
		setResizable(true);
	}

	public WsTipOfDayDialog(JFrame jframe, WAdminResource waadminresource)
	{
		super(Workspace.getWorkspace(), m_bundle.getString("WsTipOfDayDialog.Title.txt"));
		s_bundleTips = waadminresource;
		setResizable(true);
	}

	public void doShow(boolean forceShow)
	{
		// The show property is checked again here; from a thread other than the event dispatch
		// thread, showing is queued onto that thread.
		if(forceShow || Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("TipOfDayDialog.show", true))
			if(SwingUtilities.isEventDispatchThread())
				show();
			else
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						show();
					}
				});
	}

	protected void initialize()
	{
		super.initialize();
		m_btnNextTip = new JButton(m_bundle.getString("WsTipOfDayDialog.NextTip.txt"));
		m_btnNextTip.setMnemonic(m_bundle.getString("WsTipOfDayDialog.NextTip.mnem").charAt(0));
		m_btnNextTip.addActionListener(this);
		// The panel needs this dialog's tips bundle already set when it is constructed.
		setMainPanel(new cMainPanel(this));
	}

	protected void updateButtonsPanel()
	{
		// Key listeners are detached before the buttons are replaced and reattached after, so the
		// handler ends up on the new buttons.
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout(new WsButtonsLayout());
		// Next Tip goes before OK, and OK becomes the real default button.
		m_pnlButtons.add(m_btnNextTip);
		m_pnlButtons.add(m_btnOk);
		((WARootPane)getRootPane()).setRealDefaultButton(m_btnOk);
		addKeyListeners(m_pnlButtons, m_KeyHandler);
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		Object source = actionevent.getSource();
		if(source == m_btnNextTip)
			showNextTip();
		else
			super.actionPerformed(actionevent);
	}

	public void showNextTip()
	{
		try
		{
			// false means load: the panel shows the next tip instead of saving the checkbox, and
			// an MdException is only printed.
			m_pnlMain.doDataExchange(false);
		}
		catch(MdException mdexception)
		{
			mdexception.printStackTrace();
		}
	}

	public void dispose()
	{
		super.dispose();
		// Cleared after disposal so the next showTipOfDayDialog call builds a fresh dialog.
		s_dlgTipOfDay = null;
	}

	public static final String ShowProperty = "TipOfDayDialog.show";
	protected static final String TipProperty = "TipOfDayDialog.tip";
	protected JButton m_btnNextTip;
	private static WsTipOfDayDialog s_dlgTipOfDay;
	private static WAdminResource m_bundle = new WAdminResource(WsTipOfDayDialog.class);
	private static WAdminResource s_bundleTips;
	protected static class cMainPanel extends WAPanel
	{

		public boolean validateData()
		{
			return true;
		}

		public boolean doDataExchange(boolean fSave) throws MdException
		{
			WorkspaceFile propertiesFile = Workspace.getWorkspace().getAppDefaultsFile();
			if(fSave)
			{
				propertiesFile.setPropertyBoolean("TipOfDayDialog.show", !m_ckbDisable.isSelected());
			} else
			{
				// Unset counter starts at 1. Trace: counter 4 with no Tip4 key makes getRawString
				// return null, so Tip1 and Title1 are shown and 2 is stored.
				int size = propertiesFile.getPropertyInt("TipOfDayDialog.tip", 1);
				String tip = s_bundleTips.getRawString((new StringBuffer()).append("TipOfDayDialog.Tip").append(size).append(".txt").toString());
				if(tip == null)
				{
					size = 1;
					tip = s_bundleTips.getString((new StringBuffer()).append("TipOfDayDialog.Tip").append(size).append(".txt").toString());
				}
				String title = s_bundleTips.getString((new StringBuffer()).append("TipOfDayDialog.Title").append(size).append(".txt").toString());
				// The stored value is one past the tip shown, so the next load shows the following
				// tip.
				propertiesFile.setPropertyInt("TipOfDayDialog.tip", size + 1);
				m_txtTip.setText(tip);
				m_lblTitle.setText(title);
			}
			return true;
		}

		protected void initialize()
		{
			m_lblImage = new JLabel(s_bundleTips.getImageIcon("TipOfDayDialog.image"));
			m_lblTitle = new JLabel();
			m_ckbDisable = new JCheckBox(m_bundle.getString("WsTipOfDayDialog.DisableTips.txt"));
			m_txtTip = new WATextArea(10, 40);
			m_ckbDisable.setMnemonic(m_bundle.getString("WsTipOfDayDialog.DisableTips.mnem").charAt(0));
			m_txtTip.setBehavior(1);
			m_txtTip.setLineWrap(true);
			m_txtTip.setWrapStyleWord(true);
			m_txtTip.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			Font font = m_lblTitle.getFont();
			// Style 0 is Font.PLAIN; the size is 1.5 times the default, e.g. 12 becomes 18.
			Font font1 = font.deriveFont(0, (float)((double)font.getSize() * 1.5D));
			m_lblTitle.setFont(font1);
		}

		protected void layoutWidgets()
		{
			setLayout(new GridBagLayout());
			// The image spans grid rows 1 and 2 of column 1, while title, tip and checkbox stack
			// in column 2; anchor 11 is NORTH and fill 1 is BOTH, and the checkbox uses 17, WEST,
			// with fill 0, NONE.
			add(m_lblImage, new GridBagConstraints(1, 1, 1, 2, 0.5D, 1.0D, 11, 1, new Insets(0, 0, 0, 5), 0, 0));
			add(m_lblTitle, new GridBagConstraints(2, 1, 1, 1, 0.5D, 0.0D, 11, 1, new Insets(0, 5, 0, 0), 0, 0));
			add(m_txtTip, new GridBagConstraints(2, 2, 1, 1, 0.5D, 1.0D, 11, 1, new Insets(5, 5, 0, 0), 0, 0));
			add(m_ckbDisable, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
		}

		protected JLabel m_lblImage;
		protected JCheckBox m_ckbDisable;
		protected WATextArea m_txtTip;
		protected JLabel m_lblTitle;
		private final WsTipOfDayDialog dialog;

		public cMainPanel(WsTipOfDayDialog dialogX)
		{
			dialog = dialogX;
			// initialize must run first, because layoutWidgets adds the widgets that initialize
			// creates.
			initialize();
			layoutWidgets();
		}
	}

}
