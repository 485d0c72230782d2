package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog used to create a new Login metadata definition.
 * 
 */
public class LoginDialog extends WAStandardDialog
{
    /**
     * Login created by this dialog.
     */
    protected Login m_login;
   
    /**
     * List of login definitions currently associated with the selected authentication domain.
     */
    protected List m_loginList;
    
    /**
     * Class containing this wizard.
     */
    protected Component m_component;

    /**
     * Folder in which the login definition will reside.
     */
    protected String m_strContext;
    
    /**
     * Object store used when reading or writing data to the metadata.
     */
    protected MdObjectStore m_objectStore;
    
   /**
     * Authentication domain associated with the new login.
     */
    protected AuthenticationDomain m_domain;
    
    /**
     * Label for the user name.
     */
    protected JLabel m_usernameLabel;
    
    /**
     * Editable region for the user name.
     */
    protected JTextField m_usernameText;
    
    /**
     * Label for the password.
     */
    protected JLabel m_passwordLabel;
    
    /**
     * Editable region for the password.
     */
    protected JPasswordField m_passwordText;
    
    /**
     * WAdminResource property bundle for WAdminTheme.
     */
    protected static final WAdminResource bundle = new WAdminResource(LoginDialog.class);

    /**
     * Constructor used to create a login.
     * 
     * @param parent Parent Frame of the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param strContext Folder in which the login definition will reside.
     */
    public LoginDialog(Frame parent, MdObjectStore objectStore, String strContext)
    {
        this(parent, objectStore, strContext, null);
    }
    
    /**
     * Constructor used to create a login.
     * 
     * @param parent Parent Frame of the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param strContext Folder in which the login definition will reside.
     * @param domain Domain in which the new definitions will reside.
     */
    public LoginDialog(Frame parent, MdObjectStore objectStore, 
        String strContext, AuthenticationDomain domain)
    {
        super(parent, bundle.getString("LoginDialog.Title.txt"), true);
        _init(parent, objectStore, strContext, domain);
    }
    
    /**
     * Constructor used to create a login.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param strContext Folder in which the login definition will reside.
     */
    public LoginDialog(Dialog parent, MdObjectStore objectStore, String strContext)
    {
        this(parent, objectStore, strContext, null);
    }
    
    /**
     * Constructor used to create a login.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param strContext Folder in which the login definition will reside.
     * @param domain Domain in which the new definitions will reside.
     */
    public LoginDialog(Dialog parent, MdObjectStore objectStore,
        String strContext, AuthenticationDomain domain)
    {
        super(parent, bundle.getString("LoginDialog.Title.txt"), true);
        _init(parent, objectStore, strContext, domain);
    }

    /**
     * Initialize this panel.
     */
    protected void _init(Component component, MdObjectStore objectStore, String strContext, AuthenticationDomain domain)
    {
        m_component = component;
        m_objectStore = objectStore;
        m_strContext = strContext;
        m_domain = domain;
        
        // The widgets are created before the layout adds them.
        _initialize();
        _layoutWidgets();
    }
    
    /**
     * Performs data exchange between dialog and dialog data model.
     * 
     * @param toDialog Flag to indicate whether data is moving to or from the dialog.
     * @return boolean - Whether data exchange occurred successfully.
     */
    public boolean doDataExchange(boolean toDialog)
    {
        // With toDialog true, a Login named after the trimmed user name is created and written. It
        // goes into the context with the context's first nine characters dropped.
        if (toDialog)
        {
            // Create the Login object.
            m_login = (Login)MdObjectFactory.createComplexMetadataObject(
                                                     m_objectStore,
                                                     null,
                                                     m_usernameText.getText().trim(),
                                                     "Login",
                                                     m_strContext.substring(9));
            
            m_login.setUserID(m_usernameText.getText().trim());
            // The password is trimmed too, so leading and trailing blanks are not stored.
            m_login.setPassword((String.valueOf(m_passwordText.getPassword())).trim());
            
            try 
            { 
                m_login.updateMetadataAll();
                // After a successful write, the object store passed in is disposed, so the caller
                // cannot keep using it. If the update throws, the store is left open.
                m_objectStore.dispose();  
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Writing");
                return false;
            }
        }
        else
        {
            try
            {
                // Create variables used in the query to get the metadata.
                String strDomainFilter = "";
                if (m_domain != null)
                {
                    // For a domain named X the filter is <XMLSELECT
                    // search="*[Domain/AuthenticationDomain[@Name='X']]"/>. With no domain the
                    // filter stays empty and every login in the context is read.
                    strDomainFilter = "<XMLSELECT search=\"*[Domain/AuthenticationDomain[@Name='" + 
                        m_domain.getName() + "']]\"/>";
                }
                
                // Get the existing logins in the metadata.
                m_loginList = MetadataUtil.getMetadataObjectsSubset(
                    m_objectStore, m_strContext, "Login", 
                    8584,
                    strDomainFilter);
            }
            catch (MdException e)
            {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                m_loginList = new ArrayList();
            }
        }

        return true;
    }

    /**
     * Called by the WAWizardDialog infrastructure to determine if the user can transition forward. 
     *
     * @return boolean can the user transition forward.
     */
    public boolean validateData()
    {
        // Get the user name so we can move forward.
        String strUserName = m_usernameText.getText().trim();
        // A blank or all-space user name is rejected before the uniqueness check.
        if (strUserName.length() == 0)
        {
            JOptionPane.showMessageDialog(m_component, 
                bundle.getString("LoginDialog.UsernameRequired.txt"), 
                bundle.getString("Common.Error.txt"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Verify that the user name entered is unique.
        boolean bValid = true;
        // This uses the list read by doDataExchange(false), which must have run first. The loop
        // stops at the first clash, so only one message is shown.
        for (int i=0; i < m_loginList.size(); i++)
        {
            Login login = (Login)m_loginList.get(i);
            // Names are compared case-insensitively, e.g. "Admin" clashes with "admin". This
            // matches the name given to the new Login, which is the trimmed user name.
            if (login.getName().equalsIgnoreCase(m_usernameText.getText().trim()))
            {
                JOptionPane.showMessageDialog(m_component, 
                    bundle.getString("LoginDialog.UsernameExistsError.txt"), 
                    bundle.getString("Common.Error.txt"),
                    JOptionPane.ERROR_MESSAGE);
                bValid = false;
                break;
            }
        }
        
        return bValid;
    }
    
    /**
     * Gets the Metadata object that is held in this class.
     * 
     * @return The Login object held in this dialog.
     */
    public Login getLogin()
    {
        return m_login;
    }
    
    /**
     * Gets the type-specific Metadata object that is held in this class.
     * 
     * @return The Login object that was created by this dialog.
     */
    public Root getMetadataObject()
    {
        // This is the same object as getLogin, and it stays null until doDataExchange(true) runs.
        return m_login;
    }
    
    /**
     * Initialize this panel.
     */
    protected void _initialize()
    {
        setHelpProduct("templatedata");
        setHelpTopic("newlogin");
        
        // Setup the username widgets.
        m_usernameLabel = new JLabel(bundle.getString("LoginDialog.Username.txt"));
        // Fifteen columns sets the preferred width, and the horizontal fill lets the field grow.
        m_usernameText = new JTextField(15);
        
        // Setup the password widgets.
        m_passwordLabel = new JLabel(bundle.getString("LoginDialog.Password.txt"));
        m_passwordText = new JPasswordField();
    }

    /**
     * Layout all of the necessary inner widgets.
     */    
    protected void _layoutWidgets()
    {
        // Create the main panel for this dialog.
        JPanel mainPanel = new JPanel();
        
        // I'll be using a GridBagLayout.
        GridBagLayout gbl = new GridBagLayout();
        mainPanel.setLayout(gbl);
        
        int y = 0;
        GridBagConstraints gbc;
           
        // Add the label for the username.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(12, 12, 0, 0);
        gbl.setConstraints(m_usernameLabel, gbc);
        mainPanel.add(m_usernameLabel);
        
        // Add the text area for the username. 
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(12, 12, 0, 12);
        gbl.setConstraints(m_usernameText, gbc);
        mainPanel.add(m_usernameText);
        ++y;
        
        // Add the label for the password.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        // Only the last row has a bottom inset, which keeps 12 pixels below the form.
        gbc.insets = new Insets(12, 12, 12, 0);
        gbl.setConstraints(m_passwordLabel, gbc);
        mainPanel.add(m_passwordLabel);
        
        // Add the text area for the password. 
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(12, 12, 12, 12);
        gbl.setConstraints(m_passwordText, gbc);
        mainPanel.add(m_passwordText);
        
        // Add the main panel to the dialog.
        getContentPane().add(mainPanel);
    }
}
