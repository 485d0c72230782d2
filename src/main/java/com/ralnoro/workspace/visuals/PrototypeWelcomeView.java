/*
 * A wizard tab that shows only a welcome text and holds no data. So data exchange returns false,
 * validation always passes, and onNext does nothing. The constructor must build the text area
 * before laying it out, because _layoutWidgets adds m_welcomeText.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class PrototypeWelcomeView extends WsDescriptionWizardTab
{
	protected Server m_server;

	protected WATextArea m_welcomeText;

	protected static final WAdminResource bundle = new WAdminResource(PrototypeWelcomeView.class);

	public PrototypeWelcomeView()
	{
		super(bundle.getString("PrototypeWelcomeView.TabName.txt"));

		_initialize();
		_layoutWidgets();
	}

	public boolean doDataExchange(final boolean a_saveScreenData)
	{
		return false;
	}

	public boolean validateData()
	{
		return true;
	}

	public void onNext()
	{
	}

	protected void _initialize()
	{
		setName(bundle.getString("PrototypeWelcomeView.TabName.txt"));

		m_welcomeText = new WATextArea(bundle.getString("PrototypeWelcomeView.WizardTitle.txt"));
		m_welcomeText.setColumns(30);
		// Behavior 1 and autosize are WATextArea settings, applied before the area is placed in
		// the grid.
		m_welcomeText.setBehavior(1);
		m_welcomeText.setAutosize(true);
	}

	/**
	 * Row 0 holds the text, with fill 2 (GridBagConstraints.HORIZONTAL) so it only stretches
	 * sideways. Row 1 holds an empty panel with fill 1 (BOTH), weighty 1 and REMAINDER (0) spans.
	 * The panel takes up the spare height, which keeps the text at the top.
	 */
	protected void _layoutWidgets()
	{
		final GridBagLayout gridbaglayout  = new GridBagLayout();
		setLayout(gridbaglayout);
		int i = 0;
		int k = 2;

		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx     = 0;
		gridbagconstraints.gridy     = i;
		gridbagconstraints.weightx   = 1.0D;
		gridbagconstraints.fill   = k;
		gridbagconstraints.anchor = GridBagConstraints.WEST;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		gridbaglayout.setConstraints(m_welcomeText, gridbagconstraints);
		add(m_welcomeText);
		i++;

		final JPanel jpanel = new JPanel();
		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
		gridbagconstraints1.gridx     = 0;
		gridbagconstraints1.gridy     = i;
		gridbagconstraints1.weightx   = 1.0D;
		gridbagconstraints1.weighty   = 1.0D;

		k = 1;
		gridbagconstraints1.fill   = k;
		gridbagconstraints1.gridwidth = 0;
		gridbagconstraints1.gridheight = 0;
		gridbaglayout.setConstraints(jpanel, gridbagconstraints1);
		add(jpanel);
	}
}
