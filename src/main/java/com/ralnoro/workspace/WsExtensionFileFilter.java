package com.ralnoro.workspace;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This filter accepts every directory, plus files whose extension matches one entry, ignoring
 * case. Entries carry no dot: "txt", not ".txt".
 */
public class WsExtensionFileFilter extends FileFilter
{

	/* ===============================================================================
		Data Members
		=============================================================================== */

	protected String	  m_sDescription;
	protected String[]	  m_saExtensions;


	/* ===============================================================================
		Constructor(s)
		=============================================================================== */

	public WsExtensionFileFilter(String sExtension,
								 String sDescription)
	{
		m_saExtensions = new String[1];
		m_saExtensions[0] = sExtension;
		m_sDescription = sDescription;
	}


	public WsExtensionFileFilter(String[] saExtensions,
								 String   sDescription)
	{
		// The array is kept by reference, so later changes made by the caller change what is
		// accepted.
		m_saExtensions = saExtensions;
		m_sDescription = sDescription;
	}


	/* ===============================================================================
		Overriden Member functions
		=============================================================================== */

		//==
		//accept
		//
		//Accept the specified file - accept all directories and the file extension
		//if found in the array.
		//
	public boolean accept(File file)
	{
		// Directories always pass so the chooser can still browse into them. A file with no
		// extension never matches.
		String sExtension;
		int    nIndex;

			// (Accept directories)
		if (file.isDirectory())
			return true;
		
			// (Get the extension of the file)
		if ((sExtension = getExtension(file)) == null)
			return false;

			// (Loop through the extension array - look for match)
		for (nIndex = 0; nIndex < m_saExtensions.length; nIndex++)
			if (sExtension.equalsIgnoreCase(m_saExtensions[nIndex]))
				return true;

		return false;
	}


		//==
		//getDescription
		//
		//Get the file filter description to populate the "Type" drop-down box.
	public String getDescription()
	{
		return m_sDescription;
	}

	
	/* ===============================================================================
		Private functions
		=============================================================================== */

		//==
		//getExtension
		//
		//Get the extension of the specified file, or null if the name has none.
	protected String getExtension(File file)
	{
		String sFileName	= file.getName();
		// The last dot decides the extension: "data.tar.gz" gives "gz".
		int    nIndex		= sFileName.lastIndexOf('.');
		// A dot at index 0 is not an extension, so ".profile" gives null. "a." gives "", which
		// matches only an empty entry.
		if (nIndex > 0)
			return sFileName.substring(nIndex + 1);

		return null;
	}

}
