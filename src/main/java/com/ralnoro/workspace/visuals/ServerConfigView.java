/*
 * Builds a wizard tab where the user picks either a default configuration (authentication domain,
 * host and port) or a custom one for a server being created. When the tab is loaded,
 * doDataExchange reads the wizard data, finds the server's class identifier among the component
 * prototypes, sets a default port, loads the domains and applies any existing connection
 * properties. It then takes the default and custom configuration text out of the prototype's
 * stored XML through _parseXML, _buildData and _buildChildData. On Next, the default path fills
 * the placeholders of that text, stores it as the only metadata request and removes the child
 * server's objects and temporary OLAP schemas; the custom path clears the requests instead.
 * doDataExchange must run before onNext, because m_strClassID and m_strDefaultRequest are set
 * there and read later.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AbstractProperty;
import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.AttributeProperty;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectFactoryListener;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.ServiceType;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerConfigView extends WsDescriptionWizardTab {
    // Helper instance variables
    protected Server                  m_server; // set in constructor
    /**
     * Read from the wizard data "ServerContextPrototype" each time the tab is loaded; _parseXML
     * takes its first association.
     */
    protected Prototype               m_prototype;
    /**
     * The first association of m_prototype; its stored configuration holds the XML that _parseXML
     * reads.
     */
    protected AssociationProperty     m_property;
    /**
     * The first entry of the wizard's "ServerTypesList"; a component prototype is used only when
     * its name equals this value.
     */
    protected String                  m_strServerType; // set in code
    /**
     * The ClassIdentifier default value of the matching prototype, kept in the case it was read
     * in. _buildData compares it exactly (case-sensitive) with each SASInstantiation's
     * ClassIdentifier attribute.
     */
    protected String                  m_strClassID; // set in code
    protected String                  m_strViewName; // set in code
    /**
     * The Machine created by the last default-path onNext, when no machine with the host name
     * existed. The next onNext removes it from its store if its FQID contains '$', so repeated
     * Next clicks don't pile up machines made by this tab.
     */
    protected Machine                 m_prevMachine; // set in code
    /**
     * The trimmed inner markup of the matching DefaultConfiguration element, used as the template
     * whose placeholders onNext replaces. _parseXML does not reset it, so when nothing matches it
     * keeps its earlier value.
     */
    protected String                  m_strDefaultRequest; // set in code
    /**
     * The trimmed inner markup of the matching CustomConfiguration element, filled in the same way
     * as m_strDefaultRequest.
     */
    protected String                  m_strConfigClassParms; // set in code
    /**
     * The AuthenticationDomain objects last read by _loadDomains. If the query throws, the list
     * from the previous call, if any, is used again.
     */
    protected List                    m_domainList; // set in code
    /**
     * Returned as is by getCreatedObject.
     */
    protected Root                    m_createdRoot; // set in code
    protected boolean                 m_bCustomServerDefined = false;
    /**
     * doDataExchange clears these five flags and then sets at most one, chosen by the class
     * identifier. They pick the default port and the description text, and onNext reads the OLAP
     * flag to decide whether to rebuild the OLAP schema list.
     */
    protected boolean                 m_bIsWorkspaceServer = false;
    protected boolean                 m_bIsStoredProcessServer = false;
    protected boolean                 m_bIsMetadataServer = false;
    protected boolean                 m_bIsOLAPServer = false;
    protected boolean                 m_bIsConnectServer = false;
    // Visual instance variables
    protected JRadioButton            m_defaultRadio;
    protected JRadioButton            m_customRadio;
    protected WATextArea              m_defaultText;
    protected WATextArea              m_customText;
    protected JLabel                  m_domainLabel;
    protected JLabel                  m_hostLabel;
    protected JLabel                  m_portLabel;
    protected JComboBox               m_domainChoice;
    protected JTextField              m_hostText;
    protected JTextField              m_portText;
    protected JButton                 m_domainButton;
    /**
     * These hold the enabled states set by the "IsUpdateable" entries of the incoming properties.
     * onRadioChanged applies them again after enabling everything for the default choice, so
     * locked fields stay locked when the user toggles the radios.
     */
    protected boolean                 m_bDomainChoiceState = true;
    protected boolean                 m_bHostTextState = true;
    protected boolean                 m_bPortTextState = true;

    // -
    // Helper class for listening for new objects
    // -
    protected class ViewListener implements MdObjectFactoryListener {
        /**
         * The combo box to refill, which may be null, and the metadata type whose creation this
         * listener watches for.
         */
        protected JComboBox m_choice;
        protected String    m_strMetadataType;

        public ViewListener (JComboBox choice, String metadataType) {
            m_choice = choice;
            m_strMetadataType = metadataType;
        }//</init>

        /**
         * Wraps the single id in a one-element list so that both creation callbacks go through
         * _onCreate.
         */
        public void MdObjectCreated (MdEvent event, String id) {
            ArrayList list = new ArrayList (1);
            list.add (id);
            _onCreate (list);
        }//</method>

        public void MdObjectsCreated (MdEvent event, List ids) {
            _onCreate (ids);
        }//</method>

        /**
         * Deletions are ignored; only creations can refresh the combo box.
         */
        public void MdObjectDeleted (MdEvent event, String id) {}//</method>

        /**
         * Each created id whose object has the watched type causes all objects of that type to be
         * queried again and the combo box to be rebuilt. For example, with ids [m, d] where only d
         * is an AuthenticationDomain, m is skipped and d triggers the reload with d selected.
         */
        protected void _onCreate (List ids) {
            Root newRoot = null;
            Root root = null;
            boolean bFound = false;
            for (int i = 0; i < ids.size(); i++) {
                CMetadata object = MdObjectFactory.getObject ((String) ids.get (i));
                if (!object.getCMetadataType ().equals (m_strMetadataType))
                    continue;
                newRoot = (Root) object;
                // The combo box is emptied before the query, so if the query fails the combo box
                // stays empty.
                if (m_choice != null)
                    m_choice.removeAllItems ();
                List roots = null;
                String strFilterTemplate = "";
                // The same search flags and empty filter that _loadDomains uses, so the rebuilt
                // list matches the one shown at load time.
                int searchFlags = 0x2108;
                try {
                    roots = MetadataUtil.getMetadataObjectsSubset (m_server.getStore (),
                                                                    m_server.getContext (),
                                                                    m_strMetadataType,
                                                                    searchFlags,
                                                                    strFilterTemplate);
                } catch (MdException e) {
                    MessageUtil.displayMetadataExceptionMessage
                      (e, "Reading");
                    // Returning here skips the removal below, so the listener stays registered
                    // after a read failure.
                    return;
                }
                // A null result is treated as an empty list, which leaves the combo box empty and
                // bFound false.
                for (int j = 0; (roots != null) && (j < roots.size ()); j++) {
                    root = (Root) roots.get (j);
                    if (m_choice != null)
                        m_choice.addItem (root);
                    // The entry whose FQID equals the new object's is selected and marked found;
                    // the loop goes on adding the remaining entries.
                    if (!root.getFQID ().equals (newRoot.getFQID ()))
                        continue;
                    if (m_choice != null)
                        m_choice.setSelectedItem (root);
                    bFound = true;
                    continue;
                }
            }
            // The listener removes itself only after it has found and selected the new object. If
            // none of the ids matched, it stays registered and handles later creation events.
            if (bFound)
                MdObjectFactory.removeMdObjectFactoryListener (this);
        }//</method>
    }//</class' inner class>


	///////////////////////////////////////////////////////
	//
	//   Constructors
	//
	///////////////////////////////////////////////////////

	/**
	 * Construct a new, empty ServerConfigView.
	 *
	 * @param server The created Server.
	 */
    public ServerConfigView (Server server) {
        // The server must be set before any metadata call. _initialize has to create all widgets
        // before _layoutWidgets adds them to the grid.
        m_server = server;
        _initialize ();
        _layoutWidgets ();
    }//</init>


	///////////////////////////////////////////////////////
	//
	//   Main API Methods
	//
	///////////////////////////////////////////////////////

    public boolean doDataExchange (boolean bSaveAndValidate) {
        // In save-and-validate mode nothing is stored here, and the method returns false. Every
        // path of this method returns false; the loading path below fills the panel.
        if (bSaveAndValidate)
            return false;
        // Brings the widgets' enabled states in line with the selected radio before any values are
        // loaded. The panel must already sit inside a WAWizardDialog, because the cast below
        // relies on that ancestor.
        onRadioChanged ();
        WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
        m_prototype = (Prototype) wiz.getWizardData ("ServerContextPrototype");
        List serverTypes = (List) wiz.getWizardData ("ServerTypesList");
        // Only the first server type is used, so the list must have at least one entry.
        m_strServerType = (String) serverTypes.get (0);
        // Change the title of this wizard tab.
        String strWizardTitle = bundle.messageString ("ServerConfigView.WizardTitle.fmt.txt", m_strServerType);
        setDescription (strWizardTitle);
        // The flags are reset so that revisiting the tab with a different server type does not
        // keep the previous type's flag.
        m_bIsWorkspaceServer = false;
        m_bIsStoredProcessServer = false;
        m_bIsMetadataServer = false;
        m_bIsOLAPServer = false;
        m_bIsConnectServer = false;
        // The domain list is reloaded on every visit, so a choice made earlier is lost unless the
        // incoming properties select it again below.
        _loadDomains ();
        // This is the host default; a HostName or RemoteAddress property found below overwrites
        // it.
        m_hostText.setText ("localhost");
        // Go through the ServerComponent prototypes and lookup the values.
        List prototypes = m_server.getLogicalServerComponentPrototypes (wiz);
        // The search stops at the first prototype whose name equals the server type and that has a
        // ClassIdentifier attribute property. If none matches, the port field keeps its text and
        // m_strClassID keeps its earlier value.
        for (int i = 0; i < prototypes.size (); i++) {
            Prototype prototype = (Prototype) prototypes.get (i);
            String strName = prototype.getName ();
            try {
                List propertyPrototypes = prototype.getPrototypeProperties ();

                boolean bDone = false;
                // Check to see if this prototype type is for this type of server.
                if (strName.equals (m_strServerType)) {
                    for (int j = 0; j < propertyPrototypes.size (); j++) {
                        AbstractProperty abstractProperty = (AbstractProperty) propertyPrototypes.get (j);
                        if (abstractProperty instanceof AttributeProperty) {
                            AttributeProperty attributeProperty = (AttributeProperty) abstractProperty;
                            String strPropertyName = attributeProperty.getPropertyName ();
                            if (strPropertyName.equals ("ClassIdentifier")) {
                                String strClassID = attributeProperty.getDefaultValue ();
                                // The class identifier is compared without regard to case. Each
                                // known identifier sets one server flag and a default port; any
                                // other identifier clears the port field so the user must enter
                                // one.
                                if (strClassID.equalsIgnoreCase ("440196D4-90F0-11D0-9F41-00A024BB830C")) {
                                    m_bIsWorkspaceServer = true;
                                    m_portText.setText ("8591");
                                } else if (strClassID.equalsIgnoreCase ("15931E31-667F-11D5-8804-00C04F35AC8C")) {
                                    m_bIsStoredProcessServer = true;
                                    m_portText.setText ("8601");
                                } else if (strClassID.equalsIgnoreCase ("2887E7D7-4780-11D4-879F-00C04F38F0DB")) {
                                    m_bIsMetadataServer = true;
                                    m_portText.setText ("8561");
                                } else if (strClassID.equalsIgnoreCase ("f3f46472-1e31-11d5-87c2-00c04f38f9f6")) {
                                    m_bIsOLAPServer = true;
                                    m_portText.setText ("5451");
                                } else if (strClassID.equalsIgnoreCase ("028e4060-d545-11d5-880d-aa0004006d06")) {
                                    m_bIsConnectServer = true;
                                    m_portText.setText ("7551");
                                } else {
                                    m_portText.setText ("");
                                }
                                // bDone ends the outer prototype loop as soon as the class
                                // identifier is found, and the inner break ends the property loop.
                                bDone = true;
                                m_strClassID = strClassID;
                                break;
                            }// end if
                        }// end if
                    }// end for
                }// end if
                if (bDone)
                    break;
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage
                  (e, "Accessing");
                // On failure the panel is left partly filled, and _parseXML and the re-layout
                // below are skipped.
                return false;
            }// end try/catch
        }// end for

        // Custom Panel - Default, customize values...
        if ((m_bIsWorkspaceServer) ||
            (m_bIsStoredProcessServer) ||
            (m_bIsMetadataServer) ||
            (m_bIsOLAPServer)          ) {
            // Workspace, stored process, metadata and OLAP servers get one description text;
            // connect servers and unknown types get the general one.
            m_defaultText.setText (bundle.getString("ServerConfigView.DefaultText.IOM.txt"));
        } else {
            m_defaultText.setText (bundle.getString("ServerConfigView.DefaultText.txt"));
        }

        // Check to see if the incoming Data has any attached properties objects.
        Hashtable props = (Hashtable) wiz.getWizardData ("Properties");
        // "Properties" maps objects to arrays of Hashtables, and only Connection keys are read.
        // Each Hashtable describes one association or property through the keys AssociationName or
        // PropertyName, DefaultValue and IsUpdateable.
        if (props != null) {
            Enumeration enumeration = props.keys();
            Object obj = null;
            while (enumeration.hasMoreElements()) {
                obj = enumeration.nextElement();
                if (obj instanceof Connection) {
                    Connection conn = (Connection) obj;
                    // These properties should be the existing props on this connection. We'll use these to set the props in widgets.
                    Hashtable[] ht = (Hashtable[]) props.get (conn);
                    for (int z = 0; z < ht.length; z++) {
                        Hashtable htable = ht [z];
                        // Set the valued into the Domain portion of the panel.
                        String strAssocName = (String) htable.get ("AssociationName");
                        if (strAssocName != null) {
                            // A Domain association gives the combo box's selection and, through
                            // IsUpdateable, whether the user may change it.
                            if (strAssocName.equals ("Domain")) {
                                Object obj3 = htable.get ("DefaultValue");
                                if (obj3 != null)
                                    m_domainChoice.setSelectedItem (obj3);
                                // Set isUpdateable...
                                String strVal = (String) htable.get ("IsUpdateable");
                                if (strVal != null) {
                                    // Only "1" counts as updateable; any other value disables the
                                    // widget, and the recorded state makes onRadioChanged keep it
                                    // disabled.
                                    m_domainChoice.setEnabled (strVal.equals ("1"));
                                    m_bDomainChoiceState = strVal.equals ("1");
                                }
                            }
                        }
                        // Set the valued into the Hostname portion of the panel.
                        String strPropName = (String) htable.get ("PropertyName");
                        if (strPropName != null) {
                            // HostName and RemoteAddress both fill the host field. When both
                            // appear, the one later in the array wins.
                            if (strPropName.equals ("HostName")) {
                                String strTmp = (String) htable.get ("DefaultValue");
                                if (strTmp != null)
                                    m_hostText.setText (strTmp);
                                // Set isUpdateable...
                                String strVal = (String) htable.get ("IsUpdateable");
                                if (strVal != null) {
                                    m_hostText.setEnabled (strVal.equals ("1"));
                                    m_bHostTextState = strVal.equals ("1");
                                }
                            }
                        }
                        // Set the valued into the Hostname portion of the panel.
                        strPropName = (String) htable.get ("PropertyName");
                        if (strPropName != null) {
                            if (strPropName.equals ("RemoteAddress")) {
                                String strTmp = (String) htable.get ("DefaultValue");
                                if (strTmp != null)
                                    m_hostText.setText (strTmp);
                                // Set isUpdateable...
                                String strVal = (String) htable.get ("IsUpdateable");
                                if (strVal != null) {
                                    m_hostText.setEnabled (strVal.equals ("1"));
                                    m_bHostTextState = strVal.equals ("1");
                                }
                            }
                        }
                        // Set the valued into the Port portion of the panel.
                        strPropName = (String) htable.get ("PropertyName");
                        if (strPropName != null) {
                            // A Port property overrides the default port chosen from the class
                            // identifier.
                            if (strPropName.equals ("Port")) {
                                String strTmp = (String) htable.get ("DefaultValue");
                                if (strTmp != null)
                                    m_portText.setText (strTmp);
                                // Set isUpdateable...
                                String strVal = (String) htable.get ("IsUpdateable");
                                if (strVal != null) {
                                    m_portText.setEnabled (strVal.equals ("1"));
                                    m_bPortTextState = strVal.equals ("1");
                                }
                            }
                        }
                        // Remove the association, so we don't automatically save it.
                        try {
                            // A connection with no source is removed from its object store, so the
                            // existing connection is not saved automatically. This check runs for
                            // every Hashtable in the connection's array.
                            Object objToSource = conn.getSource();
                            if (objToSource == null)
                            {
                                List list = new Vector ();
                                list.add (conn);
                                ((MdObjectStore) ((Connection) obj).getObjectStore()).removeObjectsFromStore (list);
                            }
                        } catch (MdException ex) {
                            MessageUtil.displayMetadataExceptionMessage (ex, "Deleting");
                        }// end try/catch
                    }// end for
                }// end if
            }// end while
        }// end if

        // Build the data.
        _parseXML ();
        // Make sure the layout is correct.
        removeAll ();
        // The widgets were just removed and are added again to a new GridBagLayout; revalidate
        // then lays out the rebuilt panel.
        _layoutWidgets ();
        revalidate ();
        return false;
    }//</method>

	/**
	 * Validates the input data in this tab.
	 * @return Whether the input data validates.
	 */
	public boolean validateData () {
        // With the custom choice selected no field is checked, and validation always succeeds.
        WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
        boolean bSuccess = true;
        if (m_customRadio.isSelected ())
            return bSuccess;
        // The fields are checked in order: domain, then host, then port. Only the first empty one
        // is reported, named by its label's trimmed text. Host and port count as empty when they
        // are blank after trimming; the port is not checked to be numeric.
        if (m_domainChoice.getSelectedItem () == null) {
            _showErrorMessage (wiz, m_domainLabel.getText ().trim ());
            return false;
        }// end if
        if (m_hostText.getText ().trim ().length () == 0) {
            _showErrorMessage (wiz, m_hostLabel.getText ().trim ());
            return false;
        }// end if
        if (m_portText.getText ().trim ().length () == 0) {
            _showErrorMessage (wiz, m_portLabel.getText ().trim ());
            return false;
        }// end if
        return bSuccess;
    }//</method>

    protected void _showErrorMessage (Container window, String strFieldName) {
        // The required-field message is formatted with the field name, and the title comes from
        // the common resource entry.
        String strMessage = bundle.messageString ("PropertiesPropertyView.FieldIsRequired.fmt.txt", strFieldName);
        String strTitle = bundle.getString ("Common.RequiredField.txt");
        MessageUtil.displayMessage
          (strMessage, strTitle, JOptionPane.ERROR_MESSAGE);
    }//</method>

    /**
     * Return the name This Wizard Panel's view.
     *
     * @return The name of this Wizard Panel's view.
     */
    public String getViewName () {
        // This is a refrence to the name of this panel.
        return m_strViewName;
    }//</method>

    /**
     * Returns a string describing what is selected in this specific Wizard Panel.
     *
     * @return A string describing what is selected in this specific Wizard Panel.
     */
    public String createFinishString () {
        // With the custom choice the result is the empty string. With the default choice each
        // label is followed by a newline and a tab, then its value. For domain "D1", host
        // "localhost" and port "8591" the result is "<domain label>\n\tD1\n<host
        // label>\n\tlocalhost\n<port label>\n\t8591\n".
        String strFinalString = "";
        // Default Panel - Saving out the information.
        if (m_defaultRadio.isSelected ()) {
            strFinalString = strFinalString + bundle.getString("ServerConfigView.AuthenticationDomain.txt") + "\n\t";
            Object objSel = m_domainChoice.getSelectedItem ();
            // The selected item is cast without a null check; validateData refuses an empty domain
            // selection before this is reached.
            strFinalString = strFinalString + ((AuthenticationDomain) objSel).getName () + "\n";
            strFinalString = strFinalString + bundle.getString("ServerConfigView.Host.txt") + "\n\t";
            strFinalString = strFinalString + m_hostText.getText ().trim () + "\n";
            strFinalString = strFinalString + bundle.getString("ServerConfigView.Port.txt") + "\n\t";
            strFinalString = strFinalString + m_portText.getText ().trim () + "\n";
        }
        return strFinalString;
    }//</method>

    protected void _loadDomains () {
        // The combo box is cleared before the query and then filled with every domain returned, in
        // the order the query gives.
        m_domainChoice.removeAllItems ();
        try {
            m_domainList = MetadataUtil.getMetadataObjectsSubset (m_server.getStore (),
                                                                    m_server.getContext (),
                                                                    "AuthenticationDomain",
                                                                    0x2108,  // search flags for this metadata query.
                                                                    "");     // filter template, no filter, no query.
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage
                (ex, "Reading");
        }
        AuthenticationDomain authDomain = null;
        for (int i = 0; (m_domainList != null) && (i < m_domainList.size ()); i++) {
            authDomain = (AuthenticationDomain) m_domainList.get (i);
            m_domainChoice.addItem (authDomain);
        }// end for
    }//</method>

    /**
     * Handler method for changes to the Default/Custom radio buttons actions.
     */
    public void onRadioChanged () {
        // The default choice first enables every default widget. When the wizard carries
        // "Properties", it then applies the states recorded from IsUpdateable; the New button and
        // the labels stay enabled either way. The custom choice disables all of them. If neither
        // radio is selected, nothing changes.
        if (m_defaultRadio.isSelected ()) {
            m_domainLabel.setEnabled (true);
            m_domainChoice.setEnabled (true);
            m_domainButton.setEnabled (true);
            m_hostLabel.setEnabled (true);
            m_portLabel.setEnabled (true);
            m_hostText.setEnabled (true);
            m_portText.setEnabled (true);
            // Check to see if the incoming Data has any attached properties objects.
            WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
            Hashtable props = (Hashtable) wiz.getWizardData ("Properties");
            if (props != null) {
                m_domainChoice.setEnabled (m_bDomainChoiceState);
                m_hostText.setEnabled (m_bHostTextState);
                m_portText.setEnabled (m_bPortTextState);
            }
        } else if (m_customRadio.isSelected ()) {
            m_domainLabel.setEnabled (false);
            m_domainChoice.setEnabled (false);
            m_domainButton.setEnabled (false);
            m_hostLabel.setEnabled (false);
            m_portLabel.setEnabled (false);
            m_hostText.setEnabled (false);
            m_portText.setEnabled (false);
        }// end if
    }//</method>

    /**
     * Handler method called when the New button next to the authentication choice list on the server properties panel is clicked.
     */
    public void onNewDomain () {
        // Open a dialog for creating a new authentication domain; the listener picks up the created domain.
        ViewListener listener = new ViewListener (m_domainChoice,
                                                    "AuthenticationDomain");
        // The listener is registered before the dialog is shown, so a domain created through the
        // dialog is added to the combo box and selected.
        MdObjectFactory.addMdObjectFactoryListener (listener);
        WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
        // The dialog gets its own new object store together with this server's context.
        MdObjectStore mdObjectStore = MdObjectFactory.createObjectStore ();
        AuthenticationDomainDialog authenticationDomainDialog = null;
        authenticationDomainDialog = new AuthenticationDomainDialog
          (wiz,
           mdObjectStore,
           m_server.getContext ());
        authenticationDomainDialog.show ();
        // When the dialog returns 2, the listener is removed right away. With any other value it
        // stays registered until _onCreate sees a matching creation.
        if (authenticationDomainDialog.getReturnValue () == 2)
            MdObjectFactory.removeMdObjectFactoryListener (listener);
    }//</method>

	/**
	 * Returns the created object for this tab.
	 */
	public Root getCreatedObject () {
        // NOTE: There is no distinct object on this panel.
        return m_createdRoot;
    }//</method>

    protected void _parseXML () {
        String strXML = "";
        try {
            // Only the first association of the prototype is read. Its stored configuration must
            // be a TextStore whose text holds the instantiation XML.
            m_property = (AssociationProperty) ((List) m_prototype.getAssociations ()).get (0);
            strXML = ((TextStore) m_property.getStoredConfiguration ()).getStoredText ();
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage
              (ex, "Reading");
            return;
        }// end try/catch
        // Find a XML string to parse.
        if (strXML.indexOf ("SASInstantiations") != -1) {
            String strStartXML = "<SASInstantiations>";
            String strEndXML = "</SASInstantiations>";
            int iBegin = strXML.indexOf (strStartXML);
            int iEnd = strXML.indexOf (strEndXML);
            strXML = strXML.substring (iBegin, iEnd + strEndXML.length ());
            Document doc = null;
            try {
                doc = MetadataUtil.parseXML(strXML);
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage
                  (ex, "Accessing");
                return;
            }// end try/catch
            if (doc != null)
                _buildData (doc);
        }// end if
    }//</method>

    /**
     * Walks the document depth-first and ignores text and other non-element nodes. It passes the
     * children of each SASInstantiation whose ClassIdentifier equals m_strClassID to
     * _buildChildData. A SASInstantiation that doesn't match is not searched further; any other
     * element is searched through its children.
     */
    private void _buildData (Node node) {
        NodeList list;
        switch (node.getNodeType ()) {
            case Node.ELEMENT_NODE:
                String tag = node.getNodeName ();
                if (tag.equals ("SASInstantiation")) {
                    Node node2 = null;
                    NamedNodeMap map = node.getAttributes ();
                    node2 = map.getNamedItem ("ClassIdentifier");
                    // The ClassIdentifier attribute is expected on every SASInstantiation element.
                    String sNodeValue = node2.getNodeValue ();
                    if (sNodeValue.equals (m_strClassID)) {
                        list = node.getChildNodes ();
                        for (int i = 0; i < list.getLength (); i++)
                            _buildChildData (list.item (i));
                    }// end if
                } else {
                    list = node.getChildNodes ();
                    if (list != null) {
                        for (int i = 0; i < list.getLength (); i++)
                            _buildData (list.item (i));
                    }// end if
                }// end if
                break;
            case Node.DOCUMENT_NODE:
                list = node.getChildNodes ();
                for (int i = 0; i < list.getLength (); i++)
                    _buildData (list.item (i));
                break;
        }// end switch
    }//</method>

    /**
     * Searches an instantiation's subtree for DefaultConfiguration and CustomConfiguration
     * elements and stores the trimmed text between each one's tags. If an element occurs more than
     * once, the last one visited wins. Any other element is searched through its children.
     */
    private void _buildChildData (Node node) {
        NodeList list;
        String strStartTag;
        String strEndTag;
        String strNode;
        switch (node.getNodeType ()) {
            case Node.ELEMENT_NODE:
                String tag = node.getNodeName ();
                if (tag.equals ("DefaultConfiguration")) {
                    strStartTag = "<DefaultConfiguration>";
                    strEndTag = "</DefaultConfiguration>";
                    // The element is written out as text, and the literal start and end tags are
                    // located in it. The start tag is searched without attributes, so the element
                    // is expected to be written that way. For "<DefaultConfiguration> <A/>
                    // </DefaultConfiguration>" the stored value is "<A/>".
                    strNode = Util.createStringForNode (node);
                    int iBegin = strNode.indexOf (strStartTag) + strStartTag.length ();
                    int iEnd = strNode.indexOf (strEndTag);
                    strNode = strNode.substring (iBegin, iEnd).trim ();
                    m_strDefaultRequest = strNode;
                } else if (tag.equals ("CustomConfiguration")) {
                    strStartTag = "<CustomConfiguration>";
                    strEndTag = "</CustomConfiguration>";
                    strNode = Util.createStringForNode (node);
                    int iBegin = strNode.indexOf (strStartTag) + strStartTag.length ();
                    int iEnd = strNode.indexOf (strEndTag);
                    strNode = strNode.substring (iBegin, iEnd).trim ();
                    m_strConfigClassParms = strNode;
                } else {
                    list = node.getChildNodes ();
                    if (list != null) {
                        for (int i = 0; i < list.getLength (); i++)
                            _buildChildData (list.item (i));
                    }// end if
                }// end if
                break;
            case Node.DOCUMENT_NODE:
                list = node.getChildNodes ();
                for (int i = 0; i < list.getLength (); i++)
                    _buildChildData (list.item (i));
                break;
        }// end switch
    }//</method>

    /**
     * Handler for the next button action.
     */
    public void onNext () {
        // Does the default and custom paths one after the other; at most one radio is selected, so
        // only one path runs.
        WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
        // Default Panel - Saving out the information.
        if (m_defaultRadio.isSelected ()) {
            // Characters not allowed in XML are removed from the component name before it replaces
            // _Name_.
            String strName = MetadataUtil.cleanStringForXML (m_server.getDeployedComponent().getName ()); // remove characters not allowed in xml strings.
            // The selected domain's FQID becomes _DomainID_; validateData ensures a domain is
            // selected.
            AuthenticationDomain authDomain = (AuthenticationDomain) m_domainChoice.getSelectedItem ();
            String strDomain = authDomain.getFQID ();
            String strHost = m_hostText.getText().trim();
            String strPort = m_portText.getText().trim();
            // The server context fills _ReposID_ unchanged and _ReposID8_ without its first nine
            // characters.
            String strPackagesID = m_server.getContext ();
            String strDefaultRequest = m_strDefaultRequest;
            String strKeyword = "'";
            String strFilter = "";
            // A search for Machine objects whose Name equals the host. For host "localhost" the
            // filter is <XMLSELECT search="@Name='localhost'" />.
            strFilter = "<XMLSELECT search=\"@Name=";
            strFilter = strFilter + strKeyword + strHost + strKeyword + "\" />";
            int auxFlags = 0x2188;
            // Stays as "$Machine" only if the query below throws before an ID is assigned.
            String strMachineID = "$Machine";
            try {
                List listMachines = MetadataUtil.getMetadataObjectsSubset (m_server.getStore (),
                                                                            m_server.getContext (),
                                                                            "Machine",
                                                                            auxFlags,
                                                                            strFilter);
                // Get rid of previous machine if applicable.
                if (m_prevMachine != null) {
                    // Removes the machine this tab created on an earlier Next, but only when its
                    // FQID contains '$'. This happens before the lookup, so a second Next with
                    // another host does not keep the first machine.
                    if (m_prevMachine.getFQID ().indexOf ('$') != -1) {
                        List list = new Vector ();
                        list.add (m_prevMachine);
                        ((MdObjectStore) m_prevMachine.getObjectStore()).removeObjectsFromStore (list);
                    }// end if
                }// end if
                // When a machine with this host name exists, its FQID is used, and every Machine
                // element with an Id attribute is removed from a parsed copy of the template. The
                // request then refers to the existing machine instead of describing one. Otherwise
                // a new Machine named after the host is created and remembered in m_prevMachine.
                if (!listMachines.isEmpty ()) {
                    Machine machineSaved = null;
                    machineSaved = (Machine) listMachines.get (0);
                    strMachineID = machineSaved.getFQID ();
                    Document doc = MetadataUtil.parseXML(m_strDefaultRequest);
                    _removeMachineNode (doc);
                    strDefaultRequest = Util.createStringForNode (doc);
                } else {
                    // The machine is created in this server's store, with the context string minus
                    // its first nine characters.
                    Machine machine = (Machine) MdObjectFactory.createComplexMetadataObject
                                                      (m_server.getStore (),
                                                       null,
                                                       strHost,
                                                       "Machine",
                                                       m_server.getContext().substring(9),
                                                       null);
                    strMachineID = machine.getFQID ();
                    m_prevMachine = machine;
                }// end if
            } catch (MdException ex) {
                // After a failure the template is still used; the machine ID and the template hold
                // whatever values they had when the exception was thrown.
                MessageUtil.displayMetadataExceptionMessage
                  (ex, "Reading");
            }// end try/catch
            // Apply all the values found above.
            String[] astrKeys = {"_Name_",
                                "_DomainID_",
                                "_MachineID_",
                                "_Host_",
                                "_Port_",
                                "_ReposID_",
                                "_ReposID8_"};
            String strVal = "";
            for (int i = 0; i < astrKeys.length; i++) {
                strVal = "";
                String strKey = (String) astrKeys [i];
                while (strDefaultRequest.indexOf (strKey) != -1) {
                    int iStart = strDefaultRequest.indexOf (strKey);
                    strVal = "";
                    // Each key matches exactly one of these tests; strVal is reset before them, so
                    // it is never carried over from another key.
                    if (strKey.equals ("_Name_"))
                        strVal = strName;
                    if (strKey.equals ("_DomainID_"))
                        strVal = strDomain;
                    if (strKey.equals ("_MachineID_"))
                        strVal = strMachineID;
                    if (strKey.equals ("_Host_"))
                        strVal = strHost;
                    if (strKey.equals ("_Port_"))
                        strVal = strPort;
                    if (strKey.equals ("_ReposID_"))
                        strVal = strPackagesID;
                    if (strKey.equals ("_ReposID8_"))
                        strVal = strPackagesID.substring (9);
                    strDefaultRequest = strDefaultRequest.substring (0, iStart)
                                        + strVal
                                        + strDefaultRequest.substring (iStart + strKey.length ());
                }// end while
            }// end for
            Vector vRequestXML = null;
            vRequestXML = (Vector) wiz.getWizardData ("MetadataRequestList");
            // The request list is emptied and given the single filled request, so repeated Next
            // clicks replace the request instead of adding to it. onBack removes that entry again.
            if (vRequestXML == null)
                vRequestXML = new Vector ();
            vRequestXML.removeAllElements ();
            vRequestXML.add (strDefaultRequest);
            wiz.replaceWizardData ("MetadataRequestList", vRequestXML);
            // Get rid of any old services.
            Server childServer = (Server) wiz.getWizardData ("ChildServer");
            if (childServer != null) {
                try {
                    MdObjectStore objectStore = childServer.getStore ();
                    ServerComponent complexPartPackage = (ServerComponent) childServer.getDeployedComponent ();
                    List listRemoveObjects = new Vector ();
                    listRemoveObjects.add (complexPartPackage);
                    List listVals = complexPartPackage.getProperties ();
                    for (int k = 0; k < listVals.size (); k++) {
                        Property prop = (Property) listVals.get (k);
                        listRemoveObjects.add (prop);
                        PropertyType proptype = prop.getOwningType();
                        if (proptype != null) {
                            listRemoveObjects.add (proptype);
                            TextStore textStore = (TextStore) proptype.getStoredConfiguration ();
                            if (textStore != null)
                                listRemoveObjects.add (textStore);
                        }// end if
                    }// end for
                    listVals = complexPartPackage.getSourceConnections();
                    for (int k = 0; k < listVals.size (); k++) {
                        Connection conn = (Connection) listVals.get (k);
                        listRemoveObjects.add (conn);
                        List listProps = conn.getProperties ();
                        for (int z = 0; z < listProps.size (); z++) {
                            Property prop = (Property) listProps.get (z);
                            listRemoveObjects.add (prop);
                            PropertyType proptype = prop.getOwningType();
                            if (proptype != null) {
                                listRemoveObjects.add (proptype);
                                TextStore textstore = (TextStore) proptype.getStoredConfiguration ();
                                if (textstore != null)
                                    listRemoveObjects.add (textstore);
                            }// end if
                        }// end for
                    }//< end for
                    listVals = complexPartPackage.getInitProcesses();
                    for (int k = 0; k < listVals.size (); k++) {
                        Transformation transformation = (Transformation) listVals.get (k);
                        listRemoveObjects.add (transformation);
                        List listProps = transformation.getProperties ();
                        for (int z = 0; z < listProps.size (); z++) {
                            Property prop = (Property) listProps.get (z);
                            listRemoveObjects.add (prop);
                            PropertyType proptype = prop.getOwningType();
                            if (proptype != null) {
                                listRemoveObjects.add (proptype);
                                TextStore textstore = (TextStore) proptype.getStoredConfiguration ();
                                if (textstore != null)
                                    listRemoveObjects.add (textstore);
                            }// end if
                        }// end for
                    }//< end for
                    listVals = complexPartPackage.getServiceTypes();
                    for (int k = 0; k < listVals.size (); k++) {
                        ServiceType serviceType = (ServiceType) listVals.get (k);
                        listRemoveObjects.add (serviceType);
                    }// end for
                    objectStore.removeObjectsFromStore (listRemoveObjects);
                } catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage
                      (ex, "Accessing");
                }// end try/catch
            }// end if
            // Remove newly created OLAP schemas from the store.
            Server tmpServer = (Server) wiz.getWizardData ("Server");
            if (tmpServer != null) {
                try {
                    ServerContext servContext = (ServerContext) tmpServer.getDeployedComponent ();
                    List listPackages = servContext.getDataPackages ();
                    MdObjectStore objectStore = tmpServer.getStore ();
                    int i = 0;
                    DeployedDataPackage deployedDataPackage = null;
                    List listRemoveObjects = new Vector ();
                    for (i = 0; i < listPackages.size (); i++) {
                        deployedDataPackage = (DeployedDataPackage) listPackages.get (i);
                        if ((deployedDataPackage instanceof OLAPSchema) &&
                              (deployedDataPackage.getFQID ().indexOf ('$') != -1)) {
                            listRemoveObjects.add (deployedDataPackage);
                            List listVals = deployedDataPackage.getProperties ();
                            for (int k = 0; k < listVals.size (); k++) {
                                Property prop = (Property) listVals.get (k);
                                listRemoveObjects.add (prop);
                                PropertyType proptype = prop.getOwningType();
                                if (proptype != null) {
                                    listRemoveObjects.add (proptype);
                                    TextStore textstore = (TextStore) proptype.getStoredConfiguration ();
                                    if (textstore != null)
                                        listRemoveObjects.add (textstore);
                                }// end if
                            }// end for
                        }// end if
                    }// end for
                    objectStore.removeObjectsFromStore (listRemoveObjects);
                } catch (MdException me) {
                    MessageUtil.displayMetadataExceptionMessage
                      (me, "Accessing");
                }// end try/catch
            }// end if
            // OLAPSchema
            if (m_bIsOLAPServer) {
                try {
                    List liStuff = tmpServer.getDeployedComponent ().getDataPackages ();
                    int i = 0;
                    DeployedDataPackage deployedDataPackage = null;
                    // Get rid of objects associated to this server.
                    for (i = 0; i < liStuff.size (); i++) {
                        deployedDataPackage = (DeployedDataPackage) liStuff.get (i);
                        if (deployedDataPackage instanceof OLAPSchema) {
                            liStuff.remove ((OLAPSchema) deployedDataPackage);
                            i = i - 1;
                        }// end if
                    }// end for
                    // The schema name is formatted from the server context's name, and the filter
                    // searches any element with that Name. For the name "X" the filter is
                    // <XMLSELECT search="*[@Name='X']" />.
                    String name = bundle.messageString ("ServerConfigView.OLAPSchemaName.fmt.txt", tmpServer.getDeployedComponent ().getName ());
                    strFilter = "";
                    strFilter = "<XMLSELECT search=";
                    strFilter = strFilter + "\"*" + "[@Name=" + "'" + name + "'" + "]" + "\" />";
                    List list = MetadataUtil.getMetadataObjectsSubset (m_server.getDeployedComponent ().getObjectStore (),
                                                                        m_server.getContext (),
                                                                        "OLAPSchema",
                                                                        auxFlags,
                                                                        strFilter);
                    // If a schema with this name already exists, the user is warned. Answering yes
                    // reuses the first match; answering no adds no schema. If none exists, a new
                    // OLAPSchema is created in the context's store and added.
                    if (list.size () > 0) {
                        String strText = bundle.messageString ("ServerConfigView.OLAPSchemaExistsWarning.fmt.txt", name, tmpServer.getDeployedComponent ().getName ());
                        int iResult = MessageUtil.displayMessage
                                            (strText,
                                            JOptionPane.WARNING_MESSAGE,
                                            JOptionPane.YES_NO_OPTION);
                        if (iResult == JOptionPane.YES_OPTION) {
                            // Reuse existing package.
                            liStuff.add ((OLAPSchema) list.get (0));
                        }// end if
                    } else {
                        OLAPSchema olap = (OLAPSchema) MdObjectFactory.createComplexMetadataObject
                                                      ((MdStore) tmpServer.getDeployedComponent ().getObjectStore (),
                                                       (MdStore) null,          // sourceMdStore
                                                       name,                    // strObjName
                                                       "OLAPSchema",
                                                       tmpServer.getContext().substring(9),
                                                       (String) null);          // sourceObjectID
                        liStuff.add (olap);
                    }// end if
                } catch (MdException me) {
                    MessageUtil.displayMetadataExceptionMessage
                      (me, "Accessing");
                }// end try/catch
            }// end if
            // The default path leaves the condition state "NEXT", and the custom path leaves
            // "CUSTOM".
            setConditionState ("NEXT");
        }// end if
        // Custom Panel - Saving out the information.
        if (m_customRadio.isSelected ()) {
            Server childServer = (Server) wiz.getWizardData ("ChildServer");
            if (childServer != null) {
                MdObjectStore objectStore = childServer.getStore ();
                ServerComponent complexPartPackage = (ServerComponent) childServer.getDeployedComponent ();
                // If an earlier default-path Next deleted the child server's component, a new
                // ServerComponent is created in the same store and set on the child server before
                // it is renamed.
                if (objectStore.getDeletedObjects().containsKey (complexPartPackage.getFQID ())) {
                    ServerComponent _new = (ServerComponent) MdObjectFactory.createComplexMetadataObject
                                                                        (objectStore,
                                                                         null,
                                                                         bundle.getString("Server.ServerIdentifierName.Server.txt"),
                                                                         "ServerComponent",
                                                                         childServer.getContext ().substring(9),
                                                                         null);
                    childServer.setDeployedComponent (_new);
                }// end if
            }// end if
            // Save the name of the new Custom Server.
            Server tmpServer = (Server) wiz.getWizardData ("Server");
            Prototype prototypeProvider = (Prototype) wiz.getWizardData ("DeployedComponentPrototype");
            // The custom server is named "<context name> - <provider prototype name>". For
            // example, a context "Main" and prototype "Provider" give "Main - Provider".
            String strServerName = tmpServer.getDeployedComponent().getName () + " - " + prototypeProvider.getName ();
            childServer.getDeployedComponent ().setName (strServerName, 1);
            // Remove newly created OLAP schemas from the store.
            try {
                // Takes out temporary OLAP schemas (FQID containing '$') and their property trees,
                // the same way as the default path.
                ServerContext servContext = (ServerContext) tmpServer.getDeployedComponent ();
                MdObjectStore objectStore = tmpServer.getStore ();
                int i = 0;
                int j = 0;
                DeployedDataPackage deployedDataPackage = null;
                List listRemoveObjects = new Vector ();
                List listVals = servContext.getDataPackages ();
                for (i = 0; i < listVals.size (); i++) {
                    deployedDataPackage = (DeployedDataPackage) listVals.get (i);
                    if ((deployedDataPackage instanceof OLAPSchema) &&
                         (deployedDataPackage.getFQID ().indexOf ('$') != -1)) {
                        listRemoveObjects.add (deployedDataPackage);
                        List listValsProps = deployedDataPackage.getProperties ();
                        for (j = 0; j < listValsProps.size (); j++) {
                            Property prop = (Property) listValsProps.get (j);
                            listRemoveObjects.add (prop);
                            PropertyType proptype = prop.getOwningType();
                            if (proptype != null) {
                                listRemoveObjects.add (proptype);
                                TextStore textstore = (TextStore) proptype.getStoredConfiguration ();
                                if (textstore != null)
                                    listRemoveObjects.add (textstore);
                            }// end if
                        }// end for
                    }// end if
                }// end for
                objectStore.removeObjectsFromStore (listRemoveObjects);
            } catch (MdException me) {
                MessageUtil.displayMetadataExceptionMessage
                    (me, "Accessing");
            }// end try/catch
            // The possibly replaced child server is written back to the wizard data.
            wiz.replaceWizardData ("ChildServer", childServer);
            // Remove any XML request strings if applicable.
            Vector vRequestXML = (Vector) wiz.getWizardData ("MetadataRequestList");
            // The custom path sends no generated request, so any request from an earlier
            // default-path Next is cleared.
            if (vRequestXML != null) {
                vRequestXML.removeAllElements ();
                wiz.replaceWizardData ("MetadataRequestList", vRequestXML);
            }// end if
            // Set the next state in case we need to modify the Custom Server.
            setConditionState ("CUSTOM");
        }// end if
    }//</method>

    /**
     * Handler for the back button action.
     */
    public void onBack () {
        WAWizardDialog wiz = (WAWizardDialog) getTopLevelAncestor();
        List vRequestXML = (List) wiz.getWizardData ("MetadataRequestList");
        // Removes the most recent request, so the single request added by a default-path Next is
        // dropped when the user goes back. The list is written back even when it was already
        // empty.
        if ((vRequestXML != null) && (vRequestXML.size() > 0)) {
            int iCurrentIndex = 0;
            // Get rid of the last Request.
            iCurrentIndex = vRequestXML.size () - 1;
            vRequestXML.remove (iCurrentIndex);
        }// end if
        if (vRequestXML != null)
            wiz.replaceWizardData ("MetadataRequestList", vRequestXML);
    }//</method>

    /**
     * Removes each Machine element with an Id attribute from the parsed request. A Machine without
     * an Id is searched through its children like any other element.
     */
    private void _removeMachineNode (Node node) {
        NodeList list;
        switch (node.getNodeType ()) {
            case Node.ELEMENT_NODE:
                String tag = node.getNodeName ();
                if (tag.equals ("Machine")) {
                    Node node2 = null;
                    NamedNodeMap map = node.getAttributes ();
                    node2 = map.getNamedItem ("Id");
                    // Just Remove this and non-node stuff.
                    if (node2 != null) {
                        Node nodep = node.getParentNode ();
                        Node nodeNext = node.getNextSibling ();
                        // The node is detached from its parent. Because the child list is live,
                        // the sibling that moves into its slot is not visited by the parent's
                        // loop, so it is handled here.
                        nodep.removeChild (node);
                        // For the children [M(Id), X, Y], the parent's loop removes M at index 0,
                        // this call handles X, and the loop then reaches Y at index 1.
                        if (nodeNext != null)
                            _removeMachineNode (nodeNext);
                        return;
                    } else {
                        list = node.getChildNodes ();
                        if (list != null) {
                            for (int i = 0; i < list.getLength (); i++)
                                _removeMachineNode (list.item (i));
                        }// end if
                    }// end if
                } else {
                    list = node.getChildNodes ();
                    if (list != null) {
                        for (int i = 0; i < list.getLength (); i++)
                            _removeMachineNode (list.item (i));
                    }// end if
                }// end if
                break;
            case Node.DOCUMENT_NODE:
                list = node.getChildNodes ();
                for (int i = 0; i < list.getLength (); i++)
                    _removeMachineNode (list.item (i));
                break;
        }// end switch
    }//</method>


	///////////////////////////////////////////////////////
	//
	//   Private Methods
	//
	///////////////////////////////////////////////////////

    protected void _initialize () {
        // Sets the help product and topic this tab's help link uses.
        setHelpProduct ("newserver");
        setHelpTopic ("servwiz_4a_sas");
        // Default Panel
        m_defaultRadio = new JRadioButton (bundle.getString ("ServerConfigView.Default.txt"));
        m_defaultRadio.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    onRadioChanged ();
                }// </method>
            }// </inner-class decl>
        );
        // The default choice starts selected; the button group below keeps the two radios
        // exclusive.
        m_defaultRadio.setSelected (true);
        m_defaultRadio.setMnemonic (bundle.getString ("ServerConfigView.Default.mnem").charAt (0));
        m_defaultRadio.setToolTipText (bundle.getString("ServerConfigView.DefaultTooltip"));
        // Custom Panel
        m_customRadio = new JRadioButton (bundle.getString ("ServerConfigView.Custom.txt"));
        m_customRadio.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    onRadioChanged ();
                }// </method>
            }// </inner-class decl>
        );
        m_customRadio.setSelected (false);
        m_customRadio.setMnemonic (bundle.getString ("ServerConfigView.Custom.mnem").charAt (0));
        m_customRadio.setToolTipText (bundle.getString("ServerConfigView.CustomTooltip"));
        // Add both the default and custom radio buttons to a button group.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_defaultRadio);
        buttonGroup.add(m_customRadio);
        // The text areas below the radio buttons.
        m_defaultText = new WATextArea (bundle.getString ("ServerConfigView.DefaultText.IOM.txt"));
        // The description text areas act as wrapped labels: they can't be edited, have no border
        // and take the panel's background. doDataExchange replaces the default text according to
        // the server type.
        m_defaultText.setEditable (false);
        m_defaultText.setLineWrap (true);
        m_defaultText.setWrapStyleWord (true);
        m_defaultText.setBorder (null);
        m_defaultText.setBackground (this.getBackground ());
        m_customText = new WATextArea (bundle.getString ("ServerConfigView.CustomText.txt"));
        m_customText.setEditable (false);
        m_customText.setLineWrap (true);
        m_customText.setWrapStyleWord (true);
        m_customText.setBorder (null);
        m_customText.setBackground (this.getBackground ());
        // Default configurable widgets.
        m_domainLabel = new JLabel (bundle.getString ("ServerConfigView.AuthenticationDomain.txt"));
        m_domainChoice = new JComboBox ();
        m_domainButton = new JButton (bundle.getString ("Common.New....txt"));
        m_domainButton.setMargin (new Insets (0, 4, 0, 4));    /* adjust margin to accomdate ellipsis in label. */
        m_domainButton.addActionListener (
            new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    onNewDomain ();
                }// </method>
            }// </inner-class decl>
        );
        m_hostLabel = new JLabel (bundle.getString ("ServerConfigView.Host.txt"));
        // Both fields ask for 15 columns of preferred width; the layout stretches them
        // horizontally.
        m_hostText = new JTextField (15);
        m_portLabel = new JLabel (bundle.getString ("ServerConfigView.Port.txt"));
        m_portText = new JTextField (15);
    }//</method>

    /**
     * Layout the visuals.
     */
    protected void _layoutWidgets () {
        // Layer the panel
        GridBagLayout panelLayout = new GridBagLayout();
        // The grid has radios in column 0, descriptions and labels in column 1, fields in column 2
        // and the New button in column 3. The rows are: default radio, domain, host, port, custom
        // radio, filler. doDataExchange calls this again after removeAll, so it must create all
        // its constraints anew.
        setLayout (panelLayout);

        GridBagConstraints con;
        int iYPos = 0;

        // Default radio button, row one.
        con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = iYPos;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.insets = new Insets (0, 0, 0, 0);
        panelLayout.setConstraints(m_defaultRadio, con);
        add(m_defaultRadio);

        con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = iYPos;
        con.weightx = 1.0;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets (0, 5, 0, 0);   // indent 5 pixels
        panelLayout.setConstraints(m_defaultText, con);
        add(m_defaultText);

        iYPos++;

        // Authentication Domain (label, combo-box, new-button)
        con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = iYPos;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.insets = new Insets (12, 5, 0, 0);
        panelLayout.setConstraints(m_domainLabel, con);
        add(m_domainLabel);

        con = new GridBagConstraints();
        con.gridx = 2;
        con.gridy = iYPos;
        con.weightx = 1.0;
        // RELATIVE makes the combo box the next-to-last cell of its row, which leaves column 3 for
        // the New button.
        con.gridwidth = GridBagConstraints.RELATIVE;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets (12, 12, 0, 0);
        panelLayout.setConstraints(m_domainChoice, con);
        add(m_domainChoice);

        con = new GridBagConstraints();
        con.gridx = 3;
        con.gridy = iYPos;
        con.insets = new Insets (12, 12, 0, 0);
        panelLayout.setConstraints(m_domainButton, con);
        add(m_domainButton);

        iYPos++;

        // Host
        con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = iYPos;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.insets = new Insets (12, 5, 0, 0);
        panelLayout.setConstraints(m_hostLabel, con);
        add(m_hostLabel);

        con = new GridBagConstraints();
        con.gridx = 2;
        con.gridy = iYPos;
        con.weightx = 1.0;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets (12, 12, 0, 0);
        panelLayout.setConstraints(m_hostText, con);
        add(m_hostText);

        iYPos++;

        // Port
        con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = iYPos;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.insets = new Insets (12, 5, 0, 0);
        panelLayout.setConstraints(m_portLabel, con);
        add(m_portLabel);

        con = new GridBagConstraints();
        con.gridx = 2;
        con.gridy = iYPos;
        con.weightx = 1.0;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets (12, 12, 0, 0);
        panelLayout.setConstraints(m_portText, con);
        add(m_portText);

        iYPos++;

        // Custom radio.
        con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = iYPos;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.insets = new Insets (12, 0, 0, 0);
        panelLayout.setConstraints(m_customRadio, con);
        add(m_customRadio);

        con = new GridBagConstraints();
        con.gridx = 1;
        con.gridy = iYPos;
        con.weightx = 1.0;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.insets = new Insets (12, 5, 0, 0);   // indent 5 pixels
        panelLayout.setConstraints(m_customText, con);
        add(m_customText);

        iYPos++;

        // Filler.
        JPanel filler = new JPanel ();
        // The filler takes all remaining space in both directions, which keeps the rows above it
        // packed at the top-left.
        con = new GridBagConstraints();
        con.gridx = 0;
        con.gridy = iYPos;
        con.weightx = 1.0;
        con.weighty = 1.0;
        con.fill = GridBagConstraints.BOTH;
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.gridheight = GridBagConstraints.REMAINDER;
        con.insets = new Insets (0, 0, 0, 0);
        panelLayout.setConstraints(filler, con);
        add(filler);
    }//</method>


	///////////////////////////////////////////////////////
	//
	//   Utility Methods
	//
	///////////////////////////////////////////////////////

    protected static final WAdminResource bundle = new WAdminResource (ServerConfigView.class);
}//</class>
