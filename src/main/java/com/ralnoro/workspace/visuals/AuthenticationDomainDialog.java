/*
 * Modal dialog that creates a new authentication domain from a name and description in the given
 * metadata store and context. doDataExchange(false) loads the existing domains of that context,
 * and validateData relies on that list to reject blank or duplicate names. doDataExchange(true)
 * builds the domain and writes it to metadata. When the repository type is not "FOUNDATION", it
 * first asks a Yes/No warning question. The created domain can be read from the getters after
 * saving; before that they return null.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.RepositoryUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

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
import javax.swing.JTextField;

public class AuthenticationDomainDialog extends WAStandardDialog
{
	/**
	 * Null until doDataExchange(true) builds the domain.
	 */
	protected AuthenticationDomain m_domain;
	/**
	 * Filled by doDataExchange(false), which must run before validateData.
	 */
	protected List m_domainList;
    protected Component m_component;
    protected String m_strContext;
    protected MdObjectStore m_objectStore;
	
	protected JLabel        m_nameLabel;
    protected JTextField    m_nameText;
    protected JLabel        m_descLabel;
    protected JTextField    m_descText;
    
    static Class bundleClass;
    protected static final WAdminResource bundle = new WAdminResource(bundleClass == null ? (bundleClass = loadClass("com.ralnoro.workspace.visuals.AuthenticationDomainDialog")) : bundleClass);
    
	public AuthenticationDomainDialog(Frame parent, MdObjectStore store, String strContext)
	{
		super(parent, bundle.getString("AuthenticationDomainDialog.Title.txt"), true);
        // The parent is kept as the owner of the validation message boxes.
        m_component = (Component)parent;
    	m_objectStore = store;
        m_strContext = strContext;
    	_initialize();
		_layoutWidgets();
	}
	
	public AuthenticationDomainDialog(Dialog parent, MdObjectStore store, String strContext)
	{
		super(parent, bundle.getString("AuthenticationDomainDialog.Title.txt"), true);
        m_component = (Component)parent;
    	m_objectStore = store;
        m_strContext = strContext;
    	_initialize();
		_layoutWidgets();
	}
	   
    public boolean doDataExchange(boolean bGet)
    {
       if ( bGet )
       {   
            
			//attempt to save auth domain
			if ( ! RepositoryUtil.getRepositoryType(Workspace.getWorkspace().getCMRHandle(), m_strContext).equalsIgnoreCase("FOUNDATION") )
            {
	            Object []options =
			    { 
			    	bundle.getString("Common.Yes.txt"),
			    	bundle.getString("Common.No.txt") 
			    };
				// Yes is option index 0, which equals JOptionPane.YES_OPTION. No, at index 1, is
				// the default button.
				if ( ! (JOptionPane.showOptionDialog(this, bundle.getString("AuthenticationDomainDialog.DomainInFoundationMessage.txt"),
				         bundle.getString("Common.Warning.txt"),
				         JOptionPane.DEFAULT_OPTION,
						 JOptionPane.WARNING_MESSAGE,
						 null,
						 options,
						 options[1]) == JOptionPane.YES_OPTION) )
				   return false;
			}
				
		    // The trimmed name is used, and the context is passed with its first nine characters
		    // removed.
		    m_domain = (AuthenticationDomain)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, m_nameText.getText().trim(), "AuthenticationDomain", m_strContext.substring(9));
		    m_domain.setDesc(m_descText.getText().trim());
		    // A failed update is reported and the method returns false.
		    try
		    {
		    	m_domain.updateMetadataAll();
		    }
		    catch (MdException mde)
		    {
		    	MessageUtil.displayMetadataExceptionMessage(mde,"Writing");
		    	return false;
		    }
       }
       else
       {
			try
			{		
			    // The search flags and the empty template are passed through unchanged.
			    m_domainList = MetadataUtil.getMetadataObjectsSubset(m_objectStore, m_strContext, "AuthenticationDomain", 8456, "");
			    
			}
    	    catch (MdException mde)
        	{
            	MessageUtil.displayMetadataExceptionMessage(mde,"Reading");
            	// After a read failure the list is empty, so validation finds no duplicate names.
            	m_domainList = new ArrayList();
        	} 
       }        

       // Reached after a load, and after a save that succeeded.
       return true;
    }
    
    public boolean validateData()
    {
        // A name that is empty or only spaces is rejected before the duplicate check.
        if ( m_nameText.getText().trim().length() == 0 )
        {
        	JOptionPane.showMessageDialog(m_component,
											bundle.getString("GeneralPropertyView.NameFieldRequired.txt"),
											bundle.getString("Common.RequiredField.txt"),
											JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
		{
			boolean bValid = true;
			for (int ix=0; ix<m_domainList.size() ; ix++)
	        {
		       AuthenticationDomain aDomain = (AuthenticationDomain) m_domainList.get(ix);
		       // Compares the trimmed name without regard to case, so "Sales" clashes with an
		       // existing "sales". The loop stops at the first clash.
		       if ( aDomain.getName().equalsIgnoreCase( m_nameText.getText().trim() ) )
		       {
			          JOptionPane.showMessageDialog(m_component,
				                bundle.getString("AuthenticationDomainDialog.NameExistsError.txt"),
						        bundle.getString("Common.Error.txt"),
						        JOptionPane.ERROR_MESSAGE);
			          bValid = false;
			          break;
                }
               }
               return bValid;
        }
    }
   
    public AuthenticationDomain getAuthenticationDomain()  {  return m_domain;  }
    public Root getMetadataObject()  {  return (Root)m_domain;  }
      
    protected void _initialize()
    {
        setHelpProduct("templatedata");
        setHelpTopic("newauthdomain");
  
        m_nameLabel = new JLabel(bundle.getString("AuthenticationDomainDialog.Name.txt"));
        // Fifteen columns sets the preferred width; the layout may widen the field.
        m_nameText = new JTextField(15);
		m_descLabel =  new JLabel(bundle.getString("AuthenticationDomainDialog.Description.txt"));
		m_descText = new JTextField();
    }
	
    protected void _layoutWidgets()
    {
    	JPanel panel = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        panel.setLayout(gbLayout);
        // Two rows, each a label with a field beside it; only the field column takes extra width.
        int row = 0;
   
        GridBagConstraints gbcNameLabel = new GridBagConstraints();
        gbcNameLabel.gridx = 0;
        gbcNameLabel.gridy = row;
        gbcNameLabel.anchor = GridBagConstraints.WEST;
        gbcNameLabel.insets = new Insets(12, 12, 0, 0);
        gbLayout.setConstraints(m_nameLabel, gbcNameLabel);
        panel.add(m_nameLabel);
        
        GridBagConstraints gbcNameField = new GridBagConstraints();
        gbcNameField.gridx = 1;
        gbcNameField.gridy = row;
        gbcNameField.weightx = 1.0;
        gbcNameField.anchor = GridBagConstraints.WEST;
        gbcNameField.fill = GridBagConstraints.HORIZONTAL;
        gbcNameField.insets = new Insets(12, 12, 0, 12);
        gbLayout.setConstraints(m_nameText, gbcNameField);
        panel.add(m_nameText);
        
        row ++;
        GridBagConstraints gbcDescLabel = new GridBagConstraints();
        gbcDescLabel.gridx = 0;
        gbcDescLabel.gridy = row;
        gbcDescLabel.anchor = GridBagConstraints.WEST;
        // The bottom inset of 12 leaves a margin below the last row.
        gbcDescLabel.insets = new Insets(12, 12, 12, 0);
        gbLayout.setConstraints(m_descLabel, gbcDescLabel);
        panel.add(m_descLabel);
        
        GridBagConstraints gbcDescField = new GridBagConstraints();
        gbcDescField.gridx = 1;
        gbcDescField.gridy = row;
        gbcDescField.weightx = 1.0;
        gbcDescField.anchor = GridBagConstraints.WEST;
        gbcDescField.fill = GridBagConstraints.HORIZONTAL;
        gbcDescField.insets = new Insets(12, 12, 12, 12);
        gbLayout.setConstraints(m_descText, gbcDescField);
        panel.add(m_descText);
        
        // The panel becomes the dialog's content.
        getContentPane().add(panel);
    }
	/**
	 * Turns a missing class into NoClassDefFoundError while the static bundle is being built.
	 */
	static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
