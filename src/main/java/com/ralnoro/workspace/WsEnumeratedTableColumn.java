package com.ralnoro.workspace;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

//
// Class:   WsEnumeratedTableColumn
// Package:   com.ralnoro.workspace
//
// Description:
//
//      WsEnumeratedTableColumn is a TableColumn subclass that keeps an
//      enumerated list of possible values. It will return a WsDefaultTableCellRenderer
//      for its renderer. The editor will be a WsDefaultCellEditor, with a
//      combo box component actually doing the editing.
//

public class WsEnumeratedTableColumn extends WsAbstractTableColumn
{

	/* ===============================================================================
		Data Members
		=============================================================================== */

		// (m_sDefault - the default value for a value in the column)
		//
	protected String m_sDefault;

		// (m_saValues - contains the list of possible values for the column)
		//
	protected String[] m_saValues;

		// (m_bSorted - boolean flag contains true if we need to sort the possible
		//              values)
		// 
	protected boolean m_bSorted;
		

	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsEnumeratedTableColumn()
	{
		// The no-argument form defaults to model index 0; the next constructors add a width of 75
		// and an empty name.
		this(0);
	}

	
	public WsEnumeratedTableColumn(int nModelIndex)
	{
		this(nModelIndex, 75);
	}
	
	
	public WsEnumeratedTableColumn(int nModelIndex,
								   int cxWidth)
	{
		this(nModelIndex, "", cxWidth);
	}
	
	
	public WsEnumeratedTableColumn(int nModelIndex,
								   String sName,
								   int cxWidth)
	{
		this(nModelIndex, sName, cxWidth, (String) null);
	}
	

	public WsEnumeratedTableColumn(int nModelIndex,
								   String sName,
								   int cxWidth,
								   String sDefault)
	{
		this(nModelIndex, sName, cxWidth, null, sDefault);
	}


	public WsEnumeratedTableColumn(int nModelIndex,
								   String sName,
								   int cxWidth,
								   String[] saValues)
	{
		// The first entry becomes the default, so the array must hold at least one value; a null
		// or empty array throws here.
		this(nModelIndex, sName, cxWidth, saValues, saValues[0]);
	}

	
	public WsEnumeratedTableColumn(int nModelIndex,
								   String sName,
								   int cxWidth,
								   String[] saValues,
								   String sDefault)
	{
		super(nModelIndex, sName, cxWidth);
		m_saValues		= saValues;
		m_sDefault		= sDefault;
		// The String class object is looked up once and cached in classString; every instance
		// shares it.
		setColumnClass(classString == null ? (classString = loadClass("java.lang.String")) : classString);
	}


	/* ===============================================================================
		Overriden Member Functions
		=============================================================================== */

		// (createDefaultValue - create the default value for a cell in this column)
		//
	public Object createDefaultValue()
	{
		return m_sDefault;
	}
	
	
		// (createCellEditor - create the cell editor for this column)
		//
	public TableCellEditor createCellEditor()
	{
		// The editor picks up the values and sort flag as they are now; later calls reach it only
		// through the m_edtCell checks below.
		WAComboBox waCombo = new WAComboBox(m_saValues, m_bSorted);
		// The combo box is not editable, so a cell can only take one of the listed values.
		waCombo.setEditable(false);
		return new WsDefaultCellEditor(waCombo);
	}
	
	
		// (createCellRenderer - create the cell renderer for this column)
		//
	protected TableCellRenderer createCellRenderer()
	{
		return new WsDefaultTableCellRenderer();
	}
	
	
	/* ===============================================================================
		Public Accessors
		=============================================================================== */

		//==
		//setDefaultValue
		//
		//Set the new default value for the column.
	public void setDefaultValue(String sDefaultValue)
	{
		m_sDefault = sDefaultValue;
	}
	
	

		//==
		//getDefaultValue
		//
		//Get the default value of the column. This is the value set as default,
		//or the first possible value.
	public String getDefaultValue()
	{
		return m_sDefault;
	}


		//==
		//setPossibleValues
		//
		//Set the list of possible values from an array of type String.
	public void setPossibleValues(String[] saValues)
	{
		int nIndex;
		String sValue;
		
			// (Save this list of possible values - update the display)
			//
		m_saValues = saValues;
		// A default is filled in only when none exists. An existing default is kept even if it is
		// not in the new list. A null default needs a non-empty array.
		if (m_sDefault == null)
			m_sDefault = saValues[0];

		if (m_edtCell != null)
		{
			// This cast requires the editor to be a WsDefaultCellEditor around a JComboBox, as
			// createCellEditor builds it; any other editor throws ClassCastException.
			JComboBox combo = (JComboBox) ((WsDefaultCellEditor) m_edtCell).getComponent();

				// (Clear the item list - add values to the combo box)
				//
			combo.removeAllItems();
			for (nIndex = 0; nIndex < saValues.length; nIndex++)
			{
				sValue = saValues[nIndex];
				combo.addItem(sValue);
			}
		}
	}


		//==
		//getPossibleValues
		//
		//Get the list of possible values for this column as an array of type String.
	public String[] getPossibleValues()
	{
		return m_saValues;
	}
	
	
		//==
		//setSorted
		//
		//Set the isSorted property to specified boolean value.
	public void setSorted(boolean bSort)
	{
			// ( Save the value for a subsequent createXXX() - notify editor if created)
			//
		m_bSorted = bSort;
		if (m_edtCell != null)
		{
			// A live editor takes the flag only if its component is a WAComboBox; in every case
			// the flag is stored for the next createCellEditor.
			JComponent comp = ((WsDefaultCellEditor) m_edtCell).getComponent();
			
				// (Set the sort value - if the editor is a WAComboBox)
				//
			if (comp instanceof WAComboBox)
				((WAComboBox) comp).setSorted(m_bSorted);
		}
	}
	

		//==
		//isSorted
		//
		//Get the boolean value for the isSorted property.
	public boolean isSorted()
	{
		return m_bSorted;
	}


	/* ===============================================================================
		Private Static functions
		=============================================================================== */

		//==
		//loadClass
		//
		//Load the class, and throw an exception if not found.
	static Class loadClass(String sClass)
	{
		// ClassNotFoundException is turned into an Error so this can be called inside field
		// initialisers and expressions without a throws clause.
		try
		{
			return Class.forName(sClass);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * This starts null and is filled on first use by the constructor.
	 */
	static Class classString;
}
