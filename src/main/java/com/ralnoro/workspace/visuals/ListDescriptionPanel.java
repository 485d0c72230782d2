package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.ListDescriptionInterface;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel class used to display a list and descriptions of the attributes in that list.
 */
public class ListDescriptionPanel extends WsDescriptionWizardTab   
{
    /**
     * Label widget displaying the panel title.
     */
    protected JLabel m_panelTitle;
    
    /**
     * Separator between panel title and list.
     */
    protected JSeparator m_separator;
    
    /**
     * JList instance containing the list of attributes.
     */
    protected JList m_list;
    
    /**
     * JScrollPane container of the list widget.
     */
    protected JScrollPane m_listPane;
    
    /**
     * Text area used to describe the selected attribute.
     */
    protected WATextArea m_descText;
    
    /**
     * Text to set on the panel title.
     */
    protected String m_panelTitleText;
    
    /**
     * List of attributes to display.
     */
    protected Vector m_dataList;
     
    /**
     * List of description text to associate with the attributes.
     */
    protected Vector m_descriptionList;
       
    /**
     * String used to save the selected list item to the wizard data when the wizard is saved.
     */
    protected String m_wizardDataTag;
       
    /**
     * WAdminResource property bundle for WAdminTheme.
     */
    protected static final WAdminResource bundle = new WAdminResource(ListDescriptionPanel.class);

    /**
     * Constructor for this panel.
     * 
     * @param listInterface ListDescriptionInterface instance.
     */
    public ListDescriptionPanel(ListDescriptionInterface listInterface)
    {
        super(listInterface.getListTitle());
        m_dataList = listInterface.getDataList();
        m_descriptionList = listInterface.getDescriptionList();
        m_wizardDataTag = listInterface.getWizardDataTag();
        // The widgets must exist before _layoutWidgets places them.
        _initialize();
        _layoutWidgets();
    }

    public Object getSelectedItem()
    {
        // This returns null when nothing is selected, as with an empty or null data list.
        return m_list.getSelectedValue();
    }

    /**
     * Sets the description text label.
     * 
     * @param strText Text to set on the description label.
     */
    protected void _setDescription(String strText)
    {
        if (m_descText != null)
        {
            m_descText.setText(strText);
        }
    }

    /**
     * Performs data exchange between dialog and dialog data model.
     * 
     * @param toDialog Flag to indicate whether data is moving to or from the dialog.
     * @return boolean - Whether data exchange occurred successfully.
     */
    public boolean doDataExchange(boolean toDialog)
    {
        return true;
    }

    /**
     * Called by the WAWizardDialog infrastructure to determine if the user can transition forward. 
     *
     * @return boolean can the user transition forward.
     */
    public boolean validateData()
    {
        // The NEXT transition is always allowed; no selection is required here.
        setConditionState("NEXT");
        return true;
    }

    /**
     * Method called when there is a list selection change event.
     * 
     * @param nSelectedIndex Index of the selected item.
     */
    public void onListSelectionChanged(int nSelectedIndex)
    {   
        // Set the help text below the list; nothing to show when the selection is cleared.
        if (m_descriptionList != null && nSelectedIndex >= 0)
        {
            // Set the correct description.
            _setDescription((String)m_descriptionList.get(nSelectedIndex));
        }
    }
    
    /**
     * Method called when a user selects Next.
     */
    public void onNext()
    {
        WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
        Object selectedItem = getSelectedItem();
        if (selectedItem != null)
        {
            // With nothing selected, any value already stored under the tag is left as it was.
            parent.replaceWizardData(m_wizardDataTag, selectedItem);
        }
    }

    /**
     * Initialize this panel.
     */
    protected void _initialize()
    {    
        // Create the list display using the customized data instance.
        m_list = new JList();
        if (m_dataList != null)
        {
            m_list.setListData(m_dataList);
        }
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent lse) 
            {           
                // This passes -1 when the selection is cleared. The description list must be at
                // least as long as the data list, or the lookup for a later index throws.
                onListSelectionChanged(m_list.getSelectedIndex()); 
            }
        });
        
        m_listPane = new JScrollPane(m_list, 
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        m_listPane.setMinimumSize(new Dimension(50, 50));
        
        // Create text area for the description below the list.
        if (m_descriptionList != null)
        {
            m_descText = new WATextArea();
            m_descText.setEditable(false);
            m_descText.setLineWrap(true);
            m_descText.setWrapStyleWord(true);
            m_descText.setBorder(null);
            // The background matches the panel, so the read-only text looks like a label.
            m_descText.setBackground(getBackground());
        }
            
        // set the initially selected item
        if (m_dataList != null)
        {
            // This runs after the description area exists, so the listener fires and the first
            // description appears. On an empty list JList ignores index 0 and nothing is selected.
            m_list.setSelectedIndex(0);
        }
    }

    /**
     * Layout all of the necessary inner widgets.
     */    
    protected void _layoutWidgets()
    {
        // Create the GridBagLayout for the dialog box.
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        int nRow = 0;
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = nRow;
        gbc.weightx = 1.0f;
        // The list takes spare height only when no description sits below it.
        if (m_descText == null)
        {
            gbc.weighty = 1.0f;
        }
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(12, 12, 0, 12);
        gbl.setConstraints(m_listPane, gbc);
        add(m_listPane);
        ++nRow;
        
        // Layout the description area, if available.
        if (m_descText != null)
        {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = nRow;
            // Any non-zero weight lets the description take spare width.
            gbc.weightx = 0.1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(12, 12, 0, 12);
            gbl.setConstraints(m_descText, gbc);
            add(m_descText);
        }
    }
}
