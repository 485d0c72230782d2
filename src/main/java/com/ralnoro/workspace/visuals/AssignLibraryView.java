/*
 * Shows the deployed server components read from metadata as a multi-select list of names, so that
 * a library can be assigned to the servers the user picks. doDataExchange(false) loads the servers
 * and preselects them. For an existing library, it preselects the servers already assigned to it.
 * In wizard mode (m_type 0), it preselects the servers recorded in the wizard's "Properties" data.
 * The selection is written back in one of two ways: doDataExchange(true) writes it for an existing
 * library, but only after a selection event; onNext assigns servers or saves wizard data.
 * m_dataList holds the names shown, m_serversList the matching components, and selections are
 * mapped back to components by name.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssignLibraryView extends WsDescriptionWizardTab
{
	protected Library m_library;
	/**
	 * Set to 0 by the new-library constructor; 0 selects the wizard paths below, and 1 adds
	 * padding in the layout.
	 */
	protected int m_type; 
	protected String m_reposID;
	protected JList m_list;
	protected JScrollPane m_listPane;
	protected WATextArea m_descText;
	protected List m_serversList;
	/**
	 * Backing vector for the list; each load appends to it, so onBack empties it first.
	 */
	protected Vector m_dataList;  //data for list
	/**
	 * Set by every selection event; doDataExchange(true) writes nothing back until it is true.
	 */
	protected boolean m_selectionChanged;
	
    static Class bundleClass;
	/**
	 * Resolves the class once and caches it in bundleClass, then builds the resource bundle from
	 * it.
	 */
	protected static final WAdminResource bundle = new WAdminResource(bundleClass == null ? 
    (bundleClass = loadClass("com.ralnoro.workspace.visuals.AssignLibraryView")) : bundleClass);
    
	//for creating a new library
	public AssignLibraryView(String reposId)
    {
        super(bundle.getString("AssignLibraryView.WizardDescription.txt"));
        m_library = null;
        m_reposID = reposId;
        m_type = 0;
		// With m_library null, the store, assigned servers and write-back paths below all fall
		// back to their new-library branches.
		_initialize();
        _layoutWidgets();
    }
        
	//for an existing library
	public AssignLibraryView(Library lib, int type)
	{
		super(bundle.getString("AssignLibraryView.LibraryDescription.txt"));
		setName(bundle.getString("AssignLibraryView.TabName.txt"));
		m_library = lib;
        m_type = type;
        // The repository id comes from the library's context, so lib must not be null.
        m_reposID = m_library.getContext();
		_initialize();
		_layoutWidgets();
	}
    
	public boolean doDataExchange(boolean bGet)
	{
		// Starts at -1, so deployedIx + 1 is always the number of preselected entries.
		int deployedIx;  //index of the last preselected entry
		if ( ! bGet ) 
		{
			deployedIx = -1;
			
			// Initial capacity only; setAt grows the array when more than 20 entries are
			// preselected.
			int selIx[] = new int[20];
			
			String typeValue = bundle.getString("AssignLibraryView.DeployedComponent.Type.notrans");
			String templateValue = bundle.getString("AssignLibraryView.DeployedComponent.Template.notrans");
			String id = bundle.getString("AssignLibraryView.DeployedComponent.Select.notrans");
			templateValue += id;
			
			int nMetaSearchFlags = 8604;
			
			// An existing library reads through its own store; a new library gets a freshly
			// created store.
			MdObjectStore store = m_library != null ? m_library.getStore() : MdObjectFactory.createObjectStore();
		    try
		    {
		        m_serversList = MetadataUtil.getMetadataObjectsSubset(store, m_reposID, typeValue, nMetaSearchFlags, templateValue);
		        // Empty default, so a new library preselects nothing in the loop below.
		        List deployedComponents = new Vector(1);
	   		    if ( m_library != null )
		            deployedComponents = m_library.getDeployedDataPackage().getDeployedComponents();
	   		    
			    boolean bRemoteLib = false;
				// A library counts as remote when its package is a SASLibrary whose engine starts
				// with "REMOTE".
				if ( m_library != null && (m_library.getDeployedDataPackage() instanceof com.ralnoro.metadata.SASLibrary) &&
					 ((com.ralnoro.metadata.SASLibrary)m_library.getDeployedDataPackage()).getEngine().startsWith("REMOTE") )
					bRemoteLib = true;
	   		    
		        for (int i=0; i<m_serversList.size() ; i++)
		        {
			        DeployedComponent aServer = (DeployedComponent) m_serversList.get(i);
			        // For remote libraries, servers whose class identifier is "SHARE" (ignoring
			        // case) are neither listed nor preselected.
			        if ( (!bRemoteLib) ||
			             ( ! aServer.getClassIdentifier().equalsIgnoreCase("SHARE") ) ) 
			        {
			        	m_dataList.add( aServer.getName() );
			        	//select servers that are already assigned to the library
				        for ( int j=0; j<deployedComponents.size(); j++)
				        {
				            // For each assigned component equal to this server, the list position
				            // of its name is appended. Example: assigned servers at positions 0
				            // and 2 give selIx {0, 2} and deployedIx 1.
				            if ( ((DeployedComponent)deployedComponents.get(j)).equals(aServer) ) 
				               selIx = setAt(selIx, ++deployedIx, m_dataList.indexOf(aServer.getName()));
				        }
			        }
		        }
		    }
		    catch (MdException mde)
		    {
		        // The error is shown but loading goes on, so names added before the failure are
		        // still listed and selected.
		        MessageUtil.displayMetadataExceptionMessage(mde,"Reading");
		    }
		    
		    //if called from wizard, get assigned servers from wizard data
		    if ( m_type == 0 )
		    {
		    	// Each SASLibrary key maps to an array of property tables; the table whose
		    	// AssociationName is "DeployedComponents" holds the chosen server as a Root under
		    	// DefaultValue.
		    	Hashtable wizardData = (Hashtable)((WAWizardDialog)getTopLevelAncestor()).getWizardData("Properties");
		    	if ( wizardData != null )
		    	{
			    	Enumeration e = wizardData.keys();
			    	while ( e.hasMoreElements() )
			    	{
			    		Object key = e.nextElement();
			    		if ( key instanceof SASLibrary )
			    		{
			    			Hashtable[] dataHashs = (Hashtable[])wizardData.get((com.ralnoro.metadata.SASLibrary)key);
			    			for (int i=0; i<dataHashs.length; i++)
			    			{
			    				Hashtable dataHash = dataHashs[i];
			    				String propName = (String)(dataHash.get("AssociationName"));
						        if ( propName != null && propName.equals("DeployedComponents") )
						        {
						        	Object val = dataHash.get("DefaultValue");
						            if ( val != null )
						            {
						            	for(int j=0; j<m_serversList.size(); j++)
						          	  	{
						          	  		// Matches by FQID, and uses the server's position in
						          	  		// m_serversList as the list index to select.
						          	  		if ( ((DeployedComponent)m_serversList.get(j)).getFQID().equals(((Root)val).getFQID()) )
						          	  		{
						          	  			deployedIx++;
						          	  			selIx = setAt(selIx, deployedIx, j);
						          	  		}
						          		}
						          	}
						        }
			    			}
			    		}
			    	}
		    	}
		    }

		    m_list.setListData(m_dataList);
		    // Copies the first deployedIx + 1 entries. When nothing matched, deployedIx is -1, the
		    // array is empty and the list has no selection.
		    int selections[] = new int[deployedIx+1];
		    int ix=0;
		    for ( ix=0; ix <= deployedIx; ix++ )
		    	selections[ix] = selIx[ix];
		    m_list.setSelectedIndices(selections);
		}
		else
		{
			List listOfServers = new Vector(1);
			// Wizard mode never writes back here, and an existing library is untouched until the
			// user changes the selection.
			if ( m_type != 0 && m_selectionChanged )
			{
				boolean somethingChanged = false;
				Object[] selected =  m_list.getSelectedValues();
				for (int i=0; i<selected.length; i++)
				{
					String aSelected = (String)selected[i];
					for (int j=0; j<m_serversList.size(); j++)
					{
						DeployedComponent aServer = (DeployedComponent)m_serversList.get(j);
						// Maps each selected name to the first server with that name.
						if ( aServer.getName().equals(aSelected) )
						{
							listOfServers.add( aServer );
							somethingChanged = true;
							break;
						}
					}
				}

				List deployedComponents;
				try 
				{
					deployedComponents = m_library.getDeployedDataPackage().getDeployedComponents();
				} 
				catch (MdException e) 
				{
					MessageUtil.displayMetadataExceptionMessage(e,"Reading");
					deployedComponents = new Vector(1);
					// If the current assignment cannot be read, it is treated as changed, so the
					// selection is still sent.
					somethingChanged = true;
				}
				
				//everything was un-selected
				if ( selected.length == 0 && deployedComponents.size() > 0 )
					somethingChanged = true;
					
				if ( somethingChanged )
					m_library.assignToServer( listOfServers );
			}
		}
		// Returns false on both the load and the save path.
		return false;
	}
    
    public boolean validateData()
    {
        return true;
    }
    
    public void onListSelectionChanged()
    {
   	  // Starts as "" for an empty list; with no selection, getSelectedValue gives null and the
   	  // search is skipped.
   	  String selectedServer = "";
	  if ( m_list.getModel().getSize() > 0 )
	  	selectedServer = (String)m_list.getSelectedValue();
	  DeployedComponent aFoundServer = null;
	  if ( selectedServer != null )
	  	for ( int ix=0; ix<m_serversList.size() ; ix++)
	  	{
	  		aFoundServer = (DeployedComponent)m_serversList.get(ix);
	  		if ( aFoundServer.getName().equals(selectedServer) )
	  	    	break;
	  	}
	  m_descText.setText( aFoundServer != null ? aFoundServer.getDesc() : "" );
	  // Marks the page dirty so doDataExchange(true) will write back.
	  m_selectionChanged = true;
    }
    
    public void onNext()
    {
       // For an existing library, each selected server is assigned one call at a time. Otherwise,
       // each matched server's id replaces "APPID" in the wizard data, so the last match is the
       // one kept.
       WAWizardDialog dlg = ((WAWizardDialog)getTopLevelAncestor());
       Object[] selected =  m_list.getSelectedValues();
       for (int i=0; i<selected.length; i++)
       {
		   String aSelected = (String)selected[i];
		   for (int j=0; j<m_serversList.size(); j++)
		   {
		  	  DeployedComponent aServer = (DeployedComponent)m_serversList.get(j);
			  if ( aServer.getName().equals(aSelected) )
			  {
			     if ( m_library != null )
			     {
		    		m_library.assignToServer(aServer);
		    		break;
			     }
		    	 //save in wiz data
		    	 dlg.replaceWizardData("APPID", aServer.getId());
	  		  }
	  	   }
	  	}
		   
	  	// The library's package is stored in the wizard data so later pages can read it.
	  	if ( m_library != null )
	  		dlg.replaceWizardData("DeployedDataPackage", m_library.getDeployedDataPackage() );
    }
    
    public void onBack()
    {
        WAWizardDialog dlg = ((WAWizardDialog)getTopLevelAncestor());
    	// Empties the names, so the next load does not append a second copy to the old list.
    	m_dataList.removeAllElements();
    }
    
    /**
     * Example: with "A" and "B" selected, the result is the heading text, then "\n\tA\n\tB\n\n".
     * With no selection, it returns "".
     */
    public String createFinishString()
    {
        String summaryStr = "";
        Object[] selected =  m_list.getSelectedValues();
        if ( selected.length == 0 )
            return summaryStr;
        
        summaryStr += bundle.getString("AssignLibraryView.FinishString.txt") + "\n\t";
        for (int i=0; i<selected.length; i++)
		{
        	String aSelected = (String)selected[i];
        	summaryStr += aSelected;
        	summaryStr += (i < selected.length-1) ? "\n\t" : "\n\n";
        }
        return summaryStr;
    }
    
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_list.setEnabled(bEditable);
    }
    
    protected void _initialize()
    {
		setHelpTopic("libwiz_5");
		
		m_selectionChanged = false;
		
        m_dataList = new Vector();
        // The list starts on m_dataList; setListData later replaces its model with the same
        // vector.
        m_list = new JList(m_dataList);
        m_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        m_list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    onListSelectionChanged();
                }});
        // Lets Ctrl+Space clear the whole selection.
        m_list.addKeyListener( new ListKeyListener(this) );
        
        m_listPane = new JScrollPane(m_list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        
		m_descText = new WATextArea();
		m_descText.setEditable(false);
		m_descText.setLineWrap(true);
		m_descText.setWrapStyleWord(true);
        m_descText.setBorder(null);
        // Matching the panel background and dropping the border makes the read-only description
        // look like a label.
        m_descText.setBackground(getBackground());
    }
    
	protected void _layoutWidgets()
    {
        GridBagLayout gbLayout = new GridBagLayout();
        setLayout(gbLayout);
	    int row = 0;

        GridBagConstraints gbcListLabel = new GridBagConstraints();
        gbcListLabel.gridx = 0;
        gbcListLabel.gridy = row;
        gbcListLabel.weightx = 1.0;
        gbcListLabel.weighty = 1.0;
        gbcListLabel.fill = GridBagConstraints.BOTH;
        // Padding around the list is added only when m_type is 1.
        if ( m_type == 1 )
        	gbcListLabel.insets = new Insets(12, 12, 0, 12);
        // The list takes all extra space in both directions; the description below stretches only
        // horizontally.
        gbLayout.setConstraints(m_listPane, gbcListLabel);
        add(m_listPane);
  
        GridBagConstraints gbcListField = new GridBagConstraints();
        gbcListField.gridx = 0;
        gbcListField.gridy = ++row;
        gbcListField.weightx = 1.0;
        gbcListField.fill = GridBagConstraints.HORIZONTAL;
        gbcListField.anchor = GridBagConstraints.WEST;
        gbcListField.insets = new Insets(12, 0, 0, 0);
        gbLayout.setConstraints(m_descText, gbcListField);
        add(m_descText);
    }
    
    /**
     * Key handler that reaches the owning view's list through the owner field.
     */
    protected static class ListKeyListener extends KeyAdapter
    {
	  private final AssignLibraryView owner;

	  public ListKeyListener(AssignLibraryView inst)
	  {
		owner = inst;
	  }
		
	  public void keyPressed(KeyEvent ev)
	  {
	      switch ( ev.getKeyCode() ) 
	      {
		  	case KeyEvent.VK_SPACE :
			  	if ( ev.isControlDown() )
			  		owner.m_list.clearSelection();
			  	break;
		  	default :
			  break;
		  }
	  }
    }	
    /**
     * Stores val at ix, growing the array first if needed to the larger of double the length or ix
     * + 1. Example: length 20 and ix 20 give length 40. Callers must keep the returned array.
     */
    private static int[] setAt(int[] a, int ix, int val)
    {
        if ( ix >= a.length )
        {
            int[] b = new int[Math.max(a.length * 2, ix + 1)];
            System.arraycopy(a, 0, b, 0, a.length);
            a = b;
        }
        a[ix] = val;
        return a;
    }
    /**
     * Turns a missing class into NoClassDefFoundError, so the static bundle fails while the class
     * is loading.
     */
    static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
