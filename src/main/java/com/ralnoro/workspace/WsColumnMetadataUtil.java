/*
 * Maps column types between the one-letter data codes stored on Column metadata ("C" and "N") and
 * the localized view labels and icons shown to users, and builds SAS format and informat names
 * that fit those types. The is, set and update methods read or write a Column's SAS column type
 * through these codes, and the icon and label lookups treat any code other than the character one
 * as numeric. The isFormatNameValid and isInformatNameValid methods all route through
 * makeValidFmtName and call a name valid only when that method returns it unchanged. All state is
 * static and is built once from a resource bundle when the class loads.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;

import javax.swing.Icon;

public class WsColumnMetadataUtil
{
    private WsColumnMetadataUtil()
    {
        // Not instantiable
    }

    public static String getDataCharacterType()
    {
        return g_sDataCharacterType;
    }

    public static String getDataNumericType()
    {
        return g_sDataNumericType;
    }

    public static String getViewCharacterType()
    {
        return g_sViewCharacterType;
    }

    public static String getViewNumericType()
    {
        return g_sViewNumericType;
    }

    public static String[] getViewTypes()
    {
        // Builds a new array on each call, with the character label first and the numeric label
        // second, from the localized strings held in the static fields.
        return new String[] {
            getViewCharacterType(),
            getViewNumericType()
        };
    }

    public static boolean isColumnTypeCharacter(String sType)
    {
        // This is an exact, case-sensitive match against "C", so "c" or a view label is not
        // treated as character, and a null argument throws NullPointerException.
        return sType.equals(getDataCharacterType());
    }

    public static boolean isColumnTypeCharacter(Column col)
    {
        return isColumnTypeCharacter(col.getSASColumnType());
    }

    public static boolean isColumnViewTypeCharacter(String sType)
    {
        // Compares against the localized label, not the data code, so it expects strings coming
        // from getViewTypes or getColumnViewTypeString.
        return sType.equals(getViewCharacterType());
    }

    public static void setColumnTypeToCharacter(Column col)
    {
        col.setSASColumnType(getDataCharacterType());
    }

    public static boolean isColumnTypeNumeric(String sType)
    {
        return sType.equals(getDataNumericType());
    }

    public static boolean isColumnTypeNumeric(Column col)
    {
        return isColumnTypeNumeric(col.getSASColumnType());
    }

    public static boolean isColumnViewTypeNumeric(String sType)
    {
        return sType.equals(getViewNumericType());
    }

    public static void setColumnTypeToNumeric(Column col)
    {
        col.setSASColumnType(getDataNumericType());
    }

    public static void updateType(Column col, String sViewType)
    {
        // Any view type that is not exactly the character label maps to the numeric code "N",
        // including null and unrecognized strings.
        String sDataType = g_sViewCharacterType.equals(sViewType)
            ? getDataCharacterType()
            : getDataNumericType();
        // The setter is called only when the stored code actually changes, so an unchanged type
        // leaves the Column untouched.
        if (!col.getSASColumnType().equals(sDataType))
        {
            col.setSASColumnType(sDataType);
        }
    }

    public static Icon getColumnViewTypeIcon(String sViewType)
    {
        // Unlike getColumnTypeIcon, this takes a view label, and any label other than the
        // character one gets the numeric icon.
        if (sViewType.equals(g_sViewCharacterType))
        {
            return g_iconCharacter;
        }
        else
        {
            return g_iconNumeric;
        }
    }

    public static Icon getColumnTypeIcon(String sDataType)
    {
        // Any data code other than "C", including an unknown one, gets the numeric icon.
        if (isColumnTypeCharacter(sDataType))
        {
            return g_iconCharacter;
        }
        else
        {
            return g_iconNumeric;
        }
    }

    public static Icon getColumnTypeIcon(Column column)
    {
        return getColumnTypeIcon(column.getSASColumnType());
    }

    public static String getColumnViewTypeString(String sDataType)
    {
        // Uses the same fallback as the icon lookup: only "C" yields the character label, and
        // every other code yields the numeric label.
        if (isColumnTypeCharacter(sDataType))
        {
            return g_sViewCharacterType;
        }
        else
        {
            return g_sViewNumericType;
        }
    }

    public static String getColumnViewTypeString(Column column)
    {
        return getColumnViewTypeString(column.getSASColumnType());
    }

    public static String[] getDefaultCharacterFormats()
    {
        // Returns the shared static array itself, so changes made by a caller are seen by every
        // later caller; the first entry is the localized "none" text rather than a format name.
        return g_saDefaultCharacterFormats;
    }

    public static String[] getDefaultCharacterInformats()
    {
        return g_saDefaultCharacterInformats;
    }

    public static String[] getDefaultNumericFormats()
    {
        return g_saDefaultNumericFormats;
    }

    public static String[] getDefaultNumericInformats()
    {
        return g_saDefaultNumericInformats;
    }

    public static Column createMetadataColumnCopy(Column col, MdObjectStore store, String sDateTime)
    {
        // Creates a fresh metadata object in the given store under the source's name, with type
        // "Column" and the supplied timestamp string, then copies the physical and SAS properties
        // one by one.
        Column newCol = (Column)MdObjectFactory.createComplexMetadataObject(store, col.getName(),
                                      "Column", sDateTime);
        newCol.setColumnName(col.getColumnName());
        newCol.setColumnLength(col.getColumnLength());
        newCol.setColumnType(col.getColumnType());
        newCol.setSASColumnName(col.getSASColumnName());
        newCol.setSASColumnLength(col.getSASColumnLength());
        newCol.setSASColumnType(col.getSASColumnType());
        newCol.setIsDiscrete(col.getIsDiscrete());
        newCol.setIsNullable(col.getIsNullable());
        newCol.setSASFormat(col.getSASFormat());
        newCol.setSASInformat(col.getSASInformat());
        newCol.setSortOrder(col.getSortOrder());
        newCol.setSummaryRole(col.getSummaryRole());
        newCol.setDesc(col.getDesc());

        return newCol;
    }

    public static boolean isFormatNameValid(Column column)
    {
        return isFmtNameValid(column.getSASFormat(), true, column.getSASColumnType());
    }

    public static boolean isFormatNameValid(Column column, String sFormat)
    {
        return isFmtNameValid(sFormat, true, column.getSASColumnType());
    }

    public static boolean isInformatNameValid(Column column)
    {
        return isFmtNameValid(column.getSASInformat(), false, column.getSASColumnType());
    }

    public static boolean isInformatNameValid(Column column, String sInformat)
    {
        return isFmtNameValid(sInformat, false, column.getSASColumnType());
    }

    public static boolean isFmtNameValid(String sFmtName, boolean bIsFormat,
                                 String sDataType)
    {
        // A name is valid when makeValidFmtName leaves it unchanged: the numeric format
        // "comma10.2" comes back as it is and is valid, while "comma" becomes "comma." and is not.
        // A null name becomes "" and is invalid, whereas an empty name is valid.
        String sValidName = makeValidFmtName(sFmtName, bIsFormat, sDataType);

        if (sValidName.equals(sFmtName))
        {
            // Valid
            return true;
        }

        return false;
    }

    // SAS numeric rules (only limit is 32/31 length):
    //  0) Names of user-defined formats are 32 characters or less
    //  1) Input informat names are 31 characters or less
    //
    //  NOTE: for character types, just strip off $ and . characters,
    //        and truncate length as needed.
    public static String makeValidFormatName(Column column)
    {
        return makeValidFmtName(column.getSASFormat(), true, column.getSASColumnType());
    }

    public static String makeValidFormatName(Column column, String sFormat)
    {
        return makeValidFmtName(sFormat, true, column.getSASColumnType());
    }

    public static String makeValidInformatName(Column column)
    {
        return makeValidFmtName(column.getSASInformat(), false, column.getSASColumnType());
    }

    public static String makeValidInformatName(Column column, String sInformat)
    {
        return makeValidFmtName(sInformat, false, column.getSASColumnType());
    }

    public static String makeValidFmtName(String sFmtName, boolean bIsFormat,
                                 String sDataType)
    {
        // Null or empty input returns "" before the data type is read, so this is the only case
        // where sDataType may be null without a NullPointerException.
        if (sFmtName == null || sFmtName.length() == 0)
        {
            sFmtName = "";
            return sFmtName;
        }

        // For character names, every "$" and "." is removed, the rest is truncated, and one
        // leading "$" and one trailing "." are added back. For example, "$char8." stays "$char8."
        // and "my.fmt" becomes "$myfmt.".
        if (sDataType.equals(g_sDataCharacterType))
        {
            String sTemp = sFmtName.replaceAll("[$]", "");
            sTemp = sTemp.replaceAll("[.]", "");

            // The limits count only the name between "$" and ".": 31 characters for formats and 30
            // for informats.
            int nMaxLen = 31;  // max length name (without $ and .)
            if (!bIsFormat)
            {
                nMaxLen = 30;
            }

            // For example, a 40-character informat name keeps its first 30 characters, giving a
            // 32-character result once "$" and "." are added.
            if (sTemp.length() > nMaxLen)
            {
                sFmtName =
                    new StringBuffer().append("$").append(
                    sTemp.substring(0, nMaxLen)).append(".").toString();
            }
            else
            {
                sFmtName = "$" + sTemp + ".";
            }
        }
        else if (sDataType.equals(g_sDataNumericType))
        {
            // Only the first "$" is dropped, and the trim is used just for the test, so " $abc"
            // becomes " abc" with its leading space kept.
            if (sFmtName.trim().startsWith("$"))
            {
                sFmtName = sFmtName.replaceFirst("[$]", "");
            }

            // The dot position is taken before any dots are stripped, so ".abc" keeps iFirstDotPos
            // 0, skips the digit split below and ends as "abc.".
            int iFirstDotPos = sFmtName.indexOf(".");
            if (iFirstDotPos == 0)
            {
                // Name starts with a '.'
                sFmtName = sFmtName.replaceAll("[.]", "");
            }

            // Ok, let's move all the digits from the end into decimal
            //     portion
            String sTemp = sFmtName;
            // The decimal portion (including the . if present)
            String sDecPart = "";
            boolean bError = false;
            boolean bDotFound = false;
            // The split runs only when a dot sits inside the name, neither first nor last. It
            // scans right to left, moving the trailing digits, then the dot, then the width digits
            // before it into sDecPart.
            if ((iFirstDotPos > 0) && (iFirstDotPos != (sFmtName.length() - 1)))
            {
                // Trace for "comma10.2": "2" moves, the dot at index 7 follows the digit "0" so it
                // moves, then "0" and "1" move, and "a" stops the loop, leaving sTemp "comma" and
                // sDecPart "10.2".
                for (int iLoop = (sFmtName.length() - 1); iLoop >= 0; iLoop--)
                {
                    char c = sFmtName.charAt(iLoop);
                    // The dot is accepted only when a digit precedes it. After acceptance this
                    // block falls through, so the dot itself is also moved into sDecPart.
                    if (iLoop == iFirstDotPos && !bDotFound)
                    {
                        // Must be preceded by a digit
                        if (Character.isDigit(sFmtName.charAt(iLoop-1)))
                        {
                            bDotFound = true;
                        }
                        else
                        {
                            // Invalid
                            bError = true;
                            break;
                        }
                    }
                    else if (!Character.isDigit(c))
                    {
                        // A non-digit reached before the dot means the text after the dot is not
                        // all digits. After the dot, the first non-digit just ends the width
                        // digits.
                        if (!bDotFound)
                        {
                            bError = true;
                        }
                        break;
                    }

                    // Strip off the digit from the name and prepend it to the
                    //     decimal portion
                    sTemp = sTemp.substring(0, iLoop);
                    sDecPart = new StringBuffer().append(String.valueOf(c)).
                        append(sDecPart).toString();
                }

                // On error the characters already moved are discarded, not put back, so "abc.2"
                // loses its "2" and ends as "abc.".
                if (bError)
                {
                    // Drop the decimal portion
                    sDecPart = "";
                }
            }
            else
            {
                // Remove all '.'
                sTemp = sTemp.replaceAll("[.]", "");
                // Without an interior dot the name gets exactly one trailing dot and no width, so
                // "best12" and "best12." both become "best12.".
                sDecPart = ".";
            }

            // The limit applies to the name part only; sDecPart is appended after truncation, so a
            // result that carries a width can exceed 32 characters.
            int nMaxLen = 32;  // max length name (without '.')
            if (!bIsFormat)
            {
                nMaxLen = 31;
            }

            if (sTemp.length() > nMaxLen)
            {
                sFmtName =
                    new StringBuffer().append(sTemp.substring(0, nMaxLen)).
                    append(sDecPart).toString();
            }
            else
            {
                sFmtName = sTemp + sDecPart;
            }
        }

        // A data type matching neither code falls through here and the name is returned unchanged,
        // so isFmtNameValid reports it valid.
        return sFmtName;
    }

    /**
     * This field must stay above the fields that read from it, because static initializers run in
     * textual order and the view labels, "none" entries and icons are all loaded through this
     * bundle.
     */
    private static WAdminResource bundle = new WAdminResource(WsColumnMetadataUtil.class);

    /**
     * These are localized labels shown to users; the data codes below are what Column stores.
     */
    protected static final String g_sViewCharacterType
        = bundle.getString("WsColumnMetadataUtil.Character.txt");
    protected static final String g_sViewNumericType
        = bundle.getString("WsColumnMetadataUtil.Numeric.txt");
    protected static final String g_sDataCharacterType = "C";
    protected static final String g_sDataNumericType = "N";

    /**
     * Each list gives format names in the form its type expects ("$name." for character, "name."
     * for numeric) and starts with the localized "none" entry.
     */
    private static final String[] g_saDefaultCharacterFormats = new String[]
    {
        bundle.getString("Common.None.txt"),
        "$.", "$ascii.", "$binary.", "$char.", "$ebcdic.", "$hex.", "$octal.",
        "$quote.", "$upcase.", "$bidi.", "$msgcase.", "$quote.", "$reverj.",
        "$revers.", "$ucs2b.", "$ucs2l.", "$ucs2x.", "$utf8x.", "$varying."
    };

    private static final String[] g_saDefaultCharacterInformats = new String[]
    {
        bundle.getString("Common.None.txt"),
        "$.", "$ascii.", "$binary.", "$char.", "$charzb.", "$ebcdic.",
        "$hex.", "$octal.", "$quote.", "$upcase.", "$kanji.", "$kanjix.",
        "$phex.", "$reverj.", "$revers.", "$ucs2b.", "$ucs2l.", "$ucs2x.",
        "$utf8x.", "$varying."
    };

    private static final String[] g_saDefaultNumericFormats = new String[]
    {
        bundle.getString("Common.None.txt"),
        "Best.", "Binary.", "Comma.", "Commax.", "Datetime.", "ddmmyy.",
        "Dollar.", "Percent.", "ssn.", "Nldate.", "date.", "dateampm.",
        "day.", "downame.", "dtdate.", "dtmonyy.", "dtwkdatx.", "dtyear.",
        "dtyyqc.", "eurdfdd.", "eurdfde.", "eurdfdn.", "eurdfdt.", "eurdfdwn.",
        "eurdfmn.", "eurdfmy.", "eurdfwdx.", "eurdfwkx.", "hhmm.", "hour.",
        "julday.", "julian.", "minguo.", "mmss.", "mmyy.", "monname.",
        "month.", "monyy.", "nengo.", "pdjulg.", "pdjuli.", "qtr.", "qtrr.",
        "time.", "timeampm.", "tod.", "weekdate.", "weekdatx.", "weekday.",
        "worddate.", "worddatx.", "year.", "yymm.", "yymmdd.", "yymon.",
        "yyq.", "yyqr.", "d.", "dollarx.", "e.", "euro.", "eurox.", "float.",
        "fract.", "ib.", "ibr.", "ieee.", "negparen.", "zd.", "numx.", "pd.",
        "pib.", "pibr.", "pk.", "pvalue.", "rb.", "roman.", "eurfrats.",
        "eurfrbef.", "eurfrchf.", "eurfrczk.", "eurfrdem.", "eurfrdkk.",
        "eurfresp.", "eurfrfim.", "eurfrfrf.", "eurfrgbp.", "eurfrgrd.",
        "eurfrhuf.", "eurfriep.", "eurfritl.", "eurfrluf.", "eurfrnlg.",
        "eurfrnok.", "eurfrplz.", "eurfrpte.", "eurfrrol.", "eurfrrur.",
        "eurfrsek.", "eurfrsit.", "eurfrtrl.", "eurfryud.", "eurtoats.",
        "eurtobef.", "eurtochf.", "eurtoczk.", "eurtodem.", "eurtodkk.",
        "eurtoesp.", "eurtofim.", "eurtofrf.", "eurtogbp.", "eurtogrd.",
        "eurtohuf.", "eurtoiep.", "eurtoitl.", "eurtoluf.", "eurtonlg.",
        "eurtonok.", "eurtoplz.", "eurtopte.", "eurtorol.", "eurtorur.",
        "eurtosek.", "eurtosit.", "eurtotrl.", "eurtoyud.", "$kanji.", "$kanjix.",
        "s370off.", "s370fib.", "s370fibu.", "s370fpd.", "s370fpdu.",
        "s370fpib.", "s370frb.", "s370fzd.", "s370fzdl.", "s370fzds.",
        "s370fzdt.", "s370fzdu.", "vaxrb.", "wordf.", "words.", "yen.", "z."
    };

    private static final String[] g_saDefaultNumericInformats = new String[]
    {
        bundle.getString("Common.None.txt"),
        "bits.", "cb.", "Binary.", "Bz.", "Comma.", "Commax.", "Datetime.",
        "date.", "ddmmyy.", "mmddyy.", "Percent.", "yymmdd.", "Nldate.",
        "eurdfde.", "eurdfdt.", "eurdfmy.", "euro.", "eurox.", "e.", "float.",
        "hex.", "ibr.", "ib.", "ieee.", "jdateymd.", "jnengo.", "julian.",
        "minguo.", "monyy.", "msec.", "nengo.", "numx.", "octal.", "pdjulg.",
        "pdjuli.", "pdtime.", "pd.", "pibr.", "pib.", "pk.", "punch.", "rb.",
        "rmfdur.", "rmfstamp.", "row.", "s370ff.", "s370fibu.", "s370fib.",
        "s370fpdu.", "s370fpd.", "s370fpib.", "s370frb.", "s370fzdl.",
        "s370fzds.", "s370fzdt.", "s370fzdu.", "s370fzd.", "shrstamp.",
        "stimer.", "time.", "todstamp.", "tu.", "vaxrb.", "yen.", "yymmn.",
        "yyq.", "zdb.", "zdv.", "zd."
    };

    /**
     * These icons are shared by every lookup; anything that does not match character falls back to
     * g_iconNumeric.
     */
    protected static final Icon g_iconCharacter = bundle.getImageIcon("WsColumnMetadataUtil.Character.image");
    protected static final Icon g_iconNumeric = bundle.getImageIcon("WsColumnMetadataUtil.Numeric.image");
}
