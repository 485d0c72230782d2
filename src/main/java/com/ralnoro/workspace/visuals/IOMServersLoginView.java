package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.workspace.LoginSearchModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SortUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A view that contains widgets to log in an IOM Server.
 * <p>
 * <i>The following sample code illustrates how you can create a
 * <CODE>IOMServersLoginView</CODE> object to allow the user to choose an
 * existing Login for an IOM server </i>
 * 
 * <pre>
 * IOMServersLoginView _loginView = new IOMServersLoginView(_oServerDef);
 * 
 * _configWizard.addTab(_loginView);
 * </pre>
 */
public class IOMServersLoginView extends WsDescriptionWizardTab
    {
    /**
     * Server component whose Initialization transformation holds the chosen Login; also scopes the
     * metadata searches.
     */
    protected ServerComponent m_serverComponent;

    /**
     * Backing list for the combo. Holds only Login objects, never duplicates, and is replaced by a
     * sorted copy each time populateLogins runs.
     */
    protected List m_loginList;

    /**
     * Login that was already a source of the Initialization transformation when the view was
     * loaded, or null if there was none.
     */
    private Login m_currentLogin;

    /**
     * Last Login stored by _setViewProperties. saveSettingsAndCleanUp compares it with
     * m_currentLogin to decide whether the MRU list changes.
     */
    private Login m_selectedLogin;

    protected JLabel m_loginLabel;

    protected JComboBox m_loginChoice;

    /**
     * resource bundle for this view
     */
    protected final static WAdminResource bundle = new WAdminResource(IOMServersLoginView.class);

    /**
     * The constructor of the class.
     * 
     * <p>
     * 
     * @param sc -
     *            Specifies a serverComponent object.
     */
    public IOMServersLoginView(ServerComponent sc)
        {
        m_serverComponent = sc;
        // Must run before _layoutWidgets, which adds the label and combo created here.
        _initialize();
        _layoutWidgets();
        }

    /**
     * This method is used to exchange data from the view object to the
     * data container (workspace file).
     * <p>
     * 
     * @param fromContainer This is true if exchanges data from the view object
     * 			to the data container(workspace file), false otherwise.
     * @return boolean change indicator
     */
    public boolean doDataExchange(boolean fromContainer)
        {
        int i;
        // Loading the view: fill the combo from the MRU pairs, then select the Login already
        // attached to the server.
        if (!fromContainer) // UI init
            {
            // caller is asking view to extract values from configuration object
            List _d_n;

            // MRU is domainName,login (user) pairs
            _d_n = new Vector(3);

            // MRU slots are numbered 1 to 3. A slot is used only when both its domain and its
            // login are non-empty, so _d_n holds domain,login pairs and has an even length of at
            // most 6.
            for (i = 1; i < 4; i++)
                {
                String domain, login;
                domain = (Workspace.getWorkspace().getWorkspaceFile().getPropertyString("IOMServersLogin.MRU.Domain." + String.valueOf(i)));
                login = (Workspace.getWorkspace().getWorkspaceFile().getPropertyString("IOMServersLogin.MRU.Login." + String.valueOf(i)));

                if (domain.length() > 0 && login.length() > 0)
                    {
                    _d_n.add(domain);
                    _d_n.add(login);
                    }
                }

            // construct query for Logins
            String templates = "<TEMPLATES><Login><Domain/></Login></TEMPLATES>";

            // metadata request flags
            int options = 8604;

            //building request string to search Login objects with
            //name = wsTo['userName'] and 
            //associate domain with name = wsTo['domainName']
            String bigQuery;
            String userId = "", domain = "";
            for (i = 0; i < _d_n.size(); i += 2)
                {
                // Trimmed because saveSettingsAndCleanUp stores " " for a Login without a domain.
                // That becomes "" here and picks the user-ID-only query below.
                domain = ((String) _d_n.get(i)).trim();
                userId = (String) _d_n.get(i + 1);

                String pairsQuery = "<XMLSELECT search=\"Login[@UserId='"
                        + MetadataUtil.cleanStringForXML(userId)
                        + "'][Domain/AuthenticationDomain[@Name='"
                        + MetadataUtil.cleanStringForXML(domain)
                        + "']]\" />";

                if (domain.length() == 0)
                    {
                    pairsQuery = "<XMLSELECT search=\"Login[@UserId='"
                            + MetadataUtil.cleanStringForXML(userId)
                            + "']\" />";
                    }

                // create the combined query
                bigQuery = new StringBuffer(templates).append(pairsQuery).toString();

                try
                    {
                    List results = MetadataUtil.getMetadataObjectsSubset(m_serverComponent
                            .getObjectStore(),
                            "A0000001." + m_serverComponent.getFQID().substring(0, 8),
                            "Login",
                            options,
                            bigQuery);
                    Login aLogin;
                    for (int k = 0; k < results.size(); k++)
                        {
                        aLogin = (Login) results.get(k);
                        // Several MRU queries can return the same Login, and each is listed once.
                        if (!m_loginList.contains(aLogin))
                            m_loginList.add(aLogin);
                        }
                    }
                catch (MdException ex)
                    {
                    // A failed query only reports the error; the remaining pairs are still
                    // searched.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    }
                }
            // display logins only after all search results are found
            populateLogins();
            // get current login selection that is already set up
            try
                {
                // Only the first Login source of each Initialization transformation is selected.
                // If several such transformations exist, the last one seen wins.
                List pc = m_serverComponent.getInitProcesses();
                Transformation trans;
                for (i = 0; i < pc.size(); i++)
                    {
                    trans = (Transformation) pc.get(i);
                    if (trans.getTransformRole().equals("Initialization"))
                        {
                        List sources = trans.getTransformationSources();
                        Root aSource;
                        //get the selected login association if there is one
                        for (int k = 0; k < sources.size(); k++)
                            {
                            aSource = (Root) sources.get(k);
                            if (aSource instanceof Login)
                                {
                                Login reference = (Login) aSource;
                                if (!m_loginList.contains(reference))
                                    {
                                    //if reference come across a Login which is not in combo list 
                                    //populate combo with this Login as well	
                                    m_loginList.add(reference);
                                    // Rebuild so the Login is a combo item before setSelectedItem
                                    // selects it.
                                    populateLogins();
                                    }
                                m_loginChoice.setSelectedItem(reference);
                                m_currentLogin = reference;
                                break;
                                }
                            }
                        }
                    }
                }
            catch (MdException e)
                {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                // Both this branch and the normal path return false.
                return false;
                }

            }
        else
            // caller is asking view to set values in configuration object
            _setViewProperties();

        return false;
        }

    /**
     * Open the dialog to search Login if user select <More Logins...> from Logins
     */
    protected void onMoreLogins(ItemEvent e)
        {
        // Changing the selection also fires DESELECTED for the old item, so only the newly
        // selected item is handled.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;
        Object ev = e.getItem();
        // Only the trailing "More Logins..." String triggers the search. Login items and "None"
        // fall through.
        if ((ev instanceof String) && (((String) ev).equalsIgnoreCase(bundle.getString("LoginSearchPanel.MoreLogins.txt"))))
            {
            LoginSearchModel searchModel = new LoginSearchModel(Workspace.getWorkspace().getCMRHandle(),
                    (MdObjectStore) m_serverComponent.getObjectStore(),
                    "A0000001." + m_serverComponent.getFQID().substring(0, 8));
            // Start the search from the user ID of the Login loaded from the server, if any.
            if (m_currentLogin != null)
                searchModel.setUserID(m_currentLogin.getUserID());
            LoginSearchPanel searchPanel = new LoginSearchPanel(searchModel);
            Container container = getTopLevelAncestor();
            WAStandardDialog dialog = null;
            if (container instanceof JFrame)
                dialog = new WAStandardDialog((JFrame) container);
            if (container instanceof Dialog)
                dialog = new WAStandardDialog((Dialog) container);

            // Modal, so show() blocks until the dialog closes and the results are read afterwards.
            dialog.setModal(true);
            dialog.setTitle(bundle.getString("LoginSearchPanel.Title.txt"));
            dialog.setMainPanel(searchPanel);
            dialog.show();

            // 1 means the dialog was confirmed
            if (dialog.getReturnValue() == 1)
                {
                List r = searchModel.getResults();
                // Only the first result is used.
                if (r.size() > 0)
                    {
                    Login selected = (Login) r.get(0);
                    // An already listed Login is only selected, so the list gets no duplicate.
                    if (selected != m_currentLogin && (!m_loginList.contains(selected)))
                        {
                        m_loginList.add(selected);
                        populateLogins();
                        }
                    m_loginChoice.setSelectedItem(selected);
                    }
                }
            else if (m_currentLogin != null)
                //return to origin selection
                m_loginChoice.setSelectedItem(m_currentLogin);
            else //no previous selection, therefore select the first item
                m_loginChoice.setSelectedIndex(0);
            // Releases the search model once its results have been read.
            searchModel.dispose();
            searchModel = null;
            }
        }

    // populate login list
    private void populateLogins()
        {
        // Item order is always "None" at index 0, the sorted Logins, then "More Logins..." last.
        // setSelectedIndex(0) therefore means "None".
        m_loginChoice.removeAllItems();
        m_loginChoice.addItem(new String("None"));
        m_loginList = SortUtil.sortAscending(m_loginList);
        if (m_loginList != null)
            {
            Login login;
            for (int i = 0; i < m_loginList.size(); i++)
                {
                login = (Login) m_loginList.get(i);
                m_loginChoice.addItem(login);
                }
            }
        m_loginChoice.addItem(new String(bundle.getString("LoginSearchPanel.MoreLogins.txt")));
        }

    /**
     * Indicate whether the login choice is valid.
     * 
     * <p>
     * 
     * 	@return   always <CODE>true</CODE>. 
     */
    public boolean validateData()
        {
        return true;
        }

    /**
     *	set login contract on transform
     */
    protected void _setViewProperties()
        {
        try
            {
            // see if we have a previously existing contract
            Transformation trans = null;
            // The first transformation with role "Initialization" carries the login. Reusing it
            // keeps repeated Next/Back calls from adding more.
            List pc = m_serverComponent.getInitProcesses();
            for (int i = 0; i < pc.size(); i++)
                {
                Transformation aTrans = (Transformation) pc.get(i);
                if (aTrans.getTransformRole().equals("Initialization"))
                    {
                    trans = aTrans;
                    break;
                    }
                }
            // create the initialization transformation if there is none
            if (trans == null)
                {
                trans = (Transformation) MdObjectFactory.createComplexMetadataObject((MdObjectStore) m_serverComponent.getObjectStore(),
                        null,
                        "Initialization",
                        "Transformation",
                        m_serverComponent.getFQID().substring(0, 8));

                // Same role string as the lookup above, so the next call finds this transformation
                // instead of creating another.
                trans.setTransformRole("Initialization", 1);
                pc.add(trans);
                }

            Login aLogin = null;
            // "None" and "More Logins..." are Strings, so aLogin stays null for them and any
            // existing Login source is removed.
            if (m_loginChoice.getSelectedItem() instanceof Login)
                {
                aLogin = (Login) m_loginChoice.getSelectedItem();
                m_selectedLogin = aLogin;
                }

            //delete the association if selected item is not Login
            if (aLogin == null)
                {
                List sources = trans.getTransformationSources();
                Root aSource;
                //get rid of the selected login association if there is one
                for (int i = 0; i < sources.size(); i++)
                    {
                    aSource = (Root) sources.get(i);
                    if (aSource instanceof Login)
                        {
                        sources.remove(aSource);
                        // Step back so the element that shifted into slot i after the removal is
                        // not skipped.
                        i--;
                        }
                    }
                }
            // if the contract is already set, skip loop [else case]
            if (aLogin != null && (!(trans.getTransformationSources().contains(aLogin))))
                {
                List sources = trans.getTransformationSources();
                Root aSource;
                //get rid of any previous selected login association
                for (int i = 0; i < sources.size(); i++)
                    {
                    aSource = (Root) sources.get(i);
                    if (aSource instanceof Login)
                        {
                        sources.remove(aSource);
                        i--;
                        }
                    }
                sources.add(aLogin);
                }
            }
        catch (MdException e)
            {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
        }

    /**
     * Store the selected login on the server component.
     */
    public void onNext()
        {
        _setViewProperties();
        }

    /**
     * Store the selected login on the server component.
     */
    public void onBack()
        {
        _setViewProperties();
        }

    /**
     * Generate the success message to be displayed in the Success panel of the wizard.
     * 
     * @return <CODE>String</CODE> The success message.
     */
    public String createFinishString()
        {
        // Stays empty when no Login is selected, so the summary then shows no login line.
        String finishString = "";


        //login name and login domain
        String labelString = null;
        if (m_loginChoice.getSelectedItem() instanceof Login)
            {
            labelString = bundle.getString("IOMServersLoginView.LoginLabel.txt");
            Root obj = (Root) m_loginChoice.getSelectedItem();
            String displayString = null;
            displayString = MetadataObjectCellRenderer.getDisplayName(obj);
            finishString = finishString + labelString + "\n\t" + displayString + "\n";
            }

        return finishString;
        }

    /**
    * Update recently used logins on a successful exit.
    */
    public void saveSettingsAndCleanUp()
        {
        int i;
        // The MRU changes only when a Login was stored and it is not the same object that was
        // loaded from the server.
        if (m_selectedLogin == null || m_currentLogin == m_selectedLogin)
            return;

        // drop the oldest entry
        Workspace.getWorkspace().getWorkspaceFile().removeProperty("IOMServersLogin.MRU.Domain." + String.valueOf(3));
        // Slot 3 is dropped. The shift below then moves the newer entries down.
        Workspace.getWorkspace().getWorkspaceFile().removeProperty("IOMServersLogin.MRU.Login." + String.valueOf(3));

        // MRU shifter: 2 -> 3, then 1 -> 2
        for (i = 2; i > 0; i--)
            {
            // Runs with i = 2 first, then i = 1. Slot 2 is copied to 3 before slot 1 overwrites
            // it; the reverse order would lose slot 2.
            int j;

            j = i + 1;
            String domain, login;
            domain = (Workspace.getWorkspace().getWorkspaceFile().getPropertyString("IOMServersLogin.MRU.Domain." + String.valueOf(i)));
            login = (Workspace.getWorkspace().getWorkspaceFile().getPropertyString("IOMServersLogin.MRU.Login." + String.valueOf(i)));

            if (domain.length() > 0 && login.length() > 0)
                {
                Workspace.getWorkspace().getWorkspaceFile().setPropertyString("IOMServersLogin.MRU.Domain." + String.valueOf(j), domain);
                Workspace.getWorkspace().getWorkspaceFile().setPropertyString("IOMServersLogin.MRU.Login." + String.valueOf(j), login);
                }
            }


        try
            {
            // insert new MRU at 1.
            if (m_selectedLogin.getDomain() != null)
                {
                Workspace.getWorkspace().getWorkspaceFile().setPropertyString("IOMServersLogin.MRU.Domain." + String.valueOf(1), m_selectedLogin.getDomain().getName());
                }
            else
                {
                // A single space, not "", because the loader skips slots with an empty domain.
                // Loading trims it back to "" and searches by user ID only.
                Workspace.getWorkspace().getWorkspaceFile().setPropertyString("IOMServersLogin.MRU.Domain." + String.valueOf(1), " ");
                }
            Workspace.getWorkspace().getWorkspaceFile().setPropertyString("IOMServersLogin.MRU.Login." + String.valueOf(1), m_selectedLogin.getUserID());
            }
        //catch MDException since using login is involved
        catch (MdException ex)
            {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }

        // Saved even when reading the Login failed, so the shift above is kept.
        Workspace.getWorkspace().getWorkspaceFile().saveExisting();
        }

    protected void _initialize()
        {
        // tab name
        setName(bundle.getString("IOMServersLoginView.TabName.txt"));
        setHelpProduct("templatedata");
        setHelpTopic("ws_inittab");
        m_loginLabel = new JLabel(bundle.getString("IOMServersLoginView.LoginLabel.txt"));
        m_loginChoice = new JComboBox();
        // Renders Login items by their metadata display name; the String items are shown as text.
        m_loginChoice.setRenderer(new MetadataObjectCellRenderer());
        // listen for logins
        m_loginChoice.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                    {
                    onMoreLogins(e);
                    }
            });
        // Created here because doDataExchange adds to it before populateLogins first replaces it.
        m_loginList = new Vector();
        }

    // layout of wizard
    protected void _layoutWidgets()
        {
        GridBagLayout gridbag = new GridBagLayout();
        // The label is in column 0 and the combo in column 1, stretching horizontally. A filler
        // row takes the remaining space so both stay at the top.
        setLayout(gridbag);

        int row = 0;

        // add logins label
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(12, 12, 0, 0);
        gridbag.setConstraints(m_loginLabel, gbc);
        add(m_loginLabel);

        // add logins choice list
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(12, 12, 0, 12);
        gridbag.setConstraints(m_loginChoice, gbc);
        add(m_loginChoice);
        row++;

        // row for our weight filler
        JPanel fillPanel = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(fillPanel, gbc);
        add(fillPanel);

        }
    }
