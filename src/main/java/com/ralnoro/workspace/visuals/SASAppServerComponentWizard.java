package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Wizard that adds a component to an existing application server: the user picks a server type,
 * then either finishes at once or walks the general, server, connection and OLAP tabs.
 */
public class SASAppServerComponentWizard extends WAWizardDialog {
    // Main metadata object to be created - the deployed component
    //
    protected Server m_server;

    /** The server created from the wizard tabs */
    protected Server m_childServer;
    /** The associated logical server */
    protected LogicalServer m_logicalServer;

    /** The associated server context */
    protected ServerContext m_serverContext;

    /** the parent frame */
    protected JFrame m_frame;

	/** Dialog that owns this dialog */
	protected Dialog m_dialog;

	/** Component that wants this dialog */
    protected Component m_component;

    /** The current context */
    protected String m_strContext;

    /** title */
    protected String m_strTitle;

    /** Object store */
    protected MdObjectStore m_objectStore = null;

    /** Tab containing the list of server types */
    protected SASAppServerTypeView m_appTab;

    /** Indicates if the wizard is actually shown.  This can be
     *  used to deactivate the wizard if it cannot be shown.
     */
    protected boolean m_bShowWizard = true;

    /** The internationalization resource bundle */
    protected static final WAdminResource bundle = new WAdminResource(SASAppServerComponentWizard.class);

    /**
     * The constructor
     * @param parentComponent the parent component
     * @param strContext the context to be created within when finished
     * @param serverContext the ServerContext.
     */
    public SASAppServerComponentWizard(JFrame parentComponent, String strContext, ServerContext serverContext) {
        super(parentComponent, true);

        setHelpProduct( "newserver");
        // Retrieve the object store to use, if one was provided.
        //
        Object o = getWizardData("OBJECTSTORE");
        //
        // Add a "DisposeStore" wizard data indicating that the object store should not be disposed.
        //
        replaceWizardData("DisposeStore", new Boolean(false));
        // Without a supplied store, m_objectStore stays null and is passed as null to the factory
        // and to both Server objects.
        if (o instanceof MdObjectStore) {
            m_objectStore = (MdObjectStore) o;
            m_objectStore.setIsObjectCopiedFromParentOnCreation( false);
        }
        // Create the server context
        //
        ServerContext newServerContext = (ServerContext) MdObjectFactory.createComplexMetadataObject( m_objectStore,
                                                                                                     null,
                                                                                                     serverContext.getName(),
                                                                                                     serverContext.getCMetadataType(),
                                                                                                     serverContext.getId(),
                                                                                                     null);
        // The copy in the wizard's store reuses the given context's name, type and id, so it
        // stands for that same context.
        m_serverContext = newServerContext;

        // Create a root object for the objects that the wizard will modify.
        //
        m_server = new Server( m_objectStore, strContext, newServerContext);
        m_server.setParentComponent( parentComponent);

        // m_childServer has no context; it is what the General and Server tabs edit, and its
        // deployed component is what getMetadataObject returns.
        m_childServer = new Server( m_objectStore, strContext);
        m_childServer.setParentComponent( parentComponent);

        m_component = parentComponent;

        m_strContext = strContext;
        String strTitle = bundle.getString( "SASAppServerComponentWizard.Title.txt");
        m_strTitle = strTitle;
        WATransitionWizardModel wm = new WATransitionWizardModel();
        setWizardModel( wm);
        // Must run last: it stores m_server, m_childServer and m_serverContext as wizard data and
        // reads the child's deployed component.
        addWizardTabs( wm, strTitle);
    }

    public Root getMetadataObject() {
        // Set in addWizardTabs from m_childServer.
        return (Root) getWizardData( "DeployedComponent");
    }

    public String getTitle() {
        return m_strTitle;
    }

	/**
	 * This method changes the size of the dialog.
	 * @param dimension the preferred size of the dialog.
    */
    public void setPreferredSize(Dimension dimension) {
        getMainPanel().setPreferredSize(dimension);
    }

	/**
	 * This method is overriden so that the dialog is never shown
	 * if there are no components that can be added to the server
	 */
    public void show() {
        // Prototypes are fetched on every call; with none, the wizard is never displayed and only
        // an information message appears. m_bShowWizard records the outcome.
        List m_components = m_server.getLogicalServerComponentPrototypes( m_component);
        m_bShowWizard = !m_components.isEmpty();
        if( m_bShowWizard) {
	        super.show();
        } else {
            // Inform the user
            //
		    String str1 = bundle.getString( "SASAppServerComponentWizard.NoComponentsToAdd.txt");
		    String str2 = bundle.getString( "Common.Information.txt");
            MessageUtil.displayMessage( str1, str2, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * This method adds all the tabs to the wizard
     * @param wm wizard model
     * @param strTitle the title of the dialog
     */
    protected void addWizardTabs( WATransitionWizardModel wm, String strTitle) {

        setTitle( strTitle);

        // Create and add the individual tabs.

        // SAS Application Server type
        m_appTab = new SASAppServerTypeView( m_server, 0);
        // Each addTab name is a key in the transition table below. SASAppServer either goes
        // through ServerConfig to Completion, or reaches General by BATCH or CUSTOM. From General,
        // NEXT skips Server and goes to Connection.
        addTab( strTitle,
				"SASAppServer",
				m_appTab,
				bundle.getString( "ServerWizard.ServerTypeImage.image") ,
				bundle.getImageIcon( "ServerWizard.ServerTypeImage.image"));


		// Server Configuration
        addTab( strTitle,
				"ServerConfig",
				new ServerConfigView( m_server),
				bundle.getString( "Common.NameDescriptionTab.image"),
				bundle.getImageIcon( "Common.NameDescriptionTab.image"));


		// General tab for the server
        GeneralPropertyView generalPropertyView = new GeneralPropertyView( m_childServer, 0);
        addTab( strTitle,
				"General",
				generalPropertyView,
				bundle.getString( "Common.NameDescriptionTab.image"),
				bundle.getImageIcon( "Common.NameDescriptionTab.image"));


		// Server tab for the server
		ServerPropertyView serverPropertyView = new ServerPropertyView( m_childServer, 0);
        addTab( strTitle,
				"Server",
				serverPropertyView,
				bundle.getString( "Common.PropertiesTab.image"),
				bundle.getImageIcon( "Common.PropertiesTab.image"));


		// Connection type
        addTab( strTitle,
				"ConnectionType",
				new ConnectionTypeView(),
				bundle.getString( "ServerWizard.ConnectionInfoImage.image"),
				bundle.getImageIcon( "ServerWizard.ConnectionInfoImage.image"));


		// and the connection tab
        addTab( strTitle,
				"Connection",
				new ConnectionPropertyView( 0),
				bundle.getString( "ServerWizard.ConnectionInfoImage.image"),
				bundle.getImageIcon( "ServerWizard.ConnectionInfoImage.image"));


		// OLAP schema tab
        addTab( strTitle,
				"OLAPSchema",
				new OLAPSchemaView( m_server, 0),
				bundle.getString( "Common.PropertiesTab.image"),
				bundle.getImageIcon( "Common.PropertiesTab.image"));


        // The final tab stating that the server creation was successful
        WizardFinishTab successTab = new WizardFinishTab( bundle.getString( "ServerWizard.DefinitionSuccess.txt"));
		successTab.setHelpProduct( "newserver");
		successTab.setHelpTopic( "servwiz_6");
        addTab( strTitle,
				"Completion",
				successTab,
				bundle.getString( "Common.FinishTab.image"),
				bundle.getImageIcon( "Common.FinishTab.image"));


    // Add the controls to move from one tab to another.
        wm.addTransitions(
            new String[][]{
                { "SASAppServer", "NEXT", "ServerConfig"},
                { "SASAppServer", "BATCH", "General"},
                { "ServerConfig", "NEXT", "Completion"},
                { "ServerConfig", "CUSTOM", "General"},
                { "General", "NEXT", "Connection"},
                { "General", "SERVER", "Server"},
                { "Server", "NEXT", "Completion"},
                { "Server", "CONNECTION", "Connection"},
                { "Server", "CONNECTIONTYPE", "ConnectionType"},
                { "ConnectionType", "NEXT", "Connection"},
                { "Connection", "NEXT", "Completion"},
                { "Connection", "OLAPSCHEMA", "OLAPSchema"},
                { "OLAPSchema", "NEXT", "Completion"},
            }
        );

        // Add the server objects and the server context to the wizard
        addWizardData( "Server", m_server);
        addWizardData( "ChildServer", m_childServer);
        addWizardData( "ServerContext", m_serverContext);

        // Add the various data which might be needed from time to time
        addWizardData( "DeployedComponent", m_childServer.getDeployedComponent());

        // If the prototype cannot be read, the error is shown and the wizard goes on without
        // "ServerContextPrototype".
        try {
            addWizardData( "ServerContextPrototype", m_server.getDeployedComponentPrototype( this));
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage( e, "Accessing");
        }
    }

    /**
     * This method updates repository based on user request when
     * Completion button is clicked
     */
    public boolean onCompletion()
    {

        // Set the cursor
        //
        this.setCursor( Cursor.getPredefinedCursor( (Cursor.WAIT_CURSOR)));

        // Process any metadata update request - query and write back as needed
        //
        List metadataRequests = ( List) getWizardData( "MetadataRequestList");
        // Both lists are indexed together: the request at i belongs to the logical server at i, so
        // logicalServers needs at least as many entries.
        List logicalServers = ( List) getWizardData( "LogicalServersList");
        if (metadataRequests != null) {
			for( int i=0; i<metadataRequests.size(); i++) {
                String metadataRequest = (String) (metadataRequests.get( i));
                LogicalServer logicalServer =  (LogicalServer) (logicalServers.get( i));
                //
                // Extract the <Metadata> element from the request and write it to the store
                try {
                    String outerTag = "<Metadata>";
                    int lowerIndex = metadataRequest.indexOf( outerTag);
                    outerTag = "</Metadata>";
                    // The range runs from the start of the opening tag to the end of the closing
                    // one. For "<Req><Metadata>X</Metadata></Req>", lowerIndex is 5, the closing
                    // tag starts at 16 and upperIndex is 16 + 11 = 27, giving
                    // "<Metadata>X</Metadata>".
                    int upperIndex = metadataRequest.indexOf( outerTag) + outerTag.length();
                    metadataRequest = metadataRequest.substring( lowerIndex, upperIndex);
                    MetadataUtil.populateStoreFromString( m_server.getDeployedComponent().getObjectStore(), metadataRequest, 1, true);
                } catch( Exception e) {
                    String strMessage = e.getMessage();
                    // Only MdException messages are shown. Any other failure, such as a missing
                    // tag making substring throw, skips this request and the loop goes on.
                    if( e instanceof MdException) {
                        MessageUtil.displayMessage( strMessage, JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Find the changed object
                //
                List changedObjects = m_server.getDeployedComponent().getObjectStore().getChangedObjects();
                // Scans every changed object in the store, not only those from this request, and
                // links each ServerComponent whose class identifier matches the logical server.
                for( int iIndex=0; iIndex<changedObjects.size(); iIndex++) {
                    Root metadataObject = (Root) (changedObjects.get( iIndex));
                    if( metadataObject.getCMetadataType().equals( "ServerComponent")) {
                        if( ( (ServerComponent) metadataObject).getClassIdentifier().equals( logicalServer.getClassIdentifier())) {
                            try {
                                logicalServer.getUsingComponents().add( ( ServerComponent) metadataObject);
                            } catch( MdException e) {
                                MessageUtil.displayMetadataExceptionMessage( e, "Accessing");
                            }
                        }
                    }
                }
            }
        }

        // Write back the changes to the deployed component.
        //
        m_server.persist();

        // Restore the cursor
        //
        this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));

        // super.onFinish must be called here: this class's onFinish disposes the dialog and would
        // start another onCompletion.
        if( !super.onFinish()) {
            return false;
        }
        return true;
    }

    /**
     * This method is overriden to do the actual completion
     * of the wizard
     */
    protected boolean onFinish() {

        // close
        dispose();

        // Initiate the request
        //
        OpRequestUI opRequestUI = new OpRequestUI( this,
                                                   bundle.getString( "WriteMetadataProgressIndicator.Msg.Message.txt"),
                                                   bundle.getString( "WriteMetadataProgressIndicator.Msg.Title"));
        // The dialog is closed before the write runs. onCompletion is invoked by name through
        // OpRequestUI, so renaming it breaks completion; its boolean result comes back boxed.
        return ((Boolean) opRequestUI.exec( this, "onCompletion")).booleanValue();
    }
}
