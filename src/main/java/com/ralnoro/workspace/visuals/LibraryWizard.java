package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertyType;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Wizard class used for creating or modifying a library definition in the metadata.
 * 
 */
public class LibraryWizard extends WAWizardDialog
{
    /**
     * Library instance used in this wizard.
     */
    protected Library m_library;
    
    /**
     * Class containing this wizard.
     */
    protected Component m_component;

    /**
     * Folder in which the library definition will reside.
     */
    protected String m_strContext;
    
    /**
     * Object store used when reading or writing data to the metadata.
     */
    protected MdObjectStore m_objectStore = null;
    
    /**
     * Tree passed to the library property view, if set.
     */
    protected Tree m_tree = null;
    
    /**
     * Flag to indicate whether the wizard should be shown or not.
     */
    protected boolean m_bShowWizard = true;
    
    /**
     * WAdminResource property bundle for WAdminTheme.
     */
    protected static final WAdminResource bundle = new WAdminResource(LibraryWizard.class);

    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     */
    public LibraryWizard(JFrame parent, String strContext)
    {
        // Each constructor chain ends in the six-argument constructor for its parent type. Only
        // that constructor calls super and _init.
        this(parent, strContext, bundle.getString("LibraryWizard.Title.txt"),
            (com.ralnoro.metadata.MdObjectStore)null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     */
    public LibraryWizard(JFrame parent, String strContext, String strTitle)
    {
        this(parent, strContext, strTitle, (com.ralnoro.metadata.MdObjectStore)null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(JFrame parent, String strContext, 
        String strTitle, MdObjectStore objectStore)
    {
        // A null type array sends _init down the branch that shows the server type selection page
        // first.
        this(parent, strContext, strTitle, (String[])null, objectStore);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param strServerType The type of server to connect to.
     */
    public LibraryWizard(JFrame parent, String strContext, 
        String strTitle, String strServerType)
    {
        this(parent, strContext, strTitle, strServerType, null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param strServerType The type of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(JFrame parent, String strContext, String strTitle,
        String strServerType, MdObjectStore objectStore)
    {
        // Wrapping one type in a one-element array sends _init down the prototype lookup branch,
        // so no server type page is shown.
        this(parent, strContext, strTitle, new String[] { strServerType }, objectStore);
    }

    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     */
    public LibraryWizard(JFrame parent, String strContext, 
        String strTitle, String[] vstrServerType)
    {
        this(parent, strContext, strTitle, vstrServerType, null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(JFrame parent, String strContext, String strTitle,
        String[] vstrServerType, MdObjectStore objectStore)
    {
        this(parent, strContext, strTitle, vstrServerType, objectStore, null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Frame of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param properties TableProperties keyed by metadata object.
     */
    public LibraryWizard(JFrame parent, String strContext, String strTitle,
        String[] vstrServerType, MdObjectStore objectStore, Hashtable properties)
    {
        // _init runs only after the base dialog exists, because it reads wizard data and adds tabs
        // to the dialog.
        super(parent, true, objectStore);
        _init(parent, strContext, strTitle, vstrServerType, properties);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     */
    public LibraryWizard(Dialog parent, String strContext)
    {
        this(parent, strContext, bundle.getString("LibraryWizard.Title.txt"),
            (com.ralnoro.metadata.MdObjectStore)null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle)
    {
        this(parent, strContext, strTitle, (com.ralnoro.metadata.MdObjectStore)null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle, 
        MdObjectStore objectStore)
    {
        this(parent, strContext, strTitle, (String[])null, objectStore);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param strServerType The type of server to connect to.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle,
        String strServerType)
    {
        this(parent, strContext, strTitle, strServerType, null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param strServerType The type of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle, 
        String strServerType, MdObjectStore objectStore)
    {
        this(parent, strContext, strTitle, new String[] { strServerType }, objectStore);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle,
        String[] vstrServerType)
    {
        this(parent, strContext, strTitle, vstrServerType, null);
    }
    
    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle,
        String[] vstrServerType, MdObjectStore objectStore)
    {
        this(parent, strContext, strTitle, vstrServerType, objectStore, null);
    }

    /**
     * Constructor used to create a new library.
     * 
     * @param parent Parent Dialog of the wizard.
     * @param strContext Folder in which the library definition will reside.
     * @param strTitle Title to use for the wizard.
     * @param vstrServerType The types of server to connect to.
     * @param objectStore Object store used when reading or writing data to the metadata.
     * @param properties TableProperties keyed by metadata object.
     */
    public LibraryWizard(Dialog parent, String strContext, String strTitle,
        String[] vstrServerType, MdObjectStore objectStore, Hashtable properties)
    {
        super(parent, true, objectStore);
        _init(parent, strContext, strTitle, vstrServerType, properties);
    }

    /**
     * Initialize this panel.
     */
    protected void _init(Component component, String strContext, String strTitle, 
        String[] vstrServerType, Hashtable properties)
    {
        setHelpProduct("newlibrary");
        
        // Get the object store.
        m_objectStore = (MdObjectStore)getWizardData("OBJECTSTORE");
        
        // Passed an existing object store so don't dispose it in this case.
        replaceWizardData("DisposeStore", new Boolean(false));
        
        // Find a DataPackage in the TableProperties.
        DeployedDataPackage ddp = null;
        if (properties != null) 
        {
	        // Keys are metadata objects, and the first DeployedDataPackage or SASLibrary key found
	        // is used. Hashtable enumeration order is unspecified, so when several keys match,
	        // which one is picked is not fixed.
	        for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
	        	Root root1 = (Root)e.nextElement();
	        	if (root1.getCMetadataType().equalsIgnoreCase("DeployedDataPackage") ||
	        		root1.getCMetadataType().equalsIgnoreCase("SASLibrary")) {
	        		// Both matched types are cast to DeployedDataPackage, so a SASLibrary key must
	        		// also be one or the cast throws.
	        		ddp = (DeployedDataPackage)root1;
	        		break;
	        	}
	        }
	    }

        // Use the found data package for the library, if any.
        if (ddp != null) {
        	m_library = new Library(strContext, ddp, m_objectStore);
        	
        } else {
        	m_library = new Library(strContext, m_objectStore);
        }
        
        m_library.setParentComponent(component);
        m_component = component;
        m_strContext = strContext;

        // Override the flipper model.
        WATransitionWizardModel model = new WATransitionWizardModel();
        // The model stays local and is handed to addWizardTabs, so every transition added later
        // lands on this same instance.
        setWizardModel(model);

        // Store the DeployedDataPackage properties for use on other TabViews.
        if (properties != null) 
        {
            replaceWizardData("Properties", properties);
        }

        // Map the SAS engine versions to BASE.
        for (int i=0; vstrServerType != null && i < vstrServerType.length; i++)
        {
            // Entries must be non-null. The caller's array is rewritten in place, e.g. {"V9"}
            // becomes {"BASE"}.
            String strType = vstrServerType[i];
            if ((strType.equalsIgnoreCase("SAS")) || 
                (strType.equalsIgnoreCase("V7")) || 
                (strType.equalsIgnoreCase("V701")) ||  
                (strType.equalsIgnoreCase("V8")) ||  
                (strType.equalsIgnoreCase("V9")))
            {
                vstrServerType[i] = "BASE";
            }
        }

        // Check for OS/390 or Unix based DB2's.
        boolean bOS390Flag = false;
        boolean bUnixFlag = false;
        for (int i=0; vstrServerType != null && i < vstrServerType.length; i++)
        {
            String strType = vstrServerType[i];
            // Only the raw DB2 names are seen here. They are collapsed to "DB2" later, and only on
            // the multi-type branch.
            if (strType.equalsIgnoreCase("DB2UNXPC"))
            {
                bUnixFlag = true;
            }
            
            // Check for OS/390.
            if (strType.equalsIgnoreCase("DB2OS390"))
            {
                bOS390Flag = true;
            }
        }

        // See if the server type was passed in as a constructor argument. If so,
        //  just use it.
        if ((vstrServerType != null) && (vstrServerType.length == 1))
        {
            // By default a single type is matched against the PrototypeProperties Engine value.
            // For example, "V8" has already been mapped to "BASE" and is searched as Engine
            // "BASE".
            String strProperty = "PrototypeProperties";
            String strValue = "Engine";
            if (bUnixFlag || bOS390Flag)
            {
                // DB2 types are matched against the Extensions ServerClassIdentifier value
                // instead, using the unmapped name such as "DB2OS390".
                strProperty = "Extensions";
                strValue = "ServerClassIdentifier";
            }
            
            // Find the Prototype for this server based on the type.
            Prototype proto = ServerWizard.getPrototype(strProperty, strValue, vstrServerType[0], 
                m_strContext, m_objectStore, m_component, this, "DeployedDataPackagePrototype");
            
            // With no prototype the wizard is never shown. The tabs below are still built, but
            // show() does nothing.
            m_bShowWizard = proto != null;
            if (proto != null)
            {
                // The skeleton gets the prototype's metadata type and a default name. The context
                // loses its first nine characters, so it must be at least nine long.
                String strMetadataType = proto.getMetadataType();
                
                // Create a skeleton object of the prototype's metadata type.
                Root skeleton = 
                    (Root)MdObjectFactory.createComplexMetadataObject(m_objectStore, 
                        null, 
                        bundle.getString("Library.LibraryIdentifierName.Library.txt"), 
                        strMetadataType, m_strContext.substring(9));
                
                // Get the current DataPackage stored in the library.
                DeployedDataPackage ddpkg = m_library.getDeployedDataPackage(); 
                  
                // The package the Library built for itself is removed from the store. Its
                // properties, their owning types and stored configurations, and a SASLibrary's
                // default login are removed with it, leaving the skeleton as the only package.
                try 
                {   
                	// Collect the current data package and its properties to remove them
                	// from the object store.
                	List removeList = new Vector();
                	removeList.add(ddpkg);
                	List props = ddpkg.getProperties();
                	for (int i=0; i < props.size(); i ++) {
                		Property prop = (Property)props.get(i);
                		removeList.add(prop);
                		PropertyType pType = prop.getOwningType();
                		if (pType != null) {
                			removeList.add(pType);
                			TextStore ts = (TextStore)pType.getStoredConfiguration();
                			if (ts != null)
                				removeList.add(ts);
                		}
                	}
                	
                	// Check for a stored login, too.
                	if (ddpkg instanceof SASLibrary) {
                		removeList.add(((SASLibrary)ddpkg).getDefaultLogin());
                	}
                	
                	// Remove the data package and all its associations.
                	((MdObjectStore)ddpkg.getObjectStore()).removeObjectsFromStore(removeList);
                	
                	// Update the TableProperties in the wizard data as well.
                	if (properties != null) {
                		// This re-keys the entry from the removed package to the skeleton, so tabs
                		// that read the Properties wizard data find the new object.
                		Object value = properties.remove(ddpkg);
                		properties.put(skeleton, value);
                		
                		// Update the properties in the wizard data.
                		replaceWizardData("Properties", properties);
                	}
                }
                catch (MdException e)
                {
                    // A failure here is only reported. The skeleton below still replaces the
                    // library's data package.
                    MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
                }
                
                // Use the skeleton as the library's data package.
                m_library.setDeployedDataPackage((DeployedDataPackage)skeleton);
            }
        }
        else
        {
            // If no prototype matches, the server type page cannot be built. The wizard is then
            // suppressed, but the remaining tabs are still added.
            try
            {
                // Convert database types to DB2.
                for (int i=0; vstrServerType != null && i < vstrServerType.length; i++)
                {
                    // Both DB2 variants collapse to "DB2" in the caller's array, so {"DB2UNXPC",
                    // "DB2OS390"} becomes {"DB2", "DB2"}.
                    String strType = vstrServerType[i];
                    if ((strType.equalsIgnoreCase("DB2UNXPC") || 
                            strType.equalsIgnoreCase("DB2OS390")))
                    {
                        vstrServerType[i] = "DB2";
                    }
                }
                
                // This is added before addWizardTabs, so ServerType is the first page and leads to
                // General.
                addTab(strTitle, "ServerType", new ServerTypePropertyView(m_library, 
                    m_objectStore, vstrServerType), bundle.getString("Common.NameDescriptionTab.image"), 
                    bundle.getImageIcon("Common.NameDescriptionTab.image"));
        
                // Set the transition tab.
                model.addTransitions(new String[][] { { "ServerType", "NEXT", "General" } } );
            }
            catch (PrototypeNotFoundException e)
            {
                // no point in continuing
                m_bShowWizard = false;
            }
        }
        
        // Add the wizard tabs.
        addWizardTabs(model, strTitle);
    }
    
    /**
     * Sets the preferred size of the main panel.
     * 
     * @param d New dimension for the dialog.
     */
    public void setPreferredSize(Dimension d)
    {
        // The size is applied to the main panel, not to the dialog window.
        getMainPanel().setPreferredSize(d);
    }
    
    /**
     * Presents this wizard instance to the user.
     */
    public void show()
    {
        // When setup found no prototype, this returns without showing anything and gives the
        // caller no signal.
        if (m_bShowWizard)
        {
            super.show();
        }
    }

    /**
     * Called by the WAWizardDialog infrastructure to finish up any processing after the finish
     * criteria has been met.
     * 
     * @return boolean completion status.
     */
    public boolean onCompletion()
    {
        // This runs inside the operation request started by onFinish, so the wait cursor spans the
        // metadata write.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        m_library.persist();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // Completion succeeds only when the base cleanup succeeds too.
        if (!super.doCleanup())
        {
            return false;
        }

        return true;
    }

    /**
     * Called by the WAWizardDialog infrastructure to determine if can finished up. 
     *
     * @return boolean completion status.
     */
    protected boolean onFinish()
    {
        // Close the dialog.
        dispose();
        
        // Setup the Op Request.
        OpRequestUI opRequest = new OpRequestUI(this, 
            bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"), 
            bundle.getString("WriteMetadataProgressIndicator.Msg.Title"));
        opRequest.setProgressShownOnStatusBar(false);
        
        // The dialog is already disposed when the write runs. onCompletion is named here as a
        // string, so renaming that method breaks this call.
        return ((Boolean)opRequest.exec(this, "onCompletion")).booleanValue();
    }

    /**
     * Adds WAWizardDialog wizard tabs.
     * 
     * @param model Flipper model used by the wizard dialog.
     * @param strTitle Title to use for the wizard.
     */
    protected void addWizardTabs(WATransitionWizardModel model, String strTitle)
    {
        // Add the name description tab.
        setTitle(strTitle);
        // Tab keys added here must match the names used in the transitions at the end of this
        // method.
        addTab(strTitle, "General", new GeneralPropertyView(m_library, 0), 
            bundle.getString("Common.NameDescriptionTab.image"), 
            bundle.getImageIcon("Common.NameDescriptionTab.image"));
        
        // Create the Library tree tab.
        LibraryPropertyView pView = null;
        // This runs from the constructor, so m_tree is non-null only if something sets it before
        // this point, such as a subclass override.
        if (m_tree != null)
        {
            pView = new LibraryPropertyView(m_library, 0, m_tree);
        }
        else
        {
            pView = new LibraryPropertyView(m_library, 0);
        }
        
        addTab(strTitle, "Library", pView, 
            bundle.getString("Common.PropertiesTab.image"), 
            bundle.getImageIcon("Common.PropertiesTab.image"));

        // Add the DBMS libname tab.
        addTab(strTitle, "DBMSLibname", new DBMSLibnamePropertyView(m_library, 0), 
            bundle.getString("Common.NameDescriptionTab.image"), 
            bundle.getImageIcon("Common.NameDescriptionTab.image"));
        
        // Add the assign library tab.
        addTab(strTitle, "AssignLibrary", new AssignLibraryView(m_library, 0), 
            bundle.getString("LibraryWizard.assignTab.image"), 
            bundle.getImageIcon("LibraryWizard.assignTab.image"));
  
        WizardFinishTab finishT = new WizardFinishTab(bundle.getString("LibraryWizard.DefinitionSuccess.txt"));
        finishT.setHelpProduct("newlibrary");
        finishT.setHelpTopic("libwiz_6");
        
        // Completion is reached only from AssignLibrary. Library branches to DBMSLibname when the
        // ISDBMSLIBNAME condition is set, and both routes rejoin at AssignLibrary.
        addTab(strTitle, "Completion", finishT, 
            bundle.getString("Common.FinishTab.image"), 
            bundle.getImageIcon("Common.FinishTab.image"));
        
        // Set the flipper model transitions.
        model.addTransitions(new String[][] { 
            { "General", "NEXT", "Library" }, 
            { "Library", "NEXT", "AssignLibrary" },
            { "Library", "ISDBMSLIBNAME", "DBMSLibname" },
            { "DBMSLibname", "NEXT", "AssignLibrary" },
            { "AssignLibrary", "NEXT", "Completion" } } );
        
        // The Library is published last, after every tab has been given this same instance.
        addWizardData("Library", m_library);
    }
}
