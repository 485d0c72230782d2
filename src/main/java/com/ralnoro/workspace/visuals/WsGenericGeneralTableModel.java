/*
 * Turns the attribute map of one metadata object into a two-column name/value table model, after
 * first loading the object through MetadataUtil.getMetadataAllDepths. The constructor sets the
 * localized headers and calls setupModel. setupModel clears the rows, appends one [name, value]
 * list per map entry through insertRow, and keeps a copy of the result for getOrigData. Only the
 * value column can be edited, and setValueAt writes into the same row lists that getRowValue and
 * the table read.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAUndoable;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class WsGenericGeneralTableModel extends WATableModel
{
	/**
	 * Indexed by column: the name column is read-only and the value column is editable;
	 * isCellEditable indexes it directly, so col must be 0 or 1.
	 */
	boolean isColumnEditable[] = {false,true};

	static Class generalTableModelClass;
	/**
	 * Header texts and the names of locked rows come from the resource strings kept for this
	 * class; the Class object is looked up once and cached in generalTableModelClass.
	 */
	static WAdminResource bundle = new WAdminResource(generalTableModelClass == null ? (generalTableModelClass = classForName("com.ralnoro.workspace.visuals.WsGenericGeneralTableModel")) : generalTableModelClass);

	public static final int NAME_COL = 0;
	public static final int VALUE_COL = 1;
	static final int TOTAL_COLS = 2;

	CMetadata m_metadata = null;
	/**
	 * Replaced at the end of each setupModel, and getOrigData returns this same list.
	 */
	private ArrayList orig_data = null;

	
    public WsGenericGeneralTableModel(CMetadata metadata)
    {
        super();
        m_metadata = metadata;
        columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.name.txt"));
   	    columnNames.add(bundle.getString("WsGenericGeneralTableModel.column.value.txt"));
		setupModel();
    }
	
    public void setupModel()
    {
    	try
    	{
    		// A read failure is shown to the user, and the rows are still rebuilt from whatever
    		// attributes the object holds.
    		MetadataUtil.getMetadataAllDepths(m_metadata, null, null, "", 8);
    	}
    	catch (MdException e)
    	{
    		MessageUtil.displayMetadataExceptionMessage(e, "Reading");
    	}
    	
	    Map attrs = m_metadata.getAttrs();
        Iterator it = attrs.keySet().iterator();
        int i = 0;
        int num_rows = getRowCount();
        // Rows are deleted from the last index down, so indices not yet visited stay valid while
        // the list shrinks.
        for (int ii = num_rows - 1; ii >=  0; ii--)
       	{
       		deleteRow(ii);
        }
        fireTableRowsDeleted(0,num_rows);
        while (it.hasNext())
        {
            String key = (String)it.next();
            // Each attribute value must be a String, or this cast throws.
            insertRow(key, (String)attrs.get(key));
            i++;
        }
        // insertRow announced each row already; two or more are announced again as one block, which
        // the sorter and table take as a reload (one row again would read as a second new row).
        if (i > 1)
        	fireTableRowsInserted(0,i-1);
      	// Each row is copied too, so edits made through setValueAt leave the loaded values here.
      	orig_data = copyRows();
    }

	public ArrayList getOrigData()
	{
		return orig_data;
	}

    public int getColumnCount()
    {
        return TOTAL_COLS;
    }

    public Class getColumnClass(int column)
    {
        // getColumnCount reports two columns; cases 2 and 3 and the Object default answer only for
        // wider indexes, and each Class is fetched once and cached in the static fields.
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
    	// A String name cell gets instanceCount as text, e.g. "5" after five inserts; other String
    	// cells get an empty string, Document cells a single space, and other classes go to
    	// WATableModel.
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
    	// Element 1 of the row list is the value; a null row gives null, and an out-of-range row
    	// throws from data.get.
    	ArrayList temp = (ArrayList)data.get(row);
    	if (temp != null)
    		rtv = temp.get(1);
    	
    	return rtv;
    }

    public boolean isCellEditable(int row, int col)
    {
		boolean rtv = isColumnEditable[col];
		if (rtv && col == VALUE_COL)
		{
			// The value cell is locked when its row's name matches one of the FQID, Created or
			// Updated bundle strings, ignoring case.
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
		// Rows at or past the end are ignored with no event. An ArrayList replaces the whole row
		// and a String sets cell 0 or 1; any other value or column changes nothing but still fires
		// the cell update.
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
    	// Bumps instanceCount, which getDefaultObject uses for new names, then appends the row and
    	// announces only the new last row; it returns true in every case.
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
        // The appended row list holds the name and property; the undo record keeps that list and its index.
        return (new UndoableInsertRow(this, a, data.size()-1));
    }

	static Class stringClass;
	static Class documentClass;
	static Class objectClass;

/**
 * Turns a missing class into NoClassDefFoundError, an unchecked error, so static initializers and
 * the lazy Class lookups can call this without a throws clause.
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
