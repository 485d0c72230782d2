package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrototypeTypicalView extends WsDescriptionWizardTab 
{
	protected JTree                         m_tree;
	protected JScrollPane                   m_treePane;
	protected JButton                       m_selectAllButton;
	protected String                        m_strContext;
	protected Vector                        m_dataList;
	protected List                          m_filesList;
	protected List                          m_metadataTypeList;
	protected List                          m_uniqueIDList; // Server (or Engine) ClassID or Library/Schema Engine name
	protected boolean                       m_bListsLoaded = false;
	protected PrototypeSelector             m_selector;
	
	protected static final WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.visuals.PrototypeTypicalView"));

	public PrototypeTypicalView( String strContext )
	{
		super(bundle.getString("PrototypeTypicalView.WizardTitle.txt"));
		m_strContext = strContext;
		_initialize();
		_layoutWidgets();
	}

	/**
	 * Do the load of the tree here through the prototype selector
	 */
	public boolean doDataExchange( boolean bSaveAndValidate )
	{
		// The lists are only loaded when data flows into the view. The result is always false.
		if (! bSaveAndValidate)
		{
			try
			{
				URL url = XMLUtility.urlFromFile(bundle.getString("Prototype.PrototypeIndexFile.media"));
				_loadLists(url);
			} catch (java.io.IOException e) { e.printStackTrace(); }
		}
		return false;
	}

	public boolean validateData()
	{
		// Make sure that there is a leaf selected (no folder selected)
		boolean bValidated = false;
		WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor(); // Used for error messages
		
		// A selection that holds only folders fails. One leaf anywhere in the selection is enough.
		TreePath[] paths = m_tree.getSelectionPaths();
		for (int i =0;
			(paths != null) && (i < paths.length);
			i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			if (node.isLeaf())
			{
				bValidated = true;
				break;
			}
		}
		if (! bValidated) // Put up an information status.  Nothing wrong, but need to make a selection
		{
			JOptionPane.showMessageDialog(parent,
										   bundle.getString("PrototypeTypicalView.NoneSelected.txt"),
										   bundle.getString("Common.Information.txt"),
										   JOptionPane.INFORMATION_MESSAGE);		    
		}
		return bValidated;
	}

	/**
	 * Populates the data structures from the input from the XML representation of the metadata passed in.
	 */
	protected void _loadLists( URL url )
	{
		// Loading happens once per view; a failed parse returns before the flag is set, so the
		// next entry tries again. A null document still marks the lists as loaded.
		if (m_bListsLoaded)
			return;
		
		Document document = null;
	    try
	    {
	      document =MetadataUtil.parseXML(url);
	    } catch (MdException e)
	    {
			
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing" );
				return;
	   
	    }
	    if (document !=null)
	    {
	      _buildData(document);
	    }
          // Expand the tree nodes.
	  this.m_tree.expandRow(0);
	  m_bListsLoaded = true;	  
	}

	protected void _buildData(Node node)
	{
	  if(node == null)
	    return;
	  switch(node.getNodeType()) 
	  {

	    case org.w3c.dom.Node.ELEMENT_NODE: 
	      if(node.getNodeName().equals("Prototype"))
	      {   // Then create a Tree node for the Prototype
	    	NamedNodeMap attrs = node.getAttributes();
	    	String strPrototypeName = attrs.getNamedItem("Name").getNodeValue();
	    	Node fileNameNode = attrs.getNamedItem("FileName");
	    	String fileName = fileNameNode.getNodeValue();
	    	// m_dataList, m_filesList, m_metadataTypeList and m_uniqueIDList are parallel: index j
	    	// in each describes the same Prototype, so all four must be appended together and in
	    	// this order.
	    	m_dataList.add(strPrototypeName);
	    	m_filesList.add(fileName);
	    	String strMetadataType = attrs.getNamedItem("MetadataType").getNodeValue();
	    	m_metadataTypeList.add(strMetadataType);
	   	
	    	// Determine Unique ID so that we will know what is currently selected in the list
	    	Node classIDNode = attrs.getNamedItem("ClassIdentifier"); 
	    	Node engineNode = attrs.getNamedItem("Engine");
	    	Node serverClassIDNode = attrs.getNamedItem("ServerClassIdentifier");
	    	
	    	// Later non-empty attributes override earlier ones: ServerClassIdentifier wins over
	    	// Engine, which wins over ClassIdentifier. If none is set, the ID stays empty.
	    	String classID = "";
	    	
	    	if (classIDNode!= null)
	    	{
	    	  if (classIDNode.getNodeValue().length()>0)
	    	  {
	    		classID = classIDNode.getNodeValue();
	    	  }
	    	}

	    	if (engineNode != null)
	    	{
	    	  if (engineNode.getNodeValue().length() > 0)
	    	  {
	    		classID = engineNode.getNodeValue();
	    	  }
	    	  // For the DB2 engine the Engine value is replaced by ServerClassIdentifier.
	    	  if( classID.equals("DB2") && serverClassIDNode != null )
	    	    classID = serverClassIDNode.getNodeValue();
	    	}
	    	if (serverClassIDNode != null)
	    	{
	    	 if  (serverClassIDNode.getNodeValue().length()> 0)
	    	 {
	    		 classID = serverClassIDNode.getNodeValue();
	    	 }
	    	}
	    	m_uniqueIDList.add(classID);
	    	
	    	
	    	// Set up the Tree Node Path to create
	    	String strTreePathBuffer = "";
	    	String strMetadataTypeStart = "";
	    	strMetadataType = attrs.getNamedItem("MetadataType").getNodeValue();
	    	if (strMetadataType.equals("ServerComponent") || strMetadataType.equals("LogicalServer") || strMetadataType.equals("ServerContext"))
	    	{
	    	  strMetadataTypeStart = bundle.getString("PrototypeSelector.Category.Servers.txt");
	    	}
	    	if (strMetadataType.equals("SASLibrary"))
	    	{
	    	  strMetadataTypeStart = bundle.getString("PrototypeSelector.Category.Libraries.txt");
	    	}
	    	if (strMetadataType.equals("DatabaseSchema"))
	    	{
	    	  strMetadataTypeStart = bundle.getString("PrototypeSelector.Category.Schemas.txt");
	    	}
	    	String strUITreeCategoryMiddle = attrs.getNamedItem("UITreeCategory").getNodeValue();
	    	// Example: category "C", UITreeCategory "U" and name "N" give "C.U.N". If MetadataType
	    	// matches none of the types above, the category is empty and the path starts with ".".
	    	strTreePathBuffer = strMetadataTypeStart + "." + strUITreeCategoryMiddle + "." + strPrototypeName;
	    	
	    	// Finally add the Tree Node to the Tree (via the Prototype Selector)
	    	Node textNode = attrs.getNamedItem("Desc");
	    	String text = textNode.getNodeValue();
	    	m_selector.buildTree( strTreePathBuffer, text );
	      }
	      else
	      {
	    	// Elements other than Prototype are only walked for their children. A Prototype's own
	    	// children are never visited, and text and other node types are ignored.
	    	NodeList children = node.getChildNodes();
	    	if(children != null)
	    	{
	    	  for(int i = 0; i < children.getLength(); i++)
	    	    _buildData(children.item(i));
	    	}
	      }
	      break;

	    case org.w3c.dom.Node.DOCUMENT_NODE:   
	      NodeList children = node.getChildNodes();		
	      for(int i = 0; i < children.getLength(); i++)
	        _buildData(children.item(i));
	      break;	
	  }
	}
	  
	
	
	public void onSelectAll()
	{
		// First expand the entire tree
		int nRowCount = 0;
	    // Expanding a row inserts its children as new rows, so keep passing over the tree until
	    // the row count stops growing.
	    while( nRowCount != m_tree.getRowCount() )
	    {
	      for (int i = 0; i < m_tree.getRowCount(); i++)
	      {
	        // Expand the row
	    	m_tree.expandRow(i);
	      }//end for
	      nRowCount = m_tree.getRowCount();
	    }//end while

	    // Now select all of the leaf nodes
	    for (int i = 0; i < m_tree.getRowCount(); i++)
	    {
	      // Select tree item
	      m_tree.addSelectionRow(i);
	      // Only folders can be expanded, so after full expansion an expanded row is a folder and
	      // a collapsed one is a leaf.
	      if( m_tree.isExpanded(i) ) // but remove the selection of folders
		    m_tree.removeSelectionRow(i);
	    }
	}
	
	public void onNext()
	{  
		WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
		List xmlList         = new Vector();
		List xmlNameList     = new Vector();
		List xmlFileNameList = new Vector(); 
		List xmlMetadataTypeList = new Vector();
		List xmlUniqueIDList = new Vector();
    
		TreePath[] paths = m_tree.getSelectionPaths();
		for (int i =0;
			(paths != null) && (i < paths.length);
			i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			
			if ( node.isLeaf() )
			{   // then we found one of the things selected in the list get the file name to display.
				int nCount = -1;
				
				// Selection is matched back to the lists by display name, and the first Prototype
				// with that name wins.
				for (int j = 0; j < m_dataList.size(); j++)
				{   // maybe build a Hash Table instead to do this ?
					String strData = (String)m_dataList.get(j);
					if (strData.equals( node.toString() ) )
					{
						nCount = j;
						break;
					}
				}// end for

				if (nCount != -1)  // we may have a problem if there are two objects with same name ?
				{
					String entry = (String)m_filesList.get( nCount );
	    	    
					if (m_filesList.contains( entry ))
					{							    	
						try
						{
							URL url = XMLUtility.urlFromFile(entry);
							Document domDoc;
							try
							{
								 domDoc = MetadataUtil.parseXML(url);
							} catch (MdException e)
							{
								
									MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
									// Returning here skips addWizardData, so none of the five
									// lists is stored for this attempt.
									return;
								
							}
							String strXML = Util.createStringForNode(domDoc);
							// Now process the domDoc and substitute in the actual repository ID for the _ReposID_
							int nStart = strXML.lastIndexOf("_ReposID_"); 
							StringBuffer sb = new StringBuffer();
							if (nStart >= 0)
							{
								// Strip out the _ReposID_ substitute the actual repository ID
								sb.append(strXML.substring(0,nStart)).append(m_strContext).append(strXML.substring(nStart+9));
								strXML = sb.toString(); // Convert back to a String
							}
							xmlList.add(strXML);
							xmlNameList.add(m_dataList.get( nCount ) );
							xmlFileNameList.add(m_filesList.get( nCount ));
							xmlMetadataTypeList.add(m_metadataTypeList.get(nCount));
							xmlUniqueIDList.add(m_uniqueIDList.get(nCount));
						}
						catch (IOException e) {e.printStackTrace();}						
					}
				}
			} // Done processing this selection
	
		}// end for all of the selections
			    
		// Now add this data for use in the Finish dialog
		parent.addWizardData("XMLList",xmlList);
		// onBack removes these same five keys, so names added here must be mirrored there.
		parent.addWizardData("XMLNameList",xmlNameList);
		parent.addWizardData("XMLFileNameList", xmlFileNameList);
		parent.addWizardData("MetadataTypeList",xmlMetadataTypeList);
		parent.addWizardData("UniqueIDList",xmlUniqueIDList);
	}

	public void onBack()
	{ // Remove all of the memory associated with the selected attributes from the containing dialog
		WAWizardDialog parent = (WAWizardDialog)getTopLevelAncestor();
		parent.removeWizardData("XMLList");
		parent.removeWizardData("XMLNameList");
		parent.removeWizardData("XMLFileNameList");	
		parent.removeWizardData("MetadataTypeList");
		parent.removeWizardData("UniqueIDList");
	}
	
	public String createFinishString()
	{ // To put up on the finish panel the names of the selected resources
		int i;
		StringBuffer sb = new StringBuffer();
		sb.append(bundle.getString("PrototypeFinishView.ResourceTemplateTitle.txt"));
		sb.append("\n");
		// Add the names of all of the resources selected
		TreePath[] paths = m_tree.getSelectionPaths();
		for ( i = 0; (paths != null) && (i < paths.length); i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
			// Folders in the selection are skipped, so only chosen Prototypes are listed, each on
			// its own tab-indented line.
			if ( node.isLeaf() )
			{   // then we found one of the things selected in the list get the file name to display.
				int nCount = -1;
				for (int j = 0; j < m_dataList.size(); j++)
				{   // maybe build a Hash Table instead to do this ?
					String strData =  (String)m_dataList.get(j);
					if ( strData.equals( node.toString() ))
					{
						nCount = j;
						break;
					}
				}// end for

				if (nCount != -1)  // we may have a problem if there are two objects with same name ?
				{
					String entry = (String)m_filesList.get( nCount );
	
					if (m_filesList.contains( entry ))
					{
						sb.append("\t");
						sb.append((String)m_dataList.get( nCount ));
						sb.append("\n");
					}
				}
			}
		}// end for all of the selections
		return sb.toString();
    }


	protected void _initialize()
	{
		setName(bundle.getString("PrototypeTypicalView.TabName.txt"));
		m_filesList        = new Vector();
		m_dataList         = new Vector();
		m_metadataTypeList = new Vector();
		m_uniqueIDList     = new Vector();

		
		// Set up new Tree specially for this wizard
		m_selector = 
		new PrototypeSelector(bundle.getString("PrototypeSelector.Category.ResourceTemplates.txt") );
		m_tree = m_selector.getTree();

	    // Discontiguous selection lets the user pick several unrelated leaves, which onNext and
	    // createFinishString iterate over.
	    m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	    
		m_treePane = new JScrollPane(m_tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
																								 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_treePane.setBorder(BorderFactory.createLoweredBevelBorder());
		m_treePane.setMinimumSize(new Dimension(315, 235));
		m_treePane.setPreferredSize(new Dimension(315, 235));

		m_selectAllButton = new JButton( bundle.getString("PrototypeTypicalView.SelectAll.txt") );
		m_selectAllButton.setMnemonic(bundle.getString("PrototypeTypicalView.SelectAll.mnem").charAt(0));
		m_selectAllButton.setToolTipText(bundle.getString("PrototypeTypicalView.SelectAllTooltip"));
			
		m_selectAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){onSelectAll();}});

	}
	
	protected void _layoutWidgets()
	{
		GridBagLayout layout = new GridBagLayout();

		setLayout(layout);

		GridBagConstraints gridConstr;
		int row = 0;

		gridConstr = new GridBagConstraints();
		gridConstr.gridx = 0;
		gridConstr.gridy = row;
		gridConstr.weightx = 1;
		gridConstr.fill = GridBagConstraints.HORIZONTAL;
		gridConstr.insets = new Insets(0, 0, 0, 0); //TLBR
		layout.setConstraints(m_treePane, gridConstr);
		add(m_treePane);
		++row;
		gridConstr = new GridBagConstraints();
		gridConstr.gridx = 0;
		gridConstr.gridy = row;
		gridConstr.anchor = GridBagConstraints.EAST;
		
		gridConstr.insets = new Insets(5, 0, 0, 0); //TLBR
		layout.setConstraints(m_selectAllButton, gridConstr);
		add(m_selectAllButton);
		++row;
		// This empty filler takes all extra space, which keeps the tree and button at the top of
		// the tab.
		JPanel panel = new JPanel();
		gridConstr = new GridBagConstraints();
		gridConstr.gridx = 0;
		gridConstr.gridy = row;
		gridConstr.weightx = 1;
		gridConstr.weighty = 1;
		gridConstr.fill = GridBagConstraints.BOTH;
		gridConstr.gridwidth = GridBagConstraints.REMAINDER;
		gridConstr.gridheight = GridBagConstraints.REMAINDER;
		layout.setConstraints(panel, gridConstr);
		add(panel);
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(final ClassNotFoundException e)
		{
			// The checked exception is turned into an Error so this can be used in the static
			// bundle initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
