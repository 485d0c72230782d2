package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The FileNavigationView class represents the widgets that allow users to specify
 * the file structure for viewing and retrieving files along with the ability to 
 * perform initialization and verification functions.
 * 
 * The widget will set a property on the Application Server for the purpose of
 * communication the rooted path for where to search and retrieve results.
 */
public class FileNavigationView extends WsDescriptionWizardTab
{
    // <editor-fold defaultstate="collapsed" desc="Miembros">
    protected ServerComponent m_serverComponent;
    
    private ButtonGroup m_radioGroup;
    private JRadioButton m_systemRadio;
    private JRadioButton m_userRadio;
    private JRadioButton m_pathRadio;
    private JTextField m_pathText;

    protected final static WAdminResource bundle =
            new WAdminResource(FileNavigationView.class);
    // </editor-fold>
  // <editor-fold defaultstate="collapsed" desc="Constructores">
    /**
     * The only constructor of the class. Performs all necessary initialization.
     * 
     * @param item The ServerComponent that represents the current server within
     * the navigation tree.
     */
    public FileNavigationView(ServerComponent item)    {
        super();
        m_serverComponent = item;
        // _initialize must run first because _layoutWidgets adds the widgets it creates.
        _initialize();
        _layoutWidgets();
    }  // </editor-fold>

    
  // <editor-fold defaultstate="collapsed" desc="Metodos Override y sobrecargados">
    /**
     * Puts data onto the store from the view.
     */
    public void moveDataToStore()
    {
        // Each choice maps to the value moveDataToView reads back: system becomes "$", user
        // becomes "." and a path is stored trimmed. If no button is selected the empty string is
        // stored, which moveDataToView also shows as the system choice.
        String val = "";
        if(m_systemRadio.isSelected() == true) {
            val = "$";
        }
        else if(m_userRadio.isSelected() == true)    {
            val = ".";
        }
        else if(m_pathRadio.isSelected() == true)    {
            val = m_pathText.getText().trim();
        }
        
        try
        {
            boolean exists = false;
            
            List props = m_serverComponent.getProperties();
            for(int i = 0; i < props.size(); i++)
            {
                Property p = ((Property)props.get(i));
                if(p.getPropertyName().equalsIgnoreCase("FileNavigation"))
                {
                    // A matching property that already holds the chosen value, compared with
                    // case, ends the method at once, so nothing is written and no new property is
                    // created.
                    if(p.getDefaultValue().equals(val) == true)
                    {
                        return;
                    }
                    else
                    {
                        // Every property named FileNavigation, matched without case, gets the new
                        // value. Setting exists keeps a second property from being created below.
                        p.setDefaultValue(val, 1);
                        exists = true;
                    }
                }
            }
            
            // A new property is made only when the component has none named FileNavigation yet. It
            // is created in the component's own object store and repository, owned by a String
            // property type, and appended to the component's property list.
            if(exists == false)
            {
                // create a new Property object
                Property prop = (Property)MdObjectFactory.createComplexMetadataObject(
                        (MdObjectStore)m_serverComponent.getObjectStore(), null, "Property",
                        "Property", m_serverComponent.getRepositoryID());
                
                // The display name comes from the bundle, while the key FileNavigation is fixed
                // and is what both property loops match on.
                prop.setName(bundle.getString("FileNavigationView.PropertyName.txt"), 1);
                prop.setPropertyName("FileNavigation", 1);
                prop.setDefaultValue(val, 1);
                
                PropertyType pt = (PropertyType)MdObjectFactory
                        .createComplexMetadataObject((MdObjectStore)m_serverComponent.getObjectStore(),
                        null, "PropertyType", "PropertyType", m_serverComponent.getRepositoryID());
                pt.setName("String", 1);
                pt.setSQLType("12", 1);
                prop.setOwningType(pt);
                props.add(prop);
            }
            
            
        }
        catch(MdException e)
        {
            // A metadata error is reported to the user. Any values already set before the failure
            // stay as they are.
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    /**
     * Set up the view after a store initialization has occurred.
     */
    public void populateStore()
    {
    }

    /**
     * Move data onto the view from the store.
     */
    public void moveDataToView()
    {
        try
        {
            List props = m_serverComponent.getProperties();
            for(int i = 0; i < props.size(); i++)
            {
                Property p = ((Property)props.get(i));
                if(p.getPropertyName().equalsIgnoreCase("FileNavigation"))
                {
                    // Empty and "$" both select the system button, and "." selects the user
                    // button. Any other value is taken as a path and copied into the text field.
                    // If several properties match, the last one decides; with none, the widgets
                    // keep the state set in _initialize.
                    String dv = p.getDefaultValue();
                    if(dv.length() == 0)
                    {
                        m_systemRadio.setSelected(true);
                    }
                    else if(dv.equalsIgnoreCase("$"))
                    {
                        m_systemRadio.setSelected(true);
                    }
                    else if(dv.equalsIgnoreCase("."))
                    {
                        m_userRadio.setSelected(true);
                    }
                    else
                    {
                        m_pathRadio.setSelected(true);
                        m_pathText.setText(dv);
                    }
                }
            }
        }
        catch(MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }
    // </editor-fold>
    
  // <editor-fold defaultstate="collapsed" desc="Eventos">
    /**
     * Virtual function that is used only by the Wizard to allow a tab to validate
     * their data when taking action via the next button before it changes visually.
     *
     * Virtual function that allows the widgets present in the tab to validate their
     * data. The information in question to validate is any data that may be
     * entered/modified by the user through UI or undeterminable programatically.
     *
     * @return Boolean Return the data had been validated. Typically the default
     * return value is true
     */
    public boolean validateData()
    {
        boolean ret = true;
        if(m_pathRadio.isSelected() == true)
        {
            // Only the path choice needs input. The text is trimmed here as in moveDataToStore, so
            // a path of spaces alone is rejected. Stored, it would be empty and read back as the
            // system choice.
            if(m_pathText.getText().trim().length() == 0)
            {
                MessageUtil.displayMessage(bundle.getString("FileNavigationView.SpecifyPath.txt"),
                        bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
                ret = false;
            }
        }
        
        return ret;
    }
    
    /**
     * Triggered when the location path radio button is changed.
     */
    public void onPathRadioChanged()
    {
        // The change listener fires on every model change of the path button, such as press,
        // rollover or arming, not only on selection. This mirrors the current selection into the
        // field's enabled state each time.
        m_pathText.setEnabled(m_pathRadio.isSelected());
    }
    // </editor-fold>
    
  // <editor-fold defaultstate="collapsed" desc="Metodos Privados y Protegidos">
    // Purpose: Init member vars
    protected void _initialize()
    {
        setName(bundle.getString("FileNavigationView.TabName.txt"));
        setHelpProduct("templatedata");
        setHelpTopic("ws_navtab");
        
        // Allow users to toggle the location preference
        m_systemRadio = new JRadioButton(bundle.getString("FileNavigationView.SystemRadioLabel.txt"), true);
        m_userRadio = new JRadioButton(bundle.getString("FileNavigationView.UserRadioLabel.txt"));
        m_pathRadio = new JRadioButton(bundle.getString("FileNavigationView.PathRadioLabel.txt"));
        m_pathRadio.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                FileNavigationView.this.onPathRadioChanged();
            }
        });
        m_pathText = new JTextField(30);
        onPathRadioChanged();
        // The group keeps the three choices exclusive. The system button is created selected, so
        // it stays the choice until a stored value selects another.
        m_radioGroup = new ButtonGroup();
        m_radioGroup.add(m_systemRadio);
        m_radioGroup.add(m_userRadio);
        m_radioGroup.add(m_pathRadio);
    }

    // Purpose: Layout the widgets
    protected void _layoutWidgets()
    {
        java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
        this.setLayout(gridbag);
        
        // Intialize positions
        int line = 0;
        GridBagConstraints c = new GridBagConstraints();
        
        // System radio button
        c.gridx = 0; c.gridy = line; c.anchor = java.awt.GridBagConstraints.WEST;
        c.insets = new Insets(12, 12, 0, 0);
        gridbag.setConstraints(m_systemRadio, c);
        this.add(m_systemRadio); line++;
        
        // User radio button
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = line; c.anchor = java.awt.GridBagConstraints.WEST;
        c.insets = new Insets(12, 12, 0, 0);
        gridbag.setConstraints(m_userRadio, c);
        this.add(m_userRadio); line++;
        
        // Path radio button and text field
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = line; c.anchor = java.awt.GridBagConstraints.WEST;
        c.insets = new Insets(12, 12, 0, 0);
        gridbag.setConstraints(m_pathRadio, c);
        this.add(m_pathRadio);
        c = new GridBagConstraints();
        // The path text field sits beside its radio button in column 1 and takes all spare width.
        c.gridx = 1; c.gridy = line; c.weightx = 1;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.insets = new Insets(12, 12, 0, 12);
        gridbag.setConstraints(m_pathText, c);
        this.add(m_pathText); line++;
        
        // Fill
        JPanel fill = new JPanel();
        // The filler spans the remaining rows and columns with both weights 1, so spare space goes
        // to it and the radio rows stay packed at the top left. Its 350 by 150 preferred size adds
        // to the tab's preferred size.
        fill.setPreferredSize(new Dimension(350, 150));
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = line; c.weightx = 1; c.weighty = 1;
        c.fill = java.awt.GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(fill, c);
        this.add(fill);
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Auxiliar">
    static Class classForName(String x0) {
        try {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
    // </editor-fold>
}
