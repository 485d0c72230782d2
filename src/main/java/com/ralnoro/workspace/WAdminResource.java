package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.Util;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 
 * This is a wrapper for ResourceBundle that also contains some image and type specific methods.
 * Loaded bundles and images are cached and shared between all instances.
 */

public class WAdminResource
{

	/**
	 * Shared by all instances and keyed only by the bundle base name. A name loaded through one
	 * class loader is reused for any other loader and for later locale changes.
	 */
	protected static Hashtable m_bundleCache;
	protected static Hashtable m_ImageCache;
	protected boolean m_bResourceFileMissing = false;
	protected String m_strResourceFileName;
	protected ResourceBundle m_bundle;
	protected ClassLoader m_classLoader;
	protected static WAdminResource m_bundleMetadataTypeIcons = null;


	/**
	 * Loads the bundle with the given fully qualified base name
	 * using the system class loader
	 */

	public WAdminResource (String strBaseName)
	{
		m_classLoader = ClassLoader.getSystemClassLoader();
		m_bundle = _getBundle (strBaseName);
	}

	/** 
	 * This builds the Resource automatically based on the package
	 * of the object instantiating the gets of this class.
	 * <p>
	 * You can get the String value of the key that you Pass by calling "getString(String)"
	 * </p>
	 *
	 * @param clazz - A reference to the class instantiating this class
	 */

	public WAdminResource (Class clazz)
	{
		this (clazz, "PropertyBundle");
	}

	/** 
	 * This builds the Resource automatically based on the package
	 * of the object instantiating the gets of this class.
	 * <p>
	 * Values of the bundle can then be read by calling "getString(String)"
	 * </p>
	 *
	 * @param clazz - A reference to the class instantiating this class
	 * @param bundlename - an unqualified name of the bundle in the package of clazz
	 */

	public WAdminResource (Class clazz, String bundlename)
	{
		m_classLoader = clazz.getClassLoader();
		String strClassPath = clazz.getName();
		// clazz must be in a named package; with no '.' in the name, substring(0, -1) throws.
		// Example: com.ralnoro.workspace.WAdminResource gives com.ralnoro.workspace.PropertyBundle.
		String fullName = strClassPath.substring (0, strClassPath.lastIndexOf ('.'));
		String l_strBndName = fullName + "." + bundlename;
		m_bundle = _getBundle (l_strBndName);
	}

	protected ResourceBundle getCachedBundle (String name)
	{
		if (m_bundleCache == null)
			m_bundleCache = new Hashtable();
		return (ResourceBundle) m_bundleCache.get (name);
	}

	protected void cacheBundle (String name, ResourceBundle bundle)
	{
		// Relies on getCachedBundle having created the cache first, as _getBundle always does.
		m_bundleCache.put (name,bundle);
	}

	protected ResourceBundle _getBundle (String name)
	{
		// A cache hit returns before m_strResourceFileName is set, so that field stays null on
		// instances that reuse a cached bundle.
		ResourceBundle gdkResourceBundle = getCachedBundle (name);
		if (gdkResourceBundle != null)
			return gdkResourceBundle;
		Locale locale = Locale.getDefault();
		try {
			gdkResourceBundle = ResourceBundle.getBundle(name, locale, m_classLoader);
		}
		catch (Throwable theThrowable) {
			try {
				gdkResourceBundle = PropertyResourceBundle.getBundle(name, locale, m_classLoader);
			}
			catch (Throwable t) {
				// A failed lookup is not cached, so every new instance for that name retries it.
				// The flag makes getString return "" and getRawString return null.
				m_bResourceFileMissing = true;
				return null;
			}
		}
		cacheBundle (name, gdkResourceBundle);
		m_strResourceFileName = name;
		return gdkResourceBundle;
	}

	/** 
	 * get the string loaded for the key, or an empty string if there is no bundle.
	 *
	 * @param l_key the resource key
	 */
	public String getString (String l_key)
	{
	 // Returns "" when there is no bundle. A missing key returns "Missing resource <key>" and
	 // prints the call stack.
	 String strSourceError = "";
		if (m_bundle == null)
		{
		  try
			{
				throw new Throwable ();
			}
			catch(Throwable theThrowable)
			{
			}
		}
		else if (!m_bResourceFileMissing)
		{
		  try
			{
				strSourceError = m_bundle.getString (l_key);
			}
			catch(Throwable theThrowable)
	    {
	      strSourceError = "Missing resource " + l_key;
	      System.err.println (strSourceError + ". Have you copied your resources?");
	      System.err.println ("Missing resource is called from the following:");
			  WorkspaceUtil.printStackTrace();
	    } 
		} 
		return (strSourceError);
	}


	/** 
	 * Returns the trimmed value of the key, or null if the key or the bundle is missing.
	 *
	 * @param l_key the resource key
	 */
	public String getRawString(String l_key)
	{

	 String strSourceError = null; 
		if ((m_bundle != null) && !(m_bResourceFileMissing))
		{
		  try
			{
				strSourceError = m_bundle.getString (l_key);
				// Values are trimmed here but not in getString or getInt.
				strSourceError = strSourceError.trim();
			}
			catch(Throwable theThrowable)
	    {
	      
	    } 
		} 
		return (strSourceError);
	}

	/** 
	 * Used for getting an int value, 0 if missing or invalid.
	 *
	 * @param l_key the resource key
	 */
	public int getInt(String l_key)
	{

	int m_Return = 0;
		 m_Return = getInt (l_key, m_Return);
		return m_Return;
	}

	/** 
	 * Used for getting an int with a default value.     
	 *
	 * @param l_key the resource key
	 * @param default_key value returned if the key is missing or not a number
	 */
	public int getInt(String l_key, int default_key)
	{
		// A missing bundle, a missing key or a non-numeric value all return the default. The value
		// is not trimmed, so " 5" also gives the default.
		try
		{
		String m_stringBuilder = null;
			m_stringBuilder = m_bundle.getString (l_key);
		Integer Reason = new Integer (m_stringBuilder);
			return Reason.intValue();
		}
		catch (Throwable theThrowable)
		{
		    return default_key;
		}
	}

	public ImageIcon getImageIcon(String key)
	{
	ImageIcon wai_Return = null;
			if (key != null){
				wai_Return = getImageImpl(getRawString(key));
			}
		return wai_Return;
	}

	/**
	 * Caches this class's Class object, resolved by name on first use.
	 */
	static Class workspaceResourceClass;

	/** 
	 * The metadata visuals plugins are asked for an icon first; if none returns one,
	 * the icon is looked up by getCMetadataType.
	 *
	 * @param md CMetadata Object
	 * @return ImageIcon or null if no match with no default
	 */
	public static ImageIcon getTypeIcon(CMetadata md )
	{
		return getTypeIcon(md, true);
	}

	public static ImageIcon getTypeIcon(CMetadata md, boolean l_useDefault)
	{
		ImageIcon wai_Return = null;
		
		PluginLoader pl = Workspace.getWorkspace().getPluginLoader();
		if( pl != null )
		{
			// Plugins are asked in list order, and the first non-null icon wins. A
			// NullPointerException from any plugin stops the loop and falls back to the type
			// lookup. Other exceptions propagate.
			ArrayList al = pl.getPlugins("com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface");
			int max_ii = al.size();
			for( int ii = 0; ii < max_ii; ii++ )
			{
				MetadataVisualsPluginInterface pi = (MetadataVisualsPluginInterface)al.get(ii);
				try
				{
					wai_Return =
							pi.getIcon(md);
					if( wai_Return != null )
					{
						return wai_Return;
					}
				}
				catch(NullPointerException e)
				{
					return getTypeIcon( md.getCMetadataType(), l_useDefault );
				}
			}
		}
		
		return getTypeIcon(md.getCMetadataType(), l_useDefault);
	}

	public static ImageIcon getTypeIcon(String MetaObjectReturnBYGetCMetadataType, 
			boolean HasDefault)
	{
		ImageIcon wai_Return = null;
			 // Shared bundle for com.ralnoro.workspace.PropertyBundle, created on first use by either
			 // static icon method.
			 if (m_bundleMetadataTypeIcons == null){
				 Class l_class = workspaceResourceClass;
					if (l_class == null)
									l_class = workspaceResourceClass = classForName("com.ralnoro.workspace.WAdminResource");
					m_bundleMetadataTypeIcons = new WAdminResource(l_class);
			}

			// For type "Table" the key is "Common.MetadataTypes.Table.image".
			String l_strTypeImageName = "Common.MetadataTypes." + MetaObjectReturnBYGetCMetadataType + ".image";
			String l_strName = m_bundleMetadataTypeIcons.getRawString(l_strTypeImageName);

			if (l_strName == null)
			{
				if (HasDefault)
				{
					l_strName = m_bundleMetadataTypeIcons.getRawString("Common.MetadataTypes.Default.image");
				}
				else
				{
					return wai_Return;
				}
			}
			wai_Return = m_bundleMetadataTypeIcons.getImageImpl(l_strName);
		return wai_Return;
	} 

	/**
	 * Looks up the icon for a tree type in this bundle, so that more than
	 * one tree can be used by the same object.
	 *
	 * @param RequestedTreeTypeName tree type name
	 * @return ImageIcon or null if no match with no default
	 */
	public ImageIcon getTreeTypeIcon(String RequestedTreeTypeName, boolean HasDefault)
	{
		ImageIcon wai_Return = null;

		String l_strTypeImageName = "Common.TreeType." + RequestedTreeTypeName + ".image";
		String l_strName = getRawString(l_strTypeImageName);

		if (l_strName == null)
		{
			if (HasDefault)
			{
				l_strName = getRawString("Common.TreeType.Default.image");
			}
			else
			{
				return wai_Return;
			}
		}
		wai_Return = getImageImpl(l_strName);
		return wai_Return;
	}

	public ImageIcon getTreeTypeIcon(String RequestedTreeTypeName, boolean x, boolean HasDefault)
	{
		return getTreeTypeIcon(RequestedTreeTypeName, HasDefault);
	}
	 
	public static Icon getCMTypeIcon(CMetadata myChangeStateObject, Icon Metatypeicon, boolean HasEmptyIcon)
	{
		Icon comp[] = new Icon[2];

		if (m_bundleMetadataTypeIcons == null){
				Class l_class = workspaceResourceClass;
				if (l_class == null)
					l_class = workspaceResourceClass = classForName("com.ralnoro.workspace.WAdminResource");
				m_bundleMetadataTypeIcons = new WAdminResource(l_class);
		}

		if (myChangeStateObject != null)
		{
			// If either state reads 0, the object is fetched again from the server before
			// isCheckedOut and isLocked are read. Fetch failures are only printed, and the current
			// state is used.
			if (((Root) myChangeStateObject).getChangeStateState() == 0 || ((Root) myChangeStateObject).getLockedByState() == 0)
			{
				// have to get more info from the server
				if ((!myChangeStateObject.getCMetadataType().equals("Environment")) && (myChangeStateObject != null))  // skip environment objects
				{
					try
					{
						MetadataUtil.getMetadataAllDepths((Root)myChangeStateObject,
								null, null, null,
								8);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			if (myChangeStateObject.isCheckedOut() || myChangeStateObject.isLocked())
			{
				comp[0] = m_bundleMetadataTypeIcons.getImageIcon("Common.CheckedOutCheck.image");
				comp[1] = Metatypeicon;

				WsCompoundIcon compoundIcon = new WsCompoundIcon(comp);
				compoundIcon.setIconGap(-8);
				compoundIcon.setReverseOrder(true);
				return compoundIcon;
			}
		}
		// Built exactly like the checked-out badge, so both kinds of compound icon share one
		// layout.
		if (HasEmptyIcon)
		{
			comp[0] = m_bundleMetadataTypeIcons.getImageIcon("Common.EmptyIcon.image");
			comp[1] = Metatypeicon;

			WsCompoundIcon compoundIcon = new WsCompoundIcon(comp);
			compoundIcon.setIconGap(-8);
			compoundIcon.setReverseOrder(true);
			return compoundIcon;
		}

		return Metatypeicon; 
	}

	public static Icon getCMTypeIcon(CMetadata myChangeStateObject, boolean HasEmptyIcon) {
		return getCMTypeIcon(myChangeStateObject, getTypeIcon(myChangeStateObject), HasEmptyIcon);
	}

	protected ImageIcon getImageImpl(String name)
	{
	ImageIcon wai_Return = null;
		// The value of ImageLocation.notrans is prefixed to every image name. The cache is keyed
		// by that full path and shared by all instances.
		name = getRawString("ImageLocation.notrans") + name;
		if (m_ImageCache == null)
		{
			m_ImageCache = new Hashtable();
		}
		else if ((wai_Return = (ImageIcon) m_ImageCache.get(name)) != null)
		{
			return wai_Return;
		}
		try
		{
		URL msImageURL =
					m_classLoader.getResource(name);
			// When the resource is not found, getResource returns null and the ImageIcon
			// constructor throws. That sends the call to the default image below.
			wai_Return = new ImageIcon (msImageURL);
		}
		catch (Exception e)
		{
			com.ralnoro.metadata.Util.printOutputln ("Exception loading image: " + name);
			e.printStackTrace ();
		// if the image is missing load the default image
		String msImageBroken = "com/ralnoro/workspace/res/DefaultImage.gif";
			try
			{
			   URL msImageURLBack =
							m_classLoader.getResource(msImageBroken);
			 wai_Return = new ImageIcon(msImageURLBack);
			}
			catch (Exception ef)
			{
			 com.ralnoro.metadata.Util.printOutputln ("Exception loading image: " +
									msImageBroken);
			 ef.printStackTrace ();
			}
		}
		if (wai_Return != null) {
			// The default image is cached under the requested name, so a missing image is not
			// looked up again.
			m_ImageCache.put(name, wai_Return);
		}
		return wai_Return;
	}

	public String messageString(String strName)
	{
		return getString(strName);
	}

	public String messageString(String strName, Object arg1)
	{
	String wai_Return = messageString(strName);

		// Arguments are converted with toString, so a null argument throws. In the pattern,
		// apostrophes act as quote characters for MessageFormat.
		wai_Return = MessageFormat.format(wai_Return, arg1.toString());
		return wai_Return;
	}

	public String messageString(String strName, Object arg1, Object arg2)
	{
	String wai_Return = messageString(strName);

		wai_Return = MessageFormat.format(wai_Return, arg1.toString(),
																			arg2.toString());
		return wai_Return;
	}

	public String messageString(String strName, Object arg1, Object arg2,
												Object arg3)
	{
	 String wai_Return = messageString(strName);

		wai_Return = MessageFormat.format(wai_Return, arg1.toString(),
																			arg2.toString(),
																			arg3.toString());
		return wai_Return;
	}

	public String messageString(String strName, Object arg1, Object arg2,
												Object arg3, Object arg4)
	{
	String wai_Return = messageString(strName);

		wai_Return = MessageFormat.format(wai_Return, arg1.toString(),
																			arg2.toString(),
																			arg3.toString(),
																			arg4.toString());
		return wai_Return;
	}

	public String messageString(String strName, Object arg1, Object arg2,
												Object arg3, Object arg4, Object  arg5)
	{
	String wai_Return = messageString(strName);

		wai_Return = MessageFormat.format(wai_Return, arg1.toString(),
																			arg2.toString(),
																			arg3.toString(),
																			arg4.toString(),
																			arg5.toString());
		return wai_Return;
	}

	public String messageString(String strName, Object arg1, Object arg2,
												Object arg3, Object arg4, Object  arg5, Object arg6)
	{
	String wai_Return = messageString(strName);

		wai_Return = MessageFormat.format(wai_Return, arg1.toString(),
																			arg2.toString(),
																			arg3.toString(),
																			arg4.toString(),
																			arg5.toString(),
																			arg6.toString());
		return wai_Return;
	}

	public Enumeration getKeys()
	{
	Enumeration wai_Return = null;
			// Throws NullPointerException when no bundle was found.
			wai_Return = m_bundle.getKeys();
		return wai_Return;
	}

	static Class classForName (String class_name)
	{
	 try
	 {
	  return (Class.forName (class_name));
	 }
	 catch (ClassNotFoundException gnfe)
	 {
	  // Turns the checked exception into an error so this can be called inside field initializers
	  // and expressions.
	  throw (new NoClassDefFoundError (gnfe.getMessage ()));
	 }
	}
   
}
