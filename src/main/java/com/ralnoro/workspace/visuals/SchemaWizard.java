/*
 * Builds a modal wizard dialog that defines a database schema. The schema is wrapped in a DBSchema
 * that the property pages edit, and the pages reach it through the wizard data key "Schema". Every
 * constructor funnels into _init. _init can clone from a DatabaseSchema found among the keys of
 * the properties table. It then either adds a server-type page first or, when exactly one server
 * class id is given, swaps in a schema created from that class's prototype. Finishing disposes the
 * dialog and runs onCompletion through OpRequestUI, which persists the schema and then cleans up;
 * when no prototype is found, show does nothing.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

public class SchemaWizard extends WAWizardDialog
{
   protected DBSchema m_schema;
   protected Component m_component;
   protected String m_strContext;
   /**
    * Set in _init from the "OBJECTSTORE" wizard data rather than from a constructor argument.
    */
   protected MdObjectStore m_objectStore = null;
   /**
    * Cleared when the server-class prototype or the server-type page cannot be built; show checks
    * it, so the dialog is not displayed in that case.
    */
   protected boolean m_bShowWizard = true;
   /**
    * Assigned in the static block at the end of the class, which runs before any constructor, so
    * constructors can already read the default title from it.
    */
   protected static final WAdminResource bundle;

   public SchemaWizard( JFrame frame, String strContext )
   {
      // Uses the bundle's default title and no server class, so _init puts the server-type page
      // first.
      this( frame, strContext, bundle.getString("SchemaWizard.Title.txt") );
   }


   public SchemaWizard( JFrame frame, String strContext, String strTitle )
   {
      this( frame, strContext, strTitle, (MdObjectStore)null );
   }

   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        MdObjectStore objectStore )
   {
      // A null class array makes _init add the server-type selection page before the general page.
      this( frame, strContext, strTitle, (String[])null, objectStore );
   }

   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        String idServer )
   {
      this( frame, strContext, strTitle, idServer, null );
   }


   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        String idServer, MdObjectStore objectStore )
   {
      // Wrapping the single id in a one-element array sends _init down the prototype lookup path
      // instead of showing the server-type page.
      this( frame, strContext, strTitle, new String[] { idServer }, objectStore );
   }


   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        String[] idServerClass )
   {
      this( frame, strContext, strTitle, idServerClass, null );
   }


   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        String[] idServerClass, MdObjectStore objectStore )
   {
      this( frame, strContext, strTitle, idServerClass, objectStore, null );
   }


   public SchemaWizard( JFrame frame, String strContext, String strTitle,
                        String[] idServerClass, MdObjectStore objectStore,
                        Hashtable properties )
   {
      // The superclass receives the store, and _init then reads the store back from the wizard
      // data key "OBJECTSTORE".
      super( frame, true, objectStore );
      _init( frame, strContext, strTitle, idServerClass, properties );
   }

   public SchemaWizard( Dialog dialog, String strContext )
   {
      this( dialog, strContext, bundle.getString("SchemaWizard.Title.txt") );
   }

   public SchemaWizard( Dialog dialog, String strContext, String strTitle )
   {
      this( dialog, strContext, strTitle, (MdObjectStore)null );
   }

   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        MdObjectStore objectStore )
   {
      this( dialog, strContext, strTitle, (String[])null, objectStore );
   }

   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        String idServer )
   {
      this( dialog, strContext, strTitle, idServer, null );
   }


   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        String idServer, MdObjectStore objectStore )
   {
      this( dialog, strContext, strTitle, new String[] { idServer }, objectStore );
   }


   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        String[] idServerClass )
   {
      this( dialog, strContext, strTitle, idServerClass, null );
   }


   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        String[] idServerClass, MdObjectStore objectStore )
   {
      this( dialog, strContext, strTitle, idServerClass, objectStore, null );
   }


   public SchemaWizard( Dialog dialog, String strContext, String strTitle,
                        String[] idServerClass, MdObjectStore objectStore,
                        Hashtable properties )
   {
      // Same as the frame form, except the dialog becomes the parent component of the schema.
      super( dialog, true, objectStore );
      _init( dialog, strContext, strTitle, idServerClass, properties );
   }


   protected void _init( Component parent, String strContext, String strTitle,
                         String[] idServerClass, Hashtable properties )
   {
      String strMdType;
      DatabaseSchema schema = null;

      setHelpProduct( "newschema" );

      // check for an object store first..
      m_objectStore = (MdObjectStore)getWizardData( "OBJECTSTORE" );

      // set the dispose flag in the wizard data to false...
      replaceWizardData( "DisposeStore", new Boolean(false) );

      // get the schema to clone from (if applicable)
      if ( properties != null )
      {
         // Each key must be a Root or the cast throws ClassCastException. The first key whose
         // metadata type equals "DatabaseSchema", ignoring case, becomes the template. Hashtable
         // key order is unspecified, so with several schemas it is not defined which one is used.
         for( Enumeration e = properties.keys(); e.hasMoreElements(); )
         {
            Root mdObject;

            mdObject = (Root)e.nextElement();
            if ( mdObject.getCMetadataType().equalsIgnoreCase( "DatabaseSchema" ) )
            {
               schema = (DatabaseSchema)mdObject;
               break;
            }
         }
      }

      // create the dbschema object
      if ( schema != null )
         m_schema = new DBSchema( strContext, schema, m_objectStore );
      else
         m_schema = new DBSchema( strContext, m_objectStore );
      // The parent is recorded both on the schema and in m_component, which is later passed to the
      // prototype lookup.
      m_schema.setParentComponent( parent );
      m_component = parent;
      m_strContext = strContext;

      // setup the wizard
      WATransitionWizardModel wizardModel =
         new WATransitionWizardModel();
      setWizardModel( wizardModel );

      if ( properties != null )
         replaceWizardData( "Properties", properties );

      // determine the specific server class to be used
      if ( idServerClass == null || idServerClass.length != 1 )
      {
         // show the first page, where we select the DatabaseSchema class for this server
         _initializeFirstTab( strTitle );
      }

      else
      {

         // find the prototype for the specified server class
         Prototype proto = ServerWizard.getPrototype("Extensions","ServerClassIdentifier",
               idServerClass[0],strContext,m_objectStore,m_component,this,
               "DatabaseSchemaPrototype");

         // don't show the wizard if we can't find our prototype
         m_bShowWizard = (proto != null );

         if ( proto != null )
         {
            // update the schema
            strMdType = proto.getMetadataType();
            // The new schema gets the localized default name and the prototype's metadata type.
            // The last argument drops the first nine characters of the context, so the context
            // must be at least nine characters long or substring throws
            // StringIndexOutOfBoundsException.
            schema = (DatabaseSchema)(MdObjectFactory.createComplexMetadataObject(
                  m_objectStore, null, 
                  bundle.getString("DBSchema.SchemaIdentifierName.Schema.txt"),
                  strMdType, m_strContext.substring(9)));

            // get rid of the old schema (and any properties or inline objects owned by it)
            DatabaseSchema oldSchema = m_schema.getSchema();
            try
            {
               // Gathers the old schema and, for each property, the property, its owning type if
               // any and that type's stored configuration if any, so all of them leave the store
               // in one removeObjectsFromStore call.
               List removeList = new Vector();
               removeList.add( oldSchema );

               List propList = oldSchema.getProperties();

               for( int i=0; i<propList.size(); i++ )
               {
                  Property prop;
                  PropertyType propType;
                  TextStore textStore;

                  prop = (Property)propList.get(i);
                  removeList.add( prop );

                  propType = prop.getOwningType();
                  if ( propType != null )
                  {
                     removeList.add( propType );
                     textStore = (TextStore)propType.getStoredConfiguration();
                     if ( textStore != null )
                        removeList.add( textStore );
                  }
               }

               // remove our list of objects from the object store
               MdObjectStore oldStore = (MdObjectStore)oldSchema.getObjectStore();
               // Objects are removed from the store the old schema belongs to, which is read from
               // the schema itself and not taken from m_objectStore.
               oldStore.removeObjectsFromStore( removeList );
            }
            catch (MdException e)
            {
               // A failure is only reported, and the new schema still replaces the old one below.
               MessageUtil.displayMetadataExceptionMessage(e,"Accessing");
            }

            // update the schema with the new one
            m_schema.setSchema( schema );

            // if we have been cloning, use the new schema and not the old template
            if ( properties != null )
            {
               // Moves the value stored under the old template key to the new schema key.
               // Hashtable rejects null values, so the old schema must be a key of the table at
               // this point.
               properties.put( schema, properties.remove(oldSchema) );
               replaceWizardData( "Properties", properties );
            }
         }

         // add the wizard tabs
         addWizardTabs( wizardModel, strTitle );
      }
   }

   protected void _initializeFirstTab( String strTitle )
   {
      // add and initialize the first page of the wizard
      try
      {
         // Building ServerTypePropertyView can throw PrototypeNotFoundException, in which case the
         // wizard is marked hidden instead of failing.
         addTab(strTitle, "ServerType", new ServerTypePropertyView(m_schema, m_objectStore),
                bundle.getString("Common.NameDescriptionTab.image"),
      bundle.getImageIcon("Common.NameDescriptionTab.image"));

         String transitions[][] = { { "ServerType", "NEXT", "General" } };
         ((WATransitionWizardModel)getWizardModel()).addTransitions(transitions);
      }
      catch( PrototypeNotFoundException e )
      {
         m_bShowWizard = false;
      }
      // Runs even when the first page could not be built, so the General page named by the
      // transition above is still added.
      addWizardTabs( (WATransitionWizardModel)getWizardModel(), strTitle );
   }

   public Root getMetadataObject()
   {
      // Returns whatever a page stored under "DatabaseSchema", cast to Root.
      return (Root)getWizardData( "DatabaseSchema" );
   }

   public void show()
   {
      // Display is suppressed entirely when setup could not find a prototype.
      if ( m_bShowWizard )
         super.show();
   }

   public void setPreferredSize( Dimension dim )
   {
      // Sizes the main panel, not the dialog itself.
      getMainPanel().setPreferredSize(dim);
   }

   public boolean onCompletion()
   {
      // The schema is persisted before cleanup. A false from doCleanup becomes the result even
      // though persist has already run.
      m_schema.persist();

      if ( !super.doCleanup() )
         return false;
      return true;
   }

   protected boolean onFinish()
   {
      // close the dialog...
      dispose();

      // persist the schema asynchronously...
      OpRequestUI operation = new OpRequestUI( this,
         bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"),
         bundle.getString("WriteMetadataProgressIndicator.Msg.Title") );
      // Progress for this operation is not shown on the status bar.
      operation.setProgressShownOnStatusBar(false);
      // onCompletion is named by a string, so renaming that method breaks this call. The Boolean
      // the operation returns becomes the finish result.
      return ((Boolean)operation.exec(this,"onCompletion")).booleanValue();
   }

   protected void addWizardTabs(WATransitionWizardModel wizardModel, String strTitle)
   {
      setTitle(strTitle);

      // add and initialize the general page of the wizard
      addTab(strTitle, "General", new GeneralPropertyView( m_schema, 0 ), 
             bundle.getString("Common.NameDescriptionTab.image"),
             bundle.getImageIcon("Common.NameDescriptionTab.image"));

      // add and initialize the options page of the wizard
      addTab(strTitle, "Options", new SchemaPropertyView( m_schema, 0 ),
             bundle.getString("Common.PropertiesTab.image"),
             bundle.getImageIcon("Common.PropertiesTab.image"));

      // The completion page carries its own help product and topic, separate from the dialog's.
      WizardFinishTab finishTab = new WizardFinishTab( bundle.getString("SchemaWizard.DefinitionSuccess.txt") );
      finishTab.setHelpProduct("newschema");
      finishTab.setHelpTopic("dbwiz_4");
      addTab( strTitle, "Completion", finishTab,
              bundle.getString("Common.FinishTab.image"),
              bundle.getImageIcon( "Common.FinishTab.image" ));

      // The pages run in a fixed order with no branches: General, then Options, then Completion.
      String transitions[][] = { { "General", "NEXT", "Options" },
                                 { "Options", "NEXT", "Completion" } };
      wizardModel.addTransitions( transitions ); 

      // Pages reach the shared DBSchema through this key, including any schema swapped in by
      // _init.
      addWizardData( "Schema", m_schema );
   }
   static {
		// Runs once when the class loads, before any constructor can read the bundle.
		bundle = new WAdminResource(SchemaWizard.class);
	}
}
