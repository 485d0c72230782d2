package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASCatalog;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Wraps the DeployedDataPackage metadata object of a library, used by the
 * Server Wizard to create library metadata and its associations.
 */

public class Library
{
    /**************************************************************************/
    /******************    STATIC  FOR  CLASS   ******************************/
    /**************************************************************************/
    static final protected WAdminResource bundle = new WAdminResource(c());
    /**
     * Runs while bundle is being initialized, before the declaration of libraryClass below is
     * reached. It resolves this class once and caches it for the resource bundle.
     */
    static private Class c()  {
      if (libraryClass == null)
          libraryClass = classForName("com.ralnoro.workspace.visuals.Library");
      return libraryClass;
    }

        /**
         * Must keep no initializer. An "= null" here would run after bundle's initializer and
         * clear the class that c() stored.
         */
        static Class libraryClass;

    /**************************************************************************/
    /****************** Public INTERFACE CONSTRUCTOR **************************/
    /**************************************************************************/

    /**
     * Creates a DeployedDataPackage.  Used in the ServerWizard.
     */
    public Library(String context, MdObjectStore ostore) {
        m_strContext = context;
        m_objectStore = ostore;
        // The context must be at least 9 characters long or substring throws. Only the text after
        // the first 9 characters goes to the factory, e.g. a 12-character context passes its last
        // 3. The package is created in the store as soon as this constructor runs.
        m_deployedDataPackage = (DeployedDataPackage)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Library", "DeployedDataPackage", context.substring(9), null);
    }

    /**
     * Convenience ctor() used to forward input to the full ctor().  Sets
     * the store to null.
     */
    public Library(String context, DeployedDataPackage ddp) {
        // With a null store, getStore returns null and the add methods pass a null store to the
        // factory.
        this(context, ddp, null);
    }
    
    /**
     * Complete ctor().
     */
    public Library(String context, DeployedDataPackage ddp, MdObjectStore ostore) {
        m_strContext = context;
        m_deployedDataPackage = ddp;
        m_objectStore = ostore;
    }

    /**************************************************************************/
    /******************    INSTANCE  ELEMENTS    ******************************/
    /**************************************************************************/

    protected DeployedDataPackage m_deployedDataPackage;
    protected MdObjectStore m_objectStore = null;
    protected String m_strContext;
    protected Component m_parentComponent;

    /**************************************************************************/
    /******************    INSTANCE  METHODS     ******************************/
    /**************************************************************************/

    /**
     * Returns the metadata repository for this library.
     */
    public MdObjectStore getStore() {
        return m_objectStore;
    }

    /**
     * Returns the deployed data package for this library.
     */
    public DeployedDataPackage getDeployedDataPackage() {
        return m_deployedDataPackage;
    }

    /**
     * Sets the deployed data package for this library.  Replaces the existing
     * <code>DeployedDataPackage</code> if that one already exists.
     */
    public void setDeployedDataPackage(DeployedDataPackage ddp) {
        m_deployedDataPackage = ddp;
    }

    /**
     * Get the parent component for this library.
     */
    public Component getParentComponent() {
        return m_parentComponent;
    }

    /**
     * Set the parent component for this library.
     */
    public void setParentComponent(Component parent) {
        m_parentComponent = parent;
    }

    /**
     * Get the appropriate Prototype based on context.
     */
    public Prototype getDeployedDataPackagePrototype(Component pc) throws MdException {
        return getDeployedDataPackagePrototype(pc, false);
    }

    /**
     * Get the appropriate Prototype based on context.  An already assigned
     * prototype is used if it matches the current locale.  Otherwise a
     * prototype is looked up by the library engine (or, for DB2, by the
     * server class identifier), and if none is found the user may be asked
     * to select a resource template.
     *
     * @param pc Parent component for the dialogs shown to the user.
     * @param showWarning A boolean to indicate whether a warning to select a resource
     * type should be displayed to the user.
     * @return Prototype object that matches the DDP being created, or <code>null</code>
     * if the user has opted to cancel selecting a <code>ddpProto</code>.
     */
    public Prototype getDeployedDataPackagePrototype(Component pc, boolean showWarning) throws MdException {
        // Starts from the prototype already assigned to the package, if any, and reloads it at all
        // depths using the template and the flags 268.
        Prototype ddpProto = (Prototype)getDeployedDataPackage().getUsingPrototype();
        if (ddpProto != null) {
                String tmplt = bundle.getString("Prototype.Template.All.notrans");
                ddpProto = (Prototype)MetadataUtil.getMetadataAllDepths(ddpProto, new Vector(), new Vector(), tmplt, 268);
        }

        Locale currentLocale = Locale.getDefault();
        if (ddpProto != null) {
            // The parent prototype's first Locale extension decides. The assigned prototype is
            // dropped when that locale differs from the JVM default locale, which forces the
            // lookup below.
            Prototype parentProto = PrototypeUtil.getParentPrototype(ddpProto, m_strContext);
            List el = parentProto.getExtensions(); 
            boolean bfound = false;
            for (int i=0; i<el.size(); i++) {
                Extension ex = (Extension)el.get(i);
                if (ex.getName().equals("Locale")) {
                    Locale l = PrototypeUtil.getLocale(ex.getValue());
                    if (!l.equals(currentLocale)) ddpProto = null;
                    bfound = true;
                    break;
                }
            }
            // if the template doesn't contain Locale info it is treated
            // as English, so it only matches an English current locale
            if (!bfound) {
                Locale engLocale = PrototypeUtil.getLocale("en_US");
                if (!engLocale.equals(currentLocale)) ddpProto = null;
            }
        }
        if (ddpProto == null) {
            // No usable prototype has been assigned, so look one up by engine.
            String engine = ((SASLibrary)getDeployedDataPackage()).getEngine();
            // The DB2 test is case-sensitive, unlike the version names below, which match in any
            // case.
            if (!engine.equals("DB2")) {
                if (engine.equalsIgnoreCase("V7") || engine.equalsIgnoreCase("V701") || engine.equalsIgnoreCase("V8") || engine.equalsIgnoreCase("V9"))
                {
                	// These engine names all share the BASE template. Only the local lookup key
                	// changes, not the engine stored on the library.
                	engine = "BASE";
                }
                ddpProto = ServerWizard.getPrototype("PrototypeProperties", "Engine", engine, getContext(), getStore(), pc, "SASLibrary");
                if (ddpProto != null) {
                    // Storing the match lets later calls start from it, subject to the locale
                    // check above.
                    getDeployedDataPackage().setUsingPrototype(ddpProto);
                } else {
                    // The resource template can't be determined automatically,
                    // so ask the user to specify it, if the caller requested it.
                    if (showWarning) {
                        // The user is asked only when the caller requested it. With showWarning
                        // false, null is returned here.
                        int result = JOptionPane.showConfirmDialog(pc, bundle.getString("ServerWizard.NoAssociatedResourceTemplate.Library.txt"), bundle.getString("Common.Warning.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (result == JOptionPane.YES_OPTION) {
                            ddpProto = com.ralnoro.workspace.visuals.Server.getPrototypeViaSelector(pc, "SASLibrary", m_strContext, m_objectStore);
                        }
                    }
                }
            } else {
                // For DB2, check if there is a Server Class Identifier prototype.
                Connection conn = ((SASLibrary)getDeployedDataPackage()).getLibraryConnection();
                // Without a connection, or when its source has no class identifier, no lookup is
                // made and ddpProto stays null. A connection, if present, must have a non-null
                // source.
                String classIdentifier = null;
                if (conn != null) {
                        classIdentifier = conn.getSource().getClassIdentifier(); 
                }
                if (classIdentifier != null) {
                        ddpProto = ServerWizard.getPrototype("Extensions", "ServerClassIdentifier", classIdentifier, getContext(), getStore(), pc, "SASLibrary");
                }
                if (ddpProto != null) {
                    getDeployedDataPackage().setUsingPrototype(ddpProto);
                } else {
                    // The resource template can't be determined automatically,
                    // so ask the user to specify it, if the caller requested it.
                    if (showWarning) {
                        int result = JOptionPane.showConfirmDialog(pc, bundle.getString("ServerWizard.NoAssociatedResourceTemplate.Library.txt"), bundle.getString("Common.Warning.txt"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (result == JOptionPane.YES_OPTION) {
                            ddpProto = com.ralnoro.workspace.visuals.Server.getPrototypeViaSelector(pc, "SASLibrary", m_strContext, m_objectStore);
                            if (ddpProto != null) {
                                getDeployedDataPackage().setUsingPrototype(ddpProto);
                            }
                        }
                    }
                }
            }
        }

        // Null when nothing matched and the user was not asked or answered No.
        return ddpProto;
    }

    /**
     * Get context.
     */
    public String getContext() {
        return m_strContext;
    }

    /**
     * Persists the properties cached in the DeployedDataPackage to
     * the metadata repository.
     */
    public void persist() {
        // Errors are shown to the user and not rethrown, so the caller cannot tell whether the
        // write succeeded.
        try {
        com.ralnoro.metadata.Util.printOutputln("Starting write");
            m_deployedDataPackage.updateMetadataAll();
        com.ralnoro.metadata.Util.printOutputln("Finished write");
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Writing");
        }
    }

    /**
     * Assigns this library to the server referenced by the
     * DeployedComponent Metadata object.
     */
    public void assignToServer(DeployedComponent dc) {
        try {
            // As in persist, a metadata error is only displayed.
            getDeployedDataPackage().getDeployedComponents().add(dc);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }

    /**
     * Replaces the server assignments of this library with the given list of
     * DeployedComponent Metadata objects, if they differ.
     */
    public void assignToServer(List dcList) {
        try {
            // The associations are rebuilt only when they differ from dcList, and then follow
            // dcList's order. dcList must not be null.
            if (!getDeployedDataPackage().getDeployedComponents().equals(dcList)) {
                getDeployedDataPackage().getDeployedComponents().removeAllElements();
                for (int i=0; i<dcList.size(); i++) {
                    DeployedComponent dc = (DeployedComponent) dcList.get(i);
                    getDeployedDataPackage().getDeployedComponents().add(dc);
                }
            }
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
    }


    /**
     * Create this library as an alias for the library referenced in the
     * DeployedDataPackage Metadata object.
     */
    public void aliasFor(DeployedDataPackage ddp) {
            try {
                getDeployedDataPackage().getAliasFors().add(ddp);
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }
    }

    /**
     * Creates a new DatabaseSchema metadata object.
     */
    public DatabaseSchema addDatabaseSchema() {
        RelationalSchema dim = null;
        // Each add method only creates a new object in the store, using the same context suffix as
        // the constructor. It is not associated with this library here, so the caller must do
        // that.
        return (DatabaseSchema)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "DatabaseSchema", "DatabaseSchema", m_strContext.substring(9), null);
    }

    /**
     * Creates a new Directory metadata object.
     */
    public Directory addDirectory() {
        Directory dirs = null;
        return (Directory)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "Directory", "Directory", m_strContext.substring(9), null);
    }

    /**
     * Creates a new OLAPSchema metadata object.
     */
    public OLAPSchema addOLAPSchema() {
        OLAPSchema olap = null;
        return (OLAPSchema)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "OLAPSchema", "OLAPSchema", m_strContext.substring(9), null);
    }

    /**
     * Creates a new SASCatalog metadata object.
     */
    public SASCatalog addSASCatalog() {
        SASCatalog catalogs = null;
        return (SASCatalog)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "SASCatalog", "SASCatalog", m_strContext.substring(9), null);
    }

    /**
     * Creates a new SASLibrary metadata object.
     */
    public SASLibrary addSASLibrary() {
        SASLibrary libs = null;
        return (SASLibrary)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "SASLibrary", "SASLibrary", m_strContext.substring(9), null);
    }

    /**
     * Creates a new RelationalSchema metadata object.
     */
    public RelationalSchema addTablePackage() {
        RelationalSchema tables = null;
        return (RelationalSchema)MdObjectFactory.createComplexMetadataObject(m_objectStore, null, "RelationalSchema", "RelationalSchema", m_strContext.substring(9), null);
    }

    /**************************************************************************/
    /******************    STATIC UTILITY  METHODS    *************************/
    /**************************************************************************/

    /**
     * Wraps the checked exception generated by the static <code>Class.forName</code>
     * call to return an unchecked exception method from a <code>static</code>
     * initializer.
     */
    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
    }
}
