/*
 * Wizard page that asks whether to add another connection. Ticking the check box adds a new
 * ConnectionsPropertyView page under a fresh name and registers a wizard transition to it under
 * the ADDCONNECTION condition. Clearing the box sets the NEXT condition instead.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AddAdditionalConnectionPropertyView extends WAPropertyTab
{
    protected WATextArea m_addConnectionText;
    protected JCheckBox m_addConnectionCheckBox;
    protected Server m_server;
    /**
     * Counts every click on the check box, whether it ticks or clears the box, so each added page
     * name gets a suffix that has not been used before.
     */
    protected int m_numAddition = 0;

    // message resources
    protected final static WAdminResource bundle = new WAdminResource(AddAdditionalConnectionPropertyView.class);

    public AddAdditionalConnectionPropertyView (Server server)
    {
        super();
        m_server = server;
        
        _initialize();
        _layoutWidgets(); 
    }
    
    //-------------------------
    // wizard-specific methods
    //-------------------------

    public boolean doDataExchange(boolean save)
    {
        // Disables the check box when the call is loading rather than saving; the method returns
        // false in both cases.
        if (!save)
            m_addConnectionCheckBox.setEnabled(false);
        return false;
    }
    
    public boolean validateData()
    {
        return true;
    }
    
    public void onNext()
    {
        WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
    }

    public void onBack()
    {
        WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
    }

    public void onAddConnection()
    {
        WAWizardDialog parent = (WAWizardDialog) getTopLevelAncestor();
        // The count goes up before the box state is read. For example, tick then clear then tick
        // gives the counts 1, 2 and 3, so the page names made are AdditionalConnection1 and
        // AdditionalConnection3.
        m_numAddition ++;

        if (m_addConnectionCheckBox.isSelected())
        {
            String tabName = "AdditionalConnection" + String.valueOf(m_numAddition);
            // The page must be shown inside a WAWizardDialog: otherwise the cast throws, or parent
            // is null when the page has no top-level window.
            parent.addTab(bundle.getString("ServerWizard.Title.txt"), tabName, new ConnectionsPropertyView(m_server, 0));

            // add a transition to the new connection tab
            String[][] dataTransitions = { {"AddAdditionalConnection", "ADDCONNECTION", tabName} };
            ((WATransitionWizardModel) parent.getWizardModel()).addTransitions(dataTransitions);
            // The transition row just added pairs this condition with the new page name, so the
            // wizard can move to that page.
            setConditionState("ADDCONNECTION");
        }
        else
        {
            // With the box cleared, no page or transition is added and only the condition changes.
            setConditionState("NEXT");
        }
    }

    //------------------
    // Protected methods
    //------------------

    protected void _initialize()
    {
        setName(bundle.getString("AddAdditionalConnectionView.TabName.txt"));

        m_addConnectionText = new WATextArea(bundle.getString("AddAdditionalConnectionView.AddConnection.txt"));
        m_addConnectionText.setEditable(false);
        m_addConnectionText.setLineWrap(true);
        m_addConnectionText.setWrapStyleWord(true);
        m_addConnectionText.setBorder(null);
        m_addConnectionText.setBackground(getBackground());

        m_addConnectionCheckBox = new JCheckBox(bundle.getString("AddAdditionalConnectionView.AddNewConnection.txt"));
        // Fires on every click, so each toggle runs onAddConnection once.
        m_addConnectionCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onAddConnection();
            }
        });
    }

    protected void _layoutWidgets()
    {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Row index, raised after each widget so that widgets stack in one column.
        int y = 0;
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(12, 12, 0, 12);
        layout.setConstraints(m_addConnectionText, constraints);
        add(m_addConnectionText);
        ++y;

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12, 12, 0, 12);
        layout.setConstraints(m_addConnectionCheckBox, constraints);
        add(m_addConnectionCheckBox);
        ++y;

        // Panel to soak up extra space
        JPanel rest = new JPanel();
        // This filler alone has weighty 1.0 and takes the remaining rows, so it absorbs extra
        // height and keeps the text and check box at the top.
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(12, 12, 12, 12);
        layout.setConstraints(rest, constraints);
        add(rest);
    }

}
