/*
 * Presents a wizard tab that offers a choice between a typical and a custom path. The choice is
 * made with two mutually exclusive radio buttons, each beside a read-only wrapped description. The
 * constructor builds the widgets and then lays them out; that order is required because the layout
 * adds the fields created in _initialize. onNext records the choice as a condition state, "NEXT"
 * or "CUSTOM"; doDataExchange stores nothing and validateData accepts everything.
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrototypeTypeView extends WsDescriptionWizardTab {
    
    protected JRadioButton m_typicalRadio, m_customRadio;
    protected WATextArea m_typicalText, m_customText;
    static Class classRef;
    protected static final WAdminResource bundle = new WAdminResource(classRef == null ? (classRef = loadClass("com.ralnoro.workspace.visuals.PrototypeTypeView")) : classRef);
    
    public PrototypeTypeView() {
        super(bundle.getString("PrototypeTypeView.WizardTitle.txt"));
        _initialize();
        _layoutWidgets();
    }
    public boolean doDataExchange(boolean saveFlag) {
       // Always reports false and saves nothing; the selection is read only in onNext.
       return false;
    }

    public boolean validateData() {
        return true;
    }

    public void onNext() {
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();

        // The group starts with typical selected and a ButtonGroup lets at most one button stay
        // selected, so one of these branches sets the state.
        if(m_typicalRadio.isSelected()) {
            setConditionState("NEXT");
        } else if(m_customRadio.isSelected()) {
            setConditionState("CUSTOM");
        }
    }

    public void onBack() {
    }

    protected void _initialize() {
        setName(bundle.getString("PrototypeTypeView.TabName.txt"));

        m_typicalRadio = new JRadioButton(bundle.getString("PrototypeTypeView.Typical.txt"));
        m_typicalRadio.setSelected(true);
        // The mnemonic is the first character of the resource string; an empty string would make
        // charAt throw.
        m_typicalRadio.setMnemonic(bundle.getString("PrototypeTypeView.Typical.mnem").charAt(0) );
        m_typicalRadio.setToolTipText(bundle.getString("PrototypeTypeView.TypicalTooltip"));
        
        m_customRadio = new JRadioButton(bundle.getString("PrototypeTypeView.Custom.txt"));
        m_customRadio.setSelected(false);
        m_customRadio.setMnemonic(bundle.getString("PrototypeTypeView.Custom.mnem").charAt(0));
        m_customRadio.setToolTipText(bundle.getString("PrototypeTypeView.CustomTooltip"));
        
        // Grouping makes the two radios mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(m_typicalRadio);
        group.add(m_customRadio);
        
        m_typicalText = new WATextArea(bundle.getString("PrototypeTypeView.TypicalText.txt"));
        m_typicalText.setEditable(false);
        m_typicalText.setLineWrap(true);
        m_typicalText.setWrapStyleWord(true);
        m_typicalText.setBorder(null);
        // Matching the panel background and removing the border makes the read-only text look like
        // a label rather than an input.
        m_typicalText.setBackground(getBackground());
        
        m_customText = new WATextArea(bundle.getString("PrototypeTypeView.CustomText.txt"));
        m_customText.setEditable(false);
        m_customText.setLineWrap(true);
        m_customText.setWrapStyleWord(true);
        m_customText.setBorder(null);
        m_customText.setBackground(getBackground());
    }

    protected void _layoutWidgets() {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        
        // Grid: column 0 holds the radio button and column 1 its description, one row per option;
        // the second row gets a 5-pixel top inset to separate them.
        int nY = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nY;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 0, 0, 0, 0 );
        layout.setConstraints(m_typicalRadio, constraints);
        add(m_typicalRadio);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = nY;
        // Only the description column has horizontal weight, so it absorbs all extra width and the
        // radios keep their preferred size.
        constraints.weightx = 1.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 0, 5, 0, 0 );
        layout.setConstraints(m_typicalText, constraints);
        add(m_typicalText);
        
        nY++;
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nY;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 5, 0, 0, 0 );
        layout.setConstraints(m_customRadio, constraints);
        add(m_customRadio);
        
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = nY;
        constraints.weightx = 1.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( 5, 5, 0, 0 );
        layout.setConstraints(m_customText, constraints);
        add(m_customText);
        
        // empty panel takes up the remaining space
        nY++;
        // The filler is the only component with vertical weight, so extra height goes to it and
        // the two option rows stay at the top.
        JPanel filler = new JPanel();
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nY;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(filler, constraints);
        add(filler);
    }
    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so a missing class fails the
     * static bundle initializer.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException classException) {
            throw new java.lang.NoClassDefFoundError(classException.getMessage());
        }
    }
}
