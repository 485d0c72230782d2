package com.ralnoro.workspace;

/**
 * Container of the most commonly used operators in the metadata search
 * strings. All fields of this class are Strings, since they will be most
 * often used in String format against the metadata.
 * 
 */
public class MetadataSearchOperator {

    /** Contains match. */
    public static String COND_CONTAINS = "?";

    /** Exact match (equality). */
    public static String COND_EQUALS = "=";

    /** Logical AND. */
    public static String LOG_AND = "AND";

    /** Logical OR. */
    public static String LOG_OR = "OR";

}
