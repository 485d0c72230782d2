package com.ralnoro.workspace;

import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.PhysicalTable;

/**
 *  DBMSNamesUtil provides convenience methods to get quoted
 *  strings the way they would need to be for RDBMS systems.
 *  The default is double quoting followed by the letter "n".
 *  
*/
public class DBMSNamesUtil

{
    // *** Resource Bundle ***
    // Contains string information that should be displayed to the user.
    private static WAdminResource bundle =
        new WAdminResource(DBMSNamesUtil.class);


    // Private construct to ensure that no one can instantiate this class.
    private DBMSNamesUtil() {   }


    /**
     * getQuotedString takes a string and returns the quoted string according to the
     * parameters.  The quotes are applied only if the table's SpecChar or
     * Case property is "Y".
     *
     * @param name  The name of the table to alter
     * @param table The table whose DBMSNames properties decide the quoting
     * @param prefix If true, the name is put in double quotes only;
     *  otherwise the quoted name is followed by the letter "n".
     * @return the case and parameter-compliant string.
     */
    public static String getQuotedString(String name, DataTable table, boolean prefix)
        throws MdException
    {
        // Quoting is applied when either option is "Y", compared without regard to case.
        String s = DBMSNamesPropertyHandler.getSpecCharPropertyValue(table);
        String c = DBMSNamesPropertyHandler.getCasePropertyValue(table);


        // Apply the quoting only if one of the options is set.
        //
        if  ((s.compareToIgnoreCase("Y") != 0) &&
             (c.compareToIgnoreCase("Y") != 0) ) {
            return name;
        } else {
            // Example: with prefix false, My Tab becomes "My Tab"n.
            return getQuotedString(name, prefix);
        }
    }



    /**
     * getQuotedString takes a string and returns the quoted string according to the
     * table's DBMSNames properties.
     *
     * @param name  The name of the table to alter
     * @param table The table whose DBMSNames properties decide the quoting
     * @return the string properly quoted
     */
    public static String getQuotedString(String name, DataTable table)
        throws MdException
    {
        // prefix false means the quoted name gets a trailing n.
        return getQuotedString(name, table, false);
    }


    
    /**
     * getQuotedString takes a string and returns the quoted string according to the
     * table's DBMSNames properties.
     *
     * @param name  The name of the table to alter
     * @param table The table whose DBMSNames properties decide the quoting
     * @return the string properly quoted
     */
    public static String getQuotedString(String name, PhysicalTable table)
        throws MdException
    {
        // This resolves to the DataTable form above, with the same rules.
        return getQuotedString(name, table, false);
    }


    /**
     * getQuotedString takes a string and returns it trimmed and quoted.
     * Double quotes are used unless the name contains a double quote or
     * ends with "%", in which case single quotes are used.
     *
     * @param name  The name of the table to alter
     * @return  the system-compliant string
     * @throws MdException if the name needs single quotes but contains one
     */
    public static String getQuotedString(String name)
        throws MdException
    {
        // A null or empty name gives an empty string with no quotes at all.
        if ((name == null) || (name.length() <= 0))  {
            return "";
        }
        String quote = "\"";
        // The % test is made on the untrimmed name, so "abc% " keeps double quotes. Examples: ab"c
        // gives 'ab"c' and sales% gives 'sales%'. A name that needs single quotes and also
        // contains one cannot be quoted, so an exception is thrown.
        if ((name.indexOf("\"") > -1) ||
            (name.substring(name.length() - 1).equals("%"))) {
            if (name.indexOf("\'") != -1) {
                throw new MdException(bundle.messageString("DBMSNamesUtil.InvalidTableName.txt"));
            } else {
                quote = "\'";
            }
        }

        // Syntactically well-formed, SQL-speaking name
        //
        return (new StringBuffer().append(quote).append(name.trim()).
                append(quote).toString());
    }
                                              


    /**
     * getQuotedString takes a string and returns the quoted string according to the
     * parameters.
     *
     * @param name  The name of the table to alter
     * @param prefix If true, the name is put in double quotes only;
     *  otherwise the quoted name is followed by the letter "n".
     * @return  the quoted name
     */
    public static String getQuotedString(String name, boolean prefix)
        throws MdException
    {

        if ((name == null) || (name.length() <= 0))  {
            return "";
        }
        
        String quoteString;


        // Get the quoted string and 
        // place the letter "n" after the closing quote.
        //
        if (!prefix) {
            quoteString = getQuotedString(name);
            // Example: x% becomes 'x%'n, and My Tab becomes "My Tab"n.
            quoteString = (new StringBuffer().append(quoteString).append("n").toString());

        } else {
            
            String quote = "\"";
            // This branch always uses double quotes. There is no switch to single quotes and no
            // exception.
            quoteString = (new StringBuffer().append(quote).append(name.trim()).
                            append(quote).toString());
        }

        // Return the result back.
        //
        return quoteString;
        
    }
}
