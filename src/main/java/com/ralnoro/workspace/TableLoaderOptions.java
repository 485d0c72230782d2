package com.ralnoro.workspace;

import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.TransformationStep;

import java.util.Vector;

/**
 * Typed access to the loader's options, stored as string properties on a transformation step or
 * classifier map.
 */
public class TableLoaderOptions extends OptionsPropertyHandler
{

  /**
   * The WAdminResource for this class
   */
  static WAdminResource m_bundle;
  
  // Properties
  public static final String STR_LOADTYPE       = "LoadType";
  public static final String STR_TRUNCATE       = "Truncate";
  public static final String STR_DROP           = "Drop";
  public static final String STR_LOADTIME       = "LoadTime";
  public static final String STR_SYSLAST        = "SYSLAST";
  public static final String STR_UNION          = "Union";
  public static final String STR_DROPINDEX      = "DropIndex";
  public static final String STR_UPDATETYPE     = "UpdateType";
  public static final String STR_KEY            = "Key";
  public static final String STR_INDEX          = "Index";
  public static final String STR_NOMISSINGCHECK = "NoMissingCheck";
  public static final String STR_UNIQUE         = "Unique";
  public static final String STR_SYSTEMOPTIONS  = "SystemOptions";
  public static final String STR_DATATABLEOPTIONS = "DataTableOptions";

  // Categories
  public static final String STR_SYSTEMROLE     = "System";
  public static final String STR_DATATABLEROLE  = "DataTable";
  
  // values
  public static final String VALUE_REFRESH  = "Refresh";
  public static final String VALUE_APPEND   = "Append";
  public static final String VALUE_UPDATE   = "Update";

  /**
   * The class is looked up by name and cached. The string must match this class's package and name
   * if either changes.
   */
  static 
  {
    m_bundle 
      = new WAdminResource(TableLoaderOptions.tableLoaderOptionsClass == null ? (tableLoaderOptionsClass = classForName("com.ralnoro.workspace.TableLoaderOptions")) : TableLoaderOptions.tableLoaderOptionsClass);
  }
  
  public TableLoaderOptions( TransformationStep trans ) throws MdException 
  {
    super(trans);
  }
  
  public TableLoaderOptions(ClassifierMap map) throws com.ralnoro.metadata.MdException 
  {
    super(map);
  }
   
  public boolean getLoadTime() throws MdException
  {
    return stringToBoolean( getSpecificOptionValue( STR_LOADTIME ) );
  }
  
  public void setLoadTime( boolean loadtime ) throws MdException
  {
    setSpecificProperty( STR_LOADTIME, booleanToString( loadtime ), null, 12 ); 
  }
  
  public boolean getSyslast() throws MdException
  {
    return stringToBoolean( getSpecificOptionValue( STR_SYSLAST ), true );
  }
  
  public void setSyslast( boolean syslast ) throws MdException
  {
    setSpecificProperty( STR_SYSLAST, booleanToString( syslast, "YES" ), null, 12 ); 
  }

  /**
   * Retrieve the System Options 
   * @return the system options
   * @throws MdException
   */
  public String getSystemOptions() throws MdException
  {
    return getSpecificOptionValue( STR_SYSTEMOPTIONS );
  }
  
  /**
   * Set the System Options 
   * @param system
   * @throws MdException
   */
  public void setSystemOptions( String system ) throws MdException
  {
    // Only the system and data table options carry a role category. All other options pass null.
    setSpecificProperty( STR_SYSTEMOPTIONS, system, STR_SYSTEMROLE, 12 ); 
  }

  /**
   * Retrieve the DataTable Options 
   * @return the data table options
   * @throws MdException
   */
  public String getDataTableOptions() throws MdException
  {
    return getSpecificOptionValue( STR_DATATABLEOPTIONS );
  }
  
  /**
   * Set the DataTable Options 
   * @param datatable
   * @throws MdException
   */
  public void setDataTableOptions( String datatable ) throws MdException
  {
    setSpecificProperty( STR_DATATABLEOPTIONS, datatable, STR_DATATABLEROLE, 12 ); 
  }
  
  public boolean getUnion() throws MdException
  {
    return stringToBoolean( getSpecificOptionValue( STR_UNION ) );
  }
  
  public void setUnion( boolean union ) throws MdException
  {
    setSpecificProperty( STR_UNION, booleanToString( union ), null, 12 ); 
  }
  
  public String getLoadType() throws MdException
  {
    String loadType = getSpecificOptionValue( STR_LOADTYPE );
    // A null or blank stored value reads as Refresh.
    if ((loadType != null) && ( loadType.trim().compareTo("") != 0 ))
    {
      return loadType;
    }
    else
    {
      return VALUE_REFRESH;
    }
  }
  
  public void setLoadType( final String loadType ) throws MdException
  {
    setSpecificProperty( STR_LOADTYPE, loadType, null, 12 ); 
  }

  public boolean getTruncate() throws MdException
  {
    String stringvalue = getSpecificOptionValue( STR_TRUNCATE );
    boolean value = true;
    
    // A blank stored value reads as true, meaning truncate. Only a non-blank value is parsed.
    if ( stringvalue.trim().compareTo("") != 0 )
    {// if not blank
      value =  stringToBoolean( stringvalue );
    }
    return value;
  }
  
  /**
   * Maps the stored flag to "Truncate" or "Drop". These are the same strings that
   * setTruncate(String) accepts.
   */
  public String getTruncateValue() throws MdException
  {
    String stringvalue = getSpecificOptionValue( STR_TRUNCATE );
    String returnstring = "";
    boolean value = true;
    
    if ( stringvalue.trim().compareTo("") != 0 )
    {// if not blank
      value =  stringToBoolean( stringvalue );  
    }
    
    returnstring = STR_TRUNCATE;
    
    if ( !value )
    {
      returnstring = STR_DROP;
    }
    
    return returnstring;
  }

  public void setTruncate( final boolean truncate ) throws MdException
  {
    setSpecificProperty( STR_TRUNCATE, booleanToString( truncate ), null, 12 ); 
  }

  public void setTruncate( final String truncateType ) throws MdException
  {
    boolean value = false; // default is DROP
    // The match is case-insensitive. Any value other than "Truncate", including "Drop", is stored
    // as false.
    if (truncateType.compareToIgnoreCase(STR_TRUNCATE) == 0)
    {
      value = true;
    }
    
    setSpecificProperty( STR_TRUNCATE, booleanToString( value ), null, 12 ); 
  }

  public boolean getDropIndex() throws MdException
  {
    return stringToBoolean( getSpecificOptionValue( STR_DROPINDEX ) );
  }
  
  public void setDropIndex( boolean dropIndex ) throws MdException
  {
    setSpecificProperty( STR_DROPINDEX, booleanToString( dropIndex ), null, 12 ); 
  }
  
  public String getUpdateType() throws MdException
  {
    return getSpecificOptionValue( STR_UPDATETYPE );
  }
  
  public void setUpdateType( String updateType ) throws MdException
  {
    setSpecificProperty( STR_UPDATETYPE, updateType, null, 12 ); 
  }
  
  public String getKey() throws MdException
  {
    return getSpecificOptionValue( STR_KEY );
  }
  
  public void setKey( String key ) throws MdException
  {
    setSpecificProperty( STR_KEY, key, null, 12 ); 
  }

  /**
   * Splits the key on ":::". setKeyList writes each entry followed by ":::", so "A:::B:::" splits
   * back to [A, B]. An empty key yields a list holding one empty string.
   */
  public Vector getKeyList() throws MdException
  {    
    String keystring = getKey();
    Vector keyList = new Vector();
    String segment;
    int jindex;
    
    // extract tokens from the delimited string
    for (;;)
    {
      segment = "";
      jindex = keystring.indexOf(":::");
      if ( jindex >= 0 )
      {
        segment = keystring.substring(0, jindex);
        keystring = keystring.substring( jindex + 3 );
      }
      else
      {
        segment = keystring;
        keystring = "";
      }
      keyList.addElement( segment );
      if (keystring.compareTo("")==0)
      {
        break;
      }
    }
    return keyList;
  }
  
  public void setKeyList( Vector keyList ) throws MdException
  {
    StringBuffer keystringBuffer = new StringBuffer("");
    String segment;
    for ( int i = 0; i < keyList.size(); ++i )
    {
      segment = (String)keyList.elementAt( i );
      // Blank entries are dropped, so they do not survive a round trip. An empty or all-blank list
      // stores "".
      if (segment.trim().compareTo("") != 0 )
      {
        keystringBuffer.append(segment + ":::");
      }
    }
    String keystring = keystringBuffer.substring(0);
    setKey(keystring);
  }
  
  
  public String getIndex() throws MdException
  {
    return getSpecificOptionValue( STR_INDEX );
  }
  
  public void setIndex( String index ) throws MdException
  {
    setSpecificProperty( STR_INDEX, index, null, 12 ); 
  }

  /**
   * Retrieves the Missing Value Check Override Processing Option.
   * 
   * @return The Missing Value Check Override.
   * @throws MdException if the getSpecificOptionValue throws a MdException
   */
  public boolean getNoMissingCheck() throws MdException 
  {
    return stringToBoolean(getSpecificOptionValue(STR_NOMISSINGCHECK));
  }

  /**
   * Sets the Missing Value Check Override Processing Option.
   *  
   * @param nomissingcheck The no missing check to set.
   * @throws MdException if the setSpecificProperty throws a MdException
   */
  public void setNoMissingCheck(boolean nomissingcheck) throws MdException {
    setSpecificProperty(STR_NOMISSINGCHECK, booleanToString(nomissingcheck), null, 12);
  }

  /**
   * Retrieves the Not Unique Value Check Override Processing Option.
   * 
   * @return The Not Unique Value Check Override.
   * @throws MdException if the getSpecificOptionValue throws a MdException
   */
  public boolean getUnique() throws MdException 
  {
    return stringToBoolean(getSpecificOptionValue(STR_UNIQUE));
  }

  /**
   * Sets the Not Unique Value Check Override Processing Option.
   *  
   * @param unique The unique value check to set.
   * @throws MdException if the setSpecificProperty throws a MdException
   */
  public void setUnique(boolean unique) throws MdException {
    setSpecificProperty(STR_UNIQUE, booleanToString(unique), null, 12);
  }

  /**
   * Returns the class object associated with the class or interface with the given string name.
   * 
   * @param className The input String.
   * @return class The Class object.
   * @exception NoClassDefFoundError if the class cannot be found
   */
  static Class classForName(String className) 
  {
    try 
    {
      // A ClassNotFoundException is turned into NoClassDefFoundError. Then a failure in the static
      // initializer surfaces as an error with no checked exception to declare.
      return Class.forName (className);
    } 
    catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError (e.getMessage());
    }
  }  
  static Class tableLoaderOptionsClass;
}
