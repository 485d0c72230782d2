package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The GeneralRepositoryPropertyView class modifies the original general property
 * view to provide a fixed implementation for creating a new repository.
 */
public class GeneralRepositoryPropertyView extends WsDescriptionWizardTab
{
    // <editor-fold defaultstate="collapsed" desc="Miembros">
    protected int m_type;
    
    /**
     * Title field
     */
    protected WATextArea m_titleText;
    
    /**
     * Icon label
     */
    protected JLabel m_iconLabel;
    
    /**
     * Name field
     */
    protected JLabel m_nameLabel;
    protected JTextField m_nameText;
    
    /**
     * Description field
     */
    protected JLabel m_descLabel;
    protected WATextArea m_descText;
    protected JScrollPane m_descPane;
    
    /**
     * Separator
     */
    protected JSeparator m_separator;
    
    protected WAGeneralPanel m_panel;
    
    protected static final WAdminResource bundle = new WAdminResource(
                                    GeneralRepositoryPropertyView.class);
    // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructores">
    /**
     * Constructor. Allows the definition for the type of object to create
     * @param type The type of object to create
     */
    public GeneralRepositoryPropertyView(int type)
    {
        // The help text goes to the superclass before any widget exists. _initialize must precede
        // _layoutWidgets, which adds the panel it creates.
        super(bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Help.txt"));
        m_type = type;
        _initialize();
        _layoutWidgets();
    }
    // </editor-fold>
    
  // <editor-fold defaultstate="collapsed" desc="Metodos Override y Sobrecargados">
    /**
     * Handle inter-tab data exchange from a wizard.
     *
     * Allow a derived tab the option to use a WizardTab as a datastore for
     * passing information to and from a DialogBox.
     *
     * @param toForm is a boolean value that represents if we are moving data TO
     * our proeprty form or TO our data store.
     *
     * @return Boolean to indicate success.
     */
    public boolean doDataExchange(boolean toForm)
    {
          // This runs only when data moves out of the form and only for type 0. The "Type" wizard
          // data decides the case, and the comparison with the foundation default is exact, so a
          // name differing in case or spacing is kept.
          if(toForm == false)
          {
              if(m_type == 0)
                {
                  // Inspect the current values of the text field for name
                  String type = (String)((WAWizardDialog)getTopLevelAncestor()).getWizardData("Type");
                  JTextComponent nameField = m_panel.getNameComponent();
                  String stringInName = nameField.getText();
                  if(type.equalsIgnoreCase("FOUNDATION") && (stringInName.length() == 0 ||
                          stringInName == null))
                    {
                        // A repository type of foundation has been selected and
                        // we currently don't have a value for the repository name.
                        // In this case, default it to the value of FoundationRepos
                        nameField.setText(bundle.getString("NewReposWizard.NewReposTypeTab.Foundation.defaultvalue.txt"));
                    }
                  else if(!type.equalsIgnoreCase("FOUNDATION") &&
                          stringInName.equals(bundle.getString("NewReposWizard.NewReposTypeTab.Foundation.defaultvalue.txt")))
                    {
                        // A non-foundation repository has been selected, yet our
                        // repository name field has the Foundation default value in
                        // it. Clear it out since we don't want that value to parsed.
                        nameField.setText("");
                    }
              }
          }
          // Always reports success; the name may be adjusted here but is never rejected.
          return true;
    }
    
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
        // Only a zero-length name is rejected; the text is checked as typed, without trimming. On
        // success the condition state NEXT is set for the wizard.
        if (m_panel.m_txtName.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Error.Name.txt"),
                    bundle.getString("NewReposWizard.ValidationError.Title.txt"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
            setConditionState("NEXT");
            return true;
        }
    }

    /**
     * Capture through storage the appropriate details
     */
    public void onNext()
    {
        // Retrieve data
        WAWizardDialog wizard = ((WAWizardDialog)getTopLevelAncestor());
        // Name and description go into wizard data under the keys Name and Description, which
        // createFinishString reads back.
        String name = m_panel.m_txtName.getText();
        String desc = m_panel.m_txtDescription.getText();
        
        // Apply data
        wizard.replaceWizardData("Name", name);        
        wizard.replaceWizardData("Description", desc);
    }
    
    /**
     * Layout widgets on this tab (important), and intialize any data
     * that is necessary
     */
    protected void _initialize()
    {
        this.setName(bundle.getString("GeneralPropertyView.TabName.txt"));
        
        // Create the panel.
        m_panel = new WAGeneralPanel(null, false, false, false);

        // The tooltips go on the panel's own fields, so they can only be set once the panel is
        // built.
        m_panel.m_txtName.setToolTipText(bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Name.tooltip.txt"));
        m_panel.m_txtDescription.setToolTipText(bundle.getString("NewReposWizard.GeneralRepositoryPropertyView.Desc.tooltip.txt"));
    }

    /**
     * This virtual function populates a string buffer with data properties
     * associated with this tab.
     */
    public String createFinishString()
    {
        WAWizardDialog wizard = ((WAWizardDialog)getTopLevelAncestor());

        StringBuffer buf = new StringBuffer("");

        // Retrieve data
        String name = (String)wizard.getWizardData("Name");
        // Apply data
        buf.append(bundle.getString("NewReposWizard.RepositoryName.txt") + "\n" + "   ");
        buf.append(name);
        buf.append("\n\n");

        String desc = (String)wizard.getWizardData("Description");
        // The name section is always written, but the description section only when Description
        // has been stored. Each section is a label line, then the value indented by three spaces,
        // then a blank line. For example: label, newline, "   Sales", two newlines.
        if(desc != null)
        {
            buf.append(bundle.getString("NewReposWizard.Description.txt") + "\n" + "   ");
            buf.append(desc);
            buf.append("\n\n");
        }

        return buf.toString();
    }

    /**
     * Layout all the widgets on this tab.
     */
    protected void _layoutWidgets()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        this.setLayout(gridbag);

        int top = 0;

        // WAGeneralPanel spanning the entire tab
        c.gridx = 0; c.gridy = top; c.fill = GridBagConstraints.BOTH;
        // The general panel is the tab's only child and takes all space in both directions.
        c.anchor = GridBagConstraints.NORTHEAST; c.weightx = 1; c.weighty = 1;
        gridbag.setConstraints(m_panel, c); this.add(m_panel);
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
