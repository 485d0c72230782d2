package com.ralnoro.workspace;

import java.util.Vector;

/**
 *     
 **************************************************************************************   
 *
 *                            Class: NewReposIdentityTabInfo                               
 *  
 *
 * This class provides the required information for populating the items on the 
 * 'Identity' tab of the New Repository wizard.
 *                                        
 **************************************************************************************   
 *
 */	

public class NewReposIdentityTabInfo implements ListDescriptionInterface
{

	/** cached class reference used to build the translation bundle **/
	static Class loadedClass;

	 /** a reference to the translation bundle for this class **/
	protected static WAdminResource bundle 
		= new WAdminResource( (loadedClass == null) ? (loadedClass = classForName( "com.ralnoro.workspace.NewReposIdentityTabInfo" )) : loadedClass );

	/** method to return the title of this tab.
	 *   There is no title
	 */
	public String getTabTitle() 
	{
		// no title
		return null;
	}

	/** 
	 *  return the title of the list located on the tab for the new repository wizard
	 * @return a String containing the title for this test list.
	 */
	public String getListTitle() 
	{
		// The key is resolved in the bundle built for this class, so it must exist in that class's
		// resource file.
		return bundle.getString( "NewReposWizard.IdentityTab.ListTitle.txt" );
	}

	/**
	 * This method is required by the ListDescriptionInterface interface.
	 * @return null
	 */
	public Vector getDataList()
	{
		// This tab has no selectable items, so callers get null rather than an empty Vector and
		// must check for it.
		return null;
	}

	/**
	 * This method is required by the ListDescriptionInterface interface.
	 * @return null
	 */
	public Vector getDescriptionList()
	{
		return null;
	}

	/**
	 *	This method returns the wizard data tag - i.e.: IdentityForProject
	 * @return a String containing the data tag used to identify which tab of the wizard
	 *                   the data belongs to.
	 */
	public String getWizardDataTag()
	{
		// A fresh String is returned on each call, so callers must compare the tag with equals(),
		// not ==.
		return new String("IdentityForProject");
	}

	/**
	 * Loads the named class, turning a ClassNotFoundException into a NoClassDefFoundError.
	 */
	static Class classForName( String s )
	{
		try {
			return Class.forName( s );
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} /* End of class NewReposIdentityTabInfo */
