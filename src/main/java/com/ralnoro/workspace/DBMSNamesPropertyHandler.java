package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PropertySet;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.WorkTable;

/**
 * Static helpers for the "DBMSNames" property set, which holds "Case" and "SpecChar" on metadata
 * objects. The class also covers the global defaults of those options in the workspace defaults
 * file.
 */
public class DBMSNamesPropertyHandler
{

    /**
     * This is set when the class is loaded, so Workspace.getWorkspace() must be available before
     * the first use of this class.
     */
    protected static WorkspaceFile wadef = Workspace.getWorkspace().getAppDefaultsFile();

    /**
     * Each static method replaces this with a new handler, so it holds the handler from the latest
     * call only.
     */
    protected static PropertyHandler DBMSNames;

    /**
     * constructor - does nothing.
     */
    public DBMSNamesPropertyHandler()
    {
    }
    
   /**
    * Returns the DBMSNames property set of the given object, which holds
    * the "Case" and "SpecChar" properties.
    * @param root The object on which to obtain the property set.
    * @return the property set for the object.
    * @see PropertySet
    */
   public static PropertySet getDBMSNamesPropertySet(Root root)
       throws MdException
    {
        // The handler wraps the "DBMSNames" set of root.
        DBMSNames = new PropertyHandler(root, "DBMSNames");
        return DBMSNames.getPropertySet();
    }   



   /**
    * Creates the DBMSNames property set on the given object.
    *
    * @param root - the object on which the PropertyHandler operates
    * @param c - Stored as the Case value in the PropertyHandler
    * @param s - Stored as the SpecChar value in the PropertyHandler    
    */
    public static void createDBMSNamesPropertySet(Root root, String c, String s)
        throws MdException
    {

        // Create the property set on the given object.
        DBMSNames = new PropertyHandler(root, "DBMSNames");
        // The set must be created before its properties are set.
        DBMSNames.createPropertySet();

        // Set the quoting properties
        DBMSNames.setSpecificProperty("Case", c);
        DBMSNames.setSpecificProperty("SpecChar", s);
        
        return;
    }


    /**  
     *  Retrieves the global Case option.
     *  @return  "N" or "Y"
     */
    public static String getGlobalCaseValue()
    {
        // The default is "N" for false
        return wadef.getPropertyString("GlobalDBMSNames.Case","N");
    }



    
    /**  
     *  Retrieves the global SpecChar option.
     *  @return  "N" for false or "Y" for true
     */
    public static String getGlobalSpecCharValue()
    {
        // The default is "N" for false
        return wadef.getPropertyString("GlobalDBMSNames.SpecChar","N");
    }


    
    /**  
     *  Sets the global Case option.
     *  @param c Case value must be "N" or "Y"
     */
    public static void setGlobalCaseValue(String c)
    {
        // The value is written as given and is not checked.
        wadef.setPropertyString("GlobalDBMSNames.Case",c);
    }

    /**  
     *  Sets the global SpecChar option.
     *  @param s Value must be either "Y" or "N"
     */
    public static void setGlobalSpecCharValue(String s)
    {
        wadef.setPropertyString("GlobalDBMSNames.SpecChar", s);
    }
    
    

    
    /**
     * Returns the value contained in the Case property set. 
     * @param root
     * @return the value of the case property set on root
     * @throws MdException if metadata error occurs
     */
    public static String getCasePropertyValue(Root root) throws MdException
    {    
        DBMSNames = new PropertyHandler(root, "DBMSNames");
        // Same handler pattern as the other accessors, reading the "Case" entry.
        return DBMSNames.getSpecificOptionValue("Case");
    }



    
    /**
     * Returns the value contained in the SpecChar property set. 
     * @param root
     * @return the value of the SpecChar property set on root
     * @throws MdException if metadata error occurs
     */
    public static String getSpecCharPropertyValue(Root root) throws MdException
    {    
        DBMSNames = new PropertyHandler(root, "DBMSNames");
        return DBMSNames.getSpecificOptionValue("SpecChar");
    }



    /**
     * Sets the Case option property value
     * @param root Root to receive the property
     * @param value String value of the option -- generally either "Y" or "N" 
     * @throws MdException if metadata error occurs
     */
    public static void setCaseProperty(Root root, String value) throws MdException
    {

        DBMSNames = new PropertyHandler(root, "DBMSNames");
        DBMSNames.setSpecificProperty("Case", value);
        
        return;
    }       
    


    /**
     * Sets the SpecChar option property value
     * @param root Root to receive the property
     * @param value String value of the option -- generally either "Y" or "N" 
     * @throws MdException if metadata error occurs
     */
    public static void setSpecCharProperty(Root root, String value) throws MdException
    {
        
        DBMSNames = new PropertyHandler(root, "DBMSNames");
        DBMSNames.setSpecificProperty("SpecChar", value);
        
        return;
    }       
    

    /** 
     *  Returns false for a null table.  If the table is not a work table,
     *  tests whether its SpecChar or Case property is "Y".  A work table
     *  needs quotes if any of its source tables do.
     *  @param table the DataTable to test
     *  @return true if the table must be quoted.
     */
    public static boolean needQuotes(DataTable table)
        throws MdException
    {

        // Test trivial null condition...
        //
        if (table == null) {
            // A null table never needs quotes.
            return false;
        }
        
        // If the table is not a work table, decide by its own
        // properties.
        //
        if (!(table instanceof WorkTable)) {

            String s = getSpecCharPropertyValue(table);
            String c = getCasePropertyValue(table);
            
            // The values are compared without regard to case, so "y" counts as "Y".
            if ((s).equalsIgnoreCase("Y") || (c).equalsIgnoreCase("Y"))  {
                return true;
            } else {
                return false;
            }
            
        }

        // A work table needs quotes if any table that is a source of
        // its classifier maps does.
        //
        AssociationList forwardTargets = table.getTargetClassifierMaps(false);
        // A work table has no quoting options of its own. The answer comes from the tables that
        // are sources of the classifier maps returned here.
        for (int map = 0; map < forwardTargets.size(); map++) {

            ClassifierMap cMap = (ClassifierMap)forwardTargets.get(map);
            AssociationList rootSources = cMap.getClassifierSources();
            for (int rootTable = 0; rootTable < rootSources.size(); rootTable++) {

                DataTable rootTab = (DataTable)rootSources.get(rootTable);
                // The recursion passes through source work tables until it reaches tables that are
                // not work tables. A work table with no maps or sources returns false.
                boolean componentNeedsQuotes = needQuotes(rootTab);

                if (componentNeedsQuotes)  {
                    return true;
                }
            }
        }

        // If the table and all of its children are false
        //
        return false;
        
    }
}
