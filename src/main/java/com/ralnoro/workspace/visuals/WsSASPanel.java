package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A panel containing SAS-specific options
 *
 */
public class WsSASPanel extends WsEngineSpecificPanel {

	// UI widgets for SAS connections
	protected WATextField m_pathField = new WATextField();
	protected JLabel pathLabel;
	protected JButton browse;
	
	// Localized string container
	private static WAdminResource bundle = new WAdminResource(WsSASPanel.class);

	/**
	 * Default constructor
	 */
	public WsSASPanel () {
		super();

		// _initialize must run first so that _layoutWidgets adds real components, not nulls.
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Initialize the UI widgets.
	 */
	protected void _initialize(){
		super._initialize();
		
		// Labels
		pathLabel = new JLabel(bundle.getString("WsSASPanel.Label.Path.txt"));
		browse = new JButton(bundle.getString("Common.Browse....txt"));
		
		// Mnemonics
		pathLabel.setDisplayedMnemonic(bundle.getString("WsSASPanel.Label.Path.mnem").charAt(0));
		// Like the label mnemonics, this needs a non-empty resource string for charAt(0).
		browse.setMnemonic((bundle.getString("WsSASPanel.Browse.mnem")).charAt(0));
		
		// ToolTips
		m_pathField.setToolTipText(bundle.getString("WsSASPanel.PathToolTip.txt"));
		browse.setToolTipText(bundle.getString("WsSASPanel.BrowseToolTip.txt"));
	}

	/**
	 * Put the widgets onscreen.
	 */
	 protected void _layoutWidgets(){

		// initialize the panel
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(bundle.getString("ConnectionBorder.txt")));

		// Compute formatting for the Path prompt and field
		GridBagConstraints gridBagConstraints = new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		add(pathLabel, gridBagConstraints);

		// The path field covers columns 1 and 2, and the browse button takes column 3. The options
		// panel below spans all four columns (0 to 3).
		gridBagConstraints = new GridBagConstraints(1,0,2,1,1,1,GridBagConstraints.NORTHWEST,
		                                            GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0);
		add(m_pathField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(3,0,1,1,0,0,GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,new Insets(0,0,5,5),0,0);
		add(browse, gridBagConstraints);

		// Compute formatting for the Standard Options prompt and field
		gridBagConstraints = new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
		add(standoptlabel, gridBagConstraints);
		
		// The options panel fills both directions over rows 2 and 3 and takes any extra space.
		gridBagConstraints = new GridBagConstraints(0,2,4,2,1,1,GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0);
		add(m_optionsPanel, gridBagConstraints);

	 }

	/**
	 * Only the path field becomes read-only. Browse and the options stay as they are.
	 */
	public void disableSASPanel() {
		// Disable text field for SAS library !
		m_pathField.setEditable(false);
	}

	public void enableSASPanel() {
		// Enable text field for SAS library !
		m_pathField.setEditable(true);
	}

	public void setupPanel(String path) {
		m_pathField.setText(path);
	}


	/**
	 * Returns the value of the path setting from the pane
	 * @return String
	 */
	public String getPathParams(){
		// Empty text gives a single space, otherwise " PATH=" plus the text, for example
		// "/data/lib" gives " PATH=/data/lib". The text is not trimmed or quoted.
		String param;
		if((m_pathField.getText()).equals("")){
			param = new String(" ");
		}else{
			param = new StringBuffer().append(" PATH=").append(m_pathField.getText()).toString();
		}
		return param;
	}

}
