// Stand-in for the maker's entities library: globally unique ids
package com.ralnoro.entities;

import java.util.UUID;

public class GUID
{
    /** A new random id, 32 upper-case hex digits. */
    public static String newGUID()
    {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
