package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.Extension;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertyGroup;
import com.ralnoro.metadata.Prototype;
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

/**
 * The wizard tab to view DB schema properties.  If the schema prototype has
 * a primary property group, then it creates a properties view to display.  
 * A non-wizard environment can also see the properties.
 */
public class SchemaPropertyView extends WsDescriptionWizardTab {
	
	// *** instance variables
	
	/**
	 * The schema to display the properties for
	 */
    protected DBSchema m_schema;

    /* This is the schema's Prototype form */
    protected Prototype m_schemaPrototype;

    /* Whether we are in a wizard form or not, if it is wizard form, then value = 0, otherwise value = 1 for property form view */
    protected int m_type;
    

    /**
     * A PropertiesPropertyView instance, or a placeholder panel when there are no properties
     */
	protected JPanel m_view; 

	/** 
	 * The resource bundle for this class 
	 */
	protected final static WAdminResource bundle = new WAdminResource(classForName("com.ralnoro.workspace.visuals.SchemaPropertyView"));
	
	/**
	 * Constructor
	 */
    public SchemaPropertyView(DBSchema schema, int type) {
       
    	super(bundle.getString("SchemaPropertyView.WizardTitle.txt"));

		// Save the DBSchema for this Handler instance
        m_schema = schema;
        m_type = type;

     	_initialize();
      		// m_schemaPrototype is still null here, so this always builds the empty placeholder
      		// without a message. The real view is built in moveDataToView.
      		_layoutWidgets(false);
    }
    
    /**
     * Transfer data to and from dialog and store.
     *
     * @param bToDialog true to move data to the store, false to populate the store and move it to the view
     * @return boolean always false
     */
    public boolean doDataExchange(boolean bToDialog) {
        if (bToDialog) {
			// Move data from the dialog to the store
			moveDataToStore();
        } else {
            // Move data from the store to the dialog
			populateStore();
			moveDataToView();
        }
        // Always false, whatever the direction.
        return false;
    }
    
    /**
     * move the data to the store
     */
    public void moveDataToStore() {

       	// Only the property form writes back here. The wizard writes back in onNext and onBack
       	// instead.
       	if (m_type == 1 && m_view instanceof PropertiesPropertyView) {
       			_setViewProperties();
       	}
   	}
    
    /**
     * populate the store
     */
    public void populateStore() {
       	//Get the database schema prototype from the schema object
    	if (m_type == 1) {
	        try {
				// The prototype is fetched once and cached. After an MdException it stays null and
				// moveDataToView retries with the two-argument call.
				if (m_schemaPrototype == null)
					m_schemaPrototype = m_schema.getDatabaseSchemaPrototype(getTopLevelAncestor());
	        } catch (MdException e) {
				e.printStackTrace();
	        }
    	}
    }
	
	/**
	 * Move the data to the dialog
	 */
    public void moveDataToView() {
    	  	
    	// The tab must already be in a window. In wizard mode (m_type 0) that window must be a
    	// WAWizardDialog, or the cast throws.
    	getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    if (m_type ==0) {
	    	// Wizard mode takes the prototype from the wizard data. If it is null, the placeholder
	    	// with the message is shown.
	    	m_schemaPrototype = (Prototype)((WAWizardDialog)getTopLevelAncestor()).getWizardData("DatabaseSchemaPrototype");
	    }
	    
	    //Get the database schema prototype object from the schema object
    	if (m_type == 1) {
	        try {
				if (m_schemaPrototype == null)
					m_schemaPrototype = m_schema.getDatabaseSchemaPrototype(getTopLevelAncestor(), true);
	        } catch (MdException e) {
				e.printStackTrace();
	        }
    	}
    	
    	// Every call discards the old view and builds a new m_view from the current prototype.
    	removeAll();
    	_layoutWidgets(true);
		revalidate();
		getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
	/**
	 * Indicates whether the data in the properties view is valid.
	 */
	public boolean validateData() {

		boolean valid = true;
		
		if (m_view instanceof PropertiesPropertyView) {
			valid = ((PropertiesPropertyView)m_view).validateData();
		}
		
		return valid;
	}
	
	/**
	 * Writes the view properties back only when m_view is a PropertiesPropertyView; the
	 * placeholder panel is skipped.
	 */
	protected void _setViewProperties() {
        try {
        	if (m_view instanceof PropertiesPropertyView)
        		((PropertiesPropertyView)m_view).setViewProperties();
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
	}
    
    /**
     * Processing called before on next
     */
    public void onNext() {  
        
    	_setViewProperties();
        // Hand the prototype off to the DBSchema as well.
        m_schema.getSchema().setUsingPrototype(m_schemaPrototype);
    }
    
    /**
     * Processing called before on back
     */
    public void onBack() {   
    	
    	_setViewProperties();
    }    
    
    /**
     * createFinishString method
     */
	public String createFinishString() {
            
        String retString = "";
        
        if (m_view instanceof PropertiesPropertyView) {
        	retString += ((PropertiesPropertyView)m_view).createFinishString();
        }
        return retString;
	}


	/**
	 * Initialize the internal variables
	 */
	protected void _initialize() {

		setName(bundle.getString("SchemaPropertyView.TabName.txt"));

	}
	
	/**
	 * Display the properties
	 */
	protected void _layoutWidgets(boolean unableMessage) {
		
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
	
		int row = 0;
		
		PropertyGroup propGroup = null;
        // Get the schema prototype property group.
        try {
        	// With no prototype, propGroup stays null and the placeholder is used.
        	if (m_schemaPrototype != null)
        		propGroup = m_schemaPrototype.getPrimaryPropertyGroup();
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
        
        if (propGroup != null) {
        	Hashtable props = null;
        	if (m_type ==0) {
		    	// The wizard supplies initial property values. In the property form props stays
		    	// null.
		    	props = (Hashtable)((WAWizardDialog)getTopLevelAncestor()).getWizardData("Properties");
		    }
	    
			m_view = new PropertiesPropertyView(m_schema.getSchema(), propGroup, m_type, props);
			try {
				List list = propGroup.getExtensions();
				
				for (int i = 0 ; i < list.size(); i++) {
					Extension ext = (Extension)list.get(i);
					// Names match case-insensitively. If an extension repeats, the last one wins.
					if (ext.getName().equalsIgnoreCase("HelpSet")) {
						setHelpProduct(ext.getValue());
					}
					if (ext.getName().equalsIgnoreCase("HelpTopicSimple")) {
						setHelpTopic(ext.getValue());
					}
				}
			} catch (MdException e) {
				MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			}
        	
        } else {
        	m_view = new JPanel();
			// The placeholder keeps the tab at 475 by 300 pixels when there are no properties.
			m_view.setPreferredSize(new Dimension(475,300));
			    
            if (unableMessage)
		        	m_view.add(new JLabel(bundle.getString("Common.UnableToShowProperties.txt")));
        }
		
		// Loads values into the newly built view and keeps it at least 250 pixels tall.
		if (m_view instanceof PropertiesPropertyView) {
			((PropertiesPropertyView)m_view).doDataExchange(false);
			((PropertiesPropertyView)m_view).setMinimumViewHeight(250);
		}
		
        GridBagConstraints gbc = new GridBagConstraints();
		// Set up the layout constraints
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// Leaves a 12-pixel gap above and to the right of the view.
		gbc.insets = new Insets(12,0,0,12);
		layout.setConstraints(m_view, gbc);
		add (m_view);
		
	}
	
	/**
	 * Allows us to convert a String name to a Class
	 */
	static Class classForName(String name) {
		Class c = null;
		try {
			// The checked exception becomes an Error so this can run in the static bundle
			// initializer.
			c = Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		return c;
	}
}
