package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Specifies the parameters for a String column in the table model.
 *
 * The String column will use a {@link com.ralnoro.workspace.WATextField}
 *     (or an editable {@link com.ralnoro.workspace.WAComboBox} when suggested
 *     values are given) as its cell editor and a default table cell
 *     renderer, as created by {@link #createCellEditor} and
 *     {@link #createCellRenderer}, respectively.  This column model also
 *     allows the user to specify the number of characters which can be
 *     entered into a cell.  Unless a maximum number of characters is
 *     set in the constructor, the maximum is 2147483647 characters.
 *
 * @see com.ralnoro.workspace.WATextField
 */
public class WsStringTableColumn extends WsAbstractTableColumn
{
    /** maximum number of characters allowed in this column.
     */
    protected int m_nMaximum;

    /** default value contained in this column.
     */
    protected String m_sDefault;

    /** suggested values for this column.
     */
    protected String[] m_saValues;

    /** indicates whether to sort suggested values for this column.
     */
    protected boolean m_bSorted;

    /** Creates a String column with default 75-pixel width.
     */
    public WsStringTableColumn()
    {
        this(0);
    }

    /** Creates a String column with given column number and default
     *     75-pixel width.
     * @param nColumnNumber the column number of this column.
     */
    public WsStringTableColumn(int nColumnNumber)
    {
        this(nColumnNumber, 75);
    }

    /** Creates a String column with given column number and width.
     * @param nColumnNumber the column number of this column.
     * @param nWidth the width of this column.
     */
    public WsStringTableColumn(int nColumnNumber, int nWidth)
    {
        this(nColumnNumber, "", nWidth);
    }

    /** Creates a String column with given column number, title,  and width.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth)
    {
        // Integer.MAX_VALUE marks "no limit": createCellEditor skips setMaxCharacters for it.
        this(nColumnNumber, sTitle, nWidth, Integer.MAX_VALUE);
    }

    /** Creates a String column with given column number, title, width,
     *     and maximum number of characters.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param nMaximumCharacters the maximum number of characters in this
     *     column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, int nMaximumCharacters)
    {
        this(nColumnNumber, sTitle, nWidth, nMaximumCharacters, "");
    }

    /** Creates a String column with given column number, title,  width,
     *     and default value.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param sDefaultValue the default value of this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, String sDefaultValue)
    {
        this(nColumnNumber, sTitle, nWidth, Integer.MAX_VALUE, sDefaultValue);
    }

    /** Creates a String column with given column number, title,  width,
     *     maximum number of characters, and default value.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param nMaximumCharacters the maximum number of characters in this
     *     column.
     * @param sDefaultValue the default value of this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, int nMaximumCharacters, String sDefaultValue)
    {
        this(nColumnNumber, sTitle, nWidth, nMaximumCharacters, null, sDefaultValue);
    }

    /** Creates a String column with given column number, title,  width,
     *     and suggested values
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param aValues the suggested values for this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, String[] aValues)
    {
        // aValues must be non-null with at least one element; its first entry becomes the default
        // value.
        this(nColumnNumber, sTitle, nWidth, aValues, aValues[0]);
    }

    /** Creates a String column with given column number, title,  width,
     *     suggested values, and default value.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param aValues the suggested values for this column.
     * @param sDefaultValue the default value of this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, String[] aValues, String sDefaultValue)
    {
        this(nColumnNumber, sTitle, nWidth, Integer.MAX_VALUE, aValues, sDefaultValue);
    }

    /** Creates a String column with given column number, title,  width,
     *     maximum number of characters, suggested values, and default value.
     * @param nColumnNumber the column number of this column.
     * @param sTitle the title of this column.
     * @param nWidth the width of this column.
     * @param nMaximumCharacters the maximum number of characters in this
     *     column.
     * @param aValues the suggested values for this column.
     * @param sDefaultValue the default value of this column.
     */
    public WsStringTableColumn(int nColumnNumber, String sTitle, int nWidth, int nMaximumCharacters, String[] aValues, String sDefaultValue)
    {
        // Every constructor ends here. The values array and the strings are stored as given, not
        // copied. m_bSorted keeps its false default until setSorted is called.
        super(nColumnNumber, sTitle, nWidth);

        // Set the maximum number of characters allowed in this column and
        //     the default value.
        m_nMaximum = nMaximumCharacters;
        // A null default is stored as is, but setSuggestedValues later calls length() on it, so
        // that call needs a non-null default.
        m_sDefault = sDefaultValue;

        // Set the suggested values for this column.
        m_saValues = aValues;

        // Set the column class to String.
        setColumnClass((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
    }

    /** Returns the default value to use when a new row is appended.
     * @return the default value to use when a new row is appended.
     */
    public Object createDefaultValue()
    {
        // Return String.
        return m_sDefault;
    }

    /** Returns a table cell editor for this column.
     * @return a table cell editor for this column.
     */
    public TableCellEditor createCellEditor()
    {
        com.ralnoro.workspace.WsDefaultCellEditor edtCell;

        // The editor kind is fixed at creation: a null suggestion array gives a text field, while
        // any array, even an empty one, gives a combo box.
        if (m_saValues == null)
        {
            com.ralnoro.workspace.WATextField cmpText;

            // Create a text field.
            cmpText = new com.ralnoro.workspace.WATextField();

            // Was a maximum number of characters set?
            if (m_nMaximum != Integer.MAX_VALUE)
            {
                // Yes.  Set the maximum number of characters for this column.
                cmpText.setMaxCharacters(m_nMaximum);
            }

            // Create a cell editor with this text field.
            edtCell = new com.ralnoro.workspace.WsDefaultCellEditor(cmpText);
        }
        else
        {
            // The character limit is never applied to the combo box; only the text field enforces
            // it.
            com.ralnoro.workspace.WAComboBox cmbSuggested;

            // Create a combo box with the suggested values.
            cmbSuggested = new com.ralnoro.workspace.WAComboBox(m_saValues, m_bSorted);
            // Editable, so users can type values that are not in the suggestion list.
            cmbSuggested.setEditable(true);

            // Create a cell editor with this combo box.
            edtCell = new com.ralnoro.workspace.WsDefaultCellEditor(cmbSuggested);
        }

        // Return the cell editor.
        return edtCell;
    }

    /** Returns a table cell renderer for this column.
     * @return a table cell renderer for this column.
     */
    protected TableCellRenderer createCellRenderer()
    {
        // Create a default table cell renderer.
        return new WsDefaultTableCellRenderer();
    }

    /** Sets the maximum number of characters allowed in this column.
     *	@param nMaximum maximum number of characters allowed in this column.
     */
    public void setMaximumCharacters(int nMaximum)
    {
        // The limit is read only when an editor is created, so an editor that already exists keeps
        // its old limit.
        m_nMaximum = nMaximum;
    }

    /** Returns the maximum number of characters allowed in this column.
     *	@return the maximum number of characters allowed in this column.
     */
    public int getMaximumCharacters()
    {
        return m_nMaximum;
    }

    /** Sets the default value to use when a new row is appended to
     *     the table model to which this column has been assigned.
     * @param sDefaultValue the default value to use when a new row is
     *	   appended to the table model.
     */
    public void setDefaultValue(String sDefaultValue)
    {
        // createDefaultValue returns the current value each time, so a change affects only rows
        // appended afterwards.
        m_sDefault = sDefaultValue;
    }

    /** Returns the defaultValue used when a new row is appended to
     *     the table model to which this column has been assigned.
     * @return the defaultValue used when a new row is appended to the
     *     table model.
     */
    public String getDefaultValue()
    {
        return m_sDefault;
    }

    /** Changes the suggested values.
     * @param aValues the suggested values.
     */
    public void setSuggestedValues(String[] aValues)
    {
        JComboBox cmbSuggested;

        // The array is stored before the editor check, so an editor created later uses it even
        // when no combo box exists yet.
        m_saValues = aValues;
        // Requires a non-null default. An empty default is replaced by the first new value, and
        // aValues then needs at least one element.
        if (m_sDefault.length() == 0)
            m_sDefault = aValues[0];

        // m_edtCell, when set, must be a DefaultCellEditor. If there is no editor yet, or it wraps
        // a text field, only the stored values change; a text-field editor stays a text field.
        if (   m_edtCell == null
            || !(((DefaultCellEditor)m_edtCell).getComponent() instanceof JComboBox))
        {
            // Cannot change suggested values.
            return;
        }

        // Get the combo box.
        cmbSuggested = (JComboBox)((DefaultCellEditor)m_edtCell).getComponent();

        // Remove the items.
        cmbSuggested.removeAllItems();

        // Add the new items.
        for (int ix = 0; ix < aValues.length; ix++)
            cmbSuggested.addItem(aValues[ix]);
    }

    /** Returns the suggested values.
     * @return the suggested values.
     */
    public String[] getSuggestedValues()
    {
        // Returns the stored array itself, not a copy.
        return m_saValues;
    }

    /** Changes the sorting of the suggested values.
     * @param bSorted indicates whether the suggested values should be
     *     sorted or not.
     */
    public void setSorted(boolean bSorted)
    {
        // The flag is stored first so that editors created later pick it up; an existing
        // WAComboBox editor is re-sorted directly.
        Component cmpEditor;

        // Store the sorting.
        m_bSorted = bSorted;

        // Can the sorted value be changed?
        if (   m_edtCell == null
            || !((cmpEditor = ((DefaultCellEditor)m_edtCell).getComponent()) instanceof com.ralnoro.workspace.WAComboBox))
        {
            // Cannot change sorting.
            return;
        }

        // Set the sorting.
        ((com.ralnoro.workspace.WAComboBox)cmpEditor).setSorted(bSorted);
    }

    /** Indicates if the suggested values are to be sorted.
     * @return a boolean indicating if the suggested values are to be sorted.
     */
    public boolean isSorted()
    {
        return m_bSorted;
    }
    
	/**
	 * Same conversion as elsewhere: ClassNotFoundException becomes NoClassDefFoundError, so the
	 * caller needs no checked exception.
	 */
	static Class loadClass(String className){
               Class c = null;
               
               		try{
               			c = Class.forName(className);
               		} catch (ClassNotFoundException ce) {
               			throw new NoClassDefFoundError(ce.getMessage());
               		}
               		
               		return c;
        
	}

   /**
    * Caches the String class once it has been loaded by the first constructor call.
    */
   static Class stringClass;
   
}
