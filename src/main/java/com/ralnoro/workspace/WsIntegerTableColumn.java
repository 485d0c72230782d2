package com.ralnoro.workspace;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class represents a column for entering values of an integer type
 * in a table.
 *
 */
 
public class WsIntegerTableColumn extends WsAbstractTableColumn 
{
    /**
     * Messages come from this class's resource bundle. The class object is loaded by name on first
     * use and kept in wsIntegerTableColumnClass.
     */
    private static WAdminResource bundle = 
        new WAdminResource( WsIntegerTableColumn.wsIntegerTableColumnClass == null ? 
			                  wsIntegerTableColumnClass =
                              loadClass("com.ralnoro.workspace.WsIntegerTableColumn") : 
                              WsIntegerTableColumn.wsIntegerTableColumnClass);
    /**
     * Value given to new rows. It is not checked against the minimum or maximum.
     */
    protected int m_iDefault;
    /**
     * Both bounds are inclusive. With the default minimum of 0, negative values are rejected
     * unless a lower minimum is set.
     */
    protected int m_iMinimum = 0;
    protected int m_iMaximum = Integer.MAX_VALUE;


    /**
     * Constructs a WsIntegerTableColumn with default width.
     */
    public WsIntegerTableColumn()
    {
        // Chains to index 0, width 75, empty name, default 0 and range 0..Integer.MAX_VALUE.
        this(0);
    }
    /**
     * Constructs a WsIntegerTableColumn which is indicated
     * by an index in the view with default width.
     */
    public WsIntegerTableColumn(int index)
    {
        this(index, 75);
    }
    /**
     * Constructs a WsIntegerTableColumn which is indicated
     * by an index in the view with the given width.
     */
    public WsIntegerTableColumn(int index, int width)
    {
        this(index, "", width);
    }
    /**
     * Construct a WsIntegerTableColumn with given width and column name.
     */
    public WsIntegerTableColumn(int index, String name, int width)
    {
        this(index, name, width, 0);
    }
    /**
     * Construct a WsIntegerTableColumn with given width,
     *  column name with initial default value.
     */
    public WsIntegerTableColumn(int index, String name, int width, int defVal)
    {
        this(index, name, width, defVal, 0, Integer.MAX_VALUE);
    }

    /**
     * Constructs an integer table column with given 
     * index, name, width, initial, min and max value.
     */
    public WsIntegerTableColumn(int index, String name, 
                                int width, int defVal,
                                int min, int max)
    {
        super(index, name, width);
        
        m_iDefault = defVal;
        m_iMinimum = min;
        m_iMaximum = max;
        
        // Declares Integer as the column class, so cell values are expected to be Integer objects.
        setColumnClass( integerClass == null ?  integerClass = loadClass("java.lang.Integer") : integerClass);
        
        
    }
   
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableColumn#createDefaultValue()
     */
    public Object createDefaultValue()
    {
        return new Integer(m_iDefault);
    }
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableColumn#createCellEditor()
     */
    public TableCellEditor createCellEditor()
    {
        WAIntTextField field = new WAIntTextField();
        return new WsDefaultCellEditor(field);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableColumn#createCellRenderer()
     */
    protected TableCellRenderer createCellRenderer()
    {
        WsDefaultTableCellRenderer renderer = 
            new WsDefaultTableCellRenderer();
        // Numbers are right-aligned.
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        return renderer;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsAbstractTableColumn#validateValue(java.lang.Object, com.ralnoro.workspace.WsAbstractTableModel, int)
     */
    public boolean validateValue(Object value, WsAbstractTableModel model, int row)
    {
        // Precondition: value must be a non-null Integer. Anything else throws here before any
        // bounds check.
        int val = ((Integer)value).intValue();
        
           // A value equal to a bound passes. With min 1 and max 10, 0 fails as too small and 10
           // passes.
           if (val < m_iMinimum) 
        {
            // Shows the column name and the violated bound. Returning false lets the caller refuse
            // the edit.
            MessageUtil.displayMessage(
                bundle.messageString(
                    "WsIntegerTableColumn.TooSmallError.fmt",
                    getName(),
                    new Integer(m_iMinimum)),
                0);
            return false;
        }
        else if (val > m_iMaximum) 
        {
            MessageUtil.displayMessage(
                bundle.messageString(
                    "WsIntegerTableColumn.TooLargeError.fmt",
                    getName(),
                    new Integer(m_iMaximum)),
                0);
            return false;
        }
        return true;
    }

    /**
     * Set the default value
     * @param defaultValue
     */
    public void setDefaultValue(int defaultValue)
    {
    	m_iDefault = defaultValue;
    }
    
    /**
     * @return The default value.
     */
    public int getDefaultValue()
    {
        return m_iDefault;
    }
    /**
     * Set maximum value.
     */
    public void setMaximumValue(int val)
    {
        // No check against the minimum. If the minimum exceeds the maximum, every value fails
        // validation.
        m_iMaximum = val;
    }
    /**
     * @return The maximum value allowed.
     */
    public int getMaximumValue()
    {
        return m_iMaximum; 
    }
    /**
     * Set minimum value.
     */
    public void setMinimumValue(int val)
    {
        m_iMinimum = val;
    }
    
    /**
     * @return The minimum value allowed.
     */
    public int getMinimumValue()
    {
        return m_iMinimum; 
    }
	/*** Routine to load class */
	static Class loadClass(String className) {
		// The checked exception becomes an Error, so static field initialisers can call this
		// without a try block.
		try { return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
	private static Class wsIntegerTableColumnClass;
	private static Class integerClass; 

}
