/*
 * Provides a property tab where the user picks an authentication domain from a combo box or
 * creates a new one through a dialog. The constructor stores the object store, context and type,
 * then builds the widgets and lays them out. A read call to doDataExchange fills the combo from a
 * metadata lookup, and getDomain and setDomain work on its selection. Inside a wizard, onNext
 * stores the selection under the key "Domain" and onBack removes it again.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AuthenticationPropertyView extends WAPropertyTab
{
	protected MdObjectStore m_objectStore;
	protected String m_strContext;
	/**
	 * A value of 0 adds a read-only wizard title above the settings row; _initialize and
	 * _layoutWidgets both test it, so any other value leaves m_titleText null and unused.
	 */
	protected int m_type;

	protected WATextArea m_titleText;
	protected JLabel m_domainLabel;
	protected JComboBox m_domainChoice;
	protected JButton m_newButton;
	
	protected boolean m_bTypeChoicePopulated = false;

	/**
	 * Create this page providing the object store and context document.
	 **/
	public AuthenticationPropertyView(MdObjectStore objectStore, String strContext, int type)
	{
		m_objectStore = objectStore;
		m_strContext = strContext;
		m_type = type;
		// This call must come first, because _layoutWidgets passes the widgets it creates to
		// setConstraints and add.
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Transfer data to/from the property object.
	 * @param isSave for saving changes, otherwise, reading
	 **/
	public boolean doDataExchange(boolean isSave)
	{
		// check for read
		if (!isSave) {
			// Found domains are appended to whatever the combo already holds; the combo is not
			// cleared first.
			try {
				List objectList = MetadataUtil.getMetadataObjectsSubset(m_objectStore, m_strContext,
			      	"AuthenticationDomain", 8456, "");
			
				// loop through the objects and populate the combo box
				for (int i = 0; i < objectList.size(); i++) {
					AuthenticationDomain authenticationDomain = (AuthenticationDomain)objectList.get(i);
					m_domainChoice.addItem(authenticationDomain);
				}
				
			} catch (MdException exc) {
				// The lookup runs before the loop, so when it throws, the combo keeps its earlier
				// items.
				MessageUtil.displayMetadataExceptionMessage(exc, "Reading");
			}
		}
		// Both the read and the save path return false.
		return false;
	}

	/**
	 * See if data on page is valid.
	 **/
	public boolean validateData()
	{
		return true;
	}
	
	public AuthenticationDomain getDomain()
	{
		// An empty combo yields null here.
		return (AuthenticationDomain)m_domainChoice.getSelectedItem();
	}
	
	public void setDomain(AuthenticationDomain authenticationDomain)
	{
		m_domainChoice.setSelectedItem(authenticationDomain);
	}

	public void onNew()
	{
		// The dialog is given a store made by the factory from m_objectStore, not the page's own
		// store.
		MdObjectStore objectStore = MdObjectFactory.createObjectStore(m_objectStore);
		final AuthenticationDomainDialog dialog = new AuthenticationDomainDialog((WAStandardDialog)getTopLevelAncestor(), objectStore, m_strContext);
	    dialog.show();
		// Only a return value of 1 adds the new domain and selects it; any other value leaves the
		// combo as it was.
		if (dialog.getReturnValue() == 1) {
			AuthenticationDomain authenticationDomain = dialog.getAuthenticationDomain();
			m_domainChoice.addItem(authenticationDomain);
			m_domainChoice.setSelectedItem(authenticationDomain);
		}
	}
	
	/**
	 * The top-level ancestor must be a WAWizardDialog, or the cast throws ClassCastException.
	 */
	public void onNext()
	{	
		((WAWizardDialog)getTopLevelAncestor()).addWizardData("Domain", m_domainChoice.getSelectedItem());
	}

	/**
	 * Removing the key means a later onNext records the selection current at that time.
	 */
	public void onBack()
	{
		((WAWizardDialog)getTopLevelAncestor()).removeWizardData("Domain");
	}

	/**
	 * Perform any necessary sub-class initialization.
	 **/
	protected void _initialize()
	{
		// The static bundle is set up when the class loads, so it is ready inside the constructor.
		setName(bundle.getString("AuthenticationPropertyView.TabName.txt"));
	
		// create title
		if (m_type == 0) {
			m_titleText = new WATextArea(bundle.getString("AuthenticationPropertyView.WizardTitle.txt"));
			m_titleText.setEditable(false);
			m_titleText.setLineWrap(true);
			m_titleText.setWrapStyleWord(true);
			m_titleText.setBorder(null);
			// With no border and the panel's background, the text area looks like a wrapped label.
			m_titleText.setBackground(getBackground());
		}

		// create settings
		m_domainLabel = new JLabel(bundle.getString("AuthenticationPropertyView.AuthDomain.txt"));
		m_domainChoice = new JComboBox();
		
		m_newButton = new JButton(bundle.getString("Common.New....txt"));
		m_newButton.setMargin(new Insets(0, 4, 0 ,4));
		m_newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aaEvent)
			{
				onNew();			
			}
		});
	}

	/**
	 * Perform sub-class widget layout.
	 **/
	protected void _layoutWidgets()
	{
		GridBagLayout gbLayout = new GridBagLayout();
		setLayout(gbLayout);
		
		// With type 0 the title takes row 0 and the domain row moves to row 1; otherwise the
		// domain row is row 0.
		int row = 0;
		
		if (m_type == 0) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0; c.gridy = row; c.weightx = 1;
			c.anchor = GridBagConstraints.WEST; 
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.fill = GridBagConstraints.HORIZONTAL; 
			c.insets = new java.awt.Insets(12, 12, 0, 12);
			gbLayout.setConstraints(m_titleText, c);
			add(m_titleText);
			row++;
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = row;
		c.anchor = GridBagConstraints.WEST; 
		c.insets = new java.awt.Insets(12, 12, 0, 0);
		gbLayout.setConstraints(m_domainLabel, c);
		this.add(m_domainLabel);
        
		c = new GridBagConstraints();
		c.gridx = 1; c.gridy = row; c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// RELATIVE makes the combo the next-to-last cell so the button can close the row, and
		// weightx 1 gives the combo all extra width.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new java.awt.Insets(12, 12, 0, 0);
		gbLayout.setConstraints(m_domainChoice, c);
		this.add(m_domainChoice);
        
		c = new GridBagConstraints();
		c.gridx = 2; c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new java.awt.Insets(12, 12, 0, 12);
		gbLayout.setConstraints(m_newButton, c);
		this.add(m_newButton);

		row++;

		// This empty panel has weighty 1 and fills both ways, so it takes the leftover height and
		// keeps the rows at the top.
		JPanel panel = new JPanel();
		c = new GridBagConstraints();
		c.gridx = 0; c.gridy = row; c.weightx = 1; c.weighty = 1;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.insets = new java.awt.Insets(12, 12, 12, 12);
		gbLayout.setConstraints(panel, c); 
		this.add(panel);
	}

	/**
	 * Reference to resource bundle
	 */
	protected static final WAdminResource bundle = new WAdminResource(
		(AuthenticationPropertyView.authenticationPropertyViewClass == null ? (AuthenticationPropertyView.authenticationPropertyViewClass = loadClass("com.ralnoro.workspace.visuals.AuthenticationPropertyView")) : AuthenticationPropertyView.authenticationPropertyViewClass));

	/*
	 * Loads a class by name, see java.lang.Class#forName(java.lang.String).
	 */
	static Class loadClass(String className)
	{
		// The checked exception is rethrown as an Error so the call can sit inside the static
		// field initializer.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/*
	 * Cached class object used for the resource bundle lookup.
	 */
	static Class authenticationPropertyViewClass;
}
