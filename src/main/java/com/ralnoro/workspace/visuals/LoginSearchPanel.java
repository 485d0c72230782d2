package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.LoginSearchModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.MetadataSearchEvent;
import com.ralnoro.workspace.MetadataSearchListener;
import com.ralnoro.workspace.MetadataSearchOperator;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * LoginSearchPanel supports searching for Login objects in the metadata repository.
 * This search can occur using a search criteria based for both the Authentication
 * Domain and Login User IDs, or can be based on a view all mode.
 */
public class LoginSearchPanel extends WAPanel implements MetadataSearchListener {
	/* Reference to the model object associated with this panel.*/
	private LoginSearchModel m_model = null;

	private JLabel m_lblCurrentLogin;
	private WATextField m_txtCurrentLogin;

	private JPanel m_pnlMode;
	protected JRadioButton m_rdoSearch;
	protected JRadioButton m_rdoViewAll;

	private JLabel m_lblAuthDomain;
	private WATextField m_txtAuthDomain;
	private JComboBox m_cbxAuthDomain;

	private JLabel m_lblUserID;
	private JComboBox m_cbxUserIDOperator;	
	private WATextField m_txtUserID;
	
	protected JButton m_btnSearchNow;

	private JLabel m_lblLoginResults;
	protected WATextArea m_txtLoginResults;
	
	protected Vector m_loginDataList;
	protected JList m_lstLoginResults;
	protected JScrollPane m_sclLoginResults;

	private JLabel m_lblSelectedLogin;
	private WATextField m_txtSelectedLogin;
	
    // Use this member to submit search requests.                        
    protected OpRequestUI m_request;

	/* Cached class reference used to load the resource bundle. */
	static Class loginSearchPanelClass;

	/** Map of the localized strings used in the panel. */
	protected static WAdminResource m_bundle =
		new WAdminResource(loginSearchPanelClass != null
			? loginSearchPanelClass
			: (loginSearchPanelClass =
				loadClass("com.ralnoro.workspace.visuals.LoginSearchPanel")));

	/**
	 * Creates the login search panel.
	 * @param model A reference to the model that is associated with the panel
	 */
	public LoginSearchPanel(LoginSearchModel model) {
		// m_model must be set before initialize and layoutWidgets, which both read
		// m_model.getAuthDomain() to decide which widgets to configure and where to place them.
		m_model = model;
		// Register to receive and handle notifications of search events.
		// See processResults().
		m_model.addMetadataSearchListener(this);

		this.initialize();
		// layoutWidgets only places components, so it must run after initialize has created them.
		this.layoutWidgets();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#moveDataToView()
	 */
	public void moveDataToView() {
		//---------- Initialize the top text with the current login -----------
		// Initialize the display of the current login
		m_txtCurrentLogin.setText(m_bundle.getString("Common.None.txt"));
		if (this.m_model.getUserID() != null) {	   
	   		// The template asks for each Login's Domain association, which getDomain() reads
	   		// below.
	   		StringBuffer sbTemplate = new StringBuffer("");
	
			// Parameterize the search for the login via the template expression.
			sbTemplate.append("<TEMPLATES><Login><Domain/></Login></TEMPLATES>");

			StringBuffer strBuffer = new StringBuffer("");
			
			strBuffer.append("<XMLSELECT search=\"Login[@UserID=\'");
			// The user ID goes through MetadataUtil.cleanStringForXML before it is placed inside
			// the quoted attribute value; keep that call if the expression is rebuilt.
			strBuffer.append(MetadataUtil.cleanStringForXML(m_model.getUserID()));
			strBuffer.append("\']\" />");
			 										
			StringBuffer sbSearchExpression = strBuffer;										
  			// append returns the same buffer, so sbComplete is sbTemplate with the select
  			// appended. For user ID user1 the expression is
  			// <TEMPLATES><Login><Domain/></Login></TEMPLATES><XMLSELECT
  			// search="Login[@UserID='user1']" />.
  			StringBuffer sbComplete = sbTemplate.append(sbSearchExpression);
			
  			
			String strSearchExpression = sbComplete.toString();
			int queryType = 8604;
			try {
				List listLogins = MetadataUtil.getMetadataObjectsSubset(
						m_model.getIOMI(),
						m_model.getObjectStore(),
						m_model.getRepositoryID(),
						"Login", 
						queryType, 
						strSearchExpression,
						false);
				
				//Retrieve the first object on the list.  There should be only one!!
				if (listLogins.size() > 0) {
					// Only the first match is shown; further logins with the same user ID are
					// ignored.
					Login currentLogin = (Login) listLogins.get(0);
					// An empty domain name makes getLoginDomainDisplayName show the user ID alone.
					String authDomainName="";
					String userID = currentLogin.getUserID();
					if (currentLogin.getDomain() != null) {
						authDomainName = currentLogin.getDomain().getName();
					}
					
					// LoginDomainPair is an inner class of LoginSearchModel, so it needs an
					// enclosing model instance.
					LoginSearchModel.LoginDomainPair pair = m_model.new LoginDomainPair(userID,  authDomainName);
					m_txtCurrentLogin.setText(getLoginDomainDisplayName(pair));
				}
			} catch (MdException e) {
				// On failure the field keeps the "None" text set at the top of the method.
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
		}
		
		//---------- Initialize the authentication domain options -----------
		// If the user has pre-selected an authentication domain, then display its
		// name in the text field.
		if (m_model.getAuthDomain() != null) {
			m_txtAuthDomain.setText(m_model.getAuthDomain().getName());
		}
		//Enable the user to specify the authentication domain options
		else {
			// Populate the authentication domain combobox with items for "None" and
			// all of the available Authentication Domain objects in the current selected
			// object store.
			m_cbxAuthDomain.addItem(new String(" "));
			// The blank entry added just above and this "None" entry are String sentinels placed
			// before the domain objects, so the combobox mixes types and onSearchNow tells them
			// apart with instanceof. " " means no domain filter and "None" means logins without a
			// domain. Both literals are compared again in setSearchButtonState and onSearchNow, so
			// they must stay identical. The blank entry is added first, so it becomes the initial
			// selection and Search Now stays disabled.
			m_cbxAuthDomain.addItem(new String("None"));
			// Obtain a list of all AuthenticationDomain objects in the current selected
			// object store.
			try {
				List listAuthDomains= MetadataUtil.getMetadataObjectsSubset(m_model.getIOMI(),
												   m_model.getObjectStore(),
												   m_model.getRepositoryID(),
												   "AuthenticationDomain",
												   8472,
							                       "",
												   false);
				// A null list leaves only the two sentinel entries in the combobox.
				if (listAuthDomains != null) {
					for (int i=0; i < listAuthDomains.size(); i++) {
						m_cbxAuthDomain.addItem(listAuthDomains.get(i));
				    }	
				}
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
		}

		//---------- Initialize the user ID operator combobox options -----------
		//Add the operator options of contains vs. equals.
		m_cbxUserIDOperator.addItem(new String(
				m_bundle.getString("LoginSearchPanel.ConditionalOperator.Contains.txt")).toUpperCase());
		// Both operators are upper-cased for display. onSearchNow compares the selection with the
		// bundle text using equalsIgnoreCase, so the case change does not break the match.
		// Contains is added first and is the default selection.
		m_cbxUserIDOperator.addItem(new String(
				m_bundle.getString("LoginSearchPanel.ConditionalOperator.Equals.txt")).toUpperCase());
	}

	/* 
	 * Called when the user selects the search mode radio button.
	 */
	protected void onSearchMode() {
		// Enable the authentication domain combobox 
		if (m_model.getAuthDomain() == null) {
			// The combobox is enabled only when no domain was preselected; otherwise it is not in
			// the layout and holds no items.
			m_cbxAuthDomain.setEnabled(true);
		}
		// Enable the UserID operator combobox and the UserID text field.
		m_cbxUserIDOperator.setEnabled(true);
		m_txtUserID.setEnabled(true);
		
		// Enable or disable the Search Now button based whether the 
		// authentication domain combobox or UserID textfield have values or not.
		setSearchButtonState();
	}

	/* 
	 * Called when the user selects the view all mode radio button.
	 */
	protected void onViewAllMode() {
        // Set visual state.
		if (m_cbxAuthDomain.getItemCount() > 0)
			m_cbxAuthDomain.setEnabled(false);
		m_cbxUserIDOperator.setEnabled(false);
		m_txtUserID.setEnabled(false);			
		m_btnSearchNow.setEnabled(false);

        // Capture selections.
		if (m_cbxAuthDomain.getItemCount() > 0) {
			// A non-empty combobox means no domain was preselected, and only then is the domain
			// filter cleared. Otherwise the preselected domain stays in the model for this
			// request.
			m_model.setAuthDomain(null);
			m_model.setNoAssociatedAuthDomain(false);
        }
        // The user ID is cleared in the model only; the text field keeps its content, so returning
        // to search mode re-enables the button from it.
        m_model.setUserID(null);
        
        // Submit request.
		m_request.exec(m_model, "search");
	}

	/* 
	 * Called when the user selects an authentication domain in the combobox.
	 */
	protected void onAuthDomainChanged() {
        // Enable/disable the Search Now button 
        // based whether the authentication domain combobox selection is
        // set to None, a selected domain, or still blank or the text field has content.
		setSearchButtonState();
	}

	/* 
	 * Called when the user inputs text into the UserID text field.
	 */
	protected void onUserIDTextChanged() {
        // Enable/disable the Search Now button based whether the 
        // authentication domain combobox selection is set to None, 
        // a selected domain, or still blank or the text field has content.
		setSearchButtonState();
	}

	/* 
	 * Enable/disable the Search Now button based whether the 
	 * authentication domain combobox or UserID text field have values or not.
	 */
	private void setSearchButtonState() {
        m_btnSearchNow.isEnabled();
        // Enable the "Search Now" button if an authentication domain choice other
        // than the blank entry is selected, or if a user ID has been entered.
        if ((m_cbxAuthDomain.getItemCount() > 0 &&
             (!(m_cbxAuthDomain.getSelectedItem() instanceof String) ||
              !((String) m_cbxAuthDomain.getSelectedItem()).
              		equalsIgnoreCase(" "))) ||
            (m_txtUserID.getText().trim().length() > 0))
        {
	        m_btnSearchNow.setEnabled(true);
        }
        else {
     	    m_btnSearchNow.setEnabled(false);
        }
	}

	/* 
	 * Called when the user selects the "Search Now" button.
	 */
	protected void onSearchNow() {
        // Capture selections.
		if (m_cbxAuthDomain.getItemCount() > 0) {
			// The flag is reset before each search and set again only for the "None" entry, so a
			// later domain choice never inherits it. This block runs only when the combobox was
			// filled, that is when no domain was preselected; otherwise the model's domain is left
			// as it was.
			m_model.setNoAssociatedAuthDomain(false);
        	if (m_cbxAuthDomain.getSelectedItem() instanceof AuthenticationDomain) {
        		m_model.setAuthDomain((AuthenticationDomain) m_cbxAuthDomain.getSelectedItem());
        	}
        	else if (m_cbxAuthDomain.getSelectedItem() instanceof String) {
        		if (((String) m_cbxAuthDomain.getSelectedItem()).equalsIgnoreCase("None")) {
        			m_model.setNoAssociatedAuthDomain(true);
        			m_model.setAuthDomain(null);
        		}
        		else if (((String) m_cbxAuthDomain.getSelectedItem()).equalsIgnoreCase(" ")) {
        			m_model.setAuthDomain(null);
        		}
        	}	
		}
		
    	// Determine the appropriate search operator with which to associate the 
    	// typed user id value for subsequent searches.
    	if (((String) m_cbxUserIDOperator.getSelectedItem()).equalsIgnoreCase(
    			m_bundle.getString("LoginSearchPanel.ConditionalOperator.Contains.txt"))) {
    		// If the selection matches neither bundle string, the model's operator is left as it
    		// was.
    		m_model.setUserIDOperator(MetadataSearchOperator.COND_CONTAINS);
    	}
    	
    	// Determine the appropriate search operator with which to associate the 
    	// typed user id value for subsequent searches.
    	if (((String) m_cbxUserIDOperator.getSelectedItem()).equalsIgnoreCase(
    			m_bundle.getString("LoginSearchPanel.ConditionalOperator.Equals.txt"))) {
    		m_model.setUserIDOperator(MetadataSearchOperator.COND_EQUALS);
    	}
    	// The text is stored as typed; the trim in setSearchButtonState only decides whether the
    	// button is enabled.
    	m_model.setUserID(m_txtUserID.getText());
    	
        // Submit request.
    	m_request.exec(m_model,"search");
	}

	/* processResults
	 * Will be called by the model when there is status from an ongoing search.
	 */
	public void processResults(MetadataSearchEvent e) {
		// Widget updates are deferred to the event dispatch thread through invokeLater, so this
		// method may be called from any thread. Type 0 carries results, 1 a progress message and 2
		// an error message; any other type is ignored.
		switch (e.getType()) {
			case 0 :
				SwingUtilities.invokeLater(new ResultsUpdater(e.getResults()));
				break;
			case 1 :
				SwingUtilities.invokeLater(new ExecutionUpdater(e.getMessage()));
				break;
			case 2 :
				SwingUtilities.invokeLater(new ErrorUpdater(e.getMessage()));
		}
	}

	/**
	 * Called when the user selects a metadata object in the list of search results.
	 */
	protected void onLoginSelect() {
		// With no selection the index is -1 and nothing scrolls; the selected-login field is then
		// cleared and stays empty.
		m_lstLoginResults.ensureIndexIsVisible(m_lstLoginResults.getSelectedIndex());
		
		//Clear the selected login header
		m_txtSelectedLogin.setText("");
		
		//Update the selected login header 
		LoginSearchModel.LoginDomainPair loginSelected = 
			(LoginSearchModel.LoginDomainPair) m_lstLoginResults.getSelectedValue();
		if (loginSelected != null) {
			m_txtSelectedLogin.setText(getLoginDomainDisplayName(loginSelected));
		}		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#validateData()
	 */
	public boolean validateData() {
		boolean dataValid = true;

		//Require the user to make a selection from the listbox.
		LoginSearchModel.LoginDomainPair pair = 
			(LoginSearchModel.LoginDomainPair) m_lstLoginResults.getSelectedValue();
		// The panel cannot be completed without a selected row; the dialog is parented to the
		// top-level window.
		if (pair == null) {
			JOptionPane.showMessageDialog(this.getTopLevelAncestor(),
					m_bundle.getString("LoginSearchPanel.SelectLogin.txt"),
					m_bundle.getString("Common.Error.txt"),
					JOptionPane.ERROR_MESSAGE);
			dataValid = false;			
		}

		return dataValid;		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#moveDataToStore()
	 */
	public void moveDataToStore() {
		//Retrieve the selection from the list and store it in the model.
		LoginSearchModel.LoginDomainPair pair = 
			(LoginSearchModel.LoginDomainPair) m_lstLoginResults.getSelectedValue(); // Object contained in the selection	
		
		List newDataList = new Vector();
		// Without a selection the model's results are left unchanged; otherwise they are replaced
		// by a one-element list.
		if (pair != null) {
			newDataList.add(pair);
			m_model.setResults(newDataList);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workspace.WAPanel#saveSettingsAndCleanUp()
	 */
	public void saveSettingsAndCleanUp() {
		// Done listening to the model.
		m_model.removeMetadataSearchListener(this);
	}

	/*
	 * Returns a string representation of the Login and Authentication Domain for display
	 * in the search results and selected Login text field.
	 * 
	 * @param pair The login-authentication domain pair for which to retrieve a display name.
	 */
	protected String getLoginDomainDisplayName(LoginSearchModel.LoginDomainPair pair){
		String strLoginText = pair.getUserID();
		String strDomainText = pair.getAuthDomain();
		String strLoginDisplay = strLoginText;
		
		// pair.getAuthDomain() must not be null. For example, ("user1", "") shows "user1" and
		// ("user1", "DomainA") shows "user1 (DomainA)".
		if (strDomainText.length() > 0) {
			strLoginDisplay += " (" + strDomainText + ")";
		}			
		
		return strLoginDisplay;
	}


	/** This method initializes the widgets associated with the panel.  The widgets for the panel
	 * will include:  the current Login, a mode switcher for search vs. 
	 * view all, if users will theselect the authentication domain to utilize
	 * or if the authentication domain will be None, the UserID comparative operator and text
	 * field, the Search Now button, the Login Results text area, and the selected Login display.
	 */
	protected void initialize() {
        setHelpProduct("templatedata");
        setHelpTopic("login_search");

        //Create the base requestor
        m_request = new OpRequestUI(this);
        m_request.setProgressShownOnStatusBar(false);
        m_request.setTitle(m_bundle.getString("LoginSearchPanel.ProgressIndicator.Title.txt")); 
        
		////*****************************************************************
		//// Initialize the textarea and label controls that appear at the top of the panel for display 
		//// of the current Login information.
		////*****************************************************************
		String strTemp = "";
		m_lblCurrentLogin = new JLabel(m_bundle.getString("LoginSearchPanel.Label.CurrentLogin.txt"));

		m_txtCurrentLogin = new WATextField(20);	
		m_txtCurrentLogin.setBehavior(1);
		m_txtCurrentLogin.setBorder(BorderFactory.createEmptyBorder());
		
		
		////*****************************************************************
		//// Initialize the mode selection panel that contains the mode selection radiobuttons 
		//// (search and view  all). 
		////*****************************************************************
		m_pnlMode = new JPanel();
		m_pnlMode.setBorder(BorderFactory.createEtchedBorder());

		strTemp = m_bundle.getString("LoginSearchPanel.Radio.Search.txt");
		m_rdoSearch = new JRadioButton(Util.getLabelWithoutMnemonic(
				strTemp));
		// A result of -1 means the string has no mnemonic marker; the control then keeps the text
		// without one.
		int nPos = Util.getDisplayedMnemonicIndex(strTemp);
		if (nPos > -1) {
			int nAscii = Util.getDisplayedMnemonic(strTemp);
			m_rdoSearch.setMnemonic(nAscii);
			m_rdoSearch.setDisplayedMnemonicIndex(nPos);
		}
			
		// setSelected fires no ActionEvent, so onSearchMode is not called here; the initial
		// enabled state of the widgets must already match search mode.
		m_rdoSearch.setSelected(true);
		m_rdoSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The guard keeps a deselection from running the handler. Clicking an already
				// selected button still fires, so pressing View All again resubmits the request.
				if (m_rdoSearch.isSelected())
					onSearchMode();
			}
		});

		strTemp = m_bundle.getString("LoginSearchPanel.Radio.ViewAll.txt");
		m_rdoViewAll = new JRadioButton(Util.getLabelWithoutMnemonic(
				strTemp));
		nPos = Util.getDisplayedMnemonicIndex(strTemp);
		if (nPos > -1) {
			int nAscii = Util.getDisplayedMnemonic(strTemp);
			m_rdoViewAll.setMnemonic(nAscii);
			m_rdoViewAll.setDisplayedMnemonicIndex(nPos);
		}
					
		m_rdoViewAll.setSelected(false);
		m_rdoViewAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_rdoViewAll.isSelected())
					onViewAllMode();
			}
		});

		// Group these related radio buttons on a single value...
		ButtonGroup g = new ButtonGroup();
		g.add(m_rdoSearch);
		g.add(m_rdoViewAll);	

        
        
        ////*****************************************************************
		//// Initialize the authentication domain options if the pre-selected authentication 
        //// domain is null or the name of the preselected authentication domain is displayable. 
		////*****************************************************************
		strTemp = m_bundle.getString("LoginSearchPanel.Label.AuthDomain.txt");
		m_lblAuthDomain = new JLabel(Util.getLabelWithoutMnemonic(strTemp));
 		
		// If the user has pre-selected an authentication domain, then only
		// display its name in a text field.
		m_txtAuthDomain = new WATextField(20);	
		m_txtAuthDomain.setBehavior(1);
		m_txtAuthDomain.setBorder(BorderFactory.createEmptyBorder());
		
		// If the user has not pre-selected an authentication domain, allow the user
		// to select the desired domain for the table selected.
		m_cbxAuthDomain = new JComboBox();
		m_cbxAuthDomain.setRenderer(new MetadataObjectCellRenderer());			
		// The listener fires for both the deselect and the select of every change. It also fires
		// when moveDataToView adds the first item, which becomes selected. Each call only
		// recomputes the button state, so the repeats are harmless.
		m_cbxAuthDomain.addItemListener(new ItemListener(){
    		public void itemStateChanged(ItemEvent e){
   				onAuthDomainChanged();
    		}    
    	});
    				
		m_lblAuthDomain.setLabelFor(m_cbxAuthDomain);        		
		
		//If no preselected domain was speecified, apply the appropriate settings and format for
		//the authentication domain combobox and label.
		if (m_model.getAuthDomain() == null) { 
			// The mnemonic is set only when the combobox is shown, because the label's target is
			// the combobox, which is not added to the panel when a domain is preselected.
			nPos = Util.getDisplayedMnemonicIndex(strTemp);
			if (nPos > -1) {
				int nAscii = Util.getDisplayedMnemonic(strTemp);
				m_lblAuthDomain.setDisplayedMnemonic(nAscii);
				m_lblAuthDomain.setDisplayedMnemonicIndex(nPos);
			}
		}		
		
		////*****************************************************************
		//// Initialize the UserID operator combobox options and the associated user id 
		//// text field.
		////*****************************************************************		
		strTemp = m_bundle.getString("LoginSearchPanel.Label.UserID.txt");
		m_lblUserID = new JLabel(Util.getLabelWithoutMnemonic(strTemp));

		m_cbxUserIDOperator = new JComboBox();
		
		m_txtUserID = new WATextField(20);
		//Set so that when the user inputs text in the textfield, it will enable the search button.
		m_txtUserID.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				onUserIDTextChanged();
			}

			public void insertUpdate(DocumentEvent e) {
				onUserIDTextChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				onUserIDTextChanged();
			}
		});
		
		m_lblUserID.setLabelFor(m_txtUserID);        		

		nPos = Util.getDisplayedMnemonicIndex(strTemp);
		if (nPos > -1) {
			int nAscii = Util.getDisplayedMnemonic(strTemp);
			m_lblUserID.setDisplayedMnemonic(nAscii);
			m_lblUserID.setDisplayedMnemonicIndex(nPos);	
		}

		
		//The combobox will look like this: 
		// ... UserID [contains/equals ->]  [ _user id to find _]      ...

		// Search Now button
		strTemp = m_bundle.getString("LoginSearchPanel.Button.SearchNow.txt");
		m_btnSearchNow = new JButton(Util.getLabelWithoutMnemonic(strTemp));
		// The button stays disabled until setSearchButtonState sees a domain choice or a user ID.
		m_btnSearchNow.setEnabled(false);

		nPos = Util.getDisplayedMnemonicIndex(strTemp);
		if (nPos > -1) {
			int nAscii = Util.getDisplayedMnemonic(strTemp);
			m_btnSearchNow.setMnemonic(nAscii);
			m_btnSearchNow.setDisplayedMnemonicIndex(nPos);
		}

		//The Search Button will look like this: 
		// ... UserID [contains/equals ->]  [ _user id to find _]  [Search Now] ...
		// Resize the button margins to allow all text to display
		//if there is a pre-selected authentication domain.
		if (m_model.getAuthDomain() != null) {
			// With a preselected domain, the button occupies a single row beside the user ID
			// field, so its horizontal margin is cut to 4 pixels on each side.
			m_btnSearchNow.setMargin(new Insets(0,4,0,4));
		}
		m_btnSearchNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSearchNow();
			}
		});
        
        
		////*****************************************************************
		//// Initialize the login results text area/list box to contain the login search results. 
		////*****************************************************************
		strTemp = new String(
				m_bundle.messageString("LoginSearchPanel.LoginResults.InitText.fmt.txt"));
		//If an pre-selected authentication domain was specified, change the 
		//text area test to the appropriate string value.
		if (m_model.getAuthDomain() != null) {
			strTemp = new String(
					m_bundle.messageString("LoginSearchPanel.LoginResults.InitTextAuth.fmt.txt"));
		}
		
		m_txtLoginResults = new WATextArea(strTemp);
		m_txtLoginResults.setBehavior(1);
		m_txtLoginResults.setLineWrap(true);
		m_txtLoginResults.setWrapStyleWord(true);

		m_loginDataList = new Vector();
		strTemp = m_bundle.getString("LoginSearchPanel.Label.LoginResults.txt");
		m_lblLoginResults = new JLabel(Util.getLabelWithoutMnemonic(strTemp));
		m_lstLoginResults = new JList(m_loginDataList);
		m_lstLoginResults.setCellRenderer(new LoginDomainCellRenderer(this));

		m_lblLoginResults.setLabelFor(m_lstLoginResults);        		
		nPos = Util.getDisplayedMnemonicIndex(strTemp);
		if (nPos > -1) {
			int nAscii = Util.getDisplayedMnemonic(strTemp);
			m_lblLoginResults.setDisplayedMnemonic(nAscii);
			m_lblLoginResults.setDisplayedMnemonicIndex(nPos);	
		}

		// Single-interval mode allows a contiguous range, but getSelectedValue returns the value
		// at the lowest selected index. So validateData and moveDataToStore only ever see that one
		// pair.
		m_lstLoginResults.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		m_lstLoginResults.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				onLoginSelect();
			}
		});
			
		m_lstLoginResults.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				switch(event.getKeyCode()) {
					//If the user presses control space, clear the selection state 
					//for the listbox.
					case KeyEvent.VK_SPACE:
						if (event.isControlDown()) {
							// Clearing the selection empties the selected-login field through
							// onLoginSelect, and makes validateData fail until a row is chosen
							// again.
							m_lstLoginResults.clearSelection();
						}
						break;
				}
			}
		});


		// The scroll pane starts with the instruction text area. ResultsUpdater swaps in the list
		// when results arrive, and swaps back to the text area when none do.
		m_sclLoginResults = new JScrollPane(m_txtLoginResults, 
										   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
										   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		m_sclLoginResults.setBorder(BorderFactory.createLoweredBevelBorder());
		// The preferred size is 315 by 120 pixels; the separators use the same 315 as their
		// minimum width.
		m_sclLoginResults.setPreferredSize(new Dimension(315, 1*120));

		//Initially show the plain text area that gives the instructions to the user.
		//If there are items in the results, it will show the jlist.		
		m_sclLoginResults.getViewport().setBackground(this.m_lstLoginResults.getBackground());
		
		//Set the selected login textfield
		m_lblSelectedLogin = new JLabel(
				m_bundle.getString("LoginSearchPanel.Label.SelectedLogin.txt"));
		
		m_txtSelectedLogin = new WATextField(20);	
		m_txtSelectedLogin.setBehavior(1);
		//Set to the same color as the easy choice list to show it is read-only
		m_txtSelectedLogin.setBackground(m_lstLoginResults.getBackground());
	}
	
	/**
	 *  This method lays out the widgets contained by the panel.
	 */
	protected void layoutWidgets() {
		GridBagLayout gridbag = new GridBagLayout();
		this.setLayout(gridbag);

		// nChildIndex is the grid row and each block must increment it after its row. Rows are: 0
		// current login, 1 mode, 2 domain, 3 user ID, 4 separator, 5 results label, 6 results, 7
		// separator, 8 selected login.
		int nChildIndex = 0;
        //*****************************************************************
        // Initialize the current Login fields at the top of the panel.
        //*****************************************************************
		{
            // Make the label for the current Login.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 0);
			gridbag.setConstraints(this.m_lblCurrentLogin, gbc);
			this.add(this.m_lblCurrentLogin);

            // Make an area for the current Login name.
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = nChildIndex;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 12);
			gridbag.setConstraints(this.m_txtCurrentLogin, gbc);
			this.add(this.m_txtCurrentLogin);
			nChildIndex++;
		}

		//*****************************************************************
		//The mode selection panel that contains the mode selection radiobuttons 
		//(search only or view  all).  The values will be layed out as follows:
		//
		// (*) Search	(.) ViewAll
		//*****************************************************************   
		{
			// Use a new gridbaglayout instance to append the button to the panel of buttons.
			GridBagLayout gridbagRadioLeftRight = new GridBagLayout();
			this.m_pnlMode.setLayout(gridbagRadioLeftRight);
	
            //Radio button for search.
            {
            	GridBagConstraints gbcRadio = new GridBagConstraints();
            	gbcRadio.gridx = 0;
				gbcRadio.anchor = GridBagConstraints.CENTER;					
            	gbcRadio.weightx = 0.1;
            	//Buttons in the mode selection panel need no insets - the corner insets are sufficient.
            	gbcRadio.insets = new Insets(0, 0, 0, 0);
    			gridbagRadioLeftRight.setConstraints(this.m_rdoSearch, gbcRadio);
    			this.m_pnlMode.add(this.m_rdoSearch);
            }        
                
            //Radio button for View all.
            {
            	GridBagConstraints gbcRadio = new GridBagConstraints();
            	gbcRadio.gridx = 1;
                gbcRadio.anchor = GridBagConstraints.CENTER;
            	gbcRadio.weightx = 0.1;       	
            	//Buttons in the mode selection panel need no insets -- the corner insets are sufficient.
            	gbcRadio.insets = new Insets(0, 0, 0, 0);
    			gridbagRadioLeftRight.setConstraints(this.m_rdoViewAll, gbcRadio);
    			this.m_pnlMode.add(this.m_rdoViewAll);    	    			
            }        
            
            //Put the new radio panel into the main panel.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0; 		gbc.gridy = nChildIndex;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 12);
			gridbag.setConstraints(this.m_pnlMode, gbc);
			this.add(this.m_pnlMode);
			
			nChildIndex++;						
        }		
			

		//*****************************************************************
		// Configuration for the Authentication Domain options.
		// If the user has pre-selected an authentication domain, then only
		// display its name in a text field.
		// If the user has not pre-selected an authentication domain, allow the user
		// to select the desired domain for the table selected.
		//*****************************************************************   
		{
            // Make the label for the authentication domain.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 0);
			gridbag.setConstraints(this.m_lblAuthDomain, gbc);
			this.add(this.m_lblAuthDomain);
	
			if (m_model.getAuthDomain() == null) { 
				
				// If the user has not pre-selected an authentication domain, allow the user
				// to select the desired domain for the table selected.
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = nChildIndex;
				gbc.weightx = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridwidth = GridBagConstraints.RELATIVE;
				gbc.insets = new Insets(12, 12, 0, 0);
				gridbag.setConstraints(this.m_cbxAuthDomain, gbc);
				this.add(this.m_cbxAuthDomain);
				//Sets the next focus object from the authentication domain combobox to be the UserID combo box.
				m_cbxAuthDomain.setNextFocusableComponent(this.m_cbxUserIDOperator);					
			}
			else {
				// If the user has pre-selected an authentication domain, then only
				// display its name in a text field.
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = nChildIndex;
				gbc.weightx = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridwidth = GridBagConstraints.RELATIVE;
				gbc.insets = new Insets(12, 12, 0, 0);
				gridbag.setConstraints(this.m_txtAuthDomain, gbc);
				this.add(this.m_txtAuthDomain);
			}

			nChildIndex++;			
        }        

		//*****************************************************************                 
        //Configuration of the User ID label and the operator options (contains vs. equals) 
		//for the search.
		//The combobox will look like this: 
		// ... UserID [contains/equals ->]  [ _user id to find _]      ...
		//*****************************************************************          		
        {
			// Make an area for the UserID label and other input fields.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 0);
			gridbag.setConstraints(this.m_lblUserID, gbc);
			this.add(this.m_lblUserID);
			
            // Make an area for the UserID operator
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(12, 12, 0, 0);
			gridbag.setConstraints(this.m_cbxUserIDOperator, gbc);
			this.add(this.m_cbxUserIDOperator);

            // Make an area for the UserID text input field
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(12, 12, 0, 0);
			gridbag.setConstraints(this.m_txtUserID, gbc);
			this.add(this.m_txtUserID);
			//Sets the next focus object from the UserID textfield.
			m_txtUserID.setNextFocusableComponent(this.m_btnSearchNow);					
						
            // Place the "Search Now" button based on the presence of the preselected
			// authentication domain.
			gbc = new GridBagConstraints();
			gbc.gridx = 3;
			// Without a preselected domain, the button sits in column 3 and spans two rows: the
			// authentication domain row above and the user ID row. It is centred between them. The
			// combobox on the row above uses RELATIVE width so that this column stays free. With a
			// preselected domain, the branch below puts the button on the user ID row alone.
			gbc.gridy = nChildIndex-1;
			gbc.gridheight = 2;
			gbc.anchor = GridBagConstraints.CENTER;
			if (m_model.getAuthDomain() != null) {			
				gbc.gridy = nChildIndex;
				gbc.gridheight = 1;
				gbc.anchor = GridBagConstraints.WEST;
			}
			gbc.insets = new Insets(12, 12, 0, 12);
			gridbag.setConstraints(this.m_btnSearchNow, gbc);
			this.add(this.m_btnSearchNow);
			
			//Sets the next focus object from the "Search Now" button to be the Login Results text area.
			m_btnSearchNow.setNextFocusableComponent(m_txtLoginResults);					
	
			nChildIndex++;			
        }
		

        // Place a separator between the top and the listing of LoginResults
        {
			JSeparator separator = new JSeparator();
			separator.setMinimumSize(new Dimension(315, 2));
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(12, 12, 0, 12);
			gridbag.setConstraints(separator, gbc);
			this.add(separator);
			
			nChildIndex++;			
        }		
        
		//*****************************************************************
		// Configuration for the LoginResults section of the panel.
		//*****************************************************************
		{
            // Make the label for the Login results list.
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = nChildIndex;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(12, 12, 2, 0);
				gridbag.setConstraints(this.m_lblLoginResults, gbc);
				this.add(this.m_lblLoginResults);

				nChildIndex++;

                //Configuration of the Scrollable Login results list
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = nChildIndex;
				gbc.weightx = 1;
				// Only the results pane has vertical weight, so it takes all extra height when the
				// panel grows.
				gbc.weighty = 1;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(0, 12, 0, 12);
				gridbag.setConstraints(this.m_sclLoginResults, gbc);
				this.add(m_sclLoginResults);				
				
				nChildIndex++;				
			}
		 
        // Place a separator between the listing of LoginResults and the selected Login
        {
			JSeparator separator = new JSeparator();
			separator.setMinimumSize(new Dimension(315, 2));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = nChildIndex;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(12, 12, 0, 12);
			gridbag.setConstraints(separator, gbc);
			this.add(separator);
			
			nChildIndex++;			
        }
        
        // Selected Login
		{
			// Make the label for the selected login.
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = nChildIndex;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(12, 12, 12, 0);
				gridbag.setConstraints(this.m_lblSelectedLogin, gbc);
				this.add(this.m_lblSelectedLogin);
	
	            // Make an area for the selected Login name.
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = nChildIndex;
				gbc.weightx = 1;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(12, 12, 12, 12);
				gridbag.setConstraints(this.m_txtSelectedLogin, gbc);
				this.add(this.m_txtSelectedLogin);
				
				nChildIndex++;			
	        }
	}

    /**
     * The ErrorUpdater class contains logic that is able to update the 
     * contents of the Login Search panel in response to error messages that result from
     * an underlying model error or problem.
     */
    private class ErrorUpdater implements Runnable {
       private String m_strMessage;

       public ErrorUpdater(String strMessage) {
          m_strMessage = strMessage;
       }

       /**
        * Runs on the event dispatch thread, queued by processResults.
        */
       public void run() {
    	   MessageUtil.displayMessage(m_strMessage,
    			                      0);
       }
    }
    
    
    /**
     * The ExecutionUpdater class contains the logic that is able to update the 
     * contents of the Login Search panel while a search is being executed.
     */
    private class ExecutionUpdater implements Runnable {
       private String m_strMessage;

       public ExecutionUpdater(String strMessage) {
          m_strMessage = strMessage;
       }

       /**
        * Runs on the event dispatch thread and hands the search's progress text to m_request.
        */
       public void run() {
    	   m_request.setMessage(m_strMessage);
       }
    }
 	
    
	/**
	 * Handles the results of a search for metadata objects including updating the list 
     * of objects found for a domain and displaying a text message in the absence
     * of any results.
	 */
	private class ResultsUpdater implements Runnable {
		private List m_resultsList;

		public ResultsUpdater(List resultsList) {
			m_resultsList = resultsList;
		}

		public void run() {
			if (m_resultsList.size() > 0) {
				List tempList = m_resultsList;
				
				// The previous results are replaced, not extended. setListData installs a new
				// model, which drops any earlier selection.
				m_loginDataList.clear();
				m_loginDataList.addAll(tempList);
				m_lstLoginResults.setListData(m_loginDataList);
				
				// The view and the focus successor of Search Now are switched together, only when
				// the other view was showing, so they always refer to the same component.
				if (m_sclLoginResults.getViewport().getView() != m_lstLoginResults) {
					m_sclLoginResults.setViewportView(m_lstLoginResults);
	                    
	                m_btnSearchNow.setNextFocusableComponent(m_lstLoginResults);
				}
				
			}
			else {
				//Insert the text string for no login search results found for the specified search criteria
				m_txtLoginResults.setText(new String(m_bundle.messageString("LoginSearchPanel.LoginResults.NoResults.txt")));
				m_loginDataList.clear();
				m_lstLoginResults.setListData(m_loginDataList);

				if (m_sclLoginResults.getViewport().getView() != m_txtLoginResults) {
					m_sclLoginResults.setViewportView(m_txtLoginResults);
	                    
		    		//Sets the next focus object from the "Search Now" button.
	                m_btnSearchNow.setNextFocusableComponent(m_txtLoginResults);					
				}
			}
		}
	}  

	/*
	 * Utility method to load actual class
	 */
	static Class loadClass(String className) {
		// A missing class becomes NoClassDefFoundError, an unchecked error, so loadClass can be
		// called from the static initializer of m_bundle.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 *  Private class used to render the login and authentication domain pairs
	 *  in the login results list.
	 */
	private static class LoginDomainCellRenderer 
		extends DefaultListCellRenderer {

		/**
		 * As a static nested class the renderer has no enclosing instance, so the panel is passed
		 * in for getLoginDomainDisplayName.
		 */
		private final LoginSearchPanel panel;

		private LoginDomainCellRenderer(LoginSearchPanel panel) {
			this.panel = panel;
		}
		
		public Component getListCellRendererComponent(JList list,
				Object value,
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) 
		{		
			// The superclass call applies selection colours, font and border; only the text is
			// then replaced. Values that are not pairs keep the default text. The returned
			// component is this renderer, so setText changes what is painted.
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			//Substitute in the login display for the object for presentation in the list box.
			if (value instanceof LoginSearchModel.LoginDomainPair) {
				LoginSearchModel.LoginDomainPair loginDisplay = (LoginSearchModel.LoginDomainPair) value;
				setText(panel.getLoginDomainDisplayName(loginDisplay));
			}
			return comp;
		}
	}	
}
