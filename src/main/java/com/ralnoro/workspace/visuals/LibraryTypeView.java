/*
 * Wizard tab offering two mutually exclusive choices, each a radio button next to a read-only
 * wrapped description. On Next it sets the wizard condition to NEXT or ALIASFOR according to the
 * selected button. It keeps no data of its own, so data exchange does nothing and validation
 * always passes.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class LibraryTypeView extends WsDescriptionWizardTab
{
    public LibraryTypeView()
    {
        super(bundle.getString("LibraryTypeView.WizardTitle.txt"));
        
        _initialize();
        _layoutWidgets();
    }
    
    /**
     * There is nothing to exchange, because onNext reads the choice straight from the radio
     * buttons.
     */
    public boolean doDataExchange(boolean toStore)
    {
        
        return false;
    }

    public boolean validateData() 
    { 
        return true;
    }

    public void onNext()
    {
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
        
        // The button group allows only one selection and New starts selected, so one branch
        // normally runs; if neither button is selected, no condition is set.
        if (m_newRadio.isSelected() == true)
        {
            setConditionState("NEXT");
        }
        else if (m_aliasForRadio.isSelected() == true)
        {
            setConditionState("ALIASFOR");
        }
    }
    
    public void onBack()
    {
        
    }
    
    protected void _initialize()
    {
        setName(bundle.getString("LibraryTypeView.TabName.txt"));
        // The help product and topic are fixed strings here rather than resource lookups.
        setHelpProduct("newlibrary");
        setHelpTopic("libwiz_1");
        
        m_newRadio = new JRadioButton(bundle.getString("LibraryTypeView.New.txt"));
        // New is the default choice, so Next works without the user touching the buttons.
        m_newRadio.setSelected(true);
        // charAt(0) needs a non-empty mnemonic string in the resource bundle, or it throws.
        m_newRadio.setMnemonic(bundle.getString("LibraryTypeView.New.mnem").charAt(0));
        m_newRadio.setToolTipText(bundle.getString("LibraryTypeView.NewTooltip"));

        m_aliasForRadio = new JRadioButton(bundle.getString("LibraryTypeView.AliasFor.txt"));
        m_aliasForRadio.setSelected(false);
        m_aliasForRadio.setMnemonic(bundle.getString("LibraryTypeView.AliasFor.mnem").charAt(0));
        m_aliasForRadio.setToolTipText(bundle.getString("LibraryTypeView.AliasForTooltip"));

        // Grouping the buttons makes selecting one deselect the other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_newRadio);
        bg.add(m_aliasForRadio);
        
        m_newText = new WATextArea(bundle.getString("LibraryTypeView.NewText.txt"));
        // Read-only, borderless and painted in the tab's background, so the text reads like a
        // wrapped label.
        m_newText.setEditable(false);
        m_newText.setLineWrap(true);
        m_newText.setWrapStyleWord(true);
        m_newText.setBorder(null);
        m_newText.setBackground(this.getBackground());
        
        m_aliasForText = new WATextArea(bundle.getString("LibraryTypeView.AliasForText.txt"));
        m_aliasForText.setEditable(false);
        m_aliasForText.setLineWrap(true);
        m_aliasForText.setWrapStyleWord(true);
        m_aliasForText.setBorder(null);
        m_aliasForText.setBackground(this.getBackground());
    }
    
    protected void _layoutWidgets()
    {
        // The layout has two rows, with a radio button in column 0 and its description in column
        // 1, which takes all extra width.
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        
        int nRow = 0;
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(m_newRadio, constraints);
        add(m_newRadio);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = nRow;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 5, 0, 0);
        gridbag.setConstraints(m_newText, constraints);
        add(m_newText);
        
        nRow++;
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        // weighty 1.0 on the second row absorbs extra height, which keeps both rows at the top of
        // the tab.
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(5, 0, 0, 0);
        gridbag.setConstraints(m_aliasForRadio, constraints);
        add(m_aliasForRadio);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = nRow;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The top inset of 5 separates the rows, and the left inset of 5 spaces the text from its
        // button.
        constraints.insets = new Insets(5, 5, 0, 0);
        gridbag.setConstraints(m_aliasForText, constraints);
        add(m_aliasForText);
    }
        
    protected JRadioButton m_newRadio;
    protected JRadioButton m_aliasForRadio;
    protected WATextArea m_newText;
    protected WATextArea m_aliasForText;
    
    static Class bundleClass;
    /**
     * bundleClass is null during static initialization, so loadClass resolves this class by name;
     * if the class is missing, the result is NoClassDefFoundError.
     */
    protected static final WAdminResource bundle = new WAdminResource((bundleClass == null ? bundleClass = loadClass("com.ralnoro.workspace.visuals.LibraryTypeView") : bundleClass));
    static Class loadClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
