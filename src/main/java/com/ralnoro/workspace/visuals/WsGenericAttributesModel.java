/*
 * Shows the attribute map of a CMetadata object as a two-column table of names and values, leaving
 * out any name found in a hidden list. setupModel rebuilds every row from getAttrs and then stores
 * a snapshot of the rows in orig_data, so the model can be refreshed at any time. Edits arrive
 * through setValueAt and change the row lists in place. isCellEditable applies three checks in
 * turn: a model-wide switch, a per-column flag, and a set of names taken from resources whose
 * values stay read-only. Class objects are loaded by name on first use and cached in static
 * fields.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class WsGenericAttributesModel extends WATableModel 
{
	/**
	 * Editability indexed by column, with the name column read-only and the value column editable;
	 * a column index other than 0 or 1 makes isCellEditable throw ArrayIndexOutOfBoundsException.
	 */
	boolean[] isColumnEditable = {false, true};
	
    /**
     * The bundle is keyed to WsGenericGeneralTableModel, so every resource key used here carries
     * that prefix; the field declared near the end has no initializer, so the class stored here is
     * kept.
     */
    static WAdminResource bundle = new WAdminResource((WsGenericAttributesModel.genericGeneralTableModelClass == null) ? (WsGenericAttributesModel.genericGeneralTableModelClass = loadClass("com.ralnoro.workspace.visuals.WsGenericGeneralTableModel")) : WsGenericAttributesModel.genericGeneralTableModelClass);

    public final static int NAME_COL=0;
    public final static int VALUE_COL=1;

    /**
     * Also used as a case label in getColumnClass, beside the two real columns.
     */
    final static int TOTAL_COLS=2;
    
    CMetadata m_metadata = null;
    private ArrayList orig_data = null; // Copy of the rows as loaded
    /**
     * Starts empty so that nothing is hidden; setHiddenAttrs may replace it with null, which
     * setupModel also treats as nothing hidden.
     */
    private ArrayList hidden_values = new ArrayList();
    
    private boolean modelPopulated = true;
    private boolean modelEditable = true;
    
	/**
	 * The column names must be added in NAME_COL, VALUE_COL order, because the header labels line
	 * up with the column constants by position.
	 */
	public WsGenericAttributesModel(CMetadata metadata) 
 	{
 		
    	m_metadata = metadata;
		columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.name.txt"));
		columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.value.txt"));
 
        setupModel();
 	}

	/**
	 * this(metadata) fills the rows before this list is assigned, so the rows are filled again
	 * once it is.
	 */
	public WsGenericAttributesModel(CMetadata metadata, ArrayList hidden_values) 	{
		this(metadata);
		this.hidden_values = hidden_values;
		setupModel();
	}

 	public void setupModel() {
     	Map attrs = m_metadata.getAttrs();
    	Iterator iter = attrs.keySet().iterator();
		int numVisible = 0;
		// Taken before deleting so that the deletion event covers the old row range.
		int numRows = getRowCount();
		
		// delete all rows
		for (int i=numRows-1; i >= 0; i--) {
			deleteRow(i);
		}
		
		// Notify the event listeners that rows are gone	    		
		fireTableRowsDeleted(0,numRows);
		
 		while (iter.hasNext()) {
 			String attrName = (String)iter.next();

			// Skip it if it's a hidden property
			if (hidden_values != null && hidden_values.contains(attrName))
				continue;
			
			// Each attribute value must be a String, or this cast throws ClassCastException; rows
			// come out in the map's key iteration order.
			String attrValue = (String)attrs.get(attrName);
			insertRow(attrName, attrValue);
			numVisible++;
 		}
 		
 		// insertRow announced each row already; two or more are announced again as one block, which
 		// the sorter and table take as a reload (one row again would read as a second new row).
 		if (numVisible > 1)
 			fireTableRowsInserted(0, numVisible - 1);
 		
 		// Each row is copied too, so edits made through setValueAt leave the loaded values here.
 		orig_data = copyRows();

  	}

    public void setModelEditable(boolean editable) { modelEditable = editable; }
    
    public boolean getModelEditable() { return modelEditable; }

    public void cleanupModel() {
 	}
	
	public ArrayList getOrigData() { return orig_data; }
	
	public void setHiddenAttrs(ArrayList hidden_values) { this.hidden_values = hidden_values; }
 
	public int getColumnCount() {
		return TOTAL_COLS;
	}
	
    /**
     * Both columns report String, and each Class lookup is loaded once and then reused from its
     * static field.
     */
    public Class getColumnClass(int col)
    {
        switch (col)
	{
		case NAME_COL:		return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
        case VALUE_COL:		return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;		
		case TOTAL_COLS:	return (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
		case 3:      		return (documentClass == null) ? (documentClass = loadClass("com.ralnoro.metadata.Document")) : documentClass;
		default:			return (objectClass == null) ? (objectClass = loadClass("java.lang.Object")) : objectClass;
	}
    }
    
	/**
	 * For String cells, row 0 gets the current instanceCount as text (a count of 4 gives "4") and
	 * every other row gets an empty string; Document cells get a single space; any other class
	 * goes to the superclass.
	 */
	protected Object getDefaultObject(Class classname,int row) {
		// Identity comparison works because a class loaded by the same loader has one Class
		// object.
		if (classname == ((stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
			if (row == 0)
				return new String("" + instanceCount);
			else
				return new String("");
		} else if (classname == ((documentClass == null) ? (documentClass = loadClass("com.ralnoro.metadata.Document")) : documentClass)) {
			return new String(" ");
		} else { 
			return super.getDefaultObject(classname, row);
		}
	}
	
	/**
	 * Returns the value cell of the row; an index out of range throws from data.get, while a null
	 * row list gives null.
	 */
	public Object getRowValue(int row) {
		ArrayList list = (ArrayList)data.get(row);
		return (list != null) ? list.get(VALUE_COL) : null;
	}

    public boolean isCellEditable(int row, int col) 
    { 
   		if (!modelEditable) return false;

   		// With editing on, column 0 is always refused here; column 1 is refused only when its
   		// row's name matches, ignoring case, one of the eight resource names below.
   		boolean editable = isColumnEditable[col];
        if (editable && col==WsGenericAttributesModel.VALUE_COL) {
        	String nameCol = (String)getValueAt(row, WsGenericAttributesModel.NAME_COL);
        	if (nameCol != null) {
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.FQID.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.Created.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.Updated.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.Id.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.MetadataCreated.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.MetadataUpdated.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.LockedBy.notrans"))) return false;
	        	if (nameCol.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.ChangeState.notrans"))) return false;
        	}
        }
           
        return editable;
    }
    
    public void setValueAt(Object value, int row, int col) 
    {
	// Rows at or beyond the end are ignored and fire no event.
	if (row < data.size()) {
		// A whole ArrayList replaces the row, while a String replaces only the addressed cell;
		// other value types, or a String for a column other than 0 or 1, change nothing but still
		// fire the update.
		if (value instanceof ArrayList)
			data.set(row, (ArrayList)value);
		else if (value instanceof String) {
			// Get the ArrayList for this set.
			ArrayList rowArray = (ArrayList)data.get(row);
			switch (col) {
			case NAME_COL:
					rowArray.set(0, value);
					break;
				case VALUE_COL:
					rowArray.set(1, value);
					break;
			}
		}
		fireTableCellUpdated(row, col);
	}
    }
	

    
	public boolean insertRow(String name, String value)
    {
        // Counts every insert, and getDefaultObject shows this count for row 0.
        instanceCount++;
        ArrayList rowData = new ArrayList();
        rowData.add(name);
        rowData.add(value);
        data.add(rowData);
        // Announces only the one appended row, at index size minus one.
        fireTableRowsInserted(data.size()-1, data.size()-1);
        return true;
    }

    public WAUndoable undoableInsertRow(String name, String value)
    {
        instanceCount++;
        ArrayList rowData = new ArrayList();
        rowData.add(name);
        rowData.add(value);
        data.add(rowData);
        fireTableRowsInserted(data.size()-1, data.size()-1);
        // Returns an undoable edit wrapping this model, the new row list and the index it was
        // appended at.
        return new UndoableInsertRow(this, rowData, data.size()-1);
    }
  
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers that use this
     * in field initializers need no checked handling.
     */
    private static Class loadClass(String className) {
        try {
                return Class.forName(className);
        } 
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

    private static Class genericGeneralTableModelClass;
    private static Class stringClass;
    private static Class documentClass;
    private static Class objectClass;
}
