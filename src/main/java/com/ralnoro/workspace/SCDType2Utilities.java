package com.ralnoro.workspace;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.ClassifierMap;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.FeatureMap;
import com.ralnoro.metadata.Key;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * SCD Type 2 Loader Transform specific class, SCDType2Utilities,
 * a set of static utility methods used by
 * SCD type 2 Transform and Designer classes.
 */
public class SCDType2Utilities
{
    /** Internal role name used to search for role based on user selected
      *   SCD type 2 method. */
    protected static final String SCD2ROLE = "ETLS_SCD2Loader";


        /** Keys used to create associations */

    /** The context that all SCD type 2 metadata is placed under on the Roles
      *   tab (1st level key). */
    public static final String SCD2_ROLE_CONTEXT = "ETLS_SCD2";

    /** Role name prefix of SCD type 2 tables (2nd level key). */
    public static final String SCD2_TABLE_ROLE = "SCD2_TABLE";

        /** Property name (3rd level key) of the Key in the logical Table
          *   object to depict its meaning and usage */
    public static final String SCD_KEY_PROPERTY = "SCD_KEY";

        /** Value of the SCD_KEY property used to indicate the 
          *   logical key in where the key generating algorithm, retained
          *   surrogate key from target table, or imported surrogate key,
          *   is stored for SCD tables. */
    public static final String GENERATEDKEYPROPERTYVALUE = "GENERATED_KEY";
    
        /** Value of the SCD_KEY property used to indicate the 
          *   logical key in the target data table for SCD load 
          *   processing. */
    public static final String BUSINESSKEYPROPERTYVALUE = "BUSINESS_KEY";
    
        /** Values used to match appropriate FeatureMap to appropriate 
          *   column for different SCD type 2 loader methods */ 
    public static final String DIGEST_TRANSFORMROLE = "SCD2_DIGESTVARS";
    public static final String TODATE_TRANSFORMROLE = "SCD2_TODATE";
    public static final String FROMDATE_TRANSFORMROLE = "SCD2_FROMDATE";
    public static final String KEYEFFDT_TRANSFORMROLE = "SCD2_KEYEFFDATE";
    public static final String VERSION_TRANSFORMROLE = "SCD2_Version";
    public static final String CURRIND_TRANSFORMROLE = "SCD2_CurrentIndicator";
    public static final String NEWKEY_TRANSFORMROLE = "SCD2_NewSurrogateKey";
    public static final String CHGKEY_TRANSFORMROLE = "SCD2_ChangeSurrogateKey";
    public static final String MAXKEY_TRANSFORMROLE = "SCD2_MaxKeyGenerator";

        /** Default new columns that will be added to the SAS Table if the 
          *   user chooses to include SCD type 2 columns but one or more does
          *   not exist in the SAS Table.  It's also the property value to 
          *   compare with to figure out if we need to add the SCD type 2's
          *   from date column to the logical Key (that already has the generated
          *   surrogate key) for some of the SCD techniques. 
          *   Also note currently for all SCD type 2 techniques, the 
          *   to date derived values are constants. */
    public static final String DEFAULT_FROM_DATE_NAME = "VALID_FROM_DTTM";
    public static final String DEFAULT_FROM_DATE_EXP = "DATETIME()";
    public static final String DEFAULT_TO_DATE_NAME = "VALID_TO_DTTM";
    public static final String DEFAULT_TO_DATE_EXP = "'01JAN5999:00:00:00'DT";
    public static final String DEFAULT_MAXKEY_EXP = "sum(NewMaxKey, 1)";            

    
        /** Values used to figure out which SCD type 2 method user 
          *   requested by figuring out its associated feature map */
    public static final int TYPE_FROM_DATE = 0; 
    /**
     * These values must stay distinct because createSCD2FeatureMap switches on them. They run 0 to
     * 8.
     */
    public static final int TYPE_TO_DATE = TYPE_FROM_DATE + 1;
    public static final int TYPE_VERSION = TYPE_FROM_DATE + 2;
    public static final int TYPE_CURRENT_IND = TYPE_FROM_DATE + 3; 
    public static final int TYPE_DIGEST_VARS = TYPE_FROM_DATE + 4;
    public static final int TYPE_MAX_KEY = TYPE_FROM_DATE + 5;
    public static final int TYPE_GK_NEW_RCD = TYPE_FROM_DATE + 6;
    public static final int TYPE_GK_CHG_RCD = TYPE_FROM_DATE + 7;
    public static final int TYPE_KEYEFFDATE = TYPE_FROM_DATE + 8;
    
    /** Which SCD type 2 technique was requested */
    public static final int SCD2DATE = 0; 
    /**
     * findSCD2MethodBeingRequested returns one of these 0 to 2 values, or -1 when none applies.
     */
    public static final int SCD2VERSION = SCD2DATE + 1; 
    public static final int SCD2CURRIND = SCD2DATE + 2; 
    
    /**
     * Keys used to create arbitrary property for Tables and columns.
     */
        /* Top level key used for all properties attached to tables */
        // defined above: SCD2_ROLE_CONTEXT
    
        /* Role clause needed to identify property, indicates
         * whether table takes part in SCD 2 loader, and
         * whether retained surrogate, translation table, or 
         * gen. surrogate being used on dim table if applicable. */
    public static final String BUSINESSPROPERTY = "BUSINESS";
    public static final String BEGDATEPROPERTY = "BEGDATE";
    public static final String ENDDATEPROPERTY = "ENDDATE";
    public static final String CURRINDPROPERTY = "CURRIND";
    public static final String VERSIONPROPERTY = "VERSION";
    public static final String CHANGEMETHODPROPERTY = "CHANGEMETHOD";
    public static final String DATEVALUE = "DATE";
    public static final String DIGESTPROPERTY = "DIGEST";
    public static final String XREFPROPERTY = "XREF";
    public static final String LOADTMPROPERTY = "LOADTIME";
    public static final String GENERATEDPROPERTY = "GENERATED";
    public static final String KEYEFFDATEPROPERTY = "KEYEFFDATE";
    public static final String RETAINEDKEYPROPERTY = "RetainedKey";

///////////////////////////////////////////////////////////////////////////////
    
        /** Also need to know values for SAS column names created or'd by 
          *   SCD Type 2 Builder during SCD Type 2 Loader load job */
    public static final String SES_PROCESSED_DTTM = "PROCESSED_DTTM";
    public static final String WA_LOADTM = "_LOADTM";

    
    /** Strings used to identify FeatureMaps in the Translate Type Table
      *   and compare to the feature maps in the SCD Type 2 Builder, plus
      *   the generated SCD Type 2 Columns that have the special properties
      *   Unavailable Action == PERMIT */
    public static final String FACT_TRANSFORMROLE = "FACTTABLE";
    public static final String TRANSLATE_TRANSFORMROLE = "TRANSLATOR";
    public static final String ACTIONPROPERTY = "UNAVAILABLEACTION";
    public static final String ROLE_RETAINEDKEY = "SCD2_RETAINEDKEY";

    /** The one column property value for Alter only tables that don't 
     *   expect a lookup via a table to get the current value of a
     *   column for SCD Type 2 Loader
     */
    public static final String NODIGEST = "NODIGEST";


    /** Cached class object used to build the resource bundle. */
    static Class scd2UtilitiesClass;

    /**
       * Bundle used to get properties.
     */
    private static WAdminResource bundle = new WAdminResource((scd2UtilitiesClass == null) ? (scd2UtilitiesClass = loadClass("com.ralnoro.workspace.SCDType2Utilities")) : scd2UtilitiesClass);
   
    /**
    *  Finds the SAS Table on the selected set of input objects.
    *  If there are several targets and none carries the SCD type 2 table
    *  role, the last target is returned.
    *
     * @param tMap ClassfierMap.
     * @return DataTable.  null if there are no targets.
     */

    public static DataTable findSCD2Table(ClassifierMap tMap)
        throws MdException
    {
        // With exactly one target it is returned without checking roles. With several, the first
        // carrying the ETLS_SCD2/SCD2_TABLE role wins, or else the last target. With none, null.
        DataTable foundTable = null;

        // In the case that tables are on both a left tab and a right tab,
        //  the tMap.getSource could be a List of tabs etc.  The "targets"
        //  of a target data source that is in the list of sources should be 
        //  AdapterRelations.  From there you need to get to the next node.

        AssociationList sources = tMap.getClassifierTargets();
        int numSources = sources.size();
        if (numSources == 1)
        {
            foundTable = (DataTable)sources.get(0);
        }
        else
        {
            for (int i = 0; i < numSources; i++)
            {
                DataTable tempTable = (DataTable)sources.get(i);
                foundTable = tempTable;

                // now look for the specific role that we need to see.
                AssociationList roles = tempTable.getRoles();
                for (int j = 0; j < roles.size(); j++)
                {   
                    Role tempRole = (Role)roles.get(j);
                    // Context and object role must both match, case-insensitively.
                    if (tempRole.getContext().equalsIgnoreCase(SCD2_ROLE_CONTEXT) &&
                        tempRole.getObjectRole().equalsIgnoreCase(SCD2_TABLE_ROLE))
                    {
                        return tempTable;
                    }
                }
            }
        }
        return foundTable;
    }

    /**
    *  Used to find Logical Key names on the property sheet for the 
    *   logical table.
    *
     * @param tTable DataTable.
     * @param propertyName String - usually logical key name
     * @return Key.  null if property is not found.
     */
    public static Key findLogicalKey(DataTable tTable, String propertyName)
        throws MdException
    {
        // Keys are reached through their columns, so a key on several columns is seen more than
        // once. The first key whose SCD_KEY value matches, case-insensitively, is returned.
        Key foundKey = null;

        AssociationList tColList = tTable.getColumns();

        // Scan through all columns looking for all keys on the columns
        for ( int i = 0; i < tColList.size(); i++)
        {
            Column tCol = (Column)tColList.get(i);
              
            AssociationList tKeyList = tCol.getKeys();

            for ( int j = 0; j < tKeyList.size(); j++)       
            {   
                // Check to see whether key is logical by checking if it's
                //   of type "Key" in the metadata and has the 
                //   "SCD_KEY" property.

                Key dataKey = (Key)tKeyList.get(j);

                // First, see if the key is a logical key.
                if ( dataKey.getCMetadataType().equalsIgnoreCase("Key") )
                {
                    // Second, see if the desired key is there in the 
                    //   arbitrary property list.
            
                    PropertyHandler pHandler = 
                        new PropertyHandler(dataKey, SCD_KEY_PROPERTY, true);
                 
                    String propertyValue = 
                        pHandler.getSpecificOptionValue(SCD_KEY_PROPERTY);

                    // The property value is matched ignoring case against the wanted SCD_KEY
                    // value, for example GENERATED_KEY or BUSINESS_KEY.
                    if (propertyValue.equalsIgnoreCase(propertyName))
                    {
                        foundKey = dataKey;
                        break;    
                    } // end key name/property value match.
                } // end CMetaDataType "Key" check.
            } // end keys for a column loop.

            // Stops the outer column loop too once a key was found in the inner loop.
            if (foundKey != null)
            {
                break;
            }
        } // end columns loop.

        return foundKey;
    }
    
    /**
    *  Find data column on a DataItem by SAS Column name or name.
    *
     * @param dataTable dataTable.
     * @param columnName String.
     * @return Column  if column not found, for example, when table is
     *                 alter, returns null.
     */
    public static Column findMetadataColumnFromName(DataTable dataTable,
           String columnName)
    {
        try
        {
            // Either the SAS column name or the metadata name may match, case-insensitively, and
            // the first column in table order wins.
            AssociationList tableCols = dataTable.getColumns();    
            Column foundColumn = null;

            for (int i = 0; i < tableCols.size(); i++)
            {
                Column col_i = (Column)tableCols.get(i);
                  if ((columnName.equalsIgnoreCase(col_i.getSASColumnName())) ||
                      (columnName.equalsIgnoreCase(col_i.getName()))    )
                  {
                      foundColumn = col_i;
                      break;
                  }
            }
            return foundColumn;
        }
        catch (MdException mdEx)
        {
            // Read failures are shown to the user here and reported as null, the same result as
            // "no such column".
            MessageUtil.displayMetadataExceptionMessage(mdEx, "Reading");
        }
        return null;
    }
    
    /**
    *  Find feature map by matching transform role.
    *
     * @param sc ClassfierMap.
     * @param transRole String.
     * @return FeatureMap.
     */
    public static FeatureMap findFeatureMapByRole(ClassifierMap sc, 
        String transRole) throws MdException
    {    
        FeatureMap tempFM = null;

        AssociationList featureMaps = sc.getFeatureMaps();
        int numFM = featureMaps.size();
        for (int i = 0; i < numFM; i++)
        {
            tempFM = (FeatureMap)featureMaps.get(i);
            if ((tempFM.getTransformRole()).equalsIgnoreCase(transRole))
            {
                break;
            }
            // Reset so that after a full miss null is returned and not the last map looked at. The
            // first map with a matching role wins.
            tempFM = null;
        }

        return tempFM;
    }
    
    /**
    *  Create new odd feature mapping by type passed in.
    *  The method below actually creates the new FeatureMap object
    *
     * @param tMap ClassfierMap.
     * @param tZeroDataColumn Column.
     * @param fmType int.
     * @return FeatureMap The new featuremap.
     */
    public static FeatureMap createSCD2FeatureMap(ClassifierMap tMap, 
      Column tZeroDataColumn, int fmType) 
      throws MdException
    {
        MdObjectStore tStore = (MdObjectStore)tMap.getObjectStore();
        String tRepository = tMap.getRepositoryID();
        String fmName = "";
        String fmDesc = "";
        String fmRole = "";

        // TYPE_KEYEFFDATE has no case here. createKeyEffectiveDateFeatureMap builds that map with
        // a list of targets.
        switch (fmType)
        {
            case TYPE_FROM_DATE:
                fmName = bundle.getString(
                    "SCDType2Utilities.FromDateFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.FromDateFMDesc.txt");
                fmRole = FROMDATE_TRANSFORMROLE;
                break;

            case TYPE_TO_DATE:
                fmName = bundle.getString(
                    "SCDType2Utilities.ToDateFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.ToDateFMDesc.txt");
                fmRole = TODATE_TRANSFORMROLE;
                break;

            case TYPE_VERSION:
                fmName = bundle.getString(
                    "SCDType2Utilities.VersFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.VersFMDesc.txt");
                fmRole = VERSION_TRANSFORMROLE;
                break;

            case TYPE_CURRENT_IND:
                fmName = bundle.getString(
                    "SCDType2Utilities.CurrIndFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.CurrIndFMDesc.txt");
                fmRole = CURRIND_TRANSFORMROLE;
                break;

            case TYPE_DIGEST_VARS:
                fmName = bundle.getString(
                    "SCDType2Utilities.DigestFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.DigestFMDesc.txt");
                fmRole = DIGEST_TRANSFORMROLE;
                break;

            case TYPE_MAX_KEY:
                fmName = bundle.getString(
                    "SCDType2Utilities.MaxKeyFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.MaxKeyFMDesc.txt");
                fmRole = MAXKEY_TRANSFORMROLE;
                break;

            case TYPE_GK_NEW_RCD:
                fmName = bundle.getString(
                    "SCDType2Utilities.NewKeyFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.NewKeyFMDesc.txt");
                fmRole = NEWKEY_TRANSFORMROLE;
                break;

            case TYPE_GK_CHG_RCD:
                fmName = bundle.getString(
                    "SCDType2Utilities.ChgKeyFMName.txt");
                fmDesc = bundle.getString(
                    "SCDType2Utilities.ChgKeyFMDesc.txt");
                fmRole = CHGKEY_TRANSFORMROLE;
                break;

            default:
                break;
        }
        

        // Use WA to create extended metadata objects that live in the
        //   ioBuilder UI and have complete property sets etc.
        FeatureMap tFeatureMap = 
            (FeatureMap)MdObjectFactory.createComplexMetadataObject(tStore,
            fmName, "FeatureMap", tRepository);

        // set description
        tFeatureMap.setDesc(fmDesc);

        // set role name
        tFeatureMap.setTransformRole(fmRole);

        // set the user defined property.
        tFeatureMap.setIsUserDefined(1);

        // Do target first, if it exists. Not all accept columns, 
        //   i.e. change record needs source, destination not known.
        //   (same for currind, version)
        if (tZeroDataColumn != null)
        {
            // Column is optional. Maps created without one get their targets set elsewhere.
            tFeatureMap.getFeatureTargets().add(tZeroDataColumn);
        }

        // Add it to the folder after all args are set
        AssociationList al = tMap.getFeatureMaps();
        // Attached to the classifier map only after name, description, role and target are all
        // set.
        al.addElement(tFeatureMap);

        return tFeatureMap;
    }

    /**
    *  Create new key effective date feature mapping whose targets are
    *  the given list.
    *  The method below actually creates the new FeatureMap object
    *
     * @param tMap ClassfierMap.
     * @param fTableList List of feature targets.
     * @return FeatureMap The new featuremap.
     */
    public static FeatureMap createKeyEffectiveDateFeatureMap(ClassifierMap tMap, List fTableList)
      throws MdException
    {
        MdObjectStore tStore = (MdObjectStore)tMap.getObjectStore();
        String tRepository = tMap.getRepositoryID();
        String fmName = bundle.getString(
            "SCDType2Utilities.KeyEffDateFMName.txt");
        String fmDesc = bundle.getString(
            "SCDType2Utilities.KeyEffDateFMDesc.txt");
        String fmRole = KEYEFFDT_TRANSFORMROLE;
        
        // Use WA to create extended metadata objects that live in the
        //   ioBuilder UI and have complete property sets etc.
        FeatureMap tFeatureMap = 
            (FeatureMap)MdObjectFactory.createComplexMetadataObject(tStore,
            fmName, "FeatureMap", tRepository);

        // set description
        tFeatureMap.setDesc(fmDesc);

        // set role name
        tFeatureMap.setTransformRole(fmRole);

        // set the user defined property.
        tFeatureMap.setIsUserDefined(1);

        // Set the target objects.
        tFeatureMap.getFeatureTargets().addAll(fTableList);
        
        // Add it to the folder after all args are set
        AssociationList al = tMap.getFeatureMaps();
        // Same ordering as createSCD2FeatureMap: the map joins the classifier map last.
        al.addElement(tFeatureMap);

        return tFeatureMap;
    }
    
    /**
    *  Find SCD Type 2 method being requested in the translate type tab.
    *
     * @param tMap ClassfierMap.
     * @return int  -1 if no method feature map is found.
     */
    public static int findSCD2MethodBeingRequested(ClassifierMap tMap)
        throws MdException
    {
        // -1 means no from date, to date, version or current indicator map exists. The first
        // matching map in list order decides.
        int index = -1;

        AssociationList featureMaps = tMap.getFeatureMaps();

        for (int i = 0; i < featureMaps.size(); i++)
        {
            FeatureMap feature_i = (FeatureMap)featureMaps.get(i);

            String transformRole = feature_i.getTransformRole();

            // Don't search for most common, already know.
            if ((transformRole).compareToIgnoreCase("ONETOONE") != 0 &&
                 (transformRole).compareToIgnoreCase("DERIVED")  != 0 )
            {
                // Look for the date, version or current indicator methods
                if (transformRole.compareToIgnoreCase(
                    SCDType2Utilities.FROMDATE_TRANSFORMROLE) == 0 || 
                     transformRole.compareToIgnoreCase(
                     SCDType2Utilities.TODATE_TRANSFORMROLE) == 0)
                {
                    // Either the from date map or the to date map alone selects the date
                    // technique.
                    index = SCD2DATE;
                    break;
                }
                else if (transformRole.compareToIgnoreCase(
                         SCDType2Utilities.VERSION_TRANSFORMROLE) == 0)
                {
                    index = SCD2VERSION;
                    break;
                }
                else if (transformRole.compareToIgnoreCase(
                         SCDType2Utilities.CURRIND_TRANSFORMROLE) == 0)
                {
                    index = SCD2CURRIND;
                    break;
                }
            } 
        }
        return index; 
    }
    
    /**
    *  The seamless lookups in SCD Type 2
    *  need the lookup table name, and the digest parameter.
    *  
    *  Construct the digest parameter that is the concatenated string
    *  of all the columns in the digest FeatureMap, specified
    *  by the designer.  If feature map is specified, pass it in,
    *  else pass in null and it will look at all columns in dim 
    *  table (for example Alter table only mode).
    *
     * @param dMap FeatureMap - if not passed in, find select all columns.
     * @param tZeroColumns List - finds things like change method column.
     * @param dim_table: datatable to use to see if quotes needed
     * @return String
     */

    public static String createDigestParameter(FeatureMap dMap,
         List tZeroColumns, DataTable dim_table) 
         throws MdException
    {
        StringBuffer digestParm = new StringBuffer();
    
        boolean bQuotes = 
            DBMSNamesPropertyHandler.needQuotes(dim_table);

        AssociationList digestColumns;
        // With no digest map, every column of dim_table is a candidate, minus the special ones.
        if (dMap != null)
        {
            digestColumns = dMap.getFeatureTargets();
        }
        else
        {
            digestColumns = dim_table.getColumns();
        }
        // The wrap limit starts at one 60-character view and grows by 60 at each wrap. The buffer
        // length it is tested against also counts earlier newlines and indents, so each line holds
        // about 60 characters.
        int currentLineLength = 60;

        int count = digestColumns.size();
        for (int i = 0; i < count; i++)
        {
            Column digestColumn_i = (Column)digestColumns.get(i);

            // Quote SAS column name if needed.
            String tColumnName = digestColumn_i.getSASColumnName();
            // The quoted form is what gets appended, so quote characters count toward the wrap
            // test too.
            if ( bQuotes )
            {
                tColumnName = DBMSNamesUtil.getQuotedString(tColumnName, false);
            }
            
            // Columns in tZeroColumns, such as keys, the load time column and the technique
            // columns, are left out of the digest. If every column is special, or there are no
            // columns, the result is an empty string.
            if (!isSelectedColumnSpecial(digestColumn_i, tZeroColumns))
            {
                // Check if string longer than one view in the table editor, if
                //   so, just bump it up to the next line and keep trucking.
                if (digestParm.length() + tColumnName.length() + 16 > currentLineLength)
                {
                    digestParm.append("\n      "); // 6 spaces used to match length
                    // Slack of 16 in the test is the "|| TRIM(LEFT(" prefix (13) plus the ")) "
                    // suffix (3). Example: CUSTOMER_ID gives 24 characters and CUSTOMER_NAME
                    // brings the buffer to 53. CITY then tests 53 + 4 + 16 = 73 > 60, so it moves
                    // to a new line and the limit becomes 120.
                    currentLineLength += 60;
                }

                // Do trim left right on each string, concatenate with last
                if (digestParm.length() == 0)
                {
                    digestParm.append("TRIM(LEFT(").append(tColumnName).append(")) ");
                }
                else
                {
                    digestParm.append("|| TRIM(LEFT(").append(tColumnName).append(")) ");
                }
            }
        }
        return digestParm.toString();
    }    

    /**
    *  createKeyColumnListTableProperty() - Create the string 
    *  containing the columns used in the lookup, for the table
    *  property.
    *
     * @param keyColumns List that contains all the columns in the key.
     * @return String that represents columns, separated by spaces.
     */
    
    public static String createKeyColumnListTableProperty(List keyColumns)
    {
        String keyColumnList = "";

        // SAS column names joined by single spaces. For example, CUST_ID and VALID_FROM_DTTM give
        // "CUST_ID VALID_FROM_DTTM". An empty list gives "".
        for (int i = 0; i < keyColumns.size(); i++)
        {
            Column sk = (Column) keyColumns.get(i);
        
            if (i == 0)
            {
                keyColumnList = sk.getSASColumnName();
            }
            else
            {
                keyColumnList = keyColumnList + " " + sk.getSASColumnName();
            }
        }
        return keyColumnList;
    }
    
    /**
    *  isSelectedColumnSpecial() - Look to see if this column is one of the 
    *   columns given to us by the seamless tab.
    *
     * @param tZeroDMColumn Column.
     * @param tZeroSpecialColumns List.
     * @return boolean
     */
    public static boolean isSelectedColumnSpecial(Column tZeroDMColumn, 
                                                  List tZeroSpecialColumns)
    {
        boolean bFound = false;

        // Look to see if this column is one of the columns given to us
        //   by the seamless tab.
        for (int i = 0; i < tZeroSpecialColumns.size(); i++)
        {
            // Identity is the FQID, compared ignoring case. isFromDateColumnInList and the remove
            // methods compare FQIDs exactly.
            Column spec_i = (Column)tZeroSpecialColumns.get(i);
  
            // See if id matches one of the special columns
          if (spec_i.getFQID().compareToIgnoreCase(tZeroDMColumn.getFQID()) == 0)
          {
              bFound = true; 
              break;
          }
        }
        return bFound;
    }
    /**
    *  findLoadTimeColumn - find the SAS or WA generated LoadTime column in the
    *   input table columns collection.
    *
     * @param sesColumns column List.
     * @return Column.  null if none found for alter table case.
     */
    public static Column findLoadTimeColumn(List sesColumns)
    {
        Column declaredLoadTimeColumn = null;
        for (int i = 0; i < sesColumns.size(); i++)
        {
            Column tZeroColumn = (Column)sesColumns.get(i);

            // No options tab, see if WA or SAS generated
            String sasName = tZeroColumn.getSASColumnName();
            // First column whose SAS name is PROCESSED_DTTM or _LOADTM, ignoring case. Null for
            // tables without either, for example alter-only tables.
            if (sasName.equalsIgnoreCase(SES_PROCESSED_DTTM) ||
              sasName.equalsIgnoreCase(WA_LOADTM))
            {
              declaredLoadTimeColumn = tZeroColumn;
              break;
            }
        }
        
        return declaredLoadTimeColumn;
    }

    /**
    *  findSpecialColumns - Look through all changed columns from most common
    *   and options tab to generate list of 'special' columns to use in choose
    *   columns for submission into SCD Type 2 Builder.
    *
     * @param sc ClassfierMap.
     * @param tZeroDestinationTable DataTable.
     * @return List.
     */
    public static List findSpecialColumnsList(ClassifierMap sc, DataTable tZeroDestinationTable)
      throws MdException
    {
        // Order of the list: the first generated-key column, all business-key columns, the load
        // time column, then the technique's columns. Entries are not de-duplicated.
        List columnList = new ArrayList();

        // Search for columns that go to the lookup table
        AssociationList sesColumns = 
            tZeroDestinationTable.getColumns();

        // First column of the generated surrogate key
        Key genKey = findLogicalKey(tZeroDestinationTable, GENERATEDKEYPROPERTYVALUE);
        if (genKey != null)
        {
            AssociationList tGenKeyCols = genKey.getKeyedColumns();
            // Only the first column of the generated key is special, but every business-key column
            // is.
            if (tGenKeyCols.size() > 0)
            {
                columnList.add(tGenKeyCols.get(0));
            }
        }

        // All columns of the business key
        Key busKey = findLogicalKey(tZeroDestinationTable, BUSINESSKEYPROPERTYVALUE);
        if (busKey != null)
        {
            AssociationList tBusKeyCols = busKey.getKeyedColumns();
            for (int k = 0; k < tBusKeyCols.size(); k++)
            {
                columnList.add(tBusKeyCols.get(k));
            }
        }

        // Also, need to find the load time column via options or property.
        OptionsPropertyHandler oHandler = new OptionsPropertyHandler(sc);

        // The LoadTime option's value follows the first "=". If it is empty, the table is searched
        // for PROCESSED_DTTM or _LOADTM instead.
        String loadTimeOption = 
          oHandler.getOptionsString("LoadTime");

        // separate out the left side from the right side
        String loadTime = loadTimeOption.substring(loadTimeOption.indexOf("=")+1);
        if (loadTime.length() > 0)
        { 
            // A named load time column that is not in the table is left out, and the fallback
            // search is not tried.
            Column tZeroColumn = SCDType2Utilities.findMetadataColumnFromName(tZeroDestinationTable, loadTime);
            if (tZeroColumn != null)
            {
                columnList.add(tZeroColumn);
            }
        }
        else
        {
            Column tZeroColumn = findLoadTimeColumn(sesColumns);
            if (tZeroColumn != null)
            {
                columnList.add(tZeroColumn);
            }
        }

        // Now determine if using version, currind or start/end date columns and add them.
        int methodRequested = SCDType2Utilities.findSCD2MethodBeingRequested(sc);

        // Any other result, including -1 when no technique map exists, falls to the version lookup
        // below.
        if (methodRequested == SCD2DATE)
        {
            // Find from and to date columns
            FeatureMap dfm = 
                 SCDType2Utilities.findFeatureMapByRole(sc, 
                     FROMDATE_TRANSFORMROLE);

            // Only the first target of each technique map is used.
            if ( dfm != null && !(dfm.getFeatureTargets().isEmpty()))
            { 
                Column tZeroColumn = (Column)dfm.getFeatureTargets().get(0);
                columnList.add(tZeroColumn);
            }
            
            dfm = SCDType2Utilities.findFeatureMapByRole(sc, 
                TODATE_TRANSFORMROLE);

            if ( dfm != null && !(dfm.getFeatureTargets().isEmpty()))
            { 
                Column tZeroColumn = (Column)dfm.getFeatureTargets().get(0);
                columnList.add(tZeroColumn);
            }
        }
        else if (methodRequested == SCD2CURRIND)
        {
            // Find currentInd column
            FeatureMap dfm = 
                 SCDType2Utilities.findFeatureMapByRole(sc, 
                     CURRIND_TRANSFORMROLE);

            if (dfm != null && !(dfm.getFeatureTargets().isEmpty()))
            {
                Column tZeroColumn = (Column)dfm.getFeatureTargets().get(0);
                columnList.add(tZeroColumn);
            }            
        }
        else
        {
             // Find version column
            FeatureMap dfm = 
                 SCDType2Utilities.findFeatureMapByRole(sc, 
                     VERSION_TRANSFORMROLE);

            if (dfm != null && !(dfm.getFeatureTargets().isEmpty()))
            {
                Column tZeroColumn = (Column)dfm.getFeatureTargets().get(0);
                columnList.add(tZeroColumn);
            }   
        }
        
        return columnList;
    }

    /**
    *  createDimensionXrefTableProperties - Make sure a role has been 
    *   attached to the table, and attach the needed arbitrary properties
    *   important for SCDType2 Builder.
    *
     * @param sc ClassfierMap.
     */
    public static void createDimensionXrefTableProperties(ClassifierMap sc)
        throws MdException 
    {
        // Only classifier maps whose transform role is the SCD2 loader role get table properties;
        // all others return without changes.
        if (!sc.getTransformRole().equalsIgnoreCase(SCD2ROLE))
        {
            return;
        }

        DataTable dimTable = null;
        dimTable = SCDType2Utilities.findSCD2Table(sc);

        if (dimTable == null)
        {
            return;
        }
        
        // Tag the table as a SCD Type 2 Loader table.

        MdObjectStore pStore = 
            (MdObjectStore)dimTable.getObjectStore();
        String pRepository = dimTable.getRepositoryID();
        
        // Look for role already there.  Only add if not existing.
       boolean roleExists = false;

       AssociationList roles = dimTable.getRoles();
       for (int i = 0; i< roles.size(); i++)
       {
           Role role_i = (Role)roles.get(i);
           // Existence is judged by context alone and compared case-sensitively. Any role already
           // in the ETLS_SCD2 context, whatever its object role, stops a second one from being
           // added.
           if (role_i.getContext().equals(SCDType2Utilities.SCD2_ROLE_CONTEXT))
           {
               roleExists = true;
               break;
           }        
       }
       if (roleExists == false)
       {
           // add the role on the Roles tab
           Role dRole = 
               (Role)MdObjectFactory.createComplexMetadataObject(pStore,
               bundle.getString(
                   "SCDType2Utilities.DimTableRole.Name.txt"),
                   "Role", pRepository);
    
           dRole.setContext(SCD2_ROLE_CONTEXT);
           dRole.setObjectRole(SCD2_TABLE_ROLE);
    
           AssociationList roleList = dimTable.getRoles();
           roleList.addElement(dRole);
       }    
       
       // Pass in the transform role name, and set the property.
       PropertyHandler dimHandler = 
           new PropertyHandler(dimTable, SCD2_ROLE_CONTEXT, true);

       
       // Lookup the following:
       //   - The global table options
       //   - all the important feature maps that were picked up by SCD 2 
       //     Metadata builder.

       OptionsPropertyHandler optHandler = new OptionsPropertyHandler(sc);
       String xrefOption =  optHandler.getOptionsString("XREFTABLE");

       // Make sure you get rid of schema and library when setting
       //   the value in the table property.

       // drop everything up to the first dot.
       String strValue = 
            xrefOption.substring(xrefOption.indexOf("=")+1);
       int ndx = strValue.indexOf(".");
       if (ndx > -1)
       {
           strValue = strValue.substring(ndx+1);
       }
       dimHandler.setSpecificProperty(SCDType2Utilities.XREFPROPERTY, strValue);
 
       String loadTimeOption = 
            optHandler.getOptionsString("LoadTime");
       // Same "=" split as above. An empty value is stored as is.
       dimHandler.setSpecificProperty(SCDType2Utilities.LOADTMPROPERTY, 
         loadTimeOption.substring(loadTimeOption.indexOf("=")+1));
         
       // Find SCD Type 2 methodology and the important related columns.
       FeatureMap dmFM = null;
       int methodRequested = -1;

       methodRequested = SCDType2Utilities.findSCD2MethodBeingRequested(sc);

       switch (methodRequested)
       {
           case SCD2DATE:
               // Set the changemethod property
               dimHandler.setSpecificProperty(CHANGEMETHODPROPERTY, DATEVALUE);
               dmFM = SCDType2Utilities.findFeatureMapByRole(sc, 
                   SCDType2Utilities.FROMDATE_TRANSFORMROLE);

                AssociationList bColumns = (dmFM == null) ? null : dmFM.getFeatureTargets();
                if (bColumns != null && !bColumns.isEmpty())
                {
                    Column bDateColumn = (Column)bColumns.get(0);
                    dimHandler.setSpecificProperty(BEGDATEPROPERTY, 
                                                     bDateColumn.getSASColumnName());
                }
                
                dmFM = SCDType2Utilities.findFeatureMapByRole(sc, 
                    SCDType2Utilities.TODATE_TRANSFORMROLE);
                AssociationList eColumns = (dmFM == null) ? null : dmFM.getFeatureTargets();
                if (eColumns != null && !eColumns.isEmpty())
                {   
                    Column eDateColumn = (Column)eColumns.get(0);
                    dimHandler.setSpecificProperty(ENDDATEPROPERTY, 
                                                     eDateColumn.getSASColumnName());
                }
                break;

           // There is no break at the end of this case, so the current indicator technique sets
           // CURRINDPROPERTY and then also VERSIONPROPERTY when a version map with a target
           // exists.
           case SCD2CURRIND:
               dmFM = SCDType2Utilities.findFeatureMapByRole(sc, 
                        SCDType2Utilities.CURRIND_TRANSFORMROLE);
                AssociationList cColumns = dmFM.getFeatureTargets();
                if (!cColumns.isEmpty())
                {
                    Column cIndColumn = (Column)cColumns.get(0);
                    dimHandler.setSpecificProperty(CURRINDPROPERTY, 
                                                     cIndColumn.getSASColumnName());
                }
                // and now drop through to the version column 

           case SCD2VERSION:
               // find version

                dmFM = findFeatureMapByRole(sc, VERSION_TRANSFORMROLE);
                // A current indicator job may have no version map at all.
                if (dmFM != null)
                {
                    AssociationList vColumns = dmFM.getFeatureTargets();
                    if (!vColumns.isEmpty())
                    {
                        Column vColumn = (Column)vColumns.get(0);
                        dimHandler.setSpecificProperty(VERSIONPROPERTY, vColumn.getSASColumnName());
                    }
                }
                break;

           default:
                break;
       }


       // Look for Business Key and Generated Surrogate Keys in Metadata and set property
       // based on that.

       Key logicalKey = findLogicalKey(dimTable, SCDType2Utilities.BUSINESSKEYPROPERTYVALUE);
       Column logKeyCol;
       if (logicalKey != null)
       {
           AssociationList busKeyColList = logicalKey.getKeyedColumns();
           if (!busKeyColList.isEmpty())
           {
               logKeyCol = (Column)busKeyColList.get(0);
               dimHandler.setSpecificProperty(BUSINESSPROPERTY, 
                                                logKeyCol.getSASColumnName());
           }
       }

       logicalKey = findLogicalKey(dimTable, SCDType2Utilities.GENERATEDKEYPROPERTYVALUE);

       if (logicalKey != null)
       {
           // The retained-key flag is copied from the generated key's own property set onto the
           // table.
           dimHandler.setSpecificProperty(SCDType2Utilities.RETAINEDKEYPROPERTY, 
               new PropertyHandler(logicalKey, SCDType2Utilities.ROLE_RETAINEDKEY, true).getSpecificOptionValue(SCDType2Utilities.RETAINEDKEYPROPERTY));

           AssociationList genKeyColList = logicalKey.getKeyedColumns();
           if (!genKeyColList.isEmpty())
           {
               logKeyCol = (Column)genKeyColList.get(0);
               dimHandler.setSpecificProperty(GENERATEDPROPERTY, 
                                                logKeyCol.getSASColumnName());
           }
       }

       // If the scd tab is available, search for digest lookup table info and set
       // all the arbitrary properties
         
       dmFM = findFeatureMapByRole(sc, DIGEST_TRANSFORMROLE);
         
       // make list of 'important' columns and find digest
        
       List impColumns = 
           SCDType2Utilities.findSpecialColumnsList(sc, dimTable);
       
       // The digest property is always written. It is an empty string when there is no digest
       // feature map, which replaces any older value.
       String parmString = "";
       if (dmFM != null)
       {
           parmString = 
               createDigestParameter(dmFM, impColumns, dimTable);
       }
       
       dimHandler.setSpecificProperty(DIGESTPROPERTY, parmString);
    }

   /**
    * removeSCDLogicalKeys removes the logical keys used by the e-tool
    * for load job creation for SCD.
    *
    * @param sTable The logical target table that the user entered data for
    * @param ioStore The object store the keys are removed from
    */
      
    public static void removeSCDLogicalKeys(DataTable sTable,
                                            MdObjectStore ioStore)
      throws MdException
    {
        // Dummy key info needed for remove.
        String keyElement = 
            "<Key><PropertySets><SetProperties><OwningType/></SetProperties>" +
            "<Properties><OwningType/></Properties></PropertySets></Key>";
    
        // Remove the business key (may not exist).
    	Key tKey = 
            findLogicalKey(sTable, BUSINESSKEYPROPERTYVALUE);
        if (tKey != null)
        {    
            ioStore.removeObjectFromStore(tKey, keyElement);
        }

        // Remove the generated key.
    	tKey = findLogicalKey(sTable, GENERATEDKEYPROPERTYVALUE);
        if (tKey != null)
        {    
            ioStore.removeObjectFromStore(tKey, keyElement);
        }
        return;     
    }

    
    /**
    * isFromDateColumnInList() - boolean, see if this fromDateColumn
    * is already in list of key columns.
    *
    * @param keyColumns List of columns
    * @param fromDateColumn Column the user has identified as
    *   the FromDate column for the method.
    * @return  boolean - is it already in the list already
    */
    
    public static boolean isFromDateColumnInList(List keyColumns, Column fromDateColumn)
    {
        boolean foundColumn = false;
        
        // Exact, case-sensitive FQID match.
        String fromDateColumnFQID = fromDateColumn.getFQID();
        
        for ( int i = 0; i < keyColumns.size(); i++)
        {
            Column kc = (Column) keyColumns.get(i);
            if ( fromDateColumnFQID.equals(kc.getFQID()) )
            {
                foundColumn = true;
                break;
            }
        }
            
        return foundColumn;
    }
    
    /**
     * Used to remove column from list of columns.
     * Returns a new list without the column.
     */
    public static List removeColumnFromColumnList(List theColumns, Column removeColumn)
    {
        // The input list is not changed. Every entry with the removed column's FQID is dropped,
        // and the order of the rest is kept.
        List newColumnList = new ArrayList();

        int numColumns = theColumns.size();
                    
        for ( int k = 0; k < numColumns; k++)
        {
             Column curCol = (Column) theColumns.get(k);
                 
             if ( !curCol.getFQID().equals(removeColumn.getFQID()) )
             {
                 newColumnList.add(curCol);
             }
        }                   
        
        return newColumnList;
    }
    /**
    * removeFromDateFromKeyColumnList() - generate new List of key columns
    * with the user given from date column removed, since PKs & FK used to
    * find digested table already in relationship.
    *
    * @param keyColumns List of columns
    * @param fromDateColumn Column the user has identified as
    *   the FromDate column for the method.
    * @return  List - list of key columns.
    */
    
    public static List removeFromDateFromKeyColumnList(List keyColumns, Column fromDateColumn)
    {
        // Same rule as removeColumnFromColumnList: a new list is built, all FQID matches are
        // dropped, and the order is kept.
        List newKeyColumnList = new ArrayList();
        
        int nKeyColumns = keyColumns.size();
        
        for ( int i = 0; i < nKeyColumns; i++)
        {
            Column kc = (Column) keyColumns.get(i);
            
            if ( !kc.getFQID().equals(fromDateColumn.getFQID()) )
            {
                newKeyColumnList.add(kc);
            }
        }
        return newKeyColumnList; 
    }

    /** Method to convert a classname to a class, used for resource bundle */
   static Class loadClass (String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Thrown as an Error because this runs while the static bundle field is initialized,
         // where a checked exception cannot be thrown.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

} // end class definition SCDType2Utilities
