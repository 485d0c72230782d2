package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdStore;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * Multi-Dimensional Data Set Schema Wizard.
 *
 */
public class OLAPSchemaWizard extends WAWizardDialog
{

// --- constructors ---

    /**
     * Constructor.
     *
     * @param  owner      parent <code>Frame</code>
     * @param  title      title of the dialog
     * @param  context    the computation context
     */
    public OLAPSchemaWizard(Frame owner, String title, String context, MdStore objectstore)
    {
        // With branchContext false the Assign tab is left out.
        this(owner, title, context, objectstore, false);
    }
    
    /**
     * Constructor.
     *
     * @param  owner      parent <code>Frame</code>
     * @param  title      title of the dialog
     * @param  context    the computation context
     */
    public OLAPSchemaWizard(Frame owner, String title, String context, MdStore objectstore, boolean branchContext)
    {
        super(owner, title, true);
        // Fall back to the object store in the wizard data when none is passed in
        if (objectstore == null) 
        {
            // The stored value must be an MdStore or the cast throws ClassCastException.
            objectstore = (MdStore)getWizardData("OBJECTSTORE");
        }

        generalTab = new OLAPSchemaGeneralTab(objectstore, context);
        if (branchContext) 
        {
            // assignTab stays null unless branchContext is true; setupWizard checks for that.
            assignTab = new OLAPSchemaAssignTab(objectstore, context);
        }
            
        finishTab = new WizardFinishTab();
        finishTab.setHelpProduct("olapschemawiz");
        finishTab.setHelpTopic("os_finish");

        // Must run after the tabs are created, since it adds them by field.
        setupWizard();
    }
    
    /**
     * Constructor.
     *
     * @param  owner      parent <code>Frame</code>
     * @param  title      title of the dialog
     * @param  context    the computation context
     */
    public OLAPSchemaWizard(Frame owner, String title, String context)
    {
        // Passing no store makes the constructor fall back to the wizard data.
        this(owner, title, context, null, false);
    }

    /**
     * Constructor.
     *
     * @param  owner      parent <code>Dialog</code>
     * @param  title      title of the dialog
     * @param  context    the computation context
     */
    public OLAPSchemaWizard(Dialog owner, String title, String context)
    {
        this(owner, title, context, null, false);
    }

    /**
     * Constructor.
     *
     * @param  owner        parent <code>Dialog</code>
     * @param  title        title of the dialog
     * @param  context      the computation context
     * @param  objectstore  the MdStore of metadata objects (to allow passing store on command line)
     */
    public OLAPSchemaWizard(Dialog owner, String title, String context, MdStore objectstore)
    {
       this(owner, title, context, objectstore, false);
    }


    /**
     * Constructor.
     *
     * @param  owner        parent <code>Dialog</code>
     * @param  title        title of the dialog
     * @param  context      the computation context
     * @param  objectstore  the MdStore of metadata objects (to allow passing store on command line)
     */
    public OLAPSchemaWizard(Dialog owner, String title, String context, MdStore objectstore, boolean branchContext)
    {
        // The Dialog variant repeats the Frame variant's steps; keep the two in step.
        super(owner, title, true);
        // Fall back to the object store in the wizard data when none is passed in
        if (objectstore == null) 
        {
            objectstore = (MdStore)getWizardData("OBJECTSTORE");
        }

        generalTab = new OLAPSchemaGeneralTab(objectstore, context);
        if (branchContext) 
        {
            assignTab = new OLAPSchemaAssignTab(objectstore, context);
        }
            
        finishTab = new WizardFinishTab();
        finishTab.setHelpProduct("olapschemawiz");
        finishTab.setHelpTopic("os_finish");

        setupWizard();
    }

// ----- private methods -----

    /**
     * Sets up the Olap Schema Wizard.
     */
    private void setupWizard()
    {
        // Create icon resources for wizard pop up tabs
        ImageIcon generalIcon = bundle.getImageIcon("Common.NameDescriptionTab.image");
        ImageIcon assignIcon = bundle.getImageIcon("Common.PropertiesTab.image");
        ImageIcon finishIcon = bundle.getImageIcon("Common.FinishTab.image");
        String tip1 = bundle.getString("Common.NameDescriptionTab.image");
        String tip2 = bundle.getString("Common.PropertiesTab.image");
        String tip3 = bundle.getString("Common.FinishTab.image");
        // Add tabs
        addTab(bundle.getString("Common.General.txt"), "tab1", generalTab, tip1, generalIcon, false);
        // Tab order is General, optional Assign, Finish; the ids stay tab1 and tab3 even when tab2
        // is absent.
        if (assignTab != null) 
        {
            addTab(bundle.getString("OLAPSchemaWizard.Assign.top.txt"),"tab2", assignTab, tip2, assignIcon, false);
        }
        addTab(bundle.getString("OLAPSchemaFinishTab.Title.txt"), "tab3", finishTab, tip3, finishIcon, false);
    }


    /**
     * Wraps the checked exception so the call can sit in a static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


// ----- instance field -----

    protected OLAPSchemaGeneralTab generalTab;

    protected OLAPSchemaAssignTab  assignTab;

    protected WizardFinishTab finishTab;

    /** Resource bundle.  */
    protected static WAdminResource bundle = new WAdminResource(
            (OLAPSchemaWizard.olapSchemaWizardClass == null) ? 
                       (olapSchemaWizardClass = loadClass("com.ralnoro.workspace.visuals.OLAPSchemaWizard")) : OLAPSchemaWizard.olapSchemaWizardClass);
    /**
     * Declared after the bundle without an initializer, so the class loaded while the bundle is
     * built is kept.
     */
    static Class olapSchemaWizardClass;

}
