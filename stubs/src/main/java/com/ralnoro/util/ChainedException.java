// Stand-in for the vendor's utility library: walks exception cause chains.
package com.ralnoro.util;

public class ChainedException {
    /** The innermost cause. */
    public static Throwable getRootException(Throwable t) {
        while (t.getCause() != null && t.getCause() != t)
            t = t.getCause();
        return t;
    }

    /** Whether the exception or one of its causes is of that class. */
    public static boolean chainContains(Throwable t, Class c) {
        for (; t != null; t = t.getCause() == t ? null : t.getCause())
            if (c.isInstance(t))
                return true;
        return false;
    }
}
