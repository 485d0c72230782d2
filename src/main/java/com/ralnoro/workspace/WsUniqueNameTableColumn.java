package com.ralnoro.workspace;

import java.text.MessageFormat;

/**
 * Automatically validates and creates unique names for a column.
 */
public class WsUniqueNameTableColumn extends WsStringTableColumn {
    
    static Class uniqueNameColumnClass;

    /**
     * Same lazy class lookup as in WsUIUtilities. A missing class is rethrown as
     * NoClassDefFoundError.
     */
    private static WAdminResource bundle = new WAdminResource(uniqueNameColumnClass == null ? (uniqueNameColumnClass = loadClass("com.ralnoro.workspace.WsUniqueNameTableColumn")) : uniqueNameColumnClass);
    
    protected String m_sFormat;
    protected WsAbstractTableModel m_mdlTable;
    /**
     * False by default, so names that differ only in case count as duplicates.
     */
    protected boolean m_bCaseSensitive;

    static Class stringClass;
    /**
     * This constructor creates a UniqueNameTableColumn with a preferred width
     * of 75 pixels.
     */
    public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int modelIndex) {
        this(mdlTable, modelIndex, 75);
    }
    
    /**
     * This constructor creates a UniqueNameTableColumn with no label.
     */
    public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int modelIndex, int prefWidth) {
        this(mdlTable, modelIndex, "", prefWidth);
    }
    
    /**
     * This constructor creates a UniqueNameTableColumn with no limit
     * on its maximum width.
     */
    public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int modelIndex, String label, int prefWidth) {
        this(mdlTable, modelIndex, label, prefWidth, Integer.MAX_VALUE);
    }
    
    /**
     * This constructor creates a UniqueNameTableColumn with the given label,
     * preferred width and maximum width.
     */
    public WsUniqueNameTableColumn(WsAbstractTableModel mdlTable, int modelIndex, String label, int prefWidth, int maxWidth) {
        super(modelIndex, label, prefWidth, maxWidth);
        m_mdlTable = mdlTable;
        m_sFormat = bundle.getString("Common.Untitled.fmt");
        setColumnClass(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
    }
    
    /**
     * Validates the String in a cell.  If the cell is empty, then it rejects
     * it.  If the String is not unique within the column, then it also rejects
     * it.
     */
    public boolean validateValue(Object value, WsAbstractTableModel model, int row) {
        String s = (String) value;
        // Empty or whitespace-only text is rejected before any uniqueness check.
        if (s.trim().length() == 0) {
            MessageUtil.displayMessage(bundle.messageString("WsUniqueNameTableColumn.NoTextError.fmt", getName()), 0);
            return false;
        }
        else if (!validateNameUniqueness(s, row)) {
            MessageUtil.displayMessage(bundle.messageString("WsUniqueNameTableColumn.NotUniqueError.fmt", getName(), s), 0);
            return false;
        }
        return true;
    }
    
    /**
     * Creates a new unique value for a cell.
     */
    public Object createDefaultValue() {
        int rowCount = m_mdlTable.getRowInstanceCount();
        String newName = generateName(rowCount);
        // Passing -1 excludes no row. The format must contain a {0} placeholder, or every
        // candidate name is the same and the loop never ends.
        while (!validateNameUniqueness(newName, -1)) {
            ++rowCount;
            // The advanced count is stored in the model, so later calls start past numbers already
            // taken. With a count of 3 and Untitled3 present, 4 is tried and stored.
            m_mdlTable.setRowInstanceCount(rowCount);
            newName = generateName(rowCount);
        }
        return newName;
    }
    
    /**
     * This is here so users of the class can override the creation
     * of "untitled*" names in the column.
     */
    protected String generateName(int instanceNumber) {
        // MessageFormat applies locale number formatting, so in an English locale 1000 becomes
        // "1,000".
        return MessageFormat.format(m_sFormat, new Object[] { new Integer(instanceNumber)});
    }
    
    /**
     * Determines whether or not the String that we are trying
     * to modify is actually unique within the column.
     */
    protected boolean validateNameUniqueness(String name, int row) {
        int rows = m_mdlTable.getRowCount();
        for (int i = 0; i < rows; ++i) {
            if (i != row) {
                // Cells are read as Strings. A null cell never matches, since equals and
                // equalsIgnoreCase return false for null.
                String n = (String) m_mdlTable.getValueAt(i, getModelIndex());
                if (m_bCaseSensitive ? name.equals(n) : name.equalsIgnoreCase(n)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public void setFormatString(String format) {
        m_sFormat = format;
    }
    
    public String getFormatString() {
        return m_sFormat;
    }
    
    public void setCaseSensitive(boolean sensitive) {
        m_bCaseSensitive = sensitive;
    }
    
    public boolean isCaseSensitive() {
        return m_bCaseSensitive;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
