package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultCellEditor;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This encapsulates the Options panel of Workspace Analytics.
 */
public class OptionsPanel extends com.ralnoro.workspace.WAPanel
{
	/**
	 * Static initializers run in textual order, so optionsPanelClass is still null here; the class
	 * is looked up once and cached in that field.
	 */
	private static WAdminResource bundle = new WAdminResource(OptionsPanel.optionsPanelClass==null?(optionsPanelClass = classForName("com.ralnoro.workspace.visuals.OptionsPanel")):OptionsPanel.optionsPanelClass);

	public static final String DEFAULT_PROTOTYPE_TYPE = "GenericTransformation";
	public static final String DEFAULT_PROTOTYPE_FILENAME = "Options_GenericTransformation_Template.xml";
	public static final String DEFAULT_HELP_ID = "options_tab";
	/**
	 * True if the table model has been initialized; otherwise false.
	 */
	protected boolean m_fModelInitialized = false;

	/**
	 * The name of the prototype file to use
	 */
	protected String m_prototypeFileName;

	/**
	 * The type of prototype to use for options determination.
	 * By default, this is GenericTransformation.
	 */
	protected String m_prototypeType;

	/**
	 * This is the XML string containing the prototype options, if set.
	 * If set, this will be used in place of the m_prototypeFileName and prototype type.
	 */
	protected String m_XML = null;

	/**
	 * This table displays the option values associated with a transform step.
	 */
	protected WsTable m_optionsTable;

	/**
	 * This scrollpane contains the options table.
	 */
	protected javax.swing.JScrollPane m_tableScrollPane;

	/**
	 * The table model for the options table.
	 */
	protected OptionsTableModel m_optionsModel;	
	
	/**
	 * This determines whether the options are stored in a property set or
	 * directly on the metadata object.
	 */
	protected boolean m_usePropertySet = true;	
	
	/**
	 * The help ID for the tab
	 */
	protected String m_helpId;

	static Class optionsPanelClass;
	
	/**
	 * Constructs an OptionsPanel with the default options panel prototype as well
	 * as the default help ID
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 */
	public OptionsPanel(com.ralnoro.metadata.CMetadata theTransform)
	{
		this(DEFAULT_PROTOTYPE_TYPE, DEFAULT_PROTOTYPE_FILENAME, theTransform, DEFAULT_HELP_ID);
	}
	
	/**
	 * Constructs an OptionsPanel with a passed-in prototype type as well
	 * as the default help ID
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 * @param prototypeTypeName The name of the prototype type to use for determining the
	 *  options.
	 */
	public OptionsPanel(com.ralnoro.metadata.CMetadata theTransform, String prototypeTypeName)
	{
		this(prototypeTypeName, DEFAULT_PROTOTYPE_FILENAME, theTransform, DEFAULT_HELP_ID);
	}
	
	/**
	 * Constructs an OptionsPanel with a passed-in prototype type and
	 * help ID
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 * @param prototypeTypeName The name of the prototype type to use for determining the
	 *  options.
	 * @param helpID The value used to construct the F1/Help "Return To" button
	 */
	public OptionsPanel(com.ralnoro.metadata.CMetadata theTransform, String prototypeTypeName, String helpID)
	{
		this(prototypeTypeName, DEFAULT_PROTOTYPE_FILENAME, theTransform, helpID);
	}
	
	/**
	 * Constructs an OptionsPanel with default help ID
	 * @param prototypeTypeName The name of the prototype type to use for determining the
	 *  options.
	 * @param prototypeFileName The name of the XML file to load where a prototype matching
	 *  the specified prototypeTypeName can be found.
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 */
	public OptionsPanel(String prototypeTypeName, String prototypeFileName, com.ralnoro.metadata.CMetadata theTransform)
	{
		this(prototypeTypeName, prototypeFileName, theTransform, DEFAULT_HELP_ID);
	}
	
	/**
	 * Constructs an OptionsPanel with a passed-in prototype type
	 * @param prototypeTypeName The name of the prototype type to use for determining the
	 *  options.
	 * @param prototypeFileName The name of the XML file to load where a prototype matching
	 *  the specified prototypeTypeName can be found.
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 * @param helpID The value used to construct the F1/Help "Return To" button
	 */
	public OptionsPanel(String prototypeTypeName, String prototypeFileName, com.ralnoro.metadata.CMetadata theTransform, String helpID)
	{
		m_prototypeType = prototypeTypeName;

		m_prototypeFileName = prototypeFileName;
		
		// Only null falls back to the default; an empty string is kept.
		m_helpId = (helpID != null ? helpID : DEFAULT_HELP_ID);
		
		setHelpTopic(m_helpId);
		
		// construct the table model for the options table
		m_optionsModel = new OptionsTableModel(this, theTransform);
		// The listener is added before any data is loaded; it ignores events while listening is
		// turned off.
		m_optionsModel.addTableModelListener(new cTableModelListener());
		initialize();
	}
	
	
	/**
	 * Constructs an OptionsPanel with a passed-in XML prototype string rather than
	 * using a file to store the options.
	 * @param prototypeTypeName The name of the prototype type to use for determining the
	 *  options.
	 * @param xml The xml from the prototype of the options
	 * @param theTransform The TransformationStep metadata object, whose options will
	 *  be displayed.
	 * @param helpID The value used to construct the F1/Help "Return To" button
	 */
	public OptionsPanel(com.ralnoro.metadata.CMetadata theTransform, String prototypeTypeName, String xml, String helpID)
	{
		m_prototypeType = prototypeTypeName;

		m_prototypeFileName = DEFAULT_PROTOTYPE_FILENAME;
		
		m_XML = xml;
		
		// Only a non-blank helpID is used; otherwise the default help ID applies.
		if( null != helpID && helpID.trim().length() > 0 ) {
			m_helpId = helpID;
		} else {
			m_helpId = DEFAULT_HELP_ID;
		}
		
		setHelpTopic(m_helpId);
		
		// construct the table model for the options table
		m_optionsModel = new OptionsTableModel(this, theTransform);
		m_optionsModel.addTableModelListener(new cTableModelListener());
		initialize();
	}	

	/**
	 * Builds the options table and lays out the panel.
	 */
	protected void initialize()
	{
		// construct the options table
		m_optionsTable = new WsTable(m_optionsModel);
		// Set table attributes
		m_optionsTable.setSortingEnabled(false);
		m_optionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_optionsTable.setCellSelectionEnabled(true);
		m_optionsTable.setRowsReorderable(false);
		m_optionsTable.setRowHoldingEnabled(false);
		m_optionsTable.setRowHeaderVisible(false);
		m_optionsTable.setColumnsReorderable(false);
		m_optionsTable.setColumnHoldingEnabled(false);
		m_optionsTable.setColumnHidingEnabled(false);
		m_optionsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_optionsTable.setPopupMenuEnabled(false);
		m_optionsTable.setNonEditableCellBackground(javax.swing.UIManager.getColor("TextField.inactiveBackground"));
		m_optionsTable.setUndoManager(waum);

		// construct the scrollpane that contains the options table
		m_tableScrollPane = new javax.swing.JScrollPane(m_optionsTable);

		// Set the layout manager
		setLayout(new java.awt.BorderLayout());
		// Add the scroll pane to this panel
		add(m_tableScrollPane, java.awt.BorderLayout.CENTER);
		setToolTipText(bundle.getString("OptionsTable.ToolTip.txt"));
	}

	/**
	 * Moves all data from the model to the View components (Text Fields, etc)
	 */
	public void moveDataToView() throws MdException
	{
		// Stifle any changes that may come our way while we're loading the data
		try
		{
			// Loading fires table events, and without this they would mark the panel as changed.
			// The finally block turns listening back on even when loading throws MdException.
			setListeningForChanges(false);

			// Move the data from the model to the table
			m_optionsModel.moveDataToModel();

			// Selects the value cell of the first row; an empty table has no cell to select.
			if (m_optionsModel.getRowCount() > 0)
			{
				// Select the first cell of the grid
				m_optionsTable.selectCell(0, 1);
			}
		}
		finally
		{
			// Stop stifling changes
			setListeningForChanges(true);
		}
	}
	/**
	 * Moves all data from the View components (Text Fields, etc) to the underlying model
	 */
	public void moveDataToStore() throws MdException
	{
		// Have all the data moved from the model to the store
		m_optionsModel.moveDataToStore();

		// Set data changed to false
		setDataChanged(false);
	}
	/**
	 * Populates the underlying metadata store with the objects needed to
	 * house the data for the panel.
	 */
	public void populateStore() throws MdException
	{
		// The panel is marked populated even when the model found no prototypes; moveDataToModel
		// then shows the no-options message.
		if (isStorePopulated())
		{
			return;
		}

		m_optionsModel.populateStore();

		setStorePopulated(true);
	}
	/**
	 * Initializes the data model with the contents of the metadata store.
	 * @param fToStore true to save the data within the panel to the store, false to
	 * move the data within the store to the panel.
	 */
	public boolean doDataExchange(boolean fToStore)
		throws MdException
	{
		// If we're moving data out of the metadata store and
		// into the panel then
		if (fToStore == false)
		{
			// populate the metadata store and move the data to the table
			populateStore();
			// populateStore must run first because moveDataToModel reads the prototypes it loads.
			moveDataToView();
		}
		else
		{
			// Saving clears the changed flag afterwards.
			moveDataToStore();
		}
		// Failures are reported by throwing MdException, so this always returns true.
		return true;
	}
	/**
	 * Allows the view components to validate their data prior to initiations
	 * of the data exchange functions.  If the data currently in the view components
	 * is not valid then display some message explaining the error and return false, otherwise
	 * true.
	 */
	public boolean validateData()
	{
		// Stop any editing currently going on within the table
		return m_optionsTable.stopCellEditing();
	}

	/**
	 * Enables or disables editing on this panel's view components.
	 * @param fEdit true if the components should be editable, false if they should not.
	 */
	public void setEditable(boolean fEdit)
	{
		super.setEditable(fEdit);

		// Have the table set IT'S view components editable state
		m_optionsTable.setEditable(fEdit);
	}
	
	/**
	 * The type is read when prototypes are looked up, so a change affects only the next store
	 * population.
	 */
	public void setPrototypeType(String prototypeType)
	{
		m_prototypeType = prototypeType;
	}
	
	
	public void setPrototypeFileName(String prototypeFileName)
	{
		m_prototypeFileName = prototypeFileName;
	}
	
	/**
	 * @param helpId The String containing the mapID.  If null, the current ID is kept.
	 *
	 */
	public void setHelpMapID(String helpId)
	{
		if( null != helpId ) {
			m_helpId = helpId;
		}
		
		setHelpTopic(m_helpId);
	}	
	
	/**
	 * Sets the XML of the prototype to be used for configuring the options
	 * @param xml The serialized prototype or null if the prototypeFileName is to be used
	 */
	public void setXML(String xml)
	{
		// A non-null value takes precedence over the prototype file name when the prototype is
		// loaded.
		m_XML = xml;
	}
	
	/**
	 * Determines whether the options are stored in the user's option property set
	 * or directly on the metadata object.  This is true by default.
	 * @param use True if the option will use the user's property set
	 */
	public void setUsePropertySet(boolean use)
	{
		// The setting is read each time options are loaded or saved.
		m_usePropertySet = use;
	}
	
	/**
	 * Sets an options value using the given name.
	 * @param name The name of the variable, which is the first column value
	 * @param value The new value
	 */
	public void setValue(String name, String value)
	{
		// A name that matches no row is ignored.
		int row = findRow(name);
		if( row >= 0 ) {
			m_optionsModel.setValueAt(value, row, OptionsTableModel.VALUE_COLUMN);
		}
	}
	
	/**
	 * Gets an options value using the given name.
	 * @param name The name of the variable, which is the first column value
	 * @return value The value matching the passed-in name or empty string if not found.
	 */
	public String getValue(String name)
	{
		// The result is "" when no row matches.
		String value = "";
		int row = findRow(name);
		if( row >= 0 ) {
			value = (String)m_optionsModel.getValueAt(row, OptionsTableModel.VALUE_COLUMN);
		}		
		
		return value;
	}
	
	/**
	 * Returns the table row matching the given name.
	 * @param name The name of the variable, which is in the first column
	 * @return The corresponding row or -1 if not found.
	 */
	public int findRow(String name)
	{
		for( int i=0; i<m_optionsModel.getRowCount(); i++) {
			String varname = (String)m_optionsModel.getValueAt(i, OptionsTableModel.NAME_COLUMN);
			// Names are matched ignoring case, and the first matching row wins; a null name
			// matches nothing.
			if( varname.equalsIgnoreCase(name) ) {
				return i;
			}
		}
		
		return -1;
	}	
	
	/**
	 * Sets the undo manager to use
	 * @param theManager The new undo manager
	 */
	public void setWAUndoManager(WAUndoManager theManager)
	{
		super.setWAUndoManager(theManager);
		// The table keeps its own reference to the manager, so it is updated along with the
		// panel's.
		m_optionsTable.setUndoManager(theManager);
	}
	
	/**
	 * @return Returns the value of hasDataChanged() method
	 */
	public boolean getDataChanged()
	{
		return hasDataChanged();
	}
	
	static Class classForName(String cl)
	{
		try {
			return Class.forName(cl);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an Error so this can be used in a static initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * @see com.ralnoro.workspace.visuals.OptionsPanel
	 * This serves as a table model listener.  It simply listens for any
	 * changes which may occurr to the underlying table model, which directly concerns
	 * this panel.  It listens for, and records these changes to determine
	 * whether the data changed flag should be set.
	 */
	protected class cTableModelListener implements javax.swing.event.TableModelListener
	{
		public void tableChanged(javax.swing.event.TableModelEvent e)
		{
			// If we don't care if anything's changed
			if (isListeningForChanges() == false)
			{
				// Do nothing
				return;
			}

			// Flag that we are dirty
			setDataChanged(true);
		}
	}
	
	/**
	 * Specialized column for deploy options.
	 */
	protected static class OptionValuesTableColumn extends WsEnumeratedTableColumn 
	{
		private final OptionsPanel optionsPanel;

		/**
		 * Construct an <cde>OptionValuesTableColumn</cde> object. 
		 */
		public OptionValuesTableColumn(OptionsPanel op, int modelIndex, String columnLabel, int columnWidth){
			super(modelIndex, columnLabel, columnWidth);
			optionsPanel = op;
		}
		
		/**
		 *  Creates the cell editor for this column. This function must be overwritten in order to minimize the
		 *  amount of overhead when creating the editors.
		 */	
		public javax.swing.table.TableCellEditor createCellEditor()
		{
			return new OptionValuesCellEditor(this);

		}	
		   /**
		    * Sets the possible value using the given array.
		    * @param saValues An array of the possible string representations for the column.
		    */
		    public void setPossibleValues(String[] saValues)
		    {
			   // Store the data
			   m_saValues = saValues;

			   // If no default value is set yet, use the first value
			   if (m_sDefault == null)
			   {
				   // populate only calls this with a non-empty array. The first value becomes the
				   // default only when no default has been set yet.
				   m_sDefault = saValues[0];
			   }

			   // If the cell editor is there (i.e. it's been created and assigned)
			   if (m_edtCell != null)
			   {
				   // TODO If we are to be able to swap values out at runtime, then the model's
				   // newEditor method should check to see if the cell editor is null, and if so
				   // then create it, otherwise swap values in the existing editor.

				   // NOTE: The cast could legitimately raise a runtime exce if the	
				   // user's editor is NOT a JComboBox.  In this case there is no
				   // point in swapping the values anyway because they won't be there!
				   JComboBox cbo = (JComboBox)((OptionValuesCellEditor)m_edtCell).getComponent();

				   // Clear the existing values
				   cbo.removeAllItems();

				   // Add the new ones
				   for(int i=0; i<saValues.length; i++)
				   {
					   // The cast relies on createCellEditor having produced an
					   // OptionValuesCellEditor.
					   cbo.addItem(saValues[i]);
				   }
			   }
		   }	
			   
		   /** 
		    * allows to dynamically populate the cell editor
		    * This is called by the cell editor before it is launched
		    */
		   public void populate( JTable table, 
						   int rowIndex, 
						   int columnIndex )
		   {
			   TableModel tblmodel = table.getModel();
			   OptionsTableModel theModel = (OptionsTableModel)tblmodel;
			   
			   // The choices column holds null for rows without a configuration, an empty list for
			   // macro option rows, or the enumerated values.
			   ArrayList values = (ArrayList)tblmodel.getValueAt(rowIndex, OptionsTableModel.CHOICES_COLUMN);
			   if( values != null && values.size() > 0 )
			   {
				   String [] saValues = (String[])values.toArray(new String[0]);
				   setPossibleValues(saValues);	 
				   // The first choice becomes the default every time the editor opens.
				   setDefaultValue(saValues[0]);
			   }
		   }
		   
		   /** 
		    * Returns true if the cell editor has possible values
		    * This is called by the cell editor before it is launched
		    */
		   public boolean hasValues( JTable table, 
							   int rowIndex, 
							   int columnIndex )
		   {
			   TableModel tblmodel = table.getModel();
			   OptionsTableModel theModel = (OptionsTableModel)tblmodel;
			   
			   ArrayList values = (ArrayList)tblmodel.getValueAt(rowIndex, OptionsTableModel.CHOICES_COLUMN);
			   
			   // A null or empty choice list means the text field is used.
			   return values != null && values.size() > 0;
		   }		   		
		   
		   
		/**
		 *  A cell editor that uses a combo box when the row has choices
		 *  and a text field otherwise.
		 */	
		protected static class OptionValuesCellEditor extends WsDefaultCellEditor
		{
			private final OptionValuesTableColumn owner;
			/**
			 *  The combo box editor component, typed
			 *  so that we do not have to cast the component each time.
			 */
			protected WAComboBox m_comboBox;
			
			protected WATextField m_textField;

			/**
			 *  The associated combo box and text field delegates.
			 */
			protected cEditorDelegate m_comboBoxDelegate;
			protected cEditorDelegate m_textFieldDelegate;
			
			/**
			 *  Creates a new <code>OptionValuesCellEditor</code>.
			 */
			public OptionValuesCellEditor( OptionValuesTableColumn owner )
			{
				super();
				this.owner = owner;

				/* JComboBox has it's own delegate, and it isn't nearly as flexible as our own,
				   so we use our own.  */

				// Create the combo box editor
				m_comboBox = new WAComboBox();

				// Create our delegate
				m_comboBoxDelegate = new cComboBoxDelegate(m_comboBox);

				// Initialize our editor component
				super.initialize(m_comboBox, m_comboBoxDelegate);
				
				m_textField = new WATextField();

				// Create our delegate
				m_textFieldDelegate = new cTextFieldDelegate(m_textField);

				// Initialize our editor component
				super.initialize(m_textField, m_textFieldDelegate);				
				
				// Both components are initialized, then the text field is set as the default
				// editor until a row selects one.
				m_cmpEditor = m_textField;
				m_delegate = m_textFieldDelegate;
			}
			   public java.awt.Component getTableCellEditorComponent(JTable table,
																  Object value,
																  boolean isSelected,
																  int row,
																  int column)
			   {
				   
				   // The component and delegate are chosen per row before notify and populate, so
				   // both act on the editor that is actually shown: a combo box when the row has
				   // choices, a text field otherwise.
				   if( owner.hasValues(table, row, column) ) {
					   m_cmpEditor = m_comboBox;
					   m_delegate = m_comboBoxDelegate;
				   } else {
					   m_cmpEditor = m_textField;
					   m_delegate = m_textFieldDelegate;
				   }
				   
				   super.notify(table, row, column);
				   
				   owner.populate(table, row, column);   
				   

				   // Take the value retrieved from the table and hand it to the delegate
				   m_delegate.setValue(value);

				   return m_cmpEditor;
			   }			
		}
	}
	
	/**
	 * @see com.ralnoro.workspace.visuals.OptionsPanel OptionsPanel
	 * This is an extension of the <code>WsAbstractTableModel</code> which 
	 * displays one row per option.  The options are taken from the properties
	 * of the first prototype found for the panel's prototype type.  Each row
	 * keeps the prototype property and, if present, the matching metadata
	 * property, whose value overrides the prototype's default value.
	 * 
	 * If the metadata object is a transformation step with exactly one
	 * transformation, the properties of that transformation's property set
	 * whose role is "MACROOPTIONS" are added as well.
	 */
	protected static class OptionsTableModel extends WsAbstractTableModel
	{
		/**
		 * The column index representing the option or property name
		 */
		static public final int NAME_COLUMN = 0;
		
		/**
		 * The column index representing the option value
		 */
		static public final int VALUE_COLUMN = 1;
		
		/**
		 * The column index representing the option or property description
		 */
		static public final int DESCRIPTION_COLUMN = 2;		
		
		/**
		 * The column index representing the original value
		 */
		static public final int ORIGINAL_VALUE_COLUMN = 3;		

		/**
		 * The column index representing the prototype property
		 */
		static public final int PROTOTYPE_PROPERTY_COLUMN = 4;
		
		/**
		 * The column index representing the metadata property
		 */
		static public final int METADATA_PROPERTY_COLUMN = 5;
		
		/**
		 * The column index representing the choices
		 */
		static public final int CHOICES_COLUMN = 6;		
		
		/**
		 *  Defines the width for the column.
		 */
		protected static final int NAME_COLUMN_WIDTH = 75;
		
		/**
		 *  Defines the width for the column.
		 */
		protected static final int VALUE_COLUMN_WIDTH = 75;		
		
		/**
		 *  The visible and hidden column counts.
		 */
		protected static final int VISIBLE_COLUMNS = 2;
		/**
		 * Counts the DESCRIPTION, ORIGINAL_VALUE, PROTOTYPE_PROPERTY, METADATA_PROPERTY and
		 * CHOICES columns.
		 */
		protected static final int HIDDEN_COLUMNS = 5;		

		
		/**
		 * The metadata object that is associated to this one.
		 */
		protected com.ralnoro.metadata.CMetadata m_metadata;

		
		/**
		 * The associated properties
		 */
		protected List m_options;

		/**
		 * The associated prototypes
		 */
		protected List m_prototypes;

		private final OptionsPanel optionsPanel;


		/**
		 *  Constructs an <cde>OptionsTableModel</cde> object using
		 *  the passed metadata which must be NON-NULL.
		 */
		public OptionsTableModel( OptionsPanel op, com.ralnoro.metadata.CMetadata m )
		{
			super();
			optionsPanel = op;

			// Remember the metadata object
			m_metadata = m;


			// 2 visible + 5 hidden = 7 slots, indexed by the column constants 0 to 6.
			m_aColumns = new WsAbstractTableColumn[ getColumnCount() + getHiddenColumnCount() ];

			// Set up the column descriptors
			m_aColumns[ NAME_COLUMN ] = new WsStringTableColumn( NAME_COLUMN, bundle.getString("OptionsTableModel.Name.txt"), NAME_COLUMN_WIDTH );
			m_aColumns[ NAME_COLUMN ].setEditable( false );
			
			m_aColumns[ VALUE_COLUMN ] = new OptionValuesTableColumn( op, VALUE_COLUMN, bundle.getString("OptionsTableModel.Value.txt"), VALUE_COLUMN_WIDTH );

			m_aColumns[ DESCRIPTION_COLUMN ] = new WsStringTableColumn( DESCRIPTION_COLUMN );
			m_aColumns[ DESCRIPTION_COLUMN ].setEditable( false );
			
			m_aColumns[ ORIGINAL_VALUE_COLUMN ] = new WsStringTableColumn( ORIGINAL_VALUE_COLUMN );
			m_aColumns[ ORIGINAL_VALUE_COLUMN ].setEditable( false );
			
			// The two metadata columns hold Property objects, not display text.
			m_aColumns[ PROTOTYPE_PROPERTY_COLUMN ] = new WsMetadataTableColumn();
			
			m_aColumns[ METADATA_PROPERTY_COLUMN ] = new WsMetadataTableColumn();
		}


		/**
		 * Returns the total number of columns.
		 * @return int The total number of columns
		 */
		public int getColumnCount()
		{
			return VISIBLE_COLUMNS;
		}				


		/**
		 *  Returons the total number of hidden columns.
		 *  @return	int The total number of hidden columns in the model.
		 */
		public int getHiddenColumnCount()
		{
			return HIDDEN_COLUMNS;
		}


		/** 
		 * allows the renderer to dynamically set the tooltip text for a cell
		 * This method is overridden.
		 * @param row Identifies the row of the table.
		 * @param col Identifies the column of the table.
		 * @return the tooltip of the cell
		 */
		public String getToolTipAt( int row, int col )
		{       
			// Every cell of a row shows the option's description as its tooltip.
			return (String)getValueAt(row, DESCRIPTION_COLUMN);
		}
		

		/**
		 * Populates the underlying metadata store with the objects needed to
		 * house the data for the panel prior to the calls to moveDataToModel and
		 * moveDataToStore
		 */
		public void populateStore() throws MdException
		{
			// If we've already populated the store then bail
			if (isStorePopulated())
			{
				return;
			}
		
			// attempt to get the list of prototypes
			m_prototypes = getPrototypes(m_metadata);
			
			// if no prototypes were located, load the prototype XML into
			// the repository and try again
			if( m_prototypes == null || m_prototypes.size() <= 0 ) {
				
				// Prototypes are looked up first; the XML is loaded into the repository only when
				// none exist, and then the lookup is repeated.
				boolean success = loadXML();
				if( ! success ) {
					// Returning without marking the store populated lets a later call try again.
					return;
				}
				
				m_prototypes = getPrototypes(m_metadata);
				
			}
			
			// If we were unable to find a prototype, then notify the user and exit...
			if( m_prototypes == null || m_prototypes.size() <= 0 ) {
				com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("OptionsPanel.NoOptions.msg.txt"), 0);
				return;
			}
			
			// The store is marked populated only when at least one prototype was found.
			setStorePopulated(true);
		}
		
		
		/**
		 * Loads the prototype XML, from the XML string or the prototype file,
		 * into the default repository.
		 * @return True if the prototype was loaded; otherwise false
		 */
		public boolean loadXML()
		{
			String xml = null;
			
			// If the XML is not defined...
			if( null == optionsPanel.m_XML ) {
				
				String prototypePath =  bundle.getString( "ImageLocation.notrans" );
	
				if (null == optionsPanel.m_prototypeFileName) {
					com.ralnoro.workspace.MessageUtil.displayMessage(bundle.messageString("OptionsPanel.MissingPrototypeFilename.msg.txt", optionsPanel.m_prototypeType),
							                                    0);
					return false;
				}
	
				try {
					
					// The file path contain the full file specification including the name.
					StringBuffer pathBuf = new StringBuffer(prototypePath);
					// The file name is appended directly to the resource path, so that path must
					// already end with a separator.
					pathBuf.append( optionsPanel.m_prototypeFileName );
	
					// Read the fully qualified path.
					xml = com.ralnoro.metadata.Util.createStringForNode(
							com.ralnoro.metadata.MetadataUtil.parseXML(
									com.ralnoro.visuals.util.XMLUtility.urlFromFile(pathBuf.toString(), java.util.Locale.getDefault())
									)
							);
				} catch (com.ralnoro.metadata.MdException mde) {
					com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
					return false;
				} catch (java.io.IOException exIO) {
					com.ralnoro.workspace.MessageUtil.displayMessage( exIO.getLocalizedMessage() );
					return false;
				}				
			} else {
				// An XML string, when set, is used instead of the prototype file.
				xml = optionsPanel.m_XML;
			}
			
			// Using the xml from the file, we want to update the repository path value with the actual reposId.
			try 
			{
				// Only the last "_ReposID_" token is replaced, by the FQID of the user's default
				// repository. For example, "...Repository='_ReposID_'..." becomes
				// "...Repository='<default repository FQID>'..." before the request is sent.
				int reposStartIndex = xml.lastIndexOf( "_ReposID_" );
				final int reposEndIndex = reposStartIndex + "_ReposID_".length();

				//Replace the repository path with the reposId of the user's default repository...                
				StringBuffer sbXML = new StringBuffer( xml.substring(0, reposStartIndex) );
				sbXML.append( Workspace.getWorkspace().getDefaultRepository().getFQID() );                
				sbXML.append( xml.substring(reposEndIndex) );

				// Construct a request from the xml string.
				com.ralnoro.metadata.MetadataUtil.DoRequest( sbXML.toString(), false );
			} 
			catch ( com.ralnoro.metadata.MdException mde ) 
			{                        
				com.ralnoro.workspace.MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
				return false;
			}
			
			return true;
		}

		/**
		 * This retrieves the prototypes for the options
		 * @param theTransform The metadata object whose object store is searched
		 * @return List of com.ralnoro.metadata.Prototype objects or null
		 * @throws com.ralnoro.metadata.MdException 
		 */
		public List getPrototypes(com.ralnoro.metadata.CMetadata theTransform)
			throws com.ralnoro.metadata.MdException
		{		
			
			StringBuffer xmlSearch = new StringBuffer("<XMLSELECT ");
			xmlSearch.append("Search=\"*[@MetadataType='");
			xmlSearch.append(optionsPanel.m_prototypeType + "']\"/>");
			
			// Create the Templates.
			StringBuffer xmlTemplates = new StringBuffer("<TEMPLATES>");
			xmlTemplates.append("<Prototype ");
			xmlTemplates.append("Id=\"\" ");
			xmlTemplates.append("Name=\"\" ");
			xmlTemplates.append("MetadataType=\"\">");
			xmlTemplates.append("<Properties/>");
			xmlTemplates.append("</Prototype>");
			xmlTemplates.append("<Property ");
			xmlTemplates.append("Id=\"\" ");
			xmlTemplates.append("Name=\"\" ");
			xmlTemplates.append("Desc=\"\" ");
			xmlTemplates.append("PropertyName=\"\" ");
			xmlTemplates.append("IsRequired=\"\" ");
			xmlTemplates.append("IsVisible=\"\" ");
			xmlTemplates.append("IsUpdateable=\"\" ");
			xmlTemplates.append("DefaultValue=\"\">");
			xmlTemplates.append("<OwningType/>");
			xmlTemplates.append("</Property>");
			xmlTemplates.append("<PropertyType ");
			xmlTemplates.append("Id=\"\" ");
			xmlTemplates.append("SQLType=\"\">");
			xmlTemplates.append("<StoredConfiguration/>");
			xmlTemplates.append("</PropertyType>");
			xmlTemplates.append("<TextStore ");
			xmlTemplates.append("Id=\"\" ");
			xmlTemplates.append("TextType=\"\" ");
			xmlTemplates.append("StoredText=\"\"/>");
			// Need the deployed component id
			xmlTemplates.append("<DeployedComponent ");
			xmlTemplates.append("Id=\"\"/>");			
			xmlTemplates.append("</TEMPLATES>");
			
			// Always go to the server for this one.
			boolean wasGoToServerForMetadata = m_metadata.getObjectStore().getIsGoToServerForMetadata();
			// Forces the lookup to the server, and the previous setting is put back below. The
			// flag is read from m_metadata's store, which is the same store as theTransform's for
			// the only call in this class.
			theTransform.getObjectStore().setIsGotToServerForMetadata(true);
			
			List prototypes;
			try {
				prototypes = MetadataUtil.getMetadataObjectsSubset(
					                 theTransform.getObjectStore(), 
					                 com.ralnoro.workspace.Workspace.getWorkspace().getDefaultRepository().getFQID(), 
					                 "Prototype", 
					                 8588,
					                 xmlSearch.append(xmlTemplates).toString());
			} finally {
				theTransform.getObjectStore().setIsGotToServerForMetadata(wasGoToServerForMetadata);
			}
	
			return prototypes;
		}


		/**
		 * Moves all the data from the underlying property list to the table model.
		 * @exception As defined by abstract parent.
		 */
		public void moveDataToModel() throws com.ralnoro.metadata.MdException
		{
			// With no prototypes the table keeps its previous rows, because clear is never
			// reached.
			if( m_prototypes == null || m_prototypes.isEmpty() ) {
				com.ralnoro.workspace.MessageUtil.displayMessage(bundle.getString("OptionsPanel.NoOptions.msg.txt"), 0);
				return;
			}

			// Clear the table's existing data
			clear();
			
			// Only need to refer to the default prototype
			Prototype defaultPrototype = (Prototype)m_prototypes.get(0);
			// Only the first prototype found is used.
			AssociationList aProperties = defaultPrototype.getProperties();
			for( int j=0; j<aProperties.size(); j++ ) 
			{
				// Try to get the reference
				Object propRef = aProperties.get(j);
				
				// If it's NOT a property refernence then bail
				if( !(propRef instanceof com.ralnoro.metadata.Property) )
				{
					// Entries that are not Property objects produce no row.
					continue;
				}
				
				// Typecast it to a reference
				Property prototypeProperty = (com.ralnoro.metadata.Property)propRef;
				
				// attempt to get valid values
				List choices = getValidValues(prototypeProperty);
		  		               		
		  		// Get the name and description of the property
		  		String name = (String)prototypeProperty.getName();
		  		String desc = "";
		  		
		  		if( prototypeProperty.getDesc() != null ) {
		  			desc = prototypeProperty.getDesc();
		  		}
		  		
		  		// Attempt to load a matching Property defined in the options property set
		  		Property metadataProperty = getProperty(prototypeProperty);
		  		
		  		// If there was a matching property loaded in the options property set 
		  		String value = "";
		  		
		  		// A stored property overrides the prototype default. When neither exists, the
		  		// value is "".
		  		if( metadataProperty != null ) {
		  			
		  			// This takes the override's stored value even if it is null.
		  			value = metadataProperty.getDefaultValue();
		  			
		  		} else {
			  		// If the prototype provides the default value then use that value instead
			  		if( prototypeProperty.getDefaultValue() != null ) {
			  			value = prototypeProperty.getDefaultValue();
			  		} 		  			
		  		}
		  		
		  		// Create a list to house this row's data
		  		List aRowData = new ArrayList();
		  		// Each add(index, value) must land exactly at the end of the growing list, so the
		  		// column constants have to stay consecutive from 0 to 6 and be added in this
		  		// order. Reordering or renumbering them makes add throw IndexOutOfBoundsException.
		  		aRowData.add(NAME_COLUMN, name);
		  		aRowData.add(VALUE_COLUMN, value);
		  		aRowData.add(DESCRIPTION_COLUMN, desc);
		  		aRowData.add(ORIGINAL_VALUE_COLUMN, value);
		  		aRowData.add(PROTOTYPE_PROPERTY_COLUMN, prototypeProperty);
		  		aRowData.add(METADATA_PROPERTY_COLUMN, metadataProperty);
		  		aRowData.add(CHOICES_COLUMN, choices);		  		
	
		  		// Add the row data to the model's data
		  		m_lData.add( aRowData );				
			}

			// Clean up
			for( int i=1; i<m_prototypes.size(); i++ )
			{
				Prototype  prototype    = (Prototype)m_prototypes.get(i);
				if( prototype != null ) {
					// Only the first prototype supplies rows, so any further matches are deleted
					// here.
					prototype.delete();
				}				
			}			
			
			// Macro option rows are added only for a transformation step with exactly one
			// transformation. They use the same Property as both prototype and metadata property,
			// and have an empty choice list, so they are edited with the text field.
			if( m_metadata instanceof com.ralnoro.metadata.TransformationStep 
					&& ((com.ralnoro.metadata.TransformationStep)m_metadata).getTransformations(false).size() == 1 )
			{
				// Now we must process the transformation's user properties
				List properties = getMacroOptions( (com.ralnoro.metadata.TransformationStep)m_metadata );
				
				for( int i=0; properties != null && i<properties.size(); i++ )
				{
					Property prop = (Property)properties.get(i);
					
			  		// Create a list to house this row's data
			  		List aRowData = new ArrayList();
			  		aRowData.add(NAME_COLUMN, prop.getName());
			  		aRowData.add(VALUE_COLUMN, prop.getDefaultValue());
			  		aRowData.add(DESCRIPTION_COLUMN, prop.getDesc() );
			  		// The original value equals the shown value, so moveDataToStore skips this row
			  		// until it is edited.
			  		aRowData.add(ORIGINAL_VALUE_COLUMN, prop.getDefaultValue() );
			  		aRowData.add(PROTOTYPE_PROPERTY_COLUMN, prop);
			  		aRowData.add(METADATA_PROPERTY_COLUMN, prop);
			  		aRowData.add(CHOICES_COLUMN, new ArrayList());		  		
		
			  		// Add the row data to the model's data
			  		m_lData.add( aRowData );					
				}								
			}
			
			
			int nNewSize = m_lData.size();

			// If we have ANY data
			if (nNewSize > 0)
			{
				// Notify the table to insert the rows
				fireTableRowsInserted(0, nNewSize - 1);
			}
		}
		
		/**
		 * @param property The property whose choices should be loaded
		 * @return The choices from the property or null if not provided
		 */
		public List getValidValues(Property property)
			throws com.ralnoro.metadata.MdException
		{
			List validValues = new ArrayList();
			
			// Get the storedConfiguration associated with the property
			TextStore storedText = (TextStore)property.getOwningType().getStoredConfiguration(); //storedConfiguration might be null 
			if( storedText == null ) {
				// Properties whose owning type has no stored configuration get no choices.
				return null;
			}
			
			// Now, using the stored text in the textstore, we must parse it
			Document javajruntime = com.ralnoro.metadata.MetadataUtil.parseXML(storedText.getStoredText());
			
			// A document with no children yields null, which gives the row no choices.
			if( !javajruntime.hasChildNodes() ) {
				return null;
			}
			
			// Process the Enumeration nodes of the configuration.
			// Each of their child nodes provides one choice in its name attribute.
			NodeList children = javajruntime.getFirstChild().getChildNodes();

			if( children == null ) {
				return null;
			}
			// Only children of the first node named "Enumeration" (in any case) are read, and each
			// child with a "name" attribute adds one choice. For example, <R><Enumeration><V
			// name="A"/><V name="B"/></Enumeration></R> yields [A, B].
			for (int i = 0; i<children.getLength(); i++)
			{

				Node child = (Node)children.item(i);
				if( child.getNodeName().equalsIgnoreCase("Enumeration") ) {
					NodeList enumerators = child.getChildNodes();
					if( enumerators != null ) {  
						for( int j = 0; j<enumerators.getLength(); j++ ) {
							Node valueNode = (Node)enumerators.item(j);
							if( valueNode.hasAttributes()) {
								Node nameAttribute = valueNode.getAttributes().getNamedItem("name");
								if( nameAttribute != null ) {
									validValues.add(nameAttribute.getNodeValue());
								}
							}
						}
					}
				}
			}
			
			// This is empty rather than null when there is no Enumeration, which also gives the
			// row the text editor.
			return validValues;
		}
		
		/**
		 * Attempts to load from the metadata list the property whose value 
		 * overrides the default value from the prototype.  This is determined using
		 * the property name of the property.
		 * @param property The prototype property
		 * @return The matching property, or null if one is not found.
		 */
		Property getProperty(Property property) 
			throws com.ralnoro.metadata.MdException
		{
			Property metadataProperty = null;
			
			// create aproperty handler using the transformation
			OptionsPropertyHandler handler = new OptionsPropertyHandler( (Root)m_metadata, optionsPanel.m_usePropertySet);
			
			// get properties
			AssociationList aProperties = handler.getPropertyList();
			
			// If there are not properties, bail
			if( aProperties == null ) {
				return null;
			}
			
			// Otherwise, attempt to match the properties with the prototype property
			for( int i=0; i<aProperties.size(); i++ )
			{
				// Get the reference, cast to a metadata property, and compare the property names
				Property tmpProperty = (Property)aProperties.get(i);
				// The match is by PropertyName, ignoring case, and the first match wins.
				if( property.getPropertyName().equalsIgnoreCase(tmpProperty.getPropertyName()) )
				{
					metadataProperty = (Property)tmpProperty;
					break;
				}
			}
			
			// Return what we found
			
			return metadataProperty;			
		}
		
		/**
		 * Returns the macro options properties of the transformation in a list.
		 * @param aTransform Identifies the transformation to process.
		 */
		public List getMacroOptions( com.ralnoro.metadata.TransformationStep aTransform )
			throws com.ralnoro.metadata.MdException
		{
			// Get the transformation
			ClassifierMap aTransformation = (ClassifierMap)aTransform.getTransformations(false).get(0);

			// Get the property sets
			AssociationList aPropertySets = aTransformation.getPropertySets();

			// For each property set
			PropertySet theUserDefinedPropertySet = null;
			for( int i = 0; i < aPropertySets.size(); i++ ) {
				// Get the next property set
				PropertySet aPropertySet = (PropertySet)aPropertySets.get(i);

				// If the role is MACROOPTIONS
				if( aPropertySet.getSetRole().equals("MACROOPTIONS") ) {
					// Remember this
					theUserDefinedPropertySet = aPropertySet;
					// Only the first property set whose role is exactly "MACROOPTIONS" is used;
					// the comparison is case-sensitive.
					break;
				}
			}

			// If no property set was found 
			if( theUserDefinedPropertySet == null ) {
				// This returns null rather than an empty list, and the caller's loop accepts null.
				return null;
			}

			// Access the properties within the set
			List aProperties = theUserDefinedPropertySet.getProperties();

			// For each property
			Property anOption = null;
			List theList = new ArrayList();
			for( int i=0; i<aProperties.size(); i++) 
			{
				// Get property, and add it to the list
				anOption = (Property)aProperties.get(i);
				
				// Only keep the property if it is a user option
				String theRole = anOption.getPropertyRole();
				// Only properties whose role is exactly "OPTION" are kept.
				if( theRole.equals("OPTION") && theRole.indexOf("INPUTS") == -1 && theRole.indexOf("OUTPUTS") == -1) {
					theList.add( anOption );
				}
			}
			
			// Return the properties list
			return (theList.size() > 0 ? theList : null);
		}		


		/**
		 * Moves all data in the model to the underlying metadata 
		 * store.  
		 * @exception As defined by abstract parent.
		 */
		public void moveDataToStore() throws com.ralnoro.metadata.MdException
		{
			// For all rows in our table
			for( int i=0; i<getRowCount(); i++ )
			{
				// Determine if the value has changed
				String sEditedValue = (String)getValueAt( i, VALUE_COLUMN);
				
				// Rows whose value equals the value recorded at load time, or at the last
				// creation, are not written.
				if( sEditedValue == null ? getValueAt( i, ORIGINAL_VALUE_COLUMN) == null
						: sEditedValue.equals((String)getValueAt( i, ORIGINAL_VALUE_COLUMN)) ) {
					continue;
				}
				
				Property prototypeProperty = (Property)getValueAt( i, PROTOTYPE_PROPERTY_COLUMN);
				Property metadataProperty = (Property)getValueAt( i, METADATA_PROPERTY_COLUMN);
				
				// If the step has a single transformation or the value differs from the prototype's default
				if( (m_metadata instanceof com.ralnoro.metadata.TransformationStep
						&& ((com.ralnoro.metadata.TransformationStep)m_metadata).getTransformations(false).size() == 1) 
					|| !sEditedValue.equals( prototypeProperty.getDefaultValue() )) {
					
					// Create the property if one does not exist
					// Or, simply update it's default value if we did
					if( metadataProperty != null )
					{                                
	
						metadataProperty.setDefaultValue( sEditedValue );
					}
					else 
					{
						// create the property
						metadataProperty = (Property)MdObjectFactory.createComplexMetadataObject((MdObjectStore)m_metadata.getObjectStore(), null, 
								prototypeProperty.getName(), "Property", m_metadata.getRepositoryID(), null);
						
						// Set the property values
						metadataProperty.setDefaultValue( sEditedValue );	
						// The PropertyName is copied so that getProperty can match this property
						// to its prototype property when the options are next loaded.
						metadataProperty.setPropertyName( prototypeProperty.getPropertyName() );
						
						// create a propertyset only if appropriate based on the option panel's
						// handling of the property set consumption
						if( optionsPanel.m_usePropertySet ) {

							OptionsPropertyHandler handler = new OptionsPropertyHandler( (Root)m_metadata, optionsPanel.m_usePropertySet);
							metadataProperty.setAssociatedObject(handler.createPropertySet());
						} else {
							metadataProperty.setAssociatedObject((Root)m_metadata);
						}	
						
						// set the role to the appropriate user property role
						String role = prototypeProperty.getPropertyRole();
						if( role != null && role.length() > 0 )
						{
							// An "INPUT" role is not copied; every other non-empty role is.
							if( role.equalsIgnoreCase("INPUT") == false ){
								metadataProperty.setPropertyRole(role);
							}
						} 
						
						// Get the owning type and associate it to the property
						metadataProperty.setOwningType(prototypeProperty.getOwningType());
						
						metadataProperty.setUseValueOnly(prototypeProperty.getUseValueOnly());
						// When UseValueOnly is 0 the delimiter is "="; for any other value it is
						// empty.
						metadataProperty.setDelimiter( prototypeProperty.getUseValueOnly() == 0 ? "=" : "" );
						
						// Recording the new property makes the next save update it rather than
						// create a second one, and resetting the original value marks the row as
						// saved.
						setValueAt(metadataProperty, i, METADATA_PROPERTY_COLUMN);
						setValueAt(metadataProperty.getDefaultValue(), i, ORIGINAL_VALUE_COLUMN);
					}
					
				} else if( sEditedValue.equals( prototypeProperty.getDefaultValue() ) && metadataProperty != null ) {
					
					// If the value matches the default value in the prototype, we remove the property
					metadataProperty.delete();
					// Clearing the reference means a later change to a non-default value creates a
					// new property.
					setValueAt(null, i, METADATA_PROPERTY_COLUMN);
				}
			}
		}		
	}
}
