/*
 * Builds a modal wizard that defines a server instance for a given logical server. The constructor
 * copies the logical server into the wizard's object store and wraps the copy in one Server used
 * for persistence. It also creates a second Server with no logical server, which the General and
 * Server pages edit, and then adds the pages and their transitions. addWizardTabs stores the
 * Server, the logical server and a related deployed-component prototype as wizard data. Finishing
 * disposes the dialog and runs onCompletion through OpRequestUI. onCompletion links the component
 * stored under "DeployedComponent" to the server's deployed component and persists the server.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationProperty;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Prototype;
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

public class ServerInstanceWizard extends WAWizardDialog
{
   /**
    * Wraps the copied logical server; its deployed component is linked and persisted in
    * onCompletion.
    */
   protected Server m_server;
   /**
    * Built without a logical server; the General and Server pages edit it, and its context feeds
    * the OLAP schema page.
    */
   protected Server m_childServer;
   protected LogicalServer m_logicalServer;
   protected ServerContext m_serverContext;
   protected JFrame m_frame;
   protected Dialog m_dialog;
   protected Component m_component;
   protected String     m_strContext;
   protected String     m_strTitle;
   protected MdObjectStore m_objectStore = null;
   protected SASAppServerTypeView m_appTab;
   protected boolean m_bShowWizard = true;

   protected static final WAdminResource bundle = new WAdminResource(com.ralnoro.workspace.visuals.ServerInstanceWizard.class);

   /**
    * Primary constructor for the Server Instance Wizard.
    */
   public ServerInstanceWizard( JFrame frame, String objectStorePath, LogicalServer logicalServer )
   {
      // No store is passed to the superclass here; the store comes only from the "OBJECTSTORE"
      // wizard data.
      super( frame, true );
      setHelpProduct( "newserver" );

      // check for an object store first..
      Object inObjectStore = getWizardData( "OBJECTSTORE" );
      replaceWizardData( "DisposeStore", new Boolean(false) );

      // If that data is not an MdObjectStore, m_objectStore stays null and the factory call below
      // receives a null store.
      if( inObjectStore instanceof MdObjectStore )
      {
         m_objectStore = (MdObjectStore) inObjectStore;
         m_objectStore.setIsObjectCopiedFromParentOnCreation(false);
      }
      // Creates a new LogicalServer with the same name, metadata type and id as the argument,
      // which therefore must not be null.
      LogicalServer newLogicalServer = (LogicalServer)
      MdObjectFactory.createComplexMetadataObject( m_objectStore, null,
         logicalServer.getName(), logicalServer.getCMetadataType(), logicalServer.getId(), null );
      m_logicalServer = newLogicalServer;
      m_server = new Server( m_objectStore, objectStorePath, newLogicalServer );
      // child server used by the generic property views
      m_childServer = new Server( m_objectStore, objectStorePath );

      m_server.setParentComponent(frame);
      m_component = frame;
      m_strContext = objectStorePath;

      // Kept in m_strTitle so that getTitle returns this text.
      String strWizardTitle = bundle.getString("ServerWizard.Title.txt");
      m_strTitle = strWizardTitle;

      // setup the wizard
      WATransitionWizardModel wizardModel =
        new WATransitionWizardModel();
      setWizardModel( wizardModel );

      addWizardTabs( wizardModel, strWizardTitle );
   }


   public Root getMetadataObject()
   {
      return (Root) getWizardData( "DeployedComponent" );
   }


   public String getTitle()
   {
      return m_strTitle;
   }


   public void setPreferredSize(Dimension dim)
   {
      // Sizes the main panel, not the dialog itself.
      getMainPanel().setPreferredSize(dim);
   }


   protected void addWizardTabs( WATransitionWizardModel wizardModel, String strTitle )
   {
      setTitle(strTitle);

      // add and initialize the general page of the wizard
      addTab( strTitle, "General", new GeneralPropertyView( m_childServer, 0 ),
         bundle.getString("Common.NameDescriptionTab.image"), bundle.getImageIcon("Common.NameDescriptionTab.image"));

      addTab( strTitle, "Server", new ServerPropertyView( m_childServer, 0 ),
         bundle.getString("Common.PropertiesTab.image"), bundle.getImageIcon("Common.PropertiesTab.image"));

      addTab( strTitle, "ConnectionType", new ConnectionTypeView(),
         bundle.getString("ServerWizard.ConnectionInfoImage.image"), bundle.getImageIcon("ServerWizard.ConnectionInfoImage.image") );

      addTab( strTitle, "Connection", new ConnectionPropertyView(0),
         bundle.getString("ServerWizard.ConnectionInfoImage.image"), bundle.getImageIcon("ServerWizard.ConnectionInfoImage.image") );

      try
      {
         // The OLAP page gets a Server built on the logical server's own store and its first
         // used-by component. That list must not be empty, because an IndexOutOfBoundsException
         // from get(0) is not caught here.
         Server newServer = new Server((MdObjectStore)m_logicalServer.getObjectStore(), m_childServer.getContext(),
            (DeployedComponent) m_logicalServer.getUsedByComponents().get(0));
         addTab( strTitle, "OLAPSchema", new OLAPSchemaView(newServer, 0),
               bundle.getString("Common.PropertiesTab.image"), bundle.getImageIcon("Common.PropertiesTab.image"));
      }
      catch( MdException e )
      {
         // On a metadata error only the OLAP page is left out; the pages added before it remain.
         MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
      }

      WizardFinishTab finishTab = new WizardFinishTab( bundle.getString("ServerWizard.DefinitionSuccess.txt") );
      finishTab.setHelpProduct("newserver");
      finishTab.setHelpTopic("servwiz_6");
      addTab( strTitle, "Completion", finishTab, bundle.getString("Common.FinishTab.image"),
              bundle.getImageIcon("Common.FinishTab.image"));

      // NEXT from General skips straight to Connection. Server, ConnectionType and OLAPSchema are
      // reached only through the SERVER, CONNECTIONTYPE and OLAPSCHEMA actions. Server, Connection
      // and OLAPSchema each lead to Completion on NEXT.
      String transitions[][] = { { "General", "NEXT", "Connection" },
                                 { "General", "SERVER", "Server" },
                                 { "Server", "NEXT", "Completion" },
                                 { "Server", "CONNECTION", "Connection" },
                                 { "Server", "CONNECTIONTYPE", "ConnectionType" },
                                 { "ConnectionType", "NEXT", "Connection" },
                                 { "Connection", "NEXT", "Completion" },
                                 { "Connection", "OLAPSCHEMA", "OLAPSchema" },
                                 { "OLAPSchema", "NEXT", "Completion" }
      };
      wizardModel.addTransitions( transitions );

      addWizardData("Server",m_server);
      addWizardData("LogicalServer",m_logicalServer);

      // Stores as "DeployedComponentPrototype" the first prototype in a UsedByComponents
      // association that is not the same object as the server's own deployed-component prototype.
      // If no such prototype exists, nothing is stored.
      try
      {
         Prototype curPrototype = m_server.getDeployedComponentPrototype(this);
         List associations = curPrototype.getAssociations();
         AssociationProperty assocProp;
         for( int i=0; i<associations.size(); i++ )
         {
            assocProp = (AssociationProperty)associations.get(i);
            // only the prototype for UsedByComponents is needed
            if( assocProp.getAssociationName().equals("UsedByComponents") )
            {
               // use the first associated prototype other than the current one
               List protoList = assocProp.getAssociatedPrototypes();
               for( int k=0; k<protoList.size(); k++ )
               {
                  Prototype prototype = (Prototype)protoList.get(k);
                  if( prototype != curPrototype )
                  {
                     addWizardData("DeployedComponentPrototype", prototype);
                     break;
                  }
               }
            }
         }
      }
      catch( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
      }
   }

   public boolean onCompletion()
   {
      // The wait cursor covers linking and persisting and is reset only after persist returns.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      ServerComponent depComp = (ServerComponent)getWizardData("DeployedComponent");
      try
      {
         // link the new component and clear the using prototypes
         m_server.getDeployedComponent().getUsingComponents().add(depComp);
         m_server.getDeployedComponent().getUsingPrototypes().removeAllElements();
      }
      catch( MdException e )
      {
         // An error is reported, and persist below still runs.
         MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
      }
      m_server.persist();
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // The result depends on the superclass finish step after persisting, and a false from it is
      // passed on.
      if ( !super.onFinish() )
         return false;
      return true;
   }

   protected boolean onFinish()
   {
      // close the dialog...
      dispose();

      // persist the server asynchronously...
      OpRequestUI operation = new OpRequestUI( this,
         bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"),
         bundle.getString("WriteMetadataProgressIndicator.Msg.Title"));
      // onCompletion is named by a string, so renaming it breaks this call. Unlike SchemaWizard,
      // this path leaves the status-bar progress setting unchanged.
      return ((Boolean)operation.exec(this,"onCompletion")).booleanValue();
   }
}
