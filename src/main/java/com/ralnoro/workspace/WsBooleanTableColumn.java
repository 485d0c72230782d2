package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/******************************************************************************************
 *
 * WsBooleanTableColumn class.
 * Column class for all columns that contain boolean values.
 *
 *****************************************************************************************/
public class WsBooleanTableColumn extends WsAbstractTableColumn {

// Private static data --------------------------------------------------------

/**
 * Resource bundle for language-dependent strings
 */
private static final WAdminResource bundle = new WAdminResource(WsBooleanTableColumn.ownClass == null ? WsBooleanTableColumn.ownClass = loadClass("com.ralnoro.workspace.WsBooleanTableColumn") : WsBooleanTableColumn.ownClass); //$NON-NLS-1$

/**
 * String values for booleans
 */
private static final String []g_saValues = new String [] {bundle.getString("Common.No.nomnem.txt"), //$NON-NLS-1$
                                                          bundle.getString("Common.Yes.nomnem.txt")}; //$NON-NLS-1$

// Protected data -------------------------------------------------------------

/**
 * Default value for new cells
 */
protected boolean m_bDefault;

/**
 * Boolean variable that tracks whether to use checkbox semantics
 */
protected boolean m_bUseCheckboxSemantics;

/**
 * Cell renderer
 */
protected TableCellRenderer m_rdrCell;

/**
 * Cache for this class's Class object, filled on first use by the bundle initializer above, which
 * reads it while it is still null.
 */
static Class ownClass;
/**
 * Cache for Boolean's Class object, looked up by name on the first constructor call and reused
 * after that.
 */
static Class booleanClass;

// Constructors ---------------------------------------------------------------

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn() {
	this(0);
}

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn(int colnum) {
	this(colnum, 75);
}

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn(int colnum, int width) {
	this(colnum, "", width); //$NON-NLS-1$
}

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn(int colnum, String identifier, int width) {
	this(colnum, identifier, width, false);
}

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn(int colnum, String identifier,
							 int width, boolean editable) {
	this(colnum, identifier, width, editable, false);
}

/**
 * Constructs an instance of WsBooleanTableColumn
 */
 public WsBooleanTableColumn(int colnum, String identifier,
							 int width, boolean editable, 
							 boolean usecheckboxes) {
	// Column class is set only after the superclass is built, so every constructor chain ends in
	// Boolean-typed cells.
	super(colnum, identifier, width);
	m_bDefault = editable;
	m_bUseCheckboxSemantics = usecheckboxes;

	// Use boolean attributes.
	setColumnClass(booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass); //$NON-NLS-1$
}

// Public property editing/retrieving -----------------------------------------

/**
 * Gets the default value to use for new cells created in this column
 * @return The default value
 */
 public Object createDefaultValue() {
	// The primitive is autoboxed, so callers always get a non-null Boolean.
	return m_bDefault;
}

/**
 * Creates a cell editor for this column
 * @return Cell editor
 */
 public TableCellEditor createCellEditor() {
	// Checkbox mode edits with a JCheckBox. String mode offers g_saValues in a combo box whose
	// indexes match getValueIndex: 0 is No and 1 is Yes.
	if (m_bUseCheckboxSemantics) return new WsDefaultCellEditor(new JCheckBox());
	else return new cStringCellEditor(this, new WAComboBox(g_saValues));
}

/**
 * Creates a renderer for the cell
 * @return Cell renderer
 */
 protected TableCellRenderer createCellRenderer() {
	if (m_bUseCheckboxSemantics)return new cCheckboxCellRenderer(this);
	else return new cStringCellRenderer(this);
}

/**
 * Sets the default value for new cells
 * @param b Default value
 */
 public void setDefaultValue(boolean b) {
	m_bDefault = b;
}

/**
 * Gets the default value to use for new cells created in this column
 * @return The default value
 */
 public boolean getDefaultValue() {
	return m_bDefault;
}

/**
 * Sets whether to use Java checkbox semantics
 * or to use [No, Yes] string semantics
 * @param b True if checkbox semantics is to be used
 */
 public void setUseCheckboxSemantics(boolean b) {
	// Only a real change rebuilds anything. The editor and renderer are recreated only if they
	// already exist, so ones created later pick up the new mode on their own.
	if (m_bUseCheckboxSemantics != b) {
		m_bUseCheckboxSemantics = b;

		// refresh cell editor
		if (m_edtCell != null) m_edtCell = createCellEditor();
		
		// refresh cell renderer
		if (m_rdrCell != null) m_rdrCell = createCellRenderer();
	}
}

/**
 * Checks if currently using Java checkbox semantics
 */
 public boolean isUsingCheckboxSemantics() {
	return m_bUseCheckboxSemantics;
}

// Protected behavior I -------------------------------------------------------

/**
 * Retrieve the index of the string associated with the value
 * @param value Value
 * @return index of the string associated with the value or zero
 */
 protected int getValueIndex(Object value) {
	// Null and non-Boolean values fall through to index 0, so they show as the No string.
	// Boolean.TRUE gives 1 and shows g_saValues[1].
	if (value != null && value instanceof Boolean) 
		return (((Boolean)value).booleanValue() ? 1 : 0);

	return 0;
}

/**
 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so this can
 * run inside static field initializers.
 */
static Class loadClass(String name) {
	try {
		return Class.forName(name);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

// Nested classes -------------------------------------------------------------

/**
 * String renderer class (for String semanticsed columns)
 */
 protected static class cStringCellRenderer extends WsDefaultTableCellRenderer {

	 private final WsBooleanTableColumn owner;

	/**
	 * Renderer constructor.
	 */
	 protected cStringCellRenderer(WsBooleanTableColumn owner) {
		this.owner = owner;
	}

	 protected void setValue(Object value) {
		// Retrieve the index of the string associated with the value
		int nIndex = owner.getValueIndex(value);
		// getValueIndex only returns 0 or 1, which stays inside the two-entry array.
		setText(WsBooleanTableColumn.g_saValues[nIndex]);
	}
}

/**
 * Checkbox Cell renderer
 */
protected static class cCheckboxCellRenderer extends JCheckBox implements TableCellRenderer {

	private final WsBooleanTableColumn owner;
	 protected Border noFocusBorder;

	/**
	 * Constructs a cCheckboxCellRenderer instance
	 */
	 public cCheckboxCellRenderer(WsBooleanTableColumn owner) {
		this.owner = owner;
		// Unfocused cells get a one-pixel empty inset on every side in place of the focus
		// highlight border.
		noFocusBorder = new EmptyBorder(1,1,1,1);
		setHorizontalAlignment(CENTER);
	}
	 public Component getTableCellRendererComponent(JTable table,
													  Object value,
													  boolean selected,
													  boolean focused,
													  int row, int column) {
		// Colours follow the table's own selection colours so the checkbox cell matches the rest
		// of the row.
		if (selected) {
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		}else{
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}

		if (focused) {
			setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") ); //$NON-NLS-1$
		}else{
			setBorder(noFocusBorder);
		}

		// The value is cast straight to Boolean, so this renderer expects the column to hold
		// Boolean values.
		setSelected(((Boolean)value).booleanValue());

		return this;
	}
}

/**
 * String Cell editor (for String semanticsed columns)
 */
protected static class cStringCellEditor extends WsDefaultCellEditor {
	
	private final WsBooleanTableColumn owner;
	public cStringCellEditor(WsBooleanTableColumn owner, WAComboBox comboBox) {
		this.owner = owner;
		// The combo box is made non-editable, so only the No and Yes entries can be chosen.
		initialize(comboBox, new cBooleanComboDelegate(comboBox));
		comboBox.setEditable(false);
	}
}
}
