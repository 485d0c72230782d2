/*
 * Lets the user edit an expression in a text field or build it in a modal dialog. On browse, the
 * field's current text and its table data, if any, seed an expression builder tab; a return value
 * of 1 copies the built expression back into the field.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;

import java.util.ArrayList;

//
// Class:	WsExpressionTextField
// Package: com.ralnoro.workspace
//
// Description:
//		WsExpressionTextField displays a Browsable Text Field which is used for an expression. This 
//		class presents a dialog with a button that launches an Expression Builder.
//
public class WsExpressionTextField extends WsAbstractBrowsableTextField
{
	/**
	 * The resource bundle is keyed by this class, whose Class object is loaded once and cached in
	 * the static field.
	 */
	private WAdminResource bundle = new WAdminResource( (classWsExpressionTextField == null) ? (classWsExpressionTextField = loadClass("com.ralnoro.workspace.WsExpressionTextField")) : classWsExpressionTextField);
	
	public WsExpressionTextField( PhysicalTable oTable, String sDialogTitle )
	{
		super(sDialogTitle, oTable);
	}

	protected void showDialog()
	{
		boolean bUseQuotes = false;
		PhysicalTable oTable;
		
		ArrayList alTables = new ArrayList(1);
		ArrayList alQueries = new ArrayList();

		// With no table data, the builder receives an empty table list.
		if((oTable = (PhysicalTable)getData()) != null)
			alTables.add(oTable);

		String sExpr = m_txt.getText();

		ExpressionBuilderTab oTab = new ExpressionBuilderTab(alQueries, alTables, false);		
		oTab.setExpression(sExpr);
		oTab.setUseQuotes(bUseQuotes);
		
		WAStandardDialog oDlg = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("WsExpressionTextField.ExpressionBuilder.Title.txt"), true, oTab);
		
		oDlg.setResizable(true);
		
		oDlg.show();
		// Any other return value leaves the field's text unchanged.
		if(oDlg.getReturnValue() == 1)
		{
			sExpr = oTab.getExpression();
			m_txt.setText(sExpr);
		}
		  
		m_txt.requestFocus();
	}
	
	static Class loadClass(String sClass)
	{
		try
		{
			return Class.forName(sClass);
		}
		catch(ClassNotFoundException e)
		{
			// Rethrowing as an unchecked error lets field initializers call this without a try
			// block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class classWsExpressionTextField;
}
