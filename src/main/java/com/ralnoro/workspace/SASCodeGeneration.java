package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DataTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Util;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds SAS source code and provides helpers common to SAS code generation.
 */
public class SASCodeGeneration {
    /**
     * Resource bundle
     */
    private static WAdminResource bundle = new WAdminResource(
            (SASCodeGeneration.sasCodeGenerationClass == null ? SASCodeGeneration.sasCodeGenerationClass = SASCodeGeneration
                    .loadClass("com.ralnoro.workspace.SASCodeGeneration")
                    : SASCodeGeneration.sasCodeGenerationClass));

    /**
     * The source that we build up
     */
    private StringBuffer m_GeneratedSource;

    /**
     * The string that is inserted to cause indentation
     */
    private String m_indentString = "";

    /**
     * The current indentation level
     */
    protected int m_numIndents = 0;

    /**
     * <code>INDENT</code> defines the indentation that should be used for each indent unit
     */
    public static final String INDENT = "   ";

    /**
     * <code>LINE_LENGTH</code> specifies usual maximum line length
     */
    public static final int LINE_LENGTH = 80;
    /**
     * Holds the Class passed to the resource bundle. It has no initializer, so it is still null
     * when the bundle initializer runs, and that initializer loads it by name through loadClass.
     */
    static Class sasCodeGenerationClass;

    /**
     * Constructor
     */
    public SASCodeGeneration() {
        m_GeneratedSource = new StringBuffer();
    }

    /**
     * This adds the given string to the source code buffer.
     *
     * @param str
     *        the string to add
     * @return a reference to this object so that chaining can be performed
     */
    public SASCodeGeneration addSourceCode(String str) {
        // A null string is ignored, and chaining still works.
        if (str != null) {
            // Indent the source string.
            // This replaces embedded new line characters with new line characters
            // plus the current indent string.
            if (m_indentString.length() > 0) {
                // Only newlines inside str get the indent, not its start. A str ending in "\n"
                // therefore leaves the indent string at the end of the buffer, which is what
                // unIndent trims. The replacement text is only spaces, so it has no special
                // meaning for replaceAll.
                str = str.replaceAll("\n", "\n" + m_indentString);
            }
            // Add the string to the source code buffer.
            m_GeneratedSource.append(str);
        }

        return this;
    }

    /**
     * This adds the given string buffer to the source code string buffer.
     *
     * @param strBuf
     *        the string buffer to add
     * @return a reference to this object so that chaining can be performed
     */
    public SASCodeGeneration addSourceCode(StringBuffer strBuf) {
        // A null buffer is ignored; otherwise its text gets the same indentation as a String.
        if (strBuf != null) {
            // Call the String version
            addSourceCode(strBuf.toString());
        }
        return this;
    }

    /**
     * This gets the source string buffer.
     *
     * @return the source code string buffer as a string
     */
    public String getSource() {
        // Returns a snapshot; later additions do not appear in it.
        return m_GeneratedSource.toString();
    }

    /**
     * This gets the source string buffer.
     *
     * @return the source code string buffer as a string buffer
     */
    public StringBuffer getSourceBuffer() {
        // This returns the live buffer, so appends or deletes through it change the generated
        // source directly.
        return m_GeneratedSource;
    }

    /**
     * This clears the source code buffer so that a new work can begin.
     */
    public void clearSourceBuffer() {
        // Only the text is reset; the indentation level and indent string remain. A buffer
        // obtained earlier from getSourceBuffer no longer tracks the source.
        m_GeneratedSource = new StringBuffer();
    }

    /**
     * This method adds a '/* ... *&#47' comment line to the source code stream.
     *
     * @param comment
     *        the comment
     * @return a reference to this object so that chaining can continue
     */
    public SASCodeGeneration addCommentLine(String comment) {
        // Each comment line ends with a newline, so addSourceCode indents whatever follows.
        addSourceCode(makeComment(comment));
        return this;
    }

    /**
     * Increases the indentation by the default unit amount (3 spaces).
     *
     * @return a reference to this object so that chaining can be performed
     * @see #indent(int)
     */
    public SASCodeGeneration indent() {
        return indent(1);
    }

    /**
     * This increases the indentation by the specified number<br>
     * of units. That is, the indentation is increased by the<br>
     * specified number of three-space strings.
     *
     * @param amount
     *        the number of units to increase indentation by
     * @return a reference to this object so that chaining can be performed
     * @see #unIndent(int)
     */
    public SASCodeGeneration indent(int amount) {
        // Add a preceding unit of indentation
        addSourceCode(INDENT);
        // Set the overall indentation level of the code
        setIndent(m_numIndents + amount);

        // Only one INDENT is written to the current line for any amount. Later lines get the full
        // new level through addSourceCode.
        return this;
    }

    /**
     * For variable indents, this sets the indent level. This is useful
     * if you know the exact indent level you want, especially if it is at a level lower than
     * previously reached.
     *
     * @param indentLevel
     *        the level to set indentation to
     * @return a reference to this object so that chaining can be performed
     */
    public SASCodeGeneration setIndent(int indentLevel) {
        // Set the new indentation value
        m_numIndents = indentLevel;
        // Generate the new indentation string
        StringBuffer indentBuf = new StringBuffer();
        // A zero or negative level yields an empty indent string, but the level is stored
        // unchanged.
        for (int i = 0; i < m_numIndents; i++) {
            indentBuf.append(INDENT);
        }
        m_indentString = indentBuf.toString();
        return this;
    }

    /**
     * This decreases the indentation by the default unit<br>
     * amount (3 spaces).
     *
     * @return a reference to this object so that chaining can be performed
     * @see #unIndent(int)
     */
    public SASCodeGeneration unIndent() {
        return unIndent(1);
    }

    /**
     * This decreases the indentation by the specified number<br>
     * of units. That is, the indentation is decreased by the specified number<br>
     * of INDENT strings.
     * This operation adjusts the indent to the new level, then removes one<br>
     * trailing INDENT from the source if present.
     *
     * @param amount
     *        the number of units to decrease indentation by
     * @return a reference to this object so that chaining can be performed
     * @see #indent(int)
     */
    public SASCodeGeneration unIndent(int amount) {
        // Calculate the new indentation level
        int newIndentAmount = m_numIndents - amount;
        // Callers may over-unindent; the level never goes below zero here, although setIndent
        // alone accepts any value.
        if (newIndentAmount < 0) {
            // Rollup at zero
            newIndentAmount = 0;
        }
        // Set the new indentation level
        setIndent(newIndentAmount);
        // Remove the trailing unit of indentation
        // Calculate the length of the entire source file string buffer
        int totalLength = m_GeneratedSource.length();
        // Check to ensure the existence of at least one indent at the end of the source file buffer
        if ((totalLength > INDENT.length())
                && (m_GeneratedSource.substring(totalLength - INDENT.length()).equals(INDENT))) {
            // Delete the entire indent
            m_GeneratedSource.delete(totalLength - INDENT.length(), totalLength);
        }

        // At most one INDENT is removed, whatever amount is. The test is strictly greater, so a
        // buffer that is exactly one INDENT is left as it is. For example, "x\n   " at level 1
        // becomes "x\n" at level 0.
        return this;
    }

    /**
     * Generates macro statement(s) necessary to setup return code level macro variables.
     *
     * @return SAS macro code
     */
    public String getReturnCodeSetup() {
        StringBuffer retMacros = new StringBuffer();

        // job_rc, trans_rc and sqlrc are set to 0 before rcSet is defined, because rcSet compares
        // against job_rc and trans_rc.
        retMacros
                .append(
                    makeComment(bundle
                            .getString("SASCodeGeneration.ReturnCodeSetup.msg.txt")))
                .append("%let job_rc = 0;\n").append("%let trans_rc = 0;\n").append(
                    "%let sqlrc = 0;\n").append("%global syserr;\n").append(
                    "\n").append(getRCSetMacro());
        return (retMacros.toString());
    }

    /**
     * This method generates a macro statement(s) necessary to setup return code level macro variables.
     *
     * @return a reference to this object so that chaining can continue
     */
    public SASCodeGeneration genReturnCodeSetup() {
        addSourceCode(getReturnCodeSetup());
        return this;
    }

    /**
     * This method generates the macro which is used to set return code macro variables
     *
     * @return SAS macro code
     */
    public String getRCSetMacro() {
        // The generated macro only ever raises the codes. For example, rcSet(4) followed by
        // rcSet(0) leaves both job_rc and trans_rc at 4.
        StringBuffer retMacros = new StringBuffer();

        // Define a macro called rcSet that takes an int parameter and
        // sets the global variables job_rc and trans_rc to the parameter
        // value if the parameter value exceeds each of the others
        retMacros.append("%macro rcSet(error); \n").append(INDENT).append(
            "%if (&error gt &trans_rc) %then \n").append(INDENT).append(INDENT).append(
            "%let trans_rc = &error;\n").append(INDENT).append(
            "%if (&error gt &job_rc) %then \n").append(INDENT).append(INDENT).append(
            "%let job_rc = &error;\n").append("%mend rcSet; \n\n");

        return (retMacros.toString());
    }

    /**
     * This method generates the macro which is used to set return code macro variables
     *
     * @return a reference to this object so that chaining can continue
     */
    public SASCodeGeneration genRCSetMacro() {
        addSourceCode(getRCSetMacro());
        return this;
    }

    /**
     * Gets the statement which is used to set return code macro variables.
     *
     * @param newMacroName
     *        the return code value passed to rcSet; &amp;sysrc is used if empty
     * @param needResult
     *        if true, an extra blank line is appended
     * @return SAS macro code
     */
    public String getRCSetCall(String newMacroName, boolean needResult) {
        String newName = newMacroName;
        // An empty name falls back to &sysrc. A null name is not checked.
        if (newName.length() <= 0) {
            newName = "&sysrc";
        }
        // The name is placed into the call exactly as given, without escaping.
        StringBuffer sb = new StringBuffer("%rcSet(" + newName + "); \n");
        if (needResult) {
            sb.append("\n");
        }
        return (sb.toString());
    }

    /**
     * This method generates the statement which is used to set return code macro variables.
     *
     * @param newMacroName
     *        the return code value passed to rcSet; &amp;sysrc is used if empty
     * @param needResult
     *        if true, an extra blank line is appended
     * @return a reference to this object so that chaining can continue
     */
    public SASCodeGeneration genRCSetCall(String newMacroName, boolean needResult) {
        addSourceCode(getRCSetCall(newMacroName, needResult));
        return this;
    }

    /**
     * Generates the set of SAS macros which provide access to the
     * workspace information for the host, server, user ID and
     * password. The values are taken from the current workspace file
     * and the given server context.
     *
     * @param mdDef
     *        A reference to the meta data definition whose repository is used
     * @param serverCtx
     *        A reference to the server context that we are connected to; its name is used as
     *        the IOM server
     * @param need_auth
     *        Is authentication required for the metabase or not.
     * @return SAS code
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public StringBuffer getMetadataMacrosAndOptions(CMetadata mdDef, ServerContext serverCtx,
            boolean need_auth) throws MdException {
        return (getMetadataMacrosAndOptions(mdDef, serverCtx, need_auth, null, null));
    }

    /**
     * Generates the set of SAS macros which provide access to the
     * workspace information for the host, server, user ID and
     * password. The values are taken from the current workspace file
     * and the given server context.
     *
     * @param mdDef
     *        A reference to the meta data definition whose repository is used
     * @param serverCtx
     *        A reference to the server context that we are connected to; its name is used as
     *        the IOM server
     * @param need_auth
     *        Is authentication required for the metabase or not.
     * @param user_name
     *        user name to use in place of the login user name
     * @param user_pass
     *        password to use in place of the login user password
     * @return SAS code
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public StringBuffer getMetadataMacrosAndOptions(CMetadata mdDef, ServerContext serverCtx,
            boolean need_auth, String user_name, String user_pass) throws MdException {
        StringBuffer retMacros = new StringBuffer();

        // The repository name is escaped before it goes into %nrquote below.
        String mdRepId = Workspace.getRepositoryName(mdDef.getRepositoryID());
        mdRepId = escapeMacroValue(mdRepId);
        // Port, host, user ID and stored password are read from the current workspace file.
        Workspace ws = Workspace.getWorkspace();
        WorkspaceFile wsFile = ws.getWorkspaceFile();

        retMacros.append("/* ").append(bundle.getString("SASCodeGeneration.MacroVars.msg.txt"))
            .append(" */\n");

        // Calculate the name of the IOM server
        String iomServerName = escapeMacroValue(serverCtx.getName());
        // The value passes through escapeMacroValue, so quotes and parentheses in it cannot end or
        // unbalance the %nrquote call.
        retMacros.append("%let IOMServer      = %nrquote(").append(iomServerName).append(");\n");

        if (need_auth) { // I.e. you cannot use the metadata repos unless you
            // authenticate -
            // so generate metadata authentication code
            String sasPossiblyEncodedPassword;

            String sasPassword;
            // An explicit password takes precedence; otherwise the stored password property,
            // defaulting to "", is decrypted.
            if (null != user_pass) {
                sasPassword = user_pass;
            } else {
                // Retrieve the encrypted password
                String encPassword = wsFile.getPropertyString("password", "");

                sasPassword = Util.safeDecrypt(encPassword);
            }

            try {
                // Attempt to encode the SAS metadata password
                sasPossiblyEncodedPassword = SasPasswordString.encode("sas001", sasPassword);
            } catch (SasPasswordEncodingException e) {
                // Assume that the password provided by the user is already
                // SAS-encoded
                sasPossiblyEncodedPassword = sasPassword;
            }
            // An explicit user name takes precedence over the stored userid property.
            retMacros.append("%let metaUser       = %nrquote(");
            if (null != user_name) {
                retMacros.append(escapeMacroValue(user_name));
            }
            else {
                retMacros.append(escapeMacroValue(wsFile.getPropertyString("userid", "")));
            }
            retMacros.append(");\n");
            retMacros.append("%let metaPass       = %nrquote(").append(
                sasPossiblyEncodedPassword).append(");\n");
        }

        retMacros.append("%let metaPort       = %nrquote(").append(
            wsFile.getPropertyString("port", "")).append(");\n");
        retMacros.append("%let metaServer     = %nrquote(").append(
            wsFile.getPropertyString("host", "")).append(");\n");
        retMacros.append("%let metaRepository = %nrquote(").append(mdRepId).append(");\n");
        retMacros.append("\n");

        // SAS code to set connection options
        retMacros.append("/* ").append(bundle.getString("SASCodeGeneration.SetOptions.msg.txt"))
            .append(" */\n");
        // The options statement spans several lines and only the metarepository line ends with a
        // semicolon, so the conditional credential lines must stay between metaport and
        // metaserver.
        retMacros.append("options metaport       = &metaPort \n");

        // metaUser and metaPass are defined above only when need_auth is set, so these options are
        // added under the same condition to avoid referencing undefined macro variables.
        if (need_auth) {
            // only add credentials if authentication is required
            retMacros.append("        metauser       = \"&metaUser\" \n");
            // Double quotes let SAS resolve the macro reference inside the quoted option value.
            retMacros.append("        metapass       = \"&metaPass\" \n");
        }

        retMacros.append("        metaserver     = \"&metaServer\" \n").append(
            "        metarepository = \"&metaRepository\";\n\n");

        return retMacros;
    }

    /**
     * Generate the macro strings into the source stream.
     *
     * @param mdDef
     *        A reference to the meta data definition whose repository is used
     * @param serverCtx
     *        A reference to the server context that we are connected to; its name is used as
     *        the IOM server
     * @param need_auth
     *        Is authentication required for the metabase or not.
     * @return a reference to this object so that chaining can continue
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public SASCodeGeneration
            genMetadataMacrosAndOptions(CMetadata mdDef, ServerContext serverCtx, boolean need_auth)
                    throws MdException {
        addSourceCode(getMetadataMacrosAndOptions(mdDef, serverCtx, need_auth));
        return this;
    }

    /**
     * Generate the macro strings into the source stream.
     *
     * @param mdDef
     *        A reference to the meta data definition whose repository is used
     * @param serverCtx
     *        A reference to the server context that we are connected to; its name is used as
     *        the IOM server
     * @param need_auth
     *        Is authentication required for the metabase or not.
     * @param user_name
     *        user name to use in place of the login user name
     * @param user_pass
     *        password to use in place of the login user password
     * @return a reference to this object so that chaining can continue
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public SASCodeGeneration genMetadataMacrosAndOptions(CMetadata mdDef, ServerContext serverCtx,
            boolean need_auth, String user_name, String user_pass) throws MdException {
        addSourceCode(getMetadataMacrosAndOptions(mdDef, serverCtx, need_auth, user_name,
            user_pass));
        return this;
    }

    /**
     * Generate, if applicable formatted and informatted SAS code for a given column.
     *
     * @param column
     *        The column object for which this code is generated
     * @param isDateTime
     *        if true, character columns get a $ prefix on the length and the result is wrapped
     *        in a complete attrib statement
     * @param isEBCDIC
     *        - True if DBMS that will store these columns is EBCDIC
     * @param isUsed
     *        - determines if the label should be generated
     * @param needFormat
     *        - Determines if the format/informat should be generated
     * @param forSQL
     *        - True if the column name should be quoted for use in SQL statements
     * @return the formatted and informatted string code
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public String getAttrib(Column column, boolean isDateTime, boolean isEBCDIC, boolean isUsed,
            boolean needFormat, boolean forSQL) throws MdException {
        // Create a String Buffer to hold the attrib string
        StringBuffer sb = new StringBuffer("");
        // A column without a SAS name produces an empty result before any length, format or label
        // is built.
        String colName = column.getSASColumnName();
        // First ensure that a column object with a valid name has been passed
        if ((colName == null) || (colName.length() == 0)) {
            return "";
        }

        // If the DBMS supported case sensitive names, quote this column based on
        // if the column is running against a DBMS object or not (like in an extract).
        // If case sensitivity is not supported just return the token.
        if (forSQL) {
            colName = DBMSNamesUtil.getQuotedString(colName, isEBCDIC);
        }

        // Generate the column name, length and type
        sb.append(colName).append(" length = ");
        // Record the column length and add it to the attrib string
        String colType = column.getSASColumnType();
        int colLen = column.getSASColumnLength();
        // The comparison ignores case, so "c" also counts as character. The $ is added only when
        // isDateTime is also set. For example, a 20-byte character column gives "name length =
        // $20".
        if (colType.equalsIgnoreCase("C")) {
            if (isDateTime) {
                sb.append("$");
            }
        }
        sb.append(colLen);

        // A format or informat whose edited name is null or empty is omitted. The format uses the
        // output form and the informat the input form.
        if (needFormat) {
            String format = makeFormatName(column.getSASFormat(), true, colType);
            if ((format != null) && (format.length() > 0)) {
                sb.append(" format = " + format);
            }
            String informat = makeFormatName(column.getSASInformat(), false, colType);
            if ((informat != null) && (informat.length() > 0)) {
                sb.append(" informat = " + informat);
            }
        }

        // Get the label for the column
        String label = column.getDesc();
        // If the label name is available,
        // Add the label to the attrib string
        if ((label != null) && (label.length() > 0) && (isUsed)) {
            // In order to make a valid string for the label, any embedded single quotes must be
            // escaped. To do this we replace every single quote in the label with two single
            // quotes.
            String cleanLabel = label.replaceAll("'", "''");
            // The label starts on its own line. The newline is padded with ten spaces below so the
            // label lines up inside an attrib statement.
            sb.append("\nlabel = '").append(cleanLabel).append("'");
        }

        String retTxt = sb.toString();
        if (isDateTime) {
            // Only the isDateTime form is a complete statement with "attrib " and a closing
            // semicolon. Otherwise the caller embeds the text in a longer attrib statement.
            retTxt = "attrib " + retTxt.replaceAll("\n", "\n          ") + "; \n";
        }
        else {
            // Do an in-place replace of newlines with newline +
            // padding (spaces) to make this attribute look good when
            // substituted into a longer attrib statement
            retTxt = retTxt.replaceAll("\n", "\n          ");
        }
        return (retTxt);
    }

    /**
     * Generate, if applicable formatted and informatted SAS code for a given column.
     * and place it in the source stream.</P>
     * The column name and length are always generated. A $ prefix is added to character type
     * columns if the isDateTime flag is set.</P>
     * The format and informat are generated if the needFormat flag is set.</P>
     * The label is generated if the isUsed flag is set and the column has a label/description
     * property.</P>
     * If the column has no SAS name an empty string is generated.</P>
     *
     * @param column
     *        The column object for which this code is generated
     * @param isDateTime
     *        if true, character columns get a $ prefix on the length and the result is wrapped
     *        in a complete attrib statement
     * @param isEBCDIC
     *        - True if DBMS that will store these columns is EBCDIC
     * @param isUsed
     *        - determines if the label should be generated
     * @param needFormat
     *        - Determines if the format/informat should be generated
     * @param forSQL
     *        - True if the column name should be quoted for use in SQL statements
     * @return a reference to this object so that chaining can continue
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public SASCodeGeneration genAttrib(Column column, boolean isDateTime, boolean isEBCDIC,
            boolean isUsed, boolean needFormat, boolean forSQL) throws MdException {
        addSourceCode(getAttrib(column, isDateTime, isEBCDIC, isUsed, needFormat, forSQL));
        return this;
    }

    /**
     * Gets a column name. The internal SAS name is returned by default.
     * If the SAS name is of characters
     * illegal in SAS names and is not quoted the name will be quoted. If the column is not linked
     * to a table no quotes will be added.
     *
     * @param column
     *        the column object
     * @return column name
     * @throws MdException
     *         thrown if there is a metadata error
     */
    public String getColumnName(Column column) throws MdException {
        String colName = column.getSASColumnName();

        // Name quoting depends on the owning table; a column with no table keeps its SAS name as
        // it is.
        DataTable dbt = column.getTable();
        if (dbt != null) {
            colName = DBMSNamesUtil.getQuotedString(colName, dbt);
        }
        return colName;
    }

    /**
     * Extract the column names and make a list string for SAS code
     *
     * @param items
     *        The list of items to process; contains Strings or Column items
     * @param useNewLine
     *        if true, put the result of each item on a newline
     * @param indentStr
     *        The indent string to use
     * @param isEBCDIC
     *        - True if DBMS that will store these columns is EBCDIC
     * @param separator
     *        the separator string used as a delimiter
     * @param tableQualifier
     *        table qualifier prefixed to each name, if not empty
     * @param getLabels
     *        - true to quote the names, false to use them as they are
     * @param tableName
     *        string whose length counts toward the line position; the current indent if null
     * @return The column list string
     * @throws MdException if there is a metadata exception
     */
    public String makeColumnList(List items, boolean useNewLine, String indentStr, boolean isEBCDIC, String separator, String tableQualifier, boolean getLabels, String tableName) throws MdException {
        // Quit now if there are no items
        if (items.size() == 0) {
            // An empty list gives an empty string, but a null list is not handled.
            return "";
        }

        // With no table name, the current indent string's length counts toward the starting line
        // position.
        if (null == tableName) {
            tableName = m_indentString;
        }

        // Ensure the separator has a space after it
        if (!separator.equals(" ")) {
            // Every separator except a single space gets a trailing space, so "," becomes ", ".
            separator = separator + " ";
        }

        // Get the column qualifier, remove whitespace,
        // and suffix a period if there is a qualifier
        String qualifier = tableQualifier.trim();
        // A qualifier such as "t" becomes "t." and is prefixed to every item; its length counts
        // toward the line width.
        if (qualifier.length() > 0) {
            qualifier = qualifier.concat(".");
        }

        StringBuffer sb = new StringBuffer();

        // The line position starts after the indent and table name. With a 3-character indent and
        // no table name, a 10-character item moves it to 3 + 10 + 1 = 14 when the separator is "
        // ".
        int linePos = indentStr.length() + tableName.length();

        for (int i = 0; i < items.size(); i++) {
            String item;
            Object obj = items.get(i);
            if (obj instanceof String) {
                if (getLabels) {
                    item = DBMSNamesUtil.getQuotedString((String) obj, isEBCDIC);
                } else {
                    item = (String) obj;
                }
            } else if (obj instanceof Column) {
                Column col = (Column) obj;

                if (getLabels) {
                    item = DBMSNamesUtil.getQuotedString(col.getSASColumnName(), isEBCDIC);
                } else {
                    item = col.getSASColumnName();
                }
            } else {
                // Items that are neither String nor Column are skipped and produce no output.
                continue;
            }

            if (useNewLine) {
                // Add the column name on a line
                if (i > 0) {
                    // In one-per-line mode, width is not tracked. The separator ends the previous
                    // line and each new line starts with indentStr.
                    sb.append(separator).append("\n").append(indentStr);
                }
            } else {
                // Check if the current line has enough space to hold the next column name, plus
                // separator
                if (linePos + item.length() + qualifier.length() > LINE_LENGTH) {
                    // Add the separator then a newline, then the indentation string and reset the
                    // character counter
                    sb.append(separator).append("\n").append(indentStr);
                    // After a wrap, the position again includes the table name length, not just
                    // the indent.
                    linePos = indentStr.length() + tableName.length();
                } else {
                    // Add a separator if we aren't on the first name of a line
                    if (i > 0) {
                        sb.append(separator);
                    }
                }

                // Update the number of characters on the current line
                linePos += item.length() + qualifier.length() + separator.length();
            }

            // If there is a qualifier just add it in
            if (qualifier.length() > 0) {
                sb.append(qualifier);
            }

            // Add the name
            sb.append(item);
        }

        return sb.toString();
    }

    /**
     * Get a list of the column names of a table in the form of a space delimited string.
     * It is wrapped to lines of 80 character maximum with a standard indent applied.
     *
     * @param table
     *        the table object
     * @param indentStr
     *        Indent string
     * @param isEBCDIC
     *        - True to quote the names, false to use them as they are
     * @param tableName
     *        string whose length counts toward the line position; the current indent if null
     * @return The column list string, or null if the table is null
     * @throws MdException if there is a metadata exception
     */
    public String makeColumnList(DataTable table, String indentStr, boolean isEBCDIC,
            String tableName) throws MdException {
        // A null table gives null, whereas an empty column list gives an empty string.
        if (table == null) {
            return null;
        }
        List items = table.getColumns();

        // By default don't print the item on a separate line and use a space as separator
        return makeColumnList(items, false, indentStr, false, " ", "", isEBCDIC, tableName);
    }

    /**
     * Extract the column names and make a list string for SAS code
     *
     * @param table
     *        the table object
     * @param useNewLine
     *        if true, put the result of each item on a newline
     * @param indentStr
     *        The indent string to use
     * @param isEBCDIC
     *        - True if DBMS that will store these columns is EBCDIC
     * @param separator
     *        the separator string used as a delimiter
     * @param useQualifier
     *        table qualifier prefixed to each name, if not empty
     * @param getLabels
     *        - true to quote the names, false to use them as they are
     * @param tableName
     *        string whose length counts toward the line position; the current indent if null
     * @return The column list string, or null if the table is null
     * @throws MdException if there is a metadata exception
     */
    public String makeColumnList(DataTable table, boolean useNewLine, String indentStr,
            boolean isEBCDIC, String separator, String useQualifier, boolean getLabels,
            String tableName) throws MdException {
        if (table == null) {
            return null;
        }
        List items = table.getColumns();
        // The table's column list is passed through unchanged, so only String and Column entries
        // contribute.
        return makeColumnList(items, useNewLine, indentStr, isEBCDIC, separator, useQualifier,
            getLabels, tableName);
    }

    /**
     * Get a list of the strings (usually column names) in the form of a space delimited string.
     * It is wrapped to lines of 80 character maximum with a standard indent applied.
     *
     * @param items
     *        the items to process - contains Strings or Column objects
     * @param indentStr
     *        Indent string
     * @param getLabels
     *        - true to quote the names, false to use them as they are
     * @return The column list string
     * @throws MdException if there is a metadata exception
     */
    public String makeColumnList(List items, String indentStr, boolean getLabels)
            throws MdException {
        // By default don't print the item on a separate line and use a space as separator
        return makeColumnList(items, false, indentStr, false, " ", "", getLabels, null);
    }

    /**
     * Generate the format name for a SAS format or informat name. This
     * ensures that if there is a valid non-standard name specified by the
     * user that the dollar character is placed correctly.
     *
     * @param formatName
     *        the format name to edit
     * @param dataType
     *        - the type of data (CHAR, DATE etc) to format
     * @return the edited name
     */
    public String makeFormatName(String formatName, String dataType) {
        // This form always edits the name as an informat, because isOutput is false.
        return (WsColumnMetadataUtil.makeValidFmtName(formatName, false, dataType));
    }

    /**
     * Generate the format name for a SAS format or informat name. This
     * ensures that if there is a valid non-standard name specified by the
     * user that the dollar character is placed correctly.
     *
     * @param formatName
     *        the format name to edit
     * @param isOutput
     *        - true for SAS formats (output), false for SAS informats
     * @param dataType
     *        - the type of data (CHAR, DATE etc) to format
     * @return the edited name
     */
    public String makeFormatName(String formatName, boolean isOutput, String dataType) {
        return (WsColumnMetadataUtil.makeValidFmtName(formatName, isOutput, dataType));
    }

    /**
     * This make a comment using the /&#42 &#42&#47 syntax. The string
     * is not affected other than to line wrap it.
     *
     * @param str
     *        the string to wrap
     * @return the wrapped string
     */
    public String makeComment(String str) {
        // Make a list of the lines for the comment
        List lst = splitString(str, 74, true);

        StringBuffer sb = new StringBuffer();
        // Copy each of the lines to the results
        for (int i = 0; i < lst.size(); i++) {
            String line = (String) lst.get(i);
            sb.append("/* ").append(line).append(" */ \n");
        }
        return sb.toString();
    }

    /**
     * Split a long string into shorter strings. This is very similar to the other splitString()
     * except that it does not deal with quoting.
     *
     * @param str
     *        the string
     * @param lineWidth
     *        the requested output linewidth
     * @param guttered
     *        pad the strings to align them
     * @return list of the sub strings
     */
    public List splitString(String str, int lineWidth, boolean guttered) {
        List retList = new ArrayList();

        // Remove any newlines or carriage returns
        String s = str.replaceAll("\n", "");
        // Line breaks are removed without inserting a space, so "a\nb" becomes "ab".
        s = s.replaceAll("\r", "");

        // While there is a string left to process
        while (s.length() > 0) {
            // If the current string is smaller than a line length
            // Add it to the list and finish
            if (s.length() <= lineWidth) {
                // A remainder that fits on one line ends the loop; the space at each break point
                // is dropped from the remainder.
                retList.add(s);
                break;
            }
            // Put a starting string for the search
            String test = "X";

            // Set the current position at one character past the end
            int pos = lineWidth + 1;

            // Search along the string until the preceding character
            // is a blank space or we reach the start of the string
            while (!test.equals(" ") && (pos > 0)) {
                // Step backwards one character and get the substring
                pos--;
                // s is longer than lineWidth here, so pos + 1 never exceeds its length. The first
                // character checked is the one just past the width, so a space there allows a
                // full-width line.
                test = s.substring(pos, pos + 1);
            }
            // If we reached the start of the string without finding a suitable
            // breaking position, break just before lineWidth
            if (pos <= 0) {
                pos = lineWidth;
            }
            // Copy of the line to the list
            retList.add(s.substring(0, pos).trim());

            // Reduce the string to contain the remainder
            s = s.substring(s.charAt(pos) == ' ' ? pos + 1 : pos);
        }
        // If the padding flag is set, even the strings in the list
        if (guttered) {
            // padStrings changes the list in place and returns it.
            retList = padStrings(retList);
        }
        return (retList);
    }

    /**
     * Split a long string into lines, prefixing all lines starting at
     * the second with the specified indent string. Strings are wrapped at word
     * boundaries. The string is not quoted unless strQuote is == true. If
     * the line is quoted, any quote it contains
     * is replaced by two quotes.
     *
     * @param str
     *        the string to split
     * @param width
     *        the maximum length
     * @param guttered
     *        pad all the strings so that they line up (for comments)
     * @param indentStr
     *        the indent
     * @param strQuote
     *        - string quotes are added to strings if true
     * @return the formatted string
     */
    public String
            splitString(String str, int width, boolean guttered, String indentStr, boolean strQuote) {
        // Make a list of the lines for the string
        List lst = splitString(str, width, guttered);

        StringBuffer sb = new StringBuffer();
        // Copy each of the lines to the results
        for (int i = 0; i < lst.size(); i++) {
            // Deal with the indentation
            if (i > 0) {
                sb.append("\n").append(indentStr);
            }
            String line = (String) lst.get(i);
            // If the string is to be quoted, string quote protect the line
            if (strQuote) {
                // Padding, when requested, is applied before quoting, so pad spaces fall inside
                // the quotes. For example, say "hi" becomes "say ""hi""".
                line = "\"" + line.replaceAll("\"", "\"\"") + "\"";
            }
            // Add the string
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Ensure that all items in the list of Strings are the same length
     *
     * @param values
     *        list of strings
     * @return the list (with padding)
     */
    public List padStrings(List values) {
        // Search through the strings to find the longest one
        int maxLength = 0;
        for (int i = 0; i < values.size(); i++) {
            // The longest string fixes the width; each string then gets at least one trailing
            // space as the gutter.
            maxLength = Math.max(maxLength, ((String) values.get(i)).length());
        }
        // Add a space to the maximum length
        // to act as the gutter
        maxLength++;

        // Pad all the string with spaces to bring them up to the
        // maximum length
        for (int i = 0; i < values.size(); i++) {
            String str = (String) values.get(i);
            // The list passed in is modified. For example, ["ab", "abcd"] becomes ["ab   ", "abcd
            // "].
            values.set(i, str + repeat(" ", maxLength - str.length()));
        }
        return values;
    }

    /**
     * This repeats the specified string n times and returns a string result.
     *
     * @param str
     *        the string to repeat
     * @param n
     *        the number of times to repeat it (0 inclusive)
     * @return the string
     */
    public String repeat(String str, int n) {
        StringBuffer sb = new StringBuffer();
        // A zero or negative n gives an empty string.
        for (int i = 0; i < n; i++) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * This escapes a string which is to be used as a macro value
     * (i.e. '%' replaced by '%%' etc)
     *
     * @param macroValue
     *        the string
     * @return the escaped string
     */
    public String escapeMacroValue(String macroValue) {
        String newStr = macroValue;
        // The percent sign must be doubled first; otherwise the % markers added by the later
        // replacements would be doubled too. For example, it's (x) becomes it%'s %(x%).
        newStr = newStr.replaceAll("\\%", "%%");
        newStr = newStr.replaceAll("\'", "%\'");
        newStr = newStr.replaceAll("\"", "%\"");
        newStr = newStr.replaceAll("[(]", "%(");
        newStr = newStr.replaceAll("[)]", "%)");
        return newStr;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the static field
     * initializer can call this method.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
