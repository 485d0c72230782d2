// Stand-in for the application server client library: a connection point's interface id (GUID parts)
package com.ralnoro.iom.SASIOMDefs;

import java.util.Arrays;
import java.util.UUID;

public final class CP_ID {
    public int Data1;
    public short Data2;
    public short Data3;
    public byte[] Data4;

    public CP_ID(int d1, short d2, short d3, byte[] d4) { Data1 = d1; Data2 = d2; Data3 = d3; Data4 = d4; }

    /** The id of the interface whose IDL id is "IDL:" + GUID + ... */
    public static CP_ID fromInterfaceId(String id) {
        UUID u = UUID.fromString(id.substring(4, 40));
        long lo = u.getLeastSignificantBits();
        byte[] d4 = new byte[8];
        for (int i = 0; i < 8; i++)
            d4[i] = (byte)(lo >>> (56 - 8 * i));
        long hi = u.getMostSignificantBits();
        return new CP_ID((int)(hi >>> 32), (short)(hi >>> 16), (short)hi, d4);
    }

    public boolean equals(Object o) {
        if (!(o instanceof CP_ID)) return false;
        CP_ID c = (CP_ID)o;
        return Data1 == c.Data1 && Data2 == c.Data2 && Data3 == c.Data3 && Arrays.equals(Data4, c.Data4);
    }

    public int hashCode() { return Data1; }
}
