package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static helpers that propose metadata object names and check them against the current workspace's
 * project and checkin repositories. Instances cannot be made.
 */
public class WsMetadataNameUtil
{
	private static WAdminResource bundle = new WAdminResource(WsMetadataNameUtil.class);
	
	private static Random rand = new Random();
	/**
	 * nextInt(MAX_SUFFIX) yields 0..99998, so adding 1 gives suffixes 1..99999.
	 */
	private static final int MAX_SUFFIX = 99999;	
	/**
	 * Caps the repository lookups per call, since each attempt can query two repositories.
	 */
	private static final int MAX_ATTEMPTS = 10;

	/**
	 * Returned by getObjectsOfTypeWithName when a repository query fails.
	 */
	private static final List QUERY_FAILED = new ArrayList();

	/**
	 * Returns a name for the requested type built from the type's default
	 * name and a random suffix, or null if the type is null.
	 */
	public static String getUniqueNameForType(String type)
	{
		if (type == null) return null;

		String defaultName;
        // Any type other than Document, Job and TextStore gets the generic default name.
        if (type.equals("Document"))
            defaultName = bundle.getString("WsMetadataNameUtil.DefaultName.Document.txt");
		else if (type.equals("Job"))			
			defaultName = bundle.getString("WsMetadataNameUtil.DefaultName.Job.txt");
		else if (type.equals("TextStore"))
			defaultName = bundle.getString("WsMetadataNameUtil.DefaultName.TextStore.txt");			
        else
			defaultName = bundle.getString("WsMetadataNameUtil.DefaultName.txt");
		
		return getUniqueNameForType(type, defaultName);
	}
	
	/**
	 * Returns a name for the requested type built from the default name
	 * and a random suffix, trying up to MAX_ATTEMPTS times to find one
	 * that is unique. Returns null if an argument is null.
	 */
	public static String getUniqueNameForType(String type, String defaultName)
	{
		if (type == null || defaultName == null) return null;

		StringBuffer buf;
		int attempts = 0;
		
		// Stops at the first unique candidate, for example "Job 4821", or after MAX_ATTEMPTS
		// tries. In the second case the last candidate is returned even though it was not unique.
		do
		{
			// A fresh buffer on each pass keeps a candidate from carrying over the one before it.
			buf = new StringBuffer();
			attempts++;
			
			int suffix = rand.nextInt(MAX_SUFFIX) + 1;
			buf.append(defaultName);
			buf.append(" ");
			buf.append(suffix);
		}
		while (!isNameUnique(type, buf.toString()) && attempts < MAX_ATTEMPTS);
		
		return buf.toString();
	}

	/**
	 * Returns true if the given object has a unique name
	 * in the current workspace.
	 */
	public static boolean isNameUnique(Root object, String name)
	{
		if (object == null || name == null)
			return false;
		
		// Only objects of the same metadata type as the given object are searched.
		List names = getObjectsOfTypeWithName(object.getCMetadataType(), name);
		if (names == QUERY_FAILED)
			return false;
		if (names != null && names.size() != 0)
		{
			// the name is unique only if every match is the object itself
			for (int i = 0; i < names.size(); i++)
			{
				// Matching by FQID lets an object keep its current name, because finding only
				// itself still counts as unique.
				if (!((Root)names.get(i)).getFQID().equals(object.getFQID()))
					return false;
			}
			
		}
		return true;
	}

	/**
	 * Returns true if the given metadata TYPE has a unique name
	 * in the current workspace.
	 */
	public static boolean isNameUnique(String type, String name)
	{
		if (type == null || name == null)
			return false;
		
		List names = getObjectsOfTypeWithName(type, name);
		// A null result counts as unique; a failed repository query does not.
		if (names == QUERY_FAILED)
			return false;
		return !(names != null && names.size() != 0);
	}
	
	/**
	 * Returns list of all objects of the given type in the project and
	 * checkin repositories that have the given name, null if no repository
	 * was searched, or QUERY_FAILED if a query failed.
	 */
	private static List getObjectsOfTypeWithName(String type, String name)
	{
		if (type == null || name == null) return null;

		// Either repository may be null; a null one is simply not searched.
		CMetadata projectRepository = Workspace.getWorkspace().getProjectRepository();
		CMetadata checkinRepository = Workspace.getWorkspace().getCheckinRepository();

		List projectMetadata = null;
		List checkinMetadata = null;
		
		// For name "A&B" and type "Job" this builds <XMLSELECT Search="@NAME EQ
		// 'A&amp;B'"/><Templates><Job Name=""></Job></Templates>. A name holding an apostrophe
		// is quoted with double quotes instead, as the search reads either quote.
		String quote = WsMetadataCopyUtil.quoteFor(name);
		StringBuffer matchTemplate = new StringBuffer();
		matchTemplate.append("<XMLSELECT Search=\"@NAME EQ " + quote);
		matchTemplate.append(escapeXml(name));
		matchTemplate.append(quote + "\"/>");		
		matchTemplate.append("<Templates><");
		matchTemplate.append(type);
		matchTemplate.append(" Name=\"\"></");
		matchTemplate.append(type);
		matchTemplate.append("></Templates>");

        try
        {
			if (projectRepository != null)
				projectMetadata = MetadataUtil.getMetadataObjects(projectRepository.getFQID(), type, 132, matchTemplate.toString());

			if (checkinRepository != null)
				checkinMetadata = MetadataUtil.getMetadataObjects(checkinRepository.getFQID(), type, 132, matchTemplate.toString());
        }
        catch(MdException exception)
        {
            // An error in either query shows a message and returns QUERY_FAILED, dropping any project
            // results already fetched.
            MessageUtil.displayMetadataExceptionMessage(exception, "Accessing");
            return QUERY_FAILED;
        }
    
        if (checkinMetadata == null)
			return projectMetadata;

		if (projectMetadata == null)
			return checkinMetadata;
		
		// Project matches are appended to the checkin list, and that list is returned.
		checkinMetadata.addAll(projectMetadata);
		return checkinMetadata;
	}

	/**
	 * Escapes characters that are special in XML attribute values.
	 */
	private static String escapeXml(String value)
	{
		// value must be non-null, or length() throws NullPointerException.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Returns a random suffix between 1 and MAX_SUFFIX.
	 */
	public static int getRandomInt()
	{	
		return rand.nextInt(MAX_SUFFIX) + 1;
	}
	
	/**
	 * Blocks instantiation, since every member is static.
	 */
	private WsMetadataNameUtil() {}
}
