/*
 * Declares the accessors a repository object exposes, plus four type-name constants; Repository
 * implements every method here.
 */
package com.ralnoro.workspace;

import com.ralnoro.meta.SASOMI.IOMI;

public interface RepositoryInterface
{
	//used to check the repository reference types
	public static final String FOUNDATION = "FOUNDATION";
	public static final String CUSTOM = "CUSTOM";
	public static final String PROJECT = "PROJECT";
	public static final String DEFAULT = "DEFAULT";
	
	public String getName();
	public void setName(String str);
	public String getFQID();
	public void setFQID(String str);
	public String getPath();
	public void setPath(String str);
	public String getDesc();
	public void setDesc(String str);
	public String getEngine();
	public void setEngine(String str);
	public String getOptions();
	public void setOptions(String str);
	/**
	 * Repository stores any string here and sends it only in a registration request, and only when
	 * it is non-empty.
	 */
	public String getType();
	public void setType(String str);
	public boolean getAccess();
	public void setAccess(boolean b);
	public boolean getIsChangeManaged();
	public void setIsChangeManaged(boolean IsChangeManaged);
	public String getMetadataCreated();
	public String getMetadataUpdated();
	public IOMI getOMIConnection();
}
