/*
 * Wizard tab that shows and edits the primary property group of a library's deployed data package
 * through an embedded PropertiesPropertyView. When no prototype or property group is available it
 * shows a blank placeholder panel instead. m_type sets where data comes from: with 0 the prototype
 * and saved values are read from the wizard dialog's data, and with 1 the prototype is fetched
 * from the library and cached in m_libraryPrototype. Loading runs populateStore and then
 * moveDataToView, which rebuilds the layout. onNext and onBack first write the view's values back;
 * onNext then applies the prototype and picks the next wizard condition from the package's DBMS
 * libname flag.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.Directory;
import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.SASCatalog;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LibraryPropertyView extends WsDescriptionWizardTab
{
    public LibraryPropertyView(Library library, int type)
    {
        super(bundle.getString("LibraryPropertyView.WizardTitle.txt"));

        m_library = library;
        m_type = type;
        _initialize();
        // m_libraryPrototype is still null here, so this first layout builds the placeholder panel
        // without an error label; the real view appears once moveDataToView runs.
        _layoutWidgets(false);
    }

    public LibraryPropertyView(Library library, int type, Tree tree)
    {
        this(library, type);

        // Setting m_tree after the delegated constructor is enough, because only populateStore
        // reads it and that runs later, during data exchange.
        m_tree = tree;
    }

    /**
     * Loading refreshes the prototype before rebuilding the view, so the rebuild sees it; both
     * paths return false.
     */
    public boolean doDataExchange(boolean toStore)
    {
        if (toStore == true)
            moveDataToStore();
        else
        {
            populateStore();
            moveDataToView();
        }

        return false;
    }

    public void moveDataToStore()
    {
        // Only type 1 pushes edits here; for type 0, values reach the package through onNext and
        // onBack.
        if (m_type == 1)
        {
            if (m_view instanceof PropertiesPropertyView) 
                _setViewProperties();
        }
    }
    
    public void populateStore()
    {
        if (m_type == 0 &&
        		m_library.getDeployedDataPackage() instanceof SASLibrary)
            try
            {
            	if (m_tree != null)
            		m_library.getDeployedDataPackage().getTrees().add(m_tree);
            }
            catch(MdException ex)
            {
            	ex.printStackTrace();
            }
        
        if (m_type == 1)
        	try
        	{
        		// The prototype is fetched once and cached; an error is only printed, which leaves
        		// it null so moveDataToView can try again.
        		if (m_libraryPrototype == null)
        			m_libraryPrototype = m_library.getDeployedDataPackagePrototype(getTopLevelAncestor());
        	}
        	catch(MdException ex)
        	{
            	ex.printStackTrace();
        	}
    }

    public void moveDataToView()
    {
        // The busy cursor covers the prototype lookup and the rebuild, and is reset at the end.
        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Type 0 takes the prototype from the wizard data on every load, replacing any earlier
        // value.
        if (m_type == 0)
        	m_libraryPrototype = (Prototype)((WAWizardDialog)getTopLevelAncestor()).getWizardData("DeployedDataPackagePrototype");

    	if (m_type == 1)
    	{
        	try
        	{
        		// This is reached with null only when populateStore got no prototype; the retry
        		// uses the two-argument lookup.
        		if (m_libraryPrototype == null)
        			m_libraryPrototype = m_library.getDeployedDataPackagePrototype(getTopLevelAncestor(), true);
        	}
        	catch(MdException ex)
        	{
            	ex.printStackTrace();
        	}
    	}
    	
    	// Old children are removed so the previous view or placeholder does not stay in the grid;
    	// passing true lets the placeholder show an error label if the prototype is still missing.
    	removeAll();
    	_layoutWidgets(true);

        this.revalidate();

        getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public boolean validateData() 
    { 
        boolean status = true;
        
        // With the placeholder panel there is nothing to check, so validation passes.
        if (m_view instanceof PropertiesPropertyView)
            status = ((PropertiesPropertyView) m_view).validateData();
            
        return status;
    }

    public void onNext()
    {
    	_setViewProperties();
    	
    	m_library.getDeployedDataPackage().setUsingPrototype(m_libraryPrototype);
 
        // The cast requires the deployed package to be a SASLibrary; a flag of 1 leads to the
        // ISDBMSLIBNAME branch, and any other value leads to NEXT.
        if (((SASLibrary)m_library.getDeployedDataPackage()).getIsDBMSLibname() == 1)
            setConditionState("ISDBMSLIBNAME");
        else
        	setConditionState("NEXT");

    }
    
    public void onBack()
    {
    	_setViewProperties();
    }

    public String createFinishString()
    {
        String finishString = "";
        
        // An empty string results when only the placeholder is shown.
        if (m_view instanceof PropertiesPropertyView)
        	finishString += ((PropertiesPropertyView)m_view).createFinishString();
        
        return finishString;
    }    

    protected void _initialize()
    {
        setName(bundle.getString("LibraryPropertyView.TabName.txt"));
    }
    
    protected void _layoutWidgets(boolean errorMsg)
    {
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        
        int nRow = 0;
        
        PropertyGroup propertyGroup = null;
        try
        {
        	// propertyGroup stays null when there is no prototype or reading it fails, and both
        	// cases fall to the placeholder branch.
        	if (m_libraryPrototype != null)
        		propertyGroup = m_libraryPrototype.getPrimaryPropertyGroup();
        }
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
        
        if (propertyGroup != null)
        {
            Hashtable savedData = null;
            // Only type 0 restores values saved under the wizard's Properties key; type 1 passes
            // null.
            if (m_type == 0)
                savedData = (Hashtable)((WAWizardDialog)getTopLevelAncestor()).getWizardData("Properties");
                
            m_view = new PropertiesPropertyView(m_library.getDeployedDataPackage(), propertyGroup, m_type, savedData);
            
            try
            {
                List extensions = propertyGroup.getExtensions();
                // Help settings come from extensions matched by name, ignoring case; if a name
                // occurs twice, the later value wins.
                for (int nIndex = 0; nIndex < extensions.size(); nIndex++)
                {
                    Extension extension = (Extension)extensions.get(nIndex);
                    if (extension.getName().equalsIgnoreCase("HelpSet"))
                        setHelpProduct(extension.getValue());
                    if (extension.getName().equalsIgnoreCase("HelpTopicSimple"))
                        setHelpTopic(extension.getValue());
                }
            }
            catch(MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            
            ((PropertiesPropertyView)m_view).doDataExchange(false);
            ((PropertiesPropertyView)m_view).setMinimumViewHeight(300);
        }
        else
        {
        	m_view = new JPanel();
            // The fixed 475x300 preferred size keeps the tab from collapsing when no properties
            // can be shown.
            m_view.setPreferredSize(new Dimension(475, 300));
            
            if (errorMsg == true)
            	m_view.add(new JLabel(bundle.getString("Common.UnableToShowProperties.txt")));
        }

        // A single cell with both weights at 1.0 and fill BOTH gives the view all of the tab's
        // space.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(m_view, constraints);
        add(m_view); 
        
    }

    protected void _setViewProperties()
    {
        try
        {
            // Failures are reported to the user instead of being thrown, so onNext and onBack
            // carry on afterwards.
            if (m_view instanceof PropertiesPropertyView)
                ((PropertiesPropertyView)m_view).setViewProperties();
        }
        catch(MdException ex)
        {
            MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        }
    }

    protected Library  m_library;
    protected int      m_type;
    protected JPanel   m_view;
    protected Prototype m_libraryPrototype;
    protected Tree     m_tree = null;
    
    
    protected DatabaseSchema m_dbSchema;
    protected Directory m_directory;
    protected OLAPSchema m_olapSchema;
    protected SASCatalog m_sasCatalog;
    protected SASLibrary m_sasLibrary;
    protected RelationalSchema m_relSchema;

    static Class bundleClass;
    /**
     * bundleClass is null during static initialization, so loadClass resolves this class by name;
     * if the class is missing, the result is NoClassDefFoundError.
     */
    protected static final WAdminResource bundle = new WAdminResource((bundleClass == null ? bundleClass = loadClass("com.ralnoro.workspace.visuals.LibraryPropertyView") : bundleClass));
    static Class loadClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
