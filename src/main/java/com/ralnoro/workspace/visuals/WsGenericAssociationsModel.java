package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
* The custom data model for the WsGenericAssociationsPanel.
* 
* @see WsGenericAssociationsPanel
*/


public class WsGenericAssociationsModel extends WATableModel {
    boolean[] isColumnEditable = new boolean[] {false, true};

    /** A global handle to the bundle */
    static WAdminResource bundle;

    /** Cache of the Class object for this model. */
    static Class genericAssociationsModelClass;

    /**
    * Static initializer to load properties.
    */
    static {
        // The bundle is loaded when the class initializes, so it exists before the constructor
        // reads the column names.
        bundle = new WAdminResource((genericAssociationsModelClass == null) ?
               genericAssociationsModelClass = loadClass("com.ralnoro.workspace.visuals.WsGenericAssociationsModel") :
               genericAssociationsModelClass);
    }

    /** Column number of the 'Name' column */
    public static final int NAME_COL  = 0;
    /** Column number of the 'Value' column */
    public static final int VALUE_COL = 1;
    /** Total number of columns this model handles */
    static final int TOTAL_COLS = 2;

    /**
    * The underlying CMetadata object this model represents
    */
    CMetadata m_metadata = null;
 
    /**
    * Copy of the rows as loaded by setupModel.
    */
    private ArrayList orig_data = null;

    /**
    * Arraylist to hold values not to be displayed
    * in this table
    */
    private ArrayList hidden_values = new ArrayList();
    
    /**
     *  boolean flag designating whether the data model has been
     *  populated.
     */
    private boolean modelPopulated = false;

    /**
     * Creates the model for the given metadata object.
     */
    public WsGenericAssociationsModel(CMetadata metadata_) {
	super();
	m_metadata = metadata_;
	
	//Add the column names from the bundle file
	columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.name.txt"));
	columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.value.txt"));
	
        // Loading runs inside the constructor, while hidden_values is still the initial empty
        // list.
        this.setupModel();
    }

    public WsGenericAssociationsModel(CMetadata metadata_, ArrayList vals_) {
	this(metadata_);
	// this(metadata_) has loaded every association; load again now that these names are hidden.
	hidden_values = vals_;
	this.setupModel();
    }

    /**
     * Loads the associations into the model
     */
    public void setupModel() {
        //loop through the associated metadata objects.
        Map map = m_metadata.getAssocs();
        Iterator itr = map.keySet().iterator();
        int cnt = 0;
        int totalrows = getRowCount();

        //Clear out the model
	for (int i = totalrows - 1; i >= 0; i--)
	    deleteRow(i);
        fireTableRowsDeleted(0, totalrows);

	while (itr.hasNext()) {
	    String assoc = (String)itr.next();
	    // A null hidden list hides nothing.
	    if ((hidden_values != null) && hidden_values.contains(assoc))
		continue;

	    AssociationList assoclist = (AssociationList)map.get(assoc);
	    String text = null;

	    // A null association list gives empty value text. Names are joined with ", ", for example
	    // entries A and B give "A, B".
	    if (assoclist != null)
	    {
		text = new String("");
		for (int ii = 0; ii < assoclist.size(); ii++)
		{
		    CMetadata tmp = (CMetadata)assoclist.get(ii);
		    if (tmp != null)
		    {
			if (ii > 0)
			    text += ", ";
			text += tmp.getName();
		    }
		}
	    }
	    else
		text = new String("");
	    // insertRow fires its own per-row event and increments instanceCount.
	    insertRow(assoc, text);
	    cnt++;
	}

        // insertRow announced each row already; two or more are announced again as one block, which
        // the sorter and table take as a reload (one row again would read as a second new row).
        if (cnt > 1)
            fireTableRowsInserted(0,cnt-1);

        // Each row is copied too, so edits made through setValueAt leave the loaded values here.
        orig_data = copyRows();
    } // setupModel

    public ArrayList getOrigData() {
        return orig_data;
    }

    public void setHiddenAttrs(ArrayList vals_) {
        hidden_values = vals_;
    }
    /**
     * Returns the current number of columns.
     * @return columnCount The number of columns in the model.
     */
    public int getColumnCount() {
	return TOTAL_COLS;
    }
    
    /*
    * Loads the specified class name.
    */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /** The Class object for Java String. */
    static Class stringClass;
    /*
     * The Class object for com.ralnoro.metadata.Document.
     */
    static Class documentClass;
    
    /** The Class object for Java Object. */
    static Class objectClass;
    
    /**
     * Returns the class of the specified column.
     */
    public Class getColumnClass(int columnIndex) {
	// Columns 2 and 3 are answered even though the model reports only TOTAL_COLS columns.
	switch (columnIndex) {
	case NAME_COL:
	    return (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass;
	    
	case VALUE_COL:
	    return (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass;
	    
	case 2:
	    return (stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass;
	    
	case 3:
	    return (documentClass == null) ? documentClass = loadClass("com.ralnoro.metadata.Document") : documentClass;
	    
	default:
	    return (objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass;
	}
    }
    
    protected Object getDefaultObject(Class theClass, int row) {
	// In a String column, row 0 defaults to the insert count as text, for example "3" after three
	// inserts. Other rows default to "".
	if (theClass == ((stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass)) {
	    if (row == 0) {
		return new String("" + instanceCount);
	    }
	    else {
		return new String("");
	    }
	}
	
	if (theClass == ((documentClass == null) ? documentClass = loadClass("com.ralnoro.metadata.Document") : documentClass)) {
	    return new String(" ");
	}
	return super.getDefaultObject(theClass, row);
    }
    
    public Object getRowValue(int row) {
	// A row index past the end throws. A null row gives null.
	ArrayList rowData = (ArrayList)data.get(row);
	if (rowData != null) {
	    return rowData.get(VALUE_COL);
	}
	return null;
    }
    
    /**
     * No cell of this model is editable.
     * @return always false
     */
    public boolean isCellEditable(int row, int col) {
	return false;
    }

    public void setValueAt(Object data_, int row, int column)
    {
	// Rows beyond the end are ignored. An ArrayList replaces the whole row, and a String sets only
	// the name or value cell. The update event fires for any in-range row, even when nothing was
	// set.
	if (row < data.size())
	{
 	 if (data_ instanceof ArrayList)
	    data.set(row, data_);
	 else if (data_ instanceof String)
         {
             ArrayList rowData = (ArrayList)data.get(row);
             switch (column)
             {
 		case NAME_COL:	
		  rowData.set(NAME_COL, data_);
		  break;

		case VALUE_COL:
		  rowData.set(VALUE_COL, data_);
		  break;

		default:
		  break;
	    }
         }

 	fireTableCellUpdated(row, column);
       }
    }
    
    /**
     * Insert a row.
     */
    public boolean insertRow(String name_, String value_) {
	instanceCount++;
	ArrayList args = new ArrayList();
	args.add(name_);
        args.add(value_);
	//rowData values correspond to NAME_COL and VALUE_COL
	data.add(args);
	fireTableRowsInserted(data.size() - 1, data.size() - 1);
	return true;
    }
    
    /**
     * Insert a row using undoable.
     */
    public WAUndoable undoableInsertRow(String name_, String value_) {
	// The row added holds the name and value. The returned undoable refers to that list and its index.
	instanceCount++;
	String name = name_;
        String value = value_;	
	ArrayList rowData = new ArrayList();
	rowData.add(name);
	rowData.add(value);
	data.add(rowData);
	fireTableRowsInserted(data.size() - 1, data.size() - 1);
	return new UndoableInsertRow(this, rowData, data.size() - 1);
    }

} // class WsGenericAssociationsModel
