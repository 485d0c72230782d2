package com.ralnoro.workspace.visuals;

/**
 * <p>Title: ViewConstants</p>
 * <p>Description: Constants that describe how a view is being used, as a
 * wizard or in a property sheet.</p>
 * 
 */
public class ViewConstants
{
	/**
	 * When a view is used in a wizard, it generally needs to save it's
	 * data into the wizard so it can access it later.
	 */
	public static final int WIZARD = 0;

	/**
	 * When a view is used as a property sheet, it is connected to the sas
	 * metadata repository.  When the user enters values it should
	 * immediately update the repository.
	 */
	public static final int PROPERTY_SHEET = 1;

	/**
	 * When a view is used inside of a dialog box.
	 */
	public static final int DIALOG = 2;
}
