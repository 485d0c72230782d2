/*
 * Wizard tab that lists existing deployed data packages so the library can be made an alias for
 * one of them. Loading queries seven metadata types, concatenates the results in m_packagesList
 * and shows their names in a single-selection list. The list's selection listener fills a
 * description area from the package whose name matches. onNext resolves the selected name back to
 * a package, calls aliasFor on the library and stores the library's deployed package in the wizard
 * data under DeployedDataPackage. onBack empties the name list so the next load starts fresh.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DeployedDataPackage;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LibraryUsesView extends WAPropertyTab
{
    public LibraryUsesView(Library library, int type)
    {
        m_library = library;
        m_type = type;
        
        _initialize();
        _layoutWidgets();
    }

    public boolean doDataExchange(boolean toStore)
    {
        // Only loading does any work; storing does nothing, and both paths return false.
        if (toStore == false)
        {
            // Each message fills the same template with one type name and is passed along with
            // that type's query.
            String deployedDataPackageMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "DeployedDataPackage");
            String databaseSchemaMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "DatabaseSchema");
            String directoryMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "Directory");
            String olapSchemaMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "OLAPSchema");
            String sasCatalogMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "SASCatalog");
            String sasLibraryMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "SASLibrary");
            String relationalSchemaMessage = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "RelationalSchema");
            
            // All seven queries use this same filter value.
            int filter = 8460;
            
            try
            {
                List dbSchemaList = null;
                List dbLibList = null;
                List dirList = null;
                List olapList = null;
                List sasCatalogList = null;
                List sasLibraryList = null;
                List rsList = null;
            	
            	dbSchemaList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "DeployedDataPackage", filter, deployedDataPackageMessage);
            	dbLibList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "DatabaseSchema", filter, databaseSchemaMessage);
                dirList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "Directory", filter, directoryMessage);
                olapList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "OLAPSchema", filter, olapSchemaMessage);
                sasCatalogList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "SASCatalog", filter, sasCatalogMessage);
                sasLibraryList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "SASLibrary", filter, sasLibraryMessage);
                rsList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "RelationalSchema", filter, relationalSchemaMessage);
                
                // Results are appended in query order, so names in m_dataList follow the same
                // order as packages in m_packagesList.
                m_packagesList = new Vector();

                m_packagesList.addAll(dbSchemaList);
                m_packagesList.addAll(dbLibList);
                m_packagesList.addAll(dirList);
                m_packagesList.addAll(olapList);
                m_packagesList.addAll(sasCatalogList);
                m_packagesList.addAll(sasLibraryList);
                m_packagesList.addAll(rsList);

                for (int nIndex = 0; nIndex < m_packagesList.size(); nIndex++)
                {
                	// Every query result is cast to DeployedDataPackage, so each list must hold
                	// objects of that type.
                	DeployedDataPackage pkg = (DeployedDataPackage)m_packagesList.get(nIndex);
                    m_dataList.add(pkg.getName());
                }
            }
            catch(MdException ex)
            {
	            // After a failure, the list below is still refilled with whatever names were
	            // collected before it.
	            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
	        }

            m_list.setListData(m_dataList);
            
            // The first entry is preselected so that a description shows and Next has a selection;
            // an empty list stays unselected.
            if (m_dataList.isEmpty() != true)
                m_list.setSelectedIndex(0);
        }
        
        return false;
    }


    public boolean validateData()
    {
        return true;
    }

    public void onListSelectionChanged()
    {
        String dbLibName = "";

        // With an empty model, dbLibName stays empty; with no selection, getSelectedValue gives
        // null, and then no package name matches.
        if (m_list.getModel().getSize() > 0)
        {
            dbLibName = (String)m_list.getSelectedValue();
        }

    	DeployedDataPackage pkg = null;
    	
    	// Lookup is a linear search by name, and with duplicate names the first package wins: if
    	// two packages are both named Sales, either row shows the first one's description.
    	for (int i = 0; i < m_packagesList.size(); i++)
    	{
    		pkg = (DeployedDataPackage)m_packagesList.get(i);
    		
    		if (pkg.getName().equals(dbLibName))
    			break;
    		// Resetting pkg on each miss makes a loop that ends without a match leave pkg null.
    		pkg = null;
    	}
    		
        // pkg is null when no package name matches the selection.
        m_descText.setText(pkg != null ? pkg.getDesc() : "");		            
    }

    public void onNext()
    {
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
        String deployedDataPackageName = "";
        
        // Single selection mode gives at most one name here; with no selection, aliasFor is not
        // called.
        Object[] names = m_list.getSelectedValues();

        for (int nIndex = 0; nIndex < names.length; nIndex++)
        {
        	deployedDataPackageName = (String)names[nIndex];
        	
        	// The search stops at the first package whose name equals the selection, the same rule
        	// onListSelectionChanged uses.
        	for (int i = 0; i < m_packagesList.size(); i++)
        	{
        		DeployedDataPackage ddp = (DeployedDataPackage)m_packagesList.get(i);
        		
        		if (ddp.getName().equals(deployedDataPackageName))
        		{
        			m_library.aliasFor(ddp);
        			break;
        		}
 	        }
        }
        
        // Stored after the aliasFor calls, so the value is the package the library holds at that
        // point.
        wizardDialog.replaceWizardData("DeployedDataPackage", m_library.getDeployedDataPackage());
    }
    
    public void onBack()
    {
        WAWizardDialog wizardDialog = (WAWizardDialog)getTopLevelAncestor();
        
        // Clearing is needed because doDataExchange(false) appends to m_dataList without emptying
        // it, so a reload after Back would otherwise list every name twice.
        m_dataList.removeAllElements();
    }
    
    public void onFinish()
    {
    	;   // do nothing
    }
    
    protected void _initialize()
    {
        m_titleText = new WATextArea(bundle.getString("LibraryUsesView.Title.txt"));
        m_titleText.setEditable(false);
        m_titleText.setLineWrap(true);
        m_titleText.setWrapStyleWord(true);
        m_titleText.setBorder(null);
        m_titleText.setBackground(this.getBackground());

        m_dataList = new Vector();
        m_list = new JList(m_dataList);
        // Single selection limits onNext to at most one alias target.
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, including the preselection made in doDataExchange, refreshes the
        // description.
        m_list.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent listSelectionEvent) 
            {
                onListSelectionChanged();
            }
        });
        
        // The vertical scrollbar is always shown, and 400x350 is both the minimum and preferred
        // size, so the list keeps its size under GridBagLayout.
        m_listPane =  new JScrollPane(m_list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        m_listPane.setMinimumSize(new Dimension(400, 350));
        m_listPane.setPreferredSize(new Dimension(400, 350));

        // The description area starts empty and is filled only by onListSelectionChanged.
        m_descText = new WATextArea();
        m_descText.setEditable(false);
        m_descText.setLineWrap(true);
        m_descText.setWrapStyleWord(true);
        m_descText.setBorder(null);
        m_descText.setBackground(this.getBackground());
    }
    
    protected void _layoutWidgets()
    {
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        
        int nRow = 0;
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12, 12, 0, 12);
        gridbag.setConstraints(m_titleText, constraints);
        add(m_titleText);
        
        nRow++;
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(12, 12, 0, 12);
        gridbag.setConstraints(m_listPane, constraints);
        add(m_listPane);
        
        nRow++;
        
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(12, 12, 0, 12);
        gridbag.setConstraints(m_descText, constraints);
        add(m_descText);
        
		nRow++;
	
        // An empty filler panel with both weights at 1.0 and fill BOTH takes all remaining space,
        // pinning the rows above it to the top.
        JPanel panel = new JPanel();
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = nRow;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(panel, constraints);
        add(panel);
    }

    protected WATextArea m_titleText;
    protected JList m_list;
    protected JScrollPane m_listPane;
    protected Vector m_dataList;
    protected WATextArea m_descText;
    
    protected int m_type;
    protected Library m_library;
    
    protected List m_packagesList;
    
    static Class bundleClass;
    /**
     * bundleClass is null during static initialization, so loadClass resolves this class by name;
     * if the class is missing, the result is NoClassDefFoundError.
     */
    protected static final WAdminResource bundle = new WAdminResource((bundleClass == null ? bundleClass = loadClass("com.ralnoro.workspace.visuals.LibraryUsesView") : bundleClass));
    static Class loadClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
