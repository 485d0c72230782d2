package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;
import com.ralnoro.workspace.visuals.AppServerPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * This is the file handler.  Basically, it handles all file
 *  read/write stuff.  Currently it is a wrapper around the java
 *  Properties class.
 * 
 */

public class WorkspaceFile
{
  public static final String USERID = "userid";
  public static final String PASSWORD = "password";
  public static final String PORT = "port";
  public static final String HOST = "host";
  public static final String APPHOST = "apphost";
  public static final String APPPORT = "appport";
  public static final String APPUSERID = "appuserid";
  public static final String APPPASSWORD = "apppassword";
  
  static Class workspaceFileClass;
  static WAdminResource bundle = new WAdminResource(workspaceFileClass == null ? workspaceFileClass = classForName("com.ralnoro.workspace.WorkspaceFile") : workspaceFileClass);

  protected boolean m_bWorkspaceFileOpen;
  protected String m_strFileName;
  protected Properties m_properties;
  protected Vector propChangeListeners = new Vector();

  /**
   * Constructor
   */
  public WorkspaceFile ()
  {
    m_bWorkspaceFileOpen = false;
    m_properties = new Properties ();
  }

  /**
   * Constructor
   * opens the given file using openExisting
   */
  public WorkspaceFile (String filename)
  {
    m_bWorkspaceFileOpen = false;
    m_properties = new Properties ();
    m_strFileName = filename;
    openExisting(m_strFileName);
  }

  /**
   * Sets the string representation of the property
   *
   * @param strKey
   * the property key
   *
   * @param strValue
   * the property value
   */
  public void setPropertyString (String strKey, String strValue)
  {
    String appServerId = AppServerPanel.DefaultServerId;
    if(strKey.equals(appServerId))
    {
      WorkspaceFile appHome = Workspace.getWorkspace().getWorkspaceFile();
      if(this != appHome)
      {
        appHome.setPropertyString(appServerId, strValue);
        appHome.saveExisting();
        return;
      }
    }
    m_properties.setProperty (strKey, strValue);
    notifyPropertyChange(strKey, null, strValue);
  }

  /**
   * if the file is open
   */
  public boolean isOpen (){
    return m_bWorkspaceFileOpen;
  }

  /**
   * return the string value of the property
   *
   * @param strKey
   */
  public String getPropertyString (String strKey)
  {
    String appServerId = AppServerPanel.DefaultServerId;
    if(strKey.equals(appServerId))
    {
      WorkspaceFile appHome = Workspace.getWorkspace().getWorkspaceFile();
      if(this != appHome)
      {
        return  appHome.getPropertyString(appServerId);
      }
    }
    String strReturn;
    try
    {
      strReturn = m_properties.getProperty (strKey);
      if (strReturn == null)
      {
        return new String ("");
      }
    }
    catch(Exception e)
    {
      System.out.println(e);
      e.printStackTrace ();
      return new String ("");
    }
    return strReturn;
  }

  /**
   *
   * @param strKey
   *
   * @param strDefault
   */
  public String getPropertyString (String strKey, String strDefault)
  {
    String appServerId = AppServerPanel.DefaultServerId;
    if(strKey.equals(appServerId))
    {
      WorkspaceFile appHome = Workspace.getWorkspace().getWorkspaceFile();
      if(this != appHome)
      {
        return  appHome.getPropertyString(appServerId);
      }
    }
    String strReturn = m_properties.getProperty (strKey);
    if (strReturn == null)
    {
      setPropertyString (strKey, strDefault);
      strReturn = strDefault;
    }
    return strReturn;
  }

  /**
   *
   * @param strKey
   *
   * @param strDefault
   */
  public int getPropertyInt (String strKey, int strDefault)
  {
    //
    // Get the property
   
    String strReturn = m_properties.getProperty(strKey);
    //
    // If null, set default property and return default
    if ((strReturn == null) || (strReturn.length() == 0))
    {
      setPropertyInt(strKey, strDefault);
      return strDefault;
    }

    //
    // Else, return converted int
    int iReturn = Integer.parseInt(strReturn);
    return iReturn;
  }

  /**
   *
   * @param strKey
   *
   * @param strValue
   */
  public void setPropertyInt (String strKey, int strValue){
    m_properties.setProperty(strKey, Integer.toString(strValue));
    notifyPropertyChange(strKey, null, new Integer(strValue));
  }

  /**
   *
   * get the boolean value.  If it doesnt exist, add it w/ the default value
   *
   * @param strKey
   *
   * @param strDefault
   */
  public boolean getPropertyBoolean (String strKey,
                                     boolean strDefault)
  {
   String strReturn = "";

    //
    // Get the property
    strReturn = m_properties.getProperty(strKey);
    //
    // If null, set default property and return default
    if ((strReturn == null) || (strReturn.length() == 0))
    {
      setPropertyBoolean(strKey, strDefault);
      return strDefault;
    }
    //
    // Else, return boolean
    Boolean boolReturn = new Boolean(strReturn);
    return boolReturn.booleanValue();
  }



  /**
   *
   * @param strKey
   *
   * @param boolValue
   */
  public void setPropertyBoolean(String strKey,
                                 boolean boolValue)
  {
    m_properties.setProperty(strKey, (new Boolean(boolValue)).toString());
    notifyPropertyChange(strKey, null, new Boolean(boolValue));
  }

  /**
   *
   * @param strKey
   */
  public void removeProperty(String strKey){
    m_properties.remove(strKey);
  }

  /**
   *
   */
  public void closeExisting ()
  {
    if (m_bWorkspaceFileOpen)
    {
      m_properties.clear ();
      m_bWorkspaceFileOpen = false;
      m_strFileName = null;
    }
  }

  /**
   * persist.  open a new one if doesn't exist
   */
  public boolean saveExisting()
  {
    boolean l_bReturn = false;

    if(m_bWorkspaceFileOpen)
    {
      l_bReturn = true;

    //
    // Create the output stream
    FileOutputStream out;
			try {
				out =  new FileOutputStream(m_strFileName);
      } catch (java.io.FileNotFoundException e) {
				Util.printOutputln("Workspace file " + m_strFileName + " not found.");
				return false;
			}

    //
    // Save the file with header
    Date myDate = new Date ();
    String strHeader = "Properties file updated on: " + myDate + "  !!!!! DO NOT EDIT !!!!!!!";
			try {

					m_properties.store(out, strHeader);
      out.close();
			} catch (java.io.IOException e) {
				try { out.close(); } catch (java.io.IOException ce) { }
				Util.printOutputln("Workspace file " + m_strFileName + " IO Exception.");
				return false;
			}
    }
    return (l_bReturn);
  }


  /**
   * get the inputstream, clear the property list and then stuff
   *
   */
  public boolean openExisting(String strFileName)
  {
    boolean l_bReturn = true;

    if(m_bWorkspaceFileOpen)
    {
      m_properties.clear ();
    }
    m_strFileName = strFileName;
    l_bReturn = readSource(m_strFileName);
    if (l_bReturn)
    {
      m_bWorkspaceFileOpen = true;
    }
    return (l_bReturn);
  }

  /**
   * the name of the file
   */
  public String getFileName ()
  {
    return m_strFileName;
  }

  public void setFileName (String fn){
    m_strFileName = fn;
  }

  /**
   * get the inputstream, clear the property list and then stuff it with
   * properties
   *
   */
  protected boolean readSource(
    String strFileName)
  {
    boolean l_bReturn = true;
    String strError;
    FileInputStream fis = null;
    try
    {
     try
     {
      fis = new FileInputStream(strFileName);
     }
     catch (FileNotFoundException fe)
     {
      // the file doesn't exist, so let's create a new one
      File fe2 = new File(strFileName);
      try
      {
       fe2.createNewFile();
      }
      catch (Exception e)
      {
       System.out.println("Could not create file");
       return false;
      }
      
      // now let's try again
      fis = new FileInputStream(strFileName);
     }
     catch(SecurityException se)
     {
      Util.printOutputln("problems reading the main file");
      return false;
     }
      m_properties.load(fis);
      // this can throw exceptions such as IOException on Invalid Format/
      // Encoding etc
      fis.close();
    }
    catch (Exception e)
    {
        if (fis != null) try { fis.close(); } catch (IOException ce) { }
        strError = new String
            (bundle.getString ("Message.WorkspaceHandler.LoadError") + "\n" +
             e.toString());
        System.out.println(strError);
        l_bReturn = false;
    }
    return l_bReturn;
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener pcl){
    if(!propChangeListeners.contains(pcl))
      propChangeListeners.addElement(pcl);
  }
  
  public synchronized void removePropertyChangeListener(PropertyChangeListener pcl){
    if(propChangeListeners.contains(pcl))
      propChangeListeners.removeElement(pcl);
  }

  public void notifyPropertyChange(String n, Object oldV, Object newV){
    PropertyChangeEvent evt = new PropertyChangeEvent(this, n, oldV, newV);
    Iterator it = ((Vector) propChangeListeners.clone()).iterator();
    while(it.hasNext()){
      PropertyChangeListener pcl = (PropertyChangeListener)it.next();
      pcl.propertyChange(evt);
    }  
  }
  
  static Class classForName (String s)
  {
    try
    {
      return Class.forName (s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
