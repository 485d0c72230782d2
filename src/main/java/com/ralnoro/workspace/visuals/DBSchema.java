package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Wraps a DatabaseSchema together with its repository ID and the object store it was created in.
 * It also resolves the prototype the schema uses.
 */
public class DBSchema {
    protected DatabaseSchema m_schema;
    protected String m_reposID;
    protected Component m_parentComponent;
    // To keep a reference of the MdObjectStore used by this metadata server instance
    protected MdObjectStore m_objectStore = null;

    static Class schemaClass;

    protected static final WAdminResource bundle = new WAdminResource(
    (schemaClass == null) ? (schemaClass = loadClass(
    "com.ralnoro.workspace.visuals.DBSchema"))
    : schemaClass);

    // Constructor
    public DBSchema(String reposID, MdObjectStore oms) {
        // reposID is cut after its first nine characters when creating the schema. A shorter ID
        // throws StringIndexOutOfBoundsException.
        m_reposID = reposID;

        // Keep a reference of the MdObjectStore instance used by this DBSchema object
        m_objectStore = oms;

        // Create a new DatabaseSchema object
        m_schema = (DatabaseSchema)MdObjectFactory.createComplexMetadataObject(m_objectStore ,
        null, "DatabaseSchema", "DatabaseSchema", reposID.substring(9));
    } // DBSchema(String, MdObjectStore)

    public DBSchema(String reposID, DatabaseSchema schema) {
        // No store is kept by this constructor, so getStore returns null. That null is passed on
        // to the prototype lookups below.
        m_reposID = reposID;
        m_schema = schema;
    } // DBSchema(String, DatabaseSchema)

    // Constructor
    public DBSchema(String reposID, DatabaseSchema schema, MdObjectStore oms) {
        m_reposID = reposID;
        m_schema = schema;

        // Keep a reference of the MdObjectStore instance used by this DBSchema object
        m_objectStore = oms;
    } // DBSchema(String, DatabaseSchema, MdObjectStore)

    // Returns the MdObjectStore object which is used by this metadata object
    public MdObjectStore getStore() {
        return m_objectStore;
    } // getStore()

    // Accessor
    public DatabaseSchema getSchema() {
        return m_schema;
    } // getSchema()

    // Accessor
    public void setSchema(DatabaseSchema schema) {
        m_schema = schema;
    } // setSchema(DatabaseSchema)

    // Accessor
    public java.awt.Component getParentComponent() {
        return m_parentComponent;
    } // getParentComponent()

    // Accessor
    public void setParentComponent(java.awt.Component parent) {
        m_parentComponent = parent;
    } // setParentComponent(Component)

    /**
    * Returns object that is used as a prototype by the specified resource,
    * without prompting the user for one.
    *
    * @param parent determines where the panel is displayed.
    * @exception com.ralnoro.metadata.MdException if accessing the prototype fails.
    * @return Prototype The object that is used as a Prototype by the current object.
    **/
    public Prototype getDatabaseSchemaPrototype(java.awt.Component parent) throws MdException {
        return getDatabaseSchemaPrototype(parent, false);
    } // getDatabaseSchemaPrototype

    /**
    * Returns the prototype from which the receiver was created.
    *
    * @param parent determines where the panel is displayed.
    * @param forInstantiation if true prompts the user for the prototype
    * @exception com.ralnoro.metadata.MdException if accessing the prototype fails.
    * @return Prototype The object that is used as a Prototype by the current object.
    **/
    public Prototype getDatabaseSchemaPrototype(java.awt.Component parent, boolean forInstantiation) throws MdException
    {
        // Order: the schema's own prototype, then the first deployed component's prototype, then,
        // only for instantiation, one chosen by the user. A locale mismatch discards the schema's
        // own prototype before the fallbacks are tried.
        Prototype oPrototype = (Prototype)getSchema().getUsingPrototype();

        // read tree
        if( oPrototype != null )
        {
            // load Prototype
            String opts = bundle.getString("Prototype.Template.All.notrans");
            oPrototype = (Prototype)MetadataUtil.getMetadataAllDepths
            (oPrototype, new Vector(), new Vector(), opts, 268);
        } // if

        // Compare the current locale to the one stored in the parent prototype.
        // If they differ (or no locale is stored and the current locale is not en_US),
        // the prototype is discarded.
        Locale currentLocale = Locale.getDefault();
        boolean foundLocale = false;
        int i=0;
        if( oPrototype != null )
        {
            //find parent prototype and site info for validType
            Prototype parentPrototype = PrototypeUtil.getParentPrototype(
            oPrototype, m_reposID);

            // Assumes the prototype always has a parent prototype.
            List extensions = parentPrototype.getExtensions();
            for (; i < extensions.size(); i++)
            {
                Extension e = (Extension) extensions.get(i);
                if( e.getName().equals("Locale") )
                {
                    // Only the first "Locale" extension is checked; the loop stops there.
                    if( ! PrototypeUtil.getLocale(e.getValue()).equals(currentLocale) )
                    {
                        oPrototype = null;
                    }
                    foundLocale = true;
                    break;
                }
            }
            // A parent with no Locale extension counts as en_US. The prototype survives only if
            // the default locale is en_US.
            if( !foundLocale )
            {
                Locale en_US = PrototypeUtil.getLocale("en_US");
                if (!en_US.equals(currentLocale))
                    oPrototype = null;
            }
        } // if( oPrototype != null )

        // If we didn't find a Prototype associated with the DatabaseSchema object itself, then we'll look at
        // the deployed component, and find and assign one
        if (oPrototype == null)
        {
            List deployedComponents = getSchema().getDeployedComponents();
            // Only the first deployed component is consulted.
            if( !deployedComponents.isEmpty() )
            {
                oPrototype = ServerWizard.getPrototype("Extensions", "ServerClassIdentifier",
                ((DeployedComponent)deployedComponents.get(0)).getClassIdentifier(),
                getContext(), getStore(), parent, "DatabaseSchema");

                if (oPrototype != null)
                {
                    // Attaching the found prototype lets later calls start from getUsingPrototype.
                    getSchema().setUsingPrototype(oPrototype);
                }
                else // No prototype found; Ask for one
                {
                    if (forInstantiation)
                    {
                        // Declining the dialog returns null. Accepting attaches whatever the
                        // selector returns.
                        if( JOptionPane.showConfirmDialog(parent, bundle.getString("ServerWizard.NoAssociatedResourceTemplate.Schema.txt"),
                        bundle.getString("Common.Warning.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION )
                        {
                            // Get the Prototype from the selector
                            oPrototype = Server.getPrototypeViaSelector(parent, "DatabaseSchema",
                            m_reposID, m_objectStore);

                            // Now associate the Prototype with the DatabaseSchema object
                            getSchema().setUsingPrototype(oPrototype);
                        } // if
                    } // if
                } // else
            } // if we found a deployed component
            else
            {
                // Without forInstantiation no dialog is shown and null is returned.
                if( forInstantiation )
                {
                    if( JOptionPane.showConfirmDialog(parent, bundle.getString("ServerWizard.NoAssociatedResourceTemplate.Schema.txt"),
                    bundle.getString("Common.Warning.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION )
                    {
                        // Get the Prototype from the selector
                        oPrototype = Server.getPrototypeViaSelector(parent, "DatabaseSchema",
                        m_reposID, m_objectStore);

                        // Now associate the Prototype with the DatabaseSchema object
                        getSchema().setUsingPrototype(oPrototype);
                    } // if
                } // if
            } // if no deployed component found
        } // if

        // Return the appropriate Prototype
        return oPrototype;
    } // getDatabaseSchemaPrototype

    /**
    * Returns the context of a given metadata object.
    *
    * @return The context of the current metadata object.
    **/
    public String getContext() {
        return m_reposID;
    } // getContext()

    /**
    * Tells the current metadata object to persist its changes.
    **/
    public void persist() {
        // Write errors are shown in a dialog and not rethrown, so callers cannot detect a failed
        // write.
        try {
            Util.printOutputln("Starting write");
            m_schema.updateMetadataAll();
            Util.printOutputln("Finished write");
        } catch(MdException mdException) {
            // an error occurred, report it
            MessageUtil.displayMetadataExceptionMessage(mdException, "Writing");
        }
    } // persist()

    /**
    * Assign the schema to a server object.
    *
    * @param dc the DeployedComponent object to assign to myself.
    **/
    public void assignToServer(DeployedComponent dc) {
        try {
            // Adds the component to the list the schema returns. Errors are shown, not thrown.
            List deployedComponents = getSchema().getDeployedComponents();

            // Add the DeployedComponent object to the Schema object
            deployedComponents.add(dc);
        } catch( MdException ex ) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
    } // assignToServer(DeployedComponent)


    // Resolves a class by its fully qualified name
    static Class loadClass(String fqClassName) {
        try {
            return Class.forName(fqClassName);
        }

        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } // loadClass(String)
}
