package com.ralnoro.workspace;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

//
// Class:	WsIconTableColumn
// Package:	com.ralnoro.workspace
//
// Description:
//
//		WsIconTableColumn is a TableColumn subclass that stores images and returns
//		an ImageIcon.  The renderer will show the image.  The column is not
//		editable.
//

public class WsIconTableColumn extends WsAbstractTableColumn
{
	/* ===============================================================================
		Data Members
		=============================================================================== */


		// (bundle - resource bundle for internationalization of
		//			strings)
		//
	protected static WAdminResource
				 bundle = new WAdminResource(WsIconTableColumn.classWsIconTableColumn == null ? (WsIconTableColumn.classWsIconTableColumn = loadClass("com.ralnoro.workspace.WsIconTableColumn")) : WsIconTableColumn.classWsIconTableColumn);


	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsIconTableColumn()
	{
		this(0);
	}
	
	
	public WsIconTableColumn(int nModelIndex)
	{
		// The defaults are model index 0, width 75 and an empty name.
		this(nModelIndex, 75);
	}
	
	
	public WsIconTableColumn(int nModelIndex,
							 int cxWidth)
	{
		this(nModelIndex, "", cxWidth);
	}
	
	
	public WsIconTableColumn(int nModelIndex,
							 String sName,
							 int cxWidth)
	{
		// The superclass fields are assigned directly here instead of through a super constructor.
		m_iModelIndex			= nModelIndex;
		m_sName					= sName;
		m_cxWidth				= cxWidth;
		// Cells hold ImageIcon values; the Class object is cached in classImageIcon after the
		// first load.
		setColumnClass(classImageIcon == null ? (classImageIcon = loadClass("javax.swing.ImageIcon")) : classImageIcon);
		// The column is not editable, which matches createCellEditor returning null.
		setEditable(false);
	}


	/* ===============================================================================
		Overriden Member Functions
		=============================================================================== */

		//==
		//createCellEditor
		//
		//Create the cell editor for the column.
	protected TableCellEditor createCellEditor()
	{
		return null;
	}


		//==
		//createCellRenderer
		//
		//Create the cell renderer for the column.
	protected TableCellRenderer createCellRenderer()
	{
		return new JLabelCellRenderer(this);
	}


		//==
		//createDefaultValue
		//
		//Create the default value for the column.
	public Object createDefaultValue()
	{
		// A new row gets the bundle's empty-icon image as its value.
		return bundle.getImageIcon("Common.EmptyIcon.image");
	}


	/* ===============================================================================
		Static Functions
		=============================================================================== */

		//==
		//loadClass
		//
		//Helper function to catch exceptions on our classNotFound
	static Class loadClass(String sClass)
	{
		try
		{
			return Class.forName(sClass);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	/* ===============================================================================
		Protected Class(es)
		=============================================================================== */

		//==
		//JLabelCellRenderer
		//
		//JLabelCellRenderer is responsible for rendering the image within the
		//cell contents in the given table.  The value passed should be an ImageIcon
		//and it is set in the JLabel.
	protected static class JLabelCellRenderer extends WsDefaultTableCellRenderer
	{
		private final WsIconTableColumn owner;
		
		protected JLabelCellRenderer(WsIconTableColumn owner)
		{
			this.owner = owner;
		}
		
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean bSelected,
													   boolean bFocus,
													   int nRow,
													   int nColumn)
		{
			ImageIcon icon;
			// The superclass component is set up but not returned; a fresh JLabel is built for
			// every cell painted.
			super.getTableCellRendererComponent(table, value, bSelected, bFocus, nRow, nColumn);
			// The value must be an ImageIcon or null. Null gives an empty label, and any other
			// type throws ClassCastException.
			icon = (ImageIcon) value;
	   		return new JLabel(icon, JLabel.CENTER);
		}

	}
	
	
	/**
	 * The bundle's static initialiser fills this when the class loads.
	 */
	static Class classWsIconTableColumn;
	static Class classImageIcon;
	
}
