package com.ralnoro.workspace.visuals;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.util.Hashtable;
import java.util.List;
import javax.swing.JScrollPane;

/**
  *******************************************************************************
  * Property tab that shows the properties of a property group.
  *
  * @see com.ralnoro.workspace.WAPropertyTab
  *
  *******************************************************************************
  */
public class PropertiesPropertyView extends WAPropertyTab {

/** Data Fields ***************************************************************/

    /** The Root metadata object. */
    protected Root m_root;

    /** The property group we are getting properties of. */
    protected PropertyGroup m_group;

    /** The type of the property. */
    protected int m_type;

    /** The property group sub mode (used internally). */
    protected int m_mode;

    /** Used for the navigation area, simple, and advanced views. */
    protected JScrollPane m_scrollPane;

    /** The component to default focus to. */
    protected Component m_defaultFocusComponent;

    /** A list of PropertyNameValue JPanels. */
    protected List m_pairList;

    /** A list of PairToggleButton JToggleButtons. */
    protected List m_toggleButtonsList;

    /** A list of painted property groups. */
    protected List m_paintedGroupsList;

    /** Used internally to keep track of what property views are displayed. */
    protected List m_propertiesViewList;

    /** Used to keep multiple views on a single tab. */
    protected List m_otherViewList;

    /** Used internally to keep track of what property views are visited. */
    protected Hashtable m_visitedGroupViewTable;

    /** A list of PropertyNameValue associated components. */
    protected List m_assocPropertyCompList;

    /** A list containing: PropertyName, Value. */
    protected List m_propertyNameValueList;

    /** A list of Server PropertyGroup's that are Advanced Options. */
    protected List m_advancedGroupsList;

    /** A list of Server PropertyGroup's that are types of Options. */
    protected List m_optionsGroupsList;

    /** A hashtable containing keys: PropertyName, values: Value. */
    protected Hashtable m_hashtable;

    /** A hashtable containing the original list of properties, as well as
        all the temp property values. */
    protected Hashtable m_propertiesTable;

    /** A flag to determine if we have to add the SAS password popup
        properties to the properties table. */
    protected boolean m_bHasSASPassword = false;

    /** The association definitions name of the SAS password. */
    protected String m_strSASPasswordAssociationName = "";

    /** The value of the SAS password. */
    protected String m_strSASPasswordValue = "";

    /** Whether to display the connection string quoting message. */
    protected boolean m_bShowConnStrQuotingMessage = true;

    /** Whether to display the data source quoting message. */
    protected boolean m_bShowDatasrcQuotingMessage = true;

    /** Whether to display the path quoting message. */
    protected boolean m_bShowPathQuotingMessage = true;

    /** List of Login metadata objects. */
    protected List m_loginList;

    /** The current Login. */
    private Login m_currentLogin;

    /** The selected Login. */
    private Login m_selectedLogin;

/** Fields ********************************************************************/

    protected static final WAdminResource bundle = new WAdminResource(PropertiesPropertyView.class);

    /** The simple type of properties. */
    protected static final int SIMPLE = 0;

    /** The advanced type of properties. */
    protected static final int ADVANCED = 1;

    /** The Help set. */
    protected static final String HELP_SET            = "HelpSet";

    /** The Help topic. */
    protected static final String HELP_TOPIC_SIMPLE   = "HelpTopicSimple";

    /** The Help topic. */
    protected static final String HELP_TOPIC_ADVANCED = "HelpTopicAdvanced";

    protected static final String NONE = "None";

    public PropertiesPropertyView(Root root, PropertyGroup group, int type) {
        // Defaults the mode to SIMPLE (0) and leaves the properties table null.
        this(root, group, type, SIMPLE, null);
    }

    public PropertiesPropertyView(Root root, PropertyGroup group, int type, Hashtable table) {
        // Defaults the mode to SIMPLE (0) and keeps the given properties table.
        this(root, group, type, SIMPLE, table);
    }

    public PropertiesPropertyView(Root root, PropertyGroup group, int type, int mode ) {
        // Uses the given mode and leaves the properties table null.
        this(root, group, type, mode, null);
    }

    /**
     * Main constructor that every other constructor delegates to. type and mode are stored
     * separately; the SIMPLE and ADVANCED constants hold 0 and 1.
     */
    public PropertiesPropertyView(Root root, PropertyGroup group, int type, int mode, Hashtable table) {
        super();
        // group must not be null: its name is read here before any field is set, so a null group
        // throws NullPointerException and nothing is built.
        this.setName(group.getName());
        this.m_root  = root;
        this.m_group = group;
        this.m_type  = type;
        this.m_mode  = mode;
        // The caller's Hashtable is kept as the same object, not copied, so later changes on
        // either side are shared; it may be null.
        this.m_propertiesTable = table;
        // All five fields are assigned before _initialize and _layoutWidgets run, so both can read
        // the root, group, type, mode and table passed in.
        _initialize();
        _layoutWidgets();
    }
}
