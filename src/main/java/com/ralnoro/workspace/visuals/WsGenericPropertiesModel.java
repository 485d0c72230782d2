/*
 * Lists the properties of a metadata object, which must be a Root, as a two-column table model of
 * names and default values. Any property whose name is in hidden_values is left out. setupModel
 * clears the rows, appends one row per remaining property through insertRow, and keeps a copy of
 * the rows for getOrigData. Both constructors call setupModel and show an MdException to the user
 * instead of throwing it. Headers and locked row names come from the resource strings of
 * WsGenericGeneralTableModel, and only the value column can be edited, subject to the extra locks
 * in isCellEditable.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

public class WsGenericPropertiesModel extends WATableModel
{
	boolean isColumnEditable[] = {false,true};

	static Class generalTableModelClass;
	/**
	 * Keyed by the WsGenericGeneralTableModel class, so this model shares that class's header and
	 * locked-row strings.
	 */
	static WAdminResource bundle = new WAdminResource(generalTableModelClass == null ? (generalTableModelClass = classForName("com.ralnoro.workspace.visuals.WsGenericGeneralTableModel")) : generalTableModelClass);

	public static final int NAME_COL = 0;
	public static final int VALUE_COL = 1;
	static final int TOTAL_COLS = 2;

	CMetadata m_metadata = null;
	private ArrayList orig_data = null;
	/**
	 * Names of properties to leave out of the table. The list starts empty, and a null list turns
	 * the filter off in setupModel.
	 */
	private ArrayList hidden_values = new ArrayList();
	private boolean modelPopulated = true;
	
    public WsGenericPropertiesModel(CMetadata metadata)
    {
        super();
        m_metadata = metadata;
        columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.name.txt"));
   	    columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.value.txt"));

		try
		{
			// A failure while reading properties is shown to the user, and the model keeps
			// whatever rows were built before the failure.
			setupModel();
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
    }

    public WsGenericPropertiesModel(CMetadata metadata, ArrayList hidden_values)
    {
    		this(metadata);
    		// Assigned only after this(metadata) has already built the rows, so they are built again.
    		this.hidden_values = hidden_values;
		try
		{
			setupModel();
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
    }

    public void setupModel() throws MdException
    {
	    int i = 0;
        int num_rows = getRowCount();
        for (int ii = num_rows - 1; ii >=  0; ii--)
       	{
       		deleteRow(ii);
        }
        fireTableRowsDeleted(0,num_rows);

   		AssociationList props;
   		// m_metadata must be a Root, or this cast throws; any MdException here reaches the caller,
   		// because setupModel declares it and does not show it.
   		props = ((Root)m_metadata).getProperties();
   		Property prop;
   		for (int k=0;k<props.size();k++)
   		{
   			prop = (Property)props.get(k);
			// Skip it if it's a hidden property
			if (hidden_values != null && hidden_values.contains(prop.getName()))
				continue;
       		// Each row pairs the property's name with its default value, the same value the
       		// properties panel compares against when saving.
       		insertRow(prop.getName(), prop.getDefaultValue());
   			i++;
   		}
       	
        // insertRow announced each row already; two or more are announced again as one block, which
        // the sorter and table take as a reload (one row again would read as a second new row).
        if (i > 1)
        	fireTableRowsInserted(0,i-1);
      	// Each row is copied too, so edits made through setValueAt leave the loaded values here.
      	orig_data = copyRows();
     	return;
    }

    public void cleanupModel()
    {
    }

	public ArrayList getOrigData()
	{
		return orig_data;
	}

	/**
	 * Only stores the list; the rows change at the next setupModel call.
	 */
	public void setHiddenAttrs(ArrayList hidden_values)
	{
		this.hidden_values = hidden_values;
	}



    public int getColumnCount()
    {
        return TOTAL_COLS;
    }

    public Class getColumnClass(int column)
    {
        Class result = null;

        switch (column)
		{
		    case 0:
		       	result = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		       	break;
		
		    case 1:
		        result = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		        break;
		
		    case 2:
		         result = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
				 break;

		    case 3:
		         result = documentClass == null ? (documentClass = classForName("com.ralnoro.metadata.Document")) : documentClass;
				 break;
		
		    default:
		        result = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
		}

        return result;
    }

    protected Object getDefaultObject(Class c, int col)
    {
    	// Same defaults as the general table model: a name cell gets instanceCount as text, other
    	// String cells an empty string, and Document cells a single space.
    	if (c == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
    	{
	    	if (col == 0)
    			return new String("" + instanceCount);
	    	else
	    		return new String("");
    	}
	    else if (c == (documentClass == null ? (documentClass = classForName("com.ralnoro.metadata.Document")) : documentClass))
	    {
	    	return new String(" ");
		}

		return super.getDefaultObject(c, col);
    }

    public Object getRowValue(int row)
    {
    	Object rtv = null;
    	ArrayList temp = (ArrayList)data.get(row);
    	if (temp != null)
    		rtv = temp.get(1);
    	
    	return rtv;
    }

    public boolean isCellEditable(int row, int col)
    {
		// col must be 0 or 1. Every value cell is locked when the object's FQID contains '$', e.g.
		// "a$b"; otherwise only the FQID, Created and Updated rows are locked, matched by name
		// ignoring case.
		boolean rtv = isColumnEditable[col];
		if (rtv && col == VALUE_COL)
		{
			//if the FQID has a '$' sign in it, make the value uneditable
			if (m_metadata != null)
			{
				String s = m_metadata.getFQID();
				if (s != null && s.indexOf('$') > -1)
					return false;
			}
				
			String s = (String)getValueAt(row, col-1);
			if (s != null)
			{
				if (s.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.FQID.notrans")))
					return false;
				else if (s.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.Created.notrans")))
					return false;
				else if (s.equalsIgnoreCase(bundle.getString("WsGenericGeneralTableModel.uneditablerow.Updated.notrans")))
					return false;
			}
		}
		
        return rtv;
    }

    public void setValueAt(Object value, int row, int col)
    {
		// Out-of-range rows are ignored. An ArrayList replaces the row, a String sets cell 0 or 1,
		// and in every in-range case a cell update is fired.
		if (row  < data.size())
		{
			ArrayList a;
   			if (value instanceof ArrayList)
   				data.set(row, value);
   			else if (value instanceof String)
   			{
   				a = (ArrayList)data.get(row);

				switch (col)
				{
				    case 0:
				    	a.set(0,(String)value);
				       	break;
				
				    case 1:
				    	a.set(1, (String)value);
				        break;
				}
   			}
			fireTableCellUpdated(row, col);
		}
    }

    public boolean insertRow(String name, String value)
    {
    	// Bumps instanceCount for getDefaultObject, then appends the row and announces just that
    	// row.
    	instanceCount++;
    	ArrayList a = new ArrayList();
    	a.add(name);
    	a.add(value);
    	data.add(a);
    	fireTableRowsInserted(data.size()-1, data.size()-1);
        return true;
    }

    public WAUndoable undoableInsertRow(String name, String property)
    {
    	instanceCount++;
    	ArrayList a = new ArrayList();
    	String n = name;
    	String p = property;
    	a.add(n);
    	a.add(p);
    	data.add(a);
    	fireTableRowsInserted(data.size()-1, data.size()-1);
        // The new row list holds the name and property; the undo record keeps it and its index, data.size()-1.
        return (new UndoableInsertRow(this, a, data.size()-1));
    }

	static Class stringClass;
	static Class documentClass;
	static Class objectClass;
	
	/**
	 * A missing class becomes an unchecked NoClassDefFoundError, so the static and lazy lookups
	 * need no throws clause.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
